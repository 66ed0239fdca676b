/*
 * One process-wide string, empty until some code assigns it, read by
 * AdProviderRegistry.openPromoUrl when it fills promo links.
 */
package adkit.core.data.remote.service;

/**
 * Value put in place of {ADS_TYPE} in promo click URLs.
 */
public class AdType {
    public static String ADS_TYPE = "";
}
