/*
 * Keeps several child views stacked and shows exactly one of them, tracked by mCurPage. movePage
 * hides the current child, shows its neighbour and only then reports the new index to the
 * callback.
 */
package com.lge.android.smartdiagnosis.activity.customview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the pages of the sound diagnosis screen and shows one at a time, starting with the
 * first. movePage goes one page "left" or "right" and tells the callback the new page.
 */
public class MainDiagnosisAudibleSlidingView extends FrameLayout {

	public interface OnEventCb {
		void onPage(int curPage);
	}

	private int mCurPage = 0;
	private OnEventCb mEventCb;

	public MainDiagnosisAudibleSlidingView(Context context) {
		super(context);
	}

	public void setEventCb(OnEventCb cb) {
		mEventCb = cb;
	}

	public int getmCurPage() {
		return mCurPage;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// The index test makes the first child visible and later children hidden while mCurPage is
		// 0; a child added after paging is shown only if it lands at the current index.
		child.setVisibility(indexOfChild(child) == mCurPage ? View.VISIBLE : View.GONE);
	}

	/** Does nothing past the first or the last page. */
	public void movePage(String direction) {
		// Only the exact string "left" goes back; null or any other value moves forward, so "up"
		// from page 1 goes to page 2.
		int page = mCurPage + ("left".equals(direction) ? -1 : 1);
		if (page < 0 || page >= getChildCount()) {
			return;
		}
		// Visibility changes before mCurPage is updated, so getChildAt still finds the old page
		// here; the callback fires only after a real move.
		getChildAt(mCurPage).setVisibility(View.GONE);
		getChildAt(page).setVisibility(View.VISIBLE);
		mCurPage = page;
		if (mEventCb != null) {
			mEventCb.onPage(page);
		}
	}
}
