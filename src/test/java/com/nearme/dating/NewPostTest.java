/*
 * Walks the new-post flow: the gallery activity's album spinner and photo grid, its camera page,
 * the photo process screen's filter strip, and the publish screen that saves a post. Each test
 * creates image files where needed and starts one screen. It then checks either the intent that
 * screen starts next or, for publishing, the post stored on the server.
 */
package com.nearme.dating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.Rapidlove.NewPost.PublishActivity;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Rapidlove.camera.Activities.GalleryMediaActivity;
import com.nearme.dating.Rapidlove.camera.Activities.PhotoProcessActivity;
import com.nearme.dating.Rapidlove.camera.Adapters.CustomSpinnerAdpeter;
import com.nearme.dating.Rapidlove.camera.Fragments.AlbumsFragment;
import com.nearme.dating.Rapidlove.camera.Fragments.PhotoFragment;
import com.nearme.dating.Utils.ui.media.effect.FilterEffect;
import com.nearme.dating.Utils.ui.media.managers.EffectService;
import com.parse.ParseQuery;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new post from the gallery or the camera, through the filters, published. */
public class NewPostTest extends BackendTest {

    @Test
    public void theGalleryListsAlbumsAndPhotosAndATapOpensTheProcessScreen() throws Exception {
        // Images in two folders give two spinner entries, titled "Gallery" and then "Trip".
        image("DCIM/Camera/camera.jpg");
        image("Pictures/Trip/beach.jpg");
        image("Pictures/Trip/sea.jpg");
        GalleryMediaActivity gallery = start(GalleryMediaActivity.class, null);
        Spinner albums = GalleryMediaActivity.Spinnergallery;
        assertEquals(2, albums.getCount());
        CustomSpinnerAdpeter titles = (CustomSpinnerAdpeter) albums.getAdapter();
        assertEquals("Gallery", titles.getPageTitle(0).toString());
        assertEquals("Trip", titles.getPageTitle(1).toString());

        // Selecting Trip and idling lets the albums page rebuild its child grid, which then holds
        // that folder's two photos.
        albums.setSelection(1);
        shadowOf(gallery.getMainLooper()).idle();
        Fragment albumsPage = page(gallery, AlbumsFragment.class);
        RecyclerView grid = (RecyclerView) albumsPage.getChildFragmentManager().findFragmentById(R.id.frame_container).getView();
        assertEquals(2, grid.getAdapter().getItemCount());
        List<View> photos = rows(grid);
        // Tapping a row passes the photo's path to the process screen; only its folder is checked
        // because the row order is not asserted.
        photos.get(photos.size() - 1).performClick();
        Intent process = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoProcessActivity.class.getName(), process.getComponent().getClassName());
        assertTrue(new File(process.getStringExtra("fileName")).getParent().endsWith("Pictures/Trip"));
    }

    @Test
    public void theCameraPageHandsTheCapturedPhotoOn() throws Exception {
        GalleryMediaActivity gallery = start(GalleryMediaActivity.class, null);
        // The take-photo button starts an image capture for a result with an output Uri. The test
        // creates the file at that Uri's path after the "/photos/" prefix, as a camera would.
        page(gallery, PhotoFragment.class).getView().findViewById(R.id.take_photo_btn).performClick();
        Intent capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = image(output.getPath().substring("/photos/".length()));

        // The result carries no data intent, so the gallery must pass on the output path it chose
        // itself.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);
        Intent process = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoProcessActivity.class.getName(), process.getComponent().getClassName());
        assertEquals(photo.getPath(), process.getStringExtra("fileName"));
    }

    @Test
    public void theProcessScreenShowsEveryFilter() throws Exception {
        File photo = image("DCIM/Camera/filter.jpg");
        PhotoProcessActivity process = start(PhotoProcessActivity.class, photo.getPath());
        // Advances the looper by 1600 ms of simulated time, then still waits until the strip's
        // adapter has been set.
        shadowOf(process.getMainLooper()).idleFor(Duration.ofMillis(1600));
        RecyclerView strip = (RecyclerView) process.findViewById(R.id.list_tools);
        waitUntil("the filter strip", () -> strip.getAdapter() != null);
        // The strip's labels must match the effect service's local filters in the same order,
        // starting with "Normal".
        List<String> shown = new ArrayList<>();
        for (View row : rows(strip)) {
            shown.add(text(row, R.id.filter_name));
        }
        List<String> titles = new ArrayList<>();
        for (FilterEffect effect : EffectService.getInst().getLocalFilters()) {
            titles.add(effect.getTitle());
        }
        assertEquals(titles, shown);
        assertEquals("Normal", shown.get(0));
    }

    @Test
    public void publishSavesThePostWithItsImageAndText() throws Exception {
        User ann = signUp("Ann", "Lee");
        File photo = image("saved.jpg");
        // Publishing the file with text and a place must finish this screen and start the main
        // screen. It must also store a post by Ann whose file data is as long as the image file.
        PublishActivity publish = start(PublishActivity.class, photo.getPath());
        ((EditText) publish.findViewById(R.id.publish_text)).setText("my new post");
        ((EditText) publish.findViewById(R.id.publish_place)).setText("Paris");
        publish.findViewById(R.id.publish_btn).performClick();
        waitUntil("published", publish::isFinishing);
        assertEquals(RapidLoveActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        PostsClass post = ParseQuery.getQuery(PostsClass.class).whereEqualTo(PostsClass.COL_AUTHOR, ann).getFirst();
        assertEquals("my new post", post.getText());
        assertEquals("Paris", post.getPlace());
        assertEquals(photo.length(), post.getPostPhotoFile().getData().length);
    }
}
