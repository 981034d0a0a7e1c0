/*
 * Two-tab history screen: night and order fragments in a ViewPager, with a tab label for each and
 * a bottom indicator line. init finds the views, computes half the screen width, and then builds
 * the pager. The tab listeners and the page-change listener are separate classes that read and
 * write this activity's state through the static accessors, sharing currentIndex.
 */
package com.evberia.traffic.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.traffic.R;
import com.evberia.traffic.support.TitleBar;

import java.util.ArrayList;

import unnamed.FragmentListPagerAdapter;
import unnamed.HistoryPageChangeListener;
import unnamed.NightHistoryFragment;
import unnamed.OrderHistoryFragment;
import unnamed.TabClickListener;

public class HistoryAllActivity extends FragmentActivity {
	private TitleBar titleBar;

	/**
	 * Starts at 0 to match the first page, the night history; listeners update it through
	 * setCurrentIndex.
	 */
	private int currentIndex = 0;
	private TextView nightTv,orderTv;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragmentsList;
	private ImageView bottomLine;
	
	private NightHistoryFragment nightHistoryFrag;
	private OrderHistoryFragment orderHistoryFrag;
	/**
	 * Width of one tab, since there are exactly two, used to place the bottom line.
	 */
	private int halfWidth;

	private FragmentListPagerAdapter fpAdapter;


	private void initViewPager(){
		viewPager = (ViewPager)findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();

		nightHistoryFrag = new NightHistoryFragment();
		orderHistoryFrag = new OrderHistoryFragment();

		// The list order sets the page indices, 0 for night and 1 for order, which must match the
		// indices given to TabClickListener in init.
		fragmentsList.add(nightHistoryFrag);
		fragmentsList.add(orderHistoryFrag);

		fpAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(),fragmentsList);
		viewPager.setAdapter(fpAdapter);
		viewPager.setOnPageChangeListener(new HistoryPageChangeListener(this));
	}

	private void initWidth(){
		bottomLine =(ImageView) findViewById(R.id.iv_bottom_line);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The result is truncated, for example 1081 pixels / 2.0 = 540.5 becomes 540.
		halfWidth = (int) (dm.widthPixels/2.0);
	}

	public static ViewPager getViewPager(HistoryAllActivity ha){
		return ha.viewPager;
	}
	public static int getCurrentIndex(HistoryAllActivity ha){
		return ha.currentIndex;
	}

	public static void setCurrentIndex(HistoryAllActivity ha,int index){
		ha.currentIndex = index;
	}

	public static int getHalfWidth(HistoryAllActivity ha){
		return ha.halfWidth;
	}

	public static TextView getNightTv(HistoryAllActivity ha){
		return ha.nightTv;
	}

	public static TextView getOrderTv(HistoryAllActivity ha){
		return ha.orderTv;
	}

	public static ImageView getBottomLine(HistoryAllActivity ha){
		return ha.bottomLine;
	}

	private void init(){
		titleBar = (TitleBar)findViewById(R.id.tb);
		nightTv = (TextView) findViewById(R.id.tv_night);
		orderTv = (TextView) findViewById(R.id.tv_order);

		nightTv.setOnClickListener(new TabClickListener(this, 0));
		orderTv.setOnClickListener(new TabClickListener(this, 1));
		// initWidth runs before initViewPager, so halfWidth and bottomLine are set before the
		// page-change listener is attached.
		initWidth();
		initViewPager();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_all);
		init();
	}
}
