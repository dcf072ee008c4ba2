/*
 * Base for tab fragments built on TakePhotoFragment, with typed view lookup and a loadData step
 * that each subclass supplies.
 */
package cn.com.syrevan.photovoltaic.base.fragment;

import android.view.View;

import com.jph.takephoto.app.TakePhotoFragment;

/**
 * 能拍照、选图的页签碎片的基类：TakePhoto 的结果交给子类覆盖的 takeSuccess、takeFail、takeCancel
 */
public abstract class BaseFragment extends TakePhotoFragment {

    protected <T extends View> T findView(View root, int id) {
        return root.findViewById(id);
    }

    protected abstract void loadData();
}
