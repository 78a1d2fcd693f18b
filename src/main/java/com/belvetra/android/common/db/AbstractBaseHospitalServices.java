/*
 * Maps a hospital-scoped model to the local database by finding its key field through reflection
 * and building WHERE fragments from it. The constructor resolves the key field into classId once.
 * GetLocal and getSqlWhere read classId to filter by key and hospital, and SynchronyData2DB uses
 * GetLocal to choose between Update and Save. Queries go through app.finalDb and store their rows
 * in the inherited list. The current hospital comes from app.hospitalId, which GetLocal(int) needs
 * to be positive for every class except Hospital.
 */
package com.belvetra.android.common.db;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.lang.reflect.Field;

import net.tsz.afinal.db.table.Id;
import net.tsz.afinal.exception.DbException;
import net.tsz.afinal.utils.FieldUtils;

/**
 * 数据库表公共操作类
 * @param <T>
 */
@SuppressWarnings("all")
public abstract class AbstractBaseHospitalServices<T extends BaseHospital>
		extends AbstractServices<T> {

	/**
	 * Key metadata resolved once by the constructor; getSqlWhere and SynchronyData2DB read the
	 * key's field name and value through it, so the constructor must succeed before any query.
	 */
	Id classId=null;//主键

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param clazz
	 *            处理Model
	 */
	public AbstractBaseHospitalServices(Context context,Class<T> clazz) {
		super(context, clazz);
		try {
			// getField throws when there is no public field named Tools.getName(clazz) plus "Id",
			// and the catch turns that into the DbException below, so no instance exists without a
			// key.
			Field idField = clazz.getField(Tools.getName(clazz) + "Id");
			classId = new Id();
			classId.setColumn(FieldUtils.getColumnByField(idField));
            classId.setFieldName(idField.getName());
            classId.setSet(FieldUtils.getFieldSetMethod(clazz, idField));
            classId.setGet(FieldUtils.getFieldGetMethod(clazz, idField));
			classId.setDataType(idField.getType());
		} catch (Exception e) {
			e.printStackTrace();
			throw new DbException("the class[" + clazz
					+ "]'s idField is null , \n "
					+ "you can define _id,id property or" +
					" use annotation @id to solution this exception");
		}
	}	

	/**
	 * 获取单个本地对象
	 */
	public T GetLocal(int id) {
		T result = null;
		// For the Hospital model the record's own key also serves as its hospital id, so the same
		// id fills both arguments.
		if (this.clazz.equals(Hospital.class)) {
			result = this.GetLocal(id, id);
		} else {
			if (app.hospitalId <= 0) {
				System.out.println("调用方法错误,未设置当前医院环境下请使用 GetLocal(int hid,int id)获取对象");
				throw new IllegalArgumentException();
			}
			// The " 1=1 " prefix lets getSqlWhere start its clauses with And.
			String sqlWhere = new String(" 1=1 ");
			sqlWhere += this.getSqlWhere(app.hospitalId, id);
			list = app.finalDb.findAllByWhere(clazz, sqlWhere);
			// More than one match is logged and the first row is used; no match gives null.
			if (list.size() == 1) {
				result = list.get(0);
			} else if (list.size() > 1) {
				Log.w(tag, "list.size()>1 sqlWhere:" + sqlWhere + " Table:"
						+ clazz);
				result = list.get(0);
			} else {
				result = null;
			}
		}
		return result;
	}

	public T GetLocal(int hid,int id) {
		String sqlWhere = new String(" 1=1 ");
		sqlWhere += this.getSqlWhere(hid, id);
		list = app.finalDb.findAllByWhere(clazz, sqlWhere);
		T result=null;
		if (list.size() == 1) {
			result = list.get(0);
		} else if (list.size() > 1) {
			Log.w(tag, "list.size()>1 sqlWhere:" + sqlWhere + " Table:"
					+ clazz);
			result = list.get(0);
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * 设置查询条件
	 * 
	 * @param t
	 * @return
	 */
	protected String getSqlWhere(T t) {
		String sql = super.getSqlWhere(t);
		if (t != null) {
			// A positive hospitalId on t is used; -1 adds no hospital filter; any other value,
			// such as 0, falls back to app.hospitalId when that is positive, e.g. t at 0 with
			// app.hospitalId 5 gives " and hospitalId =5".
			if (t.getHospitalId() > 0) {
				sql += " and hospitalId =" + t.getHospitalId();
			} else if (t.getHospitalId() != -1) {
				if (app.hospitalId > 0) {
					sql += " and hospitalId =" + app.hospitalId;
				}
			}
			Object classIdvalue=classId.getValue(t);
			if (classIdvalue != null
					&& Tools.IsGreaterThanZero(((Integer) classIdvalue))) 
			{
				sql += " and " + classId.getFieldName() + "="
						+ classIdvalue;
			}
			// The group by clause goes last, so nothing appended after this result can act as a
			// further condition.
			if(!Tools.IsNullOrWhiteSpace(t.getGroupByString())){
				sql+=" group by "+t.getGroupByString();
			}
		}
		return sql;
	}

	protected String getSqlWhere(int hid, int id) {
		// The key condition is always added, e.g. hid 3 and id 7 give " And <key field>=7 And
		// HospitalId=3"; a non-positive hid only prints a message and leaves the key filter alone.
		String sql = " And " + classId.getFieldName() + "=" + id;
		if (hid > 0) {
			sql += " And HospitalId=" + hid;
		} else {
			System.out.println("调用方法错误, hid 必须大于零 ");
		}
		return sql;
	}

	/**
	 * 提交数据库操作</br>自动选择新增/修改操作
	 * 
	 * @param t
	 *            数据对象
	 * @return 操作结果 </br>true:为新增操作</br>false:为修改操作
	 * 
	 */
	@Override
	public Boolean SynchronyData2DB(T t) {
		Boolean result  = null;
		try {
			// A null key fails when unboxed into GetLocal's int parameter, lands in the catch
			// below and yields null.
			Integer idValue=(Integer)classId.getValue(t);
			// Records without a positive hospitalId are not written, and the method returns null.
			if (t.getHospitalId() > 0) {
				T tmp = this.GetLocal(t.getHospitalId(), idValue);
				if (tmp != null) {
					// The stored row's getId value is copied into t, so Update is given the id of
					// the row already present.
					t.setId(tmp.getId());
					this.Update(t);
					result=false;
				} else {
					this.Save(t);
					result=true;
				}
			} else {
				System.out.println("服务器没有返回HospitalId");
			}
		} catch (Exception ex) {
			Log.w(tag, "主键没有赋值.\tclazz:" + clazz.getName() + " value:"
					+ JSON.toJSONString(t) + " msg:" + ex.getMessage());
		}
		return result;
	}

	/**
	 * 获取ListView Binding需要的对象
	 */
	@Override
	public AdapterModel getAdapterModel(T t) {
		// Adds the record's hospital id and name to the base model and returns what the chained
		// setters return.
		AdapterModel result =  super.getAdapterModel(t);
		return result.setHospitalId(t.getHospitalId()).setHospitalName(t.getHospitalName());
	}


}
