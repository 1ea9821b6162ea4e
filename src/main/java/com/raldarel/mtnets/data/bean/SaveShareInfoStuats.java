/*
 * Serializable holder for pending share data: type, recording time, photo and video URLs, source,
 * description, selected photos and an industry byte. It can be built all at once with the
 * eight-argument constructor, or built empty and filled by setters. Getters return fields as
 * stored.
 */
package com.raldarel.mtnets.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the serial version is computed from the class shape.
 * Changing fields or methods usually stops older serialized copies from loading.
 */
public class SaveShareInfoStuats implements Serializable {
    private byte type;
    private int recordTime;
    private String photoUrl;
    private String videoUrl;
    private int from;
    private String description;
    /**
     * Stored as the same ArrayList passed in, not a copy, so later edits by the caller show up
     * here and in serialized output.
     */
    private ArrayList<String> selectedPhotos;

    private byte punshIndustry;

    public byte getPunshIndustry() {
        return punshIndustry;
    }

    public void setPunshIndustry(byte punshIndustry) {
        this.punshIndustry = punshIndustry;
    }

    public SaveShareInfoStuats(byte type, int recordTime, String photoUrl, String videoUrl, int from,
            String description, ArrayList<String> selectedPhotos, byte punshIndustry) {
        this.type = type;
        this.recordTime = recordTime;
        this.photoUrl = photoUrl;
        this.videoUrl = videoUrl;
        this.from = from;
        this.description = description;
        this.selectedPhotos = selectedPhotos;
        this.punshIndustry = punshIndustry;
    }

    public void setType(byte type) {

        this.type = type;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSelectedPhotos(ArrayList<String> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }

    public SaveShareInfoStuats() {
    }

    public byte getType() {

        return type;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getFrom() {
        return from;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getSelectedPhotos() {
        return selectedPhotos;
    }

}
