/*
 * Builds the app's alert dialogs on the HerilyAlertDialog builder: notices, call and delete
 * confirmations, an unshown progress dialog, a version or message-list dialog, and two edit forms.
 * Confirm clicks go to the static listeners bcbl or bcbl2, so callers must register theirs before
 * the user presses OK, and the one set last receives every dialog's click. The edit forms keep
 * their EditTexts and context in static fields that the button handlers read at click time. They
 * keep the dialog open on invalid input by setting its mShowing field through reflection.
 */
package com.bridenix.zhaosuliao.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.view.diydialog.HerilyAlertDialog;
import com.bridenix.zhaosuliao.view.diydialog.HerilyProgressDialog;

import java.lang.reflect.Field;
import java.util.List;

public class ShowDialog {
	/**
	 * Shared by showDialog, showYNDeleteDialog and showDIYDialog; while null, OK only closes the
	 * dialog.
	 */
	private static ButtonCallBackListener bcbl;
	/**
	 * Receives the form values from both edit dialogs.
	 */
	private static ButtonCallBack2Listener bcbl2;
	private static String phonenums = "";
	/**
	 * mcontext starts the call intent; mmcontext serves closeKeyBor and the edit-form toasts.
	 */
	private static Context mcontext, mmcontext;
	/**
	 * Assigned only by the two edit dialogs; the other methods use local variables of the same
	 * name.
	 */
	private static AlertDialog al;// 信息编辑窗口
	/**
	 * Overwritten on every edit-dialog call, so handlers of an earlier dialog would then read the
	 * newer views; othermsg is shared by both forms.
	 */
	private static EditText cates, materials, manufactorys, othermsg,
			name_person, contact_person;

	public static void setBcbl(ButtonCallBackListener _bcbl) {
		bcbl = _bcbl;
	}

	public static void setBcbl2(ButtonCallBack2Listener _bcbl2) {
		bcbl2 = _bcbl2;
	}

	public interface ButtonCallBackListener {
		public void clickYES();
	}

	public interface ButtonCallBack2Listener {
		public void clickYES(String cate, String material, String manufactory,
				String othermsg);
	}

