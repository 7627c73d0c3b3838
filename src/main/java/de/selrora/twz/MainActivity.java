/*
 * Shows the tab screen opened after login, with one tab each for SamplesActivity and
 * AssignmentActivity, both started with the AppUser that LoginActivity put in the intent. Tab
 * titles get " (DEMO)" appended while Constants.DEMO is set. The first tab is selected when the
 * screen opens.
 */
package de.selrora.twz;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import de.selrora.twz.database.AppUserTable;

public class MainActivity extends TabActivity {

	private static final String TAG = "MainActivity";
	
	private AppUserTable.AppUser mUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG,"onCreate start");
		
		setContentView(R.layout.main);

		// The user arrives as the Constants.APP_USER extra from LoginActivity and is passed on to
		// both tabs.
		mUser = (AppUserTable.AppUser) getIntent().getExtras().get(Constants.APP_USER);

		getTabHost().getTabWidget().setDividerDrawable(R.drawable.tab_divider);

		String strDemo = "";
		if (Constants.DEMO) {
			strDemo = " (DEMO)";
		}
		
		// With DEMO set, this tab's title becomes "Proben (DEMO)".
		setupTab(new TextView(this), ("Proben" + strDemo), new Intent().setClass(this, SamplesActivity.class).putExtra(Constants.APP_USER, mUser), R.drawable.ic_sample);
		setupTab(new TextView(this), ("Termine" + strDemo), new Intent().setClass(this, AssignmentActivity.class).putExtra(Constants.APP_USER, mUser), R.drawable.ic_service);
		
		getTabHost().setCurrentTab(0);
	}
	
	
	private void setupTab(final View view, final String tag, Intent intent, int imageRessID) {

		TabHost mTabHost = getTabHost();

		View tabview = createTabView(mTabHost.getContext(), tag, imageRessID);

		// The same string serves as the tab's tag and its visible label. The intent's activity is
		// shown as the tab's content.
		TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);

		mTabHost.addTab(setContent);
	}

	/**
	 * Erzeugt eine View(Name und Bild)
	 * 
	 * @param context the Context
	 * @param text Name
	 * @param imageRessID Bild
	 * @return eine View(Name und Bild)
	 */
	private static View createTabView(final Context context, final String text, int imageRessID) {
		// The layout is inflated without a parent, because TabHost attaches it as the indicator
		// later.
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		ImageView iv = (ImageView) view.findViewById(R.id.tabsImage);
		iv.setImageResource(imageRessID);
		tv.setText(text);
		return view;
	}
}
