package com.brivofen.loreley.data;

import org.json.JSONException;
import org.json.JSONObject;

// Returns "key not exist" instead of throwing for missing keys
public final class SafeJsonObject extends JSONObject
{
  public SafeJsonObject(String paramString)
    throws JSONException
  {
    super(paramString);
  }

  public final Object get(String paramString)
    throws JSONException
  {
    if (super.has(paramString))
      return super.get(paramString);
    // A stored value equal to this text cannot be told apart from a missing key.
    return "key not exist";
  }

  public final String getString(String paramString)
    throws JSONException
  {
    // Only get and getString are overridden; other accessors keep JSONObject's behaviour.
    if (super.has(paramString))
      return super.getString(paramString);
    return "key not exist";
  }
}
