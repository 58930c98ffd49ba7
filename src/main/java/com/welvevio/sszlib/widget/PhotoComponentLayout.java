/*
 * Shows one photo-upload field of a task form: a title, optional example link, reward and tip
 * labels, and a three-column grid of slots sized by the PhotoItem's maximum. Tapping a slot whose
 * status1 is 1 stores its index in currentPosition and asks the PhotoOnclickListener to offer a
 * picture source, passing groupId and the item's local and camera flags; any other slot opens
 * ImageActivity on that slot's URL. The host then calls updateGridViewPhoto with the chosen file
 * path, which fills the remembered slot and refreshes the remaining-count text. Only the
 * constructor that takes a PhotoItem fills data and builds the adapter.
 */
package com.welvevio.sszlib.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.widget.CoexitGridView;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.market.activity.ImageActivity;
import com.welvevio.sszlib.market.adapter.CommentUploadPicAdapter;
import com.welvevio.sszlib.multitask.activity.DynamicTaskPreViewActivity;
import com.welvevio.sszlib.task.vo.PicInfoVo;
import com.welvevio.vega.model.template.PhotoItem;

import java.util.ArrayList;

public class PhotoComponentLayout extends LinearLayout {
	private CoexitGridView photoGridView;
	private Context mContext;
	private CommentUploadPicAdapter adapter;
	/**
	 * One PicInfoVo per slot, created in setupData; this same list is handed to the adapter and
	 * returned by getPicInfos.
	 */
	private ArrayList<PicInfoVo> picInfos = new ArrayList<PicInfoVo>();
	private TextView titleTextView;
	private TextView sampleTextView;
	private TextView moneyTextView;
	private TextView descriptionTextView;
	private PhotoItem vo;
	/**
	 * Index of the slot last tapped while its status1 was 1; updateGridViewPhoto writes into this
	 * slot, so a tap must set it before that call.
	 */
	private int currentPosition;
	/**
	 * Handed back unchanged to showPhotoPopupWindow so the host can tell which component asked for
	 * a photo.
	 */
	private int groupId; // 组id
	private PhotoOnclickListener photoOnclickListener;
	private TextView hintTextView;
	private TextView needChoiceTextView;
	
	public interface PhotoOnclickListener{
		void showPhotoPopupWindow(int groupId,boolean fromLocal,boolean fromCamera);
	}
	
	public PhotoComponentLayout(Context context) {
		super(context);
		mContext = context;
		setupViews();
	}
	
