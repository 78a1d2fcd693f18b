/*
 * Lists the logged-in doctor's announcements and offers announcement templates in a sliding panel.
 * initView wires the list, with edit and delete buttons on each row; initData fills it from the
 * local article store and builds template groups and children for the panel's expandable list.
 * ResumeAfter shows a progress dialog and calls init, which starts a network task for template
 * types. refresh handles task results: when template types arrive, it either rebuilds from local
 * data or first starts a task for the templates themselves. Editing, creating and picking a
 * template all open DoctorApplicationNoticeSendActivity through the inherited intent.
 */
package com.belvetra.android.ui.activity.doctor.application.notice;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.ArticleTemplate;
import com.belvetra.android.common.db.model.ArticleTemplateType;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.myclass.IsLogin;
import com.belvetra.android.common.util.NetHelper;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.AnnouncementTemplateAdapter;
import com.belvetra.android.ui.adapter.DoctorApplicationNoticeAdapter;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.Panel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tjerkw.slideexpandable.library.ActionSlideExpandableListView;

/**
 * 我的公告列表
 */
@IsLogin
public class DoctorApplicationNoticeListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Panel.OnPanelListener {
	private TextView tv_back;
	ActionSlideExpandableListView applicationNoticeList;
	private DoctorApplicationNoticeAdapter doctorApplicationNoticeAdapter;
	/**
	 * The adapter keeps this list, so initData clears and refills it in place and then notifies
	 * the adapter.
	 */
	private List<AdapterModel> list = new ArrayList<AdapterModel>();
	private List<Article> listModel = new ArrayList<Article>();
	private LinearLayout applicationNoticeNew;
	protected LinearLayout loadingLL;
	protected ProgressBar loadingPB;
	protected TextView loadingNoDataTV;
	protected TextView loadingAgainTV;
	private Panel topPanel;
	/**
	 * Replaced on every initData call with the locally stored template types.
	 */
	protected List<ArticleTemplateType> GroupData = new ArrayList<ArticleTemplateType>();
	/**
	 * initData adds one template list per non-null group, so index i matches GroupData index i
	 * only while GroupData has no null entries.
	 */
	protected List<List<ArticleTemplate>> ChildrenData = new ArrayList<List<ArticleTemplate>>();
	private ExpandableListView slidingDrawerListView;
	CustomProgressDialog mycusCustomProgressDialog;
	private AnnouncementTemplateAdapter adapter;

	@Override
	protected void initView() {
		layout = R.layout.activity_doctor_application_notice_list;
		super.initView();
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		titleTV.setText("我的公告");
		applicationNoticeList = (ActionSlideExpandableListView) findViewById(R.id.application_notice_list);

		// The header is added before setAdapter, which older ListView versions require.
		applicationNoticeList.addHeaderView(LayoutInflater.from(this).inflate(
				R.layout.list_item_expandle_top, null));

		applicationNoticeNew = (LinearLayout) findViewById(R.id.application_notice_new);
		applicationNoticeNew.setOnClickListener(this);
		doctorApplicationNoticeAdapter = new DoctorApplicationNoticeAdapter(
				list, this, applicationNoticeList);
		applicationNoticeList.setAdapter(doctorApplicationNoticeAdapter);
		// Only the edit and delete ids are registered, so the else branch is the delete button: it
		// removes the article from local storage and reloads the list through initData.
		applicationNoticeList
				.setItemActionListener(
						new ActionSlideExpandableListView.OnActionClickListener() {

							@Override
							public void onClick(View listView, View buttonview,
									int position) {
								System.out.println("position=" + position);
								if (buttonview
										.getId() == R.id.application_notice_listitem_edit) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("AdapterModel",
											(Serializable) list.get(position));
									// The inherited intent is reused for every launch, so extras
									// set by earlier launches stay on it unless they are
									// overwritten.
									intent.putExtras(bundle);
									intent.putExtra("applicationNoticeTitle",
											list.get(position).getTitle());
									intent.putExtra("applicationNoticeContent",
											list.get(position).getContent());
									intent.setClass(
											DoctorApplicationNoticeListActivity.this,
											DoctorApplicationNoticeSendActivity.class);
									startActivity(intent);
								} else {
									Article article = (Article) list
											.get(position).Object;
									app.articleServices.Delete(article);
									initData();
								}
							}
						}, R.id.application_notice_listitem_edit,
						R.id.application_notice_listitem_delete);
		loadingLL = (LinearLayout) findViewById(R.id.loading_ll);
		loadingPB = (ProgressBar) findViewById(R.id.loading_pb);// 加载
		loadingNoDataTV = (TextView) findViewById(R.id.loading_nodata_tv);// 加载无数据
		loadingAgainTV = (TextView) findViewById(R.id.loading_again_tv);// 加载错误重载

