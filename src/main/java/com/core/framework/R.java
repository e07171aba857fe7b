package com.core.framework;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class anim {
		public static final int dialog_dismiss = 0x7f040007;
		public static final int dialog_enter = 0x7f040008;
		public static final int dialog_exit = 0x7f040009;
		public static final int dialog_show = 0x7f04000a;
		public static final int loading_large = 0x7f040011;
	}
	public static final class drawable {
		public static final int bg_rectangle_white_coner = 0x7f02004a;
		public static final int ios_bottom_selector = 0x7f020187;
		public static final int ios_middle_selector = 0x7f020188;
		public static final int ios_single_selector = 0x7f020189;
		public static final int ios_top_selector = 0x7f02018a;
		public static final int img_list_default_core = 0x7f020180;
		public static final int loading_bg = 0x7f020196;
		public static final int loading_large_01 = 0x7f020197;
		public static final int toast_ios_bottom_normal = 0x7f0201e3;
		public static final int toast_ios_bottom_pressed = 0x7f0201e4;
		public static final int toast_ios_middle_normal = 0x7f0201e5;
		public static final int toast_ios_middle_pressed = 0x7f0201e6;
		public static final int toast_ios_single_normal = 0x7f0201e7;
		public static final int toast_ios_single_pressed = 0x7f0201e8;
		public static final int toast_ios_top_normal = 0x7f0201e9;
		public static final int toast_ios_top_pressed = 0x7f0201ea;
	}
	public static final class id {
		public static final int lLayout_content = 0x7f0b03fb;
		public static final int login_doag_name = 0x7f0b03eb;
		public static final int progressBar1 = 0x7f0b03ea;
		public static final int sLayout_content = 0x7f0b03fa;
		public static final int txt_cancel = 0x7f0b03fc;
		public static final int txt_title = 0x7f0b03f9;
	}
	public static final class layout {
		public static final int load_doag = 0x7f0300e2;
		public static final int toast_view_ios = 0x7f0300e8;
	}
	public static final class string {
		public static final int app_name = 0x7f08012b;
	}
	public static final class style {
		public static final int ActionSheetDialogAnimation = 0x7f09001b;
		public static final int ActionSheetDialogStyle = 0x7f09001a;
		public static final int AppBaseTheme = 0x7f090015;
		/** Application theme. **/

		public static final int AppTheme = 0x7f090000;
		public static final int DialogStyle = 0x7f090018;
		public static final int MenuDialogAnimation = 0x7f090017;
		public static final int MenuDialogStyle = 0x7f090016;
		public static final int dialogAnim = 0x7f090019;
		public static final int loading_large = 0x7f09001c;
	};
}
