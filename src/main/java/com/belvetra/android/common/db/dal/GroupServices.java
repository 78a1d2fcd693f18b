/*
 * Local access to groups. It builds a groupId filter, maps each group to an AdapterModel with id
 * and name, and lists the groups stored for HospitalId 1.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.model.Group;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.List;

import org.apache.http.NameValuePair;

public class GroupServices extends AbstractBaseHospitalServices<Group> {

	public GroupServices(Context context) {
		super(context, Group.class);
	}

	@Override
	protected String getSqlWhere(Group t) {
		String sqlwhere = new String();
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getGroupId())) {
				sqlwhere += " and groupId=" + t.getGroupId();
			}
		}
		return sqlwhere + super.getSqlWhere(t);
	}

	protected List<NameValuePair> getParameters(
			List<NameValuePair> resultParameters) {
		// The parent's parameter list is returned unchanged; this override adds nothing.
		List<NameValuePair> parameters = super
				.getParameters(resultParameters);
		return parameters;
	}

	/**
	 * 将Group模型转换成显示模型（AdapterModel）
	 * 
	 * @param model
	 *            Group模型
	 * @return AdapterModel
	 */
	@Override
	public AdapterModel getAdapterModel(Group model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId(model.getGroupId());
		adapterModel.setName(model.getGroupName());
		return adapterModel;
	}

	/**
	 * 获取医院ID为1的分组列表
	 */
	public List<AdapterModel> getHospitalAdapterList() {
		Group groupModel = new Group();
		// HospitalId 1 is the only field set on the query object. GetLocalList reads local rows,
		// and their adapter models are returned.
		groupModel.setHospitalId(1);
		return GetLocalList(groupModel).getAdapterModelList();
	}
}
