/*
 * Shows and edits the signed-in user's profile screen: avatar, names, birthday, gender, region and
 * a masked ID number. Values are read from the user cached in AppStatic. Each edit either opens
 * another screen for a result, opens a bottom sheet, or opens the date wheel dialog, and then
 * posts to the server. A successful reply replaces the cached user and refreshes the shown text.
 * The screen also covers logout and the app version check. The version check can start the
 * VersionS download service, and its dialog is built lazily on the first reply.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.universalimageloader.core.ImageLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.core.framework.util.DialogUtil;
import com.core.framework.util.IOSDialogUtil;
import com.core.framework.util.IOSDialogUtil.OnSheetItemClickListener;
import com.core.framework.util.IOSDialogUtil.SheetItemColor;
import com.google.gson.Gson;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.server.VersionS;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.DateUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.utils.ImageUtil;
import com.caltevel.haiyuehui.view.CircleImageView;
import com.caltevel.haiyuehui.view.wheel.NumericWheelAdapter;
import com.caltevel.haiyuehui.view.wheel.OnWheelScrollListener;
import com.caltevel.haiyuehui.view.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. The account
	 * safety screen uses the literal 222 instead of a constant here.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int TAKE_PICTURE = 2;
	private static final int TAKE_CROP = 3;
	private static final int RE_REGION = 4;
	private static final int RE_NAME = 5;

	private UserInfo mUserInfo;
	private String mFilePath;
	private CircleImageView mIconIv;
	private TextView mRealNameTv, mNameTv, mBirthTv, mSexTv, mPlaceTv, mUserNameTv;
	private TextView mUpdateTv;// 版本更新
	private TextView mCodeTypeTv;// 证件类型
	private TextView mCodeTv;// 证件号

	private Dialog mLogoutDialog;

	// 更新对话框相关
	private Dialog mUpdateDialog;
	private TextView mDTextTv, lijiTv, shaohouTv;// 显示下载信息内容， 立即按钮， 稍后按钮

	/**
	 * Bottom dialog that holds the year/month/day wheels. It is built once in initView, so the
	 * wheel positions persist between openings.
	 */
	private Dialog mDialog;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private View view;

	/**
	 * Birthday string in yyyy-MM-dd form that the wheel OK button submits. It is rewritten every
	 * time a wheel stops scrolling.
	 */
	private String mBirthday;
	/**
	 * Initial wheel position. mMonth is zero-based because getDataPick adds 1, so 1996/0/1 matches
	 * the default "1996-01-01".
	 */
	private int mYear = 1996, mMonth = 0, mDay = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_myinfo);
		setTitleTextRightText("", "基本信息", "", true);
		mBirthday = "1996-01-01";

		initView();
		initData();

		// A non-empty "icon" extra makes the screen open the avatar picker as soon as it starts.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("icon"))) {
			showIconDialog();
		}

		// Element 0 of AppUtil.getAppVersionName is shown as the version label. updateApp compares
		// element 1 as the numeric version id.
		mUpdateTv.setText("当前版本：" + AppUtil.getAppVersionName(MyInfoActivity.this)[0]);
	}

	// 初始化界面
	private void initView() {
		mIconIv = (CircleImageView) findViewById(R.id.myInfo_iconIv);
		mRealNameTv = (TextView) findViewById(R.id.myInfo_realNameTv);
		mNameTv = (TextView) findViewById(R.id.myInfo_name1Tv);
		mUserNameTv = (TextView) findViewById(R.id.myInfo_userNameTv);
		mBirthTv = (TextView) findViewById(R.id.myInfo_borthTv);
		mSexTv = (TextView) findViewById(R.id.myInfo_sexTv);
		mPlaceTv = (TextView) findViewById(R.id.myInfo_placeTv);
		mUpdateTv = (TextView) findViewById(R.id.myInfo_updateTv);
		mCodeTypeTv = (TextView) findViewById(R.id.myInfo_codeTypeTv);
		mCodeTv = (TextView) findViewById(R.id.myInfo_codeTv);

		findViewById(R.id.myInfo_iconLayout).setOnClickListener(this);
		findViewById(R.id.myInfo_realNameLayout).setOnClickListener(this);
		findViewById(R.id.myInfo_nameLayout1).setOnClickListener(this);
		findViewById(R.id.myInfo_borthLayout).setOnClickListener(this);
		findViewById(R.id.myInfo_sexLayout).setOnClickListener(this);
		findViewById(R.id.myInfo_placeLayout).setOnClickListener(this);
		findViewById(R.id.myInfo_accountTv).setOnClickListener(this);
		findViewById(R.id.myInfo_IDTv).setOnClickListener(this);
		findViewById(R.id.myInfo_logoutBtn).setOnClickListener(this);
		findViewById(R.id.myInfo_updateLayout).setOnClickListener(this);
		findViewById(R.id.myInfo_codeTypeLayout).setOnClickListener(this);
		findViewById(R.id.myInfo_codeLayout).setOnClickListener(this);

		// The date picker view is built and wrapped in a dialog whose height is half of the second
		// value from ScreenUtil.getScreenWH.
		mDialog = DialogUtil.getMenuDialog(MyInfoActivity.this, getDataPick(),
				ScreenUtil.getScreenWH(this)[1] / 2);
		mDialog.setCanceledOnTouchOutside(true);

	}

	// 初始化数据
	private void initData() {
		// Reads the shared cached user. onActivityResult calls this method again after the name
		// and region screens return, so the text is refreshed from that cache.
		mUserInfo = AppStatic.getInstance().getmUserInfo();
		if (mUserInfo != null) {
			mIconIv.setUrl(mUserInfo.getAvatar());

			setText(mUserInfo.getNick_name(), mNameTv);
			setText(mUserInfo.getMember_truename(), mRealNameTv);
			setText(mUserInfo.getMember_name(), mUserNameTv);
			setText(mUserInfo.getMember_birthday(), mBirthTv);

			// 性别处理
			if (mUserInfo.getMember_sex().equals("1")) {
				mSexTv.setText("男");
			} else if (mUserInfo.getMember_sex().equals("2")) {
				mSexTv.setText("女");
			} else if (mUserInfo.getMember_sex().equals("3")) {
				mSexTv.setText("保密");
			} else {
				mSexTv.setText("未知");
			}
			setText(mUserInfo.getMember_areainfo(), mPlaceTv);
			// 身份证号码
			String cardNo = mUserInfo.getCard_no();
			// Masks the middle of the number. For an 18-character ID it keeps the first 4 and the
			// last 4 characters (indexes 14–17) around ten asterisks. Any other length keeps the
			// first 4, then seven asterisks, then everything from index 12, so a 15-character
			// number shows its last 3.
			if (!TextUtils.isEmpty(cardNo)) {
				if (cardNo.length() == 18) {
					cardNo = cardNo.substring(0, 4) + "**********" + cardNo.substring(14);
				} else {
					cardNo = cardNo.substring(0, 4) + "*******" + cardNo.substring(12);
				}
			}
			setText(cardNo, mCodeTv);

		} else {
			// Without a cached user, the default icon and the "unknown" placeholders are shown.
			// Region and ID keep their layout text.
			mIconIv.setImageResource(R.drawable.icon_small);
			setText("", mRealNameTv);
			setText("", mNameTv);
			setText("", mBirthTv);
			setText("", mSexTv);
		}

	}

	private void setText(String string, TextView textView) {
		// Null or empty values are shown as "未知" (unknown).
		textView.setText(TextUtils.isEmpty(string) ? "未知" : string);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myInfo_iconLayout:// 头像
			showIconDialog();
			break;
		case R.id.myInfo_nameLayout1: // 昵称
			// The same MyNameActivity serves nickname, real name and ID number. Only the "title"
			// extra differs, and all three return under RE_NAME.
			startActivityForResult(new Intent(MyInfoActivity.this, MyNameActivity.class).putExtra(
					"title", "昵称"), RE_NAME);
			break;
		case R.id.myInfo_realNameLayout: // 真实姓名
			startActivityForResult(new Intent(MyInfoActivity.this, MyNameActivity.class).putExtra(
					"title", "真实姓名"), RE_NAME);
			break;
		case R.id.myInfo_codeTypeLayout: {
			// Picking the only sheet item changes the label locally; no request is sent.
			new IOSDialogUtil(MyInfoActivity.this).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("身份证", SheetItemColor.Black, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							mCodeTypeTv.setText("身份证");
						}
					}).show();
		}
			break;
		case R.id.myInfo_codeLayout: // 证件号
			startActivityForResult(new Intent(MyInfoActivity.this, MyNameActivity.class).putExtra(
					"title", "身份证号"), RE_NAME);
			break;
		case R.id.myInfo_sexLayout: {
			// 弹出显示
			new IOSDialogUtil(MyInfoActivity.this).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("保密", SheetItemColor.Black, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// Each choice passes the gender code for the server and the label for
							// mSexTv. updateInfo skips the request when the code equals the cached
							// one.
							updateInfo(null, "3", "保密");
						}
					})
					.addSheetItem("男", SheetItemColor.Black, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							updateInfo(null, "1", "男");
						}
					})
					.addSheetItem("女", SheetItemColor.Black, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							updateInfo(null, "2", "女");
						}
					}).show();
		}
			break;
		case R.id.myInfo_borthLayout: {

			// Shows the prebuilt wheel dialog only when it is not already on screen.
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
			}

		}
			break;
		case R.id.myInfo_placeLayout: // 地区
			// The region picker opens only after city data has loaded, as flagged by
			// AppStatic.finishRegion. Otherwise a toast is shown for 1500 ms.
			if (AppStatic.finishRegion)// 是否获取到城市数据
				startActivityForResult(new Intent(MyInfoActivity.this, RegionActivity.class),
						RE_REGION);
			else
				CustomToast.showToast(MyInfoActivity.this,
						getResources().getString(R.string.region_nodata), 1500);
			break;
		case R.id.myInfo_accountTv: // 安全中心
			// Opened for a result so that onActivityResult can close this screen when the account
			// safety screen returns OK with code 222.
			startActivityForResult(new Intent(MyInfoActivity.this, AccountSafeActivity.class), 222);
			break;
		case R.id.myInfo_IDTv: // 账号与绑定
			startActivity(new Intent(MyInfoActivity.this, AccountBindingActivity.class));
			break;
		case R.id.myInfo_updateLayout: // 版本更新
			updateApp();
			break;
		case R.id.myInfo_logoutBtn:
			showLogoutDialog();
			break;
		// The logout and update dialogs route their buttons to this onClick. showLogoutDialog and
		// showUpdateDialog register this activity as the listener.
		case R.id.dialog_logout_cancelBtn:
			if (mLogoutDialog != null)
				mLogoutDialog.dismiss();
			break;
		case R.id.dialog_logout_okBtn:
			logout();
			break;
		case R.id.dialog_update_liji: // 版本更新立即更新
			// mUpdateDialog is non-null here because these buttons exist only inside it.
			mUpdateDialog.dismiss();
			checkUpdata();
			break;
		case R.id.dialog_update_shaohou:
			mUpdateDialog.dismiss();
			break;
		default:
			break;
		}
	}

	public void checkUpdata() {
		// Looks for VersionS among up to 200 running services. If it is absent, VersionS is
		// started 200 ms later with isUpdateDownload set; if it is present, a "downloading" toast
		// is shown instead.
		if (!isServiceRunning(MyInfoActivity.this, VersionS.class.getName(), 200)) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent serviceItent = new Intent(MyInfoActivity.this, VersionS.class);
					serviceItent.putExtra("isUpdateDownload", true);
					startService(serviceItent);
				}
			}, 200);
		} else {
			Toast.makeText(MyInfoActivity.this, "正在下载...", Toast.LENGTH_SHORT).show();
		}

	}

	public boolean isServiceRunning(Context mContext, String className, int maxServiceNum) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(maxServiceNum);
		// When the service list is empty, the method returns false straight away. Otherwise it
		// stops at the first service whose class name matches exactly.
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	private void showIconDialog() {
		new IOSDialogUtil(MyInfoActivity.this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", SheetItemColor.Black, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Creates the photo directory first so the camera can write 123.jpg into
						// it. onActivityResult reads that same name under TAKE_PHOTO.
						File file = new File(ImageUtil.filePath);
						if (!file.exists()) {
							file.mkdirs();
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(ImageUtil.filePath, "123.jpg")));
						startActivityForResult(intent, TAKE_PHOTO);
					}
				})
				.addSheetItem("本地获取", SheetItemColor.Black, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// The gallery result returns a content Uri in data, which the TAKE_PICTURE
						// branch sends straight to cropping.
						intentFromGallery.setType("image/*");
						startActivityForResult(intentFromGallery, TAKE_PICTURE);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. Name and region results only re-read the cache. The
		// photo, crop and 222 branches also need external storage mounted.
		if (resultCode == Activity.RESULT_OK) { // 结果码不等于取消时候
			String status = Environment.getExternalStorageState();
			if (requestCode == RE_REGION) { // 地区修改
				initData();

			} else if (requestCode == RE_NAME) {

				initData();

			} else {
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					// 从安全中心返回
					if (requestCode == 222) {
						// The account safety screen returning OK closes this profile screen as
						// well.
						finish();
						return;
					}
					switch (requestCode) {
					case TAKE_PHOTO:
						// The camera's fixed output file is passed to ImageUtil.bitmap2File with a
						// timestamped name, and the path it returns is used. If that file is
						// missing, an empty one is created before cropping.
						mFilePath = ImageUtil.filePath + "123.jpg";
						mFilePath = ImageUtil.bitmap2File(mFilePath, new Date().getTime()
								+ ".jpg");
						File file = new File(mFilePath);
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (Exception e) {
							}
						}

						// Cropping to 100 gives a 100×100 square. The crop returns under
						// TAKE_CROP.
						startPhotoZoom(Uri.fromFile(file), 100);
						break;
					case TAKE_PICTURE:
						Uri imgUri = data.getData();
						startPhotoZoom(imgUri, 100);
						break;
					case TAKE_CROP:
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							// Because startPhotoZoom sets return-data, the cropped bitmap arrives
							// in the "data" extra. It is saved to a timestamped file and then
							// uploaded.
							Bitmap bitmap = bundle.getParcelable("data");
							if (bitmap != null) {
								File pFile = ImageUtil.saveImage(bitmap, new Date().getTime()
										+ ".jpg");
								putAvatar(bitmap, pFile);
							}
						}
						break;
					}

				}
			}
		}
	}

	private void putAvatar(final Bitmap bitmap, File file) {
		// The loading dialog stays up until the callback dismisses it. The callback checks the
		// body's "status" field, not the status argument.
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		// The image is sent as the "file" parameter of the avatar upload.
		requester.mParams.put("file", file);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_avatar,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int status, String jsonStr) {
						DialogUtil.dismissDialog(lodDialog);
						JSONObject jsonObject;
						try {

							jsonObject = new JSONObject(jsonStr);
							if (jsonObject != null
									&& jsonObject.getString("status").equals("0")) {
								if (jsonObject.has("content")&&!jsonObject.isNull("content")) {
									// The local bitmap is shown at once, and the user from
									// "content" replaces both the in-memory and saved copies. With
									// status "0" but no content, nothing on screen changes.
									mIconIv.setImageBitmap(bitmap);
									UserInfo info = new Gson().fromJson(jsonObject.getJSONObject(
											"content").toString(), UserInfo.class);

									AppStatic.getInstance().setmUserInfo(info);
									AppStatic.getInstance().saveUser(info);

									 // Both image loader caches are cleared so that avatar images
									 // cached earlier are not shown again.
									 ImageLoader.getInstance().clearDiscCache();
									 ImageLoader.getInstance().clearMemoryCache();
								}

							} else {
								Toast.makeText(MyInfoActivity.this, "修改头像失败", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, requester);
	}

	/** 修改基本信息 */
	private void updateInfo(final String birthday, String gender, final String sex) {
		HttpRequester requester = new HttpRequester();
		// Callers pass either birthday or gender, with the other null. A value equal to the cached
		// user's returns before any request, so no loading dialog appears.
		if (birthday != null) {
			if (birthday.equals(AppStatic.getInstance().getmUserInfo().getMember_birthday())) {
				return;
			}
			requester.mParams.put("birthday", birthday);
		}

		if (gender != null) {
			if (gender.equals(AppStatic.getInstance().getmUserInfo().getMember_sex())) {
				return;
			}
			requester.mParams.put("gender", gender);
		}

		DialogUtil.showDialog(lodDialog);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int status, String jsonStr) {
						DialogUtil.dismissDialog(lodDialog);
						JSONObject jsonObject;
						try {

							jsonObject = new JSONObject(jsonStr);
							if (jsonObject != null
									&& jsonObject.getString("status").equals("0")) {
								// 修改性别选择
								if (sex != null) {
									// sex and birthday are display strings. Each one updates its
									// view only when it was part of this request.
									mSexTv.setText(sex);
								}
								// 修改出生日期
								if (birthday != null) {
									mBirthTv.setText(birthday);
								}
								Toast.makeText(MyInfoActivity.this, "修改成功", Toast.LENGTH_SHORT)
										.show();

								if (jsonObject.has("content")&&!jsonObject.isNull("content")) {
									UserInfo info = new Gson().fromJson(jsonObject.getJSONObject(
											"content").toString(), UserInfo.class);

									AppStatic.getInstance().setmUserInfo(info);
									AppStatic.getInstance().saveUser(info);

									// Here Image13Loader's memory cache is cleared, while
									// putAvatar clears ImageLoader's caches.
									Image13Loader.getInstance().clearMemoryCache();
								}

							} else {
								Toast.makeText(MyInfoActivity.this, "修改失败", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, requester);
	}

	/** 退出 */
	private void logout() {
		DialogUtil.showDialog(lodDialog);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_logout,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int status, String jsonStr) {
						DialogUtil.dismissDialog(lodDialog);
						JSONObject jsonObject;
						try {

							jsonObject = new JSONObject(jsonStr);
							if (jsonObject != null
									&& jsonObject.getString("status").equals("0")) {

								// After a logout with status "0", the flags for resuming the user
								// and refreshing home are raised. The access_token from the
								// response replaces both the saved token and NetworkWorker's
								// token, and the login state is cleared.
								AppStatic.hasResumeUser = true;
								AppStatic.isRefrshHome = true;

								Toast.makeText(MyInfoActivity.this, "退出成功", Toast.LENGTH_SHORT)
										.show();
								PreferencesUtils.putString(AppStatic.ACCESS_TOKEN,
										jsonObject.getString("access_token"));
								NetworkWorker.getInstance().ACCESS_TOKEN = jsonObject
										.getString("access_token");
								AppStatic.getInstance().isLogin = false;
								PreferencesUtils.putBoolean("isLogin", false);

								AppStatic.getInstance().setmUserInfo(null);
								AppStatic.getInstance().clearUser();
								// The cached count is reset to zero and a "GoodBusNum" broadcast
								// is sent. The login screen then opens with activityType "MyInfo",
								// and this screen finishes.
								AppStatic.goodBusNum = 0;
								MobclickAgent.onProfileSignOff(); // 解绑账号
								Intent intent = new Intent("GoodBusNum");
								intent.putExtra("gsNum", "gsNum");
								sendBroadcast(intent);
								Intent loginIntent = new Intent(MyInfoActivity.this,
										UserLoginActivity.class);
								loginIntent.putExtra("activityType", "MyInfo");
								startActivity(loginIntent);
								finish();
							} else {
								Toast.makeText(
										MyInfoActivity.this,
										jsonObject == null ? "null" : jsonObject
												.getString("message"), Toast.LENGTH_SHORT)
										.show();

							}
						} catch (JSONException e) {
							// A reply that cannot be parsed shows "操作失败" (operation failed). The
							// logout dialog is dismissed after every parsed or unparsed reply.
							Toast.makeText(MyInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						if (mLogoutDialog != null) {
							mLogoutDialog.dismiss();
						}
					}
				}, new HttpRequester());
	}

	/** 检测App版本 */
	private void updateApp() {
		DialogUtil.showDialog(lodDialog);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_update_app,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int status, String jsonStr) {
						DialogUtil.dismissDialog(lodDialog);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(jsonStr);
							// The update dialog is shown before its text is set, because
							// showUpdateDialog is what creates mDTextTv, lijiTv and shaohouTv on
							// first use.
							showUpdateDialog();
							if (jsonObject != null
									&& jsonObject.getString("status").equals("0")) {

								String web_version_id = jsonObject.getJSONObject("content")
										.getString("version_id");
								String local_version_id = AppUtil
										.getAppVersionName(MyInfoActivity.this)[1];

								// Both ids are compared as integers. For example, server 12
								// against local 11 stores down_url in AppStatic and offers "update
								// now" (立即更新). A non-zero status or an equal or older id hides
								// that button and shows "已是最新版本!" (already the latest version).
								if (Integer.valueOf(web_version_id) > Integer
										.valueOf(local_version_id)) {
									AppStatic.getInstance().down_url = jsonObject.getJSONObject(
											"content").getString("down_url");
									mDTextTv.setText("发现新版本:"
											+ jsonObject.getJSONObject("content").getString(
													"version_code"));
									lijiTv.setText("立即更新");
									lijiTv.setVisibility(View.VISIBLE);
									shaohouTv.setText("稍后更新");
								} else {
									mDTextTv.setText("已是最新版本!");
									shaohouTv.setText("确定");
									lijiTv.setVisibility(View.GONE);
								}
							} else {
								mDTextTv.setText("已是最新版本!");
								shaohouTv.setText("确定");
								lijiTv.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							Toast.makeText(MyInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						if (mLogoutDialog != null) {
							mLogoutDialog.dismiss();
						}
					}
				}, new HttpRequester());
	}

	private void showLogoutDialog() {
		// The dialog is inflated and wired once, then the same instance is shown on every later
		// call.
		if (mLogoutDialog == null) {
			View v = LayoutInflater.from(this).inflate(R.layout.dialog_logout, null);
			v.findViewById(R.id.dialog_logout_cancelBtn).setOnClickListener(this);
			v.findViewById(R.id.dialog_logout_okBtn).setOnClickListener(this);
			mLogoutDialog = DialogUtil.getCenterDialog(this, v);
			mLogoutDialog.show();
		} else {
			mLogoutDialog.show();
		}
	}

	private void startPhotoZoom(Uri uri, int size) {
		// Asks a crop activity for a square (1:1) image of size×size pixels. The bitmap comes back
		// in the result extras instead of a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY :裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, TAKE_CROP);
	}

	private void initDay(int year, int month) {
		// Rebuilds the day wheel as 01..N for the given month. N comes from getDay.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(year,
				month), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		// Any year divisible by 4 is treated as a leap year, so February has 29 days in those
		// years and 28 otherwise.
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		// April, June, September and November have 30 days. Every other month except February has
		// 31.
		switch (month) {
		case 2:
			day = flag ? 29 : 28;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			day = 30;
			break;
		default:
			day = 31;
			break;
		}
		return day;
	}

	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = mYear;
		int curMonth = mMonth + 1;
		int curDate = mDay;
		view = LayoutInflater.from(this).inflate(R.layout.dialog_wheel, null);
		view.findViewById(R.id.wheel_okTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both dates have their dashes stripped and are compared as integers. For example,
				// "2030-05-07" becomes 20300507, and a birthday after today is rejected with a
				// toast.
				int i = Integer.valueOf(mBirthday.replace("-", ""));
				String cur = DateUtil.getYMDDate(new Date()).replace("-", "");
				if (i > Integer.valueOf(cur)) {
					CustomToast.showToast(MyInfoActivity.this, "您选择的时间无效，请重新选择",
							1000);
				} else {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					updateInfo(mBirthday, null, null);
				}
			}
		});

		year = (WheelView) view.findViewById(R.id.wheel_yearWv);
		// Year item 0 is 1950 and the last item is the current year. That offset of 1950 is reused
		// when setting and reading positions.
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, 1950, norYear);
		yearAdapter.setLabel("年");
		year.setViewAdapter(yearAdapter);
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.wheel_monthWv);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
		monthAdapter.setLabel("月");
		month.setViewAdapter(monthAdapter);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.wheel_dayWv);
		// The day range is built for the initial year and month. The scroll listener rebuilds it
		// later.
		initDay(curYear, curMonth);
		day.addScrollingListener(scrollListener);
		day.setCyclic(true);

		year.setVisibleItems(9);
		month.setVisibleItems(9);
		day.setVisibleItems(9);
		// Positions come from mYear, mMonth and mDay. The defaults select 1996 (item 46), January
		// (item 0) and day 1 (item 0).
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		return view;
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// When any wheel stops, the day range is rebuilt for the chosen year and month, and
			// mBirthday is rewritten with zero-padded month and day. For example, year item 50,
			// month item 1 and day item 8 give "2000-02-09" and a 29-day wheel.
			int n_year = year.getCurrentItem() + 1950;
			int n_month = month.getCurrentItem() + 1;
			initDay(n_year, n_month);
			mBirthday = (year.getCurrentItem() + 1950) + "-"
					+ ((month.getCurrentItem() + 1) < 10 ? "0" + (month.getCurrentItem() + 1) : (month
							.getCurrentItem() + 1))
					+ "-"
					+ ((day.getCurrentItem() + 1) < 10 ? "0" + (day.getCurrentItem() + 1) : (day
							.getCurrentItem() + 1));
		}
	};

	// 更新对话框
	private void showUpdateDialog() {
		// The dialog and its three text views are created once. The "now" and "later" buttons
		// route to onClick, which dismisses the dialog and, for "now", calls checkUpdata.
		if (mUpdateDialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
			mDTextTv = (TextView) view.findViewById(R.id.dialog_updateTextTv);
			lijiTv = (TextView) view.findViewById(R.id.dialog_update_liji);
			lijiTv.setOnClickListener(this);
			shaohouTv = (TextView) view.findViewById(R.id.dialog_update_shaohou);
			shaohouTv.setOnClickListener(this);
			mUpdateDialog = DialogUtil.getCenterDialog(this, view);
			mUpdateDialog.show();
		} else {
			mUpdateDialog.show();
		}
	}
}
