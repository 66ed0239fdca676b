/*
 * Two ad sizes with the integer codes that BaseAdView reads from XML attributes.
 */
package elvolio.fbdlite.utifbdler.widget.medium.base;

public enum AdSize {
    Banner(0),
    Medium(1);

    final int code;

    AdSize(final int code) {
        this.code = code;
    }

    /**
     * fromCode(1) returns Medium; any code other than 0 or 1 throws IllegalArgumentException.
     */
    public static AdSize fromCode(int code) {
        for (AdSize sizeVariant : AdSize.values()) {
            if (sizeVariant.code == code) {
                return sizeVariant;
            }
        }
        throw new IllegalArgumentException();
    }
}
