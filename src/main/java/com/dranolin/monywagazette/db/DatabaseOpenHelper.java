/*
 * Manages the app's SQLite database through OrmLite. On first creation it builds the NewsDb and
 * CategoriesDb tables from their classes. On a version change it drops both tables and rebuilds
 * them empty. Separately, createDatabase checks for a database file at a fixed path. If none
 * opens, it lets the helper create the file and then overwrites it with the same-named file from
 * the app's assets.
 */
package com.dranolin.monywagazette.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file
    private static String DB_NAME = "news.db";
    /**
     * Both checkDataBase and copyDataBase build the full path as DB_PATH + DB_NAME, so they always
     * refer to the same file.
     */
    private static String DB_PATH = "/data/data/com.dranolin.magwaypost/databases/";
    Context myContext;

    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;

    private static final String TAG = "DatabaseOpenHelper";

    public DatabaseOpenHelper(Context context) {
        // SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file. It calls
        // onCreate for a new file and onUpgrade when this number is higher.
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;


    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, NewsDb.class);
            TableUtils.createTable(connectionSource, CategoriesDb.class);

        } catch (SQLException e) {
            Log.e(TAG, "Exception while creating table!", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource p_connectionSource,
                          int p_oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(p_connectionSource, NewsDb.class, true);
            TableUtils.dropTable(p_connectionSource, CategoriesDb.class, true);
            onCreate(database, p_connectionSource);
        } catch (SQLException p_e) {
            Log
                    .e("ZeyarWiki", "Unable to upgrade database from version " + p_oldVersion + " to new "
                            + newVersion, p_e);
        }
    }



    /**
     * When the file already opens, nothing changes. Otherwise getReadableDatabase creates the file
     * and its directory, running onCreate, before copyDataBase writes the asset over it.
     */
    public void createDatabase() throws IOException {
        boolean dbExist = checkDataBase();
        if(dbExist){
            Log.e("Tag", "in if...");
        }else{
            Log.e("Tag", "in else...");
            getReadableDatabase();
            copyDataBase();
        }
    }

    /**
     * Returns true only if the file at the fixed path opens read-only. An open failure is printed
     * and treated as "no database". The handle is closed before returning, so the check keeps no
     * connection open.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDb = null;
        try{
            String myPath = DB_PATH + DB_NAME;
            checkDb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        }catch(SQLiteException e){
            System.out.println("exception " + e.getMessage());
            //database doesn't exist yet.
        }
        if(checkDb != null){
            checkDb.close();
        }
        return checkDb != null;
    }

    private void copyDataBase() {
        try {
            //Open your local db as the input stream
            InputStream myInput = myContext.getAssets().open(DB_NAME);

            // Path to the just created empty db
            String outFileName = DB_PATH + DB_NAME;

            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length = 0;
            // Each pass reads up to 1024 bytes and writes exactly the count read. The loop ends
            // when read returns -1 at end of stream. An IOException anywhere stops the copy and is
            // only logged, leaving whatever bytes were already written.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }catch (IOException e){
            e.printStackTrace();
            Log.e("FUck", e.getMessage());
        }

    }

}
