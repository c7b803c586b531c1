/*
 * Builds the first tab's home screen: a headline quote list, a swipeable row of region pages each
 * holding its own list, an auto-advancing banner carousel with dot indicators, four shortcut icons
 * and a search button. onResume starts a GetDataTask thread when MainActivity.status is set or any
 * cached data is empty, and the task posts either a four-element result or a failure code to the
 * main-thread handler. setListData unpacks that result into the two list areas, and if banners
 * exist getUrlImage downloads their images on another thread and posts back so setViewPage can
 * build the carousel pages. Between onStart and onStop a single-thread scheduler posts a carousel
 * step every five seconds. The inflated layout is built once per fragment instance and reused on
 * each later onCreateView.
 */
package com.bridenix.zhaosuliao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.MainActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.LoginActivity;
import com.bridenix.zhaosuliao.activity.OperateLeadActivity;
import com.bridenix.zhaosuliao.activity.PhysicalFormSearchActivity;
import com.bridenix.zhaosuliao.activity.PublishPriceActivity;
import com.bridenix.zhaosuliao.activity.PublishPurchaseActivity;
import com.bridenix.zhaosuliao.activity.SearchertorActivity;
import com.bridenix.zhaosuliao.activity.WebViewActivity;
import com.bridenix.zhaosuliao.domain.PageOneDomain;
import com.bridenix.zhaosuliao.domain.PageOneDomain2;
import com.bridenix.zhaosuliao.domain.PageOneDomain3;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.listAdapter.HorizontalListAdapter;
import com.bridenix.zhaosuliao.listAdapter.PageOneList2Adapater;
import com.bridenix.zhaosuliao.listAdapter.PageOneListAdapter;
import com.bridenix.zhaosuliao.serviceJsonData.PageOneJsonData;
import com.bridenix.zhaosuliao.tool.ImageLoader;
import com.bridenix.zhaosuliao.tool.ShowDialog;
import com.bridenix.zhaosuliao.view.HorizontalListView;
import com.bridenix.zhaosuliao.view.LinearLayoutLoad;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 第一页
 *
 */

public class FragmentPage1 extends Fragment {

	// 网络请求地址
	private String url = "http://app.pricequote.example";

	/**
	 * Created in initData over the then-empty pod list; setListData later hands it the fetched
	 * headline quotes through setData.
	 */
	private PageOneListAdapter pla;

	private ListView midList;
	/**
	 * Its selected position is kept in step with vp_bottomlist both ways: a strip click moves the
	 * pager, and a page change updates the strip.
	 */
	private HorizontalListAdapter hla;

	private HorizontalListView horizontalList;

	private ImageView main_icon1;
	private ImageView main_icon2;
	private ImageView main_icon3;
	private ImageView main_icon4;

	private ViewPager viewPager;

	/**
	 * One ImageView per banner, rebuilt by setViewPage; its size is the carousel's page count and
	 * the modulus ScrollTask wraps around.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	private LinearLayout dot_lagyout;

	/**
	 * Indicator views parallel to imageViews, so dot i belongs to carousel page i.
	 */
	private List<View> dots = new ArrayList<View>();

	private TextView textupdatetime;

	/**
	 * Seven region names; their count sets how many bottom list pages onCreateView inflates, one
	 * page per name.
	 */
	private List<String> hList = new ArrayList<String>(Arrays.asList("华南",
			"华东", "华中", "华北", "东北", "西北", "西南"));

	/**
	 * Created anew in every onStart and shut down in every onStop, because a shut-down executor
	 * accepts no further tasks.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Carousel page in view, written by MyPageChangeListener and read by ScrollTask to pick the
	 * next page.
	 */
	private int currentItem = 0;

	/**
	 * The dot currently highlighted, so a page change resets only that dot instead of all of them.
	 */
	private int oldposition = 0;

