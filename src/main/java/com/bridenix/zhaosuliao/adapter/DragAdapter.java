/*
 * Backs the draggable grid of the user's chosen channels, keeping the list order and each
 * channel's isuser and order in step with ChannelDao. getView inflates a fresh row for every
 * position and wires its delete icon to removeItem. When the position equals holdPosition, it
 * hands the row's views to the parent DragGrid, hiding the row while isOnDrag is true and
 * otherwise asking the grid to show it. exchange moves a channel within the list, sets
 * holdPosition to the drop slot and rewrites every order through editOrder before redrawing. The
 * parent passed to getView must be a DragGrid, or the cast throws ClassCastException.
 */
package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.dao.ChannelDao;
import com.bridenix.zhaosuliao.domain.ChannelDomain;
import com.bridenix.zhaosuliao.view.DragGrid;

import java.util.List;

/**
 * 频道列表数据适配器
 * 
 */
public class DragAdapter extends BaseAdapter {
	public List<ChannelDomain> channelList;
	private Context mcontext;
	/**
	 * Position of the row being dragged, with -1 meaning none; exchange sets it to the drop slot
	 * and a delete tap clears it.
	 */
	public int holdPosition = -1;
	public int remove_position = -1;
	/**
	 * Decides whether the held row is hidden (true) or redrawn through showDragItem (false).
	 */
	private boolean isOnDrag = true;
	/**
	 * Taken from getView's parent on each call so the click handlers can reach the grid.
	 */
	DragGrid parentG;
	private ChannelDao cd;

	public DragAdapter(Context context, List<ChannelDomain> channelList, ChannelDao cd) {
		this.mcontext = context;
		this.channelList = channelList;
		this.cd = cd;
	}

	@Override
	public int getCount() {
		return (channelList == null) ? 0 : channelList.size();
	}

