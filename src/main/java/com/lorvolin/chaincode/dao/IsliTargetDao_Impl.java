/*
 * Implements IsliTargetDao over a Room database for the islitarget table. Writes go through an
 * insertion adapter, an update adapter and two shared delete statements, all built once in the
 * constructor against the same database. Reads build a pooled RoomSQLiteQuery per call and copy
 * each cursor row into an IsliTargetEntity field by field. Every write runs in its own transaction
 * that is marked successful only after the statement has run, so an exception lets endTransaction
 * roll it back. Reads open no transaction, and they close the cursor before releasing the query. A
 * null string argument is bound as SQL NULL, and since a comparison with NULL is never true,
 * filters on it match no rows.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lorvolin.chaincode.entity.IsliTargetEntity;

import java.util.ArrayList;
import java.util.List;

public class IsliTargetDao_Impl implements IsliTargetDao {
    /**
     * Shared by every method here and by the adapters and statements built below, which all run
     * against this same database.
     */
    private final RoomDatabase db;

    /**
     * Runs the INSERT OR REPLACE from IsliTargetInsertionAdapter, so a row that collides on a
     * unique constraint is replaced rather than raising an error.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Runs the update from IsliTargetUpdateAdapter, which finds the row to rewrite by the entity's
     * _id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * The two delete statements are reused across calls, and each acquire is paired with a release
     * in the finally block of the delete method that uses it.
     */
    private final SharedSQLiteStatement deleteByIslitagIdStatement;

    private final SharedSQLiteStatement deleteByUserIdStatement;

    /**
     * Builds each write helper once and hands it this DAO and the same database, so later calls
     * reuse them instead of rebuilding SQL.
     */
    public IsliTargetDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new IsliTargetInsertionAdapter(this,db);
        this.updateAdapter = new IsliTargetUpdateAdapter(this,db);
        this.deleteByIslitagIdStatement = new DeleteIsliTargetByIslitagIdStatement(this,db);
        this.deleteByUserIdStatement = new DeleteIsliTargetByUserIdStatement(this,db);
    }

    /**
     * Inserts or replaces one row in its own transaction and returns nothing, so a caller cannot
     * learn an id the database picked for a new row. If insert throws, setTransactionSuccessful is
     * skipped and endTransaction in the finally rolls the insert back.
     */
    @Override
    public void insertIsliTargetEntity(IsliTargetEntity entity) {
        this.db.beginTransaction();

        try {
            insertionAdapter.insert(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns how many rows handle rewrote, meaning those whose _id equals the entity's. When no
     * row has that _id the result is 0, and the transaction still commits with nothing changed.
     */
    @Override
    public int updateIsliTargetEntity(IsliTargetEntity entity) {
        this.db.beginTransaction();


        try {
            int _total = 0;
            _total +=updateAdapter.handle(entity);
            // Marked successful only after handle returns, so an abort from a constraint violation
            // leaves the transaction unmarked and endTransaction rolls it back.
            this.db.setTransactionSuccessful();
            return _total;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Deletes every row whose islitagid equals the argument and returns how many were removed. The
     * shared statement is acquired before the transaction begins and released in the finally after
     * the transaction ends, so it goes back for reuse even when execution throws.
     */
    @Override
    public int deleteIsliTargetByislitagId(String islitagId) {

        final SupportSQLiteStatement _stmt = deleteByIslitagIdStatement.acquire();
        db.beginTransaction();


        try {
            int _argIndex = 1;
            // A null id binds SQL NULL, and islitagid = NULL is never true, so nothing is deleted
            // and 0 is returned.
            if (islitagId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, islitagId);
            }
            // executeUpdateDelete gives the number of rows removed; for example, two rows carrying
            // the same tag give 2.
            int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            // Handing the statement back lets the next call reuse it; without the release, later
            // acquires would have to build fresh statements.
            deleteByIslitagIdStatement.release(_stmt);
        }
    }

    /**
     * Follows the same steps as deleteIsliTargetByislitagId but filters on userid; a null userId
     * likewise deletes nothing and returns 0.
     */
    @Override
    public int deleteIsliTargetByiUserId(String userId) {

        final SupportSQLiteStatement _stmt = deleteByUserIdStatement.acquire();
        db.beginTransaction();


        try {
            int _argIndex = 1;
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userId);
            }
            int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            deleteByUserIdStatement.release(_stmt);
        }
    }


    /**
     * Loads every row of the table into a new list, which is empty for an empty table and never
     * null. The query is taken from Room's pool with zero bind arguments and must be released
     * after the cursor closes, which the finally block does.
     */
    @Override
    public List<IsliTargetEntity> getIsliTargetEntitys() {
        final String _sql = "SELECT * FROM islitarget";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = db.query(_statement);
        try {
            // Column indexes are looked up once by name before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException when the result lacks a column, so these strings
            // must match the names in the insert and update SQL exactly as spelled there.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfIsliTagId = _cursor.getColumnIndexOrThrow("islitagid");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userid");
            int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookid");
            int _cursorIndexOfIsliTarget_type = _cursor.getColumnIndexOrThrow("islitargettype");
            int _cursorIndexOfH5_url = _cursor.getColumnIndexOrThrow("h5url");
            int _cursorIndexOfTarget_duration = _cursor.getColumnIndexOrThrow("targetduration");
            int _cursorIndexOfUser_nickname = _cursor.getColumnIndexOrThrow("usernickname");

            int _cursorIndexOfIsli_code = _cursor.getColumnIndexOrThrow("islicode");
            int _cursorIndexOfVersionNumber = _cursor.getColumnIndexOrThrow("versonnumber");
            int _cursorIndexOfTarget_source_content = _cursor.getColumnIndexOrThrow("tagersourcecontent");
            int _cursorIndexOfTarget_text_content = _cursor.getColumnIndexOrThrow("targettextcontent");
            int _cursorIndexOfTarget_media_url = _cursor.getColumnIndexOrThrow("targetmddiourl");
            int _cursorIndexOfTarget_video_cover_image = _cursor.getColumnIndexOrThrow("targetvideocoverimage");
            int _cursorIndexOfTarget_local_url = _cursor.getColumnIndexOrThrow("targetlocalpath");

            // getCount sizes the list up front so adding rows never regrows it; for example, 3
            // rows give capacity 3.
            final List<IsliTargetEntity> _result = new ArrayList<IsliTargetEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and the
            // loop body never runs on an empty result.
            while(_cursor.moveToNext()) {
                final IsliTargetEntity _item;
                _item = new IsliTargetEntity();
                // _id is read as an int, and every other column is read as a string.
                _item._id = _cursor.getInt(_cursorIndexOfId);
                _item.isliTagId = _cursor.getString(_cursorIndexOfIsliTagId);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.bookId = _cursor.getString(_cursorIndexOfBookId);
                _item.isliTarget_type = _cursor.getString(_cursorIndexOfIsliTarget_type);
                _item.h5_url = _cursor.getString(_cursorIndexOfH5_url);
                _item.target_duration = _cursor.getString(_cursorIndexOfTarget_duration);
                _item.user_nickname = _cursor.getString(_cursorIndexOfUser_nickname);

                _item.isli_code = _cursor.getString(_cursorIndexOfIsli_code);
                _item.versionNumber = _cursor.getString(_cursorIndexOfVersionNumber);
                _item.target_source_content = _cursor.getString(_cursorIndexOfTarget_source_content);
                _item.target_text_content = _cursor.getString(_cursorIndexOfTarget_text_content);
                _item.target_media_url = _cursor.getString(_cursorIndexOfTarget_media_url);
                _item.target_video_cover_image = _cursor.getString(_cursorIndexOfTarget_video_cover_image);
                _item.target_local_path = _cursor.getString(_cursorIndexOfTarget_local_url);

                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row whose islitagid matches, or null when none does. The query has no
     * ORDER BY, so when several rows match, SQLite decides which one comes first.
     */
    @Override
    public IsliTargetEntity getIsliTargetEntityByIslitagId(String isliTag) {
        final String _sql = "SELECT * FROM islitarget WHERE islitagid = ?";
        int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null tag binds SQL NULL, which matches no row, so the method then returns null.
        if (isliTag == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, isliTag);
        }
        Cursor _cursor = db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfIsliTagId = _cursor.getColumnIndexOrThrow("islitagid");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userid");
            int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookid");
            int _cursorIndexOfIsliTarget_type = _cursor.getColumnIndexOrThrow("islitargettype");
            int _cursorIndexOfH5_url = _cursor.getColumnIndexOrThrow("h5url");
            int _cursorIndexOfTarget_duration = _cursor.getColumnIndexOrThrow("targetduration");
            int _cursorIndexOfUser_nickname = _cursor.getColumnIndexOrThrow("usernickname");

            int _cursorIndexOfIsli_code = _cursor.getColumnIndexOrThrow("islicode");
            int _cursorIndexOfVersionNumber = _cursor.getColumnIndexOrThrow("versonnumber");
            int _cursorIndexOfTarget_source_content = _cursor.getColumnIndexOrThrow("tagersourcecontent");
            int _cursorIndexOfTarget_text_content = _cursor.getColumnIndexOrThrow("targettextcontent");
            int _cursorIndexOfTarget_media_url = _cursor.getColumnIndexOrThrow("targetmddiourl");
            int _cursorIndexOfTarget_video_cover_image = _cursor.getColumnIndexOrThrow("targetvideocoverimage");
            int _cursorIndexOfTarget_local_url = _cursor.getColumnIndexOrThrow("targetlocalpath");

            final IsliTargetEntity _result;
            // moveToFirst is false on an empty result, which selects the null branch; rows after
            // the first are never read.
            if(_cursor.moveToFirst()) {
                _result = new IsliTargetEntity();
                _result._id = _cursor.getInt(_cursorIndexOfId);
                _result.isliTagId = _cursor.getString(_cursorIndexOfIsliTagId);
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.bookId = _cursor.getString(_cursorIndexOfBookId);
                _result.isliTarget_type = _cursor.getString(_cursorIndexOfIsliTarget_type);
                _result.h5_url = _cursor.getString(_cursorIndexOfH5_url);
                _result.target_duration = _cursor.getString(_cursorIndexOfTarget_duration);
                _result.user_nickname = _cursor.getString(_cursorIndexOfUser_nickname);

                _result.isli_code = _cursor.getString(_cursorIndexOfIsli_code);
                _result.versionNumber = _cursor.getString(_cursorIndexOfVersionNumber);
                _result.target_source_content = _cursor.getString(_cursorIndexOfTarget_source_content);
                _result.target_text_content = _cursor.getString(_cursorIndexOfTarget_text_content);
                _result.target_media_url = _cursor.getString(_cursorIndexOfTarget_media_url);
                _result.target_video_cover_image = _cursor.getString(_cursorIndexOfTarget_video_cover_image);
                _result.target_local_path = _cursor.getString(_cursorIndexOfTarget_local_url);

            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, on success and on
            // exception alike.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row for one user, mapped the same way as getIsliTargetEntitys. No match, or a
     * null userId bound as SQL NULL, gives an empty list rather than null.
     */
    @Override
    public List<IsliTargetEntity> getIsliTargetEntityByUserId(String userId) {
        final String _sql = "SELECT * FROM islitarget WHERE userid = ?";
        int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        Cursor _cursor = db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfIsliTagId = _cursor.getColumnIndexOrThrow("islitagid");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userid");
            int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookid");
            int _cursorIndexOfIsliTarget_type = _cursor.getColumnIndexOrThrow("islitargettype");
            int _cursorIndexOfH5_url = _cursor.getColumnIndexOrThrow("h5url");
            int _cursorIndexOfTarget_duration = _cursor.getColumnIndexOrThrow("targetduration");
            int _cursorIndexOfUser_nickname = _cursor.getColumnIndexOrThrow("usernickname");

            int _cursorIndexOfIsli_code = _cursor.getColumnIndexOrThrow("islicode");
            int _cursorIndexOfVersionNumber = _cursor.getColumnIndexOrThrow("versonnumber");
            int _cursorIndexOfTarget_source_content = _cursor.getColumnIndexOrThrow("tagersourcecontent");
            int _cursorIndexOfTarget_text_content = _cursor.getColumnIndexOrThrow("targettextcontent");
            int _cursorIndexOfTarget_media_url = _cursor.getColumnIndexOrThrow("targetmddiourl");
            int _cursorIndexOfTarget_video_cover_image = _cursor.getColumnIndexOrThrow("targetvideocoverimage");
            int _cursorIndexOfTarget_local_url = _cursor.getColumnIndexOrThrow("targetlocalpath");

            // Sized from the cursor's row count; for an unknown user that count is 0, and the loop
            // body never runs.
            final List<IsliTargetEntity> _result = new ArrayList<IsliTargetEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final IsliTargetEntity _item;
                _item = new IsliTargetEntity();
                _item._id = _cursor.getInt(_cursorIndexOfId);
                _item.isliTagId = _cursor.getString(_cursorIndexOfIsliTagId);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.bookId = _cursor.getString(_cursorIndexOfBookId);
                _item.isliTarget_type = _cursor.getString(_cursorIndexOfIsliTarget_type);
                _item.h5_url = _cursor.getString(_cursorIndexOfH5_url);
                _item.target_duration = _cursor.getString(_cursorIndexOfTarget_duration);
                _item.user_nickname = _cursor.getString(_cursorIndexOfUser_nickname);

                _item.isli_code = _cursor.getString(_cursorIndexOfIsli_code);
                _item.versionNumber = _cursor.getString(_cursorIndexOfVersionNumber);
                _item.target_source_content = _cursor.getString(_cursorIndexOfTarget_source_content);
                _item.target_text_content = _cursor.getString(_cursorIndexOfTarget_text_content);
                _item.target_media_url = _cursor.getString(_cursorIndexOfTarget_media_url);
                _item.target_video_cover_image = _cursor.getString(_cursorIndexOfTarget_video_cover_image);
                _item.target_local_path = _cursor.getString(_cursorIndexOfTarget_local_url);

                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
