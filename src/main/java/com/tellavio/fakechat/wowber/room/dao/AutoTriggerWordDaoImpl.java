/*
 * Implements AutoTriggerWordDao with Room for the auto_trigger_words table. The constructor
 * prepares an insert adapter, a delete adapter and an update adapter. Each of the three list
 * methods runs its adapter over every element inside one transaction, so an exception on any
 * element rolls back the whole list. Inserts replace rows that have a conflicting key, while
 * updates abort on a constraint conflict.
 */
package com.tellavio.fakechat.wowber.room.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tellavio.fakechat.wowber.converters.EnumConverter;
import com.tellavio.fakechat.wowber.room.entities.AutoConversationTriggerWordEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AutoTriggerWordDaoImpl implements AutoTriggerWordDao {
  /**
   * Database used for every transaction and compiled statement in this class.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE: an existing row with the same key is deleted and the new row is written in
   * its place.
   */
  private final EntityInsertionAdapter<AutoConversationTriggerWordEntity> __insertionAdapterOfAutoConversationTriggerWordEntity;

  private final EntityDeletionOrUpdateAdapter<AutoConversationTriggerWordEntity> __deletionAdapterOfAutoConversationTriggerWordEntity;

  /**
   * UPDATE OR ABORT: a constraint conflict fails the statement and, through the enclosing
   * transaction, the whole list.
   */
  private final EntityDeletionOrUpdateAdapter<AutoConversationTriggerWordEntity> __updateAdapterOfAutoConversationTriggerWordEntity;

  /**
   * Maps the wordType enum to its integer column; only writes use it, since this class has no read
   * query.
   */
  private final EnumConverter enumConverter = new EnumConverter();

  public AutoTriggerWordDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAutoConversationTriggerWordEntity = new EntityInsertionAdapter<AutoConversationTriggerWordEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new triggerWordId; a
        // non-zero id such as 4 replaces row 4 if it exists.
        return "INSERT OR REPLACE INTO `auto_trigger_words` (`triggerWordId`,`refAutoConversationId`,`word`,`wordType`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AutoConversationTriggerWordEntity value) {
        // Column order is 1 for the id, 2 for refAutoConversationId taken from getTriggerCount, 3
        // for word taken from getPhrase and 4 for wordType taken through contactKindToInt.
        statement.bindLong(1, value.getEntityId());
        statement.bindLong(2, value.getTriggerCount());
        if (value.getPhrase() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPhrase());
        }
        // When the converter returns null, wordType is stored as NULL.
        final Integer _tmp = enumConverter.contactKindToInt(value.getWordType());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfAutoConversationTriggerWordEntity = new EntityDeletionOrUpdateAdapter<AutoConversationTriggerWordEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `auto_trigger_words` WHERE `triggerWordId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AutoConversationTriggerWordEntity value) {
        // Only the key is bound, so the entity's other fields play no part in the delete.
        statement.bindLong(1, value.getEntityId());
      }
    };
    this.__updateAdapterOfAutoConversationTriggerWordEntity = new EntityDeletionOrUpdateAdapter<AutoConversationTriggerWordEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `auto_trigger_words` SET `triggerWordId` = ?,`refAutoConversationId` = ?,`word` = ?,`wordType` = ? WHERE `triggerWordId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AutoConversationTriggerWordEntity value) {
        // Positions 1 to 4 use the same getters and order as the insert binding.
        statement.bindLong(1, value.getEntityId());
        statement.bindLong(2, value.getTriggerCount());
        if (value.getPhrase() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPhrase());
        }
        final Integer _tmp = enumConverter.contactKindToInt(value.getWordType());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        // The WHERE clause takes the same id as position 1, so the key itself is never changed.
        statement.bindLong(5, value.getEntityId());
      }
    };
    // Created but not kept; no method uses these statements.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM auto_trigger_words where triggerWordId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM auto_trigger_words where refAutoConversationId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<AutoConversationTriggerWordEntity> triggerWordEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element runs on the same compiled statement; an id of 0 gets a new key, and an
      // existing id replaces that row.
      __insertionAdapterOfAutoConversationTriggerWordEntity.insert(triggerWordEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<AutoConversationTriggerWordEntity> triggerWordEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each element's row by id; ids that have no row are skipped without error.
      __deletionAdapterOfAutoConversationTriggerWordEntity.handleMultiple(triggerWordEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<AutoConversationTriggerWordEntity> triggerWordEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rewrites every column of each matched row; an id that matches no row changes nothing.
      __updateAdapterOfAutoConversationTriggerWordEntity.handleMultiple(triggerWordEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because the converter is created as a field above rather than supplied
   * by Room.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
