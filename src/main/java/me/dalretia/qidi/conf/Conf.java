package me.dalretia.qidi.conf;

import me.dalretia.qidi.entity.CikeUser;

/**
 * 全局配置
 */
public class Conf {
	/** The logged-in user, or null when nobody is logged in. */
	public static CikeUser user;
}
