/*
 * Shows the about screen from its layout and asks MainActivity to switch the toolbar to its back
 * icon while the views are set up; it also declares that it has an options menu.
 */
package pl.zennoto.supera.amoledpro.ui.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.ui.main.MainActivity;

public class AboutFragment extends Fragment implements View.OnClickListener {
    private Context mContext;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_about, container, false);
        initializeViews(fragmentView);
        setListeners();
        assignViews();
        setHasOptionsMenu(true);
        return fragmentView;
    }

    /**
     * The host must be MainActivity, because the toolbar change goes through that activity's own
     * method.
     */
    private void initializeViews(View fragmentView) {
        ((MainActivity) getActivity()).setBackIconInActionToolbar();
    }

    private void assignViews() {
        // onAttach stores the context before onCreateView runs, so this early return is taken only
        // when no context was stored.
        if (mContext == null) {
            return;
        }

    }

    private void setListeners() {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
    }
}
