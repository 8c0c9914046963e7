/*
 * Exercises the entry editor activity end to end: title, text, favourite, the date and time
 * pickers, tags, images and the recording card, then the save path and the rows it leaves in the
 * database. Each test starts the activity with an optional entry ID and works its buttons, popup
 * menu and dialogs. Saving completes asynchronously, so each test waits for the activity to finish
 * or for a toast before reading entries back through the database helper. Image tests also read
 * the saved files, checking that they land in the app's private Images directory and which JPEG
 * quality was used.
 */
package com.valtanex.mj.myjournal;

import static com.valtanex.mj.myjournal.TestSupport.app;
import static com.valtanex.mj.myjournal.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valtanex.mj.myjournal.Helpers.helper_entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewEntryTest {

    /**
     * FileProvider keeps its resolved path roots in a static cache keyed by authority. Clearing it
     * before each test makes file URIs resolve against this test's app directories, not ones
     * cached by an earlier test's application.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * A null id opens a blank new entry; a stored id opens that entry for editing.
     */
    private static NewEntry start(String id) {
        return Robolectric.buildActivity(NewEntry.class, new Intent(app(), NewEntry.class).putExtra("ID", id)).setup().get();
    }

    /**
     * Searches the view tree depth first for the first ListView and returns null when there is
     * none. The popup menu's list is nested inside its content view.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /**
     * Opens the popup on the anchor and clicks the item at the given position in the most recent
     * popup window. The looper is idled after each step so that anything the click or the item
     * action posted has run before the caller checks.
     */
    private static void pick(View anchor, int position) {
        anchor.performClick();
        idle();
        list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, position, position);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the body text and presses Save. The write is not awaited here, so callers wait for the
     * activity to finish or for a toast.
     */
    private static void save(NewEntry a, String content) {
        ((EditText) a.findViewById(R.id.content)).setText(content);
        a.findViewById(R.id.save).performClick();
    }

    /**
     * Scans the file for the JPEG quantization table marker 0xFF 0xDB and returns the byte five
     * past it. That byte is the first table value, after two length bytes and one table id byte,
     * and tests compare it to the quality they expect. A file without the marker ends in an
     * ArrayIndexOutOfBoundsException.
     */
    private static int quality(String path) throws Exception {
        byte[] b = Files.readAllBytes(new File(path).toPath());
        int i = 0;
        while ((b[i] & 0xff) != 0xff || (b[i + 1] & 0xff) != 0xdb) {
            i++;
        }
        return b[i + 5];
    }

    /**
     * A time range from 0 to Long.MAX_VALUE takes in every stored entry, whatever its time.
     */
    private static List<helper_entry> all() {
        return new DatabaseHelper(app()).getEntries(0, Long.MAX_VALUE);
    }

    /** A new entry is saved with its title, text, favourite and the picked date and time. */
    @Test
    public void newEntryIsSavedWithPickedDate() {
        NewEntry a = start(null);
        ((EditText) a.findViewById(R.id.title)).setText("Day");
        a.findViewById(R.id.favorite).performClick();
        a.findViewById(R.id.time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, so 1 is February, and 2020 is a leap year, so the 29th
        // exists.
        date.updateDate(2020, 1, 29);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(21, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // 21:30 is shown on the 12-hour clock as 09:30 PM.
        assertEquals("29 Feb 2020  at  09:30 PM", text(a.getWindow().getDecorView(), R.id.time));
        save(a, "Text");
        TestSupport.waitUntil(a::isFinishing);
        helper_entry e = all().get(0);
        Calendar c = Calendar.getInstance();
        // Calendar.set leaves seconds and milliseconds at the current time, so both values are cut
        // to whole minutes before comparing. Without that, any difference in seconds would fail
        // the check.
        c.set(2020, 1, 29, 21, 30);
        assertEquals(c.getTimeInMillis() / 60000, Long.parseLong(e.getTime()) / 60000);
        assertEquals("Day|Text|true", e.getTitle() + "|" + e.getContent() + "|" + e.getFavorite());
    }

    /** Empty text and a failed write are refused and keep the screen; leave asks and closes only on Yes. */
    @Test
    public void emptyTextIsRefusedAndLeaveAsks() {
        NewEntry a = start(null);
        ((EditText) a.findViewById(R.id.title)).setText("Day");
        // Empty text is refused with a toast, nothing is stored and the screen stays open.
        save(a, "");
        TestSupport.waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(all().isEmpty());
        assertFalse(a.isFinishing());
        // Dropping the table makes the next write fail. That failure must show a second toast and
        // still keep the screen open.
        new DatabaseHelper(app()).getWritableDatabase().execSQL("DROP TABLE Entries");
        save(a, "Text");
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.leave).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave?", text(d.getWindow().getDecorView(), R.id.alertTitle));
        // No on the leave prompt keeps the editor open; Yes, below, finishes it.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.leave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    /** Tags added in the sheet are stored comma-joined and Search finds the entry by one. */
    @Test
    public void tagsAreStoredAndSearchable() {
        // An unrelated entry is stored first, so the search below must pick the tagged entry out
        // of two.
        TestSupport.store("Other", "Other", 1);
        NewEntry a = start(null);
        // Item 0 of the editor's menu opens the tag sheet.
        pick(a.findViewById(R.id.menu), 0);
        Dialog d = ShadowDialog.getLatestDialog();
        for (String tag : new String[]{"park", "dog"}) {
            ((EditText) d.findViewById(R.id.tag_text)).setText(tag);
            d.findViewById(R.id.add_tag).performClick();
        }
        // The sheet lists the tags separated by a comma and a space, while the stored column uses
        // plain commas, as checked after saving.
        assertEquals("park, dog", text(d.getWindow().getDecorView(), R.id.tag_list));
        save(a, "Walk");
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("park,dog", new DatabaseHelper(app()).getSearchItems("Walk").get(0).getTags());
        // Search reads its query from the SearchString extra, and the single tag dog must find the
        // new entry.
        Search s = Robolectric.buildActivity(Search.class, new Intent(app(), Search.class).putExtra("SearchString", "dog")).setup().get();
        assertEquals(1, ((RecyclerView) s.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** Picked images show with View and Remove, stop at 3 for a free user and are saved privately. */
    @Test
    public void imagesArePickedViewedRemovedAndSaved() throws Exception {
        NewEntry a = start(null);
        ShadowActivity sa = shadowOf(a);
        // The image section starts hidden, and item 2 of the menu reveals it.
        assertEquals(View.GONE, a.findViewById(R.id.image_section).getVisibility());
        pick(a.findViewById(R.id.menu), 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_section).getVisibility());
        a.findViewById(R.id.add_image).performClick();
        // Without camera permission the add button asks for it. The request itself is recorded as
        // an activity started for result with request code 2, and taking it off the queue leaves
        // the chooser as the next started activity.
        assertEquals(Manifest.permission.CAMERA, sa.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2, sa.getNextStartedActivityForResult().requestCode);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Answering request code 2 with 0, which is PERMISSION_GRANTED, makes the editor open the
        // image chooser.
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent chooser = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File f = null;
        // Three picks delivered as chooser results fill the free allowance. f keeps the last
        // picked file for the later check that the source file is left in place.
        for (int i = 0; i < 3; i++) {
            f = TestSupport.image(a.getFilesDir(), i + ".png");
            sa.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        }
        ViewGroup holder = a.findViewById(R.id.images_holder);
        assertEquals(3, holder.getChildCount());
        // A fourth add is refused with the unlock toast and starts no activity.
        a.findViewById(R.id.add_image).performClick();
        assertEquals("Image limit reached. Unlock all features.", ShadowToast.getTextOfLatestToast());
        assertNull(sa.getNextStartedActivityForResult());
        // Item 0 of an image's popup opens the viewer on that single image, hence 1 / 1. Item 1
        // removes the image from the holder.
        pick(holder.getChildAt(0).findViewById(R.id.image), 0);
        Dialog show = ShadowDialog.getLatestDialog();
        assertTrue(show.isShowing());
        assertEquals("1 / 1", text(show.getWindow().getDecorView(), R.id.counter));
        pick(holder.getChildAt(1).findViewById(R.id.image), 1);
        assertEquals(2, holder.getChildCount());
        save(a, "Pics");
        TestSupport.waitUntil(a::isFinishing);
        // Only the two kept images are saved. Each is copied into the private Images directory and
        // compressed at the default quality of 40, while the picked source file stays where it
        // was.
        File dir = app().getDir("Images", Context.MODE_PRIVATE);
        String[] paths = all().get(0).getImage().split(",");
        assertEquals(2, paths.length);
        for (String p : paths) {
            assertEquals(dir, new File(p).getParentFile());
            assertEquals(40, quality(p));
        }
        assertTrue(f.exists());
    }

    /** With the image quality setting at High (1) a saved image keeps full JPEG quality. */
    @Test
    public void highQualitySettingKeepsFullQuality() throws Exception {
        // Image quality setting 1 makes saved images use full JPEG quality, for which the first
        // quantization value read back is 1.
        TestSupport.prefs().edit().putInt("image", 1).commit();
        NewEntry a = start(null);
        File f = TestSupport.image(a.getFilesDir(), "p.png");
        // The picked file is handed in directly as an activity result, skipping the permission and
        // chooser steps.
        a.onActivityResult(0x1a5e, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        save(a, "Pic");
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(1, quality(all().get(0).getImage()));
    }

    /** A picked file that is no image keeps its data in the saved entry. */
    @Test
    public void undecodableImageIsKept() throws Exception {
        // With invalid image data disallowed, decoding this text file fails, so the save must keep
        // its bytes unchanged.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        NewEntry a = start(null);
        File f = new File(a.getFilesDir(), "note.png");
        Files.write(f.toPath(), "no image".getBytes());
        a.onActivityResult(0x1a5e, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        save(a, "Pic");
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("no image", new String(Files.readAllBytes(new File(all().get(0).getImage()).toPath())));
    }

    /** Editing shows the stored entry, updates its row and deletes a removed image and recording. */
    @Test
    public void editShowsAndUpdatesEntryAndDeletesRemovedFiles() throws Exception {
        // Both images and the recording sit in the app's private directories, where the editor
        // deletes any file removed during editing.
        File dir = app().getDir("Images", Context.MODE_PRIVATE);
        File one = TestSupport.image(dir, "1.png");
        File two = TestSupport.image(dir, "2.png");
        File rec = new File(app().getDir("Recordings", Context.MODE_PRIVATE), "old.m4a");
        assertTrue(rec.createNewFile());
        Calendar c = Calendar.getInstance();
        c.set(2021, 4, 3, 8, 5);
        // The stored entry carries tags x, two image paths, the recording name and the favourite
        // flag, all of which the edit must show or keep.
        String id = TestSupport.store("T", "C", c.getTimeInMillis(), "x", one + "," + two, "old.m4a", true);
        NewEntry a = start(id);
        View v = a.getWindow().getDecorView();
        // May is month 4 in Calendar, so the header reads 03 May 2021  at  08:05 AM.
        assertEquals("Edit Entry|T|C|03 May 2021  at  08:05 AM", text(v, R.id.app_title) + "|" + text(v, R.id.title)
                + "|" + text(v, R.id.content) + "|" + text(v, R.id.time));
        assertEquals(R.drawable.heart, shadowOf(((ImageButton) a.findViewById(R.id.favorite)).getDrawable()).getCreatedFromResId());
        ViewGroup holder = a.findViewById(R.id.images_holder);
        assertEquals(2, holder.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.audio_card).getVisibility());
        // Removing the first image leaves only the second in the editor's Images list, and the
        // delete button then drops the recording.
        pick(holder.getChildAt(0).findViewById(R.id.image), 1);
        assertEquals(Collections.singletonList(two.getPath()), a.Images);
        a.findViewById(R.id.delete).performClick();
        save(a, "C2");
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(1, all().size());
        helper_entry e = new DatabaseHelper(app()).getEntry(id);
        // After saving, only the text changes and the audio name is cleared. Tags, favourite and
        // the original time survive, and there is still exactly one row.
        assertEquals("T|C2|x||true|" + c.getTimeInMillis(), e.getTitle() + "|" + e.getContent() + "|" + e.getTags()
                + "|" + e.getAudio() + "|" + e.getFavorite() + "|" + e.getTime());
        // The removed image and recording files are gone from disk, and the kept image is stored
        // again in the Images directory.
        assertFalse(one.exists());
        assertFalse(rec.exists());
        assertEquals(dir, new File(e.getImage()).getParentFile());
        assertTrue(new File(e.getImage()).exists());
    }

    /** A free user editing an entry that already holds more than 3 images is still stopped. */
    @Test
    public void freeUserIsStoppedAboveThreeImages() {
        // Four stored image paths already exceed the free allowance of three, so the add button is
        // refused even with camera permission granted.
        NewEntry a = start(TestSupport.store("T", "C", 1, "", "a,b,c,d", "", false));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.add_image).performClick();
        assertEquals("Image limit reached. Unlock all features.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