	/**
	 * Selected region page of the bottom pager; initData passes it to the strip adapter as the
	 * starting selection.
	 */
	private int currentPostion = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What codes: 1 carries the fetched data list, 2 carries the carousel page to show, 3
			// means banner images are ready, -1 means fetching failed; all view changes happen
			// here on the main thread.
			switch (msg.what) {
			case 1:
				// 列表数据获取成功
				@SuppressWarnings("unchecked")
				List<Object> data_list = (List<Object>) msg.obj;
				setListData(data_list);
				// Hides the loading placeholders of the two list areas; the carousel placeholder
				// blank3 is closed on code 3, on failure, or in setListData when there are no
				// banners.
				blank1.closeAll();
				blank2.closeAll();

				break;
			case 2:
				viewPager.setCurrentItem((Integer) msg.obj, true);
				break;
			case 3:
				setViewPage();
				blank3.closeAll();
				// flag comes from the activity's FIRST_USEii extra, so while it is true the guide
				// screen opens each time a banner load completes.
				if (flag) {
					Intent intent = new Intent(getActivity(),
							OperateLeadActivity.class);
					startActivity(intent);
				}
				break;
			case -1:
				// The toast needs a context, so it is only shown while the fragment is attached;
				// the placeholders are closed either way.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "获取数据失败，请检查网络是否通畅",
							Toast.LENGTH_SHORT).show();
				}
				blank1.closeAll();
				blank2.closeAll();
				blank3.closeAll();
				break;
			}
		}
	};

	private String timecache = "";
	// 头条报价
	private List<PageOneDomain> pod = new ArrayList<PageOneDomain>();
	// 底部ViewPage列表数据源
	@SuppressLint("UseSparseArrays")
	Map<Integer, List<PageOneDomain2>> map = new HashMap<Integer, List<PageOneDomain2>>();

	// 轮播广告
	private List<PageOneDomain3> pod3 = new ArrayList<PageOneDomain3>();

	private Drawable[] imageDrawable;
	private String[] imagelink;
	private String[] imagetitle;

	private PageOneList2Adapater pl2a;
	private LinearLayoutLoad blank2, blank1, blank3;

	private ViewPager vp_bottomlist;

	private List<View> bottomlist = new ArrayList<View>();

	private Button searchbtn;

	private boolean hadInit = false;
	private LinearLayout groupView;
	int i;

	// 填充页面数据
	public void setListData(List<Object> data_list) {
		// The list must be ordered: 0 headline quotes, 1 region-page map, 2 update time text, 3
		// banners; any other order fails at these casts.
		timecache = (String) data_list.get(2);
		textupdatetime.setText("更新时间：" + timecache);
		map = (Map<Integer, List<PageOneDomain2>>) data_list.get(1);
		pod = (List<PageOneDomain>) data_list.get(0);
		pod3 = (List<PageOneDomain3>) data_list.get(3);

		// An empty part leaves what the matching view already shows, so a thin response does not
		// blank earlier data.
		if (pod.size() > 0) {
			pla.setData(pod);
		}
		if (map.size() > 0) {
			vp_bottomlist.setAdapter(new MyAdapter2());
		}
		// With no banners the image download is skipped and the existing carousel stays as it was.
		if (pod3.size() > 0) {
			getUrlImage();
		} else {
			blank3.closeAll();
		}
	}

	private void getUrlImage() {
		// Images are fetched on a worker thread because they come over the network; the arrays are
		// filled in banner order so index i of each array describes the same banner.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					imageDrawable = new Drawable[pod3.size()];
					imagelink = new String[pod3.size()];
					imagetitle = new String[pod3.size()];
					for (int i = 0; i < pod3.size(); i++) {
						// The local file name comes from interceptPicName; an exception here ends
						// the loop without posting code 3, so blank3 stays open.
						imageDrawable[i] = ImageLoader
								.loadImageFromUrl(pod3.get(i).getAd_img(),interceptPicName(pod3.get(i).getAd_img()),"ZSLAD",getActivity());
						imagelink[i] = pod3.get(i).getLink_url();
						imagetitle[i] = pod3.get(i).getTitle();
					}
					handler.obtainMessage(3).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	/* @截取下载的图片名字 */
	public String interceptPicName(String url){
		int st=url.lastIndexOf("/");
		int ed=url.lastIndexOf(".");
		String temp=url.substring(st+1,ed);
		System.out.println(temp);
		return temp;
	};
	/**
	 * Runs on the main thread after code 3 and rebuilds every page and dot from the downloaded
	 * arrays.
	 */
	private void setViewPage() {
		try {
			imageViews = new ArrayList<ImageView>();
			dots = new ArrayList<View>();
			dot_lagyout.removeAllViews();
			// A refresh may bring fewer banners, e.g. currentItem 4 with 3 banners restarts at 0
			// rather than indexing past the end.
			if (currentItem >= imageDrawable.length) {
				currentItem = 0;
			}
			oldposition = currentItem;

			LayoutParams lp;
			for ( i = 0; i < imageDrawable.length; i++) {
				View dot;
				ImageView imageView;
				
				dot = new View(getActivity());
				imageView = new ImageView(getActivity());
				imageView.setImageDrawable(imageDrawable[i]);
				// Link and title travel to the click handler through the tag; splitting with limit
				// -1 keeps an empty title, so "u," gives ["u", ""].
				imageView.setTag(imagelink[i] + "," + imagetitle[i]);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				
				OnClickListener listener=new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String[] temps =v.getTag().toString().split(",", -1);
						Intent in = new Intent(getActivity(),
								WebViewActivity.class);
						in.putExtra("url", temps[0]);
						in.putExtra("title", temps[1]);
						startActivity(in);
					}
				};
				imageView.setOnClickListener(listener);
				if (i == currentItem) {
					dot.setBackgroundResource(R.drawable.dot_focused);
				} else {
					dot.setBackgroundResource(R.drawable.dot_normal);
				}
				// LayoutParams takes pixels, so each dot is 10 by 10 px with 2 px on each side.
				lp = new LayoutParams(10, 10);
				lp.setMargins(2, 0, 2, 0);
				dot_lagyout.addView(dot, lp);
				dots.add(dot);
				imageViews.add(imageView);
			}
			// A fresh adapter is set so the pager picks up the new page count at once.
			viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
			viewPager.setCurrentItem(currentItem);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 为viewpage填充图片的适配器
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		// 销毁
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	// 底部ViewPagerAdapter
	private class MyAdapter2 extends PagerAdapter {
		@Override
		public int getCount() {
			// One page per map entry; instantiateItem reads keys from 1 upward, so page 0 shows
			// map.get(1).
			return map.size();
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each prebuilt page gets a new list adapter every time the pager instantiates it;
			// pl2a ends up holding the one made last.
			ListView tl = (ListView) bottomlist.get(position).findViewById(
					R.id.bottomlist);
			pl2a = new PageOneList2Adapater(getActivity(), map.get(position + 1),
					R.layout.content1_bottom_item);
			tl.setAdapter(pl2a);
			((ViewPager) container).addView(bottomlist.get(position));
			return bottomlist.get(position);
		}

		// 销毁
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Moves the highlight from the old dot to the new one and records the page for
			// ScrollTask.
			currentItem = position;
			dots.get(oldposition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldposition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	// 执行轮播图切换任务
	private class ScrollTask implements Runnable {

		public void run() {
			// Runs on the scheduler thread, so it only computes the next page and posts code 2;
			// e.g. with 3 banners, page 2 wraps to 0.
			synchronized (viewPager) {
				if (imageViews.size() != 0) {
					int temp = (currentItem + 1) % imageViews.size();
					handler.obtainMessage(2, temp).sendToTarget();
				}
			}
		}

	}

	String phonenumber;

	boolean flag;

	@Override
	public void onAttach(Activity activity) {
		Log.e("GW", "FragmentPage1 **** onAttach...");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("GW", "FragmentPage1 **** onCreate...");
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("GW", "FragmentPage1 **** onCreateView...");
		super.onCreateView(inflater, container, savedInstanceState);

		// The fragment instance can outlive its view across tab switches, so the layout, pages and
		// listeners are made only on the first call.
		if (!hadInit) {
			groupView = (LinearLayout) inflater.inflate(R.layout.contentitem1,
					container, false);// findViewById用到了inflate这个父布局。为了不报空指针异常，在克隆出来的子布局下，找相应子布局。
			if (bottomlist.size() == 0) {
				for (int x = 0; x < hList.size(); x++) {

					bottomlist.add(inflater.inflate(R.layout.viewpagerbottomlist, null));
				}
			}
			// 初始化
			hadInit = initView();
			initData();
			initEvent();
		}

		// A view can have only one parent, so the reused layout is detached from the old container
		// before being returned again.
		ViewGroup p = (ViewGroup) groupView.getParent();
		if (p != null) {
			p.removeView(groupView);
		}
		return groupView;
	}

	@SuppressLint({ "SdCardPath", "CutPasteId" })
	private boolean initView() {
		// FindViewById
		midList = (ListView) groupView.findViewById(R.id.midlist);
		horizontalList = (HorizontalListView) groupView
				.findViewById(R.id.listHView);
		textupdatetime = (TextView) groupView.findViewById(R.id.textupdatetime);
		// 四个按钮
		main_icon1 = (ImageView) groupView.findViewById(R.id.main_icon1);
		main_icon2 = (ImageView) groupView.findViewById(R.id.main_icon2);
		main_icon3 = (ImageView) groupView.findViewById(R.id.main_icon3);
		main_icon4 = (ImageView) groupView.findViewById(R.id.main_icon4);

		viewPager = (ViewPager) groupView.findViewById(R.id.vp);
		//搜索按钮
		searchbtn = (Button) groupView.findViewById(R.id.searchbtn);
		 
		dot_lagyout = (LinearLayout) groupView.findViewById(R.id.dot_lagyout);

		vp_bottomlist = (ViewPager) groupView.findViewById(R.id.vp_bottomlist);
		blank2 = (LinearLayoutLoad) groupView.findViewById(R.id.blank2);
		blank1 = (LinearLayoutLoad) groupView.findViewById(R.id.blank1);
		blank3 = (LinearLayoutLoad) groupView.findViewById(R.id.blank3);
		return true;
	}

	private void initData() {

		pla = new PageOneListAdapter(getActivity(), pod,
				R.layout.content1_midlist_item);
		midList.setAdapter(pla);

		hla = new HorizontalListAdapter(getActivity(), hList,
				R.layout.content1_horizontallist_item, currentPostion);
		horizontalList.setAdapter(hla);
		// Read once here, so later banner loads in this fragment reuse the same value.
		flag = getActivity().getIntent().getBooleanExtra("FIRST_USEii", false);
	}

	private void initEvent() {
		

		
		// add event 四个button
		main_icon1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty token means no one is logged in, so the user is sent to log in
				// before publishing.
				if (UserDomain.getToken() == null
						|| "".equals(UserDomain.getToken())) {
					Intent in = new Intent(getActivity(), LoginActivity.class);
					startActivity(in);
				} else {
					Intent in = new Intent(getActivity(),
							PublishPriceActivity.class);
					startActivity(in);
				}
			}
		});
		main_icon2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserDomain.getToken() == null
						|| "".equals(UserDomain.getToken())) {
					Intent in = new Intent(getActivity(), LoginActivity.class);
					startActivity(in);
				} else {
					Intent in = new Intent(getActivity(),
							PublishPurchaseActivity.class);
					startActivity(in);
				}
			}
		});
		main_icon3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phonenumber = UserDomain.getFollow_tel();
				//当报价跟进人电话除了问题的时候
				if("".equals(phonenumber)||phonenumber==null){
					phonenumber="020-55550100";
				}
				ShowDialog.showYNDialog(getActivity(), phonenumber);
			}
		});
		main_icon4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(),
						PhysicalFormSearchActivity.class);
				startActivity(in);
			}
		});
		
		
		horizontalList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hla.setSelectedPosition(position);
				vp_bottomlist.setCurrentItem(position, true);
			}
		});
		OnClickListener listener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(),
						SearchertorActivity.class);
				// Request code 1 is what onActivityResult checks before switching tabs.
				startActivityForResult(in, 1);
			}
		};
		searchbtn.setOnClickListener(listener);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		vp_bottomlist.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPostion = position;
				hla.setSelectedPosition(currentPostion);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e("GW", "FragmentPage1 **** onActivityCreated...");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		Log.e("GW", "FragmentPage1 **** onStart...");
		super.onStart();

		// 启动轮播线程
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First step one second after start, then every five seconds while the fragment is
		// started.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
	}

	@Override
	public void onResume() {
		Log.e("GW", "FragmentPage1 **** onResume...");
		super.onResume();
		StatService.onResume(this);
		
		//判断数据是否得到，若数据未得到，再去获取数据
		Log.e("GW", "status" + MainActivity.status);
		// Refetches when another screen set MainActivity.status or when any headline, region,
		// banner or image data is still missing.
		if (MainActivity.status || 0==map.size() || 0==pod.size() || 0==pod3.size() 
				|| imageDrawable==null || 0==imageDrawable.length
				) {
		Log.e("GW", "FragmentPage1 *** new Thread(new GetDataTask()).start()");
		new Thread(new GetDataTask()).start();
		// Cleared so later resumes refetch only while data is still missing or after status is set
		// again.
		MainActivity.status = false;
		}

	}

	@Override
	public void onPause() {
		Log.e("GW", "FragmentPage1 **** onPause...");
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onStop() {
		Log.e("GW", "FragmentPage1 **** onStop...");
		super.onStop();
		// Stops further carousel steps while the fragment is not visible; onStart makes a new
		// scheduler.
		scheduledExecutorService.shutdown();
	}

	@Override
	public void onDestroyView() {
		Log.e("GW", "FragmentPage1 **** onDestroyView...");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.e("GW", "FragmentPage1 **** onDestroy...");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		Log.e("GW", "FragmentPage1 **** onDetach...");
		super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity.RESULT_OK is ignored. Result 1 stores the extras as bundle_rec and
		// switches to tab 1. Any other result stores them as bundle_buy and switches to tab 2. A
		// null data throws and is caught by the outer catch.
		if (requestCode == 1 && resultCode != Activity.RESULT_OK) {

			try {
				if (resultCode == 1) {
					Bundle b = new Bundle();
					b = data.getExtras();
					MainActivity.bundle_rec = b;

					// 更改切换按钮的选择状态
					((ImageView) getActivity().findViewById(
							R.id.imageview)).setSelected(false);

					FragmentTabHost mTabHost = (FragmentTabHost) getActivity()
							.findViewById(android.R.id.tabhost);
					try {
						// Sets the parent TabHost's private mCurrentTab field to -1 so the
						// following setCurrentTab is not treated as a no-op when that tab is
						// already current; a reflection failure is printed and the switch is still
						// tried.
						Class<?> class_FragmentTabHost = mTabHost.getClass().getSuperclass();
						Field field_mCurrentTab = class_FragmentTabHost.getDeclaredField("mCurrentTab");
						field_mCurrentTab.setAccessible(true);
						field_mCurrentTab.set(mTabHost, -1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Tab index 1, where the stored bundle_rec is waiting.
					mTabHost.setCurrentTab(1);

				} else {
					Bundle b = new Bundle();
					b = data.getExtras();
					MainActivity.bundle_buy = b;

					// 更改切换按钮的选择状态
					((ImageView) getActivity().findViewById(
							R.id.imageview)).setSelected(false);

					FragmentTabHost mTabHost = (FragmentTabHost) getActivity()
							.findViewById(android.R.id.tabhost);
					try {
						Class<?> class_FragmentTabHost = mTabHost.getClass().getSuperclass();
						Field field_mCurrentTab = class_FragmentTabHost.getDeclaredField("mCurrentTab");
						field_mCurrentTab.setAccessible(true);
						field_mCurrentTab.set(mTabHost, -1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mTabHost.setCurrentTab(2);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 获取首页数据
	private class GetDataTask implements Runnable {

		/**
		 * Runs off the main thread because getPageOneDomains fetches from the network; a null
		 * result or any exception becomes code -1.
		 */
		public void run() {
			try {
				List<Object> data_list = PageOneJsonData
						.getPageOneDomains(url);
				if (null != data_list) {
					handler.obtainMessage(1, data_list).sendToTarget();
				} else {
					handler.obtainMessage(-1).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(-1).sendToTarget();
				e.printStackTrace();
			}
		}
	}

}
