/*
 * Keeps the job search history, newest first, as one JSON array in DataCache. The constructor
 * reads and parses the array with Gson. setData, which addHistory also goes through, writes the
 * whole list back each time, so after every change the cache matches the rows.
 */
package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.db.DataCache;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.DBJsonBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.SearchHistroyBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 职位搜索历史, 最近的在前. 列表保存在 DataCache 里, 创建时读出, 每次改动都写回.
 */
public class SearchHistoryAdapter extends ListBaseAdapter<SearchHistroyBean> {
    /**
     * DataCache key of the JSON array of SearchHistroyBean.
     */
    private static final String HISTORY_KEY = "talents_search_history";
    private DataCache dataCache;

    public SearchHistoryAdapter(Context context) {
        super(context);
        dataCache = new DataCache(context);
        // Null when nothing has been saved yet; the list then stays empty.
        DBJsonBean history = dataCache.getData(HISTORY_KEY);
        if (history != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SearchHistroyBean objects rather than plain maps.
            replaceData(new Gson().<ArrayList<SearchHistroyBean>>fromJson(history.getJsonDataStr(),
                    new TypeToken<ArrayList<SearchHistroyBean>>() {
                    }.getType()));
        }
    }

    /**
     * 传入null时清空
     */
    public void setData(ArrayList<SearchHistroyBean> list) {
        replaceData(list);
        // data is serialized after replaceData, so a null argument saves an empty array.
        dataCache.saveData(HISTORY_KEY, new Gson().toJson(data));
    }

    /**
     * 把搜索词放到最前面, 去掉与它相同的旧记录. 空的搜索词不记.
     */
    public void addHistory(String searchStr) {
        // Text made only of spaces is skipped as well; other text is stored untrimmed.
        if (TextUtils.isEmpty(searchStr) || TextUtils.isEmpty(searchStr.trim())) {
            return;
        }
        ArrayList<SearchHistroyBean> list = new ArrayList<>();
        list.add(new SearchHistroyBean(searchStr));
        for (SearchHistroyBean bean : data) {
            // Older entries with exactly the same text are dropped. For example, history [b, a]
            // plus "a" gives [a, b].
            if (!searchStr.equals(bean.getSearchStr())) {
                list.add(bean);
            }
        }
        setData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) inflate(R.layout.item_search_text, convertView, parent);
        view.setText(getItem(position).getSearchStr());
        return view;
    }
}
