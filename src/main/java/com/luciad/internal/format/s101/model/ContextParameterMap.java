/*
 * Presents a native string-to-ContextParameter map as a java.util.Map by overriding AbstractMap's
 * operations with lookups through the private find, begin and end iterators. get, put and remove
 * share one pattern: find the key, compare the result to end() with isNot, then read, overwrite or
 * erase through that same iterator. Keys that are not Strings are treated as absent rather than
 * raising an exception. Maps built by the public constructors own their native map and free it in
 * delete().
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ContextParameterMap extends AbstractMap<String, ContextParameter> {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected ContextParameterMap(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  protected static long getCPtr(ContextParameterMap map) {
    long pointer;
    if (map == null) {
      pointer = 0L;
    } else {
      pointer = map.swigCPtr;
    }
    return pointer;
  }

  protected static long swigRelease(ContextParameterMap map) {
    long pointer = 0L;
    if (map != null) {
      if (!map.swigCMemOwn) {
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      } else {
        pointer = map.swigCPtr;
        map.swigCMemOwn = false;
        map.delete();
        return pointer;
      }
    } else {
      return pointer;
    }
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        S100_PortrayalJNI.delete_ContextParameterMap(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  public int size() {
    return this.sizeImpl();
  }

  public boolean containsKey(Object key) {
    // Non-String keys give false without any native call, e.g. containsKey(42) is false.
    return !(key instanceof String) ? false : this.containsImpl((String)key);
  }

  public boolean isEmpty() {
    return S100_PortrayalJNI.ContextParameterMap_isEmpty(this.swigCPtr, this);
  }

  public void clear() {
    S100_PortrayalJNI.ContextParameterMap_clear(this.swigCPtr, this);
  }

  /**
   * Returns a fresh owning ContextParameter wrapper for the stored value, or null when the key is
   * missing or not a String.
   */
  public ContextParameter get(Object key) {
    ContextParameter result;
    if (!(key instanceof String)) {
      result = null;
    } else {
      ContextParameterMap$Iterator iterator = this.find((String)key);
      if (iterator.isNot(this.end())) {
        result = iterator.getValue();
      } else {
        result = null;
      }
    }

    return result;
  }

  /**
   * Overwrites in place when the key exists and returns the old value; otherwise inserts through
   * putUnchecked and returns null, matching Map.put's contract.
   */
  public ContextParameter put(String key, ContextParameter value) {
    ContextParameterMap$Iterator iterator = this.find(key);
    ContextParameter previous;
    if (iterator.isNot(this.end())) {
      previous = iterator.getValue();
      iterator.setValue(value);
    } else {
      this.putUnchecked(key, value);
      previous = null;
    }

    return previous;
  }

  /**
   * The old value is read before removeUnchecked erases the entry so the caller still receives it;
   * a missing or non-String key returns null and changes nothing.
   */
  public ContextParameter remove(Object key) {
    ContextParameter previous;
    if (!(key instanceof String)) {
      previous = null;
    } else {
      ContextParameterMap$Iterator iterator = this.find((String)key);
      if (iterator.isNot(this.end())) {
        previous = iterator.getValue();
        this.removeUnchecked(iterator);
      } else {
        previous = null;
      }
    }

    return previous;
  }

  /**
   * Builds a new HashSet snapshot on every call, so adding to or removing from the returned set
   * does not touch the native map, while setValue on an entry writes through the iterator that
   * entry captured.
   */
  public Set<Map.Entry<String, ContextParameter>> entrySet() {
    HashSet set = new HashSet();
    ContextParameterMap$Iterator iterator = this.begin();
    ContextParameterMap$Iterator end = this.end();

    // getNextUnchecked yields a new iterator each step, so each entry keeps the iterator for its
    // own position rather than sharing one that moves.
    for(; iterator.isNot(end); iterator = iterator.getNextUnchecked()) {
      ContextParameterMap$Iterator current = iterator;
      set.add(new Map.Entry<String, ContextParameter>() {
        public String getKey() {
          return current.getKey();
        }

        public ContextParameter getValue() {
          return current.getValue();
        }

        public ContextParameter setValue(ContextParameter value) {
          ContextParameter previous = current.getValue();
          current.setValue(value);
          return previous;
        }
      });
    }

    return set;
  }

  public ContextParameterMap() {
    this(S100_PortrayalJNI.new_ContextParameterMap__SWIG_0(), true);
  }

  /**
   * Passes other's native pointer to the native constructor; a null other is sent as pointer 0.
   */
  public ContextParameterMap(ContextParameterMap other) {
    this(S100_PortrayalJNI.new_ContextParameterMap__SWIG_1(getCPtr(other), other), true);
  }

  /**
   * Callers treat a returned iterator that is not isNot(end()) as meaning the key is absent.
   */
  private ContextParameterMap$Iterator find(String key) {
    return new ContextParameterMap$Iterator(S100_PortrayalJNI.ContextParameterMap_find(this.swigCPtr, this, key), true);
  }

  private ContextParameterMap$Iterator begin() {
    return new ContextParameterMap$Iterator(S100_PortrayalJNI.ContextParameterMap_begin(this.swigCPtr, this), true);
  }

  private ContextParameterMap$Iterator end() {
    return new ContextParameterMap$Iterator(S100_PortrayalJNI.ContextParameterMap_end(this.swigCPtr, this), true);
  }

  private int sizeImpl() {
    return S100_PortrayalJNI.ContextParameterMap_sizeImpl(this.swigCPtr, this);
  }

  private boolean containsImpl(String key) {
    return S100_PortrayalJNI.ContextParameterMap_containsImpl(this.swigCPtr, this, key);
  }

  /**
   * Only reached from put after find reported the key absent, so no existing entry is checked for
   * here.
   */
  private void putUnchecked(String key, ContextParameter value) {
    S100_PortrayalJNI.ContextParameterMap_putUnchecked(this.swigCPtr, this, key, ContextParameter.getCPtr(value), value);
  }

  private void removeUnchecked(ContextParameterMap$Iterator iterator) {
    S100_PortrayalJNI.ContextParameterMap_removeUnchecked(this.swigCPtr, this, ContextParameterMap$Iterator.getCPtr(iterator), iterator);
  }
}
