package cn.com.syrevan.photovoltaic.base;

import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;

/**
 * 带接口结果检查的页面基类
 */
public abstract class SimpleBaseActivity extends BaseActivity {

    /**
     * True when the result must not be used: null result, status or data, or a code other than
     * 200 (then the server's message is shown).
     */
    protected boolean checkResult(GsonObjectResult<?> result) {
        return BasePresenter.rejects(result);
    }
}
