/*
 * Shows the about screen: a version label built from the app's version name, and two text rows
 * that open PrivacyActivity and UserProcolActivity. onCreate inflates the layout and registers
 * this activity as the click listener for both rows. onClick then routes each click by view id to
 * the matching web page activity.
 */
package com.quavevex.setting.ScreenPreferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.AppUtils;
import com.quavevex.setting.PreferenceOldActivity;

public class AboutActivity extends PreferenceOldActivity implements View.OnClickListener{
    private TextView privacyTextView;
    private TextView userTextView;
    private TextView versionTextView;

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the two rows match neither branch and do nothing.
        int itemId = v.getId();
        if(itemId == R.id.privacyTextView){
            Intent intent = new Intent(this,PrivacyActivity.class);
            startActivity(intent);
        }
        else if(itemId == R.id.userTextView){
            Intent intent = new Intent(this,UserProcolActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // Both rows must get this activity as their listener here, or onClick never runs.
        privacyTextView = (TextView) findViewById(R.id.privacyTextView);
        privacyTextView.setOnClickListener(this);
        userTextView = (TextView) findViewById(R.id.userTextView);
        userTextView.setOnClickListener(this);
        versionTextView = (TextView) findViewById(R.id.activity_aboutus_version);
        // Prefixes the version name with V, so a version name of 2.1 shows as V2.1.
        versionTextView.setText("V"+AppUtils.getVersionName(this));
    }
}
