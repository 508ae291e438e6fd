/*
 * Declares Room access to the advanced_auto_conversations table. Inserts replace any row on a key
 * conflict, rows are updated or deleted by entity or by id, and the reads return LiveData that
 * Room re-runs whenever the table changes. List reads sort by createdAt ascending and filter by
 * contact, by conversation plus trigger type, or by a name search in which a null query matches
 * every name. The contact read maps rows onto AutoConversationConfig rather than the entity, so
 * the selected columns are matched against that class's fields.
 */
package com.tellavio.fakechat.wowber.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity;

import java.util.List;

@Dao
public interface AdvancedAutoConversationDao {


    /**
     * REPLACE overwrites any existing row whose key matches an element, so a duplicate key does
     * not fail the whole list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AdvancedAutoConversationEntity> conversations);

    /**
     * An id that has no row deletes nothing and raises no error.
     */
    @Query("DELETE FROM advanced_auto_conversations WHERE advancedConversationId = :conversationId")
    void deleteById(long conversationId);

    /**
     * Get all advanced conversations for a contact
     */
    @Query("SELECT * FROM advanced_auto_conversations WHERE refContactId = :contactId ORDER BY createdAt ASC")
    LiveData<List<com.tellavio.fakechat.wowber.models.AutoConversationConfig>> getConversationsForContact(long contactId);

    /**
     * Insert a conversation configuration
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AdvancedAutoConversationEntity conversation);

    /**
     * Update a conversation configuration
     */
    @Update
    void update(AdvancedAutoConversationEntity conversation);

    /**
     * Delete a conversation configuration
     */
    @Delete
    void delete(AdvancedAutoConversationEntity conversation);

    /**
     * Get a single conversation configuration by ID
     */
    @Query("SELECT * FROM advanced_auto_conversations WHERE advancedConversationId = :conversationId")
    LiveData<AdvancedAutoConversationEntity> getById(long conversationId);

    /**
     * Get filtered conversations
     */
    @Query("SELECT * FROM advanced_auto_conversations WHERE refContactId = :contactId AND refConversationId = :conversationId AND triggerType IN (:triggerTypes) ORDER BY createdAt ASC")
    LiveData<List<AdvancedAutoConversationEntity>> getFilteredConversations(long contactId, long conversationId, AdvancedAutoConversationEntity.TriggerType triggerTypes);

    /**
     * Get conversations by type
     */
    @Query("SELECT * FROM advanced_auto_conversations WHERE refConversationId = :conversationId AND triggerType = :triggerType ORDER BY createdAt ASC")
    LiveData<List<AdvancedAutoConversationEntity>> getConversationsByType(long conversationId, AdvancedAutoConversationEntity.TriggerType triggerType);

    /**
     * Search conversations by name
     */
    @Query("SELECT * FROM advanced_auto_conversations WHERE refConversationId = :conversationId AND (:query IS NULL OR name LIKE '%' || :query || '%') AND triggerType = :triggerType ORDER BY createdAt ASC")
    LiveData<List<AdvancedAutoConversationEntity>> searchConversations(long conversationId, String query, AdvancedAutoConversationEntity.TriggerType triggerType);


}
