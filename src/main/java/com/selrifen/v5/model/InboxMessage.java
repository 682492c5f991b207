/* One inbox message; time is in seconds. */
package com.selrifen.v5.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InboxMessage implements Parcelable {
    private String id;
    private String title;
    private String body;
    private long time;
    private boolean read;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public long getTime() { return time; }
    public boolean isRead() { return read; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, title, body, time, read, and createFromParcel must read in
        // exactly this order. A new field has to go in at the same position on both sides.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeLong(time);
        // The boolean is written as the int 1 or 0.
        dest.writeInt(read ? 1 : 0);
    }

    public static final Creator<InboxMessage> CREATOR = new Creator<InboxMessage>() {
        @Override
        public InboxMessage createFromParcel(Parcel in) {
            // Uses the implicit no-argument constructor and sets the private fields directly,
            // which the nested Creator is allowed to do.
            InboxMessage message = new InboxMessage();
            message.id = in.readString();
            message.title = in.readString();
            message.body = in.readString();
            message.time = in.readLong();
            // Any value other than 1 reads as false.
            message.read = in.readInt() == 1;
            return message;
        }

        @Override
        public InboxMessage[] newArray(int size) { return new InboxMessage[size]; }
    };
}
