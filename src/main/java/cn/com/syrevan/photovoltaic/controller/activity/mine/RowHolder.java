/*
 * Holds references to one row's title text view and its row layout.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.widget.LinearLayout;
import android.widget.TextView;

class RowHolder {
    TextView titleView;
    LinearLayout rowLayout;
}
