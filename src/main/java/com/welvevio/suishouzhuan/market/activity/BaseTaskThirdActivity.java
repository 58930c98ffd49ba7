/*
 * Shows step three of a base task: a grid of photo slots made of a doorplate photo, a gate photo
 * and one slot per selected facility, where each slot can hold a first and a second image path.
 * The task being edited is shared through MarketClock.currentTask, which onCreate reloads from the
 * intent only when openModel is 2 and openStep is 3. Picked images come back through
 * onActivityResult and are written into the slot at picIndex, into the first or second path
 * according to picType, which openSkipTarget records before it shows the picture menu. Each of the
 * four buttons calls prepareExit before leaving, which writes picInfos back to the task as JSON;
 * the next button does so only once every slot has a path.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.welvevio.libs.app.AppManager;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseTaskActivity;
import com.welvevio.suishouzhuan.db.model.BaseTask;
import com.welvevio.suishouzhuan.market.adapter.PicGridAdapter;
import com.welvevio.suishouzhuan.market.helper.MarketClock;
import com.welvevio.suishouzhuan.market.helper.PicInfoMerger;
import com.welvevio.suishouzhuan.market.model.FacilityItem;
import com.welvevio.suishouzhuan.task.model.PhotoItem;
import com.welvevio.suishouzhuan.widget.OperationMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 基础任务办理环节三
 *
 */
public class BaseTaskThirdActivity extends BaseTaskActivity {
	/**
	 * Intent extras, or an empty Bundle when there are none; the next button adds picInfos and
	 * type to this same Bundle and forwards it to the fourth step.
	 */
	private Bundle extras;
	private Context context;

	private Button nextButton;
	private GridView picGridView;
	private Button saveButton;

	private TextView remainTextView;
	/**
	 * Deadline passed in the intent; when non-empty it is shown instead of the task's own
	 * deadline.
	 */
	private String deadline;
	private OperationMenu picPopup;
	
	private PicGridAdapter picAdapter;
	
	/**
	 * Which path of the slot a returned picture fills: 1 means the first path; request 10 also
	 * accepts 2, while setPicPath treats any value other than 1 as the second path.
	 */
	private int picType;
	
