/*
 * Fragment base for a paged, refreshable list of villages. onCreateView inflates the layout once
 * and keeps rootView, then runs init, the setupViews hook and requestVillage(1); that last method
 * is empty here, so a subclass must override it for any request to go out. Page replies pass
 * through onResponseResult, which sets load-more, pull-to-refresh and the empty and no-network
 * layouts, then hands the reply to the abstract requestPageData for the subclass to parse and pass
 * to updateList. pageNumber and fresh_state are shared by the refresh listener, updateList, the
 * failure handlers and the login-error reload. Giving up a village runs through a confirm dialog,
 * a POST, and removal of the row saved in index.
 */
package com.welvevio.sszlib.task.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.BaseDialog.ButtonListener;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.db.manager.TaskManager;
import com.welvevio.sszlib.market.activity.MarketActivity;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.task.adapter.VillageAdapter;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.village.MyVillage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         我的村 父类Fragment
 */
public abstract class MyVillageBaseFragment extends BaseRequestFragment {
	protected static final int LANDLORD_VILLAGE = 1;
	protected static final int JOINED_VILLAGE = 2;
	protected static final int ATTENTION_VILLAGE = 3;
	/**
	 * Request code for page loads. A subclass must pass this value to sendRequest so the reply
	 * reaches the page branch below.
	 */
	protected static final int REQUEST_PAGE_DATA = 1;
	protected static final int REQUEST_GIVE_UP_LANDLORD = 2; // 放弃村流水ID

