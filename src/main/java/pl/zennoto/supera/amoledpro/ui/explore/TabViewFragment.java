/*
 * Shows a tab strip linked to a ViewPager whose pages come from a TabViewPagerAdapter, and carries
 * two flags, explore and premium, from this fragment's arguments to those pages. newInstance
 * stores the flags in the argument bundle. onCreateView copies them into static fields and then
 * builds the adapter, whose constructor reads them back through getIsExplore and getIsPremium. The
 * tabs take their titles from the adapter.
 */
package pl.zennoto.supera.amoledpro.ui.explore;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.ui.dashboard.DashboardFragment;

public class TabViewFragment extends Fragment {

    /**
     * Static, so every instance shares one value. The last fragment to create its view sets it,
     * and the TabViewPagerAdapter that it then makes keeps it for its pages.
     */
    private static boolean isExplorer;
    private static boolean isPremiumTab;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Context mContext;
    private TabViewPagerAdapter mViewPagerAdapter;

    /**
     * Each flag is keyed by a class's simple name: TabViewFragment for explore and
     * DashboardFragment for premium. onCreateView reads them back with the same keys, using false
     * as the default.
     */
    public static TabViewFragment newInstance(boolean isExplorer, boolean isPremium) {
        TabViewFragment fragment = new TabViewFragment();
        Bundle args = new Bundle();
        args.putBoolean(TabViewFragment.class.getSimpleName(), isExplorer);
        args.putBoolean(DashboardFragment.class.getSimpleName(), isPremium);
        fragment.setArguments(args);
        return fragment;
    }

    private TabViewPagerAdapter getViewPagerAdapter() {
        return mViewPagerAdapter;
    }

    private void setViewPagerAdapter(TabViewPagerAdapter mViewPagerAdapter) {
        this.mViewPagerAdapter = mViewPagerAdapter;
    }

    /**
     * TabViewPagerAdapter's constructor calls this and gets the value last stored by any instance,
     * or false if none has stored one yet.
     */
    public static boolean getIsExplore() {
        return isExplorer;
    }

    public static boolean getIsPremium() {
        return isPremiumTab;
    }

    private void initializeViews(View view) {
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
    }

    private void assignViews() {
        // The TabLayout is linked before the adapter is set. It follows adapter changes on the
        // pager, so it fills its tabs from the adapter's page titles once setAdapter runs.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOffscreenPageLimit(0);
        // The child fragment manager makes the page fragments children of this fragment. mContext
        // is set in onAttach, before onCreateView, and gives the adapter its title strings.
        setViewPagerAdapter(new TabViewPagerAdapter(getChildFragmentManager(), mContext));
        mViewPager.setAdapter(getViewPagerAdapter());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_view, container, false);
        Bundle args = getArguments();
        // The flags are set before assignViews so the new adapter keeps this fragment's
        // values. Without arguments they keep whatever an earlier instance left.
        if (args != null) {
            isExplorer = args.getBoolean(TabViewFragment.class.getSimpleName(), false);
            isPremiumTab = args.getBoolean(DashboardFragment.class.getSimpleName(), false);
        }
        initializeViews(rootView);
        assignViews();
        return rootView;
    }

    public interface onPageChangd {
        void sendText(int position);
    }
}
