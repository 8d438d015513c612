/*
 * Shows the about layout on a screen that closes by swipe or up arrow, like the other secondary
 * screens.
 */
package com.weltezo.junzi.qmd;

import android.os.Bundle;

import com.weltezo.junzi.View.QMDSwipeBackActivity;

public class AboutActivity extends QMDSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
