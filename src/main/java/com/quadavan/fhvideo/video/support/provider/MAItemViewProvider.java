/*
 * Binds a MediaAccount into one cell of the category grid: image from bg, title from text. The
 * holder finds its two views once in its constructor, so binding only sets content.
 */
package com.quadavan.fhvideo.video.support.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.video.db.remote.MediaAccount;

import me.drakeet.multitype.ItemViewBinder;

public class MAItemViewProvider extends ItemViewBinder<MediaAccount, MAItemViewProvider.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches the cell itself; the parent is
        // passed so the layout's params are kept.
        View root = inflater.inflate(R.layout.search_item_ma_category_item, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull MediaAccount mediaAccount) {
        viewHolder.imageView.setImageURI(mediaAccount.bg);
        viewHolder.title.setText(mediaAccount.text);
        // The tag is how the category grid's click listener learns which account a tapped cell
        // shows.
        viewHolder.itemView.setTag(mediaAccount);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
