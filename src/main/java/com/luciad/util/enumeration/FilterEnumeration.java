package com.luciad.util.enumeration;

import com.luciad.util.ILcdFilter;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class implements a filtering enumeration. An
 * accept filter can be used to restrict the enumerated objects.
 * <p/>
 * The client is encouraged to call the close() method, instead of relying on
 * the garbage collector. See the CloseableEnumeration interface
 * for details.
 */
public class FilterEnumeration implements CloseableEnumeration {

  // The AcceptFilter regulating which objects are returned.
  private ILcdFilter filter;

  // The wrapped enumeration.
  private Enumeration source;

  // Cache for next returned object.
  private Object next;

  /**
   * Constructs a filtering enumeration on top of the specified enumeration.
   * Only elements which are accepted by the specified accept filter will be
   * returned.
   *
   * @param source the source enumeration
   * @param filter the accept filter for elements
   */
  public FilterEnumeration(Enumeration source, ILcdFilter filter) {
    this.source = source;
    this.filter = filter;

    advance();
  }

  public boolean hasMoreElements() {
    // A null cached element marks the end, so null elements from the source are indistinguishable
    // from exhaustion.
    return next != null;
  }

  public Object nextElement() {
    Object result = next;

    if (result == null) {
      // Reached once advance found no accepted element and cleared next.
      throw new NoSuchElementException();
    }

    // Looks ahead one element so hasMoreElements can answer without consuming anything.
    advance();

    return result;
  }

  // Fetches the next object to be returned. This involves finding the
  // next object accepted by the filter.
  private void advance() {
    while (source.hasMoreElements()) {
      // next keeps the last rejected element until the loop ends; it is cleared below once the
      // source runs out.
      next = source.nextElement();
      if (filter.accept(next)) {
        // Return if the next object is accepted. Otherwise try again...
        return;
      }
    }
    // The source enumeration is exhausted. Close the enumeration and
    // remove the references. Only emptiness remains.
    close();
    // After this, advance must not run again: source.hasMoreElements would throw
    // NullPointerException.
    source = null;
    next = null;
  }

  /**
   * Closes this enumeration. This method should be called for any CloseableEnumeration when
   * you are done.
   */
  public void close() {
    if (source instanceof CloseableEnumeration) {
      ((CloseableEnumeration) source).close();
    }
  }
}
