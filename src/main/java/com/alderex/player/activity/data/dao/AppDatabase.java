/*
 * Holds one Room database, player.db, with the User table, built lazily by getDB and shared by
 * every caller.
 */
package com.alderex.player.activity.data.dao;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.alderex.player.activity.data.model.User;
import com.alderex.player.application.ClientApplication;

/**
 * The app's Room database. Its callers query on the main thread, so main-thread queries are allowed.
 */
@Database(entities = {User.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase db;
    private static ClientApplication dbOwner;

    public abstract UserDAO userDAO();

    // Synchronized, so threads calling at the same time share one build instead of each making a
    // database.
    public static synchronized AppDatabase getDB() {
        // Rebuilt when ClientApplication.getInstance() returns an object other than the one it was
        // built with, so the database is tied to the current application instance.
        if (db == null || dbOwner != ClientApplication.getInstance()) {
            dbOwner = ClientApplication.getInstance();
            db = Room.databaseBuilder(ClientApplication.getInstance(), AppDatabase.class, "player.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return db;
    }
}
