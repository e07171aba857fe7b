/*
 * Shows a search screen with a text field, a grid of hot keywords fetched from the server, and a
 * list of past searches kept as one semicolon-joined preference string. Every way of searching
 * ends in StoreKey: the editor Done action, a tap on the field's left square, a hot keyword or a
 * history item. StoreKey updates the stored history and opens CategoryListActivity with the
 * keyword plus the origin, category and shop values read in setExtra. LoadKey rebuilds the visible
 * history from that string, newest first, on resume, on field clicks and whenever the field turns
 * blank.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.DB.beans.Preferences;
import com.core.framework.util.StringUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.SearchHistoryAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.parser.gson.BaseObjectList;
import com.caltevel.haiyuehui.parser.gson.GsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener,
		SearchHistoryAdapter.OnItemHistorySearch
{
	/**
	 * Preference key for the history string; entries are joined with ';' in order of use, oldest
	 * first, so the newest term sits at the end.
	 */
	private static final String SEARCH_STRING = "search_string";
	private EditText mSearchEditText;
	ListView lvSearchHistory;
	SearchHistoryAdapter mSHAdapter;
	private TextView mSearchCancelTv;
	private View mSearchFootView;
	private ArrayList<String> mSearchList;
	private LinearLayout layoutHistory;
	private TextView tvNoHistory;
	private GridView gvHotSearch;
	private List<String> hotKeywords;
	private HotSearchAdapter hotAdapter;
	private int from;
	private String categoryId;
	private String shopId;
	/**
	 * Maximum number of stored history entries; once the string holds exactly this many, StoreKey
	 * drops the first (oldest) entry before appending.
	 */
	private final int LIMIT = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Extras are read first because StoreKey forwards from, categoryId and shopId to the
		// result screen.
		setExtra();

		initView();
		// Must follow initView, which creates the edit text, footer view and grid that the
		// listeners are attached to.
		setListener();

		initHotKeywords();

		// 让TextView 获取焦点
		mSearchEditText.requestFocus();
		mSearchEditText.setFocusable(true);
		mSearchEditText.setFocusableInTouchMode(true);

		// 显示软键盘
		Timer timer = new Timer();
		// The keyboard is requested 500 ms later on a Timer thread, giving the focused field time
		// to be laid out first.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				InputMethodManager inputManager = (InputMethodManager) mSearchEditText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mSearchEditText, 0);
			}
		}, 500);
	}

	private void setExtra()
	{
		Intent intent = getIntent();
		// Keys match those written by invoke; a missing origin defaults to 0, and missing ids stay
		// null.
		categoryId = intent.getStringExtra("flag_category_id");
		from = intent.getIntExtra("flag_from", 0);
		shopId = intent.getStringExtra("flag_shop_id");
	}

	void initHotView()
	{
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(R.dimen.tv_hot_search_margin);
		lp.rightMargin = (int) getResources().getDimension(R.dimen.tv_hot_search_margin);
		lp.topMargin = (int) getResources().getDimension(R.dimen.tv_hot_search_margin);
		lp.bottomMargin = (int) getResources().getDimension(R.dimen.tv_hot_search_margin);

		for (int i = 0; i < hotKeywords.size(); i++)
		{
			TextView view = new TextView(this);
			view.setText(hotKeywords.get(i));
			view.setTextColor(getResources().getColor(R.color.text_grey));
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tv_hot_search));
		}
	}

	private void initView()
	{
		setActiviyContextView(R.layout.activity_search, false, false);
		lvSearchHistory = (ListView) findViewById(R.id.lv_search_history);
		layoutHistory = (LinearLayout) findViewById(R.id.layout_history);
		gvHotSearch = (GridView) findViewById(R.id.layout_hot_search);
		tvNoHistory = (TextView) findViewById(R.id.tv_no_history);

		mSHAdapter = new SearchHistoryAdapter(this);
		mSearchFootView = LayoutInflater.from(this).inflate(R.layout.layout_clear_footer, null);
		// The footer is added before setAdapter; LoadKey re-adds it only if the footer count has
		// dropped below one.
		lvSearchHistory.addFooterView(mSearchFootView);
		lvSearchHistory.setAdapter(mSHAdapter);
		mSearchEditText = (EditText) findViewById(R.id.et_search_prompt_text);

		hotAdapter = new HotSearchAdapter(this);
		gvHotSearch.setAdapter(hotAdapter);
	}

	private void initHotKeywords()
	{
		ParamBuilder params = new ParamBuilder();

		// The hot-search request carries no parameters beyond what APIUtil adds for the method
		// URL.
		String url = APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_HOT_SEARCH);

		NetworkWorker.getInstance().get(url, new NetworkWorker.ICallback()
		{

			@Override
			public void onResponse(int status, String content)
			{
				// Non-200 responses are ignored, so the hot grid simply stays empty.
				if (status == 200) // call back success
				{
					BaseObjectList<String> objectList = GsonParser.getInstance().parseToObj4List(content, String.class);
					// A null parse or a nonzero status in the body hides the history list view and
					// leaves the hot grid untouched.
					if (objectList == null || objectList.status != 0)
					{
						lvSearchHistory.setVisibility(View.GONE);
						return;
					}

					// The same list backs the adapter and is also read directly by
					// HotSearchAdapter.getView and the grid click handler.
					hotKeywords = objectList.content;
					hotAdapter.setList(hotKeywords);
					hotAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	private void setListener()
	{
		findViewById(R.id.iv_back).setOnClickListener(this);
		mSearchEditText.addTextChangedListener(this);
		mSearchEditText.setOnEditorActionListener(this);
		mSearchFootView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing writes an empty string, which LoadKey treats as no history, then
				// empties the in-memory list the history adapter displays.
				Preferences.getInstance().save(SEARCH_STRING, "");
				if (mSearchList == null)
				{
					mSearchList = new ArrayList<String>();
				}

				mSearchList.clear();
				layoutHistory.setVisibility(View.GONE);
				tvNoHistory.setVisibility(View.VISIBLE);
				mSHAdapter.notifyDataSetChanged();
			}
		});
		mSearchEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mSearchEditText.setCursorVisible(true);
				LoadKey();
			}
		});

		mSearchEditText.setOnTouchListener(new View.OnTouchListener()
		{
			float lastX;
			float lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A touch counts as a tap only if the finger moved at most 5 px on each axis
				// between down and up.
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					break;

				case MotionEvent.ACTION_UP:
					// The hit area is a square as wide as the field is tall, anchored at the
					// field's left and top edges.
					RectF clickableRange = new RectF(mSearchEditText.getLeft(), mSearchEditText.getTop(),
							mSearchEditText.getLeft() + mSearchEditText.getHeight(), mSearchEditText.getTop()
									+ mSearchEditText.getHeight());
					float upX = event.getX();
					float upY = event.getY();
					if (Math.abs(upX - lastX) > 5 || Math.abs(upY - lastY) > 5)
					{
						return false;
					}
					LogUtil.d("clickableRange=" + clickableRange.toString());

					// A tap here with non-blank text searches and consumes the event; blank text
					// returns false so the field handles it normally.
					if (clickableRange.contains(upX, upY))
					{
						String value = mSearchEditText.getText().toString().trim();
						if (StringUtil.isEmpty(value))
						{
							return false;
						}
						mSearchEditText.requestFocus();
						mSearchEditText.setFocusable(true);
						manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.showSoftInputFromInputMethod(v.getWindowToken(), 0);

						StoreKey(value);
						return true;
					}
				// ACTION_UP outside the hit area falls through to here and is not consumed.
				default:
					return false;
				}
				return false;
			}
		});

		gvHotSearch.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions index hotKeywords directly, which is the same list the grid adapter
				// shows.
				String keyword = hotKeywords.get(position).trim();

				StoreKey(keyword);
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (mSHAdapter.getCount() != 0)
		{
			lvSearchHistory.setVisibility(View.VISIBLE);
		}

		// When the field is emptied, history is reloaded from preferences so the list reflects any
		// searches stored meanwhile.
		if (StringUtil.isEmpty(mSearchEditText.getText().toString().trim()))
		{
			LoadKey();
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.et_search_prompt_text:

			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			super.onClick(v);
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only the Done action with non-blank text stores, searches and consumes the event; blank
		// text or any other action returns false.
		boolean flag = false;
		String keyword = mSearchEditText.getText().toString().trim();
		if (StringUtil.isEmpty(keyword))
		{
			flag = false;
		}
		else if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			mSearchEditText.requestFocus();
			mSearchEditText.setFocusable(true);
			manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.showSoftInputFromInputMethod(v.getWindowToken(), 0);

			StoreKey(keyword);

			flag = true;
		}

		return flag;
	}

	@Override
	public void onItemHistorySearch(String keywords)
	{
		try
		{
			if (!TextUtils.isEmpty(keywords))
			{
				StoreKey(keywords);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LoadKey();
	}

	private void LoadKey()
	{
		String history = Preferences.getInstance().get(SEARCH_STRING);
		if (!StringUtil.isEmpty(history))
		{
			layoutHistory.setVisibility(View.VISIBLE);
			tvNoHistory.setVisibility(View.GONE);

			if (mSearchList == null)
			{
				mSearchList = new ArrayList<String>();
			}

			// Entries are copied in reverse, so "a;b;c" becomes [c, b, a] and the most recent
			// search is listed first.
			String strs[] = history.split(";");
			mSearchList.clear();
			int length = strs.length;
			for (int i = 0; i < length; i++)
			{
				mSearchList.add(strs[length - 1 - i]);
			}

			// Restores the clear-history footer if it is no longer attached, and hands the list
			// view to the adapter.
			if (lvSearchHistory.getFooterViewsCount() < 1)
			{
				lvSearchHistory.addFooterView(mSearchFootView);
				mSHAdapter.setListView(lvSearchHistory);
			}
			mSHAdapter.setList(mSearchList);
			mSHAdapter.notifyDataSetChanged();
		}
		else
		{
			layoutHistory.setVisibility(View.GONE);
			tvNoHistory.setVisibility(View.VISIBLE);
		}
	}

	private void StoreKey(String keyword)
	{
		// A null or blank keyword neither changes the history nor opens results.
		if (null == keyword || keyword.trim().length() == 0)
		{
			return;
		}
		else
		{
			String saveSearch = Preferences.getInstance().get(SEARCH_STRING);

			boolean isSame = false;
			String temp;
			String strs[] = saveSearch.split(";");
			int length = strs.length;
			// A stored entry equal to the trimmed keyword is swapped with the last entry so it
			// reads as newest; for example "a;b;c;d" searched with "b" becomes "a;d;c;b".
			for (int i = 0; i < strs.length; i++)
			{
				if (strs[i].equals(keyword.trim()))
				{
					isSame = true;
					if (i != 0)
					{
						temp = strs[length - 1];
						strs[length - 1] = strs[i];
						strs[i] = temp;
					}

					break;
				}
			}

			if (isSame)
			{
				// Rejoins the reordered entries with ';' and no trailing separator.
				String result = "";
				for (int i = 0; i < strs.length; i++)
				{
					if (i == 0)
					{
						result += strs[i];
					}
					else
					{
						result += (";" + strs[i]);
					}
				}
				saveSearch = result;
			}
			else
			{
				if (TextUtils.isEmpty(saveSearch))
				{
					saveSearch += (keyword.trim());
				}
				else
				{
					// drop the oldest entry once the history is full
					if (strs.length == LIMIT)
					{
						// Cuts the first entry and its separator; with ten entries "a;b;…;j",
						// searching "k" stores "b;…;j;k".
						saveSearch = saveSearch.substring(strs[0].length() + 1, saveSearch.length());
					}

					saveSearch += (";" + keyword.trim());
				}
			}

			Preferences.getInstance().save(SEARCH_STRING, saveSearch);

			// Results open for every non-blank keyword, whether it was new or already in history,
			// using the keyword as passed rather than trimmed.
			CategoryListActivity.invoke(this, from, keyword, categoryId, shopId, true);
		}
	}

	/**
	 * Starts this screen with the extras that setExtra reads back under the same keys.
	 */
	public static void invoke(Context context, int from, String categoryID, String ShopId)
	{
		Intent intent = new Intent(context, SearchActivity.class);

		intent.putExtra("flag_from", from);
		intent.putExtra("flag_category_id", categoryID);
		intent.putExtra("flag_shop_id", ShopId);

		context.startActivity(intent);
	}

	/**
	 * Grid adapter for hot keywords; each cell shows one keyword from the outer hotKeywords list.
	 */
	public class HotSearchAdapter extends AbstractListAdapter<String>
	{

		public HotSearchAdapter(Activity context)
		{
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Inflates a cell only when no recycled view is given, caching its text view in a tag
			// holder so recycled cells skip findViewById.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_hot_search, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_hot_search);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(hotKeywords.get(position));

			return convertView;
		}

		class ViewHolder
		{
			TextView tv;
		}
	}
}
