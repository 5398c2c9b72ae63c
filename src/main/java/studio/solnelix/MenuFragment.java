/*
 * Hosts one child MenuFragment2 in R.id.menu1Content and routes back navigation through this
 * fragment's child back stack. onViewCreated adds the child only on a fresh start and looks it up
 * again after recreation, so it is never added twice. goBack pops the child stack when it has
 * entries; otherwise it asks MainActivity for its rate-or-exit dialog. fragmentIndex is kept in
 * the saved-state Bundle, and onPause hands this fragment's whole saved state to
 * GlobalApplication, from which newInstance can seed a new instance.
 */
package studio.solnelix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.greenzonetech.baul_song.R;

import studio.solnelix.utils.PromoHelper;

public class MenuFragment extends Fragment {
    public static final String TAG = MenuFragment.class.getSimpleName();
    public MenuFragment2 content;
    private int fragmentIndex;

    /**
     * The saved state is applied right after construction, before the fragment is added to any
     * manager.
     */
    public static MenuFragment newInstance(Fragment.SavedState state) {
        MenuFragment fragment = new MenuFragment();
        fragment.setInitialSavedState(state);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu1, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (savedInstanceState == null) {
            content = MenuFragment2.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.menu1Content, content).commit();
            fragmentIndex = 0;
        } else {
            // After recreation the child manager has already restored MenuFragment2, so it is
            // found by container id instead of being created again.
            fragmentIndex = savedInstanceState.getInt("currently_showing_fragment");
            content = (MenuFragment2) getChildFragmentManager().findFragmentById(R.id.menu1Content);
        }
    }

    public void goBack() {
        fragmentIndex--;
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            PromoHelper.initAds(getActivity());
            popBackStack();
        } else {
            ((MainActivity)getActivity()).showRateOrExitDialog();
        }
    }

    public void popBackStack() {
        getChildFragmentManager().popBackStack();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currently_showing_fragment", fragmentIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((GlobalApplication) getActivity().getApplication()).saveFragmentState(TAG, getFragmentManager().saveFragmentInstanceState(this));
    }
}
