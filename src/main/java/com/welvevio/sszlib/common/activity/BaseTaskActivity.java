/*
 * Shared base for the multi-step task screens; it stores a task in the local database through
 * TaskManager and routes the user out of the task flow. onCreate copies Intent extras into
 * TaskUtils static fields (STEP, TASK_TYPE, FORM_TASK_STYLE), and every later routing decision
 * reads those fields. The task being edited is also held statically, in TaskUtils.baseTaskVO or
 * TaskUtils.buildingTaskVO, so every activity in the flow edits the same object. The save and exit
 * dialogs save the task, open the screen the flow was entered from, and then close the flow's
 * activities through AppManager. Subclasses supply saveTaskData, which onBackPressed runs before
 * prompting for type-1 tasks.
 */
package com.welvevio.sszlib.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.db.manager.TaskManager;
import com.welvevio.sszlib.db.vo.TaskVO;
import com.welvevio.sszlib.market.activity.BaseTaskForthActivity;
import com.welvevio.sszlib.market.activity.BaseTaskMainActivity;
import com.welvevio.sszlib.market.activity.BaseTaskSecondActivity;
import com.welvevio.sszlib.market.activity.BaseTaskThirdActivity;
import com.welvevio.sszlib.market.activity.BuildingTaskMainActivity;
import com.welvevio.sszlib.market.activity.BuildingTaskSecondPictureActivity;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.market.utils.TaskUtils;
import com.welvevio.sszlib.task.activity.DoingTaskActivity;
import com.welvevio.sszlib.task.activity.WaitingSubmitTaskActivity;

public abstract class BaseTaskActivity extends BaseRequestActivity {
  /**
   * Created in onCreate, so the save, delete and query helpers must not be called before
   * super.onCreate has run.
   */
  protected TaskManager taskManager = null;
  // 数据是否变更
  protected EditTextChangeListener editTextChangeListener = new EditTextChangeListener();
  // 保存任务
  private BaseDialog saveDialog;
  // 保存按钮确认保存
  private BaseDialog saveButtonDialog;
  private BaseDialog villageHomeDialog;
  private Context mContext;

  // 打开任务流程方式
  protected int openModel;
  /**
   * Filled from R.array.taskStep when the activity is created; it is only exposed here for
   * subclasses.
   */
  protected String[] flowArray;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    flowArray = getResources().getStringArray(R.array.taskStep);

    // openModel stays 0 when the extra is absent; a value of 2 also restores the step index from
    // the "taksStep" extra (default 0) into the shared TaskUtils.STEP.
    if (getIntent().hasExtra("openModel")) {
      openModel = getIntent().getIntExtra("openModel", 0);
      if (openModel == 2) {
        TaskUtils.STEP = getIntent().getIntExtra("taksStep", 0);
      }
    }

    // These TaskUtils fields are static, so a value set by an earlier activity in the flow
    // persists whenever the extra is missing from this Intent.
    if (getIntent().hasExtra("taskType")) {
      TaskUtils.TASK_TYPE = getIntent().getIntExtra("taskType", 0);
    }

    // ----任务所处页面
    if (getIntent().hasExtra("taskSkip")) {
      TaskUtils.FORM_TASK_STYLE = getIntent().getIntExtra("taskSkip", 0);
    }

