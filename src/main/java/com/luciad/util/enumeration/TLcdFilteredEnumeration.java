package com.luciad.util.enumeration;

import com.luciad.util.ILcdFilter;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A TLcdFilteredEnumeration represents an enumeration based on an
 * existing enumeration where the resulting enumeration will hide
 * those elements that are not accepted by the filter.
 *
 * @see ILcdFilter
 */

public class TLcdFilteredEnumeration implements Enumeration {

  private Enumeration source;
  private ILcdFilter filter;
  /**
   * Holds the next accepted element one step ahead; null means exhausted, so null elements are
   * never returned.
   */
  private Object nextValue;

  /**
   * Creates a new enumeration from an existing
   * enumeration that will only return those elements of the original
   * enumeration that are accepted by the filter.
   *
   * @param aEnumeration the original enumeration.
   * @param aFilter      the filter for this enumeration
   */
  public TLcdFilteredEnumeration(Enumeration aEnumeration, ILcdFilter aFilter) {
    source = aEnumeration;
    filter = aFilter;
    // Looks ahead in the constructor so hasMoreElements can answer without touching the source.
    advance();
  }

  public boolean hasMoreElements() {
    return nextValue != null;
  }

  public Object nextElement() {
    Object next_element = nextValue;
    if (next_element == null) {
      throw new NoSuchElementException();
    }
    advance();
    return next_element;
  }

  private void advance() {
    while (source.hasMoreElements()) {
      nextValue = source.nextElement();
      // An accepted null is indistinguishable from the end and stops the enumeration.
      if (filter.accept(nextValue)) {
        return;
      }
    }
    nextValue = null;
    // Releases the source once exhausted; advance must not be called again after this.
    source = null;
  }

}
