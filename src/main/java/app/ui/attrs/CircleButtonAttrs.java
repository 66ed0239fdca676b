/*
 * Index constants give each attribute's slot in the CircleButton array, with cb_color at slot 0.
 */
package app.ui.attrs;

public final class CircleButtonAttrs {
    public static final int CircleButton_cb_color = 0;
    public static final int CircleButton_cb_pressedRingWidth = 1;
    public static final int[] CircleButton = {2130968711, 2130968712};
}
