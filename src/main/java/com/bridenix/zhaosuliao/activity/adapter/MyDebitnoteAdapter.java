/*
 * Binds a list of debit-note records into rows of the mydebitnote_list_item layout, reusing each
 * inflated row through a DataWrapper kept as the row's tag. Click handlers are attached once, when
 * a row is inflated. They read their data at click time from view tags that getView refreshes on
 * every bind: the phone on the contact text, the audio name and content on the playing views, and
 * the list position on the upload button. Audio playback is handed to the OnLayoutsClickListener
 * set by the owner. The upload button opens MyDetbitnoteDetailActivity with the row's fields as
 * extras.
 */
package com.bridenix.zhaosuliao.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.MyDetbitnoteDetailActivity;
import com.bridenix.zhaosuliao.activity.domain.MyDebitnoteDomain;
import com.bridenix.zhaosuliao.tool.ShowDialog;

import java.util.List;

public class MyDebitnoteAdapter extends BaseAdapter {
	/**
	 * Held by reference and returned as-is by getData; the upload handler indexes into it at click
	 * time, so it must stay in step with what the list shows.
	 */
	private List<MyDebitnoteDomain> data;
	private Context mContext;
	private OnLayoutsClickListener mOnLayoutsClickListener;
	private SelectedClickListener selectedClickListener;

	public MyDebitnoteAdapter(Context context, List<MyDebitnoteDomain> data) {
		this.mContext = context;
		this.data = data;
	}

	public List<MyDebitnoteDomain> getData() {
		return data;
	}

