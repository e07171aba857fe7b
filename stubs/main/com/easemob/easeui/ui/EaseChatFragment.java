package com.easemob.easeui.ui;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the Easemob EaseUI kit's EaseChatFragment (the chat screen, opened with the
 * argument "userId" = the IM service number). There is no IM server, so it has no messages and
 * shows nothing.
 */
public class EaseChatFragment extends Fragment {
}
