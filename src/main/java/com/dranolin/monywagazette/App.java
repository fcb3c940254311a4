package com.dranolin.monywagazette;

import android.app.Application;

import com.dranolin.monywagazette.db.DatabaseOpenHelper;

/**
 * Holds the process's one database helper, which every screen asks for.
 */
public class App extends Application {
    private DatabaseOpenHelper databaseOpenHelper;

    public DatabaseOpenHelper getDatabaseOpenHelper() {
        if (databaseOpenHelper == null) {
            databaseOpenHelper = new DatabaseOpenHelper(this);
        }
        return databaseOpenHelper;
    }
}
