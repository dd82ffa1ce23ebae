/*
 * Re-evaluates the complete button after each text change. When both trimmed fields are non-empty,
 * it sets white text and the ceebd44 unpressed colour and enables the button; otherwise it only
 * disables the button.
 */
package com.brivofen.loreley.act;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.view.UITextView;

final class LoginTextWatcher
    implements TextWatcher
{
    final LoginPhoneOrEmailAct loginPhoneOrEmailAct;

    LoginTextWatcher(LoginPhoneOrEmailAct loginphoneoremailact)
    {
        loginPhoneOrEmailAct = loginphoneoremailact;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // trim drops leading and trailing whitespace, so " a " counts as filled but "   " does
        // not.
        if (!loginPhoneOrEmailAct.accountEdit.getText().toString().trim().equals("") && !loginPhoneOrEmailAct.passwordEdit.getText().toString().trim().equals(""))
        {
            loginPhoneOrEmailAct.completeView.setTextColor(loginPhoneOrEmailAct.getResources().getColor(R.color.cWhite));
            ((UITextView)loginPhoneOrEmailAct.completeView).setUnpressedColor(loginPhoneOrEmailAct.getResources().getColor(R.color.ceebd44));
            loginPhoneOrEmailAct.completeView.setEnabled(true);
        } else
        {
            // Disabling leaves any colours from an earlier enabled state in place.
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
