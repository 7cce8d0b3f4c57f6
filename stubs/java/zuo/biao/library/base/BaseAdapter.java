// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
package zuo.biao.library.base;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of BaseView rows that serves both a RecyclerView and an AbsListView (GridView, ListView).
 * The list fragments hand their item listeners to it, and it hands them to each row.
 */
public abstract class BaseAdapter<T, BV extends BaseView<T>> extends RecyclerView.Adapter<BV> implements ListAdapter {

    protected Activity context;
    protected List<T> list = new ArrayList<T>();
    public BaseView.OnItemDeleteListener onItemDeleteListener;
    public BaseView.OnDataChangedListener onDataChangedListener;
    private final DataSetObservable listObservable = new DataSetObservable();

    public BaseAdapter(Activity context) {
        this.context = context;
    }

    public abstract BV createView(int position, ViewGroup parent);

    /** Shows a copy of data (none for null) in both kinds of list. */
    public void refresh(List<T> data) {
        list = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        notifyDataSetChanged();
        notifyListDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private BV newView(int position, ViewGroup parent) {
        BV bv = createView(position, parent);
        bv.onItemDeleteListener = onItemDeleteListener;
        bv.onDataChangedListener = onDataChangedListener;
        bv.createView();
        return bv;
    }

    private void bind(BV bv, int position) {
        bv.position = position;
        bv.bindView(getItem(position));
    }

    // RecyclerView

    @Override
    public BV onCreateViewHolder(ViewGroup parent, int viewType) {
        return newView(viewType, parent);
    }

    @Override
    public void onBindViewHolder(BV holder, int position) {
        bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // AbsListView

    /** Tells the AbsListView that the list changed. */
    public void notifyListDataSetChanged() {
        listObservable.notifyChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BV bv = convertView == null ? newView(position, parent) : (BV) convertView.getTag();
        bv.itemView.setTag(bv);
        bind(bv, position);
        return bv.itemView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        listObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        listObservable.unregisterObserver(observer);
    }
}
