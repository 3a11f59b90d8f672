package com.brinofen.phone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.phone.R;

import unnamed.PullDownListener;
import unnamed.PullRefreshCallback;
import unnamed.StateListener;

/**
 * A list with the pull-down header of XPullDownView (layout pull_to_refresh: pull_to_refresh_text,
 * pull_to_refresh_title, pull_to_refresh_image, pull_to_refresh_progress). Pulling far enough and
 * releasing calls the PullRefreshCallback; the owner ends the refresh with f().
 */
public class XPullToRefreshListView extends XPullDownView implements StateListener, PullDownListener {

	private static final int MAX_PULL_DIP = 90;

	private ListView listView;

	private PullRefreshCallback callback;

	private boolean pullDisabled;

	private String pullText;

	private String releaseText;

	public XPullToRefreshListView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public XPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	/** The header from the layout, and the list below it. */
	public void init(Context context, int headerLayout) {
		initialize(headerLayout, MAX_PULL_DIP);
		setPullListener(this);
		setOnRefreshListener((PullDownListener) this);
		ensureListView(null);
	}

	/**
	 * The default header, and the list of the layout (a ListView, or a layout holding one; any
	 * other layout gets a plain list).
	 */
	public void initList(Context context, int listLayout, boolean pullEnabled) {
		init(context, R.layout.pull_to_refresh);
		View view = LayoutInflater.from(context).inflate(listLayout, this, false);
		ensureListView(findList(view) != null ? view : null);
		setPullDisabled(!pullEnabled);
	}

	/** The view shown instead of the list while the list is empty. */
	public void setEmptyLayout(Context context, int emptyLayout) {
		if (listView == null) {
			init(context, R.layout.pull_to_refresh);
		}
		View empty = LayoutInflater.from(context).inflate(emptyLayout, this, false);
		addView(empty);
		listView.setEmptyView(empty);
	}

	private ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView list = findList(group.getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	private void ensureListView(View content) {
		if (listView != null && content == null) {
			return;
		}
		if (listView != null) {
			removeView(listView);
		}
		if (content != null) {
			addView(content, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			listView = findList(content);
		} else {
			ListView existing = null;
			for (int i = 0; i < getChildCount() && existing == null; i++) {
				existing = findList(getChildAt(i));
			}
			listView = existing != null ? existing : new ListView(getContext());
			if (existing == null) {
				addView(listView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			}
		}
		setListView(listView);
	}

	public ListView getListView() {
		return listView;
	}

	public ListView getRefreshableView() {
		return listView;
	}

	/** The list. */
	public ListView a() {
		return listView;
	}

	/** Ends a refresh: the header goes back. */
	public void f() {
		cancelRefresh();
		restoreHeader();
	}

	/** Whether the view holds its list. */
	public boolean i() {
		return listView != null;
	}

	public void setOnRefreshListener(PullRefreshCallback callback) {
		this.callback = callback;
	}

	public void setPullDisabled(boolean disabled) {
		pullDisabled = disabled;
	}

	public void loadMore() {
		if (pullDisabled || callback == null) {
			cancelRefresh();
		} else {
			callback.onRefresh();
		}
	}

	public void setHeaderTexts(String pullText, String releaseText) {
		this.pullText = pullText;
		this.releaseText = releaseText;
		setText(R.id.pull_to_refresh_text, pullText);
	}

	public void restoreHeader() {
		setText(R.id.pull_to_refresh_text, pullText != null ? pullText
				: getContext().getString(R.string.pull_to_refresh_pull));
		showView(R.id.pull_to_refresh_image, true);
		showView(R.id.pull_to_refresh_progress, false);
	}

	public void setUpdateTime(String time) {
		setText(R.id.pull_to_refresh_title, getContext().getString(R.string.pull_to_refresh_updated) + time);
	}

	public void showNoUpdateTime() {
		setText(R.id.pull_to_refresh_title, getContext().getString(R.string.pull_to_refresh_never));
	}

	// StateListener: the header's look while idle, pulling and refreshing.

	public void start() {
		restoreHeader();
	}

	public void stop() {
		setText(R.id.pull_to_refresh_text, getContext().getString(R.string.pull_to_refresh_refreshing));
		showView(R.id.pull_to_refresh_image, false);
		showView(R.id.pull_to_refresh_progress, true);
	}

	public void setMode(int mode) {
		String text = mode > 0 && releaseText != null ? releaseText
				: getContext().getString(R.string.pull_to_refresh_release);
		setText(R.id.pull_to_refresh_text, text);
	}

	private void setText(int id, String text) {
		View view = findViewById(id);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	private void showView(int id, boolean shown) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
