/*
 * Turns one of seven fixed menu keys into a name with the prefix assi_menu_, so forum gives
 * assi_menu_forum; any other key, including null, gives null.
 */
package com.welvaren.sdk.support.model;

import java.util.Arrays;
import java.util.List;

/**
 * 菜单键对应的菜单名
 */
public class MenuKeyResolver {

	private static final List<String> MENU_KEYS = Arrays.asList("gift", "forum", "notice", "strategy", "faq", "service", "website");

	public static String resolve(String key) {
		return MENU_KEYS.contains(key) ? "assi_menu_" + key : null;
	}
}
