/*
 * Shows PhotoItem thumbnails in a RecyclerView and passes a tapped photo to CameraManager for
 * processing. Binding turns each item's path into a file URI and asks InstaImageLoader to load it
 * into a Glide target. That target puts the placeholder, the loaded bitmap or the error image on
 * the row's image view. The click handler reads from the same values list used for binding.
 */
package com.nearme.dating.Rapidlove.camera.Adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.camera.model.PhotoItem;
import com.nearme.dating.Utils.images.InstaImageLoader;
import com.nearme.dating.Utils.ui.media.managers.CameraManager;

import java.util.List;

public class CameraGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * May be null, in which case the adapter shows no rows.
     */
    private List<PhotoItem> values;

    public CameraGalleryAdapter(Activity mActivity, List<PhotoItem> values) {
        this.mActivity = mActivity;
        this.values = values;
        this.mInflater = LayoutInflater.from(mActivity);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_gallery, parent, false);
        return new GalleryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only GalleryHolder, so this check passes for every holder it
        // made.
        if (holder instanceof GalleryHolder) {
            final PhotoItem gallery = values.get(position);
            GalleryHolder galleryHolder = (GalleryHolder)holder;
            galleryHolder.setSample(gallery.getImageUri());
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves.
        return position;
    }


    @Override
    public int getItemCount() {
        return (values != null) ? values.size() : 0;
    }

    private class GalleryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView sample;

        GalleryHolder(View itemView) {
            super(itemView);
            sample = (ImageView) itemView.findViewById(R.id.gallery_sample_image);
            // Only the image takes clicks, not the whole row.
            sample.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so the photo matches the row's current place in
            // the list.
            PhotoItem photo = values.get(getAdapterPosition());
            CameraManager.getInst().processPhotoItem(mActivity, photo);
        }

        void setSample(String imagePath) {
            Uri uri = (imagePath.startsWith("file:"))?Uri.parse(imagePath):Uri.parse("file://"+imagePath);
            BitmapImageViewTarget bitmapImageViewTarget = new BitmapImageViewTarget(sample) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                    // Each callback runs the base target's handling first and then sets the image
                    // on the view again.
                    super.onResourceReady(bitmap, anim);
                    sample.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    sample.setImageDrawable(errorDrawable);

                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    sample.setImageDrawable(placeholder);
                }
            };
            // holder_simple is the placeholder drawable passed to the loader.
            InstaImageLoader.loadSimpleImage(mActivity, uri, bitmapImageViewTarget, R.drawable.holder_simple, 100);
        }
    }

}
