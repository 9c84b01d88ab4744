package com.example.gauravchauhan.alarmplus.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.mobitronix.gauravchauhan.alarmplus.free.R;

/**
 * "Contact app developer" page of the drawer: the send button opens the user's mail app with the
 * developer's address and the app name as subject.
 */
public class ContactAppDeveloperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_app_developer);
        Toolbar toolbar = findViewById(R.id.toolbar_contact_developer);
        setSupportActionBar(toolbar);
        ImageButton backButton = findViewById(R.id.imageButton_navigate_back_contact_developer);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button sendButton = findViewById(R.id.button_send_email);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setData(Uri.parse("mailto:" + getString(R.string.developer_email)));
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_developer_subject));
                startActivity(Intent.createChooser(email, getString(R.string.contact_developer_chooser)));
            }
        });
    }

    /**
     * True for a debuggable build, i.e. the developer's own; SettingsActivity wires its DST help
     * button only then.
     */
    public static boolean isDeveloper(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
