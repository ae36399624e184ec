/*
 * Shows the home grid of feature tiles from the shared GenericConstants.config, ordered by its
 * dashboard list: getHomeData sorts the dashboard entries by position, and sortfeatures keeps only
 * the features those entries name, in that order. A tap maps the adapter position back to its
 * Features, builds the Fragment named by its className through reflection and puts it in
 * container_body. The grid has 3 columns in landscape and 2 in portrait.
 */
package com.tortenix.socialapp.home;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class HomeFragment extends Fragment {

    private RecyclerView.Adapter homeAdapter;
    private RecyclerView homeRecyclerview;

    /**
     * Static and reads GenericConstants.config directly, so the config must be loaded before the
     * fragment builds its view.
     */
    public static List<Features> getHomeData() {
        List<Features> homeTileData = new ArrayList<>();

        // Get the array of features from config.
        for (int i = 0; i < GenericConstants.config.features.length; i++) {
            homeTileData.add(GenericConstants.config.features[i]);
        }
        // Sorts config.dashboardList in place, so the shared list stays in position order
        // afterwards.
        List<ConfigModel.DashboardList> sortedDashboardList = sortDashboardList(GenericConstants.config.dashboardList);
        return sortfeatures(homeTileData, sortedDashboardList);
    }

    /**
     * Example: features with ids 1, 2 and 3 and dashboard entries for id 3 and then id 1 give [3,
     * 1]. Feature 2 is dropped, and an entry with no matching feature adds nothing.
     */
    private static List<Features> sortfeatures(List<Features> dashboardData, List<ConfigModel.DashboardList> dashboardList) {
        List<Features> newDashboardList = new ArrayList<Features>();
        for (ConfigModel.DashboardList obj : dashboardList) {
            for (int i = 0; i < dashboardData.size(); i++) {
                if (dashboardData.get(i).featureId.intValue() == obj.featureId) {
                    // The match is removed from the copied list, not from config.features, so a
                    // repeated dashboard featureId can only match a further feature with that id;
                    // break stops at the first match.
                    newDashboardList.add(dashboardData.remove(i));
                    break;
                }
            }
        }
        return newDashboardList;
    }

    public static List<ConfigModel.DashboardList> sortDashboardList(List<ConfigModel.DashboardList> dashboardList) {
        Collections.sort(dashboardList, new Comparator<ConfigModel.DashboardList>() {
            @Override
            public int compare(ConfigModel.DashboardList o1, ConfigModel.DashboardList o2) {
                // Sorts ascending by position, and each entry needs a non-null position or the
                // sort throws.
                return o1.position.compareTo(o2.position);
            }
        });
        return dashboardList;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_home, container, false);
        homeRecyclerview = (RecyclerView) rootView.findViewById(R.id.home_tiles_recycler_view);
        homeRecyclerview.setHasFixedSize(true);

        ((MainActivity) getActivity()).hideFloatingActionButton();

        // The span counts 3 and 2 must match HomeAdapter's width divisors so that square tiles
        // fill each row.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            homeRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            homeRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }

        homeAdapter = new HomeAdapter(getActivity(), getHomeData());
        homeRecyclerview.setAdapter(homeAdapter);

        homeRecyclerview.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                homeRecyclerview, new ClickListener() {

            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                displayFragment(position);
            }

            @Override
            public void onItemLongClick(ViewGroup parent, View view, int position) {

            }

        }));

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs only when the activity handles orientation changes itself instead of being
        // recreated, and it applies the same 3 or 2 column rule as onCreateView.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                homeRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                homeRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                break;
            default:
                break;
        }
    }


    public int displayFragment(int position) {

        Features features = ((HomeAdapter) homeRecyclerview.getAdapter()).getItem(position);

        Fragment fragment = null;

        try {
            // The class must be a Fragment with a public no-argument constructor. Any failure is
            // printed and leaves fragment null, so no transaction runs, but the title below still
            // changes.
            fragment = (Fragment) Class.forName(features.className).getConstructor().newInstance();

            Bundle args = new Bundle();
            args.putSerializable(GenericConstants.INTENT_FEATURE, features);
            args.putString(GenericConstants.INTENT_TITLE, features.title);
            fragment.setArguments(args);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fragment != null) {
            // args is the Bundle set above unless an exception came after the fragment was
            // created, which is why the null check is there.
            Bundle args = fragment.getArguments();
            if (args == null)
                args = new Bundle();
            args.putStringArray("data", features.data);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.container_body, fragment, GenericConstants.FRAGMENT_TAG_MAIN);
            // Setting the arguments again is allowed here because commit only schedules the
            // transaction, and the fragment has not been added yet.
            fragment.setArguments(args);
            fragmentTransaction.commit();
        }

        // The Home feature uses the configured company name as the title, and any other feature
        // uses its own title.
        if (features.name.equals("Home")) {
            getActivity().setTitle(GenericConstants.config.generalConfig.companyName);
        } else {
            getActivity().setTitle(features.title);
        }

        return position;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
