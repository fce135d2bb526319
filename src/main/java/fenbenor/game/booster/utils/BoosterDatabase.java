/*
 * Keeps one row per package in a single SQLite table, apps, with four int flags, and answers the
 * app's questions about them. Writers insert a row or change the ignored or boost flag by package
 * name, opening and closing a writable database on each call. List readers turn rows into AppInfo
 * objects and keep only the packages that GbUtils.isPackageInstalled accepts, then split them
 * further on GbUtils.isGameApp. Lookups by package return false when no row is found or when an
 * exception is caught, instead of throwing.
 */
package fenbenor.game.booster.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import fenbenor.game.booster.model.AppInfo;

import java.util.ArrayList;

public class BoosterDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ArcadeBoosterDB";
    private static final int DATABASE_VERSION = 1;
    /**
     * The order must match the CREATE TABLE column order, because readers fetch columns by index
     * from SELECT * and from queries that project this array. Index 0 is the key, 1 is ignored, 2
     * is game, 3 is boost and 4 is system.
     */
    private static final String[] columnNames = new String[]{"pkgName", "isIgnored", "isGame", "isInBoost", "isSystemApp"};

    public BoosterDatabase(Context context) {
        // There is no cursor factory and the version is 1; raising DATABASE_VERSION runs
        // onUpgrade, which throws away every stored row.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // pkgName is the primary key, so each package has at most one row; the flags are stored as
        // ints, and the queries below treat 1 as set.
        db.execSQL("CREATE TABLE apps(pkgName text primary Key, isIgnored int, isGame int, isInBoost int, isSystemApp int);");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped and rebuilt rather than migrated, so every flag is lost on upgrade
        // and the rows must be inserted again.
        db.execSQL("DROP TABLE IF EXISTS apps");
        onCreate(db);
    }

    /**
     * Stores the five fields of app as a new row. A second insert for an existing pkgName leaves
     * the stored row unchanged, because SQLiteDatabase.insert reports the key conflict by
     * returning -1 rather than throwing.
     */
    public void insertApp(AppInfo app) {
        SQLiteDatabase sdb = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(columnNames[0], app.getPkgName());
        cv.put(columnNames[1], app.getIgnored());
        cv.put(columnNames[2], app.getGame());
        cv.put(columnNames[3], app.getInBoost());
        cv.put(columnNames[4], app.getSystemApp());
        sdb.insert("apps", null, cv);
        // The database is closed after each write, and later calls reopen it through
        // getWritableDatabase.
        sdb.close();
    }

    /**
     * Sets isIgnored on the row whose pkgName equals pName and returns true whether or not a row
     * matched; no row is created. A null pName becomes the text "null" through String.valueOf, so
     * it matches only a row stored under that literal name.
     */
    public boolean setIgnored(String pName, int isIgnore) {
        SQLiteDatabase sdb = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(columnNames[1], isIgnore);
        sdb.update("apps", cv, columnNames[0] + " = ?", new String[]{String.valueOf(pName)});
        sdb.close();
        return true;
    }

    /**
     * Follows the same pattern as setIgnored but writes isInBoost, which getBoostedApps,
     * getBoostedPackageNames and isBoosted read as boosted when it equals 1.
     */
    public boolean setBoosted(String pName, int isBoosted) {
        SQLiteDatabase sdb = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(columnNames[3], isBoosted);
        sdb.update("apps", cv, columnNames[0] + " = ?", new String[]{String.valueOf(pName)});
        sdb.close();
        return true;
    }

    /**
     * Builds AppInfo objects for rows with isInBoost = 1 whose package is installed and is
     * rejected by GbUtils.isGameApp. An empty table or no match gives an empty list. A caught
     * exception is logged, and the method returns whatever it had collected up to that point.
     */
    public ArrayList<AppInfo> getBoostedApps(Context ct) {
        ArrayList<AppInfo> allApps = new ArrayList<>();
        Cursor c = null;
        try {
            // The writable database is opened here only for reading and, unlike in the setters, is
            // left open.
            SQLiteDatabase sdb = getWritableDatabase();
            c = sdb.rawQuery("SELECT * FROM apps WHERE isInBoost = 1;", null);
            if (c.moveToFirst()) {
                do {
                    AppInfo app = new AppInfo();
                    // Indices 0 to 4 follow the table's column order, which is the order SELECT *
                    // returns.
                    String pName = c.getString(0);
                    int isIgnored = c.getInt(1);
                    int isGame = c.getInt(2);
                    int isInBoost = c.getInt(3);
                    int isSystemApp = c.getInt(4);
                    if (GbUtils.isPackageInstalled(pName, ct)) {
                        if (!GbUtils.isGameApp(pName)) {
                            app.setPkgName(pName);
                            app.setIgnored(isIgnored);
                            app.setGame(isGame);
                            app.setInBoost(isInBoost);
                            app.setSystemApp(isSystemApp);
                            allApps.add(app);
                        }
                    }
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        } catch (SQLException e) {
            Log.d("exOpenDb", "SQLException : " + e.getMessage());
            if (c != null) {
                c.close();
            }
        } catch (Exception e2) {
            Log.d("exOpenDb", "Exception : " + e2.getMessage());
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            // Only Errors reach this branch, since Exceptions are caught above; the cursor is
            // closed before the error propagates.
            throw th;
        }
        return allApps;
    }

    /**
     * Runs the same query as getBoostedApps with the game check inverted, so it keeps installed
     * boosted rows that GbUtils.isGameApp accepts. The isIgnored value is copied into each result
     * but not used as a filter, so every row with isInBoost = 1 is considered.
     */
    public ArrayList<AppInfo> getIgnoredBoostedApps(Context ct) {
        ArrayList<AppInfo> allApps = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase sdb = getWritableDatabase();
            c = sdb.rawQuery("SELECT * FROM apps WHERE isInBoost = 1;", null);
            if (c.moveToFirst()) {
                do {
                    AppInfo app = new AppInfo();
                    String pName = c.getString(0);
                    int isIgnored = c.getInt(1);
                    int isGame = c.getInt(2);
                    int isInBoost = c.getInt(3);
                    int isSystemApp = c.getInt(4);
                    if (GbUtils.isPackageInstalled(pName, ct)) {
                    	if (GbUtils.isGameApp(pName)) {
                        	app.setPkgName(pName);
                        	app.setIgnored(isIgnored);
                        	app.setGame(isGame);
                       		app.setInBoost(isInBoost);
                        	app.setSystemApp(isSystemApp);
                        	allApps.add(app);
                    	}
                    }
                } while(c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        } catch (SQLException e) {
            Log.d("exOpenDb", "SQLException : " + e.getMessage());
            if (c != null) {
                c.close();
            }
        } catch (Exception e2) {
            Log.d("exOpenDb", "Exception : " + e2.getMessage());
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return allApps;
    }

    /**
     * Returns installed rows with isSystemApp = 0 that GbUtils.isGameApp rejects. Here the AppInfo
     * is filled before the filters run, so a rejected row still builds an object, which is then
     * dropped.
     */
    public ArrayList<AppInfo> getNonSystemApps(Context ct) {
        ArrayList<AppInfo> allApps = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase sdb = getWritableDatabase();
            c = sdb.rawQuery("SELECT * FROM apps WHERE isSystemApp = 0;", null);
            if (c.moveToFirst()) {
                do {
                    AppInfo app = new AppInfo();
                    String pName = c.getString(0);
                    int isIgnored = c.getInt(1);
                    int isGame = c.getInt(2);
                    int isInBoost = c.getInt(3);
                    int isSystemApp = c.getInt(4);
                    app.setPkgName(pName);
                    app.setIgnored(isIgnored);
                    app.setGame(isGame);
                    app.setInBoost(isInBoost);
                    app.setSystemApp(isSystemApp);
                    if (GbUtils.isPackageInstalled(pName, ct)) {    
                    	if (!GbUtils.isGameApp(pName)) {
                    		allApps.add(app);
                    	}
                    }
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        } catch (SQLException e) {
            Log.d("exOpenDb", "SQLException : " + e.getMessage());
            if (c != null) {
                c.close();
            }
        } catch (Exception e2) {
            Log.d("exOpenDb", "Exception : " + e2.getMessage());
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return allApps;
    }

    /**
     * Returns installed rows with isSystemApp = 1; unlike the other list methods, it applies no
     * game check.
     */
    public ArrayList<AppInfo> getSystemApps(Context ct) {
        ArrayList<AppInfo> allApps = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase sdb = getWritableDatabase();
            c = sdb.rawQuery("SELECT * FROM apps WHERE isSystemApp = 1;", null);
            if (c.moveToFirst()) {
                do {
                    AppInfo app = new AppInfo();
                    String pName = c.getString(0);
                    int isIgnored = c.getInt(1);
                    int isGame = c.getInt(2);
                    int isInBoost = c.getInt(3);
                    int isSystemApp = c.getInt(4);
                    app.setPkgName(pName);
                    app.setIgnored(isIgnored);
                    app.setGame(isGame);
                    app.setInBoost(isInBoost);
                    app.setSystemApp(isSystemApp);
                    if (GbUtils.isPackageInstalled(pName, ct)) {    
                    	allApps.add(app);
                    }
                } while(c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        } catch (SQLException e) {
            Log.d("exOpenDb", "SQLException : " + e.getMessage());
            if (c != null) {
                c.close();
            }
        } catch (Exception e2) {
            Log.d("exOpenDb", "Exception : " + e2.getMessage());
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return allApps;
    }

    /**
     * Returns only the pkgName of every row with isInBoost = 1, in query order, without checking
     * whether the package is still installed.
     */
    public ArrayList<String> getBoostedPackageNames() {
        ArrayList<String> packages = new ArrayList<>();
        Cursor c = null;
        try {
            // The query is built from columnNames, so it reads SELECT pkgName FROM apps WHERE
            // isInBoost = 1.
            c = getWritableDatabase().rawQuery("SELECT " + columnNames[0] + " FROM apps WHERE " + columnNames[3] + " = 1;", null);
            if (c.moveToFirst()) {
                do {
                    packages.add(c.getString(0));
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        } catch (SQLException e) {
            Log.d("exOpenDb", "SQLException : " + e.getMessage());
            if (c != null) {
                c.close();
            }
        } catch (Exception e2) {
            Log.d("exOpenDb", "Exception : " + e2.getMessage());
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return packages;
    }

    /**
     * Looks up the single row keyed by pName and reports its isInBoost flag. A missing row, a null
     * cursor or any caught exception gives false.
     */
    public boolean isBoosted(String pName) {
        Cursor c = null;
        try {
            c = getReadableDatabase().query("apps", columnNames, columnNames[0] + " = ?", new String[]{String.valueOf(pName)}, null, null, null);
            if (c != null && c.moveToFirst() && c.getCount() >= 1) {
                // Index 3 is isInBoost because the query projects columnNames in order. An int 1
                // read through getString gives "1", so a stored 1 returns true and 0 returns
                // false. A NULL column makes getString return null, and the resulting exception is
                // caught below and yields false.
                boolean equals = c.getString(3).equals("1");
                if (c != null) {
                    c.close();
                }
                return equals;
            } else if (c == null) {
                return false;
            } else {
                c.close();
                return false;
            }
        } catch (SQLException e) {
            if (c != null) {
                c.close();
            }
            return false;
        } catch (Exception e2) {
            if (c != null) {
                c.close();
            }
            return false;
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
    }

    /**
     * Works like isBoosted but reads index 1, isIgnored, so a stored 1 returns true and a stored 0
     * returns false.
     */
    public boolean isIgnored(String pName) {
        Cursor c = null;
        try {
            c = getReadableDatabase().query("apps", columnNames, columnNames[0] + " = ?", new String[]{String.valueOf(pName)}, null, null, null);
            if (c != null && c.moveToFirst() && c.getCount() >= 1) {
                boolean equals = c.getString(1).equals("1");
                if (c != null) {
                    c.close();
                }
                return equals;
            } else if (c == null) {
                return false;
            } else {
                c.close();
                return false;
            }
        } catch (SQLException e) {
            if (c != null) {
                c.close();
            }
            return false;
        } catch (Exception e2) {
            if (c != null) {
                c.close();
            }
            return false;
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
    }

    /**
     * Reports whether a row keyed by pName exists, returning false on no match or on any caught
     * exception.
     */
    public boolean hasPackage(String pName) {
        Cursor c = null;
        try {
            c = getReadableDatabase().query("apps", columnNames, columnNames[0] + " = ?", new String[]{String.valueOf(pName)}, null, null, null);
            if (c != null && c.moveToFirst() && c.getCount() >= 1) {
                // The query already filters on pkgName = pName, and a text column with no declared
                // collation compares as binary, so any row found here makes this check true.
                boolean equals = c.getString(0).equals(pName);
                if (c != null) {
                    c.close();
                }
                return equals;
            } else if (c == null) {
                return false;
            } else {
                c.close();
                return false;
            }
        } catch (SQLException e) {
            if (c != null) {
                c.close();
            }
            return false;
        } catch (Exception e2) {
            if (c != null) {
                c.close();
            }
            return false;
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
    }
}
