/*
 * Reads and writes the user table that stores the logged-in user.
 */
package com.alderex.player.activity.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.alderex.player.activity.data.model.User;

/**
 * The locally stored user (the one logged in).
 */
@Dao
public interface UserDAO {
    @Query("SELECT * FROM user WHERE username = :username LIMIT 1")
    User getUser(String username);

    /**
     * REPLACE overwrites a row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);

    @Update
    void updateUser(User user);

    /**
     * Empties the table, after which MainActivity's lookup finds no user and opens log-in.
     */
    @Query("DELETE FROM user")
    void deleteAll();
}
