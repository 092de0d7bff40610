/*
 * Holds named int constants in two groups with no behavior: one group is named for notification
 * layout sizes, the other for compat button and control sizes.
 */
package unnamed;

public final class DimenResources {
	
	/**
	 * These are compile-time constants, so their values are copied into the code that uses them,
	 * and changing one means rebuilding those callers.
	 */
	public static final int compat_notification_large_icon_max_width = 
			2131165289;
	/**
	 * From here the values climb by one per line, from 2131165999 up to 2131166013.
	 */
	public static final int notification_action_icon_size = 
			2131165999;
	public static final int notification_action_text_size = 
			2131166000;
	public static final int notification_big_circle_margin = 
			2131166001;
	public static final int notification_content_margin_start = 
			2131166002;
	public static final int notification_large_icon_height = 
			2131166003;
	public static final int notification_large_icon_width = 
			2131166004;
	public static final int notification_main_column_padding_top = 
			2131166005;
	public static final int notification_media_narrow_margin = 
			2131166006;
	public static final int notification_right_icon_size = 
			2131166007;
	public static final int notification_right_side_padding_top = 
			2131166008;
	public static final int notification_small_icon_background_padding = 
			2131166009;
	public static final int notification_small_icon_size_as_large = 
			2131166010;
	public static final int notification_subtext_size = 
			2131166011;
	public static final int notification_top_pad = 
			2131166012;
	public static final int notification_top_pad_large_text = 
			2131166013;
	
	/**
	 * This group runs from 2131165283 to 2131165288, and compat_notification_large_icon_max_width
	 * above takes the next value, 2131165289.
	 */
	public static final int compat_button_inset_horizontal_material = 
			2131165283;
	public static final int compat_button_inset_vertical_material = 
			2131165284;
	public static final int compat_button_padding_horizontal_material = 
			2131165285;
	public static final int compat_button_padding_vertical_material = 
			2131165286;
	public static final int compat_control_corner_material = 
			2131165287;
	public static final int compat_notification_large_icon_max_height = 
			2131165288;

}
