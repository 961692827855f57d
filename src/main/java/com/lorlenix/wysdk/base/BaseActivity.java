/*
 * Activities that extend this class register in ActivityStack once created and leave it once
 * destroyed, so the stack tracks them between those two callbacks.
 */
package com.lorlenix.wysdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.lorlenix.wysdk.ui.ActivityStack;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
