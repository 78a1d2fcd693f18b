/*
 * Keeps the local MutualAttention table, which holds follow relations between users and between a
 * user and system objects, in step with the server, and answers questions about it. Queries are
 * built from a filled-in example record, turned into conditions by getSqlWhere or given raw SQL
 * through setSqlWhere, and passed to the base class's GetLocalList or GetCount. Follow and
 * unfollow calls post to the server the opposite of the state found locally, then write the
 * returned records back through SynchronyData2DB. The reverse-link columns that SyncExtraData
 * fills are read by getLocalAllAttention, SyncCancelState and SyncMutualDialogueCount, so those
 * give their intended result only after it has run.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.db.model.json.JsonResultForMutualAttention;
import com.belvetra.android.common.util.EnumClass.EnumHttpMethord;
import com.belvetra.android.common.util.EnumClass.EnumMutualSystemObjectType;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.table.TableInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MutualAttentionServices extends AbstractBaseServices<MutualAttention>
{
	public MutualAttentionServices(Context context) 
	{
		super(context,MutualAttention.class);
	}
	
	/**
	 * Id fields add a filter only when positive, so zero or null means "any". Each clause starts
	 * with " and" and the base class's conditions are appended last.
	 */
	@Override
	protected String getSqlWhere(MutualAttention t)
	{
		String sqlwhere = new String();
		if(t!=null)
		{
			if(Tools.IsGreaterThanZero(t.getMutualAttentionId()))
			{
				sqlwhere += " and MutualAttentionId="+t.getMutualAttentionId();
			}
			if(Tools.IsGreaterThanZero(t.getInitiativeUserId()))
			{
				sqlwhere += " and InitiativeUserId="+t.getInitiativeUserId();
			}
			if(Tools.IsGreaterThanZero(t.getPassiveUserId()))
			{
				sqlwhere += " and PassiveUserId="+t.getPassiveUserId();
			}
			if(Tools.IsGreaterThanZero(t.getMutualSystemObjectTypeId()))
			{
				sqlwhere += " and MutualSystemObjectTypeId="+t.getMutualSystemObjectTypeId();
			}
			if(Tools.IsGreaterThanZero(t.getMutualSystemObjectId()))
			{
				sqlwhere += " and MutualSystemObjectId="+t.getMutualSystemObjectId();
			}
			if(Tools.IsGreaterThanZero(t.getLocateObjectId()))
			{
				sqlwhere += " and LocateObjectId="+t.getLocateObjectId();
			}		
			// For these flags, true matches only 1, and false matches both 0 and NULL, so rows
			// never given a value count as false.
			if(t.getIsMutualSystemObject() != null)
			{
				if(t.getIsMutualSystemObject())
				{
					sqlwhere += " and IsMutualSystemObject = 1";
				}
				else
				{
					sqlwhere += " and (IsMutualSystemObject = 0 Or IsMutualSystemObject is null)";
				}
			}	
			if(t.getIsMutualAttention() != null)
			{
				if(t.getIsMutualAttention())
				{
					sqlwhere += " and IsMutualAttention = 1";
				}
				else
				{
					sqlwhere += " and (IsMutualAttention = 0 Or IsMutualAttention is null)";
				}
			}	
			if(t.getIsMutualFriend() != null)
			{
				if(t.getIsMutualFriend())
				{
					sqlwhere += " and IsMutualFriend = 1";
				}
				else
				{
					sqlwhere += " and (IsMutualFriend = 0 Or IsMutualFriend is null)";
				}
			}
			if(t.getIsNew() != null)
			{
				if(t.getIsNew())
				{
					sqlwhere += " and IsNew = 1";
				}
				else
				{
					sqlwhere += " and (IsNew = 0 Or IsNew is null)";
				}
			}
		}
		return sqlwhere+super.getSqlWhere(t);	
	}

	/**
	 * Shows the other party of the relation. It reads app.userLogined directly, so a user must be
	 * logged in.
	 */
	@Override
	public AdapterModel getAdapterModel(MutualAttention model)
	{
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId(model.getMutualAttentionId());
		adapterModel.setTypeId(model.getMutualSystemObjectTypeId());
		adapterModel.IsNew = model.getIsNewValue();
		String title = "";
		String imgUrl = "";
		String firstLetter = "";
		// Example: logged-in user 5 and a row with InitiativeUserId 5 and PassiveUserId 8 show
		// user 8's name, image and letter. If the initiator is 8, user 8's own initiator fields
		// are shown.
		if(app.userLogined.getUserId().equals(model.getInitiativeUserId()) )
		{
			title = model.getPassiveUserName();
			imgUrl = Tools.GetImageUrl(app, model.getPassiveUserImageUrl());
			firstLetter = model.getPFirstLetter();
		}
		else
		{
			title = model.getInitiativeUserName();
			imgUrl = Tools.GetImageUrl(app, model.getInitiativeUserImageUrl());
			firstLetter = model.getIFirstLetter();
		}
		// Null parts become empty strings, so the adapter never receives null text.
		if(title == null)
		{
			title = "";
		}
		if(imgUrl == null)
		{
			imgUrl = "";
		}
		if(firstLetter == null)
		{
			firstLetter = "";
		}
		adapterModel.setTitle(title);
		adapterModel.setImageUrl(imgUrl);
		adapterModel.setFirstLetter(firstLetter);
		return adapterModel;
	}

	/***
	 * 关注医生或症状
	 * 
	 * @param hospitalId
	 * @param mutualSystemObjectType
	 * @param objectId
	 * @return
	 */
	public JsonResult MutualAttentionObject(Integer hospitalId,EnumMutualSystemObjectType mutualSystemObjectType, Integer objectId)
	{
		// Forwards to the full overload with a null userId.
		return MutualAttentionObject(hospitalId,mutualSystemObjectType,objectId,null);
	}
	
	/***
	 * 关注医生或症状
	 * 
	 * @param hospitalId
	 * @param ObjectTypeId
	 * @param objectId
	 * @return
	 */
	public JsonResult MutualAttentionObject(Integer hospitalId,Integer ObjectTypeId, Integer objectId)
	{
		// Maps the numeric type id to its enum before forwarding.
		EnumMutualSystemObjectType typeId = EnumMutualSystemObjectType.getEnum(ObjectTypeId);
		return MutualAttentionObject(hospitalId,typeId,objectId,null);
	}
	
	public JsonResult MutualAttentionObject(Integer hospitalId,EnumMutualSystemObjectType mutualSystemObjectType, Integer mutualSystemObjectId, Integer userId)
	{
		// Sends the reverse of the local state, so each call toggles. If the local table already
		// shows an active follow of object 12, isAttention is sent as "false" and the follow is
		// cancelled.
		boolean IsMutualAttention = IsMutualAttention(mutualSystemObjectType,mutualSystemObjectId);
		String url = "http://api.example/json/MutualAttentions/AttentionObject";
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("mutualSystemObjectTypeId", String.valueOf(mutualSystemObjectType.value())));
		paras.add(new BasicNameValuePair("mutualSystemObjectId", String.valueOf(mutualSystemObjectId.toString())));
		paras.add(new BasicNameValuePair("isAttention", String.valueOf(!IsMutualAttention)));
		JsonResultForMutualAttention attentionResult = new JsonResultForMutualAttention();
		try 
		{
			String result = this.GetContentFromUrl(url, paras,EnumHttpMethord.Post);
			if(!Tools.IsNullOrWhiteSpace(result))
			{
				attentionResult = JSON.parseObject(result, JsonResultForMutualAttention.class);
				if(attentionResult.getJsonResult().isSuccess())
				{
					// On success the server's updated records are written locally, so the next
					// IsMutualAttention check sees the new state.
					this.SynchronyData2DB(attentionResult.MutualAttentions);
				}
			}
			else
			{
				// An empty or blank response is reported as a network error through the returned
				// result's message.
				attentionResult.JsonResult.Message =  app.getText(R.string.network_error).toString();
			}
		} 
		catch (Exception e) 
		{
			// Errors while posting or parsing are only printed. The result is returned as it
			// stood, either the default or the parsed one.
			e.printStackTrace();
		}
		return attentionResult.getJsonResult();
	}
	
	/***
	 * 关注用户或取消关注
	 * 
	 * 
	 * @param mutualAttention
	 * @return
	 */
	public JsonResult AttentionUser(MutualAttention mutualAttention)
	{
		// Picks the logged-in user's side of the relation. If they are the initiator their own
		// flag is used, otherwise the reverse row's flag. The negation sent below then toggles
		// that state.
		boolean IsMutualAttention = mutualAttention.getReverseIsMutualAttentionValue();
		if(mutualAttention.InitiativeUserId.equals(app.userLogined.getUserId()))
		{
			IsMutualAttention = mutualAttention.getIsMutualAttentionValue();
		}
		Integer userId;
		userId = mutualAttention.getInitiativeUserId();
		// The server is told about the other party. Example: in a row from 8 to 5 seen by user 5,
		// userId becomes 8; in a row from 5 to 8 it becomes 8 as well.
		if(mutualAttention.getInitiativeUserId().equals(app.userLogined.getUserId())){
			userId = mutualAttention.getPassiveUserId();
		}
		String url = "http://api.example/json/MutualAttentions/AttentionUser";
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("userId", String.valueOf(userId.toString())));
		paras.add(new BasicNameValuePair("isAttention", String.valueOf(!IsMutualAttention)));
		paras.add(new BasicNameValuePair("mutualAttentionId", mutualAttention.getMutualAttentionId()+""));
		JsonResultForMutualAttention attentionResult = new JsonResultForMutualAttention();
		try 
		{
			String r = this.GetContentFromUrl(url, paras,EnumHttpMethord.Post);
			if(!Tools.IsNullOrWhiteSpace(r))
			{
				attentionResult = JSON.parseObject(r, JsonResultForMutualAttention.class);
				if(attentionResult.getJsonResult().isSuccess())
				{
					this.SynchronyData2DB(attentionResult.MutualAttentions);
				}
			}
			else
			{
				attentionResult.JsonResult.Message =  app.getText(R.string.network_error).toString();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return attentionResult.getJsonResult();
	}
	
	/***
	 * 本地数据库判断是否已经关注了共同关注的项目
	 * 
	 * @param mutualSystemObjectType
	 * @param objectId
	 * @return
	 */
	public boolean IsMutualAttention(EnumMutualSystemObjectType mutualSystemObjectType, Integer objectId)
	{
		// Looks for an active follow by the logged-in user of this system object. Any matching row
		// gives true. With no logged-in user the answer is false.
		boolean z = true;
		if(app.userLogined != null)
		{
			MutualAttention searchAttention = new MutualAttention();
			searchAttention.InitiativeUserId = app.userLogined.getUserId();
			searchAttention.IsMutualAttention = true;
			searchAttention.IsMutualSystemObject = true;
			searchAttention.MutualSystemObjectTypeId = mutualSystemObjectType.value();
			searchAttention.MutualSystemObjectId = objectId;
			List<MutualAttention>list = this.GetLocalList(searchAttention).list;
			if(list.size()>0)
			{
				
				z = true;
			}
			else
			{
				z =  false;
			}
		}
		else
		{
			// Empties the inherited list field so that no earlier results remain when nobody is
			// logged in.
			list.clear();
			z =  false;
		}
		return z;
	}
	
	/***
	 *  本地数据库判断是否已经关注了用户
	 *  
	 *  
	 * @param userId
	 * @return
	 */
	public boolean IsMutualAttention( Integer userId)
	{
		// True only if a local row records the logged-in user actively following userId. Logged
		// out gives false.
		boolean isAttention =  false;
		if(app.userLogined != null)
		{
			MutualAttention searchAttention = new MutualAttention();
			 searchAttention.InitiativeUserId = app.userLogined.getUserId();
			 searchAttention.PassiveUserId = userId;
			searchAttention.IsMutualAttention = true;
			List<MutualAttention>list = this.GetLocalList(searchAttention).list;
			if( list.size() > 0)
			{
				isAttention = true;
			}
			else
			{
				isAttention = false;
			}
		}
		else
		{
			list.clear();
		}	
		return isAttention;
	}
	
	/***
	 * 本地查找当前用户对该对象的关注记录
	 * 
	 * @param mutualSystemObjectType
	 * @param objectId
	 * @return
	 */
	public MutualAttention GetLocal(EnumMutualSystemObjectType mutualSystemObjectType, Integer objectId)
	{
		// Matches on type, LocateObjectId and initiator, and does not check IsMutualAttention, so
		// cancelled records are found too.
		MutualAttention mutualAttention = new MutualAttention();
		if(app.userLogined != null)
		{
			Integer userId = app.userLogined.getUserId();
			mutualAttention.setMutualSystemObjectType(mutualSystemObjectType);
			mutualAttention.setLocateObjectId(objectId);
			mutualAttention.setInitiativeUserId(userId);
			List<MutualAttention>   existList = this.GetLocalList(mutualAttention).list;
			// With no match the method returns the search template itself, a new record holding
			// only these filter values, never null.
			if(existList.size()>0)
			{
				mutualAttention =  existList.get(0);
			}
		}
		else
		{
			list.clear();
		}
		return mutualAttention;
	}
	
	//查找自己主动关注的
	public MutualAttentionServices getLocalMyAttention()
	{
		// Runs the query for active follows started by the logged-in user and returns this service
		// for chaining. Logged out, the list is emptied instead.
		if(app.userLogined != null)
		{
			MutualAttention search = new MutualAttention();
			search.setInitiativeUserId(app.userLogined.getUserId());
			search.setIsMutualAttention(true);
			this.GetLocalList(search);
		}
		else
		{
			list.clear();
		}
		return this;
	}
	
	//查找被谁关注的
	public MutualAttentionServices getLocalAttentionMy()
	{
		// Same as above but for rows where the logged-in user is the followed side.
		if(app.userLogined != null)
		{
			MutualAttention search = new MutualAttention();
			search.setPassiveUserId(app.userLogined.getUserId());
			search.setIsMutualAttention(true);
			this.GetLocalList(search);
		}
		else
		{
			list.clear();
		}
		return this;
	}
	
	//查找所有关注的人
	public MutualAttentionServices getLocalAllAttention()
	{
		// Lists each contact once: the user's own active follows, plus people following the user
		// whom the user does not follow back. Example: user 5 follows 8 (row id 10) and 8 follows
		// 5 (row id 11). After SyncExtraData row 10 has ReverseMutualAttentionId 11, so row 11 is
		// excluded and only row 10 is returned.
		if(app.userLogined != null)
		{
			MutualAttention search = new MutualAttention();
			String sqlWhere = "(InitiativeUserId=" + app.userLogined.getUserId()
							+" and IsMutualAttention = 1"
							+")"
						+" OR (PassiveUserId=" + app.userLogined.getUserId()
								 + " AND MutualAttentionId "
								 +"NOT IN ("
								 +" SELECT ReverseMutualAttentionId FROM MutualAttention "
								 +" WHERE IsMutualAttention = 1 And ReverseMutualAttentionId IS NOT NULL"
								 +" and InitiativeUserId="+ app.userLogined.getUserId()+" )"
							+(app.IsDoctorApp ? "" : " and IsMutualAttention = 1")
						+" )";
			// In the doctor app the combined condition is replaced entirely, and only active
			// followers of the logged-in user are listed.
			if(app.IsDoctorApp)
			{
				sqlWhere = "PassiveUserId=" + app.userLogined.getUserId()
						+ "  and IsMutualAttention = 1" ;
			}
			search.setSqlWhere(sqlWhere);
			this.GetLocalList(search);
		}
		else
		{
			list.clear();
		}
		return this;
	}
	
	/**清空动态信息*/
	public void clearMutualDynamicCount(MutualAttention t)
	{
		// Given a record, only that row's dynamic count is reset and saved. Given null, every row
		// in the table is reset.
		if (t!=null)
		{
			t.setMutualDynamicCount(0);
			this.Update(t);
		}
		else
		{
			TableInfo table = TableInfo.get(MutualAttention.class);
			String sql = "UPDATE "+table.getTableName()+" SET MutualDynamicCount = 0";
			execSQL(sql);
		}
	}
	
	/**更新关联数据*/
	@Override
	public void SyncExtraData()
	{
		// Links each row to the row for the same pair in the opposite direction. When there is no
		// such row both reverse columns become NULL.
		TableInfo table = TableInfo.get(MutualAttention.class);
		String sql = "UPDATE "+table.getTableName()
				+" SET ReverseMutualAttentionId  =  ( SELECT MutualAttentionId FROM  "+table.getTableName()+" b WHERE MutualAttention.InitiativeUserId = b.PassiveUserId AND MutualAttention.PassiveUserId = b.InitiativeUserId ) "
				+", ReverseIsMutualAttention  =  ( SELECT IsMutualAttention FROM  "+table.getTableName()+" b WHERE MutualAttention.InitiativeUserId = b.PassiveUserId AND MutualAttention.PassiveUserId = b.InitiativeUserId )";
		execSQL(sql);
		// Copies the logged-in user's current image from the USER table onto every row where they
		// are either side.
		if(app.userLogined != null)
		{
			sql ="UPDATE MutualAttention SET InitiativeUserImageUrl = (SELECT ImageUrl FROM \"USER\" u  WHERE  UserId ="+app.userLogined.getUserId()+") WHERE InitiativeUserId = "+app.userLogined.getUserId()+";";
			execSQL(sql);
		
			sql ="UPDATE MutualAttention SET PassiveUserImageUrl = (SELECT ImageUrl FROM \"USER\" u  WHERE  UserId ="+app.userLogined.getUserId()+") WHERE PassiveUserId = "+app.userLogined.getUserId()+";";	
			execSQL(sql);
		}
		
		//更新发起人的图片
		sql ="UPDATE MutualAttention SET InitiativeUserImageUrl = (SELECT ImageUrl FROM Doctor WHERE UserId = MutualAttention.InitiativeUserId) WHERE InitiativeUserId IN (SELECT UserId FROM Doctor WHERE UserId > 0);";
		execSQL(sql);
		
		//更新被关注人的图片   医生
		sql ="UPDATE MutualAttention SET PassiveUserImageUrl = (SELECT ImageUrl FROM Doctor " +
				"WHERE MutualSystemObjectId = MutualAttention.MutualSystemObjectId) " +
				"WHERE MutualSystemObjectTypeId = "+9+";";
		execSQL(sql);
		
		//更新被关注人的图片   科室
		sql ="UPDATE MutualAttention SET PassiveUserImageUrl = (SELECT ImageUrl FROM Department " +
				"WHERE MutualSystemObjectId = MutualAttention.MutualSystemObjectId) " +
				"WHERE MutualSystemObjectTypeId  = "+5+";";
		execSQL(sql);
		
		//更新被关注人的图片   症状
		sql ="UPDATE MutualAttention SET PassiveUserImageUrl = (SELECT ImageUrl FROM Disease " +
				"WHERE MutualSystemObjectId = MutualAttention.MutualSystemObjectId) " +
				"WHERE MutualSystemObjectTypeId  = "+7+";";
		execSQL(sql);
	}
	
	/**
	 *     服务器端取消关注后   主动方应该取消关注     但是本地的状态未变
	 */
	public void SyncCancelState()
	{
		// The first update handles the logged-in user's active follows that have a reverse row and
		// are not marked as mutual friends: the reverse row is marked as no longer following.
		if(app.userLogined != null)
		{
			//发起用户主动方 变成取消关注            反方向变成单项关注
			String sql = "UPDATE MutualAttention SET IsMutualAttention = 0 WHERE MutualAttentionId in (SELECT ReverseMutualAttentionId FROM MutualAttention WHERE IsMutualFriend = 0 AND IsMutualAttention=1 AND ReverseMutualAttentionId >0 AND InitiativeUserId = "+app.userLogined.getUserId()+")";		
			this.execSQL(sql);
			// For every row in the table, IsMutualFriend becomes 0 when the reverse row's value is
			// 0, and otherwise keeps its own value. A missing reverse row gives NULL, which falls
			// to ELSE and keeps it.
			sql = "UPDATE MutualAttention SET IsMutualFriend = "+
					"(CASE (SELECT IsMutualFriend FROM  MutualAttention b "+
					"WHERE MutualAttention.InitiativeUserId = b.PassiveUserId AND MutualAttention.PassiveUserId = b.InitiativeUserId ) "+
					"WHEN 0 THEN 0 ELSE (SELECT IsMutualFriend FROM  MutualAttention b "+
					"\tWHERE MutualAttention.PassiveUserId = b.PassiveUserId "+
					"\tAND MutualAttention.InitiativeUserId = b.InitiativeUserId ) END ) ";
			this.execSQL(sql);
		}
	}
	
	/**
	 * 同步未查看的咨询数据
	 */
	public void SyncMutualDialogueCount()
	{
		// Copies the dialogue count from the reverse row into the logged-in user's own rows, so
		// unread counts appear on the user's side. It relies on ReverseMutualAttentionId set by
		// SyncExtraData.
		if(app.userLogined != null)
		{
			String sql = "UPDATE MutualAttention SET MutualDialogueCount = " +
					"( SELECT MutualDialogueCount FROM MutualAttention a " +
					"WHERE a.MutualAttentionId = MutualAttention.ReverseMutualAttentionId ) "+
					"WHERE InitiativeUserId = "+app.userLogined.getUserId()+
					" AND ReverseMutualAttentionId > 0";
			this.execSQL(sql);
		}
	}
	
	/**
	 * 查询两个用户之间是否互相关注
	 * @param t
	 * @return
	 */
	public boolean getIsAttentionOnce(MutualAttention t)
	{
		// Counts rows in both directions between the two users, whatever their follow flags.
		// Exactly 2 means one row each way. One row, or duplicates giving 3, returns false.
		boolean isExitst = false;
		String sql = "(InitiativeUserId= "+t.getInitiativeUserId()+" And PassiveUserId = "+t.getPassiveUserId() +")" 
         +"  OR " +"(InitiativeUserId= "+t.getPassiveUserId()
         +" And PassiveUserId = "+t.getInitiativeUserId() +") ";
		MutualAttention mutualAttention = new MutualAttention();
		mutualAttention.setSqlWhere(sql);
		isExitst = this.GetCount( mutualAttention) == 2;
		return isExitst;
	}
	
	/**
	 * 关注人表 获取新动态的数量
	 * @param t
	 */
	public int getNewCount(MutualAttention t)
	{
		// Requires a logged-in user. It sets IsNew on the caller's record and replaces any SQL
		// condition it already held.
		if(t == null)
		{			
			t = new MutualAttention();
		}
		t.IsNew = true;
		//忽略取消的
		String sql = "MutualSystemObjectId in  (SELECT MutualSystemObjectId FROM MutualAttention  " +
				"WHERE InitiativeUserId = "+app.userLogined.getUserId()+" And IsMutualAttention = 1)";
		t.setSqlWhere(sql);
		return this.GetCount(t);
	}
	
	/**
	 * 新消息数量
	 * @param t
	 * @param ishasDialogue
	 * @param ishasDynamic
	 * @return
	 */
	 public int getNewCountDialogueOrDynamic(MutualAttention t, boolean ishasDialogue, boolean ishasDynamic)
	 {
		 // Both flags false, or no logged-in user, give 0. The dialogue branch also sets
		 // InitiativeUserId on the caller's record.
		 int count = 0;
		 if(app.userLogined != null)
		 {
			 if(t == null)
			 {			
				 t = new MutualAttention();
			 }
			 // The same t is reused for both queries, so the SQL condition set for dynamics is
			 // replaced by the dialogue query's. A row returned by both queries appears twice in
			 // list1, once for each of its counts.
			 List<MutualAttention> list1 = new ArrayList<MutualAttention>();
			 // Marks where the dynamic query's rows end in list1, so the loop can tell which count
			 // to add for each row.
			 int dynamicSize = 0;
			 if(ishasDynamic)
			 {
				 //忽略取消的
				 String sql = "MutualSystemObjectId in  (SELECT MutualSystemObjectId FROM MutualAttention  " +
						 "WHERE InitiativeUserId = "+app.userLogined.getUserId()+" And IsMutualAttention = 1)"+
						 " And MutualDynamicCount > 0";	
				 t.setSqlWhere(sql);
				 list1.addAll(this.GetLocalList(t).list);
				 dynamicSize = list1.size();
			 }
			 if(ishasDialogue)
			 {
				 String sql = "MutualDialogueCount > 0";
				 t.setInitiativeUserId(app.userLogined.getUserId());
				 t.setSqlWhere(sql);
				 list1.addAll(this.GetLocalList(t).list);
			 }
			 // Rows from the dynamic query add their dynamic count; rows from the dialogue query
			 // add their dialogue count.
			 for (int i = 0, length = list1.size(); i <length; i++) 
			 {
				 MutualAttention mutualAttention = list1.get(i);
				 // Example: the dynamic query returns two rows with counts 3 and 1, so dynamicSize
				 // is 2. The dialogue query returns one row with dialogue count 4. Indexes 0 and 1
				 // add 3 and 1, index 2 adds 4, and the total is 8.
				 if(ishasDialogue && i >= dynamicSize)
				 {
					 count += mutualAttention.getMutualDialogueCountValue();
				 }
				 if(ishasDynamic && i < dynamicSize)
				 {
					 count += mutualAttention.getMutualDynamicCountValue();
				 }
			 }
		 }
		 else
		 {
			 list.clear();	
		 }
		 return count;
	 }
}
