/*
 * Shows a purchase record's pictures full-screen in a swipeable pager and lets the user delete
 * them. onCreate reads the picture locations and the starting index from the Intent, a worker
 * thread loads every picture through ImageLoader, and the handler builds one GestureImageView per
 * picture once all have loaded. Deletion runs on another worker thread: pictures with the remote
 * prefix are first removed on the server, then the handler deletes the cached file, drops the page
 * and records a two-character tag in deletPics. The back button, the back key and deleting the
 * last picture all return deletPics to the caller with result code 0.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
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
 * 照片浏览界面
 */

public class MyDetbitnotePictureActivity extends Activity {
	private RelativeLayout mydebitnotepic_back, mydebitnotepic_delete;//返回按钮，关闭按钮
	private TextView mydebitnotepic_which;//第几张
	private ViewPager mydebitnotepic_pic;//图片

	private Intent intent;
	/**
	 * currentPic is only the starting index from the Intent, while currentpoi tracks the page
	 * shown now and is what deletion removes; picSum must stay equal to the sizes of loaclPicPath
	 * and imageViews because the adapter reports it as its count.
	 */
	private int currentPic, picSum, currentpoi;//序号,图片总数，当前展示的图片
	private boolean editable;//是否可编辑
	/**
	 * fullPath is the cache directory for this purchase's pictures; baseurl is the delete
	 * endpoint, completed with the user token in deleteNetFile.
	 */
	private String fullPath, purchaseid, baseurl = "http://app.plastics-market.example?app=member&act=purchase_cert_delete&token=";
	/**
	 * Each entry is a picture location, either a remote address or a local path, and it is removed
	 * together with its page on deletion.
	 */
	private ArrayList<String> loaclPicPath;//路径,删除的本地图片名
	/**
	 * Filled by the loader thread and read by setViewPage only after message 1, so the array is
	 * complete before any view is built.
	 */
	private Drawable[] imageDrawable;
	private List<ImageView> imageViews;
	private MyPageAdapter ma;
	/**
	 * Written by the deletion thread, with the server's value or "1" for local pictures, and
	 * parsed as an integer by the handler for message 2.
	 */
	private String status;//状态值

	/**
	 * Runs on the main thread and turns worker-thread results into UI work: -1 load failed, 1 all
	 * pictures loaded, 2 deletion may proceed with msg.obj as the local file path, -2 the server
	 * call failed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					Toast.makeText(MyDetbitnotePictureActivity.this, "哎呀~加载失败！", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					setViewPage();
					break;
				case 2:
					// A status of zero or below means the server refused the deletion, so nothing
					// is removed locally.
					if (Integer.valueOf(status) > 0) {
						deleteLocalFile((String) msg.obj);
					} else {
						Toast.makeText(MyDetbitnotePictureActivity.this, "删除图片失败！", Toast.LENGTH_SHORT).show();
					}
					break;
				case -2:
					Toast.makeText(MyDetbitnotePictureActivity.this, "删除图片失败！", Toast.LENGTH_SHORT).show();
					break;
			}
		}

		;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydetbitnotepictureactivity);
		deletPics = new ArrayList<String>();

		intent = getIntent();
		purchaseid = intent.getStringExtra("purchaseid");//集合ID
		// Cached pictures for this purchase live under ZSLIcon/<purchaseid>; getUrlImage passes
		// the same subfolder to ImageLoader, so deleteFile can rebuild a cached file's path from
		// fullPath.
		fullPath = FilePathUtil.getAutoCleanCachePath(this, "ZSLIcon" + File.separator + purchaseid);
		currentPic = intent.getIntExtra("currentPic", 0);//序号
		editable = intent.getBooleanExtra("editable", true);//是否可编辑
		loaclPicPath = intent.getStringArrayListExtra("loaclPicPath");//图片名称集合
		picSum = loaclPicPath.size();

		initView();
		initEvent();
		initData();
	}

	;

	public void initView() {
		mydebitnotepic_back = (RelativeLayout) findViewById(R.id.mydebitnotepic_back);
		mydebitnotepic_delete = (RelativeLayout) findViewById(R.id.mydebitnotepic_delete);
		mydebitnotepic_which = (TextView) findViewById(R.id.mydebitnotepic_which);
		mydebitnotepic_pic = (ViewPager) findViewById(R.id.mydebitnotepic_pic);
	}

	public void initEvent() {

		mydebitnotepic_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent();
				in.putStringArrayListExtra("deletPics", deletPics);
				// Hands the tags of pictures deleted in this session back to the calling screen.
				MyDetbitnotePictureActivity.this.setResult(0, in);
				MyDetbitnotePictureActivity.this.finish();
			}
		});

		mydebitnotepic_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowDialog.showYNDeleteDialog(MyDetbitnotePictureActivity.this, "此举会删除已上传的图片");
				// The listener is set after the dialog is shown; confirming deletes the page held
				// in currentpoi.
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

	;

	/**
	 * 配置返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent in = new Intent();
			in.putStringArrayListExtra("deletPics", deletPics);
			setResult(0, in);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 数据加载
	 */
	public void initData() {
		// Read-only viewing hides the delete control; loading is the same in both modes.
		if (!editable) {
			mydebitnotepic_delete.setVisibility(View.GONE);
		}
		getUrlImage();//加载图片
	}

