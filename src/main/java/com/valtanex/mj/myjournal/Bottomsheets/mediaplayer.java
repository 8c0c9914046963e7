/*
 * Shows a bottom sheet that plays the audio recording of one journal entry, picked by the "ID"
 * argument, with its title, a seek bar, a time label and a tap-through image viewer. setupDialog
 * does all the wiring. It loads the entry from DatabaseHelper and hands the file from the app's
 * private "Recordings" directory to AudioPlayer. It then reads the length that sizes both the seek
 * bar and the label. Position flows back to the UI through startTimer, a background thread that
 * polls the player once a second while it plays, and dragging the seek bar pushes positions the
 * other way. The button that copies the file out to shared storage is shown only when checkPaid
 * reports a paid status.
 */
package com.valtanex.mj.myjournal.Bottomsheets;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valtanex.mj.myjournal.DatabaseHelper;
import com.valtanex.mj.myjournal.Helpers.helper_entry;
import com.valtanex.mj.myjournal.R;
import com.valtanex.mj.myjournal.Workers.AudioPlayer;
import com.valtanex.mj.myjournal.Workers.audioDuration;
import com.valtanex.mj.myjournal.Workers.checkPaid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class mediaplayer extends BottomSheetDialogFragment {

  AudioPlayer audioPlayer;
  TextView durationText,title;
  helper_entry item;
  SeekBar seekBar;
  ImageView imageView;
  ImageButton play,download,close;
  Context context;
  DatabaseHelper databaseHelper;
  SharedPreferences sharedPreferences;
  String id = "";

  boolean setup = false;

  /**
   * Recording length from AudioPlayer.getLength, in the same units as getCurrentPosition; it is
   * the seek bar maximum and the base for the remaining-time label.
   */
  int duration = 0;
  boolean playing = false;
  boolean paidStatus= false;
  /**
   * Image references of the entry, split from its comma-separated image string; it stays empty
   * when the entry has none.
   */
  List<String> images = new ArrayList<>();

  @Override
  public void setupDialog(final Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    View contentView = View.inflate(getContext(), R.layout.mediaplayer_bottomsheet, null);

    dialog.setContentView(contentView);
    context = getContext();
    sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    databaseHelper = new DatabaseHelper(context);
    audioPlayer = new AudioPlayer(context);
    // The caller must put the entry id under the "ID" key; the entry loaded from it feeds
    // everything below.
    id = getArguments().getString("ID");
    close = dialog.findViewById(R.id.close);
    title = dialog.findViewById(R.id.title);
    item = databaseHelper.getEntry(id);
    play = dialog.findViewById(R.id.play);
    title.setText(item.getTitle());
    seekBar = dialog.findViewById(R.id.seekBar);
    download = dialog.findViewById(R.id.download);
    paidStatus = new checkPaid(context).getStatus();


    ContextWrapper cw = new ContextWrapper(context);
    durationText = dialog.findViewById(R.id.duration);
    // getDir with MODE_PRIVATE returns the app-private directory of that name, creating it if
    // needed; the audio name stored on the entry is resolved inside it.
    File directory = cw.getDir("Recordings", Context.MODE_PRIVATE);
    File mypath = new File(directory, item.getAudio());
    // The player is set up with the file before getLength is read, so duration belongs to this
    // recording.
    audioPlayer.setup(mypath.getAbsolutePath(),play);
    duration = audioPlayer.getLength();
    // The label starts at the full length; startTimer later turns it into time remaining.
    durationText.setText(new audioDuration().getDuration(duration));
    imageView = dialog.findViewById(R.id.imageView);

    if(paidStatus){
      download.setVisibility(View.VISIBLE);
    }else{
      download.setVisibility(View.GONE);
    }

    // An entry with no images skips the slider; otherwise a string such as "a.jpg,b.jpg" becomes
    // two slides.
    if (!item.getImage().isEmpty()) {
      images = Arrays.asList(item.getImage().split(","));
      createSlider();
    }

    if(mypath.exists()){

    }

    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        audioPlayer.stop();
        dismiss();
      }
    });

    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog2) {
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      }
    });


    // Resuming also starts a new polling thread, because the previous one leaves its loop as soon
    // as isPlaying() turns false on pause.
    play.setOnClickListener((View v) ->{
        if (audioPlayer.isPlaying()) {
          audioPlayer.pause();
        } else {
          audioPlayer.play();
          startTimer();
        }
    });

    // Copies the recording, under the same file name, into a "Journal Recordings" folder at the
    // root of external storage. A failed copy throws before the toast, so it is only printed and
    // the user sees nothing.
    download.setOnClickListener((View v) -> {
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      try {
        File source = new File(directory, item.getAudio());
        File myFile = new File(Environment.getExternalStorageDirectory(), "Journal Recordings");
        // A failed mkdirs is only logged; copying into a missing folder then throws and lands in
        // the catch.
        if (!myFile.exists() && !myFile.mkdirs()) {
          Log.d("App", "failed to create directory");
        }
        copy(source, new File(myFile, item.getAudio()));
        Toast.makeText(context, "Saved to "+myFile.getPath(), Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    });


    if (item.getTitle().isEmpty()) {
      title.setText("Untitled");
    } else
      title.setText(item.getTitle());

    // Runs once at setup; if the player is not playing yet, the thread's loop ends at once.
    startTimer();

    setBehavior(dialog);
    // Must follow the line that reads duration, since the seek bar range is taken from it.
    setupSeekBar();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    super.onActivityResult(requestCode, resultCode, resultData);
  }

  /**
   * Queries the content resolver for contentUri, moves to the first row and returns its DATA
   * column, closing the cursor before returning.
   */
  public String getRealPathFromURI(Uri contentUri) {
    Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
    cursor.moveToFirst();
    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
    String path = cursor.getString(idx);
    cursor.close();
    return path;
  }

  /**
   * Streams src into dst in 1024-byte chunks, creating or truncating dst. read returns -1 at end
   * of file, which ends the loop. try-with-resources closes both streams even when a read or write
   * throws, and the IOException passes to the caller.
   */
  public static void copy(File src, File dst) throws IOException {
    try (InputStream in = new FileInputStream(src)) {
      try (OutputStream out = new FileOutputStream(dst)) {

        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
          out.write(buffer,0, length);
        }

      }
    }
  }

  /**
   * Called after setContentView, which puts the content inside the design_bottom_sheet container
   * looked up here.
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
  }

  /**
   * Dismisses the sheet once it reaches the hidden or half-expanded state.
   */
  private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
      if (newState == BottomSheetBehavior.STATE_HIDDEN) {
        dismiss();
      }
      if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
        dismiss();
      }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

    }
  };

  /**
   * A back press or a tap outside cancels the dialog; the player is stopped here so audio does not
   * go on after the sheet closes, just as the close button does.
   */
  @Override
  public void onCancel(@NonNull DialogInterface dialog) {
    super.onCancel(dialog);
    audioPlayer.stop();
  }

  /**
   * Progress shares the player's position units over the range 0 to duration, so a progress value
   * is passed straight to setPostion. Only changes made by the user seek; the updates that
   * startTimer makes come with fromUser false.
   */
  public void setupSeekBar(){
    seekBar.setMax(duration);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser){
          audioPlayer.setPostion(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  /**
   * Each second while playing, this moves the seek bar to the current position and posts the
   * remaining time to the UI thread. For example, a duration of 90000 at position 30000 shows the
   * text for 60000. A pause or the end of playback ends the loop, and any exception ends the
   * thread after printing.
   */
  public void startTimer(){
    Thread t = new Thread() {
      public void run() {
        try {
          while (audioPlayer.isPlaying()) {
            sleep(1000);
            // The animated setProgress overload exists only from API 24 (N).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              seekBar.setProgress(audioPlayer.getCurrentPosition(), true);
            } else {
              seekBar.setProgress(audioPlayer.getCurrentPosition());
            }
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                durationText.setText(new audioDuration().getDuration(duration - audioPlayer.getCurrentPosition()));
              }
            });
          }
          if (!audioPlayer.isPlaying()) {
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    t.start();
  }


  /**
   * Shows the entry's images in imageView one at a time, the first one first; a tap shows the
   * next, after the last the first again.
   */
  private void createSlider() {
    // A one-element array lets the click lambda change the index, since a lambda may only capture
    // effectively final locals.
    final int[] shown = {0};
    Glide.with(context).load(images.get(0)).into(imageView);
    imageView.setOnClickListener((View v) -> {
      // The modulo wraps the index; with 3 images, index 2 goes back to 0.
      shown[0] = (shown[0] + 1) % images.size();
      Glide.with(context).load(images.get(shown[0])).into(imageView);
    });
  }

}
