/*
 * Click listener that closes the YHJLListActivity given to its constructor, whichever view was
 * clicked.
 */
package com.belvetra.android.ui.activity.common;

import android.view.View;

class YHJLListFinishListener implements View.OnClickListener {
    final YHJLListActivity listActivity;
    
    YHJLListFinishListener(YHJLListActivity activity){
    	listActivity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	listActivity.finish();
    	
	}
}
