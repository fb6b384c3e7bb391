package org.jalbetor.app.MoALauncher;

/**
 * A contact or call-log entry. date holds epoch milliseconds and duration seconds, both as text;
 * type is 1 for incoming, 2 for outgoing and 3 for missed calls.
 */
public class MoAContact {
    private String name;
    private String phonenum;
    private long photoid;
    private String date;
    private String duration;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public long getPhotoid() {
        return photoid;
    }

    public void setPhotoid(long photoid) {
        this.photoid = photoid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
