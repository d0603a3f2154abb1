/*
 * Shows the image file named by the "fileName" extra and builds a post from it with the signed-in
 * user as author. The text is always set, and the place only when typed. The file is read into a
 * ParseFile and saved with the post. Success returns to the existing main screen, and failure
 * re-enables the button.
 */
package com.nearme.dating.Rapidlove.NewPost;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Utils.files.FilesManager;
import com.parse.ParseFile;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/**
 * Publishes the image given as "fileName" as a post of the signed-in user, with a text and a
 * place, then returns to the main screen.
 */
public class PublishActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // The "fileName" extra must be present; it is a path on the device.
        File image = new File(getIntent().getStringExtra("fileName"));
        Picasso.with(this).load(image).fit().centerCrop().into((ImageView) findViewById(R.id.publish_image));
        EditText text = (EditText) findViewById(R.id.publish_text);
        EditText place = (EditText) findViewById(R.id.publish_place);
        findViewById(R.id.publish_btn).setOnClickListener(v -> {
            // Disabled so repeated taps cannot publish the same post twice; each failure path
            // turns it back on.
            v.setEnabled(false);
            PostsClass post = new PostsClass();
            post.setAuthor(User.getUser());
            post.setText(text.getText().toString());
            // An empty place leaves the column unset rather than storing "".
            if (place.getText().length() > 0) {
                post.setPlace(place.getText().toString());
            }
            try {
                // The whole file is read into memory; a read error stops publishing before
                // anything is sent.
                post.setPostPhotoFile(new ParseFile("post.jpg", FilesManager.readFile(image)));
            } catch (IOException e) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
                v.setEnabled(true);
                return;
            }
            // Saving the post also uploads its new, unsaved ParseFile.
            post.saveInBackground(e -> {
                if (e == null) {
                    // CLEAR_TOP brings back an existing main screen and removes the screens above
                    // it.
                    startActivity(new Intent(this, RapidLoveActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                } else {
                    Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
                    v.setEnabled(true);
                }
            });
        });
    }
}
