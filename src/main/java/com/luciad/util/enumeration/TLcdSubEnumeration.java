package com.luciad.util.enumeration;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A TLcdSubEnumeration represents an enumeration based on an existing enumeration
 * and an extra Hashtable containing additional keys. Only those elements, whose
 * key is not present in the hashtable will be returned by this enumeration. 
 */
public class TLcdSubEnumeration implements Enumeration {

  private Enumeration source;
  private Hashtable excluded;
  private ILcdMorphingFunction keyProvider;
  /**
   * Holds the next non-excluded element; it may be null even while elements remain.
   */
  private Object nextValue;

  /**
   * Creates a new enumeration from an existing
   * enumeration and a Hashtable with additional keys.
   *
   * @param aEnumeration the original enumeration.
   * @param aHashtable   additional keys that should be taken into account while returning
   *                     the elements from the underlying enumeration.
   */
  public TLcdSubEnumeration(Enumeration aEnumeration, Hashtable aHashtable) {
    this(aEnumeration, aHashtable, null);
  }

  /**
   * Creates a new enumeration from an existing
   * enumeration, a key provider and a Hashtable with additional keys.
   *
   * @param aEnumeration the original enumeration.
   * @param aHashtable   additional keys that should be taken into account while returning
   *                     the elements from the underlying enumeration.
   * @param aKeyProvider a key provider that is used to fetch the keys from the underlying
   *                     enumeration to compute the final result.
   */
  public TLcdSubEnumeration(Enumeration aEnumeration, Hashtable aHashtable, ILcdMorphingFunction aKeyProvider) {
    source = aEnumeration;
    excluded = aHashtable;
    keyProvider = aKeyProvider;
    advance();
  }

  public boolean hasMoreElements() {
    // End is signalled by source becoming null, so unlike the filtered variant null elements can
    // be returned.
    return source != null;
  }

  public Object nextElement() {
    Object next_element = nextValue;
    // Advances before returning; after the end this is called with source null and throws
    // NullPointerException.
    advance();
    return next_element;
  }

  private void advance() {
    do {
      if (source.hasMoreElements()) {
        nextValue = source.nextElement();
      } else {
        nextValue = null;
        source = null;
      }
    } while (source != null && excluded.containsKey(computeKey(nextValue)));
  }

  private Object computeKey(Object aObject) {
    // Without a key provider the element itself is looked up as the key.
    return keyProvider != null ? keyProvider.morph(aObject) : aObject;
  }
}
