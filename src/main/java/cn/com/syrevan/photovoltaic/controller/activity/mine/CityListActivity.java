/*
 * City picker that fetches the area list once on create and fills a plain list with the area
 * names. A tap retitles the cached channel with id 1002, saves the channel list back and returns
 * the city with RESULT_OK. The request runs on the io thread and lands on the main thread. It is
 * added to subscriptions, so leaving the screen drops it.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.LoggingSubscriber;
import cn.com.syrevan.photovoltaic.base.SimpleBaseActivity;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonListResult;
import cn.com.syrevan.photovoltaic.model.bean.item.GetAreasItem;
import cn.com.syrevan.photovoltaic.model.bean.item.GetTypesItem;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.DataCleaner;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：选中的城市成为本地频道（1002）在频道缓存里的标题，并以 "addressKeyword"
 * 返回给本地新闻页。
 */
public class CityListActivity extends SimpleBaseActivity {
    private ListView cityList;
    /**
     * Names in the order the server sent them; list positions index straight into this list.
     */
    private List<String> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        findView(R.id.city_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cityList = findView(R.id.city_list);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps to cities because the adapter is built over this same list.
                pickCity(cities.get(position));
            }
        });
        loadAreas();
    }

    private void loadAreas() {
        // Offline, the screen shows only a toast and an empty list; nothing here retries.
        if (!OkUtils.checkNetState(this)) {
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            return;
        }
        Subscription subscription = ElecApiClient.getElecAreas()
                .onElecGetAreasResult(ElecApiClient.buildBaseMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber<GsonListResult<GetAreasItem>>() {
                    @Override
                    public void onNext(GsonListResult<GetAreasItem> result) {
                        super.onNext(result);
                        // A refused result shows the server message through checkResult and leaves
                        // the list empty.
                        if (checkResult(result)) {
                            return;
                        }
                        for (GetAreasItem area : result.getData()) {
                            cities.add(area.getName());
                        }
                        // The adapter is set once, after every name has been added, since the list
                        // is filled only once per screen.
                        cityList.setAdapter(new ArrayAdapter<>(CityListActivity.this, android.R.layout.simple_list_item_1, cities));
                    }
                });
        subscriptions.add(subscription);
    }

    private void pickCity(String city) {
        List<GetTypesItem> types = DataCleaner.getTypes();
        // Every entry with id 1002 is retitled; if none matches, the list is saved unchanged and
        // the city is still returned.
        for (GetTypesItem type : types) {
            if (type.getId() == 1002) {
                type.setTitle(city);
            }
        }
        DataCleaner.saveTypes(types);
        Intent data = new Intent();
        data.putExtra("addressKeyword", city);
        setResult(RESULT_OK, data);
        finish();
    }
}
