/*
 * Backs a draggable grid of ChannelDomain channels laid out three cells per line. A drag
 * controller calls exchange, directly or through setShowDropItem, to swap two cells and their
 * order values, and calls setRemove followed by remove to delete one. Each getView call inflates a
 * new fragment_home_item view and tags it with the channel's status, which getItemStatus also
 * reports by position.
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
import com.bridenix.zhaosuliao.domain.ChannelDomain;

import java.util.List;

/**
 * 首页推荐拖拽适配器
 */
public class MyDragAdapter extends BaseAdapter {
	private static final String TAG = "DragAdapter";
	private boolean isItemShow = false;
	private Context context;
	private boolean isChanged = false;
	private int holdPosition;// 占位
	boolean isVisible = true;
	/**
	 * Index queued by setRemove for the next remove call; -1 means nothing is queued.
	 */
	public int remove_position = -1; // 删除的position
	public List<ChannelDomain> channelList;
	private TextView item_text;
	private ImageView item_icon;
	private ImageView item_delete;
	private LinearLayout item;
	/**
	 * Cells per grid line; differLine and differ divide positions by it.
	 */
	private int defaultPreLineCount = 3;

	/**
	 * Returns how many lines the drag position sits below the drop position; for drag 7 and drop 2
	 * it gives 7/3 - 2/3 = 2 - 0 = 2.
	 */
	public int differLine(int dragPosition, int dropPosition) {
		return dragPosition / defaultPreLineCount - dropPosition
				/ defaultPreLineCount;

	}

	/**
	 * Column offset between the two positions once the line difference is removed; for drag 7 and
	 * drop 2 it is 7 - 3*2 - 2 = -1, one column to the left.
	 */
	public int differ(int dragPosition, int dropPosition) {
		int lLines = differLine(dragPosition, dropPosition);

		return dragPosition - defaultPreLineCount * lLines - dropPosition;
	}

	public MyDragAdapter(Context context, List<ChannelDomain> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public ChannelDomain getItem(int position) {
		return (channelList != null && channelList.size() != 0) ? channelList
				.get(position) : null;
	}

	/**
	 * 
	 * 唯一标识
	 */
	@Override
	public long getItemId(int position) {
		// The channel's did is used as the id, so the id stays with the item after exchange moves
		// it.
		return channelList.get(position).getDid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: a new view is inflated on every call, and the item_* fields
		// end up holding the views of the last row built.
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_home_item, null);
		item_text = (TextView) view.findViewById(R.id.text_item);
		item_icon = (ImageView) view.findViewById(R.id.item_icon);
		item_delete = (ImageView) view.findViewById(R.id.icon_new);
		ChannelDomain channel = getItem(position);
		item_text.setText(channel.getName());
		item_icon.setImageResource(channel.getResurl());
		// The tag holds the channel status rather than a view holder.
		view.setTag(channel.getStatus());
		item_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.print("item_delete-onClick");
			}
		});
		return view;
	}


    public void addItem(ChannelDomain customer) {
         channelList.add(customer);
         notifyDataSetChanged();

    }

	/**
	 * 拖动变更
	 * 
	 */

	public void exchange(int dragPostion, int dropPostion) {
		ChannelDomain dragItem = getItem(dragPostion);

		// Each item takes the other's index as its order before the two slots are swapped, so
		// order keeps matching list position; exchange(1, 4) puts the old item 4 at index 1 with
		// order 1.
		dragItem.setOrder(dropPostion);

		ChannelDomain dropItem = getItem(dropPostion);

		dropItem.setOrder(dragPostion);

		channelList.set(dragPostion, dropItem);
		channelList.set(dropPostion, dragItem);




		notifyDataSetChanged();
	}

	/**
	 * 获取频道列表
	 */
	public List<ChannelDomain> getChannnelLst() {
		return channelList;
	}

	/**
	 * 设置删除的position
	 * 
	 * @param position
	 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * setRemove must have queued a valid index first; afterwards the marker resets to -1.
	 */
	public void remove() {
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list without notifying the view, so the caller must trigger the refresh.
	 */
	public void setListDate(List<ChannelDomain> list) {
		channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	
	public void setShowDropItem(boolean show,int dragPostion,int dropPostion) {
		isItemShow = show;
		// exchange two items
		exchange(dragPostion,dropPostion);
	}
	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
	public int getItemStatus(int position) {
		
		// A position of -1 or one past the end returns -1 instead of a status.
		if(position==-1||position>=channelList.size()){
			return -1;
		}else{
			return channelList.get(position).getStatus();
		}
			
	}
	
}
