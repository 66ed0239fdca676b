/*
 * Callback pair that a native ad loader reports to once per load.
 */
package adkit.core.listener;

/**
 * Result of one native ad load: exactly one of the two methods is called per load.
 */
public interface AdLoadListener {
    void onSuccess();

    void onFailed();
}
