/*
 * Shows the cities handed over in the CITYS extra for the province in PROVINCE. Tapping one
 * returns result code 107 with a CITY extra of the form "province,city" and closes the screen.
 * Back closes it without setting a result.
 */
package com.belvetra.android.ui.activity.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;

/**
 * 个人信息编辑列表第二级，选择城市
 */
public class UserPersonalEditListSecondActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Intent intent;
    private personalEditListAdapter myAdapter;
    private TextView tv_back = null;
    private ListView editListView;

    /**
     * Received from the first list screen, which loaded it from the Cities table for the chosen
     * province.
     */
    String[] cities;
    String province;

    @Override
    protected void Create() {
        // Both extras are read once here; initData and onItemClick use the stored copies.
        this.province = this.getIntent().getStringExtra("PROVINCE");
        this.cities = this.getIntent().getStringArrayExtra("CITYS");
        this.intent = new Intent();
        super.Create();
    }

    @Override
    protected void initView() {
        this.layout = R.layout.activity_user_personal_edit_list;
        super.initView();

        this.tv_back = (TextView) this.findViewById(R.id.tv_back);
        this.tv_back.setVisibility(View.VISIBLE);
        this.tv_back.setOnClickListener(this);

        this.editListView = (ListView) this.findViewById(R.id.personal_edit_list);
    }

    @Override
    protected void initData() {
        super.initData();
        this.titleTV.setText("选择城市");
        // The adapter wraps the received array, so list positions map directly to cities indexes.
        this.myAdapter = this.new personalEditListAdapter(this.cities);

        this.editListView.setAdapter(this.myAdapter);
        this.editListView.setOnItemClickListener(this);
    }

    @Override
    public void Click(View v) {
        super.Click(v);
        switch (v.getId()) {
        case R.id.tv_back:
            this.finish();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.intent.setClass(this, UserPersonalEditListFirstActivity.class);
        // Joins the province and city with a comma. For example, "A" and "B" give "A,B", which the
        // first screen splits at the comma.
        this.intent.putExtra("CITY", this.province + "," + this.cities[position]);
        this.setResult(107, this.intent);
        this.finish();

        this.setResult(107, this.intent);
        this.finish();
    }

    /**
     * Uses the same head, body and footer row choice as the first list. The arrow icon is always
     * hidden, because a city choice ends the selection.
     */
    private class personalEditListAdapter extends BaseAdapter {

        String[] strArray;

        public personalEditListAdapter(String[] strArray) {
            this.strArray = strArray;
        }

        @Override
        public int getCount() {
            return this.strArray.length;
        }

        @Override
        public Object getItem(int position) {
            return this.strArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            TextView personListTV1 = null;
            TextView personListTV2 = null;
            ImageView personListIV = null;
            if (position == 0) {
                view = LayoutInflater.from(UserPersonalEditListSecondActivity.this.getApplicationContext())
                        .inflate(R.layout.list_item_setting_head, null);

                personListTV1 = (TextView) view.findViewById(R.id.person_list_head_tv1);
                personListTV2 = (TextView) view.findViewById(R.id.person_list_head_tv2);
                personListIV = (ImageView) view.findViewById(R.id.person_list_head_iv);
            } else if (position == this.strArray.length - 1) {
                view = LayoutInflater.from(UserPersonalEditListSecondActivity.this.getApplicationContext()).inflate(
                        R.layout.list_item_setting_footer, null);

                personListTV1 = (TextView) view.findViewById(R.id.person_list_footer_tv1);
                personListTV2 = (TextView) view.findViewById(R.id.person_list_footer_tv2);
                personListIV = (ImageView) view.findViewById(R.id.person_list_footer_iv);
            } else {
                view = LayoutInflater.from(UserPersonalEditListSecondActivity.this.getApplicationContext()).inflate(
                        R.layout.list_item_setting_body, null);

                personListTV1 = (TextView) view.findViewById(R.id.person_list_body_tv1);
                personListTV2 = (TextView) view.findViewById(R.id.person_list_body_tv2);
                personListIV = (ImageView) view.findViewById(R.id.person_list_body_iv);
            }
            personListTV1.setText(this.strArray[position]);
            personListTV2.setVisibility(View.GONE);
            personListIV.setVisibility(View.GONE);
            return view;
        }

    }

}
