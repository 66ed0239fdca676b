/*
 * Light and Dark themes, keyed by the integer codes used in XML attributes.
 */
package elvolio.fbdlite.utifbdler.widget.medium.base;

public enum AdTheme {
    Light(0),
    Dark(1);

    final int code;

    AdTheme(final int code) {
        this.code = code;
    }

    /**
     * Unmatched codes, such as 2, throw IllegalArgumentException instead of falling back to Light.
     */
    public static AdTheme fromCode(int code) {
        for (AdTheme theme : AdTheme.values()) {
            if (theme.code == code) {
                return theme;
            }
        }
        throw new IllegalArgumentException();
    }
}
