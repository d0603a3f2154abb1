/*
 * Covers sign-in and the main screen's routing. LoginActivity and RapidLoveActivity forward a user
 * differently depending on whether one is signed in. Each bottom-bar button and push extra puts a
 * given fragment in the main container. The main screen also writes to the stored user as it
 * starts and pauses. Tests sign up first and log out where a signed-out state is needed. Outcomes
 * are checked through the next started activity, the current page fragment or the user read back
 * from the server.
 */
package com.nearme.dating;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.nearme.dating.Auth.LoginActivity;
import com.nearme.dating.Class.User;
import com.nearme.dating.Rapidlove.Comment.CommentsFragment;
import com.nearme.dating.Rapidlove.Notifications.NotificationsFragment;
import com.nearme.dating.Rapidlove.People.PeopleFragment;
import com.nearme.dating.Rapidlove.Posts.FeedFragment;
import com.nearme.dating.Rapidlove.Posts.PostFragment;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Rapidlove.Search.SearchFragment;
import com.nearme.dating.Rapidlove.camera.Activities.GalleryMediaActivity;
import com.nearme.dating.Rapidlove.chat.ChatListFragment;
import com.nearme.dating.Rapidlove.profile.ProfileFragment;
import com.nearme.dating.Rapidlove.profile.UserProfileFragment;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and the main screen. */
public class MainScreenTest extends BackendTest {

    @Test
    public void signInWithAWrongThenTheRightPassword() throws Exception {
        // signUp leaves the user signed in, as the next test shows, so logging out first keeps the
        // login screen open instead of forwarding.
        User user = signUp("Ann", "Lee");
        ParseUser.logOut();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_input)).setText(user.getUsername());
        ((EditText) login.findViewById(R.id.password_input)).setText("wrong");
        // A wrong password must keep the login screen open with the failure toast and leave no
        // current user.
        login.findViewById(R.id.sign_in_btn).performClick();
        waitUntil("the failure toast", () -> login.getString(R.string.sign_in_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(ParseUser.getCurrentUser());

        ((EditText) login.findViewById(R.id.password_input)).setText(PASSWORD);
        login.findViewById(R.id.sign_in_btn).performClick();
        waitUntil("the main screen", login::isFinishing);
        assertEquals(RapidLoveActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void signedInGoesStraightOnAndSignedOutGoesToSignIn() throws Exception {
        signUp("Ann", "Lee");
        // With a user signed in, the login screen forwards to the main screen at once. With no
        // user, the main screen sends the user back to sign-in.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(RapidLoveActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        ParseUser.logOut();
        RapidLoveActivity main = Robolectric.setupActivity(RapidLoveActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBarOpensEachPageInMainContainer() throws Exception {
        signUp("Ann", "Lee");
        RapidLoveActivity main = Robolectric.setupActivity(RapidLoveActivity.class);
        // The feed is the starting page. Each button is then clicked in turn and the looper idled
        // so the fragment transaction completes before the page is checked, ending back on the
        // feed.
        assertTrue(page(main) instanceof FeedFragment);
        int[] buttons = {R.id.nav_people, R.id.nav_search, R.id.nav_notifications, R.id.nav_messages, R.id.nav_profile, R.id.nav_feed};
        Class<?>[] pages = {PeopleFragment.class, SearchFragment.class, NotificationsFragment.class,
                ChatListFragment.class, ProfileFragment.class, FeedFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            shadowOf(main.getMainLooper()).idle();
            assertEquals(pages[i], page(main).getClass());
        }
        // The new-post button starts the gallery activity instead of swapping a page.
        main.findViewById(R.id.nav_new_post).performClick();
        assertEquals(GalleryMediaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachPushExtraOpensItsFragmentWithTheId() throws Exception {
        signUp("Ann", "Lee");
        String[] extras = {RapidLoveActivity.EXTRA_USER_TO_ID_FOLLOW, RapidLoveActivity.EXTRA_USER_TO_ID_LIKE,
                RapidLoveActivity.EXTRA_USER_TO_ID_COMMENT};
        Class<?>[] pages = {UserProfileFragment.class, PostFragment.class, CommentsFragment.class};
        // Each extra gets its own main screen, and its value, "id0" to "id2", must reach the
        // opened fragment as the objectID argument.
        for (int i = 0; i < extras.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RapidLoveActivity.class).putExtra(extras[i], "id" + i);
            RapidLoveActivity main = Robolectric.buildActivity(RapidLoveActivity.class, intent).setup().get();
            Fragment page = page(main);
            assertEquals(pages[i], page.getClass());
            assertEquals("id" + i, page.getArguments().getString("objectID"));
        }
    }

    @Test
    public void keepsOnlineStateLocationAndInstallationOfTheUser() throws Exception {
        User user = signUp("Ann", "Lee");
        // Location permission is granted and a GPS last-known fix of 48.85, 2.35 is set before the
        // main screen starts, so its startup save can include a geopoint.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        ActivityController<RapidLoveActivity> controller = Robolectric.buildActivity(RapidLoveActivity.class).setup();
        // Starting marks the user online and stores the location and the current installation,
        // while lastActive stays unset until the screen pauses.
        waitUntil("online on the server", () -> "online".equals(serverUser(user).getOnlineStatus()));
        User saved = serverUser(user);
        assertEquals(48.85, saved.getGeoPoint().getLatitude(), 1e-6);
        assertEquals(ParseInstallation.getCurrentInstallation().getObjectId(), saved.getInstallation().getObjectId());
        assertNull(saved.getLastActive());

        // Pausing writes offline and sets a lastActive value.
        controller.pause();
        waitUntil("offline on the server", () -> "offline".equals(serverUser(user).getOnlineStatus()));
        assertNotNull(serverUser(user).getLastActive());
    }
}
