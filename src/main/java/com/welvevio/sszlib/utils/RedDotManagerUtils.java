package com.welvevio.sszlib.utils;

import android.view.View;
import android.widget.ImageView;

import com.welvevio.sszlib.VersionManager;
import com.welvevio.vega.model.base.VersionInfo;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.home.utils.SwitchTabUtils;
import com.welvevio.sszlib.home.utils.Tab;
import com.welvevio.sszlib.home.vo.TabInfoVO;
import com.welvevio.sszlib.my.adapter.MyGridViewAdapter;
import com.welvevio.vega.model.user.RedDot;

import java.util.List;

public class RedDotManagerUtils {
	/**
	 * Created only by initRedDotManager. It is never created lazily inside getInstance.
	 */
	private static RedDotManagerUtils instance;
	/**
	 * Latest badge data. It stays null until setRedDot or getRedDot, and every query treats null
	 * as "no dot" or 0.
	 */
	private RedDot redDot;

	private RedDotManagerUtils() {

	}

	public static synchronized RedDotManagerUtils getInstance() {
		return instance;
	}

	public static void initRedDotManager() {
		if (instance == null) {
			instance = new RedDotManagerUtils();
		}
	}

	/**
	 * 签到红小圆点是否显示
	 */
	public boolean isShowSignRedDot() {
		boolean isShowRedDot = false;
		if (redDot != null) {
			isShowRedDot = redDot.isSignin();
		}
		return isShowRedDot;
	}

	/**
	 * 成长任务红小圆点是否显示
	 */
	public boolean isShowGrowthTaskRedDot() {
		boolean isShowRedDot = false;
		if (redDot != null) {
			isShowRedDot = redDot.isFinishDailyTask();
			// The growth result is cached under "isShowGrowth" only when redDot exists. With no
			// data, the stored value is left unchanged.
			SharedPreferencesData.getInstance().putBoolean("isShowGrowth",isShowRedDot);
		}
		return isShowRedDot;
	}

	/**
	 * 消息提醒是否显示
	 */
	public boolean isShowMessageRedDot() {
		boolean isShowRedDot = false;
		if (redDot != null) {

			int msgNum = redDot.getMsgNum();
			int remindMsgNum = redDot.getRemindMsgNum();
			// For example, msgNum 0 and remindMsgNum 2 give unRead 2, which is greater than 0, so
			// the dot shows.
			int unRead = msgNum + remindMsgNum;
			isShowRedDot = unRead > 0;
		}

		return isShowRedDot;
	}

	/**
	 * 首页
	 * 
	 * @param textTitle
	 * @param tabInfoVO
	 * @param position
	 */
	public int showRedDot(String textTitle, TabInfoVO tabInfoVO, int position) {
		// 判断我的页面是否要添加小圆点
		if (tabInfoVO.getTabName().equals(textTitle)) {
			// Runs only for the tab whose name equals textTitle. A pending new version sets
			// IS_NEW_VERSION to 1. The hint is only ever set to true here, never cleared, and
			// position is returned unchanged.
			boolean redDot = SharedPreferencesData.getInstance().getBoolean("IS_HAS_NEW_VERSION", false);
			if (redDot) {
				SharedPreferencesData.getInstance().putInt("IS_NEW_VERSION", 1);
			}
			boolean isMineShowRedDot = isShowMineRedDot();
			if (isMineShowRedDot) {
				tabInfoVO.setMyHint(true);
			}
		}
		return position;
	}

	/**
	 * 我的是否显示小圆点
	 * 
	 * @return
	 */
	public boolean isShowMineRedDot() {

		boolean isShowRedDot = false;
		// 是否展示赚钱小圆点
		boolean isShowEarnMoney = false;
		if (AppUserManager.isLogin()) {
			// The default true means a user who has never cleared this flag sees the earn-money
			// dot while logged in.
			boolean isEarnMoneyClicked = SharedPreferencesData.getInstance().getBoolean("IS_CURRENT_EARN_MONEY_FIRST", true);// 赚钱
			if (isEarnMoneyClicked) {
				if (AppUserManager.isLogin()) {
					isShowEarnMoney = true;
				}
			}
			// 判断是否显示特殊等级 小圆点
			String levelName = null;
			boolean isSpecialLevelClicked = false;
			if (AppUserManager.getLoginUserInfo() != null && AppUserManager.getLoginUserInfo().getGrade() > 0) {

				// Checks IS_SPECIAL_LEVEL_CLICKED0 through IS_SPECIAL_LEVEL_CLICKED7, each
				// defaulting to true. The first key stored as false turns the dot on and ends the
				// loop.
				for (int i = 0; i < 8; i++) {
					levelName = "IS_SPECIAL_LEVEL_CLICKED" + i;
					isSpecialLevelClicked = SharedPreferencesData.getInstance().getBoolean(levelName, true);// 特殊等级
					if (!isSpecialLevelClicked) {
						isShowEarnMoney = true;
						break;
					}
				}
			}
		}
		// 答题认证
		int authRealNameNum = SharedPreferencesData.getInstance().getInt("AuthRealNameNumber", 0);
		LogUtils.w("authRealNameNum = " + authRealNameNum);
		// 我的任务
		boolean isApply = SharedPreferencesData.getInstance().getBoolean("IS_APPLY_CLICKED", true);

		// 信用评分
		int creditScoreNum = SharedPreferencesData.getInstance().getInt("IS_CREDIT_SCORE_CLICKED", 1);
		// Because && binds tighter than ||, isApply counts only when the user is logged in. The
		// version, auth-count (1 or 3) and credit-score terms count even when logged out.
		// creditScoreNum defaults to 1, so the dot shows until that key is written with another
		// value.
		if (isShowEarnMoney || getNewVersionInfo() || authRealNameNum == 1 || authRealNameNum == 3 || creditScoreNum == 1 || isApply && AppUserManager.isLogin()) {
			isShowRedDot = true;
		}

		return isShowRedDot;
	}

