/*
 * Keeps the game's saved state in SQLite: a status table, a score table, and an items table
 * holding the cleared stage and seven item counts. initailize must run first. It creates each
 * table if missing and inserts a starting row into any empty one, so each table normally holds one
 * row. Updates carry no WHERE clause and so change every row, and selects walk all rows and keep
 * the last, which fits that one-row layout. Each method opens the database itself, and most close
 * it through closedb; errors are logged or swallowed rather than passed back to the caller.
 */
package com.dalrira.gold_miner;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class SQLHandler extends SQLiteOpenHelper {
    /**
     * Handle reassigned by each method; closedb closes whatever it currently holds.
     */
    private SQLiteDatabase db;
    private final String itemsTable = "itemsTable";
    /**
     * Cleared stage plus seven counts. insertitems supplies the starting values, and selectitems
     * reads them in a different order than they are declared here.
     */
    private final String createitemsTable = "create table if not exists " + itemsTable + "(" +
            "id integer primary key autoincrement," +
            "clearedstage int,coal int,steel int,ruby int,spade int,pick int,bomb int," +
            "gold int" +
            ");";
    private final String dropitemstable = "drop table if exists " + itemsTable;

    private final String scoretable = "scoretable";
    private final String createScoreTable = "create table if not exists " + scoretable + "(" +
            "id integer primary key autoincrement," +
            "score int" +
            ");";
    private final String dropScoretable = "drop table if exists " + scoretable;

    Activity mainActivity;
    private final String statusTableName = "statustable";
    //create table sql문
    private final String createStatusTable =
            "create table if not exists " + statusTableName + "(" +
                    "id integer primary key autoincrement," +
                    "status int" +
                    ");";

    //drop table sql문
    private final String dropStatustable =
            "drop table if exists " + statusTableName;

    /**
     * Only passes its arguments to SQLiteOpenHelper; the database file is opened later, when a
     * method calls getWritableDatabase or getReadableDatabase.
     */
    public SQLHandler(Context ctx, String name,
                      SQLiteDatabase.CursorFactory factory, int version) {
        super(ctx, name, factory, version);
    }

    public SQLiteDatabase getDb() {
        return db;
    }


    public void updatestage(int stage) {
        try {
            // An error is logged, and the caller cannot tell that the write did not happen.
            db = getWritableDatabase();
            // With no WHERE clause every row gets the new stage; for stage 3 the statement is
            // update itemsTable set clearedstage=3.
            String sql = "update " + itemsTable + " set " + "clearedstage=" + Integer.toString(stage);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.d("DB Access error", "update failed", e);
        } finally {
            closedb();
        }
    }

    public void updateitems(ArrayList<objects> bonus, ArrayList<objects> game_item) {
        try {
            db = getWritableDatabase();
            // bonus indices 0 to 3 map to coal, steel, ruby and gold. game_item indices 0 to 2 map
            // to spade, pick and bomb. A shorter list throws, the throw is caught and logged, and
            // nothing is written.
            String sql = "update " + itemsTable + " set " +
                    "coal=" + Integer.toString(bonus.get(0).getAmount()) +
                    ",steel=" + Integer.toString(bonus.get(1).getAmount()) +
                    ",ruby=" + Integer.toString(bonus.get(2).getAmount()) +
                    ",gold=" + Integer.toString(bonus.get(3).getAmount()) +
                    ",spade=" + Integer.toString(game_item.get(0).getAmount()) +
                    ",pick=" + Integer.toString(game_item.get(1).getAmount()) +
                    ",bomb=" + Integer.toString(game_item.get(2).getAmount());

            db.execSQL(sql);
        } catch (Exception e) {
            Log.d("DB Access error", "update failed", e);
        } finally {
            closedb();
        }
    }

    /**
     * Changes only the ruby column; the value passed in as coins is what gets written there.
     */
    public void updateruby(int coins) {
        try {
            db = getWritableDatabase();
            String sql = "update " + itemsTable + " set " + "ruby=" + Integer.toString(coins);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.d("DB Access error", "update failed", e);
        } finally {
            closedb();
        }
    }

    /**
     * Returns seven values per row, in the order coal, steel, ruby, gold, spade, pick, bomb. With
     * only the starting row this gives [0, 0, 0, 0, 10, 10, 5]. No rows gives an empty list, and a
     * failure partway through returns whatever was added before it.
     */
    public ArrayList<Integer> selectitems() {
        ArrayList<Integer> value = new ArrayList<>();
        // Opened outside the try, so a failure to open reaches the caller; failures in the query
        // itself are swallowed.
        db = getReadableDatabase();
        try {
            String sql = "select*from " + itemsTable;

            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                value.add(c.getInt(c.getColumnIndex("coal")));
                value.add(c.getInt(c.getColumnIndex("steel")));
                value.add(c.getInt(c.getColumnIndex("ruby")));
                value.add(c.getInt(c.getColumnIndex("gold")));
                value.add(c.getInt(c.getColumnIndex("spade")));
                value.add(c.getInt(c.getColumnIndex("pick")));
                value.add(c.getInt(c.getColumnIndex("bomb")));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            closedb();
        }
        return value;
    }

    /**
     * Keeps the clearedstage of the last row. It is 0 when the table is empty or the query fails,
     * and 1 after the starting insert alone.
     */
    public int selectstage() {
        int value = 0;
        db = getReadableDatabase();
        try {
            String sql = "select*from " + itemsTable;

            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                value = c.getInt(c.getColumnIndex("clearedstage"));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            closedb();
        }
        return value;
    }

    /**
     * Counts rows through the alias num. Unlike the selects it does not call closedb, so the
     * handle stays open until a later closedb.
     */
    public int getmaxcountitemstb() {
        int max = 0;
        db = getReadableDatabase();
        try {
            String sql = "select count(id) as num from " + itemsTable;
            Cursor c = db.rawQuery(sql, null);

            while (c.moveToNext()) {
                max = c.getInt(c.getColumnIndex("num"));
            }
            c.close();
        } catch (Exception e) {
            Log.d("DB Access error", e.getMessage());
        }
        return max;
    }

    /**
     * Starting row: stage 1, no coal, steel, ruby or gold, 10 spades, 10 picks and 5 bombs. The
     * values are ints, so makestring leaves them unquoted.
     */
    public void insertitems() {

        try {
            db = getWritableDatabase();
            String addinfodata = "insert into " + itemsTable +
                    "(clearedstage,coal,steel,ruby,gold,spade,pick,bomb)" +
                    " values(" +
                    makestring(1) + "," +
                    makestring(0) + "," +
                    makestring(0) + "," +
                    makestring(0) + "," +
                    makestring(0) + "," +
                    makestring(10) + "," +
                    makestring(10) + "," +
                    makestring(5) +
                    ");";
            db.execSQL(addinfodata);

        } catch (Exception e) {
            Log.d("132", e.getMessage());
        } finally {
            closedb();
        }
    }


    /**
     * Overwrites the score in every row with the given value; the stored score is not compared
     * with the new one.
     */
    public void updatescore(int value) {
        try {
            db = getWritableDatabase();
            String sql = "update " + scoretable + " set " + "score=" + Integer.toString(value);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.d("DB Access error", "update failed", e);
        } finally {
            closedb();
        }
    }


    /**
     * Returns the last row's score: 0 when the table is empty or the query fails, and 1 after
     * insertscore alone.
     */
    public int selectscore() {
        int value = 0;
        db = getReadableDatabase();
        try {
            String sql = "select*from " + scoretable;

            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                value = c.getInt(c.getColumnIndex("score"));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            closedb();
        }
        return value;
    }

    public int getmaxcountscoretb() {
        int max = 0;
        db = getReadableDatabase();
        try {
            String sql = "select count(id) as num from " + scoretable;
            Cursor c = db.rawQuery(sql, null);

            while (c.moveToNext()) {
                max = c.getInt(c.getColumnIndex("num"));
            }
            c.close();
        } catch (Exception e) {
            Log.d("DB Access error", e.getMessage());
        }
        return max;
    }

    /**
     * Starting score row with value 1.
     */
    public void insertscore() {

        try {
            db = getWritableDatabase();
            String addinfodata = "insert into " + scoretable +
                    "(score)" +
                    " values(" +
                    makestring(1) +
                    ");";
            db.execSQL(addinfodata);

        } catch (Exception e) {
            Log.d("177", e.getMessage());
        } finally {
            closedb();
        }
    }


    /**
     * Closes the shared handle. The second close in finally runs even if the first threw, and any
     * throw from either is caught, so callers never see an error from closing.
     */
    public void closedb() {
        try {
            db.close();
        } catch (Exception ex) {
            Log.d("colorfulball_battle_31", ex.getMessage());
        } finally {
            try {
                db.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Runs when the database file is first created and only keeps the handle; no tables are made
     * here, which is why initailize must come before any select or update.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Does nothing, so opening with a higher version keeps the existing tables and rows as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Works table by table: create if missing, count the rows, and insert the starting row only
     * when the count is 0. Running it again therefore adds no second row.
     */
    public void initailize() {
        try {
            db = getWritableDatabase();
            db.execSQL(createStatusTable);
            if (getmaxcount() == 0) insertstauts();
            // Reopened because an insert closes the handle through closedb. When no insert ran,
            // the handle is still open and the call hands back that same connection.
            db = getWritableDatabase();
            db.execSQL(createScoreTable);
            if (getmaxcountscoretb() == 0) insertscore();
            db = getWritableDatabase();
            db.execSQL(createitemsTable);
            if (getmaxcountitemstb() == 0) insertitems();
        } catch (Exception ex) {
            Log.d("85", ex.getMessage());
        } finally {
            closedb();
        }
    }

    /**
     * Removes all three tables; a later initailize recreates them with fresh starting rows.
     */
    public void droptables() {
        try {
            db = getWritableDatabase();
            db.execSQL(dropStatustable);
            db.execSQL(dropScoretable);
            db.execSQL(dropitemstable);
        } catch (Exception ex) {
            Log.d("99", ex.getMessage());
        } finally {
            closedb();
        }
    }

    // number of rows in the status table
    public int getmaxcount() {
        int max = 0;
        db = getReadableDatabase();
        try {
            String sql = "select count(id) as num from " + statusTableName;
            Cursor c = db.rawQuery(sql, null);

            while (c.moveToNext()) {
                max = c.getInt(c.getColumnIndex("num"));
            }
            c.close();
        } catch (Exception e) {
            Log.d("DB Access error", e.getMessage());
        }
        return max;
    }

    /**
     * Starting status row with value 0.
     */
    public void insertstauts() {

        try {
            db = getWritableDatabase();
            String addinfodata = "insert into " + statusTableName +
                    "(status)" +
                    " values(" +
                    makestring(0) +
                    ");";
            db.execSQL(addinfodata);
        } catch (Exception e) {
            Log.d("177", e.getMessage());
        } finally {
            closedb();
        }
    }

    /**
     * Writes the status to every row, since the update has no WHERE clause.
     */
    public void updatestatus(int i) {
        try {
            db = getWritableDatabase();
            String sql = "update " + statusTableName + " set " + "status=" + Integer.toString(i);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.d("colorful_battle_162", e.getMessage());
        } finally {
            closedb();
        }
    }


    /**
     * Returns the last row's status. An empty table and a failed query both give 0, the same as
     * the starting value, so callers cannot tell these cases apart.
     */
    public int selectstatus() {
        int value = 0;
        db = getReadableDatabase();
        try {
            String sql = "select*from " + statusTableName;

            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                value = c.getInt(c.getColumnIndex("status"));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            closedb();
        }
        return value;
    }

    /**
     * Wraps strings in single quotes for SQL text and returns anything else unchanged.
     * makestring("a") gives 'a', while makestring(10) gives the Integer 10, which prints as 10.
     */
    private Object makestring(Object obj) {
        if (obj instanceof String) {
            obj = "'" + obj + "'";
        }
        return obj;
    }
}
