/*
 * A plain notification record that can be built from a JSON object or passed between screens as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the four strings in the same
 * order (id, title, content, time), or the fields swap on the receiving side.
 */
package com.zalvivio.cooperation.function.notification.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Notification implements Parcelable {

    private String id;
    private String title;
    private String content;
    private String time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    /**
     * Reads one notification of the server's "notifications" array.
     */
    public static Notification json2Notification(JSONObject json) {
        // optString does not throw on a missing key, so a partial object still yields a
        // Notification; a null json throws.
        Notification notification = new Notification();
        notification.id = json.optString("id");
        notification.title = json.optString("title");
        notification.content = json.optString("content");
        notification.time = json.optString("time");
        return notification;
    }

    public Notification() {
    }

    protected Notification(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.time = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.time);
    }

    /**
     * Required by Parcelable; getParcelableExtra uses it to rebuild the object.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
