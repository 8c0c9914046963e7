// Stand-in for the unserved iOSDialog library: a plain Android dialog with a title, a subtitle
// and two labelled buttons, built by iOSDialogBuilder.
package com.gdacciaro.iOSDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import androidx.appcompat.app.AlertDialog;

public class iOSDialog {
    private final AlertDialog dialog;

    iOSDialog(Context context, String title, String subtitle, boolean boldPositive, boolean cancelable,
              String positiveLabel, iOSDialogClickListener positive,
              String negativeLabel, iOSDialogClickListener negative) {
        SpannableString positiveText = new SpannableString(positiveLabel == null ? "" : positiveLabel);
        if (boldPositive) {
            positiveText.setSpan(new StyleSpan(Typeface.BOLD), 0, positiveText.length(), 0);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(subtitle)
                .setCancelable(cancelable);
        if (positive != null) {
            builder.setPositiveButton(positiveText, click(positive));
        }
        if (negative != null) {
            builder.setNegativeButton(negativeLabel, click(negative));
        }
        dialog = builder.create();
    }

    private DialogInterface.OnClickListener click(iOSDialogClickListener listener) {
        // An AlertDialog button click closes the dialog even if the listener never calls dismiss;
        // the iOSDialog library's dialog stays open until its listener dismisses it.
        return (d, which) -> listener.onClick(this);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
