/*
 * Owns the SQLite database "Journal" and its single Entries table, in which every column except id
 * is TEXT. SQLiteOpenHelper calls onCreate on the first open and onUpgrade when the stored version
 * is older. The public methods open the database on their own. The write methods close it after
 * their one statement. Each reader copies every cursor row into a new helper_entry, closes the
 * cursor and returns the list.
 */
package com.valtanex.mj.myjournal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valtanex.mj.myjournal.Helpers.helper_entry;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Journal";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, with the stored version
     * and this one.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Set only inside onCreate; the other methods get the database from getWritableDatabase or
     * getReadableDatabase.
     */
    SQLiteDatabase db;
    Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;

        // IF NOT EXISTS lets onUpgrade call this again on an existing table without an error.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS Entries(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "content TEXT," +
                "tags TEXT," +
                "audio TEXT," +
                "updated TEXT," +
                "time TEXT," +
                "favorite TEXT," +
                "image TEXT)";

        db.execSQL(CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A version-1 table lacks favorite, so an upgrade from 1 to 2 runs one ALTER TABLE; a
        // fresh install at version 2 gets the column from CREATE TABLE instead.
        if (oldVersion < 2) {
            List<String> values_to_add = new ArrayList<>();
            values_to_add.add("favorite");

            // version 2 adds the favorite column to the Entries table
            for (int i=0;i<values_to_add.size();i++){
                db.execSQL("ALTER TABLE Entries ADD " + values_to_add.get(i)+ " TEXT");
            }

        }

        // After the upgrade runs, CREATE TABLE IF NOT EXISTS leaves the existing table unchanged.
        onCreate(db);
    }


    /**
     * Runs on the open database, whether or not onCreate ran on this instance.
     */
    public void executeCommand(String query){
        // The statement text runs as given, with no bound arguments.
        getWritableDatabase().execSQL(query);
    }

    /**
     * The caller's id is written as well; a null id lets SQLite assign the next one. insert
     * returns the new row id, or -1 on failure.
     */
    public long insert_journal_entry(helper_entry helperEntry){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id",helperEntry.getID());
        values.put("title",helperEntry.getTitle());
        values.put("content",helperEntry.getContent());
        values.put("tags",helperEntry.getTags());
        values.put("audio",helperEntry.getAudio());
        values.put("updated",helperEntry.getUpdated());
        values.put("time",helperEntry.getTime());
        values.put("image",helperEntry.getImage());
        values.put("favorite",helperEntry.getFavorite());

        long id = database.insert("Entries",null,values);
        database.close();

        return id;
    }

    /**
     * Every column except id is overwritten for the row whose id matches item_id; the return value
     * is the number of rows changed, so it is 0 when no row matches.
     */
    public long update_journal_entry(helper_entry helperEntry, String item_id){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title",helperEntry.getTitle());
        values.put("content",helperEntry.getContent());
        values.put("tags",helperEntry.getTags());
        values.put("audio",helperEntry.getAudio());
        values.put("updated",helperEntry.getUpdated());
        values.put("time",helperEntry.getTime());
        values.put("image",helperEntry.getImage());
        values.put("favorite",helperEntry.getFavorite());

        String selection = "id= ?";
        String selectionArgs[]={item_id};

        long id = db.update("Entries",values,selection,selectionArgs);

        db.close();

        return id;

    }


    /**
     * Changes one column of one row, for example ("favorite", "true", id), which
     * getEntriesFavorites then matches; the column name becomes part of the SQL text, and the
     * value is bound.
     */
    public long update_journal_entry(String column,String item,String item_id){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(column,item);

        String selection = "id= ?";
        String selectionArgs[]={item_id};

        long id = db.update("Entries",values,selection,selectionArgs);

        db.close();

        return id;

    }

    /**
     * BETWEEN includes both bounds, so a day range of 00:00:00.000 to 23:59:59.999 covers the
     * whole day.
     */
    public List<helper_entry> getEntries(long from, long to){
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT * FROM Entries WHERE time BETWEEN "+from+" AND "+to+" ORDER BY time DESC";
        List<helper_entry> item_list = new ArrayList<>();
        Cursor cursor = database.rawQuery(query,null);
        // moveToFirst is false for an empty result, which leaves the list empty.
        if(cursor.moveToFirst()){
            do{
                helper_entry entry = new helper_entry();

                entry.setID(cursor.getString(cursor.getColumnIndex("id")));
                entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                entry.setContent(cursor.getString(cursor.getColumnIndex("content")));
                entry.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                entry.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
                entry.setUpdated(cursor.getString(cursor.getColumnIndex("updated")));
                entry.setTime(cursor.getString(cursor.getColumnIndex("time")));
                entry.setImage(cursor.getString(cursor.getColumnIndex("image")));
                entry.setFavorite(cursor.getString(cursor.getColumnIndex("favorite")));

                item_list.add(entry);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return item_list;
    }

    /**
     * Same as getEntries but capped; for example, limit 5 returns the five newest rows in the
     * range.
     */
    public List<helper_entry> getEntriesLimit(long from, long to,int limit){
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT * FROM Entries WHERE time BETWEEN "+from+" AND "+to+" ORDER BY time DESC LIMIT "+limit;
        List<helper_entry> item_list = new ArrayList<>();
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.moveToFirst()){
            do{
                helper_entry entry = new helper_entry();

                entry.setID(cursor.getString(cursor.getColumnIndex("id")));
                entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                entry.setContent(cursor.getString(cursor.getColumnIndex("content")));
                entry.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                entry.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
                entry.setUpdated(cursor.getString(cursor.getColumnIndex("updated")));
                entry.setTime(cursor.getString(cursor.getColumnIndex("time")));
                entry.setImage(cursor.getString(cursor.getColumnIndex("image")));
                entry.setFavorite(cursor.getString(cursor.getColumnIndex("favorite")));

                item_list.add(entry);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return item_list;
    }


    /**
     * sort names a column, such as "audio" or "image". The check != '' drops empty strings, and it
     * also drops NULLs, because comparing NULL yields NULL.
     */
    public List<helper_entry> getEntriesSort(String sort){
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT * FROM Entries WHERE "+sort+" != '' ORDER BY time DESC";
        List<helper_entry> item_list = new ArrayList<>();
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.moveToFirst()){
            do{
                helper_entry entry = new helper_entry();

                entry.setID(cursor.getString(cursor.getColumnIndex("id")));
                entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                entry.setContent(cursor.getString(cursor.getColumnIndex("content")));
                entry.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                entry.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
                entry.setUpdated(cursor.getString(cursor.getColumnIndex("updated")));
                entry.setTime(cursor.getString(cursor.getColumnIndex("time")));
                entry.setImage(cursor.getString(cursor.getColumnIndex("image")));
                entry.setFavorite(cursor.getString(cursor.getColumnIndex("favorite")));

                item_list.add(entry);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return item_list;
    }

    public List<helper_entry> getEntriesFavorites(){
        SQLiteDatabase database = this.getReadableDatabase();
        // LIKE without wildcards works as an equality test that ignores ASCII case, so both 'true'
        // and 'TRUE' match.
        String query = "SELECT * FROM Entries WHERE favorite LIKE 'true' ORDER BY time DESC";
        List<helper_entry> item_list = new ArrayList<>();
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.moveToFirst()){
            do{
                helper_entry entry = new helper_entry();

                entry.setID(cursor.getString(cursor.getColumnIndex("id")));
                entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                entry.setContent(cursor.getString(cursor.getColumnIndex("content")));
                entry.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                entry.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
                entry.setUpdated(cursor.getString(cursor.getColumnIndex("updated")));
                entry.setTime(cursor.getString(cursor.getColumnIndex("time")));
                entry.setImage(cursor.getString(cursor.getColumnIndex("image")));
                entry.setFavorite(cursor.getString(cursor.getColumnIndex("favorite")));

                item_list.add(entry);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return item_list;
    }

    public List<helper_entry> getSearchItems(String searchKey){
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT * FROM Entries WHERE tags LIKE ? OR title LIKE ? OR content LIKE ? ORDER BY time DESC";
        // The key is bound to all three placeholders, so for example "trip" matches a title of
        // "Road trip"; a % or _ typed in the key acts as a wildcard.
        String pattern = "%" + searchKey + "%";

        List<helper_entry> item_list = new ArrayList<>();
        Cursor cursor = database.rawQuery(query,new String[]{pattern, pattern, pattern});
        if(cursor.moveToFirst()){
            do{
                helper_entry entry = new helper_entry();

                entry.setID(cursor.getString(cursor.getColumnIndex("id")));
                entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                entry.setContent(cursor.getString(cursor.getColumnIndex("content")));
                entry.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                entry.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
                entry.setUpdated(cursor.getString(cursor.getColumnIndex("updated")));
                entry.setTime(cursor.getString(cursor.getColumnIndex("time")));
                entry.setImage(cursor.getString(cursor.getColumnIndex("image")));
                entry.setFavorite(cursor.getString(cursor.getColumnIndex("favorite")));

                item_list.add(entry);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return item_list;
    }




    /**
     * Builds the entry from the first row of the result, with the id bound as a parameter.
     */
    public helper_entry getEntry(String id) {
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT * FROM Entries WHERE id = ?";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(id)});
        if(cursor != null){
            cursor.moveToFirst();
        }


        helper_entry entry = new helper_entry();

        entry.setID(cursor.getString(cursor.getColumnIndex("id")));
        entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        entry.setContent(cursor.getString(cursor.getColumnIndex("content")));
        entry.setTags(cursor.getString(cursor.getColumnIndex("tags")));
        entry.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
        entry.setUpdated(cursor.getString(cursor.getColumnIndex("updated")));
        entry.setTime(cursor.getString(cursor.getColumnIndex("time")));
        entry.setImage(cursor.getString(cursor.getColumnIndex("image")));
        entry.setFavorite(cursor.getString(cursor.getColumnIndex("favorite")));

        cursor.close();

        return entry;
    }

    public long delete_db_item(String tablename, String item_to_delete, String item_id){
        SQLiteDatabase db = this.getWritableDatabase();

        // Deletes the rows of tablename where the named column equals item_id, for example
        // ("Entries", "id", id), and returns how many rows were removed.
        long id = db.delete(tablename,item_to_delete + " = ?",new String[]{String.valueOf(item_id)});
        db.close();

        return id;

    }
}
