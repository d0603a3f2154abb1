/*
 * Exercises the feed, the single-post page and comments on the main screen against the backend. It
 * mixes clicks on real rows and dialogs with direct queries on the stored posts, likes,
 * notifications, reports and comments. Most tests sign up an author, create a post and sometimes
 * sign up a second user. They then open the main screen through feedList or pushedPostList and
 * wait until the adapter reaches a row count. Row actions go through menu, which clicks a menu
 * item by index, usually followed by confirm. menuItem reads an item label without acting. Effects
 * are awaited with waitUntil or waitForToast before they are asserted.
 */
package com.nearme.dating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.nearme.dating.Adapters.PostAdapter;
import com.nearme.dating.Class.CommentClass;
import com.nearme.dating.Class.LikesClass;
import com.nearme.dating.Class.NotificationsClass;
import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.Class.RepportClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.parse.ParseException;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed, one post and comments. */
public class FeedTest extends BackendTest {

    @Test
    public void feedListsPostsNewestFirstAndHiddenOnesToTheirAuthorOnly() throws Exception {
        // Ann posts first and Bob posts twice afterwards, so the newest posts are Bob's. The
        // hidden flag is set directly on the stored post rather than through the menu.
        User ann = signUp("Ann", "Lee");
        post("ann's post", null);
        User bob = signUp("Bob", "Ray");
        post("bob's post", IMAGE);
        PostsClass hidden = post("bob's hidden post", null);
        hidden.put(PostsClass.COL_HIDDEN, "YES");
        hidden.save();

        // Bob is still signed in here, so his own hidden post heads his feed, shown with his
        // display name.
        List<View> bobsFeed = feedRows(2);
        assertEquals("bob's hidden post", text(bobsFeed.get(0), R.id.message_tv));
        assertEquals("Bob Ray", text(bobsFeed.get(0), R.id.display_name_tv));

        // For Ann the hidden post must be absent: her first two rows are Bob's visible post and
        // then her own, in newest-first order.
        logIn(ann);
        List<View> annsFeed = feedRows(2);
        assertEquals("bob's post", text(annsFeed.get(0), R.id.message_tv));
        assertEquals("ann's post", text(annsFeed.get(1), R.id.message_tv));
    }

    @Test
    public void likeThenUnlikeThroughTheRowButton() throws Exception {
        User ann = signUp("Ann", "Lee");
        PostsClass post = post("like me", IMAGE);
        User bob = signUp("Bob", "Ray");
        View row = feedRows(1).get(0);

        // One click must store exactly one like by Bob and one like notification from Bob to Ann.
        // The counter text is awaited separately because the switcher changes after the save.
        row.findViewById(R.id.btnLike).performClick();
        waitUntil("the like", () -> count(likes(post, bob)) == 1 && count(likeNotifications(post, bob, ann)) == 1);
        waitUntil("the count", () -> "1 like".equals(text(((android.widget.TextSwitcher) row.findViewById(R.id.tsLikesCounter)).getCurrentView())));
        // The post was created with an image, so the like notification is expected to carry an
        // image URL.
        assertTrue(likeNotifications(post, bob, ann).getFirst().getPostImageUrl() != null);

        // A second click on the same row toggles back, removing both the like and its
        // notification.
        row.findViewById(R.id.btnLike).performClick();
        waitUntil("the unlike", () -> count(likes(post, bob)) == 0 && count(likeNotifications(post, bob, ann)) == 0);
    }

    @Test
    public void theAuthorEditsHidesUnhidesAndDeletesAPost() throws Exception {
        signUp("Ann", "Lee");
        PostsClass post = post("first text", null);

        // Indices are positions in the author's feed menu: 0 edits the text, 1 hides and 2
        // deletes. Once the post is hidden, item 0 becomes the unhide entry.
        RecyclerView list = feedList(1);
        menu(rows(list).get(0), 0);
        confirm();
        // The edit dialog opens after the confirmation, so the test waits until the latest alert
        // dialog is the one holding the et_input field.
        waitUntil("the edit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_input) != null);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.et_input)).setText("new text");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After saving, the row shows the new text and its edited marker, and the stored post has
        // edited set to the string "true".
        waitUntil("the edited row", () -> "new text".equals(text(rows(list).get(0), R.id.message_tv)));
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.edited_text).getVisibility());
        assertEquals("true", fetch(post).getEdited());

