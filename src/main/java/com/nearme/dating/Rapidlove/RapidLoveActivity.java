/*
 * Serves as the app's shell once a user is signed in. Each bottom-bar button swaps a new page into
 * main_container and pushes it on the back stack, except the new-post button, which starts the
 * gallery activity. On a fresh start the feed goes in first, and a push extra can then stack one
 * more screen over it. The activity writes the installation, location and online state onto the
 * shared User object, and the saves in onResume, onPause and the permission callback send those
 * values to the server.
 */
package com.nearme.dating.Rapidlove;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.nearme.dating.Auth.LoginActivity;
import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.Comment.CommentsFragment;
import com.nearme.dating.Rapidlove.Notifications.NotificationsFragment;
import com.nearme.dating.Rapidlove.People.PeopleFragment;
import com.nearme.dating.Rapidlove.Posts.FeedFragment;
import com.nearme.dating.Rapidlove.Posts.PostFragment;
import com.nearme.dating.Rapidlove.Search.SearchFragment;
import com.nearme.dating.Rapidlove.camera.Activities.GalleryMediaActivity;
import com.nearme.dating.Rapidlove.chat.ChatListFragment;
import com.nearme.dating.Rapidlove.profile.ProfileFragment;
import com.nearme.dating.Rapidlove.profile.UserProfileFragment;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;

import java.util.Date;

/**
 * The main screen: main_container with a bar of the app's pages. It keeps the signed-in user's
 * online state, location and installation current, and opens the screen that a push asks for.
 */
public class RapidLoveActivity extends AppCompatActivity implements ChatListFragment.OnFragmentInteractionListener {

    /**
     * Each of these three extras carries an object id, and the extra that is present decides which
     * screen opens over the feed.
     */
    public static final String EXTRA_USER_TO_ID_FOLLOW = "user_to_id_follow";
    public static final String EXTRA_USER_TO_ID_LIKE = "user_to_id_like";
    public static final String EXTRA_USER_TO_ID_COMMENT = "user_to_id_comment";
    /**
     * The permission callback checks for this request code, so it only reacts to the location
     * request made here.
     */
    private static final int REQUEST_LOCATION = 125;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = User.getUser();
        // A missing user sends the app to login. The early return skips the layout and every later
        // step, which all assume a user.
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_rapid_love);
        findViewById(R.id.nav_feed).setOnClickListener(v -> show(new FeedFragment(), null));
        findViewById(R.id.nav_people).setOnClickListener(v -> show(new PeopleFragment(), null));
        findViewById(R.id.nav_search).setOnClickListener(v -> show(new SearchFragment(), null));
        findViewById(R.id.nav_notifications).setOnClickListener(v -> show(new NotificationsFragment(), null));
        findViewById(R.id.nav_messages).setOnClickListener(v -> show(new ChatListFragment(), null));
        findViewById(R.id.nav_profile).setOnClickListener(v -> show(new ProfileFragment(), null));
        findViewById(R.id.nav_new_post).setOnClickListener(v ->
                startActivity(new Intent(this, GalleryMediaActivity.class)));

        // Runs only on a fresh start. After recreation the fragment manager restores the container
        // and back stack itself, and adding the feed again would stack a second copy.
        if (savedInstanceState == null) {
            // The feed goes in without a back-stack entry, so it stays at the bottom and Back from
            // any page ends on it.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new FeedFragment()).commit();
            Intent intent = getIntent();
            // Only the first extra present is used, checked in the order follow, like, comment. A
            // follow opens the sender's profile, a like opens the liked post, and a comment opens
            // that post's comments.
            if (intent.hasExtra(EXTRA_USER_TO_ID_FOLLOW)) {
                show(new UserProfileFragment(), intent.getStringExtra(EXTRA_USER_TO_ID_FOLLOW));
            } else if (intent.hasExtra(EXTRA_USER_TO_ID_LIKE)) {
                show(new PostFragment(), intent.getStringExtra(EXTRA_USER_TO_ID_LIKE));
            } else if (intent.hasExtra(EXTRA_USER_TO_ID_COMMENT)) {
                show(new CommentsFragment(), intent.getStringExtra(EXTRA_USER_TO_ID_COMMENT));
            }
        }

        // Storing the current installation on the user lets other users' pushes find this device.
        user.put(User.COL_INSTALLATION, ParseInstallation.getCurrentInstallation());
        // When permission is already granted, the location is read now. Otherwise the system
        // dialog is shown, and the grant is handled in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            updateLocation();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        // onResume, which follows, saves the user with these.
    }

    /** Puts the fragment in main_container, with "objectID" when an id is given. */
    private void show(Fragment fragment, String objectId) {
        // With a null id the fragment gets no arguments bundle at all.
        if (objectId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("objectID", objectId);
            fragment.setArguments(bundle);
        }
        // Each page is added to the back stack, so Back pops it and shows the page below.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("MissingPermission")
    private void updateLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS's last fix is tried first, and the network provider's is the fallback. If neither
        // has a fix, the stored geo point is left as it was.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            User.getUser().put(User.COL_GEO_POINT, new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted, and the length check covers that
        // case before the first entry is read.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updateLocation();
            // Saves at once, so the new geo point reaches the server without waiting for another
            // resume.
            User.getUser().saveInBackground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = User.getUser();
        if (user != null) {
            // Each time the screen comes to the front, the user is marked online and saved.
            user.put(User.COL_ONLINE_STATUS, "online");
            user.saveInBackground();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        User user = User.getUser();
        if (user != null) {
            // Leaving the screen marks the user offline and stamps the last-active time, in one
            // save.
            user.put(User.COL_ONLINE_STATUS, "offline");
            user.put(User.COL_LAST_ACTIVE, new Date());
            user.saveInBackground();
        }
    }

    /**
     * The chat list's callback needs no action here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
