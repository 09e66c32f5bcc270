/*
 * Fetches a cross-promotion list of apps from a server, keeps a 24-hour copy in shared external
 * storage, and filters and weights it for display as a dialog list, a single random launch, or a
 * banner that rotates every 30 seconds. GetToplist reads the cache or the network on a background
 * thread, then clears and refills five parallel lists on the main thread, and those lists feed the
 * dialog, the random pick and rotateBanner. doClick writes a log file named after the target
 * package and reports the click to the server. When the target app later builds its own instance,
 * TopStats consumes that log, records the referrer in preferences, and reports again on a later
 * start. The loading flag stops a new list load from starting while one is still running.
 */
package com.daldatro.top;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Network calls run on threads or in AsyncTask work, but parsing, dialogs, toasts and banner
 * updates all run on the main thread.
 */
public class GBTop
{
    /**
     * Index j means the same app in appnames, apppages, appids, apprates and appcats, so every add
     * or set must keep these five lists the same length.
     */
    final List<String> appnames = new ArrayList<String>();
    final List<String> apppages = new ArrayList<String>();
    final List<String> appids = new ArrayList<String>();
    /**
     * These are selection weights, not display values: zero is never picked, and a larger value is
     * picked proportionally more often.
     */
    final List<Integer> apprates = new ArrayList<Integer>();
    final List<String> appcats = new ArrayList<String>();
    /**
     * These are banner templates in which "*" is replaced by the app name.
     */
    final List<String> banpref = new ArrayList<String>();
    /**
     * These are alternative banner texts used only for the "dev" entry.
     */
    final List<String> devban = new ArrayList<String>();
    Context mContext;
    private TextView banner;
    String topDomain;
    /**
     * ExpandedView makes the dialog list installed apps too, with numbers and figures, and it is
     * toggled by the "exp" entry.
     */
    boolean loading, ExpandedView;
    /**
     * At most one timer is live, because each banner load cancels the previous one before
     * scheduling a new one.
     */
    private Timer bannerTimer;

    /**
     * Each construction counts as one app start, because it starts TopStats straight away.
     */
    public GBTop(Context context, String domain) {
        mContext = context;
        topDomain = domain;
        loading = false;
        ExpandedView = false;
        TopStats();
    }

