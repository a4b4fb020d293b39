/*
 * A plain holder with a getter and setter per column; it performs no checks, so status may hold
 * values other than 0 and 1.
 */
package com.drarorex.christmas.photo.frame.model;

/**
 * One row of ChristmasDB's Download table: a frame album's zip, its url and whether it has been
 * downloaded (status 1) or not (status 0).
 */
public class DownloadModel {
    /**
     * The database row id, which DownloadAdapter reports as the item id.
     */
    private int id;
    private String zipName;
    private String url;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
