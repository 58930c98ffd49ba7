/*
 * Holds app-wide constant values: cache store names, global variable keys, image markers, the
 * paging size, and integer codes for verification purposes, business types, task types, village
 * relations, resource types, PK roles, prizes and profile updates. The class is final and has only
 * static final fields initialised with literals, so each value is a compile-time constant copied
 * into callers, and changing one means rebuilding every user. Integer codes only mean something
 * inside their own group: 1 is at once AUTH_OLD_MOBILE, BIZ_TYPE_VILLAGE, TASK_TYPE_VILLAGE and
 * USER_UPDATE_REGION.
 */
package com.welvevio.vega.model;

public final class Constants {


	/** 缓存信息数据库名称 */
	public static final String CACHE_COMMON = "common";
	
	/**
	 * The CACHE_ store names are all distinct strings, so no two stores share a name.
	 */
	public static final String CACHE_VILLAGE = "village";
	
	/** 缓存用户信息数据库名称 */
	public static final String CACHE_USER = "user";
	/**
	 * 缓存短信消息数据库名称
	 * */
	public static final String CACHE_SMS = "sms";
	
	/** 任务相关缓存信息 */
	public static final String CACHE_TASK = "task";
	
	/** 缓存表单信息 */
	public static final String CACHE_FORM = "form";
	
	public static final String CACHE_IMAGES = "images";
	/** 待提交家户信息缓存 */
	public static final String CACHE_WAITSAVE_USERCLIENT = "waitSaveUserclient";
	
	/** 配置：收入类型 */
	public static final String CONF_INCOME_TYPE = "incomeType";
	/** 配置：场景类型 */
	public static final String CONF_SCENE_TYPE = "sceneType";
	
	// 全局变量
	/** 全局变量：当前用户信息 */
	public static final String CURRENT_USER = "current_user";
	
	/** 全局变量：当前设备id */
	public static final String CURRENT_USER_DEVICE_ID = "current_user_device_id";
	
	/** 全局变量：当前系统版本信息 */
	public static final String CURRENT_USER_APP_VERSION = "current_user_app_version";
	/** 全局变量：当前IP */
	public static final String CURRENT_USER_APP_IP = "current_user_app_ip";
	/** 全局变量：当前用户手机型号信息 */
	public static final String CURRENT_USER_APP_PHONE_TYPE = "current_user_phone_type";
	
	/** 全局变量：当前用户sszid */
	public static final String CURRENT_USER_APP_SSZID = "current_user_app_sszid";
	
	// 其他
	/** 图片等比例缩小 */
	public static final String IMAGE_SMALL = "_small";
	/** 图片原图 */
	public static final String IMAGE_BIG = "big";
	
	/**公共分页大小*/
	public static final int GLOBLE_PAGESIZE = 10;
	
	/**
	 * A String rather than an int like the ErrorCode values, so it has to be compared with equals
	 * against a textual code.
	 */
	public static final String SYSTEM_EXCEPTION = "-1";//系统级异常code
	
	/****************************************************************
	 * 模块全局变量
	 ****************************************************************/
	public static final int AUTH_REGISTER = 0 ;//注册
	/**
	 * AUTH_ codes run from 0 at AUTH_REGISTER to 9 with no gaps, one per verification purpose.
	 */
	public static final int AUTH_OLD_MOBILE = 1 ;//老手机号验证
	public static final int AUTH_NEW_MOBILE = 2 ;//新手机号验证
	public static final int AUTH_BIND_ACCOUNT = 3 ;
	public static final int AUTH_FIND_PASSWORD = 4 ;//找密码
	public static final int AUTH_UPDATE_ACCOUNT = 5 ;
	public static final int AUTH_BIND_MOBILE = 6 ;//绑定手机号
	public static final int AUTH_OTHER_TASK = 7 ;//其他任务发短信
	public static final int AUTH_BIND_WECHAT = 8 ;//绑定微信账号
	public static final int AUTH_REMOVE_WECHAT = 9 ;//解绑微信账号
	
	/**
	 * Other-task type kept as a String, unlike the numeric TASK_TYPE_ values.
	 */
	public static final String OTHER_TASK_TYPE_ZYBX = "ZYBX";
	
