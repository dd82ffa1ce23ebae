/*
 * Holds two ints set once in the constructor and afterwards only read through getFirst and
 * getSecond.
 */
package com.brivofen.loreley.data;

public final class IntPair
{
  private int first;
  private int second;

  public IntPair(int first, int second)
  {
    this.second = second;
    this.first = first;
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
