/*
 * Shows an empty layout and finishes at once. On Jelly Bean and later it closes every activity in
 * its task; before that it closes only itself.
 */
package com.DrasaVik.Game;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.videodownloader.forface.messenger.lite.R;

public class ClearTaskActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else  {
            finish();
        }
    }

}
