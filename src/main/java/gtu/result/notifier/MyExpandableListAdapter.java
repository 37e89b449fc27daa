/*
 * Feeds an ExpandableListView from a SparseArray of Group, keyed by group position. Each heading
 * row shows Group.string and each child row shows one String from Group.children. Each lookup
 * calls groups.get(position), so the keys must run from 0 to size minus 1 with no gaps. Rows come
 * from listrow_group and listrow_child, whose root views are cast to TextView, and a row handed
 * back for reuse is filled again instead of inflated.
 */
package gtu.result.notifier;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * Shows each Group as a heading row with its children's texts below it.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	private final SparseArray<Group> groups;
	private final LayoutInflater inflater;

	public MyExpandableListAdapter(Activity act, SparseArray<Group> groups) {
		this.groups = groups;
		this.inflater = act.getLayoutInflater();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	/**
	 * The ids are just positions; with hasStableIds false, the list does not expect them to match
	 * the same item after the data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflating with the parent and false takes layout settings from the parent without
		// attaching the row, which the list does itself.
		TextView text = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.listrow_group, parent, false));
		text.setText(groups.get(groupPosition).string);
		return text;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView text = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.listrow_child, parent, false));
		text.setText((String) getChild(groupPosition, childPosition));
		return text;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows must be selectable for the list to pass on clicks and long presses on them.
		return true;
	}
}
