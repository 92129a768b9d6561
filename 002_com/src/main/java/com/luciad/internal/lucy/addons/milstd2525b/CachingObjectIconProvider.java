/*
 * Reuses MIL-STD-2525b symbol icons per coded object. getCachedIcon asks the superclass for an
 * icon and checks its anchor offset. When the offset is zero, it returns the icon held in the map,
 * first building one through aa.u if none is held or the soft reference was cleared. Icons with a
 * non-zero offset are returned directly and never stored. As a model listener, modelChanged drops
 * the entry of every element named in a change event, so the next request rebuilds it.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.aa;
import com.luciad.gui.f;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;

import java.awt.Point;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches icons produced by {@link com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider}.
 */
class CachingObjectIconProvider extends TLcdMS2525bObjectIconProvider implements ILcdModelListener {

  /**
   * Keys are the coded objects themselves, so lookups depend on their equals and hashCode. Values
   * are soft references that the JVM may clear under memory pressure, after which the icon is
   * rebuilt on the next request.
   */
  private final Map<ILcdMS2525bCoded, SoftReference<ILcdIcon>> iconCache = Collections.synchronizedMap(new HashMap<ILcdMS2525bCoded, SoftReference<ILcdIcon>>());

  /**
   * Delegates to superclass.
   * Unless the icon has a non-default anchor point, it is cached.
   */
  public ILcdIcon getCachedIcon(Object aObject) throws IllegalArgumentException {
    if (aObject instanceof ILcdMS2525bCoded) {
      // The superclass icon is fetched on every call, even when a cached one is returned, because
      // the anchor check below needs it.
      ILcdIcon icon = super.getIcon(aObject);
      // For example, an anchored icon 32 pixels high with anchor y 16 gives 32 / 2 - 16 = 0 and is
      // cached; with anchor y 32 it gives -16 and is returned uncached.
      if (computeAnchorOffset((ILcdIcon) icon) != 0) {
        //Do not cache icons with custom anchor points
        return (ILcdIcon) icon;
      } else {
        SoftReference<ILcdIcon> icon2SoftReference = iconCache.get(aObject);
        // A missing entry and a cleared reference both yield null here and are handled the same
        // way.
        ILcdIcon cached = icon2SoftReference == null ? null : icon2SoftReference.get();
        if (cached == null) {
          cached = aa.u((ILcdIcon) icon);
          iconCache.put((ILcdMS2525bCoded) aObject, new SoftReference<ILcdIcon>(cached));
        }
        return cached;
      }
    } else {
      // Any object that is not an ILcdMS2525bCoded, null included, is rejected instead of being
      // passed to the superclass.
      throw new IllegalArgumentException(getClass().getName() + " can only provide icons for objects that implement ILcdMS2525bCoded.");
    }
  }

  /**
   * Updates icon cache.
   *
   * @param aModelChangeEvent the model change event
   */
  @Override
  public void modelChanged(TLcdModelChangedEvent aModelChangeEvent) {
    //Clean up cache w.r.t. added, removed and modified elements.
    Enumeration elements = aModelChangeEvent.elements();
    while (elements.hasMoreElements()) {
      // Added, removed and changed elements are all evicted alike; removing an element that was
      // never cached does nothing.
      iconCache.remove(elements.nextElement());
    }
  }

  private int computeAnchorOffset(ILcdIcon aIcon2) {
    if (aIcon2 instanceof f) {
      f anchoredIcon = (f) aIcon2;
      Point anchorPoint = new Point();
      anchoredIcon.anchorPointSFCT(anchorPoint);
      // Integer division: a height of 33 halves to 16, so an anchor y of 16 still counts as offset
      // zero. Icons that fail the instanceof check report 0 and are always cacheable.
      return anchoredIcon.getIconHeight() / 2 - anchorPoint.y;
    } else {
      return 0;
    }
  }
}
