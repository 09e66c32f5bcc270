/*
 * Compares the user's birth date with saved friends' birth dates using three sine cycles of 33, 28
 * and 23 days, and shows the results as star ratings. Dates and friends are stored in
 * SharedPreferences under numbered keys. onCreate reads them once into the friends list, and the
 * friends adapter is given that same list object. Every button, list tap and edit ends in
 * recalcRatings, which uses showFriend and ratingMode to pick one of three lists: a ranked friend
 * list for one day, 28 days for one friend, or four rating kinds for one friend. One panel,
 * addInfoLayout, serves as the editor both for the user's own date and for adding or editing a
 * friend.
 */
package com.zendalor.lovetest;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatro.top.GBTop;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as its own long-click listener, so a long press on a friend row opens the edit/delete
 * panel.
 */
public class LoveTestActivity extends Activity implements OnItemLongClickListener {
	private DatePicker dateBirthPicker;
	private EditText inputNameEdit;
	private TextView birthdayText,titleText,addFriendText,friendNameText;
	private LinearLayout nav1Layout,nav2Layout,addInfoLayout,buttonsLayout,friendActionLayout;
	private ListView loveList,loveDays,loveTypes;
	private ImageButton[] typeButts;
	private Button OKmeButton;
	/**
	 * Normal and highlighted icons for the four type buttons, indexed by rating mode 0 to 3;
	 * recalcRatings swaps between them.
	 */
	private int[] srcButts = {R.drawable.rating,R.drawable.friends,R.drawable.love,R.drawable.bodies};
	private int[] srcwButts = {R.drawable.ratingw,R.drawable.friendsw,R.drawable.lovew,R.drawable.bodiesw};
	/**
	 * Index of the type button now showing its highlighted icon, or -1 for none, so recalcRatings
	 * repaints only when the mode changes.
	 */
	private int activeButts = -1;
	/**
	 * myYear stays 0 until a saved or picked birth date exists, and onCreate treats 0 as first
	 * launch. Months are zero-based, as DatePicker and Calendar use them. The f fields are scratch
	 * values for the friend being loaded or saved.
	 */
	private int myYear=0, myMonth, myDay, fYear, fMonth, fDay; 
	/**
	 * Next friend id to assign and the loop bound when loading. It only grows, so a deleted
	 * friend's id is never reused, and its missing keys are skipped on load.
	 */
	private int fMax = 0;
	private int showDay = 0; // 0: today, 1: tomorrow, etc.
	private int ratingMode = 0; // 0: overall, 1: friendship, 2: love, 3: physical, -1: friend
	/**
	 * editPos is the list position being edited, or -1 when adding; editId is the id whose
	 * preference keys get written.
	 */
	private int editPos = -1, editId = 0;
	private String fName;
	/**
	 * A non-null showFriend means a single-friend view (days or types); null means the ranked
	 * list.
	 */
	private Friend friend,editedFriend,showFriend = null;
	private List<Friend> friends;
	private FriendsAdapter adapter;
	private DaysAdapter Dadapter;
	private TypesAdapter Tadapter;
	/**
	 * Title strings and icons indexed by rating mode 0 to 3; they also form the rows of the types
	 * list.
	 */
	private int types[] = { R.string.overall_compatibility, R.string.friendship, R.string.love, R.string.physical_compatibility }; 
	private int typeicons[] = { R.drawable.rating, R.drawable.friends, R.drawable.love, R.drawable.bodies }; 
    protected SharedPreferences mSettings;
    protected GBTop gbtop;
    protected View gbBanner;
    protected RelativeLayout topLayout;
    /**
     * Whole seconds from System.nanoTime at the last ad load, used by reloadAd to throttle.
     */
    private long AdTime = 0;
    protected AdView adView;
    protected AdRequest adreq;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_test);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_USE_LOGO|ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_SHOW_TITLE);
		}

		nav1Layout = (LinearLayout) findViewById(R.id.nav1Layout);
		nav2Layout = (LinearLayout) findViewById(R.id.nav2Layout);
		addInfoLayout = (LinearLayout) findViewById(R.id.addInfoLayout);
		addFriendText = (TextView) findViewById(R.id.text_addfriend);
		inputNameEdit = (EditText) findViewById(R.id.input_name);
		birthdayText = (TextView) findViewById(R.id.text_birthday);
		dateBirthPicker = (DatePicker) findViewById(R.id.picker_birthday);
		buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
		OKmeButton = (Button) findViewById(R.id.butOKme);
		titleText = (TextView) findViewById(R.id.text_title);
		friendActionLayout = (LinearLayout) findViewById(R.id.friendActionLayout);
		friendNameText = (TextView) findViewById(R.id.text_friendName);
		typeButts = new ImageButton[4];
		typeButts[0] = (ImageButton) findViewById(R.id.butOverall);
		typeButts[1] = (ImageButton) findViewById(R.id.butIntellectual);
		typeButts[2] = (ImageButton) findViewById(R.id.butEmotional);
		typeButts[3] = (ImageButton) findViewById(R.id.butPhysical);
		loveList = (ListView) findViewById(R.id.love_list);
		loveDays = (ListView) findViewById(R.id.love_days);
		loveTypes = (ListView) findViewById(R.id.love_types);
		friends = new ArrayList<Friend>();

        // banner layout: top or bottom chosen at random
        Random rnd = new Random();
        if(rnd.nextBoolean()) {
            adView = (AdView) findViewById(R.id.adView2);
            gbBanner = findViewById(R.id.top1Banner);
            topLayout = (RelativeLayout) findViewById(R.id.top1Layout);
        } else {
            adView = (AdView) findViewById(R.id.adView1);
            gbBanner = findViewById(R.id.top2Banner);
            topLayout = (RelativeLayout) findViewById(R.id.top2Layout);
        }
        adreq = new AdRequest.Builder().build();
        adView.setVisibility(View.VISIBLE);
        
		// 28 rows, one per day starting today.
		Dadapter = new DaysAdapter(28);
		loveDays.setAdapter(Dadapter);
		Tadapter = new TypesAdapter(types);
		loveTypes.setAdapter(Tadapter);

		// Keys: day/month/year for the user, mode/showday/friendid for the last view, fmax for the
		// id counter, and "<id>-name", "-day", "-month", "-year" per friend. A "day" key means the
		// user's own date was saved.
		mSettings = getSharedPreferences("ZendalorLoveTest", MODE_PRIVATE);
        if (mSettings.contains("day")) {
        	myDay = mSettings.getInt("day", 1);
        	myMonth = mSettings.getInt("month", 0);
        	myYear = mSettings.getInt("year", 1999);
        	ratingMode = mSettings.getInt("mode", -1);
        	showDay = mSettings.getInt("showday", 0);
        	int showFriendId = mSettings.getInt("friendid", -1);

        	if (mSettings.contains("fmax")) {
	            fMax = mSettings.getInt("fmax", 0);
	            // Ids run 0 to fMax-1; an id whose "-day" key was removed is skipped. Example:
	            // fmax 3 with id 1 deleted loads friends 0 and 2, in id order.
	            for(int i=0;i<fMax;i++) {
	            	if (mSettings.contains(i+"-day")) {
		            	fName = mSettings.getString(i+"-name", "");
		            	fDay = mSettings.getInt(i+"-day", 1);
		            	fMonth = mSettings.getInt(i+"-month", 0);
		            	fYear = mSettings.getInt(i+"-year", 1999);
		            	friend = new Friend(i, fName, fDay, fMonth, fYear);
		            	friends.add(friend);
		            	// If the saved id no longer exists, showFriend stays null and the ranked
		            	// list is shown.
		            	if(showFriendId==i) showFriend = friend;
	            	}
	            }
            }
        } else { // first launch
        	addShortcut();
        }
		// The adapter holds the same list object, so later friends.add/set and adapter.friends act
		// on one list.
		adapter = new FriendsAdapter(friends);
		loveList.setAdapter(adapter);
				
        // myYear is still 0 only when no "day" key existed, so the user must first pick their own
        // date; the nav bars stay hidden until butOKme_Click.
        if(myYear == 0) { // first launch
    		nav1Layout.setVisibility(View.GONE);
    		nav2Layout.setVisibility(View.GONE);
        	dateBirthPicker.updateDate(1995, 0, 1);
    		addInfoLayout.setVisibility(View.VISIBLE);
        } else {
            // With the user's date known but no friends yet, the add-friend panel opens at once.
            if(friends.size() < 1) {
                addFriend();
            } else {
            	recalcRatings();
            }
        }
        
        loveList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// ratingMode -1 sends recalcRatings to the types view for the tapped friend.
				// Positions refer to the list as last sorted by recalcRatings.
				showFriend = adapter.friends.get(position);
                ratingMode = -1;
                recalcRatings();
        	}
        });

        loveDays.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// A days-list row position is the offset from today and becomes showDay. Clearing
				// showFriend returns to the ranked list for that day.
				showDay = position;
				showFriend = null;
                recalcRatings();
        	}
        });
        loveTypes.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// A types-list row position equals rating mode 0 to 3. With showFriend still set,
				// this opens the days view for that mode.
				ratingMode = position;
            	recalcRatings();
        	}
        });
        loveList.setOnItemLongClickListener(this);
        
        reloadAd();
	} // EOF onCreate

	/**
	 * Classifies the installer package name reported by PackageManager. Null gives 0, the Play
	 * store package gives 1, a name containing the checked substring gives 2, anything else gives
	 * 3. Used to skip the shortcut and to show the rate item only for Play store installs.
	 */
	private int fromMarket() { // 0: unknown installer, 1: Play market, 2: Amazon, 3: other
	    String pname = getPackageName();
	    PackageManager pm = getPackageManager();
		String market = pm.getInstallerPackageName(pname);
		if(market==null) return 0;
		if(market.equals("com.android.vending")) return 1;
		if(market.contains("amazon")) return 2;
		return 3;
	}

	/**
	 * Called only on first launch from onCreate and skipped for Play store installs. Otherwise it
	 * broadcasts the launcher INSTALL_SHORTCUT intent for a shortcut that opens this activity with
	 * ACTION_MAIN, labelled with the app label and using R.drawable.icon.
	 */
	private void addShortcut()
	{
		if(fromMarket() == 1) return;
	    //Adding shortcut for this activity on Home screen
	    Intent shortcutIntent = new Intent(getApplicationContext(),LoveTestActivity.class);

	    shortcutIntent.setAction(Intent.ACTION_MAIN);

	    Intent addIntent = new Intent();
	    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
	    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(getApplicationInfo().labelRes));
	    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon));

	    addIntent.putExtra("duplicate", false);  //Just create once
	    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
	    getApplicationContext().sendBroadcast(addIntent);
	}
	
    /**
     * Back first closes whichever overlay is open, the editor before the friend-action panel, and
     * consumes the key. Only when both are closed does the default back handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(addInfoLayout.getVisibility() == View.VISIBLE) {
           		addInfoLayout.setVisibility(View.GONE);
                return true;
           } else if(friendActionLayout.getVisibility() == View.VISIBLE) {
           	   friendActionLayout.setVisibility(View.GONE);
        	   return true;
           }
        }
        return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * Menu items are added only on Honeycomb and later, where they sit in the action bar; older
	 * devices get an empty menu. Ids 1, 2 and 3 are matched in onOptionsItemSelected, and the rate
	 * item with id 2 exists only for Play store installs.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuItem me,rate,share;
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
	    	me = menu.add(Menu.NONE, 1, 1, "");
	    	me.setIcon(R.drawable.me);
	    	me.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    	share = menu.add(Menu.NONE, 3, 2, "");
	    	share.setIcon(R.drawable.socialshare);
	    	share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			if(fromMarket() == 1) {
		    	rate = menu.add(Menu.NONE, 2, 3, "");
		    	rate.setIcon(R.drawable.vote);
		    	rate.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
    	}
    	return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent shareIntent;
	     switch (item.getItemId()) {
	     case 1: //me
	 		// Opens the editor in "me" mode: only the OK-me button shows, so confirming goes to
	 		// butOKme_Click and saves the user's own date.
	 		OKmeButton.setVisibility(View.VISIBLE);
	 		addFriendText.setVisibility(View.GONE);
	 		inputNameEdit.setVisibility(View.GONE);
	 		buttonsLayout.setVisibility(View.GONE);
	 		birthdayText.setText(getResources().getString(R.string.your_birthday));
        	dateBirthPicker.updateDate(myYear, myMonth, myDay);
    		addInfoLayout.setVisibility(View.VISIBLE);
	         break;
	     case 2: //vote
			// The market URI opens the store page for this package.
			Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
			startActivity(market);
	         break;
	     case 3: //share
	          shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	          shareIntent.setType("text/plain");
	          shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
	          shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share)+": http://apps.maker.example/love-test.html");
	          // If no chooser can start, the exception is ignored so the tap does nothing instead
	          // of crashing.
	          try { startActivity(Intent.createChooser(shareIntent, getString(R.string.menu_share))); } catch(Exception e) {}
	        	  break;
	     }
	     return true;
	}// EOF options menu
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void onPause() {
		// Saves only the view state, because dates and friends are written when they change. -1
		// means no selected friend, which onCreate turns back into a null showFriend.
		Editor editor = mSettings.edit();
		editor.putInt("mode", ratingMode);
		editor.putInt("showday", showDay);
		int showFriendId = -1;
		if(showFriend != null) showFriendId = showFriend.getId();
		editor.putInt("friendid", showFriendId);
		editor.commit();
		super.onPause();
	}
	
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        // Stores the pressed position and friend for the edit and delete buttons, which run later
        // from the friend-action panel. Returning true consumes the press, so no normal click
        // follows.
        editPos = pos;
		editedFriend = adapter.friends.get(pos);
		friendNameText.setText(editedFriend.getName());
		friendActionLayout.setVisibility(View.VISIBLE);
	   return true;
	 }
	
	public void butEditFriend_Click(View v) {
		friendActionLayout.setVisibility(View.GONE);
		// editPos was already set by the long press, so butOK_Click replaces this friend instead
		// of adding one.
		editFriend(editedFriend);
	}
		
	public void butDelFriend_Click(View v) {
		friendActionLayout.setVisibility(View.GONE);
		// Preference entries are keyed by the friend's id, not its list position. Removing the
		// four keys makes onCreate skip this id later; fmax is left as it is, so the id stays
		// unused.
		int friendId = editedFriend.getId();
        adapter.friends.remove(editedFriend);
        adapter.notifyDataSetChanged();
		// Save to prefs
		Editor editor = mSettings.edit();
			editor.remove(friendId+"-name");
			editor.remove(friendId+"-day");
			editor.remove(friendId+"-month");
			editor.remove(friendId+"-year");
		editor.commit();
	}
	
	public void butCancelFriend_Click(View v) {
		friendActionLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Whole days between the given birth date (month zero-based) and now in local time; integer
	 * division drops partial days. Example: a birth moment 10.5 days ago gives 10.
	 */
	private int daysFromBirth(int day, int month, int year) {
    	Time now = new Time();
    	now.setToNow();
    	Time birth = new Time();
    	birth.set(day, month, year);
    	return (int) ((now.toMillis(false) - birth.toMillis(false))/1000 / 60 / 60 / 24);
    }
    
    /* Calculate age in years */
    private int getAge(int day,int month,int year){
        Calendar today = Calendar.getInstance();
        int age;
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        // The same Calendar now holds the birth date, after today's fields were read from it. The
        // year difference drops by one when today's month and day fall before the birth month and
        // day. Example: birth month 5 day 10, today month 5 day 9.
        today.set(year, month, day);

        age = todayYear - today.get(Calendar.YEAR);

        if (todayMonth < today.get(Calendar.MONTH)){
            age--;
        } else if (todayMonth == today.get(Calendar.MONTH)) {
        	if (todayDay <  today.get(Calendar.DAY_OF_MONTH)) age--;
        }
        return age;
    }

	public void butOKme_Click(View v) {
		// Reveals the nav bars hidden on first launch, saves the picked date as the user's own,
		// then opens the add-friend panel if there are no friends yet.
		addInfoLayout.setVisibility(View.GONE);
		nav1Layout.setVisibility(View.VISIBLE);
		nav2Layout.setVisibility(View.VISIBLE);
        myDay = dateBirthPicker.getDayOfMonth();
        myMonth = dateBirthPicker.getMonth();
		myYear = dateBirthPicker.getYear();
		// Save to prefs
		Editor editor = mSettings.edit();
		editor.putInt("day", myDay);
		editor.putInt("month", myMonth);
		editor.putInt("year", myYear);
		editor.commit();

        if(friends.size() < 1) {
            addFriend();
        } else {
        	recalcRatings();
        }
	}
	
	/**
	 * Fills the editor with the friend's name and date. editPos must already be set by
	 * onItemLongClick, and editId keeps the friend's id so saving rewrites the same keys.
	 */
	private void editFriend(Friend friend) {
		editId=friend.getId();
		OKmeButton.setVisibility(View.GONE);
		addFriendText.setVisibility(View.GONE);
		inputNameEdit.setVisibility(View.VISIBLE);
		buttonsLayout.setVisibility(View.VISIBLE);
		birthdayText.setText(getResources().getString(R.string.birthday));
        inputNameEdit.setText(friend.getName());
        inputNameEdit.requestFocus();
        dateBirthPicker.updateDate(friend.getYear(), friend.getMonth(), friend.getDay());
		addInfoLayout.setVisibility(View.VISIBLE);
	}

	private void addFriend() {
		// editPos -1 makes butOK_Click append a new friend. The picker starts on the first day of
		// January of the user's birth year.
		editPos = -1;
		OKmeButton.setVisibility(View.GONE);
		addFriendText.setVisibility(View.VISIBLE);
		inputNameEdit.setVisibility(View.VISIBLE);
		buttonsLayout.setVisibility(View.VISIBLE);
		birthdayText.setText(getResources().getString(R.string.birthday));
        inputNameEdit.setText("");
        inputNameEdit.requestFocus();
        dateBirthPicker.updateDate(myYear, 0, 1);
		addInfoLayout.setVisibility(View.VISIBLE);
	}

	
	public void butAdd_Click(View v) {
		addFriend();
	}

	public void butOK_Click(View v) {
        String fName = inputNameEdit.getText().toString();
        // Names shorter than two characters are ignored, and the panel stays open.
        if(fName.length() > 1) {
    		addInfoLayout.setVisibility(View.GONE);
            fDay = dateBirthPicker.getDayOfMonth();
            fMonth = dateBirthPicker.getMonth();
            fYear = dateBirthPicker.getYear();
            // Editing keeps the old id and replaces the long-pressed friend wherever a later sort
            // has moved it.
            if (editPos>=0) {
            	friend = new Friend(editId, fName, fDay, fMonth, fYear);
                friends.set(friends.indexOf(editedFriend), friend);
            } else {
            	friend = new Friend(fMax, fName, fDay, fMonth, fYear);
		    	friends.add(friend);
		    	// A new friend takes id fMax, and fMax rises only after its keys are written.
		    	// Example: fMax 3 writes "3-name" and the other keys, then stores fmax 4.
		    	editId = fMax;
            }
            // Saving the first friend, or saving while a single friend is shown, switches to that
            // friend's types view.
            if(friends.size() == 1 || showFriend != null) {
            	showFriend = friend;
            	ratingMode = -1;
            }
		    // Save to prefs
		    Editor editor = mSettings.edit();
		    editor.putString(editId+"-name", fName);
		    editor.putInt(editId+"-day", fDay);
		    editor.putInt(editId+"-month", fMonth);
		    editor.putInt(editId+"-year", fYear);
		    if(editPos < 0) {
		    	fMax++;
		    	editor.putInt("fmax", fMax);
		    }
		    editor.commit();

        	recalcRatings();
        }
	}

	public void butCancel_Click(View v) {
		addInfoLayout.setVisibility(View.GONE);
	}
	
	public void butOverall_Click(View v) {
		// Type buttons map to modes 0 to 3 in typeButts order. With a friend shown this leads to
		// the days view; otherwise the list is ranked again.
		ratingMode = 0;
    	recalcRatings();
    }
	public void butIntellectual_Click(View v) {
		ratingMode = 1;
    	recalcRatings();
    }
	public void butEmotional_Click(View v) {
		ratingMode = 2;
    	recalcRatings();
    }
	public void butPhysical_Click(View v) {
		ratingMode = 3;
    	recalcRatings();
    }
	
	/**
	 * Value of a sine cycle of the given length on the given day, scaled to -100..100 and
	 * truncated toward zero. Example: day 7 of a 28-day cycle gives sin(pi/2)*100 = 100; day 14
	 * gives about 0.
	 */
	private int bioRhythm(float days, int cycle) {
		return (int) (100 * Math.sin(2*Math.PI*days/cycle));
	}

	/**
	 * Central refresh after any state change. It repaints the type buttons, then picks a list: no
	 * showFriend gives the ranked friends, showFriend with mode 0 to 3 gives 28 days, and
	 * showFriend with mode -1 gives the four types. Only the chosen list is made visible. Its
	 * adapter's notifyDataSetChanged also rewrites the title.
	 */
	private void recalcRatings() {
		// The ranked list needs a concrete mode, so the friend mode -1 falls back to overall.
		if(showFriend == null && ratingMode == -1) ratingMode = 0;
		// Restores the previously highlighted button to its normal icon and highlights the new
		// mode's button; mode -1 highlights none.
		if(activeButts != ratingMode) {
			for(int i=0;i<4;i++) {
				if(i==activeButts)
					typeButts[i].setImageResource(srcButts[i]);
				else if(i==ratingMode)
					typeButts[i].setImageResource(srcwButts[i]);
			}
			activeButts = ratingMode;
		}
		
		if(showFriend == null) {
	    	// Both day counts shift by showDay, so the comparison is for that day ahead.
	    	int meDays = daysFromBirth(myDay, myMonth, myYear) + showDay;
			for (int i = 0; i < adapter.friends.size(); i++) {
				Friend friend = adapter.friends.get(i);
		    	int frDays = daysFromBirth(friend.getDay(), friend.getMonth(), friend.getYear()) + showDay;
		    	int bioRating = 0;
				// Each cycle contributes the gap between the two values, 0 to 200, and lower means
				// more alike. Overall adds the 33, 28 and 23 day gaps and divides by 3, staying
				// within 0 to 200. Example: values 100 and 40 give a gap of 60.
				if(ratingMode == 0 || ratingMode == 1) bioRating += Math.abs(bioRhythm(meDays, 33)-bioRhythm(frDays, 33));
				if(ratingMode == 0 || ratingMode == 2) bioRating += Math.abs(bioRhythm(meDays, 28)-bioRhythm(frDays, 28));
				if(ratingMode == 0 || ratingMode == 3) bioRating += Math.abs(bioRhythm(meDays, 23)-bioRhythm(frDays, 23));
				if(ratingMode == 0) bioRating /= 3;
				friend.setRating(bioRating);
	            adapter.friends.set(i, friend);
			}
	        // Sorting reorders the shared friends list itself, so later click, long-press and
	        // editPos positions refer to this order.
	        Collections.sort(adapter.friends, new FriendsByRating());
	        if(loveList.getVisibility() == View.GONE) {
	        	loveDays.setVisibility(View.GONE);
	        	loveTypes.setVisibility(View.GONE);
	        	loveList.setVisibility(View.VISIBLE);
	        }
	        adapter.notifyDataSetChanged();
        } else if(ratingMode >= 0) {
			if(loveDays.getVisibility() == View.GONE) {
				loveList.setVisibility(View.GONE);
				loveTypes.setVisibility(View.GONE);
				loveDays.setVisibility(View.VISIBLE);
			}
			Dadapter.notifyDataSetChanged();
		} else {
			if(loveTypes.getVisibility() == View.GONE) {
				loveDays.setVisibility(View.GONE);
				loveList.setVisibility(View.GONE);
				loveTypes.setVisibility(View.VISIBLE);
			}
			Tadapter.notifyDataSetChanged();
		}
        reloadAd();
	    // The top banner is built only once, on the first recalculation, into the layout chosen in
	    // onCreate.
	    if(gbtop == null) {
	    	gbtop = new GBTop(this, "top.daldatro.com");
	   	 	gbtop.Banner(gbBanner);
	   	 	topLayout.setVisibility(View.VISIBLE);
	    }
	}

    public void reloadAd() {
        // Loads a new ad only if more than 120 whole seconds have passed since the last recorded
        // load.
        if(System.nanoTime() / 1000000000 - AdTime > 120) {
        	adView.loadAd(adreq);
        	AdTime = System.nanoTime() / 1000000000;
        }
    }	
		
	public void butNext_Click(View v) {
		// showDay has no upper bound. The days list ignores it and always starts from today.
		showDay++;
		recalcRatings();
	}
	
	public void butPrev_Click(View v) {
		// showDay never goes below 0 (today); at 0 the tap does nothing.
		if(showDay > 0) {
			showDay--;
			recalcRatings();
		}
	}

	public void butToday_Click(View v) {
		showDay = 0;
		recalcRatings();
	}
	public void butTop_Click(View v) { // Ratings list
		showFriend = null;
		recalcRatings();
	}
	
	/* TYPES ADAPTER */
	private class TypesAdapter extends BaseAdapter {
		/**
		 * The four rating-mode titles. The row position is the mode, so there are always four
		 * rows.
		 */
		int[] types;
		
		public TypesAdapter(int[] types) {
			this.types = types;
			notifyDataSetChanged();
		}
		
	    /**
	     * Rebuilds the title from showFriend and showDay before refreshing. It does this only
	     * while showFriend is set, the one case in which recalcRatings shows this list.
	     */
	    @Override
	    public void notifyDataSetChanged() {
			if(showFriend != null) {
				String tText = "";
				tText += getResources().getString(R.string.me)+" + "+showFriend.getName();
				if(showDay==0) {
					tText += ": "+getResources().getString(R.string.today);
				} else {
		            Calendar cal = Calendar.getInstance();
		            // The L suffix keeps showDay times a day's milliseconds in long arithmetic and
		            // adds whole 24-hour steps to now.
		            cal.setTimeInMillis(cal.getTimeInMillis() + showDay*86400000L);
					tText += ": "+cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) + " " + cal.get(Calendar.DAY_OF_MONTH) + " " + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
				}
				titleText.setText(tText);
			}
	        super.notifyDataSetChanged();
	    }

		/**
		 * Requires a non-null showFriend. It uses the same scoring as recalcRatings, with the row
		 * position as the mode, and tints the overall row 0.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(LoveTestActivity.this)
						.inflate(R.layout.item_type, null);
			int meDays = daysFromBirth(myDay, myMonth, myYear) + showDay;
	    	int frDays = daysFromBirth(showFriend.getDay(), showFriend.getMonth(), showFriend.getYear()) + showDay;
	    	int bioRating = 0;
			if(position==0 || position==1) bioRating += Math.abs(bioRhythm(meDays, 33)-bioRhythm(frDays, 33));
			if(position==0 || position==2) bioRating += Math.abs(bioRhythm(meDays, 28)-bioRhythm(frDays, 28));
			if(position==0 || position==3) bioRating += Math.abs(bioRhythm(meDays, 23)-bioRhythm(frDays, 23));
			if(position==0) bioRating /= 3;
			ImageView itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
			itemIcon.setImageResource(typeicons[position]);
			TextView itemType = (TextView) convertView.findViewById(R.id.item_type);
			itemType.setText(getResources().getString(types[position]));
			RatingBar itemRating = (RatingBar) convertView.findViewById(R.id.item_rating);
			// Maps the 0 to 200 gap to 0 to 5 stars as (200 - gap) * 0.025, rounded. Example: gap
			// 0 gives 5, gap 100 gives 2.5 rounded to 3, gap 200 gives 0.
			itemRating.setRating(Math.round((200-bioRating)*.025));
			convertView.setBackgroundColor((position==0)?Color.parseColor("#ffc7d3"):Color.WHITE);
			return convertView;
		}

		@Override
		public int getCount() {
			return types.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	/* / TYPES ADAPTER */

	/* DAYS ADAPTER */
	private class DaysAdapter extends BaseAdapter {
		/**
		 * Number of day rows. dnames and weekDays hold one label and one Calendar weekday per row
		 * and are rebuilt in notifyDataSetChanged.
		 */
		int numDays;
		int[] weekDays;
		String[] dnames;
		Calendar cal;
		
		public DaysAdapter(int numDays) {
			this.numDays = numDays;
			dnames = new String[numDays];
			weekDays = new int[numDays];
			notifyDataSetChanged();
		}
		
	    /**
	     * Acts only with showFriend set. It builds the title from the current mode, which
	     * recalcRatings keeps at 0 to 3 here. It labels today and the next numDays-1 days by
	     * stepping a Calendar 86400000 ms at a time.
	     */
	    @Override
	    public void notifyDataSetChanged() {
			if(showFriend != null) {
				String tText = getResources().getString(types[ratingMode]);
				tText += ": " + getResources().getString(R.string.me)+" + "+showFriend.getName();
				titleText.setText(tText);
				cal = Calendar.getInstance();
				for (int i=0;i<numDays;i++) {
					if(i>0) {
			            cal.setTimeInMillis( cal.getTimeInMillis()+86400000 );
						dnames[i] = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) + " " + cal.get(Calendar.DAY_OF_MONTH) + " " + cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
					} else dnames[0] = getResources().getString(R.string.today);
					// getView tints the Sunday rows.
					weekDays[i] = cal.get(Calendar.DAY_OF_WEEK);
				}
			}
	        super.notifyDataSetChanged();
	    }
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(LoveTestActivity.this)
						.inflate(R.layout.item_day, null);
			// The row position is the day offset here, independent of showDay.
			int meDays = daysFromBirth(myDay, myMonth, myYear) + position;
	    	int frDays = daysFromBirth(showFriend.getDay(), showFriend.getMonth(), showFriend.getYear()) + position;
	    	int bioRating = 0;
			if(ratingMode==0 || ratingMode==1) bioRating += Math.abs(bioRhythm(meDays, 33)-bioRhythm(frDays, 33));
			if(ratingMode==0 || ratingMode==2) bioRating += Math.abs(bioRhythm(meDays, 28)-bioRhythm(frDays, 28));
			if(ratingMode==0 || ratingMode==3) bioRating += Math.abs(bioRhythm(meDays, 23)-bioRhythm(frDays, 23));
			if(ratingMode==0) bioRating /= 3;
			TextView itemDay = (TextView) convertView.findViewById(R.id.item_day);
			itemDay.setText(dnames[position]);
			RatingBar itemRating = (RatingBar) convertView.findViewById(R.id.item_rating);
			itemRating.setRating(Math.round((200-bioRating)*.025));
			convertView.setBackgroundColor((weekDays[position]==Calendar.SUNDAY)?Color.parseColor("#ffc7d3"):Color.WHITE);
			return convertView;
		}

		@Override
		public int getCount() {
			return numDays;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	/* / DAYS ADAPTER */

	/* FRIENDS ADAPTER */
	private class FriendsAdapter extends BaseAdapter {
		/**
		 * The same list object as the activity's friends field, passed in from onCreate.
		 */
		List<Friend> friends;

		public FriendsAdapter(List<Friend> friends) {
			this.friends = friends;
			notifyDataSetChanged();
		}
		
	    /**
	     * Applies only to the ranked list. The title is the mode name plus "today" or the showDay
	     * date, plus a prompt when the list is empty. It reads types[ratingMode], so ratingMode
	     * must be 0 to 3 while showFriend is null.
	     */
	    @Override
	    public void notifyDataSetChanged() {
			if(showFriend == null) {
				String tText = getResources().getString(types[ratingMode]);
				if(showDay==0) {
					tText += ": "+getResources().getString(R.string.today);
				} else {
		            Calendar cal = Calendar.getInstance();
		            cal.setTimeInMillis(cal.getTimeInMillis() + showDay*86400000L);
					tText += ": "+cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + " " + cal.get(Calendar.DAY_OF_MONTH) + " " + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
				}
				if(friends.size()<1) tText += "\n"+getResources().getString(R.string.add_friend_to_start);
				titleText.setText(tText);
			}
	        super.notifyDataSetChanged();
	    }
		
		public View getView(int position, View convertView, ViewGroup parent) {
			Friend friend = friends.get(position);

			if (convertView == null)
				convertView = LayoutInflater.from(LoveTestActivity.this)
						.inflate(R.layout.item_friend, null);

			TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
			// The row shows the name followed by the age in years from getAge.
			itemName.setText(friend.getName()+" "+getAge(friend.getDay(), friend.getMonth(), friend.getYear()));
			RatingBar itemRating = (RatingBar) convertView.findViewById(R.id.item_rating);
			// Uses the rating stored by recalcRatings, mapped to stars the same way as in the
			// other adapters.
			itemRating.setRating(Math.round((200-friend.getRating())*.025));
			// Even rows are tinted and odd rows are white.
			convertView.setBackgroundColor(((position & 1) == 1)?Color.WHITE:Color.parseColor("#ffc7d3")); 
			return convertView;
		}

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	/* / FRIENDS ADAPTER */

    
}
