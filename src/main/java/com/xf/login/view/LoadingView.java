/*
 * Inflates a layout looked up by resource name into this frame and starts three frame animations
 * as soon as the view is built. Resource ids are resolved at run time through XFGetIDUtlis rather
 * than the generated R class, and each animation runs as the background of its own ImageView.
 */
package com.xf.login.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xf.login.utlis.XFGetIDUtlis;

public class LoadingView extends FrameLayout {

	private AnimationDrawable xf_ad_loading_one,xf_ad_loading_two,xf_ad_loading_three;
	private ImageView xf_iv_loading_one, xf_iv_loading_two, xf_iv_loading_three;
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_loading"), this);

		xf_iv_loading_one = findViewById(XFGetIDUtlis.getId(context, "xf_iv_loading_one"));
		xf_iv_loading_two = findViewById(XFGetIDUtlis.getId(context, "xf_iv_loading_two"));
		xf_iv_loading_three = findViewById(XFGetIDUtlis.getId(context, "xf_iv_loading_three"));
		
		xf_iv_loading_one.setBackgroundResource(XFGetIDUtlis.getDrawableId(context, "xf_animation_loading_one"));
		xf_iv_loading_two.setBackgroundResource(XFGetIDUtlis.getDrawableId(context, "xf_animation_loading_two"));
		xf_iv_loading_three.setBackgroundResource(XFGetIDUtlis.getDrawableId(context, "xf_animation_loading_three"));
		
		// The cast holds only if each named drawable is an animation-list; getBackground returns
		// the drawable set just above, so these lines must follow the setBackgroundResource calls.
		xf_ad_loading_one = (AnimationDrawable)xf_iv_loading_one.getBackground();
		xf_ad_loading_two = (AnimationDrawable)xf_iv_loading_two.getBackground();
		xf_ad_loading_three = (AnimationDrawable)xf_iv_loading_three.getBackground();
		
		xf_ad_loading_one.start();
		xf_ad_loading_two.start();
		xf_ad_loading_three.start();
		
	}
}
