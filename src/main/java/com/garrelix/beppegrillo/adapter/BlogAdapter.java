/*
 * Feeds a ListView with one row per BlogModel in the caller's list, keeping that list itself
 * rather than a copy so getCount and getItem always reflect its current contents. The constructor
 * configures the shared ImageLoader singleton and builds one set of display options that every row
 * reuses. getView inflates a row only when no recycled view is passed in, caches the children in a
 * Holder kept as the view's tag, then rebinds every text field and starts an asynchronous picture
 * load on each call.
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

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.model.BlogModel;
import com.garrelix.beppegrillo.views.HelveticaTextView;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;

public class BlogAdapter extends BaseAdapter {
	private ArrayList<BlogModel> blogs;
	private LayoutInflater inflater;

	private ImageLoader imageLoader;
	private DisplayImageOptions adapterImageOptions;

	public BlogAdapter(Context context, ArrayList<BlogModel> blogs) {
		this.blogs = blogs;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// The two 1000 values given to BaseImageDownloader are the connect and read timeouts in
		// milliseconds, so a slow image host gives up after about a second and the row shows the
		// failure drawable.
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

		// RGB_565 uses two bytes per pixel instead of four: a 400 by 300 picture takes 240,000
		// bytes, so about eight fit in the 2,097,152-byte memory cache. A white placeholder shows
		// while loading, and an empty URI or a failed load both show no_img_blog.
		adapterImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.color.white)
				.showImageForEmptyUri(R.drawable.no_img_blog)
				.showImageOnFail(R.drawable.no_img_blog).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return blogs.size();
	}

	@Override
	public BlogModel getItem(int position) {
		return blogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes whenever entries before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlogModel blog = getItem(position);
		Holder holder;
		// Children are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById while scrolling.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.row_blog_list_data, null);
			holder.txtBlogDate = (HelveticaTextView) convertView
					.findViewById(R.id.row_tv_blog_date);
			holder.txtDescription = (HelveticaTextView) convertView
					.findViewById(R.id.row_tv_blog_description);
			holder.txtMonth = (HelveticaTextView) convertView
					.findViewById(R.id.row_tv_blog_month);
			holder.txtTime = (HelveticaTextView) convertView
					.findViewById(R.id.row_tv_blog_time);
			holder.txtTitle = (HelveticaTextView) convertView
					.findViewById(R.id.row_tv_blog_heading);
			holder.txtYear = (HelveticaTextView) convertView
					.findViewById(R.id.row_tv_blog_year);
			holder.image = (ImageView) convertView
					.findViewById(R.id.row_iv_blog_pic);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Every field is set on every call, because a recycled row still shows the values of the
		// entry it displayed before.
		holder.txtBlogDate.setText(blog.getDate());
		final String description = blog.getDescriptionPlaintext();
		// A null or empty description becomes an empty string rather than leaving the recycled
		// row's old text in place.
		if (!TextUtils.isEmpty(description)) {
			holder.txtDescription.setText(description);
		} else {
			holder.txtDescription.setText("");
		}
		holder.txtMonth.setText(blog.getMonth().toUpperCase());
		holder.txtTime.setText(blog.getTime());
		holder.txtTitle.setText(blog.getTitle());
		holder.txtYear.setText(blog.getYear());
		if (!TextUtils.isEmpty(blog.getImageUrl())) {
			imageLoader.displayImage(blog.getImageUrl(), holder.image,
					adapterImageOptions);
		} else {
			// A recycled row drops the picture of the entry it showed before.
			imageLoader.cancelDisplayTask(holder.image);
			holder.image.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Per-row cache of child views, stored in the row's tag so a reused row can be rebound without
	 * searching its hierarchy again.
	 */
	class Holder {
		HelveticaTextView txtBlogDate, txtDescription, txtMonth, txtTime,
				txtTitle, txtYear;
		ImageView image;
	}
}
