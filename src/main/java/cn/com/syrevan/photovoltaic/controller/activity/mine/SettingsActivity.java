/*
 * Builds the settings screen as a flat list of Entry records drawn by one BaseAdapter with three
 * view types: group title, tappable row, and a value line under a row. fillEntries rebuilds the
 * list from UserSession's user name and the "mobile" extra, then notifies the adapter. It runs on
 * create and again when a result with request code 0 comes back. A row tap reaches onClick through
 * the row layout's tag, which holds the row's string resource id, and that id selects the screen
 * to open.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.controller.activity.elec.SetNicknameActivity;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置：分组标题、可点的设置项和项下的当前值（昵称、绑定的手机）
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These values are returned directly from getItemViewType, so they must stay within 0 to
     * getViewTypeCount() - 1, which is 0 to 2.
     */
    private static final int TYPE_TITLE = 0, TYPE_SUBTITLE = 1, TYPE_ROW = 2;

    /**
     * Order is meaningful: each subtitle entry sits right after the row whose current value it
     * shows.
     */
    private final List<Entry> entries = new ArrayList<>();
    private SettingsAdapter adapter;
    /**
     * A null or empty value is displayed as the mobile_not_bound string instead of a number.
     */
    private String mobile;

    public static void start(Context context, String mobile) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("mobile", mobile);
        // Back from binding a mobile, the binding screens above this one close.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mobile = getIntent().getStringExtra("mobile");
        TextView leftView = findView(R.id.elec_rv_head_left_tv);
        TextView midView = findView(R.id.elec_rv_head_mid_tv);
        leftView.setText(R.string.mine);
        midView.setText(R.string.setting);
        leftView.setOnClickListener(this);
        ListView listView = findView(R.id.settings_list_view);
        adapter = new SettingsAdapter();
        listView.setAdapter(adapter);
        fillEntries();
    }

    private void fillEntries() {
        // Cleared first, so calling fillEntries again replaces the rows instead of appending
        // duplicates.
        entries.clear();
        entries.add(new Entry(TYPE_TITLE, R.string.account_settings, null));
        entries.add(new Entry(TYPE_ROW, R.string.nickname, null));
        // Subtitles pass 0 as textRes because getView draws them from text. Titles and rows use
        // textRes instead.
        entries.add(new Entry(TYPE_SUBTITLE, 0, UserSession.getUserName()));
        entries.add(new Entry(TYPE_ROW, R.string.bindMobile, null));
        entries.add(new Entry(TYPE_SUBTITLE, 0, TextUtils.isEmpty(mobile) ? getString(R.string.mobile_not_bound) : mobile));
        entries.add(new Entry(TYPE_ROW, R.string.recommendation, null));
        // The adapter reads the shared entries list directly, so it must be told when that list
        // has been rebuilt in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The header back view is handled before the tag lookup, because only row layouts carry
        // the settings_row_layout tag.
        if (v.getId() == R.id.elec_rv_head_left_tv) {
            onBackPressed();
            return;
        }
        // The tag is the Integer that getView stored. For example, tapping the nickname row yields
        // R.string.nickname and opens SetNicknameActivity with the current name. Any other id does
        // nothing.
        switch ((Integer) v.getTag(R.id.settings_row_layout)) {
            case R.string.nickname:
                SetNicknameActivity.launch(this, UserSession.getUserName());
                break;
            case R.string.bindMobile:
                BindMobile1Activity.start(this);
                break;
            case R.string.recommendation:
                RecommendationActivity.start(this);
                break;
        }
    }

    /**
     * SetNicknameActivity (request 0) saves the new nickname in UserSession before it closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the list is rebuilt even when the nickname screen was
        // cancelled.
        if (requestCode == 0) {
            fillEntries();
        }
    }

    /**
     * type decides which field is shown: textRes for titles and rows, text for subtitles.
     */
    private static class Entry {
        final int type;
        final int textRes;
        final String text;

        Entry(int type, int textRes, String text) {
            this.type = type;
            this.textRes = textRes;
            this.text = text;
        }
    }

    private class SettingsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Three, matching the TYPE_ constants, so ListView keeps a separate recycle pool for
            // each layout.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return entries.get(position).type;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every position is disabled, so ListView's own item click and selection never fire.
            // Taps work only through the row layout's listener set in getView.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView only hands back a convertView from the same view type, so each getTag cast
            // below matches the holder that was stored for that layout.
            Entry entry = entries.get(position);
            LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
            switch (entry.type) {
                case TYPE_TITLE: {
                    TitleHolder holder;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.settings_item_title, parent, false);
                        holder = new TitleHolder();
                        holder.titleView = (TextView) convertView.findViewById(R.id.settings_title_tv);
                        convertView.setTag(holder);
                    } else {
                        holder = (TitleHolder) convertView.getTag();
                    }
                    holder.titleView.setText(entry.textRes);
                    break;
                }
                case TYPE_SUBTITLE: {
                    SubtitleHolder holder;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.settings_item_subtitle, parent, false);
                        holder = new SubtitleHolder();
                        holder.titleView = (TextView) convertView.findViewById(R.id.settings_subtitle_tv);
                        convertView.setTag(holder);
                    } else {
                        holder = (SubtitleHolder) convertView.getTag();
                    }
                    holder.titleView.setText(entry.text);
                    break;
                }
                default: {
                    RowHolder holder;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.settings_item_row, parent, false);
                        holder = new RowHolder();
                        holder.titleView = (TextView) convertView.findViewById(R.id.settings_row_tv);
                        holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.settings_row_layout);
                        convertView.setTag(holder);
                    } else {
                        holder = (RowHolder) convertView.getTag();
                    }
                    holder.titleView.setText(entry.textRes);
                    // The tag is keyed by the view id and overwritten on every bind, so a recycled
                    // row always reports the entry it currently shows.
                    holder.rowLayout.setTag(R.id.settings_row_layout, entry.textRes);
                    holder.rowLayout.setOnClickListener(SettingsActivity.this);
                    break;
                }
            }
            return convertView;
        }
    }
}
