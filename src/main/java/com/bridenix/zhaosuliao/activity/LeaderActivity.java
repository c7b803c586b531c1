/*
 * Shows a four-image swipeable introduction before the main screen. initView builds one ImageView
 * and one indicator dot for each drawable in images. initEvent wires the skip text, the final-page
 * button and the page listener, and initData attaches the adapter that serves the prebuilt
 * ImageViews. The page listener keeps the current dot disabled and, on the last image, swaps the
 * dots for the bottom button. Either button opens MainActivity and finishes this activity.
 */
package com.bridenix.zhaosuliao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 *
 */
public class LeaderActivity extends Activity {
	
	private ViewPager leader_viewpager;//引导页面滑动空间
	private ImageView leader_bottombtn;//显示底部信息
	private LinearLayout leader_dot;//底部导航组件
	private TextView leader_pass;//跳过
	
	//定义集合存放图片
	private List<ImageView> imageViews=new ArrayList<ImageView>();
	
	/**
	 * 引导页的4张图.
	 */
	private Integer[] images = new Integer[] {
		R.drawable.leader1, R.drawable.leader2, R.drawable.leader3, R.drawable.leader4
	};
	
	/**
	 * Holds one dot per image, in the same order, so a page index also indexes its dot.
	 */
	private List<View> dots=new ArrayList<View>();//空集合
	
	//出现逐渐清晰效果的
	private AlphaAnimation aa =new AlphaAnimation(0.0f, 1.0f);
	
	/**
	 * 引导页面初始化操作.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader);
		//初始化表层操作
		initView();
		//初始化交互信息状态
		initEvent();
		//初始化引导页面图片等
		initData();
	}
	
	/**
	 * 初始化显示界面
	 */
	public void initView() {
		leader_viewpager=(ViewPager) findViewById(R.id.leader_viewpager);
		leader_bottombtn = (ImageView) findViewById(R.id.leader_bottombtn);
		leader_dot = (LinearLayout) findViewById(R.id.leader_dot);
		leader_pass = (TextView) findViewById(R.id.leader_pass);
		
		// The skip text fades in from fully transparent to opaque over 3000 ms.
		aa.setDuration(3000);
		leader_pass.startAnimation(aa);
		leader_pass.setVisibility(View.VISIBLE);
		
		//循环增加底部图小点
		for(int i=0;i<images.length;i++){
			//图片的显示效果是根据view,因此创建view
			View dot=new View(this);
			dot.setBackgroundResource(R.drawable.dot_selector);
			if(i==0){
				// The disabled state marks the current page, so the first dot starts disabled to
				// match page 0.
				dot.setEnabled(false);
			}
			
			// Each dot is 20 by 20 pixels with 4 pixels of margin on the left and right.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(4, 0, 4, 0);
			leader_dot.addView(dot, lp);//设置底部小图标
			dots.add(dot);
			//将图片加载到ViewPager中
			ImageView imageView=new ImageView(this);
			imageView.setImageResource(images[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}	
	}
	
	/**
	 * 为界面的交互，添加触发事件
	 */
	public void initEvent() {
		//跳过触发事件
		leader_pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//由引导页面跳转进主界面
				Intent intent =new Intent();
				intent.setClass(LeaderActivity.this, MainActivity.class);
				startActivity(intent);
				// Finishing removes the guide from the back stack, so Back from the main screen
				// does not return here.
				finish();
			}
		});
		
		leader_bottombtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//由引导页面跳转进主界面
				Intent intent =new Intent();
				intent.setClass(LeaderActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		leader_viewpager.addOnPageChangeListener(new MyPageChangeListener());
	}
	
	/**
	 * 为界面适配显示的数据
	 */
	public void initData() {
		leader_viewpager.setAdapter(new MyPageAdapter());
	}
	
	/**
	 * ViewPager的适配器.
	 *
	 */
	private class MyPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The pages are the ImageViews themselves, so identity is enough to match a view to
			// its page.
			return arg0==arg1;
		}
		
		/**
		 * 销毁预加载以外的view对象, 会把需要销毁的对象的索引传递过来Object object
		 * @param container 整个widget控件
		 * @param position 需要销毁对象的索引
		 * @param object 需要销毁的对象
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		/**
		 * 这个方法用来实例化page
		 * @param container 整个widget控件
		 * @param position 索引
		 * @return Object 返回一个对象
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(imageViews.get(position));
			// Returns the same view it added, which destroyItem later removes and isViewFromObject
			// compares against.
			return imageViews.get(position);
		}

		@Override
		public Parcelable saveState() {
			// There is no state to save, since the pages are built once in initView.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
	
	//获取页面变化信息，显示不同图片
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// On the last image the dots hide and the button shows, and oldposition is left
			// unchanged. Going 0, 1, 2, 3 and back to 2, dot 2 is re-enabled and then disabled
			// again, so it ends marked as current.
			if(position==images.length-1){
				leader_dot.setVisibility(View.GONE);
				leader_bottombtn.setVisibility(View.VISIBLE);
			}else {
				leader_dot.setVisibility(View.VISIBLE);
				leader_bottombtn.setVisibility(View.GONE);
				dots.get(oldposition).setEnabled(true);
				dots.get(position).setEnabled(false);
				oldposition=position;
			}
		}
	}
	
	int oldposition=0;
	
	//百度统计，统计使用情况
		@Override
	    public void onResume() {
	        super.onResume();
	        // Paired with onPageEnd under the same page name, so the statistics service can
	        // measure the time spent on this screen.
	        StatService.onPageStart(this, "引导页");
	    }
		
		@Override
		public void onPause() {
	        super.onPause();
	        StatService.onPageEnd(this, "引导页");
	    }
}
