/*
 * Third step of the basic-information task: it shows the required photos for the village in a grid
 * and lets the user fill each photo by camera or gallery. The photo list is built from the shared
 * TaskUtils.baseTaskVO, which is reloaded first when the task is reopened at this step. When the
 * user taps an empty grid slot, showPopupWindow records which slot and which of its two picture
 * fields is wanted, and onActivityResult later writes the chosen path there. Every navigation or
 * save action first calls saveTaskData, which writes the photos back to the shared task object as
 * JSON.
 */
package com.welvevio.sszlib.market.activity;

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
import android.widget.Toast;

import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseTaskActivity;
import com.welvevio.sszlib.db.vo.BaseTaskVO;
import com.welvevio.sszlib.market.adapter.UploadPicsAdapter;
import com.welvevio.sszlib.market.utils.TaskDataUtils;
import com.welvevio.sszlib.market.utils.TaskUtils;
import com.welvevio.sszlib.market.vo.FacilityVO;
import com.welvevio.sszlib.task.vo.PicInfoVo;
import com.welvevio.sszlib.widget.CameraPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Class name: 基础信息采集第三页
 */
public class BaseTaskThirdActivity extends BaseTaskActivity {
    private Button nextStepButton;
    private Button saveButton;
    private TextView remainTextView;
    private GridView uploadPicsGradview;
    private Uri pictureUri;
    private Context mContext;
    private CameraPopupWindow cameraPopupWindow;
    private UploadPicsAdapter adapter;
    /**
     * Which picture field the pending capture fills: 1 for picUrl1, 2 for picUrl2; set in
     * showPopupWindow and read when the result returns.
     */
    private int type;
    /**
     * Grid index of the entry waiting for a picture, set by the adapter callback together with
     * type.
     */
    private int position;
    /**
     * Incoming extras, or an empty Bundle; reused as the extras of the next step, so whatever came
     * in is forwarded.
     */
    private Bundle bundle;
    private ArrayList<PicInfoVo> picInfos = new ArrayList<>();
    private String deadline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_base_task_third_activity);
        mContext = this;
        initData();
        setupViews();
        setupListeners();
        // When reopening a saved task at this step, reload it by id and type so the shared task
        // object is current before the list is built.
        if (openModel == 2 && TaskUtils.STEP == 3) {
            int taskId = getIntent().getExtras().getInt("taskId", 0);
            int taskType = getIntent().getExtras().getInt("taskType", 0);
            TaskUtils.baseTaskVO = (BaseTaskVO) getTaskInfo(taskId, taskType);
            TaskUtils.baseTaskVO.setStep(3);
            TaskUtils.baseTaskVO.setTaskType(1);
        }
        setupTaskData(TaskUtils.baseTaskVO);
        setupSaveData();
    }

    private void setupSaveData() {
        setTitleText(TaskUtils.baseTaskVO.getVillageName());
        // A deadline passed in the extras takes priority over the one stored on the task.
        if (!StringUtils.isEmpty(deadline)) {
            remainTextView.setText(getString(R.string.market_task_dealine_time, deadline));
        } else {
            remainTextView.setText(getString(R.string.market_task_dealine_time, TaskUtils.baseTaskVO.getDeadline()));
        }
        //保存数据是否发生改变
        if (!TaskUtils.IS_CHANGE) {
            TaskUtils.IS_CHANGE = false;
        }
    }

    private void setupViews() {
        getNavigationBar().getLeftButton().setText(R.string.last_step);
        getNavigationBar().getRightButton().setText(R.string.cellhome_name);
        getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
        nextStepButton = (Button) findViewById(R.id.nextStepButton);
        uploadPicsGradview = (GridView) findViewById(R.id.upload_pics_gradview);
        saveButton = (Button) findViewById(R.id.saveButton);
        remainTextView = (TextView) findViewById(R.id.remainTextView);
    }

    private void initData() {
        // Reading the deadline here is why initData must run before setupSaveData.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            deadline = bundle.getString("deadline");
        } else {
            bundle = new Bundle();
        }
    }

    /**
     * 根据任务数据构建需要上传的图片列表
     *
     * @param taskVO 当前任务
     */
    private void setupTaskData(BaseTaskVO taskVO) {
        if (taskVO != null) {
            setTitleText(taskVO.getVillageName());
        }
        //从本地获取图片
        if (!StringUtils.isEmpty(taskVO.getPictureList())) {
            ArrayList<PicInfoVo> list = (ArrayList<PicInfoVo>) GsonTools.getObjects(taskVO.getPictureList(), PicInfoVo.class);
            // Doorplate and gate entries carry the codes 100 and 101; facility entries carry their
            // 1-based index in the facility list.
            picInfos.add(new PicInfoVo("", "", 1, 1, "",
                    "", getString(R.string.village_doorplate_photo), 100));
            picInfos.add(new PicInfoVo("", "", 1, 1, "",
                    "", getString(R.string.village_gate_photo), 101));
            String content = taskVO.getVillageFacility();
            if (!StringUtils.isEmptyOrNull(content)) {
                List<FacilityVO> facilityList = GsonTools.getObjects(content, FacilityVO.class);
                int len = facilityList.size();
                // Only chosen facilities get an entry. For example, with facilities [A unchosen, B
                // chosen, C chosen] the list gains B with code 2 and C with code 3.
                for (int i = 0; i < len; i++) {
                    FacilityVO vo = facilityList.get(i);
                    if (vo.isChoice()) {
                        PicInfoVo vos = new PicInfoVo("", "", 1, 1, "",
                                "", vo.getName(), i + 1);
                        picInfos.add(vos);
                    }
                }
            }
            if (list != null) {
                // The list returned by getPictureList replaces picInfos, so the adapter below is
                // built on the merged list.
                picInfos = TaskDataUtils.getPictureList(list, picInfos);
            }
        } else {
            //构建数据
            picInfos.add(new PicInfoVo("", "", 1, 1, "",
                    "", getString(R.string.village_doorplate_photo), 100));
            picInfos.add(new PicInfoVo("", "", 1, 1, "",
                    "", getString(R.string.village_gate_photo), 101));
            String content = taskVO.getVillageFacility();
            if (!StringUtils.isEmptyOrNull(content)) {
                List<FacilityVO> facilityList = GsonTools.getObjects(content, FacilityVO.class);
                int len = facilityList.size();
                for (int i = 0; i < len; i++) {
                    FacilityVO vo = facilityList.get(i);
                    if (vo.isChoice()) {
                        PicInfoVo vos = new PicInfoVo("", "", 1, 1, "",
                                "", vo.getName(), i + 1);
                        picInfos.add(vos);
                    }
                }
            }
        }
        adapter = new UploadPicsAdapter(mContext, picInfos, new UploadPicsAdapter.ImageButtonOnclickListener() {
            @Override
            public void onClick(int position, int buttonId) {
                // Buttons 1 and 2 map to picUrl1 and picUrl2. An empty slot opens the
                // camera/gallery popup, and a filled slot opens the picture full-screen.
                if (buttonId == 1) {
                    if (StringUtils.isEmpty(picInfos.get(position).getPicUrl1())) {
                        showPopupWindow(buttonId);
                        BaseTaskThirdActivity.this.position = position;
                    } else {
                        Intent mIntent = new Intent(BaseTaskThirdActivity.this, ImageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", picInfos.get(position).getPicUrl1());
                        bundle.putString("title", picInfos.get(position).getTitle());
                        mIntent.putExtras(bundle);
                        startActivity(mIntent);
                    }
                } else if (buttonId == 2) {
                    if (StringUtils.isEmpty(picInfos.get(position).getPicUrl2())) {
                        showPopupWindow(buttonId);
                        BaseTaskThirdActivity.this.position = position;
                    } else {
                        Intent mIntent = new Intent(BaseTaskThirdActivity.this, ImageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", picInfos.get(position).getPicUrl2());
                        bundle.putString("title", picInfos.get(position).getTitle());
                        mIntent.putExtras(bundle);
                        startActivity(mIntent);
                    }
                }
            }
        });
        uploadPicsGradview.setAdapter(adapter);
    }

    private void setupListeners() {
        nextStepButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        getNavigationBar().getRightButton().setOnClickListener(this);
        getNavigationBar().getLeftButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.nextStepButton) {
            // Each entry needs at least one of its two pictures. The first entry missing both
            // names itself in a toast and stops the step.
            for (PicInfoVo picInfo : picInfos) {
                if (TextUtils.isEmpty(picInfo.getPicUrl1()) && TextUtils.isEmpty(picInfo.getPicUrl2())) {
                    ToastUtils.showToast(mContext,
                            picInfo.getTitle() + getString(
                                    R.string.not_upload), Toast.LENGTH_SHORT);
                    return;
                }
            }
            //转换数据类型
            saveTaskData();
            nextStep(3);
            Intent intent = new Intent(mContext, BaseTaskForthActivity.class);
            intent.putExtra("openModel", openModel);
            // picInfos is a serializable ArrayList, so the next page receives the list built here.
            bundle.putSerializable("picInfos", picInfos);
            bundle.putInt("type", 1);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.adq_leftButton) {
            //保存数据
            saveTaskData();
            //返回上一页
            if (AppManager.getInstance().hasActivity(BaseTaskSecondActivity.class)) {
                finish();
            } else {
                Intent intent2 = new Intent(mContext, BaseTaskSecondActivity.class);
                intent2.putExtra("openModel", openModel);
                startActivity(intent2);
            }
        } else if (id == R.id.saveButton) {
            //保存未变化
            TaskUtils.IS_CHANGE = false;
            //保存数据
            saveTaskData();
            showSaveButtonDialog(TaskUtils.baseTaskVO);
        } else if (id == R.id.adq_rightButton) {
            //保存数据
            saveTaskData();
            showVillageHome(TaskUtils.baseTaskVO);
        }
    }

    @Override
    protected void saveTaskData() {
        // An empty list is stored as null rather than as an empty JSON array.
        if (picInfos.size() > 0) {
            String result = GsonTools.getJsonString(picInfos);
            TaskUtils.baseTaskVO.setPictureList(result);
        } else {
            TaskUtils.baseTaskVO.setPictureList(null);
        }

        //保存时间
        TaskUtils.baseTaskVO.setSaveTime(new Date().getTime());
        //保存当前状态
        TaskUtils.baseTaskVO.setStep(3);
    }

    public void showPopupWindow(int type) {
        this.type = type;
        LogUtils.d(type + "-----");
        // The popup is created once and reused. Its listener starts the camera with request code
        // 10 or the gallery with request code 11.
        if (cameraPopupWindow == null) {
            cameraPopupWindow = new CameraPopupWindow(mContext, new CameraPopupWindow.CameraStateListener() {
                @Override
                public void photoGraph() {
                    //调用系统相机进行拍摄
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    String filename = timeStampFormat.format(new Date()) + ".jpg";
                    // The capture target is kept in a field because, with EXTRA_OUTPUT set, the
                    // camera writes the image to this file. The returned Intent can then carry no
                    // data, so the path is read from pictureUri.
                    pictureUri = Uri.fromFile(FileUtils.getPhotoFileMenu(AppContant.PHOTO_MENU, filename));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                    startActivityForResult(cameraIntent, 10);
                }

                @Override
                public void gallery() {
                    Intent intentImage = new Intent(Intent.ACTION_PICK);
                    intentImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intentImage, 11);
                }
            });
        }
        cameraPopupWindow.show(nextStepButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                // Cancelling the camera gives a result other than RESULT_OK, and then the entry is
                // left unchanged.
                if (resultCode == RESULT_OK && pictureUri != null) {
                    TaskUtils.IS_CHANGE = true;
                    if (type == 1) {
                        picInfos.get(position).setPicUrl1(pictureUri.getPath());
                        adapter.updatePic(position);
                    } else if (type == 2) {
                        picInfos.get(position).setPicUrl2(pictureUri.getPath());
                        adapter.updatePic(position);
                    }
                }
                break;
            case 11:
                // A cancelled gallery pick returns no Intent. Its result code is not checked; only
                // the returned data is used.
                if (data == null)
                    break;
                Uri selectedImage = data.getData();
                // Converts the content URI into a file path through the MediaStore DATA column.
                // The path is null when the row or the column is missing.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    // The change flag is set as soon as the query returns a cursor, even if no
                    // path is found.
                    TaskUtils.IS_CHANGE = true;
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    if (picturePath != null) {
                        doPicture(picturePath);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doPicture(String path) {
        // Any type other than 1 fills the second picture field.
        if (type == 1) {
            picInfos.get(position).setPicUrl1(path);
            adapter.updatePic(position);
        } else {
            picInfos.get(position).setPicUrl2(path);
            adapter.updatePic(position);
        }
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {

    }
}
