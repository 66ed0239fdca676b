/*
 * Holds one promo entry in seven fields and carries it between components as a Parcelable.
 * Instances come from two places: Gson parsing of the stored JSON in AppUtils.loadPromoItems,
 * which fills the fields by name, or a parcel read through CREATOR. The constructor and
 * writeToParcel must read and write the fields in the same order, since a parcel carries no field
 * names.
 */
package adkit.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One promoted app, as listed in the config's promo items.
 */
public class PromoItem implements Parcelable {
    /**
     * The field names are also the JSON keys Gson matches, so renaming a field stops it from being
     * filled from the stored config.
     */
    private String title;
    private String description;
    private String iconUrl;
    private String imageUrl;
    private String clickUrl;
    private String ctaText;
    /**
     * No range check is applied; whatever number the JSON holds is kept.
     */
    private float rating;

    /**
     * Reads in exactly the order writeToParcel writes: six strings, then the float. A new field
     * must take the same slot in both methods.
     */
    protected PromoItem(Parcel in) {
        title = in.readString();
        description = in.readString();
        iconUrl = in.readString();
        imageUrl = in.readString();
        clickUrl = in.readString();
        ctaText = in.readString();
        rating = in.readFloat();
    }

    public static final Creator<PromoItem> CREATOR = new Creator<PromoItem>() {
        @Override
        public PromoItem createFromParcel(Parcel in) {
            return new PromoItem(in);
        }

        @Override
        public PromoItem[] newArray(int size) {
            return new PromoItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getCtaText() {
        return ctaText;
    }

    public float getRating() {
        return rating;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeString(imageUrl);
        dest.writeString(clickUrl);
        dest.writeString(ctaText);
        dest.writeFloat(rating);
    }
}
