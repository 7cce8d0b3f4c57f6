// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
package zuo.biao.library.base;

import android.widget.AbsListView;

import com.elvavik.atlas.R;

import java.util.List;

import zuo.biao.library.interfaces.AdapterCallBack;

/**
 * A list shown in the AbsListView with id lvBaseList of the subclass's layout; the subclass sets
 * its layout, then calls initView, which finds it.
 */
public abstract class BaseListFragment<T, LV extends AbsListView, A extends BaseAdapter<T, ?>>
        extends BaseFragment implements BaseView.OnDataChangedListener {

    protected LV lvBaseList;
    protected A adapter;

    @Override
    public void initView() {
        lvBaseList = findView(R.id.lvBaseList);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
    }

    public abstract void setList(List<T> list);

    /** Creates the adapter on the first call, then lets the callback refresh it. */
    public void setList(AdapterCallBack<A> callBack) {
        if (adapter == null) {
            adapter = callBack.createAdapter();
            adapter.onDataChangedListener = this;
            lvBaseList.setAdapter(adapter);
        }
        callBack.refreshAdapter();
    }

    public abstract void getListAsync(int page);

    /** Loads the list again from its first page. */
    public void onRefresh() {
        getListAsync(0);
    }

    public void onLoadSucceed(int page, final List<T> list) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                setList(list);
            }
        });
    }

    @Override
    public void onDataChanged(int position, int type) {
    }
}
