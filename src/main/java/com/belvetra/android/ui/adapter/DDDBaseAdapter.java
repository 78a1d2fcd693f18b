/*
 * Shows each AdapterModel as a contact row with an optional group header, an avatar loaded through
 * AQuery, a name, a "new" marker and a follow button. Subclasses choose the follow object type,
 * the label for the "." group and the default avatar by calling the protected setters right after
 * the constructor. When a logged-in user taps the follow button, a progress dialog opens and a
 * background thread calls the mutual-attention service. The thread stores the JsonResult in a
 * field and posts a message to the Handler, which reports the outcome and refreshes the list on
 * the UI thread. With no logged-in user, a tap opens the login screen instead and passes the row
 * model along.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.homepage.HomePageDoctorActivity;
import com.belvetra.android.ui.activity.user.UserLoginActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class DDDBaseAdapter extends BaseViewAdapter<AdapterModel> {
	/**MutualSystemObjectType:关注对象：医生 ，疾病 ，科室，医院*/
	EnumClass.EnumMutualSystemObjectType MutualSystemObjectType ;

	/**
	 * Static, so all instances share it, and each new adapter replaces the value set by the one
	 * before.
	 */
	protected static ListView listView;
	protected Button guanzhuBtn;
	/**
	 * Holds the row whose follow button was tapped last; the worker thread and the Handler both
	 * read it, so a second tap before the reply replaces it.
	 */
	AdapterModel AdapterModel=null;
	/**
	 * Assigned only for Doctor objects; for other types it keeps its earlier value, which starts
	 * at 0.
	 */
	Integer userid=0;
	/**
	 * When false, no row shows a header, whatever its subtitle.
	 */
	boolean isShowCatalog=true;

	/**
	 * Header text shown in place of the "." subtitle.
	 */
	protected String textTAG;
	protected int defaultAvator;
	/**
	 * The button tapped last; the Handler relabels it once the reply arrives.
	 */
	private TextView gzBtn;

	/**
	 * The context is read back from a WeakReference created just before, so it holds the passed
	 * context; the else branch only runs if that reference is null.
	 */
	public DDDBaseAdapter(Context context, List<AdapterModel> list,
			ListView listView) {
		super(context, list, listView);
		mFilter = new MyContactFilter();
		super.list = list;
		super.weakContext = new WeakReference<Context>(context);
		super.context = null;
		if (super.weakContext != null) {
			super.context = super.weakContext.get();
		} else {
			super.context = context;
			super.weakContext = new WeakReference<Context>(context);
			super.context = null;
			super.context = super.weakContext.get();
		}
		DDDBaseAdapter.listView = listView;
		// Default label; subclasses replace it with settextTAG after this constructor returns.
		textTAG="首席专家";
	}
	public DDDBaseAdapter(Context context, List<AdapterModel> list,
			ListView listView,boolean isShowCatalog) {
		super(context, list, listView);
		mFilter = new MyContactFilter();
		super.list = list;
		super.weakContext = new WeakReference<Context>(context);
		super.context = null;
		if (super.weakContext != null) {
			super.context = super.weakContext.get();
		} else {
			super.context = context;
			super.weakContext = new WeakReference<Context>(context);
			super.context = null;
		}
		DDDBaseAdapter.listView = listView;
		textTAG="首席专家";
		this.isShowCatalog=isShowCatalog;
	}
	
	/**
	 * hid is not used in this constructor body.
	 */
	public DDDBaseAdapter(int hid,Context context, List<AdapterModel> list,
			ListView listView,boolean isShowCatalog) {
		super(context, list, listView);
		mFilter = new MyContactFilter();
		super.list = list;
		super.weakContext = new WeakReference<Context>(context);
		super.context = null;
		if (super.weakContext != null) {
			super.context = super.weakContext.get();
		} else {
			super.context = context;
			super.weakContext = new WeakReference<Context>(context);
			super.context = null;
		}
		DDDBaseAdapter.listView = listView;
		textTAG="首席专家";
		this.isShowCatalog=isShowCatalog;
	}

	/**
	 * Must run before the first getView, or follow lookups receive a null type.
	 */
	protected void setMutualSystemObjectType(EnumClass.EnumMutualSystemObjectType mutualSystemObjectType) {
		MutualSystemObjectType = mutualSystemObjectType;
	}

	protected void settextTAG(String textTAG) {
		this.textTAG = textTAG;
	}

	protected void setDefaultAvator(int defaultAvator) {
		this.defaultAvator = defaultAvator;
	}

	/**
	 * Reuses convertView through its ViewHolder, so every view state set here must be set on each
	 * call, not only when the view is created.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final AdapterModel adapterModel = list.get(position);
        String departmentName = adapterModel.getTitle();
        ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_contact, null);
			vh = new ViewHolder();
			vh.tvCatalog = (TextView) convertView
					.findViewById(R.id.contactitem_catalog);
			vh.ivAvatar = (ImageView) convertView
					.findViewById(R.id.contactitem_avatar_iv);
			vh.tvNick = (TextView) convertView
					.findViewById(R.id.contactitem_nick);
			vh.gzBtn = (TextView) convertView
					.findViewById(R.id.dep_guanzhu);
			
			vh.isnew = (TextView) convertView
					.findViewById(R.id.contactitem_nick_new);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final AQuery aq;
		// 设置数据
		//------------------------------------------------获得字母
        String catalog = adapterModel.getSubTitle();
		
		// The first row always gets a header, unless isShowCatalog is false.
		if (position == 0) {
			vh.tvCatalog.setVisibility(View.VISIBLE);
			vh.tvCatalog.setVisibility(isShowCatalog?View.VISIBLE:View.GONE);
			// getSubTitle must not be null, because equals is called on it.
			if(catalog.equals(".")) vh.tvCatalog.setText(textTAG);
			else 
				vh.tvCatalog.setText(catalog);
		} else {
			// A header appears only where the subtitle differs from the row above, so the list
			// must be sorted by subtitle. For example, subtitles ".", ".", "A" give textTAG on row
			// 0, no header on row 1 and "A" on row 2.
			String lastCatalog = list.get(position - 1).getSubTitle();
			if (catalog.equals(lastCatalog)) {
				vh.tvCatalog.setVisibility(View.GONE);
			} else {
				vh.tvCatalog.setVisibility(View.VISIBLE);
				vh.tvCatalog.setVisibility(isShowCatalog?View.VISIBLE:View.GONE);
				if(catalog.equals(".")) vh.tvCatalog.setText(textTAG);
				else 
					vh.tvCatalog.setText(catalog);
			}
		}

		// recycle rebinds the shared AQuery to this row; the image is then cached in memory and on
		// file, with defaultAvator as the preset and fallback image, and it fades in.
		aq = listAq.recycle(convertView);
		// 设置默认图片
		Bitmap preset = aq.getCachedImage(defaultAvator);
		// 设置缓存
		aq.id(R.id.contactitem_avatar_iv).image(list.get(position).getImageUrl(),
				true, true, 0, defaultAvator, preset, AQuery.FADE_IN, 1.0f);
//---------------------------------加关注按钮----------
		if (Tools.IsGreaterThanZero( adapterModel.getId())) {
			// The follow button exists only for rows with a positive id, and it is shown only when
			// isState is true.
			if (!adapterModel.isState()) {
				vh.gzBtn.setVisibility(View.GONE);
			} else {
				vh.gzBtn.setVisibility(View.VISIBLE);
			}

			// Follow state is read again on every bind, so the label and background match the
			// service after notifyDataSetChanged.
			boolean isMutualAttention = app.mutualAttentionServices
					.IsMutualAttention(MutualSystemObjectType, adapterModel
							.getMutualSystemObjectId());

			vh.gzBtn.setText(isMutualAttention ? "已关注" : "加关注");
			vh.gzBtn.setBackgroundResource(isMutualAttention ? R.drawable.btn_style_unfocus
					: R.drawable.btn_style_focus);
			// The tag carries the row model, so the click handler recovers its row from the view
			// without using position.
			vh.gzBtn.setTag(list.get(position));
			vh.gzBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mycusCustomProgressDialog = new CustomProgressDialog(
							context, "");
					// v is the button itself, and findViewById returns a view when its own id
					// matches.
					gzBtn = (TextView) v.findViewById(R.id.dep_guanzhu);
					gzBtn.getText().toString();
					AdapterModel = (AdapterModel) gzBtn
							.getTag();
					if (app.userLogined != null) {
						boolean isMutualAttention = app.mutualAttentionServices
								.IsMutualAttention(MutualSystemObjectType, AdapterModel
										.getMutualSystemObjectId());
						// The dialog says it is unfollowing when the object is followed now, and
						// following otherwise.
						String showText=isMutualAttention?"取消关注":"添加关注";
						mycusCustomProgressDialog.setMessage("正在" + showText + "，请稍候。").show();
						if(MutualSystemObjectType==EnumClass.EnumMutualSystemObjectType.Doctor)
							gzBtn.setText(isMutualAttention ?"已关注" : "加关注");
					    gzBtn.setBackgroundResource(isMutualAttention ? R.drawable.btn_style_unfocus
								: R.drawable.btn_style_focus);
					    // For doctors, the follow call gets the user id from the local doctor
					    // record.
					    if(MutualSystemObjectType==EnumClass.EnumMutualSystemObjectType.Doctor ) userid=app.doctorServices.GetLocal(AdapterModel.getId()).getUserId();
					    
						// Waits 500 ms, then stores the result in the shared field before posting,
						// so the Handler reads a value that is already set.
						new MyThread("MutualAttentionObject") {
							@Override
							public void run() {
								try {
									MyThread.sleep(500);
									result = app.mutualAttentionServices.MutualAttentionObject(AdapterModel.getHospitalId(), MutualSystemObjectType, AdapterModel.getMutualSystemObjectId(),userid);
									handler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction.value());
								} catch (Exception e) {
									// A negated clickAction value signals failure. The Handler
									// then closes the dialog and reports the failure.
									handler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction.value()*-1);
								}
							}
						}.start();
					} else {
						// Without a logged-in user, the app shows a toast and opens the login
						// screen, passing the tapped row and this screen's class name as FROM.
						String text="请先登录!";
						Toast.makeText(context, text, Toast.LENGTH_LONG).show();
						Class targetActivity=UserLoginActivity.class;
					    Intent intent = new Intent();
					    Bundle bundle = new Bundle();
					    bundle.putSerializable("AdapterModel", AdapterModel);
					    intent.setClass(context, targetActivity);
					    intent.putExtras(bundle);
					    intent.putExtra("FROM", HomePageDoctorActivity.class.toString());
					    context.startActivity(intent);
					}
				}
			});
		}
		// Drops the first character whenever the title contains a dot, so ".Cardiology" shows as
		// "Cardiology".
		if (departmentName.contains(".")) {
			vh.tvNick.setText(departmentName.substring(1, departmentName.length()));
		} else {
			vh.tvNick.setText(departmentName);
		}
		// Set on every bind, so a recycled row does not keep the "new" marker from an earlier
		// item.
		vh.isnew.setVisibility(adapterModel.IsNew ? View.VISIBLE : View.GONE);
		convertView.setTag(vh);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {
		TextView tvCatalog;// 目录
		ImageView ivAvatar;// 头像
		TextView tvNick;// 昵称
		TextView gzBtn;// 关注
		TextView isnew;// 新资讯

	}

	/**
	 * Written by the worker thread and read by the Handler on the clickAction message.
	 */
	JsonResult result;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the adapter.
	 */
	Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("Thread","Handler: msg.what:"+msg.what);
			// Reads the follow state again after the call, so the toast and label show the state
			// the service now reports.
			if (msg.what == EnumClass.EnumThreadState.clickAction.value()) {
				String textresult;
				if (result.isSuccess()) {
					textresult = "成功";
				} else {
					 textresult = "失败.原因:"+result.getMessage();
				}

				boolean isMutualAttention = app.mutualAttentionServices
				.IsMutualAttention(MutualSystemObjectType, AdapterModel.getMutualSystemObjectId());
				Toast.makeText(context,
						(!isMutualAttention ? "取消关注" : "关  注") + " "
								+ AdapterModel.getTitle() + " " + textresult,
						Toast.LENGTH_SHORT).show();
				gzBtn.setText(isMutualAttention ? "取消关注" : "关  注");
				notifyDataSetChanged();
				
				mycusCustomProgressDialog.dismiss();
			} else if (msg.what == EnumClass.EnumThreadState.clickAction.value()*-1) {
				mycusCustomProgressDialog.dismiss();
				Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
