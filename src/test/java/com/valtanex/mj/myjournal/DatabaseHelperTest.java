/*
 * Checks the journal's SQLite helper against databases already on disk before the helper opens
 * them. A hand-built version-1 Entries table must be upgraded in place, and a database created by
 * an earlier helper must accept raw SQL from a fresh one. Each test writes through one path and
 * reads back through the helper's query methods.
 */
package com.valtanex.mj.myjournal;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.valtanex.mj.myjournal.Helpers.helper_entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** A version-1 database gets the favorite column and keeps its rows. */
    @Test
    public void upgradesVersionOne() {
        File file = TestSupport.app().getDatabasePath("Journal");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE Entries(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT,"
                + " tags TEXT, audio TEXT, updated TEXT, time TEXT, image TEXT)");
        old.execSQL("INSERT INTO Entries(title, content, tags, audio, updated, time, image) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"Kept", "text", "", "", "", "1000", ""});
        // Marking the file as version 1, with a table that lacks the favorite column, makes the
        // helper take its upgrade path when it opens this database.
        old.setVersion(1);
        old.close();

        DatabaseHelper helper = new DatabaseHelper(TestSupport.app());
        List<helper_entry> rows = helper.getEntries(0, 2000);
        assertEquals(1, rows.size());
        assertEquals("text", rows.get(0).getContent());
        // Setting favorite works only if the upgrade added that column, and the favourites query
        // then reads the kept row through it.
        helper.update_journal_entry("favorite", "true", rows.get(0).getID());
        assertEquals("Kept", helper.getEntriesFavorites().get(0).getTitle());
    }

    /** executeCommand works on a database that an earlier start created. */
    @Test
    public void executesCommandOnExistingDatabase() {
        TestSupport.store("Gone", "text", 1000);
        // Each helper here is a fresh instance over the same file, so the delete must be seen by
        // the next one.
        new DatabaseHelper(TestSupport.app()).executeCommand("DELETE FROM Entries");
        assertEquals(0, new DatabaseHelper(TestSupport.app()).getEntries(0, 2000).size());
    }
}
