/*
 * Bmob user with two extra stored fields: age kept as text and sex as a nullable Boolean.
 */
package me.dalretia.qidi.entity;

import cn.bmob.v3.BmobUser;

/**
 * 用户
 */
public class CikeUser extends BmobUser {
	private String age;
	private Boolean sex;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public Boolean getSex() {
		return sex;
	}

	public void setSex(Boolean sex) {
		this.sex = sex;
	}
}
