/*
 * Public mutable paging and selection state for a list; selectedIndex starts at -1 and the
 * counters at 0.
 */
package com.brivofen.loreley.data;

public final class ListState
{
  public boolean animating = false;
  public boolean hasMore = false;
  public int pageIndex = 0;
  public int selectedIndex = -1;
  public int totalCount = 0;
}
