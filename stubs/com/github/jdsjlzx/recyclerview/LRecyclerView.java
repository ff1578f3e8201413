// Stand-in for LRecyclerView (com.github.jdsjlzx:LRecyclerView): a RecyclerView that asks its listener for more
// items when the user scrolls to the last item; it has no refresh header and no loading footer.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class LRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean noMore = false;
    private boolean loadingData = false;

    public LRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // no refresh header in this stand-in: the style has no effect
    public void setRefreshProgressStyle(int style) {
    }

    // no loading footer in this stand-in: the style has no effect
    public void setLoadingMoreProgressStyle(int style) {
    }

    // no pull-to-refresh in this stand-in
    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
    }

    // the page has arrived, loading ends
    public void refreshComplete(int pageSize) {
        loadingData = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (loadMoreListener == null || !loadMoreEnabled || noMore || loadingData) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        if (layoutManager == null || adapter == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            lastVisible = layoutManager.getPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1));
        }
        int itemCount = adapter.getItemCount();
        if (itemCount > 0 && lastVisible >= itemCount - 1) {
            loadingData = true;
            loadMoreListener.onLoadMore();
        }
    }
}
