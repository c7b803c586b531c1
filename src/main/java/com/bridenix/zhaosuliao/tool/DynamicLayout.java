/*
 * Builds a collapsible three-level list inside rootLayout from plain strings. For each first-level
 * string it appends a header row, holding a label and a CheckBox at the right, and right after it
 * a vertical content block. The header, the CheckBox and the block are tied together by the tags
 * "cb"+i, "cbb"+i and "ly"+i, and both handlers find the block by rewriting one tag into another.
 * Inside a block, each second-level string becomes a label followed by up to three captioned rows
 * taken from level3Map, which is keyed by that second-level string.
 */
package com.bridenix.zhaosuliao.tool;

import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

import java.util.List;
import java.util.Map;

/**
 * 动态添加布局控件的工具类
 */
public class DynamicLayout {

	/**
	 * Captions chosen by a third-level entry's position k, so each level3Map list can have at most
	 * three entries; positions 0, 1 and 2 get these captions in order.
	 */
	private static final String[] testText={"试验条件：","测试方法：","测试数据："}; 
	
	/**
	 * 动态添加布局控件的方法
	 * @param context 创建控件所需要的context
	 * @param rootLayout LinearLayout控件类型的根布局控件
	 * @param level1 String组语列表，即第一层收缩展开的布局标签显示的内容
	 * @param level2Map Map语列表，即第二层收缩展开的布局标签显示内容，包含于第一层收缩展开的布局中
	 * @param level3Map Map语列表，即第三层显示的内容，包含于第二层成员中
	 */
	public static void addLayout(final Context context,LinearLayout rootLayout, List<String> level1, Map<String, List<String>> level2Map, 
			Map<String, List<String>> level3Map){
			
			// Every level1 string must be a key of level2Map, and every second-level string a key
			// of level3Map; a missing key yields null and the size() calls below throw.
			for(int i=0;i<level1.size();i++){//动态加载一级标签
				RelativeLayout layout = new RelativeLayout(context);
				RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				param.setMargins(0, 0, 0, 3);
				layout.setLayoutParams(param);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				layout.setBackgroundResource(R.drawable.gainsboro3);
				TextView tv=new TextView(context);
				tv.setPadding(2, 2, 2, 2);
				tv.setText(level1.get(i));
				tv.setTextSize(14);
				tv.setTextColor(context.getResources().getColor(R.drawable.hintcorol));
				// Index-based tag that the handlers turn into "ly"+i and "cbb"+i, so "cb2" becomes
				// "ly2" and "cbb2". findViewWithTag compares with equals, so "cb1" does not match
				// "cb10".
				layout.setTag("cb"+i);
				
				//点击一级标题添加展开收回监听事件
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The header's parent is rootLayout, where the content block was added as
						// a sibling; rootLayout is a LinearLayout, so the cast holds.
						LinearLayout l = (LinearLayout) v.getParent();
						LinearLayout m = (LinearLayout) l.findViewWithTag(v.getTag().toString().replace("cb", "ly"));
						CheckBox cbb = (CheckBox) v.findViewWithTag(v.getTag().toString().replace("cb", "cbb"));
						if (m.getVisibility() == View.VISIBLE) {
							m.setVisibility(View.GONE);
							// Checked means collapsed. setChecked fires the CheckBox listener,
							// which sets the same visibility again, so header clicks and CheckBox
							// taps stay in step.
							cbb.setChecked(true);
						} else {
							m.setVisibility(View.VISIBLE);
							cbb.setChecked(false);
						}
					}
				});
				CheckBox cb= new CheckBox(context);
				cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The CheckBox sits inside the header RelativeLayout, so two getParent
						// steps reach rootLayout; "cbb3" becomes "ly3".
						LinearLayout l=(LinearLayout) buttonView.getParent().getParent();
						LinearLayout m =(LinearLayout)l.findViewWithTag(buttonView.getTag().toString().replace("cbb", "ly"));
						if(isChecked){
							m.setVisibility(View.GONE);
						}else{
							m.setVisibility(View.VISIBLE);
						}
					}
				});
				cb.setTag("cbb"+i);
				cb.setButtonDrawable(R.drawable.checkclick);
				RelativeLayout.LayoutParams cbp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				cbp.setMargins(0, 0, 2, 0);
				cbp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				cb.setLayoutParams(cbp);
				layout.addView(tv);
				layout.addView(cb);
				// The header is added before its block, so each block follows its own header in
				// rootLayout.
				rootLayout.addView(layout);
				LinearLayout layout2 = new LinearLayout(context);
				layout2.setTag("ly" + i);
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				param2.setMargins(0, 0, 0, 3);
				layout2.setLayoutParams(param2);
				layout2.setOrientation(LinearLayout.VERTICAL);
				layout2.setPadding(4, 4, 4, 4);
				
				// param2 is the same object already set on layout2, so this top margin of 3 also
				// applies to layout2, and every second-level label shares it too.
				param2.setMargins(0, 3, 0, 3);
				List<String> temp2 = level2Map.get(level1.get(i));
					for(int j=0;j<temp2.size();j++){
					//循环加载二级标签
						TextView tv2= new TextView(context);
						tv2.setText(temp2.get(j));
						tv2.setTextSize(14);
						tv2.setTextColor(context.getResources().getColor(R.drawable.black));
						//一级标题加粗显示
						TextPaint tp = (tv).getPaint();
						tp.setFakeBoldText(true);
						tv2.setLayoutParams(param2);
						layout2.addView(tv2);
						List<String> temp3=level3Map.get(level2Map.get(level1.get(i)).get(j));
					for(int k=0;k<temp3.size();k++){     
						//加载三级模块数据
					    if(!temp3.get(k).equals("")){
						LinearLayout layout3 = new LinearLayout(context);
						LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						param3.setMargins(0, 0, 0, 3);
						layout3.setLayoutParams(param3);
						layout3.setOrientation(LinearLayout.HORIZONTAL);
						TextView tv3= new TextView(context);
						tv3.setText(testText[k]);
						tv3.setTextSize(12);
						tv3.setTextColor(context.getResources().getColor(R.drawable.black));
						TextView tv4= new TextView(context);
						tv4.setLayoutParams(param3);
						tv4.setText(level3Map.get(level2Map.get(level1.get(i)).get(j)).get(k));
						tv4.setTextSize(12);
						tv4.setTextColor(context.getResources().getColor(R.drawable.black));
						layout3.addView(tv3);
						layout3.addView(tv4);
						layout2.addView(layout3);
					    }
						}
					}
				rootLayout.addView(layout2);
			}
		
	}
	
	
	
}
