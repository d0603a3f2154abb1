/*
 * Lets the user take a picture with the camera app and passes the result on. A tap creates the
 * target folder and a timestamped file, gives the camera app write access to it through a
 * FileProvider URI, and waits for the result. When the capture succeeds and the file exists, the
 * photo goes to the manager returned by manager(), which subclasses can replace.
 */
package com.nearme.dating.Rapidlove.camera.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.camera.model.PhotoItem;
import com.nearme.dating.Utils.helpers.FileUtils;
import com.nearme.dating.Utils.helpers.UtilsTime;
import com.nearme.dating.Utils.ui.media.managers.CameraManager;

import java.io.File;
import java.util.Date;

/**
 * The "Photo" page: takes a picture with the device's camera app into the camera folder and hands
 * it on like a gallery tap.
 */
public class PhotoFragment extends Fragment {

    /**
     * Lets onActivityResult tell this capture apart from other results.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Set on each tap and read when the result arrives. It is the only link between the request
     * and its file.
     */
    private File photoFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        view.findViewById(R.id.take_photo_btn).setOnClickListener(v -> {
            File folder = new File(FileUtils.getInst().getSystemPhotoPath());
            // Makes sure the camera folder exists before the file is named in it. The result is
            // ignored, since it is false when the folder is already there.
            folder.mkdirs();
            // The name is "IMG_", then the date and time to the second, then ".jpg".
            photoFile = new File(folder, "IMG_" + UtilsTime.dtFormat(new Date(), "yyyyMMdd_HHmmss") + ".jpg");
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority is the package name plus ".files", and it has to match a FileProvider
            // declared for this app.
            capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".files", photoFile));
            // Without the write grant, the camera app could not store the picture at the content
            // URI.
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_IMAGE_CAPTURE);
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs the capture request, an OK result and a file on disk. A cancelled capture passes
        // nothing on.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK && photoFile.exists()) {
            manager().processPhotoItem(getActivity(), new PhotoItem(photoFile.getPath()));
        }
    }

    /**
     * The hook that subclasses override to send the photo down another flow.
     */
    protected CameraManager manager() {
        return CameraManager.getInst();
    }
}
