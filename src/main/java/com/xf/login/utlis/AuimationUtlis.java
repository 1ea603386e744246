/*
 * Makes an ImageView blink by chaining two 750 ms alpha animations. One fades from opaque to
 * transparent and the other fades back. Each animation's end listener starts the other one while
 * the isAnimation flag is set. StartAuimation sets the flag and begins with the fading half.
 * StopAuimation only clears the flag, so the chain stops after the animation in progress. One full
 * cycle takes 1500 ms.
 */
package com.xf.login.utlis;

import android.app.Activity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class AuimationUtlis {
    private Animation animationIn;
    private Animation animationOut;
    private ImageView mImageView;
    private Activity mActivity;
    /**
     * Both end listeners read this on every half-cycle, and false breaks the loop.
     */
    private boolean isAnimation;

    public AuimationUtlis(Activity mActivity, ImageView imageView) {
        animationIn = getAlphaAnimationIn();
        animationOut = getAlphaAnimationOut();
        this.mImageView = imageView;
        this.mActivity = mActivity;
        // The listeners are attached once in the constructor, so every later start and stop reuses
        // the same two animation objects.
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAnimation) {
                    mImageView.startAnimation(animationIn);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAnimation) {
                    mImageView.startAnimation(animationOut);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Sets the flag before starting, so the first listener callback already sees true and keeps
     * the chain going.
     */
    public void StartAuimation() {
        isAnimation = true;
        mImageView.startAnimation(animationIn);
    }

    /**
     * Does not cancel the animation that is running; it plays to its end, the listener then sees
     * false, and nothing new starts.
     */
    public void StopAuimation() {
        isAnimation = false;
    }


    /**
     * Returns a fresh instance on each call, fading alpha from 1 to 0 along a decelerating curve.
     */
    public Animation getAlphaAnimationIn() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(750);
        return animation;
    }

    public Animation getAlphaAnimationOut() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(750);
        return animation;
    }


}
