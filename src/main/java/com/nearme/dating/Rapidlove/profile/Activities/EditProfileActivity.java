/*
 * Edits the signed-in user's profile. The form starts with the user's names and age. The photo
 * preview shows the file from the "fileName" extra, else the user's stored photo, else a default
 * drawable. Saving parses the age and reads any new photo first, then puts all values on the user
 * and saves in the background. Success shows a toast and closes the screen, and failure shows an
 * error and keeps it open.
 */
package com.nearme.dating.Rapidlove.profile.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.nearme.dating.Utils.files.FilesManager;
import com.parse.ParseFile;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/**
 * Edits the signed-in user's names, age and photo; arriving with "fileName" (from
 * ProfileProcessActivity) that image becomes the new photo when saved.
 */
public class EditProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Assumes a signed-in user, so this screen is opened only from the app's own screens.
        User user = User.getUser();
        ImageView photo = (ImageView) findViewById(R.id.profile_photo);
        EditText firstName = (EditText) findViewById(R.id.first_name_input);
        EditText lastName = (EditText) findViewById(R.id.last_name_input);
        EditText age = (EditText) findViewById(R.id.age_input);
        firstName.setText(user.getColFirstName());
        lastName.setText(user.getColLastName());
        // The numeric age is shown as text, for example 27 becomes "27".
        age.setText(String.valueOf(user.getAge()));

        String fileName = getIntent().getStringExtra("fileName");
        // A chosen file wins over the stored photo. An empty photo URL shows the default drawable
        // without a network load.
        if (fileName != null) {
            Picasso.with(this).load(new File(fileName)).fit().into(photo);
        } else if (user.getPhotoUrl().isEmpty()) {
            photo.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(this).load(user.getPhotoUrl()).fit().placeholder(R.drawable.profile_default_photo).into(photo);
        }

        // The photo chain (gallery, process) replaces this screen and comes back to a new one.
        findViewById(R.id.change_photo_btn).setOnClickListener(v -> {
            startActivity(new Intent(this, ProfileGalleryMediaActivity.class));
            finish();
        });
        findViewById(R.id.save_profile_btn).setOnClickListener(v -> {
            // The age and the photo are read first: a rejected save puts nothing on the user.
            int newAge;
            byte[] newPhoto = null;
            try {
                // Text such as "" or "2a" throws here, so the user gets the error toast and no
                // value is put.
                newAge = Integer.parseInt(age.getText().toString());
                if (fileName != null) {
                    // Only a new photo from the process step is read. Without one, the stored
                    // photo is left as it is.
                    newPhoto = FilesManager.readFile(new File(fileName));
                }
            } catch (NumberFormatException | IOException e) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
                return;
            }
            // The names are put as typed, including empty text.
            user.put(User.COL_FIRST_NAME, firstName.getText().toString());
            user.put(User.COL_LAST_NAME, lastName.getText().toString());
            user.put(User.COL_AGE, newAge);
            if (newPhoto != null) {
                // The bytes are wrapped as a file named "photo.jpg" on the user's photo field.
                user.put(User.COL_PHOTO, new ParseFile("photo.jpg", newPhoto));
            }
            // On failure the toast shows an error and the screen stays open, while the new values
            // remain put on the local user object.
            user.saveInBackground(e -> {
                Toast.makeText(this, e == null ? R.string.saved : R.string.error, Toast.LENGTH_LONG).show();
                if (e == null) {
                    finish();
                }
            });
        });
    }
}
