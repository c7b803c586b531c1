/*
 * Binds price records into rows with a checkbox and two editable fields, and drives an action bar
 * (ly) that slides into view while any row is checked. Per-row state lives in two maps keyed by
 * each record's getMaru_selector() value rather than by position, so it survives row recycling:
 * isCheckMap holds checkbox states, and isEditMap holds the latest edited pair for each changed
 * record. setEditStatus switches between checking mode and editing mode and forces rows to be
 * rebuilt. An edit is written to its record and to isEditMap when its field loses focus, and
 * getView forces that commit before a recycled row takes new data.
 */
package com.bridenix.zhaosuliao.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.domain.MyPriceDomain;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyPriceAdapter extends BaseAdapter {
	//true 表示已经改变 false 表示没有改变
	private boolean hadEdit = false;
	// 用来控制CheckBox的选中状况
	private Map<String, Boolean> isCheckMap = new HashMap<String, Boolean>();
	// 用来控制编辑框里面的数据
	private Map<String, EditDomain> isEditMap = new HashMap<String, EditDomain>();
	/**
	 * True means editing mode, in which checkboxes are hidden and both price fields are enabled.
	 */
	private boolean editStatus = false;
	OnItemOnClickListener mItemOnClickListener;
	private List<MyPriceDomain> datas;

	private Context context;
	
	LayoutInflater layoutInflater;
	/**
	 * The action bar and its controls are assigned only by the three-argument constructor.
	 */
	LinearLayout ly;
    CheckBox maru_selector_all;
    ImageButton uping;
    ImageButton downing;
    ImageButton deleting;
    private  TranslateAnimation mShowAction;
    private  TranslateAnimation mHiddenAction;
	
	/**
	 * Builds the adapter without an action bar, so the bar controls and the slide animations stay
	 * unset.
	 */
	public MyPriceAdapter(Context contexts, List<MyPriceDomain> datas) {
		this.datas = datas;
		context = contexts;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    /**
     * Looks up the select-all checkbox and the up, down and delete buttons inside the given bar
     * and wires them.
     */
    public MyPriceAdapter(Context contexts, List<MyPriceDomain> datas,LinearLayout ly) {
        this.datas = datas;
        this.context = contexts;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ly = ly;
        maru_selector_all = (CheckBox) ly.findViewById(R.id.maru_selector_all);
        uping = (ImageButton) ly.findViewById(R.id.uping);
        downing = (ImageButton) ly.findViewById(R.id.downing);
        deleting = (ImageButton) ly.findViewById(R.id.deleting);
        
        // mShowAction slides the bar from one own height below up into place, and mHiddenAction
        // slides it back down; each runs for 500 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1);
        mHiddenAction.setDuration(500);
        
        maru_selector_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Rewrites every record's entry and invalidates the list; as rows rebind, their
                // setChecked calls fire the row listeners, which then show or hide the bar.
                setCheckMap(isChecked);
                
            }
        });
        uping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes follow OnItemOnClickListener: 1 for the up button here, 0 for down and -1
                // for delete. A tap does nothing until a listener is set.
                if(mItemOnClickListener!=null){
                    mItemOnClickListener.onItemClick(1);
                }
            }
        });
        
        downing.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mItemOnClickListener!=null){
                    mItemOnClickListener.onItemClick(0);
                }
                
            }
        });
        
        deleting.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mItemOnClickListener!=null){
                    mItemOnClickListener.onItemClick(-1);
                }
                
            }
        });
    }

    public boolean isHadEdit() {
		return hadEdit;
	}

	/**
	 * Lets the owner clear the flag that the focus handlers set.
	 */
	public void setHadEdit(boolean hadEdit) {
		this.hadEdit = hadEdit;
	}

	public List<MyPriceDomain> getData() {
		return datas;
	}

	public void setData(List<MyPriceDomain> datas) {
		this.datas = datas;
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the live map, so the caller sees later check changes and can act on them directly.
	 */
	public Map<String, Boolean> getCheckMap() {
		return isCheckMap;
	}
	
	public Map<String,EditDomain> getEditMap() {
		return isEditMap;
	}


	/**
	 * Invalidates rather than just notifying, so the ListView rebuilds its rows in the new mode.
	 */
	public void setEditStatus(boolean editStatus) {
		this.editStatus = editStatus;
		super.notifyDataSetInvalidated();
	}

	/**
	 * Records sharing a key collapse into one entry; for example, three records with distinct keys
	 * and bool true leave three true entries.
	 */
	public void setCheckMap(boolean bool) {
		for (int i = 0; i < datas.size(); i++) {
			isCheckMap.put(datas.get(i).getMaru_selector(), bool);
		}
		super.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("GW", "position=" + position);
		
		ViewHolder vh;
		// Listeners are attached only on inflation and find their record through the key stored in
		// each view's tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.myprice_list_item,
					null);
			vh.maru_selector = (CheckBox) convertView
					.findViewById(R.id.maru_selector);
			vh.T1 = (TextView) convertView.findViewById(R.id.T1);
			vh.T2 = (TextView) convertView.findViewById(R.id.T2);
			vh.T3 = (TextView) convertView.findViewById(R.id.T3);
			vh.T4 = (TextView) convertView.findViewById(R.id.T4);
			vh.T5 = (ImageView) convertView.findViewById(R.id.T5);
			vh.T6 = (TextView) convertView.findViewById(R.id.T6);
			vh.manageprice_s = (EditText) convertView
					.findViewById(R.id.manageprice_s);
			vh.manageprice_j = (EditText) convertView
					.findViewById(R.id.manageprice_j);
			vh.maru_selector
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							isCheckMap.put((String) buttonView.getTag(),
									isChecked);

							// show the action bar while any item is checked, hide it otherwise
							Iterator<Map.Entry<String, Boolean>> iterator = isCheckMap
									.entrySet().iterator();
							while (iterator.hasNext()) {
								Map.Entry<String, Boolean> en = iterator.next();
								// Returns on the first checked entry and animates the bar in only
								// if it is currently gone, so it does not replay while already
								// visible.
								if (en.getValue() == true) {
									if (ly.getVisibility() == View.GONE) {
										ly.startAnimation(mShowAction);
										ly.setVisibility(View.VISIBLE);
									}
									return;
								}
							}
							ly.startAnimation(mHiddenAction);	
							ly.setVisibility(View.GONE);
						}
					});
			vh.manageprice_s.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		        @Override
		        public void onFocusChange(View v, boolean hasFocus) {
		            // Any loss of focus sets hadEdit, even without a change. When the text differs
		            // from the record, it is written into the record and a fresh EditDomain
		            // holding both current values replaces the map entry. For example, key "p1"
		            // with values "10" and "5", edited to "12", leaves {p1, "12", "5"}.
		            if (!hasFocus) {
		                EditText temp = (EditText) v;
		                if (temp != null) {
							hadEdit = true;
							MyPriceDomain mpd=getMPD(temp.getTag().toString());
							if (mpd!=null) {
								if(!mpd.getManageprice_s().equals(temp.getText().toString())&&temp.getText().toString()!=null){
									mpd.setManageprice_s(temp.getText().toString());
									EditDomain ed=new EditDomain();
									ed.pid=mpd.getMaru_selector();
									ed.onsale_number=mpd.getManageprice_s();
									ed.price=mpd.getManageprice_j();
									isEditMap.put(mpd.getMaru_selector(), ed);
								}
							}
		                }
		            }
		        }
		    });
			vh.manageprice_j.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		        @Override
		        public void onFocusChange(View v, boolean hasFocus) {
		            if (!hasFocus) {
		                EditText temp = (EditText) v;
		                if (temp != null) {
							hadEdit = true;
							MyPriceDomain mpd=getMPD(temp.getTag().toString());
							if (mpd!=null) {
								// Same commit for the price field; either field writes the full
								// pair, so the map entry always holds the latest of both values.
								if(!mpd.getManageprice_j().equals(temp.getText().toString())&&temp.getText().toString()!=null){
									mpd.setManageprice_j(temp.getText().toString());
									EditDomain ed=new EditDomain();
									ed.pid=mpd.getMaru_selector();
									ed.onsale_number=mpd.getManageprice_s();
									ed.price=mpd.getManageprice_j();
									isEditMap.put(mpd.getMaru_selector(), ed);
								}
							}
		                }
		            }
		        }
		    });
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MyPriceDomain bean = datas.get(position);
		// Set before setChecked below, so a listener fired by that call records the state under
		// this row's key, not the previous one's.
		vh.maru_selector.setTag(bean.getMaru_selector());
		vh.T1.setText(bean.getT1());
		vh.T2.setText(bean.getT2());
		vh.T3.setText(bean.getT3());
		vh.T4.setText(bean.getT4());
		vh.T6.setText(bean.getT6());
		// A field that still has focus holds uncommitted text for the item it was bound to; commit it
		// under the old tag before the new value replaces it.
		if (vh.manageprice_s.hasFocus()) vh.manageprice_s.clearFocus();
		if (vh.manageprice_j.hasFocus()) vh.manageprice_j.clearFocus();
		vh.manageprice_s.setText(bean.getManageprice_s());
		vh.manageprice_j.setText(bean.getManageprice_j());
		vh.manageprice_s.setTag(bean.getMaru_selector());
		vh.manageprice_j.setTag(bean.getMaru_selector());
		// Only status "1" shows the up icon; every other value shows the down icon.
		if (bean.getStatus().equals("1")) {
			vh.T5.setImageResource(R.drawable.haveup);
		} else {
			vh.T5.setImageResource(R.drawable.havedown);
		}
		// In editing mode the cursor is placed at the end of each field's bound text.
		if(editStatus){
			vh.maru_selector.setVisibility(View.GONE);
			vh.manageprice_s.setEnabled(true);
			vh.manageprice_s.setSelection(bean.getManageprice_s().length());
			vh.manageprice_j.setEnabled(true);
			vh.manageprice_j.setSelection(bean.getManageprice_j().length());
		} else {
			// A record with no map entry shows as unchecked.
			vh.maru_selector.setChecked(isCheckMap.get(bean.getMaru_selector()) != null ? isCheckMap.get(bean.getMaru_selector()) : false);
			vh.maru_selector.setVisibility(View.VISIBLE);
			vh.manageprice_s.setEnabled(false);
			vh.manageprice_j.setEnabled(false);
		}
		return convertView;
	}

    /**
     * Linear search by key that returns the first matching record, or null when no record has that
     * key.
     */
    private MyPriceDomain getMPD(String pid){
		for(MyPriceDomain d:datas){
			if(d.getMaru_selector().equals(pid)){
				return d;
			}
		}
		return null;
	}
	
	public class ViewHolder {
		public CheckBox maru_selector;
		public TextView T1;
		public TextView T2;
		public TextView T3;
		public TextView T4;
		public ImageView T5;
		public TextView T6;
		public EditText manageprice_s;
		public EditText manageprice_j;
	}
	
	/**
	 * 条目上下架按钮接口
	 * 
	 */
	public interface OnItemOnClickListener {
		/**
		 * 条目点击处理
		 * 
		 * @param action
		 *            1表示上架 0表示下架 -1表示删除
		 */
		public void onItemClick(int action);

	}
	
	/**
	 * Without a listener, the bar's up, down and delete buttons have no effect.
	 */
	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}
	
	/**
	 * pid is the record key; onsale_number carries the manageprice_s value and price carries the
	 * manageprice_j value, as filled by the focus handlers.
	 */
	public class EditDomain{
		public String pid;
		public String onsale_number;
		public String price;
		public EditDomain(){}
		public EditDomain(String pid,String onsale_number,String price){
			this.pid=pid;
			this.onsale_number=onsale_number;
			this.price=price;
		}
	}
	
}
