/*
 * Shows the logged-in user's profile in a column of rows and lets the user edit most of them,
 * sending every change to the server as an account-edit task. Each row either opens an edit screen
 * for a result or shows a choice or date dialog. In both cases the new value is written into its
 * text view first. updateData then copies every text view back into app.userLogined, shows the
 * progress dialog, registers this activity in TaskServiceManager.allActivity and queues the task
 * from init. refresh handles the server reply: on success it saves the user locally, then it
 * notifies the user, closes the dialog and unregisters the activity.
 */
package com.belvetra.android.ui.activity.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.IActivity;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import org.apache.http.message.BasicNameValuePair;

public class UserPersonalCenterActivity extends BaseActivity implements View.OnClickListener, IActivity
{
	/**
	 * Back arrow in the title bar. It is made visible here and closes the screen when tapped.
	 */
	private TextView tv_back = null;
	private LinearLayout loadingBarLayout;
	private RelativeLayout personNameRL;
	private RelativeLayout personTrueNameRL;
	private RelativeLayout personIDCardRL;
	private RelativeLayout personPhonenumberRL;
	private RelativeLayout personSexRL;
	private RelativeLayout personBirthdayRL;
	private RelativeLayout personCityRL;
	private RelativeLayout personNationRL;
	private RelativeLayout personMarriageRL;
	private RelativeLayout personProfessionRL;
	private RelativeLayout personUnitRL;
	private RelativeLayout personAddressRL;
	private RelativeLayout personTelephoneRL;
	private RelativeLayout personEmailRL;
	private RelativeLayout personMSNRL;
	private RelativeLayout personQQRL;
	private RelativeLayout personRemarkRL;
	private TextView personNameTV;
	private TextView personTrueNameTV;
	private TextView personIDCardTV;
	private TextView personPhonenumberTV;
	private TextView personSexTV;
	private TextView personBirthdayTV;
	private TextView personCityTV;
	private TextView personNationTV;
	private TextView personMarriageTV;
	private TextView personProfessionTV;
	private TextView personUnitTV;
	private TextView personAddressTV;
	private TextView personTelephoneTV;
	private TextView personEmailTV;
	private TextView personMSNTV;
	private TextView personQQTV;
	private TextView personRemarkTV;
	private ScrollView personalInfoView;
	/**
	 * Text of the last save result, set in refresh just before it is shown through Notification.
	 */
	String messageString;
	@Override
	public void initView()
	{
		// The layout id must be set before super.initView, which uses it; the findViewById calls
		// below rely on that layout being in place.
		layout=R.layout.activity_user_personal_center;
		super.initView();
		tv_back = (TextView) this.findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		titleTV.setText("个人信息");
		loadingBarLayout = (LinearLayout)findViewById(R.id.loadingbar);
	    personalInfoView = (ScrollView)findViewById(R.id.personl_info);
	    // The user-name row gets no click listener, so it is the only row that cannot be tapped.
	    // updateData never writes the user name back either.
	    personNameRL = (RelativeLayout)findViewById(R.id.person_name);
	    personTrueNameRL= (RelativeLayout)findViewById(R.id.person_true_name);
	    personTrueNameRL.setOnClickListener(this);
	    personIDCardRL= (RelativeLayout)findViewById(R.id.person_idcard);
	    personIDCardRL.setOnClickListener(this);
	    personPhonenumberRL= (RelativeLayout)findViewById(R.id.person_phonenumber);
	    personPhonenumberRL.setOnClickListener(this);
	    personSexRL= (RelativeLayout)findViewById(R.id.person_sex);
	    personSexRL.setOnClickListener(this);
	    personBirthdayRL= (RelativeLayout)findViewById(R.id.person_birthday);
	    personBirthdayRL.setOnClickListener(this);
	    personCityRL= (RelativeLayout)findViewById(R.id.person_city);
	    personCityRL.setOnClickListener(this);
	    personNationRL= (RelativeLayout)findViewById(R.id.person_nation);
	    personNationRL.setOnClickListener(this);
	    personMarriageRL= (RelativeLayout)findViewById(R.id.person_marriage);
	    personMarriageRL.setOnClickListener(this);
	    personProfessionRL= (RelativeLayout)findViewById(R.id.person_profession);
	    personProfessionRL.setOnClickListener(this);
	    personUnitRL= (RelativeLayout)findViewById(R.id.person_unit);
	    personUnitRL.setOnClickListener(this);
	    personAddressRL= (RelativeLayout)findViewById(R.id.person_address);
	    personAddressRL.setOnClickListener(this);
	    personTelephoneRL= (RelativeLayout)findViewById(R.id.person_telephone);
	    personTelephoneRL.setOnClickListener(this);
	    personEmailRL= (RelativeLayout)findViewById(R.id.person_email);
	    personEmailRL.setOnClickListener(this);
	    personMSNRL= (RelativeLayout)findViewById(R.id.person_msn);
	    personMSNRL.setOnClickListener(this);
	    personQQRL= (RelativeLayout)findViewById(R.id.person_qq);
	    personQQRL.setOnClickListener(this);
	    personRemarkRL= (RelativeLayout)findViewById(R.id.person_remark);
	    personRemarkRL.setOnClickListener(this);
	    
	    // The value views are numbered textView_1 to textView_17 in the same top-to-bottom order
	    // as the rows above, from user name to remark.
	    personNameTV=(TextView)findViewById(R.id.textView_1);
	    personTrueNameTV=(TextView)findViewById(R.id.textView_2);
	    personIDCardTV=(TextView)findViewById(R.id.textView_3);
	    personPhonenumberTV=(TextView)findViewById(R.id.textView_4);
	    personSexTV=(TextView)findViewById(R.id.textView_5);
	    personBirthdayTV=(TextView)findViewById(R.id.textView_6);
	    personCityTV=(TextView)findViewById(R.id.textView_7);
	    personNationTV=(TextView)findViewById(R.id.textView_8);
	    personMarriageTV=(TextView)findViewById(R.id.textView_9);
	    personProfessionTV=(TextView)findViewById(R.id.textView_10);
	    personUnitTV=(TextView)findViewById(R.id.textView_11);
	    personAddressTV=(TextView)findViewById(R.id.textView_12);
	    personTelephoneTV=(TextView)findViewById(R.id.textView_13);
	    personEmailTV=(TextView)findViewById(R.id.textView_14);
	    personMSNTV=(TextView)findViewById(R.id.textView_15);
	    personQQTV=(TextView)findViewById(R.id.textView_16);
	    personRemarkTV=(TextView)findViewById(R.id.textView_17);
	}
	@Override
	protected void initData()
	{
		// Fills each row from app.userLogined. The views must already have been found by initView.
		super.initData();
		personNameTV.setText(app.userLogined.getUserName());
		personTrueNameTV.setText(app.userLogined.getNickName());
		personIDCardTV.setText(app.userLogined.getIDCardNo());
		personPhonenumberTV.setText(app.userLogined.getMobileNumber());
		personSexTV.setText(app.userLogined.getGender());
		// The birthday is shown in DateTools.DateFormat1. updateData parses it back with the same
		// format, so this display format and that check must stay in step.
		personBirthdayTV.setText(DateTools.format(app.userLogined.getBirthday(),DateTools.DateFormat1));
		personCityTV.setText(app.userLogined.getCity());
		personNationTV.setText(app.userLogined.getNation());
		personMarriageTV.setText(app.userLogined.getMaritalStatus());
		personProfessionTV.setText(app.userLogined.getOccupation());
		personUnitTV.setText(app.userLogined.getOffice());
		personAddressTV.setText(app.userLogined.getAddress());
		personTelephoneTV.setText(app.userLogined.getPhone());
		personEmailTV.setText(app.userLogined.getEmail());
		personMSNTV.setText(app.userLogined.getMSN());
		personQQTV.setText(app.userLogined.getQQ());
		personRemarkTV.setText(app.userLogined.getRemark());
		// updateData shows this dialog on every save, so it has to exist before any edit can
		// finish.
		customProgressDialog=new CustomProgressDialog(this,"正在提交,请稍候.");
	}
	@Override
	public void Click(View view)
	{
		super.Click(view);
		// One intent object is reused for every tap. For edit rows, the FROM extra and the request
		// code are the same number, and the edit screen must return that number as its result code
		// so that onActivityResult can route the value back to the right row. TEXT passes the
		// value currently shown.
		intent = new Intent();
		switch (view.getId())
		{
		case R.id.tv_back:
			finish();
			break;
		case R.id.person_true_name:
			intent.setClass(this, UserPersonalEditActivity.class);
			intent.putExtra("FROM", 102);
			intent.putExtra("TEXT", personTrueNameTV.getText());
			startActivityForResult(intent, 102);
			break;
		case R.id.person_idcard:
			intent.setClass(this, UserPersonalEditActivity.class);
			intent.putExtra("FROM", 103);
			intent.putExtra("TEXT", personIDCardTV.getText());
			startActivityForResult(intent, 103);
			break;
		case R.id.person_phonenumber:
			intent.setClass(this, UserPersonalEditActivity.class);
			intent.putExtra("FROM", 104);
			intent.putExtra("TEXT", personPhonenumberTV.getText());
			startActivityForResult(intent, 104);
			break;
		case R.id.person_sex:
			// Sex, birthday and marriage are edited in place through managed dialogs with ids 105,
			// 106 and 109 instead of a separate screen; onCreateDialog builds them.
			showDialog(105);
			break;
		case R.id.person_birthday:
			showDialog(106);
			break;
		case R.id.person_city:
			// City and nation use the list-based picker screen instead of the free-text edit
			// screen, but they share the same FROM, TEXT and result-code contract.
			intent.setClass(UserPersonalCenterActivity.this, UserPersonalEditListFirstActivity.class);
			intent.putExtra("FROM", 107);
			intent.putExtra("TEXT", personCityTV.getText());
			startActivityForResult(intent, 107);
			break;
		case R.id.person_nation:
			intent.setClass(UserPersonalCenterActivity.this, UserPersonalEditListFirstActivity.class);
			intent.putExtra("FROM", 108);
			intent.putExtra("TEXT", personNationTV.getText());
			startActivityForResult(intent, 108);
			break;
		case R.id.person_marriage:
			showDialog(109);
			break;
		case R.id.person_profession:
			intent.setClass(this, UserPersonalEditActivity.class);
			intent.putExtra("FROM", 110);
			intent.putExtra("TEXT", personProfessionTV.getText());
			startActivityForResult(intent, 110);
			break;
		case R.id.person_unit:
			intent.setClass(this, UserPersonalEditActivity.class);
			intent.putExtra("FROM", 111);
			intent.putExtra("TEXT", personUnitTV.getText());
			startActivityForResult(intent, 111);
			break;
		case R.id.person_address:
			intent.setClass(this, UserPersonalEditActivity.class);
			intent.putExtra("FROM", 112);
			intent.putExtra("TEXT", personAddressTV.getText());
			startActivityForResult(intent, 112);
			break;
		case R.id.person_telephone:
			intent.setClass(this, UserPersonalEditActivity.class);
			intent.putExtra("FROM", 113);
			intent.putExtra("TEXT", personTelephoneTV.getText());
			startActivityForResult(intent, 113);
			break;
		case R.id.person_email:
			intent.setClass(this, UserPersonalEditActivity.class);
			intent.putExtra("FROM", 114);
			intent.putExtra("TEXT", personEmailTV.getText());
			startActivityForResult(intent, 114);
			break;
		case R.id.person_msn:
			intent.setClass(this, UserPersonalEditActivity.class);
			intent.putExtra("FROM", 115);
			intent.putExtra("TEXT", personMSNTV.getText());
			startActivityForResult(intent, 115);
			break;
		case R.id.person_qq:
			intent.setClass(this, UserPersonalEditActivity.class);
			intent.putExtra("FROM", 116);
			intent.putExtra("TEXT", personQQTV.getText());
			startActivityForResult(intent, 116);
			break;
		case R.id.person_remark:
			intent.setClass(this, UserPersonalEditActivity.class);
			intent.putExtra("FROM", 117);
			intent.putExtra("TEXT", personRemarkTV.getText());
			startActivityForResult(intent, 117);
			break;
		default:
			break;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Android calls this once per dialog id and then reuses the dialog it returns. Ids without
		// a case return null.
		Dialog dialog = null;
		AlertDialog.Builder builder;
		builder=new AlertDialog.Builder(this);
		switch (id)
		{
		case 105:
			builder.setTitle("性别");
			// The list always starts with the first item checked, whatever the current value is. A
			// tap writes the chosen label into the row, closes the dialog and saves at once, so
			// there is no confirm step.
			builder.setSingleChoiceItems(Config.PERSONSEXSTRARRAY,0, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int which)
				{
					personSexTV.setText(Config.PERSONSEXSTRARRAY[which]);
					dialog.dismiss();
					updateData();
				}
			});
			dialog = builder.create();
			break;

		case 106:
			// The picker opens on a fixed start date, not on the user's stored birthday.
			// DatePicker months count from zero, so the month argument is one less than the
			// calendar month.
			dialog = new DatePickerDialog(this, onDateSetListener, 2011, 3, 22);
			break;
		case 109:
			builder.setTitle("婚姻狀況");
			builder.setSingleChoiceItems(Config.PERSONMARRIAGESTRARRAY,0, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int which)
				{
					personMarriageTV.setText(Config.PERSONMARRIAGESTRARRAY[which]);
					dialog.dismiss();
					updateData();
				}
			});
			dialog = builder.create();
			break;
		default:

			break;
		}
		return dialog;
	}
	
	/**
	 * Builds the birthday text as year-month-day without zero padding. For example, year 1990,
	 * month 0, day 5 gives "1990-1-5", because month is zero-based and is raised by one.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view,int year,int month,int day)
		{
			personBirthdayTV.setText(new StringBuilder()
					.append(year).append("-")
					.append(month+1).append("-")
					.append(day));
			// The text is saved only if it passes DateTools.isDate with DateFormat1 in updateData.
			// Otherwise the earlier birthday in app.userLogined is kept, while the other fields
			// are still sent.
			updateData();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// the edit screens report which field was edited through the result code
		switch (resultCode)
		{
		// Every branch reads the new value from the EDITTEXT extra. Sex, birthday and marriage
		// have no case here because their dialogs update the row themselves.
		case 102:
			personTrueNameTV.setText(data.getExtras().getString("EDITTEXT"));
			break;
		case 103:
			personIDCardTV.setText(data.getExtras().getString("EDITTEXT"));
			break;
		case 104:
			personPhonenumberTV.setText(data.getExtras().getString("EDITTEXT"));
			break;
		case 107:
			personCityTV.setText(data.getExtras().getString("EDITTEXT"));
			break;
		case 108:
			personNationTV.setText(data.getExtras().getString("EDITTEXT"));
			break;
		case 110:
			personProfessionTV
					.setText(data.getExtras().getString("EDITTEXT"));
			break;
		case 111:
			personUnitTV.setText(data.getExtras().getString("EDITTEXT"));
			break;
		case 112:
			personAddressTV.setText(data.getExtras().getString("EDITTEXT"));
			break;
		case 113:
			personTelephoneTV.setText(data.getExtras().getString(
					"EDITTEXT"));
			break;
		case 114:
			personEmailTV.setText(data.getExtras().getString("EDITTEXT"));
			break;
		case 115:
			personMSNTV.setText(data.getExtras().getString("EDITTEXT"));
			break;
		case 116:
			personQQTV.setText(data.getExtras().getString("EDITTEXT"));
			break;
		case 117:
			personRemarkTV.setText(data.getExtras().getString("EDITTEXT"));
			break;
		default:
			break;
		}
		// A returned value is always shown, but it is sent to the server only when the edit screen
		// sets IsEdited. Returning an unchanged value therefore costs no request.
		if(data!=null&&data.getExtras().getBoolean("IsEdited"))
		{
			updateData();
		}
	}
	
	
	@Override
	public void init()
	{
		super.init();
		// super.init prepares paras before this is added. The whole user object goes out as one
		// JSON parameter named User, and WriteDateUseDateFormat makes fastjson write dates as
		// formatted strings instead of millisecond numbers.
		paras.add(new BasicNameValuePair("User",JSON.toJSONString(app.userLogined, SerializerFeature.WriteDateUseDateFormat)));
		Task task = new Task(Task.TASK_ACCOUNT_EDIT, Tools.ToString(paras));
		// Links the task to this activity so that the task service can return its result through
		// refresh.
		task.activity = this;
		TaskServiceManager.newTask(task);
	}
	
	@Override
	public void refresh(Object... param)
	{
		// param[0] must be the JsonResult of the account-edit task; any other type causes a
		// ClassCastException here.
		JsonResult jsonResult = (JsonResult) param[0];
		if (jsonResult.isSuccess())
		{
			messageString="更新成功.";
			// Only a successful reply is saved to the local user store. After a failure,
			// app.userLogined still holds the edited values that updateData copied in, but they
			// are not saved locally.
			app.userServices.Update(app.userLogined);
		}
		else
		{
			messageString="更新失败 "+jsonResult.getMessage();
		}
		Notification(messageString);
		// Closing the dialog and removing this activity from allActivity happen on both outcomes.
		// This matches the show and add in updateData, one pair for each save.
		customProgressDialog.dismiss();
		TaskServiceManager.allActivity.remove(this);
	}
	/**
	 * Rebuilds app.userLogined from every editable row, not just the one that changed. As a
	 * result, any single edit resends the whole profile as the rows currently show it. The user
	 * name is left as it is.
	 */
	private void updateData(){
				customProgressDialog.show();
				app.userLogined.setNickName(personTrueNameTV.getText().toString());
		 		app.userLogined.setIDCardNo(personIDCardTV.getText().toString());
		 		app.userLogined.setMobileNumber(personPhonenumberTV.getText().toString());
		 		app.userLogined.setGender(personSexTV.getText().toString());
		 		if(DateTools.isDate(personBirthdayTV.getText().toString(),DateTools.DateFormat1))
		 		app.userLogined.setBirthday(DateTools.parse(personBirthdayTV.getText().toString(), DateTools.DateFormat1));
		 		app.userLogined.setCity(personCityTV.getText().toString());
		 		app.userLogined.setNation(personNationTV.getText().toString());
		 		app.userLogined.setMaritalStatus(personMarriageTV.getText().toString());
		 		app.userLogined.setOccupation(personProfessionTV.getText().toString());
		 		app.userLogined.setOffice(personUnitTV.getText().toString());
		 		app.userLogined.setAddress(personAddressTV.getText().toString());
		 		app.userLogined.setPhone(personTelephoneTV.getText().toString());
		 		app.userLogined.setEmail(personEmailTV.getText().toString());
		 		app.userLogined.setMSN(personMSNTV.getText().toString());
		 		app.userLogined.setQQ(personQQTV.getText().toString());
		 		app.userLogined.setRemark(personRemarkTV.getText().toString());
		 		// Registers this activity with the task manager before the task is queued in init;
		 		// refresh removes it again when the reply arrives.
		 		TaskServiceManager.allActivity.add(this);
		 		init();
	}
}
