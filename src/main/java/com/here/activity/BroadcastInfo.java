/*
 * Plain holder for one broadcast notice: id, date-time, content and teacher id as strings, each
 * with a setter and a getter, no validation, and all starting as null.
 */
package com.here.activity;

public class BroadcastInfo {
    private String id;
    private String datetime;
    private String content;
    private String teacherid;
    public void setId(String id) {
        this.id = id;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getContent() {
        return content;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getId() {
        return id;
    }
    public String getTeacherid() {
        return teacherid;
    }
}
