/*
 * Builds a collapsible list into rootLayout. Each title gets a header row with the title text and
 * an arrow CheckBox, followed by a body listing that title's subtitles and, under each, its
 * labelled detail lines. Header, checkbox and body are linked only by tags built from the title's
 * index, "cb"+i, "cbb"+i and "ly"+i, which the listeners rewrite to find each other. subtitle is
 * keyed by title text and detail by subtitle text, so each title and subtitle needs an entry in
 * its map. A checked box means the body is hidden.
 */
package com.bridenix.zhaosuliao.support;

import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

import java.util.List;
import java.util.Map;

public class DynamicLayout {
    
    /**
     * These labels are matched by position to the entries of a detail list: index 0, 1 and 2.
     */
    private final static String[] testText = new String[]{"试验条件：" , "测试方法：" , "测试数据：" };
    
    public static void addLayout(Context context ,LinearLayout rootLayout,List<String> title ,Map<String , List<String>> subtitle ,Map<String , List<String>> detail){
        
        for (int i = 0; i < title.size(); i++) {
            
            RelativeLayout layout = new RelativeLayout(context);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(param);
            layout.setPadding(16, 16, 16, 16);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setBackgroundResource(R.color.default_line_color);
            final TextView tv = new TextView(context);
            tv.setText(title.get(i));
            tv.setTextSize(14);
            tv.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
            // Index 2 gives header tag "cb2"; the click listener turns it into "ly2" for the body
            // and "cbb2" for the checkbox.
            layout.setTag("cb"+i);
            layout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The header's parent is rootLayout, so the body is searched for among the
                    // header's siblings.
                    LinearLayout l = (LinearLayout) v.getParent();
                    LinearLayout m = (LinearLayout)l.findViewWithTag(v.getTag().toString().replace("cb", "ly"));
                    CheckBox cbb = (CheckBox)v.findViewWithTag(v.getTag().toString().replace("cb", "cbb"));
                    if (m.getVisibility()==View.VISIBLE) {
                        m.setVisibility(View.GONE);
                        // Setting the checkbox fires its own listener, which sets the same
                        // visibility again, so both paths end in agreement.
                        cbb.setChecked(true);
                    }else{
                        m.setVisibility(View.VISIBLE);
                        cbb.setChecked(false);
                    }
                }
            });
            
            CheckBox cb = new CheckBox(context);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                   
                    // The checkbox sits in the header, whose parent is rootLayout; its tag "cbb2"
                    // becomes "ly2".
                    LinearLayout l = (LinearLayout) buttonView.getParent().getParent();
                    LinearLayout m = (LinearLayout)l.findViewWithTag(buttonView.getTag().toString().replace("cbb", "ly"));
                    if (isChecked) {

                        
                        m.setVisibility(View.GONE);
                        
                    }else{

                        
                        m.setVisibility(View.VISIBLE);
                        
                    }
                    
                }

                
            });
            cb.setTag("cbb"+i);
            cb.setButtonDrawable(R.drawable.up_down_selector);
            RelativeLayout.LayoutParams cbp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cbp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cb.setLayoutParams(cbp);
            
            
            layout.addView(tv);
            layout.addView(cb);
            
            // The header is added before its body, so each body directly follows its own header in
            // rootLayout.
            rootLayout.addView(layout);
            
            LinearLayout layout2 = new LinearLayout(context);
            layout2.setTag("ly"+i);
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout2.setLayoutParams(param2);
            layout2.setOrientation(LinearLayout.VERTICAL);
            layout2.setPadding(16, 16, 16, 16);
            // param2 is one shared object, so margins set after setLayoutParams still apply to the
            // body and to every subtitle view using it.
            param2.setMargins(0, 0, 0, 3);
            List<String> temp2 = subtitle.get(title.get(i));
            for (int j = 0; j < temp2.size(); j++) {
                TextView tv2 = new TextView(context);  
                tv2.setText(temp2.get(j));
                tv2.setTextSize(13);
                tv2.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                // The paint fetched here is the header title's, so it is the header text that
                // becomes bold.
                TextPaint tp= tv.getPaint();
                tp.setFakeBoldText(true);//加粗
                tv2.setLayoutParams(param2);
                layout2.addView(tv2);
                List<String> temp3 = detail.get(subtitle.get(title.get(i)).get(j));
                for (int k = 0; k < temp3.size(); k++) {

                    // Empty entries are skipped but k still advances, so labels stay aligned. For
                    // ["a", "", "c"] only the first label with "a" and the third label with "c"
                    // are shown.
                    if (!temp3.get(k).equals("")) {
                        
                        LinearLayout layout3 = new LinearLayout(context);
                        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        param3.setMargins(0, 0, 0, 3);
                        layout3.setLayoutParams(param3);
                        layout3.setOrientation(LinearLayout.HORIZONTAL);
                        TextView tv3 = new TextView(context);
                        tv3.setText(testText[k]);
                        tv3.setTextSize(12);
                        tv3.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                        TextView tv4 = new TextView(context);
                        tv4.setLayoutParams(param3);
                        tv4.setText(detail.get(subtitle.get(title.get(i)).get(j)).get(k));
                        tv4.setTextSize(12);
                        tv4.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                        layout3.addView(tv3);
                        layout3.addView(tv4);
                        layout2.addView(layout3);
                    }
                
            
            }
            }
            // The body starts visible, with its checkbox unchecked.
            rootLayout.addView(layout2);
            
        }
    }
}
