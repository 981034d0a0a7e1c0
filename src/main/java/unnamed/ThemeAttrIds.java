/*
 * Holds styled-attribute id arrays; the position of each id fixes the index callers read its value
 * from.
 */
package unnamed;

public final class ThemeAttrIds {
	// 主题属性资源 id
	public static final int titleBarAttrs[] = { 2130771968,
			2130771969,
			2130771970,
			2130771971,
			2130771972
	};

	public static final int checkBoxPreferenceAttrs[] = { 2130771994,
			2130771995,
			2130771996,
			2130771997,
			2130771998,
			2130771999,
			2130772000,
			2130772001,
			2130772002,
			2130772003,
			2130772004,
			2130772005,
			2130772006,};
}
