/*
 * Robolectric tests that run RapidLoveActivity against the backend behind BackendTest and check
 * the people list, search, notifications and both kinds of profile page. Each test creates its
 * users and posts through the helpers, opens the activity, taps through views and uses waitUntil
 * for data loaded in the background before asserting. The tests expect the last user signed up to
 * be the signed-in one until logIn switches to another. Taps are checked by the fragment class
 * opened and the "objectID" argument it got, through openedId.
 */
package com.nearme.dating;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.nearme.dating.Class.NotificationsClass;
import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.Rapidlove.Posts.PostFragment;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Rapidlove.chat.ChatActivity;
import com.nearme.dating.Rapidlove.profile.Activities.EditProfileActivity;
import com.nearme.dating.Rapidlove.profile.ProfileFragment;
import com.nearme.dating.Rapidlove.profile.UserProfileFragment;
import com.parse.ParseGeoPoint;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People nearby, search, notifications and profiles. */
public class PeopleTest extends BackendTest {

    @Test
    public void peopleNearestFirstWithAgeDistanceAndOnlineState() throws Exception {
        // A place of its own, far from the users that other tests and runs have placed.
        Random random = new Random();
        // Latitude falls in [-60, 60) and longitude in [-180, 179), so adding 0.5 degrees of
        // latitude stays clear of the poles; a draw of 0.5 for both gives latitude 0 and longitude
        // -0.5.
        double latitude = -60 + 120 * random.nextDouble();
        double longitude = -180 + 359 * random.nextDouble();
        // Far sits 0.5 degrees north (about 55 km) and Near 0.01 degrees north (about 1.1 km), so
        // nearest first reads Me, Near, Far.
        placed(signUp("Far", "Away"), latitude + 0.5, longitude, "offline");
        User near = placed(signUp("Near", "By"), latitude + 0.01, longitude, "online");
        User me = placed(signUp("Me", "Here"), latitude, longitude, "online");

        RapidLoveActivity main = Robolectric.setupActivity(RapidLoveActivity.class);
        main.findViewById(R.id.nav_people).performClick();
        RecyclerView list = list(main);
        // At least three rather than exactly three, since other users may also be returned; the
        // checks below read only the first three rows.
        waitUntil("the people", () -> list.getAdapter().getItemCount() >= 3);
        List<View> rows = rows(list);
        assertEquals("Me", text(rows.get(0), R.id.username));
        assertEquals("Near", text(rows.get(1), R.id.username));
        assertEquals("Far", text(rows.get(2), R.id.username));
        // The test expects every user made by signUp to show as 30.
        assertEquals("30 years", text(rows.get(1), R.id.user_age));
        // The expected text is formatted as the row should be, with two decimals, so a 1.112 km
        // gap reads "1.11 km".
        assertEquals(String.format("%.2f km", near.getGeoPoint().distanceInKilometersTo(me.getGeoPoint())), text(rows.get(1), R.id.text_distance));
        // Near was saved "online" and Far "offline", and each status is expected to pick its own
        // drawable.
        assertEquals(R.drawable.ic_online_15_0_alizarin, icon(rows.get(1), R.id.image_online_status));
        assertEquals(R.drawable.ic_offline_15_0_alizarin, icon(rows.get(2), R.id.image_online_status));

        // Another user's card opens UserProfileFragment with that user's objectID.
        rows.get(1).findViewById(R.id.cv).performClick();
        assertEquals(near.getObjectId(), openedId(main, UserProfileFragment.class));
        main.onBackPressed();
        // The signed-in user's own row opens ProfileFragment instead, which gets no objectID
        // check.
        rows.get(0).findViewById(R.id.cv).performClick();
        assertEquals(ProfileFragment.class, page(main).getClass());
    }

    @Test
    public void searchFindsUsersByNameAndShowsThePhotoGrid() throws Exception {
        // A fresh term per run: masking with Long.MAX_VALUE clears the sign bit, so the base-36
        // text has no minus sign; 35 gives "z" and the term "Qz".
        String name = "Q" + Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36);
        User found = signUp(name + "a", "Lee");
        // This user's last name holds the term only in lower case; the test expects the search to
        // leave it out and find exactly one user.
        signUp("Other", name.toLowerCase() + "b");
        // Posted by the second user, now signed in; its photo feeds the grid checked at the end.
        PostsClass post = post("with a photo", IMAGE);

