/*
 * Reads the type extra once, then on each OK press either stores what was typed or compares it
 * with the stored passcode through the shared AppLockManager config. Any type other than 3 takes
 * the setting path, so a caller that passes no type gets the default 0 and sets the passcode.
 */
package com.video.dloader.forweb.applock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.video.dloader.forweb.R;

import unnamed.AppLockManager;

/**
 * The passcode screen. Type 3 unlocks: the stored passcode gives RESULT_OK, Back gives
 * RESULT_CANCELED. Type 0 sets the passcode; an empty one turns the lock off.
 */
public class AppLockPasscodeActivity extends AppCompatActivity {
    private EditText passcodeInput;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        type = getIntent().getIntExtra("type", 0);
        passcodeInput = (EditText) findViewById(R.id.txt_passcode);
        passcodeInput.setHint(type == 3 ? "Enter passcode" : "New passcode, empty to turn the lock off");
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrSet(passcodeInput.getText().toString());
            }
        });
    }

    private void checkOrSet(String passcode) {
        AppLockManager.LockConfig config = AppLockManager.getInstance().getConfig();
        // Setting finishes at once with no confirmation field; checking keeps the screen open
        // until the passcode matches.
        if (type != 3) {
            config.setPasscode(passcode);
            Toast.makeText(this, passcode.isEmpty() ? "App lock is off" : "App lock is on", Toast.LENGTH_SHORT).show();
            finish();
        } else if (config.checkPasscode(passcode)) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, "Wrong passcode", Toast.LENGTH_SHORT).show();
            // Clears the field for the next try; the screen stays open and nothing counts failed
            // attempts.
            passcodeInput.setText("");
        }
    }
}
