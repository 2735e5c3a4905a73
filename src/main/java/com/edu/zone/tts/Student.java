/*
 * Carries one student's broadcast details as a plain bean; every field is read and written through
 * its own accessor with no checks, so a null name or class and any channel number pass through
 * unchanged, and repeat stays false until set.
 */
package com.edu.zone.tts;

/**
 * 报读的学生：姓名、班级、音箱通道，以及是否重复报读
 */
public class Student {

	private String studentName;

	private String className;

	private int channel;

	private boolean repeat;

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
}
