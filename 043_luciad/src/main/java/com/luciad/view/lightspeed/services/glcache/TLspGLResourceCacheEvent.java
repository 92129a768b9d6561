package com.luciad.view.lightspeed.services.glcache;

/**
 * Object holding information about a resource that changed its state of usage.
 */
public class TLspGLResourceCacheEvent {

  /**
   * Represents a list of possible {@link TLspGLResourceCacheEvent} events.
   */
  public enum Type {
    /**
     * RESOURCE_ADDED means the given resource specified in the event is added to the cache.
     */
    RESOURCE_ADDED,

    /**
     * RESOURCE_REMOVED means the given resource specified in the event is removed from the cache.
     */
    RESOURCE_REMOVED,

    /**
     * RESOURCE_USED means the given resource specified in the event is marked as used.
     */
    RESOURCE_USED,
  }

  /**
   * Final and set only in the constructor, so an event's type and resource never change after
   * creation.
   */
  private final Type type;
  private final ALspGLResource resource;

  /**
   * Constructor of this class.
   *
   * @param aType The specified event type.
   * @param aResource The GL resource the event is for.
   */
  public TLspGLResourceCacheEvent(Type aType, ALspGLResource aResource) {
    // Neither argument is checked, so a null type or resource is stored as given.
    type = aType;
    resource = aResource;
  }

  /**
   * Returns the type of this event as specified by {@link Type}.
   *
   * @return The type of this event.
   */
  public Type getType() {
    return type;
  }

  /**
   * Returns the GL resource that this event concerns.
   *
   * @return The GL resource that this event concerns.
   */
  public ALspGLResource getResource() {
    return resource;
  }
}
