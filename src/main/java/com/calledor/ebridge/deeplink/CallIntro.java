package com.calledor.ebridge.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.apps.N23;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.push.PushPreferences;

/**
 * Target of a push notification tap and of a deep link (VIEW intent on the app's scheme). It
 * stamps the time of the call (MMddkkmm, read by the main screen to run only fresh deep links),
 * then starts the app from the launcher N23, so the integrity check runs before the intro. The
 * push extras and the deep link (the whole URI as "intent deep link message") travel along and
 * reach the intro screen.
 */
public class CallIntro extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushPreferences.setSchemeTime(this, Long.valueOf(new SimpleDateFormat("MMddkkmm", Locale.getDefault()).format(new Date())));

        Intent received = getIntent();
        Intent launch = new Intent(this, N23.class);
        if (received != null) {
            if (received.hasExtra("intent push url")) {
                launch.putExtra("intent push url", received.getStringExtra("intent push url"));
            }
            if (received.hasExtra("intent push json message")) {
                launch.putExtra("intent push json message", received.getStringExtra("intent push json message"));
            }
            if (received.getData() != null) {
                launch.putExtra("intent deep link message", received.getData().toString());
            }
        }
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launch);
        finish();
    }
}
