package com.nearme.dating.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseObject;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over the results of a Parse query: it runs the factory's query once and
 * serves its objects by position.
 */
public abstract class ParseRecyclerQueryAdapter<T extends ParseObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final ParseQueryAdapter.QueryFactory<T> queryFactory;
    private final List<T> items = new ArrayList<>();

    public ParseRecyclerQueryAdapter(ParseQueryAdapter.QueryFactory<T> queryFactory, boolean hasStableIds) {
        this.queryFactory = queryFactory;
        setHasStableIds(hasStableIds);
        loadObjects();
    }

    /** Runs the query again and shows its results. */
    public void loadObjects() {
        queryFactory.create().findInBackground((objects, e) -> {
            if (e == null) {
                items.clear();
                items.addAll(objects);
                notifyDataSetChanged();
            }
        });
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getObjectId().hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The "load more" row of a paged list. */
    public abstract View getNextPageView(View v, ViewGroup parent);
}
