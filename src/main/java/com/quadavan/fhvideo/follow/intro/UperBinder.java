/*
 * Draws one recommended author as a row: avatar, nickname, follower count, a follow button and a
 * horizontal strip of the author's videos drawn by UperVideoBinder. initView sets up views and
 * click handlers, bindData fills them for the current item, and the handlers read itemValue at
 * click time. A follow or unfollow calls the API, then on success posts a FollowEvent tagged
 * "intro", writes followType back into the user object and flips the button.
 */
package com.quadavan.fhvideo.follow.intro;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.follow.db.remote.IntroUper;
import com.quadavan.fhvideo.following.provider.MomentItem;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.StateResponse;
import com.quadavan.library.util.DensityUtils;

import de.greenrobot.event.EventBus;
import me.drakeet.multitype.MultiTypeAdapter;

public class UperBinder extends BaseItemProvider {

    public class UperHolder extends BaseViewHolder {
        SimpleDraweeView avatarView;
        TextView nickText;
        TextView descText;
        /**
         * Activated means the author is not followed; bindData and the click handler both keep
         * that state in line with followType.
         */
        TextView followButton;
        RecyclerView videosList;

        public UperHolder(View itemView) {
            super(itemView);
        }

        /**
         * A null user falls back to an empty avatar and nickname, zero followers and not followed.
         * The button shows the user's followType, which a follow or unfollow here stores: activated
         * with the follow label while it is 0. Every bind also builds a fresh adapter over
         * getVideos(), which keeps only posts that have an extend.
         */
        public void bindData(IntroUper data) {
            String head = "";
            String nick = "";
            int followCount = 0;
            int followType = 0;
            if (data.user != null) {
                head = data.user.head;
                nick = data.user.nick;
                followCount = data.user.followCount;
                followType = data.user.followType;
            }

            avatarView.setImageURI(head);
            nickText.setText(String.valueOf(nick));
            // Example: a followCount of 12 gives "12人关注".
            descText.setText(String.format("%d人关注", followCount));
            followButton.setActivated(followType == 0);
            followButton.setText(followType == 0 ? "关注" : "已关注");

            // The adapter wraps the list getVideos just built, so each bind gets its own list.
            MultiTypeAdapter videoAdapter = new MultiTypeAdapter(data.getVideos());
            videoAdapter.register(MomentItem.class, new UperVideoBinder());
            // Replacing the adapter drops the previous author's videos from a reused holder.
            videosList.setAdapter(videoAdapter);

        }

        @Override
        public void initView() {
            avatarView  =(SimpleDraweeView)findView(R.id.headSdv);
            nickText  =(TextView)findView(R.id.nickTv);
            descText  =(TextView)findView(R.id.descTv);
            followButton = (TextView) findView(R.id.isFollow);
            videosList  =(RecyclerView)findView(R.id.videosRcv);
            // Videos scroll sideways inside the vertical list, with item animations turned off.
            videosList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Keeps the strip from taking focus on touch.
            videosList.setFocusableInTouchMode(false);
            videosList.setItemAnimator(null);
            videosList.setNestedScrollingEnabled(true);
            videosList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every side gets 6 dp, so two neighbouring videos sit 12 dp apart and the
                    // strip has 6 dp at each end.
                    int padding = DensityUtils.dp2px(6.0F);
                    outRect.set(padding, padding, padding, padding);
                }
            });

            videosList.setOnClickListener(null);
            // Without a login this opens the login screen and sends no request; a row without a
            // user sends none either. The button flips label and activated state only inside
            // onDataResponse.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (!UserSession.isLogin(view.getContext())) {
                        UserSession.startLogin(view.getContext());
                        return;
                    }
                    if (((IntroUper) itemValue).user == null) {
                        return;
                    }
                    ApiProvider apiProvider = ApiFactory.getInstance(view.getContext());
                    // An activated button means the author is not followed yet
                    if (followButton.isActivated()) {
                        apiProvider.getService()
                                .follow(((IntroUper) itemValue).user.id)
                                .subscribe(new BaseResponseDataSubscriber<StateResponse>() {
                            @Override
                            public void onDataResponse(StateResponse stateResponse) {
                                handleResult(stateResponse);
                            }

                            public void handleResult(StateResponse stateResponse) {
                                // The "intro" text lets FollowIntroFragment count the id without
                                // calling refresh; the event is posted before the button changes.
                                FollowEvent event = new FollowEvent(((IntroUper) itemValue).user, true);
                                event.text = "intro";
                                // The default bus delivers it to onEventMainThread in
                                // FollowIntroFragment, which adds or removes the user's id.
                                EventBus.getDefault().post(event);
                                ((IntroUper) itemValue).user.followType = 1;
                                // followType was set to 1 just above, so a later bind of this item
                                // shows it as followed too.
                                followButton.setText("已关注");
                                followButton.setActivated(false);
                            }
                        });
                    } else {
                        // Mirror of the follow branch: unfollow, post a FollowEvent with isFollow
                        // false, reset followType to 0 and reactivate the button.
                        apiProvider.getService()
                                .unfollow(((IntroUper) itemValue).user.id)
                                .subscribe(new BaseResponseDataSubscriber<StateResponse>() {
                            @Override
                            public void onDataResponse(StateResponse stateResponse) {
                                handleResult(stateResponse);
                            }

                            public void handleResult(StateResponse data) {
                                FollowEvent event = new FollowEvent(((IntroUper) itemValue).user, false);
                                event.text = "intro";
                                EventBus.getDefault().post(event);
                                ((IntroUper) itemValue).user.followType = 0;
                                // Label and activation go back to the unfollowed look that
                                // bindData gives followType 0.
                                followButton.setText("关注");
                                followButton.setActivated(true);
                            }
                        });
                    }

                }
            });

            // Avatar and nickname both open the author's page, if the row has a user. The id is
            // read from itemValue at click time, so a recycled holder opens the author it
            // currently shows.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((IntroUper) itemValue).user == null) {
                        return;
                    }
                    AuthorCreationActivity_.intentBuilder(view.getContext())
                            .setTargetUid(((IntroUper) itemValue).user.id)
                            .start();
                }
            };

            avatarView.setOnClickListener(listener);
            nickText.setOnClickListener(listener);

        }

        @Override
        public void toView(Object item) {
            bindData((IntroUper)item);
        }
    }

    @Override
    public int resId() {
        return R.layout.follow_item_uper;
    }

    @Override
    protected BaseViewHolder newInstance(View root) {
        return new UperHolder(root);
    }
}
