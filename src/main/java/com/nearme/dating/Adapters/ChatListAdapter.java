/*
 * Lists conversations, each row showing the other participant, the last message text and its time.
 * The adapter works out who the other participant is from the stored sender and receiver. It loads
 * that user's name and photo in the background after the row is bound. A tap clears the unread
 * state locally and on the backend, then opens the chat with that user's id.
 */
package com.nearme.dating.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.dating.Class.MessagerListClass;
import com.nearme.dating.Class.User;
import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.chat.ChatActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * One row per conversation: the other user's photo and name, the last text and its time; a
 * message to the current user that is still unread is shown in bold. A tap marks it read and
 * opens the chat.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    private final Activity mActivity;
    private final String mCurrentUserId;
    private final ArrayList<MessagerListClass> mConversations;

    public ChatListAdapter(Activity activity, String currentUserId, ArrayList<MessagerListClass> conversations) {
        mActivity = activity;
        mCurrentUserId = currentUserId;
        mConversations = conversations;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessagerListClass conversation = mConversations.get(position);
        boolean sentByMe = conversation.getUserFrom().getObjectId().equals(mCurrentUserId);
        // When the last message was sent by the current user, the other side is its receiver;
        // otherwise it is the sender.
        User other = sentByMe ? conversation.getUserTo() : conversation.getUserFrom();
        holder.text.setText(conversation.getText());
        // Bold only for an incoming last message whose read is exactly "false"; a missing read
        // value gives normal text.
        holder.text.setTypeface(null, !sentByMe && "false".equals(conversation.getRead()) ? Typeface.BOLD : Typeface.NORMAL);
        // updatedAt exists only once the object has been saved, so the time is set only in that
        // case.
        if (conversation.getUpdatedAt() != null) {
            holder.time.setText(DateUtils.getRelativeTimeSpanString(conversation.getUpdatedAt().getTime()));
        }
        // The default photo is set first because holders are recycled; without it a row would show
        // the previous user's photo while this fetch runs.
        holder.photo.setImageResource(R.drawable.profile_default_photo);
        // Fetches the user only if its data is not loaded yet. Nothing changes in the row when the
        // fetch fails.
        other.fetchIfNeededInBackground((user, e) -> {
            if (e == null) {
                holder.name.setText(((User) user).getColFirstName() + " " + ((User) user).getColLastName());
                // getPhotoUrl returns "" when the user has no photo, so the default image stays in
                // that case.
                if (!((User) user).getPhotoUrl().isEmpty()) {
                    Picasso.with(mActivity).load(((User) user).getPhotoUrl()).fit()
                            .placeholder(R.drawable.profile_default_photo).into(holder.photo);
                }
            }
        });
        holder.itemView.setOnClickListener(v -> {
            // Same test as the bold style. notifyItemChanged rebinds the row so its text turns
            // normal at once.
            if (!sentByMe && "false".equals(conversation.getRead())) {
                conversation.setRead("true");
                conversation.saveInBackground();
                notifyItemChanged(holder.getAdapterPosition());
            }
            // The chat is opened with the other participant's id, whichever of the two sent the
            // last message.
            mActivity.startActivity(new Intent(mActivity, ChatActivity.class)
                    .putExtra(ChatActivity.EXTRA_USER_TO_ID, other.getObjectId()));
        });
    }

    @Override
    public int getItemCount() {
        return mConversations.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photo;
        TextView name, text, time;

        ViewHolder(View itemView) {
            super(itemView);
            photo = (CircleImageView) itemView.findViewById(R.id.chat_photo);
            name = (TextView) itemView.findViewById(R.id.chat_name);
            text = (TextView) itemView.findViewById(R.id.chat_text);
            time = (TextView) itemView.findViewById(R.id.chat_time);
        }
    }
}
