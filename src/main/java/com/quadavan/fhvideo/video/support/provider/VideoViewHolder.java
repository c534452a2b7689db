/*
 * Shows one video item as a card with its cover, title, author, play count and an optional dislike
 * button. initView looks up the views once, and toView fills them for each item, resetting what a
 * recycled card showed before. setClick is a separate step that makes a tap on the whole card open
 * the detail screen.
 */
package com.quadavan.fhvideo.video.support.provider;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.support.dialog.DislikeDialog;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.util.CountFormatter;
import com.umeng.analytics.MobclickAgent;

public class VideoViewHolder extends BaseItemProvider.BaseViewHolder<MainVideoItem> {
	public SimpleDraweeView cover;
	public SimpleDraweeView head;
	public TextView title;
	public TextView time;
	public TextView read;
	public TextView nick;
	public View del;

	public VideoViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void initView() {
		cover = itemView.findViewById(R.id.cover);
		head = itemView.findViewById(R.id.head);
		title = itemView.findViewById(R.id.title);
		time = itemView.findViewById(R.id.time);
		read = itemView.findViewById(R.id.read);
		nick = itemView.findViewById(R.id.nick);
		del = itemView.findViewById(R.id.del);
	}

	@Override
	public void toView(MainVideoItem data) {


		// The cover ratio is width divided by height, but never below 1. For example, 1280x720
		// gives 1.78, while 720x1280 gives 0.56 and becomes 1 (square). A height of 0 skips the
		// division and uses 1.78.
		if (data.height > 0) {
			float ratio = (float) data.width / (float) data.height;
			if (ratio < 1) {
				cover.setAspectRatio(1);
			} else {
				cover.setAspectRatio(ratio);
			}

		} else {
			cover.setAspectRatio(1.78f);
		}


		String url = data.cover;
		if (!TextUtils.isEmpty(url)) {
			// The suffix check ignores case, so ".GIF" covers also get an animated controller that
			// starts playing on its own.
			if (url.toLowerCase().endsWith("gif")) {
				Uri uri = Uri.parse(url);
				DraweeController draweeController = Fresco.newDraweeControllerBuilder()
						.setUri(uri)
						.setAutoPlayAnimations(true)
						.build();
				cover.setController(draweeController);
			} else {
				cover.setImageURI(url);
			}
		} else {
			// An empty cover clears the controller, so a recycled card does not keep the previous
			// image.
			cover.setController(null);
		}


		StringBuilder titleBuff = new StringBuilder();

		// A null title appears as the text "null".
		titleBuff.append(String.valueOf(data.title));
		if (data.canDislike()) {
			// A trailing full-width space is added exactly when canDislike shows the del button
			// further down.
			titleBuff.append("　");
		}

		title.setText(titleBuff.toString());

		if (data.user != null) {
			head.setImageURI(String.valueOf(data.user.head));
			nick.setText(String.valueOf(data.user.nick));
			// One listener serves both the avatar and the nick, and it reads data.user.id when
			// tapped.
			View.OnClickListener accountClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AuthorCreationActivity_.intent(v.getContext()).userId(data.user.id).start();
				}
			};
			head.setOnClickListener(accountClick);
			nick.setOnClickListener(accountClick);
		} else {
			// Clears the account a recycled card last showed.
			head.setImageURI((Uri) null);
			nick.setText("");
			head.setOnClickListener(null);
			nick.setOnClickListener(null);
		}

		read.setText(CountFormatter.format(data.playCount));

		if (data.canDislike()) {
			del.setVisibility(View.VISIBLE);
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog gets itemValue and the adapter position read at the moment of the
					// tap, not the values from bind time.
					new DislikeDialog(v.getContext()).showDislike(itemValue.id, itemValue.title, getAdapterPosition());
				}
			});
		} else {
			del.setVisibility(View.GONE);
		}


	}

	/**
	 * This is optional: it is called once when the holder is created, and the row opens the detail
	 * screen before the analytics event is logged.
	 */
	public void setClick() {
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoDetailActivity_.intent(v.getContext()).aid(itemValue.id)
						.mainVideoItem(itemValue)
						.start();
				MobclickAgent.onEvent(BaseApplication.app, "video_click_play");
			}
		});
	}

}
