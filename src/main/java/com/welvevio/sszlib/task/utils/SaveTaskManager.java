/*
 * An eagerly built singleton that holds one process-wide flag saying whether an unfinished task
 * exists. The flag stays false until setHaveUndoneTask is called.
 */
package com.welvevio.sszlib.task.utils;

public class SaveTaskManager {
	
	private static final SaveTaskManager INSTANCE = new SaveTaskManager();
	private SaveTaskManager() {
		
	}
	
	public static SaveTaskManager getInstance() {
		return INSTANCE;
	}
	//设置是否存储本地数据
	private boolean isHave;

	public boolean isHaveUndoneTask() {
		return isHave;
	}

	public void setHaveUndoneTask(boolean isHave) {
		this.isHave = isHave;
	}

}
