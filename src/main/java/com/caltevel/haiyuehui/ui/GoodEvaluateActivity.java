/*
 * Collects a rating and a comment for every good in an order and posts them all in one request.
 * onCreate turns the serialized OrderInfo extra into one map per good and hands the list to
 * GoodEvaluateAdapter. The adapter reports rating and text edits back through onRatingBarChange
 * and onEvaluate, which write into the same maps by position. The confirm button then has
 * evaluateGood read every map, add the order id and the anonymous flag, and post everything to the
 * evaluate URL.
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.GoodEvaluateAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.OrderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodEvaluateActivity extends BaseActivity implements GoodEvaluateAdapter.GoodEvaluateListener {

	private ListView mListView;
	private GoodEvaluateAdapter mAdapter;
	/**
	 * One map per ordered good, in order position, holding goodInfo, grade (a Float), gradeContent
	 * and evaluate; the adapter callbacks write into these maps and evaluateGood reads them back.
	 */
	private List<Map<String, Object>> mList;
	private CheckBox mBox;

	private String order_id = "";
	/**
	 * Sent as the anony parameter: "1" while the anonymous box is checked, "0" otherwise.
	 */
	private String anony = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_goodevaluate);
		setTitleText("", "商品评价", 0, true);
		initView();
		OrderInfo order = (OrderInfo) getIntent().getExtras().getSerializable("order");
		if (order != null) {
			order_id = order.getOrder_id();
			mList = new ArrayList<Map<String, Object>>();
			List<GoodInfo> goodInfos = order.getExtend_order_goods();
			for (int i = 0; i < goodInfos.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("goodInfo", goodInfos.get(i));
				// Each good starts at grade 1.0 with an empty comment, so a row the user never
				// touches is submitted as score "1.0" with an empty comment.
				map.put("grade", 1.0f);
				map.put("gradeContent", " ");
				map.put("evaluate", "");
				mList.add(map);
			}
			mAdapter = new GoodEvaluateAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		} else {
			showFailture();
		}

	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.goodEvaluate_lv);
		mBox = (CheckBox) findViewById(R.id.goodEvaluate_nimingBox);
		findViewById(R.id.goodEvaluate_okTv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				evaluateGood();
			}
		});
		mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					anony = "1";
				} else {
					anony = "0";
				}
			}
		});

	}

	private void evaluateGood() {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("order_id", order_id);
		requester.mParams.put("anony", anony);
		GoodInfo info;
		for (int i = 0; i < mList.size(); i++) {
			info = (GoodInfo) mList.get(i).get("goodInfo");
			// Keys nest by goods id. For id 12 rated 4.0 the pairs are goods[12][score]=4.0 and
			// goods[12][comment]=the typed text; grade is stored as a Float, so the concatenation
			// yields "4.0".
			requester.mParams.put("goods[" + info.getGoods_id() + "][score]", "" + mList.get(i).get("grade"));
			requester.mParams.put("goods[" + info.getGoods_id() + "][comment]", "" + mList.get(i).get("evaluate"));
		}
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_evaluate, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int statusCode, String content) {
				DialogUtil.dismissDialog(lodDialog);
				try {
					JSONObject object = new JSONObject(content);
					if (object != null) {
						// Status "0" means accepted, so the screen toasts and closes; any other
						// status shows the server's message and stays open so the user can resend.
						// A malformed body only logs the exception, and the loading dialog is
						// already closed by then.
						if (object.getString("status").equals("0")) {
							Toast.makeText(GoodEvaluateActivity.this, "评价成功！", Toast.LENGTH_SHORT).show();
							GoodEvaluateActivity.this.finish();
						} else {
							Toast.makeText(GoodEvaluateActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, requester);
	}

	@Override
	public void onRatingBarChange(int position, float ratingBarLevel) {
		Map<String, Object> map = mList.get(position);
		map.put("grade", ratingBarLevel);
		// Four tiers: below 1, from 1 up to 3, from 3 up to 5, and 5 or more. For example, 3.5
		// falls in the third tier. notifyDataSetChanged then redraws the label.
		if (ratingBarLevel < 1.0f) {
			map.put("gradeContent", "不满意");
		} else if (ratingBarLevel < 3.0f) {
			map.put("gradeContent", "需要加油");
		} else if (ratingBarLevel < 5.0f) {
			map.put("gradeContent", "满意");
		} else {
			map.put("gradeContent", "很不错");
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onEvaluate(int position, String content) {
		Map<String, Object> map = mList.get(position);
		// Null or empty text is stored as "", so the comment sent later never becomes the string
		// "null".
		if (TextUtils.isEmpty(content)) {
			map.put("evaluate", "");
		} else {
			map.put("evaluate", content);
		}

	}

}
