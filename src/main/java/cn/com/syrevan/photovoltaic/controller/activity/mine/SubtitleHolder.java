/*
 * Holds a reference to the text view that shows one subtitle.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.widget.TextView;

class SubtitleHolder {
    TextView titleView;
}
