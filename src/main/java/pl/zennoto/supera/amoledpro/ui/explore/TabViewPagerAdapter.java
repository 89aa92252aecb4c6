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

    TabViewPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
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
        // The flags are read when a page is built, not when this adapter was made, so they follow
        // whichever TabViewFragment last created its view.
        return WallpaperFragment.newInstance(position, TabViewFragment.getIsExplore(), TabViewFragment.getIsPremium());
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
