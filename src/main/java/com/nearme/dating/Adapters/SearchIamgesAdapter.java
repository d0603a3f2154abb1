/*
 * Shows post photos from a Parse query, one image per item, and opens a post's detail fragment
 * when its photo is tapped. onCreateViewHolder inflates item_photo, ViewHolder finds the image
 * view once, and onBindViewHolder loads the post's image and attaches the tap handler.
 */
package com.nearme.dating.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.Posts.PostFragment;
import com.nearme.dating.Rapidlove.RapidLoveActivity;
import com.nearme.dating.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchIamgesAdapter
        extends ParseRecyclerQueryAdapter<PostsClass, SearchIamgesAdapter.ViewHolder> {
    Context  mContext;
    private Context context;
    private int lastPosition = -1;


    public SearchIamgesAdapter(ParseQueryAdapter.QueryFactory<PostsClass> factory, boolean hasStableIds) {
        super(factory, hasStableIds);

    }
    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // Inflates the load-more layout only when no view is passed in; otherwise the given view
        // is returned unchanged.
        if (v == null) {
            v = ((LayoutInflater)  parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.view_load_more, null);

            v.measure(v.getMeasuredWidth(),
                    v.getMeasuredWidth());
        }
        return v;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder,  int position) {
        Context context = holder.itemView.getContext();
        final PostsClass postsClass = getItem(position);

        // An empty URL is never handed to Picasso, which rejects empty paths. The cell gets a
        // gray1 background instead: a reused cell's request and photo are cleared.
        if (postsClass.getPostImageUrl().isEmpty()){
            Picasso.with(context).cancelRequest(holder.postPhoto);
            holder.postPhoto.setImageDrawable(null);
            holder.postPhoto.setBackgroundResource(R.color.gray1);
        }else {
            // A non-empty URL is loaded and fitted to the circular view, with gray1 shown while
            // loading and if the load fails.
            Picasso.with(context).load(postsClass.getPostImageUrl())
                    .error(R.color.gray1)
                    .fit()
                    .placeholder(R.color.gray1)
                    .into(holder.postPhoto);
        }


        // A new listener is attached on each bind and captures this row's final postsClass, so a
        // recycled view opens the post bound last.
        holder.postPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires the tapped view's context to be a RapidLoveActivity.
                RapidLoveActivity activity= (RapidLoveActivity) v.getContext();
                FragmentManager manager = activity.getSupportFragmentManager();

                PostFragment fragment =new PostFragment();

                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                // The post fragment replaces main_container and is pushed on the back stack, so
                // back returns here; it receives the post's object id under "objectID".
                fragmentTransaction.replace(R.id.main_container ,fragment );

                Bundle bundle=new Bundle();

                bundle.putString("objectID" , postsClass.getObjectId());

                fragment.setArguments(bundle);

                fragmentTransaction.addToBackStack(null);

                fragmentTransaction.commit();
            }
        });




    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView postPhoto;

        ViewHolder(View itemView) {
            super(itemView);
            postPhoto = itemView.findViewById(R.id.ivPhoto);
        }

    }
}
