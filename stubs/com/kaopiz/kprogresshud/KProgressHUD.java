// Stand-in for the unserved KProgressHUD library: a plain dialog with a spinner and two labels,
// with only the members that this app calls.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    /**
     * Only the spinning style exists here, while the library also has determinate styles such as
     * pie, annular and bar.
     */
    public enum Style { SPIN_INDETERMINATE }

    private final Dialog dialog;
    private final ProgressBar spinner;
    private final TextView label, details;
    private int animationSpeed = 1;

    private KProgressHUD(Context context) {
        dialog = new Dialog(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(48, 48, 48, 48);
        box.setBackgroundColor(Color.DKGRAY);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        label = new TextView(context);
        details = new TextView(context);
        label.setTextColor(Color.WHITE);
        details.setTextColor(Color.WHITE);
        box.addView(spinner);
        box.addView(label);
        box.addView(details);
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        spinner.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        return this;
    }

    public KProgressHUD setDetailsLabel(String text) {
        details.setText(text);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** Turns per second of the spinner's extra rotation. */
    public KProgressHUD setAnimationSpeed(int speed) {
        animationSpeed = Math.max(1, speed);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD show() {
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000 / animationSpeed);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        spinner.startAnimation(turn);
        dialog.show();
        return this;
    }

    public void dismiss() {
        spinner.clearAnimation();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
