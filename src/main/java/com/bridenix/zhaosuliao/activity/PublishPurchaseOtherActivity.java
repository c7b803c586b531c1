/*
 * Runs the purchase-request form. Six text fields are prefilled once from the intent's
 * SearchRESDomain, and a voice note can be recorded by holding a button and sliding up to cancel.
 * Submitting is allowed when every field is non-empty or a recorded file exists. A background
 * thread then sends a multipart POST holding the renamed audio, the joined field text and a source
 * flag. The result goes back as Handler messages, which open the success screen, the login screen
 * or a toast. The touch listener, the timer thread and the Handler all share recordState and
 * recodeTime: the thread only counts while recordState is RECORD_ON, and the Handler also drives
 * the recording-ring animations.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.SearchRESDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.statistics.Action;
import com.bridenix.zhaosuliao.support.RandomCharGenerator;
import com.bridenix.zhaosuliao.support.RecordUtil;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.support.StringUtils;
import com.bridenix.zhaosuliao.validator.NotNullValidation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

/**
 * 需求发布
 */
public class PublishPurchaseOtherActivity extends BaseActivity {
    /**
     * Endpoint for the multipart POST built in postAction.
     */
    private String baseurl = "http://app.market.example/member/purchase_add";
    private RelativeLayout record_plat;
    boolean recording_flag = true;
    private EditText pur_pz;
    private EditText pur_ph;
    private EditText pur_cj;
    private EditText pur_jh;
    private EditText pur_dj;
    private EditText pur_sl;
    private TextView playing2;
    private LinearLayout playing;
    private ImageView playing_anime;
    private TextView playing_time;
    private TextView delete_record;
    private LinearLayout record_front;
    private TextView record_btn;
    private AnimationDrawable anime;
    private ImageView record_btn_real;
    private ImageView recording_anime;
    private ImageView recording_anime2;
    private ImageView recording_anime3;
    private ImageView recording_cancel;
    private TextView caozuo_tip;
    /**
     * Holds RECORD_ON (1) while a recording is in progress and RECORD_OFF (0) otherwise. The timer
     * thread's loop and the Handler's animation cases poll it, so it must be switched off before
     * the thread is interrupted.
     */
    public int recordState = 0;
    private RecordUtil mAudioRecorder;
    /**
     * Set only when a recording is kept, whether by release or by the 30-second auto stop.
     * viladator checks it and postAction uploads it. It is rebuilt from recordName after every
     * server reply.
     */
    private File recordFile;
    //录音文件名
    private String recordName;
    private Thread mRecordThread;
    private ProgressDialog pd;
    /**
     * sn, stat and masg are filled from the JSON reply on the upload thread and read in the
     * Handler's default case. stat is read there only after message 5, which is sent after stat
     * has been assigned.
     */
    private String sn;
    private Integer stat;
    private String masg;
    /**
     * Y position at press time. Slide-to-cancel compares it with moveY to measure how far the
     * finger has moved up.
     */
    public float downY;
    public float moveY;
    public float recodeTime = 0.0f;
    /**
     * True when releasing the finger should throw the recording away instead of keeping it.
     */
    public boolean moveState = false;
    private MediaPlayer mMediaPlayer;
    /**
     * True while mMediaPlayer is playing the recorded note. It decides whether a tap on the
     * playback view starts playback or restarts it.
     */
    private boolean playState = false;
    /**
     * Seconds. On release, a recodeTime below this is discarded as too short; for example 0.9
     * after six 150 ms ticks.
     */
    private static final int MIN_RECORD_TIME = 1;//最小录音时间
    private static final int RECORD_ON = 1;
    private static final int RECORD_OFF = 0;
    private String content;
    private Button tijiaobaojia;

