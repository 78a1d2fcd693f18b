/*
 * Splash screen: initData reads the first-run flag, then after a one-second delay opens the
 * welcome screen on first run or the patient main screen otherwise, and finishes itself so Back
 * does not return here.
 */
package com.belvetra.android.ui.activity.patient;

import android.content.Intent;
import android.os.Handler;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;

import java.util.List;

/**
 * @Description: APP启动入口
 */
public class PatientAppStartActivity extends BaseActivity
{
    private boolean          isFirst          = false;
    private List<AdapterModel>   adapterModelList = null;

    @Override
    protected void initView()
    {
        layout = R.layout.activity_appstart;
        super.initView();
    }

    @Override
    protected void initData()
    {
        super.initData();
        // Read before the delay starts, so the Runnable uses this value and not any later change
        // to the config.
        isFirst = app.LocalConfig.getIsFirstValue();
        adapterModelList = app.getAdapterModelList();

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                intent = new Intent();
                if (isFirst){
                    intent.setClass(PatientAppStartActivity.this, PatientWelcomeActivity.class);
                }else{
                    intent.setClass(PatientAppStartActivity.this, PatientMainBottomActivity.class);
                }
                startActivity(intent);
                // Finishing after the start keeps the splash screen out of the back stack.
                finish();
            }
        }, 1000);
    }
}
