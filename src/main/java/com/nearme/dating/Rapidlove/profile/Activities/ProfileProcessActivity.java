/*
 * Loads the image named by the "fileName" extra into a GPU filter preview and lists filter
 * thumbnails in a horizontal row below it. onCreate sizes the preview as a square, shows a wait
 * dialog and starts loading after a delay. The thumbnail callback in initFilterToolBar fills the
 * row and hides the dialog. Pressing finish captures the filtered bitmap and passes it to
 * SavePicToFileTask, which writes it in the background. On success the task hands the saved path
 * back to EditProfileActivity; on failure it shows an error dialog.
 */
package com.nearme.dating.Rapidlove.profile.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nearme.dating.App.Application;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.camera.Adapters.FilterAdapter;
import com.nearme.dating.Utils.files.FilesManager;
import com.nearme.dating.Utils.helpers.AppHelper;
import com.nearme.dating.Utils.helpers.UtilsTime;
import com.nearme.dating.Utils.ui.media.effect.FilterEffect;
import com.nearme.dating.Utils.ui.media.managers.EffectService;
import com.nearme.dating.Utils.ui.media.util.ImageUtils;

import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ProfileProcessActivity extends AppCompatActivity {
    @BindView(R.id.gallery_area)
    ViewGroup toolArea;
    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;
    @BindView(R.id.list_tools)
    RecyclerView bottomToolBarList;
    private Bitmap currentBitmap;
    EditProfileActivity editProfileActivity = new EditProfileActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);
        ButterKnife.bind(this);
        initView();
        if (getIntent().getExtras() != null) {
            Uri uri = (getIntent().getStringExtra("fileName").startsWith("file:")) ? Uri.parse(getIntent().getStringExtra("fileName")) : Uri.parse("file://" + getIntent().getStringExtra("fileName"));
            AppHelper.showDialog(ProfileProcessActivity.this, getString(R.string.wait));
            // Loading starts 1.5 seconds later on this thread's looper, and the wait dialog stays
            // up until the thumbnail callback hides it.
            new Handler().postDelayed(() -> initFilterToolBar(uri), 1500L);
        }
    }

    private void initView() {
        // Width and height are both the screen width, so the preview is square.
        LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams(
                Application.getInstance().getScreenWidth(),
                Application.getInstance().getScreenWidth());
        mGPUImageView.setLayoutParams(rparams);
    }

    @OnClick(R.id.close_btn)
    public void close() {
        Intent i = new Intent(ProfileProcessActivity.this, EditProfileActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R.id.finish)
    public void savePicture() {
        // Reads the bitmap with the current filter applied on the UI thread, before the task
        // starts.
        Bitmap newBitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
        SavePicToFileTask savePic = new SavePicToFileTask();
        savePic.execute(newBitmap);
    }

    private void initFilterToolBar(Uri fileName) {
        mGPUImageView.setImage(fileName);
        // Only after the small thumbnail loads does the filter row get built, and each filter is
        // previewed on that thumbnail and applied to mGPUImageView.
        ImageUtils.asyncLoadSmallImage(this, fileName, result -> {
            List<FilterEffect> filters = EffectService.getInst().getLocalFilters();
            FilterAdapter adapter = new FilterAdapter(ProfileProcessActivity.this, result, mGPUImageView, filters);
            LinearLayoutManager layoutManager = new LinearLayoutManager(ProfileProcessActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomToolBarList.setLayoutManager(layoutManager);
            bottomToolBarList.setHasFixedSize(true);
            bottomToolBarList.setAdapter(adapter);
            AppHelper.hideDialog();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppHelper.showDialog(ProfileProcessActivity.this, getString(R.string.wait));
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            // Stays null when the file check fails or any exception occurs, and onPostExecute
            // treats null as failure.
            String fileName = null;
            try {
                bitmap = params[0];
                // The name is the current time to the second, so two saves within the same second
                // share one name.
                String picName = UtilsTime.dtFormat(new Date(), "yyyy-MM-dd-HH:mm:ss");
                FilesManager.downloadMediaFile(ProfileProcessActivity.this, bitmap, picName, "SENT_IMAGE");
                // give the file write time to finish before checking for it
                try {
                    Thread.sleep(1500L);
                } catch (InterruptedException ignored) {
                }
                // A path is returned only if the image file is found after the wait.
                if (FilesManager.isFileImagesSentExists(ProfileProcessActivity.this, FilesManager.getImage(picName))) {
                    fileName = FilesManager.getFileImageSent(ProfileProcessActivity.this, picName).getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.CustomToast(ProfileProcessActivity.this, "Unexceptional error");
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            AppHelper.hideDialog();
            // A null or empty path opens an error dialog whose OK button finishes this screen
            // without returning a result.
            if (fileName == null || "".equalsIgnoreCase(fileName)) {
                AlertDialog.Builder adb=new AlertDialog.Builder(ProfileProcessActivity.this);
                adb.setTitle("Image Error");
                adb.setMessage("The picture could not be processed. Press OK to Exit!");
                adb.setPositiveButton(android.R.string.yes, (dialog, which) -> finish());
                adb.setIcon(android.R.drawable.ic_dialog_alert);
                adb.show();
            } else {
                Intent mIntent = new Intent(ProfileProcessActivity.this, EditProfileActivity.class);
                // The saved path goes back under the same "fileName" key this screen reads on
                // start.
                mIntent.putExtra("fileName", fileName);
                startActivity(mIntent);
                finish();
            }
        }
    }
}
