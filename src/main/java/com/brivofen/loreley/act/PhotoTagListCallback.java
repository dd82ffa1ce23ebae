/*
 * Builds the tag groups for the photo tag screen from the server reply: each element gives a group
 * name and a comma-separated tag list, and a matching TagItem records which tags are already
 * selected and how many. Groups and states are appended to tagList and checkStates in the same
 * order, so index i of one matches index i of the other.
 */
package com.brivofen.loreley.act;

import org.json.JSONArray;
import org.json.JSONException;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.bz.loreley.adapter.PhotoTagAdapter;
import com.brivofen.loreley.data.SafeJsonObject;
import com.brivofen.loreley.data.TagGroup;
import com.brivofen.loreley.utils.AppUtils;

final class PhotoTagListCallback implements JsonAsyncTask.Callback {
    final PhotoTagListAct activity;

    PhotoTagListCallback(PhotoTagListAct photoTagListAct) {
        this.activity = photoTagListAct;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(int error, String info, String alertMsg, String hudMsg, String data) {
        // arg1 and arg2 both carry the error code; the handler shows info and alertMsg.
        activity.handler.obtainMessage(101, error, error, new String[]{info, alertMsg, hudMsg}).sendToTarget();
    }

    @Override
    public final void onSuccess(Object result) {
        String s = (String) result;
        try {
            JSONArray jSONArray = new JSONArray(s);
            for (int i = 0; i < jSONArray.length(); i++) {
                TagGroup tagGroup = new TagGroup();
                String jSONObject = jSONArray.getJSONObject(i).toString();
                try {
                    SafeJsonObject safeJsonObject = new SafeJsonObject(jSONObject);
                    tagGroup.setName(safeJsonObject.getString("tag_group"));
                    // The tag field is split on commas, so "a,b,c" gives three tags and an empty
                    // field gives one empty tag.
                    tagGroup.setTags(safeJsonObject.getString("tag").split(","));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // One flag per tag in the group; i2 counts how many of them are preselected.
                Boolean[] boolArr = new Boolean[tagGroup.getTags().length];
                int i2 = 0;
                for (int i3 = 0; i3 < boolArr.length; i3++) {
                    // With no preselected tags every flag is false; otherwise each tag is compared
                    // with every selected tag until one matches, so tags "a,b,c" with selected
                    // ["b"] give flags false, true, false and a count of 1.
                    if (activity.selectedTags != null) {
                        for (int i4 = 0; i4 < activity.selectedTags.length; i4++) {
                            // Debug trace text is built but not passed to the logger
                            new StringBuilder(String.valueOf(tagGroup.getTags()[i3])).append("--------").append(activity.selectedTags[i4]).toString();
                            AppUtils.logDebug();
                            if (tagGroup.getTags()[i3].equals(activity.selectedTags[i4])) {
                                boolArr[i3] = true;
                                i2++;
                                break;
                            } else {
                                boolArr[i3] = false;
                            }
                        }
                    } else {
                        boolArr[i3] = false;
                    }
                }
                activity.tagList.add(tagGroup);
                // Each group starts collapsed, with its preselected count and flags.
                activity.checkStates.add(new PhotoTagAdapter.TagItem(false, i2, boolArr));
            }
            // Sent once, after all groups are added; if the outer array fails to parse, 101 carries
            // the data error instead.
            activity.handler.obtainMessage(102).sendToTarget();
        } catch (JSONException e2) {
            e2.printStackTrace();
            // The data error text goes in the first slot, which the handler shows as info.
            activity.handler.obtainMessage(101, -528647499, -528647499, new String[]{JsonAsyncTask.getDataErrorText(), null, null}).sendToTarget();
        }
    }
}
