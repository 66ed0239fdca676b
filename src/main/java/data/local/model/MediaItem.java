/*
 * Holds one list row's data. A file row from MediaFileLoader has the same absolute path in path
 * and thumbnailPath; a tag-only row leaves its other fields empty.
 */
package data.local.model;

/**
 * One row of the media lists: a file of the download folder, or the ad row, whose tag is "ads".
 */
public class MediaItem {
    private String tag = "";
    private String path;
    private String thumbnailPath;
    private String duration = "";
    private MediaType mediaType;

    /**
     * A row that holds no file, only its tag ("ads" for the ad row).
     */
    public MediaItem(String tag) {
        // path, thumbnailPath and mediaType stay null and duration stays "", so code reading them
        // must check the tag first.
        this.tag = tag;
    }

    /**
     * A file row. The duration is in milliseconds as text, "" when unknown.
     */
    public MediaItem(String path, String thumbnailPath, String duration, MediaType mediaType) {
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        // The tag of a file row stays "", which is what tells it apart from the ad row.
        this.duration = duration;
        this.mediaType = mediaType;
    }

    public String getTag() {
        return tag;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getDuration() {
        return duration;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public enum MediaType {
        VIDEO,
        AUDIO
    }
}
