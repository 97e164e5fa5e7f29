package com.dalrimex.flashlight.activities;

import android.os.Bundle;
import android.view.WindowManager;

import com.dalrimex.flashlight.R;

/**
 * Controls the screen light and display.
 *
 */
public class ScreenLightActivity extends BaseAdActivity {

    @Override
    protected String getLogTag() {
        // Tag used for this activity's log output.
        return "ScreenLightActivity";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Brightness and keep-awake are set on this activity's window only, so they end when this
        // window goes away.
        setContentView(R.layout.activity_screen_light);

        // Get our layout parameters for our window
        final WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Set the screen brightness to max
        lp.screenBrightness = 1.0f;

        // Keep the screen awake
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Make our changes effective
        getWindow().setAttributes(lp);
    }
}
