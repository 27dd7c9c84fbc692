/*
 * Stores saved films, a theme setting and a language setting in one local SQLite database with
 * three tables, which onCreate creates and onUpgrade rebuilds empty. Every public method opens its
 * own connection and runs one insert, update, delete or query inside a try block. That block
 * prints and swallows any exception, and the method then closes the connection, so a failure
 * leaves a table unchanged or yields a shorter or empty list instead of throwing. Film rows are
 * filtered and changed by their filmId and watch text. The two settings tables are used as
 * single-row tables: the create methods insert a default row, and the update methods have no WHERE
 * clause, so they overwrite every row.
 */
package com.example.filmler.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class Database extends SQLiteOpenHelper
{
    /**
     * These constants feed both the CREATE statements and every query, so renaming one changes
     * both at once; existing installs keep the old column names until DATABASE_VERSION changes.
     */
    private static final String DATABASE_NAME = "app",TABLE_NAME = "films",ID = "id", FILM_ID = "filmId",POSTER = "poster",NAME = "name",VOTE = "vote",GENRE = "genre",WATCH = "watch";
    private static final String THEME_TABLE_NAME = "mode",THEME_ID = "id",THEME = "theme";
    private static final String LANGUAGE_TABLE_NAME = "language",LANGUAGE_ID = "id",LANGUAGE = "language";

    /**
     * Any change to this number runs onUpgrade on existing installs, which drops all three tables
     * and every row in them, then creates them empty.
     */
    private static final int DATABASE_VERSION = 12;

    /**
     * SQLiteOpenHelper creates or upgrades the "app" database file only on the first
     * getReadableDatabase or getWritableDatabase call, not here.
     */
    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // filmId has no UNIQUE constraint, so the same film can be stored more than once, and
        // update and delete then act on every matching row.
        String createTable = "CREATE TABLE "+TABLE_NAME+"("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+FILM_ID+" TEXT NOT NULL, "+POSTER+" BLOB NOT NULL, "+NAME+" TEXT NOT NULL, "+VOTE+" TEXT NOT NULL, "+GENRE+" TEXT NOT NULL, "+WATCH+" TEXT NOT NULL)";
        sqLiteDatabase.execSQL(createTable);
        createTable = "CREATE TABLE "+THEME_TABLE_NAME+"("+THEME_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+THEME+" TEXT NOT NULL)";
        sqLiteDatabase.execSQL(createTable);
        createTable = "CREATE TABLE "+LANGUAGE_TABLE_NAME+"("+LANGUAGE_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+LANGUAGE+" TEXT NOT NULL)";
        sqLiteDatabase.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
        // Drops the film, theme and language tables and creates them anew, so saved films and both
        // settings are lost on a version change.
        String deleteTable = "DROP TABLE IF EXISTS "+TABLE_NAME;
        sqLiteDatabase.execSQL(deleteTable);
        deleteTable = "DROP TABLE IF EXISTS "+THEME_TABLE_NAME;
        sqLiteDatabase.execSQL(deleteTable);
        deleteTable = "DROP TABLE IF EXISTS "+LANGUAGE_TABLE_NAME;
        sqLiteDatabase.execSQL(deleteTable);
        onCreate(sqLiteDatabase);
    }

    /**
     * SQLiteDatabase.insert reports a constraint failure, such as a null in a NOT NULL column, by
     * returning -1 rather than throwing, so such a call adds no row and raises nothing.
     */
    public void insert(String filmId,byte[] poster,String name,String vote,String genre,String watch)
    {
        SQLiteDatabase database = this.getWritableDatabase();

        try
        {
            ContentValues contentValues = new ContentValues();

            contentValues.put(FILM_ID,filmId);
            contentValues.put(POSTER,poster);
            contentValues.put(NAME,name);
            contentValues.put(VOTE,vote);
            contentValues.put(GENRE,genre);
            contentValues.put(WATCH,watch);

            database.insert(TABLE_NAME,null,contentValues);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        database.close();
    }

    public void update(String filmId,String watch)
    {
        SQLiteDatabase database = this.getWritableDatabase();

        try
        {
            ContentValues contentValues = new ContentValues();

            contentValues.put(WATCH,watch);

            // Sets watch on every row whose filmId matches; zero matches changes nothing and is
            // not an error. The ? placeholder binds filmId as a value instead of splicing it into
            // the SQL.
            database.update(TABLE_NAME,contentValues,FILM_ID+" = ?",new String[]{filmId});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        database.close();
    }

    /**
     * Returns one string per film whose watch equals the argument, for example "550 _ Name _ 8.4 _
     * Drama _ 1"; splitting on " _ " gives five fields unless a value itself contains " _ ". There
     * is no ORDER BY, so rows come in whatever order SQLite returns.
     */
    public List<String> list(String watch)
    {
        SQLiteDatabase database = this.getReadableDatabase();
        List<String> filmList = new ArrayList<>();

        try
        {
            Cursor cursor = database.query(TABLE_NAME, new String[]{FILM_ID, NAME, VOTE, GENRE, WATCH}, WATCH+" = ?", new String[]{watch}, null, null, null);

            while (cursor.moveToNext())
                filmList.add(cursor.getString(0) + " _ " + cursor.getString(1) + " _ " + cursor.getString(2) + " _ " + cursor.getString(3) + " _ " + cursor.getString(4));

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        database.close();

        return filmList;
    }

    /**
     * Returns the posters in their own list, using the same WHERE clause and the same lack of
     * ordering as list; an unmatched watch value gives an empty list.
     */
    public List<byte[]> listImage(String watch)
    {
        SQLiteDatabase database = this.getReadableDatabase();

        List<byte[]> imageList = new ArrayList<>();

        try
        {
            Cursor cursor = database.query(TABLE_NAME, new String[]{POSTER}, WATCH + " = ?", new String[]{watch}, null, null, null);

            while (cursor.moveToNext())
                imageList.add(cursor.getBlob(0));

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        database.close();

        return imageList;
    }

    /**
     * Reads every film regardless of watch, as "filmId _ watch", without loading the posters.
     */
    public List<String> listId()
    {
        SQLiteDatabase database = this.getReadableDatabase();

        List<String> filmIdList = new ArrayList<>();

        try
        {
            Cursor cursor = database.query(TABLE_NAME, new String[]{FILM_ID,WATCH}, null, null, null, null, null);

            while (cursor.moveToNext())
                filmIdList.add(cursor.getString(0)+" _ "+cursor.getString(1));

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        database.close();

        return filmIdList;
    }

    public void delete(String filmId)
    {
        SQLiteDatabase database = this.getWritableDatabase();

        try
        {
            database.delete(TABLE_NAME,FILM_ID+" = ?",new String[]{filmId});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        database.close();
    }

    /**
     * Nothing checks for an existing row, so each call adds another theme row holding "1";
     * updateTheme then changes them all and listTheme returns them all.
     */
    public void createThemeTable()
    {
        SQLiteDatabase database = this.getWritableDatabase();

        try
        {
            ContentValues contentValues = new ContentValues();

            contentValues.put(THEME, "1");

            database.insert(THEME_TABLE_NAME, null, contentValues);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        database.close();
    }

    public List<String> listTheme()
    {
        SQLiteDatabase database = this.getReadableDatabase();
        List<String> themeList = new ArrayList<String>();

        try
        {
            // A null projection returns the columns in table order, so index 0 is id and index 1
            // is theme, giving strings like "1 _ 1"; an empty table gives an empty list.
            Cursor cursor = database.query(THEME_TABLE_NAME, null, null, null, null, null, null);

            while (cursor.moveToNext())
                themeList.add(cursor.getString(0)+" _ "+cursor.getString(1));

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        database.close();

        return themeList;
    }

    public void updateTheme(String theme)
    {
        SQLiteDatabase database = this.getWritableDatabase();

        try
        {
            ContentValues contentValues = new ContentValues();

            contentValues.put(THEME, theme);

            database.update(THEME_TABLE_NAME, contentValues, null, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        database.close();
    }

    /**
     * As with createThemeTable, each call inserts one more row, here holding "tr-TR".
     */
    public void createLanguageTable(){
        SQLiteDatabase database = this.getWritableDatabase();

        try
        {
            ContentValues contentValues = new ContentValues();

            contentValues.put(LANGUAGE, "tr-TR");

            database.insert(LANGUAGE_TABLE_NAME, null, contentValues);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        database.close();
    }

    /**
     * language is overwritten on each step, so the result is the value in the last row the cursor
     * yields, or "" when the table is empty or the query throws.
     */
    public String listLanguage(){
        SQLiteDatabase database = this.getReadableDatabase();
        String language="";

        try
        {
            Cursor cursor = database.query(LANGUAGE_TABLE_NAME, null, null, null, null, null, null);

            while (cursor.moveToNext())
                language = cursor.getString(1);

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        database.close();

        return language;
    }

    /**
     * Every language row gets the new value, so listLanguage returns it whichever row it ends on.
     */
    public void updateLanguage(String language)
    {
        SQLiteDatabase database = this.getWritableDatabase();

        try
        {
            ContentValues contentValues = new ContentValues();

            contentValues.put(LANGUAGE, language);

            database.update(LANGUAGE_TABLE_NAME, contentValues, null, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        database.close();
    }
}
