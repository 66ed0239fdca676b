/*
 * Native ad view for any layout that holds TextViews primary and body and a Button cta. The
 * constructor inflates the layout and keeps the three views, setStyles colours them from
 * NativeStyles, and setNativeAd fills in the ad's headline, body and call-to-action text. The two
 * setters work independently, and both need the views the constructor found.
 */
package elvolio.fbdlite.utifbdler.widget.medium.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import lib.ads.R;

import elvolio.fbdlite.utifbdler.widget.medium.base.AdTheme;

/**
 * Shows a loaded AdMob native ad in the given layout, which holds primary, body and cta.
 */
public class AdMobNativeStyledView extends FrameLayout {
    private TextView primary;
    private TextView body;
    private Button cta;

    public AdMobNativeStyledView(Context context, int layoutRes) {
        super(context);
        // The layout is inflated into this FrameLayout, so findViewById searches the chosen
        // layout; a missing id leaves its field null.
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        primary = (TextView) findViewById(R.id.primary);
        body = (TextView) findViewById(R.id.body);
        cta = (Button) findViewById(R.id.cta);
    }

    /**
     * The Light theme gets the light colours, any other theme the dark ones.
     */
    public void setStyles(NativeStyles styles) {
        setBackgroundColor(styles.getBackgroundColor());
        // Only AdTheme.Light picks the light set; any other theme, or a null one, gets the dark
        // colours.
        if (styles.getTheme() == AdTheme.Light) {
            primary.setTextColor(getResources().getColor(R.color.native_text_title_light));
            body.setTextColor(getResources().getColor(R.color.native_text_body_light));
            cta.setTextColor(getResources().getColor(R.color.native_cta_text_color_light));
            cta.setBackgroundResource(R.drawable.button_selector_round_light);
        } else {
            primary.setTextColor(getResources().getColor(R.color.native_text_title_dark));
            body.setTextColor(getResources().getColor(R.color.native_text_body_dark));
            cta.setTextColor(getResources().getColor(R.color.native_cta_text_color_dark));
            cta.setBackgroundResource(R.drawable.button_selector_round_dark);
        }
    }

    /**
     * Sets the three texts from the ad; a null value from the ad shows as empty text.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        primary.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        cta.setText(nativeAd.getCallToAction());
    }
}
