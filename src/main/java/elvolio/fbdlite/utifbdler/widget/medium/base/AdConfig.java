/*
 * Holds the size, theme, placement and background color that the ad views read when inflating and
 * binding. Size defaults to Medium, theme to Light and placement to Normal, while backgroundColor
 * stays 0 until it is set.
 */
package elvolio.fbdlite.utifbdler.widget.medium.base;

public class AdConfig {
    private AdSize size = AdSize.Medium;
    private AdTheme theme = AdTheme.Light;
    private AdPlacement placement = AdPlacement.Normal;
    private int backgroundColor;

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public AdSize getSize() {
        return size;
    }

    public AdTheme getTheme() {
        return theme;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setSize(AdSize size) {
        this.size = size;
    }

    public void setTheme(AdTheme theme) {
        this.theme = theme;
    }

    public AdPlacement getPlacement() {
        return placement;
    }

    public void setPlacement(AdPlacement placement) {
        this.placement = placement;
    }
}
