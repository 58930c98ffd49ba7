/*
 * Turns a JSON popup configuration into a DialogInfoVO and later uses it to show either a
 * post-registration dialog or a guide dialog. setMessageInfo stores the raw string and parses it
 * at once, replacing the shared VO. handleRegisterSuccess and handleGuide only read that VO, so
 * they show nothing until a parse succeeds or setDialogInfoVO is called. Button payloads are JSON
 * strings that GsonTools turns into Messager and RedirectParam objects. A button click reports its
 * name through UmengCustomEventManager and redirects through CommonSwitchUtils.
 */
package com.welvevio.sszlib.utils;

import android.content.Context;
import android.view.View;

import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.index.vo.DialogInfoVO;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.message.CommonSwitchUtils;
import com.welvevio.sszlib.widget.ImageDialog;
import com.welvevio.vega.model.RedirectParam;
import com.welvevio.vega.model.message.Messager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动管理，处理注册和新手指引
 */
public class GuideManager {

	/**
	 * Created on the first getInstance call. It keeps the last configuration for the rest of the
	 * process.
	 */
	private static GuideManager INSTANCE;
	/**
	 * Null until a message is parsed or set directly. Both dialog methods do nothing while it is
	 * null.
	 */
	private DialogInfoVO dialogInfoVO;
	//弹窗配置的JSON消息
	private String messageInfo;

	private GuideManager() {

	}

	public DialogInfoVO getDialogInfoVO() {
		return dialogInfoVO;
	}


