/*
 * Shows a list of PhotoItems as image tiles in a RecyclerView and passes a tapped photo on for
 * handling. Each holder inflates item_gallery. Binding builds a file URI from the item's path and
 * loads it through InstaImageLoader into a Glide target that copies every load state onto the
 * tile. A tap sends the activity and the PhotoItem at the holder's current position to the shared
 * CameraProfileManager instance. Binding and clicks both read the one values list held by the
 * adapter.
 */
package com.nearme.dating.Rapidlove.profile.adapters;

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
import com.nearme.dating.Utils.ui.media.managers.CameraProfileManager;

import java.util.List;

/**
 * Gallery adapter
 */

public class CameraProfileGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private List<PhotoItem> values;
    private LayoutInflater mInflater;

    /**
     * The list is stored as given, not copied, and an inflater comes from the activity once for
     * all holders.
     */
    public CameraProfileGalleryAdapter(Activity activity, List<PhotoItem> values){
        mActivity = activity;
        this.values = values;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_gallery, parent, false);
        return new GalleryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check guards the cast; onCreateViewHolder creates only GalleryHolder.
        if (holder instanceof GalleryHolder){

            PhotoItem gallery = values.get(position);
            GalleryHolder galleryHolder = (GalleryHolder) holder;
            galleryHolder.setSample(gallery.getImageUri());
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items are added or removed before it.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items rather than throwing.
        return values != null ? values.size() : 0;
    }

    /**
     * GalleryHolder
     */
    private class GalleryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView sample;

        GalleryHolder(View itemView) {
            super(itemView);
            sample = (ImageView) itemView.findViewById(R.id.gallery_sample_image);
            sample.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reads the holder's position at tap time instead of the position
            // it had when it was bound.
            PhotoItem photo = values.get(getAdapterPosition());
            CameraProfileManager.getInst().processPhotoItem(mActivity, photo);
        }

        void setSample(String ImagePath){

            Uri imageUri;
            if (ImagePath.startsWith("file:")){
                imageUri = Uri.parse(ImagePath);
            }else{
                imageUri = Uri.parse("file://"+ImagePath);
            }
            // Each state callback first lets Glide update its target, then sets the same bitmap or
            // drawable on sample directly.
            BitmapImageViewTarget simpleTarget = new BitmapImageViewTarget(sample) {
                @Override
                public void onResourceReady(Bitmap bm, GlideAnimation anim) {
                    super.onResourceReady(bm, anim);
                    sample.setImageBitmap(bm);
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

            InstaImageLoader.loadSimpleImage(mActivity, imageUri, simpleTarget, R.drawable.holder_simple,100);
        }
    }
}
