/*
 * Runs a swipeable intro whose pages live in a ViewFlipper. Touches that reach the activity go
 * through a GestureDetector, which turns horizontal flings into page changes and double taps into
 * toggling automatic flipping. Two buttons also step through the pages. There are three ways out:
 * the skip button, a tap on the last page, or a forward fling on that page. Each one opens
 * MainActivity and finishes this screen.
 */
package com.welrozo.racing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class GuideActivity extends Activity implements View.OnTouchListener {
    private GestureDetector gestureDetector;
    private ViewFlipper viewFlipper;

    private Button pre1Button, next1Button, btnSkip;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        init();
    }

    private void init() {
        pre1Button = findViewById(R.id.preButton1);
        next1Button = findViewById(R.id.nextButton1);
        pre1Button.setOnTouchListener(this);
        next1Button.setOnTouchListener(this);
        // The detector is built before viewFlipper is looked up below. This works because its
        // callbacks only use viewFlipper on later input, after init has finished.
        gestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        // A fling counts as forward when the finger moves left by more than 60 px:
                        // down at x=300 and up at x=200 gives 100 > 60. A move between -60 and 60
                        // falls through to return false and changes nothing.
                        if (e1.getX() - e2.getX() > 60) {
                            viewFlipper.setInAnimation(AnimationUtils
                                    .loadAnimation(GuideActivity.this,
                                            android.R.anim.fade_in));
                            viewFlipper.setOutAnimation(AnimationUtils
                                    .loadAnimation(GuideActivity.this,
                                            android.R.anim.fade_out));

                            // The last page has no next page, so a forward fling there opens
                            // MainActivity instead and then falls through to return false.
                            if (viewFlipper.getCurrentView().getId() != R.id.ivPage3) {
                                viewFlipper.showNext();
                                return true;
                            } else {
                                gotoMain();
                           }
                        } else if (e1.getX() - e2.getX() < -60) {
                            viewFlipper.setInAnimation(AnimationUtils
                                    .loadAnimation(GuideActivity.this,
                                            android.R.anim.fade_in));
                            viewFlipper.setOutAnimation(AnimationUtils
                                    .loadAnimation(GuideActivity.this,
                                            android.R.anim.fade_out));
                            // ViewFlipper wraps around, so going back from the first page shows
                            // the last one; showNext from the buttons wraps the other way.
                            viewFlipper.showPrevious();
                        return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // A double tap toggles timed automatic flipping; while it runs, the pages
                        // keep advancing and wrapping on their own.
                        if (viewFlipper.isFlipping())
                            viewFlipper.stopFlipping();
                        else
                            viewFlipper.startFlipping();
                        return true;
                    }

                });
        viewFlipper = findViewById(R.id.ViewFlipper);

        // 点击跳过按钮跳转
        btnSkip = findViewById(R.id.btnSkip);
        // Skip leaves the guide from any page.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoMain();
            }
        });
        ImageView ivPage3 = findViewById(R.id.ivPage3);
        // Tapping the final page image is another way out, besides skip and the last-page fling.
        ivPage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoMain();
            }
        });
    }

    /**
     * Finishing here removes the guide from the back stack, so Back from MainActivity does not
     * return to it.
     */
    private void gotoMain() {
        Intent i = new Intent(GuideActivity.this, MainActivity.class);
        GuideActivity.this.startActivity(i);
        GuideActivity.this.finish();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by child views reach the detector here, and its result tells the
        // framework whether the event was used.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The buttons step pages on ACTION_UP only; the ACTION_DOWN branches do nothing. Returning
        // false leaves each event unconsumed, so the button's own touch handling still runs.
        switch (v.getId()) {
            case R.id.preButton1:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    viewFlipper.showPrevious();
                }
                break;
            case R.id.nextButton1:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    viewFlipper.showNext();
                }
                break;
        }
        return false;
    }

}
