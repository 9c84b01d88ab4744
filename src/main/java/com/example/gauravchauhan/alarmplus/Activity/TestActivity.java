package com.example.gauravchauhan.alarmplus.Activity;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mobitronix.gauravchauhan.alarmplus.free.R;

/**
 * Ringing screen of the empty-alarm relay: EmptyAlarmNotificationService starts it with the alarm's
 * extras and waits until it replies arg1 == 1 through the "EmptyAlarmServiceMessenger". It shows the
 * alarm's text without a sound; OK (or the screen closing) ends the wait.
 */
public class TestActivity extends AppCompatActivity {

    private Messenger serviceMessenger;
    // True once the service has been answered, so it is answered only once
    private boolean replied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_test);

        serviceMessenger = getIntent().getParcelableExtra("EmptyAlarmServiceMessenger");
        ((TextView) findViewById(R.id.textView_test_input)).setText(getIntent().getStringExtra("input"));

        Button okButton = (Button) findViewById(R.id.button_test_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyToService();
                finish();
            }
        });
    }

    private void replyToService() {
        if (!replied && serviceMessenger != null) {
            replied = true;
            Message message = Message.obtain();
            message.arg1 = 1;
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        replyToService();
        super.onDestroy();
    }
}
