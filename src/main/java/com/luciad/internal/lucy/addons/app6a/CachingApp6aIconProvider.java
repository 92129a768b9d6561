package com.luciad.internal.lucy.addons.app6a;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.addons.app6a_ms2525b.App6aIcon;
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
 * Provides icons for objects that implement ILcdAPP6ACoded.
 * Icons whose anchor point lies at their vertical center are wrapped and cached per object;
 * cached icons are dropped when the objects change in the model.
 */
class CachingApp6aIconProvider extends TLcdAPP6AObjectIconProvider implements ILcdModelListener {
  /**
   * Soft references let cached icons be reclaimed under memory pressure; a cleared entry is
   * rebuilt on the next request.
   */
  private final Map<Object, SoftReference<ILcdIcon>> iconCache = Collections.synchronizedMap(new HashMap<Object, SoftReference<ILcdIcon>>());

  public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
    if (aObject instanceof ILcdAPP6ACoded) {
      ILcdIcon vector_icon = super.getIcon(aObject);
      int iconcenter_offset = getAnchorOffset(vector_icon);
      // Only icons anchored at their vertical centre are wrapped and cached; others are returned
      // uncached as vector icons.
      if (iconcenter_offset == 0) {
        SoftReference<ILcdIcon> image_icon = iconCache.get(aObject);
        ILcdIcon icon = image_icon == null ? null : image_icon.get();
        if (icon == null) {
          icon = new App6aIcon(vector_icon);
          image_icon = new SoftReference<ILcdIcon>(icon);
          iconCache.put(aObject, image_icon);
        }
        // Returns the icon held by a local strong reference, so it cannot be cleared between the
        // check and the return.
        return icon;
      } else {
        return vector_icon;
      }
    } else {
      throw new IllegalArgumentException(this.getClass().getName() + " can only provide icons for objects that implement ILcdAPP6ACoded.");
    }
  }

  public void modelChanged(TLcdModelChangedEvent aModelChangedEvent) {
    Enumeration elements = aModelChangedEvent.elements();
    while (elements.hasMoreElements()) {
      // Changed objects lose their cached icon so the next request rebuilds it from current data.
      iconCache.remove(elements.nextElement());
    }
  }

  private int getAnchorOffset(ILcdIcon aIcon) {
    if (aIcon instanceof ILcdAnchoredIcon) {
      ILcdAnchoredIcon icon = (ILcdAnchoredIcon) aIcon;
      Point anchorPoint = new Point();
      icon.anchorPointSFCT(anchorPoint);
      // Zero when the anchor lies at half the icon height, e.g. height 64 with anchor y 32.
      return icon.getIconHeight() / 2 - anchorPoint.y;
    }
    return 0;
  }
}
