/*
 * Builds an advanced search request from five optional criteria and opens the result list with
 * them. Category and level are picked in selector activities and returned through
 * onActivityResult, while manufacturer and the two exponent bounds are typed in. On the button
 * press, each non-empty value becomes an extra on the Intent for PhysicalFormListActivity. If
 * every field is empty, a toast appears and no search starts.
 */
package com.bridenix.zhaosuliao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;

public class PhysicalFormDeepSearchActivity extends BaseActivity {
	private EditText input_manufactory;
	private EditText input_exponent1;
	private EditText input_exponent2;
	private LinearLayout input_cate_ly;
	private LinearLayout input_level_ly;
	private TextView input_cate;
	private TextView input_level;
	private Button btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physicalformdeepsearchactivity);
		initView();
		initEvent();
	}


	private void initView() {
		input_manufactory = (EditText) this.findViewById(R.id.input_manufactory);
		input_exponent1 = (EditText) this.findViewById(R.id.input_exponent1);
		input_exponent2 = (EditText) this.findViewById(R.id.input_exponent2);
		input_cate_ly = (LinearLayout) this.findViewById(R.id.input_cate_ly);
		input_level_ly = (LinearLayout) this
				.findViewById(R.id.input_level_ly);
		input_cate = (TextView) this.findViewById(R.id.input_cate);
		input_level = (TextView) this.findViewById(R.id.input_level);
		btn = (Button) this.findViewById(R.id.btn);
		new IncludeTitleBar(this, "高级搜索", true, "物性表", "");
		static_title = "物性表高级搜索页面";
	}

	private void initEvent() {
		input_cate_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(PhysicalFormDeepSearchActivity.this,
						CateSelectorActivity.class);
				// The reply is matched by result code, not by this request code, so the category
				// selector has to finish with result code 1.
				startActivityForResult(in, 1);
			}
		});
		input_level_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(PhysicalFormDeepSearchActivity.this,
						LevelSelectorActivity.class);
				// Likewise, the level selector has to finish with result code 2 for its value to
				// reach input_level.
				startActivityForResult(in, 2);
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Counts the criteria actually filled in, so a search starts only when at least
				// one is present.
				int i = 0;
				Intent in = new Intent(PhysicalFormDeepSearchActivity.this,
						PhysicalFormListActivity.class);
				System.out.println("ok->"+input_exponent1.getText().toString());
				// Empty fields get no extra at all, so the list screen's null checks skip them.
				// Text is not trimmed, so a field holding only spaces still counts as filled.
				if(input_cate.getText().toString() != null && !"".equals(input_cate.getText().toString())){
					// These extra keys must match the names the list screen reads when it builds
					// its advanced query.
					in.putExtra("name", input_cate.getText().toString());
					i++;
				}
				if(input_manufactory.getText().toString() != null && !"".equals(input_manufactory.getText().toString())){
					in.putExtra("manufacturer", input_manufactory.getText().toString());
					i++;
				}
				if(input_level.getText().toString() != null && !"".equals(input_level.getText().toString())){
					in.putExtra("specProc", input_level.getText().toString());
					i++;
				}
				if(input_exponent1.getText().toString() != null && !"".equals(input_exponent1.getText().toString())){
					// The bounds are passed as raw strings with no numeric check. Entering only
					// "2" here yields one extra, mfrMin=2, with i = 1, so the search starts.
					in.putExtra("mfrMin", input_exponent1.getText().toString());
					i++;
				}
				if(input_exponent2.getText().toString() != null && !"".equals(input_exponent2.getText().toString())){
					in.putExtra("mfrMax", input_exponent2.getText().toString());
					i++;
				}
				if(i > 0){
					startActivity(in);
				}else{
					Toast.makeText(PhysicalFormDeepSearchActivity.this, "请输入至少一个搜索条件。", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returned data is read only for codes 1 and 2; any other code, including RESULT_CANCELED
		// (0) or RESULT_OK (-1), leaves both fields unchanged.
		if (resultCode == 1) {
			input_cate.setText(data.getStringExtra("data"));
		} else if (resultCode == 2) {
			input_level.setText(data.getStringExtra("data"));
		}
	}
}