        RapidLoveActivity main = Robolectric.setupActivity(RapidLoveActivity.class);
        main.findViewById(R.id.nav_search).performClick();
        // Runs the pending fragment transaction so the search page has a view to read.
        shadowOf(main.getMainLooper()).idle();
        View search = page(main).getView();
        ((EditText) search.findViewById(R.id.search_input)).setText(name);
        RecyclerView users = (RecyclerView) search.findViewById(R.id.users_list);
        // The adapter can still be null just after typing, so it is checked before its count.
        waitUntil("the found user", () -> users.getAdapter() != null && users.getAdapter().getItemCount() == 1);
        assertEquals(name + "a", text(rows(users).get(0), R.id.username));
        rows(users).get(0).findViewById(R.id.ivPhoto).performClick();
        assertEquals(found.getObjectId(), openedId(main, UserProfileFragment.class));

        // Back pops the profile and shows the search page again, whose list_view is the photo
        // grid.
        main.onBackPressed();
        RecyclerView photos = (RecyclerView) page(main).getView().findViewById(R.id.list_view);
        waitUntil("the photo grid", () -> photos.getAdapter().getItemCount() > 0);
        rows(photos).get(0).findViewById(R.id.ivPhoto).performClick();
        assertEquals(post.getObjectId(), openedId(main, PostFragment.class));
    }

    @Test
    public void aLikeAndAFollowShowInTheOtherUsersNotifications() throws Exception {
        User ann = signUp("Ann", "Lee");
        PostsClass post = post("like me", IMAGE);
        // Bob signs up last, so he is the one who likes and follows Ann below.
        User bob = signUp("Bob", "Ray");
        RapidLoveActivity main = Robolectric.setupActivity(RapidLoveActivity.class);
        // The feed is the page shown on start; its first row is expected to be Ann's post.
        RecyclerView feed = list(main);
        waitUntil("the feed", () -> feed.getAdapter().getItemCount() > 0);
        rows(feed).get(0).findViewById(R.id.btnLike).performClick();
        // Counted on the backend by recipient and type; Ann is new, so exactly one means the like
        // made one notification.
        waitUntil("the like notification", () -> notifications(ann, "like") == 1);

        rows(feed).get(0).findViewById(R.id.header_rl).performClick();
        assertEquals(ann.getObjectId(), openedId(main, UserProfileFragment.class));
        View profile = page(main).getView();
        waitUntil("the profile", () -> "Ann Lee".equals(text(profile, R.id.profile_name)));
        profile.findViewById(R.id.follow_btn).performClick();
        waitUntil("the follow notification", () -> notifications(ann, "follow") == 1);

        // Switches the session to Ann and starts a new activity, so the notifications loaded are
        // hers.
        logIn(ann);
        main = Robolectric.setupActivity(RapidLoveActivity.class);
        main.findViewById(R.id.nav_notifications).performClick();
        RecyclerView list = list(main);
        waitUntil("the notifications", () -> list.getAdapter().getItemCount() == 2);
        List<View> rows = rows(list);
        // Newest first: the follow came after the like, so it is row 0; each row reads the
        // sender's full name then the type's string.
        assertEquals("Bob Ray " + main.getString(R.string.noti_follow), text(rows.get(0), R.id.username));
        assertEquals("Bob Ray " + main.getString(R.string.noti_like), text(rows.get(1), R.id.username));
        rows.get(1).findViewById(R.id.postPhoto).performClick();
        assertEquals(post.getObjectId(), openedId(main, PostFragment.class));
        main.onBackPressed();
        rows.get(0).findViewById(R.id.username).performClick();
        assertEquals(bob.getObjectId(), openedId(main, UserProfileFragment.class));

        // Rebinds the follow row's holder with the like at position 1, as recycling would, and
        // expects postPhoto to be made visible again.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(rows.get(0)), 1);
        assertEquals("the follow row reused for the like", View.VISIBLE, rows.get(0).findViewById(R.id.postPhoto).getVisibility());
    }

    @Test
    public void ownProfileEditsAndAnothersProfileMessages() throws Exception {
        User ann = signUp("Ann", "Lee");
        post("ann's post", IMAGE);
        PostsClass annsHidden = post("ann's hidden post", IMAGE);
        // COL_HIDDEN set to "YES" marks the post hidden; save stores the change after post() made
        // it.
        annsHidden.put(PostsClass.COL_HIDDEN, "YES");
        annsHidden.save();
        signUp("Bob", "Ray");
        post("bob's post", IMAGE);
        PostsClass bobsHidden = post("bob's hidden post", IMAGE);
        bobsHidden.put(PostsClass.COL_HIDDEN, "YES");
        bobsHidden.save();

        RapidLoveActivity main = Robolectric.setupActivity(RapidLoveActivity.class);
        main.findViewById(R.id.nav_profile).performClick();
        View own = page(main).getView();
        assertEquals("Bob Ray", text(own, R.id.profile_name));
        assertEquals("30 years", text(own, R.id.profile_age));
        assertEquals(View.GONE, own.findViewById(R.id.follow_btn).getVisibility());
        RecyclerView ownPosts = (RecyclerView) own.findViewById(R.id.list_view);
        // The owner sees both own posts, the hidden one included.
        waitUntil("own posts, the hidden one too", () -> ownPosts.getAdapter().getItemCount() == 2);
        own.findViewById(R.id.edit_profile_btn).performClick();
        // The started intent is read from the activity's queue; EditProfileActivity itself is not
        // run.
        assertEquals(EditProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        UserProfileFragment other = new UserProfileFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("objectID", ann.getObjectId());
        other.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, other).commit();
        // Commits the replace so the fragment's view exists.
        shadowOf(main.getMainLooper()).idle();
        View profile = other.getView();
        waitUntil("the other profile", () -> "Ann Lee".equals(text(profile, R.id.profile_name)));
        assertEquals(View.GONE, profile.findViewById(R.id.edit_profile_btn).getVisibility());
        RecyclerView posts = (RecyclerView) profile.findViewById(R.id.list_view);
        // Waits for the first post, then expects exactly one: Ann's hidden post is left out for
        // another viewer.
        waitUntil("ann's posts", () -> posts.getAdapter().getItemCount() > 0);
        assertEquals("ann's posts without the hidden one", 1, posts.getAdapter().getItemCount());
        profile.findViewById(R.id.message_btn).performClick();
        android.content.Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ann.getObjectId(), chat.getStringExtra(ChatActivity.EXTRA_USER_TO_ID));
    }

    /**
     * Stores a position and online status on the user and saves them at once; returns the same
     * user.
     */
    private static User placed(User user, double latitude, double longitude, String status) throws Exception {
        user.put(User.COL_GEO_POINT, new ParseGeoPoint(latitude, longitude));
        user.put(User.COL_ONLINE_STATUS, status);
        user.save();
        return user;
    }

    /**
     * Counts on the backend the notifications of one type sent to the user; a failed query becomes
     * an AssertionError that ends the test.
     */
    private static int notifications(User to, String type) {
        try {
            return NotificationsClass.getQuery().whereEqualTo(NotificationsClass.COL_TO_AUTHOR, to)
                    .whereEqualTo(NotificationsClass.COL_NOTI_TYPE, type).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The list_view of whichever page is open, so people, feed or notifications depending on the
     * page.
     */
    private static RecyclerView list(RapidLoveActivity main) {
        return (RecyclerView) page(main).getView().findViewById(R.id.list_view);
    }

    /** The "objectID" of the page now open, which must be of the given kind. */
    private static String openedId(RapidLoveActivity main, Class<? extends Fragment> kind) {
        Fragment page = page(main);
        // Exact class match: a subclass of kind fails, with the actual class name as the message.
        assertTrue(page.getClass().getName(), kind.equals(page.getClass()));
        return page.getArguments().getString("objectID");
    }
}
