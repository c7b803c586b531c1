// Stand-in for ShareSDK (cn.sharesdk, sharing and social sign-in SDK): the authorize page and its
// customisation hook. The app names its subclass in the manifest, <meta-data
// android:name="AuthorizeAdapter" android:value="..."> under <application>; the page creates it
// and calls onCreate before showing.
package cn.sharesdk.framework.authorize;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AuthorizeAdapter {
	private View titleLayout;
	private View bodyView;
	private View logo;
	private boolean popUpAnimation = true;

	public void onCreate() {
	}

	public View getTitleLayout() {
		return titleLayout;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void hideShareSDKLogo() {
		logo.setVisibility(View.GONE);
	}

	public void disablePopUpAnimation() {
		popUpAnimation = false;
	}

	/** Shows the sign-in page of a platform; the confirm button grants access, closing the page refuses it. */
	public static void showPage(Context context, String platformName, final Runnable onAuthorized,
			final Runnable onCancel) {
		// Shows a dialog with a confirm button in place of the platform's web sign-in page that
		// ShareSDK shows.
		final Dialog dialog = new Dialog(context);
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		LinearLayout title = new LinearLayout(context);
		TextView titleText = new TextView(context);
		titleText.setText(platformName);
		title.addView(titleText);
		FrameLayout body = new FrameLayout(context);
		Button confirm = new Button(context);
		confirm.setText("授权");
		body.addView(confirm);
		TextView logo = new TextView(context);
		logo.setText("ShareSDK");
		page.addView(title);
		page.addView(body);
		page.addView(logo);

		AuthorizeAdapter adapter = create(context);
		adapter.titleLayout = title;
		adapter.bodyView = confirm;
		adapter.logo = logo;
		adapter.onCreate();
		if (!adapter.popUpAnimation) {
			dialog.getWindow().setWindowAnimations(0);
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				onAuthorized.run();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				onCancel.run();
			}
		});
		dialog.setContentView(page);
		dialog.show();
	}

	private static AuthorizeAdapter create(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			String name = ai.metaData == null ? null : ai.metaData.getString("AuthorizeAdapter");
			if (name != null) {
				return (AuthorizeAdapter) Class.forName(name).newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new AuthorizeAdapter();
	}
}
