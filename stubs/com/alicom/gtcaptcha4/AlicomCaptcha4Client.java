// Stand-in for the Alicom captcha SDK's AlicomCaptcha4Client. verifyWithCaptcha shows a plain AlertDialog
// on the client's Activity: "通过" reports success (true, JSON {captcha_id, lot_number, pass_token,
// gen_time}); "取消", back, or a touch outside (if the config allows) reports failure. Without an
// Activity (null or another Context) it reports failure at once.
package com.alicom.gtcaptcha4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AlicomCaptcha4Client {
    public interface OnSuccessListener {
        void onSuccess(boolean isSuccess, String result);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    private final Context mContext;
    private String mCaptchaId;
    private AlicomCaptcha4Config mConfig;
    private OnSuccessListener mSuccessListener;
    private OnFailureListener mFailureListener;

    private AlicomCaptcha4Client(Context context) {
        mContext = context;
    }

    public static AlicomCaptcha4Client getClient(Context context) {
        return new AlicomCaptcha4Client(context);
    }

    public AlicomCaptcha4Client init(String captchaId, AlicomCaptcha4Config config) {
        mCaptchaId = captchaId;
        mConfig = config;
        return this;
    }

    public AlicomCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        mSuccessListener = listener;
        return this;
    }

    public AlicomCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        mFailureListener = listener;
        return this;
    }

    public AlicomCaptcha4Client verifyWithCaptcha() {
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            fail("no activity to show the captcha");
            return this;
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("安全验证")
                .setMessage("请确认不是机器人")
                .setPositiveButton("通过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // This stub only ever passes true here, while the real SDK also reports a
                        // failed challenge through onSuccess, with false.
                        if (mSuccessListener != null) {
                            mSuccessListener.onSuccess(true, result());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        fail("user cancelled");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        fail("user cancelled");
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(mConfig == null || mConfig.canceledOnTouchOutside);
        dialog.show();
        return this;
    }

    private String result() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("captcha_id", mCaptchaId);
        // lot_number and pass_token are random 32-hex strings made on the spot, not tokens issued
        // by a captcha server as in the real SDK.
        map.put("lot_number", UUID.randomUUID().toString().replace("-", ""));
        map.put("pass_token", UUID.randomUUID().toString().replace("-", ""));
        map.put("gen_time", String.valueOf(System.currentTimeMillis() / 1000));
        return new JSONObject(map).toString();
    }

    private void fail(String msg) {
        if (mFailureListener != null) {
            mFailureListener.onFailure(msg);
        }
    }
}
