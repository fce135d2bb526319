/*
 * Stores package names in a SQLite database with two tables, game_apps and checked_apps. Each
 * table holds an autoincrement id and a packagename. Only game_apps is read here, through an
 * exact-match lookup that answers whether a package is marked as a game.
 */
package fenbenor.game.booster.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class GameAppDatabase extends SQLiteOpenHelper {
    /**
     * Index 1 is packagename, which isGamePackage reads back from the cursor.
     */
    private static final String[] columns = {"id", "packagename"};

    public GameAppDatabase(@Nullable Context context) {
        super(context, "AppGameDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_GAMEAPP_TABLE = "CREATE TABLE game_apps ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "packagename TEXT) ";
        db.execSQL(CREATE_GAMEAPP_TABLE);

        String CREATE_CHECKED_TABLE = "CREATE TABLE checked_apps ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "packagename TEXT) ";
        db.execSQL(CREATE_CHECKED_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change drops both tables and recreates them empty, so stored package names
        // are not carried over.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS game_apps");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS checked_apps");
        this.onCreate(sqLiteDatabase);
    }

    public boolean isGamePackage(String packageName){
        SQLiteDatabase db = this.getReadableDatabase();

        // A null package name becomes the text "null" through String.valueOf, so it matches only a
        // row holding that literal text.
        Cursor cursor = db.query
                ("game_apps",
                        columns, //which column to return
                        " packagename = ?", //columns for where clause
                        new String[]{String.valueOf(packageName)}, //values for where clause
                        null, //group by
                        null, //having
                        null //order by
                );

        if (cursor != null && cursor.moveToFirst()) { //return true if it exists
            // A package counts as a game only when a matching row exists and its stored name
            // equals the argument.
            if ((cursor.getCount() >= 1)
                    && (cursor.getString(1).equals(packageName)))
            {
                cursor.close();
                return true;
            }
        }

        // The cursor is closed on the no-match path here and on the match path above before
        // returning.
        if (cursor != null) {
            cursor.close();
        }

        return false;
    }
}
