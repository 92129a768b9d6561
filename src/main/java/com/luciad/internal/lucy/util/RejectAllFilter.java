package com.luciad.internal.lucy.util;

import com.luciad.util.ILcdFilter;

/**
 * This class represents a filter that rejects all objects.
 */
public class RejectAllFilter implements ILcdFilter {
  /**
   * A predefined instance of this filter.
   */
  public static final ILcdFilter rejectAll = new RejectAllFilter();

  /**
   * Returns false for every object, including null.
   */
  @Override
  public boolean accept( Object aObject ) {
    return false;
  }
}
