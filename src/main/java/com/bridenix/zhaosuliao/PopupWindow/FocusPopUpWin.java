/*
 * Drop-down pop-up listing strings, with the entry equal to selectText drawn as selected. The
 * constructor sets up focus and outside-touch dismissal, inflates the list layout and attaches an
 * inner adapter that reads the caller's list directly. Tapping a row dismisses the window and
 * then, if a listener is set, passes it the row's string and index.
 */
package com.bridenix.zhaosuliao.PopupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

import java.util.List;

public class FocusPopUpWin extends PopupWindow {
    private Context mContext;
    private List<String> oilCates;
    private ListView p_list;
    private MyAdt myAdt;

    /**
     * Public; a change reaches the rows only when they are bound again.
     */
    public String selectText;
    private OnItemOnClickListener mItemOnClickListener;

    @SuppressWarnings("deprecation")
    public FocusPopUpWin(Context context, List<String> toilCates, String selectText) {
        this.mContext = context;
        // Kept by reference, not copied; the adapter reads it on every call, so it must not be
        // null.
        this.oilCates = toilCates;
        this.selectText = selectText;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
       
        // A non-null background is what lets outside touches and the back key dismiss a
        // PopupWindow on older platforms.
        setBackgroundDrawable(new BitmapDrawable());

        LinearLayout c = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow, null);

        p_list = (ListView) c.findViewById(R.id.p_list);
        myAdt = new MyAdt();
        p_list.setAdapter(myAdt);
        setContentView(c);
        
        p_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // Dismissed first, so the window closes even when no listener is set.
                dismiss();
                if (mItemOnClickListener != null) {
                	// The click index maps straight into oilCates, because the list has no headers
                	// and getItemId returns the position.
                	mItemOnClickListener.onItemClick(oilCates.get(index),index);
                }
            }
        });
    }

    public void show(View view) {
    	// Offsets the drop-down 20 px right and 10 px down from the anchor's bottom-left corner.
    	showAsDropDown(view, 20, 10);
    }

    public void show(View view, int[] xy) {
    	// xy needs at least two entries: x offset, then y offset.
    	showAsDropDown(view, xy[0], xy[1]);

    }

    public void setItemOnClickListener(OnItemOnClickListener onItemClickListener) {
        this.mItemOnClickListener = onItemClickListener;
    }

    public interface OnItemOnClickListener {
        public void onItemClick(String actionItem, int pos);
    }

    private class MyAdt extends BaseAdapter {

        @Override
        public int getCount() {
            return oilCates.size();
        }

        @Override
        public Object getItem(int position) {
            return oilCates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder hv;
            // New rows are inflated and their TextView cached in a Holder tag; recycled rows reuse
            // it.
            if (convertView == null) {
                hv = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_item, parent, false);
                hv.tv = (TextView) convertView.findViewById(R.id.pop_text);
                convertView.setTag(hv);
            } else {
                hv = (Holder) convertView.getTag();
            }
            String item = oilCates.get(position);
            // Matches by equals, so with a null selectText no row is selected.
            if(item.equals(selectText)){
            	hv.tv.setText(item);
            	hv.tv.setSelected(true);
            }
            else{
            	hv.tv.setText(item);
            	// Selection is cleared explicitly because a recycled row may still carry the
            	// previous row's selected state.
            	hv.tv.setSelected(false);
            }
            

            return convertView;
        }

        class Holder {
            public TextView tv;
        }
    }

}
