/*
 * Shows campaigns as list rows with a remotely loaded image, a time, a title, a remark and an
 * ended marker. The constructor configures the process-wide Universal Image Loader singleton and
 * builds the display options. getView then hands each row's image URL to that loader with those
 * options. The loader must be initialised before displayImage is called, and the constructor's
 * call order ensures this.
 */
package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.CampaignDomain;

import java.util.List;

/**
 * 活动数据适配器
 * 
 */
public class CampaignAdapter extends BaseAdapter {

	/** 特效 Effect_Textcolor */
	public static final float[] BT_SELECTED = new float[] { 0.338f, 0.339f,
			0.332f, 0, 0, 0.338f, 0.339f, 0.332f, 0, 0,0.338f, 0.339f, 0.332f, 0, 0, 0, 0, 0, 1.000f, 0 };
	
	/**
	 * Rows read campaigns from this list by position; setData replaces it and redraws.
	 */
	private List<CampaignDomain> data;
	private LayoutInflater layoutInflater;
	private int listviewItem;
	private DisplayImageOptions mOptions;

	public CampaignAdapter(Context context, List<CampaignDomain> data,
			int listviewItem) {
		this.data = data;
		this.listviewItem = listviewItem;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initConfig(context);
		initOptions();
	}

	/**
	 * Configures the shared ImageLoader instance, so creating another adapter re-initialises the
	 * same global loader rather than a private one.
	 */
	public void initConfig(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Loader threads run below normal priority so that image decoding yields to UI work.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.discCacheFileNameGenerator(new Md5FileNameGenerator());
		config.discCacheSize(50 * 1024 * 1024); // 50 Mb
		// LIFO makes the most recently requested images, usually the rows just scrolled into view,
		// load first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.threadPoolSize(3);
		config.writeDebugLogs();

		// Initialize ImageLoader with configuration.
		config.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).
				memoryCacheSize(2 * 1024 * 1024); // 2Mb
		// The memory cache is capped at 2 MB and evicts by use frequency; disk cache files are
		// named by MD5 hash, up to 50 MB; init must get the built configuration before any
		// displayImage call.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * Builds the options for every row image: a loading placeholder, ic_error for empty URLs and
	 * failures, disk caching, exact scaling to the view and RGB_565 bitmaps, which take two bytes
	 * per pixel.
	 */
	public void initOptions() {
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tupianjiazaizhong)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
	}

	public List<CampaignDomain> getData() {
		return data;
	}

	public void setData(List<CampaignDomain> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow a campaign if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper dw;
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(listviewItem, null);
			dw.c_iamge = (ImageView) convertView.findViewById(R.id.c_iamge);
			dw.c_iamge_jiesu = (ImageView) convertView.findViewById(R.id.c_iamge_jiesu);
			dw.c_time = (TextView) convertView.findViewById(R.id.c_time);
			dw.c_title = (TextView) convertView.findViewById(R.id.c_title);
			dw.c_remark = (TextView) convertView.findViewById(R.id.c_remark);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}
		CampaignDomain pod = data.get(position);
		// Loads asynchronously; resetViewBeforeLoading in the options clears a recycled row's old
		// image before the new one arrives.
		ImageLoader.getInstance().displayImage(pod.getImage(), dw.c_iamge, mOptions);
		
		// 状态为2时显示已结束标记
		if (2 == pod.getStatus().intValue()) {
			dw.c_iamge_jiesu.setVisibility(View.VISIBLE);
		} else {
			dw.c_iamge_jiesu.setVisibility(View.GONE);
		}
		
		dw.c_time.setText(pod.getTime());
		dw.c_title.setText(pod.getTitle());
		dw.c_remark.setText(pod.getRemark());
		return convertView;
	}

	/**
	 * Kept in the row's tag so child lookups happen only when a row is inflated.
	 */
	private final class DataWrapper {
		public ImageView c_iamge, c_iamge_jiesu;
		public TextView c_time, c_title, c_remark;
	}
}
