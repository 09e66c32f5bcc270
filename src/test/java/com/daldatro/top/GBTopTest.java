/*
 * Drives GBTop through Robolectric against a local TopServer that serves one list file from
 * src/test/resources/top and keeps the requests it receives, which awaitRequest matches by prefix.
 * Each test starts the server with serve, builds an activity, calls one GBTop entry point (Banner,
 * TopList, RandomApp or the constructor alone) and then pumps the main looper with await until the
 * asynchronous result shows up in a view, a dialog, a toast, a started intent or the recorded
 * requests. The server field is the state the tests share. stopServer nulls it so that tearDown
 * stops only a server that is still running, and the offline checks stop it partway through a
 * test. Expected settings are read from the "GBtop" preferences, and click logs and the cache are
 * read from external storage under gb/top.
 */
package com.daldatro.top;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalor.lovetest.LoveTestActivity;
import com.zendalor.lovetest.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import topserver.TopServer;

/** Jobs 13 to 17: GBTop against the stand-in server, which the hosts file puts at top.daldatro.com. */
@RunWith(RobolectricTestRunner.class)
public class GBTopTest {
    /**
     * Passed to every GBTop, and also used to name the cache file and to build the expected
     * developer-page URL.
     */
    private static final String DOMAIN = "top.daldatro.com";
    private TopServer server;

    /**
     * Replaces the field without stopping an earlier server, so each test calls it once and before
     * anything else.
     */
    private void serve(String list) throws Exception {
        server = new TopServer(Paths.get("src/test/resources/top", list));
    }

    private void stopServer() {
        // Nulling the field after stopping it keeps tearDown from stopping the same server a
        // second time.
        server.stop();
        server = null;
    }

    @After
    public void tearDown() {
        // Only a server that the test left running is still referenced here.
        if (server != null) server.stop();
    }

