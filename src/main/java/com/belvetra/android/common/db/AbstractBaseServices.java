/*
 * Maps a model with a single key to the local database. The constructor finds the key field by
 * reflection, and the query-building methods reuse it. GetLocal looks a record up by key through
 * app.finalDb and stores the rows in the inherited list. SynchronyData2DB calls GetLocal to choose
 * between Update and Save, returning true for a save, false for an update and null when the key is
 * missing or a step throws.
 */
package com.belvetra.android.common.db;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.util.Tools;

import java.lang.reflect.Field;

import net.tsz.afinal.db.table.Id;
import net.tsz.afinal.exception.DbException;
import net.tsz.afinal.utils.FieldUtils;

/**
 * 数据库表公共操作类
 * @param <T>
 */
public abstract class AbstractBaseServices<T extends BaseClass> extends AbstractServices<T> {

	Id classId=null;//主键
	/**
	 * 初始化
	 * 
	 * @param context
	 * @param clazz
	 *            处理Model
	 */
	public AbstractBaseServices(Context context,Class<T> clazz) {
		super(context, clazz);
		try {
			// A class without a public field named Tools.getName(clazz) plus "Id" ends in a
			// DbException, so no instance exists without key metadata.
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
					+ "you can define _id,id property or" 
					+ " use annotation @id to solution this exception");
		}
	}	
	/**
	 * 获取单个本地对象
	 */
	public T GetLocal(int id) {
		String sqlWhere = new String(" 1=1 ");
		sqlWhere += this.getSqlWhere(id);
		list = app.finalDb.findAllByWhere(clazz, sqlWhere);
		T bc = null;
		// Duplicates are logged and the first row is kept; no rows leaves null.
		if (list.size() == 1) {
			bc = list.get(0);
		} else if (list.size() > 1) {
			Log.w(tag, "list.size()>1 sqlWhere:" + sqlWhere + " Table:"
					+ clazz);
			bc = list.get(0);
		}
		return bc;
	}
	protected String getSqlWhere(int id) {
		// Starts with And so it can follow the " 1=1 " base condition, e.g. id 7 gives " And <key
		// field>=7".
		String sql = " And " + classId.getFieldName() + "=" + id;
		return sql;
	}
	/**
	 * 设置查询条件
	 * 
	 * @param t
	 * @return
	 */
	protected String getSqlWhere(T t){
		String sql= super.getSqlWhere(t);
		if(t!=null)
		{
			Object classIdvalue=classId.getValue(t);
			// Only a positive key narrows the query; a null or non-positive key leaves the base
			// condition unchanged.
			if(classIdvalue!=null && Tools.IsGreaterThanZero(((Integer)classIdvalue)))
			{
				sql+=" and " + classId.getFieldName() + "=" + classId.getValue(t);		
			}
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
	public Boolean SynchronyData2DB(T t){
		Boolean result  = null;
		try {
			// A null key fails when unboxed into GetLocal's int parameter and ends in the catch,
			// returning null.
			Integer idValue=(Integer)classId.getValue(t);
			T tmp = this.GetLocal(idValue);
			if (tmp != null) {
				// The stored row's getId value is copied into t before Update is called.
				t.setId(tmp.getId());
				Update(t);
				result=false;
			} else {
				Save(t);
				result=true;
			}
		} catch (Exception ex) {
			Log.w(tag, "主键没有赋值.\tclazz:" + clazz.getName() + " value:"
					+ JSON.toJSONString(t) + " msg:" + ex.getMessage());
		}
		return result;
	}
}
