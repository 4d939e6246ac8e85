/*
 * Main screen with three tabs that swap child fragments in and out of one container. onCreateView
 * adds the scene, focus and recommend tabs and a matching list of child fragments, and a tab
 * listener maps each tab position to a FragmentPage whose page value indexes that list. The static
 * currentPage picks the tab selected when the view is built. Attaching also adds the
 * keep-screen-on flag to the activity window.
 */
package com.alderex.player.activity.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidkun.xtablayout.XTabLayout;
import com.alderex.player.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentMain extends Fragment {


    private static final String TAG = "FragmentMain";

    /**
     * Static, so every instance shares it; its page must be a valid tab index, 0 to 2.
     */
    public static FragmentPage currentPage = FragmentPage.FRAGMENT_HOT;
    private XTabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();


    public FragmentMain() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach and sets the flag on the host activity's window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, null, false);

        // Passing a null root to inflate above means the layout's own root layout parameters are
        // not applied.
        tabLayout = view.findViewById(R.id.tabMainMenu);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.scene)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.focus)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.recommend)));

        // Set container fragment
        fragments.add(new FragmentCourseList());
        // Positions in this list are FragmentPage.page values: 0 is the course list, and 1 and 2
        // are FragmentHotVideo pages built with 2 and 1.
        fragments.add(new FragmentHotVideo(2));
        fragments.add(new FragmentHotVideo(1));


        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.recommend));
        titles.add(getString(R.string.focus));
        titles.add(getString(R.string.scene));

        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Tab position equals FragmentPage.page here, so tab 1 (focus) shows
                // fragments.get(1); any other position falls back to FRAGMENT_HOT.
                int index = tab.getPosition();
                switch (index) {
                    case 0:
                        switchFragement(FragmentPage.FRAGMENT_SCENE);
                        break;
                    case 1:
                        switchFragement(FragmentPage.FRAGMENT_FOCUS);
                        break;
                    case 2:
                        switchFragement(FragmentPage.FRAGMENT_HOT);

                        break;
                    default:
                        switchFragement(FragmentPage.FRAGMENT_HOT);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        // The tab for currentPage is selected after the listener is registered, which lets that
        // page's fragment be swapped in; with the default FRAGMENT_HOT this is tab 2.
        tabLayout.getTabAt(currentPage.page).select();

        return view;

    }


    /**
     * replace removes whatever fragment is in the container and adds the chosen one; commit
     * schedules the change instead of running it at once.
     */
    public void switchFragement(FragmentPage fragmentName) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragments.get(fragmentName.page));
        ft.commit();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
