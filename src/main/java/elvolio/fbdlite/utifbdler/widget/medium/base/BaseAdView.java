/*
 * Base for the ad views: each constructor fills the shared context, PrefStore settings and
 * AdConfig fields that subclasses read. A config can come from the caller, from XML attributes
 * parsed by initAttributes, or from defaults when none is given. The listener field is left for
 * subclasses to set.
 */
package elvolio.fbdlite.utifbdler.widget.medium.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import adkit.core.listener.AdLoadListener;
import adkit.core.res.R;
import app.ads2.PrefStore;

public abstract class BaseAdView extends LinearLayout {
    protected Context context;
    protected PrefStore settings;
    protected AdConfig config;
    protected AdLoadListener listener;

    /**
     * A null config becomes Medium, Light and the light background color; placement keeps
     * AdConfig's Normal default.
     */
    public BaseAdView(Context context, AdConfig config) {
        super(context);
        this.context = context;
        settings = PrefStore.getInstance(context);

        if (config != null) {
            this.config = config;
        } else {
            this.config = new AdConfig();
            this.config.setSize(AdSize.fromCode(AdSize.Medium.code));
            this.config.setTheme(AdTheme.fromCode(AdTheme.Light.code));
            this.config.setBackgroundColor(getContext().getResources().getColor(R.color.native_bg_color_light));
        }
    }

    /**
     * context and settings are set here as well, because the XML constructors do not go through
     * the config constructor.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        this.settings = PrefStore.getInstance(context);
        this.config = new AdConfig();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmartAdsAttrs);
            // Missing attributes fall back to the Medium, Light and Normal codes; an out-of-range
            // value makes fromCode throw during inflation.
            this.config.setSize(AdSize.fromCode(typedArray.getInt(R.styleable.SmartAdsAttrs_sm_adsSize, AdSize.Medium.code)));
            this.config.setTheme(AdTheme.fromCode(typedArray.getInt(R.styleable.SmartAdsAttrs_sm_theme, AdTheme.Light.code)));
            this.config.setPlacement(AdPlacement.fromCode(typedArray.getInt(R.styleable.SmartAdsAttrs_sm_adsPlace, AdPlacement.Normal.code)));
            // An explicit sm_color wins; otherwise the background follows the theme, using the
            // dark color for Dark and the light color for Light.
            if (typedArray.hasValue(R.styleable.SmartAdsAttrs_sm_color)) {
                this.config.setBackgroundColor(typedArray.getColor(R.styleable.SmartAdsAttrs_sm_color, getContext().getResources().getColor(R.color.native_bg_color_light)));
            } else {
                if (this.config.getTheme() == AdTheme.Dark) {
                    this.config.setBackgroundColor(getContext().getResources().getColor(R.color.native_bg_color_dark));
                } else {
                    this.config.setBackgroundColor(getContext().getResources().getColor(R.color.native_bg_color_light));
                }
            }
            // Recycled once all values are read, so the typed array must not be used after this
            // point.
            typedArray.recycle();
        } else {
            this.config.setSize(AdSize.Medium);
            this.config.setTheme(AdTheme.Light);
            this.config.setPlacement(AdPlacement.Normal);
            this.config.setBackgroundColor(getContext().getResources().getColor(R.color.native_bg_color_light));
        }
    }

    /**
     * Leaves the config at AdConfig defaults, so its background color is 0 unless it is set later.
     */
    protected BaseAdView(Context context) {
        super(context);
        this.context = context;
        this.settings = PrefStore.getInstance(context);
        this.config = new AdConfig();
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
