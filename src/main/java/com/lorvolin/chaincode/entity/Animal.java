/*
 * Maps one row of Room's animal table, keyed by an aid the caller sets. scientificName is stored
 * in column sname, and icon is kept out of the table.
 */
package com.lorvolin.chaincode.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "animal")

public class Animal {

    @PrimaryKey
    public int aid;

    @ColumnInfo(name = "sname")
    public String scientificName;

    @Ignore
    public String icon;

    public boolean viviparity;

    public int lifeTime;

    public String place;
}
