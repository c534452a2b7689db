/*
 * Shows one video item as a feed row with an inline player, the author's avatar and name, play,
 * comment and favorite counts, and action buttons. The ViewHolder constructor sends the row and
 * its buttons to one onClick, and connects the player callbacks that hide or restore the avatar
 * and play count. bindData runs each time a reused row gets a new item and resets its text,
 * selection and player setup. onClick matches the tapped view by field or by id and opens the
 * detail or author screen, toggles the favorite on the server, shares, or switches video quality.
 */
package com.quadavan.fhvideo.video.support.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.social.ShareBase;
import com.duowan.social.ShareObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.share.ShareHelper;
import com.quadavan.fhvideo.common.widget.view.CommonVideoPlayer;
import com.quadavan.fhvideo.common.widget.view.PlayerCallback;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.support.download.DownloadManager;
import com.quadavan.fhvideo.video.support.dialog.QualityDialog;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.net.BaseSubscriber;
import com.quadavan.library.net.response.BaseResponse;
import com.quadavan.library.util.ToastUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.analytics.MobclickAgent;

public class VideoItemViewBinder extends BaseBinder<MainVideoItem, VideoItemViewBinder.ViewHolder> {
	/**
	 * Set as the player's play tag in bindData, so the players of this row type share one tag.
	 */
	public static final String TAG = "VideoItemViewBinder";

