package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.listener.AddressListener;
import com.caltevel.haiyuehui.model.AddressInfo;

import java.util.List;

/**
 * Delivery addresses. Each row has an edit button reported to the hosting context, which must
 * implement AddressListener.
 */
public class MyReciveAddressAapter extends BaseAdapter {
	/**
	 * The caller's list, kept by reference.
	 */
	private List<AddressInfo> mList;
	private LayoutInflater mInflater;
	private AddressListener mAddressListener;
	/**
	 * Address id of the row marked as selected (address book only).
	 */
	private String addressId;
	/**
	 * true (default) for the address book, where a tapped row is marked; false for the order
	 * address picker, where a tap returns at once and no mark is drawn.
	 */
	private boolean isInfo = true;

	public MyReciveAddressAapter(Context context, List<AddressInfo> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		mAddressListener = (AddressListener) context;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setInfo(boolean isInfo) {
		this.isInfo = isInfo;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AddressInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_myreciveaddress, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressInfo info = getItem(position);
		holder.nameTv.setText(info.getTrue_name());
		holder.phoneTv.setText(info.getMob_phone());
		String area = info.getArea_info() == null ? "" : info.getArea_info() + " ";
		holder.addressTv.setText(area + (info.getAddress() == null ? "" : info.getAddress()));
		holder.defaultTv.setVisibility("1".equals(info.getIs_default()) ? View.VISIBLE : View.GONE);
		holder.checkIv.setVisibility(isInfo && addressId != null && addressId.equals(info.getAddress_id())
				? View.VISIBLE : View.GONE);
		holder.editIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddressListener.addressUpdate(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		TextView phoneTv;
		TextView addressTv;
		TextView defaultTv;
		ImageView checkIv;
		ImageView editIv;

		public ViewHolder(View view) {
			nameTv = (TextView) view.findViewById(R.id.item_myRA_nameTv);
			phoneTv = (TextView) view.findViewById(R.id.item_myRA_phoneTv);
			addressTv = (TextView) view.findViewById(R.id.item_myRA_addressTv);
			defaultTv = (TextView) view.findViewById(R.id.item_myRA_defaultTv);
			checkIv = (ImageView) view.findViewById(R.id.item_myRA_checkIv);
			editIv = (ImageView) view.findViewById(R.id.item_myRA_editIv);
		}
	}
}
