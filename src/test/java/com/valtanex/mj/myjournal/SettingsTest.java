/*
 * Checks the settings screen for free and paid users: which options show, what each list choice
 * stores in the shared preferences, and the theme change that finishes the screen and restarts the
 * app through its splash activity. Each choice is made by clicking an option's button and then an
 * item in the AlertDialog list it opens.
 */
package com.valtanex.mj.myjournal;

import static com.valtanex.mj.myjournal.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Clicks the option button and picks the item at index in the dialog that opens. It returns
     * how many items the list offered, which tells the free theme list from the paid one.
     */
    static int pick(Settings settings, int button, int index) {
        settings.findViewById(button).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, index, index);
        return list.getAdapter().getCount();
    }

    /** A free user gets the free themes, the app restarts in the chosen one; clear cache. */
    @Test
    public void freeUserThemeAndCache() throws Exception {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.quality_holder).getVisibility());
        // A file inside a nested cache folder shows that clearing removes the contents of
        // subdirectories too.
        File junk = new File(settings.getCacheDir(), "d/junk");
        junk.getParentFile().mkdirs();
        junk.createNewFile();
        settings.findViewById(R.id.clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cache Cleared Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(junk.exists());
        // A free user is offered three themes, and index 2 is stored under the theme key.
        assertEquals(3, pick(settings, R.id.change_theme, 2));
        assertEquals(2, prefs().getInt("theme", -1));
        assertTrue(settings.isFinishing());
        // Choosing a theme finishes Settings and starts the startup activity. 600 ms of looper
        // time lets the splash hand over to MainActivity, which must apply the purple theme, the
        // one stored as 2.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(startup.class.getName(), restart.getComponent().getClassName());
        startup splash = Robolectric.buildActivity(startup.class, restart).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals(R.style.AppTheme_Purple, (int) shadowOf(main).callGetThemeResId());
    }

    /** A paid user gets all themes and the quality and count buttons, which store their choice. */
    @Test
    public void paidUserThemesAndQuality() {
        TestSupport.becomePaid();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Paid users see the image quality, recording quality and max count options, and each
        // choice is stored under its own key.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.quality_holder).getVisibility());
        pick(settings, R.id.image_quality, 0);
        pick(settings, R.id.recording_quality, 0);
        pick(settings, R.id.max_count, 1);
        assertEquals(0, prefs().getInt("image", -1));
        assertEquals(0, prefs().getInt("audio", -1));
        assertEquals(1, prefs().getInt("max_count", -1));
        // The paid theme list has five entries, and index 4 is stored as chosen.
        assertEquals(5, pick(settings, R.id.change_theme, 4));
        assertEquals(4, prefs().getInt("theme", -1));
    }
}
