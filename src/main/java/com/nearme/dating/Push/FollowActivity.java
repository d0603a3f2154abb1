/*
 * Shows a UserProfileFragment for a push target: onCreate takes the user id from the
 * EXTRA_USER_TO_ID intent extra, passes it to the fragment under "objectID" and replaces
 * main_container with that fragment.
 */
package com.nearme.dating.Push;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.profile.UserProfileFragment;

public class FollowActivity extends AppCompatActivity {

    /**
     * Key under which the launching intent carries the user id.
     */
    public static String EXTRA_USER_TO_ID = "user_to_id";

    String userToId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity);
        userToId = getIntent().getStringExtra(EXTRA_USER_TO_ID);

        FragmentManager fragmentManager = getSupportFragmentManager();


        UserProfileFragment fragment = new UserProfileFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_container, fragment);
        Bundle bundle = new Bundle();
        // The fragment gets the id under "objectID", not under the intent's key; the arguments are
        // set before commit.
        bundle.putString("objectID",userToId);
        fragment.setArguments(bundle);
        // Adds the swap to the back stack, so back undoes it before the activity closes.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();


    }
}
