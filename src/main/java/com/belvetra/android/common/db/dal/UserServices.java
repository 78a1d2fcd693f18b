/*
 * Handles user accounts: local User rows, and server calls for login, registration, doctor
 * application, mobile verification codes and profile edits. Every server call follows one pattern.
 * It posts the parameters to a URL from Config and parses a non-blank reply with fastjson into a
 * result wrapper; otherwise it puts the network error text into the wrapper's JsonResult message.
 * The logged-in user is marked locally by IsLogin: getSqlWhere turns that flag into a filter,
 * getLoginUser reads it back, and clearLoginSign resets it along with app.userLogined.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.User;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.db.model.json.JsonResultForAccountApplication;
import com.belvetra.android.common.db.model.json.JsonResultForCheckNew;
import com.belvetra.android.common.db.model.json.JsonResultForUser;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.List;

import org.apache.http.NameValuePair;

public class UserServices extends AbstractBaseServices<User> {
	public UserServices(Context context) {
		super(context, User.class);
	}

	/**
	 * Builds filter text from the probe. A UserId above zero adds " and UserId=n", and a non-null
	 * IsLogin adds " and IsLogin=1" or "=0". The base class's text is appended last, even when the
	 * probe is null.
	 */
	protected String getSqlWhere(User t) {
		String sqlwhere = new String();
		if (t != null) {
			{
				if (Tools.IsGreaterThanZero(t.getUserId())) {
					sqlwhere += " and UserId=" + t.getUserId();
				}
				if (t.getIsLogin() != null) {
					sqlwhere += " and IsLogin=" + (t.getIsLogin() == true ? "1" : "0");
				}
			}
		}
		sqlwhere += super.getSqlWhere(t);
		return sqlwhere;
	}

	@Override
	public AdapterModel getAdapterModel(User model) {
		AdapterModel temp = super.getAdapterModel(model);
		temp.setId(model.getUserId());
		temp.setDoctorId(model.getDoctorId());
		temp.setTitle(model.getUserName());
		// Resolves the stored image path through Tools.GetImageUrl instead of copying it raw.
		temp.setImageUrl(Tools.GetImageUrl(app, model.getImageUrl()));
		temp.setQR(model.getQR());
		return temp;
	}

	/**
	 * 用户登陆
	 * 
	 * @param paras
	 * @return
	 */
	public JsonResultForUser LogOn(List<NameValuePair> paras) {
		JsonResultForUser userLoginResult = new JsonResultForUser();
		try {
			final String Url = Config.TASK_ACCOUNT_LOGIN;
			String temp = this.GetContentFromUrl(Url, paras, EnumClass.EnumHttpMethord.Post);
			if (!Tools.IsNullOrWhiteSpace(temp)) {
				userLoginResult = JSON.parseObject(temp, JsonResultForUser.class);
			} else {
				// If parsing throws, the catch only prints the trace, so the caller gets the empty
				// default wrapper.
				userLoginResult.JsonResult.Message = app.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userLoginResult;
	}

	/**
	 * 注册
	 * 
	 * @param paras
	 * @return
	 */
	public JsonResultForUser Register(List<NameValuePair> paras) {
		JsonResultForUser result = new JsonResultForUser();
		try {
			final String Url = Config.TASK_ACCOUNT_REGISTER;
			String temp = this.GetContentFromUrl(Url, paras, EnumClass.EnumHttpMethord.Post);
			if (!Tools.IsNullOrWhiteSpace(temp)) {
				result = JSON.parseObject(temp, JsonResultForUser.class);
			} else {
				result.JsonResult.Message = app.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 医生用户申请
	 * 
	 * @param paras
	 * @return
	 */
	public JsonResultForAccountApplication DoctorRegister(List<NameValuePair> paras) {
		JsonResultForAccountApplication result = new JsonResultForAccountApplication();
		try {
			final String Url = Config.TASK_DOCTOR_REGISTER;
			String temp = this.GetContentFromUrl(Url, paras, EnumClass.EnumHttpMethord.Post);
			if (!Tools.IsNullOrWhiteSpace(temp)) {
				result = JSON.parseObject(temp, JsonResultForAccountApplication.class);
			} else {
				// An exception from this call leaves the default wrapper in place and prints
				// nothing.
				result.JsonResult.Message = app.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取验证码
	 * 
	 * @param paras
	 * @return
	 */
	public JsonResult GetMobileCode(List<NameValuePair> paras) {
		// Parses into the check-new wrapper but returns only its JsonResult, so the caller sees
		// just the status and message.
		JsonResultForCheckNew json = new JsonResultForCheckNew();
		try {
			final String Url = Config.TASK_ACCOUNT_GETCODE;
			String temp = this.GetContentFromUrl(Url, paras, EnumClass.EnumHttpMethord.Post);
			if (!Tools.IsNullOrWhiteSpace(temp)) {
				json = JSON.parseObject(temp, JsonResultForCheckNew.class);
			} else {
				json.JsonResult.Message = app.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json.JsonResult;
	}

	public void clearLoginSign() {
		// Does nothing when no user is logged in. Otherwise it clears the login flag and user code
		// and updates the row before dropping the in-memory reference. That order matters, because
		// Update needs the object that the last line clears.
		if (app.userLogined != null) {
			app.userLogined.setIsLogin(false);
			app.userLogined.setUserCode("");
			Update(app.userLogined);
			app.userLogined = null;
		}
	}

	public User getLoginUser() {
		User search = new User();
		search.setIsLogin(true);

		// Returns the first row with IsLogin set, or null when there is none; if several rows are
		// flagged, the list's order decides which one is returned.
		List<User> list = this.GetLocalList(search).list;
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 用户资料修改
	 * 
	 * @param paras
	 * @return
	 */
	public JsonResult updateRemote(List<NameValuePair> paras) {
		// Same post-and-parse flow as LogOn, but only the JsonResult part of the reply is handed
		// back.
		JsonResultForUser result = new JsonResultForUser();
		try {
			final String Url = Config.TASK_ACCOUNT_EDIT;
			String temp = GetContentFromUrl(Url, paras, EnumClass.EnumHttpMethord.Post);
			if (!Tools.IsNullOrWhiteSpace(temp)) {
				result = JSON.parseObject(temp, JsonResultForUser.class);
			} else {
				result.JsonResult.Message = app.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.JsonResult;
	}

}
