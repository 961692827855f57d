package com.ixnetia.sdk;

import com.lorlenix.wysdk.SdkTestBase;
import com.lorlenix.wysdk.ui.CommonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The app's start: the server stand-in, then BaseWebActivity in Robolectric, with the app's log on the console. */
public class StartApp extends SdkTestBase {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        startApp();
        CommonDialog view = dialog();
        System.out.println("login view: " + (view == null ? "none" : view.view("wy_dialog_title").getText()));
    }
}
