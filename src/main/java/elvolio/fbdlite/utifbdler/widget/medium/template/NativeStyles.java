/*
 * Value object made by NativeStylesBuilder. setConfig stores an AdConfig, and build copies its
 * background colour and theme into a new NativeStyles, which AdMobNativeStyledView.setStyles
 * reads.
 */
package elvolio.fbdlite.utifbdler.widget.medium.template;

import elvolio.fbdlite.utifbdler.widget.medium.base.AdConfig;
import elvolio.fbdlite.utifbdler.widget.medium.base.AdTheme;

/**
 * Colours for an AdMob native template, taken from the ad config: the background colour and the
 * theme that picks the light or dark text colours.
 */
public class NativeStyles {
    private int backgroundColor;
    private AdTheme theme;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public AdTheme getTheme() {
        return theme;
    }

    public static class NativeStylesBuilder {
        private AdConfig config;

        public NativeStylesBuilder setConfig(AdConfig config) {
            this.config = config;
            return this;
        }

        /**
         * setConfig must come first, since build reads config. The values are copied when build
         * runs, so later config changes do not reach a NativeStyles already built.
         */
        public NativeStyles build() {
            NativeStyles styles = new NativeStyles();
            styles.backgroundColor = config.getBackgroundColor();
            styles.theme = config.getTheme();
            return styles;
        }
    }
}
