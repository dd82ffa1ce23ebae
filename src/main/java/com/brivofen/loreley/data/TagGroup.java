/*
 * Pairs a name with an array of tags. setTags keeps the caller's array itself, so later changes to
 * that array show through getTags.
 */
package com.brivofen.loreley.data;

public final class TagGroup
{
  private String name;
  private String[] tags;

  public final String getName()
  {
    return this.name;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final void setTags(String[] tags)
  {
    this.tags = tags;
  }

  public final String[] getTags()
  {
    return this.tags;
  }
}
