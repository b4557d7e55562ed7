/*
 * Shows the about screen. open() starts it from the activity App currently reports, and onCreate
 * inflates activity_about and then fills its app_version text with App's version name.
 */
package com.weltario;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltario.util.App;

/** The "about" screen: shows the app's version. */
public class AboutActivity extends AppCompatActivity {

    public static void open() {
        App.getActivity().startActivity(new Intent(App.getActivity(), AboutActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.app_version)).setText(App.getVersionName());
    }
}
