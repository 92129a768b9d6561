package com.luciad.internal.lightspeed.view.cache;

/**
 * Container the resources to be stored in the {@link ResourceCache} class.
 */
public class CachedResource {

  /**
   * The payload to be returned with a call to {@link #getPayload()}.
   */
  private final Object payload;
  /**
   * Number of bytes the payload uses.
   */
  private final long bytes;
  /**
   * The identifier string for this resource.
   * This is to be used to group sets of similar resources, e.g., a set from a single conceptual resource loader.
   */
  private final String resourceType;
  /**
   * While {@code true}, the {@link ResourceCache} is not allowed to unload this resource to make place for others.
   */
  private boolean locked;
  /**
   * Extra marking for the resource.
   */
  private boolean marked;
  /**
   * The owner of this resource, notified when the cache releases the resource.
   */
  private ResourceOwner owner;

  /**
   * Creates a new resource
   *
   * @param payload the payload
   * @param resourceType the resource type
   * @param bytes the number of bytes this resource is taking
   */
  public CachedResource(Object payload, String resourceType, long bytes) {
    // The byte count is fixed at construction. The cache relies on it staying constant, because it
    // adds it on put and subtracts it on release.
    this.payload = payload;
    this.resourceType = resourceType;
    this.bytes = bytes;
  }


  /**
   * @return {@code true} when the cache is not allowed to unload this resource to make place for others.
   */
  public synchronized boolean isLocked() {
    return locked;
  }

  /**
   * Sets the lock on this resource.
   *
   * @param newLocked {@code true} when the cache is not allowed to unload this resource to make place for others.
   */
  public synchronized void setLocked(boolean newLocked) {
    locked = newLocked;
  }

  /**
   * @return whether this resource is marked.
   */
  public boolean isMarked() {
    return marked;
  }

  public void setMarked(boolean pMarked) {
    marked = pMarked;
  }

  public Object getPayload() {
    return payload;
  }


  /**
   * @return A string identifying the type of resource stored.
   * This is to be used to group sets of similar resources, e.g., a set from a single conceptual resource loader.
   */
  public String getResourceType() {
    return resourceType;
  }

  /**
   * @return the number of bytes this resource occupies. The cache contains the sum of all
   * of it's {@link CachedResource CachedResources} bytes.
   */
  public long getBytes() {
    return bytes;
  }

  void setOwner(ResourceOwner pOwner) {
    owner = pOwner;
  }

  ResourceOwner getOwner() {
    return owner;
  }

  @Override
  public String toString() {
    return "TLspResource{" +
           "Identifier='" + resourceType + '\'' +
           ", Bytes=" + bytes +
           ", Locked=" + locked +
           '}';
  }
}
