/*
 * Runs a bottom sheet that records one audio clip for a new journal entry and hands its file name
 * to the hosting NewEntry. Tapping the pulse view toggles between startRecorder and stopRecorder.
 * Starting sets up a MediaRecorder that writes an AAC/MPEG-4 file, named from the current time,
 * into the cache's "Recordings" folder; it also starts a once-a-second timer thread and a service
 * through ServiceController. Stopping swaps the record controls for save and restart. Save passes
 * the name to NewEntry.addAudio; restart deletes the file and clears the state, so the next tap
 * builds a new recorder. The shared started flag and timerThread decide which timer may tick, and
 * unpaid users are stopped at two minutes.
 */
package com.valtanex.mj.myjournal.Bottomsheets;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.gigamole.library.PulseView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valtanex.mj.myjournal.DatabaseHelper;
import com.valtanex.mj.myjournal.NewEntry;
import com.valtanex.mj.myjournal.R;
import com.valtanex.mj.myjournal.Workers.ServiceController;
import com.valtanex.mj.myjournal.Workers.audioDuration;
import com.valtanex.mj.myjournal.Workers.checkPaid;
import com.valtanex.mj.myjournal.Workers.getQuality;

import java.io.File;
import java.util.Timer;

public class record_ extends BottomSheetDialogFragment {

  Context context;
  TextView time,title;
  SharedPreferences sharedPreferences;
  PulseView pv;
  LinearLayout recoderHolder,save_delete;
  Timer timer;
  /**
   * The running timer thread; an older one that is still sleeping ends without ticking.
   */
  Thread timerThread;
  /**
   * The elapsed recording time in milliseconds. It grows by 1000 on each timer tick.
   */
  int elapsed = 0,sec = 0;
  /**
   * started is true from the tap that starts a take until stopRecorder or a failed start;
   * paidStatus lifts the two-minute limit.
   */
  boolean started=false,paidStatus;
  DatabaseHelper databaseHelper;
  MediaRecorder mediaRecorder;
  /**
   * Null means the next startRecording must set up a new recorder; restart and a failed start set
   * it back to null.
   */
  File audiofile = null;
  /**
   * A bare name, not a path: save hands it to NewEntry, and restart deletes it from the cache
   * folder.
   */
  String fileName = "";
  ImageButton done;
  ServiceController serviceController;
  CardView save,restart;

