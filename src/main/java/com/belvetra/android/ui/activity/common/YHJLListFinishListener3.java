package com.belvetra.android.ui.activity.common;

import android.view.View;

/**
 * Click listener that closes the given list activity.
 */
class YHJLListFinishListener3 implements View.OnClickListener {
    final YHJLListActivity listActivity;
    
    YHJLListFinishListener3(YHJLListActivity activity){
    	listActivity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	listActivity.finish();
    	
	}
}
