/*
 * Merges saved picture entries into a new list by matching titles, so saved items replace their
 * new counterparts in place.
 */
package com.welvevio.sszlib.market.utils;

import com.welvevio.sszlib.task.vo.PicInfoVo;

import java.util.ArrayList;

public class TaskDataUtils {



	public static ArrayList<PicInfoVo> getPictureList(ArrayList<PicInfoVo> saveList, ArrayList<PicInfoVo> newList) {

		for (int i = 0, len = newList.size(); i < len; i++) {
			PicInfoVo newVO = newList.get(i);
			for (int j = 0, lens = saveList.size(); j < lens; j++) {
				PicInfoVo saveVO = saveList.get(j);
				// The first saved match wins, and newList is changed in place and then returned.
				if (newVO.getTitle().equals(saveVO.getTitle())) {
					newList.set(i, saveVO);
					break;
				}
			}
		}
		return newList;
	}


}
