/*
 * Shows a purchase's pictures in a swipeable pager and lets the user delete the one on screen.
 * onCreate reads the extras (purchase id, start page, editable flag, picture paths), then a worker
 * thread loads every picture through ImageLoader and posts message 1 so setViewPage builds one
 * GestureImageView per drawable on the main thread. Deleting also runs on a worker thread:
 * pictures whose path starts with the site prefix are first removed on the server by
 * deleteNetFile, then message 2 carries the local cache path back to the handler, which removes
 * the file and the page. Every exit returns deletPics through setResult; picSum, currentpoi and
 * the two lists are shared by the handler, the adapter and the page listener.
 */
package com.bridenix.zhaosuliao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.support.FilePathUtil;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.tool.ImageLoader;
import com.bridenix.zhaosuliao.tool.ShowDialog;
import com.bridenix.zhaosuliao.view.gestureimageview.GestureImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @desc 图片预览类
 */
public class MyDetbitnotePictureActivity2 extends Activity{
	private RelativeLayout mydebitnotepic_back;// 返回键
	private RelativeLayout mydebitnotepic_delete;// 删除键(不可编辑时隐藏)
	private TextView mydebitnotepic_which;// 图片位数
	private ViewPager mydebitnotepic_pic;// 图片显示
	/**
	 * Filled by the loader thread in the same order as loaclPicPath; setViewPage reads it only
	 * after message 1, when every slot has been assigned.
	 */
	private Drawable[] imageDrawable;
	private MyPageAdapter ma;

	private Intent intent;
	/**
	 * Paths or URLs of the pictures; an entry is removed together with its view in imageViews, so
	 * both stay index-aligned.
	 */
	private ArrayList<String> loaclPicPath;
	/**
	 * Short name parts of the deleted pictures, returned to the caller on every exit.
	 */
	private ArrayList<String> deletPics;

