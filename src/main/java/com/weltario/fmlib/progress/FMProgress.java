/*
 * Builds a progress dialog in fluent style. The setters only store settings until the first
 * show(), which builds the Dialog from kprogresshud_hud, applies the stored colour, dim, cancel
 * flag and size, and adds either a BarView or a SpinView to its container. Later show() calls
 * reuse that dialog, so changes to style, colour, dim, cancellable or size after the first show
 * have no effect. Afterwards only setMaxProgress and setProgress reach the view, and only for the
 * bar style; setProgress before the first show, or with the spinner, is dropped.
 */
package com.weltario.fmlib.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.weltario.R;

/** Progress HUD: a dialog showing a spinner or a determinate progress bar. */
public class FMProgress {

    public enum Style {
        SPIN_INDETERMINATE, BAR_DETERMINATE
    }

    private final Context context;
    private Dialog dialog;
    /**
     * Set only when show() builds a bar; stays null for the spinner.
     */
    private Determinate determinate;
    private Style style = Style.SPIN_INDETERMINATE;
    /**
     * ARGB with alpha 0xB0 over black, giving a translucent dark panel.
     */
    private int backgroundColor = 0xB0000000;
    /**
     * With the default 0, FLAG_DIM_BEHIND does not darken the screen unless a dim is set.
     */
    private float dimAmount = 0f;
    private boolean cancellable = false;
    /**
     * Minimum panel size in dp; 0 lets the panel wrap its content.
     */
    private int width = 0;
    private int height = 0;
    private int maxProgress = 100;

    public FMProgress(Context context) {
        this.context = context;
    }

    public static FMProgress create(Context context) {
        return new FMProgress(context);
    }

    public FMProgress setStyle(Style style) {
        this.style = style;
        return this;
    }

    public FMProgress setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public FMProgress setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public FMProgress setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public FMProgress setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Always stored for a later first show(), and also pushed to a bar that already exists.
     */
    public FMProgress setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        if (determinate != null) {
            determinate.setMax(maxProgress);
        }
        return this;
    }

    public void setProgress(int progress) {
        if (determinate != null) {
            determinate.setProgress(progress);
        }
    }

    public FMProgress show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.kprogresshud_hud);
            Window window = dialog.getWindow();
            // The transparent window background leaves only the container's colour visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
            dialog.setCancelable(cancellable);

            FrameLayout container = dialog.findViewById(R.id.container);
            container.setBackgroundColor(backgroundColor);
            container.setMinimumWidth(dp(width));
            container.setMinimumHeight(dp(height));

            View view;
            int viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (style == Style.BAR_DETERMINATE) {
                BarView bar = new BarView(context);
                bar.setMax(maxProgress);
                determinate = bar;
                view = bar;
                // The bar gets a fixed 200 dp width, while the spinner wraps its content.
                viewWidth = dp(200);
            } else {
                view = new SpinView(context);
            }
            container.addView(view, new FrameLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        // False before the first show(), so dismiss() does nothing then.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
     */
    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Horizontal determinate progress bar shown by the HUD. */
    public static class BarView extends ProgressBar implements Determinate {

        public BarView(Context context) {
            // The horizontal style attribute gives a bar that draws progress against its max.
            super(context, null, android.R.attr.progressBarStyleHorizontal);
        }

    }

    /** Indeterminate spinner shown by the HUD. */
    public static class SpinView extends ProgressBar implements Indeterminate {

        public float animationSpeed = 1f;

        public SpinView(Context context) {
            super(context);
        }

        @Override
        public void setAnimationSpeed(float speed) {
            this.animationSpeed = speed;
        }

    }

}
