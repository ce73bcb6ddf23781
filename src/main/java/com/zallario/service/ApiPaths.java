/*
 * Builds the relative request paths for dictionary, system and group data; each static method
 * returns a fixed string, and the user-scoped ones add the user ID so each user gets a distinct
 * path.
 */
package com.zallario.service;

public class ApiPaths {

	/**
	 * 同步所有城市等区域信息的静态数据
	 */
	public static final String getCityDataPath(){
		return "/dictionary/city_data";
	}
	
	/**
	 * 系统消息中心
	 */
	public static final String getMessageCenterDataPath(long userID){
		// Joined with a slash: userID 42 gives "/dictionary/message_center_data/42". The group
		// paths below instead append the ID straight after an underscore, as in
		// "/group/hot_group_list_42".
		return "/dictionary/message_center_data" + "/" + userID;
	}
	
	/**
	 * 同步所有分类信息的静态数据
	 */
	public static final String getCategoryDataPath(){
		return "/dictionary/category_data";
	}
	/**
	 * 同步所有分类标签信息的静态数据
	 */
	public static final String getCategoryTagDataPath(){
		return "/dictionary/category_tag_data";
	}

	/**
	 * 获取最新创建的一些群id
	 * @param userID
	 */
	public static final String getLastCreatedGroupsPath(long userID){
		return "/group/last_created_groups_id_" + userID;
	}
	
	/**
	 * 获取屏蔽词组
	 */
	public static final String getFilterWordDataPath(){
		return "/sys/filter_word_data";
	}
	
	/**
	 * 热门群列表
	 * @param userID
	 */
	public static final String getHotGroupListPath(long userID){
		return "/group/hot_group_list_" + userID;
	}
}
