/*
 * Starts an endless floating motion on a view by animating translationX and translationY, each
 * through three values. Every pass lasts five seconds and reverses at each end, so the view drifts
 * back and forth until its animators are cancelled.
 */
package com.welvevio.sszlib.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 属性动画工具
 */
public class AnimaUtils {

    /**
     * @param view 需要产生动画效果的view
     * @param xStart 前三个为x轴平移值，后三个为y轴平移值
     */
    public static void floatAnim(View view, float... xStart) {

        // xStart must hold at least six values: indexes 0 to 2 drive X and 3 to 5 drive Y, and
        // fewer values throw ArrayIndexOutOfBoundsException. For example, floatAnim(v, 0, 20, 0,
        // 0, -10, 0) slides the view 20 px right and back while it bobs 10 px up.
        List<Animator> animList = new ArrayList<>();//保存动画组合

        //横向移动
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "translationX",
                xStart[0], xStart[1], xStart[2]);
        xAnimator.setDuration(5000);
        xAnimator.setRepeatCount(ObjectAnimator.INFINITE);// 设置反复次数
        // With INFINITE repeats, REVERSE mode plays start→middle→end, then end→middle→start, so
        // the view never jumps back to its start.
        xAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        xAnimator.start();
        animList.add(xAnimator);

        //纵向移动
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "translationY", xStart[3],
                xStart[4], xStart[5]);
        yAnimator.setDuration(5000);
        yAnimator.setRepeatCount(ObjectAnimator.INFINITE);// 设置反复次数
        yAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        yAnimator.start();
        animList.add(yAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.start();

    }



}
