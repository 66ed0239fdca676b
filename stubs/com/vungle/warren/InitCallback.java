/*
 * Stand-in for the Vungle 6.x SDK (com.vungle.warren): no network, never fills.
 * InitCallback receives the result of Vungle.init.
 */
package com.vungle.warren;

public interface InitCallback {

    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
