/*
 * Customizes the ShareSDK authorization page: it hides the logo and title bar and swaps the
 * default pop-up animation for a one-second slide.
 */
package com.bridenix.zhaosuliao;

import android.view.View;
import android.view.animation.TranslateAnimation;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

// Hides the ShareSDK logo and title bar on the authorization page
public class HideShareSDKLogo extends AuthorizeAdapter {
    @Override
    public void onCreate() {
    	hideShareSDKLogo();
    	getTitleLayout().setVisibility(View.GONE);
      
    	disablePopUpAnimation();
        View rv=((View)getBodyView().getParent());
        // The body's parent starts one full width to its left (-1.0 relative X) and slides to its
        // normal place.
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, 
        		TranslateAnimation.RELATIVE_TO_SELF,0.0F, 
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0F, 
        		TranslateAnimation.RELATIVE_TO_SELF,0.0F);
        ta.setDuration(1000);
        rv.setAnimation(ta);
    }

}