	protected boolean isFirst = true; // 标示第一次请求

	
	private RefreshListView villageListView; // 显示村
	private VillageAdapter adapter; // 适配器
	private List<MyVillage> villages; // 村的集合
	/**
	 * Position of the row whose give-up POST is in flight. It is set before the POST and read by
	 * giveUpLandlord when the reply arrives.
	 */
	private int index = 0;
	/**
	 * Kept across onCreateView calls, so the list and its rows survive when the view is recreated.
	 */
	protected View rootView;
	private View noContentLayout;// 没有数据
	private TaskManager taskManager; // 任务数据库管理类
	private View noNetworkLayout; // 没有网络布局

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		switch (requestCode) {
		case REQUEST_PAGE_DATA:
			// Stops the spinner first, so it ends even if parsing fails later.
			villageListView.onRefreshFinish();
			// Any page reply hides the no-network layout, including the reply to a retry made from
			// that layout.
			noNetworkLayout.setVisibility(View.GONE);
			try {
				if (jsonObject.has("result")) {
					List<MyVillage> myVillages = GsonTools.getObjects(
							jsonObject.getString("result"), MyVillage.class);
					// Fewer than 10 rows, or none, means the last page, so load-more is turned
					// off. For example, 4 rows on page 2 ends paging.
					if (myVillages != null && myVillages.size() >= 10) {

					} else {
						villageListView.setLoadingMoreEnable(false);
					}
					if (myVillages != null && myVillages.size() > 0) {
						noContentLayout.setVisibility(View.GONE);
						// Only a full first page turns load-more back on, which restores paging
						// after a refresh.
						if (pageNumber == 1 && myVillages.size() >= 10) {
							villageListView.setLoadingMoreEnable(true);
						}
						if (isFirst) {
							villageListView.setPullToRefreshEnable(true);
						}
					} else {
						// Only the first reply can show the empty layout; an empty later page
						// changes nothing here.
						if (isFirst) {
							noContentLayout.setVisibility(View.VISIBLE);
						}
					}

				}
				// Skipped when getString throws, so isFirst stays true until a reply parses.
				isFirst = false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a JSONException, so the subclass receives every page reply.
			requestPageData(jsonObject);
			break;
		case REQUEST_GIVE_UP_LANDLORD:
			giveUpLandlord(jsonObject);
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes the local task records for the village at index, removes that row from the adapter,
	 * and shows the empty layout when no rows remain. The reply body is not read.
	 */
	private void giveUpLandlord(JSONObject jsonObject) {
		int villageId = villages.get(index).getVillageId();
		taskManager.deleteTask(villageId);
		adapter.remove(index);
		if (adapter.getList() == null || adapter.getList().size() < 1) {
			noContentLayout.setVisibility(View.VISIBLE);
		}
		ToastUtils.showToast(mContext, getString(R.string.task_landlord_lose),
				Toast.LENGTH_SHORT);

	}

	@Override
	protected void handlerOnError(int error, int requestCode) {
		super.handlerOnError(error, requestCode);
		// Only the pending-task error adds a toast on top of the base error handling.
		if (requestCode == REQUEST_GIVE_UP_LANDLORD
				&& error == ErrorCode.VILLAGE_GIVEUP_LORD_PENDINGTASK) {
			ToastUtils.showToast(mContext,
					getString(R.string.task_is_audit_hint), Toast.LENGTH_SHORT);
		}
	}

	public abstract void requestPageData(JSONObject jsonObject);
	/**
	 * 
	 * 
	 * 功能:创建视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater) {
		// The first call builds the view and requests page 1. Later calls detach the kept view
		// from its old parent, because a View can have only one parent and adding it again would
		// throw IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.task_lordervillage_activity,
					null);
			taskManager = new TaskManager(mContext);
			init();
			// Runs after init, so a subclass can look up views in rootView; LorderVillageFragment
			// uses it to show its hint.
			setupViews();
			requestVillage(1);
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		// Hides the navigation bar on every call, not only the first.
		showNavigationBar(false);
		return rootView;
	}
	
	/**
	 * Default hook that does nothing.
	 */
	protected  void setupViews() {
		
	}

	private void init() {
		setTitleText(getString(R.string.my_is_lorder_village));
		getNavigationBar().getLeftButton().setBackgroundResource(
				R.drawable.btn_back_selector);
		// The give-up button is shown only in LorderVillageFragment.
		showGiveUpLandLordButton = ((this instanceof LorderVillageFragment) ? true
				: false);
		villageListView = (RefreshListView) rootView
				.findViewById(R.id.task_lorder_village_listview);
		noNetworkLayout = rootView.findViewById(R.id.noNetworkLayout);
		villages = new ArrayList<MyVillage>();
		adapter = new VillageAdapter(mContext, villages,
				showGiveUpLandLordButton,
				new VillageAdapter.GiveUpLandlordButtonListener() {

					@Override
					public void onClick(int position) {
						showGiveUpDialog(position);
					}
				}, new VillageAdapter.VillageOnclickListener() {

					@Override
					public void onClick(int position) {
						Intent mIntent = new Intent(mContext,VillageHomeActivity.class);
						mIntent.putExtra("villageId", villages.get(position).getVillageId());
						startActivity(mIntent);
					}
				});
		villageListView.setAdapter(adapter);
		// Starts enabled; the first reply turns it off if that page is short.
		villageListView.setLoadingMoreEnable(true);
		villageListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh goes back to page 1 with fresh_state 1, so updateList replaces the
				// rows.
				pageNumber = 1;
				fresh_state = 1;
				requestVillage(pageNumber);

			}

			@Override
			public void onLoadMoreData() {
				// The page is advanced before the request; the failure handlers step it back.
				pageNumber++;
				fresh_state = 2;
				requestVillage(pageNumber);

			}
		});
		noContentLayout = rootView.findViewById(R.id.noContentLayout);
		// The empty-state message depends on the concrete subclass.
		if (this instanceof LorderVillageFragment) {
			((TextView) rootView.findViewById(R.id.noContentTextView))
					.setText(getString(R.string.you_not_become_lorder));
		}
		if (this instanceof JoinedVillageFragment) {
			((TextView) rootView.findViewById(R.id.noContentTextView))
					.setText(getString(R.string.you_not_join_village));
		}
		if (this instanceof AttentionVillageFragment) {
			((TextView) rootView.findViewById(R.id.noContentTextView))
					.setText(getString(R.string.you_not_attent_village));
		}
		Button mButton = (Button) rootView.findViewById(R.id.mButton);
		mButton.setVisibility(View.VISIBLE);
		mButton.setOnClickListener(this);
		// Tapping the no-network layout is routed to onClick as a retry.
		noNetworkLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.mButton) {
			Intent mIntent = new Intent(mContext, MarketActivity.class);
			startActivity(mIntent);
		} else if (id == R.id.noNetworkLayout) {
			// A retry from the no-network layout asks for page 1 again.
			pageNumber = 1;
			requestVillage(pageNumber);
		}
	}

	boolean showGiveUpLandLordButton = false;

	/**
	 * Holds the page last requested. fresh_state 1 means replace the rows, and 2 means append
	 * them.
	 */
	int pageNumber = 1;
	int fresh_state = 1;

	protected void updateList(List<MyVillage> myVillages) {
		// The list is cleared before the null check, so a replace with no rows empties it.
		if (fresh_state == 1) {
			villages.clear();
		}
		if (myVillages != null) {
			villages.addAll(myVillages);
		}
		adapter.notifyDataSetChanged();

	}

	protected void requestVillage(int pageNumber) {
	}

	@Override
	protected void handlerOnTimeout(int requestCode) {
		super.handlerOnTimeout(requestCode);
		// Rolls back a failed load-more. For example, if page 2 times out, pageNumber returns to 1
		// and the next load-more asks for page 2 again.
		if (requestCode == REQUEST_PAGE_DATA && fresh_state == 2) {
			pageNumber--;
		}
		dataFailOperation();
	}

	@Override
	protected void networkFail(int requestCode) {
		super.networkFail(requestCode);
		if (requestCode == REQUEST_PAGE_DATA && fresh_state == 2) {
			pageNumber--;
		}
		dataFailOperation();
	}

	private void dataFailOperation() {
		villageListView.onRefreshFinish();
		// The no-network layout appears only when no rows are shown; if rows are listed, a failure
		// just stops the spinner.
		if (villages.size() <= 0) {
			noNetworkLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 
	 * 
	 * 功能:显示放弃村长对话框 参数:@param position 放弃村的position
	 */
	@SuppressLint("NewApi")
	public void showGiveUpDialog(int position) {
		// Nothing is sent until OK is pressed; Cancel only dismisses the dialog.
		final BaseDialog baseDialog = new BaseDialog(mContext,
				R.style.baseDialog);
		baseDialog.setTitleText(getString(R.string.give_up_lorder));
		baseDialog.setContentText(getString(R.string.determine_give_up_lorder));
		baseDialog.setLeftButton(getString(R.string.cancel),
				new ButtonListener() {

					@Override
					public void onClick() {
						baseDialog.dismiss();

					}
				});
		baseDialog.setRightButton(getString(R.string.ok),
				new RightButtonListener(position, baseDialog));
		baseDialog.show();
	}

	/**
	 * Captures the position when the dialog is built, so the POST targets the row that was tapped.
	 */
	class RightButtonListener implements ButtonListener {
		private int position = -1;
		private BaseDialog baseDialog;

		public RightButtonListener(int position, BaseDialog baseDialog) {
			this.position = position;
			this.baseDialog = baseDialog;
		}

		@Override
		public void onClick() {

			// Saved before sending, because the reply handler receives no position.
			index = position;
			String url = CommonUtils.getRequestAddressUrl(String.format(
					"/village/giveup-lord/%1$s",
					villages.get(position).getVillageId()));
			sendRequest(Request.Method.POST, url, null, true,
					REQUEST_GIVE_UP_LANDLORD);
			baseDialog.dismiss();
		}
	}

	@Override
	protected void onHandlerErrorLogin() {
		super.onHandlerErrorLogin();
		// After the base login-error handling, reloads page 1 in replace mode so the list is
		// rebuilt from the first page.
		pageNumber = 1;
		fresh_state = 1;
		requestVillage(1);
	}

}
