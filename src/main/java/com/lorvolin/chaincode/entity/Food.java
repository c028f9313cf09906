/*
 * Maps one row of Room's food table: fId is the caller-set key, with animal, name and aid columns.
 */
package com.lorvolin.chaincode.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "food")
public class Food {

    @PrimaryKey
    public int fId;

    @ColumnInfo(name = "animal")
    public String animal;

    @ColumnInfo(name = "name")
    public String name;

    public int aid;
}
