package com.welvevio.libs.widget.flashview.listener;

/**
 * 轮播图点击监听
 */
public interface FlashViewListener {
    /**
     * @param position 被点击图片在图片地址列表中的位置
     */
    void onClick(int position);
}
