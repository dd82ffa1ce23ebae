/*
 * Holds a URL with a playback position and length, set through setters. It is Serializable with a
 * fixed serialVersionUID.
 */
package com.brivofen.loreley.data;

import java.io.Serializable;

public final class PlaybackProgress
  implements Serializable
{
  private static final long serialVersionUID = -4199556817257824201L;
  private int length;
  private int position;
  private String url;

  public final int getPosition()
  {
    return this.position;
  }

  public final void setPosition(int position)
  {
    this.position = position;
  }

  public final void setUrl(String url)
  {
    this.url = url;
  }

  public final int getLength()
  {
    return this.length;
  }

  public final void setLength(int length)
  {
    this.length = length;
  }

  public final String toString()
  {
    // Each value is written as a quoted string: position 1500 becomes "position":"1500", and a
    // null url becomes the text null inside quotes.
    return "{\"url\":\"" + this.url + "\"," + "\"position\":\"" + this.position + "\"," + "\"length\":\"" + this.length + "\"" + "}";
  }
}
