package com.welvevio.mvp;

public final class R {
    public static final class attr {
        /**
         * <p>Must be a color value, in form "#rgb", "#argb", "#rrggbb", or "#aarrggbb".
         * @attr name com.welvevio.mvp:color_no_finger_inner_circle
         */
        public static final int color_no_finger_inner_circle = 2130772158;
        /**
         * <p>Must be a color value, in form "#rgb", "#argb", "#rrggbb", or "#aarrggbb".
         * @attr name com.welvevio.mvp:color_no_finger_outer_circle
         */
        public static final int color_no_finger_outer_circle = 2130772159;
        /**
         * <p>Must be a color value, in form "#rgb", "#argb", "#rrggbb", or "#aarrggbb".
         * @attr name com.welvevio.mvp:color_finger_on
         */
        public static final int color_finger_on = 2130772160;
        /**
         * <p>Must be a color value, in form "#rgb", "#argb", "#rrggbb", or "#aarrggbb".
         * @attr name com.welvevio.mvp:color_finger_up
         */
        public static final int color_finger_up = 2130772161;
        /**
         * <p>Must be an integer value, such as "<code>0</code>".
         * @attr name com.welvevio.mvp:count
         */
        public static final int count = 2130772162;
        /**
         * <p>Must be an integer value, such as "<code>0</code>".
         * @attr name com.welvevio.mvp:tryTimes
         */
        public static final int tryTimes = 2130772163;
        /**
         * <p>Must be a color value, in form "#rgb", "#argb", "#rrggbb", or "#aarrggbb".
         * @attr name com.welvevio.mvp:color_normal
         */
        public static final int color_normal = 2130772164;
        /**
         * <p>Must be a color value, in form "#rgb", "#argb", "#rrggbb", or "#aarrggbb".
         * @attr name com.welvevio.mvp:color_choice
         */
        public static final int color_choice = 2130772165;
        /**
         * <p>Must be an integer value, such as "<code>0</code>".
         * @attr name com.welvevio.mvp:indicator_count
         */
        public static final int indicator_count = 2130772166;
    }
    public static final class color {
        /**
         * 黑色
         */
        public static final int black=0x7f0d001d;
        /**
         * 蓝色
         */
        public static final int blue_00aaee=0x7f0d001e;
        public static final int blue_01aaee=0x7f0d001f;
        /**
         * 对话框背景颜色
         */
        public static final int dialog_bg=0x7f0d002e;
        /**
         * 按钮选择颜色
         */
        public static final int dialog_button_press=0x7f0d002f;
        /**
         * 对话框子项选择背景颜色
         */
        public static final int dialog_item_select=0x7f0d0030;
        /**
         * 对话框子项选择文字颜色
         */
        public static final int dialog_text_select=0x7f0d0031;
        /**
         * 下载界面背景颜色
         */
        public static final int download_bg = 0x7f0d0036;
        /**
         * 下载进度背景色
         */
        public static final int download_progress_bg = 0x7f0d0037;
        public static final int error_color = 0x7f0d003b;
        public static final int flash_bottom_bg_color = 0x7f0d003c;
        /**
         * 线的颜色
         */
        public static final int grey_b2b2b2=0x7f0d0043;
        /**
         * 环
         */
        public static final int outer_circle_default_color=0x7f0d005e;
        /**
         * 百度城市界面的地图所使用的圈颜色
         */
        public static final int province_line_border = 0x7f0d0069;
        /**
         * 皮肤颜色配置 文字颜色
         */
        public static final int title_text_color = 0x7f0d00a6;    
        /**
         * 透明色
         */
        public static final int transparent=0x7f0d00b4;
        /**
         * 透明半透明
         */
        public static final int transparent_50=0x7f0d00b5;
        /**
         * 白色
         */
        public static final int white=0x7f0d00c3;
        /**
         * toast文字颜色
         */
        public static final int adq_toastutils_textcolor=0x7f0d0006;
    }
    public static final class dimen {
        /**
         * 列表项的高度
         */
        public static final int adq_list_item_height=0x7f090052;
        /**
         * 按钮的宽度间距
         */
        public static final int d_10=0x7f090058;
        /**
         * 空白填充宽度
         */
        public static final int d_14=0x7f090065;
        /**
         * 按钮高度
         */
        public static final int d_16=0x7f090068;    
        /**
         * 列表项的宽度
         */
        public static final int d_26=0x7f090079;
        /**
         * 空白填充宽度
         */
        public static final int d_4=0x7f09008c;
        /**
         * 空白填充宽度
         */
        public static final int d_5=0x7f09009c;    
        /**
         * 皮肤配置 首页
         */
        public static final int d_index_top=0x7f0900e7;
        /**
         * 导航条上下空白填充宽度 
         */
        public static final int d_nav_padding=0x7f0900e9;
        /**
         * 按钮字体大小
         */
        public static final int f_15 = 0x7f090104;
        /**
         * 中素字体大小
         */
        public static final int f_18 = 0x7f090107;    
        /**
         * 中素字体
         */
        public static final int f_nav_text_size=0x7f090113;
        /**
         * 大素字体
         */
        public static final int f_nav_text_size_title = 0x7f090114;
        /**
         * 导航条的高度
         */
        public static final int title_height=0x7f09011c;
    }
    public static final class drawable {
        /**
         * 对话框按钮背景色（value／drawable／adq_dialog_bg_selector.xml）
         * 对话框恭喜验证成功按钮颜色
         */
        public static final int adq_dialog_bg_selector = 0x7f02004f;
        /**
         * 对话框按钮背景色（value／drawable／adq_dialog_bg_selector.xml）
         */
        public static final int adq_dialog_bottombutton_bg_selector = 0x7f020050;
        /**
         * 对话框按钮背景色
         */
        public static final int adq_dialog_leftbutton_bg_selector = 0x7f020051;
        /**
         * 对话框按钮背景色
         */
        public static final int adq_dialog_rightbutton_bg_selector = 0x7f020052;
        /**
         * 图片下载进度条样式
         */
        public static final int adq_download_progress_horizontal = 0x7f020055;
        /**
         * 加载进度条皮肤
         */
        public static final int adq_loading_bg = 0x7f020056;
        /**
         * 三个黄色的点的loading样式
         */
        public static final int adq_progress_circle_image_select = 0x7f020057;
        /**
         * 图片进度条皮肤
         */
        public static final int adq_progress_circle_image_select_old = 0x7f020058;
        /**
         * 转盘背景图片
         */
        public static final int adq_wheel_bg = 0x7f020059;
        /**
         * 指针的箭头图片,在这里指针使用了shape的背景（value／drawable／line_circle_shape.xml）
         */
        public static final int adq_wheel_val = 0x7f02005a;
        /**
         * 对话框默认使用的背景样式（value／drawable／base_dialog_bg_selector.xml）
         */
        public static final int base_dialog_bg_selector = 0x7f020077;
        /**
         * 对话框的loading环动画
         */
        public static final int common_loading = 0x7f0200f0;
        /**
         * 对话框的loding进度条背景色
         */
        public static final int common_loading_bg = 0x7f0200f2;
        public static final int common_loading_bg1 = 0x7f0200f4;
        public static final int common_loading_bg120 = 0x7f0200f5;
        public static final int common_loading_bg180 = 0x7f0200f6;
        public static final int common_loading_bg1_new = 0x7f0200f7;
        public static final int common_loading_bg240 = 0x7f0200f8;
        public static final int common_loading_bg300 = 0x7f0200f9;
        public static final int common_loading_bg60 = 0x7f0200fa;
        public static final int common_loading_new = 0x7f0200fb;
        /**
         * 对话框ListView子项选择背景
         */
        public static final int dialog_list_item_selector = 0x7f020109;
        /**
         * 对话框ListView子项选择文字颜色
         */
        public static final int dialog_list_text_selector = 0x7f02010a;
        public static final int image_holder = 0x7f0201cb;
        public static final int loading_animation = 0x7f020227;
        public static final int tips_all_block = 0x7f020319;
    }
    public static final class id {
        /**
         * 导航条
         */
        public static final int adq_leftButton = 0x7f0e0078;
        /**
         * 导航条
         */
        public static final int adq_leftLayout = 0x7f0e0077;
        /**
         * 导航条
         */
        public static final int adq_middleLayout = 0x7f0e0079;
        /**
         * 导航条
         */
        public static final int adq_rightButton = 0x7f0e007c;
        /**
         * 导航条
         */
        public static final int adq_rightLayout = 0x7f0e007a;
        
