/*
 * Shows short messages to the user as custom toasts or dialogs, from any thread. The toast and
 * alert helpers post their work to the main looper with a short delay, while dialogConnectionError
 * runs on the activity's UI thread; all inflate into or attach to App's current activity. Texts
 * may carry the two characters backslash and n, which become real line breaks or <br> tags.
 */
package com.weltario.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.weltario.R;
import com.weltario.fmlib.alert.FMAlert;

public abstract class Notify {

    public static Dialog dialogConnectionError;
    public static int NOTIFY_ID = 0;

    //---------------------------------------------------------------------------------------------

    static public void error(final String msg) {

        // Posted 100 ms later on the main looper, so callers on background threads can use it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            // Uses the toast_icon_text layout with a close icon on a red card; success uses the
            // same layout with a done icon on green.
            Toast toast = new Toast(App.getContext());
            toast.setDuration(Toast.LENGTH_SHORT);

            View custom_view = App.getActivity().getLayoutInflater().inflate(R.layout.toast_icon_text, null);
            TextView message = custom_view.findViewById(R.id.message);
            // Replaces the literal two-character sequence backslash-n, not a newline, with a real
            // line break; success shows its text unchanged.
            message.setText(msg.replaceAll("\\\\n", "\n"));
            ImageView img = custom_view.findViewById(R.id.icon);
            img.setImageResource(R.drawable.ic_close);

            CardView parent = custom_view.findViewById(R.id.parent_view);
            parent.setCardBackgroundColor(ContextCompat.getColor(App.getActivity(), R.color.red_600));

            toast.setView(custom_view);
            toast.show();

        }, 100);
    }

    //---------------------------------------------------------------------------------------------

    static public void success(final String msg) {

        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            Toast toast = new Toast(App.getContext());
            toast.setDuration(Toast.LENGTH_SHORT);

            View custom_view = App.getActivity().getLayoutInflater().inflate(R.layout.toast_icon_text, null);
            TextView message = custom_view.findViewById(R.id.message);
            message.setText(msg);
            ImageView img = custom_view.findViewById(R.id.icon);
            img.setImageResource(R.drawable.ic_done);

            CardView parent = custom_view.findViewById(R.id.parent_view);
            parent.setCardBackgroundColor(ContextCompat.getColor(App.getActivity(), R.color.green_500));

            toast.setView(custom_view);
            toast.show();

        }, 10);
    }

    //---------------------------------------------------------------------------------------------

    static public void dialogConnectionError() {
        App.getActivity().runOnUiThread(() -> {
            // Each call makes a new dialog and stores it in the static field, which the close
            // button dismisses.
            dialogConnectionError = new Dialog(App.getActivity());
            dialogConnectionError.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogConnectionError.setContentView(R.layout.dialog_connection_error);
            dialogConnectionError.setCancelable(true);
            // Copies the window's current attributes and sets width and height to wrap content;
            // they are applied after show().
            WindowManager.LayoutParams dlgParams = new WindowManager.LayoutParams();
            dlgParams.copyFrom(dialogConnectionError.getWindow().getAttributes());
            dlgParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            dlgParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogConnectionError.show();
            dialogConnectionError.getWindow().setAttributes(dlgParams);
            dialogConnectionError.findViewById(R.id.bt_close).setOnClickListener(view -> {
                dialogConnectionError.dismiss();
            });
        });
    }

    //---------------------------------------------------------------------------------------------

    static public void dialogError(final String msg) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            FMAlert dialog = new FMAlert(App.getActivity(), 1)
                    .setContentText(msg.replaceAll("\\\\n", "<br>"));
            dialog.show();
        }, 10);
    }

    //---------------------------------------------------------------------------------------------

    static public void dialogSuccess(final String msg) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            FMAlert dialog = new FMAlert(App.getActivity(), 2)
                    .setContentText(msg.replaceAll("\\\\n", "<br>"))
                    .hideConfirmButton();
            dialog.show();
            // Without a confirm button the success alert closes itself after 3000 ms, if it is
            // still showing.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if(dialog.isShowing()){
                    dialog.dismissWithAnimation();
                }
            }, 3000);
        }, 10);
    }

}
