/*
 * Drives LoveTestActivity through Robolectric. Each test seeds the "ZendalorLoveTest" preferences
 * the way a saved user leaves them, then clicks views, calls click handlers and reads rows built
 * by the list adapters. Friends are stored as id-name, id-day, id-month and id-year with a
 * zero-based month, and fmax is one past the highest id used; ids are not reused after a delete.
 * Expected stars are computed independently by gap and starsFor, so assertRanked can check each
 * row's stars and also that rows come in rising gap order. Every date expectation is built from
 * LocalDate.now(), which the Before method keeps in step with the activity's clock.
 */
package com.zendalor.lovetest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/** One test a job of LoveTestActivity (jobs 1 to 12), each through the activity as Robolectric launches it. */
@RunWith(RobolectricTestRunner.class)
public class LoveTestActivityTest {
    /**
     * Ben shares the user's birth date, so his gap is 0 in every mode and starsFor(0) gives 5
     * stars; he can at most tie for first place.
     */
    private static final LocalDate ME = LocalDate.of(1990, 5, 20);
    private static final LocalDate ANN = LocalDate.of(1985, 3, 3), BEN = ME, CID = LocalDate.of(2001, 11, 11);
    /**
     * The tint job6 expects on Sunday rows; other days are white.
     */
    private static final int PINK = Color.parseColor("#ffc7d3");

