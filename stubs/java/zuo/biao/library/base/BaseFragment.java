// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
package zuo.biao.library.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the tab and settings fragments. onCreateView of a subclass calls super.onCreateView, then
 * setContentView, then initView, initData and initEvent, and returns view.
 */
public abstract class BaseFragment extends Fragment {

    protected LayoutInflater inflater;
    protected Activity context;
    protected View view;
    protected ViewGroup container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        context = getActivity();
        return view;
    }

    public void setContentView(int layoutResID) {
        view = inflater.inflate(layoutResID, container, false);
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) view.findViewById(id);
    }

    public <V extends View> V findView(int id, View.OnClickListener listener) {
        V v = findView(id);
        v.setOnClickListener(listener);
        return v;
    }

    public View findViewById(int id) {
        return findView(id);
    }

    public View findViewById(int id, View.OnClickListener listener) {
        return findView(id, listener);
    }

    /** The intent of the hosting screen. */
    public Intent getIntent() {
        return context.getIntent();
    }

    public void runUiThread(Runnable runnable) {
        context.runOnUiThread(runnable);
    }

    public void showShortToast(final int stringRes) {
        runUiThread(new Runnable() {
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
}
