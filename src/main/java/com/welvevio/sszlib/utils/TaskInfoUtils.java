/*
 * Helpers for the building-collection task. They check whether entered unit and house data is
 * complete, detect changed unit-numbering input, generate number labels, and pick a reference
 * floor whose house numbers serve as a template. The numbering methods share one scheme of type
 * codes: 0 for numeric ranges, 1 for character ranges, and anything else for a counted sequence.
 */
package com.welvevio.sszlib.utils;

import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.task.vo.BuildingEditVO;
import com.welvevio.sszlib.widget.houseview.vo.HouseInfoVO;
import com.welvevio.vega.model.task.BuildingVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 采集信息任务数据工具处理类
 */

public class TaskInfoUtils {

    /**
     * 比较单元、楼层、房间号最大值确定填写工具条显示
     */
    public static boolean compare(int unitNum, int floorNum) {
        // True when floorNum is at least unitNum; e.g. unit 3 and floor 5 give true, while unit 5
        // and floor 3 give false.
        if (floorNum - unitNum >= 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 判断楼层信息是否填写完成，完成显示小区配套和测量、拍照信息
     */
    public static boolean unitHouseIsFull(List<BuildingEditVO> unitEditVO) {
        // Returns false for a null list and true for an empty one; otherwise any entry with status
        // 1 marks the list incomplete.
        if (unitEditVO != null) {
            for (BuildingEditVO unitInfo : unitEditVO) {
                if (unitInfo.getStatus() == 1) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * 判断填写房间号是否完成
     */
    public static int houseInfoIsFull(List<BuildingVO.HouseVO> houseInfo) {
        // Returns the index of the first house missing build area, direction or room count, or -1
        // when every house is filled. A null list returns 0, which is the same value as an
        // incomplete first house.
        if (houseInfo != null) {
            int length = houseInfo.size();
            for (int i = 0; i < length; i++) {
                BuildingVO.HouseVO houseVO = houseInfo.get(i);
                if (houseVO.getBuildArea() == 0 || StringUtils.isEmpty(houseVO.getDirection()) || houseVO.getRoom() == 0) {//待填写状态
                    return i;
                }
            }
            return -1;
        }
        return 0;
    }

    /**
     * 判断单元输入参数是否与原来一致
     */
    public static boolean isCreateUnitList(int newUnitInputType, int newUnitInputStart, int newUnitInputEnd, int newUnitInputNum
            , int oldUnitInputType, int oldUnitInputStart, int oldUnitInputEnd, int oldUnitInputNum) {
        // True means the unit input is unchanged. Types 0 and 1 compare only the start and end of
        // the range, and other types compare only the count; e.g. type 0 with 1..5 on both sides
        // returns true even if the counts differ.
        if (newUnitInputType == oldUnitInputType) {
            if (newUnitInputType == 0 || newUnitInputType == 1) {
                if (newUnitInputStart == oldUnitInputStart && newUnitInputEnd == oldUnitInputEnd) {
                    return true;
                }
            } else if (newUnitInputNum == oldUnitInputNum) {
                return true;
            }
        }
        return false;
    }

    /**
     * 制定简单生成规则
     */

    public static ArrayList<String> getNumberList(int type, int start, int end, int num, String numberUnit, String hintNumber) {
        //设置第一层楼号
        ArrayList<String> listFloor = new ArrayList<>();
        // Types 0 and 1 walk from start to end inclusive, so a start greater than end yields an
        // empty list. Type 1 casts each value to a char, e.g. 65 to 67 gives A, B, C before the
        // unit suffix. Other types ignore start and end and produce hintNumber followed by 1 up to
        // num.
        if (type == 0 || type == 1) {
            for (int i = start; i <= end; i++) {
                String floorList = null;
                if (type == 0) {
                    floorList = i + numberUnit;
                } else {
                    char charNum = (char) i;
                    floorList = charNum + numberUnit;
                }
                listFloor.add(floorList);
            }
        } else {
            for (int i = 0; i < num; i++) {
                String listFloorNum = hintNumber + (i + 1);
                listFloor.add(listFloorNum);
            }

        }
        return listFloor;
    }

    /**
     * Works like the overload above, except that type 0 values are zero-padded to the length of
     * defaultNumStr; e.g. "00" with i = 5 formats as %1$02d and gives 05. A null or empty
     * defaultNumStr leaves numbers unpadded.
     */
    public static ArrayList<String> getNumberList(int type, int start, int end, int num, String numberUnit, String hintNumber, String defaultNumStr) {
        int defaultNumLenght = 0;
        if (!StringUtils.isEmpty(defaultNumStr)) {
            defaultNumLenght = defaultNumStr.length();
        }
        if (defaultNumStr != null && !defaultNumStr.equals("")) {
            defaultNumLenght = defaultNumStr.length();
        }
        //设置第一层楼号
        ArrayList<String> listFloor = new ArrayList<>();
        if (type == 0 || type == 1) {
            for (int i = start; i <= end; i++) {
                String floorList = null;
                String floorNum = null;
                if (type == 0) {
                    floorNum = defaultNumLenght > 0 ? String.format("%1$0" + defaultNumLenght + "d", i) : String.valueOf(i);
                    floorList = floorNum + numberUnit;

                } else {
                    char charNum = (char) i;
                    floorList = charNum + numberUnit;

                }
                listFloor.add(floorList);
            }
        } else {
            for (int i = 0; i < num; i++) {
                String listFloorNum = hintNumber + (i + 1);
                listFloor.add(listFloorNum);
            }

        }
        return listFloor;
    }

    /**
     * 获取采集楼层信息
     */

    public static ArrayList<String> getStandardList(ArrayList<ArrayList<HouseInfoVO>> housesData, int unitInputNum, int position) {
        // Copies one unit's house numbers from the reference floor. Unit position p with
        // unitInputNum n covers indices p*n to (p+1)*n-1; e.g. p = 1 and n = 4 read indices 4 to
        // 7. Every row must therefore hold at least (p+1)*n entries.
        ArrayList<String> result = new ArrayList<>();
        int floor = getStandardFloor(housesData, unitInputNum, position);
        ArrayList<HouseInfoVO> standardList = housesData.get(floor);
        for (int i = position * unitInputNum; i < (position + 1) * unitInputNum; i++) {
            HouseInfoVO houseInfoVO = standardList.get(i);
            result.add(houseInfoVO.houseNumber);
        }
        return result;
    }


    /**
     * Scans floors from index 0 and returns the first one whose slots for this unit all have a
     * non-zero status. If no floor qualifies, or the data is null, floor 0 is returned.
     */
    private static int getStandardFloor(ArrayList<ArrayList<HouseInfoVO>> housesData, int unitInputNum, int position) {
        if (housesData != null) {
            int size = housesData.size();
            for (int i = 0; i < size; i++) {
                ArrayList<HouseInfoVO> standardList = housesData.get(i);
                if (getStandardPosition(standardList, unitInputNum, position)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * A single slot with status 0 disqualifies the floor; it checks the same index range that
     * getStandardList reads.
     */
    private static boolean getStandardPosition(ArrayList<HouseInfoVO> houseKeepersBean, int unitInputNum, int position) {
        for (int i = position * unitInputNum; i < (position + 1) * unitInputNum; i++) {
            HouseInfoVO houseInfo = houseKeepersBean.get(i);
            if (houseInfo.status == 0) {
                return false;
            }
        }
        return true;
    }

}
