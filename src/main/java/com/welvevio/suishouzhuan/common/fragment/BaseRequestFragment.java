/*
 * Base fragment for network-backed screens: it styles the title bar, reacts to two request error
 * codes by opening the login screen or starting a version update, and routes clicks and list item
 * clicks through ClickRouter by view id. Login is launched for result with request code 10000, and
 * onActivityResult calls the onLoginSucceeded hook when that code comes back with RESULT_OK, so
 * subclasses override the hook to resume work after login. It also supplies the session id from
 * SessionUtils and has a reflection helper that lists a class's declared field names.
 */
package com.welvevio.suishouzhuan.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welvevio.libs.ui.fragment.BaseNetWorkFragment;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.suishouzhuan.ClickRouter;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.UpdateVersion;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.SessionUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class BaseRequestFragment extends BaseNetWorkFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void initTitleBar() {
		getTitleBar().setBackgroundResource(R.color.title_bg);
		getTitleBar().getTitleTextView().setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
	}

	@Override
	protected void onRequestError(int requestCode, int resultId) {
		super.onRequestError(requestCode, resultId);
		// 10000: login required again, 12000: a new version must be installed
		if (requestCode == 10000) {
			navigateToLogin();
		} else if (requestCode == 12000) {
			new UpdateVersion(getActivity());
		}
	}

	@Override
	protected void onRequestSuccess(JSONObject resultData, int requestCode) {
		
	}

	/**
	 * 跳入登录界面
	 */
	protected void navigateToLogin() {
		// Shows the server's result message before leaving, so the user sees why login is needed.
		ToastUtils.show(getActivity(), getResultMessage(), Toast.LENGTH_SHORT);
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("type", 1);
		// When this fragment is nested, the login is started from the parent, so the result
		// arrives in the parent's onActivityResult rather than this one's.
		if(getParentFragment()!=null){
			getParentFragment().startActivityForResult(intent, 10000);
		}else{
			startActivityForResult(intent, 10000);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed: a cancelled login or another request's result must not trigger
		// the hook.
		if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
			onLoginSucceeded();
		}
	}

	@Override
	protected String getSessionId() {
		return SessionUtils.getSessionId(getActivity());
	}

	/**
	 * 登录成功后.重要操作界面可以在这里定义回调.
	 */
	protected void onLoginSucceeded() {

	}

	@Override
	public void onClick(View v) {
		ClickRouter.route(getActivity(), v.getId());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Routes on the list view's id, not the row's, so every row of one list goes to the same
		// target and position is ignored.
		ClickRouter.route(getActivity(), parent.getId());
	}


    /**
     * 描述类信息
     * @param clazz			参数为被描述类的Class对象
     * @param title			标题
     * @return				字符串类型的结果
     */
    protected String describeFields(Class<?> clazz, String title) {
    	// getDeclaredFields returns only fields declared on clazz itself, not inherited ones; for
    	// example a class User with name, age and serialVersionUID and title ":" gives
    	// "{User:{name,age}}".
    	Field[] fields = clazz.getDeclaredFields();
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append(clazz.getSimpleName());
		sb.append(title);
		sb.append("{");
		for (Field f : fields) {
			if (f.getName().equalsIgnoreCase("serialVersionUID")) {
				continue;
			}
			sb.append(f.getName());
			sb.append(",");
		}

		// Drops the trailing comma; if no field remains the last character is '{', nothing is
		// deleted, and the result is like "{User:{}}".
		if (sb.charAt(sb.length() - 1) == ',') sb = sb.delete(sb.toString().length() - 1, sb.toString().length());
		sb.append("}");
		sb.append("}");
		LogUtils.debug("--->>> " + sb);
		return sb.toString();
	}
	
}
