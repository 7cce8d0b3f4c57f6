// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
package zuo.biao.library.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * One row or cell of a list. The layout is inflated in the constructor, so a subclass may look up
 * its views in createView before it calls super.createView.
 */
public abstract class BaseView<T> extends RecyclerView.ViewHolder {

    /** Told when a row asks to be removed from its list. */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    /** Told when the data of a row changed; type is the kind of change. */
    public interface OnDataChangedListener {
        void onDataChanged(int position, int type);
    }

    public Activity context;
    public T data;
    public int position;
    public OnItemDeleteListener onItemDeleteListener;
    public OnDataChangedListener onDataChangedListener;

    public BaseView(Activity context, int layoutRes, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(layoutRes, parent, false));
        this.context = context;
    }

    /** The row's view. */
    public View createView() {
        return itemView;
    }

    public void bindView(T data) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    public <V extends View> V findView(int id, View.OnClickListener listener) {
        V v = findView(id);
        v.setOnClickListener(listener);
        return v;
    }

    public View findViewById(int id) {
        return findView(id);
    }

    public String getString(int stringRes) {
        return context.getString(stringRes);
    }

    public void showShortToast(final int stringRes) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(int stringRes) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog(context.getString(stringRes));
        }
    }

    public void dismissProgressDialog() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissProgressDialog();
        }
    }

    /** Called when the row leaves its list for good. */
    public void onDestroy() {
    }
}
