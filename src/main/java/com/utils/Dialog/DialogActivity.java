/*
 * Hosts the privacy dialog in an otherwise empty, title-less, full-screen activity. onCreate
 * records itself in the static INSTANCE, resets IS_AGREE and shows a CustomDialog built from the
 * AGREEMENT_VERSION_TITLE extra. The dialog's buttons reach back through getDialogActivity to call
 * closeDialog, which finishes the page and clears INSTANCE; onDestroy then dismisses the dialog.
 */
package com.utils.Dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

public class DialogActivity extends Activity {

    /**
     * Set from onCreate until killSelf; the dialog's buttons treat null as "already closing".
     */
    public static DialogActivity INSTANCE;
    public static Boolean IS_AGREE = false;
    public static String AGREEMENT_VERSION_TITLE = "AGREEMENT_VERSION_TITLE";
    RelativeLayout parentLayout;
    private static CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INSTANCE = this;
        IS_AGREE = false;
        // Must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        parentLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(parentLayout, layoutParams);
        // Null when the extra is missing; the builder keeps it unchanged.
        String agreement = getIntent().getStringExtra(AGREEMENT_VERSION_TITLE);
        dialog = new CustomDialog.Builder(this, agreement).create();
        dialog.show();
    }
    public static DialogActivity getDialogActivity() {
        return INSTANCE;
    }
    public void closeDialog() {
        // 关闭
        try {
            if (INSTANCE != null) {
                killSelf();
            }
        } catch (final Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (INSTANCE != null) {
        }
    }

    public void killSelf() {
        finish();
        // Cleared right after finish, so getDialogActivity returns null while the page is still
        // being torn down.
        INSTANCE = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            // Dismissing here keeps the dialog from leaking its window once the activity is gone.
            dialog.dismiss();
            dialog = null;
        }
    }
}
