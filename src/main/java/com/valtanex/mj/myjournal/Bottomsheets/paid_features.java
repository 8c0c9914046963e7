/*
 * Shows a bottom sheet that offers the paid unlock. The pay card asks the hosting MainActivity to
 * open its unlock flow and then closes the sheet; the close button only closes it. The sheet opens
 * fully expanded and snaps back to expanded when dragged.
 */
package com.valtanex.mj.myjournal.Bottomsheets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valtanex.mj.myjournal.MainActivity;
import com.valtanex.mj.myjournal.R;

public class paid_features extends BottomSheetDialogFragment {

  Context context;
  CardView pay;
  ImageButton close;
  @Override
  public void setupDialog(final Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    View contentView = View.inflate(getContext(), R.layout.paid_features_bottomsheet, null);
    dialog.setContentView(contentView);
    context = getContext();
    pay = dialog.findViewById(R.id.fab_unlock);
    close = dialog.findViewById(R.id.close);

    // The host must be MainActivity; any other context fails the cast on tap.
    pay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((MainActivity)context).openUnlock();
        dismiss();
      }
    });

    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    // Runs last, after setContentView, so the design_bottom_sheet container it looks up is in
    // place.
    setBehavior(dialog);
  }

  /**
   * Installs both the snap-back on drag and the show listener, so one call at the end of
   * setupDialog sets up all sheet behaviour.
   */
  private void setBehavior(final Dialog dialog) {
    BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));
    behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(View bottomSheet, int newState) {
        // Keep the sheet fully expanded when the user tries to drag it
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
          behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
      }

      @Override
      public void onSlide(View bottomSheet, float slideOffset) {
      }
    });


    // On show, the sheet is set to expanded at once rather than starting in the collapsed state at
    // its peek height.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog2) {
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      }
    });
  }

}
