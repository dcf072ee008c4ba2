/*
 * Asks for the next page when a RecyclerView with a LinearLayoutManager is scrolled to its end.
 * The loading flag blocks further requests until the adapter's item count grows past the count
 * recorded in previousTotal. currentPage starts at 1, is incremented before each onLoadMore call
 * and is never reset here.
 */
package cn.com.syrevan.photovoltaic.request.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 实现recycleView滚动底部刷新数据
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal=0;
    int totalItemCount;
    int firstVisibleItem;
    int visibleItemCount;
    private boolean loading=true;
    private int currentPage=1;
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager=linearLayoutManager;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount=recyclerView.getChildCount();
        totalItemCount=layoutManager.getItemCount(); //返回的是总共的
        firstVisibleItem=layoutManager.findFirstVisibleItemPosition();

        //列表刷新后总数变少，从新的总数开始计
        if (totalItemCount<previousTotal) {
            previousTotal=totalItemCount;
        }
        //总数增加说明上一页已加载完成
        if (loading) {
            if (totalItemCount>previousTotal) {
                loading=false;
                previousTotal=totalItemCount;
            }
        }

        // The end is reached when the items from the first visible one onward fit on screen. With
        // 10 items, 6 children and first position 4, 10 − 6 = 4 ≤ 4, so onLoadMore(2) runs and
        // nothing more is requested until the count exceeds 10; a page that adds no items leaves
        // loading true.
        if (!loading&&(totalItemCount-visibleItemCount)<=(firstVisibleItem)) {
            currentPage++;
            onLoadMore(currentPage);
            loading=true;
        }
    }

    public abstract void onLoadMore(int page);
}
