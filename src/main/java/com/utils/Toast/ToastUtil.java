/*
 * Shows toasts: one plain text toast and several centred toasts whose view is a fixed layout
 * inflated from a resource. Every show method overwrites the single static toast reference, so
 * hideSettingToast cancels whichever toast was shown last. The duration goes straight to
 * Toast.makeText, so callers pass Toast.LENGTH_LONG or LENGTH_SHORT.
 */
package com.utils.Toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lanmetix.kitchen.R;

public class ToastUtil {
    /**
     * Public copy of the platform's long duration, for callers.
     */
    public static int LENGTH_LONG = Toast.LENGTH_LONG;
    private static int LENGTH_SHORT = Toast.LENGTH_SHORT;

    /**
     * Holds only the toast created by the latest show call.
     */
    private static Toast toast;

    public static void showTextToast(Context context, CharSequence text, int duration) {
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    public static void showImageToast(Context context, CharSequence text, int duration) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_image_toast,
                null);

        toast = Toast.makeText(context, text, duration);
        // Centred with zero offsets, unlike the plain text toast, which keeps the platform's
        // default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    public static void showStareImageToast(Context context, CharSequence text, int duration) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same steps as showImageToast, with the stare layout.
        View layout = inflater.inflate(R.layout.stare_image_toast,
                null);

        toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    public static void showUpdateImageToast(Context context, CharSequence text, int duration) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same steps as showImageToast, with the update layout.
        View layout = inflater.inflate(R.layout.update_image_toast,
                null);

        toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    public static void showSettingToast(Context context, CharSequence text, int duration) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same steps as showImageToast, with the settings layout; hideSettingToast cancels the
        // toast stored here unless another show call has replaced it.
        View layout = inflater.inflate(R.layout.setting_image_toast,
                null);

        toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    public static void hideSettingToast() {
        // Needs a show call first, since toast starts out null.
        toast.cancel();
    }

    public static void showSettingSuccessToast(Context context, CharSequence text, int duration) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same steps as showImageToast, with the success layout.
        View layout = inflater.inflate(R.layout.setting_success_toast,
                null);

        toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    public static void showSettingFailureToast(Context context, CharSequence text, int duration) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same steps as showImageToast, with the failure layout.
        View layout = inflater.inflate(R.layout.setting_failure_toast,
                null);

        toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }
}
