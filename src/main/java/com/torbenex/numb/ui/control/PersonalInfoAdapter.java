/*
 * Shows a fixed two-level list: three group headers, each expanding to four child names held in
 * the parallel arrays below. Group headers are inflated from a layout with an arrow that follows
 * the expanded state. Children are plain text views built in code, and tapping one shows a toast
 * with its name followed by 点击事件.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;

public class PersonalInfoAdapter extends BaseExpandableListAdapter{
	/**
	 * childrens[i] holds the children of groups[i], so both arrays need the same number of rows,
	 * or the lookups below go out of bounds.
	 */
	public String[] groups={"我的好友","大学同学","高中同学"};
	public String[][] childrens={
			{"小张","小李","小丽","王五"},
			{"王五","王五","王五","王五"},
			{"王五","王五","王五","王五"}
	};
	private Context mcontext;
	public PersonalInfoAdapter(Context context) {
		mcontext=context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childrens[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the index within its group, so the same id repeats across groups.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition,boolean isLastChild,View convertView, ViewGroup parent) {
		// convertView is ignored; each call builds a new view.
		TextView textView=getGenericView();
		  textView.setText(getChild(groupPosition, childPosition).toString());
		  textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(mcontext, getChild(groupPosition, childPosition).toString()+"点击事件", Toast.LENGTH_SHORT).show();
			}
			});
		  return textView;
	}

	public TextView getGenericView(){
		// The height of 64 is in pixels, as AbsListView.LayoutParams takes it, not
		// density-independent units.
		AbsListView.LayoutParams lp=new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 64);
		TextView textView=new TextView(this.mcontext);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		return textView;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return childrens[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView,ViewGroup parent) {
		// Inflated anew on every call, with the arrow set each time: br_down when expanded, br_up
		// when collapsed.
		RelativeLayout re=(RelativeLayout) View.inflate(mcontext, R.layout.expandablelistview_group, null);
		TextView text=(TextView) re.findViewById(R.id.expandablelise_group_text);
		text.setText(getGroup(groupPosition).toString());
		ImageView inc=(ImageView) re.findViewById(R.id.expandablelise_group_icon);
		if (isExpanded) {
			inc.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.br_down));
		}
		else
			inc.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.br_up));

		return re;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are positions, so they stay stable only while the arrays keep their contents.
		return true;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
