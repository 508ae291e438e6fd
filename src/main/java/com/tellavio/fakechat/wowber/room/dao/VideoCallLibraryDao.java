/*
 * Declares storage operations for video-call library entities: LiveData views of all rows or one
 * id, plus insert, update and delete.
 */
package com.tellavio.fakechat.wowber.room.dao;

import androidx.lifecycle.LiveData;

import com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity;

import java.util.List;

public interface VideoCallLibraryDao {
    LiveData<List<VideoCallLibraryEntity>> observeAll();

    long insert(VideoCallLibraryEntity e);

    void update(VideoCallLibraryEntity e);

    LiveData<VideoCallLibraryEntity> observeById(long id);

    void delete(VideoCallLibraryEntity e);
}
