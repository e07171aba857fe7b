/*
 * Shows a grid of order filter choices and hands the picked one back to the activity that started
 * it. The incoming "select_position" extra marks the current choice in the adapter. A tap returns
 * that row's string from the orderFilter_value array as "order_state", plus its index, then
 * finishes.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.OrderFliterAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;

public class OrderFilterActivity extends BaseActivity{

	private GridView mGridView;
	private String[] stringsValue;
	private int selectPosition=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_orderfilter);
		setTitleText("","订单筛选",0,true);
		mGridView=(GridView) findViewById(R.id.orderFilter_gv);
		stringsValue=getResources().getStringArray(R.array.orderFilter_value);
		selectPosition=getIntent().getIntExtra("select_position", 0);
		OrderFliterAdapter adapter=new OrderFliterAdapter(this);
		adapter.setSelectPosition(selectPosition);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				// The tapped position indexes the resource array directly, so the grid rows must
				// follow the array's order one to one.
				intent.putExtra("order_state", stringsValue[position]);
				intent.putExtra("select_position", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
