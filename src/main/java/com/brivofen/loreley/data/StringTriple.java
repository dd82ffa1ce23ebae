/*
 * Three independent string slots, each with its own getter and setter; all are null until set.
 */
package com.brivofen.loreley.data;

public final class StringTriple
{
  private String first;
  private String second;
  private String third;

  public final String getThird()
  {
    return this.third;
  }

  public final void setThird(String third)
  {
    this.third = third;
  }

  public final String getFirst()
  {
    return this.first;
  }

  public final void setFirst(String first)
  {
    this.first = first;
  }
  
  public final String getSecond()
  {
    return this.second;
  }

  public final void setSecond(String second)
  {
    this.second = second;
  }
}
