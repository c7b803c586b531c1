/*
 * Turns a contact text view inside the include_callus layout into a call button. A tap shows a
 * dialog naming the phone number, and confirming it starts a direct call to that number with its
 * hyphens removed.
 */
package com.bridenix.zhaosuliao.include;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

public class IncludeCallus {

	private Activity mcontext;
	private String mtext,mphonenumber;
	private TextView mine_contact;

	public IncludeCallus(Activity context, String text, String phonenumber) {
		this.mcontext = context;
		this.mtext = text;
		this.mphonenumber = phonenumber;
		
		mine_contact = (TextView) context.findViewById(R.id.include_callus).findViewById(R.id.mine_contact);
		mine_contact.setText(mtext);
		mine_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
				builder.setMessage("是否呼叫："+mphonenumber)
				       .setCancelable(true)
				       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				           }
				       })
				       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, final int which) {
								// Hyphens are stripped before the tel: URI is built, so "12-34"
								// dials tel:1234. ACTION_CALL places the call directly instead of
								// opening the dialer, and Android requires the CALL_PHONE
								// permission for it.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mphonenumber.replace("-", "")));
								mcontext.startActivity(intent);
				           }
				       });
				AlertDialog al = builder.create();
				al.setCanceledOnTouchOutside(true);
				al.show();
			}
		});
	}
	
	public void setText(String text) {
		mine_contact.setText(text);
	}
	
	/**
	 * Changes only the stored number. The click listener reads this field when tapped, so the next
	 * dialog and call use the new value.
	 */
	public void setPhone(String phonenumber) {
		mphonenumber = phonenumber;
	}
}
