/*
 * Builds the privacy-agreement dialog that DialogActivity shows and wires its four buttons.
 * Confirming closes the hosting activity through its static instance and stores the agreement
 * version under the agree-flag key. It then sets DialogActivity.IS_AGREE, sends a local init
 * broadcast and tells the React Native side that the check passed. Cancelling closes the activity
 * and sends a local exit broadcast. The two link buttons open the privacy and user-agreement pages
 * in GNBWebViewActivity, so the builder needs a context that can both inflate views and start
 * activities.
 */
package com.utils.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanmetix.kitchen.R;
import com.utils.GNBSafeStorage;
import com.utils.GNBWebViewActivity;
import com.utils.event.CTACheckEvent;
import com.utils.event.ReactEventManager;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Saved as the agree flag's value when the user confirms; whatever the caller passes, null
         * included, is stored as is.
         */
        private String agreement_version = "";

        public Builder(Context context, String agreement_version) {
            this.context = context;
            this.agreement_version = agreement_version;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.CustemDialog);
            // Inflated with no parent, so the layout params in the next call set the size: full
            // width, and as tall as the content needs.
            View layout = inflater.inflate(R.layout.privacy_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The back key can't dismiss the dialog, so the user has to pick one of its two
            // buttons.
            dialog.setCancelable(false);
            //确定按钮事件
            dialog.findViewById(R.id.privacy_confirm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // killSelf clears INSTANCE, so a second tap before the page is gone does nothing.
                    if (DialogActivity.getDialogActivity() == null) {
                        return;
                    }
                    DialogActivity.getDialogActivity().closeDialog();
                    // The key comes from the AGREE_FLAG string resource, so code that reads the
                    // flag must use the same resource.
                    GNBSafeStorage.save(context.getString(R.string.AGREE_FLAG), agreement_version, context);
                    // Static flag that other code can read; DialogActivity.onCreate sets it back
                    // to false each time the page opens.
                    DialogActivity.IS_AGREE = true;
                    // 发送激活消息
                    Intent intent = new Intent("com.lanmetix.kitchen.can.init");
                    LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);

                    //发送给RN 的event
                    CTACheckEvent emitterEvent = new CTACheckEvent();
                    emitterEvent.setPassed(true);
                    // getInstance returns null until ReactEventManager.initManager has run, so the
                    // React bridge must be set up before the user can confirm.
                    ReactEventManager.getInstance().sendEvent(emitterEvent);
                }
            });
            //构造取消按钮事件
            dialog.findViewById(R.id.privacy_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DialogActivity.getDialogActivity() == null) {
                        return;
                    }
                    // Cancel stores nothing, so the agree flag keeps whatever value it had before.
                    DialogActivity.getDialogActivity().closeDialog();
                    Intent intent = new Intent("com.lanmetix.kitchen.exitapp");
                    LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                }
            });
            //隐私政策
            dialog.findViewById(R.id.policy_privacy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Neither link closes the dialog; the web page opens on top of it.
                    showWebView(context.getString(R.string.privacy_url));
                }
            });

            // 用户协议
            dialog.findViewById(R.id.user_privacy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWebView(context.getString(R.string.user_url));
                }
            });
            return dialog;
        }

        private void showWebView(String url) {
            Intent gnbWebIntent = new Intent();
            // NEW_TASK lets startActivity work from any context, not only from an activity.
            gnbWebIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            gnbWebIntent.putExtra(GNBWebViewActivity.WEB_ITEM, url);
            gnbWebIntent.setClass(context, GNBWebViewActivity.class);
            context.startActivity(gnbWebIntent);
        }
    }
}