	public PhotoComponentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setupViews();
	}
	
	public PhotoComponentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setupViews();
	}
	
	public PhotoComponentLayout(Context context,PhotoItem vo,int groupId,PhotoOnclickListener photoOnclickListener) {
		super(context);
		mContext = context;
		this.vo = vo;
		this.groupId = groupId;
		this.photoOnclickListener = photoOnclickListener;
		setupViews();
	}

	private void setupViews() {
		// Inflated without a parent, so the layout root's own params are not applied; the
		// MATCH_PARENT by WRAP_CONTENT params below are supplied in addView instead.
		View view = LayoutInflater.from(mContext).inflate(R.layout.photo_component_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		sampleTextView = (TextView) view.findViewById(R.id.sampleTextView);
		moneyTextView = (TextView) view.findViewById(R.id.moneyTextView);
		photoGridView = (CoexitGridView) view.findViewById(R.id.photoGridView);
		photoGridView.setNumColumns(3);
		
		descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
		hintTextView = (TextView) view.findViewById(R.id.hintTextView); 
		
		needChoiceTextView = (TextView) view.findViewById(R.id.needChoiceTextView); 
		
		this.addView(view, params);
		// vo is set only by the four-argument constructor; the other constructors skip setupData,
		// so the grid gets no adapter.
		if (vo != null) {
			setupData();
		}
		setupListeners();
	}
	
	private void setupListeners(){
		sampleTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When vo is set, setupData hides this link if the demo URL is empty, so the
				// preview opens only for an item that has one.
				Intent mIntent = new Intent(mContext, DynamicTaskPreViewActivity.class);
				mIntent.putExtra("url",vo.getDemoUrl());
				mIntent.putExtra("title",mContext.getString(R.string.see_example_photo_title));
				mContext.startActivity(mIntent);
			}
		});
		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
	}
	
	private void setupData() {
		titleTextView.setText(vo.getTitle());
		// Starts with the full maximum as the count passed to the string, e.g. max 3 gives 3;
		// updateGridViewPhoto and the delete callback later pass smaller counts to the same
		// resource.
		descriptionTextView.setText(mContext.getString(R.string.upload_picture_size, vo.getMax()));
		if(StringUtils.isEmpty(vo.getDemoUrl())){
			sampleTextView.setVisibility(View.GONE);
		}
		
		// Creates vo.getMax() slots, each with status1 = 1 and tagged with the form id; a max of 0
		// leaves the grid empty.
		for (int i = 0; i < vo.getMax(); i++) {
			PicInfoVo picInfoVo = new PicInfoVo();
			picInfoVo.setStatus1(1);
			picInfoVo.setAttachType(vo.getFormId());
			picInfos.add(picInfoVo);
		}
		
		// The label is shown for optional items, not for required ones.
		if (!vo.isRequired()) {
			needChoiceTextView.setVisibility(View.VISIBLE);
		}
		
		if (vo.getMoneyReward() > 0) {
			moneyTextView.setText(mContext.getString(R.string.task_extra_money, vo.getMoneyReward()));
			moneyTextView.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isEmpty(vo.getTips())) {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(vo.getTips());
		}
		
		adapter = new CommentUploadPicAdapter(getContext(), picInfos, new CommentUploadPicAdapter.ImagViewOnClickLisener() {
			@Override
			public void onClick(int position) {		
				// Status 1 marks a slot with no picture yet.
				if (picInfos.get(position).getStatus1() == 1) {
					currentPosition = position;
					if (photoOnclickListener != null) {
						photoOnclickListener.showPhotoPopupWindow(groupId,vo.isFromLocal(),vo.isFromCamera());
					}
				} else {
					Intent mIntent = new Intent(mContext, ImageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url",picInfos.get(position).getPicUrl1());
					// Title is the 1-based position over the total slot count, e.g. the third of
					// four slots gives 3/4.
					bundle.putString("title",(position + 1) + "/" + picInfos.size());
					mIntent.putExtras(bundle);
					mContext.startActivity(mIntent);
				}
			}

			@Override
			public void descOnclick(int position) {

			}
		});
		adapter.setDeleteImageViewListener(new CommentUploadPicAdapter.DeleteImageViewListener() {
			@Override
			public void deletePicture(int size) {
				// The adapter supplies the count, which is shown as given.
				descriptionTextView.setText(mContext.getString(R.string.upload_picture_size, size));
			}
		});
		photoGridView.setAdapter(adapter);
	}
	
	/**
	 * 获取已上传照片张数
	 */
	private int uploadPhotoSize() {
		int size = 0;
		// Counts only slots whose status1 is 2; slots still at 1 are left out.
		for (PicInfoVo vo : picInfos) {
			if (vo.getStatus1() == 2) {
				size ++;
			}
		}
		return size;
	}
	
	/**
	 * 更新图片
	 * @param filePath
	 */
	public void updateGridViewPhoto(String filePath) {
		// An empty path leaves the slot and the text unchanged.
		if (!StringUtils.isEmpty(filePath)) {
			picInfos.get(currentPosition).setPicUrl1(filePath);
			adapter.updatePic(currentPosition);
			// Remaining count is max minus filled slots, e.g. max 4 with one slot at status 2
			// gives 3.
			int size = vo.getMax() - uploadPhotoSize();
			descriptionTextView.setText(mContext.getString(R.string.upload_picture_size, size));
		}
	}

	public void setPhotoOnclickListener(PhotoOnclickListener photoOnclickListener) {
		this.photoOnclickListener = photoOnclickListener;
	}

	/**
	 * Returns the field itself, so the caller sees slot state as it changes.
	 */
	public ArrayList<PicInfoVo> getPicInfos() {
		return picInfos;
	}
	
	
}
