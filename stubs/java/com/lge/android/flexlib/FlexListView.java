/*
 * Stand-in for the outside list library's FlexListView, which can't be had here. The app uses
 * only ListView's own members, so this is a plain ListView.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FlexListView extends ListView {

	public FlexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