        menu(rows(list).get(0), 1);
        confirm();
        waitForToast(R.string.hidden_update);
        // Hiding stores "YES" in the post, while unhiding clears the field so that getHidden
        // returns null.
        assertEquals("YES", fetch(post).getHidden());
        assertEquals("the hidden row's menu", list.getContext().getString(R.string.not_hide_post), menuItem(rows(list).get(0), 0));

        menu(rows(list).get(0), 0);
        confirm();
        waitForToast(R.string.not_hidden_update);
        assertNull(fetch(post).getHidden());

        // The item count is taken before deleting so that the wait can check for exactly one fewer
        // row.
        int rowsBefore = list.getAdapter().getItemCount();
        menu(rows(list).get(0), 2);
        confirm();
        waitUntil("the row deleted", () -> list.getAdapter().getItemCount() == rowsBefore - 1);
        // The stored post must also be gone, not only its row.
        assertEquals(0, count(ParseQuery.getQuery(PostsClass.class).whereEqualTo("objectId", post.getObjectId())));
    }

    @Test
    public void aReusedRowShowsNeitherThePhotoNorTheLikeOfTheRowBefore() throws Exception {
        User ann = signUp("Ann", "Lee");
        PostsClass liked = post("with photo", IMAGE);
        post("plain", null);
        LikesClass like = new LikesClass();
        like.getRelation(LikesClass.COL_POST).add(liked);
        like.setAuthor(ann);
        like.save();

        // The first row is the newest, plain post and the second is the liked post with a photo.
        // Rebinding the second row's holder to position 0 imitates RecyclerView reusing a row.
        RecyclerView list = feedList(2);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(rows(list).get(1));
        // Waits until the liked row shows its red heart, so the state that could leak into the
        // reused row is present before rebinding.
        waitUntil("the red heart", () -> icon(holder.itemView, R.id.btnLike) == R.drawable.ic_heart_red);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("plain", text(holder.itemView, R.id.message_tv));
        assertEquals(R.drawable.ic_heart_outline_grey, icon(holder.itemView, R.id.btnLike));
        // Idling the main looper lets any pending image load land; the centre image must still be
        // empty for the plain post.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(((android.widget.ImageView) holder.itemView.findViewById(R.id.ivFeedCenter)).getDrawable());
    }

    @Test
    public void anotherUserReportsThePost() throws Exception {
        User ann = signUp("Ann", "Lee");
        PostsClass post = post("report me", IMAGE);
        User bob = signUp("Bob", "Ray");
        // For a non-author, item 0 reports the post with no confirmation. The report must
        // reference the post, the reporter, the post's author and the post image.
        menu(feedRows(1).get(0), 0);
        ParseQuery<RepportClass> reports = ParseQuery.getQuery(RepportClass.class)
                .whereEqualTo("post", post).whereEqualTo("author", bob).whereEqualTo("toAuthor", ann).whereExists("postImage");
        waitUntil("the report", () -> count(reports) == 1);
    }

    @Test
    public void postFragmentShowsTheGivenPostAndNothingForAMissingOne() throws Exception {
        signUp("Ann", "Lee");
        PostsClass post = post("the one post", null);
        // Opening the main screen with the like extra set to a post id shows a list for that
        // single post.
        RecyclerView list = pushedPostList(post.getObjectId());
        waitUntil("the post", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("the one post", text(rows(list).get(0), R.id.message_tv));

        // Here item 1 first hides the post. Once the post is hidden, item 0 reads as the unhide
        // label and item 1 deletes the post, emptying the list.
        menu(rows(list).get(0), 1);
        confirm();
        waitUntil("the row hidden", () -> ((PostAdapter) list.getAdapter()).getItem(0).getHidden() != null);
        assertEquals("the author's menu", list.getContext().getString(R.string.not_hide_post), menuItem(rows(list).get(0), 0));
        menu(rows(list).get(0), 1);
        confirm();
        waitUntil("the row deleted", () -> list.getAdapter().getItemCount() == 0);

        // For an id with no stored post, the sleep gives the failed lookup time to return and the
        // idle runs its callbacks. Afterwards the list must still have no rows.
        RecyclerView missing = pushedPostList("missing");
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, missing.getAdapter().getItemCount());
    }

    @Test
    public void aCommentIsAddedListedAndNotified() throws Exception {
        User ann = signUp("Ann", "Lee");
        PostsClass post = post("comment me", IMAGE);
        User bob = signUp("Bob", "Ray");
        View row = feedRows(1).get(0);
        row.findViewById(R.id.btnComments).performClick();
        // The comment button swaps the main screen's page to the comments page, and the send
        // button becoming enabled is taken as the post having loaded.
        RapidLoveActivity main = (RapidLoveActivity) row.getContext();
        View comments = page(main).getView();
        waitUntil("the post loaded", () -> comments.findViewById(R.id.comment_send).isEnabled());
        ((EditText) comments.findViewById(R.id.comment_input)).setText("nice one");
        comments.findViewById(R.id.comment_send).performClick();

        RecyclerView list = (RecyclerView) comments.findViewById(R.id.list_view);
        // The comment must appear with Bob as its author and be stored once for the post. It must
        // also produce one comment notification from Bob to Ann.
        waitUntil("the comment listed", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("nice one", text(rows(list).get(0), R.id.comment_text));
        assertEquals("Bob Ray", text(rows(list).get(0), R.id.comment_author));
        assertEquals(1, count(ParseQuery.getQuery(CommentClass.class).whereEqualTo("post", post)));
        waitUntil("the notification", () -> count(NotificationsClass.getQuery().whereEqualTo("post", post)
                .whereEqualTo("author", bob).whereEqualTo("toAuthor", ann).whereEqualTo("notiType", "comment")) == 1);
    }

    /** Opens the main screen and returns the feed's rows once it has at least the given number. */
    private static List<View> feedRows(int atLeast) {
        return rows(feedList(atLeast));
    }

    /**
     * Each call sets up a new main screen, so the feed is loaded afresh for whoever is signed in
     * at that moment.
     */
    private static RecyclerView feedList(int atLeast) {
        RapidLoveActivity main = Robolectric.setupActivity(RapidLoveActivity.class);
        RecyclerView list = (RecyclerView) page(main).getView().findViewById(R.id.list_view);
        waitUntil("the feed", () -> list.getAdapter().getItemCount() >= atLeast);
        return list;
    }

    /**
     * Builds the main screen with a post id in the like extra, which opens the single-post page.
     * The list may still be empty when returned, so callers wait on it.
     */
    private static RecyclerView pushedPostList(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RapidLoveActivity.class)
                .putExtra(RapidLoveActivity.EXTRA_USER_TO_ID_LIKE, postId);
        RapidLoveActivity main = Robolectric.buildActivity(RapidLoveActivity.class, intent).setup().get();
        return (RecyclerView) page(main).getView().findViewById(R.id.list_view);
    }

    /** Opens the row's menu and taps an item. */
    private static void menu(View row, int item) {
        row.findViewById(R.id.btnMore).performClick();
        // The menu is the latest alert dialog after the click, and clickOnItem selects by
        // position, so callers pass indices of the menu shown for that row and user.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The text of an item of the row's menu, which stays closed. */
    private static String menuItem(View row, int item) {
        row.findViewById(R.id.btnMore).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        menu.dismiss();
        return shadowOf(menu).getItems()[item].toString();
    }

    private static void waitForToast(int text) {
        // Compares the latest toast with the resource text on each poll, so it passes as soon as
        // the expected toast has been shown.
        waitUntil("the toast", () -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the positive button of the confirmation dialog. */
    private static void confirm() {
        // The confirmation is a support-library AlertDialog, so it is taken as the latest dialog
        // of any kind and cast, rather than read through ShadowAlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static ParseQuery<LikesClass> likes(PostsClass post, User author) {
        return LikesClass.getQuery().whereEqualTo(LikesClass.COL_POST, post).whereEqualTo(LikesClass.COL_AUTHOR, author);
    }

    private static ParseQuery<NotificationsClass> likeNotifications(PostsClass post, User author, User toAuthor) {
        return NotificationsClass.getQuery().whereEqualTo(NotificationsClass.COL_POST, post)
                .whereEqualTo(NotificationsClass.COL_AUTHOR, author).whereEqualTo(NotificationsClass.COL_TO_AUTHOR, toAuthor)
                .whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");
    }

    /**
     * Reads the stored post by id so that assertions see server values; a ParseException is
     * rethrown as an AssertionError so that a failed lookup fails the test.
     */
    private static PostsClass fetch(PostsClass post) {
        try {
            return ParseQuery.getQuery(PostsClass.class).get(post.getObjectId());
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }
}
