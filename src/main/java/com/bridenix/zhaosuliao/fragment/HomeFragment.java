/*
 * Builds the home screen from an auto-scrolling image carousel and a grid of draggable channel
 * buttons, and routes taps on either to other screens. Two background Runnables fetch data and
 * post results to one Handler on the fragment's thread: message 1 carries carousel entries, 2
 * carries server module data that is written into the local channel table, and -2 means fall back
 * to the table alone. onStart refreshes the channels each time, onResume fetches the carousel only
 * while it is still empty, and onPause stops the carousel timer that onResume starts.
 */
package com.bridenix.zhaosuliao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.AddItemListActivity;
import com.bridenix.zhaosuliao.activity.InformationActivity;
import com.bridenix.zhaosuliao.activity.InformationZZActivity;
import com.bridenix.zhaosuliao.activity.OperateLeadActivity;
import com.bridenix.zhaosuliao.activity.PetrochemicalPriceActivity;
import com.bridenix.zhaosuliao.activity.PhysicalFormSearchActivity;
import com.bridenix.zhaosuliao.activity.PublishPurchaseActivity;
import com.bridenix.zhaosuliao.activity.SearchRESPURActivity;
import com.bridenix.zhaosuliao.activity.TodayFocusActivity;
import com.bridenix.zhaosuliao.activity.WebCampaignActivity;
import com.bridenix.zhaosuliao.adapter.DragAdapter;
import com.bridenix.zhaosuliao.dao.ChannelDao;
import com.bridenix.zhaosuliao.domain.ChannelDomain;
import com.bridenix.zhaosuliao.domain.HomeDomain;
import com.bridenix.zhaosuliao.domain.ModuleDomain;
import com.bridenix.zhaosuliao.json.HomeJson;
import com.bridenix.zhaosuliao.json.ModuleJson;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.FollowerInfo;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.support.StringUtils;
import com.bridenix.zhaosuliao.view.DragGrid;
import com.bridenix.zhaosuliao.view.LoopViewPager;
import com.bridenix.zhaosuliao.view.ViewPagerScroller;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment{
/*首页由LoopViewPager（图片轮播）和DragGrid（可拖动排序的栏目按钮）构成*/
	private LoopViewPager loopViewPager;//图片轮播ViewPager
	/**
	 * Stays null until the first carousel fetch delivers message 1, which is why onResume checks
	 * it for null before checking its size.
	 */
	private ArrayList<HomeDomain> imageUris;//用于轮播图片资源
	/**
	 * Holds one indicator view per carousel image, rebuilt with the image list so that index i
	 * always matches page i.
	 */
	private ArrayList<View> dots=null;
	private LinearLayout dot_lagyout;
	private DragGrid userGridView;//可拖动排序的GridView
	private DragAdapter userAdapter;
	private TextView searchbtn;
	/**
	 * Server module list set by message 2; updateChannelsInfo reads it right after it is assigned.
	 */
	private List<ModuleDomain> lmds;
	private String url = "http://app2.market.example";
	private String baseurl="http://app2.market.example/index/module";
	private MyApplication mapp;
	/**
	 * Channel table access shared by the server-update path, the grid reload and the DragAdapter.
	 */
	ChannelDao cd;
	
	//可拖动排序的栏目数据
	List<ChannelDomain> userChannelListreal = new ArrayList<ChannelDomain>();
	
	private LinearLayout groupView;
	/**
	 * Lets onCreateView build and wire the layout only once per fragment instance; later calls
	 * reuse groupView.
	 */
	private boolean hadInit = false;
	private int currentItem = 0; // 当前图片的索引号
	/**
	 * Index of the dot currently disabled, so onPageSelected can re-enable it when the page
	 * changes.
	 */
	private int oldposition=0;//改变前的position

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 1:
				imageUris = (ArrayList<HomeDomain>)msg.obj;
				initDotsAndImageViews();//初始化轮播指示点
				initLoopager();
				break;

			// Applies the server names and info first, so that the reload right after reads the
			// updated rows.
			case 2://获取到服务器栏目数据，更新数据库
				lmds=(List<ModuleDomain>) msg.obj;
				updateChannelsInfo();//更新数据库中的栏目信息
				getChannelList();
				break;
				
			case -2://直接读取本地栏目
				getChannelList();
				break;
				
			default:
				break;
			}
		}
	};
	/**
	 * Clears the layout before adding dots, so a second delivery of message 1 does not double the
	 * indicators. Each dot is 20x20 pixels with 4-pixel side margins. The dot at currentItem
	 * starts disabled, which the dot_selector background uses to mark the shown page.
	 */
	private void initDotsAndImageViews(){  
		 try{
		
	        dots = new ArrayList<View>(); 
	        dot_lagyout.removeAllViews();	        
	        for (int i = 0; i <imageUris.size(); i++) {

	            View dot = new View(getActivity());  
	            
	            dot.setBackgroundResource(R.drawable.dot_selector);  

	            if(i==currentItem){
	            	dot.setEnabled(false);
	            }  

	            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,20);  
	            lp.setMargins(4, 0,4, 0);  

	            dot_lagyout.addView(dot, lp);  
	            
	            dots.add(dot);  
	        }         
	  
		 }catch (Exception e) {
				// Sends -1, which the handler does not act on, so a failure here only leaves the
				// indicators partly built.
				handler.obtainMessage(-1).sendToTarget();
				e.printStackTrace();
			}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("GW","HomeFragment2 **** onCreateView...");
		super.onCreateView(inflater, container, savedInstanceState);
		// The view survives onDestroyView in groupView, so it must be detached from its old parent
		// before it is returned. A view can only have one parent, and the framework adds the
		// returned view to the new container.
		if (!hadInit) {
			groupView = (LinearLayout) inflater.inflate(
					R.layout.fragment_home, container, false);
			hadInit = initView();
			initData();
			initEvent();
		}
		ViewGroup parent = (ViewGroup) groupView.getParent();
		
		if(parent != null){
			parent.removeView(groupView);
		}
		// Opens the guide screen on every view creation until the USER_OPERATE_LEADER preference
		// reads true.
		if(!SharePreferenceUtil.getBoolean(getActivity(), "USER_OPERATE_LEADER"))
			{
			Intent a=new Intent(getActivity(),OperateLeadActivity.class);
			startActivity(a);
			}
		return groupView;
	}

	private boolean initView() {
		cd=new ChannelDao(getActivity());
		cd.yincangqiyetiaojia();
		mapp = ((MyApplication) getActivity().getApplication());//得到公共对象
		userGridView = (DragGrid) groupView.findViewById(R.id.userGridView);
		loopViewPager=(LoopViewPager) groupView.findViewById(R.id.loopViewPager);
		 ViewPagerScroller scroller = new ViewPagerScroller(getActivity() );//设置滚动速度
         // Each page change animates over 500 ms instead of the ViewPager default.
         scroller.setScrollDuration(500);//页面切换动画时长500毫秒
         scroller.initViewPagerScroll(loopViewPager );

		searchbtn = (TextView) groupView.findViewById(R.id.searchbtn);
		dot_lagyout=(LinearLayout)groupView.findViewById(R.id.dot_lagyout);
		// Always returns true, so hadInit becomes true after the first build.
		return true;
	}
	
	private void initData() {
		loopViewPager.setBoundaryCaching( true);
		
		 // Runs each time the view is first built. It sets image threads to priority NORM_PRIORITY
		 // - 2 (3), uses a pool of 3 threads and LIFO order so the newest requests load first. The
		 // disk cache is 50 MB with MD5 file names, and the memory cache is 2 MB that drops the
		 // least used images.
		 ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getActivity());  
		 
	        config.threadPriority(Thread.NORM_PRIORITY - 2);  
	        config.denyCacheImageMultipleSizesInMemory();  
	        config.discCacheFileNameGenerator(new Md5FileNameGenerator());  
	        config.discCacheSize(50 * 1024 * 1024); // 50 Mb  
	        config.tasksProcessingOrder(QueueProcessingType.LIFO);  
	        config.threadPoolSize(3);
	  
	        config.writeDebugLogs();
	        config.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024);
	        // Initialize ImageLoader with configuration.  
	        ImageLoader.getInstance().init(config.build()); 
	}

	private void initEvent() {
		searchbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), SearchRESPURActivity.class);
				startActivity(in);
			}
		});
		
		userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While the grid is dragging or in edit mode, a tap only leaves edit mode and
				// hides the drag item. It does not open a channel.
				if (userGridView.isMoving || userGridView.isediting){
					userGridView.isediting = false;
					userGridView.hideDragItem();
				}else{	
					// The switch uses the row's did, not the grid position, so reordering the
					// channels does not change where a button leads. Any did above 9 opens the
					// channel-adding list.
					Integer did=userChannelListreal.get(position).getDid();
					Log.e("onItemClick-position", position+"and did="+view.getTag());
					switch (did) {
					case 0://一键询价
						Intent in = new Intent(getActivity(), PublishPurchaseActivity.class);
						in.putExtra("fromTag", "purchase1");
						getActivity().startActivity(in);
						break;
					case 1://物理性质搜索
						Intent in1 = new Intent(getActivity(), PhysicalFormSearchActivity.class);
						getActivity().startActivity(in1);
						break;
					case 2://一键客服
						AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
						// Uses the follower's own phone number when FollowerInfo reports one, and
						// otherwise the fixed number.
						final String tel = FollowerInfo.isFollower(mapp) ? mapp.getFollow_tel() : "020-55501234";
						builder1.setMessage("是否呼叫："+tel).setCancelable(true)
								.setNegativeButton("取消", 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {}
								}).setPositiveButton("确定",  
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// ACTION_CALL dials directly without the dialer asking, so
										// this dialog is the user's only confirmation. Hyphens are
										// removed before the number goes into the tel: URI.
										Intent intent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse("tel:"+tel.replace("-", "")));
										startActivity(intent);
									}
								});
						AlertDialog al=builder1.create();
						al.setCanceledOnTouchOutside(true);
						al.show();
						break;
					case 3://今日焦点
						Intent in3 = new Intent(getActivity(), TodayFocusActivity.class);
						getActivity().startActivity(in3);
						break;
					case 4://石化产品价格
						Intent in4 = new Intent(getActivity(),PetrochemicalPriceActivity.class);
						getActivity().startActivity(in4);
						break;
					case 5://市场点评
						Intent in5 = new Intent(getActivity(), InformationActivity.class);
						in5.putExtra("tab", "市场点评");
						startActivity(in5);
						break;
					case 6://行业热点
						Intent in6 = new Intent(getActivity(), InformationActivity.class);
						in6.putExtra("tab", "行业热点");
						startActivity(in6);
						break;
					case 7://企业调价
						Intent in7 = new Intent(getActivity(), InformationActivity.class);
						in7.putExtra("tab", "企业调价");
						startActivity(in7);
						break;
					case 8://装置动态
						Intent in8 = new Intent(getActivity(), InformationZZActivity.class);
						in8.putExtra("tab", "装置动态");
						startActivity(in8);
						break;
					case 9://塑料期货
							Intent in9 = new Intent(getActivity(), InformationActivity.class);
							in9.putExtra("tab", "塑料期货");
							startActivity(in9);
						break;
					default:
							Intent in3333 = new Intent(getActivity(), AddItemListActivity.class);
							startActivity(in3333);
							break;

					}
				}
			}
		});
	}
	
	/**
	 * Supplies one carousel page per HomeDomain. Each page shows the image through the shared
	 * ImageLoader, and a tap opens its url and title in WebCampaignActivity.
	 */
	private class MyAdapter extends PagerAdapter {
		
		private DisplayImageOptions mOptions;
		
		public MyAdapter() {
			// RGB_565 uses two bytes per pixel instead of four, and resetViewBeforeLoading clears
			// any old image from the view while the new one loads.
			mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.tupianjiazaizhong)
			.showImageForEmptyUri(R.drawable.ic_error)
			.showImageOnFail(R.drawable.ic_error)
			.imageScaleType(ImageScaleType.EXACTLY)
			.resetViewBeforeLoading(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();
		}

		@Override
		public int getCount() {
			// Reads the field live, so imageUris must be assigned before this adapter is attached,
			// as the message 1 branch does.
			return imageUris.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			 String imageUrl=imageUris.get(position).getImage();
			 final String webUrl=imageUris.get(position).getUrl();
			 final String webTitle=imageUris.get(position).getTitle();
			// The page is inflated with no parent and then added to the container by hand, and
			// destroyItem removes that same view object.
			View view = LayoutInflater.from(getActivity().getApplicationContext()).
					inflate(R.layout.fragment_home_imageview, null);
			
			ImageView imageView = (ImageView) view.findViewById(R.id.header_imageview);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(getActivity(), WebCampaignActivity.class);
					in.putExtra("url", webUrl);
					in.putExtra("title", webTitle);
					in.putExtra("fromTag", "首页");
					startActivity(in);
				}
			});
			ImageLoader.getInstance().displayImage(imageUrl, imageView,mOptions);
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	/**
	 * Moves the disabled state from the old dot to the new one. For example, with 3 images and a
	 * swipe from page 0 to 1, dots[0] is enabled, dots[1] is disabled and oldposition becomes 1.
	 */
	private void initLoopager(){
		loopViewPager.setAdapter(new MyAdapter());
		loopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentItem=position;
				// 把之前选中的点设为可用状态  
				dots.get(oldposition).setEnabled(true);
                // 设置当前页的位置点disable  
				dots.get(position).setEnabled(false);
				oldposition=position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	/**
	 * Like the other lifecycle overrides below that only log, this one just passes the call to the
	 * superclass.
	 */
	@Override
	public void onAttach(Activity activity) {
		Log.e("GW","HomeFragment2 **** onAttach...");
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("GW","HomeFragment2 **** onCreate...");
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e("GW","HomeFragment2 **** onActivityCreated...");
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onStart() {
		Log.e("GW","HomeFragment2 **** onStart...");
		super.onStart();
		// Runs on every start, so channel names edited on the server or the follower's name show
		// up after returning to this screen.
		updateChannels();
	}
	/**
	 * Stops after the first channel with did 2. It uses the follower's name only when FollowerInfo
	 * reports a follower and the name is not empty; otherwise it restores the default label.
	 */
	private void getFollowerInfo(){//根据是否有专属客服设置一键客服栏目的名称
		for(ChannelDomain cd:userChannelListreal){
			if(cd.getDid()==2){
				if(FollowerInfo.isFollower(mapp)&&StringUtils.isNotNull(mapp.getFollow_name())){
					cd.setName(mapp.getFollow_name());
				}else{
					cd.setName("一键客服");
				}
				break;
			}
		}
	}
	private void updateChannels(){//需要时从服务器更新栏目信息，否则直接读取本地栏目
		// The ismoduleUpdate preference chooses a network refresh. Any failure of that refresh
		// posts -2, which still loads the local channels, so the grid gets filled either way.
		if (SharePreferenceUtil.getBoolean(getActivity(),"ismoduleUpdate")){
			new Thread(new GetModuleDataTask()).start();
		}else
				getChannelList();
	}
	/**
	 * Looks up each server module's local row by did, overwrites its name and info, and writes the
	 * row back by the same did. Order and the isuser flag are left untouched.
	 */
	private void updateChannelsInfo(){//更新数据库中的栏目信息
		ChannelDomain cdm;
		for(ModuleDomain md:lmds){
			cdm=cd.getChannel(" did="+md.getDid());
			cdm.setName(md.getName());
			cdm.setInfo(md.getInfo());			
			cd.updateChannel(cdm, " did=?", new String[]{cdm.getDid()+""});						
		}
	}
	private void getChannelList(){
		// Only rows with isuser above 0 are shown, sorted by orderid. A new DragAdapter is built
		// on every reload, since the list object itself is replaced.
		userChannelListreal = cd.getChannels(" isuser>? ",new String[]{"0"}," orderid ");
		getFollowerInfo();
		userAdapter = new DragAdapter(getActivity(), userChannelListreal,cd);
		userGridView.setAdapter(userAdapter);
	}

	@Override
	public void onResume() {
		Log.e("GW","HomeFragment2 **** onResume...");
		super.onResume();
		
		StatService.onPageStart(getActivity(), "首页");
		// The carousel is fetched only while it is empty. Once it has loaded, resuming only
		// restarts auto-scrolling, which onPause stops.
		if(imageUris==null || imageUris.size() ==0){
			new Thread(new GetDataTask()).start();
		}else
			loopViewPager.startImageTimerTask();
		
	}
	
	@Override
	public void onPause() {
		Log.e("GW","HomeFragment2 **** onPause...");
		super.onPause();
		// Ends the page statistic that onResume began under the same page name.
		StatService.onPageEnd(getActivity(), "首页");
		loopViewPager.stopImageTimerTask();
	}
	
	@Override
	public void onStop() {
		Log.e("GW","HomeFragment2 **** onStop...");
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		Log.e("GW","HomeFragment2 **** onDestroyView...");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.e("GW","HomeFragment2 **** onDestroy...");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		Log.e("GW","HomeFragment **** onDetach...");
		super.onDetach();
	}
	/**
	 * Reads the carousel from url using the activity as context. A null list or an exception posts
	 * -1.
	 */
	private class GetDataTask implements Runnable {
		@Override
		public void run() {
			try {
				List<HomeDomain> hds = HomeJson.getDatas(url,getActivity());
				if (hds != null) {
					handler.obtainMessage(1, hds).sendToTarget();
				}else{
					handler.obtainMessage(-1).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(-1).sendToTarget();
				e.printStackTrace();
			}
		}
	}
	private class GetModuleDataTask implements Runnable {
		@Override
		public void run() {
			try {
				String result = HttpUtil.queryStringForGet(baseurl,mapp.getToken());
				// The string "-100" from the request is treated as failure, the same as a null
				// parse result or an exception. All three post -2.
				if (result.equals("-100")) {
					handler.obtainMessage(-2).sendToTarget();
				}else{
					List<ModuleDomain> mds = ModuleJson.getJson(result);
					if (mds != null) {
						handler.obtainMessage(2, mds).sendToTarget();
					}else{
						handler.obtainMessage(-2).sendToTarget();
					}
				}
			} catch (Exception e) {
				handler.obtainMessage(-2).sendToTarget();
				e.printStackTrace();
			}
		}
	}
}
