/*
 * Checks whether one-click login can be used and reports through an IResult. It fails when the key
 * is missing or the SIM is not ready; otherwise it sets WyMiddle.isEnableOneClick and passes the
 * SIM operator name to onSuccess. The last callback is kept so refresh can run the same check
 * again.
 */
package com.lorlenix.wysdk.user.login.fast;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorlenix.wysdk.api.WyMiddle;
import com.lorlenix.wysdk.api.result.IResult;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.utils.LogUtil;
import com.lorlenix.wysdk.utils.ResourceHelper;

/**
 * 一键登录：经运营商完成，需要一键登录的key和就绪的SIM卡（本包未集成运营商SDK）
 */
public class OneClickUtils {
    private static OneClickUtils sInstance;
    private IResult<String> mResult;

    public static OneClickUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OneClickUtils();
        }
        return sInstance;
    }

    /**
     * result must not be null, and it gets exactly one call, onFail or onSuccess, per init.
     */
    public void init(IResult<String> result) {
        mResult = result;
        TelephonyManager tm = (TelephonyManager) ResourceHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (TextUtils.isEmpty(GlobalConfig.oneClickKey)) {
            result.onFail("one click key is empty");
        } else if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            result.onFail("sim card not ready");
        } else {
            // The flag is only ever set to true here, so a later failing check leaves it as it
            // was.
            WyMiddle.isEnableOneClick = true;
            LogUtil.info("one click ready");
            result.onSuccess(tm.getSimOperatorName());
        }
    }

    /**
     * Does nothing until init has run at least once.
     */
    public void refresh() {
        if (mResult != null) {
            init(mResult);
        }
    }
}
