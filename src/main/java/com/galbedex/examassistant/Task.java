package com.galbedex.examassistant;

/**
 * One row of the tasks table. isCompleted is 0 for pending and 1 for completed; effortReq is in
 * hours.
 */
public class Task {

	private int id, isCompleted, examId, effortReq;
	private String taskName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsCompleted() {
		return isCompleted;
	}

	public void setIsCompleted(int isCompleted) {
		this.isCompleted = isCompleted;
	}

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}

	public int getEffortReq() {
		return effortReq;
	}

	public void setEffortReq(int effortReq) {
		this.effortReq = effortReq;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
}
