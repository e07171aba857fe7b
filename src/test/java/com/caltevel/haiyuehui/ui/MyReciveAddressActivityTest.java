/*
 * Exercises the delivery-address list and the add-and-edit screen, checking each change both in
 * the list and through URL_address_list on the server. openList expects the account to have an
 * address with phone 13800000000 already and waits for it. row and onServer find an address by
 * phone in the adapter and on the server, and edit opens the editor from a row's edit button. Each
 * address a test adds has its own phone number and is deleted before the test ends, and the
 * empty-list test uses a fresh member so the shared account keeps its own addresses.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.AddressInfo;
import com.caltevel.haiyuehui.view.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses and one address; each test removes the address it adds. */
public class MyReciveAddressActivityTest extends MemberTestBase {

	/**
	 * Set by openList, or directly in the empty-list test; row and edit read lv through it.
	 */
	private MyReciveAddressActivity list;
	private ListView lv;

	private void openList() {
		list = Robolectric.buildActivity(MyReciveAddressActivity.class).setup().get();
		lv = list.findViewById(R.id.myRA_lv);
		// The shared account's existing address showing up marks the list as loaded.
		assertTrue(waitFor(() -> row("13800000000") >= 0));
	}

	/** Position of the address with this phone, -1 when absent. */
	private int row(String phone) {
		// The instanceof check skips rows whose item is not an AddressInfo.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object a = lv.getAdapter().getItem(i);
			if (a instanceof AddressInfo && phone.equals(((AddressInfo) a).getMob_phone())) {
				return i;
			}
		}
		// An empty list also gives -1.
		return -1;
	}

	/**
	 * Reads the server directly and returns the first address whose mob_phone matches, or null,
	 * whatever the list on screen shows.
	 */
	private static JSONObject onServer(String phone) throws Exception {
		JSONArray all = new JSONObject(get(AppUrls.getInstance().URL_address_list)).getJSONArray("content");
		for (int i = 0; i < all.length(); i++) {
			if (phone.equals(all.getJSONObject(i).getString("mob_phone"))) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** Opens the editor from the row's edit button. */
	private AddAddressActivity edit(String phone) {
		// Builds the row with getView instead of finding it on screen, so the row need not be laid
		// out; its edit button starts the editor for a result.
		lv.getAdapter().getView(row(phone), null, lv).findViewById(R.id.item_myRA_editIv).performClick();
		// The editor is built from the recorded intent, so it carries the address the list passed
		// to it.
		return Robolectric.buildActivity(AddAddressActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void j53_setAnAddressAsDefaultThenDeleteIt() throws Exception {
		loginTest();
		String phone = "13700000053";
		get(AppUrls.getInstance().URL_address_add + "&realname=ZL&mobile_phone=" + phone + "&provinceid=310000&cityid=310100&areaid=310104&address=1");
		openList();
		// mine is reused across the wait, so the address is expected to keep its position after
		// the default changes.
		int mine = row(phone);
		// Selecting a row makes the bottom bar act on that address.
		shadowOf(lv).performItemClick(mine);
		list.findViewById(R.id.myRA_defaultTv).performClick();
		assertTrue(waitFor(() -> "1".equals(((AddressInfo) lv.getAdapter().getItem(mine)).getIs_default())));
		assertEquals("1", onServer(phone).getString("is_default"));

		list.findViewById(R.id.myRA_deleteTv).performClick();
		tapInDialog("确定");
		// Both the toast and the row's absence must hold, because the list reloads after the
		// delete.
		assertTrue(waitFor(() -> "删除地址成功".equals(ShadowToast.getTextOfLatestToast()) && row(phone) < 0));
		assertNull(onServer(phone));
		// the server hands the default back to the first address
		assertEquals("1", onServer("13800000000").getString("is_default"));
	}

	@Test
	public void theDeleteBarShowsOnlyOnceAnAddressIsChosen() {
		loginTest();
		openList();
		// Before any selection the delete bar is hidden.
		assertFalse(list.findViewById(R.id.myRA_deleteTv).isShown());
		shadowOf(lv).performItemClick(row("13800000000"));
		assertTrue(list.findViewById(R.id.myRA_deleteTv).isShown());
	}

	@Test
	public void j54_addEditAndDeleteOneAddress() throws Exception {
		loginTest();
		regions();
		openList();
		// find returns the 新增收货地址 view inside the list, and clicking it starts the editor for a
		// result.
		find(lv, "新增收货地址").performClick();
		IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, asked.intent).setup().get();
		((EditText) add.findViewById(R.id.addAddress_nameEdt)).setText("王五");
		((EditText) add.findViewById(R.id.addAddress_phoneEdt)).setText("13700000054");
		((EditText) add.findViewById(R.id.addAddress_addressEdt)).setText("天河路1号");
		((EditText) add.findViewById(R.id.addAddress_cardEdt)).setText("110101199001011237");
		// Opens the region wheel dialog, whose province wheel has the wheel_yearWv id.
		add.findViewById(R.id.addAddress_regionTv).performClick();
		// two rows up the province wheel: 广东省, with its first city and district
		spin((WheelView) dialogView().findViewById(R.id.wheel_yearWv), 2);
		tapInDialog("确定");
		// The label joins province, city and district with no separator.
		assertEquals("广东省广州市荔湾区", ((TextView) add.findViewById(R.id.addAddress_regionTv)).getText().toString());
		add.findViewById(R.id.baseTitle_rightTv).performClick();
		assertTrue(waitFor(add::isFinishing));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Only the result code is passed back; the list reloads without any data from the editor.
		shadowOf(list).receiveResult(asked.intent, shadowOf(add).getResultCode(), null);
		assertTrue(waitFor(() -> row("13700000054") >= 0));

		// edit: the region picker opened and closed with "取消" leaves the region as it was
		AddAddressActivity edit = edit("13700000054");
		((EditText) edit.findViewById(R.id.addAddress_addressEdt)).setText("天河路2号");
		edit.findViewById(R.id.addAddress_regionTv).performClick();
		tapInDialog("取消");
		// Runs pending main-looper work so the cancelled picker is fully closed before the save.
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.baseTitle_rightTv).performClick();
		assertTrue(waitFor(edit::isFinishing));
		JSONObject saved = onServer("13700000054");
		assertEquals("天河路2号", saved.getString("address"));
		// Province 440000 and district 440103 are still the region picked when adding, so
		// cancelling the picker left them unchanged.
		assertEquals("440000", saved.getString("province_id"));
		assertEquals("440103", saved.getString("area_id"));

		AddAddressActivity del = edit("13700000054");
		del.findViewById(R.id.addAddress_deleteTv).performClick();
		// The editor asks for confirmation before deleting.
		seeInDialog("是否删除该地址？");
		tapInDialog("确定");
		assertTrue(waitFor(del::isFinishing));
		assertEquals("删除地址成功", ShadowToast.getTextOfLatestToast());
		assertNull(onServer("13700000054"));
	}

	@Test
	public void deletingTheOnlyAddressFromItsEditorEmptiesTheList() throws Exception {
		// A fresh member, so the address added below is its only one.
		login(newMember(), "123456");
		String phone = "13700000055";
		get(AppUrls.getInstance().URL_address_add + "&realname=ZL&mobile_phone=" + phone + "&provinceid=310000&cityid=310100&areaid=310104&address=1");
		// openList is not used because it waits for the shared account's address, which this
		// member lacks.
		list = Robolectric.buildActivity(MyReciveAddressActivity.class).setup().get();
		lv = list.findViewById(R.id.myRA_lv);
		assertTrue(waitFor(() -> row(phone) >= 0));
		lv.getAdapter().getView(row(phone), null, lv).findViewById(R.id.item_myRA_editIv).performClick();
		IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		AddAddressActivity del = Robolectric.buildActivity(AddAddressActivity.class, asked.intent).setup().get();
		del.findViewById(R.id.addAddress_deleteTv).performClick();
		tapInDialog("确定");
		assertTrue(waitFor(del::isFinishing));
		// Returns the editor's result code with no data, as a real finish would.
		shadowOf(list).receiveResult(asked.intent, shadowOf(del).getResultCode(), null);
		// the list shows the address no more
		assertTrue(waitFor(() -> find(lv, phone) == null));
	}

	/** A slow finger moves the wheel up by rows items. */
	private static void spin(WheelView wheel, int rows) {
		// h is one row in pixels, 36 dp scaled by density; at density 1.5, (int)(36 × 1.5) gives
		// 54.
		int h = (int) (36 * wheel.getResources().getDisplayMetrics().density);
		// The finger goes down at y 200, and every later event keeps x at 10.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
		// Four moves per row, each h/4 higher and 1000 ms after the last; for rows 2 at density 1
		// that is eight moves, ending at y 200 − 72 = 128.
		for (int i = 1; i <= rows * 4; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, i * 1000L, MotionEvent.ACTION_MOVE, 10, 200 - i * h / 4f, 0));
		}
		// The lift comes one step after the last move at exactly rows × h above the start, so the
		// wheel settles that many rows up.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, (rows * 4 + 1) * 1000L, MotionEvent.ACTION_UP, 10, 200 - rows * h, 0));
	}
}
