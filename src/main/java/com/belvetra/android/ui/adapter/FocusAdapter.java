/*
 * Binds the rows of the logged-in user's follow list: a letter header, an avatar, a name, a
 * relation badge, a dialogue count and a dynamics button that opens the detail screen. _getView
 * first calls the base version, then fills the row only when a user is logged in and otherwise
 * returns convertView unchanged. Row views are reused through a ViewHolder stored as the row tag.
 * The dynamics button fills one shared Bundle and one shared Intent, built in the constructor, and
 * starts the detail activity. getPositionForSection maps a section character to the first row
 * whose letter matches.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.focus.FocusDetailTopActivity;
import com.belvetra.android.ui.module.BadgeView;

import java.lang.ref.WeakReference;
import java.util.List;

public class FocusAdapter extends BaseViewAdapter<AdapterModel>{

	/**
	 * Intent and Bundle are reused for every click, so extras left by one click remain until a
	 * later click replaces them under the same keys.
	 */
	protected boolean isShowImg = false;
	protected BadgeView focusCommutBadge;
	protected Intent intent = new Intent() ;
	protected Bundle bundle = new Bundle();
	protected AQuery listAq;

	/**
	 * The context is read through a weak reference; the Intent target and the AQuery instance are
	 * created from that context at construction.
	 */
	public FocusAdapter(Context context, List<AdapterModel> list,ListView listView) {
		super(context, list, listView);
		mFilter = new MyContactFilter();
		this.list = list;
		weakContext = new WeakReference<Context>(context);
		this.context = null;
		if(weakContext!=null){
			this.context = weakContext.get();
		}else{
			this.context = context;
			weakContext = new WeakReference<Context>(context);
			this.context = null;
			this.context = weakContext.get();
		}
		this.listView = listView;
		intent = new Intent(this.context, FocusDetailTopActivity.class);
		listAq = new AQuery(this.context);
	}
	
	@Override
	public View _getView(int position, View convertView, ViewGroup parent) {
		// The base method runs first; its returned view is not used here.
		super._getView(position, convertView, parent);
		ViewHolder holder;
		
		// Without a logged-in user no row is bound, and the incoming convertView, possibly null,
		// is returned as is.
		if(app.userLogined!=null){
			AdapterModel adapterModel = list.get(position);
			MutualAttention mutualAttention = (MutualAttention)adapterModel.getObject();
			
			String catalog = adapterModel.getFirstLetter();
			String focusName = adapterModel.getTitle();
			int DialogueCount = mutualAttention.getMutualDialogueCountValue();
			// When the logged-in user initiated this attention and a reverse record id is above
			// zero, the dialogue count comes from the locally stored reverse record.
			if(mutualAttention.getInitiativeUserId().equals(app.userLogined.getUserId())&&Tools.IsGreaterThanZero(mutualAttention.getReverseMutualAttentionId())){
				MutualAttention mutualAttentionReverse = app.mutualAttentionServices.GetLocal(mutualAttention.getReverseMutualAttentionId());
				DialogueCount = mutualAttentionReverse.getMutualDialogueCountValue();
			}
			String focusDongTai = "";
			if(Tools.IsGreaterThanZero(mutualAttention.getMutualDynamicCountValue())){
				focusDongTai = mutualAttention.getMutualDynamicCountValue()+"";
			}
			boolean isNew = mutualAttention.getIsNewValue();
			
			// A new row is inflated only when none is offered for reuse; otherwise the holder
			// saved on the recycled row is read back.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_focus, null);
				holder = new ViewHolder();
				holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
				holder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
				holder.focusState = (TextView) convertView.findViewById(R.id.focus_state_tv);
				holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
				holder.focusCommutNum = (TextView) convertView.findViewById(R.id.focus_commut_tv);
				holder.dtBtn = (TextView) convertView.findViewById(R.id.dt_tv);
				holder.newFocusTag = (TextView) convertView.findViewById(R.id.contactitem_nick_new);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The header shows for row 0 and wherever the previous row's first letter differs, so
			// a run of rows under "B" shows only one "B" header.
			if (position == 0) {
				holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(catalog);
			} else {
				String lastCatalog = list.get(position-1).getFirstLetter();
				if(lastCatalog!=null&&lastCatalog.equals(catalog))
					holder.tvCatalog.setVisibility(View.GONE);
				else {
					holder.tvCatalog.setVisibility(View.VISIBLE);
					holder.tvCatalog.setText(catalog);
				}
			}
			// The tag holds this row's model, and the listener reads it back so the tapped row is
			// used.
			holder.dtBtn.setTag(adapterModel);
			holder.dtBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AdapterModel adapterModel = (AdapterModel)v.getTag();
					MutualAttention mutualAttention = (MutualAttention)adapterModel.getObject();
					// The model passed to the detail screen is rebuilt by the service from the
					// MutualAttention, and FROM tells the screen which list opened it.
					bundle.putSerializable("AdapterModel", app.mutualAttentionServices.getAdapterModel(mutualAttention));
					bundle.putString("FROM", "FocusAdapter");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			
			AQuery aq = listAq.recycle(convertView);
			Bitmap placeholder = aq.getCachedImage(R.drawable.listitem_default_avatar);
			aq.id(R.id.contactitem_avatar_iv).image(adapterModel.getImageUrl(), false, true, 0, R.drawable.listitem_default_avatar, placeholder, AQuery.FADE_IN, 1.0f);
			
			// A name containing a dot loses its first character, so ".Li" displays as "Li"; other
			// names display unchanged.
			if(!Tools.IsNullOrWhiteSpace(focusName) && focusName.contains(".")){
				holder.tvNick.setText(focusName.substring(1, focusName.length()));
			}else{
				holder.tvNick.setText(focusName);
			}
			
			if(isNew){
				holder.newFocusTag.setVisibility(View.VISIBLE);
			}else{
				holder.newFocusTag.setVisibility(View.GONE);
			}
			
			
			// The badge is shown only for an active attention; a mutual friend wins, then the
			// initiator gets the right-pointing drawable and the followed side the left-pointing
			// one.
			if(mutualAttention.getIsMutualAttentionValue()){
				holder.focusState.setVisibility(View.VISIBLE);
				if(mutualAttention.getIsMutualFriendValue()){//我关注的同时我是被关注，即相互关注
					holder.focusState.setBackgroundResource(R.drawable.focus_state_others);
				}else if(mutualAttention.InitiativeUserId.equals(app.userLogined.getUserId())){//我是主动发起关注的一方
					holder.focusState.setBackgroundResource(R.drawable.focus_state_right);
				}else{//我是被关注的一方
					holder.focusState.setBackgroundResource(R.drawable.focus_state_left);
				}
			}else{
				holder.focusState.setVisibility(View.GONE);
			}
			
			String focusCommutNum = "";
			if(Tools.IsGreaterThanZero(DialogueCount)){
				focusCommutNum = DialogueCount+"";
			}
			// A count of zero or less leaves the string empty and hides the view; the text is
			// still set, so a reused row never keeps an old number.
			if(Tools.IsNullOrWhiteSpace(focusCommutNum)){
				holder.focusCommutNum.setVisibility(View.GONE);
			}else{
				holder.focusCommutNum.setVisibility(View.VISIBLE);
			}
			holder.focusCommutNum.setText(focusCommutNum);
			// A positive dynamics count is appended to the button label, as in "动  态+4"; otherwise
			// the bare label is shown.
			if(focusDongTai.equals("")||focusDongTai==null){
				holder.dtBtn.setText("动  态");
			}else{
				holder.dtBtn.setText("动  态+"+focusDongTai);
			}
			
		}

		return convertView;
	}
	
	class ViewHolder {
		ImageView ivAvatar;
		TextView tvNick;
		TextView tvCatalog;
		TextView focusState;
		TextView focusCommutNum;
		TextView dtBtn;
		TextView newFocusTag;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// A linear scan compares the upper-cased first character of each row's letter with the
		// section code, so section 66 ('B') matches the first row whose letter starts with "b" or
		// "B"; blank letters are skipped, and -1 means no row matches.
		for (int i = 0; i < list.size(); i++) {
			String l = list.get(i).getFirstLetter();
			if(!Tools.IsNullOrWhiteSpace(l)){
				char firstChar = l.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}

		return -1;
	}

}
