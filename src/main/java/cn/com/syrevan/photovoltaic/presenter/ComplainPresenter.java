/*
 * Sends a complaint about a comment and reports the outcome to a MessageView. addComplain runs one
 * request on the io scheduler and handles the result on the main thread. It applies its own
 * checkResult, which ignores a missing result without a toast and shows the server message on a
 * non-200 status. The boolean data then decides between showMessage and showError.
 */
package cn.com.syrevan.photovoltaic.presenter;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BasePresenter;
import cn.com.syrevan.photovoltaic.base.MessageView;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;

import rx.Subscriber;
import rx.Subscription;

import java.util.HashMap;

public class ComplainPresenter extends BasePresenter {

    private MessageView view;

    private rx.subscriptions.CompositeSubscription subscriptions;
    private Subscription subscription;


    /**
     * The composite is owned by the caller; the complaint request is added to it so it can be
     * cancelled.
     */
    public ComplainPresenter(rx.subscriptions.CompositeSubscription subscriptions, MessageView view) {
        this.view = view;
        this.subscriptions = subscriptions;
    }

    /**
     * Sends a complaint about commentId with the given cause. There is no network check here; an
     * error reaches the view's showError.
     */
    public void addComplain(String commentId,String cause){
        final HashMap<String, String> params = ElecApiClient.buildElecAddComplainUrl(commentId,cause);
        Subscription complainSubscription = ElecApiClient.getElecComplain().onElecResult(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GsonObjectResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(GsonObjectResult objectResult) {
                        if(checkResult(objectResult)){
                            return;
                        }
                        // The data is cast to boolean, which relies on checkResult having already
                        // dropped results with null data.
                        boolean result = (boolean) objectResult.getData();
                        if(result == true){
                            view.showMessage("ok");
                        }else {
                            view.showError("error");
                        }

                    }
                });
        this.subscriptions.add(complainSubscription);
    }

    @Override
    public boolean checkResult(GsonObjectResult objectResult) {
        if (objectResult == null || objectResult.getData() == null || objectResult.getStatus() == null) {
            return true;
        }
        if (objectResult.getStatus().getCode() != 200) {
            ToastUtils.show(R.mipmap.toast_warn_icon, objectResult.getStatus().getMessage());
            return true;
        }
        return false;
    }
}
