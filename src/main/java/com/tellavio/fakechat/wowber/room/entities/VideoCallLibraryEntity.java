package com.tellavio.fakechat.wowber.room.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of video_call_library: id is videoLibraryId, path is videoUri (the video), fileName is
 * thumbUrl (the thumbnail's name in the media cache) and name is videoName. mediaType has no
 * column and is not stored.
 */
public class VideoCallLibraryEntity implements Parcelable {
    private long id;
    private String path;
    private String fileName;
    private String name;
    private String mediaType;

    public VideoCallLibraryEntity() {
    }

    protected VideoCallLibraryEntity(Parcel in) {
        id = in.readLong();
        path = in.readString();
        fileName = in.readString();
        name = in.readString();
        mediaType = in.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The video to play, the same value as getPath().
     */
    public String getUri() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The thumbnail's file name, the same value as getFileName().
     */
    public String getFilePath() {
        return fileName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(fileName);
        dest.writeString(name);
        dest.writeString(mediaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoCallLibraryEntity> CREATOR = new Creator<VideoCallLibraryEntity>() {
        @Override
        public VideoCallLibraryEntity createFromParcel(Parcel in) {
            return new VideoCallLibraryEntity(in);
        }

        @Override
        public VideoCallLibraryEntity[] newArray(int size) {
            return new VideoCallLibraryEntity[size];
        }
    };
}