    /** Runs the main looper, its clock 100 ms a step, until done holds, for 15 s at most. */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The 15 s limit is wall time, while each step advances the looper clock by 100 ms. With
        // the 20 ms sleep, that is at most about 750 steps, or roughly 75 s of looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            // Idling runs the main-thread callbacks that background work has posted, and the sleep
            // gives that work wall time between steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private String awaitRequest(String path) throws InterruptedException {
        // A one-element array lets the lambda hand back its result, because a lambda can only
        // capture effectively final locals. When several requests match, the last one in the list
        // is kept.
        String[] found = new String[1];
        await(path, () -> {
            for (String r : server.requests())
                if (r.startsWith(path)) found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        // java.util.Timer names its threads "Timer-" plus a number by default, so this picks out
        // the banner rotation timers.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("Timer-")) timers.add(t);
        return timers;
    }

    private static Activity activity() {
        // A plain Activity taken through setup, for tests that use GBTop without the app's own
        // layout.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static TextView bannerIn(Activity a) {
        TextView banner = new TextView(a);
        // The bare TextView becomes the whole content, so Banner gets a view that is attached to a
        // window.
        a.setContentView(banner);
        return banner;
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Robolectric's package manager then reports the package as installed to GBTop.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static SharedPreferences topSettings() {
        // The tests expect GBTop to keep lastapp and the appstart counter in this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("GBtop", 0);
    }

    private static List<CharSequence> items(AlertDialog dialog) {
        // Items in the order the dialog lists them, as Robolectric recorded them.
        return Arrays.asList(shadowOf(dialog).getItems());
    }

    @Test
    public void job13_activityShowsBannerInOtherSlot() throws Exception {
        serve("banner.txt");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ZendalorLoveTest", 0);
        // With the own birth date saved but no fmax, launch opens the add-friend form (see
        // job3_emptyListPromptsToAddFriend), so butOK_Click below adds a first friend.
        prefs.edit().putInt("day", 20).putInt("month", 4).putInt("year", 1990).putInt("mode", 0).commit();
        LoveTestActivity a = Robolectric.buildActivity(LoveTestActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.input_name)).setText("Ann");
        a.butOK_Click(null);
        // The ad goes into one of two slots. When adView2 is visible, the banner is expected in
        // top1Layout, and otherwise in top2Layout.
        boolean top = a.findViewById(R.id.adView2).getVisibility() == View.VISIBLE;
        assertEquals(View.VISIBLE, a.findViewById(top ? R.id.top1Layout : R.id.top2Layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(top ? R.id.top2Layout : R.id.top1Layout).getVisibility());
        TextView banner = a.findViewById(top ? R.id.top1Banner : R.id.top2Banner);
        await("banner text", () -> banner.getText().length() > 0);
        // Nothing is installed here, so the banner of either listed app may be chosen. In job14,
        // where com.a.three is installed, only One is accepted.
        assertTrue(banner.getText().toString(), List.of("Try One!", "Try Three!").contains(banner.getText().toString()));
    }

    @Test
    public void job14_bannerShowsClicksAndFallsBackOnStaleCache() throws Exception {
        serve("banner.txt");
        // Storage must be mounted for the cache and click-log files checked below to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        install("com.a.three");
        Activity a = activity();
        TextView banner = bannerIn(a);
        // Timer threads that existed before this GBTop, so the ones started by its first Banner
        // call can be told apart.
        Set<Thread> before = timers();
        GBTop top = new GBTop(a, DOMAIN);
        top.Banner(banner);
        await("banner text", () -> banner.getText().length() > 0);
        assertEquals("Try One!", banner.getText().toString());
        Set<Thread> first = timers();
        first.removeAll(before);
        top.Banner(banner);
        // A second Banner call must start a new timer thread and end the first rotation. join
        // waits up to 1 s for each old thread to exit.
        await("second rotation", () -> timers().stream().anyMatch(t -> !before.contains(t) && !first.contains(t)));
        for (Thread t : first) {
            t.join(1000);
            assertFalse("first rotation still runs", t.isAlive());
        }

        // One click is expected to open the app's page, report to click.php with refer set to the
        // clicked package and an empty from, store that package as lastapp, and write a log named
        // after it holding this app's package and "banner", separated by a bar.
        banner.performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://pages.example/one", page.getDataString());
        assertTrue(awaitRequest("/click.php").endsWith("&id=com.zendalor.lovetest&refer=com.a.one&from="));
        assertEquals("com.a.one", topSettings().getString("lastapp", ""));
        File log = new File(Environment.getExternalStorageDirectory(), "gb/top/com.a.one.log");
        assertEquals("com.zendalor.lovetest|banner", new String(Files.readAllBytes(log.toPath())));

        File cache = new File(Environment.getExternalStorageDirectory(), "gb/top/" + DOMAIN + ".cache");
        // Backdating the cache by 48 hours (48 × 3600000 ms) makes it stale. With the server
        // stopped, a new GBTop must still fill the banner from it rather than leave the banner
        // empty.
        assertTrue(cache.setLastModified(System.currentTimeMillis() - 48 * 3600000L));
        stopServer();
        Activity b = activity();
        TextView offline = bannerIn(b);
        new GBTop(b, DOMAIN).Banner(offline);
        await("banner from stale cache", () -> offline.getText().length() > 0);
        assertEquals("Try One!", offline.getText().toString());
    }

    @Test
    public void job15_topListByMarketAndDeveloperMode() throws Exception {
        serve("top.txt");
        install("com.a.three");
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.zendalor.lovetest", "com.android.vending");
        Activity a = activity();
        GBTop top = new GBTop(a, DOMAIN);
        top.TopList();
        await("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Our apps", shadowOf(dialog).getTitle().toString());
        assertEquals(List.of("One"), items(dialog));
        shadowOf(dialog).clickOnItem(0);
        assertEquals("market://details?id=com.a.one", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(awaitRequest("/click.php").endsWith("&refer=com.a.one&from=gp"));

        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.zendalor.lovetest", null);
        // No installer plus ADB enabled is the developer case. The dialog gains Two and the Expand
        // and More from us entries, and More from us opens dev.html on DOMAIN.
        Settings.Global.putInt(a.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        ShadowAlertDialog.reset();
        top.TopList();
        await("developer dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(List.of("One", "Two", "Expand", "More from us"), items(dialog));
        shadowOf(dialog).clickOnItem(3);
        assertEquals("http://" + DOMAIN + "/dev.html", shadowOf(a).getNextStartedActivity().getDataString());
        // Clearing the latest dialog lets the await below see only the dialog that Expand opens.
        ShadowAlertDialog.reset();
        shadowOf(dialog).clickOnItem(2);
        await("expanded dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Rows are numbered in list order. Three, the package installed above, is the only row
        // that ends in an asterisk.
        assertEquals(List.of("1. One (5+0)", "2. Two (3+1)", "3. Three (4+2) *", "Collapse", "More from us"),
                items(ShadowAlertDialog.getLatestAlertDialog()));

        stopServer();
        // Without the server, TopList must show a "No Connection" toast instead of a dialog.
        top.TopList();
        await("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("No Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job16_randomAppUntilNoneLeft() throws Exception {
        serve("random.txt");
        install("com.a.three");
        Activity a = activity();
        GBTop top = new GBTop(a, DOMAIN);
        // With com.a.three installed, the first pick opens One's page and records it as lastapp.
        top.RandomApp();
        await("page", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("http://pages.example/one", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(awaitRequest("/click.php").endsWith("&refer=com.a.one&from="));
        assertEquals("com.a.one", topSettings().getString("lastapp", ""));

        // Nothing is left to offer now, so the test expects a toast and no started activity.
        top.RandomApp();
        await("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("No more apps", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void job17_statsReportClickLogThenFifthStart() throws Exception {
        serve("banner.txt");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Path log = Environment.getExternalStorageDirectory().toPath().resolve("gb/top/com.zendalor.lovetest.log");
        Files.createDirectories(log.getParent());
        // A pending log in this app's name, of the kind another app's banner click leaves. The
        // constructor alone must report it to action.php, delete it and count one start.
        Files.write(log, "com.other.app|banner".getBytes());
        Activity a = activity();
        new GBTop(a, DOMAIN);
        assertTrue(awaitRequest("/action.php").endsWith("&ref=com.zendalor.lovetest&refer=com.other.app&link=~banner"));
        assertFalse(Files.exists(log));
        assertEquals(1, topSettings().getInt("appstart", 0));

        // Raising the counter to 4 makes the next construction reach 5 without sending a request.
        // The construction after that must send reaction.php, naming com.other.app from the
        // earlier log, and count 6.
        topSettings().edit().putInt("appstart", 4).commit();
        new GBTop(a, DOMAIN);
        await("count 5", () -> topSettings().getInt("appstart", 0) == 5);
        new GBTop(a, DOMAIN);
        assertTrue(awaitRequest("/reaction.php").endsWith("&ref=com.zendalor.lovetest&refer=com.other.app"));
        await("count 6", () -> topSettings().getInt("appstart", 0) == 6);
        // The action and reaction reports are the only two requests: the start that reached 5 sent
        // nothing.
        assertEquals(2, server.requests().size());
    }
}
