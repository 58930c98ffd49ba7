/*
 * Hosts two message tabs, service reminders (page 0) and notices (page 1), in a child container
 * and swaps between them by page index. When no user is logged in, it shows UnloginFragment and
 * opens LoginActivity. A login result, the IUpdate callback or a login error then calls updateData
 * to show the current page. Unread badges are refreshed from RedDotManagerUtils on each tab change
 * and from a local broadcast carrying both counts. The navigation bar's right button reads login
 * while logged out and clear on the service tab, where it asks for confirmation and posts a clear
 * request whose response empties the service list.
 */
package com.welvevio.sszlib.message.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.IUpdate;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.common.fragment.BaseTabFragment;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.task.fragment.UnloginFragment;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.sszlib.utils.RedDotManagerUtils;
import com.welvevio.vega.model.message.MessageInfo;
import com.welvevio.vega.model.message.UserTaskMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息
 */

public class MessageFragment extends BaseTabFragment implements IUpdate {

	private TextView btnTabLeftMsg;
	private TextView btnTabRightMsg;

	/** 当前页 */
	private int currentPage = 0;

	/**
	 * Page indexes shared by currentPage, createFragment and updateButton.
	 */
	private final static int MESSAGE_SERVICE_WARN = 0;

	private final static int MESSAGE_INFORM_MESSAGE = 1;

	/**
	 * Tab fragments by page index. switchPage empties it before each switch, so it holds at most
	 * the page shown now.
	 */
	private final Map<Integer, BaseRequestFragment> fragments = new HashMap<Integer, BaseRequestFragment>();

	private Button btnTabLeft;

	private Button btnTabRight;

	private FragmentManager fragmentManager;

	private UnloginFragment unLoginFragment;

	/** 视图是否已创建 */
	private boolean isAddView = false;

	private UpdateMessageBroadcastReceiver updateMessageBroadcastReceiver;

	private LocalBroadcastManager mLocalBroadcastManager;

	private BaseDialog dialog;

