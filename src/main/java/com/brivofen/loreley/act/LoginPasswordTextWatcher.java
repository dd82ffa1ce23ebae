/*
 * Enables the complete button only while both the account and password fields hold text that is
 * not all whitespace, and checks this again after every change to the watched field.
 */
package com.brivofen.loreley.act;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.view.UITextView;

final class LoginPasswordTextWatcher
    implements TextWatcher
{
    final LoginPhoneOrEmailAct loginPhoneOrEmailAct;

    LoginPasswordTextWatcher(LoginPhoneOrEmailAct loginphoneoremailact)
    {
        loginPhoneOrEmailAct = loginphoneoremailact;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Both fields are checked, not just the watched one. For example, "  " in the account
        // field keeps the button disabled whatever the password holds.
        if (!loginPhoneOrEmailAct.accountEdit.getText().toString().trim().equals("") && !loginPhoneOrEmailAct.passwordEdit.getText().toString().trim().equals(""))
        {
            // completeView must be a UITextView, or the cast on the next line throws
            // ClassCastException.
            loginPhoneOrEmailAct.completeView.setTextColor(loginPhoneOrEmailAct.getResources().getColor(R.color.cWhite));
            ((UITextView)loginPhoneOrEmailAct.completeView).setUnpressedColor(loginPhoneOrEmailAct.getResources().getColor(R.color.ceebd44));
            loginPhoneOrEmailAct.completeView.setEnabled(true);
        } else
        {
            // Only the enabled state changes; the white text and the ceebd44 unpressed colour set
            // earlier stay in place.
            loginPhoneOrEmailAct.completeView.setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
