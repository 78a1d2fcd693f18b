package com.belvetra.android.ui.activity;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.GridView;

import com.belvetra.android.AppStart;
import com.belvetra.android.common.db.model.MobileApplicationUse;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * The doctor's way into an app: log in, open the my-apps tab, tap the app's tile.
 */
public final class MyAppsTile {

    private MyAppsTile() {
    }

    /**
     * Logs the doctor in, opens the my-apps tab and taps the tile of the app with this item id
     * (EnumApplicationUse); returns the screen the tile opens.
     */
    public static Activity tap(int itemId) {
        return tap(appsTab(itemId), itemId);
    }

    /**
     * Logs the doctor in and opens the my-apps tab. An app of these item ids that the seed does
     * not enable for the doctor is enabled in the local store first, as task 90 stores the
     * enabled apps.
     */
    public static Activity appsTab(int... itemIds) {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        TabActivity tabs = AppStart.mainTabs();
        AppStart.logIn(tabs, "doctor", "doctor123");
        // Logging in fills the local store in the background; waits up to 50 × 100 ms for the
        // user's enabled apps, then goes on anyway.
        for (int i = 0; i < 50 && uses().isEmpty(); i++) {
            AppStart.pass(100);
        }
        for (int itemId : itemIds) {
            // Only missing items are added, so items the seed already enables are not duplicated.
            if (positionOf(uses(), itemId) < 0) {
                MobileApplicationUse use = new MobileApplicationUse();
                // An id derived from the item, e.g. 1012 for item 12, so each item gets its own.
                use.setMobileApplicationUseId(1000 + itemId);
                use.setIsEnable(true);
                use.setUserId(app.LocalConfig.getUserId());
                use.setMobileApplicationItemId(itemId);
                app.mobileApplicationUseServices.SynchronyData2DB(use);
            }
        }
        // The tab has to be switched before currentTab() reads the current spec.
        tabs.getTabHost().setCurrentTabByTag("APPLICATION_TAB");
        return AppStart.currentTab(tabs);
    }

    /** Taps the tile of the app with this item id on the my-apps tab; returns the screen it opens. */
    public static Activity tap(Activity apps, int itemId) {
        ((GridView) apps.findViewById(R.id.application_gv)).performItemClick(null, positionOf(uses(), itemId), 0);
        // An item missing from the enabled apps gives position -1.
        return AppStart.next(apps);
    }

    /** The enabled apps of the logged-in user, in the grid's order. */
    private static List<MobileApplicationUse> uses() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        MobileApplicationUse search = new MobileApplicationUse();
        search.setIsEnable(true);
        search.setUserId(app.LocalConfig.getUserId());
        // Reads the local store only, which is what the grid is filled from.
        return app.mobileApplicationUseServices.GetLocalList(search).list;
    }

    private static int positionOf(List<MobileApplicationUse> uses, int itemId) {
        for (int i = 0; i < uses.size(); i++) {
            if (uses.get(i).getMobileApplicationItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }
}