  @Override
  public void setupDialog(final Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    View contentView = View.inflate(getContext(), R.layout.record_bottomsheet, null);
    dialog.setContentView(contentView);
    context = getContext();
    pv = dialog.findViewById(R.id.pv);
    databaseHelper = new DatabaseHelper(context);
    time = dialog.findViewById(R.id.time);
    recoderHolder = dialog.findViewById(R.id.recorder_holder);
    save_delete = dialog.findViewById(R.id.save_delete_holder);
    save = dialog.findViewById(R.id.fab_save);
    restart = dialog.findViewById(R.id.fab_restart);
    title = dialog.findViewById(R.id.title);
    paidStatus = new checkPaid(context).getStatus();
    serviceController = new ServiceController(context);

    pv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!started) {
          startRecorder();
        } else {
          stopRecorder();
        }
      }
    });

    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog2) {
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      }
    });

    // Only the bare file name goes back; NewEntry must host this sheet, or the cast fails.
    save.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       ((NewEntry)context).addAudio(fileName);
       dismiss();
      }
    });

    restart.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The take was written to the cache's "Recordings" folder by setupMediaRecorder.
        File directory = new File(context.getCacheDir(), "Recordings");
        try {
          audiofile = new File(directory, fileName);
          audiofile.delete();
          // Force a fresh recorder setup on the next recording
          audiofile = null;
          mediaRecorder = null;
          fileName = "";
          elapsed = 0;
          // The save and restart row is hidden and the record controls come back, ready for a new
          // take.
          save_delete.setVisibility(View.GONE);
          recoderHolder.setVisibility(View.VISIBLE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    setBehavior(dialog);
  }

  /**
   * Closing the sheet while recording stops the recorder, its timer and the service.
   */
  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    if (started) {
      stopRecorder();
    }
  }

  /**
   * started is set before startTimer because the new thread's loop checks it at once.
   */
  public void startRecorder() {
    title.setText("Tap to stop recording");
    pv.startPulse();
    started = true;
    startTimer();
    startRecording();
    // startRecording clears started when the recorder fails to start, so no service is started for
    // a failed attempt.
    if (started) {
      serviceController.StartService("Recording in Progress");
    }
  }

  /**
   * Clearing started ends the timer loop at its next check, and stop() releases the recorder. Only
   * save and restart are then visible, and restart clears audiofile so the next start builds a
   * fresh recorder.
   */
  public void stopRecorder() {
    pv.finishPulse();
    title.setText("Tap the button below to start recording");
    started = false;
    stop();
    recoderHolder.setVisibility(View.GONE);
    save_delete.setVisibility(View.VISIBLE);
    serviceController.StopService();
  }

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
   * Each tick runs on the UI thread of the NewEntry host, and only while started is true and this
   * thread is still the one in timerThread. Storing a new thread (a new start) or null (a failed
   * start) retires the old one. The identity check inside the posted Runnable also drops a tick
   * that was already queued.
   */
  public void startTimer() {
    Thread t = new Thread() {
      @Override
      public void run() {
        try {
          while (started && timerThread == this) {
            sleep(1000);
            final Thread ticker = this;
            ((NewEntry) context).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (timerThread != ticker) {
                  return;
                }
                // After 3 ticks elapsed is 3000, which audioDuration turns into the shown time.
                elapsed += 1000;
                if (paidStatus) {
                  time.setText(new audioDuration().getDuration(elapsed));
                } else {
                  // Free users are limited to two minutes per recording
                  if (elapsed != 120000) {
                    time.setText(new audioDuration().getDuration(elapsed));
                  } else {
                    // The limit check uses exact equality. It still fires, on the 120th tick,
                    // because elapsed grows in steps of exactly 1000 (120 × 1000 = 120000).
                    stopRecorder();
                    Toast.makeText(context, "Recording Limit reached. Unlock all features", Toast.LENGTH_SHORT).show();
                  }
                }
              }
            });
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    };
    // Stored before start, so the loop's first identity check already sees this thread.
    timerThread = t;
    t.start();
  }

  /**
   * Creates the cache "Recordings" folder if it is missing and names the take from
   * System.currentTimeMillis() plus ".3gp". Then it configures and prepares a recorder writing to
   * that file.
   */
  public void setupMediaRecorder() {
    String myDirectory = context.getCacheDir().getPath() + File.separator + "Recordings";
    File myFile = new File(myDirectory);

    if (!myFile.exists()) {
      myFile.mkdirs();
      Log.d("Success", "Folder Created!");
    }

    ContextWrapper cw = new ContextWrapper(context);
    File directory = cw.getDir("Recordings", Context.MODE_PRIVATE);
    fileName = System.currentTimeMillis()+".3gp";

    try {
      audiofile = new File(myFile, fileName);
    } catch (Exception e) {
      Log.e("Recorder Error", "external storage access error");
      e.printStackTrace();
      return;
    }

    mediaRecorder = new MediaRecorder();
    // MediaRecorder needs source, then format, then encoder and output file before prepare; a
    // different order throws IllegalStateException.
    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    mediaRecorder.setOutputFile(audiofile.getAbsolutePath());
    // Quality setting 1 raises sampling to 48000 Hz and bit rate to 320000 bps; other values keep
    // the recorder's defaults.
    if (new getQuality(context).getAudio() == 1) {
      mediaRecorder.setAudioSamplingRate(48000);
      mediaRecorder.setAudioEncodingBitRate(320000);
    }
    try {
      // A failed prepare only shows a toast; the start() that follows then throws and is handled
      // by startRecording's catch.
      mediaRecorder.prepare();
    } catch (Exception e) {
      Toast.makeText(context, "Something went wrong. Try again later", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Reuses the prepared recorder while audiofile is set; otherwise it prepares a new one first.
   */
  public void startRecording() {
    if (audiofile == null) {
      setupMediaRecorder();
    }
    try {
      mediaRecorder.start();
    } catch (Exception e) {
      e.printStackTrace();
      // Nothing is recorded: the sheet goes back to its record button, and the next tap sets up a
      // new recorder.
      started = false;
      timerThread = null;
      pv.finishPulse();
      title.setText("Tap the button below to start recording");
      mediaRecorder.release();
      audiofile = null;
      Toast.makeText(context, "Something went wrong. Try again later", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for example when
   * stopped right after start. That case only shows a toast, and the recorder is released either
   * way, so it cannot be started again.
   */
  public void stop() {
    try {
      mediaRecorder.stop();
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(context, "Something went wrong. Try again later", Toast.LENGTH_SHORT).show();
    }
    mediaRecorder.release();
  }

}
