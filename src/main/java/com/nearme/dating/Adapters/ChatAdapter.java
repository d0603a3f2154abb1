/*
 * Shows one chat's messages, with each row aligned and coloured by whether the current user sent
 * it. Rows are filled from the caller's list, and binding a row also writes to the backend. Seeing
 * an unread incoming message marks it read, so scrolling saves messages. The sender's "seen" line
 * uses the message's last update time.
 */
package com.nearme.dating.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.dating.Class.MessagerClass;
import com.nearme.dating.R;

import java.util.ArrayList;

/**
 * The messages of a chat, newest first: own ones on the right, with the time they were read; the
 * other's on the left. An incoming message shown while still unread is saved as read.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    private final Activity mActivity;
    private final String mCurrentUserId;
    /**
     * The caller's list itself is kept, so later changes to it appear only after the caller
     * notifies this adapter.
     */
    private final ArrayList<MessagerClass> mMessages;

    public ChatAdapter(Activity activity, String currentUserId, ArrayList<MessagerClass> messages) {
        mActivity = activity;
        mCurrentUserId = currentUserId;
        mMessages = messages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessagerClass message = mMessages.get(position);
        // Expects every message to carry a sender with an object id; the sender is compared with
        // the current user by id, not by object identity.
        boolean mine = message.getUserFrom().getObjectId().equals(mCurrentUserId);
        holder.row.setGravity(mine ? Gravity.END : Gravity.START);
        holder.text.setBackgroundResource(mine ? R.color.own_message : R.color.other_message);
        holder.text.setText(message.getText());
        // Reset on each bind because holders are recycled; a holder that showed "seen" for an
        // earlier message would keep that line otherwise.
        holder.status.setVisibility(View.GONE);
        // read is a string, so only the exact text "true" counts. The time shown is updatedAt,
        // which the save that sets read to "true" refreshes.
        if (mine && "true".equals(message.getRead()) && message.getUpdatedAt() != null) {
            holder.status.setText(mActivity.getString(R.string.seen,
                    DateUtils.getRelativeTimeSpanString(message.getUpdatedAt().getTime())));
            holder.status.setVisibility(View.VISIBLE);
        } else if (!mine && "false".equals(message.getRead())) {
            // The local object is changed before the save, so binding the same row again sees
            // "true" and does not save twice. The save's result is not checked.
            message.setRead("true");
            message.saveInBackground();
        }
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout row;
        TextView text, status;

        ViewHolder(View itemView) {
            super(itemView);
            row = (LinearLayout) itemView.findViewById(R.id.message_row);
            text = (TextView) itemView.findViewById(R.id.message_text);
            status = (TextView) itemView.findViewById(R.id.message_status);
        }
    }
}
