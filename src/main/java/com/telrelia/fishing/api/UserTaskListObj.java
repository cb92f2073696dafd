/*
 * Carries the fields of one task as plain strings, with a getter and setter for each and no logic
 * beyond storing values. Counts, times and flags are kept as text exactly as set, nothing is
 * parsed or checked, and every field starts null. Being Serializable, instances can be passed or
 * stored through Java serialization as they are.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;

/*
 * @fullname 任务详情
 */
public class UserTaskListObj implements Serializable {
	/**
	 * Every field is a String, including count-like ones such as rewardnum and finished_num.
	 * Callers must convert values themselves and handle null or non-numeric text.
	 */
	private String tid;
	private String taskname;
	private String task_description;
	private String rewardnum;
	private String extcredits1;
	private String extcredits2;
	private String finished_num;
	private String task_type;
	private String action;
	/**
	 * isview is text, not a boolean, so any test on it is a string comparison made by the caller.
	 */
	private String isview;
	private String action1;
	/**
	 * action1_num and action1 are independent fields, and nothing here checks one against the
	 * other.
	 */
	private String action1_num;
	private String cycletype;
	private String cycletime;
	private String task_begin;
	private String task_end;
	private String extcredits3;
	private String extcredits4;
	private String extcredits5;
	private String extcredits6;
	private String extcredits7;
	private String extcredits8;
	/**
	 * task_begin_now and task_end_now are stored apart from task_begin and task_end; nothing here
	 * links the pairs or derives one from the other.
	 */
	private String task_begin_now;
	private String task_end_now;
	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	/**
	 * getTaskName and setTaskName use the same taskname field as getTaskname and setTaskname, so
	 * either pair reads and writes one shared value.
	 */
	public String getTaskName() {
		return taskname;
	}

	public void setTaskName(String taskName) {
		this.taskname = taskName;
	}

	public String getTask_description() {
		return task_description;
	}

	public void setTask_description(String task_description) {
		this.task_description = task_description;
	}

	public String getRewardnum() {
		return rewardnum;
	}

	public void setRewardnum(String rewardnum) {
		this.rewardnum = rewardnum;
	}

	public String getExtcredits1() {
		return extcredits1;
	}

	public void setExtcredits1(String extcredits1) {
		this.extcredits1 = extcredits1;
	}

	public String getExtcredits2() {
		return extcredits2;
	}

	public void setExtcredits2(String extcredits2) {
		this.extcredits2 = extcredits2;
	}

	public String getFinished_num() {
		return finished_num;
	}

	public void setFinished_num(String finished_num) {
		this.finished_num = finished_num;
	}
	/**
	 * This pair is backed by the same field as getTaskName and setTaskName, so a rename or type
	 * change of taskname has to keep both pairs in step.
	 */
	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

	public String getTask_type() {
		return task_type;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getIsview() {
		return isview;
	}

	public void setIsview(String isview) {
		this.isview = isview;
	}

	public String getAction1() {
		return action1;
	}

	public void setAction1(String action1) {
		this.action1 = action1;
	}

	public String getAction1_num() {
		return action1_num;
	}

	public void setAction1_num(String action1_num) {
		this.action1_num = action1_num;
	}

	public String getCycletype() {
		return cycletype;
	}

	public void setCycletype(String cycletype) {
		this.cycletype = cycletype;
	}

	public String getCycletime() {
		return cycletime;
	}

	public void setCycletime(String cycletime) {
		this.cycletime = cycletime;
	}

	public String getTask_begin() {
		return task_begin;
	}

	public void setTask_begin(String task_begin) {
		this.task_begin = task_begin;
	}

	public String getTask_end() {
		return task_end;
	}

	public void setTask_end(String task_end) {
		this.task_end = task_end;
	}

	public String getExtcredits3() {
		return extcredits3;
	}

	public void setExtcredits3(String extcredits3) {
		this.extcredits3 = extcredits3;
	}

	public String getExtcredits4() {
		return extcredits4;
	}

	public void setExtcredits4(String extcredits4) {
		this.extcredits4 = extcredits4;
	}

	public String getExtcredits5() {
		return extcredits5;
	}

	public void setExtcredits5(String extcredits5) {
		this.extcredits5 = extcredits5;
	}

	public String getExtcredits6() {
		return extcredits6;
	}

	public void setExtcredits6(String extcredits6) {
		this.extcredits6 = extcredits6;
	}

	public String getExtcredits7() {
		return extcredits7;
	}

	public void setExtcredits7(String extcredits7) {
		this.extcredits7 = extcredits7;
	}

	public String getExtcredits8() {
		return extcredits8;
	}

	public void setExtcredits8(String extcredits8) {
		this.extcredits8 = extcredits8;
	}

	public String getTask_begin_now() {
		return task_begin_now;
	}

	public void setTask_begin_now(String task_begin_now) {
		this.task_begin_now = task_begin_now;
	}

	public String getTask_end_now() {
		return task_end_now;
	}

	public void setTask_end_now(String task_end_now) {
		this.task_end_now = task_end_now;
	}
	
	

}