        /**
         * 导航条的标题
         */
        public static final int adq_titleTextView = 0x7f0e007b;
        
        /**
         * loading_bar 依赖关系
         */
        public static final int linearlayout = 0x7f0e0075;
        /**
        * loading_bar 依赖关系
        */
        public static final int loading_bar = 0x7f0e0076;
        public static final int textView = 0x7f0e0073;
        public static final int viewPager = 0x7f0e0074;
    }
    public static final class integer {    
        /**
         * adq_loading_bar_new 依赖关系
         */
        public static final int loading_duration = 0x7f0b0004;
    }
    public static final class layout {
        /**
         * 对话框list子项布局
         */
        public static final int adq_dialog_list_item = 0x7f04001e;
        public static final int adq_layout_slideshow = 0x7f04001f;
        /**
         * 对话框loading效果
         */
        public static final int adq_loading_bar = 0x7f040020;
        /**
         * 对话框的loading
         */
        public static final int adq_loading_bar_new = 0x7f040021;
        /**
         * 导航条
         */
        public static final int adq_navigationbar_view = 0x7f040022;
    }
    public static final class string {
        /**
         * 返回 返回包含的参数小于2个
         */
        public static final int adq_app_error = 0x7f07004d;
        /**
         * 取消
         */
        public static final int adq_cancel = 0x7f07004e;
        /**
         * 正在下载...
         */
        public static final int adq_downloading = 0x7f070050;
        /**
         * 正在下载，确定退出吗?
         */
        public static final int adq_downloading_exit_hint = 0x7f070051;
        /**
         * 下载失败
         */
        public static final int adq_downloading_fail = 0x7f070052;
        /**
         * 网络异常,请检查网络是否正常
         */
        public static final int adq_downloading_network_fail = 0x7f070053;
        /**
         * 正在下载中
         */
        public static final int adq_downloading_repeat = 0x7f070054;
        /**
         * 网络被劫持
         */
        public static final int adq_hijack_hint = 0x7f070056;
        /**
         * 提示
         */
        public static final int adq_hint = 0x7f070057;
        /**
         * 网络加载失败
         */
        public static final int adq_network_fail = 0x7f070058;
        /**
         * 确定
         */
        public static final int adq_ok = 0x7f070059;
        
