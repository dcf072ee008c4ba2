/*
 * Small focusable popup with a company option and a job option. Clicking either one reports
 * FileSort or Transfer to the listener, then the popup closes itself.
 */
package cn.com.syrevan.photovoltaic.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.syrevan.photovoltaic.R;

/**
 * 搜索类型弹窗: 公司(FileSort) 或 职位(Transfer)
 */
public class SortPopupWindow extends PopupWindow implements View.OnClickListener {

    public enum SortType {
        FileSort, Transfer
    }

    public interface SortListener {
        void onSortTypeSelected(SortType type);
    }

    private SortListener listener;

    public SortPopupWindow(Context context, SortListener listener) {
        // The last argument, true, makes the popup focusable so it takes key events such as back.
        super(LayoutInflater.from(context).inflate(R.layout.popup_sort, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        // Fully transparent background; PopupWindow needs some background set for outside touches
        // to close it on older Android releases.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.tvSortCompany).setOnClickListener(this);
        getContentView().findViewById(R.id.tvSortJob).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSortCompany:
                // The listener is called without a null check, so it must be given.
                listener.onSortTypeSelected(SortType.FileSort);
                break;
            case R.id.tvSortJob:
                listener.onSortTypeSelected(SortType.Transfer);
                break;
        }
        // Runs for every click, after the listener has been told.
        dismiss();
    }
}
