/*
 * LitePal-backed record that stores one path string alongside a long id.
 */
package com.draririo.bi.zhi.entity;

import org.litepal.crud.LitePalSupport;

public final class CollectionModel extends LitePalSupport {

    private long id;

    /**
     * Starts as an empty string, so a new record reads as empty rather than null until a path is
     * set.
     */
    private String path = "";

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