	// 显示提示
	public static void showDialog(Context context, String message) {
		AlertDialog.Builder builder = new HerilyAlertDialog.Builder(context);
		builder.setMessage(message).setTitle("提示").setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (bcbl != null) {
							bcbl.clickYES();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// 弹出呼叫是否选框
	public static void showYNDialog(Context context, String phonenum) {
		mcontext = context;
		// phonenum must be non-null. Dashes are removed, so "010-1234-5678" dials "01012345678",
		// while the title still shows the original text.
		phonenums = phonenum.replace("-", "");
		AlertDialog.Builder builder = new HerilyAlertDialog.Builder(context);
		builder.setTitle("是否呼叫：" + phonenum)
				.setIcon(R.drawable.phone_call).setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The CALL action places the call directly instead of only opening the
						// dialer.
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + phonenums));
						mcontext.startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						return;
					}
				});
		AlertDialog al = builder.create();
		al.setCanceledOnTouchOutside(true);
		al.show();
	}

	// 删除选框
	public static void showYNDeleteDialog(Context context, String deleteinfo) {
		AlertDialog.Builder builder = new HerilyAlertDialog.Builder(context);
		builder.setTitle(deleteinfo)
				.setIcon(R.drawable.ic_dialog_alert)
				.setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (bcbl != null) {
							bcbl.clickYES();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						return;
					}
				});
		AlertDialog al = builder.create();
		al.setCanceledOnTouchOutside(true);
		al.show();
	}

	// 进度条
	public static AlertDialog showProgressDialog(Context context, String message) {
		// Returned without being shown; the caller must call show() and later dismiss it.
		AlertDialog pd = new HerilyProgressDialog(context);
		pd.setMessage(message);
		return pd;
	}

	// //////////////////////////////////////////////////分割线_是否选框
	public static void showDIYDialog(Context context, int layout,
			String versionName, List<String> messages) {
		AlertDialog.Builder builder = new HerilyAlertDialog.Builder(context);
		View customFrame = LayoutInflater.from(context).inflate(layout, null);
		TextView alertTitle = (TextView) customFrame.findViewById(R.id.alertTitle);
		LinearLayout content_panel = (LinearLayout) customFrame.findViewById(R.id.content_panel);

		String ptext = "提交", ntext = "取消";

		// Version mode needs both a non-null versionName and an alertTitle view in the layout.
		// Otherwise the title keeps the layout's text and the buttons read submit and cancel.
		if (versionName != null && alertTitle != null) {
			alertTitle.setText("发现示例商城新版本(V" + versionName + ")");
			ptext = "立即升级";
			ntext = "下次再说";
		}

		// Appends one row per message to content_panel; a null or empty list, or a layout without
		// that panel, adds nothing.
		if (messages != null && messages.size() > 0 && content_panel != null) {
			for (int i = 0; i < messages.size(); i++) {
				LinearLayout layout0 = new LinearLayout(context);
				LinearLayout.LayoutParams param0 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout0.setLayoutParams(param0);
				layout0.setOrientation(LinearLayout.HORIZONTAL);
				layout0.setGravity(Gravity.CENTER_VERTICAL);

				View view0 = new View(context);
				// An 8x8 pixel bullet with a 3px top and 6px right margin, centred against the
				// text by the row's gravity.
				LinearLayout.LayoutParams params01 = new LinearLayout.LayoutParams(
						8, 8);
				params01.setMargins(0, 3, 6, 0);
				view0.setLayoutParams(params01);
				view0.setBackgroundResource(R.drawable.marushape);

				TextView textView0 = new TextView(context);
				LinearLayout.LayoutParams params02 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				textView0.setText(messages.get(i));
				// Unitless sizes are taken as sp.
				textView0.setTextSize(12);
				textView0.setTextColor(context.getResources().getColor(R.drawable.black));
				textView0.setLayoutParams(params02);

				layout0.addView(view0);
				layout0.addView(textView0);

				content_panel.addView(layout0);
			}
		}

		builder.setPositiveButton(ptext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (bcbl != null) {
					bcbl.clickYES();
				}
			}
		});
		builder.setNegativeButton(ntext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				return;
			}
		});
		builder.setView(customFrame);
		AlertDialog al = builder.create();
		al.setCanceledOnTouchOutside(true);
		al.show();
	}

	// ///////////////////////////////////////////分割线_编辑信息选框

	private static boolean subject(String strs) {
		// True for any non-null, non-empty text; whitespace alone counts as filled.
		if (strs != null && !"".equals(strs)) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean subjects(String strs) {
		// Needs at least 11 characters: a 10-char text gives false and an 11-char text gives true.
		if (strs != null && !"".equals(strs) && strs.length() > 10) {
			return true;
		} else {
			return false;
		}
	}

	// 输入文本信息后关闭虚拟键盘
	private static void closeKeyBor(View view) {
		// Depends on mmcontext, which only the edit dialogs set.
		InputMethodManager imm = (InputMethodManager) mmcontext
				.getSystemService(mmcontext.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
	}

	// 编辑品种、牌号、厂家信息的对话框
	public static void showDIY2Dialog(Context context, int layout, String Cate,
			String Material, String Manufactory) {
		mmcontext = context;
		AlertDialog.Builder builder = new HerilyAlertDialog.Builder(context);
		View customFrame = LayoutInflater.from(context).inflate(layout, null);
		cates = (EditText) customFrame.findViewById(R.id.cate);
		materials = (EditText) customFrame.findViewById(R.id.material);
		manufactorys = (EditText) customFrame.findViewById(R.id.manufactory);
		othermsg = (EditText) customFrame.findViewById(R.id.othermsg);

		cates.setText(Cate);
		// Cate, Material and Manufactory must be non-null, since their lengths are read. The
		// layout must contain cate, material, manufactory and othermsg.
		cates.setSelection(Cate.length()); // 将光标移到末端

		materials.setText(Material);
		materials.setSelection(Material.length());

		manufactorys.setText(Manufactory);
		manufactorys.setSelection(Manufactory.length());

		String ptext = "提交", ntext = "取消";
		builder.setPositiveButton(ptext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// All three fields are required; othermsg may be left empty.
				if (subject(cates.getText().toString())
						&& subject(materials.getText().toString())
						&& subject(manufactorys.getText().toString())) {
					if (bcbl2 != null) {
						bcbl2.clickYES(cates.getText().toString(), materials
								.getText().toString(), manufactorys.getText()
								.toString(), othermsg.getText().toString());
					}
					Field field;
					try {
						// The field is looked up two superclasses above the dialog's runtime
						// class; any lookup or access failure is only printed.
						field = dialog.getClass().getSuperclass()
								.getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，对话框可以关闭
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mmcontext, "请填写品种、牌号、厂家的信息。",
							Toast.LENGTH_SHORT).show();
					Field field;
					try {
						field = dialog.getClass().getSuperclass()
								.getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，对话框不会关闭
						field.set(dialog, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Hides the keyboard through the window token of cates after every click, whether
				// the input was valid or not.
				closeKeyBor(cates);
			}
		});
		builder.setNegativeButton(ntext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Restores mShowing to true so a dialog left open by a rejected submit still
				// closes on cancel.
				Field field;
				try {
					field = dialog.getClass().getSuperclass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为true，对话框可以关闭
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				closeKeyBor(cates);
			}
		});
		builder.setView(customFrame);

		// Stored in the static al, replacing the previous form's dialog.
		al = builder.create();
		al.setCanceledOnTouchOutside(true);
		al.show();
	}

	// 纠错弹出框
	public static void showDIY3Dialog(Context context, int layout) {
		mmcontext = context;
		AlertDialog.Builder builder = new HerilyAlertDialog.Builder(context);
		View customFrame = LayoutInflater.from(context).inflate(layout, null);
		name_person = (EditText) customFrame.findViewById(R.id.name_person);
		contact_person = (EditText) customFrame
				.findViewById(R.id.contact_person);
		othermsg = (EditText) customFrame.findViewById(R.id.othermsg);

		String ptext = "提交", ntext = "取消";
		builder.setPositiveButton(ptext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Only the correction text is checked; the name and contact fields may be empty.
				if (subjects(othermsg.getText().toString())) {
					if (bcbl2 != null) {
						// Name and contact fill the cate and material slots, and manufactory is
						// passed as null, so the listener must accept null there.
						bcbl2.clickYES(name_person.getText().toString(),
								contact_person.getText().toString(), null,
								othermsg.getText().toString());
					}
					Field field;
					try {
						field = dialog.getClass().getSuperclass()
								.getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，对话框可以关闭
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mmcontext, "请您输入10个文字以上的纠正内容。",
							Toast.LENGTH_SHORT).show();
					Field field;
					try {
						field = dialog.getClass().getSuperclass()
								.getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，对话框不会关闭
						field.set(dialog, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The keyboard is hidden through the othermsg field's window token, matching the
				// cancel path.
				closeKeyBor(othermsg);
			}
		});
		builder.setNegativeButton(ntext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Field field;
				try {
					field = dialog.getClass().getSuperclass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为true，对话框可以关闭
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				closeKeyBor(othermsg);
			}
		});
		builder.setView(customFrame);

		al = builder.create();
		al.setCanceledOnTouchOutside(true);
		al.show();
	}
}
