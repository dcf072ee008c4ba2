/*
 * Holds a reference to the text view that shows one title.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.widget.TextView;

class TitleHolder {
    TextView titleView;
}
