/*
 * Shows a one-field editor for a single personal-info item, picked by the integer FROM extra and
 * prefilled with the TEXT extra. Save stays disabled until the text differs from the original; the
 * inner TextWatcher checks this after every edit. Pressing save runs a field-specific regex for
 * some codes. A passing value goes to updateData, which sets a result whose code equals FROM,
 * carrying EDITTEXT and IsEdited, and then finishes. Back finishes without setting a result.
 */
package com.belvetra.android.ui.activity.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvetra.android.common.util.DialogFactory;
import com.belvetra.android.core.IActivity;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.util.regex.Pattern;

/**
 * 个人信息编辑
 */
public class UserPersonalEditActivity extends BaseActivity implements View.OnClickListener, IActivity {

    /**
     * Selects the field being edited and doubles as the result code. Codes 102–104 and 110–117 are
     * handled; any other code leaves the title unchanged and the field empty, skips validation,
     * and sets no result.
     */
    private int FROM;
    private TextWatcher textWatcher;
    private TextView tv_back = null;
    private TextView tv_edit = null;
    private EditText editInfo;
    private TextView textInfo;
    private CustomProgressDialog mycusCustomProgressDialog;//加载中
    /**
     * Original value of the field. The watcher compares against it to enable save, and updateData
     * compares against it to compute IsEdited.
     */
    private String textString;

    public UserPersonalEditActivity() {
        // The watcher is built in the constructor, so it already exists when initData attaches it
        // to the field.
        this.textWatcher = new MyFindContactTextWatcher();
    }

    @Override
    protected void Create() {
        // A blank intent kept as the result carrier; updateData fills it just before finishing.
        this.intent = new Intent();
        // Both extras are copied into fields here. initData, Click, updateData and the watcher all
        // read them afterwards.
        this.FROM = getIntent().getExtras().getInt("FROM");
        this.textString = getIntent().getExtras().getString("TEXT");

        super.Create();
    }

    @Override
    protected void initView() {
        // The layout id is assigned before the base initView runs, and the view lookups below come
        // after it.
        this.layout = R.layout.activity_user_person_edit;
        super.initView();

        this.tv_edit = (TextView) this.findViewById(R.id.tv_edit);
        this.tv_edit.setText("保存");
        this.tv_edit.setVisibility(View.VISIBLE);
        this.tv_edit.setOnClickListener(this);
        // Starts disabled. afterTextChanged enables it only once the text no longer equals
        // textString.
        this.tv_edit.setEnabled(false);

        this.tv_back = (TextView) this.findViewById(R.id.tv_back);
        this.tv_back.setVisibility(View.VISIBLE);
        this.tv_back.setOnClickListener(this);

        this.editInfo = (EditText) this.findViewById(R.id.edit_info);
        this.textInfo = (TextView) this.findViewById(R.id.text_info);
    }

    @Override
    protected void initData() {
        super.initData();
        // FROM chooses the title, the prefill and a format hint. For example, 103 prefills the old
        // ID number and shows the 18-digit hint.
        switch (this.FROM) {
        case 102://真实姓名
            this.titleTV.setText("更改真实姓名");
            this.editInfo.setText(this.textString);
            this.textInfo.setText("");
            break;
        case 103://身份证号
            this.titleTV.setText("更改身份证号");
            this.editInfo.setText(this.textString);
            this.textInfo.setText("请输入18位的身份证号。");
            break;
        case 104://手机号
            this.titleTV.setText("更改手机号");
            this.editInfo.setText(this.textString);
            this.textInfo.setText("比如：12345678901。");
            break;
        case 110://职业
            this.titleTV.setText("更改职业");
            this.editInfo.setText(this.textString);
            this.textInfo.setText("");
            break;
        case 111://工作单位
            this.titleTV.setText("更改工作单位");
            this.editInfo.setText(this.textString);
            this.textInfo.setText("");
            break;
        case 112://家庭住址
            this.titleTV.setText("更改家庭住址");
            this.editInfo.setText(this.textString);
            this.textInfo.setText("");
            break;
        case 113://固定电话
            this.titleTV.setText("更改固定电话");
            this.editInfo.setText(this.textString);
            this.textInfo.setText("格式为：123-12345678，或者1234-1234567。");
            break;
        case 114://电子邮件
            this.titleTV.setText("更改电子邮件");
            this.editInfo.setText(this.textString);
            this.textInfo.setText("格式为：abcd123@aaa.com等。");
            break;
        case 115:
            this.titleTV.setText("更改MSN");
            this.editInfo.setText(this.textString);
            this.textInfo.setText("格式为：abcd123@aaa.com等。");
            break;
        case 116:
            this.titleTV.setText("更改QQ");
            this.editInfo.setText(this.textString);
            this.textInfo.setText("");
            break;
        case 117://备注
            this.titleTV.setText("更改备注");
            this.editInfo.setText(this.textString);
            this.textInfo.setText("");
            break;
        default:
            break;
        }
        // The watcher is attached after setText, so the prefill does not fire it and save remains
        // disabled until the user types.
        this.editInfo.addTextChangedListener(this.textWatcher);
    }

