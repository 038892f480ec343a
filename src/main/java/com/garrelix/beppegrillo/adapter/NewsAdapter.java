/*
 * Supplies ListView rows for a list of NewsModel items, with the same recycle-and-rebind pattern
 * and image settings as the blog list. The constructor stores the context and the caller's list
 * and configures the shared ImageLoader. getView looks up the inflater, inflates a row only when
 * nothing is recycled, then writes six text fields and the picture for the requested position.
 */
package com.garrelix.beppegrillo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.model.NewsModel;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public and overwritten by each getView call, so it holds whichever item was bound last, not
	 * necessarily one the user is looking at or touching.
	 */
	public NewsModel newsModel;
	private ArrayList<NewsModel> newsList;
	private LayoutInflater inflater;

	private ImageLoader imageLoader;
	private DisplayImageOptions adapterImageOptions;

	public NewsAdapter(Context context, ArrayList<NewsModel> newsModelsList) {
		this.context = context;
		newsList = newsModelsList;

		imageLoader = ImageLoader.getInstance();
		// Connect and read timeouts are 1000 ms each, and the options below cache pictures in
		// memory and on disc so a row scrolling back into view need not download again.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(2500000)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(
						new BaseImageDownloader(context, 1000, 1000)).build();
		imageLoader.init(config);

		adapterImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.color.white)
				.showImageForEmptyUri(R.drawable.no_img_blog)
				.showImageOnFail(R.drawable.no_img_blog).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items earlier in the list are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched from the stored context on every call and must be set before the
		// inflate below.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Holder holder;
		// Child lookups happen only for a freshly inflated row; recycled rows reuse the Holder
		// stored in their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.row_news_list_data, null);
			holder.txtNewsDate = (TextView) convertView
					.findViewById(R.id.row_tv_news_date);
			holder.txtNewsMonth = (TextView) convertView
					.findViewById(R.id.row_tv_news_month);
			holder.txtNewsYear = (TextView) convertView
					.findViewById(R.id.row_tv_news_year);
			holder.txtNewsTime = (TextView) convertView
					.findViewById(R.id.row_tv_news_time);
			holder.txtNewsHeading = (TextView) convertView
					.findViewById(R.id.row_tv_news_heading);
			holder.txtNewsDescription = (TextView) convertView
					.findViewById(R.id.row_tv_news_description);
			holder.imgNewsImage = (ImageView) convertView
					.findViewById(R.id.row_iv_news_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// All six text views are reassigned on every call so a recycled row never keeps the
		// previous item's text.
		newsModel = newsList.get(position);
		holder.txtNewsDate.setText(newsModel.getNews_date());
		holder.txtNewsMonth
				.setText(newsModel.getNews_month().toUpperCase());
		holder.txtNewsYear.setText(newsModel.getNews_year());
		holder.txtNewsTime.setText(newsModel.getNews_time());
		holder.txtNewsHeading.setText(newsModel.getNews_heading());
		holder.txtNewsDescription.setText(newsModel.getNews_description());
		// A null or empty URL cancels any load still pending for this ImageView and clears it, so
		// a late download for an earlier item cannot land on this row.
		if (!TextUtils.isEmpty(newsModel.getNews_image_url())) {
			imageLoader.displayImage(newsModel.getNews_image_url(),
					holder.imgNewsImage, adapterImageOptions);
		} else {
			imageLoader.cancelDisplayTask(holder.imgNewsImage);
			holder.imgNewsImage.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Child view cache for one row, kept as the row view's tag.
	 */
	class Holder {
		TextView txtNewsDate, txtNewsMonth, txtNewsYear, txtNewsTime,
				txtNewsHeading, txtNewsDescription;
		ImageView imgNewsImage;
	}

}
