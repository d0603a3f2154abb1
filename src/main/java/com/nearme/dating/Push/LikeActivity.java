/*
 * Opens a PostFragment for a push target, using plain FragmentActivity rather than
 * AppCompatActivity: the user id from EXTRA_USER_TO_ID is handed to the fragment as "objectID",
 * and the fragment replaces main_container.
 */
package com.nearme.dating.Push;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.Posts.PostFragment;

public class LikeActivity extends FragmentActivity {

    /**
     * Intent extra key for the user id, read once in onCreate.
     */
    public static String EXTRA_USER_TO_ID = "user_to_id";
    String userToId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity);
        userToId = getIntent().getStringExtra(EXTRA_USER_TO_ID);


        // Create fragment
        PostFragment fragment = new PostFragment();
        // Create fragment transaction
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
         // Replace the container with new fragment
        fragmentTransaction.replace(R.id.main_container, fragment);
        Bundle bundle = new Bundle();
        // The intent key and the argument key differ; the arguments are attached before the
        // transaction commits.
        bundle.putString("objectID",userToId);
        fragment.setArguments(bundle);
        // Back pops this replacement first, then leaves the activity.
        fragmentTransaction.addToBackStack(null);

        // Commit to action
        fragmentTransaction.commit();

    }
}
