package com.luciad.internal.lightspeed.view.handle;

/**
 * A data structure used in a {@link BoundedResourceMap}. The CacheNode has a {@code key} and a
 * {@link DelegatingBinding}, and is treated as a node in the internal cache ring.
 */
class CacheNode {

  /**
   * The key is kept so eviction can remove the node through removeEntry(key).
   */
  private final Object key;
  /**
   * The name is fixed at insertion, so release subtracts from the same per-name total the bytes
   * were added to.
   */
  private final String sourceName;
  private final DelegatingBinding resource;
  private CacheNode previous;
  private CacheNode next;

  CacheNode(String aName, Object aKey, DelegatingBinding aResource) {
    key = aKey;
    sourceName = aName;
    resource = aResource;
  }

  public String getSourceName() {
    return sourceName;
  }

  public DelegatingBinding getResource() {
    return resource;
  }

  public CacheNode getPrevious() {
    return previous;
  }

  public void setPrevious(CacheNode aPrevious) {
    previous = aPrevious;
  }

  public CacheNode getNext() {
    return next;
  }

  public void setNext(CacheNode aNext) {
    next = aNext;
  }

  public Object getKey() {
    return key;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ResourceInfo{");
    builder.append("fResource=").append(resource);
    builder.append('}');
    return builder.toString();
  }
}
