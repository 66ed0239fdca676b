/*
 * A pair of a media URL and its size text, set once in the constructor and read only through the
 * getters.
 */
package core.model.media;

/**
 * One link found for a video (HD or audio): its url and its size as text, or "N/A" when the
 * lookup gives no size.
 */
public class MediaLink {
    private String url;
    private String size;

    public MediaLink(String url, String size) {
        this.url = url;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }
}