	private RelativeLayout rlPop;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		isAddView = true;
		View rootView = inflater.inflate(R.layout.message_fragment, null);
		fragmentManager = this.getChildFragmentManager();

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);

		registerReceiver();

		initView(rootView);

		setupListeners();

		// Opens on the notice tab when notices are unread; otherwise it opens on currentPage as it
		// stands.
		if (RedDotManagerUtils.getInstance().getNotificationNumber() > 0) {
			currentPage = 1;
		}

		changePage(currentPage);

		// 消息数据
		if (loginCallBack != null) {
			loginCallBack.updateMessageCount(-1, -1);
		}
		return rootView;
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		updateMessageBroadcastReceiver = new UpdateMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.welvevio.suishouzhuan.message.update");
		mLocalBroadcastManager.registerReceiver(updateMessageBroadcastReceiver, intentFilter);
	}

	/**
	 * 消息数量提醒广播
	 */
	private class UpdateMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.welvevio.suishouzhuan.message.update")) {
				// Both counts default to 0 when the broadcast omits them, which hides that badge.
				int messageServiceNumber = intent.getIntExtra("messageServiceNumber", 0);
				int messageNoticeNumber = intent.getIntExtra("messageNoticeNumber", 0);
				updateMessageCount(messageServiceNumber, messageNoticeNumber);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when a receiver was created, since registration happens in
		// onCreateView.
		if (updateMessageBroadcastReceiver != null)
			mLocalBroadcastManager.unregisterReceiver(updateMessageBroadcastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initView(View rootView) {
		// 设置标题
		setTitleText(R.string.message);

		// Starts as the login label; updateButton later sets login or clear by login state.
		getNavigationBar().getRightButton().setText(R.string.login);

		btnTabLeft = (Button) rootView.findViewById(R.id.btnTabLeft);
		btnTabLeft.setText(getString(R.string.message_service_warn));

		btnTabRight = (Button) rootView.findViewById(R.id.btnTabRight);
		btnTabRight.setText(getString(R.string.message_inform));

		btnTabLeftMsg = (TextView) rootView.findViewById(R.id.btnTabLeftMsg);
		btnTabRightMsg = (TextView) rootView.findViewById(R.id.btnTabRightMsg);

		unLoginFragment = new UnloginFragment();
		// The logged-out placeholder calls back into updateData through IUpdate.
		unLoginFragment.setUpdate(this);

		rlPop = (RelativeLayout) rootView.findViewById(R.id.rlPop);
	}

	private void setupListeners() {
		getNavigationBar().getRightButton().setOnClickListener(this);
		btnTabLeft.setOnClickListener(this);
		btnTabRight.setOnClickListener(this);
	}

	@Override
	public void updateRequestData() {
	}

	/**
	 * 跳到登陆页面
	 */
	private void goLoginActivity() {
		Intent mIntent = new Intent(getActivity(), LoginActivity.class);
		mIntent.putExtra("type", 1);
		// Request code 1 returns through onActivityResult, which calls updateData.
		startActivityForResult(mIntent, 1);
	}

	/**
	 * 改变页面显示
	 */
	private void changePage(int page) {
		// While logged out, the placeholder is shown, the buttons reflect the unchanged
		// currentPage and the login screen opens. The requested page takes effect only when
		// switchPage runs after login.
		if (!AppUserManager.isLogin() && unLoginFragment != null) {
			fragmentManager.beginTransaction().replace(R.id.message_contentLayout, unLoginFragment).commit();
			updateButton(currentPage);
			goLoginActivity();
		} else {
			switchPage(page);
		}
	}

	/**
	 * 切换页面
	 */
	private void switchPage(int pageNumber) {
		currentPage = pageNumber;

		// The map is emptied before the lookup, so the lookup finds nothing and a new tab fragment
		// is created for the page.
		fragments.clear();

		if (AppUserManager.isLogin()) {
			// The loading dialog is shown over rlPop and dismissed by the tab fragment's response,
			// timeout or network-failure handler.
			LoadingDialogUtils.getInstance().show(mContext, rlPop);
			BaseRequestFragment fragment = fragments.get(pageNumber);
			if (fragment == null) {
				fragment = createFragment(pageNumber);
				fragments.put(pageNumber, fragment);
				// updateRequestData runs before the fragment is added, so its isAdded check skips
				// the request. The tab loads page 1 from its own onCreateView instead.
				if (fragment != null) {
					((BaseTabFragment) fragment).updateRequestData();
					fragmentManager
							.beginTransaction()
							.replace(R.id.message_contentLayout, fragment, fragment.getClass().getName())
							.commitAllowingStateLoss();
				}
			} else {
				((BaseTabFragment) fragment).updateRequestData();
				fragmentManager
						.beginTransaction()
						.replace(R.id.message_contentLayout, fragment, fragment.getClass().getName())
						.commitAllowingStateLoss();
			}
		}
		// Runs whether or not the user is logged in, so the tab selection and badges always match
		// the requested page.
		updateButton(pageNumber);
	}

	/**
	 * 更新按钮
	 * 
	 * @param pageNumber
	 */
	private void updateButton(int pageNumber) {
		btnTabLeft.setSelected(pageNumber == MESSAGE_SERVICE_WARN);
		btnTabRight.setSelected(pageNumber == MESSAGE_INFORM_MESSAGE);

		// The right button area is hidden only when logged in on the notice tab. Logged out it
		// shows login; on the service tab it shows clear.
		getNavigationBar().getRightLayout().setVisibility(
				AppUserManager.isLogin() && pageNumber != MESSAGE_SERVICE_WARN ? View.INVISIBLE : View.VISIBLE);

		getNavigationBar().getRightButton().setText(AppUserManager.isLogin() ? R.string.message_clear : R.string.login);

		// Badges come from RedDotManagerUtils when logged in and are zeroed, which hides them,
		// when logged out.
		if (AppUserManager.isLogin()) {
			updateMessageCount(RedDotManagerUtils.getInstance().getServieNumber(), RedDotManagerUtils.getInstance()
					.getNotificationNumber());
		} else {
			updateMessageCount(0, 0);
		}
	}

	/**
	 * 根据页面创建Fragment
	 * 
	 * @param pageNumber 当前页面
	 * @return Fragment
	 */
	private BaseRequestFragment createFragment(int pageNumber) {
		// Returns null for any index other than 0 or 1; switchPage then stores null and skips the
		// transaction.
		BaseRequestFragment fragment = null;
		switch (pageNumber) {
		case MESSAGE_SERVICE_WARN:
			fragment = new ServiceMsgFragment(UserTaskMessage.class);
			break;
		case MESSAGE_INFORM_MESSAGE:
			fragment = new InfoMsgFragment(MessageInfo.class);
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {

		// requestClearMessage is this class's only sendRequest call, so every response here is
		// handled as a successful clear.
		ToastUtils.showPictureToast(mContext, getString(R.string.message_clear_suc), Toast.LENGTH_LONG,
				R.drawable.icon_tips_ok_new);
		// The service list is cleared only when the service tab is the one held in the map, that
		// is, the page currently shown.
		MessageBaseFragment serviceFragment = (MessageBaseFragment) fragments.get(MESSAGE_SERVICE_WARN);
		if (serviceFragment != null) {
			serviceFragment.clearData();
		}

	}

	@Override
	public void updateData() {
		// 成功登陆后页面添加到容器中
		if (AppUserManager.isLogin()) {
			// Does nothing while logged out, leaving the placeholder in place.
			switchPage(currentPage);
		}

	}

	/**
	 * 更新消息数量
	 * 
	 * @param messageServiceNumber 服务提醒数量
	 * @param messageNoticeNumber 通知数量
	 */
	public void updateMessageCount(int messageServiceNumber, int messageNoticeNumber) {
		// A badge shows its number only when it is positive; 0 or a negative count makes it
		// INVISIBLE, keeping its layout space.
		btnTabLeftMsg.setText(String.valueOf(messageServiceNumber));
		btnTabLeftMsg.setVisibility(messageServiceNumber > 0 ? View.VISIBLE : View.INVISIBLE);

		btnTabRightMsg.setText(String.valueOf(messageNoticeNumber));
		btnTabRightMsg.setVisibility(messageNoticeNumber > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		final int id = v.getId();
		if (id == R.id.btnTabLeft) {
			// Tapping the tab already shown does nothing.
			if (currentPage != MESSAGE_SERVICE_WARN) {
				switchPage(MESSAGE_SERVICE_WARN);
			}
		} else if (id == R.id.btnTabRight) {
			if (currentPage != MESSAGE_INFORM_MESSAGE) {
				switchPage(MESSAGE_INFORM_MESSAGE);
			}
		} else if (id == R.id.adq_rightButton) {
			if (AppUserManager.isLogin()) {
				// Confirmation is offered only when the service fragment is in the map and its
				// adapter holds items. On the notice tab the map holds no service fragment, so the
				// tap does nothing.
				if (fragments.get(MESSAGE_SERVICE_WARN) != null
						&& !((ServiceMsgFragment) fragments.get(MESSAGE_SERVICE_WARN)).isEmpty()) {
					showDialog();
				}

			} else {
				// While logged out, the button opens login without the type extra, also with
				// request code 1.
				Intent mIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(mIntent, 1);
			}
		}
	}

	private void showDialog() {
		// The dialog is built once and reused. Confirming sends the clear request and then
		// dismisses.
		if (dialog == null) {
			dialog = new BaseDialog(mContext, R.style.baseDialog);
			dialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {

				@Override
				public void onClick() {
					dialog.dismiss();
				}
			});
			dialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {

				@Override
				public void onClick() {
					requestClearMessage();

					dialog.dismiss();

				}
			});

			dialog.setTitleText(R.string.message_clear_title);
			dialog.setContentText(R.string.message_clear_content);
		}

		dialog.show();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtils.d("onHiddenChanged=============" + hidden);
		// On becoming visible, message state is refreshed in the service adapter when that tab is
		// shown. The tab is then chosen again, notices if any are unread and service otherwise,
		// through changePage, so a logged-out user gets the login screen.
		if (!hidden && currentPage == MESSAGE_SERVICE_WARN && fragments.get(MESSAGE_SERVICE_WARN) != null) {
			((ServiceMsgFragment) fragments.get(MESSAGE_SERVICE_WARN)).updateMessageState();
		}

		if (!hidden) {
			currentPage = MESSAGE_SERVICE_WARN;
			if (RedDotManagerUtils.getInstance().getNotificationNumber() > 0) {
				currentPage = MESSAGE_INFORM_MESSAGE;
			}
			changePage(currentPage);
		}
	}

	/**
	 * 清除消息的请求
	 */
	private void requestClearMessage() {
		// format is given no arguments, so the path passes through unchanged.
		String url = CommonUtils.getRequestAddressUrl(String.format("/message/mymessage/clear"));
		sendRequest(Request.Method.POST, url, null, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes 1 and 2 both run updateData whatever the resultCode; a cancelled login
		// reaches updateData too, which does nothing while logged out.
		switch (requestCode) {
		case 1:
			updateData();
			break;
		case 2:
			updateData();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onHandlerErrorLogin() {
		super.onHandlerErrorLogin();
		// After the base class handles the login error, the tab area is refreshed through
		// updateData.
		updateData();
	}
}
