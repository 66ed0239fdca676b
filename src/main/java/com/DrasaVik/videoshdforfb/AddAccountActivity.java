/*
 * Screen whose only action is a back button that closes it. It also feeds the shared counter in
 * MainApplication: onStart raises it and onStop lowers it.
 */
package com.DrasaVik.videoshdforfb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.videodownloader.forface.messenger.lite.R;

public class AddAccountActivity extends Activity implements View.OnClickListener {

    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);

        backButton = (ImageButton)findViewById(R.id.imageButtonBack);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageButtonBack) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the decrement in onStop, so isNoActivityRunning sees zero only when every
        // start has had its stop.
        MainApplication.incrementActivityCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainApplication.decrementActivityCount();
    }
}
