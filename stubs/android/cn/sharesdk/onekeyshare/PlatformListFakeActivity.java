// Stand-in for ShareSDK's one-key share UI (cn.sharesdk.onekeyshare): the platform list's click hook.
package cn.sharesdk.onekeyshare;

import android.view.View;

import java.util.List;

public class PlatformListFakeActivity {
	public interface OnShareButtonClickListener {
		/** v is the tapped platform's item; its tag is the Platform. */
		void onClick(View v, List<Object> checkPlatforms);
	}
}
