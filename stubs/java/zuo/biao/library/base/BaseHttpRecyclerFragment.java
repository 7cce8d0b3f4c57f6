// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
package zuo.biao.library.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnHttpResponseListener;

/**
 * A list loaded page by page (pages count from 0): pull down reloads page 0, the end of the list
 * coming in sight loads the next page. A request for page p carries the request code -p, so the answer comes back to
 * its page.
 */
public abstract class BaseHttpRecyclerFragment<T, BV extends BaseView<T>, A extends BaseAdapter<T, BV>>
        extends BaseFragment implements OnHttpResponseListener, BaseView.OnItemDeleteListener {

    /** Pull-to-refresh layout whose autoRefresh shows the spinner and loads page 0. */
    public static class RefreshLayout extends SwipeRefreshLayout {
        private OnRefreshListener listener;

        public RefreshLayout(Context context) {
            super(context);
        }

        @Override
        public void setOnRefreshListener(OnRefreshListener listener) {
            this.listener = listener;
            super.setOnRefreshListener(listener);
        }

        public void autoRefresh() {
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    protected RefreshLayout srlBaseHttpRecycler;
    protected RecyclerView rvBaseRecycler;
    protected A adapter;
    private final List<List<T>> pages = new ArrayList<List<T>>();
    private int page;
    private boolean loading;
    private boolean hasMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        srlBaseHttpRecycler = new RefreshLayout(context);
        rvBaseRecycler = new RecyclerView(context);
        srlBaseHttpRecycler.addView(rvBaseRecycler, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view = srlBaseHttpRecycler;
        return view;
    }

    @Override
    public void initView() {
        rvBaseRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        srlBaseHttpRecycler.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loading = true;
                getListAsync(0);
            }
        });
        rvBaseRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    onLoadMore();
                }
            }
        });
        rvBaseRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rvBaseRecycler.isShown() && !rvBaseRecycler.canScrollVertically(1)) {
                    onLoadMore();
                }
            }
        });
    }

    /** Loads the page after the last one loaded, unless a load runs or the last page came back empty. */
    public void onLoadMore() {
        if (!loading && hasMore) {
            loading = true;
            getListAsync(page + 1);
        }
    }

    public abstract void setList(List<T> list);

    /** Creates the adapter on the first call, then lets the callback refresh it. */
    public void setList(AdapterCallBack<A> callBack) {
        if (adapter == null) {
            adapter = callBack.createAdapter();
            adapter.onItemDeleteListener = this;
            rvBaseRecycler.setAdapter(adapter);
        }
        callBack.refreshAdapter();
    }

    public abstract void getListAsync(int page);

    public abstract List<T> parseArray(String json);

    public abstract void changeList(List<T> list);

    /** The last page loaded. */
    public int getPage() {
        return page;
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        onResponse(-requestCode, e == null ? parseArray(resultJson) : null, e);
    }

    public void onResponse(int page, List<T> list, Exception e) {
        if (e != null || list == null) {
            onLoadFailed(page, e);
        } else {
            onLoadSucceed(page, list);
        }
    }

    /** Puts list in place of page and the pages after it, and shows all pages loaded. */
    public void onLoadSucceed(final int page, List<T> list) {
        while (pages.size() > page) {
            pages.remove(pages.size() - 1);
        }
        if (page == pages.size()) {
            pages.add(new ArrayList<T>(list));
        }
        this.page = pages.size() - 1;
        hasMore = !list.isEmpty();
        final List<T> all = new ArrayList<T>();
        for (List<T> p : pages) {
            all.addAll(p);
        }
        runUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                srlBaseHttpRecycler.setRefreshing(false);
                setList(all);
            }
        });
    }

    public void onLoadFailed(int page, Exception e) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                srlBaseHttpRecycler.setRefreshing(false);
            }
        });
    }

    /** Drops the item at position from the pages loaded; the subclass removes it from the adapter. */
    @Override
    public void onItemDelete(int position) {
        for (List<T> p : pages) {
            if (position < p.size()) {
                p.remove(position);
                return;
            }
            position -= p.size();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
