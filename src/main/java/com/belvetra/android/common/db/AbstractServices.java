/*
 * Generic base for services that keep one entity type T in a local database through app.finalDb
 * and fetch it from a remote service over HTTP, parsing JSON with fastjson. Local queries start a
 * WHERE clause with " 1=1 " and append conditions taken from an example entity. Results land in
 * the shared list field, and query methods return this so callers read list afterwards. Remote
 * calls look up a URL in a Config field named after T, resolve it against a website base, and send
 * parameters plus the pairs from getCookies. SynchronyData2DB then inserts or updates each fetched
 * item by primary key and ends with the SyncExtraData hook.
 */
package com.belvetra.android.common.db;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.myclass.ALog;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.NetHelper;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.table.TableInfo;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * T must extend BaseClass, whose getSqlWhere, getSqlOrder and getId let an instance of T act as a
 * query example.
 */
public abstract class AbstractServices<T extends BaseClass> {

	Class<T> clazz;
	public MyApp app;
	/**
	 * Shared result buffer: each list query, json2List and getAdapterModelList(List) replace it
	 * rather than append to it.
	 */
	public List<T> list = new ArrayList<T>();
	protected String tag = "AbstractServices";
	protected ALog Log;

	public AbstractServices(Context context, Class<T> clazz) {
		// The constructor requires the passed context to be the MyApp instance; any other Context
		// fails this cast with ClassCastException.
		this.app = (MyApp) context;
		this.clazz = clazz;
		this.Log = app.Log;
		// Logs are tagged with the concrete subclass name, not "AbstractServices".
		tag = Tools.getName(this.getClass());
	}

	// region 本地库操作

	public T GetLocal(int id) {
		return app.finalDb.findById(id, clazz);
	}

	public void Save(T entity) {
		app.finalDb.save(entity);
	}

	public T SaveBindId(T entity) {
		app.finalDb.saveBindId(entity);
		return entity;
	}

	public void Update(T entity) {
		app.finalDb.update(entity);
	}

	public void Delete(Object id) {
		app.finalDb.delete(id);
	}

	/**
	 * Loads the row first so that finalDb.delete receives the entity object rather than a bare id.
	 */
	public void Delete(int id) {
		app.finalDb.delete(GetLocal(id));
	}

	public void Delete(List<T> list) {
		for (T t : list) {
			// A T argument matches the Delete(Object) overload, so each entity is handed straight
			// to finalDb.delete.
			Delete(t);
		}
	}

	public void DeleteBatch(T T) {
		// The " 1=1 " prefix lets getSqlWhere always append " and ..." fragments; with a null
		// example nothing is appended and every row of the table matches.
		String sqlWhere = new String(" 1=1 ");
		sqlWhere += getSqlWhere(T);
		app.finalDb.deleteByWhere(clazz, sqlWhere);
	}

	public AbstractServices<T> GetLocalList(T T) {
		return GetLocalList(T, null, null);
	}

	public AbstractServices<T> GetLocalList() {
		return GetLocalList(null, null, null);
	}

	public AbstractServices<T> GetLocalList(T T, Integer pageIndex, Integer pageSize) {
		String sqlWhere = new String(" 1=1 ");
		sqlWhere += getSqlWhere(T);
		Integer limit = null;
		Integer offset = null;
		// Paging applies only when pageIndex is greater than zero; e.g. pageIndex 3 with no
		// pageSize and ServerConfig.PageSize 20 gives offset 40, limit 20. Otherwise limit and
		// offset stay null and all matching rows load.
		if (Tools.IsGreaterThanZero(pageIndex)) {
			pageSize = (Tools.IsGreaterThanZero(pageSize) ? pageSize : app.ServerConfig.PageSize);
			offset = (pageIndex - 1) * pageSize;
			limit = pageSize;
		}

		String sqlOrder = new String();
		sqlOrder += getSqlOrder(T);
		GetLocalList(sqlWhere, sqlOrder, limit, offset);
		return this;
	}

