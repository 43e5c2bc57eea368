/*
 * One item of the support data as SupportData.parse reads it; params stays null for actions other
 * than SHOW_WEB and SHOW_SOCIETY.
 */
package com.welvaren.sdk.support.model;

/**
 * 服务器下发的一项功能
 */
public class ShowAction {

	/** SHOW_WEB、SHOW_SOCIETY、SHOW_ADS等 */
	public String action;

	public int id;

	/** 菜单键，见MenuKeyResolver */
	public String key;

	/** SHOW_WEB为WebParams，SHOW_SOCIETY为ForumsParams */
	public Object params;
}
