/*
 * Wraps a CacheResource as a node of a ResourceCache ring, remembering the NestedMap that owns it
 * and the key it is stored under there. ResourceCache links entries through previous and next, and
 * release destroys the wrapped resource, first detaching the entry from its owner's map and usage
 * when asked.
 */
package com.luciad.internal.lightspeed.view.handle;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.opengl.cache.CacheResource;

class CacheEntry extends CacheResource {

  private final CacheResource resource;
  private final NestedMap owner;
  private final Object key;
  private CacheEntry previous;
  private CacheEntry next;

  CacheEntry(CacheResource aResource, NestedMap aHome, Object aKey) {
    // Falls back to "unknown" when the wrapped resource has no source string, so the superclass
    // always receives a non-null label.
    super(aResource.getSourceString() == null ? "unknown" : aResource.getSourceString());
    resource = aResource;
    owner = aHome;
    key = aKey;
  }

  public String getSourceName() {
    return getSourceString();
  }

  public CacheResource getResource() {
    return resource;
  }

  public CacheEntry getPrevious() {
    return previous;
  }

  public void setPrevious(CacheEntry aPrevious) {
    previous = aPrevious;
  }

  public CacheEntry getNext() {
    return next;
  }

  public void setNext(CacheEntry aNext) {
    next = aNext;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ResourceInfo{");
    builder.append("Resource=").append(resource);
    builder.append('}');
    return builder.toString();
  }

  @Override
  public void bind(ILcdGLDrawable aDrawable) {
    throw new IllegalStateException("Should not be called");
  }

  @Override
  public void unbind(ILcdGLDrawable aDrawable) {
    throw new IllegalStateException("Should not be called");
  }

  @Override
  public void destroy(ILcdGLDrawable aDrawable) {
    throw new IllegalStateException("Should not be called");
  }

  @Override
  public long getBytes() {
    throw new IllegalStateException("Should not be called");
  }

  /**
   * The removal is reported to the owner's usage before the wrapped resource is destroyed;
   * ResourceCache.clear passes false because it empties its own maps afterwards.
   */
  public void release(ILcdGLDrawable aDrawable, boolean releaseFromMap) {
    if (releaseFromMap) {
      removeFromCache();
    }
    resource.destroy(aDrawable);
  }

  /**
   * Only this entry's links are cleared; ResourceCache.removeResource reads previous and next
   * before calling release and splices the neighbours itself.
   */
  public void removeFromCache() {
    CacheEntry e = owner.entries.remove(key);
    previous = null;
    next = null;
    owner.usage.resourceRemoved(e.getResource());
  }
}
