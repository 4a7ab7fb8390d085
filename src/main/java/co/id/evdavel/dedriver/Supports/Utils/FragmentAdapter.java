package co.id.evdavel.dedriver.Supports.Utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager pages in the order they are added. showTitles makes the titles the page titles (for
 * a TabLayout); without it pages have no title.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private final boolean showTitles;

    @SuppressWarnings("deprecation")
    public FragmentAdapter(FragmentManager fm, boolean showTitles) {
        // the pages rely on setUserVisibleHint (AkunkuFragment), which this behaviour keeps
        super(fm);
        this.showTitles = showTitles;
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
        notifyDataSetChanged();
    }

    public List<Fragment> getmFragments() {
        return mFragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return showTitles ? mTitles.get(position) : null;
    }
}
