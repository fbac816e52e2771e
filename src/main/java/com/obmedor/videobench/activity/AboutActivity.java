/*
 * Shows the about screen from the activity_about layout and sends back-button clicks to a
 * BackClickListener built with this activity.
 */
package com.obmedor.videobench.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.obmedor.videobench.R;

public class AboutActivity extends Activity {
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        backButton = (Button) findViewById(R.id.about_backBT);
        backButton.setOnClickListener(new BackClickListener(this));
    }
}
