/*
 * Backs an expandable list in which each group is one inner list of jobs and each child is one
 * job. Group headers take their text from the first job's department name. Child rows are filled
 * by JobListAdapter.bindJob, so they match the job list's rows. Ids are plain positions and are
 * declared unstable.
 */
package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.ItemJobBean;

import java.util.ArrayList;

/**
 * 企业的在招职位, 按部门分组. 组标题为部门名.
 */
public class ExpandableJobAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Starts empty so the counts are 0 before setData; setData keeps the caller's list, which must
     * not be null.
     */
    private ArrayList<ArrayList<ItemJobBean>> data = new ArrayList<>();

    public ExpandableJobAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ArrayList<ItemJobBean>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public ArrayList<ArrayList<ItemJobBean>> getData() {
        // The same list that was passed in, not a copy.
        return data;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).size();
    }

    @Override
    public ArrayList<ItemJobBean> getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public ItemJobBean getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position serves as id; hasStableIds returning false tells the list not to rely on
        // ids across changes.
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
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_department, parent, false));
        // Each group needs at least one job, because the header reads child 0.
        view.setText(getChild(groupPosition, 0).getDeparmentName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is and refilled below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_job, parent, false);
        JobListAdapter.bindJob(view, getChild(groupPosition, childPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets child taps reach the list's child click listener.
        return true;
    }
}
