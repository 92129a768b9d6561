package com.luciad.view.lightspeed.services.glcache;

/**
 * <p>
 *   Listener for GL resource cache events as modelled by {@link TLspGLResourceCacheEvent}.
 * </p>
 *
 */
public interface ILspGLResourceCacheListener {

  /**
   * Called when a resource in the cache is added, removed or used.
   *
   * @param aResourceEvent the cache event containing information about the action on the resource.
   */
  public void resourceCacheEvent(TLspGLResourceCacheEvent aResourceEvent);
}
