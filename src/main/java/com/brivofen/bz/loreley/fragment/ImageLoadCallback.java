/*
 * Turns one page of the feed response into ImageData entries in ImageListFrag's list, then sends
 * msgListUpdated to the fragment's handler. The response is a JSON array of item strings, parsed
 * one by one. Failures send msgListLoaded with an error code and a three-entry text array instead.
 */
package com.brivofen.bz.loreley.fragment;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.data.ImageData;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Callback for the activity list request.
 * 
 * <pre>
 *   Fills the list and notifies the fragment's handler.
 * </pre>
 */
final class ImageLoadCallback implements JsonAsyncTask.Callback {

   final ImageListFrag owner;

    /**
     * Set per request: true for a top refresh, so the old items are dropped before the new page is
     * added.
     */
    private final boolean clearFirst;

    ImageLoadCallback(ImageListFrag owner, boolean clearFirst) {
        this.owner = owner;
        this.clearFirst = clearFirst;
    }

    @Override
    public void onSuccess(final Object data) {
        // The list is the adapter's: it changes on the UI thread, between two layouts.
        owner.handler.post(new Runnable() { @Override public void run() {
        final String response = (String) data;
        try {
            if (clearFirst) {
                owner.images.clear();
            }
            final JSONArray jArray = new JSONArray(response);
            // If an entry fails to parse, entries added before it stay in the list and only the
            // error message is sent.
            for (int i = 0; i < jArray.length(); i++) {
                final ImageData imgData = new ImageData();
                imgData.parse(jArray.getString(i));
                owner.images.add(imgData);
            }
            // Notify list updated, stop pending refresh animation
            owner.handler.obtainMessage(ImageListFrag.msgListUpdated).sendToTarget();
        } catch (final JSONException e) {
            final String[] errorTexts = new String[3];
            errorTexts[2] = JsonAsyncTask.getDataErrorText();
            // The same code goes in arg1 and arg2, and only index 2 of the text array is filled.
            owner.handler.obtainMessage(ImageListFrag.msgListLoaded, -528647499,
                    -528647499, errorTexts).sendToTarget();
        }
        } });
    }

    @Override
    public void onError(final int errCode, final String errMsg,
            final String title, final String detail, final String errClass) {
        // The texts keep the order message, title, detail, which the handler's index lookups
        // expect.
        owner.handler.obtainMessage(ImageListFrag.msgListLoaded, errCode, errCode,
                new String[] {errMsg, title, detail}).sendToTarget();
    }
    
    @Override
    public void onComplete() {
    }

}
