/*
 * Drives the edit-profile, profile gallery and profile process screens under Robolectric against a
 * running backend. It checks what each button starts or finishes and what the server then holds
 * for the user. Each test signs up or creates image files first, starts one screen and clicks a
 * button. It then waits for an asynchronous effect, such as the activity finishing or a server
 * field changing, before asserting. Stored values are read through serverUser rather than the
 * local User object. readAll copies an HTTP body so that an uploaded photo can be compared byte
 * for byte with its source file.
 */
package com.nearme.dating;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.nearme.dating.Class.User;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Rapidlove.profile.Activities.EditProfileActivity;
import com.nearme.dating.Rapidlove.profile.Activities.ProfileGalleryMediaActivity;
import com.nearme.dating.Rapidlove.profile.Activities.ProfileProcessActivity;
import com.nearme.dating.Rapidlove.profile.Fragments.AlbumsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile's names, age and photo. */
public class EditProfileTest extends BackendTest {

    @Test
    public void editsNamesAndAgeAndSavesThem() throws Exception {
        // The form is expected to open prefilled with this user's first name and an age of 30, so
        // the first two asserts check loading before any edit is made.
        User ann = signUp("Ann", "Lee");
        EditProfileActivity edit = start(EditProfileActivity.class, null);
        assertEquals("Ann", text(edit.findViewById(R.id.first_name_input)));
        assertEquals("30", text(edit.findViewById(R.id.age_input)));
        ((EditText) edit.findViewById(R.id.first_name_input)).setText("Anna");
        ((EditText) edit.findViewById(R.id.last_name_input)).setText("Berg");
        ((EditText) edit.findViewById(R.id.age_input)).setText("31");
        // Saving is asynchronous, so the activity finishing is the signal that the save has
        // completed; only then are the stored fields checked.
        edit.findViewById(R.id.save_profile_btn).performClick();
        waitUntil("saved", edit::isFinishing);
        User saved = serverUser(ann);
        assertEquals("Anna", saved.getColFirstName());
        assertEquals("Berg", saved.getColLastName());
        // getAge is cast to int so that the call resolves to the numeric overload of assertEquals
        // rather than comparing an int with an Integer object.
        assertEquals(31, (int) saved.getAge());
    }

    @Test
    public void aRejectedSaveChangesNothingAndTheGalleryReplacesTheEditScreen() throws Exception {
        User ann = signUp("Ann", "Lee");
        EditProfileActivity edit = start(EditProfileActivity.class, null);
        ((EditText) edit.findViewById(R.id.first_name_input)).setText("Anna");
        ((EditText) edit.findViewById(R.id.age_input)).setText("fifty");
        edit.findViewById(R.id.save_profile_btn).performClick();
        assertEquals(edit.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", User.getUser().getColFirstName());
        // Pausing a freshly set-up main screen stores the user as offline. Waiting for that write
        // and then checking the first name shows that a later save of the user did not carry the
        // rejected "Anna" to the server.
        Robolectric.buildActivity(RapidLoveActivity.class).setup().pause();
        waitUntil("the main screen's save", () -> "offline".equals(serverUser(ann).getOnlineStatus()));
        assertEquals("Ann", serverUser(ann).getColFirstName());

        // After the failed save the edit screen must still be open. The change-photo button then
        // starts the profile gallery and finishes this screen, so the gallery replaces it instead
        // of stacking over it.
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.change_photo_btn).performClick();
        assertEquals(ProfileGalleryMediaActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aGalleryTapOpensTheProfileProcessScreen() throws Exception {
        File photo = image("Pictures/Me/me.jpg");
        ProfileGalleryMediaActivity gallery = start(ProfileGalleryMediaActivity.class, null);
        // Selecting the first album and idling the main looper lets the albums page build its
        // child grid before the rows are read.
        ProfileGalleryMediaActivity.Spinnergallery.setSelection(0);
        shadowOf(gallery.getMainLooper()).idle();
        // The grid is the view of the child fragment in frame_container inside the albums page,
        // not a view found directly on the activity.
        RecyclerView grid = (RecyclerView) page(gallery, AlbumsFragment.class).getChildFragmentManager()
                .findFragmentById(R.id.frame_container).getView();
        List<View> photos = rows(grid);
        // The first grid row is expected to be the photo made above. Its path must arrive as the
        // fileName extra of the profile process screen, and the gallery must close.
        photos.get(0).performClick();
        Intent process = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ProfileProcessActivity.class.getName(), process.getComponent().getClassName());
        assertEquals(photo.getPath(), process.getStringExtra("fileName"));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void arrivingWithAFileTheSaveUploadsItAsThePhoto() throws Exception {
        User ann = signUp("Ann", "Lee");
        File photo = image("processed.jpg");
        // Starting with a file path and saving without touching the form should upload that file
        // as the user's photo.
        EditProfileActivity edit = start(EditProfileActivity.class, photo.getPath());
        edit.findViewById(R.id.save_profile_btn).performClick();
        waitUntil("saved", edit::isFinishing);
        String url = serverUser(ann).getPhotoUrl();
        // The URL must point at the backend's file endpoint on the local server. The file is then
        // downloaded in full and must equal the source image's bytes exactly.
        assertTrue(url, url.startsWith("http://127.0.0.1:1337/parse/files/"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), readAll(in));
        }
    }

    @Test
    public void closeOnTheGalleryAndTheProcessScreenGoesBackToEditProfile() throws Exception {
        File photo = image("Pictures/Me/close.jpg");
        ProfileGalleryMediaActivity gallery = start(ProfileGalleryMediaActivity.class, null);
        ProfileProcessActivity process = start(ProfileProcessActivity.class, photo.getPath());
        // Both screens get the same check: after idling so the screen has finished setting up,
        // close must finish it and start the edit-profile screen.
        for (android.app.Activity screen : new android.app.Activity[]{gallery, process}) {
            shadowOf(screen.getMainLooper()).idle();
            screen.findViewById(R.id.close_btn).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(EditProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Reads the stream in 4096-byte chunks until read returns a non-positive count, which for a
     * blocking stream means end of data; an empty stream yields an empty array.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