	/**
	 * Package-private overloads run the query and store the result in list.
	 */
	AbstractServices<T> GetLocalList(String sqlWhere, String sqlOrder, Integer limit, Integer offset) {
		list = app.finalDb.findAllByWhere(clazz, sqlWhere, sqlOrder, limit, offset);
		return this;
	}

	AbstractServices<T> GetLocalList(String sqlWhere) {
		list = app.finalDb.findAllByWhere(clazz, sqlWhere, null, null, null);
		return this;
	}

	public int GetCount(T T) {
		String sqlWhere = new String(" 1=1 ");
		sqlWhere += getSqlWhere(T);
		int count = app.finalDb.getCount(clazz, sqlWhere);
		return count;

	}

	/**
	 * Builds only " and ..." fragments meant to follow a base condition. Example: a T whose
	 * getSqlWhere is "Name='a'" and whose primary key is 5 yields " and Name='a' and <pk
	 * column>=5". Values are concatenated into the SQL text.
	 */
	protected String getSqlWhere(T T) {
		String sql = new String();
		if (T != null)
		{
			if (!Tools.IsNullOrWhiteSpace(T.getSqlWhere()))
			{
				sql += " and " + T.getSqlWhere();
			}

			if (Tools.IsGreaterThanZero(T.getId())) {
				sql += " and Id=" + T.getId();
			}
			TableInfo tableinfo = TableInfo.get(clazz);
			// The primary key field must hold an Integer, or this cast throws ClassCastException;
			// zero or null adds no condition.
			Integer pkid = (Integer) tableinfo.getId().getValue(T);
			if (pkid != null && pkid > 0)
			{
				sql += " and " + tableinfo.getId().getFieldName() + "=" + pkid;
			}
		}
		return sql;
	}

	protected String getSqlWhere(int id) {
		TableInfo tableinfo = TableInfo.get(clazz);
		// Single-row fragment keyed on the table's primary key column.
		String sql = " And " + tableinfo.getId().getFieldName() + "=" + id;
		return sql;
	}

	protected String getSqlOrder(T T) {
		String sql = new String();
		if (T != null && !Tools.IsNullOrWhiteSpace(T.getSqlOrder())) {
			sql += T.getSqlOrder();
		}
		return sql;
	}

	protected void execSQL(String sql) {
		app.finalDb.exeSqlInfo(clazz, sql);
	}

	public void ClearNewData(T T) {
		TableInfo tableinfo = TableInfo.get(clazz);
		// Resets the IsNew flag on rows flagged 1; the example's " and ..." fragments narrow this
		// further because the statement already has a WHERE clause.
		String sqlString = "UPDATE " + tableinfo.getTableName() + "  SET IsNew = null  WHERE IsNew = 1";
		String whereString = getSqlWhere(T);
		if (!Tools.IsNullOrWhiteSpace(whereString)) {
			sqlString += whereString;
		}
		execSQL(sqlString);
	}

	// endregion

	// region 远程数据操作

