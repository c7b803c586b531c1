/*
 * Shows a spot listing passed in the intent as a SearchRESDomain, together with its delivery city,
 * warehouse, trader and contact. The contact button works like the purchase detail screen: it
 * confirms, then calls the follower's phone or a fallback number. The quote button needs a token,
 * opens login when there is none, and otherwise opens PublishPurchaseOtherActivity with the
 * listing. The screen makes no network call of its own; everything shown comes from the intent
 * extras that onStart reads.
 */
package com.bridenix.zhaosuliao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.SearchRESDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.support.FollowerInfo;

/**
 * 现货详情界面
 * 
 * 
 */
public class SearcherRESActivity extends BaseActivity {

	private Button woyaobaojia, lianxikehu;
	/**
	 * The _2 fields are filled in onStart from the listing object.
	 */
	private TextView pingzhong_2, paihao_2, changjia_2, jiage_2, shuliang_2, jiaohuodi_2, cangku_2, baojiariqi_2, jiaoyishang_2, lianxiren_2;
	SearchRESDomain massage;
	String finalback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searcher_res_detail);
		initView();
		initEvent();
	}

	private void initView() {
		pingzhong_2 = (TextView) findViewById(R.id.pingzhong_2);
		paihao_2 = (TextView) findViewById(R.id.paihao_2);
		changjia_2 = (TextView) findViewById(R.id.changjia_2);
		jiage_2 = (TextView) findViewById(R.id.jiage_2);
		shuliang_2 = (TextView) findViewById(R.id.shuliang_2);
		jiaohuodi_2 = (TextView) findViewById(R.id.jiaohuodi_2);
		cangku_2 = (TextView) findViewById(R.id.cangku_2);
		baojiariqi_2 = (TextView) findViewById(R.id.baojiariqi_2);
		jiaoyishang_2 = (TextView) findViewById(R.id.jiaoyishang_2);
		lianxiren_2 = (TextView) findViewById(R.id.lianxiren_2);
		lianxikehu=(Button) findViewById(R.id.lianxikehu);
		// The label depends on whether a follower is assigned, and it matches the number the call
		// dialog uses.
		if(FollowerInfo.isFollower(mapp)){
			lianxikehu.setText("跟进交易员");
		}else{
			lianxikehu.setText("一键客服");
		}
		woyaobaojia = (Button) findViewById(R.id.woyaobaojia);
		new IncludeTitleBar(this, "现货详情", true, "返回", "");
		static_title = "现货详情界面";
	}

	private void initEvent() {
		lianxikehu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SearcherRESActivity.this);
				// Uses the follower's phone if one is assigned, otherwise the fixed fallback
				// number.
				final String tel = FollowerInfo.isFollower(mapp) ? mapp.getFollow_tel() : "020-55501234";
				builder.setMessage("是否呼叫："+tel)
						.setCancelable(true)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}

						})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Dashes are removed before the tel: URI is built;
										// ACTION_CALL dials directly.
										Intent intent = new Intent(
												"android.intent.action.CALL",
												Uri.parse("tel:"
														+ tel
																.replace("-",
																		"")));
										startActivity(intent);
									}
								});
				AlertDialog al = builder.create();
				al.setCanceledOnTouchOutside(true);
				al.show();
			}
		});
		woyaobaojia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty token sends the user to login instead of the publish screen.
				if (mapp.getToken() == null || "".equals(mapp.getToken())) {
					Intent in = new Intent(SearcherRESActivity.this, LoginActivity.class);
					startActivity(in);
				} else {
					Intent in = new Intent(SearcherRESActivity.this, PublishPurchaseOtherActivity.class);
					// The fromTag value tells the publish screen which entry path was used; the
					// listing and finalback are forwarded unchanged.
					in.putExtra("fromTag", "purchase2");
					in.putExtra("massage", massage);
					in.putExtra("finalback", finalback);
					startActivity(in);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		android.content.Intent intent = getIntent();
		// Read again on every onStart, so if the extras are missing, the error toast appears each
		// time the screen is shown.
		massage = (SearchRESDomain) intent.getSerializableExtra("massage");
		finalback = intent.getStringExtra("finalback");
		if (massage != null) {
			pingzhong_2.setText(massage.getName());
			paihao_2.setText(massage.getMaterial());
			changjia_2.setText(massage.getManufacturer());
			jiage_2.setText(massage.getPrice());
			// The quantity is shown with a tonne suffix added.
			shuliang_2.setText(massage.getOnsaleNumber() + "吨");
			jiaohuodi_2.setText(massage.getCity());
			cangku_2.setText(massage.getWarehouse());
			baojiariqi_2.setText(massage.getModify());
			jiaoyishang_2.setText(massage.getCompanyName());
			// The contact name and mobile are joined with a single space into one line.
			lianxiren_2.setText(massage.getLinkman() + " " + massage.getMobile());

		} else {
			Toast.makeText(this, "抱歉，数据加载出错。", Toast.LENGTH_SHORT).show();
		}
	}
}
