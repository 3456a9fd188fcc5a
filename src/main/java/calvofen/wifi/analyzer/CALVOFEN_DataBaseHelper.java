/*
 * Gives access to a SQLite database of MAC-prefix vendor names that ships in the app's assets as
 * vendors.db. createDatabase must run before any query. If no file exists at the database path, it
 * lets SQLiteOpenHelper create an empty one and then overwrites it with the asset's bytes.
 * openDatabase opens a second handle on the same file, which updateisCheck uses. Queries and
 * deletes go through the helper's own getWritableDatabase connection, close shuts both handles,
 * and every method works on the macvendor table.
 */
package calvofen.wifi.analyzer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class CALVOFEN_DataBaseHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "vendors.db";
    /**
     * Static and reassigned by every constructor; holds the databases directory with a trailing
     * slash, and DB_NAME is appended to it.
     */
    private static String DB_PATH = "";
    /**
     * Table and column names; packagename and ischeck serve the select, update and delete methods,
     * while getAlldata reads mac and vendor.
     */
    String TableMain = "macvendor";
    String ID = "id";
    String PACKAGENAME = "packagename";
    String ISCHECK = "ischeck";
    String TIME = "time";
    private SQLiteDatabase myDataBase;
    private Context myContext;

    public CALVOFEN_DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        // From API 17 the app's dataDir is used; earlier releases build the path from the package
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.myContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

    }

    /**
     * Returns rows whose mac equals key exactly, with the columns id, mac and vendor in that
     * order; any failure is logged and gives null, and the caller must close the cursor.
     */
    public Cursor getAlldata(String key) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.query(TableMain, new String[]{ID, "mac", "vendor"}, "mac=?", new String[]{key}, null, null, null);
        } catch (Exception e) {
            Log.e("AAA", e.toString());
        }

        return null;
    }

    /**
     * Unlike getAlldata, errors here reach the caller.
     */
    public Cursor getselModelData(int key) throws Exception {
        SQLiteDatabase db = getWritableDatabase();
        return db.query(TableMain, new String[]{ID, PACKAGENAME, ISCHECK}, ISCHECK + "=?", new String[]{String.valueOf(key)}, null, null, null);
    }

    public int updateisCheck(int id, int isCheck) {
        // A fresh helper runs the update on its own opened handle and closes it before returning;
        // the result is the number of rows changed, which is 0 when no id matches.
        CALVOFEN_DataBaseHelper dh2 = new CALVOFEN_DataBaseHelper(myContext);
        try {
            dh2.createDatabase();
            dh2.openDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String strFilter = Integer.toString(id);
        ContentValues args = new ContentValues();
        args.put(ISCHECK, isCheck);
        int update = dh2.myDataBase.update(TableMain, args, ID + "=?", new String[]{strFilter});
        Log.e("AAA", "Update : " + update);
        dh2.close();

        return update;
    }

    public int deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(TableMain, null, null);
    }

    public int deleteBlockPackage(String packagename) {
        SQLiteDatabase db = getWritableDatabase();
        int delete1 = db.delete(TableMain, PACKAGENAME + "=?", new String[]{packagename});
        // A count of 0 means no row had that package name; the toast is shown and 0 is still
        // returned.
        if (delete1 <= 0) {
            CALVOFEN_MyUtils.Toast(myContext, "Delete Fail");
        }
        return delete1;
    }


    public int deletedata(int data) {
        String str = Integer.toString(data);
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(TableMain, ID + "=?", new String[]{str});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The asset is copied back only when oldVersion exceeds newVersion; otherwise nothing
        // changes.
        if (oldVersion > newVersion)
            try {
                copyDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    // copies the bundled database from the assets on first use
    public void createDatabase() throws IOException {
        boolean dbExist = checkDatabase();

        if (!dbExist) {
            // Opening through the helper first creates the empty database file and its directory,
            // so the FileOutputStream in copyDatabase has a path to open.
            this.getReadableDatabase();
            try {
                copyDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private Boolean checkDatabase() {
        String myPath = DB_PATH + DB_NAME;
        File file = new File(myPath);
        if (file.exists()) {
            Log.e("AAA", "exists");
        } else {
            Log.e("AAA", "Not exists");
        }
        return file.exists();
    }

    private void copyDatabase() throws IOException {

        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        // Copies in 10-byte chunks until read returns -1 at the end of the stream.
        byte[] buffer = new byte[10];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void openDatabase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;
        // Stores the handle in myDataBase, which updateisCheck uses and close releases.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    public synchronized void close() {
        // Closes the openDatabase handle if there is one, then the helper's own connection.
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }
}
