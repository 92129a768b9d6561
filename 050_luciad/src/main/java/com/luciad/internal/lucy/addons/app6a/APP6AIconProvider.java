package com.luciad.internal.lucy.addons.app6a;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdResizeableIcon;
import com.luciad.gui.IconUtil;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;

import java.awt.Point;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Icon provider for APP-6A models and the custom APP-6A layer factory, using a cache.
 */
class APP6AIconProvider extends TLcdAPP6AObjectIconProvider implements ILcdModelListener {

  private final Map<Object, SoftReference<ILcdResizeableIcon>> iconCache = Collections.synchronizedMap(new HashMap<>());

  public APP6AIconProvider() {
    // empty
  }

  public ILcdResizeableIcon getCachedIcon(Object object)
      throws IllegalArgumentException {
    if (object instanceof ILcdAPP6ACoded) {
      // Get the specialized icon for that APP-6A object
      ILcdIcon icon = super.getIcon(object);
      // Only icons whose anchor is at half the icon height are cached. For example, height 20 with
      // anchor y 10 gives offset 0. Other icons are rebuilt on every call.
      if (computeIconOffset((ILcdResizeableIcon) icon) == 0) {
        // Cache icons with offset 0.
        SoftReference iconReference = iconCache.get(object);

        // If the icon is not in the cache yet, or the garbage collector has removed it, make a copy of the original icon and add it to the cache.
        if (iconReference == null || iconReference.get() == null) {
          // The cache holds a copy of the icon, referenced softly so the garbage collector can
          // reclaim it under memory pressure.
          iconReference = new SoftReference(IconUtil.copy((ILcdResizeableIcon) icon));
          iconCache.put(object, iconReference);
        }
        // This reads the reference again and could in theory return null if the garbage collector
        // clears it in between.
        icon = (ILcdIcon) iconReference.get();
      }
      return (ILcdResizeableIcon) icon;
    } else {
      throw new IllegalArgumentException(getClass().getName() + " can only provide icons for objects that implement ILcdAPP6ACoded.");
    }
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aModel) {
    // Removing all changed elements from the icon cache.
    Enumeration enumeration = aModel.elements();
    while (enumeration.hasMoreElements()) {
      // Elements are removed one by one, so unrelated cached icons survive.
      iconCache.remove(enumeration.nextElement());
    }
  }

  private int computeIconOffset(ILcdResizeableIcon aIcon) {
    if (aIcon instanceof ILcdAnchoredIcon) {
      Point anchor = new Point();
      ((ILcdAnchoredIcon) aIcon).anchorPointSFCT(anchor);
      return ((ILcdAnchoredIcon) aIcon).getIconHeight() / 2 - anchor.y;
    } else {
      return 0;
    }
  }
}
