/*
 * Holds one chat text message: id, content, sender, recipient, time, read status and type. It
 * converts the message between an Android Parcel, a JSON object keyed msg_id, msg_content and so
 * on, and JSON text. The Parcel constructor and writeToParcel must keep the same field order. The
 * JSON constructors read each text key with optString, so a missing key becomes an empty string,
 * while msg_id must parse as an int. isSameConversation builds on getOtherUid, and both compare
 * the sender and recipient against a given uid.
 */
package com.brivofen.loreley.chatdb;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImTextDb
  implements Parcelable, Cloneable
{
  /**
   * Android looks up this static field to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<ImTextDb> CREATOR = new ImTextDbCreator();
  protected String content;
  protected String from;
  protected int id;
  protected String readStatus;
  protected String time;
  protected String to;
  protected String type;

  public ImTextDb()
  {
  }

  public ImTextDb(int id, String content, String from, String to, String time, String readStatus, String type)
  {
    this.content = content;
    this.from = from;
    this.id = id;
    this.time = time;
    this.to = to;
    this.type = type;
    this.readStatus = readStatus;
  }

  /**
   * Reads id, content, from, to, time, readStatus and type in exactly the order writeToParcel
   * writes them; changing one order without the other shifts values into the wrong fields.
   */
  public ImTextDb(Parcel paramParcel)
  {
    this.id = paramParcel.readInt();
    this.content = paramParcel.readString();
    this.from = paramParcel.readString();
    this.to = paramParcel.readString();
    this.time = paramParcel.readString();
    this.readStatus = paramParcel.readString();
    this.type = paramParcel.readString();
  }
  
  public ImTextDb(JSONObject paramJSONObject)
  {
    this.content = paramJSONObject.optString("msg_content");
    this.from = paramJSONObject.optString("msg_from");
    // A missing or non-numeric msg_id makes Integer.parseInt throw NumberFormatException, so the
    // object is never built.
    this.id = Integer.parseInt(paramJSONObject.optString("msg_id"));
    this.time = paramJSONObject.optString("msg_time");
    this.to = paramJSONObject.optString("msg_to");
    this.type = paramJSONObject.optString("msg_type");
    this.readStatus = paramJSONObject.optString("read_status");
  }

  /**
   * Same as the one-argument form, but the recipient comes from the argument and msg_to is not
   * read at all.
   */
  public ImTextDb(JSONObject paramJSONObject, String paramString)
  {
    this.to = paramString;
    this.content = paramJSONObject.optString("msg_content");
    this.from = paramJSONObject.optString("msg_from");
    this.id = Integer.parseInt(paramJSONObject.optString("msg_id"));
    this.time = paramJSONObject.optString("msg_time");
    this.type = paramJSONObject.optString("msg_type");
    this.readStatus = paramJSONObject.optString("read_status");
  }

  public final int getId()
  {
    return this.id;
  }

  public final void setTime(String time)
  {
    this.time = time;
  }

  // Both messages involve the uid and have the same counterpart
  public final boolean isSameConversation(ImTextDb other, String uid)
  {
    // otherHasUid and thisHasUid are 1 when the other message and this one, respectively, involve the uid.
    int otherHasUid = (!other.from.equals(uid)) && (!other.to.equals(uid)) ? 0 : 1;
    int thisHasUid = (!this.from.equals(uid)) && (!this.to.equals(uid)) ? 0 : 1;
    String otherCounterpart = other.getOtherUid(uid);
    // Needs non-null from and to on both messages, since equals is called on them. Example with
    // uid "a": this is from "a" to "b", so its counterpart is "b"; other is from "b" to "a", so
    // getOtherUid gives "b". Both involve "a", so the result is true. If this message were from
    // "c" to "b", thisHasUid would be 0 and the result false.
    return (this.from.equals(uid) ? this.to : this.from).equals(otherCounterpart) && otherHasUid != 0 && thisHasUid != 0;
  }

  public final String getContent()
  {
    return this.content;
  }

  public final void setReadStatus(String readStatus)
  {
    this.readStatus = readStatus;
  }

  public final String getFrom()
  {
    return this.from;
  }

  public final String getOtherUid(String uid)
  {
    // If the sender is uid, returns the recipient, or the literal "not found the uid" when both
    // sides are uid. Otherwise it returns the sender even when the recipient is not uid either:
    // from "a" to "b" with uid "c" gives "a".
    return this.from.equals(uid) ? (this.to.equals(uid) ? "not found the uid" : this.to) : this.from;
  }

  public final String getTo()
  {
    return this.to;
  }

  public int describeContents()
  {
    return 0;
  }

  public final String getTime()
  {
    return this.time;
  }

  public final String getReadStatus()
  {
    return this.readStatus;
  }

  public final String getType()
  {
    return this.type;
  }

  public final String toJson()
  {
    // Unlike toString and toJsonString, this form leaves out msg_id.
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("msg_content", this.content);
      localJSONObject.put("msg_from", this.from);
      localJSONObject.put("msg_to", this.to);
      localJSONObject.put("msg_time", this.time);
      localJSONObject.put("read_status", this.readStatus);
      localJSONObject.put("msg_type", this.type);
      return localJSONObject.toString();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
	// Reached only after a JSONException; it serializes whatever keys were put before the failure.
	return localJSONObject.toString();
  }

  public final String toJsonString()
  {
    // Concatenated rather than built with JSONObject, each text quoted and escaped by
    // JSONObject.quote; the id is written as a quoted string, the same form the JSON constructor
    // parses back.
    return "{\"msg_id\":\"" + this.id + "\"," + "\"msg_content\":" + JSONObject.quote(this.content) + "," + "\"msg_from\":" + JSONObject.quote(this.from) + "," + "\"msg_to\":" + JSONObject.quote(this.to) + "," + "\"msg_time\":" + JSONObject.quote(this.time) + "," + "\"read_status\":" + JSONObject.quote(this.readStatus) + "," + "\"msg_type\":" + JSONObject.quote(this.type) + "}";
  }

  public String toString()
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      // msg_id goes in as a JSON number here, while toJsonString writes it as a quoted string.
      localJSONObject.put("msg_id", this.id);
      localJSONObject.put("msg_content", this.content);
      localJSONObject.put("msg_from", this.from);
      localJSONObject.put("msg_to", this.to);
      localJSONObject.put("msg_time", this.time);
      localJSONObject.put("read_status", this.readStatus);
      localJSONObject.put("msg_type", this.type);
      return localJSONObject.toString();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
	return localJSONObject.toString();
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // Writes in the same order the Parcel constructor reads.
    paramParcel.writeInt(this.id);
    paramParcel.writeString(this.content);
    paramParcel.writeString(this.from);
    paramParcel.writeString(this.to);
    paramParcel.writeString(this.time);
    paramParcel.writeString(this.readStatus);
    paramParcel.writeString(this.type);
  }
}