	// 获取位置处的数据
	@Override
	public ChannelDomain getItem(int position) {
		// Returns null for an empty or null list; getCount reports 0 in those cases, so rows are
		// not requested then.
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position).getDid();
		}
		return position;
	}

	public List<ChannelDomain> getChannnelLst() {
		return channelList;
	}

	/**
	 * Replaces the list without notifyDataSetChanged, so the caller must trigger the redraw.
	 */
	public void setListDate(List<ChannelDomain> list) {
		channelList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		parentG = (DragGrid) parent;
		Log.i("position", "" + position);
		// 获取view对象
		View view = LayoutInflater.from(mcontext).inflate(R.layout.fragment_home_item, null);
		
		TextView item_text = (TextView) view.findViewById(R.id.text_item);
		ImageView dragIcon = (ImageView) view.findViewById(R.id.icon_new);
		ChannelDomain channel = getItem(position);
		item_text.setText(channel.getName());
		// The delete icon carries its position so the click handler knows which channel to remove.
		dragIcon.setTag(position);
		Drawable drawable = getDrwable(channel.getDid());
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		item_text.setCompoundDrawables(null, drawable, null, null);
		
		dragIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the grid's editing flag and the held position before removing, so the
				// next redraw shows no row as held.
				int p = (Integer) v.getTag();
				parentG.isediting = false;
				holdPosition = -1;
				removeItem(p);
			}
		});

		Log.i("holdPosition", "" + holdPosition);
		// The held row stays in the layout but is invisible while dragging, leaving the gap that
		// the grid's dragged view fills.
		if (position == holdPosition && isOnDrag) {
			view.setVisibility(View.INVISIBLE);
			((DragGrid) parent).dragItemView = (ViewGroup) view;
			((DragGrid) parent).dragIcon = dragIcon;
			((DragGrid) parent).dragTextView = item_text;
		} else if (position == holdPosition && !isOnDrag) {
			Log.i("isOnDrag", "" + isOnDrag);
			((DragGrid) parent).dragItemView = (ViewGroup) view;
			((DragGrid) parent).dragIcon = dragIcon;
			((DragGrid) parent).dragTextView = item_text;
			((DragGrid) parent).showDragItem();
		}
		return view;
	}

	/** 交换 */
	public void exchange(int dragPostion, int dropPostion) {
		// Inserting before removing keeps the indices valid. Moving 1 to 3 in [A,B,C,D] adds B at
		// index 4 to give [A,B,C,D,B], then removes index 1 for [A,C,D,B]; moving 3 to 1 adds D at
		// index 1 to give [A,D,B,C,D], then removes index 4 for [A,D,B,C].
		holdPosition = dropPostion;
		ChannelDomain dragItem = getItem(dragPostion);

		if (dragPostion < dropPostion) {
			channelList.add(dropPostion + 1, dragItem);
			channelList.remove(dragPostion);
		} else {
			channelList.add(dropPostion, dragItem);
			channelList.remove(dragPostion + 1);
		}
		editOrder();
		notifyDataSetChanged();
	}
	
	/**
	 * Writes each channel's list index as its order, skipping did 100, so the stored order matches
	 * what the grid shows after a move.
	 */
	public void editOrder() {
		for (int i = 0; i < channelList.size(); i++) {
			ChannelDomain temp = channelList.get(i);
			if (temp.getDid().intValue() == 100) {
				continue;
			}
			temp.setOrder(i);
			cd.updateChannel(temp, " did=? ", new String[]{""+temp.getDid()});
		}
	}

	/** 移除指定位置的频道 */
	public void removeItem(int p) {
		// deleteItem reads channelList.get(p), so it must run before the list removal, or it would
		// update the channel that moved into slot p.
		deleteItem(p);
		channelList.remove(p);
		notifyDataSetChanged();
	}
	
	/**
	 * Takes the channel out of the user's set in storage with isuser 0 and order 1, the same
	 * values AddItemListAdapter writes when a channel is removed there.
	 */
	public void deleteItem(int p) {
		ChannelDomain temp = channelList.get(p);
		temp.setIsuser(0);
		temp.setOrder(1);
		cd.updateChannel(temp, " did=? ", new String[]{""+temp.getDid()});
	}

	/**
	 * Maps did 0 to 9 to their full-size icons and any other did to additem; getView draws the
	 * result above the name.
	 */
	public Drawable getDrwable(Integer did) {
		Drawable drawable = null;
		switch (did) {
		case 0:
			drawable = mcontext.getResources().getDrawable(R.drawable.purchase);
			break;
		case 1:
			drawable = mcontext.getResources().getDrawable(R.drawable.physical);
			break;
		case 2:
			drawable = mcontext.getResources().getDrawable(R.drawable.call);
			break;
		case 3:
			drawable = mcontext.getResources().getDrawable(R.drawable.focus);
			break;
		case 4:
			drawable = mcontext.getResources().getDrawable(R.drawable.price);
			break;
		case 5:
			drawable = mcontext.getResources().getDrawable(R.drawable.dianping);
			break;
		case 6:
			drawable = mcontext.getResources().getDrawable(R.drawable.redian);
			break;
		case 7:
			drawable = mcontext.getResources().getDrawable(R.drawable.tiaojia);
			break;
		case 8:
			drawable = mcontext.getResources().getDrawable(R.drawable.zhuangzhi);
			break;
		case 9:
			drawable = mcontext.getResources().getDrawable(R.drawable.qihuo);
			break;
		default:
			drawable = mcontext.getResources().getDrawable(R.drawable.additem);
			break;
		}
		return drawable;
	}

	public int getItemStatus(int position) {
		// Returns -1 for the -1 no-item marker or any index past the end, so callers can pass
		// holdPosition directly.
		if (position == -1 || position >= channelList.size()) {
			return -1;
		}
		Log.d("getItemStatus", ""+channelList.get(position).getStatus());
		return channelList.get(position).getStatus();
	}

	public boolean isOnDrag() {
		return isOnDrag;
	}

	public void setOnDrag(boolean isOnDrag) {
		this.isOnDrag = isOnDrag;
	}

	private final class DataWrapper {
		public TextView item_text;
		public ImageView dragIcon;
	}
}
