/*
 * Builds the navigation drawer from GenericConstants.config and swaps the main content when an
 * entry is tapped. getDrawerData copies the configured features, sorts the navigation list by
 * position and keeps only the features that list names, in its order. onCreateView fills the
 * RecyclerView with a NavigationDrawerAdapter, shows entry 0 on a fresh start and, on each tap,
 * notifies drawerListener, closes the drawer and calls displayFragment. displayFragment creates
 * the entry's fragment by class name, passes the feature in its arguments and replaces
 * container_body. setUp and setDrawerListener both need to run before the first tap, because the
 * tap handler uses mDrawerLayout, containerView and drawerListener.
 */
package com.tortenix.socialapp.navdrawer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.listener.ClickListener;
import com.tortenix.socialapp.listener.RecyclerTouchListener;
import com.tortenix.socialapp.utils.ConfigModel;
import com.tortenix.socialapp.utils.Features;
import com.tortenix.socialapp.utils.GenericConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the navigation Drawer
 * gets the featurelist from configuration file
 * and sorts the featurelist according to navigation list in config file
 */
public class FragmentDrawer extends Fragment {

    private static String TAG = FragmentDrawer.class.getSimpleName();

    private RecyclerView navDrawerRecyclerView;
    private NavigationDrawerAdapter navigationDrawerAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    /**
     * Set through setDrawerListener; the tap handler calls it without a null check, so it must be
     * set before any entry is tapped.
     */
    private FragmentDrawerListener drawerListener;

    public FragmentDrawer() {

    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Copies the features array into a fresh list, so the removals done in sortfeatures leave the
     * config array intact; note that the navigation list itself is sorted in place inside the
     * config.
     */
    public static List<Features> getDrawerData() {
        List<Features> navigationDrawerData = new ArrayList<>();
        for (int i = 0; i < GenericConstants.config.features.length; i++) {
            navigationDrawerData.add(GenericConstants.config.features[i]);
        }
        /**
         * Matching both navigation list and feature list to add navigation list
         */
        List<ConfigModel.NavigationList> sortedNavigationList = sortNavigationList(GenericConstants.config.navigationList);
        return sortfeatures(navigationDrawerData, sortedNavigationList);
    }

    /**
     * Algorithm to sort the feature list from respective navigation list
     */
    private static List<Features> sortfeatures(List<Features> data, List<ConfigModel.NavigationList> navigationList) {
        // For each navigation entry in order, moves the first feature with an equal featureId into
        // the result. For example, features with ids 1, 2, 3 and navigation ids sorted to 3, 1
        // give the result 3, 1, and feature 2 is dropped.
        List<Features> newNavList = new ArrayList<>();
        for (ConfigModel.NavigationList obj : navigationList) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).featureId == obj.featureId) {
                    // Removing the match from data means a feature can be placed at most once,
                    // even when two navigation entries share an id.
                    newNavList.add(data.remove(i));
                    break;
                }
            }
        }
        return newNavList;
    }

    /**
     * sort the navigation list using position from the config
     */
    public static List<ConfigModel.NavigationList> sortNavigationList(List<ConfigModel.NavigationList> navigationList) {
        // Sorts the caller's list in place and returns that same list; each entry needs a non-null
        // position, or compareTo throws.
        Collections.sort(navigationList, new Comparator<ConfigModel.NavigationList>() {
            @Override
            public int compare(ConfigModel.NavigationList lhs, ConfigModel.NavigationList rhs) {
                return lhs.position.compareTo(rhs.position);
            }
        });
        return navigationList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View navigationDrawerLayout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        navDrawerRecyclerView = (RecyclerView) navigationDrawerLayout.findViewById(R.id.drawerList);
        navigationDrawerAdapter = new NavigationDrawerAdapter(getActivity(), getDrawerData());
        navDrawerRecyclerView.setAdapter(navigationDrawerAdapter);
        navDrawerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Entry 0 is shown only on first creation; after a restore, the fragment manager brings
        // back the content fragment that was already shown, and replacing it here would discard
        // it.
        if (savedInstanceState == null) {

            displayFragment(0);

        }

        navDrawerRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), navDrawerRecyclerView, new ClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {

                // Order of steps: the host is told first, then the drawer closes, then the content
                // is replaced.
                drawerListener.onDrawerItemSelected(view, position);
                mDrawerLayout.closeDrawer(containerView);
                displayFragment(position);
            }

            @Override
            public void onItemLongClick(ViewGroup parent, View view, int position) {

            }
        }));

        return navigationDrawerLayout;
    }

    /**
     * position indexes the adapter's sorted list and is returned unchanged; a position outside
     * that list throws from getItem before anything is shown.
     */
    public int displayFragment(int position) {
        NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) navDrawerRecyclerView.getAdapter();
        Features features = adapter.getItem(position);
        Fragment fragment = null;

        try {
            // className must name a Fragment with a public no-argument constructor; if the lookup,
            // the construction or the cast fails, the error is printed, fragment stays null and no
            // transaction runs, but the title below is still updated.
            fragment = (Fragment) Class.forName(features.className).getConstructor().newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable(GenericConstants.INTENT_FEATURE, features);
            bundle.putString(GenericConstants.INTENT_TITLE, features.title);
            fragment.setArguments(bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fragment != null) {
            // Reuses the bundle that already holds the feature and the title, adding the feature's
            // data array under "data".
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putStringArray("data", features.data);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment, GenericConstants.FRAGMENT_TAG_MAIN);
            // Arguments are set before commit, so they are in place when the transaction later
            // attaches the fragment.
            fragment.setArguments(args);
            fragmentTransaction.commit();
        }

        // Only an entry whose name is exactly "Home" shows the company name as the title; every
        // other entry shows its own title.
        if (features.name.equals("Home")) {
            getActivity().setTitle(GenericConstants.config.generalConfig.companyName);
        } else {
            getActivity().setTitle(features.title);
        }

        return position;
    }

    /**
     * fragmentId is the view the drawer slides; the toggle links the toolbar's drawer indicator to
     * drawerLayout, and the options menu is rebuilt on each open and close.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                ((MainActivity) getActivity()).onDrawerSlide(slideOffset);
                // The toolbar fades with the slide: it stays opaque at offset 0 and drops to 0.5
                // alpha when the drawer is fully open at offset 1.
                toolbar.setAlpha(1 - slideOffset / 2);
            }


        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted to run after the current layout pass, so the indicator matches the
        // drawer's actual open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    /**
     * Lets the host react to a tapped row, receiving the row view and its position before the
     * drawer closes and the content switches.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }
}
