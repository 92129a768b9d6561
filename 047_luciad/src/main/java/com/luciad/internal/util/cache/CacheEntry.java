package com.luciad.internal.util.cache;

import com.luciad.internal.util.refcount.ReferenceCounted;

import java.lang.ref.WeakReference;

/**
 * An entry in the {@link ByteLruCache}.
 * <p/>
 * This class acts as a linked list node up until the point an owner is removed.
 */
class CacheEntry {

  private final Object key;
  private final Object data;
  private final int bytes;

  //pointer to this entry's owner
  private WeakReference<ByteLruCache> ownerRef;

  //previous and next entry in linked list
  private CacheEntry prev;
  private CacheEntry next;

  /**
   * Constructs an entry with given key, data and the given size. If the <code>weakValues</code>
   * parameter is <code>true</code> and the data implements {@link ReferenceCounted}, the data is
   * retained right away.
   */
  CacheEntry(Object key, Object data, int bytes, boolean weakValues, WeakReference<ByteLruCache> ownerRef) {
    if (data == null) {
      throw new NullPointerException("data");
    }
    this.key = key;
    this.data = data;
    this.bytes = bytes;
    this.ownerRef = ownerRef;

    // Reference-counted data is retained once on creation; release must be called exactly once
    // when the entry leaves the cache.
    retain(weakValues);
  }

  public Object getValue() {
    return data;
  }

  public Object getKey() {
    return key;
  }

  public long getBytes() {
    return bytes;
  }

  public ByteLruCache getOwner() {
    return ownerRef != null ? ownerRef.get() : null;
  }

  public CacheEntry getPrev() {
    return prev;
  }

  public void setPrev(CacheEntry prev) {
    this.prev = prev;
  }

  public CacheEntry getNext() {
    return next;
  }

  public void setNext(CacheEntry next) {
    this.next = next;
  }

  /**
   * Clears the owner, prev and next. This is used when the entry is removed from the cache.
   */
  public void clearLinks() {
    // Cleared links make getOwner return null, marking the node as detached.
    ownerRef = null;
    prev = null;
    next = null;
  }

  private void retain(boolean weakValues) {
    if (ByteLruCache.shouldTrack(weakValues, data)) {
      ((ReferenceCounted) data).retain();
    }
  }

  public void release(boolean weakValues) {
    if (ByteLruCache.shouldTrack(weakValues, data)) {
      ((ReferenceCounted) data).release(null);
    }
  }

  /**
   * Convenience method: retain this entry and return its value. Will not increase the reference
   * count if the weak flag is set to <code>false</code>.
   */
  public Object retainAndGet(boolean weakValues) {
    retain(weakValues);
    return data;
  }

}