	/**
	 * Page count reported by the adapter; it must equal imageViews.size(), so it is decremented on
	 * each delete.
	 */
	private int picSum;
	private int currentPic;
	/**
	 * Index of the page on screen, kept by MyPageChangeListener; deleteFile deletes this index and
	 * deleteLocalFile resets it to 0.
	 */
	private int currentpoi;
	private List<ImageView> imageViews; // 滑动的图片集合
	private String purchaseid;
	private String fullPath;
	private boolean editable;
	private String baseurl="http://app.plastic-trade.example?app=member&act=purchase_cert_delete&token=";
	/**
	 * Set by deleteNetFile from the server reply, or to "1" for local-only pictures, before
	 * message 2 is posted.
	 */
	private String status;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 请求超时或服务器出现问题或网络未连接时
				Toast.makeText(MyDetbitnotePictureActivity2.this, "哎呀~加载失败！", Toast.LENGTH_SHORT).show();
				break;
			case -2:// 服务器未删除
				Toast.makeText(MyDetbitnotePictureActivity2.this, "删除图片失败！", Toast.LENGTH_SHORT).show();
				break;
			case 1:// 图片加载完成
				setViewPage();
				break;
			case 2:// 删除本地图片
				// A status above zero means the server accepted the delete, or the picture was
				// never on the server; otherwise only the failure toast is shown and the page
				// stays.
				if(Integer.valueOf(status)>0){
					deleteLocalFile((String) msg.obj);
				}else{
					Toast.makeText(MyDetbitnotePictureActivity2.this, "删除图片失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydetbitnotepictureactivity);
		deletPics=new ArrayList<String>();
		intent = getIntent();
		purchaseid = intent.getStringExtra("purchaseid");
		// Cache folder for this purchase; the same relative folder is passed to ImageLoader, so
		// deleteFile can rebuild a cached file's path from its name.
		fullPath=FilePathUtil.getFullPath("/ZSLIcon/"+purchaseid+"/");
		currentPic = intent.getIntExtra("currentPic", 0);
		editable = intent.getBooleanExtra("editable", true);
		// The caller must supply this list, since its size becomes picSum right away.
		loaclPicPath = intent.getStringArrayListExtra("loaclPicPath");
		picSum = loaclPicPath.size();
		initView();
		initEvent();
		initData();
	}

	public void initView() {
		mydebitnotepic_back = (RelativeLayout) findViewById(R.id.mydebitnotepic_back);
		mydebitnotepic_delete = (RelativeLayout) findViewById(R.id.mydebitnotepic_delete);
		mydebitnotepic_which = (TextView) findViewById(R.id.mydebitnotepic_which);
		mydebitnotepic_pic = (ViewPager) findViewById(R.id.mydebitnotepic_pic);
	}

	public void initEvent() {
		mydebitnotepic_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in=new Intent();
				in.putStringArrayListExtra("deletPics", deletPics);
				// Result code 0 is used on every exit; only the deletPics extra differs.
				setResult(0, in);
				finish();
			}
		});
		mydebitnotepic_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion starts only after the user confirms, through the callback registered on
				// ShowDialog.
				ShowDialog.showYNDeleteDialog(MyDetbitnotePictureActivity2.this, "此举会删除已上传的图片");
				ShowDialog.setBcbl(new ShowDialog.ButtonCallBackListener() {

					@Override
					public void clickYES() {
						deleteFile();
					}
				});
			}
		});
		mydebitnotepic_pic.setOnPageChangeListener(new MyPageChangeListener());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// The hardware back key returns the same result as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in=new Intent();
			in.putStringArrayListExtra("deletPics", deletPics);
			setResult(0, in);
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	public void initData() {
		// Hiding the delete button is the only thing that keeps a read-only preview from deleting.
		if (!editable)
			mydebitnotepic_delete.setVisibility(View.GONE);
		getUrlImage();
	}

	private void getUrlImage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// If any single picture throws, the whole load stops and message -1 is posted,
					// so no page is shown.
					imageDrawable = new Drawable[picSum];
					for (int i = 0; i < picSum; i++) {
						// The cache file name is the bare name, e.g. ".../ab12.jpg" gives "ab12".
						imageDrawable[i] = ImageLoader.loadImageFromUrl(loaclPicPath.get(i),getFullPictureName(loaclPicPath.get(i)),"/ZSLIcon/"+purchaseid+"/");
					}
					// Views may only be built on the main thread, so the handler does that work.
					handler.obtainMessage(1).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}

	private void setViewPage() {
		try {
			imageViews = new ArrayList<ImageView>();
			for (int i = 0; i < imageDrawable.length; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				GestureImageView imageView = new GestureImageView(this);
				imageView.setImageDrawable(imageDrawable[i]);
				imageView.setLayoutParams(params);
				imageViews.add(imageView);
			}
			ma = new MyPageAdapter();
			mydebitnotepic_pic.setAdapter(ma);
			mydebitnotepic_pic.setCurrentItem(currentPic);
			// The counter is one-based: start page 2 of 5 reads "3/5".
			mydebitnotepic_which.setText(currentPic + 1 + "/" + picSum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteFile() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String picp = loaclPicPath.get(currentpoi);
				// 网络图片需先在服务器上删除，再删除本地缓存
				if (picp.startsWith("http://www.plastic-trade.example/")) {
					picp = picp.replace("http://www.plastic-trade.example/", "");
					if (deleteNetFile(picp)) {
						// Cached copies are stored as name plus ".jpg", e.g. "upload/ab12.png"
						// maps to fullPath + "ab12.jpg".
						picp=fullPath+getFullPictureName(picp)+".jpg";
						handler.obtainMessage(2, picp).sendToTarget();
					} else {
						handler.obtainMessage(-2).sendToTarget();
					}
				} else {
					// Marking status "1" lets the handler's check pass without a server call.
					status="1";
					handler.obtainMessage(2, picp).sendToTarget();
				}
			}
		}).start();

	}

	/**
	 * Returns false when the reply is "-100" or any step throws; a true result can still carry a
	 * status of zero or less, which the handler treats as a failure.
	 */
	private boolean deleteNetFile(String picp) {
		boolean b=true;
		try {
			String url=baseurl+UserDomain.getToken();
			HttpPost hp=HttpUtil.getHttpPost(url);
			List<NameValuePair> nvps=new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("purchase_id", purchaseid));
			nvps.add(new BasicNameValuePair("file", picp));
			hp.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
			String result=HttpUtil.queryStringForPost(hp);
			// Any reply other than "-100" is parsed as JSON with "status" and "msg" keys.
			if (!result.equals("-100")) {
				JSONObject root=new JSONObject(result);
				status=root.getString("status");
				Log.i("msg", root.getString("msg"));
			}else{
				b=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			b=false;
		}
		return b;
		
	}
	private void deleteLocalFile(String picp){
		try {
			// Decremented before the pages are rebuilt so getCount matches the shortened lists.
			picSum--;
			File f = new File(picp);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Done in finally, so the picture is recorded even when the file delete throws;
			// ".../ab12.jpg" adds "12".
			deletPics.add(getPartPictureName(picp));
			// Removing the last picture returns the result and finishes.
			if (picSum == 0){
				Intent in=new Intent();
				in.putStringArrayListExtra("deletPics", deletPics);
				setResult(0, in);
				finish();
			}
			// imageViews is still null when loading failed.
			if (imageViews != null) {
				imageViews.remove(currentpoi);
			}
			loaclPicPath.remove(currentpoi);
			currentpoi = 0;
			// Re-setting the adapter makes the pager rebuild its pages from the shortened list and
			// return to the first page.
			mydebitnotepic_pic.setAdapter(ma);
			mydebitnotepic_pic.setCurrentItem(0);
			mydebitnotepic_which.setText(1 + "/" + picSum);
		}
	}

	private class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return picSum;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentpoi = position;
			mydebitnotepic_which.setText((position + 1) + "/" + picSum);
		}

	}
	/**
	 * Takes the text between the last '/' and the last '.'; with no '.', or a '.' before the last
	 * '/', substring throws and "tag" is returned.
	 */
	private String getFullPictureName(String imageName){
		String name="tag";
		try {
			int start=imageName.lastIndexOf("/");
			int end=imageName.lastIndexOf(".");
			name=imageName.substring(start+1, end);
		} catch (Exception e) {
		}
		return name;
	}
	// 取扩展名前的最后两个字符
	private String getPartPictureName(String imageName){
		// Needs at least two characters before the last '.', or substring throws.
		int a=imageName.lastIndexOf(".");
		return imageName.substring(a-2, a);
	}
}
