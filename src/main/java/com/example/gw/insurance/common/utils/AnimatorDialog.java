/*
 * Shows a loading dialog in which two ball containers take turns rotating half a turn while the
 * ball images swap colour resources and alpha. onCreate inflates the layout and builds both
 * animators; show starts the first one and dismiss stops them. Each animator's end listener reads
 * the shared step counter count, recolours the balls, advances count and starts the other
 * animator, so the two run as an alternating chain rather than together. stopAnimator parks the
 * counter at 0 and saves the step so a later show can resume from it.
 */
package com.example.gw.insurance.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.gw.insurance.R;

public class AnimatorDialog extends Dialog {
    private static final int YELLOW = R.drawable.yellow;
    private static final int BLUE = R.drawable.blue;
    private static final int RED = R.drawable.red;
    /**
     * Current step of the cycle: odd values are handled when o1 ends, even values when o2 ends,
     * and 0 matches neither, which halts the chain.
     */
    private int count = 1;
    /**
     * Step saved by stopAnimator; 0 means nothing is saved, so the first start begins at step 1.
     */
    private int previousCount;
    /**
     * Length in milliseconds of each half-turn; one full loop of steps 2 to 7 is six animations,
     * so 3.6 seconds.
     */
    public static final int TIME = 600;


    /*三球动画*/
    private LinearLayout ll_ball1;
    private LinearLayout ll_ball2;
    private ImageView iv_ball1;
    private ImageView iv_ball2;
    private ImageView iv_ball3;
    private ImageView iv_ball4;

    /*转动起点快，终点慢*/
    private ObjectAnimator o1;
    private ObjectAnimator o2;

    public AnimatorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public AnimatorDialog(Context context, int themeResId) {
        super(context,R.style.my_loading_dialog);
    }
    public AnimatorDialog(Context context) {
        this(context,R.style.my_loading_dialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_ball);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        ll_ball1= findViewById(R.id.ll_ball1);
        ll_ball2= findViewById(R.id.ll_ball2);
        iv_ball1 = findViewById(R.id.iv_ball1);
        iv_ball2 = findViewById(R.id.iv_ball2);
        iv_ball3 = findViewById(R.id.iv_ball3);
        iv_ball4 = findViewById(R.id.iv_ball4);

        configAnimator();
    }


    //开始动画
    public void startAnimator(){
        // o1 is built in onCreate, which Dialog.show triggers on first display, so o1 is set by
        // the time show calls this; the isRunning check keeps a second chain from being launched.
        if(o1!=null&&!o1.isRunning()){
            if(previousCount!=0){
                count = previousCount;
            }
            o1.start();
        }
    }

    //关闭动画
    public void stopAnimator(){
        if(o1!=null){
            o1.cancel();
            o1.end();
        }
        if(o2!=null){
            o2.cancel();
            o2.end();

        }
        // With count at 0 no branch in either end listener matches, so no further animation starts
        // until startAnimator restores the saved step.
        previousCount = count;
        count = 0;
    }
    @Override
    public void show() {
        super.show();
        startAnimator();
    }

    @Override
    public void dismiss() {
        stopAnimator();
        super.dismiss();
    }

    /**
     * Called from onCreate after the views are found; each listener starts the other animator, so
     * o1 and o2 must both exist before o1 first ends.
     */
    public void  configAnimator(){
        // Before layout these sizes read as 0, so the rotations set below are 0 when called
        // from onCreate.
        int ball1Width = (ll_ball1.getRight() - ll_ball1.getLeft()) / 2;
        int ball2Width = (ll_ball2.getRight() - ll_ball2.getLeft()) / 2;
        o1 = ObjectAnimator.ofFloat(ll_ball1, "rotation", 0f, 180);
        ll_ball1.setRotationX(ball1Width);
        ll_ball1.setRotationY(ll_ball1.getHeight() / 2);
        o1.setInterpolator(new DecelerateInterpolator());
        o1.setDuration(TIME);
        o1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Example sequence: starting at 1, o1's end moves count to 2 and starts o2, whose
                // end moves it to 3 and starts o1, and so on up to 7.
                if (count == 1) {
                    iv_ball3.setBackgroundResource(BLUE);
                    iv_ball3.setAlpha(1);
                    iv_ball1.setAlpha(0);
                    count++;
                    o2.start();
                } else if (count == 3) {
                    iv_ball4.setBackgroundResource(BLUE);
                    iv_ball4.setAlpha(1);
                    iv_ball3.setBackgroundResource(RED);
                    iv_ball1.setAlpha(0);
                    ll_ball2.setRotation(180);
                    count++;
                    o2.start();
                } else if (count == 5) {
                    iv_ball4.setBackgroundResource(RED);
                    iv_ball4.setAlpha(1);
                    iv_ball3.setBackgroundResource(YELLOW);
                    iv_ball1.setAlpha(0);
                    ll_ball2.setRotation(180);
                    count++;
                    o2.start();
                } else if (count == 7) {
                    iv_ball3.setBackgroundResource(BLUE);
                    iv_ball1.setAlpha(0);
                    iv_ball4.setBackgroundResource(YELLOW);
                    iv_ball4.setAlpha(1);
                    ll_ball2.setRotation(0);
                    // Resetting to 2 and restarting o2 skips step 1, so after the first pass the
                    // loop repeats steps 2 to 7 indefinitely; ll_ball2's rotation goes back to 0
                    // here.
                    count = 2;
                    o2.start();
                }
            }
        });

         o2 = ObjectAnimator.ofFloat(ll_ball2, "rotation", 0f, 180);
        ll_ball2.setRotationX(ball2Width);
        ll_ball2.setRotationY(ll_ball2.getHeight()/2);
        o2.setInterpolator(new DecelerateInterpolator());
        o2.setDuration(TIME);

        o2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(count==2) {
                    iv_ball1.setBackgroundResource(RED);
                    iv_ball1.setAlpha(1);
                    iv_ball2.setBackgroundResource(YELLOW);
                    iv_ball4.setAlpha(0);
                    ll_ball1.setRotation(180);
                    count++;
                    o1.start();
                }else if(count==4) {
                    iv_ball1.setBackgroundResource(YELLOW);
                    iv_ball1.setAlpha(1);
                    iv_ball2.setBackgroundResource(BLUE);
                    iv_ball4.setAlpha(0);
                    ll_ball1.setRotation(180);
                    count++;
                    o1.start();
                }else if(count==6){
                    iv_ball1.setBackgroundResource(BLUE);
                    iv_ball1.setAlpha(1);
                    iv_ball2.setBackgroundResource(RED);
                    iv_ball4.setAlpha(0);
                    ll_ball1.setRotation(180);
                    ll_ball2.setRotation(180);
                    count++;
                    o1.start();
                }
            }
        });

    }
}
