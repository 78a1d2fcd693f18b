/*
 * Hosts five top-tab pages inside one group activity. When a radio button is checked, the code
 * clears the shared container and starts or fetches that page's embedded activity from the
 * LocalActivityManager under a fixed id, PAGE_0 to PAGE_4. It then fills the container with that
 * activity's decor view. initView must run first, because it sets the static context, manager and
 * container that onCheckedChanged uses, and it opens PAGE_0. Each checked event then refreshes the
 * three tab badges through checkNewNotice, and both Destroy and the Back key tear down all five
 * page ids.
 */
package com.belvetra.android.ui.activity.patient;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.android.common.myclass.IsShowExitAlert;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.homepage.HomePageDepartmentActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageDiseasesNodeActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageDoctorActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageHospitalActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageNewActivity;
import com.belvetra.android.ui.base.BaseGroupActivity;
import com.belvetra.android.ui.module.BadgeView;

@IsShowExitAlert
public class MainNewTopActivity extends BaseGroupActivity implements CompoundButton.OnCheckedChangeListener{
	/**
	 * Static, so the value is shared by every instance until the next initView overwrites it;
	 * onCheckedChanged builds each page intent from it.
	 */
	public static Context context = null;
	/**
	 * Set in initView from getLocalActivityManager(); it keys the embedded page activities by the
	 * PAGE_n ids that Destroy and onKeyDown later destroy.
	 */
	private static LocalActivityManager manager = null;
	/**
	 * Shows one page's decor view at a time, because each switch empties it before adding the new
	 * view.
	 */
	private static RelativeLayout container = null;
	private TextView titleHospitalTV = null;
	private RadioButton tvHospitalItem = null;
	private RadioButton tvNewItem = null;
	private RadioButton tvDepartmentsItem = null;
	private RadioButton tvMedicalItem = null;
	private RadioButton tvDiseaseItem = null;
	
	/**
	 * Badges are attached only to the departments, medical and disease buttons; the new and
	 * hospital buttons get none.
	 */
	BadgeView badge_department;
	BadgeView badge_medical;
	BadgeView badge_disease;
	/**
	 * Match-parent in both directions; created once in initView and reused for every page view
	 * that addFillParams adds.
	 */
	private RelativeLayout.LayoutParams params = null;



