/*
 * Finds, for each unit, the first row of a house grid in which every house of that unit has a
 * non-zero status. Each row holds the units side by side, with houseNumber houses per unit, and
 * the result list holds one row index per unit, in unit order.
 */
package com.welvevio.sszlib.utils;

import com.welvevio.sszlib.widget.houseview.vo.HouseInfoVO;

import java.util.ArrayList;

/***
 * 查找每一个单元的标准层的具体层数
 */
public class HouseInfoUtils {

	public static ArrayList<Integer> getStandardList(HouseInfoVO[][] houseTable, int unitNumber,
													 int houseNumber){
		ArrayList<Integer> list = new ArrayList<Integer>(unitNumber);
		for(int i=0;i<unitNumber;i++){
			int position = getStandardFloor(houseTable, unitNumber, i, houseNumber);
			list.add(position);
		}
		return list;
	}

	private static int getStandardFloor(HouseInfoVO[][] houseTable, int unitNumber,int index,int houseNumber){
		// Returns 0 when row 0 qualifies, when no row qualifies and when the table is null, so
		// these cases give the same answer.
		int position = 0;
		if(houseTable!=null){
			for(int i=0;i<houseTable.length;i++){
				HouseInfoVO[] houses = houseTable[i];
				boolean isExist = getStandardPosition(houses, unitNumber, index,houseNumber);
				if(isExist){
					position =i;
					break;
				}
			}
		}
		return position;
	}

	private static boolean getStandardPosition(HouseInfoVO[] houseTable, int unitNumberSize,int index,int houseNumber){
		boolean isStandard = true;
		// A unit covers columns index*houseNumber through (index+1)*houseNumber-1. For example,
		// index 2 with houseNumber 4 checks columns 8 to 11. A shorter row throws
		// ArrayIndexOutOfBoundsException, and houseNumber 0 lets every row pass.
		for(int j=index*houseNumber;j<(index+1)*houseNumber;j++){
			if(houseTable[j].status==0){
				isStandard = false;
				break;
			}
		}
		return isStandard;
	}
}
