// Stand-in for the device-center SDK's base of provisioning strategies: holds the run's callback,
// params and error, runs the provision timer on the main looper and reports the result once a run.
package com.aliyun.alink.business.devicecenter.config;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.config.model.DCAlibabaConfigParams;
import com.aliyun.alink.business.devicecenter.utils.TimerUtils;

public abstract class BaseProvisionStrategy {
    protected IConfigCallback mConfigCallback;
    protected DCAlibabaConfigParams mConfigParams;
    protected DCErrorCode provisionErrorInfo;
    private final Handler mTimerHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimer;
    private IConfigCallback mReported;

    /** Starts a run's timer: onTimeout fires once after mConfigParams.timeout seconds unless stopped. */
    protected synchronized void startProvisionTimer(final TimerUtils.ITimerCallback callback) {
        stopProvisionTimer();
        mReported = null;
        mTimer = new Runnable() {
            @Override
            public void run() {
                mTimer = null;
                callback.onTimeout();
            }
        };
        int seconds = mConfigParams != null ? mConfigParams.timeout : 60;
        mTimerHandler.postDelayed(mTimer, seconds * 1000L);
    }

    protected synchronized void stopProvisionTimer() {
        if (mTimer != null) {
            mTimerHandler.removeCallbacks(mTimer);
            mTimer = null;
        }
    }

    /** Success with info, or failure (info null) with provisionErrorInfo; a run reports once. */
    protected void provisionResultCallback(DeviceInfo info) {
        stopProvisionTimer();
        IConfigCallback callback;
        synchronized (this) {
            callback = mConfigCallback;
            if (callback == null || callback == mReported) {
                return;
            }
            mReported = callback;
        }
        if (info != null) {
            callback.onSuccess(info);
        } else {
            callback.onFailure(provisionErrorInfo);
        }
    }

    protected void provisionStatusCallback(ProvisionStatus status) {
        if (mConfigCallback != null) {
            mConfigCallback.onStatus(status);
        }
    }
}
