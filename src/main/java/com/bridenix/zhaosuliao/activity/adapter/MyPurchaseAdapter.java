/*
 * Binds a list of MyPurchaseDomain records to list rows. Each row is inflated from the layout id
 * given to the constructor, and its child views are cached in a DataWrapper kept as the row's tag,
 * so recycled rows skip the lookups. getView fills the row from the record at that position and
 * picks which of the shenhe, shenhetongguo and shenhebutongguo blocks show, based on the status
 * text. Click handlers are installed once per inflated row and read per-record values from view
 * tags that getView rewrites on every bind. The two callbacks are fields read at click time, so
 * they can be set before or after rows exist.
 */
package com.bridenix.zhaosuliao.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.domain.MyPurchaseDomain;

import java.util.List;

public class MyPurchaseAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	private List<MyPurchaseDomain> data;
	/**
	 * Layout resource inflated for every new row; it must contain every id looked up in getView,
	 * because the fields are used without null checks.
	 */
	private int listviewItem;
	/**
	 * Receives taps on the contact text; may stay null, in which case the tap does nothing.
	 */
	private OnTextsOnClickListener mItemOnClickListener;
	/**
	 * Receives taps on the playing layout; may stay null, in which case the tap does nothing.
	 */
	private OnLayoutClickListener mOnLayoutClickListener;
	
	public MyPurchaseAdapter(){
		
	}
	
	public MyPurchaseAdapter(Context context, List<MyPurchaseDomain> data, int listviewItem) {
		this.data = data;
		this.listviewItem = listviewItem;
		this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	public List<MyPurchaseDomain> getData() {
		return data;
	}

	/**
	 * Keeps the caller's list itself, so later edits to that list appear only after another
	 * notifyDataSetChanged.
	 */
	public void setData(List<MyPurchaseDomain> data) {
		this.data = data;
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper dw;
		// Only a freshly inflated row gets its lookups and listeners; a recycled row reuses both
		// through its tag.
		if(convertView==null){
			dw = new DataWrapper();
			// With a null root, layout_ attributes on the row's root element are not resolved
			// against the list.
			convertView = layoutInflater.inflate(listviewItem, null);
			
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
			
			// Sends -1 and the tag, which getView sets to the phone number on each bind, so the
			// callback gets the number without the follow text.
			dw.contactpeopletel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(mItemOnClickListener!=null)
						mItemOnClickListener.onItemClick(-1, view.getTag().toString());   //text为当前点击控件的tag值
					
				}
			});
			
			// The playing layout's first child must be the ImageView. url is the layout's tag (the
			// audio name) and content_audio is that child's tag.
			dw.playing.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					LinearLayout temp = (LinearLayout) view;
					ImageView playanime = (ImageView) temp.getChildAt(0);
					if(mOnLayoutClickListener!=null)
						mOnLayoutClickListener.onLClick(temp, playanime, temp.getTag().toString(), playanime.getTag().toString());
					
				}
			});
			
			// playing2's tag holds the row's playing layout, so tapping the text reroutes through
			// performClick into the handler above.
			dw.playing2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					LinearLayout playing = (LinearLayout)view.getTag();
					playing.performClick();
				}
			});
			
			convertView.setTag(dw);
		}else{
			dw = (DataWrapper) convertView.getTag();
		}
		
		MyPurchaseDomain pod = data.get(position);
		dw.mypurchase_purchase_id.setText(pod.getPurchase_id());
		dw.mypurchase_purchase_sn.setText(pod.getPurchase_sn());
		// The keyword view is hidden with GONE, not INVISIBLE, so an empty keyword leaves no blank
		// gap.
		if(!"".equals(pod.getKeyword())){
			dw.mypurchase_oldcontent.setText(pod.getKeyword());
			dw.mypurchase_oldcontent.setVisibility(View.VISIBLE);
		}else{
			dw.mypurchase_oldcontent.setVisibility(View.GONE);
		}
		
		// The duration label is the audio name's last two characters plus two quote marks, e.g.
		// "rec_15" gives "15''"; the name must have at least two characters for substring.
		if(!"".equals(pod.getAudio_name())){
			String temp = pod.getAudio_name();
			dw.record_front.setVisibility(View.VISIBLE);
			dw.playing_time.setText(temp.substring(temp.length()-2, temp.length())+"''");
		}else{
			dw.record_front.setVisibility(View.GONE);
		}
		
		// An empty check_demo falls back to a fixed message.
		if(!"".equals(pod.getCheck_demo())){
			dw.shenhebutongguoxinxi.setText(pod.getCheck_demo());
		}else{
			dw.shenhebutongguoxinxi.setText("该资源的采购信息不符合商品属性。请重新填写信息再次发布。谢谢。");
		}
		
		dw.contactpeopletel.setText(pod.getFollow()+" "+pod.getPhone());
		// Tags are rewritten on every bind because a recycled row still carries the previous
		// record's tags, which the click handlers would otherwise read.
		dw.contactpeopletel.setTag(pod.getPhone());
		dw.playing2.setTag(dw.playing);
		dw.playing.setTag(pod.getAudio_name());
		dw.playing_anime.setTag(pod.getContent_audio());
		dw.mypurchase_status.setText(pod.getStatus());
		// Each branch sets all three blocks, so a recycled row never keeps an old visibility:
		// "未审核" hides shenhe, "审核不通过" hides shenhetongguo, and any other status hides
		// shenhebutongguo.
		if(pod.getStatus().equals("未审核")){
			dw.shenhe.setVisibility(View.GONE);
			dw.shenhetongguo.setVisibility(View.VISIBLE);
			dw.shenhebutongguo.setVisibility(View.VISIBLE);
		}else if(pod.getStatus().equals("审核不通过")){
			dw.shenhe.setVisibility(View.VISIBLE);
			dw.shenhetongguo.setVisibility(View.GONE);
			dw.shenhebutongguo.setVisibility(View.VISIBLE);
		}else{
			dw.shenhe.setVisibility(View.VISIBLE);
			dw.shenhetongguo.setVisibility(View.VISIBLE);
			dw.shenhebutongguo.setVisibility(View.GONE);
		}
		
		dw.name_material_manufacturer.setText(pod.getName()+" "+pod.getMaterial()+" "+pod.getManufacturer());
		// Appends 吨 after the number.
		dw.onsale_number.setText(pod.getOnsale_number()+"吨");
		dw.market.setText(pod.getMarket());
		dw.city.setText(pod.getCity());
		dw.price.setText(pod.getPrice());
		return convertView;
	}

	/**
	 * Per-row cache of the child views found once at inflation.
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
	}
	
	public void setItemOnClickListener(OnTextsOnClickListener onItemOnClickListener) {
		mItemOnClickListener = onItemOnClickListener;
	}
	
	/**
	 * From this adapter parentId is always -1, and text is the tapped view's tag.
	 */
	public interface OnTextsOnClickListener{
		void onItemClick(int parentId, String text);
	}
	
	public void setOnLayoutClickListener(OnLayoutClickListener mOnLayoutClickListener) {
		this.mOnLayoutClickListener = mOnLayoutClickListener;
	}
	
	/**
	 * Gets the tapped layout, its first child for animating, the audio name and the content audio
	 * value.
	 */
	public interface OnLayoutClickListener{
		void onLClick(LinearLayout view, ImageView playanime, String url, String content_audio);
	}
	
}
