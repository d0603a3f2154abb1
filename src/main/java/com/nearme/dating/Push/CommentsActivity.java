/*
 * Hosts a CommentsFragment as the target of a push notification: onCreate reads the user id passed
 * under EXTRA_USER_TO_ID, hands it to the fragment as its "objectID" argument and swaps the
 * fragment into main_container.
 */
package com.nearme.dating.Push;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.Comment.CommentsFragment;

public class CommentsActivity extends AppCompatActivity {

    /**
     * Intent extra key that callers use to pass the id; it is read once in onCreate.
     */
    public static String EXTRA_USER_TO_ID = "user_to_id";

    String userToId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity);
        userToId = getIntent().getStringExtra(EXTRA_USER_TO_ID);

        FragmentManager fragmentManager = getSupportFragmentManager();


        CommentsFragment fragment = new CommentsFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_container, fragment);
        Bundle bundle = new Bundle();
        // The id moves from the intent key to the "objectID" argument key, and the arguments are
        // attached before commit.
        bundle.putString("objectID",userToId);
        fragment.setArguments(bundle);
        // Pressing back pops this transaction first, before the activity itself is left.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();


    }
}
