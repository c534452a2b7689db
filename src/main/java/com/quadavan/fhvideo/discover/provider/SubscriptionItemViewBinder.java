/*
 * Binds one ranked account in the subscription grid: avatar, rank, nick and a popularity label,
 * plus a click that opens AuthorCreationActivity_ for the account's user id. Rank comes from the
 * holder's adapter position. The top three use the discover_subscription_1 to _3 drawables, and
 * later ranks use numbered text.
 */
package com.quadavan.fhvideo.discover.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.discover.bean.SubscriptionItem;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;

import me.drakeet.multitype.ItemViewBinder;

public class SubscriptionItemViewBinder extends ItemViewBinder<SubscriptionItem, SubscriptionItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.discover_subscription_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SubscriptionItem subscriptionItem) {
        holder.bindData(subscriptionItem);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView rank;
        TextView name;
        TextView hot;


        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            rank = itemView.findViewById(R.id.rank);
            name = itemView.findViewById(R.id.name);
            hot = itemView.findViewById(R.id.hot);
        }

        public void bindData(final SubscriptionItem item) {
            // With a null user nothing is set, so the views keep whatever an earlier bind left.
            if (item.user != null) {
                avatar.setImageURI(item.user.head);
                // Adapter position is zero-based, so the first cell is rank 1.
                int pos = getAdapterPosition() + 1;
                switch (pos) {
                    case 1:
                        // The text is a single space, and the left compound drawable carries the
                        // rank.
                        rank.setText(" ");
                        rank.setCompoundDrawablesWithIntrinsicBounds(rank.getResources().getDrawable(R.mipmap.discover_subscription_1), null, null, null);
                        break;
                    case 2:
                        rank.setText(" ");
                        rank.setCompoundDrawablesWithIntrinsicBounds(rank.getResources().getDrawable(R.mipmap.discover_subscription_2), null, null, null);
                        break;
                    case 3:
                        rank.setText(" ");
                        rank.setCompoundDrawablesWithIntrinsicBounds(rank.getResources().getDrawable(R.mipmap.discover_subscription_3), null, null, null);
                        break;
                    default:
                        rank.setText(pos + ".");
                        // Clears any left drawable a recycled holder kept from ranks 1 to 3;
                        // position 3 (rank 4) shows "4.".
                        rank.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        break;
                }
                name.setText(item.user.nick);
                setPopularity(item.popularity);

                // The listener is replaced on each bind and reads item.user.id at click time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuthorCreationActivity_.intentBuilder(v.getContext()).setTargetUid(item.user.id).start();
                    }
                });

            }

        }

        /**
         * From 10000 up the value shows in ten-thousands with one decimal: 12345 / 10000 = 1.2345,
         * times 10 rounds to 12, giving "1.2万". Below that the float is truncated, so 999.9 shows
         * as 999. Either way the label is prefixed with "人气值：".
         */
        public void setPopularity(float popularity) {
            String number = "";
            if (popularity >= 10000) {
                float fPopularity = popularity / 10000;
                number = (Math.round(fPopularity * 10) / 10f) + "万";
            } else {
                number = "" + (int)popularity;
            }
            hot.setText("人气值：" + number);
        }
    }

}
