/*
 * Hosts a bottom navigation bar and swaps child fragments into a container below it. onCreateView
 * inflates the layout, finds the bar, attaches this class as its listener, and shows the explore
 * tab first. Choosing explore replaces the content without adding a back stack entry. Choosing
 * categories adds a back stack entry, so Back returns to the previous content.
 */
package pl.zennoto.supera.amoledpro.ui.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.ui.category.CategoryFragment;
import pl.zennoto.supera.amoledpro.ui.explore.TabViewFragment;

public class DashboardFragment extends Fragment implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener {

    /**
     * Set in onAttach, which runs before onCreateView. It serves only as a check that the fragment
     * is attached.
     */
    private Context mContext;

    private BottomNavigationView mBottomNavigationView;

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // This must run before setListeners, which uses the bar it finds.
        initializeViews(view);
        setListeners();
        assignViews();
        return view;
    }

    private void initializeViews(View rootView) {
        mBottomNavigationView = rootView.findViewById(R.id.bottom_navigation_view);
    }

    private void assignViews() {
        if (mContext == null)
            return;

        // The two flags are passed straight to TabViewFragment.newInstance. The same values are
        // used when explore is chosen from the bar.
        showFragment(TabViewFragment.newInstance(
                true,
                false
        ));
    }

    private void setListeners() {
        mBottomNavigationView.setOnNavigationItemReselectedListener(this);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Uses the child fragment manager, so the swapped fragments belong to this fragment and live
     * in its container.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.replace(R.id.constraint_layout_child_fragment_container,
                fragment);
        fragmentTransaction.commit();
    }

    private void showFragmentWithBackTrack(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.replace(R.id.constraint_layout_child_fragment_container,
                fragment);
        // A null name makes an unnamed entry. Each time categories is chosen, a new entry is
        // pushed.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    @Override
    public void onNavigationItemReselected(@NonNull MenuItem item) {
        if (mContext == null)
            return;

        // Reads the id without acting on it, so reselecting a tab changes nothing.
        item.getItemId();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_explore:
                showFragment(TabViewFragment.newInstance(
                        true,
                        false
                ));
                // Returning true lets the bar mark the item as selected. Any other id returns
                // false and leaves the selection as it was.
                return true;

            case R.id.action_categories:
                showFragmentWithBackTrack(CategoryFragment.newInstance());
                return true;
        }
        return false;
    }
}
