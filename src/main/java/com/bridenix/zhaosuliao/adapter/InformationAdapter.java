/*
 * Binds a list of InformationDomain entries to list rows that show a title, an optional
 * description, an optional remote image, a badge and an input time. The constructor configures the
 * shared ImageLoader singleton and builds the display options before any row is drawn, so getView
 * can pass image URLs straight to the loader. Each row's views are looked up once and kept in a
 * DataWrapper stored as the view tag, then reused when the list recycles the row. A title is drawn
 * gray when its id is in the click-status collection held by MyApplication.
 */
package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.InformationDomain;
import com.bridenix.zhaosuliao.support.StringUtils;

import java.util.List;

public class InformationAdapter extends BaseAdapter {

	/**
	 * Created from the constructor's context and used to inflate the row layout given by
	 * listviewItem.
	 */
	LayoutInflater layoutInflater;
	
	private List<InformationDomain> data;
	
	/**
	 * Layout resource id for a row; it must contain info_title, info_description, info_image,
	 * info_is_new and info_inputtime, which getView looks up.
	 */
	private int listviewItem;
	
	/**
	 * When true, every row hides its description instead of filling it.
	 */
	private boolean flag=false;
	
	public InformationAdapter(Context context, List<InformationDomain> data, int listviewItem,boolean flag,MyApplication mapp) {
		this.data = data;
		this.listviewItem = listviewItem;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.flag=flag;
		this.mapp=mapp;
		
		// Order matters: ImageLoader must be initialised before displayImage runs in getView, and
		// mOptions must exist before the first row binds.
		initConfig(context);
        initOptions();
	}
	/**
	 * Supplies getInfo_click_status, whose contents decide whether a title is drawn gray or black.
	 */
	private MyApplication mapp;
	private DisplayImageOptions mOptions;
	
	/**
	 * Applies to the process-wide ImageLoader singleton, so these settings are shared by every
	 * other caller of ImageLoader.getInstance().
	 */
	public void initConfig(Context context){
  	  ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);  
  	        
  	        config.threadPriority(Thread.NORM_PRIORITY - 2);  
  	        config.denyCacheImageMultipleSizesInMemory();
  	        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
  	        // 50 * 1024 * 1024 = 52,428,800 bytes of disc cache, with cached files named by the
  	        // MD5 of their URI.
  	        config.discCacheSize(50 * 1024 * 1024);
  	        // LIFO with three threads means the most recently requested images, usually the rows
  	        // just scrolled into view, load first.
  	        config.tasksProcessingOrder(QueueProcessingType.LIFO);  
  	        config.threadPoolSize(3);
  	        config.writeDebugLogs();
  	        // The memory cache is limited to 2 MB and evicts images by how often they are used.
  	        config.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024);
  	        ImageLoader.getInstance().init(config.build());  

  	    }
  	    public void initOptions(){
  	        // resetViewBeforeLoading clears a recycled ImageView so it does not show the previous
  	        // row's picture while the new one loads, and RGB_565 uses two bytes per pixel to cut
  	        // bitmap memory.
  	        mOptions = new DisplayImageOptions.Builder()  
  	        .showImageOnLoading(R.drawable.tupianjiazaizhong) 
  	        .showImageForEmptyUri(R.drawable.ic_error)
  	        .showImageOnFail(R.drawable.ic_error)
  	        .imageScaleType(ImageScaleType.EXACTLY)
  	        .resetViewBeforeLoading(true)
  	        .cacheOnDisc(true)
  	        .bitmapConfig(Bitmap.Config.RGB_565)  
  	        .considerExifParams(true)  //设置图片旋转角度
  	        .build();
  	    }
	public List<InformationDomain> getData() {
		return data;
	}

	/**
	 * Stores the given list reference and asks the list view to redraw.
	 */
	public void setData(List<InformationDomain> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public InformationAdapter() {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper dw;
		// Only freshly inflated rows do the findViewById lookups; recycled rows get their views
		// back from the DataWrapper tag.
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = this.layoutInflater.inflate(listviewItem, null);
			dw.title = (TextView) convertView.findViewById(R.id.info_title);
			dw.description = (TextView) convertView.findViewById(R.id.info_description);
			dw.info_image = (ImageView) convertView.findViewById(R.id.info_image);
			dw.is_new = (ImageView) convertView.findViewById(R.id.info_is_new);
			dw.inputtime = (TextView) convertView.findViewById(R.id.info_inputtime);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}
		InformationDomain pod = data.get(position);
		
		// Rows whose image URL fails StringUtils.isNotNull collapse the ImageView with GONE so the
		// text takes the space, and the VISIBLE branch is needed because a recycled row may have
		// been collapsed.
		if(StringUtils.isNotNull(pod.getImage())){
			dw.info_image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(pod.getImage(), dw.info_image, mOptions);  
		}else{
			dw.info_image.setVisibility(View.GONE);
		}
		
		// Both colors are set explicitly because a recycled row may still carry the color of its
		// last item.
		if(mapp.getInfo_click_status().contains(pod.getId()))
		{
			dw.title.setTextColor(Color.GRAY);
		}else{
			dw.title.setTextColor(Color.BLACK);
		}
		dw.title.setText(pod.getTitle());
		if(!flag){
			dw.description.setText(pod.getDescription());
		}else{
			dw.description.setVisibility(View.GONE);
		}
		
		// The first row always gets the top badge regardless of its isNew value, while other rows
		// show the new badge only when getIsNew is non-zero.
		if(position == 0){
			dw.is_new.setVisibility(View.VISIBLE);
			dw.is_new.setImageResource(R.drawable.top);
		}else if ( pod.getIsNew().intValue() == 0) {
			dw.is_new.setVisibility(View.GONE);
		} else {
			dw.is_new.setVisibility(View.VISIBLE);
			dw.is_new.setImageResource(R.drawable.info_new);
		}
		dw.inputtime.setText(pod.getInputTime());
		return convertView;
	}

	private final class DataWrapper {

		public TextView description;
		public TextView title;
		public TextView inputtime;
		public ImageView info_image;
		public ImageView is_new;
		
		 
	}

}
