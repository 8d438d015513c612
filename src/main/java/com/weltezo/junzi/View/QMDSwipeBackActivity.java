/*
 * Every touch is passed to a gesture detector before normal dispatch, so the swipe is seen even
 * over child views that consume touches. A fling finishes the screen when it moves right by more
 * than 200 pixels and moves further sideways than up or down.
 */
package com.weltezo.junzi.View;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;

/**
 * Base of the secondary screens: a left-to-right swipe or the toolbar's up arrow finishes the
 * screen.
 */
public class QMDSwipeBackActivity extends AppCompatActivity {
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without the down event the fling has no start point, so it is ignored.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // A swipe from (50, 500) to (600, 510) gives dx 550 against dy 10, so it closes
                // the screen; a leftward or mostly vertical fling does not.
                if (dx > 200 && dx > Math.abs(e2.getY() - e1.getY())) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // The detector's result is ignored, so children still receive every event, including the
        // one that ends a closing fling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
