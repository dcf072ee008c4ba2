/*
 * Stores a subscription composite and a message view supplied by the caller and declares no other
 * members, so any further behavior comes from BasePresenter.
 */
package cn.com.syrevan.photovoltaic.presenter;

import cn.com.syrevan.photovoltaic.base.BasePresenter;
import cn.com.syrevan.photovoltaic.base.MessageView;

public class EditNickNamePresenter extends BasePresenter {

    private static final String TAG = "EditNickNamePresenter";

    rx.subscriptions.CompositeSubscription subscriptions;

    MessageView view;


    /**
     * 构造方法，初始化参数
     */
    public EditNickNamePresenter(rx.subscriptions.CompositeSubscription subscriptions, MessageView view) {
        this.view = view;
        this.subscriptions = subscriptions;
    }
}
