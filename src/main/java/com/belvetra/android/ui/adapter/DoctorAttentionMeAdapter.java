/*
 * Builds the rows of a contact list of follow relations, each showing an avatar, name, relation
 * badge, dialogue count and a follow/unfollow button. getView reads each row's AdapterModel and
 * the MutualAttention inside it, and shows a letter header when the row's letter differs from the
 * previous row's. Tapping the button shows a progress dialog and starts a background thread that
 * calls the attention service and stores its outcome in the shared result field. The handler then
 * runs on the thread that built the adapter: it reports the outcome, reloads the whole list from
 * local data sorted by first letter, and redraws.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.belvetra.android.common.cache.ImageCacher;
import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.SortUtil;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.util.List;

public class DoctorAttentionMeAdapter extends BaseViewAdapter<AdapterModel> implements SectionIndexer ,Filterable {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// These fields are overwritten on every call, so they only describe the row most recently
		// bound; the click listener reads its row from the button tag instead.
		adapterModel = list.get(position);
		mutualAttention = (MutualAttention) adapterModel.getObject();

		String catalog = adapterModel.getFirstLetter();
		String focusName = adapterModel.getTitle();
		String focusCommutNum = "";
		// The count string stays empty unless the dialogue count is above zero, which later hides
		// the count view; for example 3 gives "3" and 0 gives "".
		if (Tools.IsGreaterThanZero(mutualAttention.getMutualDialogueCountValue())) {
			focusCommutNum = mutualAttention.getMutualDialogueCountValue() + "";
		}
		boolean isNew = mutualAttention.getIsNewValue();

		holder = new ViewHolder();

		// A new row is inflated on every call and convertView is ignored, so the holder stored as
		// the tag is never read back here.
		convertView = inflater.inflate(R.layout.list_item_attention, null);
		holder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
		holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
		holder.gzBtn = (TextView) convertView.findViewById(R.id.contactitem_guanzhu);
		holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);

		holder.focusState = (TextView) convertView.findViewById(R.id.focus_state_tv);
		holder.focusCommutNum = (TextView) convertView.findViewById(R.id.focus_commut_tv);
		holder.newFocusTag = (TextView) convertView.findViewById(R.id.contactitem_nick_new);

		convertView.setTag(holder);

		// recycle binds the shared AQuery to this row, and the image call loads the avatar with
		// file caching only, no target width, and the default avatar as both fallback and preset
		// bitmap, fading in at ratio 1.0.
		AQuery aq = listAq.recycle(convertView);
		Bitmap placeholder = aq.getCachedImage(R.drawable.listitem_default_avatar);
		aq.id(R.id.contactitem_avatar_iv).image(adapterModel.getImageUrl(), false, true, 0, R.drawable.listitem_default_avatar, placeholder, AQuery.FADE_IN, 1.0f);

		// The button reads "unfollow" when the reverse attention flag is set and "follow"
		// otherwise, and the progress message below reuses this label.
		if(mutualAttention.getReverseIsMutualAttentionValue()){
			holder.gzBtn.setText("取消关注");
		}else{
			holder.gzBtn.setText("关  注");
		}
		// The tag carries this row's model so that the listener acts on the tapped row even after
		// getView has rebound the shared fields.
		holder.gzBtn.setTag(adapterModel);
		holder.gzBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final MutualAttention tapped = (MutualAttention)((AdapterModel)v.getTag()).getObject();
				gzBtn = (TextView)v;
				mycusCustomProgressDialog.setMessage("正在"+gzBtn.getText().toString()+"，请稍候。")
				.show();
				new MyThread("AttentionUser"){
					@Override
					public void run() {
						try {
							// The thread waits 500 ms before the remote call; result is written
							// here and read by the handler only after the success message arrives.
							MyThread.sleep(500);
							result = app.mutualAttentionServices.AttentionUser(tapped);
							handler.sendEmptyMessage(EnumClass.EnumThreadState.getRemoteData.value());
						}catch(Exception e){
							// A failure sends the negated code; the handler closes the dialog
							// and reports the error.
							handler.sendEmptyMessage(EnumClass.EnumThreadState.getRemoteData.value()*-1);
						}
					}
				}.start();
			}
		});
		if(!Tools.IsNullOrWhiteSpace(focusName) && focusName.contains(".")){
			holder.tvNick.setText(focusName.substring(1, focusName.length()));
		}else{
			holder.tvNick.setText(focusName);
		}
		holder.tvNick.setText(focusName);

		// Rows flagged as new show the new tag; the visibility is set in both branches.
		if(isNew){
			holder.newFocusTag.setVisibility(View.VISIBLE);
		}else{
			holder.newFocusTag.setVisibility(View.GONE);
		}

		holder.focusState.setVisibility(View.VISIBLE);
		// Badge precedence: a mutual friend gets the "others" drawable, then reverse attention
		// gets "right", then plain attention gets "left"; with none of the three flags the badge
		// is hidden.
		if(Tools.getValue(mutualAttention.getIsMutualFriendValue())){
			holder.focusState.setBackgroundResource(R.drawable.focus_state_others);
		}else{
			if(mutualAttention.getReverseIsMutualAttentionValue()){
				holder.focusState.setBackgroundResource(R.drawable.focus_state_right);
			}
			else if(mutualAttention.getIsMutualAttentionValue()){
				holder.focusState.setBackgroundResource(R.drawable.focus_state_left);
			}else{
				holder.focusState.setVisibility(View.GONE);
			}
		}

		if(focusCommutNum.equals("")||focusCommutNum==null){
			holder.focusCommutNum.setVisibility(View.GONE);
		}else{
			holder.focusCommutNum.setVisibility(View.VISIBLE);
			holder.focusCommutNum.setText(focusCommutNum);
		}

		// The first row always shows its header; each later row shows it only when its letter
		// differs from the previous row's, so for previous "A" and current "A" the header is
		// hidden.
		if (position == 0) {
			holder.tvCatalog.setVisibility(View.VISIBLE);
			holder.tvCatalog.setText(catalog);
		} else {
			MutualAttention mutualAttentionPrev = (MutualAttention)list.get(position - 1).getObject();
			String lastCatalog = mutualAttentionPrev.getPFirstLetter();
			if(app.userLogined!=null){
				if (app.userLogined.getUserId().equals(mutualAttention.getInitiativeUserId())) {
					lastCatalog = mutualAttentionPrev.getPFirstLetter();
				} else {
					lastCatalog = mutualAttentionPrev.getIFirstLetter();
				}
			}

			if(lastCatalog!=null&&lastCatalog.equals(catalog)){
				holder.tvCatalog.setVisibility(View.GONE);
			}else{
				holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(catalog);
			}
		}


		return convertView;
	}

	/**
	 * This Handler binds to the looper of the thread that creates the adapter, so its UI work runs
	 * there and not on the worker thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Log.i("Thread","Handler: msg.what:"+msg.what);
			// Success uses the plain code and failure uses its negation, so each message matches
			// one branch only.
			if(msg.what==EnumClass.EnumThreadState.getRemoteData.value()){
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
				mycusCustomProgressDialog.dismiss();
				list.clear();
				// The list is cleared and refilled in place from the local attention store, sorted
				// on its FirstLetter property, so the list object passed to the constructor stays
				// the same.
				list.addAll(SortUtil.anyProperSort(app.mutualAttentionServices.getLocalAllAttention().getAdapterModelList(), "FirstLetter", true));
				notifyDataSetChanged();
			}else if(msg.what==EnumClass.EnumThreadState.getRemoteData.value()*-1){
				mycusCustomProgressDialog.dismiss();
				Toast.makeText(context, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		};
	};

	public DoctorAttentionMeAdapter(Context context, List<AdapterModel> list,ListView listView) {

		super(context, list, listView);
		inflater = LayoutInflater.from(context);
		// The filter is created here for the Filterable interface, and the list and view
		// references are kept for getView and the handler.
		mFilter = new MyContactFilter();
		this.context = context;
		this.list = list;
		this.listView = listView;
	}

	private LayoutInflater inflater;
	private boolean isShowImg = false;
	ImageCacher.EnumImageType ImageType = ImageCacher.EnumImageType.User;
	JsonResult result;
	private TextView gzBtn;
	AdapterModel adapterModel = null;
	MutualAttention mutualAttention = null;

	/**
	 * Holds the views of a row; it is set as the row tag but, because rows are always inflated
	 * fresh, it is only filled and never reused.
	 */
	static class ViewHolder {
		ImageView ivAvatar;
		TextView tvNick;
		TextView gzBtn;
		TextView tvCatalog;

		TextView focusState;
		TextView focusCommutNum;
		TextView newFocusTag;
	}
}
