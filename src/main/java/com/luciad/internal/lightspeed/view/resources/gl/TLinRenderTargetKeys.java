/*
 * Creates a key on a view's first request and returns the stored one after that, with the weak
 * identity map dropping the entry once the view is collected.
 */
package com.luciad.internal.lightspeed.view.resources.gl;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.view.lightspeed.ILspView;

import java.util.Map;

/**
 * Hands out, per view, the first key under which the view's render targets (frame buffers and their
 * textures) are kept in the shared GL resource cache. All of a view's render targets sit in the
 * cache branch of that key, so the view can drop them at once ({@code removeRecursive(getKey(view))}).
 * The key does not keep the view alive.
 */
public final class TLinRenderTargetKeys {

  private static final Map<ILspView, Object> sKeys = new TLcdWeakIdentityHashMap<>();

  private TLinRenderTargetKeys() {
  }

  /**
   * Returns the render target key of the given view: always the same object for the same view.
   *
   * @param aView a view
   * @return the key of the view's render targets in the GL resource cache
   */
  public static Object getKey(ILspView aView) {
    // All reads and writes go through the map's monitor, so two threads asking for the same new
    // view get one key.
    synchronized (sKeys) {
      Object key = sKeys.get(aView);
      if (key == null) {
        // The view's identity hash in hexadecimal only labels the key text; a hash of 255 gives
        // ff.
        key = new TLinIdentityString("Render targets of view " + Integer.toHexString(System.identityHashCode(aView)));
        sKeys.put(aView, key);
      }
      return key;
    }
  }
}
