/*
 * Extends the title bar with an invite button at its right edge. A click asks ConnetionTools for
 * an invitation code for the gateway id set with setGwid, with this view as listener. The answer
 * comes back through response.
 */
package com.elvavik.atlas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.InviCodeRev;

/**
 * The title bar of a gateway's member list: it also knows the gateway, for inviting members. Its
 * invite button asks the server for an invitation code to the gateway and offers it to share.
 */
public class TitlebarInvi extends Titlebar implements HttpResponseListener {
    private String gwid;

    public TitlebarInvi(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button invite = new Button(context);
        invite.setId(R.id.titlebar_invite);
        invite.setText(R.string.TitlebarInvi_invite);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(invite, params);
        // Reads the stored "SID" setting and whatever gwid holds at the moment of the click, so
        // setGwid must be called before the user taps.
        invite.setOnClickListener(v -> ConnetionTools.instean(getContext()).setListener(this)
                .getInviCode(Zksmart.zksmart.getShareVlues("SID"), gwid, ""));
    }

    public void setGwid(String gwid) {
        this.gwid = gwid;
    }

    @Override
    public void response(int code, String body, int type) {
        // Posting keeps the toast and dialog work on the view's UI thread, whatever thread calls
        // response.
        post(() -> {
            // A non-200 status shows the network error, and a 200 whose result is not 1 shows the
            // server's error text. Otherwise the code is appended to the invite text and offered
            // in a share dialog.
            if (code != 200) {
                Toast.makeText(getContext(), R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
                return;
            }
            InviCodeRev rev = new Gson().fromJson(body, InviCodeRev.class);
            if (rev.getResult() != 1) {
                Toast.makeText(getContext(), rev.getError(), Toast.LENGTH_LONG).show();
                return;
            }
            ShareDialog share = new ShareDialog(getContext());
            share.setContent(getContext().getString(R.string.TitlebarInvi_code) + rev.getData().getCode());
            share.show();
        });
    }
}
