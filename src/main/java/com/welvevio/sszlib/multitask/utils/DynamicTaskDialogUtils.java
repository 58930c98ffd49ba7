/*
 * Shows the dialogs that follow a task submission and sends the user on to the next screen. Both
 * navigation paths close DynamicTaskWebviewDetailActivity and DoingTaskActivity through
 * AppManager, start the next screen and then finish the calling Activity, so mContext must be an
 * Activity or the cast throws ClassCastException. backHome is the shared exit to HomeActivity,
 * used by the success dialog's right button and by the offline dialog.
 */
package com.welvevio.sszlib.multitask.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.SingleButtonDialog;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.sszlib.task.activity.AuditResultActivity;
import com.welvevio.sszlib.task.activity.DoingTaskActivity;
import com.welvevio.sszlib.task.activity.WaitingAuditTaskActivity;

/***
 * @desc 任务提交成功动态显示
 */
public class DynamicTaskDialogUtils {
    /**
     * 普通动态任务，显示任务提交成功
     **/
    public static void showTaskDialog(final Context mContext, final int days) {
        final BaseDialog dialog = new BaseDialog(mContext, R.style.baseDialog);
        dialog.setTitleText(R.string.task_sumbit_success_title);
        dialog.setContentText(R.string.task_sumbit_success);
        // The dialog cannot be cancelled, so the user has to leave it through one of its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setLeftButton(mContext.getString(R.string.check),
                new BaseDialog.ButtonListener() {

                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        AppManager.getInstance()
                                .finishActivity(DynamicTaskWebviewDetailActivity.class);
                        AppManager.getInstance().finishActivity(
                                DoingTaskActivity.class);
                        // days picks the destination: days = 3 opens WaitingAuditTaskActivity,
                        // while days = 0 or any negative value opens AuditResultActivity on page
                        // 0.
                        if (days > 0) {//等待审核
                            Intent mIntent = new Intent(mContext,
                                    WaitingAuditTaskActivity.class);
                            mContext.startActivity(mIntent);

                        } else {//审核结果
                            Intent mIntent = new Intent(mContext,
                                    AuditResultActivity.class);
                            mIntent.putExtra("page", 0);
                            mContext.startActivity(mIntent);
                        }
                        ((Activity) mContext).finish();
                    }
                });

        dialog.setRightButton(mContext.getString(R.string.back_home),
                new BaseDialog.ButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        backHome(mContext);
                    }
                });
        dialog.show();
    }

    /**
     * 批量提交任务结果弹窗
     */
    public static void showAllTaskResultDialog(final Context mContext, int allTaskSize, int successSize) {
        // The click listener is empty, so the button starts no navigation; the message text is
        // formatted from allTaskSize and successSize, for example 5 and 3.
        SingleButtonDialog taskFailDialog = new SingleButtonDialog(mContext, R.style.baseDialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //todo 暂时先不处理点击事件
            }
        });
        taskFailDialog.setCancelable(false);
        taskFailDialog.setTitleText(R.string.task_submit_done);
        taskFailDialog.setContentText(mContext.getString(R.string.batch_task_result_hint, allTaskSize, successSize));
        taskFailDialog.setButtonText(mContext.getString(R.string.ok));
        taskFailDialog.show();
    }

    /**
     * 任务离线弹窗
     */
    public static void showTaskOfflineDialog(final Context mContext) {
        // Clicking the only button leaves the task flow through backHome.
        SingleButtonDialog taskFailDialog = new SingleButtonDialog(mContext, R.style.baseDialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome(mContext);
            }
        });
        taskFailDialog.setCancelable(false);
        taskFailDialog.setTitleText(R.string.task_submit_offline);
        taskFailDialog.setContentText(R.string.task_submit_offline_fail_content);
        taskFailDialog.setButtonText(mContext.getString(R.string.back_home));
        taskFailDialog.show();
    }

    /**
     * Closes the two task screens through AppManager, then opens HomeActivity with switchTab and
     * position 0 in its extras and finishes mContext, which must be an Activity.
     */
    public static void backHome(Context mContext) {
        AppManager.getInstance().finishActivity(
                DynamicTaskWebviewDetailActivity.class);
        AppManager.getInstance().finishActivity(
                DoingTaskActivity.class);
        Intent mIntent = new Intent(mContext, HomeActivity.class);
        mIntent.putExtra("switchTab", true);
        mIntent.putExtra("position", 0);
        mContext.startActivity(mIntent);
        ((Activity) mContext).finish();
    }
}
