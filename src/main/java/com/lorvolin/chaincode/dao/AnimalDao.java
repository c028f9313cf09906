/*
 * Room builds the SQL for each method. The three writes take any number of Animal rows, and the
 * four reads return the matching rows as arrays.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.lorvolin.chaincode.entity.Animal;

/**
 * Access to the animal table (the Room demo); AnimalDao_Impl is its generated implementation.
 */
@Dao
public interface AnimalDao {

    /**
     * A row whose primary key already exists is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAnimal(Animal... animals);

    @Delete
    int deleteAnimal(Animal... animals);

    /**
     * Rows are matched by primary key, and the result is how many rows changed.
     */
    @Update
    int updateAnimal(Animal... animals);

    @Query("SELECT * FROM animal")
    Animal[] query();

    @Query("SELECT * FROM animal WHERE aid = :aid")
    Animal[] queryAid(int aid);

    /**
     * The caller gives the whole LIKE pattern. Without % or _ it matches only the full name,
     * ignoring ASCII case.
     */
    @Query("SELECT * FROM animal WHERE sname LIKE :name")
    Animal[] queryName(String name);

    @Query("SELECT * FROM animal WHERE place LIKE :place")
    Animal[] queryPlace(String place);
}
