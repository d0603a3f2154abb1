/*
 * Loads the post whose id arrives as the "objectID" argument, including its author, and only then
 * enables sending. The comments are queried by that post, oldest first, into a list shared with
 * the inner adapter. Sending saves a comment, clears the field, reloads the list and then notifies
 * the post's author. A notification record is saved whenever a comment is sent. A push goes out
 * only to another user with an installation.
 */
package com.nearme.dating.Rapidlove.Comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nearme.dating.Class.CommentClass;
import com.nearme.dating.Class.LikesClass;
import com.nearme.dating.Class.NotificationsClass;
import com.nearme.dating.Class.PostsClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.Push.RapidPushReceiver;
import com.nearme.dating.R;
import com.parse.ParseCloud;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of the post whose id comes as "objectID", oldest first, and a field to add one.
 */
public class CommentsFragment extends Fragment {

    /**
     * Filled only by loadComments, which replaces its contents wholesale; the inner adapter reads
     * it directly.
     */
    private final List<CommentClass> comments = new ArrayList<>();
    private final CommentsAdapter adapter = new CommentsAdapter();
    /**
     * Null until the post fetch succeeds; the send button stays disabled until then, so a comment
     * never gets a null post from a click.
     */
    private PostsClass post;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        // Missing arguments give a null id, and the post query then does not succeed, so sending
        // stays disabled.
        String postId = getArguments() != null ? getArguments().getString("objectID") : null;
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        EditText input = (EditText) view.findViewById(R.id.comment_input);
        View send = view.findViewById(R.id.comment_send);
        send.setEnabled(false);

        ParseQuery<PostsClass> postQuery = ParseQuery.getQuery(PostsClass.class);
        // The author is included so notifyAuthor can read the author's installation and id without
        // another fetch.
        postQuery.include(PostsClass.COL_AUTHOR);
        postQuery.getInBackground(postId, (object, e) -> {
            if (e == null) {
                post = object;
                send.setEnabled(true);
                loadComments();
            }
        });

        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            // Only an empty field is ignored; text of spaces alone is still saved.
            if (text.isEmpty()) {
                return;
            }
            User currentUser = User.getUser();
            CommentClass comment = new CommentClass();
            comment.setAuthor(currentUser);
            comment.setPost(post);
            comment.setText(text);
            comment.saveInBackground(e -> {
                if (e == null) {
                    // The field is cleared only after a successful save, so text that failed to
                    // save stays for another try.
                    input.setText(null);
                    loadComments();
                    notifyAuthor(currentUser);
                }
            });
        });
        return view;
    }

    private void loadComments() {
        ParseQuery<CommentClass> query = ParseQuery.getQuery(CommentClass.class);
        // Comments store their post under the like's column name ("post"), which is why
        // LikesClass.COL_POST is used here.
        query.whereEqualTo(LikesClass.COL_POST, post);
        query.include(CommentClass.COL_AUTHOR);
        query.orderByAscending("createdAt");
        query.findInBackground((objects, e) -> {
            if (e == null) {
                // The list is replaced, not appended to, so reloading after each send gives no
                // duplicates.
                comments.clear();
                comments.addAll(objects);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** A "comment" notification to the post's author, and a push of type 3 where they can get one. */
    private void notifyAuthor(User currentUser) {
        NotificationsClass notification = new NotificationsClass();
        notification.setAuthor(currentUser);
        notification.setToAuthor(post.getAuthor());
        notification.setPost(post);
        // The image is copied only when the post has one; otherwise the column stays unset.
        if (post.getPostPhotoFile() != null) {
            notification.setPostImage(post.getPostPhotoFile());
        }
        notification.setColNotiType("comment");
        notification.saveInBackground(e -> {
            // Runs only after the notification saved. It is skipped when the author has no
            // installation or the commenter is the author.
            if (e == null && post.getAuthor().getInstallation() != null
                    && !post.getAuthor().getObjectId().equals(currentUser.getObjectId())) {
                Map<String, Object> params = new HashMap<>();
                // Parameter names as the cloud function "sendPush" receives them; receiverId
                // carries the post's id, not a user's.
                params.put("instalation", post.getAuthor().getInstallation().getObjectId());
                params.put("type", RapidPushReceiver.PUSH_TYPE_COMMENT);
                params.put("message", getString(R.string.noti_comment));
                params.put("senderName", currentUser.getColFirstName() + " " + currentUser.getColLastName());
                params.put("senderId", currentUser.getObjectId());
                params.put("receiverId", post.getObjectId());
                params.put("useMasterKey", true);
                ParseCloud.callFunctionInBackground("sendPush", params);
            }
        });
    }

    /**
     * Reads the fragment's comments list directly; the fragment calls notifyDataSetChanged after
     * replacing it.
     */
    private class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CommentClass comment = comments.get(position);
            // The author's names are present because loadComments includes the author column.
            holder.author.setText(comment.getAuthor().getColFirstName() + " " + comment.getAuthor().getColLastName());
            holder.text.setText(comment.getText());
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView author, text;

            ViewHolder(View itemView) {
                super(itemView);
                author = (TextView) itemView.findViewById(R.id.comment_author);
                text = (TextView) itemView.findViewById(R.id.comment_text);
            }
        }
    }
}
