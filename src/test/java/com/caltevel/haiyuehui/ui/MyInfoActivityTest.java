/*
 * Drives the profile screen through Robolectric as a logged-in member and checks each edit on
 * screen and, where it can, against the server. A sub-screen opened for a result is built by tap
 * from the intent the info page started, and back hands its result code and data to the same page.
 * tap must therefore come before back, and the two share the asked field. The sex and birthday
 * test uses the shared login and writes its values back at the end, while the other tests log in a
 * member made by newMember().
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.RegionInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile: sex and birthday, avatar, names and ID, region. */
public class MyInfoActivityTest extends MemberTestBase {

	/**
	 * The profile screen under test; open replaces it, and tap, back and text all read it.
	 */
	private MyInfoActivity info;
	/**
	 * The request recorded by the last tap; back answers against its intent, so a second tap
	 * before back would drop the first request.
	 */
	private IntentForResult asked;

	private void open(Intent intent) {
		// setup() runs the activity through create, start and resume, so its views exist before a
		// test touches them; the intent's extras decide how the page opens, as the icon extra in
		// the avatar test shows.
		info = Robolectric.buildActivity(MyInfoActivity.class, intent).setup().get();
	}

	/** Taps the row and starts the screen it asks for. */
	private <T extends Activity> T tap(int row, Class<T> type) {
		info.findViewById(row).performClick();
		// Robolectric records activities started for a result instead of launching them; this pops
		// the next recorded one, which the click just queued.
		asked = shadowOf(info).getNextStartedActivityForResult();
		// The target screen is built from that same intent, so it receives the extras the info
		// page put on it.
		return Robolectric.buildActivity(type, asked.intent).setup().get();
	}

	/** Hands the closed screen's result back to the info page. */
	private void back(Activity done) {
		// The result is only final once the sub-screen has finished; a screen that never finishes
		// fails the test here.
		assertTrue(waitFor(done::isFinishing));
		// Delivers the sub-screen's result code and data to the info page against the original
		// intent, so the page matches it to its own request.
		shadowOf(info).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/**
	 * A view id that is not a TextView would throw a ClassCastException here.
	 */
	private String text(int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void j49_editSexAndBirthday() throws Exception {
		// The shared login's profile is expected to start as 男.
		loginTest();
		open(new Intent());
		assertEquals("男", text(R.id.myInfo_sexTv));
		// The finally block sends sex and birthday back through the info URL even when an
		// assertion fails, so the next run again starts from 男.
		try {
			info.findViewById(R.id.myInfo_sexLayout).performClick();
			tapInDialog("女");
			// The label changes only after the request completes, so it is polled with waitFor
			// rather than read at once.
			assertTrue(waitFor(() -> "女".equals(text(R.id.myInfo_sexTv))));
			assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
			// the wheel opens on 1996-01-01; OK sends it
			info.findViewById(R.id.myInfo_borthLayout).performClick();
			tapInDialog("确定");
			assertTrue(waitFor(() -> "1996-01-01".equals(text(R.id.myInfo_borthTv))));
		} finally {
			get(AppUrls.getInstance().URL_info + "&gender=1&birthday=1990-01-01");
		}
	}

	@Test
	public void j50_changeAvatarFromTheGallery() throws Exception {
		login(newMember(), "123456");
		// Set before the page opens, so any storage check the page makes when opening or picking
		// already sees storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Kept so the wait below can tell when the upload has replaced it; the member must already
		// have a non-null avatar, or equals would throw.
		String before = AppStatic.getInstance().getmUserInfo().getAvatar();
		// the My tab's avatar opens the page with the picker up
		open(new Intent().putExtra("icon", "icon"));
		tapInDialog("本地获取");
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answers the gallery pick with a content URI as if one image were chosen; the page reacts
		// by asking for a crop, which is checked next.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The crop returns a Bitmap in the data extra, which the page uploads before updating the
		// cached user info.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(waitFor(() -> !before.equals(AppStatic.getInstance().getmUserInfo().getAvatar())));
		String avatar = AppStatic.getInstance().getmUserInfo().getAvatar();
		assertTrue(avatar, avatar.contains("/upload/avatar_"));
		// Comparing the cached avatar with the one URL_info_get returns shows that the upload was
		// stored on the server and not only shown.
		assertEquals(avatar, new JSONObject(get(AppUrls.getInstance().URL_info_get)).getJSONObject("content").getString("avatar"));
	}

	@Test
	public void j51_editNicknameAndIdNumber() throws Exception {
		login(newMember(), "123456");
		open(new Intent());
		// Nickname and ID number both open MyNameActivity, each from its own row; the row decides
		// which field the screen edits, as the second half uses myName_cardEdt.
		MyNameActivity name = tap(R.id.myInfo_nameLayout1, MyNameActivity.class);
		((EditText) name.findViewById(R.id.myName_edt)).setText("小海");
		// The title bar's right text is the save action.
		name.findViewById(R.id.baseTitle_rightTv).performClick();
		back(name);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小海", text(R.id.myInfo_name1Tv));

		MyNameActivity id = tap(R.id.myInfo_codeLayout, MyNameActivity.class);
		EditText card = id.findViewById(R.id.myName_cardEdt);
		// Differs from the accepted number below only in its final digit; the screen rejects it
		// with a toast and stays open, so no result is sent.
		card.setText("110101199001011234");
		id.findViewById(R.id.baseTitle_rightTv).performClick();
		assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
		assertFalse(id.isFinishing());
		card.setText("110101199001011237");
		id.findViewById(R.id.baseTitle_rightTv).performClick();
		back(id);
		// The page masks the 18 characters, keeping the first four and last four with ten
		// asterisks between them.
		assertEquals("1101**********1237", text(R.id.myInfo_codeTv));
	}

	@Test
	public void j52_pickTheProfileRegion() throws Exception {
		login(newMember(), "123456");
		// Called before any region screen opens; pick fails with an AssertionError if a list lacks
		// one of the names used here.
		regions();
		open(new Intent());
		RegionActivity region = tap(R.id.myInfo_placeLayout, RegionActivity.class);
		// Picking a province moves on to the next list, which is why back returns to the first
		// one.
		pick(region, R.id.region_lv1, "北京市");
		// back goes up a level while the page stays
		pressBack(region);
		assertEquals(View.VISIBLE, region.findViewById(R.id.region_lv1).getVisibility());
		assertFalse(region.isFinishing());
		pick(region, R.id.region_lv1, "北京市");
		// 北京市 appears at both province and city level, so each pick searches only its own list.
		pick(region, R.id.region_lv2, "北京市");
		pick(region, R.id.region_lv3, "朝阳区");
		// Picking the district finishes the screen with the chosen region as its result.
		back(region);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The label joins the three names with no separator.
		assertEquals("北京市北京市朝阳区", text(R.id.myInfo_placeTv));
		assertEquals("北京市北京市朝阳区", new JSONObject(get(AppUrls.getInstance().URL_info_get)).getJSONObject("content").getString("member_areainfo"));
	}

	/**
	 * A complete key press is a down followed by an up, so the screen handles it as it would a
	 * real back key.
	 */
	private static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Compares each RegionInfo's area name and clicks the first exact match.
	 */
	private static void pick(Activity a, int listId, String name) {
		ListView list = a.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((RegionInfo) list.getAdapter().getItem(i)).getArea_name())) {
				// Clicking through the shadow runs the list's item click listener, as a real tap
				// would.
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		// When no row matches, the test fails with the missing name as its message.
		throw new AssertionError(name);
	}
}
