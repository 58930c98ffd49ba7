/*
 * Holds one flat set of public String constants and nothing else: no methods and no state beyond
 * these compile-time values. Each constant's text is exactly its field name, so a value stored
 * under one of these keys can only be found again under that same string. Because they are static
 * final String literals, callers compile the text into their own code, so changing a value means
 * rebuilding every class that uses it.
 */
package com.welvevio.sszlib.market.utils;

/**
 * Has only the implicit public constructor, so it can be instantiated, though an instance carries
 * no data of its own.
 */
public class MarketBundleUtils {
	/** 小区Id */
	public static final String villageId = "villageId";
	/** 小区名称 */
	public static final String villageName = "villageName";
	/** 预计完成时间 */
	public static final String remainTime = "remainTime";
	/** 是不是从我的任务进界面 */
	public static final String taskSkip = "taskSkip";
	/** 任务类型 */
	public static final String taskType = "taskType";
	/** 对应任务类型所包含的json字符窜 */
	public static final String taskInfo = "taskInfo";
	/** 选择道路类型 */
	public static final String regionInfos = "regionInfos";
	/** 城中村类型 */
	public static final String region = "region";
	/** 当前是第几步 */
	public static final String taksStep = "taksStep";
	/** 督导角色 */
	public static final String isLord = "isLord";
	/** 报道是否已经报过了 */
	public static final String isJoined = "isJoined";
	/** 单元列表 */
	public static final String unitList = "unitList";
	/** 页面跳转类型1.到选队伍界面 2.到进度条界面 3.到报道界面 */
	public static final String openModel = "openModel";
	/** 玩了遍有没有少项,收楼回来有没有少项 */
	public static final String finish = "finish";
	/** 进度条到底怎么样了,讲的是任务完成哪儿个步骤了 进度条距离要判断报道,和第一次户主信息到底有没有做过 */
	public static final String position = "position";
	/** 是哪种查询方式 */
	public static final String searchType = "searchType";
	/** 是我得到任务列表做了淇修改 */
	public static final String isChange = "isChange";

	/**
	 * From here to taskId the keys have no comments, and each key text is the field name verbatim,
	 * spelling included.
	 */
	public static final String bitmap = "bitmap";

	public static final String floorSize = "floorSize";

	public static final String picInfos = "picInfos";

	public static final String isComment = "isComment";

	public static final String commentId = "commentId";

	/**
	 * startData and endData are separate keys from roomStartData and roomEndData, so a value put
	 * under one pair is never read through the other.
	 */
	public static final String startData = "startData";

	public static final String endData = "endData";

	public static final String isGetDBInfo = "isGetDBInfo";

	public static final String state = "state";

	public static final String moreUnitName = "moreUnitName";

	public static final String deadline = "deadline";

	public static final String title = "title";

	public static final String content = "content";

	public static final String listData = "listData";

	public static final String roomStartData = "roomStartData";

	public static final String roomEndData = "roomEndData";

	public static final String desc = "desc";

	public static final String type = "type";

	public static final String photoInfo = "photoInfo";

	public static final String picNum = "picNum";

	/**
	 * standar, standarFloor and standarFloorList are three unrelated strings, and the shared
	 * prefix links them in no lookup.
	 */
	public static final String standar = "standar";

	public static final String update = "update";

	public static final String standarFloor = "standarFloor";

	public static final String standarFloorList = "standarFloorList";

	public static final String firstHouseInfo = "firstHouseInfo";

	/**
	 * unitNumberSize and unitType are distinct from unitList and unitName above, even though all
	 * four begin with unit.
	 */
	public static final String unitNumberSize = "unitNumberSize";

	public static final String unitType = "unitType";

	public static final String url = "url";

	public static final String taskId = "taskId";

	/** 楼宇长传过来的信息实体对象id */
	public static final String buildingId = "buildingId";
	/**
	 * buildingName and buildingSize sit beside buildingId but have their own key strings, so each
	 * must be written and read on its own.
	 */
	public static final String buildingName = "buildingName";
	public static final String buildingSize = "buildingSize";
	/** 楼宇长传过来的单位名称 */
	public static final String unitName = "unitName";
	/** 哪儿个任务 */
	public static final String page = "page";
	/** 评论是,任务是什么样的 */
	public static final String list = "list";
}
