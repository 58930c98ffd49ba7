/*
 * Runs a feedback form where the user writes text of 15 to 200 characters, may give a contact, and
 * may attach up to six pictures in a ViewPager whose last page is an "add" tile until that cap is
 * reached. pictureViews (the pager pages) and uploadTasks (one PhotoItem per picture) are kept in
 * the same order, so a picture's page index is also its upload index. currentPosition is shared
 * between the picture helpers and the adapter. On submit the text is checked; if pictures are
 * attached a FeedbackUploadTask runs behind a loading indicator, otherwise uploadFeedback posts a
 * Feedback JSON body. On success the screen finishes; on back the draft is saved to preferences
 * before an exit dialog.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvevio.libs.utils.BitmapUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.PreferenceUtils;
import com.welvevio.libs.utils.ScreenUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.ClickRouter;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.multitask.util.NameUtils;
import com.welvevio.suishouzhuan.multitask.util.OperationProvider;
import com.welvevio.suishouzhuan.task.model.PhotoItem;
import com.welvevio.suishouzhuan.utils.SpanUtils;
import com.welvevio.suishouzhuan.utils.upload.task.FeedbackUploadTask;
import com.welvevio.suishouzhuan.widget.OperationMenu;
import com.welvevio.vega.model.base.Feedback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseRequestActivity {

    /**
     * Inserted into qqNumberTextView through the my_feedback_qq_number format string in
     * restoreComment.
     */
    private final static String QQ_NUMBER="100000001";
    /**
     * Enforced by the LengthFilter on contentEditText and used as the starting count for the
     * remaining-characters text.
     */
    private static final int MAX_CONTENT_LENGTH = 200;
    /**
     * Preference key for the unsent draft: written by saveCommentAndExit, blanked by
     * submitFeedback, read back by restoreComment.
     */
    private static final String KEY_COMMENT_CONTENT = "COMMENT_CONTENT";

    /**
     * Replaced in initViews by the R.string.qq_group resource before restoreComment shows it.
     */
    private String qqGroup = "100000002";

    ScrollView scrollView;
    private TextView bugTitleHint;
    TextView countTextView;
    EditText contentEditText;
    EditText phoneEditText;
    Button submitButton;
    private String commentContent;

    /**
     * Request codes told apart in onActivityResult: camera results are read from imageUri, gallery
     * results from the returned Intent data.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_GALLERY = 1002;
    private TextView qqNumberTextView;
    private TextView qqGroupTextView;
    private RelativeLayout contactsLayout;
    /**
     * Read only in the camera result branch; if it is null when the camera returns, the shot is
     * ignored.
     */
    Uri imageUri;
    String filePath;
    private RelativeLayout pagerLayout;
    ViewPager viewPager;
    private PicturePagerAdapter pictureAdapter;
    /**
     * Same list object the adapter holds, so every insert or remove through the adapter also
     * changes this list.
     */
    private List<View> pictureViews = new ArrayList<>();
    /**
     * Only used to build the first pages; its final entry is the "lastIndex" marker that becomes
     * the add tile.
     */
    private List<String> picturePaths = new ArrayList<>();
    ImageView contactsIcon;
    ImageLoaderHelper progressDialog;
    /**
     * Must stay index-aligned with the picture pages, because removePictureView drops the entry at
     * the removed page's index.
     */
    List<PhotoItem> uploadTasks = new ArrayList<>();
    /**
     * -1 means no contact type chosen; the value is sent as-is in the Feedback body.
     */
    int contactType=-1;
    int CONTACT_QQ=1;
    int CONTACT_WEIXIN=2;
    int CONTACT_PHONE=3;
    /**
     * Becomes false when the add tile is removed at the six-page cap, so removePicture knows to
     * put it back.
     */
    private boolean addButtonVisible=true;
    /**
     * Lowest alpha any page not in the centre is given, both by updateAlpha and by the page
     * transformer.
     */
    private float minAlpha = 0.4f;
    /**
     * Index of the page being added or removed; the adapter reads it to pick the upload entry and
     * the page to highlight.
     */
    private int currentPosition = -1;
    /**
     * Compared with the title bar's on-screen top in isKeyboardShown.
     */
    private int screenHeightThreshold=-1;
    /**
     * Order matters: loadIntentFile fills picturePaths before initViews builds pages from it, and
     * the text watchers are bound last so restoring the draft text does not trigger them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_feedback_activity);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        loadIntentFile();
        initViews();
        restoreComment();
        bindListeners();
    }
    /**
     * Accepts an optional "filePath" extra; null or whitespace-only values give just the add-tile
     * marker. For a file named a_b.png the key is "upload/" plus the encoded "a/b.png", the prefix
     * being added outside the encoding here.
     */
    private void loadIntentFile(){
        filePath = getIntent().getStringExtra("filePath");
        if (filePath!=null && !"".equals(filePath.trim())) {
            picturePaths.add(filePath);
            picturePaths.add("lastIndex");
            PhotoItem item=new PhotoItem();
            item.setPath(filePath);
            item.setUploadKey("upload/"+ NameUtils.encode(new File(filePath).getName().replaceAll("_","/")));
            uploadTasks.add(item);
        } else {
            picturePaths.add("lastIndex");
        }
    }
    /**
     * Assigned in onCreate before any views exist; used to hide the keyboard before showing the
     * contacts popup or the menu.
     */
    InputMethodManager inputMethodManager = null;
    Handler handler = new FeedbackHandler(this);
    private void initViews() {
        setTitleText(R.string.my_feedback);
        qqGroup = getString(R.string.qq_group);
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        // Threshold from ScreenUtils that isKeyboardShown measures the title bar against.
        screenHeightThreshold= ScreenUtils.getHeightThreshold(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setVerticalScrollBarEnabled(false);
        bugTitleHint = (TextView) findViewById(R.id.tvBugTitleHint);
        submitButton = (Button) findViewById(R.id.submitButton);
        countTextView = (TextView) findViewById(R.id.countTextView);
        contactsLayout = (RelativeLayout) findViewById(R.id.llIconMeContacts);
        contactsIcon = (ImageView) findViewById(R.id.ivIconMeContacts);
        // The counter starts at the full 200 but stays hidden.
        countTextView.setText(getString(R.string.my_feedback_input_number,String.valueOf(MAX_CONTENT_LENGTH)));
        countTextView.setVisibility(View.INVISIBLE);
        qqNumberTextView = (TextView) findViewById(R.id.qqNumberTextview);
        qqGroupTextView = (TextView) findViewById(R.id.qqGroupTextView);
        phoneEditText = (EditText) findViewById(R.id.phoneNumberEditText);
        // Phone input passes PhoneNumberFilter first, then a 20-character cap.
        phoneEditText.setFilters(new InputFilter[]{new PhoneNumberFilter(this), new InputFilter.LengthFilter(MAX_PHONE_LENGTH)});
        contentEditText = (EditText) findViewById(R.id.contentEditText);
        contentEditText.setFilters(new InputFilter[]{new ContentFilter(this),new InputFilter.LengthFilter(MAX_CONTENT_LENGTH)});
        contentEditText.setOnEditorActionListener(new ContentEditorActionListener(this));
        progressDialog = ImageLoaderHelper.create(this,false);
        // Needs phoneEditText and contactsIcon found above, since it fills and configures them.
        applyContactState(true);
        currentPosition=0;
        // The last path is the add-tile marker and gets the add icon with no delete mark; every
        // other path is decoded at the two feedback dimensions and its delete mark is tagged with
        // its page so the listener can find which page to remove.
        for (int i=0;i<picturePaths.size();i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_feedback_picture, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img);
            ImageView deleteMarkView = (ImageView) view.findViewById(R.id.delete_markView);
            pictureViews.add(view);
            if (i== picturePaths.size()-1) {
                imageView.setBackgroundResource(R.drawable.icon_me_add);
                deleteMarkView.setVisibility(View.GONE);
                imageView.setOnClickListener(new AddPictureClickListener(this));
            } else {
                imageView.setImageBitmap(BitmapUtils.decodeBitmap(picturePaths.get(i),getResources().getDimensionPixelSize(R.dimen.d_feedback_141),getResources().getDimensionPixelSize(R.dimen.d_feedback_225)));
                deleteMarkView.setVisibility(View.VISIBLE);
                deleteMarkView.setTag(view);
                deleteMarkView.setOnClickListener(new DeletePictureClickListener(this));
            }
        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerLayout = (RelativeLayout) findViewById(R.id.pager_layout);
        pictureAdapter = new PicturePagerAdapter(pictureViews);
        viewPager.setAdapter(pictureAdapter);
        // Keeps three pages either side alive so neighbouring pictures stay visible around the
        // centre one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(15);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Reverse drawing order is enabled alongside the scale transformer.
        viewPager.setPageTransformer(true, new PagerScaleTransformer());
        pagerLayout.setOnTouchListener(new PagerTouchListener(this));
        // With only the add tile there is nothing to dim, so alpha is set only for two or more
        // pages.
        if (pictureViews != null && pictureViews.size() > 1) {
            pictureAdapter.updateAlpha(currentPosition);
        }

    }
    /**
     * On first entry a logged-in user with a phone gets CONTACT_PHONE and the number filled in
     * with the cursor at its end. Otherwise, while no contact type is chosen and the user is
     * logged out, the field is clickable but not focusable, so taps reach PhoneClickListener
     * instead of opening the keyboard. A later call always clears the field.
     */
    private void applyContactState(boolean isFirstTime){
        if (isFirstTime) {//第一次进入页面
            if (UserSession.isLoggedIn()) {//登录了
                // The phone is joined with "" only after the null check, so the emptiness test
                // sees the real number text.
                if (UserSession.getCurrentUser() != null && UserSession.getCurrentUser().getPhone() != null && !StringUtils.isEmpty((CharSequence) (UserSession.getCurrentUser().getPhone() + ""))) {
                    contactType = CONTACT_PHONE;
                    contactsIcon.setImageResource(R.drawable.icon_me_phone);
                    phoneEditText.setText(UserSession.getCurrentUser().getPhone());
                    phoneEditText.setSelection((phoneEditText.getText() + "").trim().length());
                    // Not clickable but focusable in touch mode, so taps edit the text; clearing
                    // then requesting focus moves focus onto the field.
                    phoneEditText.setClickable(false);
                    phoneEditText.setFocusable(true);
                    phoneEditText.setFocusableInTouchMode(true);
                    phoneEditText.clearFocus();
                    phoneEditText.requestFocus();
                }
            } else {
                if (contactType == -1) {//未登陆且未选择联系方式
                    phoneEditText.setClickable(true);
                    phoneEditText.setFocusable(false);
                } else {
                    phoneEditText.setClickable(false);
                    phoneEditText.setFocusable(true);
                    phoneEditText.setFocusableInTouchMode(true);
                    phoneEditText.clearFocus();
                    phoneEditText.requestFocus();
                }
            }
        }else{
            phoneEditText.setText("");
            phoneEditText.setSelection(0);
            if (UserSession.isLoggedIn() || contactType != -1) {//登录了或已选择联系方式
                phoneEditText.setClickable(false);
                phoneEditText.setFocusable(true);
                phoneEditText.setFocusableInTouchMode(true);
                phoneEditText.clearFocus();
                phoneEditText.requestFocus();
            }else{//未登陆且未选择联系方式
                phoneEditText.setClickable(true);
                phoneEditText.setFocusable(false);
            }
        }
    }
    /**
     * A saved draft is put back with the cursor at its end and submit enabled; a 50-character
     * draft sets the hidden counter to 150. With no draft submit starts disabled.
     */
    private void restoreComment() {
        commentContent = PreferenceUtils.getInstance().getString(KEY_COMMENT_CONTENT, "");
        if (!StringUtils.isEmpty((CharSequence) commentContent)) {
            contentEditText.setText(commentContent);
            contentEditText.setSelection(commentContent.length());
            countTextView.setText(getString(R.string.my_feedback_input_number,Integer.valueOf(MAX_CONTENT_LENGTH - commentContent.length())));
            countTextView.setVisibility(View.INVISIBLE);
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
        qqNumberTextView.setText(getString(R.string.my_feedback_qq_number,QQ_NUMBER));
        qqGroupTextView.setText(getString(R.string.my_feedback_qq_group,qqGroup));
    }

    /**
     * The title bar's right button is made unclickable, while back, submit and the contacts row
     * all route to onClick.
     */
    private void bindListeners() {
        phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
        phoneEditText.setOnClickListener(new PhoneClickListener(this));
        contentEditText.addTextChangedListener(new ContentTextWatcher(this));
        getTitleBar().getLeftButton().setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getTitleBar().getRightButton().setClickable(false);
        contactsLayout.setOnClickListener(this);
    }

    /**
     * The contacts row first hides an open keyboard and shows its follow-up only after 200 ms
     * through ContactsScrollRunnable; with no keyboard it drops the contact popup below the
     * contacts icon.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.adq_leftButton) {
            saveCommentAndExit();
        } else if (id == R.id.submitButton) {
            submitFeedback();
        }else if (id == R.id.llIconMeContacts) {
            if(isKeyboardShown()){
                inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
                new Handler().postDelayed(new ContactsScrollRunnable(this),200);
            }else{
                showBugPopup(contactsIcon,0);
            }
        }
    }
    /**
     * Treats the keyboard as shown when the title bar's top on screen is above
     * screenHeightThreshold, reading the y value from getLocationOnScreen.
     */
    private boolean isKeyboardShown(){
        int[] location = new int[2];
        getTitleBar().getLocationOnScreen(location);
        return location[1]<screenHeightThreshold;
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        bugTitleHint.setVisibility(View.GONE);
    }

    /**
     * Failure and error both hide the loading indicator started in submitFeedback.
     */
    @Override
    protected void onRequestFailure(int i, final int firstPosition) {
        super.onRequestFailure(i, firstPosition);
        progressDialog.hideLoading();
    }

    @Override
    protected void onRequestError(int tag) {
        super.onRequestError(tag);
        progressDialog.hideLoading();
    }

    /**
     * The response and tag are not read; commentContent is cleared and the screen closes, the
     * saved draft having been blanked in submitFeedback already.
     */
    @Override
    protected void onRequestSuccess(JSONObject response, int tag) {
        progressDialog.hideLoading();
        commentContent = null;
        ToastUtils.show(this, getString(R.string.my_feedback_success), 0);
        finish();
    }

    /**
     * super is not called, so back always goes through the draft save and the exit dialog.
     */
    @Override
    public void onBackPressed() {

        saveCommentAndExit();
    }

    /**
     * Only a non-empty trimmed draft is written, so emptying the field before leaving keeps any
     * draft saved earlier.
     */
    private void saveCommentAndExit() {
        commentContent = contentEditText.getText().toString().trim();
        if (!StringUtils.isEmpty((CharSequence) commentContent)) {
            PreferenceUtils.getInstance().putString(KEY_COMMENT_CONTENT, commentContent);
        }
        showExitDialog();
    }

    /**
     * Both dialog buttons get the dialog itself, so their listeners can act on it.
     */
    private void showExitDialog() {
        BaseDialog builder = new BaseDialog(this,R.style.baseDialog);
        builder.setTitleRes(R.string.hint);
        builder.setMessageRes(R.string.my_feedback_back_hint);
        builder.setLeftButton(getString(R.string.cancel), new CancelExitListener(this, builder));
        builder.setRightButton(getString(R.string.ok), new ConfirmExitListener(this, builder));
        builder.show();
    }
    private OperationMenu sharePopup;
    /**
     * The menu opens only while the pager shows its last page, the add tile. It is built once and
     * reused, so flags passed on later calls do not change it.
     */
    public void showMenuPopup(boolean isJPEGSupport, boolean isShopping) {
        if(isKeyboardShown()){
            inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
        }
        if (viewPager.getCurrentItem() == pictureViews.size() - 1) {
            if (sharePopup == null) {
                sharePopup = new OperationMenu(this, new MenuItemListener(this), OperationProvider.getOperations(isJPEGSupport, isShopping));
            }
            sharePopup.showMenu(qqNumberTextView);
        }
    }


    /**
     * Caps the pager at six pages. With 2 pictures plus the add tile (3 pages), the new page goes
     * in at index 2, just before the tile. With 5 pictures plus the tile (6 pages), the tile is
     * removed and the new page goes in at index 5, leaving six pictures. currentPosition is set to
     * the old last index, which is where the new picture lands.
     */
    private void addPicture(String imageUrl) {
        final int orgSize = 6;
        boolean needRemove = pictureViews != null && pictureViews.size() > 0 && pictureViews.size() >= orgSize;
        if (pictureViews != null) {
            currentPosition = pictureViews.size() - 1;
        }
        // Removing the tile calls removePictureView with currentPosition 5 while uploadTasks holds
        // 5 items, so no upload entry is dropped; callers add the new PhotoItem only after this
        // method for that reason.
        if (needRemove) {
            addButtonVisible=false;
            pictureAdapter.removePictureView(pictureViews.get(pictureViews.size() - 1));
        }
        View view = LayoutInflater.from(this).inflate(R.layout.item_feedback_picture, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        ImageView deleteMarkView = (ImageView) view.findViewById(R.id.delete_markView);
        imageView.setImageBitmap(BitmapUtils.decodeBitmap(imageUrl,getResources().getDimensionPixelSize(R.dimen.d_feedback_141),getResources().getDimensionPixelSize(R.dimen.d_feedback_225)));
        deleteMarkView.setVisibility(View.VISIBLE);
        deleteMarkView.setTag(view);
        deleteMarkView.setOnClickListener(new DeletePictureListener(this));
        if (needRemove) {
            pictureAdapter.insertPictureView(view, pictureViews.size());
        } else {
            pictureAdapter.insertPictureView(view, pictureViews.size() - 1);
        }
    }

    /**
     * needAddNew is worked out before removal, so it is true when there were six pages. Deleting
     * index 2 of six pictures leaves five, the add tile is appended at index 5, and the page now
     * at index 2 is made fully opaque.
     */
    private void removePicture(View view) {
        final int orgSize = 6;
        boolean needAddNew = pictureViews != null && pictureViews.size() > 0 && pictureViews.size() >= orgSize;
        if (pictureViews != null) {
            // The removed page's index, which removePictureView uses to drop the matching upload
            // entry.
            currentPosition = pictureViews.indexOf(view);
        }
        pictureAdapter.removePictureView(view);
        if (needAddNew && !addButtonVisible) {
            addButtonVisible = true;
            View addView = LayoutInflater.from(this).inflate(R.layout.item_feedback_picture, null);
            ImageView addImageView = (ImageView) addView.findViewById(R.id.img);
            ImageView addDeleteMarkView = (ImageView) addView.findViewById(R.id.delete_markView);
            addImageView.setBackgroundResource(R.drawable.icon_me_add);
            addDeleteMarkView.setVisibility(View.GONE);
            addImageView.setOnClickListener(new AddPictureListener(this));
            pictureAdapter.insertPictureView(addView, pictureViews.size());
        }
        pictureViews.get(currentPosition).setAlpha(1.0f);
    }

    /**
     * Camera results need RESULT_OK and a set imageUri; gallery results need only non-null data.
     * Each branch calls addPicture before adding its PhotoItem so the indexes stay aligned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (imageUri != null && resultCode == RESULT_OK) {
                    String filePath = imageUri.getPath();
                    addPicture(filePath);
                    PhotoItem item=new PhotoItem();
                    item.setPath(filePath);
                    // Here "upload/" is part of the string passed to NameUtils.encode, unlike the
                    // intent path in loadIntentFile.
                    item.setUploadKey(NameUtils.encode("upload/"+new File(filePath).getName().replaceAll("_", "/")));
                    uploadTasks.add(item);
                }
                break;
            case REQUEST_GALLERY:
                if (data != null) {
                    final Uri uri = data.getData();
                    final String[] pojo = {MediaStore.Images.Media.DATA};
                    // Asks the content resolver for the file path column of the picked image.
                    final Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
                    if (cursor != null) {
                        final String fileName= NameUtils.randomString(8);
                        // No row or no such column closes the cursor and adds nothing.
                        if (!cursor.moveToFirst() || cursor.getColumnIndex(pojo[0]) < 0) {
                            cursor.close();
                            break;
                        }
                        final int columnIndex = cursor.getColumnIndex(pojo[0]);
                        final String filePath = cursor.getString(columnIndex);
                        cursor.close();
                        addPicture(filePath);
                        // The picked image is copied under a random 8-character name; the
                        // PhotoItem keeps the original path but takes its upload key from that
                        // random name.
                        FileUtils.copyFile(filePath,FileUtils.getFile("/welvevio/vega/screenshots/",fileName).getAbsolutePath());
                        PhotoItem item=new PhotoItem();
                        item.setPath(filePath);
                        item.setUploadKey(NameUtils.encode("upload/"+fileName.replaceAll("_","/")));
                        uploadTasks.add(item);
                    }
                }
                break;
        }
    }

    /**
     * The saved draft is blanked before any check, so even a rejected attempt clears it. Text
     * under 15 characters after trimming, or no network, only shows a toast; with pictures the
     * upload task runs under the loading indicator, otherwise the feedback is posted straight away
     * with the empty list.
     */
    private void submitFeedback() {
        commentContent = contentEditText.getText().toString().trim();
        PreferenceUtils.getInstance().putString(KEY_COMMENT_CONTENT, "");
        if (commentContent.length() < 15) {
            ToastUtils.show(this, getString(R.string.my_feedback_length_hint), 0);
        } else {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtils.show(this, getString(R.string.adq_network_fail), 0);
            } else {
                if (uploadTasks != null && uploadTasks.size() > 0) {
                    progressDialog.showLoading();
                    FeedbackUploadTask uploadTask = new FeedbackUploadTask(this, new UploadCallback(this), false, uploadTasks);
                    uploadTask.execute();
                } else {
                    uploadFeedback(uploadTasks);
                }
            }
        }
    }
    /**
     * Rechecks the 15-character minimum, then sends the contact type, the trimmed contact number,
     * the text, the picture keys and ClickRouter's operation list as one JSON object with request
     * tag 1.
     */
    private void uploadFeedback(List<PhotoItem> items) {
        final String url = UrlUtils.getUrl("/base/feedback");
        LogUtils.d("url=" + url);
        String contactNum = (phoneEditText.getText() + "").trim();
        String content = contentEditText.getText().toString().trim();
        if (content.length() < 15) {
            ToastUtils.show(this, getString(R.string.my_feedback_length_hint), 0);
        } else {
            List<String> imageUrls = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (int i=0;i<items.size();i++) {
                    // Each key loses its "upload/" part, so "upload/x/y.png" becomes "x/y.png".
                    imageUrls.add((items.get(i).getUploadKey() + "").trim().replace("upload/", ""));
                }
            }
            Feedback feedback = new Feedback();
            feedback.setContactType(contactType);
            feedback.setContactNum(contactNum);
            feedback.setContent(content);
            feedback.setImageUrls(imageUrls);
            feedback.setOperationList(ClickRouter.getOperations());
            JSONObject jsonObject = null;
            try {
                // If conversion throws, the trace is printed and sendRequest still runs with
                // jsonObject left null.
                jsonObject = new JSONObject(JsonUtils.toJson(feedback));
                LogUtils.d("jsonObject="+jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequest(1, url, jsonObject, true);
        }
    }

    private static final int MAX_PHONE_LENGTH = 20;
    /**
     * Scale of a page one full position away from the centre.
     */
    private static final float MIN_SCALE = 0.8f;
    /**
     * For position p in -1..0 alpha is 1+p, for 0..1 it is 1-p, floored at minAlpha; scale falls
     * linearly from 1 at the centre to 0.8. At p = -0.5 alpha is 0.5 and scale 0.9; at p = 0.7
     * alpha is floored from 0.3 to 0.4 and scale is 0.86. Pages beyond ±1 only get minAlpha.
     */
    class PagerScaleTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            //as 0->-1 or 0->1
            float alpha = (1 + position);//alpha 1到0
            float amount = (1 - position);//alpha 1到0
            amount = amount < minAlpha ? minAlpha : amount;
            alpha = alpha < minAlpha ? minAlpha : alpha;
            if (position < -1) {
                page.setAlpha(minAlpha);
            } else if (position <= 0) {
                // One call for a page at or left of centre is skipped after updateAlpha, so the
                // alpha and scale it just set are not overwritten at once.
                if (skipTransform) {
                    skipTransform = false;
                } else {
                    page.setAlpha(alpha);
                    float scale = (1 - Math.abs(position)) * (1 - MIN_SCALE) + MIN_SCALE;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            } else if (position <= 1) {
                page.setAlpha(amount);
                float scale = (1 - Math.abs(position)) * (1 - MIN_SCALE) + MIN_SCALE;
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else {
                page.setAlpha(minAlpha);
            }
        }
    }
    /**
     * Set by updateAlpha and cleared by the first transform of a page at or left of centre.
     */
    private boolean skipTransform;
    /**
     * Invalidates the layout around the pager on every scroll step; selection and scroll-state
     * changes are ignored.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pagerLayout != null) {
                pagerLayout.invalidate();

            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * Holds the activity's pictureViews list itself, not a copy, and also edits uploadTasks and
     * reads currentPosition, so page and upload bookkeeping live in one place.
     */
    private class PicturePagerAdapter extends PagerAdapter {
        private List<View> pictures;

        public PicturePagerAdapter(List<View> pictures) {
            this.pictures = pictures;
        }

        /**
         * The uploadTasks entry at currentPosition is dropped only when that index exists, so
         * removing the add tile at the cap leaves the uploads alone.
         */
        public void removePictureView(View removeView) {
            pictures.remove(removeView);
            notifyDataSetChanged();
            updateAlpha(currentPosition);
            if (uploadTasks.size()>currentPosition) {
                uploadTasks.remove(currentPosition);
            }
        }

        /**
         * Moves the pager only when currentPosition is 5, which addPicture sets when adding a
         * sixth picture.
         */
        public void insertPictureView(View insertView, int index) {
            pictures.add(index, insertView);
            notifyDataSetChanged();
            updateAlpha(currentPosition);
            if (currentPosition == 5) {
                viewPager.setCurrentItem(currentPosition);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pictures != null ? pictures.size() : 0;
        }

        /**
         * Gives the page at currentPos full alpha and scale and every other page minAlpha and 0.8,
         * then flags the next transform to be skipped.
         */
        public void updateAlpha(int currentPos) {
            LogUtils.d(">>>>>>position instantiateItem " + currentPosition + " pos:" + currentPos + " pics:" + uploadTasks.size());
            for (int i = 0; i < pictures.size(); i++) {
                if (i == currentPos) {
                    pictures.get(currentPos).setAlpha(1f);
                    pictures.get(currentPos).setScaleX(1);
                    pictures.get(currentPos).setScaleY(1);
                } else {
                    pictures.get(i).setAlpha(minAlpha);
                    pictures.get(i).setScaleX(0.8f);
                    pictures.get(i).setScaleY(0.8f);
                }
            }
            // 跳过下一次页面变换，保留上面设置的透明度和缩放
            skipTransform = true;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is added at index 0 of the container.
            container.addView(pictures.get(position), 0);
            return pictures.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so inserts
         * and removals in the middle of the list show.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Shows the contact popup as a focusable drop-down under dropView; touch and key listeners get
     * the popup, and the WeChat, QQ and phone entries each get a listener that also holds it. The
     * two labels get a transparent color span from their third character to the end.
     */
    private void showBugPopup(View dropView, int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_bug, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(dropView);
        popupWindow.setFocusable(true);
        view.setOnTouchListener(new BugPopupTouchListener(this, popupWindow));
        view.setOnKeyListener(new BugPopupKeyListener(this, popupWindow));
        TextView weixinTextView = (TextView) view.findViewById(R.id.tvBugWeixin);
        TextView qqTextView = (TextView) view.findViewById(R.id.tvBugQQ);
        String weixinString = (weixinTextView.getText() + "").trim();
        String qqString = (qqTextView.getText() + "").trim();
        weixinTextView.setText(SpanUtils.getColorSpan(weixinString, android.R.color.transparent, 2, weixinString.length()));
        qqTextView.setText(SpanUtils.getColorSpan(qqString, android.R.color.transparent, 2, qqString.length()));
        view.findViewById(R.id.tvBugWeixin).setOnClickListener(new CopyWeixinListener(this, popupWindow));
        view.findViewById(R.id.tvBugQQ).setOnClickListener(new CopyQqListener(this, popupWindow));
        view.findViewById(R.id.tvBugPhone).setOnClickListener(new CallPhoneListener(this, popupWindow));

    }

}
