/*
 * Covers voice recording and playback: the recording sheet opened from the editor's menu, the
 * foreground service that runs while recording, the list of entries that have recordings, and the
 * player sheet opened from an entry. Each sheet is a dialog fragment, read as the last fragment of
 * its activity. Private fields such as the recorder, the elapsed counter and the player are
 * reached by reflection. Robolectric's media shadows play nothing, so each file is first
 * registered with a duration so players can prepare it, and recorder output files are created by
 * hand.
 */
package com.valtanex.mj.myjournal;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.valtanex.mj.myjournal.TestSupport.text;
import static com.valtanex.mj.myjournal.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Notification;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valtanex.mj.myjournal.Workers.AudioPlayer;
import com.valtanex.mj.myjournal.Workers.RecorderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Context app = TestSupport.app();

    /**
     * Looks the field up on the object's own class only, so the field must be declared there and
     * not inherited.
     */
    private static Field field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * The newest fragment is the last one in the manager's list, which is where a just-shown sheet
     * ends up. An empty list throws.
     */
    static Fragment last(FragmentActivity a) {
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        return f.get(f.size() - 1);
    }

    private static View sheet(FragmentActivity a) {
        return ((DialogFragment) last(a)).getDialog().getWindow().getDecorView();
    }

    /**
     * Registers a duration for the path with the media player shadow, so a player given this file
     * can prepare it and report that length.
     */
    static void playable(File f, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /**
     * Writes a recording into the private Recordings directory, with its own name as its content.
     * It gets a duration both for metadata reads and for playback. The download test later checks
     * that content.
     */
    private void rec(String name, int ms) throws Exception {
        File f = new File(app.getDir("Recordings", Context.MODE_PRIVATE), name);
        Files.write(f.toPath(), name.getBytes());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(f.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        playable(f, ms);
    }

    /**
     * Item 1 of the editor's popup menu opens the recording sheet, and half a second of looper
     * time lets the sheet appear.
     */
    private static void record(NewEntry a) {
        a.menu.performClick();
        a.powerMenu.getMenuListView().performItemClick(null, 1, 1);
        idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** A take records with the service's notice, stops at the free limit, restarts, is saved, played, stored. */
    @Test
    public void recordsATakeAndStoresItWithTheEntry() throws Exception {
        NewEntry a = Robolectric.buildActivity(NewEntry.class).setup().get();
        record(a);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(RECORD_AUDIO));
        shadowOf(a).grantPermissions(asked.requestedPermissions);
        // new int[2] holds two zeros, and 0 is PERMISSION_GRANTED, so both requested permissions
        // are answered as granted.
        a.onRequestPermissionsResult(1, asked.requestedPermissions, new int[2]);
        idleMainLooper(500, TimeUnit.MILLISECONDS);
        View d = sheet(a), pv = d.findViewById(R.id.pv), sd = d.findViewById(R.id.save_delete_holder);
        Object sheet = last(a);
        pv.performClick();
        // The service intent started by the sheet is run in a controller so that its foreground
        // notice and wake lock can be checked. Destroying the service must release the lock.
        ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Recording in Progress", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        waitUntil(() -> !text(d, R.id.time).equals("0 : 00"));
        // Jumping the private elapsed counter to 118000 ms, which is 1 : 58, lets the free limit
        // be reached within the wait rather than after minutes of real recording. Reaching it
        // shows the save and delete buttons and the limit toast, and stops the service.
        field(sheet, "elapsed").setInt(sheet, 118000);
        waitUntil(() -> sd.getVisibility() == View.VISIBLE);
        assertEquals("Recording Limit reached. Unlock all features", ShadowToast.getTextOfLatestToast());
        assertEquals(RecorderService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
        d.findViewById(R.id.fab_restart).performClick();
        pv.performClick();
        // Restart must set the shown time back to the first seconds before the second take.
        waitUntil(() -> text(d, R.id.time).startsWith("0 : 0"));
        field(sheet, "elapsed").setInt(sheet, 118000);
        waitUntil(() -> sd.getVisibility() == View.VISIBLE);
        d.findViewById(R.id.fab_save).performClick();
        // Takes are written to the cache Recordings directory under the editor's audioFileName.
        // The shadow recorder writes no file, so the file is created here before playback.
        File cached = new File(app.getCacheDir(), "Recordings/" + a.audioFileName);
        assertEquals(cached.getPath(), shadowOf((MediaRecorder) field(sheet, "mediaRecorder").get(sheet)).getOutputPath());
        assertEquals(View.VISIBLE, a.audio_card.getVisibility());
        assertTrue(cached.createNewFile());
        playable(cached, 5000);
        // The play button toggles: the first tap starts the player and the second pauses it.
        a.play.performClick();
        assertTrue(a.player.isPlaying());
        a.play.performClick();
        assertFalse(a.player.isPlaying());
        // Deleting hides the card. A second, short take is then made, saved and kept with the
        // entry.
        a.delete.performClick();
        assertEquals(View.GONE, a.audio_card.getVisibility());
        record(a);
        View d2 = sheet(a);
        d2.findViewById(R.id.pv).performClick();
        d2.findViewById(R.id.pv).performClick();
        d2.findViewById(R.id.fab_save).performClick();
        String name = a.audioFileName;
        File cached2 = new File(app.getCacheDir(), "Recordings/" + name), kept = new File(app.getDir("Recordings", Context.MODE_PRIVATE), name);
        assertTrue(cached2.createNewFile());
        a.content.setText("Spoken");
        a.save.performClick();
        // Saving the entry moves the take from the cache into the private Recordings directory and
        // stores its name in the audio column.
        waitUntil(kept::exists);
        assertFalse(cached2.exists());
        assertEquals(name, new DatabaseHelper(app).getEntriesSort("audio").get(0).getAudio());
    }

    /** Closing the sheet while recording stops the recorder and the service. */
    @Test
    public void closingTheSheetStopsTheRecording() throws Exception {
        NewEntry a = Robolectric.buildActivity(NewEntry.class).setup().get();
        // Granting the permissions ahead of time lets the sheet open without a permission request.
        shadowOf(a.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        record(a);
        DialogFragment sheet = (DialogFragment) last(a);
        sheet(a).findViewById(R.id.pv).performClick();
        MediaRecorder recorder = (MediaRecorder) field(sheet, "mediaRecorder").get(sheet);
        // Cancelling the dialog while recording must release the recorder and stop the service.
        sheet.getDialog().cancel();
        idleMainLooper();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(RecorderService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
    }

    /** The recorded entries are listed newest first with title and length; a tap opens the player. */
    @Test
    public void listsRecordingsAndOpensThePlayer() throws Exception {
        // 65000 ms is 1 minute 5 seconds, shown as 1 : 05, and 5000 ms shows as 0 : 05.
        rec("old.3gp", 5000);
        rec("new.3gp", 65000);
        TestSupport.store("Old", "a", 1600000000000L, "", "", "old.3gp", false);
        TestSupport.store("", "b", 1600000100000L, "", "", "new.3gp", false);
        // The entry without a recording must not be listed, so two rows are expected, newest
        // first, with the empty title shown as Untitled.
        TestSupport.store("None", "c", 1600000200000L);
        AllRecordings r = Robolectric.buildActivity(AllRecordings.class).setup().get();
        waitUntil(() -> r.recyclerView.getChildCount() == 2);
        View first = r.recyclerView.getChildAt(0), second = r.recyclerView.getChildAt(1);
        assertEquals("Untitled", text(first, R.id.title));
        assertEquals("1 : 05", text(first, R.id.duration));
        assertEquals("Old", text(second, R.id.title));
        assertEquals("0 : 05", text(second, R.id.duration));
        // Tapping a row opens the player sheet for that entry.
        second.performClick();
        idleMainLooper();
        assertEquals("Old", text(sheet(r), R.id.title));
    }

    /** The player sheet shows the entry, plays, pauses, counts down, seeks, stops, and downloads for paid users. */
    @Test
    public void playerSheetPlaysSeeksAndDownloads() throws Exception {
        rec("p.3gp", 90000);
        String i1 = TestSupport.image(app.getFilesDir(), "1.png").getPath(), i2 = TestSupport.image(app.getFilesDir(), "2.png").getPath();
        String id = TestSupport.store("", "x", 1600000000000L, "", i1 + "," + i2, "p.3gp", false);
        ViewEntry v = ViewEntryTest.open(id);
        v.mic.performClick();
        idleMainLooper();
        View d = sheet(v), play = d.findViewById(R.id.play), img = d.findViewById(R.id.imageView);
        // The sheet's AudioPlayer is read from its private field so that playback state can be
        // checked directly.
        AudioPlayer player = (AudioPlayer) field(last(v), "audioPlayer").get(last(v));
        SeekBar bar = d.findViewById(R.id.seekBar);
        assertEquals("Untitled", text(d, R.id.title));
        assertEquals("1 : 30", text(d, R.id.duration));
        assertEquals(View.GONE, d.findViewById(R.id.download).getVisibility());
        // The image view's current Glide model is the first image path, and a tap moves it to the
        // second.
        assertEquals(i1, model(img));
        img.performClick();
        assertEquals(i2, model(img));
        play.performClick();
        assertTrue(player.isPlaying());
        idleMainLooper(30, TimeUnit.SECONDS);
        // After 30 s of looper time the duration text counts down. With progress at 30000, 60000
        // ms are left and it reads 1 : 00, minutes first, then seconds padded to two digits.
        waitUntil(() -> {
            int left = 90000 - bar.getProgress();
            return left <= 60000 && text(d, R.id.duration).equals(left / 60000 + " : " + String.format("%02d", left / 1000 % 60));
        });
        play.performClick();
        assertFalse(player.isPlaying());
        // A user seek to 60000 on the bar moves the player to that position.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        idleMainLooper();
        assertEquals(60000, player.getCurrentPosition());
        play.performClick();
        assertTrue(player.isPlaying());
        d.findViewById(R.id.close).performClick();
        assertFalse(player.isPlaying());
        // Only a paid user sees the download button. It copies the file to Journal Recordings in
        // external storage and names that folder in a toast.
        TestSupport.becomePaid();
        v.mic.performClick();
        idleMainLooper();
        View d2 = sheet(v);
        AudioPlayer player2 = (AudioPlayer) field(last(v), "audioPlayer").get(last(v));
        assertEquals(View.VISIBLE, d2.findViewById(R.id.download).getVisibility());
        d2.findViewById(R.id.download).performClick();
        File copy = new File(Environment.getExternalStorageDirectory(), "Journal Recordings/p.3gp");
        assertEquals("p.3gp", new String(Files.readAllBytes(copy.toPath())));
        assertEquals("Saved to " + copy.getParent(), ShadowToast.getTextOfLatestToast());
        d2.findViewById(R.id.play).performClick();
        assertTrue(player2.isPlaying());
        ((DialogFragment) last(v)).getDialog().cancel();
        idleMainLooper();
        assertFalse(player2.isPlaying());
    }

    /**
     * Glide keeps its request on the target view under glide_custom_view_target_tag. The request's
     * model field holds what was passed to load, here an image path.
     */
    static Object model(View v) throws Exception {
        Object request = v.getTag(R.id.glide_custom_view_target_tag);
        return field(request, "model").get(request);
    }
}