    /**
     * Package-visible and read only in onActivityResult: picUri is the target of request 10, and
     * picIndex must be a valid index into picInfos when a result arrives.
     */
    Uri picUri;
    int picIndex;
	/**
	 * Slot list shown by the grid; showTaskPictures may replace it with the merged list before the
	 * adapter is built on it.
	 */
	ArrayList<PhotoItem> picInfos = new ArrayList<PhotoItem>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_base_task_third_activity);
        context=this;
		readIntentData();
		initViews();
		bindClickListeners();
		// Only in open mode 2 at step 3 is the task looked up again by the taskId and taskType
		// extras (both default to 0) and marked status 3, state 1; otherwise the task already in
		// MarketClock is used.
		if(openModel==2){
			if(MarketClock.openStep==3){
				MarketClock.currentTask=(BaseTask)findEntity(getIntent().getExtras().getInt("taskId", 0),getIntent().getExtras().getInt("taskType", 0));
				MarketClock.currentTask.setStatus(3);
				MarketClock.currentTask.setState(1);
			}
		}
		// Runs after initViews because it attaches the adapter to picGridView.
		showTaskPictures(MarketClock.currentTask);
		clearTaskState();
    }
    
    private void clearTaskState(){
		setTitleText(MarketClock.currentTask.getName());
		
		// 优先显示传入的截止时间
		if(!StringUtils.isEmpty((CharSequence) deadline)){
			remainTextView.setText(getString(R.string.market_task_dealine_time, deadline));
		} else {
			remainTextView.setText(getString(R.string.market_task_dealine_time, MarketClock.currentTask.getDeadline()));
		}

		if(!MarketClock.isModified){
			MarketClock.isModified=false;
		}
    }
	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Back is relabelled as the previous step and the right button leads to the village home;
		// onClick handles both by their ids.
		getTitleBar().getBackButton().setText(R.string.last_step);
		getTitleBar().getRightButton().setText(R.string.cellhome_name);
		getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
		
		nextButton = (Button)findViewById(R.id.nextStepButton);
		
		picGridView = (GridView)findViewById(R.id.upload_pics_gradview);
		
		saveButton = (Button)findViewById(R.id.saveButton);
		remainTextView = (TextView)findViewById(R.id.remainTextView);
	}
	
    private void readIntentData() {
        extras = getIntent().getExtras();
        if (extras != null) {
            deadline = extras.getString("deadline");
        } else {
            extras = new Bundle();
        }
    }
	
    /**
     * 图片列表视图初始化
     */
    private void showTaskPictures(BaseTask task) {
        // Slots are built in a fixed order: doorplate with id 100, gate with id 101, then the
        // selected facilities.
        if (task != null) {
            setTitleText(task.getName());
        }
        
        // 切换显示之前保存的图片
        if (!StringUtils.isEmpty((CharSequence) task.getPicInfos())) {
            // Slots saved earlier are parsed from the task's JSON, so their paths can be carried
            // over by the merge below.
            ArrayList<PhotoItem> oldPicInfos = (ArrayList<PhotoItem>) JsonUtils.parseList(task.getPicInfos(), PhotoItem.class);
            
            picInfos.add(new PhotoItem("", "", 1, 1, "", "", getString(R.string.village_doorplate_photo), 100));
			
			picInfos.add(new PhotoItem("", "", 1, 1, "", "", getString(R.string.village_gate_photo), 101));
			
			String fapJson=task.getFacilities();
			if(!StringUtils.isBlank(fapJson)){
				List<FacilityItem> fapList=JsonUtils.parseList(fapJson, FacilityItem.class);
				
				int fapListLength = fapList.size();
				for(int i=0 ; i<fapListLength ; i++){
					FacilityItem item = fapList.get(i);
					if(item.isSelected()){
						// The id is 1 plus the facility's position in the full list, counting
						// unselected ones, so it does not depend on what else is selected; for
						// facilities [A unselected, B selected], B gets id 2.
						PhotoItem picItem = new PhotoItem("", "", 1, 1, "", "", item.getName(), 1+i);
						picInfos.add(picItem);
						
					}
				}
			}
            
            // The list returned by PicInfoMerger replaces picInfos, so the adapter shows the
            // freshly built slots combined with the saved ones.
            if (oldPicInfos != null) {
                // 与之前拍过的内容合并
                picInfos = PicInfoMerger.merge(oldPicInfos, picInfos);
            }
        }
		else{
			// Nothing has been saved yet, so the same slots are built without any merge.
			picInfos.add(new PhotoItem("", "", 1, 1, "", "", getString(R.string.village_doorplate_photo), 100));
			
			picInfos.add(new PhotoItem("", "", 1, 1, "", "", getString(R.string.village_gate_photo), 101));
			
			String fapJson=task.getFacilities();
			if(!StringUtils.isBlank(fapJson)){
				List<FacilityItem> fapList=JsonUtils.parseList(fapJson, FacilityItem.class);
				
				int fapListLength = fapList.size();
				for(int i=0 ; i<fapListLength ; i++){
					FacilityItem item = fapList.get(i);
					if(item.isSelected()){
						PhotoItem picItem = new PhotoItem("", "", 1, 1, "", "", item.getName(), 1+i);
						picInfos.add(picItem);
						
					}
				}
			}
		}
        // The adapter is given the same list object, so setFirstPath or setSecondPath followed by
        // refreshItem updates the grid in place.
        picAdapter = new PicGridAdapter(context, picInfos, new PicAdapterListener(this));
        picGridView.setAdapter(picAdapter);
    }
	/**
	 * 事件处理
	 */
	private void bindClickListeners() {
		nextButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		getTitleBar().getRightButton().setOnClickListener(this);
		getTitleBar().getBackButton().setOnClickListener(this);
		
	}
    
    @Override
    public void onClick(final View view) {
        super.onClick(view);
        final int viewId = view.getId();
		if (viewId == R.id.nextStepButton) {// 下一步
			// 指定图片必须上传
			for(PhotoItem item : picInfos ){
				if(TextUtils.isEmpty(item.getFirstPath()) && TextUtils.isEmpty(item.getSecondPath())){
					
					ToastUtils.show(context, item.getTitle()+getString(R.string.not_upload),0);
					return;
				}
			}

			// 收集数据
			prepareExit();
			
			// 跳到下一步
            closeStepActivities(3);
            // The fourth step receives openModel plus the forwarded extras, which carry the slot
            // list and type 1.
            Intent intent = new Intent(context, BaseTaskForthActivity.class);
            intent.putExtra("openModel", openModel);
            extras.putSerializable("picInfos", picInfos);
            extras.putInt("type", 1);
            intent.putExtras(extras);
            startActivity(intent);
        } else if (viewId == R.id.saveButton) {// 保存按钮
            
        	// The modified flag is cleared before the task is saved and the save dialog is shown.
        	MarketClock.isModified = false;
        	prepareExit();
            showSaveButtonDialog(MarketClock.currentTask);
        } else if (viewId == R.id.adq_leftButton) {
        	prepareExit();
            // If the second step is still on AppManager's stack, finishing returns to it;
            // otherwise a new one is started with the same openModel.
            boolean isHas = AppManager.getInstance().hasActivity(BaseTaskSecondActivity.class);
            if (isHas) {
                finish();
            } else {
                Intent intent = new Intent(context, BaseTaskSecondActivity.class);
                intent.putExtra("openModel", openModel);
                startActivity(intent);
            }
        } else if (viewId == R.id.adq_rightButton) {
        	prepareExit();
        	showVillageHomeDialog(MarketClock.currentTask);
        }
    }

	/**
	 * This step issues no requests, so there are no responses to handle.
	 */
	@Override
	protected void onRequestResult(JSONObject responseObject, int requestCode) {
		
	}

	
	/**
	 * 从第三步退出时保存数据
	 */
	@Override
	protected void prepareExit(){
		
		// 保存图片路径
        if (picInfos.size() > 0) {
            String pisJosn = JsonUtils.toJson(picInfos);
            MarketClock.currentTask.setPicInfos(pisJosn);
        } else {
        	// An empty list is stored as null rather than "[]", so showTaskPictures treats it as
        	// having no saved photos.
        	MarketClock.currentTask.setPicInfos(null);
        }
        // Update time is stored in epoch milliseconds; the status stays at 3 to mark that this
        // step was reached.
        MarketClock.currentTask.setUpdateTime(new Date().getTime());
        MarketClock.currentTask.setStatus(3);
	}
	
	public void openSkipTarget(int type) {
		// picType is remembered for onActivityResult; the popup is created on first use and reused
		// afterwards, anchored to the next button.
		picType = type;
		LogUtils.d(picType+"-----");
		if (picPopup == null) {
			picPopup = new OperationMenu(context, new PicPopupListener(this));
		}
		picPopup.showMenu(nextButton);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
        // Request 10 is used only with RESULT_OK and a non-null picUri; its path goes into the
        // chosen slot, and a picType other than 1 or 2 leaves the slot unchanged.
        case 10:
            if (resultCode == RESULT_OK) {
                if (picUri != null) {
                    MarketClock.isModified = true;
                    if (picType == 1) {
                        picInfos.get(picIndex).setFirstPath(picUri.getPath());
                        picAdapter.refreshItem(picIndex);
                    } else if (picType == 2) {
                        picInfos.get(picIndex).setSecondPath(picUri.getPath());
                        picAdapter.refreshItem(picIndex);
                    }
                }
            }
            break;
        case 11:
            // Request 11 does not check the result code; it resolves the returned content URI to a
            // file path through the MediaStore DATA column.
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                	// The modified flag is set as soon as a cursor comes back, even if no path is
                	// found below.
                	MarketClock.isModified = true;
                    // With no row or no DATA column, the cursor is closed and the slot keeps its
                    // old path.
                    if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
                        cursor.close();
                        break;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    setPicPath(picturePath);
                }
            }
            break;
        default:
            break;
        }
	    // The superclass sees every result after this class has handled codes 10 and 11.
	    super.onActivityResult(requestCode, resultCode, data);

	}
	
    /**
     * Stores a path from request 11: picType 1 fills the first path and any other value fills the
     * second, then only that grid cell is redrawn.
     */
    private void setPicPath(String path) {
        if (picType == 1) {
            picInfos.get(picIndex).setFirstPath(path);
            picAdapter.refreshItem(picIndex);
        } else {
            picInfos.get(picIndex).setSecondPath(path);
            picAdapter.refreshItem(picIndex);
        }
    }
}