    /**
     * Returns true only when the whole string was written, and false when storage is not mounted,
     * the name resolves outside the directory, or an IOException occurs.
     */
    public boolean writeFileSD(String dirname, String filename, String data) {
        boolean ret = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdPath = Environment.getExternalStorageDirectory();
            File sdDir = new File(sdPath.getAbsolutePath() + "/" + dirname);
            if (!sdDir.exists())
                sdDir.mkdirs();
            File sdFile = new File(sdDir, filename);
            try {
            // The file name comes from list data through doClick, so a name such as "../x" that
            // resolves outside sdDir is refused before anything is written.
            if (!isInsideDir(sdDir, sdFile))
                return ret;
            BufferedWriter bw = new BufferedWriter(new FileWriter(sdFile));
            bw.write(data);
            bw.close();
            ret = true;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * The trailing separator stops prefix matches on sibling directories: with base "/sd/gb/top/",
     * the path "/sd/gb/top2/a" is rejected.
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    // lifetime is in hours; 0 means no expiry, a negative value deletes the file after reading
    public String readFileSD(String dirname, String filename, int lifetime) {
        String ret = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return ret;
        StringBuilder data = new StringBuilder();
        File sdPath = Environment.getExternalStorageDirectory();
        File sdDir = new File(sdPath.getAbsolutePath() + "/" + dirname);
        File sdFile = new File(sdDir, filename);
        // Freshness is compared in whole hours. With a modification hour of 1000 and a lifetime of
        // 24, the file is readable until the current hour reaches 1024, so the real window is
        // between 23 and 24 hours.
        if (sdFile.exists() && (lifetime <= 0 || (sdFile.lastModified() / 3600000L + lifetime > System.currentTimeMillis() / 3600000L))) {
            try {
            if (!isInsideDir(sdDir, sdFile))
                return ret;
            BufferedReader br = new BufferedReader(new FileReader(sdFile));
            String lineIn;
            while ((lineIn = br.readLine()) != null)
                data.append(lineIn + "\n");
            br.close();
            ret = data.toString();
            // The file is deleted only after a successful read, so a log is consumed once.
            if (lifetime < 0)
                sdFile.delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Mode 0 shows the full list in a dialog.
     */
    public void TopList() {
        if (!loading) {
            loading = true;
            new GetToplist().execute(0);
        }
    }

    /**
     * Mode 1 picks one app by weight and opens its page at once.
     */
    public void RandomApp() {
        if (!loading) {
            loading = true;
            new GetToplist().execute(1);
        }
    }

    /**
     * Unlike the other two entry points this does not set loading, but it is still skipped while
     * another load runs. The view must be a TextView or the cast throws.
     */
    public void Banner(View banner) {
        if (!loading) {
            this.banner = (TextView)banner;
            new GetToplist().execute(2);
        }
    }

    /**
     * The call blocks, and every caller runs it off the main thread. It returns the body only for
     * status 200 and otherwise returns an empty string, including after any exception, so it never
     * returns null.
     */
    public String TopRequest(String Url) {
        StringBuilder topBuilder = new StringBuilder();
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        HttpClient topClient = new DefaultHttpClient(httpParameters);
        try {
            HttpGet topGet = new HttpGet(Url);
            HttpResponse topResponse = topClient.execute(topGet);
            StatusLine topStatus = topResponse.getStatusLine();
            if (topStatus.getStatusCode() == 200) {
                HttpEntity topEntity = topResponse.getEntity();
                InputStream topContent = topEntity.getContent();
                InputStreamReader topInput = new InputStreamReader(topContent);
                BufferedReader topReader = new BufferedReader(topInput);
                String lineIn;
                while ((lineIn = topReader.readLine()) != null)
                    topBuilder.append(lineIn + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The connection manager is shut down on both the success and failure paths, so each
            // call builds and discards its own client.
            topClient.getConnectionManager().shutdown();
        }
        return topBuilder.toString();
    }

    /**
     * A package counts as installed unless the lookup throws NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename) {
        boolean found = true;
        PackageManager packageManager = mContext.getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    // Picks an app weighted by its rating and shows it in the banner
    private void rotateBanner(int total, final String from, final SharedPreferences topSettings) {
        // This is a cumulative weight walk. With rates [3,0,5] and total 8, a randValue of 0 to 2
        // picks index 0 and 3 to 7 picks index 2. total must be positive, because nextInt throws
        // otherwise, and the caller checks this before scheduling.
        Random rand = new Random();
        int randValue = rand.nextInt(total);
        int current = 0;
        for (int j=0; j<appnames.size(); j++) {
            current += apprates.get(j);
            if (current > randValue) {
                final String appid = appids.get(j);
                final String apppage = apppages.get(j);
                String bantext = appnames.get(j);
                // The "dev" entry shows a random devban text instead of its title, when any exist.
                if (appid.equals("dev")) {
                    if (!devban.isEmpty()) {
                        bantext = devban.get(rand.nextInt(devban.size()));
                    }
                }
                else {
                    if (!banpref.isEmpty()) {
                        // "Try * now" with "Chess" becomes "Try Chess now". A result longer than
                        // 30 characters falls back to the plain name.
                        bantext = banpref.get(rand.nextInt(banpref.size())).replace("*", bantext);
                        if (bantext.length() > 30)
                            bantext = appnames.get(j);
                    }
                }
                final SpannableString content = new SpannableString(bantext);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                // The post goes to the main looper because the banner view may only be changed on
                // the UI thread.
                Handler handler = new Handler(mContext.getMainLooper());
                handler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        // The text slides up out of view for one second. The new text is set only
                        // when that animation ends, and then it slides in from below.
                        TranslateAnimation animationout = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                                TranslateAnimation.ABSOLUTE, 0,
                                TranslateAnimation.RELATIVE_TO_SELF, 0,
                                TranslateAnimation.RELATIVE_TO_SELF, -1f);
                        animationout.setDuration(1000);
                        banner.startAnimation(animationout);
                        animationout.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                banner.setText(content);
                                TranslateAnimation animationin = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                                        TranslateAnimation.ABSOLUTE, 0,
                                        TranslateAnimation.RELATIVE_TO_SELF, 1f,
                                        TranslateAnimation.RELATIVE_TO_SELF, 0);
                                animationin.setDuration(1000);
                                banner.startAnimation(animationin);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        // The listener is replaced on each rotation so that a click opens the app
                        // being shown. Saving lastapp lets the next banner or random load zero
                        // that app's weight.
                        banner.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {
                                doClick(appid, mContext.getPackageName(), apppage, from, "banner");
                                SharedPreferences.Editor edit = topSettings.edit();
                                edit.putString("lastapp", appid);
                                edit.commit();
                            }
                        });
                    }
                });
                break;
            }
        }
    }

    /**
     * ACTION_VIEW on apppage always runs on the calling thread. For entries other than "dev", a
     * thread first writes "<pname>|<linkid>" to "<appid>.log" and reports the click together with
     * the device's ANDROID_ID.
     */
    protected void doClick(final String appid, final String pname, String apppage, final String from, final String linkid) {
        if (!appid.equals("dev")) {
            Thread clickThread  = new Thread(new Runnable()
            {
                @Override
                public void run() {
                    writeFileSD("gb/top", appid + ".log", pname + "|" + linkid);
                    String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    TopRequest("http://" + topDomain + "/click.php?device=" + android_id + "&id=" + mContext.getPackageName() + "&refer=" + appid + "&from=" + from);
                }
            });
            clickThread.start();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(apppage));
        mContext.startActivity(intent);
    }

    /**
     * The first branch runs once a referrer has been stored. appstart is set to 1 when the
     * referrer is recorded and goes up by one on each later construction. The reaction request
     * goes out when the value read is 5, which is the fifth start after recording, and only then.
     */
    public void TopStats() {
        Thread statsThread = new Thread(new Runnable()
        {
            @Override
            public void run() {
                String pname = mContext.getPackageName();
                String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                SharedPreferences topSettings = mContext.getSharedPreferences("GBtop", Context.MODE_PRIVATE);
                if (topSettings.contains("appstart") && topSettings.contains("appid")) {
                    int settingsstart = topSettings.getInt("appstart", 0);
                    SharedPreferences.Editor edit = topSettings.edit();
                    edit.putInt("appstart", settingsstart + 1);
                    edit.commit();
                    if (settingsstart == 5)
                        TopRequest("http://" + topDomain + "/reaction.php?device=" + android_id + "&ref=" + pname + "&refer=" + topSettings.getString("appid", ""));
                } else {
                    // This log was written by another app's doClick under this package's name. A
                    // lifetime of -1 deletes it after reading, so a referrer is recorded at most
                    // once per log.
                    String clicklog = readFileSD("gb/top", pname + ".log", -1);
                    if (clicklog != null) {
                        // trim drops the trailing newline added by readFileSD. clickdata[0] is the
                        // referring package and clickdata[1] is its link id. A log with a single
                        // field stores nothing and is already deleted.
                        String[] clickdata = clicklog.trim().split("\\|");
                        if (clickdata.length > 1) {
                            SharedPreferences.Editor edit = topSettings.edit();
                            edit.putString("appid", clickdata[0]);
                            edit.putInt("appstart", 1);
                            edit.commit();
                            TopRequest("http://" + topDomain + "/action.php?device=" + android_id + "&ref=" + pname + "&refer=" + clickdata[0] + "&link=~" + clickdata[1]);
                        }
                    }
                }
            }
        });
        statsThread.start();
    }

    /**
     * mode comes from execute: 0 is the dialog, 1 a random launch, 2 the banner.
     */
    private class GetToplist extends AsyncTask<Integer,Void,String>
    {
        int mode;

        @Override
        protected String doInBackground(Integer... params) {
            mode = params[0];
            // The cache file is named after the domain and reused for 24 hours, before any network
            // call is made.
            String listdata = readFileSD("gb/top", topDomain + ".cache", 24);
            if (listdata == null) {
                listdata = TopRequest("http://" + topDomain + "/list.php?package=" + mContext.getPackageName());
                // Only responses containing "#info" are cached. Otherwise a cache of any age is
                // used (lifetime 0), and an empty string if there is none, which later produces
                // the no-apps path.
                if (listdata!=null && listdata.contains("#info"))
                    writeFileSD("gb/top", topDomain + ".cache", listdata);
                else
                    listdata = readFileSD("gb/top", topDomain + ".cache", 0);
                if (listdata == null)
                    listdata = "";
            }
            return listdata;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        protected void onPostExecute(String topstr) {
            // Lines are split on "\n" and fields on "|". "#" lines are directives, and an app row
            // needs at least 7 fields: category, package, market ids, direct page, name and two
            // integers.
            String[] rowdata, topdata = topstr.split("\n");
            Map<String, Integer> popcats = new HashMap<String, Integer>();
            String topTitle = "";
            String devURL = "";
            String devTitle = "";
            String marketid = "";
            String marketURL = "";
            boolean marketDev = true;
            appnames.clear();
            apppages.clear();
            appids.clear();
            apprates.clear();
            appcats.clear();
            banpref.clear();
            devban.clear();
            final String pname = mContext.getPackageName();
            PackageManager pm = mContext.getPackageManager();
            // The installer name is null when unknown. It becomes "" so that no #market line can
            // match.
            String marketstr = pm.getInstallerPackageName(pname);
            if (marketstr == null)
                marketstr = "";
            for (int j=0; j<topdata.length; j++) {
                rowdata = topdata[j].trim().split("\\|");
                if (rowdata.length > 0) {
                    if (rowdata[0].length() > 0 && rowdata[0].startsWith("#")) {
                        // devURL is set only when the path field is non-empty, and an empty devURL
                        // later suppresses the "dev" entry.
                        if (rowdata[0].equals("#info") && rowdata.length > 3) {
                            topTitle = rowdata[1];
                            if (rowdata[2].length() > 0)
                                devURL = "http://" + topDomain + "/" + rowdata[2];
                            devTitle = rowdata[3];
                        }
                        else if (rowdata[0].equals("#market") && rowdata.length > 3) {
                            // A #market line applies only when its third field is part of the
                            // installer name and its id and URL are non-empty, and a later
                            // matching line overwrites an earlier one. marketDev stays true only
                            // if the matching line's fifth field is "1", or if no line matches.
                            if (!rowdata[2].equals("") && marketstr.contains(rowdata[2]) && !rowdata[1].equals("") && !rowdata[3].equals("")) {
                                marketid = rowdata[1];
                                marketURL = rowdata[3];
                                if (rowdata.length < 5 || !rowdata[4].equals("1"))
                                    marketDev = false;
                            }
                        }
                        else if (rowdata[0].equals("#ban") && rowdata.length > 1) {
                            for (int i=1; i<rowdata.length; i++)
                                banpref.add(rowdata[i]);
                        }
                        else if (rowdata[0].equals("#dev") && rowdata.length > 1) {
                            for (int i=1; i<rowdata.length; i++)
                                devban.add(rowdata[i]);
                        }
                    } else if (rowdata.length > 6) {
                        if (rowdata[1].length() > 0 && rowdata[4].length() > 0 && rowdata[5].length() > 0 && rowdata[6].length() > 0) {
                        boolean additem = false;
                        // Installed apps are listed only in the expanded view. Otherwise their
                        // categories go into popcats, which later doubles the weight of listed
                        // apps in the same categories.
                        if (ExpandedView || !isPackageInstalled(rowdata[1])) {
                            // marketid is checked as each row is read, so a #market line affects
                            // only app rows that come after it.
                            if (!marketid.equals("")) {
                                // With a market chosen, an app is listed only if its market field
                                // contains marketid, and its page is marketURL plus the package.
                                // Without a market, the direct page field is used.
                                if (!rowdata[2].equals("") && rowdata[2].contains(marketid)) {
                                    additem = true;
                                    apppages.add(marketURL + rowdata[1]);
                                }
                            } else {
                                if (!rowdata[3].equals("")) {
                                    additem = true;
                                    apppages.add(rowdata[3]);
                                }
                            }
                        } else if (rowdata[0].length() > 0) {
                            // remember categories of apps already installed
                            popcats.put(rowdata[0], 1);
                        }
                        if (additem) {
                            appids.add(rowdata[1]);
                            String itemtext = rowdata[4];
                            // appnames.size()+1 gives a 1-based position, as in "3. Chess (12+40)
                            // *", where the star marks an installed app.
                            if (mode == 0 && ExpandedView) {
                                itemtext = (appnames.size() + 1) + ". " + itemtext + " (" + rowdata[5] + "+" + rowdata[6] + ")";
                                if (isPackageInstalled(rowdata[1]))
                                    itemtext += " *";
                            }
                            appnames.add(itemtext);
                            appcats.add(rowdata[0]);
                            // For example, fields 3 and 9 give 1000*3/10 = 300. The +1 keeps a
                            // zero in the last field from dividing by zero.
                            int hits = Integer.parseInt(rowdata[6]) + 1;
                            if (hits > 0)
                                apprates.add(1000 * Integer.parseInt(rowdata[5]) / hits);
                           }
                        }
                    }
                }
            }
            if (appnames.size() > 0) {
                int devmode = 0;
                final int totalrate;
                // devmode is the USB-debugging setting, read from Settings.Global on API 17 and
                // later and from Settings.Secure before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    devmode = Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
                    devmode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
                // The "exp" and "dev" entries are added only with debugging on, a dev URL present
                // and marketDev true. Both start at weight 0, and "dev" is always last.
                if (devmode == 1 && !devURL.equals("") && marketDev) {
                    if (mode == 0) {
                        appids.add("exp");
                        if (ExpandedView)
                            appnames.add("Collapse");
                        else
                            appnames.add("Expand");
                        apppages.add("");
                        appcats.add("");
                        apprates.add(0);
                    }
                    appids.add("dev");
                    appnames.add(devTitle);
                    apppages.add(devURL);
                    appcats.add("");
                    apprates.add(0);
                }
                if (mode > 0) {
                    final SharedPreferences topSettings = mContext.getSharedPreferences("GBtop", Context.MODE_PRIVATE);
                    // These adjustments apply only when some installed app supplied a category.
                    // Zeroing happens before doubling, so the last-picked app stays at 0.
                    if (popcats.size() > 0) {
                        for (int j=0; j<appnames.size(); j++) {
                            if (appids.size() > 1 && topSettings.getString("lastapp", "").equals(appids.get(j)))
                                apprates.set(j, 0);
                            if (popcats.containsKey(appcats.get(j)))
                                apprates.set(j, apprates.get(j) * 2);
                        }
                    }
                    // "dev" is last, so it gets the sum of all the weights before it. App weights
                    // 300 and 200 give "dev" 500 and a total of 1000, so it is picked half the
                    // time.
                    int current = 0;
                    for (int j=0; j<appids.size(); j++) {
                        if (appids.get(j).equals("dev"))
                            apprates.set(j, current);
                        current += apprates.get(j);
                    }
                    // A total of 0 leaves nothing to pick, and the banner mode skips the toast.
                    if (current > 0) {
                        totalrate = current;
                    } else {
                        if (mode != 2)
                            Toast.makeText(mContext, "No more apps", Toast.LENGTH_SHORT).show();
                        loading = false;
                        return;
                    }
                    // The random mode uses the same walk as rotateBanner and opens the chosen app
                    // with the link id "rand".
                    if (mode == 1) {
                        Random rand = new Random();
                        int randValue = rand.nextInt(totalrate);
                        current = 0;
                        for (int j=0; j<appnames.size(); j++) {
                            current += apprates.get(j);
                            if (current > randValue) {
                                doClick(appids.get(j), pname, apppages.get(j), marketid, "rand");
                                SharedPreferences.Editor edit = topSettings.edit();
                                edit.putString("lastapp", appids.get(j));
                                edit.commit();
                                break;
                            }
                        }
                        loading = false;
                        return;
                    }
                    final String from = marketid;
                    // totalrate is fixed for this timer. The first rotation comes after one second
                    // and then one every 30 seconds until the next banner load cancels it.
                    if (bannerTimer != null)
                        bannerTimer.cancel();
                    bannerTimer = new Timer();
                    bannerTimer.schedule(new TimerTask()
                    {
                        @Override
                        public void run() {
                            // rotates on the main thread, where each load clears and refills the lists
                            new Handler(mContext.getMainLooper()).post(new Runnable()
                            {
                                @Override
                                public void run() {
                                    rotateBanner(totalrate, from, topSettings);
                                }
                            });
                        }
                    }, 1000, 30000);
                    loading = false;
                    return;
                }
                // The dialog items follow appnames, so which indexes the parallel lists directly.
                // "exp" flips ExpandedView and reloads, and loading is already false by then.
                final String from = marketid;
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(topTitle);
                builder.setItems(appnames.toArray(new CharSequence[appnames.size()]), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (appids.get(which).equals("exp")) {
                            ExpandedView = !ExpandedView;
                            TopList();
                        }
                        else {
                            // The item position, turned into a string, becomes the link id written
                            // to the click log.
                            doClick(appids.get(which), pname, apppages.get(which), from, which + "");
                        }
                    }
                });
                builder.show();
            }
            else {
                if (mode != 2)
                    Toast.makeText(mContext, "No Connection", Toast.LENGTH_SHORT).show();
            }
            // The early returns above clear loading themselves, so every path through
            // onPostExecute lets a new load start.
            loading = false;
        }
    }
}
