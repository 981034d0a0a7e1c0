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
	private TitleBar tb;

	private int currentIndex = 0;
	private TextView tv_night,tv_order;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragmentsList;
	private ImageView bottomLine;
	
	private NightHistoryFragment nightHistoryFrag;
	private OrderHistoryFragment orderHistoryFrag;
	private int halfWidth;

	private FragmentListPagerAdapter fpAdapter;


	private void InitViewPager(){
		viewPager = (ViewPager)findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();

		nightHistoryFrag = new NightHistoryFragment();
		orderHistoryFrag = new OrderHistoryFragment();

		fragmentsList.add(nightHistoryFrag);
		fragmentsList.add(orderHistoryFrag);

		fpAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(),fragmentsList);
		viewPager.setAdapter(fpAdapter);
		viewPager.setOnPageChangeListener(new HistoryPageChangeListener(this));
	}

	private void InitWidth(){
		bottomLine =(ImageView) findViewById(R.id.iv_bottom_line);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		halfWidth = (int) (dm.widthPixels/2.0);
	}

	public static ViewPager getViewPager(HistoryAllActivity ha){
		return ha.viewPager;
	}
	public static int getCurrentIndex(HistoryAllActivity ha){
		return ha.currentIndex;
	}

	public static void setCurrentIndex(HistoryAllActivity ha,int cI){
		ha.currentIndex = cI;
	}

	public static int getHalfWidth(HistoryAllActivity ha){
		return ha.halfWidth;
	}

	public static TextView getNightTv(HistoryAllActivity ha){
		return ha.tv_night;
	}

	public static TextView getOrderTv(HistoryAllActivity ha){
		return ha.tv_order;
	}

	public static ImageView getBottomLine(HistoryAllActivity ha){
		return ha.bottomLine;
	}

	private void init(){
		tb = (TitleBar)findViewById(R.id.tb);
		tv_night = (TextView) findViewById(R.id.tv_night);
		tv_order = (TextView) findViewById(R.id.tv_order);

		tv_night.setOnClickListener(new TabClickListener(this, 0));
		tv_order.setOnClickListener(new TabClickListener(this, 1));
		InitWidth();
		InitViewPager();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_all);
		init();
	}
}