	@Override
	protected void initView() {
		// The layout id is set before super.initView() so the findViewById calls below run against
		// this layout.
		layout = R.layout.activity_main_new_top;
		super.initView();
		// Stored in the static field so later tab switches can build page intents from it.
		context = this;

		titleHospitalTV = (TextView)this.findViewById(R.id.tv_edit);
		titleHospitalTV.setVisibility(View.VISIBLE);
		titleHospitalTV.setText(". . .");
		// Opens TitleTopRightActivity, passing the app's current adapter model plus extras that
		// name this activity as the caller.
		titleHospitalTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainNewTopActivity.this, TitleTopRightActivity.class);
				intent.putExtra("adapterModel", app.getAdapterModel());
				intent.putExtra("FROM", "MainNewTopActivity");
				intent.putExtra("TAG", "yes");
				startActivity(intent);
			}
		});
		
		this.tvNewItem = (RadioButton) this.findViewById(R.id.tv_title_new);
		this.tvNewItem.setOnCheckedChangeListener(this);
		this.tvHospitalItem = (RadioButton) this.findViewById(R.id.tv_title_hospital);
		this.tvHospitalItem.setOnCheckedChangeListener(this);
		this.tvDepartmentsItem = (RadioButton) this.findViewById(R.id.tv_title_departments);
		this.tvDepartmentsItem.setOnCheckedChangeListener(this);
		this.tvMedicalItem = (RadioButton) this.findViewById(R.id.tv_title_medical);
		this.tvMedicalItem.setOnCheckedChangeListener(this);
		this.tvDiseaseItem = (RadioButton) this.findViewById(R.id.tv_title_disease);
		this.tvDiseaseItem.setOnCheckedChangeListener(this);
		
		// Each badge is anchored to its button on the application context; checkNewNotice sets
		// their counts.
		this.badge_department = new BadgeView(getApplicationContext(), this.tvDepartmentsItem);
		this.badge_medical = new BadgeView(getApplicationContext(), this.tvMedicalItem);
		this.badge_disease = new BadgeView(getApplicationContext(), this.tvDiseaseItem);

		this.params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		manager = getLocalActivityManager();
		container = (RelativeLayout) findViewById(R.id.layout_news_main);
		// Emptied first so that running initView again never stacks a second page view in the
		// container.
		container.removeAllViews();
		Intent intent = new Intent(context, HomePageNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		View view = manager.startActivity("PAGE_0", intent).getDecorView();
		addFillParams(view);
		
		// Listeners are already attached, so if the new button was not checked in the layout, this
		// call fires onCheckedChanged, which restarts PAGE_0 and refreshes the badges; the
		// setChecked(false) calls fire only for a button that was checked, and that event is
		// ignored.
		this.tvNewItem.setChecked(true);
		this.tvHospitalItem.setChecked(false);
		this.tvDepartmentsItem.setChecked(false);
		this.tvMedicalItem.setChecked(false);
		this.tvDiseaseItem.setChecked(false);
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Unchecked events are ignored. Each case unchecks the other buttons, and those calls
		// re-enter this method with isChecked false, so this guard stops the recursion.
		// Re-checking the button that is already checked fires nothing, because its state does not
		// change.
		if (isChecked)
		{
			switch (buttonView.getId()) {
			// Every case keeps the same order: empty the container, start the page under its fixed
			// id, add its view, then make only this button white and checked and the others black
			// and unchecked.
			case R.id.tv_title_new:
				container.removeAllViews();
				Intent intent = new Intent(context, HomePageNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				View view = manager.startActivity("PAGE_0", intent).getDecorView();
				addFillParams(view);
				// Only the new and hospital buttons switch between the slidebar and transparent
				// backgrounds.
				this.tvNewItem.setBackgroundResource(R.drawable.main_new_top_header_slidebar);
				this.tvHospitalItem.setBackgroundResource(R.drawable.mm_trans);
				this.tvNewItem.setTextColor(Color.WHITE);
				this.tvNewItem.setChecked(true);
				this.tvHospitalItem.setTextColor(Color.BLACK);
				this.tvHospitalItem.setChecked(false);
				this.tvDepartmentsItem.setTextColor(Color.BLACK);
				this.tvDepartmentsItem.setChecked(false);
				this.tvMedicalItem.setTextColor(Color.BLACK);
				this.tvMedicalItem.setChecked(false);
				this.tvDiseaseItem.setTextColor(Color.BLACK);
				this.tvDiseaseItem.setChecked(false);
				break;
			case R.id.tv_title_hospital:
				container.removeAllViews();
				Intent hospitalIntent = new Intent(context, HomePageHospitalActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				View view1 = manager.startActivity("PAGE_1", hospitalIntent).getDecorView();
				addFillParams(view1);
				
				this.tvNewItem.setBackgroundResource(R.drawable.mm_trans);
				this.tvHospitalItem.setBackgroundResource(R.drawable.main_new_top_header_slidebar);
				this.tvNewItem.setTextColor(Color.BLACK);
				this.tvNewItem.setChecked(false);
				this.tvHospitalItem.setTextColor(Color.WHITE);
				this.tvHospitalItem.setChecked(true);
				this.tvDepartmentsItem.setTextColor(Color.BLACK);
				this.tvDepartmentsItem.setChecked(false);
				this.tvMedicalItem.setTextColor(Color.BLACK);
				this.tvMedicalItem.setChecked(false);
				this.tvDiseaseItem.setTextColor(Color.BLACK);
				this.tvDiseaseItem.setChecked(false);
				break;
			case R.id.tv_title_departments:
				container.removeAllViews();
				Intent departmentIntent = new Intent(context, HomePageDepartmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				View view2 = manager.startActivity("PAGE_2", departmentIntent).getDecorView();
				addFillParams(view2);
				this.tvNewItem.setBackgroundResource(R.drawable.mm_trans);
				this.tvHospitalItem.setBackgroundResource(R.drawable.mm_trans);
				this.tvNewItem.setTextColor(Color.BLACK);
				this.tvNewItem.setChecked(false);
				this.tvHospitalItem.setTextColor(Color.BLACK);
				this.tvHospitalItem.setChecked(false);
				this.tvDepartmentsItem.setTextColor(Color.WHITE);
				this.tvDepartmentsItem.setChecked(true);
				this.tvMedicalItem.setTextColor(Color.BLACK);
				this.tvMedicalItem.setChecked(false);
				this.tvDiseaseItem.setTextColor(Color.BLACK);
				this.tvDiseaseItem.setChecked(false);
				break;
			case R.id.tv_title_medical:
				container.removeAllViews();
				Intent doctorIntent = new Intent(context, HomePageDoctorActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				View view3 = manager.startActivity("PAGE_3", doctorIntent).getDecorView();
				addFillParams(view3);
				
				this.tvNewItem.setBackgroundResource(R.drawable.mm_trans);
				this.tvHospitalItem.setBackgroundResource(R.drawable.mm_trans);
				this.tvNewItem.setTextColor(Color.BLACK);
				this.tvNewItem.setChecked(false);
				this.tvHospitalItem.setTextColor(Color.BLACK);
				this.tvHospitalItem.setChecked(false);
				this.tvDepartmentsItem.setTextColor(Color.BLACK);
				this.tvDepartmentsItem.setChecked(false);
				this.tvMedicalItem.setTextColor(Color.WHITE);
				this.tvMedicalItem.setChecked(true);
				this.tvDiseaseItem.setTextColor(Color.BLACK);
				this.tvDiseaseItem.setChecked(false);
				break;
			case R.id.tv_title_disease:
				container.removeAllViews();
				Intent diseaseIntent = new Intent(context, HomePageDiseasesNodeActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				View view4 = manager.startActivity("PAGE_4", diseaseIntent).getDecorView();
				addFillParams(view4);
				
				this.tvNewItem.setBackgroundResource(R.drawable.mm_trans);
				this.tvHospitalItem.setBackgroundResource(R.drawable.mm_trans);
				this.tvNewItem.setTextColor(Color.BLACK);
				this.tvNewItem.setChecked(false);
				this.tvHospitalItem.setTextColor(Color.BLACK);
				this.tvHospitalItem.setChecked(false);
				this.tvDepartmentsItem.setTextColor(Color.BLACK);
				this.tvDepartmentsItem.setChecked(false);
				this.tvMedicalItem.setTextColor(Color.BLACK);
				this.tvMedicalItem.setChecked(false);
				this.tvDiseaseItem.setTextColor(Color.WHITE);
				this.tvDiseaseItem.setChecked(true);
				break;
			}
			// Runs after any checked event, even one whose id matches no case, so the badges
			// refresh on every switch.
			this.checkNewNotice();
		}
	}
	
	/**
	 * Adds with the shared match-parent params so the page view fills the container.
	 */
	private void addFillParams(View view) {
		
		container.addView(view, this.params);	
	}
	
	/**
	 * Runs the base refresh first, then sets each of the three badges from the new-item count its
	 * service reports with no filter.
	 */
	public void checkNewNotice() {
		super.checkNewNotice();

		setBrage(this.badge_department, app.departmentServices.getNewCount(null));
		setBrage(this.badge_medical, app.doctorServices.getNewCount(null));
		setBrage(this.badge_disease, app.diseaseServices.getNewCount(null));
	}
	
	/**
	 * Destroys all five page ids after the base teardown; LocalActivityManager ignores an id that
	 * was never started, so pages the user never opened are harmless here.
	 */
	@Override
	protected void Destroy() {
		super.Destroy();
		getLocalActivityManager().destroyActivity("PAGE_0", true);
		getLocalActivityManager().destroyActivity("PAGE_1", true);
		getLocalActivityManager().destroyActivity("PAGE_2", true);
		getLocalActivityManager().destroyActivity("PAGE_3", true);
		getLocalActivityManager().destroyActivity("PAGE_4", true);
	}   
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		android.util.Log.d("tester返回键0", "返回");
		// Back tears down every embedded page before the base key handling runs; any other key
		// goes straight to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK)   {
				// Logs the manager before and after the teardown.
				android.util.Log.d("tester返回键", "返回" +manager);
				getLocalActivityManager().destroyActivity("PAGE_0", true);
				getLocalActivityManager().destroyActivity("PAGE_1", true);
				getLocalActivityManager().destroyActivity("PAGE_2", true);
				getLocalActivityManager().destroyActivity("PAGE_3", true);
				getLocalActivityManager().destroyActivity("PAGE_4", true);
				android.util.Log.d("tester返回键2", "返回" +manager);
			}
        return super.onKeyDown(keyCode, event);
	}
}
