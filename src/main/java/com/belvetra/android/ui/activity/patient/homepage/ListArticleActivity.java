/*
 * Shows the locally stored articles of one column in a pull-to-refresh list. initView reads the
 * launch extras and wires the adapter to the inherited listView. initData rebuilds the whole list
 * from local storage for the current pageIndex. init queues a server task carrying this activity,
 * and the base class then reruns initData. A tap opens DetailArticleActivity with the row's
 * AdapterModel.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Column;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.ArticleAdapter;
import com.belvetra.android.ui.base.PullRefreshActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 栏目文章列表：栏目 columnId（给了 siteid 时再限定站点）下的文章，按发布时间从新到旧，
 * 可下拉刷新（任务 15）、分页加载，点击打开文章详情。
 * 启动参数：FROM（来源页）、columnId（栏目Id，字符串）、siteid（站点Id，可选）。
 * 医生端 NOTICE_TAB 的 DoctorMainNoticeActivity 继承本类，在 initView() 之后改写 FROM 和 columnId，
 * 所以这两个字段在 initData()/init() 中才使用。
 */
public class ListArticleActivity extends PullRefreshActivity {

	/**
	 * Not read here beyond being forwarded unchanged to the detail page in ItemClick.
	 */
	protected String FROM;
	protected String columnId;
	/**
	 * May be null when the extra is absent; it is passed to the search as it is.
	 */
	protected Integer siteId;
	protected ArticleAdapter adapter;
	/**
	 * The adapter holds this same list instance, so initData clears and refills it in place
	 * instead of replacing it.
	 */
	protected List<AdapterModel> list = new ArrayList<AdapterModel>();
	/**
	 * Stays null until initData runs, which is why ClearNewData checks it.
	 */
	private Article search;

	@Override
	public ArticleAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_list_article;
		super.initView();
		FROM = getIntent().getStringExtra("FROM");
		columnId = getIntent().getStringExtra("columnId");
		// The cast throws ClassCastException if the extra holds anything other than an Integer. A
		// missing extra gives null.
		siteId = (Integer) getIntent().getSerializableExtra("siteid");
		// 单独打开时显示返回按钮，作为 Tab 页时没有
		if (getParent() == null) {
			TextView backTV = (TextView) findViewById(R.id.tv_back);
			backTV.setVisibility(View.VISIBLE);
			backTV.setOnClickListener(this);
		}
		adapter = new ArticleAdapter(this, list, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		search = new Article();
		if (!Tools.IsNullOrWhiteSpace(columnId)) {
			// Integer.valueOf throws NumberFormatException if columnId is not a plain integer
			// string.
			search.setColumnId(Integer.valueOf(columnId));
			// 标题用栏目名称
			List<Column> columns = app.columnServices.GetLocalList(
					new Column().setColumnId(Integer.valueOf(columnId))).list;
			// The title is only changed when the column exists locally and the layout provides
			// titleTV.
			if (columns.size() > 0 && titleTV != null) {
				titleTV.setText(columns.get(0).getName());
			}
		}
		search.setSiteId(siteId);
		search.setSqlOrder("ReleaseDate Desc,Id");
		list.clear();
		// Asks for pageIndex × PageSize rows in one call, so the whole list is rebuilt on every
		// load. For example, on page 3 with PageSize 20 it reads 60 rows.
		list.addAll(app.articleServices.GetLocalList(search, 1,
				pageIndex * app.ServerConfig.PageSize).getAdapterModelList());
		adapter.notifyDataSetChanged();
		// isNeedPage compares the row count with the same pageIndex × PageSize. The footer
		// therefore shows only when this load came back full.
		if (isNeedPage()) {
			mPullToRefreshView.setShowFooter();
		} else {
			mPullToRefreshView.setHideFooter();
		}
	}

	/**
	 * 从服务器获取该栏目的文章
	 */
	@Override
	public void init() {
		super.init();
		// columnId goes to the server as a string and may be null when no column was given.
		paras.add(new BasicNameValuePair("columnid", columnId));
		Task task = new Task(Task.TASK_ARTICLE_LIST, Tools.ToString(paras));
		// The task keeps this activity so its completion can reach refresh(), which rereads local
		// data through initData.
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	protected void ItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.ItemClick(parent, view, position, id);
		// 按位置从列表取，列表头、列表尾得到的是 null
		AdapterModel model = (AdapterModel) parent.getItemAtPosition(position);
		if (model == null) {
			return;
		}
		Intent intent = new Intent(this, DetailArticleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("AdapterModel", model);
		bundle.putString("FROM", FROM);
		bundle.putInt("ModuleType", EnumClass.EnumModuleType.Article.value());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		if (v.getId() == R.id.tv_back) {
			finish();
		}
	}

	@Override
	protected void ClearNewData() {
		// Flags are cleared with the same search that filled the list. isClearNewData records that
		// this has happened.
		if (search != null) {
			app.articleServices.ClearNewData(search);
			isClearNewData = true;
		}
	}
}
