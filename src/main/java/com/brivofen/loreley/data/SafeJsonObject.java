/*
 * Parses JSON text like JSONObject, but get and getString hand back the literal "key not exist"
 * for absent keys. Callers detect a missing key by comparing against that string, as ExchangeData
 * does for time. Only these two accessors are overridden.
 */
package com.brivofen.loreley.data;

import org.json.JSONException;
import org.json.JSONObject;

// Returns "key not exist" instead of throwing for missing keys
public final class SafeJsonObject extends JSONObject
{
  public SafeJsonObject(String json)
    throws JSONException
  {
    super(json);
  }

  public final Object get(String key)
    throws JSONException
  {
    // has() decides the branch, so a present key keeps JSONObject's own get behavior.
    if (super.has(key))
      return super.get(key);
    return "key not exist";
  }

  public final String getString(String key)
    throws JSONException
  {
    if (super.has(key))
      return super.getString(key);
    return "key not exist";
  }
}
