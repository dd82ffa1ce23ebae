package com.brivofen.loreley.data;

public final class IntPair
{
  private int first;
  private int second;

  /**
   * Arguments are first, then second, whatever order the fields are assigned in.
   */
  public IntPair(int paramInt1, int paramInt2)
  {
    this.second = paramInt2;
    this.first = paramInt1;
  }

  public final int getSecond()
  {
    return this.second;
  }

  public final int getFirst()
  {
    return this.first;
  }
}