	/**
	 * 判断是否有新版本升级呢
	 */
	public boolean getNewVersionInfo() {
		boolean isNewVersion = false;
		VersionInfo info = VersionManager.getInstance().getVersionInfo();
		if (info != null) {
			isNewVersion = info.isNewVersion();
		}
		return isNewVersion;
	}

	/**
	 * 我的
	 * 
	 * @param izhuanqian
	 *            显示标签
	 * @param isZhuanqianFirst
	 *            点击标志
	 * @param isLogin
	 *            是否登录
	 * @param isItem
	 *            是否为条目
	 * @param mTabInfoList
	 *            数据
	 * @param tabName
	 *            条目名字
	 * @param itemShowNum
	 *            显示个数
	 * @param myGridAdapter
	 *            刷新adapter
	 */
	public void isShowMineClickRedDot(ImageView izhuanqian, String isZhuanqianFirst, boolean isLogin, boolean isItem, List<TabInfoVO> mTabInfoList, String tabName,
			int itemShowNum, MyGridViewAdapter myGridAdapter) {
		if (!isItem) {
			if (izhuanqian != null) {
				// Non-item mode: the icon is visible only when the flag, which defaults to true,
				// is set and the user is logged in. INVISIBLE keeps the icon's layout space.
				boolean zhuanqianFirst = SharedPreferencesData.getInstance().getBoolean(isZhuanqianFirst, true);
				if (zhuanqianFirst && isLogin) {
					izhuanqian.setVisibility(View.VISIBLE);
				} else {
					izhuanqian.setVisibility(View.INVISIBLE);
				}
			}

		} else {
			if (mTabInfoList != null && tabName != null && myGridAdapter != null) {
				if (mTabInfoList.size() > 0) {

					for (int i = 0; i < mTabInfoList.size(); i++) {
						// Every tab whose name matches gets the hint, which is true when
						// itemShowNum is greater than 0, and the adapter refreshes only that row.
						if (mTabInfoList.get(i).getTabName().equals(tabName)) {
							mTabInfoList.get(i).setMyHint(itemShowNum > 0 ? true : false);
							myGridAdapter.update(i);
						}
					}
				}

			}

			// The count is stored under the same key name that the non-item mode reads.
			SharedPreferencesData.getInstance().putInt(isZhuanqianFirst, itemShowNum);
		}
	}

	/**
	 * 更新我的页面
	 * 
	 * @param tabInfoList
	 */
	public void updateRedDot(List<TabInfoVO> tabInfoList) {
		try {
			// If any lookup gives an index outside the list, the exception is caught. Hints
			// already set stay, and the remaining tabs are skipped.
			tabInfoList.get(SwitchTabUtils.getIndex(tabInfoList, Tab.GROWTHTASK)).setMyHint(isShowGrowthTaskRedDot());
			tabInfoList.get(SwitchTabUtils.getIndex(tabInfoList, Tab.MESSAGE)).setMyHint(isShowMessageRedDot());
			tabInfoList.get(SwitchTabUtils.getIndex(tabInfoList, Tab.MINE)).setMyHint(isShowMineRedDot());
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取客服未读消息数
	 */
	public int getServieNumber() {
		int msgNum = 0;
		if (redDot != null) {
			msgNum = redDot.getRemindMsgNum();
		}
		return msgNum;
	}

	/**
	 * 获取通知未读消息数
	 */
	public int getNotificationNumber() {
		int msgNum = 0;
		if (redDot != null) {
			msgNum = redDot.getMsgNum();
		}
		return msgNum;
	}

	/**
	 * 获取是否切换逻辑
	 */
	public boolean isChangNotification() {
		boolean isChangNotification = false;
		// For example, remind 0 and msg 3 give true. Any remind count above 0 gives false.
		if (redDot != null && redDot.getRemindMsgNum() == 0 && redDot.getMsgNum() > 0) {
			isChangNotification = true;
		}
		return isChangNotification;
	}

	public RedDot getRedDot() {
		// Creates an empty RedDot on first access, so later queries see a non-null object rather
		// than the null defaults.
		if (redDot == null) {
			redDot = new RedDot();
		}
		return redDot;
	}

	/**
	 * 设置主页各种标注信息
	 * 
	 * @param redDot
	 */
	public void setRedDot(RedDot redDot) {
		this.redDot = redDot;
		// A null argument clears the stored data but leaves the user's unread counts as they were.
		if(redDot != null){
			AppUserManager.getLoginUserInfo().setUnReadUserMsg(redDot.getRemindMsgNum());//服务消息
			AppUserManager.getLoginUserInfo().setUnReadMsg(redDot.getMsgNum());//通知
		}
		
	}
}
