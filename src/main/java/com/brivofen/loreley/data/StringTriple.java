package com.brivofen.loreley.data;

/**
 * Plain holder; every field stays null until its setter is called.
 */
public final class StringTriple
{
  private String first;
  private String second;
  private String third;

  public final String getThird()
  {
    return this.third;
  }

  public final void setThird(String paramString)
  {
    this.third = paramString;
  }

  public final String getFirst()
  {
    return this.first;
  }

  public final void setFirst(String paramString)
  {
    this.first = paramString;
  }
  
  public final String getSecond()
  {
    return this.second;
  }

  public final void setSecond(String paramString)
  {
    this.second = paramString;
  }
}
