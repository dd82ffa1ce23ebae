/*
 * Holds a sign-in time. When built from JSON it also keeps the uid and the whole object as text;
 * only the time has a getter.
 */
package com.brivofen.loreley.data;

import org.json.JSONObject;

public final class SignInData
{
  private String json;
  private String signinTime;
  private String uid = null;

  /**
   * Leaves uid and json null.
   */
  public SignInData(String paramString)
  {
    this.signinTime = paramString;
  }

  public SignInData(JSONObject paramJSONObject)
  {
    this.uid = paramJSONObject.optString("uid");
    this.signinTime = paramJSONObject.optString("signin_time");
    this.json = paramJSONObject.toString();
  }

  public final String getSigninTime()
  {
    return this.signinTime;
  }
}
