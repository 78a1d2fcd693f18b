/*
 * Sets up a detail screen from its launching Intent: id and hid come from an AdapterModel extra
 * when present, else from the "id" extra and app.hospitalId, and the title follows the same model.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.content.Intent;
import android.os.Bundle;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;

/**
 * 列表详情页面基类
 *
 */
public class DetailBaseActivity extends BaseActivity {

    protected Bundle bundle;
    /**
     * Stays 0 when neither a model nor an "id" extra is supplied.
     */
    protected int id = 0;
    protected AdapterModel adapterModel;

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        bundle = intent.getExtras();
        if (bundle != null) {
            adapterModel = (AdapterModel) bundle.getSerializable("AdapterModel");
            if (adapterModel != null) {
                id = adapterModel.getId();
                hid = adapterModel.getHospitalId();
            } else {
                // Extras exist but hold no model, so this falls back exactly as when there are no
                // extras.
                id = intent.getIntExtra("id", 0);
                hid = app.hospitalId;
            }
        } else {
            id = intent.getIntExtra("id", 0);
            hid = app.hospitalId;
        }
        
    }

    @Override
    protected void setTitle() {
        
        if (titleTV != null) {
            if (adapterModel != null) {
                titleTV.setText(adapterModel.getTitle());
            } else {
                // Without a model the screen shows the app name.
                titleTV.setText(R.string.app_name);
            }
        }
    }
    
}
