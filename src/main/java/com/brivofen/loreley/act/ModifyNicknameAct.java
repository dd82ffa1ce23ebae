/*
 * Lets the user change their nickname: initContent inflates the layout, sets up a title bar with
 * back and save, and binds the API service. The save button sends the trimmed text through
 * setProfile with ModifyNicknameCallback, and blank input only shows a toast. setupNicknameEdit
 * must run before a save click, because onClick reads nicknameEdit.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.PreferenceUtils;

/**
 * desc：修改昵称
 *
 */

public class ModifyNicknameAct extends NoTitleFragAct {

    EditText nicknameEdit;

    /**
     * Fills the inherited apiConnection and handler fields with this screen's own implementations.
     */
    public ModifyNicknameAct() {
        apiConnection = new ModifyNicknameServiceConnection(this);
        handler = new ModifyNicknameHandler(this);
    }

    /** Finds the nickname field and fills it with the stored nickname. */
    static void setupNicknameEdit(ModifyNicknameAct act) {
        act.nicknameEdit = (EditText) act.findViewById(R.id.etNickName);
        act.nicknameEdit.setText(PreferenceUtils.getString2(act, "spNameUser", "nickname", ""));
    }

    @Override
    public final void initContent() {
        rootView = getLayoutInflater().inflate(R.layout.lay_act_modify_nickname, null);
        setContentView(rootView);

        setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back,
                getResources().getString(R.string.modifyNickname), null,
                true, getResources().getString(R.string.save), -1);

        bindApiService();
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public final boolean handleBack() {
        return false;
    }

    @Override
    public final void onCleanup() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTitleRight:
                // Whitespace-only input counts as empty; e.g. " Ann " is sent as "Ann", with empty
                // strings for the other two setProfile arguments.
                if (!nicknameEdit.getText().toString().trim().equals("")) {
                    getServiceApi().setProfile(
                            "", nicknameEdit.getText().toString().trim(), "", new ModifyNicknameCallback(this)
                    );
                } else {
                    showToast(getResources().getString(R.string.NicknameNull));
                }
                break;
            case R.id.llTitleLeft:
                // The back button in the title bar closes the screen with a fade to the right and
                // sends nothing.
                finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2RIGHT, true);
                break;
        }
    }

}
