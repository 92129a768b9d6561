package com.luciad.view.lightspeed.cache;

import com.luciad.util.gate.Gate;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A cache of resources, keyed by objects.
 */
public interface ResourceCache extends Gate<Object, CacheValue> {

  /**
   * Destroys this cache.
   *
   * @param aPaintContext The context in which the destruction takes place.
   */
  void destroy(ILcdGLDrawable aPaintContext);

  int getEntryCount();

  /**
   * Returned as long, so byte totals beyond Integer.MAX_VALUE do not overflow.
   */
  long getBytes();

  long getBytesOf(String aCacheID);

  /**
   * Same long range as getBytes, so the two can be compared without narrowing.
   */
  long getMaxBytes();


  Collection<String> getKeys();

  void addListener(QueryAccessor aListener);

  void removeListener(QueryAccessor aListener);

  ResourceCache narrowCopy(Object[] aSubKeys);

  ResourceCache narrow(Object[] aSubKeys);

  Set<? extends Map.Entry<Object, ? extends ResourceCache>> getEntries();

  Collection<? extends ResourceCache> getChildren();

  default Gate subViewCopy(Object[] aSubKeys) {
    return narrow(aSubKeys);
  }

  default Gate subView(Object[] aSubKeys) {
    return narrowCopy(aSubKeys);
  }
}
