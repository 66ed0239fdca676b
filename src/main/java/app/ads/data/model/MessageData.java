/*
 * Holds one message-center entry and serializes it in two ways: Gson writes the fields by name
 * into the stored JSON list, and Parcelable writes them by position into intents and bundles. Only
 * the read flag can change after creation, through setRead.
 */
package app.ads.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of the message center. The config delivers it, MessageCenterReceiver stores it as
 * part of a Gson list in PrefStore, and MessageActivity lists it. It travels in intents under the
 * key "MessageData".
 */
public class MessageData implements Parcelable {

    /** 1 opens MessageActivity from the notification; any other value opens the home screen. */
    private int type;
    private String title;
    private String content;
    private String url;
    /**
     * The only mutable field. The field names are also the JSON keys of the stored list, so
     * renaming any field drops its value from stored messages.
     */
    private boolean read;
    /** When the message was sent, in milliseconds since the epoch. */
    private long time;

    /**
     * The order here must match writeToParcel: int, three strings, byte, long. A mismatch shifts
     * every later value.
     */
    protected MessageData(Parcel in) {
        type = in.readInt();
        title = in.readString();
        content = in.readString();
        url = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false.
        read = in.readByte() != 0;
        time = in.readLong();
    }

    public static final Creator<MessageData> CREATOR = new Creator<MessageData>() {
        @Override
        public MessageData createFromParcel(Parcel in) {
            return new MessageData(in);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeLong(time);
    }
}