		slidingDrawerListView = (ExpandableListView) findViewById(R.id.applicaiont_model_lv);
		topPanel = (Panel) findViewById(R.id.topPanel);
	}

	@Override
	protected void initData() {
		super.initData();
		// If the logged-in doctor is not found locally, the announcement list is left as it was
		// and only the templates are rebuilt.
		Doctor doctor = app.doctorServices.GetLocal(
				app.userLogined.getHospitalId(), app.userLogined.getDoctorId());
		if (doctor != null) {
			Article article = new Article();
			article.SiteId = doctor.SiteId;
			// Announcements are matched by the doctor's site and the server-configured placard
			// column type, ordered by ReleaseDate.
			article.ColumnTypeId = app.ServerConfig.PlacardColumnTypeId;
			article.setSqlOrder("ReleaseDate");
			list.clear();
			list.addAll(app.articleServices.GetLocalList(article)
					.getAdapterModelList());
			doctorApplicationNoticeAdapter.notifyDataSetChanged();
		}

		// 初始化模板数据
		GroupData = app.articleTemplateTypeServices.GetLocalList().list;
		ChildrenData.clear();
		if (GroupData.size() > 0) {
			for (ArticleTemplateType dt : GroupData) {
				if (dt != null) {
					ArticleTemplate articleTemplate = new ArticleTemplate();
					articleTemplate.setArticleTemplateTypeId(dt
							.getArticleTemplateTypeId());
					List<ArticleTemplate> lstArticleTemplate = app.articleTemplateServices
							.GetLocalList(articleTemplate).list;
					ChildrenData.add(lstArticleTemplate);
				}
			}

		}
		// A new adapter and click listener are created on every call, so the panel always shows
		// the GroupData and ChildrenData just built.
		adapter = new AnnouncementTemplateAdapter(getApplicationContext(),
				GroupData, ChildrenData, slidingDrawerListView);
		slidingDrawerListView.setAdapter(adapter);
		slidingDrawerListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// The chosen child is marked in the adapter and its template is sent as
						// the "AdapterModel" extra; returning true marks the click as handled.
						adapter.setIndex(groupPosition, childPosition);
						adapter.notifyDataSetChanged();
						intent.setClass(
								DoctorApplicationNoticeListActivity.this,
								DoctorApplicationNoticeSendActivity.class);
						AdapterModel model = app.articleTemplateServices
								.getAdapterModel(ChildrenData
										.get(groupPosition).get(childPosition));
						intent.putExtra("AdapterModel", model);
						startActivity(intent);

						return true;
					}
				});
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void ResumeAfter() {
		super.ResumeAfter();
		// Uses the inherited customProgressDialog field; each path in init and refresh dismisses
		// it once loading ends.
		customProgressDialog = new CustomProgressDialog(this, "正在初始化模板数据,请稍候.");
		customProgressDialog.show();
		init();
	}

	@Override
	public void init() {
		super.init();
		// A state of 0 means no network, which leads to the reload state (2), where tapping the
		// text calls init again.
		MyApp.mNetWorkState = NetHelper.getNetworkState(this);
		if (MyApp.mNetWorkState != 0) {
			paras.clear();
			Task task = new Task(Task.TASK_ARTICALTEMPLATETYPE_LIST,
					Tools.ToString(paras));
			task.activity = this;
			// 新建任务，并执行
			TaskServiceManager.newTask(task);
		} else {
			customProgressDialog.dismiss();
			this.setLoadingBarState(2);
			Notification(getText(R.string.error_network).toString());
		}
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] holds the task's result list and param[1] the Task that produced it.
		Task task = (Task) param[1];
		switch (task.getTaskID()) {
		case Task.TASK_ARTICALTEMPLATETYPE_LIST:
			List<ArticleTemplateType> articleTemplateTypes = (List<ArticleTemplateType>) param[0];
			if (articleTemplateTypes != null) {
				// Children already built by an earlier initData mean templates exist locally, so
				// only a redraw is needed; otherwise, for example on a first run with empty
				// storage, a template list task runs and its result leads to initData.
				if (ChildrenData.size() > 0) {
					customProgressDialog.dismiss();
					initData();
					this.setLoadingBarState(0);
				} else {
					if (MyApp.mNetWorkState != 0) {
						paras.clear();
						Task task2 = new Task(Task.TASK_ARTICALTEMPLATE_LIST,
								Tools.ToString(paras));
						task2.activity = this;
						// 新建任务，并执行
						TaskServiceManager.newTask(task2);
					} else {
						customProgressDialog.dismiss();
						this.setLoadingBarState(2);
						Notification(getText(R.string.error_network).toString());
					}
				}
			} else {
				// A null result means nothing came back, so the no-data state (3) is shown.
				customProgressDialog.dismiss();
				this.setLoadingBarState(3);
			}
			break;
		case Task.TASK_ARTICALTEMPLATE_LIST:
			List<ArticleTemplate> templates = (List<ArticleTemplate>) param[0];
			if (templates != null) {
				customProgressDialog.dismiss();
				initData();
				this.setLoadingBarState(0);
			} else {
				customProgressDialog.dismiss();
				this.setLoadingBarState(3);
			}
			break;
		}
	}

	/**
	 * 设置加载进度条等状态信息
	 * 
	 * @param state
	 *            状态标志
	 */
	public void setLoadingBarState(int state) {
		// Returns early if initView has not yet found these views.
		if (loadingLL == null || loadingPB == null || loadingNoDataTV == null
				|| loadingAgainTV == null || slidingDrawerListView == null) {
			return;
		}

		switch (state) {
		case 1:// 显示加载进度条
			loadingLL.setVisibility(View.VISIBLE);
			loadingPB.setVisibility(View.VISIBLE);
			loadingNoDataTV.setVisibility(View.VISIBLE);
			loadingNoDataTV.setText(R.string.loading);
			loadingAgainTV.setVisibility(View.GONE);
			slidingDrawerListView.setVisibility(View.GONE);
			break;
		case 0:// 隐藏加载进度条
			loadingLL.setVisibility(View.GONE);
			slidingDrawerListView.setVisibility(View.VISIBLE);
			break;
		case 3:// 显示无数据信息
			loadingLL.setVisibility(View.VISIBLE);
			loadingPB.setVisibility(View.GONE);
			loadingNoDataTV.setVisibility(View.VISIBLE);
			loadingNoDataTV.setText(R.string.no_data);
			loadingAgainTV.setVisibility(View.GONE);
			slidingDrawerListView.setVisibility(View.GONE);
			break;
		case 2:// 重载信息
			loadingLL.setVisibility(View.VISIBLE);
			// Only this state makes the reload text clickable, so that a tap goes through Click().
			loadingAgainTV.setOnClickListener(this);
			loadingPB.setVisibility(View.GONE);
			loadingNoDataTV.setVisibility(View.GONE);
			loadingAgainTV.setVisibility(View.VISIBLE);
			slidingDrawerListView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.application_notice_new:
			intent.putExtra("AdapterModel", app.articleServices
					.getAdapterModel(new Article()));
			intent.putExtra("applicationNoticeTitle", "");
			intent.setClass(DoctorApplicationNoticeListActivity.this,
					DoctorApplicationNoticeSendActivity.class);
			startActivity(intent);
			break;
		case R.id.loading_again_tv:// 再次加载
			// Shows the reload state again and restarts the template type request.
			this.setLoadingBarState(2);
			this.init();
			break;
		}
	}

	/**
	 * 按键切换顶部面板
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// This key toggles the top panel and returns false, as if unhandled; every other key goes
		// to the default handling.
		if (keyCode == 48) {
			topPanel.setOpen(!topPanel.isOpen(), false);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void Resume() {
		super.Resume();
		// Reloading local data on each resume makes edits and new announcements from the send
		// screen show up in the list.
		initData();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Looks up the article in listModel by the clicked position.
		Article article = listModel.get(position);
		intent.putExtra("AdapterModel",
				app.articleServices.getAdapterModel(article));
		intent.setClass(DoctorApplicationNoticeListActivity.this,
				DoctorApplicationNoticeSendActivity.class);
		startActivity(intent);
	}

	@Override
	public void onPanelClosed(Panel panel) {
		// Opening or closing the panel shows a notice with the panel's resource entry name.
		String msg = getResources().getResourceEntryName(panel.getId());
		Notification(msg);
	}

	@Override
	public void onPanelOpened(Panel panel) {
		String msg = getResources().getResourceEntryName(panel.getId());
		Notification(msg);
	}
}
