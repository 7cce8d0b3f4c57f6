// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavik.atlas.R;

import zuo.biao.library.manager.SystemBarTintManager;

/**
 * Base of the screens. Subclasses set their layout and call initView, initData and initEvent
 * themselves.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Activity context;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public abstract Activity getActivity();

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    public <V extends View> V findView(int id, View.OnClickListener listener) {
        V v = findView(id);
        v.setOnClickListener(listener);
        return v;
    }

    /** Shows the text of the title view (tvBaseTitle) of the layout as the screen's title, if there is one. */
    public void autoSetTitle() {
        TextView title = findView(R.id.tvBaseTitle);
        if (title != null && getTitle() != null) {
            title.setText(getTitle());
        }
    }

    /** Colour of the status bar; call before setContentView. */
    public void setStatusBarResource(int colorRes) {
        SystemBarTintManager tint = new SystemBarTintManager(this);
        tint.setStatusBarTintEnabled(true);
        tint.setStatusBarTintResource(colorRes);
    }

    public void showShortToast(int stringRes) {
        showShortToast(getString(stringRes));
    }

    /** May be called from any thread. */
    public void showShortToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /** False once the screen is finishing or destroyed. */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }
}
