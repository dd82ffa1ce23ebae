/*
 * Runs follow-request outcomes and list refreshes on the fragment's thread. It needs the fragment
 * to still be attached to a NoTitleFragAct that is also a MainAct.
 */
package com.brivofen.bz.loreley.fragment;

import android.os.Handler;
import android.os.Message;

import com.brivofen.loreley.act.MainAct;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class MsgHandler extends Handler {
    final MsgFragment fragment;

    MsgHandler(MsgFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 111: // followMessageWhat
                // Expects obj to be a String array with at least two entries; arg1 is passed
                // through unchanged.
                String[] texts = (String[])msg.obj;
                ((NoTitleFragAct) this.fragment.getActivity())
                    .showOneButtonWindow(msg.arg1, texts[0], texts[1]);
                break;
            // refreshList calls loadUsers itself as well; the loading indicator is hidden only
            // after the list is rebuilt.
            case 112: // refreshMessageWhat
                ((MainAct) this.fragment.getActivity()).loadUsers();
                fragment.refreshList();
                ((NoTitleFragAct) this.fragment.getActivity()).hideLoading();
                break;
        }
    }
}
