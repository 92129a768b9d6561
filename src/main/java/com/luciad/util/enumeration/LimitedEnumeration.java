package com.luciad.util.enumeration;

import java.util.Enumeration;

/**
 * This class implements a limited enumeration.
 */
public class LimitedEnumeration implements Enumeration {

  // The wrapped enumeration.
  private Enumeration source;

  // The maximum numbers of elements to return
  private int remaining;

  /**
   * Constructs an enumeration on top of the specified enumeration.
   * The enumeration will only allow returning a maximum of maxCount objects.
   *
   * @param source the source enumeration
   * @param maxCount the maximum number of elements to return
   */
  public LimitedEnumeration(Enumeration source, int maxCount) {
    this.source = source;
    remaining = maxCount;
  }

  public boolean hasMoreElements() {
    // remaining starts at maxCount; e.g. with maxCount 2 only two elements are reported, and 0 or
    // a negative value yields none.
    return source.hasMoreElements() && remaining > 0;
  }

  public Object nextElement() {
    // Decrements even if the caller skipped hasMoreElements, so the count may go below zero.
    remaining--;
    return source.nextElement();
  }

}
