/*
 * Robolectric tests that drive the app from its launcher activity. Each test starts MainActivity
 * through Start.launch and loads Config. It then searches, opens sheets, plays, downloads or opens
 * drawer screens, and checks views, toasts, files, preferences and the DAO. The helpers share the
 * flow: search waits for results and lays out rows; sheet taps the first result and a sheet
 * button; open follows a drawer item to the activity it starts; waitFor polls work on other
 * threads while moving the main looper on. Download tests need allowDownloads first, and play
 * tests need announce.
 */
package com.weltezo.junzi.qmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.weltezo.junzi.Entity.DownloadInfo;
import com.weltezo.junzi.Utils.Config;
import com.weltezo.junzi.Utils.FileManager;
import com.weltezo.junzi.Utils.MusicPlayer;
import com.weltezo.junzi.Utils.QMDApplication;
import com.weltezo.junzi.Utils.QMDownloadTask;
import com.weltezo.junzi.database.DownloadDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Each use of the app, from its launcher activity, against the stub music service. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Matches Config.FILE_HOST, so expected play URLs can be written out in full.
     */
    static final String FILES = "http://dl.stream.qqmusic.qq.com/";
    MainActivity activity;

    @Before
    public void launch() throws Exception {
        // The active-download list is static and outlives each test, so it is cleared before the
        // next launch.
        QMDownloadTask.downloadInfos.clear();
        activity = Start.launch();
        // Loads the saved quality, so getQuality has a value before any sheet builds a URL.
        Config.initialize();
        // Discards any activity start recorded during launch, so open sees only the start it
        // triggers.
        shadowOf(activity).getNextStartedActivity();
    }

    /** Aria is one per JVM here, hooked to the first test's application: unregister as a destroy would. */
    @After
    public void unregister() {
        Aria.download(activity).unRegister();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about 10 seconds in all. Between checks it sleeps so
        // background threads can work, then runs due main-looper tasks. The final assert fails the
        // test on timeout.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(condition.getAsBoolean());
    }

    void search(String keyword) throws InterruptedException {
        // Clearing the adapter first lets waitFor tell this search's results from the previous
        // ones.
        activity.recyclerViewMusic.setAdapter(null);
        activity.mSearchView.setQuery(keyword, true);
        waitFor(() -> activity.recyclerViewMusic.getAdapter() != null);
        // A manual layout at 1080×1920 creates the row views that row and sheet read with
        // getChildAt.
        activity.recyclerViewMusic.layout(0, 0, 1080, 1920);
    }

    String row(int position) {
        View row = activity.recyclerViewMusic.getChildAt(position);
        // Row text as "name | singer - album", taken from the adapter's two text views.
        return ((TextView) row.findViewById(R.id.item_name)).getText() + " | " + ((TextView) row.findViewById(R.id.item_info)).getText();
    }

    /** Searches, taps the first result, then presses the sheet's control and returns the sheet's view. */
    View sheet(String keyword, int control) throws InterruptedException {
        search(keyword);
        activity.recyclerViewMusic.getChildAt(0).performClick();
        // Idling runs the pending fragment transaction, so the sheet tagged "dialog" has its view.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        sheet.findViewById(control).performClick();
        // Idles again so the work posted by the pressed button runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    <T extends Activity> T open(int drawerItem, Class<T> screen) {
        // The shadow only records the started intent; buildActivity then creates and sets up the
        // screen from it.
        activity.navigationView.getMenu().performIdentifierAction(drawerItem, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void allowDownloads() {
        // Grants network and storage permissions, and registers 1<<20 total, free and available
        // blocks for the external storage root so that free-space checks find room.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    static void announce(String url) {
        // Registers a 1000 ms stream with no preparation delay for the URL, so the shadow player
        // can prepare that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static DownloadInfo info(String title) {
        DownloadInfo info = new DownloadInfo();
        info.setTitle(title);
        // A 1024-byte record, which formats as 1.02 kB in both download lists.
        info.setPath("/" + title);
        info.setFileSize(1024);
        return info;
    }

    @Test
    public void startShowsStartLayoutDrawerAndMakesDownloadFolder() {
        assertEquals(View.VISIBLE, activity.main_layout.getVisibility());
        assertEquals(View.INVISIBLE, activity.recyclerViewMusic.getVisibility());
        assertEquals(4, activity.navigationView.getMenu().size());
        assertEquals(R.id.menu_search, activity.toolbar.getMenu().getItem(0).getItemId());
        assertTrue(new File(FileManager.getDownloadPath()).isDirectory());
        // The launch asks for storage permission, with WRITE_EXTERNAL_STORAGE requested first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void searchListsMatchesSendsSpacesAsPlusAndCloses() throws Exception {
        search("blue");
        assertEquals(View.INVISIBLE, activity.main_layout.getVisibility());
        // The stub service returns two matches for "blue", shown in the order it gives them.
        assertEquals(2, activity.recyclerViewMusic.getAdapter().getItemCount());
        assertEquals("Blue Sky | 林风 - 晴天日记", row(0));
        assertEquals("Blue Moon | 林风 - 夜航", row(1));
        // Sent as "blue+sky" the service reads the phrase; a raw space would cut the keyword to "blue".
        search(" blue sky ");
        assertEquals(1, activity.recyclerViewMusic.getAdapter().getItemCount());

        activity.mSearchView.setQuery("", false);
        activity.mSearchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
        // Closing the search brings back the start layout and hides the results.
        assertEquals(View.VISIBLE, activity.main_layout.getVisibility());
        assertEquals(View.INVISIBLE, activity.recyclerViewMusic.getVisibility());
    }

    @Test
    public void blankSearchShowsHintAndSendsNothing() throws Exception {
        // SearchView itself passes no blank query on; the app's listener refuses one too.
        Field listener = SearchView.class.getDeclaredField("mOnQueryChangeListener");
        listener.setAccessible(true);
        ((SearchView.OnQueryTextListener) listener.get(activity.mSearchView)).onQueryTextSubmit("   ");
        // The sleep gives any background search time to run; the null adapter then shows that none
        // was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入歌曲、歌手", ShadowToast.getTextOfLatestToast());
        assertNull(activity.recyclerViewMusic.getAdapter());
    }

    @Test
    public void sheetShowsTappedSongAndPlaysItOnline() throws Exception {
        announce(FILES + "M500002dEf.mp3");
        View sheet = sheet("moon", R.id.sheet_play);
        assertEquals("Blue Moon", ((TextView) sheet.findViewById(R.id.sheet_name)).getText().toString());
        String info = ((TextView) sheet.findViewById(R.id.sheet_info)).getText().toString();
        // "35" checks that the formatted size appears in the details, next to the singer, album
        // and release date.
        assertTrue(info, info.contains("林风") && info.contains("夜航") && info.contains("2016-09-12") && info.contains("35"));
        assertEquals(DataSource.toDataSource(FILES + "M500002dEf.mp3"), shadowOf(MusicPlayer.mediaPlayer).getDataSource());
        // STARTED shows that the prepared listener began playback once the async prepare had
        // finished.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MusicPlayer.mediaPlayer).getState());
    }

    @Test
    public void downloadGoesIntoFolderThenHistoryAndToastsOnOpenDownloadScreen() throws Exception {
        allowDownloads();
        sheet("sky", R.id.sheet_download);
        // The completion toast is expected while the download screen is open, so it is opened
        // before waiting.
        open(R.id.nv_download, DownloadActivity.class);
        DownloadDAO dao = new DownloadDAO();
        // The download runs off the main thread, so the test waits for its history record.
        waitFor(() -> dao.getAll().size() == 1);
        // A finished download leaves the active list and appears in the DAO history instead.
        assertTrue(QMDownloadTask.downloadInfos.isEmpty());
        assertEquals("林风 - Blue Sky.mp3", dao.getAll().get(0).getTitle());
        // 41230 is the stub file's length; the recorded size and the bytes on disk must both match
        // it.
        assertEquals(41230, dao.getAll().get(0).getFileSize());
        byte[] file = Files.readAllBytes(new File(FileManager.getDownloadPath(), "林风 - Blue Sky.mp3").toPath());
        assertEquals(41230, file.length);
        // The stub body begins with the saved name and the requested file name, tying the URL to
        // the right song.
        assertTrue(new String(file, "UTF-8").startsWith("林风 - Blue Sky M500002aBc.mp3\n"));
        assertTrue(ShadowToast.showedToast("下载完成！"));
    }

    @Test
    public void fourthDownloadAtOnceIsRefused() throws Exception {
        allowDownloads();
        for (int i = 0; i < 3; i++) {
            // Three active entries already exist, so the sheet's download is the fourth.
            QMDownloadTask.addTask(info("busy" + i));
        }
        sheet("rain", R.id.sheet_download);
        waitFor(() -> ShadowToast.showedToast("已超出最大下载数量，请稍后再试。"));
        // The refused task is not added to the active list.
        assertEquals(3, QMDownloadTask.downloadInfos.size());
        // The test still expects the whole 46302-byte file on disk.
        waitFor(() -> new File(FileManager.getDownloadPath(), "阿木 - Rain Dance.mp3").length() == 46302);
    }

    @Test
    public void downloadScreenListsActiveAndHistoryAndRemovesEntries() {
        QMDownloadTask.addTask(info("active.mp3"));
        DownloadDAO dao = new DownloadDAO();
        dao.addInfo(info("older.mp3"));
        // newer.mp3 is added last and must be listed first in the history tab.
        dao.addInfo(info("newer.mp3"));
        DownloadActivity downloads = open(R.id.nv_download, DownloadActivity.class);
        TabLayout tabs = (TabLayout) downloads.findViewById(R.id.tablayout);
        assertEquals("正在下载", tabs.getTabAt(0).getText().toString());
        assertEquals("已下载", tabs.getTabAt(1).getText().toString());
        ViewPager pager = (ViewPager) downloads.findViewById(R.id.viewpager);
        // instantiateItem creates each page's fragment through the pager's adapter, so its
        // ListView can be read.
        ListView downloading = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        ListView history = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals("active.mp3\n0 B / 1.02 kB", downloading.getAdapter().getItem(0));
        assertEquals(Arrays.asList("newer.mp3\n1.02 kB", "older.mp3\n1.02 kB"),
                Arrays.asList(history.getAdapter().getItem(0), history.getAdapter().getItem(1)));

        // Long-pressing position 0 removes newer.mp3 from both the DAO and the rebuilt list.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("older.mp3\n1.02 kB", history.getAdapter().getItem(0));
        assertEquals(1, dao.getAll().size());
    }

    @Test
    public void upArrowAndSwipeCloseDownloadScreen() {
        DownloadActivity downloads = open(R.id.nv_download, DownloadActivity.class);
        // The home item id is what the toolbar's up arrow sends.
        shadowOf(downloads).clickMenuItem(android.R.id.home);
        assertTrue(downloads.isFinishing());

        downloads = open(R.id.nv_download, DownloadActivity.class);
        long t = SystemClock.uptimeMillis();
        // Down at x 50 and up at x 600 within 40 ms: dx 550 beats both dy 10 and the 200-pixel
        // threshold, so the fling closes the screen.
        downloads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 500, 0));
        downloads.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 505, 0));
        downloads.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 600, 510, 0));
        assertTrue(downloads.isFinishing());
    }

    @Test
    public void settingChoiceIsSavedAndUsedByNextPlay() throws Exception {
        RadioGroup group = (RadioGroup) open(R.id.nv_setting, SettingActivity.class).findViewById(R.id.quality_group);
        // With no saved choice, the first button, 128 kbps, is checked.
        assertEquals(group.getChildAt(0).getId(), group.getCheckedRadioButtonId());
        // Clicking the third button saves _320Kbps to preferences at once.
        group.getChildAt(2).performClick();
        assertEquals("_320Kbps", QMDApplication.getContext().getSharedPreferences("config", 0).getString("quality", null));

        // At the default quality this song requests M500002aBc.mp3, so M800002aBc.mp3 shows that
        // the new choice reached the URL.
        announce(FILES + "M800002aBc.mp3");
        sheet("sky", R.id.sheet_play);
        assertEquals(DataSource.toDataSource(FILES + "M800002aBc.mp3"), shadowOf(MusicPlayer.mediaPlayer).getDataSource());
    }

    @Test
    public void aboutLinkOpensBrowserAndFavoritesOpensNothing() {
        AboutActivity about = open(R.id.nv_about, AboutActivity.class);
        about.findViewById(R.id.about_link).performClick();
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://y.qq.com", view.getDataString());

        activity.navigationView.getMenu().performIdentifierAction(R.id.nv_favorites, 0);
        // Favorites starts no activity; it only shows a toast.
        assertEquals("还在开发中...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backHidesResultsThenClosesDrawerThenHintsThenExits() throws Exception {
        search("blue");
        // With results showing, the first back press hides them and brings back the start layout.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.recyclerViewMusic.getVisibility());
        assertEquals(View.VISIBLE, activity.main_layout.getVisibility());

        activity.drawer_layout.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        // Closing the drawer is animated, so the test steps up to 60 frames of 16 ms, about a
        // second, with computeScroll driving the drawer's motion.
        for (int frame = 0; frame < 60 && activity.drawer_layout.isDrawerOpen(Gravity.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.drawer_layout.computeScroll();
        }
        assertFalse(activity.drawer_layout.isDrawerOpen(Gravity.START));

        // The clock is set to a known value before the press that should only show a hint.
        SystemClock.setCurrentTimeMillis(10_000);
        activity.onBackPressed();
        // The hint must be one of the close_content strings.
        waitFor(() -> Arrays.asList(activity.getResources().getStringArray(R.array.close_content))
                .contains(ShadowToast.getTextOfLatestToast()));
        // A security manager that turns System.exit into an exception lets the test see the second
        // back press exit without ending the JVM; every other permission check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, activity::onBackPressed);
        } finally {
            // Removed in finally so that later tests run without it.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void refusedOrEarlierGrantedPermissionLoadsConfig() throws Exception {
        QMDApplication.getContext().getSharedPreferences("config", 0).edit().putString("quality", "_192Kbps").commit();
        // A denial shows a toast that only streaming works, and still loads the saved quality.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("获取权限失败，只能在线听歌，不能下载音乐。", ShadowToast.getTextOfLatestToast());
        assertEquals(Config.Quality._192Kbps, Config.getQuality());

        // Granted before this start: nothing is asked, and the saved choice is still loaded.
        QMDApplication.getContext().getSharedPreferences("config", 0).edit().putString("quality", "_320Kbps").commit();
        allowDownloads();
        // Unregisters Aria from the first activity before a second one is launched in the same
        // test.
        Aria.download(activity).unRegister();
        activity = Start.launch();
        // With permissions already granted, no request is recorded, yet Config is still loaded.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Config.Quality._320Kbps, Config.getQuality());
    }
}