	public static GuideManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GuideManager();
		}
		return INSTANCE;
	}

	public String getMessageInfo() {
		return messageInfo;
	}

	public void setMessageInfo(String messageInfo) {
		this.messageInfo = messageInfo;
		// The raw text is stored before parsing. If parsing fails, messageInfo holds the new text
		// while dialogInfoVO still holds the earlier result.
		handleMessageInfo(messageInfo);
	}

	private void handleMessageInfo(String messageInfo){
		// A null or empty string, as StringUtils.isEmpty judges it, leaves the current VO
		// untouched.
		if(!StringUtils.isEmpty(messageInfo)){
			try {
				JSONObject jsonObject = new JSONObject(messageInfo);
				if(jsonObject!=null){
					// Every key is optional, and a missing key leaves the fresh VO's own value. A
					// key present with the wrong type throws JSONException, which ends the parse
					// before setDialogInfoVO, so no partial VO is stored.
					DialogInfoVO vo = new DialogInfoVO();
					if(jsonObject.has("index_popup_register")){
						vo.setRegister(jsonObject.getBoolean("index_popup_register"));
					}
					if(jsonObject.has("index_popup_register_params")){
						vo.setRegisterParams(jsonObject.getString("index_popup_register_params"));
					}
					if(jsonObject.has("index_dailytask")){
						vo.setShowDailyTask(jsonObject.getBoolean("index_dailytask"));
					}
					if(jsonObject.has("index_dailytask_params")){
						vo.setDailyTaskParams(jsonObject.getString("index_dailytask_params"));
					}

					//获取注册成功的信息
					if(jsonObject.has("popup_finish_register")){
						vo.setRegisterSuccessPop(jsonObject.getBoolean("popup_finish_register"));
					}
					if(jsonObject.has("popup_finish_register_params")){
						vo.setRegisterSuccessPopParams(jsonObject.getString("popup_finish_register_params"));
					}

					//如果是邀新
					if(jsonObject.has("invite_redpack_num")){
						vo.setInviteRedpackNum(jsonObject.getInt("invite_redpack_num"));
					}

					// The new VO replaces the old one as a whole. A flag absent from this message
					// goes back to a fresh DialogInfoVO's value instead of keeping the earlier
					// one.
					setDialogInfoVO(vo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * After registration, shows the configured dialog when isRegisterSuccessPop is true, otherwise
	 * a built-in hint dialog. It does nothing when no VO is set.
	 */
	public void handleRegisterSuccess(final Context context){
		if(dialogInfoVO!=null){
			if(dialogInfoVO.isRegisterSuccessPop()){ //根据服务器条约
				String result = dialogInfoVO.getRegisterSuccessPopParams();
				// If the popup flag is set but the params are empty or yield a null Messager,
				// nothing is shown, and the built-in dialog is not used as a fallback.
				if(!StringUtils.isEmpty(result)){
					Messager messager = GsonTools.getObject(result, Messager.class);
					if (messager != null) {
						List<Messager.Button> list = messager.getButtons();
						final BaseDialog dialog = new BaseDialog(context, R.style.baseDialog);
						dialog.setTitleText(messager.getTitle());
						dialog.setContentText(messager.getContent());
						// Only the first two buttons are used: index 0 becomes the left button and
						// index 1 the right. With no buttons, no button is set from the list.
						if(list!=null && !list.isEmpty()){

							final Messager.Button leftButton = list.get(0);
							dialog.setLeftButton(leftButton.getName(), new BaseDialog.ButtonListener() {
								@Override
								public void onClick() {
									// The dialog is dismissed first. A button with empty params
									// just closes it, with no report and no redirect.
									dialog.dismiss();
									String param = leftButton.getParams();
									if(!StringUtils.isEmpty(param)){
										UmengCustomEventManager.accountType(context,
												"VEGA_ANDROID_REGISTER_SUCCESS",
												leftButton.getName());
										RedirectParam redirectParam = GsonTools.getObject(param, RedirectParam.class);
										CommonSwitchUtils.switchActivity(context, redirectParam, false);
									}
								}
							});

							if(list.size()>1){
								final Messager.Button rightButton = list.get(1);
								dialog.setRightButton(rightButton.getName(), new BaseDialog.ButtonListener() {
									@Override
									public void onClick() {
										dialog.dismiss();
										String param = rightButton.getParams();
										if(!StringUtils.isEmpty(param)){
											UmengCustomEventManager.accountType(context,
													"VEGA_ANDROID_REGISTER_SUCCESS",
													rightButton.getName());
											RedirectParam redirectParam = GsonTools.getObject(param, RedirectParam.class);
											CommonSwitchUtils.switchActivity(context, redirectParam, false);
										}
									}
								});
							}
						}
						dialog.show();
					}
				}
			}else{ //默认提示消息
				final BaseDialog dialog = new BaseDialog(context, R.style.baseDialog);
				dialog.setTitleText(R.string.hint);
				dialog.setContentText(R.string.integral_register_success_hint);
				dialog.setLeftButton(context.getString(R.string.back_home), new BaseDialog.ButtonListener(){
					@Override
					public void onClick() {
						dialog.dismiss();
						// Ends the login page through AppManager, then switches to the tab at
						// index 0.
						AppManager.getInstance().finishActivity(LoginActivity.class);
						SwitchActivityUtils.switchTab(context, 0, true);
					}
				});
				// The right button only closes the dialog.
				dialog.setRightButton(context.getString(R.string.integral_btn_goto), new BaseDialog.ButtonListener(){
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * 处理新手指引
	 */
	public void handleGuide(final Context context) {
		// The register params take priority: daily-task params are used only when isRegister is
		// false. With both flags true, the register guide is shown; with neither, result stays
		// null and nothing appears.
		if (dialogInfoVO != null) {
			String result = null;
			if(dialogInfoVO.isRegister()){ //注册活动
				result = dialogInfoVO.getRegisterParams();
			}else if(dialogInfoVO.isShowDailyTask()){ //每日任务活动
				result = dialogInfoVO.getDailyTaskParams();
			}

			// Empty register params do not fall back to the daily-task params; nothing is shown.
			if(!StringUtils.isEmpty(result)){
				//自定义弹出
				Messager messager = GsonTools.getObject(result, Messager.class);
				if (messager != null) {
					List<Messager.Button> list = messager.getButtons();
					// Unlike the registration dialog, this is an ImageDialog with a fixed drawable
					// and no title, and only the Messager content is used.
					final ImageDialog dialog = new ImageDialog(context, R.style.imageDialog, R.drawable.tp_icon_cire);
					dialog.setContentTextView(messager.getContent());
					if(list!=null && !list.isEmpty()){

						final Messager.Button leftButton = list.get(0);
						dialog.setLeftButtonListener(leftButton.getName(), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Here the redirect runs before dismiss, the reverse of the order
								// in the registration dialog.
								String param = leftButton.getParams();
								if(!StringUtils.isEmpty(param)){
									UmengCustomEventManager.accountType(context,
											"VEGA_ANDROID_REGISTER_GUIDE",
											leftButton.getName());
									RedirectParam redirectParam = GsonTools.getObject(param, RedirectParam.class);
									CommonSwitchUtils.switchActivity(context, redirectParam, false);
								}
								dialog.dismiss();
							}
						});

						if(list.size()>1){
							final Messager.Button rightButton = list.get(1);
							dialog.setRightButtonButtonListener(rightButton.getName(), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String param = rightButton.getParams();
									if(!StringUtils.isEmpty(param)){
										UmengCustomEventManager.accountType(context,
												"VEGA_ANDROID_REGISTER_GUIDE",
												rightButton.getName());
										RedirectParam redirectParam = GsonTools.getObject(param, RedirectParam.class);
										CommonSwitchUtils.switchActivity(context, redirectParam, false);
									}
									dialog.dismiss();
								}
							});
						}
					}
					dialog.show();
				}
			}

		}
	}
	
	
	
	
	
	/**
	 * Lets callers skip JSON parsing. Passing null makes both dialog methods do nothing.
	 */
	public void setDialogInfoVO(DialogInfoVO dialogInfoVO) {
		this.dialogInfoVO = dialogInfoVO;
	}


}
