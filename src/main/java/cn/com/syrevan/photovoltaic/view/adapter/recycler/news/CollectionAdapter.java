/*
 * Shows a user's collected news rows on top of the plain news row list, adding an edit mode in
 * which tapping a row toggles its id in a selected-id set and its check box. Data comes in through
 * setData, refreshData or addData, all of which hand copies to the superclass list. getSelectedIds
 * then gives the ids to send for deletion, and removeSelected drops those same rows locally. The
 * selection is keyed by item id, not position, so it survives scrolling and rebinding, and every
 * full replacement of the list clears it.
 */
package cn.com.syrevan.photovoltaic.view.adapter.recycler.news;

import android.app.Activity;
import android.view.View;

import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.bean.base.PageOfNewsListItem;
import cn.com.syrevan.photovoltaic.view.adapter.settings.HistoryAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 我的收藏的适配器。编辑状态下每行显示勾选框，点一行勾选或取消，选中的可以一起删除。
 */
public class CollectionAdapter extends HistoryAdapter {

    private boolean editMode;
    private boolean emptyState;
    /**
     * Ids rather than positions, so a checked row stays checked after rows before it are removed
     * or its view is recycled.
     */
    private Set<Integer> selected = new HashSet<>();

    public CollectionAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Replaces the list; returns the number of collections shown.
     */
    public int setData(List<PageOfNewsListItem.ListBean> list) {
        selected.clear();
        // ListBean items are copied into a new list of the base type; a null list becomes empty,
        // so items is non-null afterwards and the returned count is 0.
        setItems(new ArrayList<ItemsBean>(list == null ? new ArrayList<PageOfNewsListItem.ListBean>() : list));
        return items.size();
    }

    /**
     * Replaces the list with a fresh first page; returns how many of its collections were not
     * shown before.
     */
    public int refreshData(List<PageOfNewsListItem.ListBean> list) {
        // Ids shown before the replacement; on the first load items is null, so every collection
        // counts as new. Example: shown ids 5,6,7 and a page of 8,5,6 give 1.
        Set<Integer> shown = new HashSet<>();
        if (items != null) {
            for (ItemsBean item : items) {
                shown.add(item.getId());
            }
        }
        setData(list);
        int count = 0;
        for (ItemsBean item : items) {
            if (!shown.contains(item.getId())) {
                count++;
            }
        }
        return count;
    }

    public void addData(List<PageOfNewsListItem.ListBean> list) {
        // A null list is passed on as null, which appendItems ignores.
        appendItems(list == null ? null : new ArrayList<ItemsBean>(list));
    }

    /**
     * While true the list shows no rows.
     */
    public void setEmptyState(boolean emptyState) {
        this.emptyState = emptyState;
        notifyDataSetChanged();
    }

    /**
     * Leaving edit mode drops the selection.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Ids of the checked collections joined by ",", "" when none is checked.
     */
    public String getSelectedIds() {
        StringBuilder ids = new StringBuilder();
        // Walks items rather than the set, so ids come out in list order and checked ids no longer
        // in the list are left out. Example: rows 3,9,4 with 4 and 3 checked give "3,4".
        for (ItemsBean item : items == null ? new ArrayList<ItemsBean>() : items) {
            if (selected.contains(item.getId())) {
                ids.append(ids.length() == 0 ? "" : ",").append(item.getId());
            }
        }
        return ids.toString();
    }

    public void removeSelected() {
        if (items != null) {
            for (Iterator<ItemsBean> it = items.iterator(); it.hasNext(); ) {
                // Removal goes through the iterator so the list can shrink while it is walked.
                if (selected.contains(it.next().getId())) {
                    it.remove();
                }
            }
        }
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final NewsRowHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The id is captured at bind time; each rebind sets a new listener with the row's current
        // id.
        final int id = items.get(position).getId();
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selected.contains(id));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) return;
                // remove returns false when the id was not checked, so one call toggles in either
                // direction.
                if (!selected.remove(id)) {
                    selected.add(id);
                }
                // Only the box is updated and nothing is notified, so a tap does not rebind the
                // row.
                holder.check.setChecked(selected.contains(id));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Hides the rows without discarding them, so turning the state off shows the same list
        // again.
        return emptyState ? 0 : super.getItemCount();
    }
}