    /**
     * Source listing passed in under the "massage" extra. It is used only to prefill the form in
     * onStart.
     */
    SearchRESDomain massage;
    String finalback;
    private String fromTag;
    private Action action;
    /**
     * Seconds. Once the timer thread's recodeTime reaches this value, it sends message 4 so the
     * Handler stops recording automatically.
     */
    private static final int MAX_RECORD_TIME = 30;
    /**
     * Queues Handler messages 0, 1 and 2 at 0, 1000 and 2000 ms. The three rings start one second
     * apart, and each starts only if recording is still on when its message arrives.
     */
    public void startRecordLightAnimation() {
        handler.sendEmptyMessageDelayed(0, 0);
        handler.sendEmptyMessageDelayed(1, 1000);
        handler.sendEmptyMessageDelayed(2, 2000);
    }

    /**
     * Message 3 clears and cancels all three ring animations on the UI thread.
     */
    private void stopRecordLightAnimation() {
        handler.sendEmptyMessage(3);
    }

    /**
     * Three separate Animation instances of the same resource, so each ring view can run and be
     * cancelled on its own.
     */
    Animation mRecordLight_1_Animation;
    Animation mRecordLight_2_Animation;
    Animation mRecordLight_3_Animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_rescource);

        mRecordLight_1_Animation = AnimationUtils.loadAnimation(this,
                R.anim.voice_anim);
        mRecordLight_2_Animation = AnimationUtils.loadAnimation(this,
                R.anim.voice_anim);
        mRecordLight_3_Animation = AnimationUtils.loadAnimation(this,
                R.anim.voice_anim);

        //加载进度条
        pd = new ProgressDialog(this);
        // Shown by postAction and dismissed in the Handler's 5 and -1 branches. Touches outside
        // the dialog cannot close it while a request is running.
        pd.setMessage("正在提交...");
        pd.setCanceledOnTouchOutside(false);

        // Must run before the validator is built, because the validator is handed the EditText
        // fields and the submit button, which are found here.
        initView();
        // validator
        editTextValidator = new EditTextValidator(this).setButton(tijiaobaojia)
                .add(new ValidationModel(pur_pz, new NotNullValidation()))
                .add(new ValidationModel(pur_ph, new NotNullValidation()))
                .add(new ValidationModel(pur_cj, new NotNullValidation()))
                .add(new ValidationModel(pur_jh, new NotNullValidation()))
                .add(new ValidationModel(pur_dj, new NotNullValidation()))
                .add(new ValidationModel(pur_sl, new NotNullValidation()))
                .execute();
        // Listeners are attached last, because the submit listener calls viladator and so needs
        // editTextValidator to exist.
        initEvent();
    }

    /**
     * Finds every view this screen uses and sets focus on the fourth field. The playback image's
     * background must be an AnimationDrawable, because it is cast to one here.
     */
    private void initView() {
        pur_pz = (EditText) findViewById(R.id.pur_pz);
        pur_ph = (EditText) findViewById(R.id.pur_ph);
        pur_cj = (EditText) findViewById(R.id.pur_cj);
        pur_jh = (EditText) findViewById(R.id.pur_jh);
        //设置默认焦点，自动跳到卖货地
        pur_jh.requestFocus();
        pur_dj = (EditText) findViewById(R.id.pur_dj);
        pur_sl = (EditText) findViewById(R.id.pur_sl);
        record_plat = (RelativeLayout) findViewById(R.id.record_plat);
        playing2 = (TextView) findViewById(R.id.playing2);
        playing = (LinearLayout) findViewById(R.id.playing);
        playing_anime = (ImageView) findViewById(R.id.playing_anime);
        playing_time = (TextView) findViewById(R.id.playing_time);
        delete_record = (TextView) findViewById(R.id.delete_record);
        record_front = (LinearLayout) findViewById(R.id.record_front);
        record_btn = (TextView) findViewById(R.id.record_btn);
        tijiaobaojia = (Button) findViewById(R.id.tijiaobaojia);

        // Playback animation. It is started when playback starts and stopped at frame 0 whenever
        // playback ends, is restarted or fails.
        anime = (AnimationDrawable) playing_anime.getBackground();

        record_btn_real = (ImageView) findViewById(R.id.record_btn_real);
        recording_anime = (ImageView) findViewById(R.id.recording_anime);
        recording_anime2 = (ImageView) findViewById(R.id.recording_anime2);
        recording_anime3 = (ImageView) findViewById(R.id.recording_anime3);
        recording_cancel = (ImageView) findViewById(R.id.recording_cancel);
        caozuo_tip = (TextView) findViewById(R.id.caozuo_tip);

        //显示标题
        new IncludeTitleBar(this, "采购信息", true, "取消", "");
        //跳转进入
        static_title = "立即采购界面";
    }

    /**
     * Attaches the press-and-hold recording gesture, playback, deletion and submit actions.
     */
    private void initEvent() {
        //录音按钮的触摸处理
        record_btn_real.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from taking over the gesture, so the slide-to-cancel
                // ACTION_MOVE events still arrive here.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下时记录y的值
                        downY = event.getY();

                        // A new press starts recording. If recording is already on, there is no
                        // break, so the event falls through to the move handling. There moveY
                        // equals downY, the difference is 0, which is below 20, and any cancel
                        // state is reset.
                        if (recordState != RECORD_ON) {
                            record_plat.setVisibility(View.VISIBLE);
                            startRecordLightAnimation();
                            recordState = RECORD_ON;

                            // File base name made of epoch seconds followed by the generator's
                            // four-character string. postAction later appends the duration to it.
                            recordName = System.currentTimeMillis() / 1000 + RandomCharGenerator.getRandomString(4, "i");
                            mAudioRecorder = new RecordUtil(PublishPurchaseOtherActivity.this, recordName);

                            try {
                                mAudioRecorder.start();
                                // Starts the thread that adds up recodeTime while recordState
                                // stays RECORD_ON.
                                recordTimethread();
                            } catch (IOException e) {
                                e.printStackTrace();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This break is reached only when a new recording was started;
                            // otherwise control falls into ACTION_MOVE.
                            break;
                        }
                        //已在录音时按滑动处理
                    case MotionEvent.ACTION_MOVE:
                        //滑动时候记录y轴的值
                        moveY = event.getY();
                        //如果滑动距离大于50的时候改变index标志，改变提示语意
                        if (recordState == RECORD_ON) {
                            // The two thresholds leave a gap between them. Example: downY 300 and
                            // moveY 240 gives 60, which is above 50, so release will cancel.
                            // Moving back to 290 gives 10, which is below 20, so cancelling is
                            // undone. Values between 20 and 50 keep the previous state.
                            if (downY - moveY > 50) {
                                moveState = true;
                                recording_cancel.setVisibility(View.VISIBLE);
                                caozuo_tip.setText("松开取消录音");
                            }
                            // Moving back close to the starting point turns off the pending
                            // cancel.
                            if (downY - moveY < 20) {
                                moveState = false;
                                recording_cancel.setVisibility(View.GONE);
                                caozuo_tip.setText("上滑取消录音");
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        //松开时停止录音
                        if (recordState == RECORD_ON) {
                            // recordState is set to RECORD_OFF before the thread is interrupted,
                            // so the timer loop ends instead of continuing after the sleep is
                            // interrupted.
                            stopRecordLightAnimation();
                            record_plat.setVisibility(View.GONE);
                            recordState = RECORD_OFF;
                            try {
                                mAudioRecorder.stop();
                                mRecordThread.interrupt();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A slide-up release is checked first: the file is deleted however
                            // long the recording was, and the timer is reset to 0.
                            if (moveState) {
                                //当判断为要取消录音的时候执行
                                moveState = false;
                                recodeTime = 0.0f;
                                //删除录音
                                mAudioRecorder.deleteOldFile();
                                // Puts back the default hint that the cancel state had replaced.
                                caozuo_tip.setText("上滑取消录音");
                            } else {
                                //当判断为不要取消录音的时候执行
                                if (recodeTime < MIN_RECORD_TIME) {
                                    //当录音时间过短的时候执行
                                    Toast.makeText(PublishPurchaseOtherActivity.this, "录音时间过短", Toast.LENGTH_SHORT).show();
                                    //删除录音
                                    mAudioRecorder.deleteOldFile();
                                    recodeTime = 0.0f;
                                    moveState = false;
                                } else {
                                    //录制成功的时候执行
                                    moveState = false;
                                    // Shows the whole seconds followed by a quote mark; for
                                    // example, a recodeTime of 12.3 shows 12".
                                    playing_time.setText((int) recodeTime + "\"");
                                    record_front.setVisibility(View.VISIBLE);
                                    record_btn.setVisibility(View.INVISIBLE);
                                    record_btn_real.setVisibility(View.INVISIBLE);
                                    // Keeping this File lets viladator accept the form with a
                                    // voice note only.
                                    recordFile = new File(mAudioRecorder.getSanitizePath());
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });

        //录音播放按钮事件
        playing.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("bofang", "bofang");
                //记得释放资源，还有再次播放
                try {
                    // Each start creates a new MediaPlayer on the recorder's current path. The
                    // completion callback or the restart branch releases it.
                    if (!playState) {
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setDataSource(mAudioRecorder.getSanitizePath());
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        playState = true;
                        anime.start();
                        // When playback ends on its own, the player is released and nulled, and
                        // the animation resets, so the next tap creates a fresh player.
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (playState) {
                                    anime.stop();
                                    anime.selectDrawable(0);
                                    mMediaPlayer.stop();
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                    playState = false;
                                }
                            }
                        });

                    } else {
                        anime.stop();
                        anime.selectDrawable(0);
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        playState = false;
                        // After stopping, playState is false, so this re-entry starts the note
                        // again from the beginning instead of only stopping it.
                        playing.performClick();
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    anime.stop();
                    anime.selectDrawable(0);
                    Toast.makeText(PublishPurchaseOtherActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    anime.stop();
                    anime.selectDrawable(0);
                    Toast.makeText(PublishPurchaseOtherActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    anime.stop();
                    anime.selectDrawable(0);
                    Toast.makeText(PublishPurchaseOtherActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //文字录音事件
        playing2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The text label next to the playback view sends its taps to the same play and
                // restart logic.
                playing.performClick();
            }
        });

        //删除录音
        delete_record.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                recording_flag = true;
                playState = false;
                autoExit = false;

                // The player is stopped and released only if it is playing. The reference is then
                // dropped in either case.
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        anime.stop();
                        anime.selectDrawable(0);
                    }
                    mMediaPlayer = null;
                }
                // The UI returns to the record button only when the recorder reports the file was
                // deleted. recordFile keeps its path, but exists() then fails in viladator.
                if (mAudioRecorder.deleteOldFile()) {
                    //成功,界面回到原始状态
                    record_front.setVisibility(View.GONE);
                    record_btn.setVisibility(View.VISIBLE);
                    record_btn_real.setVisibility(View.VISIBLE);
                    Toast.makeText(PublishPurchaseOtherActivity.this, "录音删除成功。", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Submits only if viladator passes; otherwise a toast asks for form text or a voice note.
        tijiaobaojia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //表单验证正确，或存在录音
                if(viladator()){
                    postAction();
                }else{
                    Toast.makeText(PublishPurchaseOtherActivity.this,"请填写供货内容或者补充语音供货",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    //EditText Validator
    private EditTextValidator editTextValidator;

    /**
     * Returns true when all six NotNull checks pass. If they fail, it returns true only when the
     * recorded file still exists on disk, so a voice note can stand in for the form.
     */
    public boolean viladator() {
        boolean mResult = false;
        if (editTextValidator.validate()) {
            mResult = true;
        } else if (recordFile != null && recordFile.exists()) {
            //供货内容没填写，录音存在时为真。
            mResult = true;
        }

        return mResult;
    }

    /**
     * Shows the progress dialog, then does the upload on a new thread. Each outcome is reported
     * through the Handler: 5 means the server replied 200, and -1 means a rename failure, a
     * non-200 status or an exception.
     */
    private void postAction() {
        pd.show();
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Parts are added in this order: audio if present, then keyword text, then
                    // source.
                    PostMethod filePost = new PostMethod(baseurl);
                    File file = recordFile;
                    List<Part> parts = new ArrayList<Part>();
                    // The audio part is sent only if a recorded file still exists. Without it the
                    // request carries text and source only.
                    if (file != null && file.exists()) {
                        String pathe = file.getParent();

                        // Appends the whole seconds as at least two digits. For example, 7.5 s
                        // gives recordName + "07.amr", and 15.2 s gives recordName + "15.amr".
                        String name = recordName + ((int) recodeTime < 10 ? "0" + (int) recodeTime : (int) recodeTime) + ".amr";
                        // recordName gets the same duration suffix, so the RecordUtil that the
                        // Handler rebuilds from recordName after the reply uses the renamed name.
                        recordName += ((int) recodeTime < 10 ? "0" + (int) recodeTime : (int) recodeTime) + "";

                        File f2 = new File(pathe, name);
                        // If the rename fails, the failure message is sent and the thread returns
                        // without sending any request.
                        if (!file.renameTo(f2)) {
                            Log.e("error", "修改名字失败！");
                            //fail
                            handler.obtainMessage(-1).sendToTarget();
                            return;
                        }
                        File f1 = new File(pathe, name);
                        FilePart uploadPart = new FilePart("content_audio", f1);
                        uploadPart.setContentType("application/octet-stream");
                        uploadPart.setCharSet("utf-8");
                        parts.add(uploadPart);
                    }

                    // getContent always includes the literal unit text, so content is never empty
                    // here and the keyword part is always sent.
                    getContent();
                    if (content != null && !content.equals("")) {
                        StringPart contentPart = new StringPart("keyword", content);
                        contentPart.setContentType("text/html");
                        contentPart.setCharSet("utf-8");
                        parts.add(contentPart);
                    }

                    // Fixed form field "source" with value "1", sent with every request.
                    StringPart source = new StringPart("source", "1");
                    source.setContentType("text/html");
                    source.setCharSet("utf-8");
                    parts.add(source);


                    MultipartRequestEntity mre = new MultipartRequestEntity(parts.toArray(new Part[parts.size()]),
                            filePost.getParams());
                    filePost.setRequestEntity(mre);
                    // Authenticates the request with the application's stored session token.
                    filePost.addRequestHeader("token", mapp.getToken());

                    HttpClient client = new HttpClient();
                    // Both connection and read time out after 5000 ms. A timeout ends in the catch
                    // block, which sends the failure message.
                    client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
                    client.getHttpConnectionManager().getParams().setSoTimeout(5000);
                    int status = client.executeMethod(filePost);
                    // Only HTTP 200 is parsed. A missing "status" or "msg" key, or a missing
                    // "data"/"sn" when status is positive, throws and becomes message -1.
                    if (status == HttpStatus.SC_OK) {
                        String result = filePost.getResponseBodyAsString();
                        JSONObject root = new JSONObject(result);
                        stat = root.getInt("status");
                        masg = root.getString("msg");
                        // A positive status means success and carries the request's sn; zero or
                        // negative statuses keep only msg.
                        if (stat > 0) {
                            JSONObject data = root.getJSONObject("data");
                            sn = data.getString("sn");
                        }
                        //success
                        handler.obtainMessage(5).sendToTarget();
                    } else {
                        //fail
                        handler.obtainMessage(-1).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(-1).sendToTarget();
                }

            }
        }).start();
    }

    /**
     * Runs on the UI thread. 0–2 start a ring if still recording, 3 stops all rings, 4 is the
     * automatic stop at MAX_RECORD_TIME, default handles the upload reply (sent as 5), and -1
     * handles upload failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The delayed ring messages may arrive after the finger is lifted, so each one
                    // checks that recording is still on.
                    if (recordState == RECORD_ON) {
                        recording_anime.startAnimation(mRecordLight_1_Animation);
                    }
                    break;
                case 1:
                    if (recordState == RECORD_ON) {
                        recording_anime2.startAnimation(mRecordLight_2_Animation);
                    }
                    break;
                case 2:
                    if (recordState == RECORD_ON) {
                        recording_anime3.startAnimation(mRecordLight_3_Animation);
                    }
                    break;
                // Clears each view's animation and cancels the shared Animation object, so a later
                // start begins from its first frame.
                case 3:
                    if (mRecordLight_1_Animation != null) {
                        recording_anime.clearAnimation();
                        mRecordLight_1_Animation.cancel();
                    }
                    if (mRecordLight_2_Animation != null) {
                        recording_anime2.clearAnimation();
                        mRecordLight_2_Animation.cancel();
                    }
                    if (mRecordLight_3_Animation != null) {
                        recording_anime3.clearAnimation();
                        mRecordLight_3_Animation.cancel();
                    }
                    break;
                // Same steps as a kept release, but without the minimum-length or cancel checks.
                // Switching recordState off first ends the timer loop, which may have queued
                // several copies of this message, so the later copies do nothing.
                case 4:
                    if (recordState == RECORD_ON) {
                        recordState = RECORD_OFF;
                        try {
                            stopRecordLightAnimation();
                            record_plat.setVisibility(View.GONE);
                            mAudioRecorder.stop();
                            mRecordThread.interrupt();
                            Log.d("up", recodeTime + "");
                            playing_time.setText((int) recodeTime + "\"");
                            record_front.setVisibility(View.VISIBLE);
                            record_btn.setVisibility(View.INVISIBLE);
                            record_btn_real.setVisibility(View.INVISIBLE);
                            recordFile = new File(mAudioRecorder.getSanitizePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Upload reply. First the recorder and recordFile are pointed back at recordName,
                // which may now carry the duration suffix, so a retry finds the renamed file.
                default:
                    if(StringUtils.isNotNull(recordName)){
                        mAudioRecorder = new RecordUtil(PublishPurchaseOtherActivity.this, recordName);
                        recordFile = new File(mAudioRecorder.getSanitizePath());
                    }
                    pd.dismiss();
                    // Status -100 signs the user out: session fields are blanked, the stored login
                    // keys are removed and the login screen opens, while this screen stays open.
                    if (stat == -100) {
                        //注销
                        mapp.setCompany("");
                        mapp.setFollow_name("");
                        mapp.setMobile("");
                        mapp.setToken("");
                        mapp.setFollow_tel("000-00000000");
                        SharePreferenceUtil.remove(PublishPurchaseOtherActivity.this, "USER_MOBILE");
                        SharePreferenceUtil.remove(PublishPurchaseOtherActivity.this, "USER_TOKEN");
                        SharePreferenceUtil.remove(PublishPurchaseOtherActivity.this, "USER_FOLLOW_NAME");
                        SharePreferenceUtil.remove(PublishPurchaseOtherActivity.this, "USER_FOLLOW_TEL");
                        SharePreferenceUtil.remove(PublishPurchaseOtherActivity.this, "USER_COMPANY");

                        Toast.makeText(PublishPurchaseOtherActivity.this, "帐号异常请重新登录", Toast.LENGTH_SHORT).show();
                        Intent in = new Intent(PublishPurchaseOtherActivity.this, LoginActivity.class);
                        startActivity(in);
                    } else {
                        // On success the success screen receives sn, the keyword text, the
                        // whole-second duration and the audio path, and this screen finishes.
                        // Other statuses show the server's msg.
                        if (stat > 0) {
                            RecordUtil ri = new RecordUtil(PublishPurchaseOtherActivity.this, recordName);
                            Intent in = new Intent(PublishPurchaseOtherActivity.this, PublishPurchaseSuccessActivity.class);
                            in.putExtra("sn", sn);
                            in.putExtra("keyword", content);
                            in.putExtra("recordTime", (int) recodeTime);
                            // Built from the suffixed recordName, so the path reflects the renamed
                            // upload file.
                            in.putExtra("recordPath", ri.getSanitizePath());
                            in.putExtra("finalback", finalback);
                            startActivity(in);
                            finish();
                        } else {
                            Toast.makeText(PublishPurchaseOtherActivity.this, masg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Failure for any reason goes through the same recorder rebuild as the reply path,
                // then dismisses the dialog with a network-failure toast.
                case -1:
                    if(StringUtils.isNotNull(recordName)){
                        mAudioRecorder = new RecordUtil(PublishPurchaseOtherActivity.this, recordName);
                        recordFile = new File(mAudioRecorder.getSanitizePath());
                    }
                    pd.dismiss();
                    Toast.makeText(PublishPurchaseOtherActivity.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //提交上去的表单内容
    public void getContent() {
        // Joins the six fields with spaces and adds the quantity unit and price unit after the
        // last two. For example: "PP 5000F X 上海 10吨 8000元/吨 ". Empty fields still leave their
        // separators and units.
        content = pur_pz.getText().toString() +" "
                + pur_ph.getText().toString()+ " "
                + pur_cj.getText().toString()+ " " + pur_jh.getText().toString()+ " " + pur_sl.getText().toString() + "吨 " + pur_dj.getText().toString() + "元/吨 ";

    }

    boolean autoExit = false;

    /**
     * Makes the prefill from the intent happen only once, so returning to this screen in onStart
     * does not overwrite the user's edits.
     */
    private boolean fieldsLoaded = false;

    String msag = "";

    /**
     * Reads the intent extras again on every start. The form is prefilled only the first time. A
     * new statistics Action is created each time, stamped in epoch seconds, and onPause completes
     * it.
     */
    @Override
    public void onStart() {
        super.onStart();
        Intent intent = getIntent();
        finalback = intent.getStringExtra("finalback");
        fromTag = getIntent().getStringExtra("fromTag");
        massage = (SearchRESDomain) intent.getSerializableExtra("massage");
        if (massage != null) {
            // The cursor is placed at the end of the city text, the field that has focus since
            // initView.
            if (!fieldsLoaded) {
                fieldsLoaded = true;
                pur_pz.setText(massage.getName());
                pur_ph.setText(massage.getMaterial());
                pur_cj.setText(massage.getManufacturer());
                pur_jh.setText(massage.getCity());
                //设置光标位置
                pur_jh.setSelection(massage.getCity().length());
                // Price and quantity come last. getContent later joins them with their units,
                // quantity first.
                pur_dj.setText(massage.getPrice());
                pur_sl.setText(massage.getOnsaleNumber());
            }
        } else {
            Toast.makeText(this, "抱歉，数据加载出错。", Toast.LENGTH_SHORT).show();
        }

        //用户行为统计
        action = new Action();
        // The Action is named from the caller's "fromTag" extra.
        action.setName(fromTag);
        action.setTime(System.currentTimeMillis() / 1000);
        action.addAttrItem("enter", System.currentTimeMillis() / 1000);
    }

    /**
     * Counts recording time on a background thread. Each loop sleeps 150 ms and adds 0.15, so
     * about 200 loops reach the 30-second limit. At the limit it stops sleeping and keeps sending
     * message 4 until the Handler turns recordState off.
     */
    private void recordTimethread() {
        mRecordThread = new Thread(new Runnable() {

            @Override
            public void run() {
                recodeTime = 0.0f;
                Log.d("firast", recodeTime + "");
                // Reads the recordState field directly, so the loop ends once the UI thread sets
                // RECORD_OFF.
                while (recordState == RECORD_ON) {

                    // Once the limit is reached, recodeTime stops growing; the stop itself happens
                    // in the Handler's message 4.
                    if (recodeTime >= MAX_RECORD_TIME) {
                        //30S后会触发录音关闭功能
                        handler.sendEmptyMessage(4);
                    } else {
                        try {
                            // An interrupt during the sleep skips that tick's 0.15 addition; the
                            // loop then checks recordState again.
                            Thread.sleep(150);
                            recodeTime += 0.15;
                            Log.d("recodeTime", recodeTime + "");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
        mRecordThread.start();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Completes the Action from onStart with a "quit" time and adds it to the application's list.
     * This depends on onStart having run first.
     */
    @Override
    public void onPause() {
        super.onPause();
        action.addAttrItem("quit", System.currentTimeMillis() / 1000);
        mapp.data.add(action);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Releases the player only if it is still playing. A finished player was already released by
     * its completion callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                playState = false;
            }
        }
    }

}
