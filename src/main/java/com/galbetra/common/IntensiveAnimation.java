package com.galbetra.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.galbetra.main.R;

/**
 * Helpers for fragment transitions and translate animations.
 * <p/>
 * An animation can be set as vertical, horizontal or fluid type.
 */
public class IntensiveAnimation {

    public static final int ANI_TYPE_VERTICAL = 0;
    public static final int ANI_TYPE_HORIZONTAL = 1;
    public static final int ANI_TYPE_FLUID = 2;
    public static final int OFFSET_PREVIEW_SOUND_DELAY = 550;
    public static final int DURATION_BOTTOM_VIEW = 250;
    public static final int DURATION_FRAGMENT = 1200;
    public static final int DURATION_AUTO_CHOICE_VIEW = 300;

    public static final int MOVE_TO_THE_PREV = 0;
    public static final int MOVE_TO_THE_NEXT = 1;
    /**
     * Method deal with animation to exchange fragment.
     * @param mContext Activity context
     * @param mView view ui to be moved
     * @param mFragment   fragment class to represents by changing
     * @param mMove   direction move to
     */

    public static void setViewByAnimation(Context mContext, int mView, Fragment mFragment, int mMove) {
        // mContext must be an Activity, otherwise the cast throws.
        FragmentTransaction mFragTransaction = ((Activity) mContext).getFragmentManager().beginTransaction();
        //prev
        if (mMove == MOVE_TO_THE_PREV)
            mFragTransaction.setCustomAnimations(R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit, R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit);
        //next
        else
            mFragTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
        mFragTransaction.replace(mView, mFragment);
        // Added to the back stack so Back undoes the replacement.
        mFragTransaction.addToBackStack(null);
        mFragTransaction.commit();
    }
    /**
     * A method builds a translate animation.
     * @param mAnimType  animation type
     * @param FromX x axis to move from
     * @param ToX x axis to move to
     * @param FromY y axis to move from
     * @param ToY y axis to move to
     * @param Delay  delay time to show at first
     * @param Duration duration like the animation name
     * @return Animation value
     */
    public static Animation getCustomAnimation(int mAnimType, float FromX, float ToX, float FromY, float ToY, int Delay, int Duration) {
        TranslateAnimation mAnim;
        if (mAnimType == ANI_TYPE_HORIZONTAL) {//horizontal animation
            // Horizontal: X values are absolute pixels, Y values are fractions of the view's own
            // size.
            mAnim = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, FromX, TranslateAnimation.ABSOLUTE, ToX,
                    TranslateAnimation.RELATIVE_TO_SELF, FromY, TranslateAnimation.RELATIVE_TO_SELF, ToY);
            mAnim.setStartOffset(Delay);
            mAnim.setDuration(Duration);
        } else if (mAnimType == ANI_TYPE_VERTICAL) {//vertical animation
            // Vertical: X values are fractions of the view's own size, Y values are absolute
            // pixels.
            mAnim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, FromX, TranslateAnimation.RELATIVE_TO_SELF, ToX,
                    TranslateAnimation.ABSOLUTE, FromY, TranslateAnimation.ABSOLUTE, ToY);
            mAnim.setStartOffset(Delay);
            mAnim.setDuration(Duration);
        } else {//fluid animation
            mAnim = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, FromX, TranslateAnimation.ABSOLUTE, ToX,
                    TranslateAnimation.ABSOLUTE, FromY, TranslateAnimation.ABSOLUTE, ToY);
            mAnim.setStartOffset(Delay);
            // Only the fluid type keeps the view at its end position after the animation.
            mAnim.setFillAfter(true);
            mAnim.setDuration(Duration);
        }
        return mAnim;
    }
}
