/*
 * Keeps the local MutualDialogue table and the server in step, and builds the WHERE fragments the
 * base service uses to query that table. getSqlWhere turns a probe object into filter clauses.
 * UpdateRemote posts one dialogue, with its file if one exists, and writes the server's id and
 * file path back into the local row. setTimeOut2Failed marks unsent rows as not uploaded.
 * getNewCount and SyncExtraData count and cache unread (IsNew) dialogues for the logged-in user.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.MutualDialogue;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.db.model.json.JsonResultForMutualDialogue;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.table.TableInfo;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

public class MutualDialogueServices extends
		AbstractBaseServices<MutualDialogue> {
	public MutualDialogueServices(Context context) {
		super(context, MutualDialogue.class);
	}

	/**
	 * Each clause starts with " and " so clauses can be chained, and the base class's clauses go
	 * last. Ids only filter when greater than zero. A Boolean flag set to true matches 1, false
	 * matches 0 or NULL, and a null flag adds nothing. Example: MutualAttentionId 5 with IsRead
	 * false gives " and MutualAttentionId=5 and (IsRead is null Or IsRead = 0)".
	 */
	@Override
	protected String getSqlWhere(MutualDialogue t) {
		String sqlwhere = new String();
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getMutualDialogueId())) {
				sqlwhere += " and MutualDialogueId=" + t.getMutualDialogueId();
			}
			if (Tools.IsGreaterThanZero(t.getInitiativeUserId())) {
				sqlwhere += " and InitiativeUserId=" + t.getInitiativeUserId();
			}
			if (Tools.IsGreaterThanZero(t.getPassiveUserId())) {
				sqlwhere += " and PassiveUserId=" + t.getPassiveUserId();
			}
			if (Tools.IsGreaterThanZero(t.getMutualAttentionId())) {
				sqlwhere += " and MutualAttentionId=" + t.getMutualAttentionId();
			}
			if (Tools.IsGreaterThanZero(t.getMutualDialogueTypeId())) {
				sqlwhere += " and MutualDialogueTypeId="
						+ t.getMutualDialogueTypeId();
			}
			if (t.getIsDelete() != null) {
				if (t.getIsDelete())
					sqlwhere += " and IsDelete is 1";
				else
					sqlwhere += " and (IsDelete is null Or IsDelete = 0)";
			}
			if (t.getIsRead() != null) {
				if (t.getIsRead())
					sqlwhere += " and IsRead is 1";
				else
					sqlwhere += " and (IsRead is null Or IsRead = 0)";
			}
			if (t.getIsNew() != null) {
				if (t.getIsNew())
					sqlwhere += " and IsNew = 1";
				else
					sqlwhere += " and (IsNew = 0 Or IsNew is null)";
			}

		}
		sqlwhere += super.getSqlWhere(t);
		return sqlwhere;
	}

	/**
	 * Returns the inner JsonResult, not the wrapper. A null MutualAttentionId or FileTimeLength
	 * throws inside the try, so the exception's message is returned instead.
	 */
	public JsonResult UpdateRemote(MutualDialogue t) {
		JsonResultForMutualDialogue jsonResult = new JsonResultForMutualDialogue();
		try {
			String result = "";
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			Integer MutualAttentionId = t.getMutualAttentionId();
			paras.add(new BasicNameValuePair("mutualAttentionId",
					MutualAttentionId.toString()));
			if (Tools.IsGreaterThanZero(t.getMutualDialogueTypeId())) {
				paras.add(new BasicNameValuePair("mutualDialogueTypeId", t
						.getMutualDialogueTypeId().toString()));
			}
			paras.add(new BasicNameValuePair("content", t.getContent()));
			// Attach the file as a multipart upload when it exists locally
			if (!Tools.IsNullOrWhiteSpace(t.getFilePath())
					&& new File(t.getFilePath()).exists()) {
				final File file = new File(t.getFilePath());
				paras.add(new BasicNameValuePair("FileTimeLength", t
						.getFileTimeLength().toString()));
				MultipartEntity multipart = Tools.ToMultipartEntity(paras);
				multipart.addPart("FilePath", new FileBody(file));
				result = GetContentFromUrl(
						"http://clinic-api.example/json/MutualDialogues/Insert",
						multipart);
			} else {
				result = GetContentFromUrl(
						"http://clinic-api.example/json/MutualDialogues/Insert",
						paras, EnumClass.EnumHttpMethord.Post);
			}
			if (!Tools.IsNullOrWhiteSpace(result)) {
				jsonResult = JSON.parseObject(result,
						JsonResultForMutualDialogue.class);
				// Only on success does the local row take the server id and the server-side file
				// path and get saved as uploaded. A failed reply leaves the row untouched.
				if (jsonResult.getJsonResult().isSuccess()) {
					t.setMutualDialogueId(jsonResult.getMutualDialogue()
							.getMutualDialogueId());
					t.setIsUploaded(true);
					t.setFilePath(jsonResult.getMutualDialogue().getFilePath());
					this.Update(t);
				}
			} else {
				// An empty or whitespace reply is treated as a network failure.
				jsonResult.JsonResult.Message = app
						.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonResult.getJsonResult().setMessage(e.getMessage());
		}
		return jsonResult.getJsonResult();
	}

	/**
	 * Sets IsUploaded to 0 on rows that never got a server id or whose IsUploaded was never set.
	 * Rows with a server id and IsUploaded set keep their value.
	 */
	public void setTimeOut2Failed() {
		TableInfo tableInfo = TableInfo.get(MutualDialogue.class);
		String sqlString = "UPDATE " + tableInfo.getTableName()
				+ "  SET IsUploaded = 0  WHERE MutualDialogueId is null"
				+ " OR IsUploaded Is Null";
		this.execSQL(sqlString);
	}

	public int getNewCount(MutualDialogue t) {
		int count = 0;
		if (app.userLogined != null) {
			if (t == null) {
				t = new MutualDialogue();
			}
			// Changes the caller's object. It counts dialogues received by the logged-in user
			// whose attention row still exists locally, and getSqlWhere adds IsNew = 1 from the
			// flag below. With no logged-in user it returns 0.
			t.setSqlWhere("(PassiveUserId=" + app.userLogined.getUserId()
					+ ") And MutualAttentionId IN (SELECT MutualAttentionId FROM MutualAttention)");
			t.IsNew = true;
			count = this.GetCount(t);
		}
		return count;
	}

	@Override
	public void SyncExtraData() {
		// The UPDATE has no outer WHERE, so every MutualAttention row is rewritten. Rows with no
		// new dialogues get 0, since Count(*) over no rows is 0.
		String sql = "UPDATE MutualAttention SET MutualDialogueCount = ("
				+ " SELECT Count(*) FROM MutualDialogue WHERE"
				+ " MutualDialogue.MutualAttentionId = MutualAttention.MutualAttentionId"
				+ "\tAND MutualDialogue.Isnew = 1 )";
		execSQL(sql);
		app.mutualAttentionServices.SyncMutualDialogueCount();
	}
}
