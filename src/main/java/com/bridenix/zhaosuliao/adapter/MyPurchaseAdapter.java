/*
 * Binds a user's purchase records (MyPurchaseDomain) to list rows that show ids, status, product
 * text, quantity, market, price, an optional audio clip and a contact line. Click listeners are
 * attached once when a row is inflated and read view tags at click time, and getView rewrites
 * those tags on every bind, so a recycled row always reports its current item. Contact clicks go
 * to an OnTextsOnClickListener and audio clicks to an OnLayoutClickListener, both set through
 * setters and skipped while null. The status name decides which two of three layouts are visible.
 */
package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.MyPurchaseDomain;
import com.bridenix.zhaosuliao.support.FollowerInfo;

import java.util.List;

public class MyPurchaseAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;
	
	/**
	 * Receives contact-line clicks; while it is null those clicks are ignored.
	 */
	private OnTextsOnClickListener mItemOnClickListener;
    /**
     * Receives audio-layout clicks; while it is null those clicks are ignored.
     */
    private OnLayoutClickListener mOnLayoutClickListener;

	private List<MyPurchaseDomain> data;
	
	/**
	 * Layout resource id for a row; it must contain every id that getView looks up.
	 */
	private int listviewItem;

	public List<MyPurchaseDomain> getData() {
		return data;
	}

	/**
	 * Stores the given list reference and redraws the list view.
	 */
	public void setData(List<MyPurchaseDomain> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public MyPurchaseAdapter() {
	}
	
	public MyPurchaseAdapter(Context context, List<MyPurchaseDomain> data,int listviewItem) {
		this.data = data;
		this.listviewItem = listviewItem;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = this.layoutInflater.inflate(listviewItem, null);
			
			dw.mypurchase_purchase_id = (TextView) convertView.findViewById(R.id.mypurchase_purchase_id);
			dw.mypurchase_purchase_sn = (TextView) convertView.findViewById(R.id.mypurchase_purchase_sn);
			dw.mypurchase_status = (TextView) convertView.findViewById(R.id.mypurchase_status);
			dw.mypurchase_oldcontent = (TextView) convertView.findViewById(R.id.mypurchase_oldcontent);
			dw.name_material_manufacturer = (TextView) convertView.findViewById(R.id.name_material_manufacturer);
			dw.contactpeopletel = (TextView) convertView.findViewById(R.id.contactpeopletel);
			dw.record_front = (LinearLayout) convertView.findViewById(R.id.record_front);
			
			dw.shenhebutongguo = (LinearLayout) convertView.findViewById(R.id.shenhebutongguo);
			dw.shenhetongguo = (LinearLayout) convertView.findViewById(R.id.shenhetongguo);
			dw.shenhe = (LinearLayout) convertView.findViewById(R.id.shenhe);
			
			
			dw.onsale_number = (TextView) convertView.findViewById(R.id.onsale_number);
			dw.market = (TextView) convertView.findViewById(R.id.market);
			dw.city = (TextView) convertView.findViewById(R.id.city);
			dw.price = (TextView) convertView.findViewById(R.id.price);
			dw.playing = (LinearLayout) convertView.findViewById(R.id.playing);
			dw.playing2 = (TextView) convertView.findViewById(R.id.playing2);
			
			
			
			dw.playing_anime = (ImageView) convertView.findViewById(R.id.playing_anime);
			dw.playing_time = (TextView) convertView.findViewById(R.id.playing_time);
			dw.shenhebutongguoxinxi = (TextView) convertView.findViewById(R.id.shenhebutongguoxinxi);
			dw.mypurchase_created = (TextView) convertView.findViewById(R.id.mypurchase_created);
			
			
			
			
			// Position is always passed as -1; the second argument is the phone that getView
			// stored in this view's tag.
			dw.contactpeopletel.setOnClickListener(new View.OnClickListener() {
		           @Override
		           public void onClick(View arg0) {
		                if(mItemOnClickListener!=null){
		                	mItemOnClickListener.onItemClick(-1, arg0.getTag().toString());
		                }
		           }
		           
		    });
			
			// The layout's first child must be the ImageView; the callback gets the layout, that
			// image, the audio name from the layout's tag and the content audio from the image's
			// tag.
			dw.playing.setOnClickListener(new View.OnClickListener() {
		           @Override
		           public void onClick(View arg0) {
		         	 LinearLayout temp = (LinearLayout) arg0;
		         	 ImageView playanime =(ImageView) temp.getChildAt(0);
		         	 
		                if(mOnLayoutClickListener!=null){
		                	mOnLayoutClickListener.onLClick(temp,playanime,temp.getTag().toString(),playanime.getTag().toString());
		                }
		           }
		           
		    });
			 
			// The tag holds this row's playing layout, so tapping the text runs the same handler
			// as tapping the layout.
			dw.playing2.setOnClickListener(new View.OnClickListener() {
		           @Override
		           public void onClick(View arg0) {
		         	
		         	 LinearLayout playing = (LinearLayout)arg0.getTag();
		         	 playing.performClick();
		           }
		           
		    });
			 
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}
		MyPurchaseDomain pod = data.get(position);
		
		
		dw.mypurchase_purchase_id.setText(pod.getPurchase_id());
		dw.mypurchase_purchase_sn.setText(pod.getPurchase_sn());
		// An empty keyword hides the line, and the VISIBLE call is needed because a recycled row
		// may have been hidden.
		if(!"".equals(pod.getKeyword())){
			dw.mypurchase_oldcontent.setText(pod.getKeyword());
			dw.mypurchase_oldcontent.setVisibility(View.VISIBLE);
		}
		else{
			dw.mypurchase_oldcontent.setVisibility(View.GONE);
		}
		
		// The playing time is the last two characters of the audio name followed by two
		// apostrophes, so the name must be at least two characters long; a name ending in "12"
		// shows 12''.
		if(!"".equals(pod.getAudio_name())){
			String temp = pod.getAudio_name();
			dw.record_front.setVisibility(View.VISIBLE);
			dw.playing_time.setText(temp.substring(temp.length()-2,temp.length())+"''");
		}
		else{
			dw.record_front.setVisibility(View.GONE);
		}
		
		
		
		
		
		// An empty check note falls back to a fixed default message.
		if(!"".equals(pod.getCheck_demo())){
			dw.shenhebutongguoxinxi.setText(pod.getCheck_demo());
		}
		else{
			dw.shenhebutongguoxinxi.setText("该资源的采购信息不符合商品属性。请重新填写信息再次发布。谢谢。");
		}
		
		
		
		
		// When FollowerInfo.isFollower accepts the phone, the line names the follower and the
		// phone; otherwise it shows a fixed service line.
		if(FollowerInfo.isFollower(pod.getPhone())){
			dw.contactpeopletel.setText("跟进交易员： "+pod.getFollow()+" "+pod.getPhone());
		}else{
			dw.contactpeopletel.setText("一键客服：020-55501234");
		}
		// These tags must be set on every bind, because the click listeners created at inflation
		// read them to know which item was clicked.
		dw.contactpeopletel.setTag(pod.getPhone());
		dw.playing2.setTag(dw.playing);
		dw.playing.setTag(pod.getAudio_name());
		dw.playing_anime.setTag(pod.getContent_audio());
		
		dw.mypurchase_status.setText(pod.getStatusName());
		// Exactly one of the three layouts is hidden for each status: shenhe for "未审核",
		// shenhetongguo for "审核不通过", and shenhebutongguo for any other status.
		if(pod.getStatusName().equals("未审核")){
			dw.shenhe.setVisibility(View.GONE);
			dw.shenhetongguo.setVisibility(View.VISIBLE);
			dw.shenhebutongguo.setVisibility(View.VISIBLE);
		}else if(pod.getStatusName().equals("审核不通过")){
			dw.shenhe.setVisibility(View.VISIBLE);
			dw.shenhetongguo.setVisibility(View.GONE);
			dw.shenhebutongguo.setVisibility(View.VISIBLE);
		}else{
			dw.shenhe.setVisibility(View.VISIBLE);
			dw.shenhetongguo.setVisibility(View.VISIBLE);
			dw.shenhebutongguo.setVisibility(View.GONE);
		}
		
		
		// Name, material and manufacturer are joined with single spaces.
		dw.name_material_manufacturer.setText(pod.getName()+" "+pod.getMaterial()+" "+pod.getManufacturer());
		// The quantity is suffixed with 吨.
		dw.onsale_number.setText(pod.getOnsale_number()+"吨");
		dw.market.setText(pod.getMarket());
		dw.city.setText(pod.getCity());
		dw.price.setText(pod.getPrice());
		dw.mypurchase_created.setText(pod.getCreated());
		
		return convertView;
	}
	
	/**
     * 用于回调的接口
     */
    public static abstract interface OnTextsOnClickListener{
          /**
           * 实现子控件的点击事件
           * @param p 位置
           * @param v 子控件的标签
           */
          public void onItemClick(int p,String v);
    }
    
   /**
    *  设置点击事件的监听器
    */
    public void setItemOnClickListener(OnTextsOnClickListener onItemOnClickListener){
          this.mItemOnClickListener=onItemOnClickListener;
    }
    
    /**
     * Implementations receive the clicked layout, its first-child image, and both of their tags as
     * strings.
     */
    public static abstract interface OnLayoutClickListener{
        /**
         * 实现子控件的点击事件
         */
    	public void onLClick(LinearLayout layout,ImageView anime,String layoutTag,String animeTag);
  }
    
    public void setOnLayoutClickListener(OnLayoutClickListener onItemOnClickListener){
        this.mOnLayoutClickListener=onItemOnClickListener;
  }
	
	/**
	 * Holds each row's looked-up views so recycled rows skip findViewById.
	 */
	private final class DataWrapper {

		public TextView mypurchase_purchase_id;
		public TextView mypurchase_purchase_sn;
		public TextView mypurchase_status;
		

		public TextView mypurchase_oldcontent;
		public TextView name_material_manufacturer;
		
		public TextView contactpeopletel;
		
		
		public LinearLayout record_front;
		 
		public LinearLayout shenhebutongguo;
		public LinearLayout shenhetongguo;
		public LinearLayout shenhe;
		

		
		
		
		public TextView onsale_number;
		
		public TextView market;
		public TextView city;
		public TextView price;
		public LinearLayout playing;
		public TextView playing2;
		
		
		public ImageView playing_anime;
		public TextView playing_time;
		public TextView shenhebutongguoxinxi;
		public TextView mypurchase_created;
		
		
	}

}
