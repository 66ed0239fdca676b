/*
 * Maps ad placements to the integer codes read from layout attributes.
 */
package elvolio.fbdlite.utifbdler.widget.medium.base;

public enum AdPlacement {
    Normal(0),
    Exit(1),
    Message(2);

    final int code;

    AdPlacement(final int code) {
        this.code = code;
    }

    /**
     * Scans all values in order; a code with no match, such as 3, throws IllegalArgumentException.
     */
    public static AdPlacement fromCode(int code) {
        for (AdPlacement placement : AdPlacement.values()) {
            if (placement.code == code) {
                return placement;
            }
        }
        throw new IllegalArgumentException();
    }
}
