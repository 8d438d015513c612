/*
 * Shows the downloads screen: a toolbar with an up arrow and a pager with two tabs, downloading
 * and downloaded. Registering with Aria in onCreate lets the library deliver completion events
 * through the listener proxy to taskComplete, which only shows a notice. Archiving finished
 * downloads is done by MainActivity's handler, not here.
 */
package com.weltezo.junzi.qmd;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.weltezo.junzi.Adapters.DownloadFragmentPagerAdapter;
import com.weltezo.junzi.Fragments.DownloadedFragment;
import com.weltezo.junzi.Fragments.DownloadingFragment;
import com.weltezo.junzi.View.QMDSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends QMDSwipeBackActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Registration must happen before downloads finish for taskComplete to be called on this
        // screen.
        Aria.download(this).register();
        initial();
    }

    private void initial() {
        toolbar = findViewById(R.id.download_toolbar);
        toolbar.setTitle("下载");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout tabLayout = findViewById(R.id.tablayout);
        ViewPager viewPager = findViewById(R.id.viewpager);
        DownloadFragmentPagerAdapter adapter;
        List<Fragment> mFragment = new ArrayList<>();
        // List order fixes tab order: the first tab shows downloads in progress, the second
        // finished ones; tab titles come from the adapter through setupWithViewPager.
        mFragment.add(new DownloadingFragment(this));
        mFragment.add(new DownloadedFragment(this));
        adapter = new DownloadFragmentPagerAdapter(getSupportFragmentManager(), mFragment);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Download.onTaskComplete
    public void taskComplete(DownloadTask task){
        Toast.makeText(this, "下载完成！", Toast.LENGTH_SHORT).show();
    }
}
