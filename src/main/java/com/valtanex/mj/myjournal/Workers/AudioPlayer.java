/*
 * Holds at most one MediaPlayer at a time: setup creates it and stop releases it. The given
 * ImageButton's icon follows the player, showing pause while playing and play otherwise. Every
 * method checks for a null player, so calls before setup or after stop do nothing and report 0 or
 * not playing. Call setup first, then play, pause and setPostion, and call stop when finished so
 * the player is released.
 */
package com.valtanex.mj.myjournal.Workers;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageButton;

/**
 * Plays one recording and makes its button show whether it plays. Times are in milliseconds.
 */
public class AudioPlayer {
    Context context;
    MediaPlayer mediaPlayer;
    ImageButton play;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    /**
     * Gets the file at path ready to play; play is the button that shows the state.
     */
    public void setup(String path, ImageButton play) {
        // Releases any earlier player before building a new one. This runs while play still points
        // at the old button, so that button is reset to the play icon before the new one is taken
        // over.
        stop();
        this.play = play;
        mediaPlayer = new MediaPlayer();
        // A path that cannot be set or prepared is only printed. Setup still continues and
        // attaches the listener and icon.
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When playback reaches its end, the icon returns to play. The player is kept, so a later
        // play() starts the recording again from the beginning.
        mediaPlayer.setOnCompletionListener(mp -> showPlaying(false));
        showPlaying(false);
    }

    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            showPlaying(true);
        }
    }

    public void pause() {
        // Pausing only touches a playing player, but the icon is reset in every case.
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        showPlaying(false);
    }

    public void stop() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        showPlaying(false);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Returns the length in milliseconds, or 0 with no player. For example, a 125 s clip gives
     * 125000.
     */
    public int getLength() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void setPostion(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    private void showPlaying(boolean playing) {
        if (play != null) {
            play.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }
}
