/*
 * A LinearLayoutManager built from the context alone, so it keeps the default vertical,
 * non-reversed layout.
 */
package cn.com.syrevan.photovoltaic.tool;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 竖直排列的列表布局
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
