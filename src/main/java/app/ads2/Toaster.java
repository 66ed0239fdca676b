/*
 * Wraps Toast so callers can show a short message from any Context; each getInstance call makes a
 * new wrapper.
 */
package app.ads2;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the application context.
 */
public class Toaster {
    private final Context context;

    private Toaster(Context context) {
        // Keeps the application context rather than the caller's own.
        this.context = context.getApplicationContext();
    }

    public static Toaster getInstance(Context context) {
        return new Toaster(context);
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
