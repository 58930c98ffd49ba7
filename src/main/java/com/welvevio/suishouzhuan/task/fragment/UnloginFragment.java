/*
 * Prompt shown while logged out, offering register and login buttons. Both are launched through
 * the parent fragment, with request code 2 for register and 1 for login. When either code comes
 * back to this fragment's onActivityResult, the callback's onLoggedIn is called without checking
 * resultCode.
 */
package com.welvevio.suishouzhuan.task.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.FragmentCallback;
import com.welvevio.suishouzhuan.common.fragment.BaseRequestFragment;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.my.activity.RegisterActivity;

/**
 *未登录时切换的予以提示的页面
 * @ClassName UnloginFragment
 */
public class UnloginFragment extends BaseRequestFragment {

	private View rootView;
	private Context context;
	private View registButton;
	private View loginButton;
	private FragmentCallback callback;

	public void setCallback(FragmentCallback callback) {
		this.callback = callback;
	}

	/**
	 * Both this and createView inflate the same layout and wire the buttons; this path also hides
	 * the title bar.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		showTitleBar(false);
		rootView = inflater.inflate(R.layout.unlogin_layout, null);
		context = getActivity();
		findViews();
		setListeners();
		return rootView;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.unlogin_layout, null);
		context = getActivity();
		findViews();
		setListeners();
		return rootView;
	}

	private void findViews() {
		registButton = rootView.findViewById(R.id.regist_button);
		loginButton = rootView.findViewById(R.id.login_button);
	}

	private void setListeners() {
		registButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.regist_button) {
			Intent intent = new Intent(context, RegisterActivity.class);
			// Because the parent fragment starts the activity, Android delivers the result to the
			// parent fragment's onActivityResult.
			getParentFragment().startActivityForResult(intent, 2);
		} else if (id == R.id.login_button) {
			Intent intent = new Intent(context, LoginActivity.class);
			getParentFragment().startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled register or login screen also triggers onLoggedIn, since resultCode is not
		// examined.
		if (requestCode == 1 || requestCode == 2) {
			if (callback != null) {
				callback.onLoggedIn();
			}
		}
	}

	@Override
	protected void hideRegisterEntry() {
		// Requires findViews to have run first; before that registButton is null.
		registButton.setVisibility(View.GONE);
	}
}
