package com.luciad.view.lightspeed.services.glcache;

/**
 * Event containing information about an operation performed on an {@link ILspGLResourceCache}.
 */
public class TLspGLResourceCacheEvent {
  /**
   * Added, removed or used, describing the operation performed on the cache.
   */
  public static enum Type {
    RESOURCE_ADDED,
    RESOURCE_REMOVED,
    RESOURCE_USED
  }

  private final Type type;
  private final ALspGLResource resource;

  /**
   * Both values are kept in final fields and cannot change after the event is created.
   */
  public TLspGLResourceCacheEvent(Type aType, ALspGLResource resource) {
    this.type = aType;
    this.resource = resource;
  }

  /**
   * Returns the type of operation performed on the cache.
   *
   * @return the type of operation performed on the cache
   */
  public Type getType() {
    return type;
  }

  /**
   * Returns the resource that was added, removed or used.
   *
   * @return the resource that was added, removed or used
   */
  public ALspGLResource getResource() {
    return resource;
  }
}
