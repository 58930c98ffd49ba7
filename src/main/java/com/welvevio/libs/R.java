package com.welvevio.libs;

public final class R {
	public static final class attr {
		/** color类型，选中时指示器的颜色
		<p>Must be a color value, in the format of "#<i>rgb</i>", "#<i>argb</i>",
"#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
*/
public static final int color_choice=0x7f0100c5;
		/** color类型，手指按下时圆的填充颜色
		<p>Must be a color value, in the format of "#<i>rgb</i>", "#<i>argb</i>",
"#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
*/
public static final int color_finger_on=0x7f0100c0;
		/** color类型，手指抬起时，当颜色为填充颜色时，此属性为连接线颜色， 当为未填充颜色时该属性为圆的填充颜色
		<p>Must be a color value, in the format of "#<i>rgb</i>", "#<i>argb</i>",
"#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
*/
public static final int color_finger_up=0x7f0100c1;
		/** color类型，无手指按下的圆，里面的填充颜色
		<p>Must be a color value, in the format of "#<i>rgb</i>", "#<i>argb</i>",
"#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
*/
public static final int color_no_finger_inner_circle=0x7f0100be;
		/** color类型，无手指按下圆的外部圆圈的颜色
		<p>Must be a color value, in the format of "#<i>rgb</i>", "#<i>argb</i>",
"#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
*/
public static final int color_no_finger_outer_circle=0x7f0100bf;
		/** integer类型，表示宫格的行数(每行的个数)
		<p>Must be an integer value, such as "<code>100</code>".
*/
public static final int count=0x7f0100c2;
		/** color类型，表示指示器未选中的颜色
		<p>Must be a color value, in the format of "#<i>rgb</i>", "#<i>argb</i>",
"#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
*/
public static final int color_normal=0x7f0100c4;
		/** integer类型，指示器个数
		<p>Must be an integer value, such as "<code>100</code>".
*/
public static final int indicator_count=0x7f0100c6;
		/** integer类型，用户可以尝试验证的次数
		<p>Must be an integer value, such as "<code>100</code>".
*/
public static final int tryTimes=0x7f0100c3;
	}
	public static final class color {
		public static final int black=0x7f0d001d;
		/**  应用程序默认出错字体颜色 
         */
		public static final int error_color=0x7f0d003b;
		public static final int transparent_50=0x7f0d00b5;
		public static final int transparent=0x7f0d00b4;
		public static final int white=0x7f0d00c3;
		public static final int dialog_bg=0x7f0d002e;
		public static final int dialog_button_press=0x7f0d002f;
		public static final int dialog_item_select=0x7f0d0030;
		public static final int dialog_text_select=0x7f0d0031;
		public static final int download_bg=0x7f0d0036;
		public static final int download_progress_bg=0x7f0d0037;
		public static final int province_line_border=0x7f0d0069;
		/**  标题栏文字颜色 
         */
		public static final int title_text_color=0x7f0d00a6;
		public static final int adq_toastutils_textcolor=0x7f0d0006;
		public static final int blue_00aaee=0x7f0d001e;
		public static final int blue_01aaee=0x7f0d001f;
		/**  滑动开关底部背景颜色 
         */
		public static final int flash_bottom_bg_color=0x7f0d003c;
		public static final int grey_b2b2b2=0x7f0d0043;
		/**  未获得焦点轨迹色和背景色 
         */
		public static final int outer_circle_default_color=0x7f0d005e;
	}
	public static final class dimen {
		public static final int f_18=0x7f090107;
		public static final int f_15=0x7f090104;
		public static final int adq_list_item_height=0x7f090052;
		public static final int d_nav_padding=0x7f0900e9;
		public static final int title_height=0x7f09011c;
		public static final int d_4=0x7f09008c;
		public static final int d_index_top=0x7f0900e7;
		public static final int d_5=0x7f09009c;
		public static final int d_16=0x7f090068;
		public static final int d_26=0x7f090079;
		public static final int d_10=0x7f090058;
		public static final int d_14=0x7f090065;
		public static final int f_nav_text_size=0x7f090113;
		public static final int f_nav_text_size_title=0x7f090114;
	}
	public static final class drawable {
		public static final int adq_dialog_bg_selector=0x7f02004f;
		public static final int common_loading_bg60=0x7f0200fa;
		public static final int dialog_list_text_selector=0x7f02010a;
		public static final int adq_progress_circle_image_select_old=0x7f020058;
		public static final int adq_progress_circle_image_select=0x7f020057;
		public static final int adq_download_progress_horizontal=0x7f020055;
		public static final int adq_wheel_bg=0x7f020059;
		public static final int common_loading_bg180=0x7f0200f6;
		public static final int adq_dialog_rightbutton_bg_selector=0x7f020052;
		public static final int common_loading=0x7f0200f0;
		public static final int adq_dialog_bottombutton_bg_selector=0x7f020050;
		public static final int base_dialog_bg_selector=0x7f020077;
		public static final int image_holder=0x7f0201cb;
		public static final int common_loading_bg1=0x7f0200f4;
		public static final int common_loading_bg=0x7f0200f2;
		public static final int adq_loading_bg=0x7f020056;
		public static final int tips_all_block=0x7f020319;
		public static final int common_loading_bg300=0x7f0200f9;
		public static final int loading_animation=0x7f020227;
		public static final int adq_dialog_leftbutton_bg_selector=0x7f020051;
		public static final int adq_wheel_val=0x7f02005a;
		public static final int common_loading_bg1_new=0x7f0200f7;
		public static final int common_loading_bg240=0x7f0200f8;
		public static final int common_loading_bg120=0x7f0200f5;
		public static final int common_loading_new=0x7f0200fb;
		public static final int dialog_list_item_selector=0x7f020109;
	}
	public static final class id {
		public static final int adq_titleTextView=0x7f0e007b;
		public static final int adq_middleLayout=0x7f0e0079;
		public static final int adq_leftButton=0x7f0e0078;
		public static final int adq_rightButton=0x7f0e007c;
		public static final int linearlayout=0x7f0e0075;
		public static final int adq_leftLayout=0x7f0e0077;
		public static final int viewPager=0x7f0e0074;
		public static final int loading_bar=0x7f0e0076;
		public static final int textView=0x7f0e0073;
		public static final int adq_rightLayout=0x7f0e007a;
	}
	public static final class integer {
		public static final int loading_duration=0x7f0b0004;
	}
	public static final class layout {
		public static final int adq_dialog_list_item=0x7f04001e;
		public static final int adq_layout_slideshow=0x7f04001f;
		public static final int adq_loading_bar_new=0x7f040021;
		public static final int adq_navigationbar_view=0x7f040022;
		public static final int adq_loading_bar=0x7f040020;
	}
	public static final class string {
		public static final int adq_downloading_repeat=0x7f070054;
		public static final int adq_downloading=0x7f070050;
		public static final int adq_downloading_network_fail=0x7f070053;
		public static final int adq_cancel=0x7f07004e;
		public static final int adq_hijack_hint=0x7f070056;
		public static final int adq_ok=0x7f070059;
		public static final int adq_hint=0x7f070057;
		public static final int adq_network_fail=0x7f070058;
		public static final int adq_app_error=0x7f07004d;
		public static final int adq_downloading_fail=0x7f070052;
		public static final int app_name=0x7f070063;
		public static final int adq_downloading_exit_hint=0x7f070051;
		public static final int background_download=0x7f070085;
		public static final int sms_draft=0x7f07034c;
		public static final int sms_receiver=0x7f07034d;
		public static final int sms_send=0x7f07034e;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f0a008b;
		public static final int AppTheme=0x7f0a008c;
		/**   触摸对话框布满全屏 
         */
		public static final int adq_dialog_alpha_bg=0x7f0a0157;
		public static final int adq_dialog_alpha_bg_old=0x7f0a0158;
	}
	public static final class styleable {
		/** 手势锁屏
           <p>这是一个手势锁屏的ViewGroup，直接将其定义成xml布局它就可以
           直接使用，你可能发现布局里面包含了布局文件，因为需要的元素，
           都已经封装到这个ViewGroup中了
           <p>它提供了一点点属性方便自己的配置：
           <table  border="1" cellspacing="1">

             <tr>
               <td><b>属性</b></td>
               <td><b>含义 </b></td>
             </tr>

             <tr>
               <td>count</td>
               <td>宫格的边数</td>
             </tr>
             <tr>
               <td>tryTimes</td>
               <td>用户可以尝试验证的次数</td>
             </tr>
             <tr>
               <td>color_no_finger_inner_circle</td>
               <td>无手指按下的圆，里面的填充颜色</td>
             </tr>
             <tr>
               <td>color_no_finger_outer_circle</td>
               <td>无手指按下圆的外部圆圈的颜色</td>
             </tr>
             <tr>
               <td>color_finger_on</td>
               <td>手指按下时圆的填充颜色</td>
             </tr>
             <tr>
               <td>color_finger_up</td>
               <td>手指抬起时，当颜色为填充颜色时，此属性为连接线颜色，
                    当为未填充颜色时该属性为圆的填充颜色</td>
             </tr>
           </table></p>

*/
public static final int[] GestureLockViewGroup={
			0x7f0100be, 0x7f0100bf, 0x7f0100c0, 0x7f0100c1,
			0x7f0100c2, 0x7f0100c3
		};
		/**
		  <p>This symbol is the offset where the {@link com.welvevio.libs.R.attr#color_finger_on}
  attribute's value can be found in the {@link #GestureLockViewGroup} array.
*/
public static final int GestureLockViewGroup_color_finger_on=2;
		/**
		  <p>This symbol is the offset where the {@link com.welvevio.libs.R.attr#color_finger_up}
  attribute's value can be found in the {@link #GestureLockViewGroup} array.
*/
public static final int GestureLockViewGroup_color_finger_up=3;
		/**
		  <p>This symbol is the offset where the {@link com.welvevio.libs.R.attr#color_no_finger_inner_circle}
  attribute's value can be found in the {@link #GestureLockViewGroup} array.
*/
public static final int GestureLockViewGroup_color_no_finger_inner_circle=0;
		/**
		  <p>This symbol is the offset where the {@link com.welvevio.libs.R.attr#color_no_finger_outer_circle}
  attribute's value can be found in the {@link #GestureLockViewGroup} array.
*/
public static final int GestureLockViewGroup_color_no_finger_outer_circle=1;
		/**
		  <p>This symbol is the offset where the {@link com.welvevio.libs.R.attr#count}
  attribute's value can be found in the {@link #GestureLockViewGroup} array.
*/
public static final int GestureLockViewGroup_count=4;
		/**
		  <p>This symbol is the offset where the {@link com.welvevio.libs.R.attr#tryTimes}
  attribute's value can be found in the {@link #GestureLockViewGroup} array.
*/
public static final int GestureLockViewGroup_tryTimes=5;
		/** 手势锁屏指示器
           <p>这是一个手势锁屏密码设置成功后，供用户查看密码的指示器
           它有些许属性方便自己配置：
<table  border="1" cellspacing="1">

<tr>
<td><b>属性</b></td>
<td><b>含义 </b></td>
</tr>

<tr>
<td>color_normal</td>
<td>未选中时指示器的颜色</td>
</tr>
<tr>
<td>color_choice</td>
<td>选中时指示器的颜色</td>
</tr>
<tr>
<td>indicator_count</td>
<td>指示器的个数，要和手势锁屏的宫格边数一致</td>
</tr>
</table></p>

*/
public static final int[] GestureLockViewIndicator={
			0x7f0100c4, 0x7f0100c5, 0x7f0100c6
		};
		/**
		  <p>This symbol is the offset where the {@link com.welvevio.libs.R.attr#color_choice}
  attribute's value can be found in the {@link #GestureLockViewIndicator} array.
*/
public static final int GestureLockViewIndicator_color_choice=1;
		/**
		  <p>This symbol is the offset where the {@link com.welvevio.libs.R.attr#color_normal}
  attribute's value can be found in the {@link #GestureLockViewIndicator} array.
*/
public static final int GestureLockViewIndicator_color_normal=0;
		/**
		  <p>This symbol is the offset where the {@link com.welvevio.libs.R.attr#indicator_count}
  attribute's value can be found in the {@link #GestureLockViewIndicator} array.
*/
public static final int GestureLockViewIndicator_indicator_count=2;
	};
}
