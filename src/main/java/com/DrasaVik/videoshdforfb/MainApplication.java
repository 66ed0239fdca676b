/*
 * Sets up app-wide services when the process starts: preferences, the webview helper, java.net and
 * WebView cookie handling, and Flurry analytics, all on top of the inherited AdsApplication
 * startup. It keeps a static reference to itself and a static count of started screens. It also
 * watches every activity's lifecycle, and when an ads AdActivity stops it launches
 * ClearTaskActivity.
 */
package com.DrasaVik.videoshdforfb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import com.DrasaVik.Game.ClearTaskActivity;
import com.DrasaVik.reciever.MessageCenterReceiver;
import com.DrasaVik.videoshdforfb.media.Prefs;
import com.DrasaVik.videoshdforfb.media.WebViewHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdActivity;

import androidx.multidex.MultiDex;

import app.ads2.AdProviderRegistry;
import app.ads2.AdsApplication;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;

public class MainApplication extends AdsApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MainApplication instance;
    /**
     * Screens raise this from onStart and lower it from onStop, and isNoActivityRunning compares
     * it to zero. A decrement with no matching increment drives it negative.
     */
    private static int activityCount;

    public MainApplication() {
        new ArrayList<>();
    }

    public static void incrementActivityCount() {
        ++activityCount;
    }

    public static void decrementActivityCount() {
        --activityCount;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can load.
        MultiDex.install(base);
    }

    private void configureCookies() {
        try {
            CookieManager cookieManager = new CookieManager();
            // Makes an in-memory CookieManager the process-wide cookie handler for java.net
            // connections.
            CookieHandler.setDefault(cookieManager);
            // CookieSyncManager has to exist before the WebView cookie manager is used on older
            // platform levels. A RuntimeException anywhere in this setup is printed, and startup
            // continues.
            CookieSyncManager.createInstance(this);
            android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void initServices() {
    }

    @Override
    public void onCreate() {
        // Prefs is initialised before super.onCreate so preferences are ready before the inherited
        // startup runs.
        Prefs.init(this);
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(this);
        }

        instance = this;
        // The counter is static, so it is reset here.
        activityCount = 0;
        WebViewHelper.init(this);

        initServices();
        configureCookies();

        FlurryAgent.Builder flurryBuilder = new FlurryAgent.Builder();
        flurryBuilder.withLogEnabled(true);
        flurryBuilder.build(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onTerminate() {
        onTerminateCleanup();
        super.onTerminate();
    }

    private void onTerminateCleanup() {
    }

    public static boolean isNoActivityRunning() {
        return activityCount == 0;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intent i = null;
        if (activity instanceof AdActivity) {
            i = new Intent(this.getApplicationContext(), ClearTaskActivity.class);
        }


        if (i != null) {
            // NEW_TASK is required because the start comes from the Application context rather
            // than from an activity. EXCLUDE_FROM_RECENTS keeps the launched screen out of the
            // recents list.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            startActivity(i);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    protected void registerReceivers() {
        AdProviderRegistry.register(this, MessageCenterReceiver.class);
    }
}