	/**
	 * Replaces the list and notifies, so the ListView rebinds every visible row against the new
	 * data.
	 */
	public void setData(List<MyDebitnoteDomain> data) {
		this.data = data;
		super.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DataWrapper dw;
		// Only freshly inflated rows get listeners; because rows are recycled for other positions,
		// the listeners must not capture position or the record and instead read the tags set
		// further down.
		if (convertView == null) {
			dw = new DataWrapper();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.mydebitnote_list_item, null);
			dw.mypurchase_purchase_id = ((TextView) convertView
					.findViewById(R.id.mypurchase_purchase_id));
			dw.mypurchase_purchase_sn = ((TextView) convertView
					.findViewById(R.id.mypurchase_purchase_sn));
			dw.mypurchase_status = ((TextView) convertView
					.findViewById(R.id.mypurchase_status));
			dw.mypurchase_oldcontent = ((TextView) convertView
					.findViewById(R.id.mypurchase_oldcontent));
			dw.name_material_manufacturer = ((TextView) convertView
					.findViewById(R.id.name_material_manufacturer));
			dw.contactpeopletel = ((TextView) convertView
					.findViewById(R.id.contactpeopletel));
			dw.record_front = ((LinearLayout) convertView
					.findViewById(R.id.record_front));
			dw.onsale_number = ((TextView) convertView
					.findViewById(R.id.onsale_number));
			dw.market = ((TextView) convertView.findViewById(R.id.market));
			dw.city = ((TextView) convertView.findViewById(R.id.city));
			dw.price = ((TextView) convertView.findViewById(R.id.price));
			dw.playing = ((LinearLayout) convertView.findViewById(R.id.playing));
			dw.playing2 = ((TextView) convertView.findViewById(R.id.playing2));
			dw.playing_anime = ((ImageView) convertView
					.findViewById(R.id.playing_anime));
			dw.playing_time = ((TextView) convertView
					.findViewById(R.id.playing_time));
			dw.mypurchase_createtime = ((TextView) convertView
					.findViewById(R.id.mypurchase_createtime));
			dw.mypurchase_upload = ((Button) convertView
					.findViewById(R.id.mypurchase_upload));

			dw.contactpeopletel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The phone-only tag set in getView, not the shown "follow phone" text. An empty
					// phone falls back to the placeholder number.
					String phonenumber = (String) v.getTag();
					if (phonenumber == null || "".equals(phonenumber)) {
						phonenumber = "000-00000000";
					}
					ShowDialog.showYNDialog(mContext, phonenumber);
				}
			});

			dw.playing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Expects the playing layout's first child to be the animation ImageView; the
					// two strings passed on are the tags set on each bind, the audio name and the
					// content audio. Nothing happens if no listener has been set.
					LinearLayout temp = (LinearLayout) v;
					ImageView playanime = (ImageView) temp.getChildAt(0);
					if(mOnLayoutsClickListener!=null){
						mOnLayoutsClickListener.onLClick(temp, playanime, temp
								.getTag().toString(), playanime.getTag()
								.toString());
					}
				}
			});

			// playing2 carries the playing layout as its tag
			dw.playing2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Forwards the tap so touching the text behaves exactly like touching the
					// playing layout itself.
					LinearLayout playing = (LinearLayout) v.getTag();
					playing.performClick();
				}
			});

			dw.mypurchase_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the position stored on the button by the latest bind, so a recycled
					// row opens the record it currently shows, not the one it was inflated for.
					int position = (Integer) v.getTag();
					MyDebitnoteDomain tempData=data.get(position);
					Intent intent=new Intent(mContext, MyDetbitnoteDetailActivity.class);
					// substatus is false only when the cert status is "底单审核中" or the status is
					// "7"; for example, status "4" with cert status "待审核底单" sends true.
					if(!"底单审核中".equals(tempData.getCert_status())&&!"7".equals(tempData.getStatus())){
						intent.putExtra("substatus", true);
					} else {
						intent.putExtra("substatus", false);
					}
					// repeat mirrors the "重新上传底单" label chosen below: it is true only for
					// substatus "41".
					if("41".equals(tempData.getSubstatus())){
						intent.putExtra("repeat", true);
					} else {
						intent.putExtra("repeat", false);
					}
					intent.putExtra("images_mobile", tempData.getImages_mobile());
					intent.putExtra("purchase_id", tempData.getPurchase_id());
					intent.putExtra("name", tempData.getName());
					intent.putExtra("material", tempData.getMaterial());
					intent.putExtra("manufacturer", tempData.getManufacturer());
					intent.putExtra("market", tempData.getMarket());
					intent.putExtra("city", tempData.getCity());
					intent.putExtra("onsale_number", tempData.getOnsale_number());
					intent.putExtra("price", tempData.getPrice());
					intent.putExtra("seller_name", tempData.getSeller_name());
					intent.putExtra("seller_linkman", tempData.getSeller_linkman());
					intent.putExtra("seller_mobile", tempData.getSeller_mobile());
					intent.putExtra("seller_address", tempData.getSeller_address());
					mContext.startActivity(intent);
				}
			});
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}

		MyDebitnoteDomain pod = data.get(position);
		dw.mypurchase_purchase_id.setText(pod.getPurchase_id());
		dw.mypurchase_purchase_sn.setText(pod.getPurchase_sn());

		// The keyword row is hidden only for an exactly empty keyword.
		if (!"".equals(pod.getKeyword())) {
			dw.mypurchase_oldcontent.setText(pod.getKeyword());
			dw.mypurchase_oldcontent.setVisibility(View.VISIBLE);
		} else {
			dw.mypurchase_oldcontent.setVisibility(View.GONE);
		}
		
		// Shows the last two characters of the audio name as seconds: for example, an audio name
		// ending in "15" displays 15''.
		if (!"".equals(pod.getAudio_name())) {
			String temp = pod.getAudio_name();
			dw.record_front.setVisibility(View.VISIBLE);
			dw.playing_time.setText(temp.substring(temp.length() - 2,
					temp.length())
					+ "''");
		} else {
			dw.record_front.setVisibility(View.GONE);
		}
		
		// For status "4" the label depends on three cases in order. If images are present and the
		// cert status is "待审核底单", the button shows details and is unselected. Otherwise, substatus
		// "41" shows re-upload. Anything else shows upload. Both upload labels use the selected
		// state and the bk3shape background.
		if ("4".equals(pod.getStatus())) {
			String images=pod.getImages_mobile();
			if(images!=null&&!"".equals(images)&&"待审核底单".equals(pod.getCert_status())){
				dw.mypurchase_upload.setSelected(false);
				dw.mypurchase_upload.setText("详细 》");
				dw.mypurchase_upload.setBackgroundResource(R.drawable.bk4shape);
			} else if("41".equals(pod.getSubstatus())){
				dw.mypurchase_upload.setSelected(true);
				dw.mypurchase_upload.setText("重新上传底单");
				dw.mypurchase_upload.setBackgroundResource(R.drawable.bk3shape);
			} else {
				dw.mypurchase_upload.setSelected(true);
				dw.mypurchase_upload.setText("上传底单");
				dw.mypurchase_upload.setBackgroundResource(R.drawable.bk3shape);
			}
			
		} else if ("7".equals(pod.getStatus())) {
			dw.mypurchase_upload.setSelected(false);
			dw.mypurchase_upload.setText("详细 》");
			dw.mypurchase_upload.setBackgroundResource(R.drawable.bk4shape);
		}

		// Visibility is decided separately from the label: the button is hidden whenever the cert
		// status is "审核通过" or the status is "8", whatever label the status branch set.
		if("审核通过".equals(pod.getCert_status())||"8".equals(pod.getStatus())){
			dw.mypurchase_upload.setVisibility(View.GONE);
		} else {
			dw.mypurchase_upload.setVisibility(View.VISIBLE);
		}
		
		dw.contactpeopletel.setText(pod.getFollow() + " " + pod.getPhone());
		// Only the phone goes into the tag, while the text also carries the follow value.
		dw.contactpeopletel.setTag(pod.getPhone());
		dw.playing2.setTag(dw.playing);
		dw.playing.setTag(pod.getAudio_name());
		dw.playing_anime.setTag(pod.getContent_audio());
		dw.mypurchase_status.setText(pod.getCert_status());
		dw.name_material_manufacturer.setText(pod.getName() + " "
				+ pod.getMaterial() + " " + pod.getManufacturer());
		dw.onsale_number.setText(pod.getOnsale_number() + "吨");
		dw.market.setText(pod.getMarket());
		dw.city.setText(pod.getCity());
		dw.price.setText(pod.getPrice());
		dw.mypurchase_createtime.setText(pod.getCreated());
		// Refreshed on every bind because the upload listener relies on it to find its record.
		dw.mypurchase_upload.setTag(position);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private final class DataWrapper {
		public TextView mypurchase_purchase_id;
		public TextView mypurchase_purchase_sn;
		public TextView mypurchase_status;
		public TextView mypurchase_oldcontent;
		public TextView name_material_manufacturer;
		public TextView contactpeopletel;
		public LinearLayout record_front;
		public TextView onsale_number;
		public TextView market;
		public TextView city;
		public TextView price;
		public LinearLayout playing;
		public TextView playing2;
		public ImageView playing_anime;
		public TextView playing_time;
		public TextView mypurchase_createtime;
		public Button mypurchase_upload;
	}

	public void setOnLayoutsClickListener(
			OnLayoutsClickListener mOnLayoutsClickListener) {
		this.mOnLayoutsClickListener = mOnLayoutsClickListener;
	}

	public void setselectedClickListener(
			SelectedClickListener selectedClickListener) {
		this.selectedClickListener = selectedClickListener;
	}

	public interface OnLayoutsClickListener {
		/**
		 * audio is the playing layout's tag (the audio name) and animetag is the animation image's
		 * tag (the content audio), both as strings.
		 */
		void onLClick(LinearLayout ly, ImageView anime, String audio,
				String animetag);
	}
	
	public interface SelectedClickListener {
		void onSelected(int postion);
	}
}
