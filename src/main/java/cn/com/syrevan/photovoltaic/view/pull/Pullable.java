package cn.com.syrevan.photovoltaic.view.pull;

/**
 * A content view of PullToRefreshLayout says when it may be pulled.
 */
public interface Pullable {
    /**
     * True when scrolled to the top, so pulling down starts a refresh.
     */
    boolean canPullDown();

    /**
     * True when scrolled to the bottom, so pulling up loads more.
     */
    boolean canPullUp();
}
