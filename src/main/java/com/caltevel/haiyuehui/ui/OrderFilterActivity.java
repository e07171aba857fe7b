package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;

public class OrderFilterActivity extends BaseActivity{

	private GridView mGridView;
	private String[] strings;
	private String[] stringsValue;
	private int selectPosition=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_orderfilter);
		setTitleText("","订单筛选",0,true);
		mGridView=(GridView) findViewById(R.id.orderFilter_gv);
		strings=getResources().getStringArray(R.array.orderFilter);
		stringsValue=getResources().getStringArray(R.array.orderFilter_value);
		selectPosition=getIntent().getIntExtra("select_position", 0);
		OrderFliterAdapter adapter=new OrderFliterAdapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				// stringsValue is indexed by grid position, so the orderFilter_value array must
				// have the same order and at least the same length as orderFilter.
				intent.putExtra("order_state", stringsValue[position]);
				intent.putExtra("select_position", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	class OrderFliterAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return strings==null?0:strings.length;
		}

		@Override
		public String getItem(int position) {
			return strings[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null) {
				convertView=LayoutInflater.from(OrderFilterActivity.this).inflate(R.layout.item_orderfilter,null);
				holder=new ViewHolder();
				holder.tView=(TextView) convertView.findViewById(R.id.item_orderFilter_tv);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			// The enabled state marks the chosen entry. Both branches set it because a recycled
			// view keeps the state of the row it last showed.
			if (selectPosition==position) {
				holder.tView.setEnabled(true);
			}else{
				holder.tView.setEnabled(false);
			}
			holder.tView.setText(getItem(position));
			return convertView;
		}
		class ViewHolder{
			TextView tView;
		}
		
	}

}
