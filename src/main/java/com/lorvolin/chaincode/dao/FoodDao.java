/*
 * Room turns each method into SQL on the food table. Writes take Food varargs, and each read
 * returns an array that is empty when no row matches.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.lorvolin.chaincode.entity.Food;

/**
 * Access to the food table (the Room demo); FoodDao_Impl is its generated implementation.
 */
@Dao
public interface FoodDao {

    /**
     * Inserting a Food whose primary key is already stored overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFood(Food... users);

    /**
     * Returns the number of rows removed by primary key. It is 0 when none of the given rows
     * exists.
     */
    @Delete
    int deleteFood(Food... users);

    @Update
    int updateFood(Food... users);

    @Query("SELECT * FROM food")
    Food[] query();

    @Query("SELECT * FROM food WHERE aid = :id")
    Food[] queryAid(int id);

    /**
     * Filters on the animal column with a caller-built LIKE pattern, such as "cat%" for every
     * value starting with cat.
     */
    @Query("SELECT * FROM food WHERE animal LIKE :nick")
    Food[] queryAnimal(String nick);

    @Query("SELECT * FROM food WHERE fId = :id")
    Food[] queryFId(int id);

    @Query("SELECT * FROM food WHERE name LIKE :name")
    Food[] queryName(String name);
}