	public T GetRemoteOne(Integer id) {
		// id must be non-null because toString is called on it.
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("id", id.toString()));
		return GetRemoteOne(paras);
	}

	public List<T> GetRemoteList() {
		return GetRemoteList(null, null, null);
	}

	public T GetRemoteOne(List<NameValuePair> paras) {
		String className = clazz.getName();
		// Derives the Config field name from T's simple name, e.g. a class ending in ".Doctor"
		// gives "Url_Doctor_Get".
		className = "Url_" + className.substring(className.lastIndexOf(".") + 1) + "_Get";
		String url = getConfigValue(className);
		return GetRemoteOne(url, paras);
	}

	public T GetRemoteOne(String url, List<NameValuePair> paras) {
		T model = null;
		try {
			// Because model starts as a fresh instance, a null or empty response returns a blank
			// T; an array response with no items returns null.
			model = clazz.newInstance();
			String result = GetContentFromUrl(url, paras);
			if (result != null && !"".equals(result)) {
				// A response starting with "{" is parsed as one object; anything else is parsed as
				// an array and its first element is taken.
				if (result.startsWith("{")) {
					model = JSON.parseObject(result, clazz);
				} else {
					List<T> list = JSON.parseArray(result, clazz);
					if (list != null && list.size() > 0) {
						model = list.get(0);
					} else {
						model = null;
					}
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return model;
	}

	public List<T> GetRemoteList(List<NameValuePair> paras, Integer page, Integer pagesize) {
		String className = clazz.getName();
		className = "Url_" + className.substring(className.lastIndexOf(".") + 1) + "_List";
		String url = getConfigValue(className);
		return GetRemoteList(url, paras, page, pagesize);
	}

	public List<T> GetRemoteList(String url, List<NameValuePair> paras, Integer page, Integer pagesize) {
		if (paras == null) {
			paras = new ArrayList<NameValuePair>();
		}
		// Page 2 with pagesize null and ServerConfig.PageSize 20 sends skipCount=20 and count=20.
		// A pagesize without a page sends only count. Pairs are added to the caller's own list.
		if (page != null && page > 0) {
			if (pagesize == null) {
				pagesize = app.ServerConfig.PageSize;
			}
			paras.add(new BasicNameValuePair("skipCount", String.valueOf((page - 1) * pagesize)));
		}
		if (pagesize != null) {
			paras.add(new BasicNameValuePair("count", String.valueOf(pagesize)));
		}
		String result = GetContentFromUrl(url, paras);
		// The parsed items replace the list field, and that same list is returned.
		json2List(result);
		return list;
	}

	// endregion

	// region 辅助方法
	protected List<NameValuePair> getParameters(List<NameValuePair> paras) {
		if (paras == null) {
			paras = new ArrayList<NameValuePair>();
		}
		return paras;
	}

	public List<NameValuePair> getCookies() {
		// Stays 0 if the package lookup throws.
		int versionCode = 0;
		try {
			versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		List<NameValuePair> cookies = new ArrayList<NameValuePair>();
		int mtid = 1;
		if (app.IsDoctorApp) {
			mtid = 2;
			if (app.userLogined != null) {
				// In the doctor app, hid comes from the logged-in user's hospital.
				cookies.add(new BasicNameValuePair("hid", String.valueOf(app.userLogined.getHospitalId())));
			}
		}
		int mptid = 1;
		if (app.IsBaiEApp)
			mptid = 2;
		cookies.add(new BasicNameValuePair("mtid", String.valueOf(mtid))); // 1为普通应用，2为医生版应用
		cookies.add(new BasicNameValuePair("mmc", String.valueOf(app.DeviceId))); // 设备序列号。
		cookies.add(new BasicNameValuePair("vc", String.valueOf(versionCode))); // 软件版本号
		cookies.add(new BasicNameValuePair("mptid", String.valueOf(mptid))); // 手机平台类型ID

		//region 参数为可空条件
		if (!app.IsDoctorApp && app.getAdapterModel() != null && app.getAdapterModel().getObject() != null) {
			cookies.add(new BasicNameValuePair("hid", String.valueOf(app.getAdapterModel().getHospitalId())));

			final Class<Hospital> c = Hospital.class;
			Class<? extends BaseClass> adaClass = (Class<? extends BaseClass>) app.getAdapterModel().getObject().getClass();

			if (!c.equals(adaClass))// 如果不是选中医院，就可以使用hid区分相同类别
			{
				if (Department.class.equals(adaClass)) {
					cookies.add(new BasicNameValuePair("departmentId", String.valueOf(app.getAdapterModel().getId())));
				}
				else if (Doctor.class.equals(adaClass)) {
					cookies.add(new BasicNameValuePair("doctorId", String.valueOf(app.getAdapterModel().getId())));
				}
				else if (Disease.class.equals(adaClass)) {
					cookies.add(new BasicNameValuePair("diseaseId", String.valueOf(app.getAdapterModel().getId())));
				}
			}
		}
		//endregion

		if (app.userLogined != null) {
			// Identity pairs are sent only while a user is logged in.
			cookies.add(new BasicNameValuePair("uid", String.valueOf(app.userLogined.getUserId())));
			cookies.add(new BasicNameValuePair("ucode", String.valueOf(app.userLogined.getUserCode())));
		}
		return cookies;
	}

	protected String GetContentFromUrl(String urlString) {
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		return GetContentFromUrl(urlString, paras, EnumClass.EnumHttpMethord.Get);
	}

	protected String GetContentFromUrl(String urlString, List<NameValuePair> paras) {

		return GetContentFromUrl(urlString, paras, EnumClass.EnumHttpMethord.Get);
	}

	protected String GetContentFromUrl(String url, List<NameValuePair> paras, EnumClass.EnumHttpMethord methord) {
		// A null parameter list becomes empty. Cookies are rebuilt on every call and relative URLs
		// are resolved against the website base; GET is used unless Post is given.
		paras = getParameters(paras);
		List<NameValuePair> cookies = getCookies();
		url = getWebSiteUrl(url);
		String reStr = "";
		if (methord == EnumClass.EnumHttpMethord.Post)
		{
			reStr = NetHelper.GetContentFromUrlByPostParams(url, paras, null, cookies, app.UA);
		}
		else
		{
			reStr = NetHelper.GetContentFromUrl(url, paras, cookies, app.UA);
		}
		// Logs the full request, cookies and response text at info level.
		Log.i(tag, url + "?" + Tools.ToString(paras) + "\r\n" + "cookies:" + Tools.ToString(cookies) + "\r\n" + reStr);
		return reStr;
	}

	protected String GetContentFromUrl(String urlString, MultipartEntity entity) {
		List<NameValuePair> cookies = getCookies();
		// Unlike the other overloads, this one does not pass the URL through getWebSiteUrl, so
		// callers must give a full URL; entity must be non-null for the log line.
		String reStr = NetHelper.GetContentFromUrlByPostParams(urlString, null, entity, cookies, app.UA);
		Log.i(tag, urlString + "?" + entity.toString() + "\r\n" + "cookies:" + Tools.ToString(cookies) + "\r\n" + reStr);
		return reStr;
	}

	public String getWebSiteUrl(Hospital hospital, String url) {
		String Website = "http://www.hospital.example";
		String Website_local = "http://local.service.example";
		if (app.LocalConfig.getMain_Website() != null && app.LocalConfig.getMain_Website().startsWith("http://")) {
			Website = app.LocalConfig.getMain_Website();
		}
		if (app.LocalConfig.getMain_Website_local() != null && app.LocalConfig.getMain_Website_local().startsWith("http://")) {
			Website_local = app.LocalConfig.getMain_Website_local();
		}
		// The hospital's site is used only when the URL does not already point at the default
		// host.
		if (!url.startsWith("http://www.hospital.example") && hospital != null && !Tools.IsNullOrWhiteSpace(hospital.Website) && hospital.Website.startsWith("http://")) {
			Website = hospital.Website;
		}
		if (app.LocalConfig.getIsLocalValue()) {
			Website = Website_local;
		}
		if (!url.startsWith("http://")) {
			return Website + url;
		} else {
			// Absolute URLs keep their path, and only the default host prefix is swapped; URLs on
			// other hosts come back unchanged.
			return url.replace("http://www.hospital.example", Website);
		}
	}

	public String getWebSiteUrl(String url) {
		return getWebSiteUrl(app.hospital, url);
	}

	protected String getConfigValue(String configName) {
		String url = "";
		try {
			// Reads a public static field of Config by reflection; any failure is logged and
			// returns "".
			url = Config.class.getField(configName).get(null).toString();
		} catch (SecurityException e) {
			Log.e("getRemoteurl", e.getMessage());
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			Log.e("getRemoteurl", "没有对应的字段 " + e.getMessage());
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Log.e("getRemoteurl", e.getMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.e("getRemoteurl", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	// endregion

	// region 转包类
	public List<AdapterModel> getAdapterModelList(T T) {
		// Runs a local query into list, then wraps each row.
		return GetLocalList(T).getAdapterModelList();
	}

	public List<AdapterModel> getAdapterModelList(List<T> list) {
		this.list = list;
		return getAdapterModelList();
	}

	public List<AdapterModel> getAdapterModelList() {
		List<AdapterModel> listAdapterModel = new ArrayList<AdapterModel>();
		for (T T : list) {
			listAdapterModel.add(getAdapterModel(T));
		}
		return listAdapterModel;
	}

	public AbstractServices<T> json2List(String json) {
		// Blank input leaves an empty list. LastRequestText holds the JSON while it is parsed and
		// is cleared only after parseArray returns, so if parsing throws it keeps the failing
		// text.
		this.list = new ArrayList<T>();
		if (!Tools.IsNullOrWhiteSpace(json)) {
			app.LastRequestText = json;
			this.list = JSON.parseArray(json, clazz);
			app.LastRequestText = "";
		}
		return this;
	}

	/**
	 * Returns a per-class summary of inserts, updates and failures; for a null list it returns the
	 * default message. SyncExtraData runs in both cases.
	 */
	public String SynchronyData2DB(List<T> list) {
		String msg = "对象为空";
		if (list != null) {
			int insertNum = 0;
			int updateNum = 0;
			int errorNum = 0;
			int len = list.size();
			for (int i = 0; i < len; i++) {
				// The result has three states: true means inserted, false means updated, null
				// means failed.
				Boolean r = SynchronyData2DB(list.get(i));
				if (r == null) {
					errorNum++;
				} else if (r) {
					insertNum++;
				} else {
					updateNum++;
				}
			}
			msg = Tools.getName(clazz) + ":" + "插入数据 " + insertNum + " 条." + "更新数据 " + updateNum + " 条." + "失败 " + errorNum + " 条.";
			Log.i("SynchronyData2DB", msg);
		}
		SyncExtraData();
		return msg;
	}

	public Boolean SynchronyData2DB(T T) {
		Boolean result = null;
		try {
			TableInfo tableInfo = TableInfo.get(clazz);
			// A null key fails when it is unboxed for GetLocal(int); the catch below logs it, and
			// the method returns null so the item counts as a failure.
			Integer pkid = (Integer) tableInfo.getId().getValue(T);
			T model2 = GetLocal(pkid);
			if (model2 != null) {
				tableInfo.getId().setValue(T, pkid);
				Update(T);
				result = false;
			} else {
				Save(T);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(tag, "主键没有赋值.\tclazz:" + clazz.getName() + " value:" + JSON.toJSONString(T) + " msg:" + e.getMessage());
		}
		return result;
	}

	public void SynchronyData2DB() {
		SynchronyData2DB(list);
	}

	/**
	 * Empty hook that runs after every list sync; subclasses override it to sync dependent data.
	 */
	public void SyncExtraData() {
	}

	/**
	 * Default wrapping for adapters; getAdapterModelList uses this per item.
	 */
	public AdapterModel getAdapterModel(T T) {
		return new AdapterModel().setObject(T);
	}
	// endregion

	// region 泛型数据获取
	public <E> E GetTFromUrl(String url, List<NameValuePair> paras, final Class<E> clazz) {
		// Fetches by GET with the usual cookies and parses into any type E, independent of T; the
		// clazz parameter shadows the field.
		String result = GetContentFromUrl(url, paras);
		E t = json2E(result, clazz);
		return t;
	}

	public <E> List<E> GetTListFromUrl(String url, List<NameValuePair> paras, final Class<E> clazz) {
		String result = GetContentFromUrl(url, paras);
		List<E> listE = json2List(result, clazz);
		return listE;
	}

	/**
	 * Same LastRequestText handling as json2List(String), but returns a new list instead of
	 * touching the list field.
	 */
	public <E> List<E> json2List(String json, final Class<E> clazz) {
		List<E> listE = new ArrayList<E>();
		if (!Tools.IsNullOrWhiteSpace(json)) {
			app.LastRequestText = json;
			listE = JSON.parseArray(json, clazz);
			app.LastRequestText = "";
		}
		return listE;
	}

	/**
	 * Returns null for blank input.
	 */
	public <E> E json2E(String json, final Class<E> clazz) {
		E e = null;
		if (!Tools.IsNullOrWhiteSpace(json)) {
			app.LastRequestText = json;
			e = JSON.parseObject(json, clazz);
			app.LastRequestText = "";
		}
		return e;
	}
	// endregion
}
