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

  public UserInfo(String json)
  {
    parse(json);
  }

  // Unparsable text leaves the fields as they were and getJson() null.
  public final void parse(String json)
  {
    try
    {
      JSONObject obj = new JSONObject(json);
      this.avatarUrl = obj.optString("avatar_url");
      this.avatarThumbUrl = obj.optString("avatar_thumb_url");
      this.nickname = obj.optString("nickname");
      this.city = obj.optString("city");
      this.gender = obj.optInt("gender");
      this.isSignined = obj.optInt("is_signined");
      this.credit = obj.optInt("credit");
      this.photosCount = obj.optInt("photos_count");
      this.favourite = obj.optInt("favourite");
      this.json = json;
    }
    catch (JSONException e)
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
