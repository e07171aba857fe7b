/*
 * Binds a shopping cart grouped by store to an ExpandableListView. Each CartInfo is a group row
 * with a store name and a select-all checkbox, and each GoodInfo in its items is a child row with
 * name, total, image, quantity and buttons. The adapter reads the shared list directly and writes
 * to it only when a group checkbox passes its state down to the children. Every other click goes
 * to the GoodBusListener, which is the Context given to the constructor, so the host screen
 * handles quantity, child selection and attribute choice and refreshes the adapter itself.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.CartInfo;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

public class GoodBusAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<CartInfo> mList;
	private GoodBusListener mGoodBusListener;

	public interface GoodBusListener {//购物车界面的接口
		void operation(int groupPosition, int childPosition, int type,
					   TextView numTv, TextView priceTv);

		void isCheckChild(int groupPosition, int childPosition, boolean check);

		void isCheckGroup(int groupPosition, boolean isCheck);

		void attributeSelect(int groupPosition, int childPosition);
	}

	/**
	 * When true, a group checkbox click also copies its state onto every child of that group and
	 * redraws. When false, the adapter only reports the click and leaves the children alone.
	 */
	private boolean needRefreshGroup = true;

	public void setNeedRefreshGroup(boolean needRefreshGroup) {
		this.needRefreshGroup = needRefreshGroup;

	}

	public GoodBusAdapter(Context mContext, List<CartInfo> mList) {
		super();
		context = mContext;
		mInflater = LayoutInflater.from(mContext);
		// A Context that does not implement GoodBusListener fails here with ClassCastException, so
		// after construction the listener field is set.
		mGoodBusListener = (GoodBusListener) mContext;
		this.mList = mList;
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group counts as having no children.
		return mList.get(groupPosition) == null ? 0 : mList
				.get(groupPosition).getItems().size();
	}

	@Override
	public CartInfo getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public GoodInfo getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are just positions, so they shift whenever the cart list changes, and this reports them
	 * as unstable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		ViewGroupHoder gHoder = null;
		// A newly inflated row keeps its holder in the view tag, so a recycled row skips the
		// findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goodbus_title, null);
			gHoder = new ViewGroupHoder(convertView);

			convertView.setTag(gHoder);
		} else {
			gHoder = (ViewGroupHoder) convertView.getTag();
		}
		final CartInfo info = getGroup(groupPosition);
		gHoder.groupTitleTv.setText(info.getStore_name());
		gHoder.groupSelectCBox.setChecked(mList.get(groupPosition).isSelect());
		// The listener is replaced on every bind because a recycled row would otherwise report the
		// group position it was first built for.
		gHoder.groupSelectCBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener the click changes no data, and the next redraw resets the
				// checkbox from isSelect.
				if (mGoodBusListener != null) {
					mGoodBusListener.isCheckGroup(groupPosition,
							((CheckBox) v).isChecked());
				} else {
					return;
				}
				if (!needRefreshGroup)
					return;
				// For example, a store with three goods and its box ticked: all three get
				// isGoodSelect true, and notifyDataSetChanged redraws their checkboxes as ticked.
				boolean isChecked = ((CheckBox) v).isChecked();
				List<GoodInfo> items = info.getItems();

				for (int i = 0; i < items.size(); i++) {
					items.get(i).isGoodSelect = isChecked;
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHoder cHoder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goodbus, null);
			cHoder = new ViewChildHoder(convertView);
			convertView.setTag(cHoder);

		} else {
			cHoder = (ViewChildHoder) convertView.getTag();
		}
		final GoodInfo gInfo = getChild(groupPosition, childPosition);
		if (gInfo != null) {
			cHoder.childTitleTv.setText(gInfo.getGoods_name());//商品名称
			cHoder.childPriceTv.setText("¥"+gInfo.getGoods_total());
			Image13Loader.getInstance().loadNoStubImageFade(
					gInfo.getGoods_image_url(), cHoder.childIvIv);//商品图片
		}
		cHoder.childAttributeTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGoodBusListener != null) {
					mGoodBusListener
							.attributeSelect(groupPosition, childPosition);
				}
			}
		});

		// Checkbox state and quantity are read from the model on every bind, so a recycled row
		// never shows another good's values.
		cHoder.childSelectCBox.setChecked(mList.get(groupPosition).getItems()
				.get(childPosition).isGoodSelect());
		cHoder.childNumTv//商品数量
				.setText(mList.get(groupPosition).getItems().get(childPosition)
						.getGoods_num());
		// These views go to the listener so it can update this row's quantity and price text in
		// place without redrawing the whole list.
		final TextView numTv = cHoder.childNumTv;
		final TextView priceTv = cHoder.childPriceTv;
		cHoder.childSelectCBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGoodBusListener != null) {
					mGoodBusListener.isCheckChild(groupPosition,
							childPosition, ((CheckBox) v).isChecked());
				}
			}
		});
		cHoder.childJianTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGoodBusListener != null) {
					// The third argument tells the listener which button was pressed: childJianTv
					// sends 0 and childJiaTv sends 1.
					mGoodBusListener.operation(groupPosition, childPosition, 0, numTv, priceTv);
				}
			}
		});
		cHoder.childJiaTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGoodBusListener != null) {
					mGoodBusListener.operation(groupPosition, childPosition, 1, numTv, priceTv);
				}
			}
		});
		cHoder.childIvIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// gInfo was captured when the row was bound, so the image opens the detail screen
				// for the item the row shows now.
				GoodDetailActivity.invoke(context, gInfo);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ViewGroupHoder {
		CheckBox groupSelectCBox;
		TextView groupTitleTv;

		public ViewGroupHoder(View view) {
			groupSelectCBox = (CheckBox) view
					.findViewById(R.id.item_goodBus_title_selectIv);
			groupTitleTv = (TextView) view
					.findViewById(R.id.item_goodBus_title_titleTv);
		}
	}

	class ViewChildHoder {
		CheckBox childSelectCBox;
		ImageView childIvIv;
		TextView childTitleTv,childAttributeTv,childPriceTv, childJianTv, childJiaTv, childNumTv;

		public ViewChildHoder(View view) {
			childSelectCBox = (CheckBox) view
					.findViewById(R.id.item_goodBus_selectIv);
			childIvIv = (ImageView) view.findViewById(R.id.item_goodBus_ivIv);
			childTitleTv = (TextView) view
					.findViewById(R.id.item_goodBus_titleTv);
			childJianTv = (TextView) view.findViewById(R.id.item_goodBus_jianTv);
			childJiaTv = (TextView) view.findViewById(R.id.item_goodBus_jiaTv);
			childNumTv = (TextView) view
					.findViewById(R.id.item_goodBus_numberTv);
			childPriceTv = (TextView) view
					.findViewById(R.id.item_goodBus_moneyTv);
			childAttributeTv = (TextView) view
					.findViewById(R.id.item_goodBus_attributeTv);
		}
	}

}
