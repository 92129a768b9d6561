package com.luciad.util;

import java.lang.ref.WeakReference;

/**
 * Cache entry that holds its key through a weak reference.
 */
class WeakCacheEntry extends WeakReference implements Association{

  private Object value;

  /**
   * Only the key is held weakly. The value, possibly a SoftReference, is held strongly by the
   * entry.
   */
  static Association create(Object key, Object value){
    return new WeakCacheEntry(key,value);
  }

  public WeakCacheEntry(Object key, Object value ){
    super(key);
    this.value = value;
  }

  public Object getKey(){
    return super.get();
  }

  /**
   * Changing a key or value needs a new entry; ReferenceCache replaces the whole entry on insert.
   */
  public void setKey(Object key){
    // NOP : immutable
  }

  public Object getValue(){
    return value;
  }

  public void setValue(Object value){
    // NOP : immutable
  }

  public Association getNext(){
    return null;
  }

  /**
   * The entry is immutable: a copy is a new entry that weakly refers to the same key.
   */
  public Association copy(){
    return new WeakCacheEntry(getKey(), value);
  }

}
