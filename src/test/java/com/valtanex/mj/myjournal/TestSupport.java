package com.valtanex.mj.myjournal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.valtanex.mj.myjournal.Helpers.helper_entry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: entries stored through DatabaseHelper, waiting, the purchase. */
final class TestSupport {
    private TestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's own settings, "prefs". */
    static SharedPreferences prefs() {
        return app().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Stores an entry through the app's DatabaseHelper and returns its id. */
    static String store(String title, String content, long time, String tags, String image,
                        String audio, boolean favorite) {
        helper_entry entry = new helper_entry();
        entry.setTitle(title);
        entry.setContent(content);
        entry.setTime(String.valueOf(time));
        entry.setTags(tags);
        entry.setImage(image);
        entry.setAudio(audio);
        entry.setFavorite(String.valueOf(favorite));
        return String.valueOf(new DatabaseHelper(app()).insert_journal_entry(entry));
    }

    static String store(String title, String content, long time) {
        return store(title, content, time, "", "", "", false);
    }

    /** Runs the main looper until the condition holds: AsyncTasks and Glide work on other threads. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes a small PNG image file. */
    static File image(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Makes the user paid the way the app does: the billing stand-in owns the product (the test's
     * own call) and startup stores its answer. The stand-in then owns nothing again.
     */
    static void becomePaid() {
        BillingClient.setOwnedSkusForTesting("paid_features");
        try {
            Robolectric.buildActivity(startup.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            BillingClient.setOwnedSkusForTesting();
        }
    }
}