	;

	/**
	 * 加载网络图片
	 */
	private void getUrlImage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// All pictures load one after another before any view is built, so a single
					// failure reports -1 and no page is shown.
					imageDrawable = new Drawable[picSum];
					for (int i = 0; i < picSum; i++) {
						// The second argument is the bare file name from getFullPictureName, used
						// as the cache name inside the purchase folder.
						imageDrawable[i] = ImageLoader.loadImageFromUrl(loaclPicPath.get(i), getFullPictureName(loaclPicPath.get(i)), "ZSLIcon" + File.separator + purchaseid, MyDetbitnotePictureActivity.this);
					}
					handler.obtainMessage(1).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 配置viewpage
	 */
	private void setViewPage() {
		try {
			imageViews = new ArrayList<ImageView>();
			for (int i = 0; i < imageDrawable.length; i++) {
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				GestureImageView imgView = new GestureImageView(this);
				imgView.setImageDrawable(imageDrawable[i]);
				imgView.setLayoutParams(ll);
				imageViews.add(imgView);
			}
			ma = new MyPageAdapter();
			mydebitnotepic_pic.setAdapter(ma);
			// Setting the adapter first lets setCurrentItem jump to the chosen picture; the
			// counter is 1-based, e.g. index 2 of 5 shows 3/5.
			mydebitnotepic_pic.setCurrentItem(currentPic);
			mydebitnotepic_which.setText((currentPic + 1) + "/" + picSum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Returns picSum rather than imageViews.size(); deleteLocalFile decrements it before
			// resetting the adapter so the two stay equal.
			return picSum;
		}

		/**
		 * Adds the prebuilt view for the position and returns that same view as the page key,
		 * which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView((View) object);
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
			// No pager state is saved, so the pager rebuilds from the adapter's data.
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}

		@Override
		public void finishUpdate(View view) {
		}
	}

	;

	/**
	 * 删除选中文件
	 */
	private void deleteFile() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Deletes whichever page is shown now, as tracked by MyPageChangeListener.
				String picp = loaclPicPath.get(currentpoi);
				// Only addresses with this prefix are deleted on the server; the prefix is
				// stripped so the server receives the relative file path.
				if (picp.startsWith("http://app.plastics-trade.example")) {
					picp = picp.replace("http://app.plastics-trade.example", "");//截取子串
					if (deleteNetFile(picp)) {
						// Maps the remote path to its cached copy, e.g. a path ending
						// /cert/ab12.jpg becomes fullPath + "ab12" + ".jpg".
						picp = fullPath + getFullPictureName(picp) + ".jpg";
						handler.obtainMessage(2, picp).sendToTarget();
					} else {
						handler.obtainMessage(-2).sendToTarget();
					}
				} else {
					// Local pictures need no server call; a status of 1 sends the handler straight
					// to local removal.
					status = "1";
					handler.obtainMessage(2, picp).sendToTarget();
				}
			}

			;
		}).start();
	}

	/**
	 * http请求删除文件
	 */
	private boolean deleteNetFile(String picp) {
		try {
			// The token goes in the query string; the purchase id and relative file path go in a
			// UTF-8 form body.
			String url = baseurl + UserDomain.getToken();
			HttpPost hp = HttpUtil.getHttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("purchase_id", purchaseid));
			nvps.add(new BasicNameValuePair("file", picp));
			hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			String result = HttpUtil.queryStringForPost(hp);
			if (result.equals("-100")) {//无网络
				// Returning false makes deleteFile post -2, so the handler shows the failure
				// toast.
				return false;
			} else {
				JSONObject root = new JSONObject(result);
				status = root.getString("status");
				Log.i("msg", root.getString("msg"));
			}
			// true only means the server answered; whether it accepted the deletion is left in
			// status for the handler to check.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 数据处理前端
	 */
	private void deleteLocalFile(String picp) {
		try {
			// Decremented first so getCount matches the lists after the removals below.
			picSum--;//图片数量减一

			File file = new File(picp);
			if (file.exists()) {
				file.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even if the file deletion throws, so the tag is recorded either way; it is the
			// two characters before the extension, e.g. ab12.jpg gives 12.
			deletPics.add(getPartPictureName(picp));//截取文件名
			// After the last picture the result is returned and the activity finishes, though the
			// list clean-up below still runs.
			if (picSum == 0) {//当图片集合里没有图片的时候
				Intent in = new Intent();
				in.putStringArrayListExtra("deletPics", deletPics);
				setResult(0, in);
				finish();
			}
			// imageViews is null if the pictures never finished loading; the path list shrinks
			// either way.
			if (imageViews != null) {
				imageViews.remove(currentpoi);
			}
			loaclPicPath.remove(currentpoi);
			currentpoi = 0;
			// Re-setting the same adapter makes the pager rebuild its pages from the shortened
			// lists; it returns to the first picture, matching the reset currentpoi.
			mydebitnotepic_pic.setAdapter(ma);
			mydebitnotepic_pic.setCurrentItem(0);
			mydebitnotepic_which.setText("1/" + picSum);
		}
	}

	;

	/**
	 * 截取路径中的图片名称tag
	 */
	private String getFullPictureName(String imageName) {
		// Fallback returned when the substring call throws, e.g. for a name with no '.'.
		String modeName = "tag";
		try {
			int co = imageName.lastIndexOf("/");
			int si = imageName.lastIndexOf(".");
			// Takes the text between the last '/' and the last '.', e.g. a/b/img7.jpg gives img7.
			modeName = imageName.substring(co + 1, si);
		} catch (Exception e) {
		}
		return modeName;
	}

	;

	/**
	 * 获得图片标签
	 */
	private String getPartPictureName(String imageName) {
		int si = imageName.lastIndexOf(".");
		// Returns the two characters just before the last '.', e.g. .../ab12.jpg gives 12.
		return imageName.substring(si - 2, si);
	}

	;

	/**
	 * viewpage改变监听
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Keeps currentpoi in step with the visible page so delete removes the right picture, and
		 * refreshes the 1-based counter.
		 */
		public void onPageSelected(int tag) {
			currentpoi = tag;
			mydebitnotepic_which.setText((tag + 1) + "/" + picSum);
		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	/**
	 * Tags of pictures deleted here, returned to the caller under the extra key deletPics.
	 */
	private ArrayList<String> deletPics;//删除照片标签
}
