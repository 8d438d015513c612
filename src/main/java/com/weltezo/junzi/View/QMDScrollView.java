/*
 * Keeps a scroll view at least 60% of the screen tall and stops its parent from taking over touch
 * gestures while the content is scrolled down. At the top, the parent may intercept again, so a
 * drag that starts there can move the enclosing container.
 */
package com.weltezo.junzi.View;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ScrollView;

public class QMDScrollView extends ScrollView {

    public QMDScrollView(Context context) {
        super(context);
    }

    public QMDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // E.g. a 1920 px tall display gives a minimum height of 1152 px; only this constructor
        // sets it.
        this.setMinimumHeight((int) (point.y *0.6));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Runs on every intercept check, so the parent's permission follows the current scroll
        // position gesture by gesture.
        if (getScrollY()>0) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        return super.onInterceptTouchEvent(event);

    }

}
