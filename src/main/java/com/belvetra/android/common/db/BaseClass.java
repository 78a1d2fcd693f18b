package com.belvetra.android.common.db;

import java.io.Serializable;

/**
 * 所有模型的基类: 主键、标题, 以及查询时附加的条件和排序
 * <p>
 * 字段均为私有, 不会被当作数据表的列(只映射模型自身声明的字段)。
 */
public class BaseClass implements Serializable {

	/**
	 * 主键
	 */
	private int id;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 附加查询条件, 不含 "and", 如 "QuestionId not in (Select QuestionId From Question)"
	 */
	private String sqlWhere;
	/**
	 * 排序, 不含 "order by", 如 "DateModified DESC, ID"
	 */
	private String sqlOrder;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSqlWhere() {
		return sqlWhere;
	}

	/**
	 * 设置附加查询条件
	 * @return 当前对象, 便于链式调用
	 */
	public BaseClass setSqlWhere(String sqlWhere) {
		// The return type is BaseClass, so a chained call after this one sees only BaseClass
		// methods.
		this.sqlWhere = sqlWhere;
		return this;
	}

	public String getSqlOrder() {
		return sqlOrder;
	}

	/**
	 * 设置排序
	 * @return 当前对象, 便于链式调用
	 */
	public BaseClass setSqlOrder(String sqlOrder) {
		// This also returns BaseClass, so a subclass's own setters are not reachable further along
		// the chain without a cast.
		this.sqlOrder = sqlOrder;
		return this;
	}
}
