/*
 * Checks the orderer identity form for the logged-in test member. The form must show the account
 * name and the real name. Saving a valid ID number must store it in the shared user info and
 * finish with RESULT_OK. A number with a wrong check digit must be refused with a toast while the
 * form stays open.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WriteInfoActivityTest extends AppTestBase {

	@Test
	public void j21_saveTheOrdererIdentity() throws Exception {
		GoodDetailActivityTest.logIn();
		WriteInfoActivity a = Robolectric.buildActivity(WriteInfoActivity.class).setup().get();
		assertEquals("test", ((TextView) a.findViewById(R.id.writeInfo_nameTv)).getText().toString());
		assertEquals("张三", ((EditText) a.findViewById(R.id.writeInfo_trueNameTv)).getText().toString());
		// The finally block puts the card number back even when an assertion fails partway
		// through.
		try {
			((EditText) a.findViewById(R.id.writeInfo_cardCodeTv)).setText("11010519491231002X");
			a.findViewById(R.id.baseTitle_rightTv).performClick();
			assertTrue(waitFor(a::isFinishing));
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
			// After the save, the user info held by AppStatic must carry the new card number and
			// still keep the real name.
			assertEquals("11010519491231002X", AppStatic.getInstance().getmUserInfo().getCard_no());
			assertEquals("张三", AppStatic.getInstance().getmUserInfo().getMember_truename());
		} finally {
			// The seeded member keeps its number for other tests.
			GoodDetailActivityTest.fetch(AppUrls.getInstance().URL_info + "&card_no=110101199001011237");
		}
	}

	@Test
	public void idNumberWithAWrongCheckDigitIsRefused() throws Exception {
		GoodDetailActivityTest.logIn();
		WriteInfoActivity a = Robolectric.buildActivity(WriteInfoActivity.class).setup().get();
		((EditText) a.findViewById(R.id.writeInfo_cardCodeTv)).setText("110101199001011230");
		a.findViewById(R.id.baseTitle_rightTv).performClick();
		// The toast is read straight after the click, with no wait, so the refusal has to happen
		// before any request is made.
		assertEquals("请输入正确的证件号码", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
