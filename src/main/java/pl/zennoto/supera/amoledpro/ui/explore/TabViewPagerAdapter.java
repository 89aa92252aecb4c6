package pl.zennoto.supera.amoledpro.ui.explore;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.ui.wallpaper.WallpaperFragment;

/**
 * There are three fixed tabs. The page count is the size of the title list, so each title added
 * here adds a page.
 */
public class TabViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> mTitleList;
    private boolean mIsExplore, mIsPremium;

    TabViewPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        // The owning TabViewFragment has just set its flags, so they are kept for its pages.
        mIsExplore = TabViewFragment.getIsExplore();
        mIsPremium = TabViewFragment.getIsPremium();
        setTitleList(new ArrayList<>());
        getTitleList().add(context.getString(R.string.featured));
        getTitleList().add(context.getString(R.string.popular));
        getTitleList().add(context.getString(R.string.recent));
    }

    private List<String> getTitleList() {
        return mTitleList;
    }

    private void setTitleList(List<String> mTitleList) {
        this.mTitleList = mTitleList;
    }

    @Override
    public Fragment getItem(int position) {
        // The flags are the ones read when this adapter was made, so another TabViewFragment
        // creating its view later does not change them.
        return WallpaperFragment.newInstance(position, mIsExplore, mIsPremium);
    }

    @Override
    public int getCount() {
        return getTitleList().size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return getTitleList().get(position);
    }
}
