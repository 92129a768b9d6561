/*
 * Presents a string-keyed map of ComplexAttribute values, held behind a native handle, as a
 * java.util.Map by routing each operation through S100_FeatureCatalogJNI calls on swigCPtr.
 * Lookups, updates and removals all follow one path: find(key) yields an Iterator, isNot compares
 * it against end(), and the Iterator then reads, writes or erases the entry. Each Iterator owns
 * its own native handle and releases it in delete() or when finalized. The map's own handle is
 * released only through delete() or swigRelease.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class ComplexAttributeMap extends AbstractMap<String, ComplexAttribute> {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ComplexAttributeMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ComplexAttributeMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native pointer over to the caller. It throws if this wrapper does not own the
   * pointer, and it clears ownership first so the delete() call below only zeroes swigCPtr. It
   * then returns the pointer; a null argument returns 0.
   */
  protected static long swigRelease(ComplexAttributeMap obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  /**
   * Frees the native map only when owned, then zeroes swigCPtr in either case, so repeated calls
   * do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_ComplexAttributeMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * Keys other than String, including null, report absent without reaching the native lookup.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String))
      return false;
    return containsImpl(((String) (key)));
  }

  public ComplexAttribute get(Object key) {
    if (!(key instanceof String))
      return null;
    // A key is present exactly when find does not return the end position; an unknown key gives an
    // iterator equal to end(), and the method returns null.
    Iterator p = find(((String) (key)));
    if (p.isNot(end()))
      return (p.getValue());
    return null;
  }

  /**
   * Matches Map.put: it replaces the value through the found iterator and returns the prior value,
   * or inserts with putUnchecked and returns null when the key was absent.
   */
  public ComplexAttribute put(String key, ComplexAttribute value) {
    Iterator p = find(key);
    if (p.isNot(end())) {
      ComplexAttribute oldValue = p.getValue();
      p.setValue(value);
      return oldValue;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  public ComplexAttribute remove(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator p = find(((String) (key)));
    if (p.isNot(end())) {
      ComplexAttribute oldValue = p.getValue();
      // Erases by iterator rather than by key, so the entry located by find is the one removed.
      removeUnchecked(p);
      return oldValue;
    } else
      return null;
  }

  /**
   * Builds a fresh HashSet snapshot by walking begin() to end(), so later insertions or removals
   * do not change which entries the set holds. Each entry keeps its own iterator, so setValue
   * writes through to the map. The anonymous entries do not override equals or hashCode, so the
   * set compares them by identity.
   */
  public Set<Entry<String, ComplexAttribute>> entrySet() {
    Set<Entry<String, ComplexAttribute>> entrySet = new HashSet<Entry<String, ComplexAttribute>>();
    for (Iterator p = begin(), e = end(); p.isNot(e); p = p.getNextUnchecked()) {
      entrySet.add(new Entry<String, ComplexAttribute>() {
        // Captures the loop's current iterator, since the anonymous class has no constructor to
        // receive it.
        public Entry<String, ComplexAttribute> init(Iterator p) {
          this.p = p;
          return this;
        }

        public String getKey() {
          return p.getKey();
        }

        public ComplexAttribute getValue() {
          return p.getValue();
        }

        public ComplexAttribute setValue(ComplexAttribute value) {
          ComplexAttribute oldValue = p.getValue();
          p.setValue(value);
          return oldValue;
        }

        private Iterator p;
      }.init(p));
    }
    return entrySet;
  }

  public ComplexAttributeMap() {
    this(S100_FeatureCatalogJNI.new_ComplexAttributeMap__SWIG_0(), true);
  }

  /**
   * Builds from other by passing its native pointer together with the object itself; the new map
   * owns its own handle.
   */
  public ComplexAttributeMap(ComplexAttributeMap other) {
    this(S100_FeatureCatalogJNI.new_ComplexAttributeMap__SWIG_1(ComplexAttributeMap.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_FeatureCatalogJNI.ComplexAttributeMap_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_FeatureCatalogJNI.ComplexAttributeMap_clear(swigCPtr, this);
  }

  /**
   * Each call wraps a fresh, owned native iterator, so get, put and remove create two iterators
   * per call (one from find, one from end).
   */
  private Iterator find(String key) {
    return new Iterator(S100_FeatureCatalogJNI.ComplexAttributeMap_find(swigCPtr, this, key), true);
  }

  private Iterator begin() {
    return new Iterator(S100_FeatureCatalogJNI.ComplexAttributeMap_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(S100_FeatureCatalogJNI.ComplexAttributeMap_end(swigCPtr, this), true);
  }

  private int sizeImpl() {
    return S100_FeatureCatalogJNI.ComplexAttributeMap_sizeImpl(swigCPtr, this);
  }

  private boolean containsImpl(String key) {
    return S100_FeatureCatalogJNI.ComplexAttributeMap_containsImpl(swigCPtr, this, key);
  }

  private void putUnchecked(String key, ComplexAttribute value) {
    S100_FeatureCatalogJNI.ComplexAttributeMap_putUnchecked(swigCPtr, this, key, ComplexAttribute.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator p) {
    S100_FeatureCatalogJNI.ComplexAttributeMap_removeUnchecked(swigCPtr, this, Iterator.getCPtr(p), p);
  }

  /**
   * Cursor over the native map. getNextUnchecked returns a new Iterator rather than advancing this
   * one, and the entrySet loop relies on that.
   */
  public static class Iterator {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    protected static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    protected static long swigRelease(Iterator obj) {
      long ptr = 0;
      if (obj != null) {
        if (!obj.swigCMemOwn)
          throw new RuntimeException("Cannot release ownership as memory is not owned");
        ptr = obj.swigCPtr;
        obj.swigCMemOwn = false;
        obj.delete();
      }
      return ptr;
    }

    /**
     * Releases an owned iterator handle that was never deleted explicitly.
     */
    @SuppressWarnings({"deprecation", "removal"})
    protected void finalize() {
      delete();
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          S100_FeatureCatalogJNI.delete_ComplexAttributeMap_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    final Iterator getNextUnchecked() {
      return new Iterator(S100_FeatureCatalogJNI.ComplexAttributeMap_Iterator_getNextUnchecked(swigCPtr, this),
                                      true);
    }

    final boolean isNot(Iterator other) {
      return S100_FeatureCatalogJNI.ComplexAttributeMap_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

    final String getKey() {
      return S100_FeatureCatalogJNI.ComplexAttributeMap_Iterator_getKey(swigCPtr, this);
    }

    /**
     * Wraps the result with ownership true, so each call yields a distinct wrapper responsible for
     * its pointer.
     */
    final ComplexAttribute getValue() {
      return new ComplexAttribute(S100_FeatureCatalogJNI.ComplexAttributeMap_Iterator_getValue(swigCPtr, this), true);
    }

    final void setValue(ComplexAttribute value) {
      S100_FeatureCatalogJNI.ComplexAttributeMap_Iterator_setValue(swigCPtr, this, ComplexAttribute.getCPtr(value), value);
    }
  }

}
