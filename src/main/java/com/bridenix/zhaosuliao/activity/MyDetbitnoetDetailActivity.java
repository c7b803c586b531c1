/*
 * Shows a saved purchase order from intent extras and manages up to two certificate pictures for
 * it, then uploads them. onCreate turns the comma-separated "images_mobile" extra into server
 * URLs, and initData downloads them on a worker thread that reports back through the handler.
 * setImage then places each picture in slot 1 or 2 by the two digits before its extension. Each
 * slot's ImageView tag holds either a placeholder ("tag01"/"tag02") or a picture's base file name
 * under fullPath, and picSum counts the filled slots; the click listeners, onActivityResult and
 * the upload button all read or update these together. New pictures come from the album or camera
 * and are saved into fullPath under a name ending in 01 or 02.
 */
package com.bridenix.zhaosuliao.activity;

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
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.support.FilePathUtil;
import com.bridenix.zhaosuliao.tool.ImageLoader;
import com.bridenix.zhaosuliao.tool.PictureDealUtil;
import com.bridenix.zhaosuliao.tool.ShowDialog;
import com.bridenix.zhaosuliao.tool.postwithprogress.HttpMultipartPost;
import com.bridenix.zhaosuliao.tool.postwithprogress.HttpMultipartPost.ResultCallback;
import com.bridenix.zhaosuliao.view.diydialog.HerilyAlertDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * ClassName: com.bridenix.zhaosuliao.activity.MyDetbitnoetDetailActivity
 * Description: 我的保存采购单页面Class
 **/
public class MyDetbitnoetDetailActivity extends Activity {
    
    /**
     * The launch intent, kept so initData can read the displayed order fields from its extras.
     */
    private Intent intent;
    
    private RelativeLayout mydebitnote_back; // 返回按钮
    
    private TextView name_material_manufacturer;// 品名，材质，厂家
    
    private TextView onsale_number;// 在售吨数
    
    private TextView market;// 交割地
    
    private TextView city;// 城市
    
    private TextView price;// 价格
    
    private TextView gongsimingceng_2;// 公司名称
    
    private TextView lianxiren_2;// 联系人
    
    private TextView lianxidianhua_2;// 联系电话
    
    private TextView dizhi_2;// 地址
    
    /**
     * From the "substatus" extra, true if absent; when false the upload button is disabled, the
     * tip is shown and taps on empty slots do nothing.
     */
    private boolean editable;
    
    /**
     * From the "repeat" extra; when true the server pictures in "images_mobile" are not loaded, so
     * both slots start empty.
     */
    private boolean repeat;
    
    /**
     * Full server URLs of the downloaded pictures; set to null once no server picture is left in a
     * slot.
     */
    private ArrayList<String> picPath;
    
    /**
     * Base names of the local pictures handed to the viewer, with the tapped slot first.
     */
    private ArrayList<String> loaclPicPath;
    
    private String purchaseid;
    
    private ImageView mydetbitnote_p1, mydetbitnote_p2;// 2张上传照片
    
    /**
     * Slot suffix ("01" or "02") of each downloaded picture, index-aligned with picPath and
     * imageDrawable.
     */
    private String[] imagePosition;
    
    private Drawable[] imageDrawable;
    
    /**
     * Number of filled slots, 0 to 2; raised when a picture is added and lowered when the viewer
     * reports a deletion.
     */
    private int picSum;
    
    private TextView mydetbitnote_tip;
    
    private Button mydetbitnote_btn;
    
    /**
     * Upload task for the current submission; replaced on each button press.
     */
    private HttpMultipartPost post;
    
    /**
     * Shown only while server pictures download; the handler dismisses it on both success and
     * failure.
     */
    private AlertDialog pd2;
    
