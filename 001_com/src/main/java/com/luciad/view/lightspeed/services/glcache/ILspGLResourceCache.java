package com.luciad.view.lightspeed.services.glcache;

import com.luciad.util.collections.ILcdMultiKeyMap;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * A cache of GL resources organized in a tree structure.
 */
public interface ILspGLResourceCache extends ILcdMultiKeyMap<Object, ALspGLResource> {
  /**
   * Destroys the cached resources using the given drawable.
   */
  void destroy(ILcdGLDrawable aGLDrawable);

  /**
   * Returns a resource cache for the subtree at the given key.
   *
   * @param aKey the key for which to create a subtree
   * @return the new sub-tree resource cache
   */
  ILspGLResourceCache getBranch(Object[] aKey);
}
