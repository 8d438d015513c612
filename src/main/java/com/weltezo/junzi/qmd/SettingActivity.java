/*
 * Checks the radio button for the current quality when the screen opens, then saves each new
 * choice through Config.setQuality.
 */
package com.weltezo.junzi.qmd;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.weltezo.junzi.Utils.Config;
import com.weltezo.junzi.View.QMDSwipeBackActivity;

/**
 * The download quality: one radio button for each Config.Quality, in its order.
 */
public class SettingActivity extends QMDSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final RadioGroup group = findViewById(R.id.quality_group);
        // The current choice is checked before the listener is attached, so opening the screen
        // writes nothing.
        group.check(group.getChildAt(Config.getQuality().ordinal()).getId());
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The checked button's child index picks the Quality; choosing the third child
                // saves _320Kbps.
                int index = group.indexOfChild(group.findViewById(checkedId));
                Config.setQuality(Config.Quality.values()[index]);
            }
        });
    }
}