	//业务类型 0-用户-家户图片,1-小区-小区图片, 2-楼栋-楼栋图片, 3-问题反馈-问题反馈图片
	// 4-演示样板间图片,5:小区评论，6:企业，7:图标，8:反馈图片 */
	public static final int BIZ_TYPE_USER = 0;
	/**
	 * Values 0 to 8 follow the list in the comment above; 9 to 11 add voice, video and ID-card
	 * kinds that the list leaves out. Passed as tableName to UploadUtils.getUploadPath with id 42
	 * and user 7, BIZ_TYPE_VILLAGE gives a path starting 1/42/7.
	 */
	public static final int BIZ_TYPE_VILLAGE = 1;
	public static final int BIZ_TYPE_BUILDING = 2;
	public static final int BIZ_TYPE_CUSTOM = 3;
	public static final int BIZ_TYPE_DEMOPHOTO = 4;
	public static final int BIZ_TYPE_VILLAGECOMMENT = 5;
	public static final int BIZ_TYPE_ENTERPRISE = 6;
	public static final int BIZ_TYPE_TSAKICON = 7;
	public static final int BIZ_TYPE_FEEDBACK = 8;
	public static final int BIZ_TYPE_CUSTOM_VOICE = 9;
	public static final int BIZ_TYPE_CUSTOM_VIDEO = 10;
	public static final int BIZ_TYPE_USER_IDCARD = 11;//正反面两张用户身份证
	
	/**
	 * 家户任务1，建筑物任务
	 */
      public static  final int TASK_TYPE_VILLAGE=1;
      /**
       * TASK_TYPE_CUSTOM further down is 3, completing the task-type sequence 1 to 3.
       */
      public static  final int TASK_TYPE_BUILDING=2;
      
      /**
       * 小区关联类型
       */
      public static final int LORDVILLAGETYPE=1;
      /**
       * The three village relation kinds take 1 to 3.
       */
      public static final int JOINVILLAGETYPE=2;
      public static final int ATTETIONVILLAGETYPE=3;
      /**此处是生成家户-家户以外的任务*/ 
      public static final int TASK_TYPE_CUSTOM=3;
      
    	/****************************************************************
		 * 资源相关类型
		 ****************************************************************/
		/** 小区图片 */
		public static final int 	OBJTYPE_VILLAGE_PHOTO 		    =2;
		/** 楼栋图片 */
		public static final int 	OBJTYPE_BUILDING_PHOTO 		    =3;
		/** 物业图片 */
		public static final int 	OBJTYPE_PROPERTY 				    =4;
		/** 停车位图片 */
		public static final int 	OBJTYPE_PARKING_SPACE 		    =5;
		
		/** 小区对标照片包含图片 **/
		public static final int OBJTYPE_VILLAGE_MATING = 1;
		
		
	    /****************************************************************
		 * PK相关类型
		 ****************************************************************/
		/** 业委 */
		public static final int 	LORD 		    =1;
		/** 土豪  */
		public static final int 	RICHMAN 		    =2;
		/** 商家 */
		public static final int 	BUSINESSMAN 	    =3;
		/** 店主 */
		public static final int 	SHOPKEEPER 		    =4;
		/** 富农 */
		public static final int 	RICHPEASANT 		    =5;
		/** 穷屌丝 */
		public static final int 	POORPEASANT 		    =6;
		
		/**
		 * Withdrawal threshold; it shares the value 10 with GLOBLE_PAGESIZE but is an unrelated
		 * setting, so change them independently.
		 */
		public static final int MIN_WITHDRAW_AMOUNT=10;
		
		/**
		 * Both caps are 10 and are separate fields, so one limit can move without the other.
		 */
		public static final int MAX_BELONG_LORD = 10;
		public static final int MAX_TASK_NUM_FORLORD = 10;
		
		// 奖品类型
		public static final int PRIZE_TYPE_ENTITY = 1;
		/**
		 * Prize kinds are 1 for a physical item and 2 for a coin prize.
		 */
		public static final int PRIZE_TYPE_SSZCOIN = 2;
		
		/**
		 * Message texts kept among the codes; they carry the same meaning as
		 * ErrorCode.VILLAGE_JOIN_ALREADY_MEMBER and VILLAGE_JOIN_DELETED.
		 */
		public static final String USER_IS_ALREADY_IN_VILLAGE = "该用户已加入本小区";
		public static final String USER_IS_DELETED_IN_VILLAGE = "该用户禁止加入本小区";
		
		// 用户信息修改类型
		public static final int USER_UPDATE_REGION = 1;
		/**
		 * USER_UPDATE_ kinds run 1 to 6 with no gaps; no kind uses 0.
		 */
		public static final int USER_UPDATE_NICKNAME = 2;
		public static final int USER_UPDATE_QQ = 3;
		public static final int USER_UPDATE_ICON = 4;
		public static final int USER_UPDATE_PHONE = 5;
		public static final int USER_UPDATE_BIRTHDAY = 6;
		
		// 手机号验证类型
		public static final int USER_VALIDATE_OLD_PHONE = 1;
		/**
		 * Phone check kinds 1 and 2 have the same numbers as AUTH_OLD_MOBILE and AUTH_NEW_MOBILE,
		 * although the AUTH_ group starts at 0.
		 */
		public static final int USER_VALIDATE_NEW_PHONE = 2;
		
	  //发放奖励类型
		public static final int BONUS_INVITE_USER = 5;
}
