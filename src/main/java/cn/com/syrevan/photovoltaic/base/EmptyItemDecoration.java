package cn.com.syrevan.photovoltaic.base;

import android.support.v7.widget.RecyclerView;

/**
 * A decoration that adds no offset and draws nothing; subclasses override what they need.
 */
public class EmptyItemDecoration extends RecyclerView.ItemDecoration {
}
