/*
 * Declares the Room write operations for trigger word entities, namely bulk insert, bulk delete
 * and bulk update, with no read query.
 */
package com.tellavio.fakechat.wowber.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import com.tellavio.fakechat.wowber.room.entities.AutoConversationTriggerWordEntity;

import java.util.List;

@SuppressWarnings("unused")
@Dao
public interface AutoTriggerWordDao {

    /**
     * REPLACE means that an inserted entity whose key already exists overwrites that row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AutoConversationTriggerWordEntity> triggerWordEntities);

    @Delete
    void deleteAll(List<AutoConversationTriggerWordEntity> triggerWordEntities);

    @Update
    void updateAll(List<AutoConversationTriggerWordEntity> triggerWordEntities);
}
