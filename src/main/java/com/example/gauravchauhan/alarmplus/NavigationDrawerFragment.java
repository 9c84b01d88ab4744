package com.example.gauravchauhan.alarmplus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.example.gauravchauhan.alarmplus.Activity.AlarmTriggeredActivity;
import com.example.gauravchauhan.alarmplus.Activity.MainActivity;
import com.example.gauravchauhan.alarmplus.model.AlarmRecord;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * Hosts the drawer list, reacts to drawer open, close and slide, and dismisses the adapter's
 * dialogs before state is saved.
 */
public class NavigationDrawerFragment extends Fragment {
    private RecyclerView recyclerView;
    private DrawerAdapter adapter;
    private View containerView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle; //Drawer Layout Drawer Listener class with additional toggle functionality
    private AlertDialog firstDialog;
    private AlertDialog secondDialog;
    private AlertDialog thirdDialog;
    private AlertDialog fourthDialog;
    private AlertDialog fifthDialog;
    private AlertDialog sixthDialog;
    private android.app.AlertDialog eighthDialog;
    private android.app.AlertDialog seventhDialog;
    private android.app.AlertDialog ninthDialog;
    private boolean fromSavedState;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True only when the fragment is being recreated from a saved Bundle.
        if (savedInstanceState != null) {
            fromSavedState = true;
        }
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_interstitial));
        boolean shouldShowAds = MainActivity.isEeaUser(getActivity());
        Bundle bundle = new Bundle();
        // "npa" = "1" is the AdMob extra for non-personalized ads; it is attached only when
        // shouldShowAds is true, otherwise a plain request is built.
        bundle.putString("npa", "1");
        AdRequest adRequest;
        if (shouldShowAds) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        interstitialAd.loadAd(adRequest);
        // The listener builds its request exactly as onCreate does, so change both together.
        interstitialAd.setAdListener(new AdListener() {
            //Load the next ad request
            @Override
            public void onAdClosed() {
                boolean shouldShowAds = MainActivity.isEeaUser(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("npa", "1");
                AdRequest adRequest;
                if (shouldShowAds) {
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                            .build();
                } else {
                    adRequest = new AdRequest.Builder().build();
                }
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Initialize base layout
        View base = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        //Initialize recyclerView and its adapter
        recyclerView = (RecyclerView) base.findViewById(R.id.recyclerView_drawer);
        // buildDrawerItems is static and returns a fresh list each call, so the items do not
        // depend on fragment state.
        adapter = new DrawerAdapter(getActivity(), buildDrawerItems());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return base;
    }

    public static ArrayList<DrawerItem> buildDrawerItems() {
        ArrayList<DrawerItem> arrDrawerItems = new ArrayList<>();
        // Order matters beyond matching names: index 2 must stay "Vacation mode", because
        // onDrawerOpened looks its switch up at position 2.
        int drawableIds[] = {R.drawable.ic_settings_24dp_white, R.drawable.ic_widgets_24dp_white, R.drawable.background_radio_button_unchecked_white,
                R.drawable.ic_backup_24dp_white, R.drawable.ic_danger_sign_24dp, R.drawable.ic_danger_sign_24dp, R.drawable.buy_pro_24dp_white,
                R.drawable.ic_share_24dp, R.drawable.ic_other_apps, R.drawable.contact_us_24dp_white, R.drawable.ic_lock_privacy_policy};
        String strItemNames[] = {"Settings", "Widget filters", "Vacation mode", "Backup/Restore", "To Do - Device specific checks",
                "To Do - Software related checks", "Buy Pro version", "Share this app", "More from Example Studio", "Contact app developer",
                "Privacy policy"};
        //Note: drawable ids and item names must be of equal number and must be in the same order
        for (int i = 0; i < strItemNames.length && i < drawableIds.length; i++) {
            DrawerItem menuItem = new DrawerItem();
            menuItem.iconRes = drawableIds[i];
            menuItem.title = strItemNames[i];
            arrDrawerItems.add(menuItem);
        }
        return arrDrawerItems;
    }

    public void setUpDrawer(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            //Called when a drawer has settled in a completely closed state
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Log.d("Inside - ", "onDrawerClosed");
                getActivity().invalidateOptionsMenu();
                // The list shows what was changed in the drawer (vacation mode).
                ((MainActivity) getActivity()).reload();

                //Display interstitial ad for drawers every third time (Admob)
                //Read ad count from preferences
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Stored as "<count>,drawerAdCount"; the default gives a count of 0 on the first
                // close, and only the first field is used as the count.
                String splitItems[] = sharedPreferences.getString("drawerAdCount", "0,drawerAdCount").split(",");
                String str_pre_count = splitItems[0];
                Integer pre_count = Integer.parseInt(str_pre_count);
                // The count goes up on every close, whether or not an ad is shown.
                Integer post_count = Integer.parseInt(str_pre_count) + 1;
                String str_post_count = post_count.toString() + ",drawerAdCount";
                //Store updated ad count in preferences
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("drawerAdCount", str_post_count);
                editor.apply();

                //Display the ad
                Log.d("Admob - splitItems[0]", splitItems[0]);
                Log.d("Admob - splitItems[1]", splitItems[1]);
                Log.d("Admob - pre_count", "" + pre_count);
                Log.d("Admob - post_count", "" + post_count);
                Log.d("Admob - str_post_count", str_post_count);
                Log.d("Admob - pre_count % 3", (pre_count % 3 == 0) + "");
                // pre_count is the value before this close. Counts 0, 1 and 2 show nothing, and 3,
                // 6, 9 do, so the ad comes on the 4th, 7th and 10th close.
                if (interstitialAd.isLoaded() && AlarmTriggeredActivity.shouldShowAds(getActivity()) && pre_count % 3 == 0 && pre_count > 0) {
                    interstitialAd.show();
                }
            }

            //Called when a drawer has settled in a completely open state
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
                //If switch state stored in database is off, turn off the vacation mode switch as well
                Realm realm = Realm.getDefaultInstance();
                //Count the alarm rows that have vacation mode enabled
                long enabledRowsCount = realm.where(AlarmRecord.class).notEqualTo("input", "!$&)@%*#^(SettingsRow")
                        .notEqualTo("input", "!$&)@%*#^(sortFilterRow").equalTo("dismissed_vacationMode", 1).count();
                // Position 2 is the "Vacation mode" row from buildDrawerItems; reordering the
                // drawer items breaks this lookup.
                Switch switchVacationMode = (Switch) recyclerView.getLayoutManager().findViewByPosition(2)
                        .findViewById(R.id.switch_vacation_mode);
                //If no alarm has vacation mode enabled, switch it off and reset the settings row
                if (enabledRowsCount == 0) {
                    switchVacationMode.setChecked(false);
                    AlarmRecord alarmRecord = realm.where(AlarmRecord.class)
                            .equalTo("input", "!$&)@%*#^(SettingsRow").findFirst();
                    realm.beginTransaction();
                    alarmRecord.setDismissedVacationMode(0);
                    realm.commitTransaction();
                    realm.close();
                }
            }

            //Called when a drawer's position changes
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //Change the opacity of the overlay along with the drawer position
                MainActivity mainActivity = (MainActivity) getActivity();
                //slideOffset = 0 at the start of the drag, 1 at the end of the drag
                mainActivity.setOverlayAlpha(slideOffset);//opacity = slide offset
                // The toolbar fades only below an offset of 0.40, so it bottoms out near alpha
                // 0.6. For example, offset 0.25 gives alpha 0.75. Past 0.40 the last value set
                // stays.
                if (slideOffset < (float) 0.40)
                    toolbar.setAlpha(1 - slideOffset);//decrease opacity of the toolbar
            }
        };
        // Without this the toggle gets no slide, open or close events, and none of the callbacks
        // above run.
        this.drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted so it runs after the current layout pass, once DrawerLayout knows
        // whether the drawer is open, and the indicator matches.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Open dialogs are dismissed here so they do not outlive the activity window when it is
        // recreated.
        super.onSaveInstanceState(outState);
        firstDialog = adapter.getVacationDialog();//initializes the dialog view
        if (adapter.isVacationDialogOpen())//check if vacation mode dialog was displayed
            firstDialog.dismiss();
        secondDialog = adapter.getWidgetFiltersDialog();//initializes the dialog view
        if (adapter.isWidgetFiltersDialogOpen())//check if widget filters help was displayed
            secondDialog.dismiss();
        thirdDialog = adapter.getBackupsHelpDialog();//initializes the dialog view
        if (adapter.isBackupsHelpOpen())//check if backups help dialog was displayed
            thirdDialog.dismiss();
        fourthDialog = adapter.getRestoreHelpDialog();//initializes the dialog view
        if (adapter.isRestoreHelpOpen())//check if restore help dialog was displayed
            fourthDialog.dismiss();
        fifthDialog = adapter.getCloudRestoreDialog();//initializes the dialog view
        if (adapter.isCloudRestoreHelpOpen())//check if cloud restore help dialog was displayed
            fifthDialog.dismiss();
        sixthDialog = adapter.getBackupRestoreDialog();//initializes the dialog view
        if (adapter.isBackupRestoreDialogOpen())//check if online backup/restore dialog was displayed
            sixthDialog.dismiss();
        seventhDialog = adapter.getBackupFileDialog();//initializes the dialog view
        // Only the last three getters are null-checked. The first six must return a dialog
        // whenever their matching open flag is true.
        if (adapter.isBackupFileListOpen() && seventhDialog != null)
            seventhDialog.dismiss();
        eighthDialog = adapter.getRestoreScreenDialog();//initializes the dialog view
        if (adapter.isRestoreScreenOpen() && eighthDialog != null)//check if offline restore screen was displayed
            eighthDialog.dismiss();
        ninthDialog = adapter.getRestoreLocationDialog();//initializes the dialog view
        if (adapter.isRestoreLocationOpen() && ninthDialog != null)//check if restore file location was displayed
            ninthDialog.dismiss();
    }

    /**
     * Setting the same adapter again makes RecyclerView rebind every row, not just the changed
     * ones.
     */
    public void refreshDrawer() {
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
