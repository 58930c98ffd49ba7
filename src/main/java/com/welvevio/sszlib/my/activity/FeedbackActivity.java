/*
 * Collects a feedback text, a contact value and up to six pictures, then posts them as one
 * Feedback object to the "/base/feedback" endpoint. Pictures come from a "filePath" intent extra,
 * the camera or the gallery; each one becomes a page in a ViewPager, and while fewer than six
 * pictures exist the last page is an add button. A parallel PicInfoVo list keeps each picture's
 * local path and upload path in the same order as the picture pages. Submitting first uploads the
 * pictures with an async task whose Handler result calls requestFeedback, which sends the JSON
 * through the base class's sendRequest; the response callbacks then close the loading dialog. A
 * contact-type popup sets request_type and, through mHandler, changes the contact icon and how the
 * contact field takes focus, while unsent text is kept in shared preferences under
 * COMMENT_CONTENT.
 */
package com.welvevio.sszlib.my.activity;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.sszlib.utils.upload.FileUploadManager;
import com.welvevio.libs.utils.BitmapUtils;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.DisplayUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.OperationTrackManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.multitask.utils.ImageTypeUtils;
import com.welvevio.sszlib.multitask.utils.PictureNameUtils;
import com.welvevio.sszlib.task.vo.PicInfoVo;
import com.welvevio.sszlib.utils.ImageUtils;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.utils.UmengCustomEventManager;
import com.welvevio.sszlib.utils.upload.task.ALiYunUploadAsyncTask;
import com.welvevio.sszlib.widget.CameraPopupWindow;
import com.welvevio.sszlib.multitask.utils.PermissionUtils;
import com.welvevio.vega.model.base.Feedback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseRequestActivity {

    /**
     * Request code for the runtime camera permission, matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 10;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera shot from a gallery pick.
     */
    private static final int PHOTO_GRAPH = 1001;
    private static final int PHOTO_ALBUM = 1002;
    private static final String QQ_NUMBER = "100000001";
    /**
     * Starts as a literal but is replaced by the R.string.qq_group resource in setupViews before
     * setupData shows it.
     */
    private String QQ_GROUP = "100000002";

    private EditText phoneNumberEditText;
    private EditText contentEditText;
    private TextView countTextView;
    private TextView qqNumberTextView;
    private TextView qqGroupTextView;
    private Button submitButton;

    private LoadingDialogUtils loadingDialog;

    private CameraPopupWindow cameraPopupWindow;

    /**
     * Holds the trimmed feedback text between reads; it is reloaded from the field before each
     * use, so nothing relies on its old value.
     */
    private String content;

    /**
     * File URI handed to the camera as EXTRA_OUTPUT; onActivityResult reads its path back, so it
     * must stay set between goCameraActivity and the result.
     */
    private Uri pictureUri;

    private RelativeLayout llIconMeContacts;
    private ImageView ivIconMeContacts;

    private LinearLayout contactLayout;

    private LinearLayout myContactLayout;

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    private RelativeLayout viewPagerContainer;

    /**
     * Page views shown by the pager; the adapter keeps this same list instance, so adapter.add and
     * adapter.remove change this field directly. Picture pages come first and the add page, when
     * present, is last.
     */
    private List<View> views = new ArrayList<>();

    /**
     * Used only while building the first pages: optional intent picture path, then the "lastIndex"
     * marker, whose slot always becomes the add page and is never loaded as a file.
     */
    private List<String> myImageIds = new ArrayList<>();

    /**
     * One entry per picture page, in page order, so that removing page i can remove entry i.
     */
    private List<PicInfoVo> picInfoList = new ArrayList<>();

    //contactType -1:未选择, 1:微信, 2:QQ, 3:手机
    private int request_type = -1;

    private int CONSTANT_WECHAT = 1;
    private int CONSTANT_QQ = 2;
    private int CONSTANT_PHONE = 3;

    /**
     * False only after a sixth picture replaced the add page; removeView uses it to know when to
     * put the add page back.
     */
    private boolean isContainAddIcon = true;
    private final static int MAX_CONTENT_SIZE = 200;
    private final static int MAX_PHONE_SIZE = 20;
    private final static float MIN_SCALE = 0.8f;
    /**
     * Alpha used for pages that are not highlighted, and the lowest alpha the page transformer
     * will set.
     */
    private float picDefaultF = 0.4f;
    /**
     * Index of the page that change() highlights; set by addView and removeView before they touch
     * the adapter, which reads it.
     */
    private int currentPos = -1;

    private TextView tvBugTitleHint;

    /**
     * Status bar height, used as the reference line in isKeypadBoardVisible.
     */
    private int defaultNavHeight = -1;

    /**
     * Set by change() and cleared by the next left-side call in DepthPageTransformer, which then
     * skips its own alpha and scale update once.
     */
    private boolean isNeedChange;
    ScrollView scrollView;

    InputMethodManager imm = null;

    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_feedback_activity);

        imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        // The order matters: intent extras fill myImageIds before setupViews builds pages from it,
        // and the listeners are attached last so the text set in setupViews and setupData does not
        // fire the watchers.
        getIntentExtra();
        setupViews();
        setupData();
        setListeners();
    }

    private void getIntentExtra() {
        filePath = getIntent().getStringExtra("filePath");
        // A blank or missing extra leaves only the add-page marker, so the pager starts with one
        // page.
        if (filePath != null && !"".equals(filePath.trim())) {
            myImageIds.add(filePath);
            myImageIds.add("lastIndex");

            PicInfoVo picInfoVo = new PicInfoVo();
            picInfoVo.setPicUrl1(filePath);
            // Underscores in the file name become path separators, so "a_b.jpg" turns into
            // "a/b.jpg" before the server prefix is added.
            String serverPath = new File(filePath).getName().replaceAll("_", "/");
            String path = FileUploadManager.getInstance().getFileUploadConfiguration().getServerPath();
            serverPath = path + PictureNameUtils.getPictureName(serverPath);
            picInfoVo.setServerPath(serverPath);

            picInfoList.add(picInfoVo);
        } else {
            myImageIds.add("lastIndex");
        }
    }

    private void setupViews() {
        setTitleText(R.string.my_feedback);
        QQ_GROUP = getString(R.string.qq_group);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

        defaultNavHeight = DisplayUtils.getStatusBarHeight(FeedbackActivity.this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setVerticalScrollBarEnabled(false);

        tvBugTitleHint = (TextView) findViewById(R.id.tvBugTitleHint);
        submitButton = (Button) findViewById(R.id.submitButton);
        countTextView = (TextView) findViewById(R.id.countTextView);

        llIconMeContacts = (RelativeLayout) findViewById(R.id.llIconMeContacts);
        ivIconMeContacts = (ImageView) findViewById(R.id.ivIconMeContacts);

        // Shows the full 200-character allowance until the content watcher replaces it with the
        // remaining count.
        countTextView.setText(getString(R.string.my_feedback_input_number, "" + MAX_CONTENT_SIZE));
        countTextView.setVisibility(View.INVISIBLE);

        qqNumberTextView = (TextView) findViewById(R.id.qqNumberTextview);
        qqGroupTextView = (TextView) findViewById(R.id.qqGroupTextView);
        phoneNumberEditText = (EditText) findViewById(R.id.phoneNumberEditText);
        // The emoji filter runs before the length filter, so emoji are dropped before the
        // 20-character limit is counted.
        phoneNumberEditText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(MAX_PHONE_SIZE)});

        contentEditText = (EditText) findViewById(R.id.contentEditText);
        contentEditText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(MAX_CONTENT_SIZE)});
        contentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consuming the Enter key event keeps the content field from acting on Enter;
                // other editor actions return false and keep their default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        loadingDialog = LoadingDialogUtils.getInstance(this, false);

        // Runs before the listeners are attached, so a prefilled phone number does not change the
        // submit button here.
        initPhone(true);

        contactLayout = (LinearLayout) findViewById(R.id.contactLayout);

        // Highlight starts on the first page, which is the intent picture when one was passed.
        currentPos = 0;
        for (int i = 0; i < myImageIds.size(); i++) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.item_feedback_picture, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            ImageView deleteView = (ImageView) convertView.findViewById(R.id.delete_markView);

            views.add(convertView);

            // The last entry is always the "lastIndex" marker, so it becomes the add page with no
            // delete mark.
            if (i == myImageIds.size() - 1) {
                img.setBackgroundResource(R.drawable.icon_me_add);
                deleteView.setVisibility(View.GONE);
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(true, true);
                    }
                });
            } else {
                String path = myImageIds.get(i);
                // Loads a thumbnail scaled to the two feedback dimensions instead of the full
                // file.
                img.setImageBitmap(BitmapUtils.getSmallBitmap(path, getResources().getDimensionPixelSize(R.dimen.d_feedback_141),
                        getResources().getDimensionPixelSize(R.dimen.d_feedback_225)));

                deleteView.setVisibility(View.VISIBLE);
                // The delete mark stores its own page view as its tag, so the click can find which
                // page to remove without keeping an index that goes stale after removals.
                deleteView.setTag(convertView);
                deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view = (View) v.getTag();
                        removeView(view);
                    }
                });
            }

        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPagerContainer = (RelativeLayout) findViewById(R.id.pager_layout);
        adapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side attached, so the neighbours stay drawn beside the
        // current page.
        viewPager.setOffscreenPageLimit(3);//设置缓存界面数
        viewPager.setPageMargin(15);//设置page间间距
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        //设置触摸监听
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });

        // With a single page (only the add page) nothing is highlighted or dimmed.
        if (views != null && views.size() > 1) {
            adapter.change(currentPos);
        }

        myContactLayout = (LinearLayout) findViewById(R.id.myContactLayout);
    }

    /**
     * Sets up the contact field. With true, a logged-in user's phone number is filled in and the
     * type becomes CONSTANT_PHONE; with false, the field is cleared. When no type is chosen and no
     * user is logged in, the field is clickable but not focusable, so a tap runs its click
     * listener (the contact popup) instead of opening the keyboard.
     */
    private void initPhone(boolean isVisible) {

        if (isVisible) {
            // 如果是登录状态，则读取当前手机号码并显示出来
            if (AppUserManager.isLogin()) {
                if (AppUserManager.getLoginUserInfo() != null && !StringUtils.isEmpty(AppUserManager.getLoginUserInfo().getPhone())) {//手机号码
                    request_type = CONSTANT_PHONE;//手机
                    ivIconMeContacts.setImageResource(R.drawable.icon_me_phone);
                    phoneNumberEditText.setText(AppUserManager.getLoginUserInfo().getPhone());
                    // Puts the cursor at the end of the filled number.
                    phoneNumberEditText.setSelection(("" + phoneNumberEditText.getText()).trim().length());
                    phoneNumberEditText.setClickable(false);
                    phoneNumberEditText.setFocusable(true);
                    phoneNumberEditText.setFocusableInTouchMode(true);
                    // Clearing focus before requesting it again makes the field take focus anew
                    // after its focus settings changed.
                    phoneNumberEditText.clearFocus();
                    phoneNumberEditText.requestFocus();
                }
            } else {
                if (request_type == -1) {
                    phoneNumberEditText.setClickable(true);
                    phoneNumberEditText.setFocusable(false);
                } else {
                    //可以编辑并获取焦点
                    phoneNumberEditText.setClickable(false);
                    phoneNumberEditText.setFocusable(true);
                    phoneNumberEditText.setFocusableInTouchMode(true);
                    phoneNumberEditText.clearFocus();
                    phoneNumberEditText.requestFocus();
                }
            }
        } else {
            phoneNumberEditText.setText("");
            phoneNumberEditText.setSelection(0);
            // A logged-in user or a chosen contact type makes the cleared field editable at once.
            if (AppUserManager.isLogin() || request_type != -1) {
                phoneNumberEditText.setClickable(false);
                phoneNumberEditText.setFocusable(true);
                phoneNumberEditText.setFocusableInTouchMode(true);
                phoneNumberEditText.clearFocus();
                phoneNumberEditText.requestFocus();
            } else {
                phoneNumberEditText.setClickable(true);
                phoneNumberEditText.setFocusable(false);
            }
        }
    }

    private void setupData() {
        // Restores a draft saved by back(); an empty stored value leaves the field empty and the
        // submit button off.
        content = SharedPreferencesData.getInstance().getString("COMMENT_CONTENT", "");
        if (!StringUtils.isEmpty(content)) {
            contentEditText.setText(content);
            contentEditText.setSelection(content.length());
            // Remaining count, e.g. a 180-character draft gives 200 - 180 = 20; the view stays
            // hidden until the limit is reached.
            countTextView.setText(getString(R.string.my_feedback_input_number, Integer.valueOf(MAX_CONTENT_SIZE - content.length())));
            countTextView.setVisibility(View.INVISIBLE);

            // The watchers are attached only after this, so the button state for the restored
            // draft is set here.
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }

        qqNumberTextView.setText(getString(R.string.my_feedback_qq_number, QQ_NUMBER));
        qqGroupTextView.setText(getString(R.string.my_feedback_qq_group, QQ_GROUP));
    }

    //屏蔽表情符号
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the whole inserted piece when StringUtils.isEmoji matches it;
            // null keeps the input unchanged. The same instance is used by both text fields.
            return StringUtils.isEmoji(source) ? "" : null;
        }
    };

    private void setListeners() {
        phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Left blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Left blank
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = ("" + contentEditText.getText()).trim();
                // Submit is on only when both the contact field and the trimmed feedback text are
                // non-empty; the content watcher below uses the same rule from the other side.
                if (StringUtils.isEmpty(s.toString().trim()) || StringUtils.isEmpty(content)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });

        phoneNumberEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String contact = ("" + phoneNumberEditText.getText()).trim();
                // Shows the type popup only when no user is logged in, the field is empty and no
                // type is chosen, which is the state where initPhone made the field clickable.
                if (!AppUserManager.isLogin() && StringUtils.isEmpty(contact) && request_type == -1) {
                    showPopupWindowForContact(ivIconMeContacts, 0);
                }
            }
        });
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Left blank
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Left blank
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length filter caps the text at 200, so remaining reaches 0 only at exactly
                // 200 characters, and then the limit message is shown.
                int number = (s.toString()).length();

                if ((MAX_CONTENT_SIZE - number) <= 0) {
                    countTextView.setText(getString(R.string.my_feedback_input_number2, "" + MAX_CONTENT_SIZE));
                    countTextView.setVisibility(View.VISIBLE);
                } else {
                    countTextView.setText(getString(R.string.my_feedback_input_number, "" + (MAX_CONTENT_SIZE - number)));
                    countTextView.setVisibility(View.INVISIBLE);
                }

                String contactNum = ("" + phoneNumberEditText.getText()).trim();
                if (StringUtils.isEmpty(s.toString().trim()) || StringUtils.isEmpty(contactNum)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

        });
        getNavigationBar().getLeftButton().setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The right navigation button is made not clickable.
        getNavigationBar().getRightButton().setClickable(false);

        llIconMeContacts.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.adq_leftButton) {
            back();
        } else if (id == R.id.submitButton) {
            // 提交bug反馈请求
            UmengCustomEventManager.account(mContext, "VEGA_ANDROID_PUSHLISH_FEEDBACK");
            // Pictures are uploaded before the feedback request; uploadPicture calls
            // requestFeedback once the upload succeeds, or at once when there are no pictures.
            uploadPicture();
        } else if (id == R.id.llIconMeContacts) {
            // When the keyboard is up it is hidden first, and the contact popup is shown 200 ms
            // after the hide request rather than at once.
            if (isKeypadBoardVisible()) {
                // 关闭软键盘
                imm.hideSoftInputFromWindow(phoneNumberEditText.getWindowToken(), 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 弹出编辑视图
                        showPopupWindowForContact(ivIconMeContacts, 0);
                    }
                }, 200);
            } else {
                showPopupWindowForContact(ivIconMeContacts, 0);
            }
        }
    }

    // 判断键盘是否激活
    private boolean isKeypadBoardVisible() {
        // Returns true when the navigation bar's top on screen lies above the status bar height,
        // that is, when the window has been pushed up; a bar at or below that line counts as no
        // keyboard.
        int[] position = new int[2];
        getNavigationBar().getLocationOnScreen(position);

        if (position[1] >= defaultNavHeight) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void handlerOnError(int errorCode, int requestCode) {
        super.handlerOnError(errorCode, requestCode);
        // Each request outcome closes the loading dialog opened in uploadPicture.
        loadingDialog.dismiss();
    }

    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        loadingDialog.dismiss();
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        loadingDialog.dismiss();
        content = null;
        ToastUtils.showToast(this, getString(R.string.my_feedback_success), Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    // 返回键方法
    private void back() {
        // Saves the draft only when non-empty, so clearing the field does not overwrite a draft
        // stored earlier.
        content = ("" + contentEditText.getText()).trim();
        if (!StringUtils.isEmpty(content)) {
            SharedPreferencesData.getInstance().putString("COMMENT_CONTENT", content);
        }

        // Leaving is always confirmed; only the dialog's OK button finishes the activity.
        showBackDialog();
    }

    private void showBackDialog() {
        final BaseDialog backDialog = new BaseDialog(this, R.style.baseDialog);
        backDialog.setTitleText(R.string.hint);
        backDialog.setContentText(R.string.my_feedback_back_hint);
        backDialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                backDialog.dismiss();
            }
        });
        backDialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                backDialog.dismiss();
                FeedbackActivity.this.finish();
            }
        });
        backDialog.show();
    }

    // 申请权限
    private void openPermissions() {
        // Below Android M the permission is granted at install, so the camera opens directly;
        // otherwise a missing grant is requested and onRequestPermissionsResult continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(FeedbackActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(FeedbackActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            } else {
                goCameraActivity();
            }
        } else {
            goCameraActivity();
        }
    }

    private void goCameraActivity() {
        // 调用系统相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The picture goes to a generated name in the AppContant.SCREEN_PIC folder, and pictureUri
        // is kept so the result can read the same path back.
        String filename = PictureNameUtils.getPictureBugName(8);
        pictureUri = Uri.fromFile(FileUtils.getPhotoFileMenu(AppContant.SCREEN_PIC, filename));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        startActivityForResult(cameraIntent, PHOTO_GRAPH);
    }

    /**
     * Acts only when the current page is the last one, which holds the add button while fewer than
     * six pictures exist. The popup is built once and reused, so fromLocal and fromCamera only
     * matter on the first call.
     */
    public void showPopupWindow(boolean fromLocal, boolean fromCamera) {
        if (isKeypadBoardVisible()) {
            imm.hideSoftInputFromWindow(phoneNumberEditText.getWindowToken(), 0);
        }
        if (viewPager.getCurrentItem() == views.size() - 1) {
            if (cameraPopupWindow == null) {
                cameraPopupWindow = new CameraPopupWindow(this, new CameraPopupWindow.CameraStateListener() {

                    @Override
                    public void photoGraph() {
                        // 检查权限
                        openPermissions();
                    }

                    @Override
                    public void gallery() {
                        Intent intentImage = new Intent(Intent.ACTION_PICK);
                        intentImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intentImage, PHOTO_ALBUM);
                    }
                }, ImageTypeUtils.getImageType(fromCamera, fromLocal));
            }
            // The popup is shown relative to qqNumberTextView.
            cameraPopupWindow.show(qqNumberTextView);
        }
    }

    /**
     * Inserts a picture page just before the add page. Example: with only the add page (size 1),
     * currentPos becomes 0 and the new page goes to index 0. With six pages (five pictures plus
     * the add page), the add page is removed first and the sixth picture is appended at index 5,
     * leaving no add page.
     */
    private void addView(String path) {
        //最多允许添加的数量只有6个
        boolean isNumOver = false;
        if (views != null && views.size() > 0) {
            if (views.size() >= 6) { //数量已满时，会剔除添加图标
                isNumOver = true;
            }
        }
        if (views != null) {
            // currentPos is set before adapter.remove and adapter.add because both read it to
            // highlight a page.
            currentPos = views.size() - 1;
        }
        if (isNumOver) {
            isContainAddIcon = false;
            // No PicInfoVo entry is removed here: the caller adds the new entry only after
            // addView, so picInfoList is still shorter than currentPos + 1 at this point.
            adapter.remove(views.get(views.size() - 1));
        }
        //添加
        View convertView = LayoutInflater.from(this).inflate(R.layout.item_feedback_picture, null);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        ImageView deleteView = (ImageView) convertView.findViewById(R.id.delete_markView);
        img.setImageBitmap(BitmapUtils.getSmallBitmap(path, getResources().getDimensionPixelSize(R.dimen.d_feedback_141),
                getResources().getDimensionPixelSize(R.dimen.d_feedback_225)));
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setTag(convertView);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = (View) v.getTag();
                removeView(view);
            }
        });
        // After the add page was removed, views.size() is the end of the list; otherwise size - 1
        // is the add page's slot, so the picture goes in front of it.
        if (isNumOver) {
            adapter.add(convertView, views.size());
        } else {
            adapter.add(convertView, views.size() - 1);
        }
    }

    /**
     * Removes a picture page and its PicInfoVo entry at the same index. When six pictures left no
     * add page, a new add page is appended at the end so more pictures can be picked again.
     */
    private void removeView(View view) {
        //最多允许添加的数量只有6个
        boolean isNumOver = false;
        if (views != null && views.size() > 0) {
            if (views.size() >= 6) {
                isNumOver = true;
            }
        }
        if (views != null) {
            // The index is taken before removal; adapter.remove uses it for the highlight and to
            // drop the matching picInfoList entry.
            currentPos = views.indexOf(view);
        }
        adapter.remove(view);
        if (isNumOver && !isContainAddIcon) {
            isContainAddIcon = true;
            //添加
            View convertView = LayoutInflater.from(this).inflate(R.layout.item_feedback_picture, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            ImageView deleteView = (ImageView) convertView.findViewById(R.id.delete_markView);
            img.setBackgroundResource(R.drawable.icon_me_add);
            deleteView.setVisibility(View.GONE);
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(true, true);
                }
            });
            adapter.add(convertView, views.size());
        }
        //如果不这样，会出现解决view的时候
        // 动画会保留上个view的缩放大小
        views.get(currentPos).setAlpha(1f);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_GRAPH:// 调用系统相机返回
                // A cancelled shot or a lost pictureUri adds nothing.
                if (pictureUri != null && resultCode == RESULT_OK) {
                    String path = pictureUri.getPath();
                    //添加条目
                    addView(path);
                    //封装数据结构
                    PicInfoVo picInfoVo = new PicInfoVo();
                    picInfoVo.setPicUrl1(path);
                    String aliPath = FileUploadManager.getInstance().getFileUploadConfiguration().getServerPath();
                    // The upload path comes from the file name with underscores turned into
                    // slashes, put after the configured server prefix and then passed through
                    // PictureNameUtils.getPictureName.
                    String serverPath = aliPath + new File(path).getName().replaceAll("_", "/");
                    serverPath = PictureNameUtils.getPictureName(serverPath);

                    picInfoVo.setServerPath(serverPath);
                    picInfoList.add(picInfoVo);
                }
                break;
            case PHOTO_ALBUM:// 调用相册返回
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor != null) {
                        String filename = PictureNameUtils.getPictureBugName(8);
                        // An empty cursor or a missing DATA column ends handling without adding a
                        // page; the cursor is closed on both paths.
                        if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
                            cursor.close();
                            break;
                        }
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();

                        //添加条目
                        addView(picturePath);


                        // The picked file is copied into the SCREEN_PIC folder under a generated
                        // name, and the upload path is built from that generated name, while
                        // getPicUrl1 keeps the original gallery path.
                        FileUtils.copySdcardFile(picturePath, FileUtils.getPhotoFileMenu(AppContant.SCREEN_PIC, filename).getAbsolutePath());
                        PicInfoVo picInfoVo = new PicInfoVo();
                        picInfoVo.setPicUrl1(picturePath);
                        String aliPath = FileUploadManager.getInstance().getFileUploadConfiguration().getServerPath();
                        String serverPath = aliPath + filename.replaceAll("_", "/");
                        serverPath = PictureNameUtils.getPictureName(serverPath);
                        picInfoVo.setServerPath(serverPath);
                        picInfoList.add(picInfoVo);
                    }
                }
                break;
        }
    }

    private void uploadPicture() {
        content = ("" + contentEditText.getText()).trim();
        // The saved draft is cleared before any check, so a rejected submit also drops it until
        // back() saves it again.
        SharedPreferencesData.getInstance().putString("COMMENT_CONTENT", "");
        // Feedback shorter than 15 characters after trimming is rejected with a hint toast and
        // nothing is sent.
        if (content.length() < 15) {
            ToastUtils.showToast(this, getString(R.string.my_feedback_length_hint), Toast.LENGTH_SHORT);
        } else {
            if (NetWorkUtils.isConnectNetWork(this)) {
                if (picInfoList != null && picInfoList.size() > 0) {
                    loadingDialog.show();
                    ALiYunUploadAsyncTask task = new ALiYunUploadAsyncTask(this, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // The upload task reports a Boolean in msg.obj; true goes on to the
                            // feedback request, false closes the dialog and shows a failure toast.
                            Boolean result = (Boolean) msg.obj;
                            LogUtils.d(">>>>>> upload pic to aliyun result: " + result);
                            if (result) {
                                //删除多余压缩图片
                                ImageUtils.deleteSmallImage();
                                requestFeedback(picInfoList);
                            } else {
                                loadingDialog.dismiss();
                                ToastUtils.showToast(FeedbackActivity.this, getString(R.string.upload_picture_fail), Toast.LENGTH_SHORT);
                            }
                        }
                    }, false, picInfoList);

                    task.execute(new JSONObject[0]);
                } else {
                    // With no pictures the request is sent at once, with an empty image list.
                    requestFeedback(picInfoList);
                }
            } else {
                showNetWorkFailMessage(this);
            }
        }
    }

    private void requestFeedback(List<PicInfoVo> picInfoVos) {
        String url = CommonUtils.getRequestAddressUrl("/base/feedback");
        LogUtils.d("url=" + url);
        // Reads the contact and content at send time, so edits made during the picture upload are
        // included.
        String contactNum = "" + phoneNumberEditText.getText();
        contactNum = contactNum.trim();
        String content = contentEditText.getText().toString().trim();

        // 弹出验证提示
        if (content.length() < 15) {
            ToastUtils.showToast(this, getString(R.string.my_feedback_length_hint), Toast.LENGTH_SHORT);
            return;
        }
        // 获得反馈信息集合数据
        List<String> imageUrls = new ArrayList<>();
        if (picInfoVos != null && picInfoVos.size() > 0) {
            String aliPath = FileUploadManager.getInstance().getFileUploadConfiguration().getServerPath();
            for (int i = 0; i < picInfoVos.size(); i++) {
                // Removes the configured server prefix, so only the path below it is sent for each
                // picture.
                imageUrls.add(("" + picInfoVos.get(i).getServerPath()).trim().replace(aliPath, ""));
            }
        }
        Feedback feedback = new Feedback();
        feedback.setContactType(request_type);
        feedback.setContactNum(contactNum);
        feedback.setContent(content);
        feedback.setImageUrls(imageUrls);
        // Attaches the operation records held by OperationTrackManager to the feedback.
        feedback.setOperationList(OperationTrackManager.getOperateRecords());

        JSONObject jsonObject = null;
        try {
            // The Feedback object is turned into a JSON string by GsonTools and parsed into a
            // JSONObject for sendRequest.
            jsonObject = new JSONObject(GsonTools.class2String(feedback));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(Request.Method.POST, url, jsonObject, true);
    }

    // 弹出编辑窗口（微信、QQ、电话）
    private void showPopupWindowForContact(View view, int positionY) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_bug, null);
        contentView.setFocusable(true); // 这个很重要
        contentView.setFocusableInTouchMode(true);
        // The last argument makes the popup focusable, so it gets key events such as Back.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT, true);

        popupWindow.showAsDropDown(view);

        popupWindow.setFocusable(true);

        // Any touch on the popup content closes it; returning false lets the touched option still
        // handle its click.
        contentView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        contentView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
        TextView tvBugWeixin = (TextView) contentView.findViewById(R.id.tvBugWeixin);
        TextView tvBugQQ = (TextView) contentView.findViewById(R.id.tvBugQQ);

        String strWeixin = ("" + tvBugWeixin.getText()).trim();
        String strQQ = ("" + tvBugQQ.getText()).trim();
        // Both option labels are recoloured from index 2 to their end with the transparent colour
        // through TextViewStyleUtils.
        tvBugWeixin.setText(TextViewStyleUtils.updateTextColor(strWeixin, android.R.color.transparent, 2, strWeixin.length()));
        tvBugQQ.setText(TextViewStyleUtils.updateTextColor(strQQ, android.R.color.transparent, 2, strQQ.length()));

        contentView.findViewById(R.id.tvBugWeixin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sets request_type and posts a message whose what is the same
                // constant, so mHandler updates the icon and field after the click returns.
                request_type = CONSTANT_WECHAT;
                Message msg = new Message();
                msg.what = CONSTANT_WECHAT;
                mHandler.sendMessage(msg);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tvBugQQ).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                request_type = CONSTANT_QQ;
                Message msg = new Message();
                msg.what = CONSTANT_QQ;
                mHandler.sendMessage(msg);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tvBugPhone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                request_type = CONSTANT_PHONE;
                Message msg = new Message();
                msg.what = CONSTANT_PHONE;
                mHandler.sendMessage(msg);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Maps a chosen contact type to its icon; the CONSTANT_PHONE choice calls initPhone(true) and
     * may prefill a logged-in user's phone, while the other two clear the field.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CONSTANT_WECHAT) {
                ivIconMeContacts.setImageResource(R.drawable.icon_me_watch);
                initPhone(false);
            } else if (msg.what == CONSTANT_QQ) {
                ivIconMeContacts.setImageResource(R.drawable.icon_me_qq);
                initPhone(false);
            } else if (msg.what == CONSTANT_PHONE) {
                ivIconMeContacts.setImageResource(R.drawable.icon_me_phone);
                initPhone(true);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // An empty result array counts as a refusal and shows the permission error.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goCameraActivity();
                } else {
                    PermissionUtils.openPermissionError(this, mContext.getString(R.string.permission_camera));
                }
                break;
        }
    }

    @Override
    protected void updateViewForNewVersion(int appId) {
        super.updateViewForNewVersion(appId);
        // appId 2 hides the title hint; appId 3 also hides myContactLayout; any other value
        // changes nothing here.
        switch (appId) {
            case 2:
                tvBugTitleHint.setVisibility(View.GONE);
                break;
            case 3:
                myContactLayout.setVisibility(View.GONE);
                tvBugTitleHint.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Fades and shrinks pages as they move away from the centre. For position -0.5 the alpha is
     * 0.5 and the scale 0.8 + 0.5 * 0.2 = 0.9; for -0.8 the alpha 0.2 is raised to the 0.4 floor
     * and the scale is 0.84. Pages beyond one page away keep the floor alpha and their last scale.
     */
    class DepthPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            float fLeft = position + 1;
            float fRight = 1 - position;
            if (position < -1.0f) {
                view.setAlpha(picDefaultF);
            } else if (position <= 0.0f) {
                // The first left-side call after change() is skipped, so the alpha and scale that
                // change() set stay for that call.
                if (isNeedChange) {
                    isNeedChange = false;
                } else {
                    if (fLeft < picDefaultF) {
                        fLeft = picDefaultF;
                    }
                    view.setAlpha(fLeft);
                    float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (1.0f - MIN_SCALE);
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                }
            } else if (position <= 1.0f) {
                if (fRight < picDefaultF) {
                    fRight = picDefaultF;
                }
                view.setAlpha(fRight);
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (1.0f - MIN_SCALE);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else {
                view.setAlpha(picDefaultF);
            }
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {
            // Redrawing the container on each scroll step keeps the side pages drawn outside the
            // pager in step with the transformer.
            if (viewPagerContainer != null) {
                viewPagerContainer.invalidate();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Serves the shared views list as pages and keeps picInfoList and the highlight in step with
     * it when pages are added or removed.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<View> mViews;

        public ViewPagerAdapter(List<View> views) {
            this.mViews = views;
        }

        /**
         * Removes the page and then the PicInfoVo at currentPos when that index exists; an add
         * page at currentPos has no entry, so nothing more is dropped.
         */
        public void remove(View v) {
            mViews.remove(v);
            notifyDataSetChanged();
            change(currentPos);
            if (picInfoList.size() > currentPos) {
                picInfoList.remove(currentPos);
            }

        }

        public void add(View view, int position) {
            mViews.add(position, view);
            notifyDataSetChanged();
            change(currentPos);
            // Only when the new picture sits at index 5, the sixth slot, is the pager moved to it.
            if (currentPos == 5) {
                viewPager.setCurrentItem(currentPos);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mViews != null ? mViews.size() : 0;
        }

        /**
         * Sets full alpha and scale on the page at position and the dimmed 0.4 alpha and 0.8 scale
         * on every other page. A position outside the list leaves all pages dimmed.
         */
        public void change(int position) {
            LogUtils.d(">>>>>>position instantiateItem " + currentPos + " pos:" + position + " pics:" + picInfoList.size());
            //锁定当前
            for (int i = 0; i < mViews.size(); i++) {
                if (i == position) {
                    mViews.get(position).setAlpha(1f);
                    mViews.get(position).setScaleX(1.0f);
                    mViews.get(position).setScaleY(1.0f);
                } else {
                    mViews.get(i).setAlpha(picDefaultF);
                    mViews.get(i).setScaleX(MIN_SCALE);
                    mViews.get(i).setScaleY(MIN_SCALE);
                }
            }
            isNeedChange = true;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are inserted at child index 0 of the container.
            container.addView(mViews.get(position), 0);//添加页卡
            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so inserted or removed
            // views show at their new indexes.
            return POSITION_NONE;
        }

    }
}
