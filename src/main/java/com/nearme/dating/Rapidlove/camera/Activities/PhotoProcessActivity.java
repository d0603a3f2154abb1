/*
 * Lets the user pick a filter for one photo and save the result. onCreate reads the photo path
 * from the "fileName" extra and shows a wait dialog. After a delay it loads the full image into
 * the main GPU view and a small copy into a horizontal row of filter previews, where taps change
 * the main view's filter through FilterAdapter. Saving renders the filtered bitmap and writes it
 * in the background; on success it passes the new file's path to PublishActivity under the same
 * "fileName" key and closes.
 */
package com.nearme.dating.Rapidlove.camera.Activities;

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
import com.nearme.dating.Rapidlove.NewPost.PublishActivity;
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

public class PhotoProcessActivity extends AppCompatActivity {
    @BindView(R.id.gpuimage) GPUImageView mGPUImageView;
    @BindView(R.id.gallery_area)ViewGroup toolArea;
    @BindView(R.id.list_tools)RecyclerView bottomToolBarList;
    private Bitmap currentBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);
        ButterKnife.bind(this);
        initView();
        if(getIntent().getExtras()!=null) {
            Uri fileName = (getIntent().getStringExtra("fileName").startsWith("file:"))?Uri.parse(getIntent().getStringExtra("fileName")):Uri.parse("file://"+getIntent().getStringExtra("fileName"));
            AppHelper.showDialog(this,getString(R.string.wait));
            // The wait dialog shown here stays up through this 1.5 second delay and the
            // small-image load, and initFilterToolBar's callback is what hides it.
            new Handler().postDelayed(()-> initFilterToolBar(fileName),1500L);
        }
    }
    private void initView() {
        // The screen width is used for both sides, which makes the preview a square as wide as the
        // screen.
        LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams(Application.getInstance().getScreenWidth(), Application.getInstance().getScreenWidth());
        mGPUImageView.setLayoutParams(rparams);
    }
    @OnClick(R.id.close_btn)
    public void close(){
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R.id.save_btn)
    public void savePicture(){
        // Rendering with the current filter happens on the UI thread; only the file writing moves
        // to the background task.
        Bitmap newBitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
        (new SavePicToFileTask()).execute(newBitmap);
    }

    private void initFilterToolBar(Uri fileName){
        mGPUImageView.setImage(fileName);
        // The filter row is built only once the small copy is ready, because every preview in
        // FilterAdapter draws that same small bitmap.
        ImageUtils.asyncLoadSmallImage(this, fileName, smallImage -> {
            List<FilterEffect> filters = EffectService.getInst().getLocalFilters();
            FilterAdapter adapter = new FilterAdapter(this, smallImage, mGPUImageView, filters);
            LinearLayoutManager layoutManager = new LinearLayoutManager(PhotoProcessActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomToolBarList.setLayoutManager(layoutManager);
            bottomToolBarList.setHasFixedSize(true);
            bottomToolBarList.setAdapter(adapter);
            AppHelper.hideDialog();
        });
    }

    /**
     * Shows the dialog, writes and checks the file, then hides the dialog and opens either an
     * error dialog or PublishActivity. Its result is the saved file's path, or null when the file
     * isn't found or a step throws.
     */
    private class SavePicToFileTask extends AsyncTask<Bitmap,Void,String>{
        Bitmap bitmap;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppHelper.showDialog(PhotoProcessActivity.this,getString(R.string.wait));
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            String fileName = null;
            try {
                bitmap = params[0];
                // The name is the current time to the second, so two saves within the same second
                // get the same name.
                String picName = UtilsTime.dtFormat(new Date(), "yyyy-MM-dd-HH:mm:ss");
                FilesManager.downloadMediaFile(PhotoProcessActivity.this, bitmap, picName, "SENT_IMAGE");
                try {
                    // Waits 1.5 seconds before checking that the file exists; an interrupt only
                    // cuts the wait short.
                    Thread.sleep(1500L);
                } catch (InterruptedException ignored) {}
                // The path is set only when the file is found, so a failed write leaves the result
                // null.
                if(FilesManager.isFileImagesSentExists(PhotoProcessActivity.this, FilesManager.getImage(picName))){
                    fileName =  FilesManager.getFileImageSent(PhotoProcessActivity.this, picName).getPath();
                }
            }catch (Exception e){
                e.printStackTrace();
                AppHelper.CustomToast(PhotoProcessActivity.this,"Unexceptional error");
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            AppHelper.hideDialog();
            // Null and the empty string both count as failure, and pressing OK on the dialog
            // finishes this screen.
            if(fileName == null || "".equalsIgnoreCase(fileName)) {
                new AlertDialog.Builder(PhotoProcessActivity.this)
                        .setTitle("Image Error")
                        .setMessage("The picture could not be processed. Press OK to Exit!")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }else {
                Intent mIntent = new Intent(PhotoProcessActivity.this, PublishActivity.class);
                mIntent.putExtra("fileName", fileName);
                startActivity(mIntent);
                // Finishing here removes the editor from the back stack, so going back from
                // PublishActivity skips it.
                PhotoProcessActivity.this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