    mContext = this;
    taskManager = new TaskManager(this);
  }

  /**
   * With openModel 2 the task is assumed to be stored already and is updated directly; otherwise
   * queryTaskIsExit on the task id decides between update and insert, so saving twice does not add
   * a duplicate row.
   */
  protected void saveTask(TaskVO task) {
    if (openModel == 2) {
      // 重新加载
      taskManager.updateTask(task);
    } else {
      if (taskManager.queryTaskIsExit(task.getTaskId())) {
        // 任务重复,更新数据
        taskManager.updateTask(task);
      } else {
        // 新任务
        taskManager.addTask(task);
      }
    }
  }

  protected void deleteTask(int taskId, int taskType) {
    taskManager.deleteTask(taskId, taskType);
  }

  protected void updateTask(TaskVO vo) {
    taskManager.updateTask(vo);
  }

  protected TaskVO getTaskInfo(int taskId, int taskType) {
    return taskManager.queryTask(taskId, taskType);
  }

  /**
   * Cancel only closes the dialog; the right button saves, opens the entry screen chosen by
   * FORM_TASK_STYLE, and then closes the flow's activities for the task's type.
   */
  protected void showSaveTaskDialog(final TaskVO taskVO) {
    saveDialog = new BaseDialog(this, R.style.baseDialog);
    saveDialog.setTitleText(R.string.hint);
    saveDialog.setContentText(R.string.task_submit_hint);
    saveDialog.setLeftButton(getString(R.string.cancel),
        new BaseDialog.ButtonListener() {

          @Override
          public void onClick() {
            saveDialog.dismiss();
          }
        });
    saveDialog.setRightButton(getString(R.string.task_save_exit),
        new BaseDialog.ButtonListener() {
          @Override
          public void onClick() {
            saveDialog.dismiss();
            saveTask(taskVO);
            // Navigation starts before finishTaskActivity clears the shared VO, because goActivity
            // takes the village id that was read from taskVO just beforehand.
            goActivity(taskVO.getVillageId());
            // 结束之前的activity
            finishTaskActivity(taskVO.getTaskType());
          }
        });
    saveDialog.show();
  }

  /**
   * Both buttons save the task; only the left one leaves the flow, opening
   * WaitingSubmitTaskActivity and closing the task activities, while the right one keeps the user
   * on the current screen.
   */
  protected void showSaveButtonDialog(final TaskVO taskVO) {
    saveButtonDialog = new BaseDialog(this, R.style.baseDialog);
    saveButtonDialog.setTitleText(R.string.hint);
    saveButtonDialog.setContentText(R.string.task_save_button_hint);
    saveButtonDialog.setLeftButton(getString(R.string.check),
        new BaseDialog.ButtonListener() {
          @Override
          public void onClick() {
            saveButtonDialog.dismiss();
            saveTask(taskVO);
            Intent intent = new Intent(mContext,
                WaitingSubmitTaskActivity.class);
            startActivity(intent);
            // 结束之前的activity
            finishTaskActivity(taskVO.getTaskType());
          }
        });
    saveButtonDialog.setRightButton(getString(R.string.ok),
        new BaseDialog.ButtonListener() {

          @Override
          public void onClick() {
            saveButtonDialog.dismiss();
            saveTask(taskVO);
          }
        });
    saveButtonDialog.show();
  }

  /**
   * The shared VO is reset first, then each flow screen is finished by class: four screens for
   * type 1 and three for type 2. Any other type leaves both the data and the stack unchanged.
   */
  protected void finishTaskActivity(int taskType) {
    if (taskType == 1) {
      TaskUtils.resetBaseTaskVO();
      AppManager.getInstance().finishActivity(BaseTaskMainActivity.class);
      AppManager.getInstance().finishActivity(BaseTaskSecondActivity.class);
      AppManager.getInstance().finishActivity(BaseTaskThirdActivity.class);
      AppManager.getInstance().finishActivity(BaseTaskForthActivity.class);
    } else if (taskType == 2) {
      TaskUtils.resetBuildingTaskVO();
      AppManager.getInstance().finishActivity(BuildingTaskMainActivity.class);
      AppManager.getInstance().finishActivity(
          BuildingTaskSecondPictureActivity.class);
      AppManager.getInstance().finishActivity(BaseTaskForthActivity.class);

    }
  }

  /**
   * Chooses which shared VO to offer for saving from TASK_TYPE; for a type other than 1 or 2 no
   * dialog is shown.
   */
  protected void back() {
    if (TaskUtils.TASK_TYPE == 1) {
      showSaveTaskDialog(TaskUtils.baseTaskVO);
    } else if (TaskUtils.TASK_TYPE == 2) {
      showSaveTaskDialog(TaskUtils.buildingTaskVO);
    }
  }

  /**
   * For each entry style, the entry at size()-2 in AppManager is checked. With a stack of
   * [VillageHomeActivity, current], size is 2 and index 0 matches under style 1, so the save
   * dialog appears. Otherwise the shared data is cleared and only this screen closes. Any unknown
   * style does nothing.
   */
  protected void back(int step) {
    switch (TaskUtils.FORM_TASK_STYLE) {
    case 1:
      if (AppManager.getInstance().isThatActivity(
          AppManager.getInstance().size() - 2, VillageHomeActivity.class)) {
        showSaveTaskDialog(TaskUtils.baseTaskVO);
      } else {
        resetData();
        finish();
      }
      break;
    case 2:
      if (AppManager.getInstance().isThatActivity(
          AppManager.getInstance().size() - 2,
          WaitingSubmitTaskActivity.class)) {
        showSaveTaskDialog(TaskUtils.baseTaskVO);
      } else {
        resetData();
        finish();
      }
      break;
    case 3:
      if (AppManager.getInstance().isThatActivity(
          AppManager.getInstance().size() - 2, DoingTaskActivity.class)) {
        showSaveTaskDialog(TaskUtils.baseTaskVO);
      } else {
        resetData();
        finish();
      }
      break;
    default:
      break;
    }
  }

  /**
   * Every branch sets "update" to true, and only the village home also receives the village id; an
   * unknown style starts nothing, although the caller still finishes the flow.
   */
  private void goActivity(int vId) {
    // ----判断跳转页面跳往哪个界面
    switch (TaskUtils.FORM_TASK_STYLE) {
    case 1:
      Intent intent_villagehome = new Intent(mContext, VillageHomeActivity.class);
      intent_villagehome.putExtra("villageId", vId);
      intent_villagehome.putExtra("update", true);
      startActivity(intent_villagehome);
      break;
    case 2:
      Intent intent_wattingSave = new Intent(mContext,
          WaitingSubmitTaskActivity.class);
      intent_wattingSave.putExtra("update", true);
      startActivity(intent_wattingSave);
      break;
    case 3:
      Intent intent_doingTask = new Intent(mContext, DoingTaskActivity.class);
      intent_doingTask.putExtra("update", true);
      startActivity(intent_doingTask);
      break;
    default:
      break;
    }
  }

  /**
   * Works like showSaveTaskDialog, but always returns to VillageHomeActivity whatever
   * FORM_TASK_STYLE holds.
   */
  protected void showVillageHome(final TaskVO taskVO) {
    villageHomeDialog = new BaseDialog(this, R.style.baseDialog);
    villageHomeDialog.setTitleText(R.string.hint);
    villageHomeDialog.setContentText(R.string.task_submit_hint);
    villageHomeDialog.setLeftButton(getString(R.string.cancel),
        new BaseDialog.ButtonListener() {

          @Override
          public void onClick() {
            villageHomeDialog.dismiss();
          }
        });
    villageHomeDialog.setRightButton(getString(R.string.task_save_exit),
        new BaseDialog.ButtonListener() {
          @Override
          public void onClick() {
            villageHomeDialog.dismiss();
            saveTask(taskVO);
            Intent intent = new Intent(mContext, VillageHomeActivity.class);
            intent.putExtra("villageId", taskVO.getVillageId());
            intent.putExtra("update", true);
            startActivity(intent);
            // 结束之前的activity
            finishTaskActivity(taskVO.getTaskType());
          }
        });
    villageHomeDialog.show();
  }

  /**
   * lastStep names the step being left, and the screen one step further on is finished (1 closes
   * Second, 2 Third, 3 Forth). The hasActivity check keeps finishActivity from being called for a
   * screen that is not in the stack.
   */
  protected void nextStep(int lastStep) {
    switch (lastStep) {

    case 1:
      if (AppManager.getInstance().hasActivity(
          BaseTaskSecondActivity.class)) {
        AppManager.getInstance().finishActivity(BaseTaskSecondActivity.class);
      }
      break;
    case 2:
      if (AppManager.getInstance().hasActivity(
          BaseTaskThirdActivity.class)) {
        AppManager.getInstance().finishActivity(BaseTaskThirdActivity.class);
      }
      break;
    case 3:
      if (AppManager.getInstance().hasActivity(
          BaseTaskForthActivity.class)) {
        AppManager.getInstance().finishActivity(BaseTaskForthActivity.class);
      }
      break;

    default:
      break;
    }
  }

  /**
   * 清空数据
   */
  private void resetData() {
    // Clears only the shared VO matching the current TASK_TYPE, so a task of the other type held
    // in TaskUtils is left untouched.
    if (TaskUtils.TASK_TYPE == 1) {
      TaskUtils.resetBaseTaskVO();
    } else if (TaskUtils.TASK_TYPE == 2) {
      TaskUtils.resetBuildingTaskVO();
    }
  }

  /**
   * 返回自己其他界面时
   */
  public void goRightActivity(boolean finish) {
    // Style 3 sends no "finish" flag.
    if (TaskUtils.FORM_TASK_STYLE == 2) {
      Intent inte = new Intent(mContext, WaitingSubmitTaskActivity.class);
      inte.putExtra("finish", finish);
      startActivity(inte);
    } else if (TaskUtils.FORM_TASK_STYLE == 1) {
      Intent inte = new Intent(mContext, VillageHomeActivity.class);
      // The village id is taken from the building VO when TASK_TYPE is 2 and from the base VO
      // otherwise; "position" is passed on from this activity's Intent and defaults to 0.
      inte.putExtra("villageId", (TaskUtils.TASK_TYPE == 2 ? TaskUtils.buildingTaskVO : TaskUtils.baseTaskVO).getVillageId());
      inte.putExtra("finish", finish);
      inte.putExtra("position", getIntent().getIntExtra("position", 0));
      startActivity(inte);
    } else if (TaskUtils.FORM_TASK_STYLE == 3) {
      Intent inte = new Intent(mContext, DoingTaskActivity.class);
      startActivity(inte);
    }
  }

  /**
   * 建筑任务直接跳转到村庄首页
   */
  protected void buildingTaskVillageHome() {
    // Confirming does not call saveTask here; it opens the village home for the building task's
    // village and then closes the flow, resetting the shared VO.
    saveDialog = new BaseDialog(this, R.style.baseDialog);
    saveDialog.setTitleText(R.string.hint);
    saveDialog.setContentText(R.string.task_submit_hint);
    saveDialog.setLeftButton(getString(R.string.cancel),
        new BaseDialog.ButtonListener() {

          @Override
          public void onClick() {
            saveDialog.dismiss();
          }
        });
    saveDialog.setRightButton(getString(R.string.ok),
        new BaseDialog.ButtonListener() {

          @Override
          public void onClick() {
            saveDialog.dismiss();
            Intent intent = new Intent(mContext, VillageHomeActivity.class);
            intent.putExtra("villageId", TaskUtils.buildingTaskVO.getVillageId());
            intent.putExtra("update", true);
            startActivity(intent);
            finishTaskActivity(TaskUtils.TASK_TYPE);
          }
        });
    saveDialog.show();
  }

  /**
   * Confirming routes back to the entry screen with finish set to true, and only then closes the
   * flow activities.
   */
  protected void backBuildingTask() {
    saveDialog = new BaseDialog(this, R.style.baseDialog);
    saveDialog.setTitleText(R.string.hint);
    saveDialog.setContentText(R.string.task_submit_hint);
    saveDialog.setLeftButton(getString(R.string.cancel),
        new BaseDialog.ButtonListener() {

          @Override
          public void onClick() {
            saveDialog.dismiss();
          }
        });
    saveDialog.setRightButton(getString(R.string.ok),
        new BaseDialog.ButtonListener() {

          @Override
          public void onClick() {
            saveDialog.dismiss();
            goRightActivity(true);
            // This runs after goRightActivity, because finishTaskActivity resets the shared VO
            // that goRightActivity reads for the village id under style 1.
            finishTaskActivity(TaskUtils.TASK_TYPE);
          }
        });
    saveDialog.show();

  }

  /**
   * 监听返回键
   */
  @Override
  public void onBackPressed() {
    // super.onBackPressed is never called, so the back key closes nothing by itself; for a
    // TASK_TYPE other than 1 or 2 it is ignored.
    if (TaskUtils.TASK_TYPE == 1) {
      saveTaskData();
      back();
    } else if (TaskUtils.TASK_TYPE == 2) {
      backBuildingTask();
    }
  }
  
  /**
   * 实现各自保存方法
   */
  protected abstract void saveTaskData();

  /**
   * Attached by subclasses to their input fields; it only raises the shared flag and nothing in
   * this class clears it.
   */
  public class EditTextChangeListener implements TextWatcher {
    EditTextChangeListener() {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Fires on any edit, including one that restores the previous text, so the flag means
      // "touched" rather than "different".
      TaskUtils.IS_CHANGE = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  }
}
