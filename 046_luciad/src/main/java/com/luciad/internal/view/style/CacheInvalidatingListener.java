/*
 * Keeps HighlightStyler's cache in step with the styler it wraps. When that styler reports changed
 * styles, their cached highlights are evicted, or the whole cache is dropped when the event names
 * no styles. The owner then re-fires the event with the same model, objects and styles.
 */
package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

class CacheInvalidatingListener implements ILspStyleChangeListener {
  final HighlightStyler owner;

  CacheInvalidatingListener(HighlightStyler aOwner) {
    this.owner = aOwner;
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    com.luciad.model.ILcdModel lModel = aEvent.getAffectedModel();
    Collection<Object> lObjects = aEvent.getAffectedObjects();
    Collection<ALspStyle> lStyles = aEvent.getAffectedStyles();
    if (lStyles != null) {
      removeFromCache(lStyles);
    } else {
      clearCache();
    }
    owner.fireStyleChangeEvent(lModel, lObjects, lStyles);
  }

  private void clearCache() {
    // Swaps in an empty map rather than clearing the existing one.
    owner.styleCache = new WeakHashMap<ALspStyle, List<? extends ALspStyle>>();
  }

  private void removeFromCache(Collection<ALspStyle> aStyles) {
    for (ALspStyle lStyle : aStyles) {
      // The lock is taken per style, so getHighlightStyles can run between two removals.
      synchronized (owner.cacheLock) {
        owner.styleCache.remove(lStyle);
      }
    }
  }
}
