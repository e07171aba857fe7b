/*
 * A sort-and-filter bar with four tappable tabs: new, price, sales and filter. Each tap becomes a
 * sort id, and for price and sales also an Order in ascending or descending direction, which is
 * handed to the registered OnFilterListener. The bar updates itself only when the listener returns
 * true: the price or sales arrow flips, and refreshSortUI highlights the chosen tab's text and
 * shows its underline. The two arrow fields remember the last accepted direction, so repeated taps
 * on one tab alternate between ascending and descending. setOnFilterListener must be called before
 * the first tap.
 */
package com.caltevel.haiyuehui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.Order;

public class FilterView extends LinearLayout implements View.OnClickListener {
    
    /**
     * Sort ids passed to OnFilterListener.onFilter and to refreshSortUI; refreshSortUI changes
     * nothing for any other value.
     */
    public static final int SORT_ID_NEW = 0;
    public static final int SORT_ID_PRICE_FROM_LOW_TO_HIGH = 1;
    public static final int SORT_ID_PRICE_FROM_HIGH_TO_LOW = 2;
    public static final int SORT_ID_SALES_ARC = 3;
    public static final int SORT_ID_SALES_DESC = 4;
    public static final int SORT_ID_FILTER = 5;

    private RelativeLayout mSortNewRl;
    private RelativeLayout mSortPriceRl;
    private RelativeLayout mSortFilterRl;
    private RelativeLayout mSortSalesRl;
    private ImageView mSortPriceIndicatorIv;
    private ImageView mSortSaleIndicatorIv;
    private TextView mSortDefaultTv;
    private TextView mSortPriceTv;
    private TextView mSortFilterTv;
    private TextView mSortSalesTv;

    /**
     * Holds the drawable id of the last accepted price direction. While it is ic_sort_down, the
     * next price tap asks for ascending; while it is ic_sort_up, it asks for descending.
     */
    private int mSortPriceIndicator = R.drawable.ic_sort_down;

    /**
     * The same toggle for the sales tab: while it holds ic_sort_down, the next sales tap requests
     * SORT_ID_SALES_ARC, otherwise SORT_ID_SALES_DESC.
     */
    private int mSortSaleIndicator = R.drawable.ic_sort_down;

    private OnFilterListener mOnFilterListener;

    /**
     * One underline per tab; changeIndicator keeps exactly one of them visible.
     */
    private View lineNew, linePrice, lineSales, lineFilter;

    Context mContext;

    /**
     * Every constructor runs init, so the layout and the tab listeners exist however the view is
     * created.
     */
    public FilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Dispatches a tap by comparing the clicked view with the four tab containers. The listener is
     * asked first, and its answer decides whether any UI changes: returning false leaves the
     * arrows, colours and underline as they were. The listener is called without a null check, so
     * it must be set before any tap.
     */
    @Override
    public void onClick(View v) {
        if (v == mSortNewRl) {
            // The new tab and the filter tab both pass a null Order.
            if (mOnFilterListener.onFilter(SORT_ID_NEW, null)) {
                refreshSortUI(SORT_ID_NEW);
            }
        } else if (v == mSortPriceRl) {
            // Worked case: the field starts as ic_sort_down, so the first tap asks for
            // low-to-high. If the listener accepts, the arrow and the field become ic_sort_up, and
            // the next tap takes the else branch and asks for high-to-low.
            if (mSortPriceIndicator == R.drawable.ic_sort_down) {
                if (mOnFilterListener.onFilter(SORT_ID_PRICE_FROM_LOW_TO_HIGH, new Order(Order.TYPE_PRICE, Order.ORDER_ASC))) {
                    mSortPriceIndicatorIv.setImageResource(R.drawable.ic_sort_up);
                    mSortPriceIndicator = R.drawable.ic_sort_up;
                    refreshSortUI(SORT_ID_PRICE_FROM_LOW_TO_HIGH);
                }
            } else {
                if (mOnFilterListener.onFilter(SORT_ID_PRICE_FROM_HIGH_TO_LOW, new Order(Order.TYPE_PRICE, Order.ORDER_DESC))) {
                    refreshSortUI(SORT_ID_PRICE_FROM_HIGH_TO_LOW);
                    mSortPriceIndicatorIv.setImageResource(R.drawable.ic_sort_down);
                    mSortPriceIndicator = R.drawable.ic_sort_down;
                }
            }
        } else if (v == mSortFilterRl) {
            // The bar itself does not change here, whatever the listener returns.
            if (mOnFilterListener.onFilter(SORT_ID_FILTER, null)) {

            }
        } else if (v == mSortSalesRl) {
            // Same alternation as price: ascending while the field is ic_sort_down, descending
            // otherwise, and the field flips only when the listener accepts.
            if (mSortSaleIndicator == R.drawable.ic_sort_down) {
                if (mOnFilterListener.onFilter(SORT_ID_SALES_ARC, new Order(Order.TYPE_SALE, Order.ORDER_ASC))) {
                    mSortSaleIndicatorIv.setImageResource(R.drawable.ic_sort_up);
                    mSortSaleIndicator = R.drawable.ic_sort_up;
                    refreshSortUI(SORT_ID_SALES_ARC);
                }
            } else {
                if (mOnFilterListener.onFilter(SORT_ID_SALES_DESC, new Order(Order.TYPE_SALE, Order.ORDER_DESC))) {
                    refreshSortUI(SORT_ID_SALES_DESC);
                    mSortSaleIndicatorIv.setImageResource(R.drawable.ic_sort_down);
                    mSortSaleIndicator = R.drawable.ic_sort_down;
                }
            }
        }
    }

