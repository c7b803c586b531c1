/*
 * Holds a drawable, a title and a string tag for one item. The constructors differ only in whether
 * the title and drawable are passed as objects or as resource ids resolved through the given
 * Context.
 */
package com.bridenix.zhaosuliao.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
	public Drawable mDrawable;
	public CharSequence mTitle;
	public String tag;

	public ActionItem(Drawable drawable, CharSequence title, String tag) {
		mDrawable = drawable;
		mTitle = title;
		this.tag = tag;
	}

	public ActionItem(Context context, int titleId, int drawableId, String tag) {
		mTitle = context.getResources().getText(titleId);
		mDrawable = context.getResources().getDrawable(drawableId);
		this.tag = tag;
	}

	public ActionItem(Context context, CharSequence title, int drawableId, String tag) {
		mTitle = title;
		mDrawable = context.getResources().getDrawable(drawableId);
		this.tag = tag;
	}
}
