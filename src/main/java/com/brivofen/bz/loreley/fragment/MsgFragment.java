/*
 * Messages tab. It lists chat sessions held by MainAct, newest first, with a per-contact message
 * count from the chat database. The title bar's right button opens CollectListAct for a result,
 * and either request code reloads messages from the database on RESULT_OK. toggleFollow sends a
 * follow or unfollow request, and MsgHandler replays results onto the UI thread as a popup or a
 * list refresh.
 */
package com.brivofen.bz.loreley.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.act.CollectListAct;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.bz.loreley.base.BaseFragment;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.loreley.im.extra.OtherUserInfo;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.bz.loreley.adapter.MessageAdapter;
import com.brivofen.bz.loreley.view.SwipeListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MsgFragment extends BaseFragment {
    /**
     * Request codes this fragment passes to startActivityForResult; handleActivityResult matches
     * on them.
     */
    private final int collectRequestCode = 100;
    private final int mainRequestCode = 101;
    private final int followResultCode = 110;
    /**
     * Message what values; MsgHandler switches on the literals 111 and 112.
     */
    private final int followMessageWhat = 111;
    private final int refreshMessageWhat = 112;
    private final int unusedMessageWhat = 113;

    SwipeListView swipeListView;
    private MessageAdapter adapter;

    String myUid;

    /**
     * Bound to the thread that creates the fragment, so messages sent to it are handled there.
     */
    Handler messageHandler = new MsgHandler(this);

    @Override
    public final void releaseResources() { }
    
    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == collectRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                ((MainAct) getActivity()).loadMessagesFromDb();
            }
        } else if (requestCode == mainRequestCode && resultCode == Activity.RESULT_OK) {
            ((MainAct) getActivity()).loadMessagesFromDb();
        }
    }
    
    public final void toggleFollow(int position, OtherUserInfo info) {
        ((NoTitleFragAct) getActivity()).showLoading(false);
        // Any isFollowed value other than 1 is treated as not followed, so the request is
        // "follow".
        final String action = info.getIsFollowed() == 1 ? "unfollow" : "follow";
        ((MainAct) getActivity()).getServiceApi()
                .follow(info.getUid(), action,
                    new UserInfoSaveCallback(this, info, position));
    }
    
    @Override
    public final void initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.lay_frag_msg, null);

        setupTitleBar(getResources().getString(R.string.tabMsg), true, R.drawable.ic_attention_between_each_other);

        // Falls back to an empty uid when none has been stored.
        myUid = PreferenceUtils.getString2(getActivity(), "spNameUser", "my_uid", "");

        swipeListView = (SwipeListView)rootView.findViewById(R.id.swipeListView);

        adapter = new MessageAdapter(inflater, ((MainAct) getActivity()).getMessages(),
            ((MainAct) getActivity()).getUsers(), myUid, new SessionItemListener(this));
        
        swipeListView.setAdapter(adapter);

        refreshList();
    }

    @Override
    public final String getPageName() {
        return "MsgFrag";
    }
    
    /**
     * Does nothing until initView has created the adapter. The activity's message list is
     * reordered in place.
     */
    public final void refreshList() {
        if (adapter != null) {
            List<ImTextDb> list = ((MainAct) getActivity()).getMessages();
            
            // sort sessions by time, newest first
            for (int i = 0; i < list.size(); ++i) {
                // Example with times 5, 9, 7: at i=0, 9 beats 5 and is swapped forward, and 7
                // loses to 9. At i=1, 7 beats 5, giving 9, 7, 5. Each time must parse as an int,
                // or parseInt throws NumberFormatException.
                int time = Integer.parseInt(list.get(i).getTime());
                for (int j = i + 1; j < list.size(); ++j) {
                    if (time < Integer.parseInt(list.get(j).getTime())) {
                        ImTextDb t = list.get(j);
                        list.set(j, list.get(i));
                        list.set(i, t);
                        time = Integer.parseInt(t.getTime());
                    }
                }
            }
            
            ((MainAct) getActivity()).loadUsers();

            // Keyed by the other party's uid, so sessions with the same contact share one entry
            // holding the same count.
            Map<String,Integer> map = new HashMap<String,Integer>();
            for (int i = 0; i < list.size(); ++i) {
                String uid = list.get(i).getOtherUid(myUid);
                map.put(uid, ImDbHelper.getInstance(getActivity().getApplicationContext())
                    .countMessages(Boolean.valueOf(false), myUid, uid));
            }
            adapter.updateUnreadCounts(map);
            
            ((MainAct) getActivity()).updateChatBadge();
        }
    }
    
    @Override
    public final void onClick(View view) {
        // AppUtils.isClickAllowed gates every click.
        if (AppUtils.isClickAllowed()) {
            switch (view.getId()) {
                case R.id.llTitleRight:
                    ((MainAct) getActivity()).stopBackgroundTasks();
                    // Opens CollectListAct for a result before this activity finishes with a fade
                    // to the left.
                    startActivityForResult(new Intent(getActivity(), CollectListAct.class), collectRequestCode);
                    ((NoTitleFragAct) getActivity()).finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
                    break;
            }
        }
    }
}
