/*
 * Builds a cancelable dialog with no title bar from one layout, showing only the mark frame whose
 * number matches the constructor's type; any other type leaves all three marks hidden. The setters
 * return the same dialog, so calls chain before show(). The confirm button either hands the dialog
 * to the listener or, when none is set, dismisses it.
 */
package com.weltario.fmlib.alert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.weltario.R;

/** Alert dialog with an error (1), success (2) or warning (3) mark, a title, a text and a confirm button. */
public class FMAlert extends Dialog {

    public interface OnConfirmClickListener {
        void onClick(FMAlert alert);
    }

    private final TextView titleText;
    private final TextView contentText;
    private final Button confirmButton;
    private OnConfirmClickListener confirmListener;

    public FMAlert(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
        setCancelable(true);
        findViewById(R.id.error_frame).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.success_frame).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.warning_frame).setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        titleText = findViewById(R.id.title_text);
        contentText = findViewById(R.id.content_text);
        confirmButton = findViewById(R.id.confirm_button);
        // With a listener set, closing the dialog is the listener's job, because the button then
        // no longer dismisses it.
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(this);
            } else {
                dismiss();
            }
        });
    }

    public FMAlert setTitleText(String text) {
        titleText.setText(text);
        titleText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The text is parsed as HTML in legacy mode, so tags such as <b> are rendered rather than
     * shown as text.
     */
    public FMAlert setContentText(String text) {
        contentText.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        return this;
    }

    public FMAlert setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public FMAlert setConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public FMAlert hideConfirmButton() {
        confirmButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * Same as dismiss(); no animation runs here.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

}
