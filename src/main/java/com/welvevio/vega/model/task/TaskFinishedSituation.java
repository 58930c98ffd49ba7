/*
 * Pair of counters for finished and unfinished tasks. Both start at zero and are set with no check
 * that they are non-negative.
 */
package com.welvevio.vega.model.task;

public class TaskFinishedSituation {

	private int finishedTask;
	private int unFinishedTask;

	public int getFinishedTask() {
		return finishedTask;
	}

	public void setFinishedTask(int finishedTask) {
		this.finishedTask = finishedTask;
	}

	public int getUnFinishedTask() {
		return unFinishedTask;
	}

	public void setUnFinishedTask(int unFinishedTask) {
		this.unFinishedTask = unFinishedTask;
	}

}
