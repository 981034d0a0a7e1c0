/*
 * Backs a ViewPager with a caller-supplied list of Fragments, mapping page position straight to
 * the list index.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Fragment列表适配器
 * 
 */
public final class FragmentListPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The caller's list is held as given, so later changes to it change getCount and getItem.
	 */
	private ArrayList<Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Left at the default, which treats each existing fragment as unchanged on data set
		// updates.
		return super.getItemPosition(object);
	}

}
