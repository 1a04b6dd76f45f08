/*
 * Serializable holder for one media file found on the device, where size and duration are each
 * kept both as a raw number and as display text.
 */
package com.draririo.bi.zhi.entity;

import java.io.Serializable;

/**
 * One local picture, video or audio file found by MediaUtil. flag: 0 picture, 1 audio, 2 video.
 */
public class MediaModel implements Serializable {
    private String path;
    private String name;
    /**
     * Raw size; its display text is kept separately in size.
     */
    private long sizeV;
    private String size;
    /**
     * Raw duration; its mm:ss text is kept in duration.
     */
    private long durationV;
    private String duration;
    private String mimeType;
    private int width;
    private int height;
    private int flag;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /** The duration as text, mm:ss. */
    public String getDuration() {
        return duration;
    }

    /**
     * Takes both forms together so the number and its text are always set as a pair.
     */
    public void setDuration(long durationV, String duration) {
        this.durationV = durationV;
        this.duration = duration;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
