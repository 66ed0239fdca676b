package elvolio.fbdlite.utifbdler.widget.materialratingbar.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Color resolving helper. Useful for resolving theme colors from attributes.
 */
public class ColorResolver {

  /**
   * Resolves the theme color to an int.
   *
   * @param attr    The id from the style.
   * @param context The context.
   * @return The color.
   */
  public static int resolveThemeColor(int attr, Context context) {
    // Attributes missing from the theme resolve to 0. The array is recycled even if getColor
    // throws.
    TypedArray a = context.obtainStyledAttributes(new int[]{attr});
    try {
      return a.getColor(0, 0);
    } finally {
      a.recycle();
    }
  }
}
