/*
 * Shows the details of one purchase record, taken from the launching Intent, and lets the user
 * fill two picture slots and upload them. onCreate reads the extras, splits the comma-separated
 * server image paths into picPath and picSum, and then calls initView, initEvent and initData in
 * that order, because the listeners and the data both need the views found first. Server pictures
 * are downloaded on a background thread, and the handler fills the slots on the main thread. Each
 * slot's ImageView tag is shared state: the placeholder "tag01" or "tag02" marks an empty slot,
 * and any other value is a URL or a local file path. picSum counts the filled slots, and the
 * clicks, onActivityResult and the submit button all read and change both.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.support.FilePathUtil;
import com.bridenix.zhaosuliao.tool.ImageLoader;
import com.bridenix.zhaosuliao.tool.PictureDealUtil;
import com.bridenix.zhaosuliao.tool.ShowDialog;
import com.bridenix.zhaosuliao.tool.postwithprogress.HttpMultipartPost;
import com.bridenix.zhaosuliao.view.diydialog.HerilyAlertDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class MyDetbitnoteDetailActivity extends Activity {
	private RelativeLayout		mydebitnote_back;
	private TextView			name_material_manufacturer, onsale_number, market, city, price, gongsimingceng_2,
			lianxiren_2, lianxidianhua_2, dizhi_2;

	/**
	 * Filled by the background download and indexed like picPath, so setImage can pair each path
	 * with its drawable.
	 */
	private Drawable[]			imageDrawable;
	private ImageView			mydetbitnote_p1, mydetbitnote_p2;
	private Intent				intent;
	/**
	 * editable comes from the "substatus" extra. When it is false, the tip is shown, the button is
	 * disabled and taps on empty slots do nothing. When repeat is true, server pictures are
	 * skipped.
	 */
	private boolean				editable, repeat;

	/**
	 * whichPic is the slot last tapped (1 or 2). It picks the new file's suffix and the target
	 * view in onActivityResult. picSum is the number of slots holding a picture.
	 */
	private int					whichPic, picSum;
	/**
	 * Passed as the last argument to PictureDealUtil.compressAndSave for both album and camera
	 * pictures.
	 */
	private static final int	RATIO	= 80;
	private Button				mydetbitnote_btn;
	private TextView			mydetbitnote_tip;
	private HttpMultipartPost	post;
	private ArrayList<String>	loaclPicPath;
	private String				purchaseid, masg, stat, picPaths;
	private String[]			picPath;
	/**
	 * The per-purchase cache directory. File names are appended to it directly, and no separator
	 * is added here.
	 */
	private String				fullPath;
	/**
	 * Shown only while server pictures load, and dismissed by the handler on every message.
	 */
	private AlertDialog			pd;
	/**
	 * A seconds timestamp kept between takePhoto and the camera result, so the result handler
	 * rebuilds the same file path.
	 */
	String						pName;

	@SuppressLint("HandlerLeak")
	private Handler				handler	= new Handler() {
												@Override
												public void handleMessage(Message msg)
												{
													// The dialog is dismissed before the switch, so it
													// closes on success, on failure and on any other
													// code.
													pd.dismiss();
													switch (msg.what) {
														case 1:
															// Runs here on the main thread because it changes
															// views that the download thread must not touch.
															setImage();
															break;
														case -1:
															Toast.makeText(MyDetbitnoteDetailActivity.this, "哎呀~图片加载失败！", Toast.LENGTH_LONG)
																	.show();
															mydetbitnote_p1.setVisibility(View.GONE);
															mydetbitnote_p2.setVisibility(View.GONE);
															break;
														default:
															break;
													}
												}
											};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mydetbitnotedetailactivity);
		intent = this.getIntent();
		editable = intent.getBooleanExtra("substatus", true);
		repeat = intent.getBooleanExtra("repeat", false);
		picPaths = intent.getStringExtra("images_mobile");
		// The path list is split only when it is non-empty and repeat is false; otherwise picSum
		// stays 0 and no download starts. For example, "a/x01.jpg,a/y02.jpg" gives picSum 2.
		if (picPaths != null && !"".equals(picPaths) && !repeat) {
			picPath = picPaths.split(",");
			picSum = picPath.length;
		}
		pd = ShowDialog.showProgressDialog(this, "图片加载中...");
		pd.setCanceledOnTouchOutside(false);
		purchaseid = intent.getStringExtra("purchase_id");
		// Uses the same "ZSLIcon/<purchaseid>" subfolder that is passed to ImageLoader, so
		// downloaded and locally picked pictures share one directory.
		fullPath = FilePathUtil.getAutoCleanCachePath(this, "ZSLIcon" + File.separator + purchaseid);
		initView();
		initEvent();
		initData();
	}

	public void initView()
	{
		mydebitnote_back = (RelativeLayout) this.findViewById(R.id.mydebitnote_back);
		name_material_manufacturer = (TextView) this.findViewById(R.id.name_material_manufacturer);
		onsale_number = (TextView) this.findViewById(R.id.onsale_number);
		market = (TextView) this.findViewById(R.id.market);
		city = (TextView) this.findViewById(R.id.city);
		price = (TextView) this.findViewById(R.id.price);
		gongsimingceng_2 = (TextView) this.findViewById(R.id.gongsimingceng_2);
		lianxiren_2 = (TextView) this.findViewById(R.id.lianxiren_2);
		lianxidianhua_2 = (TextView) this.findViewById(R.id.lianxidianhua_2);
		dizhi_2 = (TextView) this.findViewById(R.id.dizhi_2);
		mydetbitnote_p1 = (ImageView) this.findViewById(R.id.mydetbitnote_p1);
		mydetbitnote_p2 = (ImageView) this.findViewById(R.id.mydetbitnote_p2);
		mydetbitnote_tip = (TextView) findViewById(R.id.mydetbitnote_tip);
		mydetbitnote_btn = (Button) findViewById(R.id.mydetbitnote_btn);
	}

	public void initEvent()
	{
		mydebitnote_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				MyDetbitnoteDetailActivity.this.finish();
			}
		});
		mydetbitnote_p1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Set before branching, so a chooser opened from this tap targets slot 1.
				whichPic = 1;
				String currentPic = view.getTag().toString();
				// Any tag other than the placeholder means the slot holds a picture, so the viewer
				// opens at index 0 instead of the chooser.
				if (!"tag01".equals(currentPic)) {
					Intent in = new Intent(MyDetbitnoteDetailActivity.this, MyDetbitnotePictureActivity.class);
					in.putExtra("currentPic", 0);
					in.putExtra("purchaseid", purchaseid);
					in.putExtra("editable", editable);
					loaclPicPath = new ArrayList<String>();
					// When both slots are filled, both tags go in slot order so the viewer can
					// page between them.
					if (picSum == 2) {
						loaclPicPath.add(view.getTag().toString());
						loaclPicPath.add(mydetbitnote_p2.getTag().toString());
					} else {
						loaclPicPath.add(view.getTag().toString());
					}
					in.putStringArrayListExtra("loaclPicPath", loaclPicPath);
					MyDetbitnoteDetailActivity.this.startActivityForResult(in, 1);
				} else {
					if (editable) {
						openDialog();
					}
				}
			}
		});
		mydetbitnote_p2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				whichPic = 2;
				String currentPic = view.getTag().toString();
				if (!"tag02".equals(currentPic)) {
					Intent in = new Intent(MyDetbitnoteDetailActivity.this, MyDetbitnotePictureActivity.class);
					in.putExtra("purchaseid", purchaseid);
					in.putExtra("editable", editable);
					loaclPicPath = new ArrayList<String>();
					// With two pictures the list is [p1, p2], so this picture is index 1. With one
					// picture the list holds only this one, so its index is 0.
					if (picSum == 2) {
						in.putExtra("currentPic", 1);
						loaclPicPath.add(mydetbitnote_p1.getTag().toString());
						loaclPicPath.add(view.getTag().toString());
					} else {
						in.putExtra("currentPic", 0);
						loaclPicPath.add(view.getTag().toString());
					}
					in.putStringArrayListExtra("loaclPicPath", loaclPicPath);
					MyDetbitnoteDetailActivity.this.startActivityForResult(in, 1);
				} else {
					if (editable) {
						openDialog();
					}
				}
			}
		});
		mydetbitnote_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Zero filled slots means there is nothing to upload.
				if (picSum != 0) {
					String url = "http://app.plastics-trade.example?app=member&act=purchase_cert_upload&token="
							+ UserDomain.getToken();
					// The file name is rebuilt from the tag's base name. A tag ".../12301.jpg"
					// gives fullPath + "12301.jpg". A placeholder tag has no dot, so
					// getFullPictureName falls back to "tag".
					String path01 = fullPath + getFullPictureName(mydetbitnote_p1.getTag().toString()) + ".jpg";
					String path02 = fullPath + getFullPictureName(mydetbitnote_p2.getTag().toString()) + ".jpg";
					post = new HttpMultipartPost(MyDetbitnoteDetailActivity.this, url, purchaseid, path01, path02);
					post.execute();
					post.setRc(new HttpMultipartPost.ResultCallback() {
						@Override
						public void getResult(String result)
						{
							// "-100" is treated as a network failure.
							if ("-100".equals(result)) {
								Toast.makeText(MyDetbitnoteDetailActivity.this, "提交失败，请检查网路是否通畅！", Toast.LENGTH_LONG).show();
							} else {
								try {
									JSONObject root = new JSONObject(result);
									stat = root.getString("status");
									masg = root.getString("msg");
									// A positive status closes the screen; otherwise the server's
									// msg is shown. Missing keys or a non-numeric status land in
									// the catch, which shows the same toast as a network failure.
									if (Integer.valueOf(stat) > 0) {
										MyDetbitnoteDetailActivity.this.finish();
									} else {
										Toast.makeText(MyDetbitnoteDetailActivity.this, masg, Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									Toast.makeText(MyDetbitnoteDetailActivity.this, "提交失败，请检查网路是否通畅！", Toast.LENGTH_LONG).show();
								}
							}
						}
					});
				} else {
					Toast.makeText(MyDetbitnoteDetailActivity.this, "您还没添加任何图片呢。", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void initData()
	{
		// Missing extras are concatenated as the text "null".
		name_material_manufacturer.setText(intent.getStringExtra("name") + " " + intent.getStringExtra("material")
				+ " " + intent.getStringExtra("manufacturer"));
		onsale_number.setText(intent.getStringExtra("onsale_number") + "吨");
		market.setText(intent.getStringExtra("market"));
		city.setText(intent.getStringExtra("city"));
		price.setText(intent.getStringExtra("price"));
		gongsimingceng_2.setText(intent.getStringExtra("seller_name"));
		lianxiren_2.setText(intent.getStringExtra("seller_linkman"));
		lianxidianhua_2.setText(intent.getStringExtra("seller_mobile"));
		dizhi_2.setText(intent.getStringExtra("seller_address"));
		if (editable == false) {
			mydetbitnote_tip.setVisibility(View.VISIBLE);
			mydetbitnote_btn.setEnabled(false);
		}
		// The progress dialog and the download are used only when server paths were parsed.
		if (picSum != 0) {
			pd.show();
			getUrlImage();
		}
	}

	public void openDialog()
	{
		AlertDialog.Builder builder = new HerilyAlertDialog.Builder(this);
		// The positive button opens the album (request 2) and the negative button opens the camera
		// (request 3).
		builder.setTitle("请选择").setCancelable(true)
				.setPositiveButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						openAlbum();
					}
				}).setNegativeButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				takePhoto();
			}
		});
		AlertDialog al = builder.create();
		al.setCanceledOnTouchOutside(true);
		al.show();
	}

	private void openAlbum()
	{
		Intent intent = new Intent();
		intent.setType("image/*");// 设置选择的数据类型为图片类型
		intent.setAction(Intent.ACTION_GET_CONTENT);// 通过系统的图库选取数据
		startActivityForResult(intent, 2);
	}

	private void takePhoto()
	{
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			pName = getName();
			// The camera writes to fullPath + seconds + "0" + slot + ".jpg". For example, pName
			// "123456" with slot 2 gives "12345602.jpg", whose last two characters before the dot
			// encode the slot.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fullPath + pName + "0" + whichPic + ".jpg")));
			MyDetbitnoteDetailActivity.this.startActivityForResult(takePictureIntent, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取文件名
	 */
	private String getName()
	{
		// Whole seconds as text, so two picks for the same slot within one second get the same
		// file name.
		return System.currentTimeMillis() / 1000 + "";
	}

	/**
	 * 获取完整图片名称
	 */
	private String getFullPictureName(String imageName)
	{
		// Returned when the substring fails, for example for a placeholder tag with no slash or
		// dot, where substring(0, -1) throws.
		String name = "tag";
		try {
			int slashIndex = imageName.lastIndexOf("/");
			int dotIndex = imageName.lastIndexOf(".");
			// Takes the text between the last slash and the last dot: "/a/b/12301.jpg" gives
			// "12301".
			name = imageName.substring(slashIndex + 1, dotIndex);
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * 获取部分图片名称
	 */
	private String getPartPictureName(String imageName)
	{
		int dotIndex = imageName.lastIndexOf(".");
		// Takes the two characters before the last dot, which are the slot suffix:
		// "/img/55502.jpg" gives "02". A dot before index 2 makes substring throw.
		return imageName.substring(dotIndex - 2, dotIndex);
	}

	/**
	 * 加载网路图片
	 */
	private void getUrlImage()
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try {
					// Sized to picSum. An exception from any single load fails the whole batch and
					// sends message -1.
					imageDrawable = new Drawable[picSum];
					for (int i = 0; i < picSum; i++) {
						// Each file is cached under its base name in the per-purchase subfolder.
						imageDrawable[i] = ImageLoader.loadImageFromUrl(
								"http://app.plastics-trade.example" + picPath[i],
								getFullPictureName(picPath[i]),
								"ZSLIcon" + File.separator + purchaseid,
								MyDetbitnoteDetailActivity.this);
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
	 * 设置图片
	 */
	private void setImage()
	{
		for (int i = 0; i < picSum; i++) {
			// The slot is chosen by the file name suffix, not by list order. Any suffix other than
			// "01" goes to slot 2.
			if ("01".equals(getPartPictureName(picPath[i]))) {
				mydetbitnote_p1.setTag("http://app.plastics-trade.example" + picPath[i]);
				mydetbitnote_p1.setImageDrawable(imageDrawable[i]);
			} else {
				mydetbitnote_p2.setTag("http://app.plastics-trade.example" + picPath[i]);
				mydetbitnote_p2.setImageDrawable(imageDrawable[i]);
			}
		}
	}

	/**
	 * 大图页面、相册和拍照返回的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == 1) {
			// The viewer returns the suffixes of deleted pictures. Each one lowers picSum and
			// resets its slot to the placeholder, which makes the slot tappable for a new picture.
			ArrayList<String> deletPics = intent.getStringArrayListExtra("deletPics");
			for (int i = 0; i < deletPics.size(); i++) {
				picSum--;
				if ("01".equals(deletPics.get(i))) {

					mydetbitnote_p1.setTag("tag01");
					mydetbitnote_p1.setImageResource(R.drawable.addpic);
				} else {
					mydetbitnote_p2.setTag("tag02");
					mydetbitnote_p2.setImageResource(R.drawable.addpic);
				}
			}
			// Returns early, because the else branch below handles every request code other than
			// 2, including the camera.
			return;
		}
		if (requestCode == 2) {
			// The album result is used only on RESULT_OK; a cancelled pick changes nothing.
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri uri = intent.getData();
					pName = getName();
					String tempPath = getRealPathFromURI(uri);
					// The picked image is compressed into the cache directory under the slot-coded
					// name, so the submit button can rebuild its path from the tag.
					String realPath = fullPath + pName + "0" + whichPic + ".jpg";
					Drawable d = PictureDealUtil.compressAndSave(this, tempPath, realPath, RATIO);
					if (d != null) {
						if (whichPic == 1) {
							mydetbitnote_p1.setImageDrawable(d);
							mydetbitnote_p1.setTag(realPath);
						} else {
							mydetbitnote_p2.setImageDrawable(d);
							mydetbitnote_p2.setTag(realPath);
						}
						// picSum is raised only when compression produced a drawable. A chooser
						// opens only for an empty slot, so this fills a previously empty one.
						picSum++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				// Both paths are the file the camera was told to write, so the compressed copy
				// replaces the raw capture in place.
				String tempPath = fullPath + pName + "0" + whichPic + ".jpg";
				String realPath = fullPath + pName + "0" + whichPic + ".jpg";
				if (resultCode == Activity.RESULT_OK) {
					Drawable d = PictureDealUtil.compressAndSave(this, tempPath, realPath, RATIO);
					if (d != null) {
						if (whichPic == 1) {
							mydetbitnote_p1.setImageDrawable(d);
							mydetbitnote_p1.setTag(realPath);
						} else {
							mydetbitnote_p2.setImageDrawable(d);
							mydetbitnote_p2.setTag(realPath);
						}
						picSum++;
					}
				} else {
					// On a cancelled capture, the file path given to the camera is deleted.
					PictureDealUtil.deleteTempFile(realPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String getRealPathFromURI(Uri contentUri)
	{
		// Reads the file path from the MediaStore DATA column of the first row returned for the
		// picked Uri.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reports page resume and pause to the Baidu mobstat analytics service.
		StatService.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
}
