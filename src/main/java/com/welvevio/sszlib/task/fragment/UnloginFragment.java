/*
 * Signed-out screen with register and login buttons. Each tap starts RegisterActivity (code 2) or
 * LoginActivity (code 1) from the parent fragment, and a returned result with either code triggers
 * the IUpdate callback if one is set. The two onCreateView overloads build the same view, and only
 * the three-argument one also hides the navigation bar.
 */
package com.welvevio.sszlib.task.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.IUpdate;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.my.activity.RegisterActivity;

public class UnloginFragment extends BaseRequestFragment {
	private Context mContext;
	private View rootView;

	private View registerButton;
	private View loginButton;

	/**
	 * Optional; onActivityResult skips the callback while this is null.
	 */
	private IUpdate update;

	public void setUpdate(IUpdate update) {
		this.update = update;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		showNavigationBar(false);
		rootView = inflater.inflate(R.layout.unlogin_layout, null);
		mContext = getActivity();
		initView();
		addListener();

		return rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {

		rootView = inflater.inflate(R.layout.unlogin_layout, null);
		mContext = getActivity();
		initView();
		addListener();

		return rootView;
	}

	private void initView() {
		registerButton = rootView.findViewById(R.id.regist_button);
		loginButton = rootView.findViewById(R.id.login_button);

	}

	private void addListener() {

		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.regist_button) {
			Intent mIntent = new Intent(mContext, RegisterActivity.class);
			// Started from the parent fragment, so the result goes to the parent's
			// onActivityResult. This fragment's handler runs only if the result reaches it.
			getParentFragment().startActivityForResult(mIntent, 2);

		} else if (id == R.id.login_button) {
			Intent mIntent = new Intent(mContext, LoginActivity.class);
			getParentFragment().startActivityForResult(mIntent, 1);

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 and 2 match the codes used for login and register in onClick.
		if (requestCode == 1 || requestCode == 2) {

			if (update != null) {
				update.updateData();
			}

		}

	}

	@Override
	protected void updateViewForNewVersion(int appId) {
		super.updateViewForNewVersion(appId);
		switch (appId) {
		// For appId 2 the register button is hidden, leaving only login.
		case 2:
			registerButton.setVisibility(View.GONE);
			break;
		}
	}
}
