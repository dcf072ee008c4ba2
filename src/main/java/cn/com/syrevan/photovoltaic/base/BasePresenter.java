package cn.com.syrevan.photovoltaic.base;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.request.ToastUtils;

/**
 * 页面逻辑的基类：首次加载、下拉刷新、上拉加载分别落到 checkNetwork、checkNetworkState、
 * checkNetworkConnected，子类覆盖需要的那几个。
 */
public class BasePresenter {

    public void checkNetwork() {
    }

    public void checkNetworkState() {
    }

    public void checkNetworkConnected() {
    }

    public void loadData() {
        checkNetwork();
    }

    public void refresh() {
        checkNetworkState();
    }

    public void loadMore() {
        checkNetworkConnected();
    }

    /**
     * True when the result must not be used: null result, status or data, or a code other than
     * 200 (then the server's message is shown, as a refusal comes without data).
     */
    public boolean checkResult(GsonObjectResult result) {
        return rejects(result);
    }

    static boolean rejects(GsonObjectResult<?> result) {
        if (result == null || result.getStatus() == null) {
            return true;
        }
        if (result.getStatus().getCode() != 200) {
            ToastUtils.show(R.mipmap.toast_warn_icon, result.getStatus().getMessage());
            return true;
        }
        return result.getData() == null;
    }
}
