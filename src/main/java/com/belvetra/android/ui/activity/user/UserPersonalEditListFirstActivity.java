/*
 * Offers list choices for two personal-info fields. FROM 108 lists nations from a fixed array.
 * FROM 107 lists provinces read from a SQLite file, which is copied from the app assets on first
 * use. Picking a nation, or one of seven province names, returns straight away. Any other province
 * loads its cities and opens UserPersonalEditListSecondActivity for a result. Every return goes
 * through updateData, which after a 500 ms pause has the handler set the result code to FROM with
 * the shared intent and finish.
 */
package com.belvetra.android.ui.activity.user;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个人信息编辑列表第一级
 */
public class UserPersonalEditListFirstActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private int FROM;
    private Intent intent;
    private personalEditListAdapter myAdapter;
    private TextView tv_back = null;
    private ListView editListView;

    /**
     * Holds province names in the row order of the Provinces table. A row's index plus one is
     * later used as its ProvinceId.
     */
    private String[] provinces;

    private String[] cities;

    /**
     * Used both as the asset name to copy and as the file name under
     * Config.LOCATION_CITYDATABASE_PATH.
     */
    private String DB_NAME = "citys.db"; //保存的数据库文件名
    private String province;
    private String textString;

    /**
     * Created in the constructor without a Looper argument, so it binds to the constructing thread
     * and handleMessage runs there.
     */
    Handler handler;

    @Override
    protected void Create() {
        // FROM picks the data source, and TEXT is the current value used for the IsEdited
        // comparisons.
        this.FROM = this.getIntent().getExtras().getInt("FROM");
        this.textString = this.getIntent().getExtras().getString("TEXT");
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
        switch (this.FROM) {
        case 108://民族
            this.titleTV.setText("选择民族");
            this.myAdapter = this.new personalEditListAdapter(Config.PERSONNATIONSTRARRAY);
            break;
        case 107://居住地
            // The asset is copied only when the database file is not already present, so later
            // openings reuse the copy.
            File dbFile = new File(Config.LOCATION_CITYDATABASE_PATH + this.DB_NAME);//查找数据库文件是否存在
            if (!dbFile.exists()) {
                dbFile = new File(Config.LOCATION_CITYDATABASE_PATH);
                // Creates the target directory when it is missing so FileOutputStream can create
                // the file in it.
                if (!dbFile.exists())
                    dbFile.mkdir();
                try {
                    InputStream is = this.getBaseContext().getAssets().open(this.DB_NAME);//在工程资产里面取工程文件
                    OutputStream os = new FileOutputStream(Config.LOCATION_CITYDATABASE_PATH + this.DB_NAME);
                    // Copies in 1024-byte chunks until read returns a non-positive count at end of
                    // stream.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                    os.flush();
                    os.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Deletes the partly written file so the exists check above does not skip the
                    // copy next time. It then finishes and returns before any adapter is set.
                    new File(Config.LOCATION_CITYDATABASE_PATH + this.DB_NAME).delete();
                    this.finish();
                    return;
                }
            }
            this.titleTV.setText("选择省份");
            // Fills provinces from the database before the adapter is built over that array.
            this.getProvinces();
            this.myAdapter = this.new personalEditListAdapter(this.provinces);
            break;
        }
        // For a FROM other than 107 or 108, myAdapter is still null here.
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
        switch (this.FROM) {
        case 108://民族
            this.intent.setClass(this, UserPersonalCenterActivity.class);
            this.intent.putExtra("EDITTEXT", Config.PERSONNATIONSTRARRAY[position]);
            this.intent.putExtra("IsEdited", !this.textString.equals(Config.PERSONNATIONSTRARRAY[position]));
            this.updateData();
            break;
        case 107://居住地
            // 直辖市除外，其它需要再选择城市
            if (this.provinces[position].equals("北京") || this.provinces[position].equals("上海") || this.provinces[position].equals("重庆")
                    || this.provinces[position].equals("天津") || this.provinces[position].equals("台湾") || this.provinces[position].equals("香港")
                    || this.provinces[position].equals("澳门")) {
                this.intent.setClass(this, UserPersonalCenterActivity.class);
                this.intent.putExtra("EDITTEXT", this.provinces[position]);
                this.intent.putExtra("IsEdited", !this.textString.equals(this.provinces[position]));
                this.updateData();
            } else {
                // Looks up cities by the position plus one. For example, the third row (position
                // 2) queries ProvinceId=3. The resulting array is passed on to the next screen.
                this.getCitys(position + 1);
                this.intent.setClass(this, UserPersonalEditListSecondActivity.class);
                this.intent.putExtra("PROVINCE", this.provinces[position]);
                this.intent.putExtra("CITYS", this.cities);
                // Uses request code 107. onActivityResult switches on the result code that the
                // second activity sets, not on this request code.
                this.startActivityForResult(this.intent, 107);
            }
            break;
        }
    }

    public UserPersonalEditListFirstActivity() {
        // Message what=1 sets the result code to FROM, with the intent that onItemClick or
        // onActivityResult filled, and then closes this screen.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    switch (UserPersonalEditListFirstActivity.this.FROM) {
                    case 108:
                        UserPersonalEditListFirstActivity.this.setResult(108, UserPersonalEditListFirstActivity.this.intent);
                        break;
                    case 107:
                        UserPersonalEditListFirstActivity.this.setResult(107, UserPersonalEditListFirstActivity.this.intent);
                        break;
                    }
                    UserPersonalEditListFirstActivity.this.finish();
                    break;
                }
            }
        };
    }

    /**
     * Sleeps 500 ms on a MyThread and then posts what=1. The result and finish therefore happen on
     * the handler's thread, not on this worker.
     */
    private void updateData() {
        new MyThread() {
            @Override
            public void run() {
                MyThread.sleep(500L);
                Message msg = new Message();
                msg.what = 1;
                UserPersonalEditListFirstActivity.this.handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Inflates a fresh row for every call and ignores convertView. The first position gets the
     * head layout, the last gets the footer, and all others get the body. A one-item array gets
     * only the head.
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
                view = LayoutInflater.from(UserPersonalEditListFirstActivity.this.getApplicationContext())
                        .inflate(R.layout.list_item_setting_head, null);

                personListTV1 = (TextView) view.findViewById(R.id.person_list_head_tv1);
                personListTV2 = (TextView) view.findViewById(R.id.person_list_head_tv2);
                personListIV = (ImageView) view.findViewById(R.id.person_list_head_iv);
            } else if (position == this.strArray.length - 1) {
                view = LayoutInflater.from(UserPersonalEditListFirstActivity.this.getApplicationContext()).inflate(R.layout.list_item_setting_footer,
                        null);

                personListTV1 = (TextView) view.findViewById(R.id.person_list_footer_tv1);
                personListTV2 = (TextView) view.findViewById(R.id.person_list_footer_tv2);
                personListIV = (ImageView) view.findViewById(R.id.person_list_footer_iv);
            } else {
                view = LayoutInflater.from(UserPersonalEditListFirstActivity.this.getApplicationContext()).inflate(R.layout.list_item_setting_body, null);

                personListTV1 = (TextView) view.findViewById(R.id.person_list_body_tv1);
                personListTV2 = (TextView) view.findViewById(R.id.person_list_body_tv2);
                personListIV = (ImageView) view.findViewById(R.id.person_list_body_iv);
            }
            // Shows the arrow icon only for entries that lead to a city list. The seven names that
            // onItemClick returns directly get no icon.
            if (!this.strArray[position].equals("北京") && !this.strArray[position].equals("上海") && !this.strArray[position].equals("重庆")
                    && !this.strArray[position].equals("天津") && !this.strArray[position].equals("台湾") && !this.strArray[position].equals("香港")
                    && !this.strArray[position].equals("澳门")) {
                personListIV.setVisibility(View.VISIBLE);
            } else {
                personListIV.setVisibility(View.GONE);
            }
            personListTV1.setText(this.strArray[position]);
            // Only the first text view is used; the second is hidden in every row.
            personListTV2.setVisibility(View.GONE);
            return view;
        }

    }

    /**
     * Reads the Name column of every Provinces row in table order. The array is sized from the
     * cursor count, so it has no empty slots.
     */
    private void getProvinces() {
        SQLiteDatabase myDatabase = SQLiteDatabase.openOrCreateDatabase(Config.LOCATION_CITYDATABASE_PATH + this.DB_NAME, null);
        // 查询獲得遊標
        Cursor cursor = myDatabase.query("Provinces", null, null, null, null, null, null);
        this.provinces = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            // 遍历游标
            String pro = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
            this.provinces[i] = pro;
            i++;
        }
        cursor.close();
        myDatabase.close();
    }

    /**
     * The int is concatenated into the selection. For example, 3 gives "ProvinceId=3".
     */
    private void getCitys(int pro_id) {
        SQLiteDatabase myDatabase1 = SQLiteDatabase.openOrCreateDatabase(Config.LOCATION_CITYDATABASE_PATH + this.DB_NAME, null);
        // 查询獲得遊標
        Cursor cursor = myDatabase1.query("Cities", null, "ProvinceId=" + pro_id, null, null, null, null);
        this.cities = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            // 遍历游标
            String pro = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
            this.cities[i] = pro;
            i++;
        }
        cursor.close();
        myDatabase1.close();
    }

    /**
     * Acts only on result code 107 from the city list. Backing out of that screen sets no result,
     * so nothing is returned from here. EDITTEXT keeps the whole "province,city" string, while
     * IsEdited compares only the part after the comma. For example, "P,C" is compared as "C".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case 107:
            this.intent.setClass(this, UserPersonalCenterActivity.class);
            this.intent.putExtra("EDITTEXT", data.getExtras().getString("CITY"));
            this.intent.putExtra("IsEdited", !this.textString.equals(data.getExtras().getString("CITY").split(",")[1]));
            this.updateData();
            break;
        }
    }
}