    /**
     * Inflates the tab layout straight into this LinearLayout, then looks up every container,
     * label, arrow and underline by id. setListener has to come after these lookups, because it
     * registers on the containers found here.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_sort_filter, this);

        setBackgroundColor(getResources().getColor(R.color.white));

        mSortNewRl = (RelativeLayout) findViewById(R.id.rl_sort_new);
        mSortPriceRl = (RelativeLayout) findViewById(R.id.rl_sort_price);
        mSortFilterRl = (RelativeLayout) findViewById(R.id.rl_sort_out_filter);
        mSortSalesRl = (RelativeLayout) findViewById(R.id.rl_sort_sales);
        mSortPriceIndicatorIv = (ImageView) findViewById(R.id.img_sort_price_indicator);
        mSortSaleIndicatorIv = (ImageView) findViewById(R.id.img_sort_sale_indicator);

        mSortDefaultTv = (TextView) findViewById(R.id.tv_sort_new);
        mSortPriceTv = (TextView) findViewById(R.id.tv_sort_price);
        mSortFilterTv = (TextView) findViewById(R.id.tv_sort_out_filter);
        mSortSalesTv = (TextView) findViewById(R.id.tv_sort_sales);

        lineNew = findViewById(R.id.indicator_new);
        linePrice = findViewById(R.id.indicator_price);
        lineSales = findViewById(R.id.indicator_sales);
        lineFilter = findViewById(R.id.indicator_filter);

        setListener();
    }

    private void setListener() {
        mSortNewRl.setOnClickListener(this);
        mSortPriceRl.setOnClickListener(this);
        mSortFilterRl.setOnClickListener(this);
        mSortSalesRl.setOnClickListener(this);
    }

    /**
     * Hides each of the four underlines except v, then shows v, so v must be a non-null view.
     * Example: changeIndicator(linePrice) leaves only the price underline visible.
     */
    private void changeIndicator(View v) {
        if (v != lineNew)lineNew.setVisibility(View.GONE);
        if (v != linePrice)linePrice.setVisibility(View.GONE);
        if (v != lineSales)lineSales.setVisibility(View.GONE);
        if (v != lineFilter)lineFilter.setVisibility(View.GONE);

        v.setVisibility(View.VISIBLE);
    }

    /**
     * Colours the chosen tab's label with R.color.v_title_bg and the others with
     * R.color.v_title_black_color. It then sets the other sortable tab's arrow to
     * ic_sort_unselected; the chosen tab's own arrow is left to onClick. For SORT_ID_NEW both
     * arrows are reset, but the direction fields keep their values, so the next price or sales tap
     * continues from the last accepted direction.
     */
    public void refreshSortUI(int whichSort) {
        Resources resource = getResources();
        if (whichSort == SORT_ID_NEW) {
            mSortDefaultTv.setTextColor(resource.getColor(R.color.v_title_bg));
            mSortPriceTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortFilterTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortSalesTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortPriceIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
            mSortSaleIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);

            changeIndicator(lineNew);
        } else if (whichSort == SORT_ID_PRICE_FROM_LOW_TO_HIGH) {
            mSortDefaultTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortPriceTv.setTextColor(resource.getColor(R.color.v_title_bg));
            mSortFilterTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortSalesTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortSaleIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);

            changeIndicator(linePrice);
        } else if (whichSort == SORT_ID_PRICE_FROM_HIGH_TO_LOW) {
            mSortDefaultTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortPriceTv.setTextColor(resource.getColor(R.color.v_title_bg));
            mSortFilterTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortSalesTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortSaleIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);

            changeIndicator(linePrice);
        } else if (whichSort == SORT_ID_FILTER) {
            mSortDefaultTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortPriceTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortFilterTv.setTextColor(resource.getColor(R.color.v_title_bg));
            mSortSalesTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortPriceIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
        } else if (whichSort == SORT_ID_SALES_ARC) {
            mSortDefaultTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortPriceTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortFilterTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortSalesTv.setTextColor(resource.getColor(R.color.v_title_bg));
            mSortPriceIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);

            changeIndicator(lineSales);
        } else if (whichSort == SORT_ID_SALES_DESC) {
            mSortDefaultTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortPriceTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortFilterTv.setTextColor(resource.getColor(R.color.v_title_black_color));
            mSortSalesTv.setTextColor(resource.getColor(R.color.v_title_bg));
            mSortPriceIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);

            changeIndicator(lineSales);
        }
    }

    public void doNewSort() {

    }

    public void doPriceSort() {

    }

    public void doSalesSort() {

    }

    public void doFilter() {

    }

    /**
     * option_id is one of the SORT_ID_ constants, and order is null for the new and filter tabs.
     * Returning true lets the bar show the new selection; false keeps the current one.
     */
    public interface OnFilterListener {
        boolean onFilter(int option_id, Order order);
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.mOnFilterListener = listener;
    }
}
