package com.luciad.view.lightspeed.services.glcache;

import com.luciad.util.collections.ILcdMultiKeyMap;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A multi-key map of GL resources that keeps track of the OpenGL resources in use.
 *
 * Any object that uses OpenGL resources such as buffers and textures needs to be destroyed when it is not being used anymore.
 * Main memory is managed by java, however there is only a limited amount of video memory, and setting the OpenGL resources to
 * <code>null</code> is not sufficient to release them. This cache keeps track of all resources so they can be destroyed.
 */
public interface ILspGLResourceCache extends ILcdMultiKeyMap<Object, ALspGLResource> {

  /**
   * Destroys all the GL resources managed by this resource manager, after that it is completely empty.
   *
   * @param aGLDrawable the OpenGL drawable.
   */
  public void destroy(ILcdGLDrawable aGLDrawable);

  /**
   * Returns the number of resources in this resource manager.
   *
   * @return The number of resources in this resource manager.
   */
  public int getResourceCount();

  /**
   * Returns the total number of bytes used by all GL resources managed by this resource manager.
   *
   * @return The total number of bytes used by all GL resources managed by this resource manager.
   */
  public long getBytes();

  /**
   * Returns the total amount of video memory used by all GL resources managed by this resource manager, that have the given source string.
   *
   * @param aRendererCode  the source string of the resources.
   *
   * @return the video memory in bytes used by resources with the given source string.
   */
  public long getBytes(String aRendererCode);

  /**
   * Returns the maximum number of bytes used by all GL resources managed by this resource manager.
   *
   * @return The maximum number of bytes used by all GL resources managed by this resource manager.
   */
  public long getMaxBytes();

  /**
   * Returns a collection of all found source strings in the cache in decreasing order.
   *
   * @return a collection of all found source strings in the cache in decreasing order.
   */
  public Collection<String> getSourceStringsInDecreasingOrder();

  /**
   * Adds a listener for the resource manager to changes on the used resources.
   *
   * @param aListener a listener for the resource manager to changes on the used resources.
   */
  public void addCacheListener(ILspGLResourceCacheListener aListener);

  /**
   * Removes a listener from the resource manager to changes on the used resources.
   *
   * @param aListener a listener from the resource manager to changes on the used resources.
   */
  public void removeCacheListener(ILspGLResourceCacheListener aListener);  
  
  /**
   * Narrows the return type so a branch is itself a full resource cache.
   */
  @Override
  public ILspGLResourceCache getBranch(Object[] aKeys);

  @Override
  public ILspGLResourceCache getOrCreateBranch(Object[] aKeys);

  /**
   * Each branch's key paired with its sub-cache, typed as resource caches rather than plain
   * multi-key maps.
   */
  public Set<? extends Map.Entry<Object, ? extends ILspGLResourceCache>> branchEntrySet();

  /**
   * The sub-caches alone, without their keys.
   */
  public Collection<? extends ILspGLResourceCache> branchValues();
}
