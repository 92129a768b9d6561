/*
 * Exposes a native map from String keys to SimpleAttribute values through the java.util.Map
 * interface, holding a native address plus an ownership flag. Lookups call find, which returns a
 * native Iterator, and compare it against end() with isNot; get, put and remove then read or write
 * the entry through that iterator. entrySet walks from begin() to end() and collects entries that
 * each keep their own Iterator, so reading or setting an entry goes to the native map. Keys that
 * are not Strings get false or null without any native call.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class SimpleAttributeMap extends AbstractMap<String, SimpleAttribute> {

  /**
   * When true, delete() frees the native map; when false, this wrapper only refers to it.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the map; delete() sets it to 0.
   */
  private transient long swigCPtr;

  /**
   * Wraps an existing native pointer; cMemoryOwn decides whether this wrapper is responsible for
   * freeing it.
   */
  protected SimpleAttributeMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to 0, so callers can pass an absent map as a zero pointer.
   */
  protected static long getCPtr(SimpleAttributeMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native object over to the caller: returns its pointer and clears ownership first, so
   * the delete() call only zeroes the field and frees nothing. Throws if this wrapper never owned
   * the memory; null gives 0.
   */
  protected static long swigRelease(SimpleAttributeMap obj) {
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
   * Safe to call twice, because the second call sees a zero pointer. The ownership flag is cleared
   * before the native free, and a non-owning wrapper just drops its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_SimpleAttributeMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public int size() {
    return sizeImpl();
  }

  @Override
  public boolean containsKey(Object key) {
    // A non-String key cannot be stored here, so the answer is false without asking the native
    // side.
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String) key);
  }

  @Override
  public SimpleAttribute get(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    // find returns an iterator equal to end() when the key is absent, so isNot(end()) means the
    // key was found.
    Iterator it = find((String) key);
    if (it.isNot(end())) {
      return it.getValue();
    } else {
      return null;
    }
  }

  @Override
  public SimpleAttribute put(String key, SimpleAttribute value) {
    // An existing key is overwritten in place and the old value returned; a missing key is
    // inserted and null returned, as the Map contract requires.
    Iterator it = find(key);
    if (it.isNot(end())) {
      SimpleAttribute prev = it.getValue();
      it.setValue(value);
      return prev;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  @Override
  public SimpleAttribute remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String) key);
    if (it.isNot(end())) {
      // The value is read before the entry is removed so that it can still be returned.
      SimpleAttribute value = it.getValue();
      removeUnchecked(it);
      return value;
    } else {
      return null;
    }
  }

  @Override
  public Set<Entry<String, SimpleAttribute>> entrySet() {
    // Builds a new HashSet once per call, so later inserts or removals do not show up in it, while
    // each entry still reads and writes the native map through its stored iterator.
    Set<Entry<String, SimpleAttribute>> result = new HashSet<Entry<String, SimpleAttribute>>();
    Iterator nit = begin();
    Iterator eit = end();
    while (nit.isNot(eit)) {
      result.add(new Entry<String, SimpleAttribute>() {
        private Iterator it;

        // Lets the anonymous entry take its iterator and returns itself, so it can be built and
        // added in one expression.
        final Entry<String, SimpleAttribute> init(Iterator it_) {
          this.it = it_;
          return this;
        }

        @Override
        public String getKey() {
          return it.getKey();
        }

        @Override
        public SimpleAttribute getValue() {
          return it.getValue();
        }

        @Override
        public SimpleAttribute setValue(SimpleAttribute value) {
          SimpleAttribute prev = it.getValue();
          it.setValue(value);
          return prev;
        }
      }.init(nit));
      // getNextUnchecked returns a new Iterator object, so the iterator already stored in the
      // entry keeps its position.
      nit = nit.getNextUnchecked();
    }
    return result;
  }

  public SimpleAttributeMap() {
    this(S100_FeatureCatalogJNI.new_SimpleAttributeMap__SWIG_0(), true);
  }

  public SimpleAttributeMap(SimpleAttributeMap other) {
    this(S100_FeatureCatalogJNI.new_SimpleAttributeMap__SWIG_1(SimpleAttributeMap.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_FeatureCatalogJNI.SimpleAttributeMap_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_FeatureCatalogJNI.SimpleAttributeMap_clear(swigCPtr, this);
  }

  /**
   * Each helper returns a new Iterator that owns its native object.
   */
  private Iterator find(String key) {
    return new Iterator(S100_FeatureCatalogJNI.SimpleAttributeMap_find(swigCPtr, this, key), true);
  }

  private Iterator begin() {
    return new Iterator(S100_FeatureCatalogJNI.SimpleAttributeMap_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(S100_FeatureCatalogJNI.SimpleAttributeMap_end(swigCPtr, this), true);
  }

  private int sizeImpl() {
    return S100_FeatureCatalogJNI.SimpleAttributeMap_sizeImpl(swigCPtr, this);
  }

  private boolean containsImpl(String key) {
    return S100_FeatureCatalogJNI.SimpleAttributeMap_containsImpl(swigCPtr, this, key);
  }

  /**
   * Used only after find has missed, so it inserts without checking for an existing key.
   */
  private void putUnchecked(String key, SimpleAttribute value) {
    S100_FeatureCatalogJNI.SimpleAttributeMap_putUnchecked(swigCPtr, this, key, SimpleAttribute.getCPtr(value), value);
  }

  /**
   * Given an iterator that put or remove has already checked against end().
   */
  private void removeUnchecked(Iterator it) {
    S100_FeatureCatalogJNI.SimpleAttributeMap_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  /**
   * Native iterator position in the map; unlike the map wrapper, it frees itself on finalization.
   */
  public static class Iterator {

    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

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

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          S100_FeatureCatalogJNI.delete_SimpleAttributeMap_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    /**
     * Lets garbage collection free owned native iterators; because delete() zeroes the pointer, a
     * finalize after an explicit delete does nothing.
     */
    @SuppressWarnings({"deprecation", "removal"})
    protected void finalize() {
      delete();
    }

    final Iterator getNextUnchecked() {
      return new Iterator(S100_FeatureCatalogJNI.SimpleAttributeMap_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    final boolean isNot(Iterator other) {
      return S100_FeatureCatalogJNI.SimpleAttributeMap_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

    final String getKey() {
      return S100_FeatureCatalogJNI.SimpleAttributeMap_Iterator_getKey(swigCPtr, this);
    }

    /**
     * Each call returns a new SimpleAttribute wrapper that owns its native object.
     */
    final SimpleAttribute getValue() {
      return new SimpleAttribute(S100_FeatureCatalogJNI.SimpleAttributeMap_Iterator_getValue(swigCPtr, this), true);
    }

    final void setValue(SimpleAttribute value) {
      S100_FeatureCatalogJNI.SimpleAttributeMap_Iterator_setValue(swigCPtr, this, SimpleAttribute.getCPtr(value), value);
    }

  }

}