    @Override
    public void refresh(Object... param) {
    }

    @Override
    public void init() {
    }

    /**
     * Back closes without a result. Save validates according to FROM; on a mismatch a dialog is
     * shown and the screen stays open for correction.
     */
    @Override
    public void Click(View v) {
        super.Click(v);
        switch (v.getId()) {
        case R.id.tv_back:
            this.finish();
            break;
        case R.id.tv_edit:
            switch (this.FROM) {
            case 103://身份证号
                // Accepts exactly 15 digits, or 17 digits followed by a digit or X (either case);
                // matches() needs the whole string.
                if (Pattern.compile("\\d{15}|\\d{17}[\\dXx]").matcher(this.editInfo.getText().toString()).matches())
                    this.updateData();
                else
                    DialogFactory.ToastDialog(this, "提示", "身份证号格式不正确！");
                break;
            case 104://手机号
                // Needs 11 digits: a leading 1, then 3, 5 or 8, then nine more digits. For
                // example, 13812345678 passes and 14812345678 fails.
                if (Pattern.compile("^1[358]\\d{9}$").matcher(this.editInfo.getText().toString()).matches())
                    this.updateData();
                else
                    DialogFactory.ToastDialog(this, "提示", "手机号格式不正确！");
                break;
            case 113://固定电话
                // Needs 3 digits, a hyphen and 8 digits, or 4 digits, a hyphen and 7 digits. For
                // example, 010-12345678 passes, and the same digits without the hyphen fail.
                if (Pattern.compile("\\d{3}-\\d{8}|\\d{4}-\\d{7}").matcher(this.editInfo.getText().toString()).matches())
                    this.updateData();
                else
                    DialogFactory.ToastDialog(this, "提示", "固定电话格式不正确！");
                break;
            case 114://电子邮件
                if (Pattern.compile("^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$").matcher(
                        this.editInfo.getText().toString()).matches()) this.updateData();
                else
                    DialogFactory.ToastDialog(this, "提示", "邮箱格式不正确！");
                break;
            case 115://MSN
                // Uses exactly the same pattern as the e-mail case.
                if (Pattern.compile("^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$").matcher(
                        this.editInfo.getText().toString()).matches()) this.updateData();
                else
                    DialogFactory.ToastDialog(this, "提示", "MSN帐号格式不正确！");
                break;
            case 116:
                // The number must not start with 0 and must have at least five digits. For
                // example, 10000 passes, while 01234 and 1234 fail.
                if (Pattern.compile("[1-9][0-9]{4,}").matcher(this.editInfo.getText().toString()).matches())
                    this.updateData();
                else
                    DialogFactory.ToastDialog(this, "提示", "QQ号格式不正确！");
                break;
            default://其它
                // Codes 102, 110, 111, 112 and 117 are saved with no format check, including an
                // empty value.
                this.updateData();
                break;
            }
            break;
        }
    }

    /**
     * Packs the current text and whether it differs from textString into the shared intent. It
     * then sets a result code equal to FROM, so the caller can tell which field came back, and
     * finishes. An unlisted FROM finishes without setResult.
     */
    private void updateData() {
        this.intent.setClass(this, UserPersonalCenterActivity.class);
        // Usually true, because save is only enabled when the text differs.
        this.intent.putExtra("IsEdited", !this.textString.equals(this.editInfo.getText().toString()));
        this.intent.putExtra("EDITTEXT", this.editInfo.getText().toString());
        switch (this.FROM) {
        case 102:
            this.setResult(102, this.intent);
            break;
        case 103:
            this.setResult(103, this.intent);
            break;
        case 104:
            this.setResult(104, this.intent);
            break;
        case 110:
            this.setResult(110, this.intent);
            break;
        case 111:
            this.setResult(111, this.intent);
            break;
        case 112:
            this.setResult(112, this.intent);
            break;
        case 113:
            this.setResult(113, this.intent);
            break;
        case 114:
            this.setResult(114, this.intent);
            break;
        case 115:
            this.setResult(115, this.intent);
            break;
        case 116:
            this.setResult(116, this.intent);
            break;
        case 117:
            this.setResult(117, this.intent);
            break;
        }
        this.finish();
    }

    // 内容改变监听器-----------------------------------------//
    class MyFindContactTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so changing the text and then typing it back to the original
            // disables save again.
            UserPersonalEditActivity.this.tv_edit.setEnabled(!UserPersonalEditActivity.this.textString.equals(UserPersonalEditActivity.this.editInfo
                    .getText().toString()));
        }
    }
}
