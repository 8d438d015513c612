/*
 * Runs the home screen: a toolbar search box, a navigation drawer and a list of search results
 * that replaces the home layout. A submitted query is cleaned, searched on a worker thread through
 * SearchMusic, and the result is handed back through the Handler as UPDATE_LIST to rebuild the
 * list on the UI thread. The activity also registers with Aria: starting downloads are added to
 * QMDownloadTask's list of at most three, and completed ones are archived to history. Back presses
 * first close the results, then the drawer, then need a second press within two seconds to exit.
 */
package com.weltezo.junzi.qmd;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.weltezo.junzi.Adapters.MusicRecyclerViewAdapter;
import com.weltezo.junzi.Decoration.MusicItemDecoration;
import com.weltezo.junzi.Entity.QMusic;
import com.weltezo.junzi.Fragments.BottomSheetFragment;
import com.weltezo.junzi.Utils.Config;
import com.weltezo.junzi.Utils.FileManager;
import com.weltezo.junzi.Utils.MusicPlayer;
import com.weltezo.junzi.Utils.QMDownloadTask;
import com.weltezo.junzi.Utils.SearchMusic;

import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Message codes read by the Handler: UPDATE_LIST shows fresh results, CLOSE_SHOW shows the
     * exit hint.
     */
    public static final int UPDATE_LIST = 1;
    public static final int CLOSE_SHOW = 2;

    DrawerLayout drawer_layout;
    NavigationView navigationView;
    Toolbar toolbar;
    SearchView mSearchView;
    RecyclerView recyclerViewMusic;
    LinearLayout main_layout;
    List<QMusic> musicList;

    /**
     * Time of the last back press that showed the exit hint; 0 makes the first press always show
     * it.
     */
    long firstTime = 0;

    /**
     * Created with the activity, so messages are handled on the UI thread, where views may be
     * changed; worker threads only send messages here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST:
                    recyclerViewMusic.setVisibility(View.VISIBLE);
                    main_layout.setVisibility(View.INVISIBLE);
                    // A new adapter is built for each search from the list the worker thread
                    // stored in musicList.
                    MusicRecyclerViewAdapter adapter = new MusicRecyclerViewAdapter(musicList);
                    adapter.setItemClickListener(new MusicRecyclerViewAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, QMusic music) {
                            // Tapping a result opens a bottom sheet for that song.
                            BottomSheetFragment sheetFragment = new BottomSheetFragment();
                            sheetFragment.setMusic(music);
                            sheetFragment.show(getSupportFragmentManager(), "dialog");
                        }
                    });
                    recyclerViewMusic.setAdapter(adapter);
                    break;
                case CLOSE_SHOW :
                    String [] strs = getResources().getStringArray(R.array.close_content);
                    // nextInt(length) gives an index from 0 to length-1, so any entry of the
                    // close_content array can be shown.
                    int position = new Random().nextInt(strs.length);
                    Toast.makeText(MainActivity.this, strs[position], Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views are looked up first, since later steps and the menu callbacks use them.
        InitialView();
        // A permission request is only made when not yet granted; Config.initialize runs from its
        // result callback, or at once when permission was granted earlier.
        checkPermission();
        FileManager.initialStorage();
        // Lets Aria call taskStart, running and taskComplete through the listener proxy.
        Aria.download(this).register();
        MusicPlayer.initialize(this);
    }

    private void getMusicList(final String query) {
        String keyword = query.trim();
        // Leading and trailing spaces are dropped first, so a query of only spaces counts as empty
        // and sends no request.
        if (keyword.isEmpty()) {
            Toast.makeText(this, "请输入歌曲、歌手", Toast.LENGTH_SHORT).show();
            return;
        }
        if (keyword.contains(" ")) {
            // E.g. "jay chou" becomes "jay+chou", which SearchMusic puts into the URL as is.
            keyword = keyword.replace(" ", "+");
        }
        final String finalKeyword = keyword;
        // The search does network I/O, which Android does not allow on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchMusic searchMusic = new SearchMusic(finalKeyword);
                musicList = searchMusic.getMusicList();
                Message message = new Message();
                message.what = UPDATE_LIST;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void InitialView(){
        recyclerViewMusic = findViewById(R.id.list_music);
        drawer_layout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigationView);
        toolbar = findViewById(R.id.toolbar);
        main_layout = findViewById(R.id.main_layout);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        toggle.syncState();
        drawer_layout.addDrawerListener(toggle);
        navigationView.setNavigationItemSelectedListener(this);
        recyclerViewMusic.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // Results are shown as a vertical list with the custom item decoration.
        recyclerViewMusic.addItemDecoration(new MusicItemDecoration(this));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches checkPermission; Config.initialize runs whether permission was
        // granted or refused, and a refusal or an empty result array only adds a notice.
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "获取权限失败，只能在线听歌，不能下载音乐。", Toast.LENGTH_SHORT).show();
            }
            Config.initialize();
        }
    }

    private void checkPermission(){
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        } else {
            Config.initialize();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_view, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        mSearchView =(SearchView) searchItem.getActionView();
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setQueryHint("请输入歌曲、歌手...");
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getMusicList(query);
                // Removes focus from the search box after submitting; returning false leaves
                // SearchView's default handling in place.
                mSearchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                recyclerViewMusic.setVisibility(View.INVISIBLE);
                main_layout.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // The search box may grow to the toolbar's width as measured when the menu is created.
        mSearchView.setMaxWidth(toolbar.getWidth());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button opens the drawer; every item is reported as handled by
                // returning true.
                drawer_layout.openDrawer(Gravity.START);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.nv_download:
                intent = new Intent(this, DownloadActivity.class);
                break;
            case R.id.nv_favorites :
                Toast.makeText(this, "还在开发中...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.nv_setting:
                intent = new Intent(this, SettingActivity.class);
                break;
            case R.id.nv_about:
                // About has no break, so it reaches default, which only breaks; the intent is
                // still started.
                intent = new Intent(this, AboutActivity.class);
            default:
                break;
        }
        // Favorites leaves intent null, so only its notice is shown.
        if ( intent != null) {
            startActivity(intent);
        }
        // Every selection closes the drawer; returning false keeps the item from being shown as
        // selected.
        drawer_layout.closeDrawers();
        return false;
    }

    @Override
    public void onBackPressed() {
        // Results come first, so back returns from search to the home layout before the drawer or
        // exit are considered.
        if (recyclerViewMusic.getVisibility()== View.VISIBLE) {
            recyclerViewMusic.setVisibility(View.INVISIBLE);
            main_layout.setVisibility(View.VISIBLE);
            mSearchView.onActionViewCollapsed();
        } else if (drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawers();
        } else {
            // A second back press within two seconds exits, otherwise a hint is shown
            long secondTime = System.currentTimeMillis();
            // E.g. with firstTime 10000, a press at 11500 differs by 1500 and exits, while a press
            // at 12500 shows the hint and becomes the new firstTime.
            if(secondTime - firstTime > 2000){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // The hint arrives about 200 ms after the press and is shown through
                            // the Handler's CLOSE_SHOW case.
                            Thread.sleep(200);
                            Message message = new Message();
                            message.what = CLOSE_SHOW;
                            handler.sendMessage(message);
                        }
                        catch(Exception e) {}
                    }
                }).start();
                firstTime = secondTime;
            }
            else {
                System.exit(0);
            }
        }
    }

    @Download.onTaskRunning
    public void running(DownloadTask task){

    }

    @Download.onTaskComplete
    public void taskComplete(DownloadTask task) {
        // Moves the finished download's entry from the active list into the history database.
        QMDownloadTask.removeTask(task, this);
    }

    @Download.onTaskStart
    public void taskStart(DownloadTask task){
        Log.i("data", "添加下载");
        // taskToInfo marks the entry as Downloading; addTask returns false once three entries are
        // active, and then only a notice is shown.
        if(!QMDownloadTask.addTask(QMDownloadTask.taskToInfo(task))) {
            Toast.makeText(this, "已超出最大下载数量，请稍后再试。", Toast.LENGTH_SHORT).show();
        }
    }

}
