package com.caltevel.haiyuehui;

public final class R {
	public static final class styleable {
		public static final int CirclePageIndicator_centered = 0x00000000;
		public static final int CirclePageIndicator_fillColor = 0x00000001;
		public static final int CirclePageIndicator_orientation = 0x00000003;
		public static final int CirclePageIndicator_pageColor = 0x00000002;
		public static final int CirclePageIndicator_radius = 0x00000004;
		public static final int CirclePageIndicator_snap = 0x00000005;
		public static final int CirclePageIndicator_strokeColor = 0x00000006;
		public static final int CirclePageIndicator_strokeWidth = 0x00000007;
		public static final int[] CirclePageIndicator = { 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
				0x7f010041, 0x7f010042, 0x7f010043 };

		public static final int EaseChatExtendMenu_numColumns = 0x00000000;
		public static final int[] EaseChatExtendMenu = { 0x7f010011 };

		public static final int EaseChatMessageList_msgListMyBubbleBackground = 0x00000000;
		public static final int EaseChatMessageList_msgListOtherBubbleBackground = 0x00000001;
		public static final int EaseChatMessageList_msgListShowUserAvatar = 0x00000002;
		public static final int EaseChatMessageList_msgListShowUserNick = 0x00000003;
		public static final int[] EaseChatMessageList = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003 };

		public static final int EaseContactList_ctsListPrimaryTextColor = 0x00000000;
		public static final int EaseContactList_ctsListPrimaryTextSize = 0x00000001;
		public static final int EaseContactList_ctsListShowSiderBar = 0x00000002;
		public static final int EaseContactList_ctsListInitialLetterBg = 0x00000003;
		public static final int EaseContactList_ctsListInitialLetterColor = 0x00000004;
		public static final int[] EaseContactList = { 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e };

		public static final int EaseConversationList_cvsListPrimaryTextColor = 0x00000000;
		public static final int EaseConversationList_cvsListSecondaryTextColor = 0x00000001;
		public static final int EaseConversationList_cvsListTimeTextColor = 0x00000002;
		public static final int EaseConversationList_cvsListPrimaryTextSize = 0x00000003;
		public static final int EaseConversationList_cvsListSecondaryTextSize = 0x00000004;
		public static final int EaseConversationList_cvsListTimeTextSize = 0x00000005;
		public static final int[] EaseConversationList = { 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
				0x7f010009 };

		public static final int EaseEmojiconMenu_bigEmojiconRows = 0x00000000;
		public static final int EaseEmojiconMenu_emojiconColumns = 0x00000001;
		public static final int[] EaseEmojiconMenu = { 0x7f01000f, 0x7f010010 };

		public static final int EaseImageView_ease_border_color = 0x00000000;
		public static final int EaseImageView_ease_border_width = 0x00000001;
		public static final int EaseImageView_ease_press_alpha = 0x00000002;
		public static final int EaseImageView_ease_press_color = 0x00000003;
		public static final int EaseImageView_ease_radius = 0x00000004;
		public static final int EaseImageView_ease_shape_type = 0x00000005;
		public static final int[] EaseImageView = { 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
				0x7f01001e };

		public static final int EaseSwitchButton_switchOpenImage = 0x00000000;
		public static final int EaseSwitchButton_switchCloseImage = 0x00000001;
		public static final int EaseSwitchButton_switchStatus = 0x00000002;
		public static final int[] EaseSwitchButton = { 0x7f010016, 0x7f010017, 0x7f010018 };

		public static final int EaseTitleBar_titleBarTitle = 0x00000000;
		public static final int EaseTitleBar_titleBarLeftImage = 0x00000001;
		public static final int EaseTitleBar_titleBarRightImage = 0x00000002;
		public static final int EaseTitleBar_titleBarBackground = 0x00000003;
		public static final int[] EaseTitleBar = { 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015 };

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0x00000000;
		public static final int PullToRefresh_ptrHeaderBackground = 0x00000001;
		public static final int PullToRefresh_ptrHeaderTextColor = 0x00000002;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000003;
		public static final int PullToRefresh_ptrMode = 0x00000004;
		public static final int PullToRefresh_ptrShowIndicator = 0x00000005;
		public static final int PullToRefresh_ptrDrawable = 0x00000006;
		public static final int PullToRefresh_ptrDrawableStart = 0x00000007;
		public static final int PullToRefresh_ptrDrawableEnd = 0x00000008;
		public static final int PullToRefresh_ptrOverScroll = 0x00000009;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 0x0000000a;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x0000000b;
		public static final int PullToRefresh_ptrAnimationStyle = 0x0000000c;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x0000000d;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000e;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
		public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000010;
		public static final int PullToRefresh_ptrDrawableTop = 0x00000011;
		public static final int PullToRefresh_ptrDrawableBottom = 0x00000012;
		public static final int PullToRefresh_waterpullshowheader = 0x00000013;
		public static final int[] PullToRefresh = { 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
				0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
				0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034 };

		public static final int StaggeredGridView_drawSelectorOnTopStag = 0x00000000;
		public static final int StaggeredGridView_numColumnsStag = 0x00000001;
		public static final int[] StaggeredGridView = { 0x7f010035, 0x7f010036 };

		public static final int TitlePageIndicator_clipPadding = 0x00000000;
		public static final int TitlePageIndicator_footerColor = 0x00000001;
		public static final int TitlePageIndicator_footerLineHeight = 0x00000002;
		public static final int TitlePageIndicator_footerIndicatorStyle = 0x00000003;
		public static final int TitlePageIndicator_footerIndicatorHeight = 0x00000004;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 0x00000005;
		public static final int TitlePageIndicator_footerPadding = 0x00000006;
		public static final int TitlePageIndicator_selectedColor = 0x00000007;
		public static final int TitlePageIndicator_selectedBold = 0x00000008;
		public static final int TitlePageIndicator_textColor = 0x00000009;
		public static final int TitlePageIndicator_textSize = 0x0000000a;
		public static final int TitlePageIndicator_titlePadding = 0x0000000b;
		public static final int TitlePageIndicator_topPadding = 0x0000000c;
		public static final int[] TitlePageIndicator = { 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048,
				0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050 };

		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0x00000000;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 0x00000001;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 0x00000002;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0x00000003;
		public static final int ViewPagerIndicator_vpiTabTextStyle = 0x00000004;
		public static final int[] ViewPagerIndicator = { 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b };

		public static final int pullshowfoot_showfoot = 0x00000000;
		public static final int[] pullshowfoot = { 0x7f010020 };

		public static final int pullshowheader_showheader = 0x00000000;
		public static final int[] pullshowheader = { 0x7f01001f };

	}
}
