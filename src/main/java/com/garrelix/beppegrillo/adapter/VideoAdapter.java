/*
 * Binds a list of VideoModel items to ListView rows showing date, title, optional description and
 * a preview picture, plus five buttons that pass the row's item to the hosting TabBaseActivity for
 * chat, Facebook, Google+, Twitter or email. Each button carries its row position as an Integer
 * tag, and the row's Holder records the position too, so click handlers look up the item at click
 * time instead of capturing it. Tapping the row counts the click on the activity and opens
 * PlayVideoActivity with the item's video link. videoPlayer builds a VideoView that starts playing
 * once prepared.
 */
package com.garrelix.beppegrillo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.activities.PlayVideoActivity;
import com.garrelix.beppegrillo.activities.TabBaseActivity;
import com.garrelix.beppegrillo.model.VideoModel;
import com.garrelix.beppegrillo.twitter.TwitterLogin;
import com.garrelix.beppegrillo.views.HelveticaButton;
import com.garrelix.beppegrillo.views.HelveticaTextView;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

	private TabBaseActivity activity;
	private LayoutInflater inflater;
	private TwitterLogin twitter;
	public VideoModel videoModel;
	private ArrayList<VideoModel> videos;
	private Context mContext;
	private final ImageLoader imageLoader;
	private DisplayImageOptions adapterImageOptions;

	public VideoAdapter(TabBaseActivity activity, Context mContext,
			ArrayList<VideoModel> videos) {
		this.activity = activity;
		this.videos = videos;
		this.mContext = mContext;
		// The inflater and the image loader configuration both come from the activity, not from
		// mContext.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(2500000)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(activity, 1000, 1000))
				.build();
		imageLoader.init(config);

		// RGB_565 halves bitmap memory, for example 240,000 instead of 480,000 bytes for a 400 by
		// 300 preview; empty URIs and failed loads show no_img_blog.
		adapterImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.color.white)
				.showImageForEmptyUri(R.drawable.no_img_blog)
				.showImageOnFail(R.drawable.no_img_blog).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public VideoModel getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoModel video = getItem(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.row_video_list_data, null);
			holder.txtVideoDate = (HelveticaTextView) convertView
					.findViewById(R.id.row_tv_video_date);
			holder.txtDescription = (HelveticaTextView) convertView
					.findViewById(R.id.row_tv_video_description);
			holder.txtMonth = (HelveticaTextView) convertView
					.findViewById(R.id.row_tv_video_month);
			holder.txtTime = (HelveticaTextView) convertView
					.findViewById(R.id.row_tv_video_time);
			holder.txtTitle = (HelveticaTextView) convertView
					.findViewById(R.id.row_tv_video_heading);
			holder.txtYear = (HelveticaTextView) convertView
					.findViewById(R.id.row_tv_video_year);
			holder.image = (ImageView) convertView
					.findViewById(R.id.row_iv_video_pic);
			holder.btnFacebook = (HelveticaButton) convertView
					.findViewById(R.id.btn_fb);
			holder.btnTwitter = (HelveticaButton) convertView
					.findViewById(R.id.btn_tw);
			holder.btnGooglePlus = (HelveticaButton) convertView
					.findViewById(R.id.btn_gplus);
			holder.btnMessage = (HelveticaButton) convertView
					.findViewById(R.id.btn_msg);
			holder.btnChat = (HelveticaButton) convertView
					.findViewById(R.id.btn_chat);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Refreshed on every bind because a recycled row's Holder still carries the position it
		// last showed; the row click handler reads it from here.
		holder.position = position;
		
		holder.txtVideoDate.setText(video.getDate());
		holder.txtMonth.setText(video.getMonth().toUpperCase());
		holder.txtTime.setText(video.getTime());
		holder.txtYear.setText(video.getYear());
		final String description = video.getDescription();
		// The description is set to GONE when empty and made VISIBLE again when present, since a
		// recycled row may still be collapsed from an earlier item.
		if (!TextUtils.isEmpty(description)) {
			holder.txtDescription.setVisibility(View.VISIBLE);
			holder.txtDescription.setText(description);
		} else {
			holder.txtDescription.setText("");
			holder.txtDescription.setVisibility(View.GONE);
		}
		holder.txtTitle.setText(video.getTitle());
		// An empty URL cancels any pending load for this ImageView and clears it, so a late
		// download for an earlier item cannot appear here.
		if (!TextUtils.isEmpty(video.getImageUrl())) {
			imageLoader.displayImage(video.getImageUrl(), holder.image,
					adapterImageOptions);
		} else {
			imageLoader.cancelDisplayTask(holder.image);
			holder.image.setImageDrawable(null);
		}
		// Tags are reset on every bind: a row reused for position 7 after showing position 2
		// resolves every button to item 7.
		holder.btnChat.setTag(position);
		holder.btnFacebook.setTag(position);
		holder.btnGooglePlus.setTag(position);
		holder.btnMessage.setTag(position);
		holder.btnTwitter.setTag(position);

		// A new listener replaces the previous one on each bind and reads the position from the
		// clicked view's tag. Chat sends getVideoUrl, while the Facebook, Google+, Twitter and
		// email actions send getLink.
		holder.btnChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				VideoModel model = getItem(position);
				activity.sendChat(model.getTitle(), model.getVideoUrl());
			}
		});

		holder.btnFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				VideoModel model = getItem(position);
				// Facebook receives title, link, null and the description; Google+ below receives
				// title, link and null.
				activity.shareToFacebook(model.getTitle(), model.getLink(),
						null, model.getDescription());
			}
		});
		holder.btnGooglePlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				VideoModel model = getItem(position);
				activity.shareToGooglePlus(model.getTitle(), model.getLink(),
						null);
			}
		});
		holder.btnTwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				VideoModel model = getItem(position);
				// The tweet text is the title and link joined by one space, so title "News" and
				// link "L" give "News L".
				activity.getTwitterCall(model.getTitle() + " " + model.getLink(), null);
			}
		});

		holder.btnMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				VideoModel model = getItem(position);
				activity.sendEmail(model.getTitle(), model.getLink());
			}
		});
		
		// The row view's tag is its Holder, so the current position comes from holder.position.
		// The click is counted before PlayVideoActivity starts, and its result returns to the
		// activity under request code 1101.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.increaseClickCount();
				Holder holder = (Holder) v.getTag();
				int position = holder.position;
				VideoModel model = getItem(position);
				// Playback uses getVideoLink, passed under the key held in the extra_url string
				// resource.
				String mp4Url = model.getVideoLink();
				Intent intent = new Intent(activity, PlayVideoActivity.class);
				intent.putExtra(activity.getString(R.string.extra_url), mp4Url);
				activity.startActivityForResult(intent, 1101);
			}
		});

		return convertView;
	}

	/**
	 * Sets the window to translucent, then gives a new VideoView playback controls and the parsed
	 * path, and starts playback once the media reports it is prepared.
	 */
	public void videoPlayer(String path) {
		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		final VideoView videoHolder = new VideoView(activity);
		videoHolder.setMediaController(new MediaController(activity));
		Uri video = Uri.parse(path);
		videoHolder.setVideoURI(video);
		videoHolder.requestFocus();
		videoHolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			// Returning false marks the error as not handled here, so VideoView goes on to its
			// default error handling.
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		videoHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mediaPlayer) {
				videoHolder.start();
			}
		});
	}

	/**
	 * Child view cache for one row. It also stores the bound position, which the row's click
	 * handler reads back through the view's tag.
	 */
	private class Holder {
		HelveticaTextView txtVideoDate, txtDescription, txtMonth, txtTime,
				txtTitle, txtYear;
		ImageView image;
		HelveticaButton btnMessage, btnFacebook, btnTwitter, btnGooglePlus,
				btnChat;
		public int position;
	}

}
