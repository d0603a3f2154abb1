/*
 * Builds the horizontal row of filter previews for PhotoProcessActivity and applies the tapped
 * filter to the large image view. Every row draws the same small bitmap through its own
 * GPUImageView, using its effect's filter. selectFilter remembers the last chosen position. A tap
 * on another row records that row, creates a fresh filter of its type and sets it on the shared
 * large view, while a tap on the current row does nothing.
 */
package com.nearme.dating.Rapidlove.camera.Adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.dating.R;
import com.nearme.dating.Utils.ui.media.effect.FilterEffect;
import com.nearme.dating.Utils.ui.media.util.GPUImageFilterTools;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FilterEffect> filters;
    private Activity mActivity;
    private Bitmap backgroundBitmap;
    /**
     * Starts at 0, so the first filter counts as chosen, and tapping it before any other row has
     * no effect.
     */
    private int selectFilter = 0;
    private LayoutInflater mInflater;
    private GPUImageView gpuImageView;

    public FilterAdapter(Activity mActivity, Bitmap backgroundBitmap,
                         GPUImageView gpuImageView, List<FilterEffect> filters) {
        this.filters = filters;
        this.mActivity = mActivity;
        this.backgroundBitmap = backgroundBitmap;
        this.gpuImageView = gpuImageView;
        mInflater = LayoutInflater.from(mActivity);
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_bottom_filter, parent, false);
        FilterViewHolder vh = new FilterViewHolder(view);
        // Holders are not kept for reuse, so a row is never rebound to another position while it
        // still holds the previous filter.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FilterViewHolder) {
            FilterViewHolder viewHolder = (FilterViewHolder) holder;
            FilterEffect effect = filters.get(position);
            viewHolder.filteredImg.setImage(backgroundBitmap);
            viewHolder.filterName.setText(effect.getTitle());
            // Each preview gets its own filter instance built from the effect's type, and a tap
            // later builds a separate one of the same type for the large view.
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(mActivity, effect.getType());
            viewHolder.filteredImg.setFilter(filter);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty row.
        return (filters != null) ? filters.size() : 0;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        GPUImageView filteredImg;
        TextView filterName;

        public FilterViewHolder(View itemView) {
            super(itemView);
            filteredImg = (GPUImageView) itemView.findViewById(R.id.small_filter);
            filterName = (TextView) itemView.findViewById(R.id.filter_name);
            filteredImg.setOnClickListener(this);
            filteredImg.setDrawingCacheEnabled(true);
        }

        @Override
        public void onClick(View v) {
            FilterEffect effect = filters.get(getAdapterPosition());
            // The position is compared and stored at tap time, so the stored value is the row's
            // place when it was tapped.
            if (FilterAdapter.this.getSelectFilter() != getAdapterPosition()) {
                setSelectFilter(getAdapterPosition());

                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(mActivity, effect.getType());
                // The new filter replaces the large view's previous one; filters do not stack.
                gpuImageView.setFilter(filter);
                GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
                if (mFilterAdjuster.canAdjust()) {

                }

            }

        }
    }

}
