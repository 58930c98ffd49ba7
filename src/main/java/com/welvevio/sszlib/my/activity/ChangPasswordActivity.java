/*
 * Lets the user change the password by typing the old one and the new one twice. One shared
 * TextWatcher enables the OK button only while all three fields are non-empty and caches their
 * trimmed text. The OK tap checks the new password's length and match, then sends both passwords,
 * URL-encoded, as path segments of a GET. On success the new password, passed through
 * AppUserManager.entryPassword, is stored under "PASSWORD" and the screen closes; a wrong old
 * password gets its own toast.
 */
package com.welvevio.sszlib.my.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.vega.model.ErrorCode;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 修改密码
 */
public class ChangPasswordActivity extends BaseRequestActivity {

	private EditText passwordEditText, newPasswordEditText, confirmPasswordEditText;
	private ImageView showPasswordImageView, showNewPasswordImageView,
			showConfirmPasswordImageView;
	private Button okButton;
	/**
	 * One watcher instance is shared by all three fields, so an edit in any of them re-evaluates
	 * the whole form.
	 */
	private RegisterListener registerListener = new RegisterListener();

	/**
	 * Written only by RegisterListener when all three fields are filled, so these can keep text
	 * from an earlier complete state while the button is disabled.
	 */
	private String oldPassword, newPassword;
	public String confirmPassword;

	// 密码输入框，限定不允许输入空格
	private InputFilter filter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
				int dend) {
			// Returning "" drops a typed single space, and null keeps the input as is; only a
			// source that is exactly one space is caught, so a pasted string with spaces inside it
			// passes through.
			if (source.toString().equals(" "))
				return "";
			else {
				return null;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_change_password_activity);

		setupViews();
		setListeners();
	}

	private void setupViews() {
		// 标题
		setTitleText(R.string.my_password);
		getNavigationBar().getLeftButton().setBackgroundResource(
				R.drawable.btn_back_selector);

		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		showPasswordImageView = (ImageView) findViewById(R.id.showPasswordImageView);
		newPasswordEditText = (EditText) findViewById(R.id.newPasswordEditText);
		showNewPasswordImageView = (ImageView) findViewById(R.id.showNewPasswordImageView);
		confirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);
		showConfirmPasswordImageView = (ImageView) findViewById(R.id.showConfirmPasswordImageView);
		// The old password field gets no space filter, so spaces typed there reach the field and
		// are only trimmed from the ends when cached.
		addSpaceFilter(newPasswordEditText);
		addSpaceFilter(confirmPasswordEditText);

		okButton = (Button) findViewById(R.id.okButton);
		// Starts disabled; only RegisterListener enables it, once all three fields have text.
		okButton.setEnabled(false);

	}

	private void addSpaceFilter(EditText editText) {
		// Appends to the existing filters rather than replacing them, so filters set in the layout
		// keep working.
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
		filters[old.length] = filter;
		editText.setFilters(filters);
	}

	private void setListeners() {

		passwordEditText.addTextChangedListener(registerListener);
		newPasswordEditText.addTextChangedListener(registerListener);
		confirmPasswordEditText.addTextChangedListener(registerListener);

		okButton.setOnClickListener(this);
		showPasswordImageView.setOnClickListener(this);
		// Selected means the text is hidden: onClick switches a field to visible input when its
		// icon is selected and back to password input otherwise.
		showPasswordImageView.setSelected(true);
		showNewPasswordImageView.setOnClickListener(this);
		showNewPasswordImageView.setSelected(true);
		showConfirmPasswordImageView.setOnClickListener(this);
		showConfirmPasswordImageView.setSelected(true);
	}

	private class RegisterListener implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Emptiness is tested on the raw text, but the values are cached trimmed, so an old
			// password field holding only spaces enables the button yet caches an empty string.
			if (newPasswordEditText.getText().toString().equals("")
					|| passwordEditText.getText().toString().equals("")
					|| confirmPasswordEditText.getText().toString().equals("")) {
				okButton.setEnabled(false);
			} else {
				oldPassword = passwordEditText.getText().toString().trim();
				newPassword = newPasswordEditText.getText().toString().trim();
				confirmPassword = confirmPasswordEditText.getText().toString().trim();
				okButton.setEnabled(true);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.okButton) {
			requestChangePassword();

		} else if (v.getId() == R.id.showPasswordImageView) {
			// setSelection after each input type change puts the cursor back at the end of the
			// text.
			if (showPasswordImageView.isSelected()) {
				showPasswordImageView.setSelected(false);
				passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable ea = passwordEditText.getText();
				Selection.setSelection(ea, ea.length());
			} else {
				showPasswordImageView.setSelected(true);
				passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable ea = passwordEditText.getText();
				Selection.setSelection(ea, ea.length());
			}
		} else if (v.getId() == R.id.showNewPasswordImageView) {
			if (showNewPasswordImageView.isSelected()) {
				showNewPasswordImageView.setSelected(false);
				newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable ea = newPasswordEditText.getText();
				Selection.setSelection(ea, ea.length());
			} else {
				showNewPasswordImageView.setSelected(true);
				newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable ea = newPasswordEditText.getText();
				Selection.setSelection(ea, ea.length());
			}

		} else if (v.getId() == R.id.showConfirmPasswordImageView) {
			if (showConfirmPasswordImageView.isSelected()) {
				showConfirmPasswordImageView.setSelected(false);
				confirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable ea = confirmPasswordEditText.getText();
				Selection.setSelection(ea, ea.length());
			} else {
				showConfirmPasswordImageView.setSelected(true);
				confirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable ea = confirmPasswordEditText.getText();
				Selection.setSelection(ea, ea.length());

			}

		}
	}

	/**
	 * 请求更改密码
	 */
	private void requestChangePassword() {
		// newPassword is null only if the fields were never all filled; e.g. "abc12" (5
		// characters) or a 21-character string gets the length toast and nothing is sent.
		if (newPassword == null || newPassword.length() < 6 || newPassword.length() > 20) {
			ToastUtils.showToast(this, getString(R.string.password_length_hint), Toast.LENGTH_SHORT);
			return;
		}
		// confirmPassword is cached together with newPassword, so it is non-null once the length
		// check has passed.
		if (!confirmPassword.equals(newPassword)) {
			ToastUtils.showToast(this, getString(R.string.password_tiwce_not_same), Toast.LENGTH_SHORT);
			return;
		} else {
			// Uri.encode escapes characters such as "/" so each password stays a single path
			// segment; e.g. "a/b" becomes "a%2Fb".
			String url = CommonUtils
					.getRequestAddressUrl(String.format("/user/changePwd/%1$s/%2$s",
							Uri.encode(oldPassword), Uri.encode(newPassword)));
			// Sent without a request code, so onResponseResult treats any success from this screen
			// the same way.
			sendRequest(Request.Method.GET, url, null, true);
		}
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		ToastUtils.showToast(this, getString(R.string.modify_password_success), Toast.LENGTH_SHORT);
		// Saved only after the success response, using the newPassword cached from the last
		// complete form state.
		SharedPreferencesData.getInstance().putString("PASSWORD",
				AppUserManager.entryPassword(newPassword));
		finish();
	}

	@Override
	protected void handlerOnError(int errorCode, int requestCode) {
		super.handlerOnError(errorCode, requestCode);
		// The base handler runs first; only the wrong-old-password code adds this toast, and the
		// screen stays open for another try.
		if (errorCode == ErrorCode.USER_OLDPASSWORD_ERROR) {
			ToastUtils.showToast(this, getString(R.string.modify_password_repeat_input), Toast.LENGTH_SHORT);
		}

	}

}
