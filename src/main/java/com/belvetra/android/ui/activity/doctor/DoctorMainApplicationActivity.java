/*
 * Reuses the patient application screen unchanged for doctors, adding the login and exit-alert
 * markers.
 */
package com.belvetra.android.ui.activity.doctor;

import com.belvetra.android.common.myclass.IsLogin;
import com.belvetra.android.common.myclass.IsShowExitAlert;
import com.belvetra.android.ui.activity.patient.MainApplicationActivity;

@IsLogin
@IsShowExitAlert
public class DoctorMainApplicationActivity extends MainApplicationActivity {

}
