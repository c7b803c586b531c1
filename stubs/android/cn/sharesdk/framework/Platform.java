// Stand-in for ShareSDK (cn.sharesdk, sharing and social sign-in SDK): one share target. No social
// network is reachable here: a share is recorded in ShareSDK.SHARED and reported as complete. Targets
// that sign in through a web page (SSO is turned off by the app) show the authorize page first.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final boolean webAuthorize;
	private boolean authorized;

	protected Platform(String name, boolean webAuthorize) {
		this.name = name;
		this.webAuthorize = webAuthorize;
	}

	public String getName() {
		return name;
	}

	public void share(Context context, final HashMap<String, Object> params,
			final PlatformActionListener listener) {
		if (!webAuthorize || authorized) {
			doShare(params, listener);
			return;
		}
		AuthorizeAdapter.showPage(context, name, new Runnable() {
			public void run() {
				authorized = true;
				doShare(params, listener);
			}
		}, new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onCancel(Platform.this, ACTION_SHARE);
				}
			}
		});
	}

	/**
	 * onError is never called here, whereas ShareSDK reports failed shares through it.
	 */
	private void doShare(HashMap<String, Object> params, PlatformActionListener listener) {
		params.put("platform", name);
		ShareSDK.SHARED.add(params);
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("id", String.valueOf(ShareSDK.SHARED.size()));
			listener.onComplete(this, ACTION_SHARE, res);
		}
	}
}
