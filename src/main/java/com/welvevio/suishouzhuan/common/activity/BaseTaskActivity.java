/*
 * Base activity for the village and building task flows. It reads the entry mode, step, task type
 * and return target from the launching intent into the static MarketClock state shared by the
 * other task screens, and it stores Task entities through TaskManager. The back button and several
 * dialogs decide whether to save, reset MarketClock and finish screens. MarketClock.taskSkip (1
 * village home, 2 waiting-submit list, 3 doing-task list) picks the screen the flow returns to.
 * Subclasses supply prepareExit, which runs before the exit dialog in village tasks.
 */
package com.welvevio.suishouzhuan.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.welvevio.libs.app.ActivityStack;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.db.manager.TaskManager;
import com.welvevio.suishouzhuan.db.model.Task;
import com.welvevio.suishouzhuan.market.activity.BaseTaskForthActivity;
import com.welvevio.suishouzhuan.market.activity.BaseTaskMainActivity;
import com.welvevio.suishouzhuan.market.activity.BaseTaskSecondActivity;
import com.welvevio.suishouzhuan.market.activity.BaseTaskThirdActivity;
import com.welvevio.suishouzhuan.market.activity.BuildingTaskMainActivity;
import com.welvevio.suishouzhuan.market.activity.BuildingTaskSecondPictureActivity;
import com.welvevio.suishouzhuan.market.activity.VillageHomeActivity;
import com.welvevio.suishouzhuan.market.state.MarketClock;
import com.welvevio.suishouzhuan.task.activity.DoingTaskActivity;
import com.welvevio.suishouzhuan.task.activity.WaitingSubmitTaskActivity;

/**
 * 村庄单位的 基类
 */
public abstract class BaseTaskActivity extends BaseRequestActivity {
	//所有的步骤
	/** 步骤Title */
	protected String[] taskSteps;
	/** 进入任务的模式 */
	protected int openModel;
	/** 数据库管理对象 */
	protected TaskManager taskManager = null;
	/** 当前任务上下文 */
	Context context2;

	/** 通用对话框 */
	BaseDialog exitDialog, checkDialog, homeDialog;
	/** 文本改变时的监听器 */
	protected TextChangeListener textWatcher = new TextChangeListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化任务步骤标题
		taskSteps = getResources().getStringArray(R.array.taskStep);

		// openModel stays 0 unless the intent carries it; only mode 2 also restores the current
		// step, read from the taksStep extra.
		if (getIntent().hasExtra("openModel")) {
			//当前进入任务模式的类型
			openModel = getIntent().getIntExtra("openModel", 0);
			if (openModel == 2) {
				//当前进入的步骤
				MarketClock.taskStep = getIntent().getIntExtra("taksStep", 0);
			}
		}
		//任务类型
		if (getIntent().hasExtra("taskType")) {
			// Missing extras leave the static values from earlier screens in place, so a step
			// screen started without them keeps the current task's type and return target.
			MarketClock.taskType = getIntent().getIntExtra("taskType", 0);
		}
		
		if(getIntent().hasExtra("taskSkip")){
			MarketClock.taskSkip=getIntent().getIntExtra("taskSkip",0);
		}

