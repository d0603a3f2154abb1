/*
 * The entry screen for signing in. A user already signed in skips it. Otherwise a tap sends the
 * two fields to Parse, and success leads to the main screen while failure shows a message.
 */
package com.nearme.dating.Auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.parse.ParseUser;

/**
 * Signs a user in with user name and password; a user already signed in goes straight on to the
 * main screen.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a signed-in user never sees the login layout; the
        // return skips the rest of the setup.
        if (ParseUser.getCurrentUser() != null) {
            openMainScreen();
            return;
        }
        setContentView(R.layout.activity_login);
        EditText username = (EditText) findViewById(R.id.username_input);
        EditText password = (EditText) findViewById(R.id.password_input);
        // The fields are read at tap time and sent as typed, including when empty.
        findViewById(R.id.sign_in_btn).setOnClickListener(v ->
                ParseUser.logInInBackground(username.getText().toString(), password.getText().toString(),
                        (user, e) -> {
                            if (user != null) {
                                openMainScreen();
                            } else {
                                // Shown for any failed sign-in; the user stays on this screen and
                                // can try again.
                                Toast.makeText(this, R.string.sign_in_failed, Toast.LENGTH_LONG).show();
                            }
                        }));
    }

    /**
     * finish takes the login screen off the back stack, so Back from the main screen does not
     * return here.
     */
    private void openMainScreen() {
        startActivity(new Intent(this, RapidLoveActivity.class));
        finish();
    }
}
