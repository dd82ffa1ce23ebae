package com.brivofen.loreley.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's profile, read from the profile JSON (keys as in /profile/get).
 */
public final class UserInfo
{
  private String json;
  private String avatarUrl;
  private String avatarThumbUrl;
  private String nickname;
  private String city;
  private int gender;
  private int isSignined;
  private int credit;
  private int photosCount;
  private int favourite;

  public UserInfo(String paramString)
  {
    parse(paramString);
  }

  // Unparsable text leaves the fields as they were and getJson() null.
  public final void parse(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      this.avatarUrl = localJSONObject.optString("avatar_url");
      this.avatarThumbUrl = localJSONObject.optString("avatar_thumb_url");
      this.nickname = localJSONObject.optString("nickname");
      this.city = localJSONObject.optString("city");
      this.gender = localJSONObject.optInt("gender");
      this.isSignined = localJSONObject.optInt("is_signined");
      this.credit = localJSONObject.optInt("credit");
      this.photosCount = localJSONObject.optInt("photos_count");
      this.favourite = localJSONObject.optInt("favourite");
      this.json = paramString;
    }
    catch (JSONException localJSONException)
    {
      this.json = null;
    }
  }

  public final String getJson()
  {
    return this.json;
  }

  public final String getAvatarUrl()
  {
    return this.avatarUrl;
  }

  public final String getAvatarThumbUrl()
  {
    return this.avatarThumbUrl;
  }

  public final String getNickname()
  {
    return this.nickname;
  }

  public final String getCity()
  {
    return this.city;
  }

  // 0 = female
  public final int getGender()
  {
    return this.gender;
  }

  // 1 = signed in today
  public final int isSignined()
  {
    return this.isSignined;
  }

  public final int getCredit()
  {
    return this.credit;
  }

  public final int getPhotosCount()
  {
    return this.photosCount;
  }

  public final int getFavourite()
  {
    return this.favourite;
  }
}
