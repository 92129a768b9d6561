package com.luciad.util.enumeration;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An ExcludingEnumeration returns all elements of a source enumeration
 * which are not part of an excluded set. This functionality is, for example,
 * useful for returning all elements of a source enumeration that are not
 * already contained in some other collection.
 * <p/>
 * The elements that should be excluded can be put in a regular Hashtable.
 * It is also possible to specify an optional function that maps elements
 * to another set of keys. The enumeration then uses these keys for
 * filtering.
 * <p/>
 * The client is encouraged to call the close() method, instead of relying on
 * the garbage collector. See the CloseableEnumeration interface
 * for details.
 */
public class ExcludingEnumeration implements CloseableEnumeration {

  private Enumeration source;
  private Hashtable excluded;
  private Transformer keyFunction;

  private Object next;

  /**
   * Constructs an excluding enumeration, on top of the specified source enumeration.
   * Elements in the excluded hashtable are filtered out from the source.
   * @param source the source enumeration
   * @param excluded the set of elements that are filtered out from the source
   */
  public ExcludingEnumeration(Enumeration source, Hashtable excluded) {
    // A null key function means elements themselves are looked up in the excluded table.
    this(source, excluded, null);
  }

  /**
   * Constructs an excluding enumeration, on top of the specified source enumeration.
   * Keys in the excluded hashtable are filtered out from the source. Keys are
   * derived from the source elements using the specified key function.
   * @param source the source enumeration
   * @param excluded the set of elements that are filtered out from the source
   * @param keyFunction the function to derive filtering keys from the source enumeration
   */
  public ExcludingEnumeration(Enumeration source, Hashtable excluded, Transformer keyFunction) {
    this.source = source;
    this.excluded = excluded;
    this.keyFunction = keyFunction;

    // Fills next ahead of time, so hasMoreElements reflects the first non-excluded element right
    // away.
    advance();
  }

  public boolean hasMoreElements() {
    // The end is signalled by source being null, so a null element from the source still counts as
    // present.
    return source != null ? true : false;
  }

  public Object nextElement() {
    Object result = next;

    // Once source is null this call would throw NullPointerException, so reading past the end is
    // an error.
    advance();

    return result;
  }

  // Fetches the next object to be returned.
  private void advance() {
    do {
      if (source.hasMoreElements()) {
        // Element keys are looked up with containsKey, so the Hashtable keys are the exclusion
        // set; its values are ignored.
        next = source.nextElement();
      } else {
        // The source enumeration is exhausted. Close the enumeration and
        // remove the references. Only emptiness remains.
        next = null;
        // Closed before the reference is dropped, since close needs source.
        close();
        source = null;
      }
    } while (source != null && isExcluded(next));
  }

  private Object keyOf(Object object) {
    // The key function runs on every source element, including the ones that end up excluded.
    return (keyFunction != null ? keyFunction.morph(object) : object);
  }

  // A null key cannot be held by a Hashtable, so such an element is never excluded.
  private boolean isExcluded(Object object) {
    Object key = keyOf(object);
    return key != null && excluded.containsKey(key);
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
