package com.nearme.dating;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.Class.User;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared set-up of the tests: the app's own Application connects to the running backend;
 * users are made through the app's Parse SDK; Parse is reset after each test so that the next
 * test's Application sets it up again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected static final String PASSWORD = "secret";
    protected static final byte[] IMAGE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};

    /** Robolectric's media player plays what it is told of: the app's sounds, 200 ms each. */
    @Before
    public void registerSounds() {
        for (int sound : new int[]{R.raw.filling, R.raw.received, R.raw.seen, R.raw.send}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.nearme.dating/" + sound),
                    new ShadowMediaPlayer.MediaInfo(200, 0));
        }
    }

    /** As on a device, the camera folder (DCIM) lies in the device's storage. */
    @Before
    public void storageHoldsTheCameraFolder() {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
    }

    @After
    public void resetParse() throws Exception {
        ParseUser.logOut();
        // Parse's offline command queue is not used by the app and can't be torn down here.
        Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    /** Signs a new user up (and in), with a unique user name. */
    protected static User signUp(String firstName, String lastName) throws ParseException {
        User user = new User();
        user.setUsername(firstName.toLowerCase() + "-" + UUID.randomUUID());
        user.setPassword(PASSWORD);
        user.put(User.COL_FIRST_NAME, firstName);
        user.put(User.COL_LAST_NAME, lastName);
        user.put(User.COL_AGE, 30);
        user.signUp();
        return user;
    }

    protected static User logIn(User user) throws ParseException {
        return (User) ParseUser.logIn(user.getUsername(), PASSWORD);
    }

    /** Saves a post by the signed-in user, with an image file when one is given. */
    protected static PostsClass post(String text, byte[] image) throws ParseException {
        PostsClass post = new PostsClass();
        post.setAuthor(User.getUser());
        post.setText(text);
        if (image != null) {
            post.setPostPhotoFile(new ParseFile("post.jpg", image));
        }
        post.save();
        return post;
    }

    /** Lays the list out tall enough to bind every row, and returns the rows. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The drawable resource that the row's image view shows. */
    protected static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static int count(ParseQuery<?> query) {
        try {
            return query.count();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    /** The user as the backend holds it now. */
    protected static User serverUser(User user) {
        try {
            return User.getUserQuery().get(user.getObjectId());
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, or fails after 20 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** A REST GET of the backend with the master key, e.g. classes/_PushStatus. */
    protected static JSONObject masterGet(String path, String where) throws Exception {
        String query = where == null ? "" : "?where=" + URLEncoder.encode(where, "UTF-8");
        return rest("GET", path + query, null);
    }

    /** Saves an object through REST with the master key, as another client of the backend would. */
    protected static JSONObject masterPost(String path, JSONObject body) throws Exception {
        return rest("POST", path, body);
    }

    /** Changes an object through REST with the master key, e.g. classes/Message/ID. */
    protected static JSONObject masterPut(String path, JSONObject body) throws Exception {
        return rest("PUT", path, body);
    }

    protected static JSONObject pointer(User user) throws Exception {
        return new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", user.getObjectId());
    }

    private static JSONObject rest(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:1337/parse/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "nearme-dating");
        connection.setRequestProperty("X-Parse-Master-Key", "nearme-dating-master");
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** Writes an image file at the path under the device's storage. */
    protected static File image(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Starts the activity on a device that reports OpenGL ES 2, which GPUImageView needs. */
    protected static <A extends Activity> A start(Class<A> kind, String fileName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), kind);
        if (fileName != null) {
            intent.putExtra("fileName", fileName);
        }
        ActivityController<A> controller = Robolectric.buildActivity(kind, intent);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        A activity = controller.setup().get();
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    /** The page now shown in the activity's main_container. */
    protected static Fragment page(FragmentActivity activity) {
        shadowOf(activity.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    protected static Fragment page(FragmentActivity activity, Class<? extends Fragment> kind) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }
}