    /**
     * Built as a field while the activity is created, so it is bound to the main thread and can
     * touch views; -1 and 1 come from getUrlImage, and case 2 reads stat and masg as the upload
     * callback leaves them.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    pd2.dismiss();
                    Toast.makeText(MyDetbitnoetDetailActivity.this, "哎呀~图片加载失败！", Toast.LENGTH_LONG).show();
                    mydetbitnote_p1.setVisibility(View.GONE);
                    mydetbitnote_p2.setVisibility(View.GONE);
                    break;
                case 1: // 图片加载完成
                    pd2.dismiss();
                    setImage();
                    break;
                case -2:
                    Toast.makeText(MyDetbitnoetDetailActivity.this, "提交失败，请检查网路是否通畅！", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    // A positive status means the server accepted the submission, so the page
                    // closes; otherwise the server message is shown.
                    if (Integer.valueOf(stat) > 0) {
                        finish();
                    } else {
                        Toast.makeText(MyDetbitnoetDetailActivity.this, masg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        };
    };
    
    private static final int RATIO = 80;// 定义图片的压缩比
    
    private String picPaths;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydetbitnotedetailactivity);
        intent = getIntent();
        editable = intent.getBooleanExtra("substatus", true);
        repeat=intent.getBooleanExtra("repeat", false);
        picPaths = intent.getStringExtra("images_mobile");
        // Missing or empty extras, or a repeat order, leave picPath null and picSum 0, which skips
        // the download in initData. Example: "a/x01.jpg,a/y02.jpg" gives two URLs and picSum 2.
        if ((picPaths != null && !"".equals(picPaths))&&!repeat) {
            picPath = new ArrayList<String>();
            String[] aPath = picPaths.split(",");
            picSum = aPath.length;
            for (int i = 0; i < picSum; i++) {
                picPath.add("http://www.plastics-market.example/" + aPath[i]);
            }
        }
        // Created here but shown only by initData, and only when there is something to download.
        pd2 = ShowDialog.showProgressDialog(MyDetbitnoetDetailActivity.this, "图片加载中...");
        pd2.setCanceledOnTouchOutside(false);
        purchaseid = intent.getStringExtra("purchase_id");
        // Per-purchase local folder; camera and album files are written under it, and the upload
        // builds its file paths from it.
        fullPath = FilePathUtil.getFullPath("/ZSLIcon/" + purchaseid + "/");
        // Order matters: initData needs the views found by initView, and the dialog and fullPath
        // set above.
        initView();
        initEvent();
        initData();
    }
    
    public void initView() {
        mydebitnote_back = (RelativeLayout)findViewById(R.id.mydebitnote_back);
        
        name_material_manufacturer = (TextView)findViewById(R.id.name_material_manufacturer);
        onsale_number = (TextView)findViewById(R.id.onsale_number);
        market = (TextView)findViewById(R.id.market);
        city = (TextView)findViewById(R.id.city);
        price = (TextView)findViewById(R.id.price);
        gongsimingceng_2 = (TextView)findViewById(R.id.gongsimingceng_2);
        lianxiren_2 = (TextView)findViewById(R.id.lianxiren_2);
        lianxidianhua_2 = (TextView)findViewById(R.id.lianxidianhua_2);
        dizhi_2 = (TextView)findViewById(R.id.dizhi_2);
        mydetbitnote_p1 = (ImageView)findViewById(R.id.mydetbitnote_p1);
        mydetbitnote_p2 = (ImageView)findViewById(R.id.mydetbitnote_p2);
        mydetbitnote_tip = (TextView)findViewById(R.id.mydetbitnote_tip);
        mydetbitnote_btn = (Button)findViewById(R.id.mydetbitnote_btn);
    }
    
    public void initEvent() {
        mydebitnote_back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A tag other than the placeholder means the slot holds a picture, so the tap opens the
        // viewer with request code 1; an empty slot opens the album/camera chooser only when
        // editable. whichPic is set first because both pick results use it to name the file and
        // choose the slot.
        mydetbitnote_p1.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                whichPic = 1;
                if (!"tag01".equals(v.getTag().toString())) {
                    Intent in = new Intent(MyDetbitnoetDetailActivity.this, MyDetbitnotePictureActivity.class);
                    in.putExtra("currentPic", "01");
                    in.putExtra("picSum", picSum);
                    in.putExtra("purchaseid", purchaseid);
                    in.putStringArrayListExtra("picPathList", picPath);
                    in.putExtra("editable", editable);
                    loaclPicPath = new ArrayList<String>();
                    // With two pictures the other slot's name is added second, so the viewer gets
                    // the tapped one first.
                    if (picSum == 2) {
                        loaclPicPath.add(v.getTag().toString());
                        loaclPicPath.add(mydetbitnote_p2.getTag().toString());
                    } else {
                        loaclPicPath.add(v.getTag().toString());
                    }
                    in.putStringArrayListExtra("loaclPicPath", loaclPicPath);
                    startActivityForResult(in, 1);
                } else {
                    if (editable) {
                        openDialog();
                    }
                }
            }
        });
        // Same as the first slot's listener, with slot 2 and the placeholder "tag02".
        mydetbitnote_p2.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                whichPic = 2;
                if (!"tag02".equals(v.getTag().toString())) {
                    Intent in = new Intent(MyDetbitnoetDetailActivity.this, MyDetbitnotePictureActivity.class);
                    in.putExtra("currentPic", "02");
                    in.putExtra("picSum", picSum);
                    in.putExtra("purchaseid", purchaseid);
                    in.putStringArrayListExtra("picPathList", picPath);
                    in.putExtra("editable", editable);
                    loaclPicPath = new ArrayList<String>();
                    if (picSum == 2) {
                        loaclPicPath.add(v.getTag().toString());
                        loaclPicPath.add(mydetbitnote_p1.getTag().toString());
                    } else {
                        loaclPicPath.add(v.getTag().toString());
                    }
                    in.putStringArrayListExtra("loaclPicPath", loaclPicPath);
                    startActivityForResult(in, 1);
                } else {
                    if (editable) {
                        openDialog();
                    }
                }
            }
        });
        mydetbitnote_btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 保存至服务器
                if (picSum != 0) {
                    // picSum 0 means no slot is filled, so nothing is sent and a hint is shown
                    // instead; otherwise both slot files are posted with the token from
                    // UserDomain.
                    String url = "http://app.plastics-market.example?app=member&act=purchase_cert_upload&token=" + UserDomain.getToken();
                    // The tag is the base name, so tag "123401" gives fullPath + "123401.jpg".
                    String pic01 = fullPath + mydetbitnote_p1.getTag().toString() + ".jpg";
                    String pic02 = fullPath + mydetbitnote_p2.getTag().toString() + ".jpg";
                    post = new HttpMultipartPost(MyDetbitnoetDetailActivity.this, url, purchaseid, pic01, pic02);
                    post.execute();
                    post.setRc(new ResultCallback() {
                        
                        @Override
                        public void getResult(String rs) {
                            // The callback's "-100" result is reported as a network failure.
                            if ("-100".equals(rs)) {
                                Toast.makeText(MyDetbitnoetDetailActivity.this, "提交失败，请检查网路是否通畅！", Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                try {
                                    JSONObject root = new JSONObject(rs);
                                    // Also stored in fields so handler case 2 can reuse the same
                                    // status and message.
                                    stat = root.getString("status");
                                    masg = root.getString("msg");
                                    if (Integer.valueOf(stat) > 0) {
                                        finish();
                                    } else {
                                        Toast.makeText(MyDetbitnoetDetailActivity.this, masg, Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    // Any JSON or number parsing failure is reported the same way
                                    // as a network error.
                                    Toast.makeText(MyDetbitnoetDetailActivity.this, "提交失败，请检查网路是否通畅！",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(MyDetbitnoetDetailActivity.this, "您还没添加任何图片呢。", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    
    /**
     * Chooser for an empty slot: the positive button opens the album, the negative one the camera;
     * both results reach onActivityResult, where whichPic picks the slot.
     */
    public void openDialog() {
        AlertDialog.Builder builder = new HerilyAlertDialog.Builder(this);
        builder.setTitle("请选择").setCancelable(true).setPositiveButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                openAlbum();
            }
        }).setNegativeButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                takePhoto();
            }
        });
        AlertDialog al = builder.create();
        al.setCanceledOnTouchOutside(true);
        al.show();
    }
    
    public void initData() {
        name_material_manufacturer.setText(intent.getStringExtra("name") + " " + intent.getStringExtra("material") + " "
                + intent.getStringExtra("manufacturer"));
        // Appends the tonnage unit to the raw number.
        onsale_number.setText(intent.getStringExtra("onsale_number") + "吨");
        market.setText(intent.getStringExtra("market"));
        city.setText(intent.getStringExtra("city"));
        price.setText(intent.getStringExtra("price"));
        gongsimingceng_2.setText(intent.getStringExtra("seller_name"));
        lianxiren_2.setText(intent.getStringExtra("seller_linkman"));
        lianxidianhua_2.setText(intent.getStringExtra("seller_mobile"));
        dizhi_2.setText(intent.getStringExtra("seller_address"));
        // Read-only orders keep pictures viewable but block submission.
        if (!editable) {
            mydetbitnote_tip.setVisibility(View.VISIBLE);
            mydetbitnote_btn.setEnabled(false);
        }
        if (picSum != 0) {
            pd2.show();
            getUrlImage();
        }
    }
    
    /**
     * The download runs off the main thread; results go into fields and only a message code
     * crosses to the handler. An exception on any picture fails the whole batch with -1 and hides
     * both slots.
     */
    private void getUrlImage() {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    imageDrawable = new Drawable[picSum];
                    imagePosition = new String[picSum];
                    for (int i = 0; i < picSum; i++) {
                        // Slot suffix, e.g. ".../123401.jpg" gives "01".
                        imagePosition[i] = getPictureName(picPath.get(i));
                        // Passes the URL, its base name and the purchase folder to ImageLoader;
                        // the base name later becomes the slot tag.
                        imageDrawable[i] = ImageLoader.loadImageFromUrl(picPath.get(i),
                                getFullPictureName(picPath.get(i)), "/ZSLIcon/" + purchaseid + "/");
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
     * Suffix "01" goes to the first slot and any other suffix to the second; setting the tag to
     * the base name makes clicks treat the slot as filled.
     */
    private void setImage() {
        for (int i = 0; i < imagePosition.length; i++) {
            if ("01".equals(imagePosition[i])) {
                mydetbitnote_p1.setTag(getFullPictureName(picPath.get(i)));
                mydetbitnote_p1.setImageDrawable(imageDrawable[i]);
            } else {
                mydetbitnote_p2.setTag(getFullPictureName(picPath.get(i)));
                mydetbitnote_p2.setImageDrawable(imageDrawable[i]);
            }
        }
    }
    
    /**
     * Text between the last "/" and the last "."; "a/b/123401.jpg" gives "123401". With no "/" it
     * starts at index 0, and with no "." substring throws.
     */
    private String getFullPictureName(String imageName) {
        int one = imageName.lastIndexOf("/");
        int two = imageName.lastIndexOf(".");
        return imageName.substring(one + 1, two);
    }
    
    /**
     * The two characters before the last "."; "123401.jpg" gives "01". Fewer than two characters
     * before the dot make substring throw.
     */
    private String getPictureName(String imageName) {
        int two = imageName.lastIndexOf(".");
        return imageName.substring(two - 2, two);
    }
    
    /**
     * Set once in onCreate from the purchase id; every new or uploaded file path starts with it.
     */
    private String fullPath;
    
    /**
     * Stem of the picture being added, kept in a field so the camera result can rebuild the path
     * takePhoto chose.
     */
    String pname;
    
    /**
     * Request codes differ from the viewer's code 1 so onActivityResult can tell the three sources
     * apart.
     */
    private static final int REQUEST_TAKE_PHOTO = 3;
    
    private static final int REQUEST_ALBUM_PHOTO = 2;
    
    /**
     * Lets the user pick any image; the result is handled under REQUEST_ALBUM_PHOTO.
     */
    private void openAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_ALBUM_PHOTO);
    }
    
    /**
     * Whole seconds since the epoch as text, used as the stem of new file names.
     */
    private String getName() {
        return System.currentTimeMillis() / 1000 + "";
    }
    
    private int whichPic;// 1:第一张 2:第二张
    
    /**
     * The camera writes straight to fullPath + pname + "0" + whichPic + ".jpg"; with pname "1000"
     * and whichPic 2 that is "100002.jpg", whose last two digits getPictureName reads as "02". If
     * building the intent fails the error is only printed and no camera opens.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            pname = getName();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fullPath + pname + 0 + whichPic
                    + ".jpg")));
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The intent parameter shadows the field, so inside this method it is the returned result, not
     * the launch intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        
        if (requestCode == 1) {
            switch (resultCode) {
                // Viewer result 0 means the first picture was deleted: its URL is removed, or the
                // list is dropped when only one URL is left, and the slot goes back to its
                // placeholder so the next tap opens the chooser. The loop stops right after
                // removing, so the index shift does no harm.
                case 0:
                    picSum--;
                    if (picPath != null) {
                        int temp = picPath.size();
                        for (int i = 0; i < temp; i++) {
                            if ("01".equals(getPictureName(picPath.get(i)))) {
                                if (temp == 2) {
                                    picPath.remove(i);
                                } else {
                                    picPath = null;
                                }
                                break;
                            }
                        }
                    }
                    mydetbitnote_p1.setTag("tag01");
                    mydetbitnote_p1.setImageResource(R.drawable.addpic);
                    break;
                // Same as above for the second slot and suffix "02".
                case 1:
                    picSum--;
                    if (picPath != null) {
                        int temp = picPath.size();
                        for (int i = 0; i < temp; i++) {
                            if ("02".equals(getPictureName(picPath.get(i)))) {
                                if (temp == 2) {
                                    picPath.remove(i);
                                } else {
                                    picPath = null;
                                }
                                break;
                            }
                        }
                    }
                    mydetbitnote_p2.setTag("tag02");
                    mydetbitnote_p2.setImageResource(R.drawable.addpic);
                    break;
                // Both pictures deleted: subtracting 2 or 1 brings picSum to 0 from either count,
                // and both slots return to placeholders.
                case 2:
                    if (picSum == 2) {
                        picSum -= 2;
                    } else {
                        picSum -= 1;
                    }
                    if (picPath != null) {
                        picPath = null;
                    }
                    mydetbitnote_p1.setTag("tag01");
                    mydetbitnote_p2.setTag("tag02");
                    mydetbitnote_p1.setImageResource(R.drawable.addpic);
                    mydetbitnote_p2.setImageResource(R.drawable.addpic);
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_ALBUM_PHOTO) {
            if (resultCode == RESULT_OK) {
                Uri uri = intent.getData();
                
                // A fresh stem is taken first; if the path lookup fails the method returns before
                // the slot or picSum change.
                pname = getName();
                
                String tempPath = getRealPathFromURI(uri);
                if (tempPath == null) {
                    Toast.makeText(MyDetbitnoetDetailActivity.this, "哎呀~图片加载失败！", Toast.LENGTH_LONG).show();
                    return;
                }
                
                // Compressed copy at RATIO inside the purchase folder, named with the slot suffix
                // so the upload finds it through the tag.
                String realPath = fullPath + pname + 0 + whichPic + ".jpg";
                
                Drawable d = PictureDealUtil.compressAndSave(MyDetbitnoetDetailActivity.this, tempPath, realPath, RATIO);
                
                if (whichPic == 1) {
                    mydetbitnote_p1.setImageDrawable(d);
                    mydetbitnote_p1.setTag(pname + 0 + whichPic);
                } else {
                    mydetbitnote_p2.setImageDrawable(d);
                    mydetbitnote_p2.setTag(pname + 0 + whichPic);
                }
                // The chooser opens only for a placeholder slot, so adding a picture always fills
                // an empty one and the count rises by one.
                picSum++;
            }
        } else {
            // Camera result (and any other request code): the camera wrote into this very file, so
            // source and target are the same path and it is compressed in place. pname and
            // whichPic must still hold the values set in takePhoto.
            String tempPath = fullPath + pname + 0 + whichPic + ".jpg";
            String realPath = fullPath + pname + 0 + whichPic + ".jpg";
            if (resultCode == RESULT_OK) {
                PictureDealUtil.galleryAddPic(MyDetbitnoetDetailActivity.this, realPath);
                
                Drawable d = PictureDealUtil.compressAndSave(MyDetbitnoetDetailActivity.this, tempPath, realPath, RATIO);
                
                if (whichPic == 1) {
                    mydetbitnote_p1.setImageDrawable(d);
                    mydetbitnote_p1.setTag(pname + 0 + whichPic);
                } else {
                    mydetbitnote_p2.setImageDrawable(d);
                    mydetbitnote_p2.setTag(pname + 0 + whichPic);
                }
                picSum++;
            } else {
                // A cancelled or failed capture passes the reserved output path to deleteTempFile;
                // the slot and picSum stay unchanged.
                PictureDealUtil.deleteTempFile(realPath);
            }
        }
    }
    
    // 根据Uri查询图片的真实路径
    private String getRealPathFromURI(Uri contentUri) {
        // Returns null when the provider gives no cursor, lacks the DATA column or has no rows;
        // once the query returns a cursor, the finally block closes it on every path.
        String[] proj = {Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }
    
    /**
     * Status text of the last upload reply, written by the upload callback and read by handler
     * case 2.
     */
    private String stat;
    
    /**
     * Server message from the same reply, shown when the status is not positive.
     */
    private String masg;
    
}
