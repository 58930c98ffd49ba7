/*
 * Changes the user's password. The user types the old password, a new one, and the new one again.
 * One shared PasswordWatcher enables the OK button only while all three fields hold text, and it
 * caches their trimmed values. submitPassword checks those values for length and match, then sends
 * both passwords in the request path. On success the new password is stored in preferences through
 * UserSession.encodePassword and the screen closes. Each field also has an eye image that toggles
 * between masked and visible input.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvevio.libs.utils.PreferenceUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;

import org.json.JSONObject;

/**
 * 修改/设置密码
 */
public class ChangPasswordActivity extends BaseRequestActivity {

    private EditText passwordEditText;
    private ImageView showPasswordImageView; // 设置旧密码是否显示
    private EditText newPasswordEditText;
    private ImageView showNewPasswordImageView; // 设置新密码是否显示
    private EditText confirmPasswordEditText;
    private ImageView showConfirmPasswordImageView; // 设置确认新密码是否显示

    private Button okButton;

    /**
     * Cached by PasswordWatcher. They stay null until all three fields first hold text, and keep
     * their last values while any field is empty.
     */
    private String oldPassword;
    private String newPassword;
    public String confirmPassword;


    /**
     * One watcher serves all three fields, since it re-reads every field on each change.
     */
    private PasswordWatcher textWatcher = new PasswordWatcher();
    private InputFilter passwordFilter = new PasswordInputFilter2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_change_password_activity);
        initViews();
        setListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setTitleText(R.string.my_password);
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        // The same filter instance is set as the only filter on all three password fields.
        passwordEditText.setFilters(new InputFilter[] {passwordFilter});
        showPasswordImageView = (ImageView) findViewById(R.id.showPasswordImageView);
        newPasswordEditText = (EditText) findViewById(R.id.newPasswordEditText);
        newPasswordEditText.setFilters(new InputFilter[] {passwordFilter});
        showNewPasswordImageView = (ImageView) findViewById(R.id.showNewPasswordImageView);
        confirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);
        confirmPasswordEditText.setFilters(new InputFilter[] {passwordFilter});
        showConfirmPasswordImageView = (ImageView) findViewById(R.id.showConfirmPasswordImageView);
        okButton = (Button) findViewById(R.id.okButton);
        // Disabled at start; only PasswordWatcher turns it on.
        okButton.setEnabled(false);
    }

    /**
     * 设置事件监听
     */
    private void setListeners() {
        passwordEditText.addTextChangedListener(textWatcher);
        newPasswordEditText.addTextChangedListener(textWatcher);
        confirmPasswordEditText.addTextChangedListener(textWatcher);
        okButton.setOnClickListener(this);
        showPasswordImageView.setOnClickListener(this);
        // Selected means the field is masked. All three eye images start selected, so the first
        // tap on each one reveals its field.
        showPasswordImageView.setSelected(true);
        showNewPasswordImageView.setOnClickListener(this);
        showNewPasswordImageView.setSelected(true);
        showConfirmPasswordImageView.setOnClickListener(this);
        showConfirmPasswordImageView.setSelected(true);
    }

    /**
     * 输入密码监听 ，控制提交新密码按钮是否可用
     */
    private class PasswordWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The emptiness test uses untrimmed text. A field holding only spaces therefore
            // enables the button but caches an empty string, which then fails the length check on
            // submit.
            if (newPasswordEditText.getText().toString().equals("") || passwordEditText.getText().toString().equals("")
                    || confirmPasswordEditText.getText().toString().equals("")) {
                okButton.setEnabled(false);
            } else {
                oldPassword = passwordEditText.getText().toString().trim();
                newPassword = newPasswordEditText.getText().toString().trim();
                confirmPassword = confirmPasswordEditText.getText().toString().trim();
                okButton.setEnabled(true);
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.okButton) {// 确定提交
            submitPassword();
        } else if (id == R.id.showPasswordImageView) { // 设置旧密码是否显示
            if (showPasswordImageView.isSelected()) {
                showPasswordImageView.setSelected(false);
                // Changing the input type can move the cursor, so the selection is put back at the
                // end of the text after each switch. The same pattern repeats for the other two
                // fields.
                passwordEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = passwordEditText.getText();
                Selection.setSelection(etable, etable.length());
            } else {
                showPasswordImageView.setSelected(true);
                passwordEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = passwordEditText.getText();
                Selection.setSelection(etable, etable.length());
            }
        } else if (id == R.id.showNewPasswordImageView) { // 设置新密码是否显示
            if (showNewPasswordImageView.isSelected()) {
                showNewPasswordImageView.setSelected(false);
                newPasswordEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = newPasswordEditText.getText();
                Selection.setSelection(etable, etable.length());
            } else {
                showNewPasswordImageView.setSelected(true);
                newPasswordEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = newPasswordEditText.getText();
                Selection.setSelection(etable, etable.length());
            }
        } else if (id == R.id.showConfirmPasswordImageView) { // 设置确认新密码是否显示
            if (showConfirmPasswordImageView.isSelected()) {
                showConfirmPasswordImageView.setSelected(false);
                confirmPasswordEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = confirmPasswordEditText.getText();
                Selection.setSelection(etable, etable.length());
            } else {
                showConfirmPasswordImageView.setSelected(true);
                confirmPasswordEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = confirmPasswordEditText.getText();
                Selection.setSelection(etable, etable.length());
            }
        }
    }

    /**
     * 提交新密码
     */
    private void submitPassword() {
        // The null check covers a tap before any values are cached. confirmPassword is cached
        // together with newPassword, so it is non-null here too. Example: "abc12" (5 characters
        // after trimming) is rejected, while "abc123" passes.
        if (newPassword != null && newPassword.length() >= 6) { // 密码长度限制
            if (confirmPassword.equals(newPassword)) {
                // Both passwords are Uri-encoded because they become path segments; a slash in a
                // password, for instance, becomes %2F instead of splitting the path.
                String url = UrlUtils.buildUrl(String.format("/user/changePwd/%1$s/%2$s", Uri.encode(oldPassword), Uri.encode(newPassword)));
                sendRequest(0, url, null, true);
            } else {
                ToastUtils.showToast(this, getString(R.string.password_tiwce_not_same), Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.showToast(this, getString(R.string.password_length_hint), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestType) {
        ToastUtils.showToast(this, getString(R.string.modify_password_success), Toast.LENGTH_SHORT);
        // Stores the encoded form of the cached newPassword, the same value that was sent, under
        // the "PASSWORD" key.
        PreferenceUtils.getInstance().save("PASSWORD", UserSession.encodePassword(newPassword));
        finish();
    }

    @Override
    protected void onRequestFailure(int statusCode, int requestType) {
        super.onRequestFailure(statusCode, requestType);
        // Other statuses get only the base class handling.
        if (statusCode == 404) { // 与旧密码重复
            ToastUtils.showToast(this, getString(R.string.modify_password_repeat_input), Toast.LENGTH_SHORT);
        }
    }

}
