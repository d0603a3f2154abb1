/*
 * Checks that the app runs its own Application class, registers its installation with the backend
 * and opens LoginActivity, then prints the visible text of that screen and checks its password
 * field and sign-in button.
 */
package com.nearme.dating;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.dating.App.Application;
import com.nearme.dating.Auth.LoginActivity;
import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app starts against the backend on its launcher screen; scripts/start.sh prints that screen. */
public class StartTest extends BackendTest {

    @Test
    public void appStartsOnTheSignInScreenAgainstTheBackend() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        // The installation has an objectId only once the backend has saved it.
        waitUntil("the installation saved", () -> ParseInstallation.getCurrentInstallation().getObjectId() != null);

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertFalse(login.isFinishing());
        StringBuilder screen = new StringBuilder("screen: " + login.getClass().getSimpleName() + "\n");
        describe(login.findViewById(android.R.id.content), screen);
        System.out.print(screen);
        // An empty field prints its hint, so the password field shows as its hint string.
        assertTrue(screen.toString(), screen.toString().contains("EditText: " + login.getString(R.string.password)));
        assertEquals(login.getString(R.string.sign_in), ((TextView) login.findViewById(R.id.sign_in_btn)).getText().toString());
    }

    /**
     * Walks the view tree depth first; each shown TextView, EditText and Button included, adds its
     * class name and its text, or its hint when empty.
     */
    private static void describe(View view, StringBuilder screen) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), screen);
            }
        } else if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            screen.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(text.length() > 0 ? text.getText() : text.getHint()).append('\n');
        }
    }
}
