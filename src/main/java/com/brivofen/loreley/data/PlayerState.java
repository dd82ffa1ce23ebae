/*
 * Snapshot of a player set once by the constructor: a state code, duration, current position,
 * buffered percent and three URLs. Only the video URL, position and duration have getters, and
 * toString prints the rest.
 */
package com.brivofen.loreley.data;

import java.io.Serializable;

public final class PlayerState
  implements Serializable
{
  private static final long serialVersionUID = -570618759653267353L;
  private int bufferedPercent;
  private int currentPosition;
  private String currentUrl;
  private int duration;
  private String lastUrl;
  private int state;
  private String videoUrl;

  /**
   * Argument order differs from field order, so callers must pass state, duration,
   * currentPosition, bufferedPercent, currentUrl, lastUrl, videoUrl.
   */
  public PlayerState(int state, int duration, int currentPosition, int bufferedPercent, String currentUrl, String lastUrl, String videoUrl)
  {
    this.videoUrl = videoUrl;
    this.state = state;
    this.currentPosition = currentPosition;
    this.duration = duration;
    this.bufferedPercent = bufferedPercent;
    this.currentUrl = currentUrl;
    this.lastUrl = lastUrl;
  }

  public final String getVideoUrl()
  {
    return this.videoUrl;
  }

  public final int getCurrentPosition()
  {
    return this.currentPosition;
  }

  public final int getDuration()
  {
    return this.duration;
  }

  public final String toString()
  {
    // Quotes every value, so numbers appear as strings, and leaves out videoUrl.
    return "{\"bufferedPercent\":\"" + this.bufferedPercent + "\"," + "\"state\":\"" + this.state + "\"," + "\"currentPosition\":\"" + this.currentPosition + "\"," + "\"duration\":\"" + this.duration + "\"," + "\"currentUrl\":\"" + this.currentUrl + "\"," + "\"lastUrl\":\"" + this.lastUrl + "\"" + "}";
  }
}
