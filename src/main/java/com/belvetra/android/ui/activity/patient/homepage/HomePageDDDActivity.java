package com.belvetra.android.ui.activity.patient.homepage;

import com.belvetra.android.ui.base.PullRefreshActivity;

/**
 * Adds nothing to PullRefreshActivity; it exists so the class can be started under its own name.
 */
public class HomePageDDDActivity extends PullRefreshActivity {
}