        public static final int app_name = 0x7f070063;
        public static final int background_download = 0x7f070085;
        public static final int sms_draft = 0x7f07034c;
        public static final int sms_receiver = 0x7f07034d;
        public static final int sms_send = 0x7f07034e;
    }
    public static final class style {
        /**
         * Base application theme.
         */
        public static final int AppBaseTheme = 0x7f0a008b;
        /**
         * Application theme.
         */
        public static final int AppTheme = 0x7f0a008c;
        public static final int adq_dialog_alpha_bg = 0x7f0a0157;
        public static final int adq_dialog_alpha_bg_old = 0x7f0a0158;
    }
    public static final class styleable {
        public static final int[] GestureLockViewGroup = { 0x7f0100be, 0x7f0100bf, 0x7f0100c0, 0x7f0100c1, 0x7f0100c2, 0x7f0100c3 };
        public static final int GestureLockViewGroup_color_no_finger_inner_circle = 0;
        public static final int GestureLockViewGroup_color_no_finger_outer_circle = 1;
        public static final int GestureLockViewGroup_color_finger_on = 2;
        public static final int GestureLockViewGroup_color_finger_up = 3;
        public static final int GestureLockViewGroup_count = 4;
        public static final int GestureLockViewGroup_tryTimes = 5;
        public static final int[] GestureLockViewIndicator = { 0x7f0100c4, 0x7f0100c5, 0x7f0100c6 };
        public static final int GestureLockViewIndicator_color_normal = 0;
        public static final int GestureLockViewIndicator_color_choice = 1;
        public static final int GestureLockViewIndicator_indicator_count = 2;
    }
}
