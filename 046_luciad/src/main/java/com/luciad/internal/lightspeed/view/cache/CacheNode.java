/*
 * Pairs a cache key with its CachedResource and holds the previous and next links that
 * ResourceCache rewires to keep its circular recency list. Size, type and lock queries are
 * forwarded to the resource.
 */
package com.luciad.internal.lightspeed.view.cache;

/**
 * Node for use in a double linked list.
 */
class CacheNode {
  private final Object key;
  private final CachedResource resource;
  /**
   * Both links are null until the cache inserts the node. A lone node points to itself both ways,
   * and removal sets both links back to null.
   */
  private CacheNode previous;
  private CacheNode next;

  CacheNode(Object pKey, CachedResource pResource) {
    key = pKey;
    resource = pResource;
  }

  public CachedResource getResource() {
    return resource;
  }

  public String getResourceType() {
    return resource.getResourceType();
  }

  public Object getKey() {
    return key;
  }

  public long getBytes() {
    return resource.getBytes();
  }

  public boolean isLocked() {
    return resource.isLocked();
  }


  public CacheNode getPrevious() {
    return previous;
  }

  public void setPrevious(CacheNode previous) {
    this.previous = previous;
  }

  public CacheNode getNext() {
    return next;
  }

  public void setNext(CacheNode next) {
    this.next = next;
  }
}
