/*
 * Feeds an ExpandableListView with two parallel lists: group titles as styled text and, for each
 * group, its question strings. Group views reuse a recycled row and mark it selected while the
 * group is expanded. Child views show one question string. Positions double as ids, and every
 * child is tappable.
 */
package com.lge.android.smartdiagnosis.activity.listadapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.us.R;

import java.util.ArrayList;

/**
 * Symptom groups (with their coloured spans) and the questions under each one.
 */
public class MainDiagnosisAdapter extends BaseExpandableListAdapter {

	/** 1 while MainDiagnosis shows search results, 0 for the full list. */
	public static int searchMode = 0;

	private LayoutInflater inflater;
	/**
	 * Group titles are SpannableStringBuilder so coloured spans, such as a highlighted search
	 * word, survive into the TextView.
	 */
	private ArrayList<SpannableStringBuilder> groupList;
	/**
	 * childList.get(i) must hold the questions of groupList.get(i); if childList is shorter,
	 * getChildrenCount throws for the missing group.
	 */
	private ArrayList<ArrayList<String>> childList;

	public MainDiagnosisAdapter(Context context, ArrayList<SpannableStringBuilder> groupList,
			ArrayList<ArrayList<String>> childList) {
		this.inflater = LayoutInflater.from(context);
		this.groupList = groupList;
		this.childList = childList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, because child 0 of every group gets id 0; with
		// hasStableIds false the list does not rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so every field that can differ between groups is set
		// again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_diagnosis_item_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_group)).setText(groupList.get(groupPosition));
		// Selection tracks expansion, so a selector drawable on the background and on the icon can
		// change between the open and closed states.
		convertView.findViewById(R.id.group_bg).setSelected(isExpanded);
		((ImageView) convertView.findViewById(R.id.iv_image)).setSelected(isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_diagnosis_item_sublist, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_child)).setText(
				childList.get(groupPosition).get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