	@NonNull
	@Override
	protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		// attachToRoot is false because the list attaches the row itself.
		View root = inflater.inflate(R.layout.common_video_item, parent, false);
		return new ViewHolder(root);
	}

	public interface OnClickListener {
		void onClick(View view, String id);
	}

	public class ViewHolder extends BaseBinder.ViewHolder<MainVideoItem> implements View.OnClickListener {
		/**
		 * -1 matches no adapter position, so bindData keeps the avatar visible unless this is set
		 * to the row now playing.
		 */
		int playingPosition = -1;
		/**
		 * Field initializers run right after the super constructor, so findView can already search
		 * itemView when the constructor body adds listeners.
		 */
		TextView watchTextView = findView(R.id.watchTextView);
		CommonVideoPlayer gsyVideoPlayer = findView(R.id.player);
		SimpleDraweeView avatarDraweeView = findView(R.id.avatarDraweeView);
		TextView nameTextView = findView(R.id.nameTextView);
		TextView commentTextView = findView(R.id.commentTextView);
		TextView collectTextView = findView(R.id.collectTextView);
		ImageView moreImageView = findView(R.id.moreImageView);


		ViewHolder(View itemView) {
			super(itemView);
			// Each of these views uses the holder as its listener, so the branch is chosen by
			// comparing the tapped view in onClick.
			itemView.setOnClickListener(this);
			avatarDraweeView.setOnClickListener(this);
			nameTextView.setOnClickListener(this);
			commentTextView.setOnClickListener(this);
			collectTextView.setOnClickListener(this);
			moreImageView.setOnClickListener(this);
			gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gsyVideoPlayer.startWindowFullscreen(itemView.getContext(), false, true);
				}
			});
			// The avatar and play count are hidden while the video plays and shown again when the
			// player returns to its normal state.
			gsyVideoPlayer.setListener(new CommonVideoPlayer.PlayerListener() {
				@Override
				public void onStart() {
					avatarDraweeView.setVisibility(View.GONE);
					watchTextView.setVisibility(View.GONE);
				}

				@Override
				public void onStop() {

				}

				@Override
				public void toNormal() {
					avatarDraweeView.setVisibility(View.VISIBLE);
					watchTextView.setVisibility(View.VISIBLE);
				}
			});
			gsyVideoPlayer.setStandardVideoAllCallBack(new PlayerCallback() {
				@Override
				public void onPrepared(String url, Object... objects) {
					super.onPrepared(url, objects);
					if (!gsyVideoPlayer.isIfCurrentIsFullscreen()) {
					}

				}

				@Override
				public void onQuitFullscreen(String url, Object... objects) {
					super.onQuitFullscreen(url, objects);
				}

				@Override
				public void onEnterFullscreen(String url, Object... objects) {
					super.onEnterFullscreen(url, objects);
					//全屏不静音
					GSYVideoManager.instance().setNeedMute(false);
				}
			});
			// Views inside the player, such as share, quality and more, are not fields here, so
			// onClick matches them by id.
			gsyVideoPlayer.setActionListener(this);
		}

		@Override
		public void bindData(MainVideoItem mainVideoItem) {
			super.bindData(mainVideoItem);
			// A play count of 120 shows as "120次观看".
			watchTextView.setText(mainVideoItem.playCount + "次观看");
			gsyVideoPlayer.setThumb(mainVideoItem.cover);
			// The thumbnail listener is added on each bind, and tapping the thumbnail starts
			// playback in the last branch of onClick.
			gsyVideoPlayer.getThumbImageViewLayout().setOnClickListener(this);
			if (mainVideoItem.user != null) {
				nameTextView.setText(mainVideoItem.user.nick);
				// The avatar stays hidden if this row is bound again while its own video is
				// playing.
				avatarDraweeView.setVisibility(playingPosition == getAdapterPosition() ? View.GONE : View.VISIBLE);
				avatarDraweeView.setImageURI(mainVideoItem.user.head);
			}
			commentTextView.setText(String.valueOf(mainVideoItem.commentCount));
			collectTextView.setText(String.valueOf(mainVideoItem.favoriteCount));
			// Any isFavorite above 0 marks the star as selected, and in onClick the selection
			// decides between adding and removing.
			collectTextView.setSelected(mainVideoItem.isFavorite > 0);
			gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
			if (mainVideoItem.video != null) {
				// The quality index goes back to the default on every bind, and the quality dialog
				// compares its choice with this value.
				mainVideoItem.video.currentIndex = mainVideoItem.video.getDefaultIndex();
				gsyVideoPlayer.setUp(mainVideoItem.video.getDefaultUrl(), true, null, mainVideoItem.title);
				gsyVideoPlayer.setRotateViewAuto(false);
				gsyVideoPlayer.setLockLand(true);
				gsyVideoPlayer.setPlayTag(VideoItemViewBinder.TAG);
				gsyVideoPlayer.setNeedLockFull(true);
				// The play tag and adapter position together identify which row's player is
				// playing.
				gsyVideoPlayer.setPlayPosition(getAdapterPosition());
				gsyVideoPlayer.videoInfo = data.video;
			}
		}

		@Override
		public void onClick(View v) {
			// Tapping the row logs an analytics event and opens the detail screen, passing the
			// current playback position.
			if (v == itemView) {
				MobclickAgent.onEvent(BaseApplication.app,"video_click_play");
				VideoDetailActivity_.intent(v.getContext()).aid(data.id).mainVideoItem(data)
						.position(gsyVideoPlayer.getCurrentPositionWhenPlaying())
						.start();
			}
			else if (v == avatarDraweeView) {
				Account up = data.user;
				if (up != null) {
					AuthorCreationActivity_.intent(itemView.getContext()).userId(up.id).start();
				}
			} else if (v == nameTextView) {
				Account up = data.user;
				if (up != null) {
					AuthorCreationActivity_.intent(itemView.getContext()).userId(up.id).start();
				}
			} else if (v == commentTextView) {
				MobclickAgent.onEvent(BaseApplication.app,"video_click_play");
				// Same as tapping the row, but the detail screen opens at the comments.
				VideoDetailActivity_.intent(v.getContext()).aid(data.id).mainVideoItem(data).toComment(true)
						.position(gsyVideoPlayer.getCurrentPositionWhenPlaying())
						.start();

			} else if (v == collectTextView) {
				// If the user is not logged in, no request is sent and the login screen opens
				// instead.
				if (UserSession.isLogin(v.getContext())) {
					// The count and selection change only on a successful response. For example,
					// 12 becomes 13 on add, or 11 on remove. The answer changes the tapped video,
					// and the row only while it still shows that video.
					final MainVideoItem item = data;
					if (!v.isSelected()) {
						ApiFactory.getInstance(v.getContext()).getService().addFavorite(item.id).subscribe(new BaseSubscriber<BaseResponse>() {
							@Override
							public void onNext(BaseResponse baseResponse) {
								item.isFavorite = 1;
								item.favoriteCount += 1;
								if (data == item) {
									collectTextView.setSelected(true);
									collectTextView.setText(String.valueOf(item.favoriteCount));
								}
								ToastUtil.show("收藏成功");
							}
						});
					} else {
						// removeFavorite takes the id as a string, while addFavorite takes it as
						// it is.
						ApiFactory.getInstance(v.getContext()).getService().removeFavorite("" + item.id).subscribe(new BaseSubscriber<BaseResponse>() {
							@Override
							public void onNext(BaseResponse baseResponse) {
								item.isFavorite = 0;
								item.favoriteCount -= 1;
								if (data == item) {
									collectTextView.setSelected(false);
									collectTextView.setText(String.valueOf(item.favoriteCount));
								}
								ToastUtil.show("取消收藏");

							}
						});
					}
				} else {
					UserSession.startLogin(v.getContext());
				}
			} else if (v == moreImageView) {
				// This is the only share branch that checks data for null.
				if (data != null) {
					ShareBase share = new ShareBase();
					share.url = ShareHelper.getShareUrl(data.id);
					share.title = data.title;
					share.content = data.title;
					share.cover = data.cover;
					share.framPage = "video";
					share.followType = data.followType;
					if (data.user != null) {
						share.targetUid = data.user.id;
					}
					// The share carries a download trace made from the item by DownloadManager.
					share.trace = DownloadManager.toDownloadVideo(data);
					ShareHelper.share(share);
				}
			} else if (v.getId() == R.id.share) {
				ShareBase share = new ShareBase();
				share.url = ShareHelper.getShareUrl(data.id);
				share.title = data.title;
				share.content = data.title;
				share.cover = data.cover;
				share.land = gsyVideoPlayer.isIfCurrentIsFullscreen();
				ShareHelper.share(share);

			} else if (v.getId() == R.id.quality) {
				QualityDialog dialog = new QualityDialog(v.getContext());
				dialog.setVideoInfo(data.video);
				dialog.setOnSelectListener(new QualityDialog.OnSelectListener() {
					@Override
					public void onSelect(int index) {
						// Choosing the quality already in use does nothing; otherwise the first
						// URL of the chosen quality is loaded and playback restarts from the start
						// logic.
						if (data.video.currentIndex != index) {
							data.video.currentIndex = index;
							gsyVideoPlayer.setUp(data.video.videoUrls.get(index).urls.get(0), true, data.title);
							gsyVideoPlayer.startPlayLogic();
						}
					}
				});
				dialog.show();
			} else if (v.getId() == R.id.more) {
				ShareBase share = new ShareBase();
				share.shareType = ShareObject.ShareType.Video;
				share.url = ShareHelper.getShareUrl(data.id);
				share.title = data.title;
				share.content = data.title;
				share.cover = data.cover;
				share.framPage = "video";
				share.followType = data.followType;
				if (data.user != null) {
					share.targetUid = data.user.id;
				}
				share.trace = DownloadManager.toDownloadVideo(data);
				share.land = gsyVideoPlayer.isIfCurrentIsFullscreen();
				ShareHelper.share(share);
			} else if (gsyVideoPlayer.getThumbImageViewLayout() == v) {
				gsyVideoPlayer.startPlayLogic();
			}
		}
	}
}
