/*
 * Serves icons for APP-6 coded objects and keeps a per-object cache of soft references, so the
 * garbage collector may drop cached icons under memory pressure. As a model listener, it evicts
 * the entry of every element named in a change event, so the next getIcon call rebuilds it.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.aa;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;

import java.awt.Point;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

class APP6AIconProvider extends TLcdAPP6AObjectIconProvider implements ILcdModelListener {

  private final Map<Object, SoftReference<com.luciad.gui.ILcdIcon>> iconCache = Collections.synchronizedMap(new HashMap<Object, SoftReference<com.luciad.gui.ILcdIcon>>());

  public APP6AIconProvider() {
  }

  @Override
  public com.luciad.gui.ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
    if (aObject instanceof ILcdAPP6ACoded) {
      ILcdIcon icon = super.getIcon(aObject);
      // Only icons with a zero vertical offset go through the cache; any other icon is returned as
      // the superclass produced it.
      if (getVerticalOffset((com.luciad.gui.ILcdIcon) icon) == 0) {
        SoftReference<com.luciad.gui.ILcdIcon> reference = iconCache.get(aObject);
        // A missing entry and a reference already cleared by the collector are both treated as a
        // miss and replaced.
        if ((reference == null) || (reference.get() == null)) {
          reference = new SoftReference<>(
              aa.u((com.luciad.gui.ILcdIcon) icon));
          iconCache.put(aObject, reference);
        }
        return reference.get();
      } else {
        return (com.luciad.gui.ILcdIcon) icon;
      }
    }
    // Any object that is not ILcdAPP6ACoded, null included, ends here.
    throw new IllegalArgumentException(getClass().getName() +
                                       " can only provide icons for objects that implement ILcdAPP6ACoded.");
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    Enumeration enumeration = aEvent.elements();
    while (enumeration.hasMoreElements()) {
      // Eviction ignores the kind of change, so added, removed and changed elements are all
      // dropped.
      iconCache.remove(enumeration.nextElement());
    }
  }

  private int getVerticalOffset(com.luciad.gui.ILcdIcon aIcon) {
    if (aIcon instanceof com.luciad.gui.f) {
      com.luciad.gui.f anchoredIcon = (com.luciad.gui.f) aIcon;
      Point anchor = new Point();
      anchoredIcon.anchorPointSFCT(anchor);
      // For example, an icon 40 high anchored at y 20 gives 0 and is cached, while an anchor at y
      // 30 gives -10 and bypasses the cache.
      return anchoredIcon.getIconHeight() / 2 - anchor.y;
    }
    return 0;
  }
}
