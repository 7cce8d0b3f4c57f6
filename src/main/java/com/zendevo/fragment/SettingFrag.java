/*
 * Settings screen that shows the current user id and reacts to four entries. Logout asks for
 * confirmation and then only broadcasts the switch-user action. The account and system entries
 * open their activities. Exit broadcasts the exit action at once; the fragment itself switches no
 * user and closes nothing.
 */
package com.zendevo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.activity.AccountInfoActivity;
import com.zendevo.activity.SettingSystemActivity;
import com.zendevo.util.StringUtil;
import com.zendevo.util.ValueUtil;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseFragment;

public class SettingFrag extends BaseFragment implements View.OnClickListener {

    private TextView mName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_setting);

        initView();
        initData();
        initEvent();

        return view;
    }

    @Override
    public void initView() {
        mName = findView(R.id.mailAdr);
        // Shows ValueUtil.userId passed through StringUtil.get.
        mName.setText(StringUtil.get(ValueUtil.userId));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Each call registers this fragment as the click listener for that entry, so all four ids
        // reach onClick.
        findView(R.id.logout_layout,this);
        findView(R.id.account_set,this);
        findView(R.id.system_set,this);
        findView(R.id.exit_layout,this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four registered ones fall through with no action.
        switch (v.getId()){

            case R.id.logout_layout:
                // The broadcast is sent only from the positive button; cancelling or dismissing
                // the dialog sends nothing.
                new MaterialDialog.Builder(context)
                        .title(R.string.SettingFrag_log_out)
                        .content(R.string.SettingFrag_logout)
                        .positiveText(R.string.ensure)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent switchUser = new Intent();
                                switchUser.setAction("com.elvavik.atlasACTION_SWITCH_USER");
                                context.sendBroadcast(switchUser);
                            }
                        })
                        .show();

                break;

            case R.id.account_set:
                // Explicit intent: the target activity class is named directly.
                Intent accountInfo = new Intent();
                accountInfo.setClass(context, AccountInfoActivity.class);
                startActivity(accountInfo);
                break;

            case R.id.system_set:
                Intent intent = new Intent();
                intent.setClass(context, SettingSystemActivity.class);
                startActivity(intent);

                break;

            case R.id.exit_layout:
                // Unlike logout, exit is sent immediately with no confirmation dialog.
                Intent exit = new Intent();
                exit.setAction("com.elvavik.atlasACTION_EXIT");
                context.sendBroadcast(exit);
                break;
        }
    }
}