    /** Robolectric's clock, which android.text.format.Time reads, starts at 1970: set it to the wall time, as on a device. */
    @Before
    public void wallClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ZendalorLoveTest", 0);
    }

    /** The state that a user with a saved own date and the friends Ann, Ben and Cid (ids 0 to 2) leaves. */
    private static void seed() {
        // Months are stored zero-based, hence getMonthValue() - 1. fmax 3 marks ids 0 to 2 as
        // used, so the next friend gets id 3.
        SharedPreferences.Editor e = prefs().edit().putInt("day", ME.getDayOfMonth()).putInt("month", ME.getMonthValue() - 1)
                .putInt("year", ME.getYear()).putInt("mode", 0).putInt("showday", 0).putInt("friendid", -1).putInt("fmax", 3);
        LocalDate[] dates = {ANN, BEN, CID};
        String[] names = {"Ann", "Ben", "Cid"};
        for (int i = 0; i < 3; i++)
            e.putString(i + "-name", names[i]).putInt(i + "-day", dates[i].getDayOfMonth())
                    .putInt(i + "-month", dates[i].getMonthValue() - 1).putInt(i + "-year", dates[i].getYear());
        e.commit();
    }

    private static ActivityController<LoveTestActivity> start() {
        // setup runs the activity through create, start, resume and visible, so the screen is
        // already filled from the preferences.
        return Robolectric.buildActivity(LoveTestActivity.class).setup();
    }

    private static ListView list(LoveTestActivity a, int id) {
        return a.findViewById(id);
    }

    private static View row(ListView list, int i) {
        // Builds row i afresh from the adapter, so no layout pass is needed before reading it.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static float stars(View v) {
        return ((RatingBar) v.findViewById(R.id.item_rating)).getRating();
    }

    private static int tint(View v) {
        // The row background is expected to be a plain ColorDrawable; any other background makes
        // the cast fail.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static String title(LoveTestActivity a) {
        return ((TextView) a.findViewById(R.id.text_title)).getText().toString();
    }

    private static int visibility(LoveTestActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static int icon(LoveTestActivity a, int id) {
        // Gives the drawable resource the button was set from, so job3 can compare it with
        // R.drawable ids.
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The gap that the three cycles give for two birth dates, shift days ahead, in mode 0 to 3. */
    private static int gap(LocalDate me, LocalDate friend, int mode, int shift) {
        // Index c belongs to mode c + 1: 33 days for mode 1, 28 for mode 2 and 23 for mode 3,
        // following the button order in job3.
        int[] cycles = {33, 28, 23};
        // Each person's age in days on the day shown, which is shift days after today.
        long m = ChronoUnit.DAYS.between(me, LocalDate.now()) + shift, f = ChronoUnit.DAYS.between(friend, LocalDate.now()) + shift;
        int gap = 0;
        for (int c = 0; c < 3; c++)
            if (mode == 0 || mode == c + 1)
                gap += Math.abs((int) (100 * Math.sin(2 * Math.PI * m / cycles[c])) - (int) (100 * Math.sin(2 * Math.PI * f / cycles[c])));
        // Mode 0 averages the three cycles with integer division, for example (100 + 50 + 1) / 3 =
        // 50. Modes 1 to 3 return their single cycle's difference.
        return mode == 0 ? gap / 3 : gap;
    }

    private static float starsFor(int gap) {
        // Maps a gap of 0 to 200 onto 5 to 0 stars, rounding halves up: 0 gives 5, 60 gives 3.5
        // and so 4, 100 gives 2.5 and so 3, and 200 gives 0.
        return Math.round((200 - gap) * .025);
    }

    private static String longDate(int shift) {
        LocalDate d = LocalDate.now().plusDays(shift);
        // Full weekday, day number and full month name in the default locale: the title form for
        // any day other than today.
        return d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + d.getDayOfMonth() + " "
                + d.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault());
    }

    /** Checks that the ranked list holds Ann, Ben and Cid with their stars, smallest gap first. */
    private static void assertRanked(LoveTestActivity a, int mode, int shift) {
        List<LocalDate> dates = List.of(ANN, BEN, CID);
        List<String> names = List.of("Ann", "Ben", "Cid"), seen = new ArrayList<>();
        ListView l = list(a, R.id.love_list);
        assertEquals(View.VISIBLE, l.getVisibility());
        assertEquals(3, l.getAdapter().getCount());
        int last = -1;
        for (int i = 0; i < 3; i++) {
            View r = row(l, i);
            // Rows are matched by name because only gap order is checked, and friends with equal
            // gaps may come in either order. The label is the name followed by the age in whole
            // years.
            String name = text(r, R.id.item_name).split(" ")[0];
            LocalDate date = dates.get(names.indexOf(name));
            assertEquals(name + " " + Period.between(date, LocalDate.now()).getYears(), text(r, R.id.item_name));
            int gap = gap(ME, date, mode, shift);
            assertEquals(starsFor(gap), stars(r), 0);
            // Gaps must not decrease down the list; ties pass in either order.
            assertTrue(gap >= last);
            last = gap;
            seen.add(name);
        }
        // Catches one name listed twice while another is missing.
        assertTrue(seen.containsAll(names));
    }

    @Test
    public void job1_firstLaunchAsksForOwnBirthday() {
        // Nothing is seeded, so this is a first launch.
        LoveTestActivity a = start().get();
        assertEquals(View.VISIBLE, visibility(a, R.id.addInfoLayout));
        assertEquals(View.VISIBLE, visibility(a, R.id.butOKme));
        assertEquals(View.GONE, visibility(a, R.id.nav1Layout));
        assertEquals(View.GONE, visibility(a, R.id.nav2Layout));
        DatePicker picker = a.findViewById(R.id.picker_birthday);
        // With no saved date, the picker starts at year 1995, month index 0, day 1.
        assertEquals(1995, picker.getYear());
        assertEquals(0, picker.getMonth());
        assertEquals(1, picker.getDayOfMonth());
        // A first launch that was not installed from the Play Store sends exactly one
        // launcher-shortcut broadcast; job9_playStoreInstallRatesAndSkipsShortcut shows that a
        // Play Store install sends none.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
        assertEquals("Love Test", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource iconRes = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(a.getResources().getResourceName(R.drawable.icon), iconRes.resourceName);

        // updateDate takes a zero-based month, so month index 4 is stored as 4.
        picker.updateDate(1990, 4, 20);
        a.butOKme_Click(null);
        assertEquals(20, prefs().getInt("day", 0));
        assertEquals(4, prefs().getInt("month", 0));
        assertEquals(1990, prefs().getInt("year", 0));
        assertEquals(View.VISIBLE, visibility(a, R.id.nav1Layout));
        assertEquals(View.VISIBLE, visibility(a, R.id.nav2Layout));
        // After the own date is saved, the panel stays open but switches to friend entry: the name
        // field shows and the own-date OK button hides.
        assertEquals(View.VISIBLE, visibility(a, R.id.addInfoLayout));
        assertEquals(View.VISIBLE, visibility(a, R.id.input_name));
        assertEquals(View.GONE, visibility(a, R.id.butOKme));
    }

    @Test
    public void job2_addFriend() {
        seed();
        LoveTestActivity a = start().get();
        a.findViewById(R.id.butAdd).performClick();
        EditText name = a.findViewById(R.id.input_name);
        DatePicker picker = a.findViewById(R.id.picker_birthday);
        // The picker for a new friend starts at the user's own birth year.
        assertEquals(ME.getYear(), picker.getYear());
        // The one-letter name "D" is refused: the panel stays open and nothing is stored under id
        // 3.
        name.setText("D");
        a.butOK_Click(null);
        assertEquals(View.VISIBLE, visibility(a, R.id.addInfoLayout));
        assertFalse(prefs().contains("3-name"));

        name.setText("Dora");
        picker.updateDate(1992, 2, 3);
        a.butOK_Click(null);
        assertEquals(View.GONE, visibility(a, R.id.addInfoLayout));
        assertEquals("Dora", prefs().getString("3-name", ""));
        assertEquals(3, prefs().getInt("3-day", 0));
        assertEquals(2, prefs().getInt("3-month", 0));
        assertEquals(1992, prefs().getInt("3-year", 0));
        // The new friend took id 3, so fmax moves to 4.
        assertEquals(4, prefs().getInt("fmax", 0));
        assertEquals(View.VISIBLE, visibility(a, R.id.love_list));
        assertEquals(4, list(a, R.id.love_list).getAdapter().getCount());

        a.butAdd_Click(null);
        // Cancel closes a freshly opened add panel without saving anything.
        a.butCancel_Click(null);
        assertEquals(View.GONE, visibility(a, R.id.addInfoLayout));
    }

    @Test
    public void job3_rankedListByMode() {
        seed();
        LoveTestActivity a = start().get();
        // A fresh start shows mode 0 at day offset 0, which the title names as Today.
        assertEquals("Overall compatibility: Today", title(a));
        assertRanked(a, 0, 0);
        assertEquals(R.drawable.ratingw, icon(a, R.id.butOverall));

        // The four arrays are indexed by mode: button, plain icon, lit icon (the w variant) and
        // title.
        int[] buttons = {R.id.butOverall, R.id.butIntellectual, R.id.butEmotional, R.id.butPhysical};
        int[] normal = {R.drawable.rating, R.drawable.friends, R.drawable.love, R.drawable.bodies};
        int[] lit = {R.drawable.ratingw, R.drawable.friendsw, R.drawable.lovew, R.drawable.bodiesw};
        String[] titles = {"Overall compatibility", "Friendship", "Love", "Physical compatibility"};
        // The order 1, 2, 3, 0 leaves and re-enters every mode. After each click only the chosen
        // mode's icon is lit.
        for (int mode : new int[] {1, 2, 3, 0}) {
            a.findViewById(buttons[mode]).performClick();
            assertEquals(titles[mode] + ": Today", title(a));
            assertRanked(a, mode, 0);
            for (int b = 0; b < 4; b++)
                assertEquals(b == mode ? lit[b] : normal[b], icon(a, buttons[b]));
        }
    }

    @Test
    public void job3_emptyListPromptsToAddFriend() {
        seed();
        // Without fmax the list counts as empty even though friend keys exist: the title gains a
        // prompt line and the name field shows.
        prefs().edit().remove("fmax").commit();
        LoveTestActivity a = start().get();
        assertEquals("Overall compatibility: Today\nAdd a friend to start", title(a));
        assertEquals(View.VISIBLE, visibility(a, R.id.input_name));
    }

    @Test
    public void job4_dayNavigation() {
        seed();
        LoveTestActivity a = start().get();
        View next = a.findViewById(R.id.butNext), prev = a.findViewById(R.id.butPrev);
        // Previous at today does nothing, so the day offset never goes below 0.
        prev.performClick();
        assertEquals("Overall compatibility: Today", title(a));
        next.performClick();
        next.performClick();
        assertEquals("Overall compatibility: " + longDate(2), title(a));
        assertRanked(a, 0, 2);
        prev.performClick();
        assertEquals("Overall compatibility: " + longDate(1), title(a));
        assertRanked(a, 0, 1);
        next.performClick();
        // Today returns to offset 0 from any offset.
        a.findViewById(R.id.butToday).performClick();
        assertEquals("Overall compatibility: Today", title(a));
        assertRanked(a, 0, 0);
    }

    private static int position(ListView l, String name) {
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (text(row(l, i), R.id.item_name).startsWith(name + " ")) return i;
        throw new AssertionError(name + " not listed");
    }

    private static void click(ListView l, int pos) {
        // Fires the item-click listener with the built row; the id passed equals the position.
        l.performItemClick(row(l, pos), pos, pos);
    }

    private static void longPress(ListView l, int pos) {
        // Calls the registered long-click listener directly with the built row.
        l.getOnItemLongClickListener().onItemLongClick(l, row(l, pos), pos, pos);
    }

    @Test
    public void job5_oneFriendsKinds() {
        seed();
        LoveTestActivity a = start().get();
        ListView friends = list(a, R.id.love_list);
        // Clicking a friend swaps the ranked list for four type rows, one per mode, each rated by
        // that mode's gap alone.
        click(friends, position(friends, "Ann"));
        ListView types = list(a, R.id.love_types);
        assertEquals(View.VISIBLE, types.getVisibility());
        assertEquals(View.GONE, friends.getVisibility());
        assertEquals("Me + Ann: Today", title(a));
        String[] titles = {"Overall compatibility", "Friendship", "Love", "Physical compatibility"};
        assertEquals(4, types.getAdapter().getCount());
        for (int m = 0; m < 4; m++) {
            View r = row(types, m);
            assertEquals(titles[m], text(r, R.id.item_type));
            assertEquals(starsFor(gap(ME, ANN, m, 0)), stars(r), 0);
        }
        // Next moves this view one day ahead. Its title uses the short weekday, unlike longDate.
        a.butNext_Click(null);
        assertEquals(starsFor(gap(ME, ANN, 3, 1)), stars(row(types, 3)), 0);
        LocalDate d = LocalDate.now().plusDays(1);
        assertEquals("Me + Ann: " + d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault()) + " " + d.getDayOfMonth()
                + " " + d.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()), title(a));
    }

    @Test
    public void job6_oneFriendsDays() {
        seed();
        LoveTestActivity a = start().get();
        ListView friends = list(a, R.id.love_list);
        click(friends, position(friends, "Cid"));
        // Row 2 is the Love type, whose cycle is 28 days; the day list shows 28 rows starting
        // today.
        click(list(a, R.id.love_types), 2);
        ListView days = list(a, R.id.love_days);
        assertEquals(View.VISIBLE, days.getVisibility());
        assertEquals("Love: Me + Cid", title(a));
        assertEquals(28, days.getAdapter().getCount());
        for (int i = 0; i < 28; i++) {
            View r = row(days, i);
            LocalDate d = LocalDate.now().plusDays(i);
            if (i == 0) assertEquals("Today", text(r, R.id.item_day));
            else assertEquals(d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault()) + " " + d.getDayOfMonth(), text(r, R.id.item_day).substring(0, text(r, R.id.item_day).lastIndexOf(' ')));
            assertEquals(starsFor(gap(ME, CID, 2, i)), stars(r), 0);
            // Every Sunday row is tinted pink and every other day is white.
            assertEquals(d.getDayOfWeek() == DayOfWeek.SUNDAY ? PINK : Color.WHITE, tint(r));
        }
        // Clicking day row 3 returns to the ranked list in mode 2 at day offset 3.
        click(days, 3);
        assertEquals("Love: " + longDate(3), title(a));
        assertRanked(a, 2, 3);

        click(friends, 0);
        click(list(a, R.id.love_types), 1);
        // butTop returns to the ranked list from the day view, keeping offset 3 and taking
        // Friendship, the mode of type row 1.
        a.findViewById(R.id.butTop).performClick();
        assertEquals(View.VISIBLE, friends.getVisibility());
        assertEquals(View.GONE, days.getVisibility());
        assertEquals("Friendship: " + longDate(3), title(a));
    }

    @Test
    public void job7_editFriend() {
        seed();
        LoveTestActivity a = start().get();
        ListView friends = list(a, R.id.love_list);
        int pos = position(friends, "Ben");
        longPress(friends, pos);
        // A long press opens the friend action panel with the friend's name.
        assertEquals(View.VISIBLE, visibility(a, R.id.friendActionLayout));
        assertEquals("Ben", ((TextView) a.findViewById(R.id.text_friendName)).getText().toString());
        a.butEditFriend_Click(null);
        assertEquals(View.GONE, visibility(a, R.id.friendActionLayout));
        EditText name = a.findViewById(R.id.input_name);
        DatePicker picker = a.findViewById(R.id.picker_birthday);
        assertEquals("Ben", name.getText().toString());
        assertEquals(BEN.getYear(), picker.getYear());
        assertEquals(BEN.getMonthValue() - 1, picker.getMonth());
        assertEquals(BEN.getDayOfMonth(), picker.getDayOfMonth());
        name.setText("Bert");
        picker.updateDate(1970, 0, 9);
        a.butOK_Click(null);
        // Editing rewrites the keys under the same id 1, and leaves fmax and the list size
        // unchanged.
        assertEquals("Bert", prefs().getString("1-name", ""));
        assertEquals(9, prefs().getInt("1-day", 0));
        assertEquals(0, prefs().getInt("1-month", -1));
        assertEquals(1970, prefs().getInt("1-year", 0));
        assertEquals(3, prefs().getInt("fmax", 0));
        assertEquals(3, friends.getAdapter().getCount());
        position(friends, "Bert");
        position(friends, "Ann");
        position(friends, "Cid");
    }

    @Test
    public void job8_deleteFriend() {
        seed();
        LoveTestActivity a = start().get();
        ListView friends = list(a, R.id.love_list);
        int pos = position(friends, "Cid");
        longPress(friends, pos);
        // Cancel closes the panel without deleting anything.
        a.butCancelFriend_Click(null);
        assertEquals(View.GONE, visibility(a, R.id.friendActionLayout));
        assertEquals(3, friends.getAdapter().getCount());
        assertTrue(prefs().contains("2-name"));

        longPress(friends, pos);
        a.butDelFriend_Click(null);
        assertEquals(View.GONE, visibility(a, R.id.friendActionLayout));
        assertEquals(2, friends.getAdapter().getCount());
        // Delete removes all four keys of id 2, keeps the other friends and leaves fmax at 3.
        for (String key : new String[] {"2-name", "2-day", "2-month", "2-year"})
            assertFalse(key, prefs().contains(key));
        assertTrue(prefs().contains("1-name"));
        assertEquals(3, prefs().getInt("fmax", 0));
    }

    @Test
    public void job9_menu() {
        seed();
        LoveTestActivity a = start().get();
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(1));
        assertNotNull(menu.findItem(3));
        // Menu item 2 appears only for a Play Store install, as the next test shows.
        assertNull(menu.findItem(2));

        // Item 1 reopens the own-birthday panel with the saved date and the name field hidden.
        a.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(View.VISIBLE, visibility(a, R.id.addInfoLayout));
        assertEquals(View.VISIBLE, visibility(a, R.id.butOKme));
        assertEquals(View.GONE, visibility(a, R.id.input_name));
        assertEquals("Your birthday", ((TextView) a.findViewById(R.id.text_birthday)).getText().toString());
        DatePicker picker = a.findViewById(R.id.picker_birthday);
        assertEquals(ME.getYear(), picker.getYear());
        assertEquals(ME.getMonthValue() - 1, picker.getMonth());
        assertEquals(ME.getDayOfMonth(), picker.getDayOfMonth());

        a.onOptionsItemSelected(new RoboMenuItem(3));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Love Test", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text starts with the share string, then ": http".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.share) + ": http"));
    }

    @Test
    public void job9_playStoreInstallRatesAndSkipsShortcut() {
        // Setting the Play Store as installer both adds menu item 2 and suppresses the shortcut
        // broadcast.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.zendalor.lovetest", "com.android.vending");
        LoveTestActivity a = start().get();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(2));
        a.onOptionsItemSelected(new RoboMenuItem(2));
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.zendalor.lovetest", market.getDataString());
    }

    private static void back(LoveTestActivity a) {
        // Back is sent as both a down and an up event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void job10_backClosesPanelsFirst() {
        seed();
        LoveTestActivity a = start().get();
        ListView friends = list(a, R.id.love_list);
        longPress(friends, 0);
        a.butAdd_Click(null);
        // Back closes the newest panel first: the add panel, then the friend action panel, and
        // only then finishes the activity.
        back(a);
        assertEquals(View.GONE, visibility(a, R.id.addInfoLayout));
        assertEquals(View.VISIBLE, visibility(a, R.id.friendActionLayout));
        assertFalse(a.isFinishing());
        back(a);
        assertEquals(View.GONE, visibility(a, R.id.friendActionLayout));
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void job11_restartRestoresState() {
        seed();
        ActivityController<LoveTestActivity> c = start();
        LoveTestActivity a = c.get();
        ListView friends = list(a, R.id.love_list);
        int pos = position(friends, "Ben");
        longPress(friends, pos);
        a.butDelFriend_Click(null);
        a.butPhysical_Click(null);
        a.butNext_Click(null);
        click(friends, position(friends, "Cid"));
        click(list(a, R.id.love_types), 3);
        // A full teardown means the next start sees only what was saved to the preferences.
        c.pause().stop().destroy();

        LoveTestActivity b = start().get();
        // The restart reopens Cid's day list in Physical mode, and butTop shows that day offset 1
        // was kept as well.
        assertEquals(View.VISIBLE, visibility(b, R.id.love_days));
        assertEquals("Physical compatibility: Me + Cid", title(b));
        b.butTop_Click(null);
        assertEquals("Physical compatibility: " + longDate(1), title(b));
        ListView restored = list(b, R.id.love_list);
        assertEquals(2, restored.getAdapter().getCount());
        position(restored, "Ann");
        position(restored, "Cid");

        b.butAdd_Click(null);
        ((EditText) b.findViewById(R.id.input_name)).setText("Eve");
        // Ben's id 1 is not reused: Eve takes id 3 and fmax becomes 4.
        b.butOK_Click(null);
        assertEquals("Eve", prefs().getString("3-name", ""));
        assertFalse(prefs().contains("1-name"));
        assertEquals(4, prefs().getInt("fmax", 0));
    }

    @Test
    public void job12_adLoadsAtMostOncePer120s() {
        seed();
        LoveTestActivity a = start().get();
        AdView top = a.findViewById(R.id.adView1), bottom = a.findViewById(R.id.adView2);
        // Only one of the two ad views shows, and which one can vary, so the test picks whichever
        // is visible.
        AdView shown = top.getVisibility() == View.VISIBLE ? top : bottom, other = shown == top ? bottom : top;
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, other.getVisibility());
        assertEquals(1, shown.getLoadCount());
        // No clock time passes during these calls, so the visible ad must not load a second time
        // and the hidden one never loads.
        a.butNext_Click(null);
        a.butOverall_Click(null);
        a.reloadAd();
        assertEquals(1, shown.getLoadCount());
        assertEquals(0, other.getLoadCount());
    }
}