		context2 = this;
		taskManager = new TaskManager(this);
	}

	/**
	 * 保存当前步骤
	 *
	 * @param entity
	 */
	public void saveEntityByMode(Task entity) {
		// Mode 2 always updates; otherwise an existing task id is updated and a new one inserted,
		// so repeated saves of one task never add a second row.
		if (openModel == 2) {
			taskManager.updateTask(entity);
		} else {
			boolean exist = taskManager.isTaskExists(entity.getTaskId());
			// 是否存在该任务，存在则覆盖保存
			if (exist) {
				taskManager.updateTask(entity);
			} else {
				taskManager.insertTask(entity);
			}
		}
	}

	/**
	 * 保存步骤
	 * @param villageId
	 */
	protected void saveStep(int villageId, int step) {
		// Deletes the stored task for this village id and step.
		taskManager.deleteTask(villageId, step);
	}

	/**
	 * 保存流程信息
	 */
	protected void saveEntity(Task entity) {
		taskManager.updateTask(entity);
	}

	/**
	 * 查找当前的 实体
	 *
	 * @param villageId /任务ID
	 * @param step      /步骤
	 */
	protected Task findEntity(int villageId, int step) {
		return taskManager.getTask(villageId, step);
	}

	/**
	 * 显示保存并退出标记对话框
	 */
	protected void showSaveExitDialog(final Task entity) {
		// The buttons are handled by SaveExitCancelListener and SaveExitConfirmListener, which
		// receive this activity and the entity; the dialog is kept in exitDialog.
		exitDialog = new BaseDialog(this, R.style.baseDialog);
		// 提交任务/保存并退出
		exitDialog.setTitleRes(R.string.hint);
		exitDialog.setMessageRes(R.string.task_save_hint);
		exitDialog.setLeftButton(getString(R.string.cancel),
				new SaveExitCancelListener(this));
		exitDialog.setRightButton(getString(R.string.task_save_exit), new SaveExitConfirmListener(this, entity));
		exitDialog.show();
	}

	/**
	 * 显示保存检查并退出标记对话框
	 */
	protected void showSaveButtonDialog(final Task entity) {
		checkDialog = new BaseDialog(this, R.style.baseDialog);
		checkDialog.setTitleRes(R.string.hint);
		checkDialog.setMessageRes(R.string.task_save_button_hint);
		checkDialog.setLeftButton(getString(R.string.check), new SaveCheckListener(this, entity));
		checkDialog.setRightButton(getString(R.string.ok), new SaveConfirmListener(this, entity));
		checkDialog.show();
	}

	/**
	 * 任务流程结束
	 */

	public void finishTaskFlow(int taskType) {
		// Resets the MarketClock state for the given flow type and finishes that flow's step
		// screens; BaseTaskForthActivity is closed in both flows, and any other type does nothing.
		if (taskType == 1) {
			MarketClock.resetVillageTask();
			ActivityStack.getInstance().finishActivity(BaseTaskMainActivity.class);
			ActivityStack.getInstance().finishActivity(BaseTaskSecondActivity.class);
			ActivityStack.getInstance().finishActivity(BaseTaskThirdActivity.class);
			ActivityStack.getInstance().finishActivity(BaseTaskForthActivity.class);
		} else if (taskType == 2) {
			MarketClock.resetBuildingTask();
			ActivityStack.getInstance().finishActivity(BuildingTaskMainActivity.class);
			ActivityStack.getInstance().finishActivity(BuildingTaskSecondPictureActivity.class);
			ActivityStack.getInstance().finishActivity(BaseTaskForthActivity.class);
		}
	}
	
	protected void showTaskExitDialog(){
		if(MarketClock.taskType==1){
			// The entity is chosen by task type; with any other type no dialog appears.
			showSaveExitDialog(MarketClock.villageTask);
		}else if(MarketClock.taskType==2){
			showSaveExitDialog(MarketClock.buildingTask);
		}
		
		
		
	}
	
	
	protected void handleTaskSkip(int villageId){
		switch (MarketClock.taskSkip) {
		case 1:
			
			// size()-2 is taken as the screen just below the current one, e.g. in a stack of 3 it
			// is index 1. When that is the expected return screen, the save dialog is shown;
			// otherwise the task state is reset and the activity finishes without asking.
			if(ActivityStack.getInstance().isActivityAt(ActivityStack.getInstance().size()-2,VillageHomeActivity.class)){
				showSaveExitDialog(MarketClock.villageTask);
			}else{
				clearTaskState();
				finish();
			}
			
			break;
			
		case 2:
				// Cases 2 and 3 differ from case 1 only in the screen expected below; each case
				// shows MarketClock.villageTask.
				if(ActivityStack.getInstance().isActivityAt(ActivityStack.getInstance().size()-2,WaitingSubmitTaskActivity.class)){
					showSaveExitDialog(MarketClock.villageTask);
				}else{
					clearTaskState();
					finish();
				}
			
			break;
		case 3:
			if(ActivityStack.getInstance().isActivityAt(ActivityStack.getInstance().size()-2,DoingTaskActivity.class)){
				showSaveExitDialog(MarketClock.villageTask);
			}else{
				clearTaskState();
				finish();
			}
			
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Opens the return screen named by taskSkip with update set to true; only the village home
	 * also receives the village id.
	 */
	private void openSkipTarget(int villageId){
		switch (MarketClock.taskSkip) {
		case 1:
			Intent intent=new Intent(context2,VillageHomeActivity.class);
			intent.putExtra("villageId", villageId);
			intent.putExtra("update", true);
			startActivity(intent);
			
			break;
			
		case 2:
			
			Intent intent2=new Intent(context2,WaitingSubmitTaskActivity.class);
			intent2.putExtra("update", true);
			startActivity(intent2);
			
			break;
		case 3:
			Intent intent3=new Intent(context2,DoingTaskActivity.class);
			intent3.putExtra("update", true);
			startActivity(intent3);
			
			break;

		default:
			break;
		}
	}
	
	
	protected void showVillageHomeDialog(Task entity) {
		homeDialog = new BaseDialog(this, R.style.baseDialog);
		homeDialog.setTitleRes(R.string.hint);
		homeDialog.setMessageRes(R.string.task_village_home_hint);
		homeDialog.setLeftButton(getString(R.string.cancel),
				new VillageHomeCancelListener(this));
		homeDialog.setRightButton(getString(R.string.task_save_exit), new VillageHomeExitListener(this, entity));
		homeDialog.show();
	}

	//关闭步骤界面  
	protected void closeStepActivities(int step) {
		// Step n closes the screen for step n+1 if ActivityStack holds it, e.g. step 2 finishes
		// BaseTaskThirdActivity; other values do nothing.
		switch (step) {
			case 1:
				if (ActivityStack.getInstance()
						.hasActivity(BaseTaskSecondActivity.class))
					ActivityStack.getInstance()
							.finishActivity(BaseTaskSecondActivity.class);
				break;
			case 2:
				if (ActivityStack.getInstance()
						.hasActivity(
								BaseTaskThirdActivity.class))
					ActivityStack.getInstance()
							.finishActivity(BaseTaskThirdActivity.class);
				break;
			case 3:
				if (ActivityStack.getInstance()
						.hasActivity(BaseTaskForthActivity.class))
					ActivityStack.getInstance()
							.finishActivity(BaseTaskForthActivity.class);
				break;

			default:
				break;
		}

	}

	/**
	 * Resets only the state of the current flow type; any other type leaves MarketClock unchanged.
	 */
	private void clearTaskState() {
		if (MarketClock.taskType == 1) {
			MarketClock.resetVillageTask();
		} else if (MarketClock.taskType == 2) {
			MarketClock.resetBuildingTask();
		}
	}

	/** 文本输入时标记内容已修改 */
	public class TextChangeListener implements TextWatcher {

		TextChangeListener() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Any edit sets the shared flag, and nothing in this class clears it, so it stays set
			// when moving between screens.
			MarketClock.textChanged = true;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 提交完毕的逻辑
	 */
	public void jumpAfterFinish(boolean jump){
		// taskSkip picks the target. Values 2 and 1 pass jump as the finish extra, and the village
		// id for value 1 is read from MarketClock.buildingTask. Value 3 opens DoingTaskActivity
		// with no extras, and any other value starts nothing.
		if(MarketClock.taskSkip==2){
			//WaitingSubmitTaskActivity
			Intent intent1=new Intent(context2,WaitingSubmitTaskActivity.class);
			intent1.putExtra("finish", jump);
			startActivity(intent1);
		}else if(MarketClock.taskSkip==1){
			Intent intent1=new Intent(context2,VillageHomeActivity.class);
			intent1.putExtra("villageId", MarketClock.buildingTask.getVillageId());
			intent1.putExtra("finish", jump);
			startActivity(intent1);
		}else if(MarketClock.taskSkip==3){
			//DoingTaskActivity
			Intent intent1=new Intent(context2,DoingTaskActivity.class);
			startActivity(intent1);
		}
		
		
	}
	
	
	/**
	 * 保存数据
	 */
	protected void showSaveDialog() {
		// Replaces whatever dialog exitDialog held; the buttons are handled by
		// SaveDialogCancelListener and SaveDialogConfirmListener.
		exitDialog = new BaseDialog(this, R.style.baseDialog);
		// 提交任务/保存并退出
		exitDialog.setTitleRes(R.string.hint);
		exitDialog.setMessageRes(R.string.task_save_hint);
		exitDialog.setLeftButton(getString(R.string.cancel),
				new SaveDialogCancelListener(this));
		exitDialog.setRightButton(getString(R.string.ok), new SaveDialogConfirmListener(this));
		exitDialog.show();
	}
	
	/**
	 * 保存数据
	 */
	protected void showLeaveDialog() {
		// Same title and message as showSaveDialog, but the buttons use the Leave listeners; both
		// methods store their dialog in exitDialog.
		exitDialog = new BaseDialog(this, R.style.baseDialog);
		// 提交任务/保存并退出
		exitDialog.setTitleRes(R.string.hint);
		exitDialog.setMessageRes(R.string.task_save_hint);
		exitDialog.setLeftButton(getString(R.string.cancel),
				new LeaveDialogCancelListener(this));
		exitDialog.setRightButton(getString(R.string.ok), new LeaveDialogConfirmListener(this));
		exitDialog.show();
	}


   

  
    

	/**
	 * Village tasks run prepareExit before the exit dialog, so the subclass's work is done before
	 * either button acts. Building tasks get the leave dialog. With any other task type the press
	 * does nothing, since super.onBackPressed is not called.
	 */
	@Override
	public void onBackPressed() {
		// 如果是村庄的任务流程，则执行保存并退出提交的判断
		if (MarketClock.taskType == 1) {
			prepareExit();
			showTaskExitDialog();
		} else if (MarketClock.taskType == 2) {
			showLeaveDialog();
		}

	}
	
	protected abstract void prepareExit();
	
}
