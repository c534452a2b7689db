/*
 * Binds History items to user_item_history rows that show cover, title, author name and avatar,
 * and play count, plus a selection marker only while editing. The holder keeps the bound item so
 * that tapping the marker toggles that item's selected flag. Tapping elsewhere opens the video
 * detail page with the item's id and the item itself. The editing flag is read on each bind, so
 * rows change only once rebound.
 */
package com.quadavan.fhvideo.user.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;

import me.drakeet.multitype.ItemViewBinder;

public class HistoryViewProvider extends ItemViewBinder<History, HistoryViewProvider.ViewHolder> {

    /**
     * Toggled by the owner; visible rows reflect a change only after they are rebound.
     */
    public boolean editing;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.user_item_history, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull History history) {
        // Stored first so marker taps on this row act on the item now bound, not on one shown
        // earlier.
        holder.bind(history);
        holder.coverImageView.setImageURI(history.cover);
        // Without a user the name and avatar are cleared, so a reused row drops its last author.
        if ( history.user != null ) {
            holder.nameTextView.setText(history.user.nick);
        } else {
            holder.nameTextView.setText(null);
        }
        holder.titleTextView.setText(history.title);
        if ( editing ) {
            holder.editImageView.setVisibility(View.VISIBLE);
            holder.editImageView.setSelected(history.selected);
        } else {
            holder.editImageView.setVisibility(View.GONE);
        }
        // Formats the count with a fixed suffix; for example, 12 becomes "12次".
        holder.playTimesTextView.setText(String.format("%d次", history.playCount));
        if ( history.user != null ) {
            holder.avatarImageView.setImageURI(history.user.head);
        } else {
            // The cast selects the String overload of setImageURI, clearing the avatar left by the
            // row's previous item.
            holder.avatarImageView.setImageURI((String) null);
        }
        // A new listener captures this history on every bind and replaces the one from the row's
        // previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDetailActivity_.intent(v.getContext()).aid(history.id).mainVideoItem(history).start();
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverImageView;
        SimpleDraweeView avatarImageView;
        TextView titleTextView;
        TextView nameTextView;
        ImageView editImageView;
        TextView playTimesTextView;

        History mValue;
        ViewHolder(View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.coverImageView);
            avatarImageView = itemView.findViewById(R.id.avatarImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            editImageView = itemView.findViewById(R.id.editImageView);
            playTimesTextView = itemView.findViewById(R.id.playTimesTextView);
            // Set once when the holder is created; it acts on whatever mValue holds at tap time.
            editImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelect();
                }
            });
        }

        void bind(History history) {
            mValue = history;
        }

        public void onSelect() {
            // mValue is null until the first bind, so a marker tap before that does nothing.
            if(mValue != null){
                mValue.selected = !mValue.selected;
                editImageView.setSelected(mValue.selected);
            }
        }
    }

}
