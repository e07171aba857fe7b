/*
 * Gives plain pages a shared frame. onCreate prepares a loading dialog that a touch outside does
 * not cancel. setActiviyContextView builds a vertical root with an optional title bar above a
 * content frame that can host a LoadStateController. setActiviyContextView must be called before
 * any title setter, because the title setters and the show methods act only on views or a
 * controller it created; without them they do nothing. Title bar clicks arrive in onClick, which
 * routes the back text to onLeftClick and the right text or icon to onRightClick for subclasses to
 * override.
 */
package com.caltevel.haiyuehui.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.core.framework.util.DialogUtil;

/**
 * 普通页面的基类：标题栏（返回 / 标题 / 右侧文字或图标）、加载状态层、加载对话框 lodDialog。
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/** 加载中对话框（布局 load_doag，文字 login_doag_name） */
	protected Dialog lodDialog;
	/** 加载状态层，只在 setActiviyContextView 要求时创建 */
	protected LoadStateController mLoadStateController;
	protected InputMethodManager manager;
	private TextView mLeftTv, mTitleTv, mRightTv;
	private ImageView mRightIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is created here, before subclasses set their content, so a subclass can show
		// it at any point after super.onCreate.
		lodDialog = DialogUtil.getCenterDialog(this, LayoutInflater.from(this).inflate(R.layout.load_doag, null));
		lodDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 带标题栏和加载状态层的页面
	 */
	public void setActiviyContextView(int layoutResId) {
		setActiviyContextView(layoutResId, true, true);
	}

	/**
	 * @param withLoadState 在页面上加加载状态层（showLoading 等）
	 * @param withTitle 在页面上方加基础标题栏
	 */
	public void setActiviyContextView(int layoutResId, boolean withLoadState, boolean withTitle) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The title views are cleared first, so a call without a title bar leaves them null and
		// fillTitle and onClick ignore any bar from an earlier call.
		mLeftTv = mTitleTv = mRightTv = null;
		mRightIv = null;
		if (withTitle) {
			View title = inflater.inflate(R.layout.base_title, root, false);
			root.addView(title);
			mLeftTv = (TextView) title.findViewById(R.id.baseTitle_leftTv);
			mTitleTv = (TextView) title.findViewById(R.id.baseTitle_milddleTv);
			mRightTv = (TextView) title.findViewById(R.id.baseTitle_rightTv);
			mRightIv = (ImageView) title.findViewById(R.id.baseTitle_rightIv);
			mLeftTv.setOnClickListener(this);
			mRightTv.setOnClickListener(this);
			mRightIv.setOnClickListener(this);
		}
		FrameLayout content = new FrameLayout(this);
		// A height of 0 with weight 1 lets the content frame take all the height left below the
		// title bar.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		content.addView(inflater.inflate(layoutResId, content, false));
		// The controller is reset likewise, so without a load-state layer the show methods below
		// do nothing.
		mLoadStateController = null;
		if (withLoadState) {
			mLoadStateController = new LoadStateController(this, content);
			// The layer starts in its success state until a subclass switches it.
			mLoadStateController.showSuccess();
		}
		setContentView(root);
	}

	/**
	 * @param leftText 返回键文字，空时用布局默认
	 * @param rightIconRes 右侧图标，0 为无
	 * @param showBack 显示返回键
	 */
	public void setTitleText(String leftText, String title, int rightIconRes, boolean showBack) {
		// Nothing happens when the page has no title bar, since fillTitle then returns false.
		if (fillTitle(leftText, title, showBack)) {
			mRightTv.setVisibility(View.GONE);
			// Only an icon is shown on the right here; a rightIconRes of 0 hides it and skips
			// setting an image.
			mRightIv.setVisibility(rightIconRes == 0 ? View.GONE : View.VISIBLE);
			if (rightIconRes != 0) {
				mRightIv.setImageResource(rightIconRes);
			}
		}
	}

	/**
	 * 右侧为可点击文字（点击回调 onRightClick），可再次调用以更换文字
	 */
	public void setTitleTextRightText(String leftText, String title, String rightText, boolean showBack) {
		if (fillTitle(leftText, title, showBack)) {
			mRightIv.setVisibility(View.GONE);
			// An empty or null right text hides the view but is still set, so the hidden text is
			// cleared as well.
			mRightTv.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
			mRightTv.setText(rightText);
		}
	}

	private boolean fillTitle(String leftText, String title, boolean showBack) {
		if (mTitleTv == null) {
			return false;
		}
		mTitleTv.setText(title);
		// INVISIBLE rather than GONE keeps the back slot's space in the layout.
		mLeftTv.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
		// An empty leftText keeps whatever text the view already has.
		if (!TextUtils.isEmpty(leftText)) {
			mLeftTv.setText(leftText);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		// Views are matched by identity. When there is no title bar the fields are null, so no
		// click matches.
		if (v == mLeftTv) {
			onLeftClick();
		} else if (v == mRightTv || v == mRightIv) {
			onRightClick();
		}
	}

	/** 返回键：关闭页面 */
	public void onLeftClick() {
		finish();
	}

	/** 标题栏右侧点击，子类按需处理 */
	public void onRightClick() {
	}

	public void showLoading() {
		// Each show method does nothing when the page was built without a load-state layer.
		if (mLoadStateController != null) mLoadStateController.showLoading();
	}

	public void showSuccess() {
		if (mLoadStateController != null) mLoadStateController.showSuccess();
	}

	public void showFailture() {
		if (mLoadStateController != null) mLoadStateController.showFailture();
	}

	public void showNodata() {
		if (mLoadStateController != null) mLoadStateController.showNodata();
	}
}
