/*
 * Image record holding a source URL, a small URL that ImgBeanAdapter shows, and a source label; it
 * is Serializable and LitePal-backed.
 */
package com.draririo.bi.zhi.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class ImgBean extends LitePalSupport implements Serializable {
    public String sourceUrl;
    public String smallUrl;
    public String source;

    public ImgBean(String sourceUrl, String smallUrl, String source) {
        this.sourceUrl = sourceUrl;
        this.smallUrl = smallUrl;
        this.source = source;
    }
}
