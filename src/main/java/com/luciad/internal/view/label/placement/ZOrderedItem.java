package com.luciad.internal.view.label.placement;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;

public abstract class ZOrderedItem implements Comparable {
  /**
   * Returns a value representing the z-order of this item. An higher value means that the item is painted on top of another item with a lower
   * z-order value.
   *
   * @return the z-ordering value
   * @see #isTopmost()
   */
  public abstract int getZOrder();

  /**
   * Returns whether this item should be painted above other items with the same z-order
   *
   * @return whether this item should be painted above other items with the same z-order
   */
  public abstract boolean isTopmost();

  public abstract void paint(ILcdGLDrawable aPaintContext, TLspPaintPass aRepKey, TLspContext aLayerViewRef);

  /**
   * Orders by z-order first; on a tie, non-topmost sorts before topmost. Equal z-order and equal
   * topmost flags give 0. A lower result means the item is painted below.
   */
  public int compareZOrder(ZOrderedItem other) {
    if (getZOrder() < other.getZOrder()) {
      return -1;
    } else if (getZOrder() > other.getZOrder()) {
      return 1;
    }

    if (!isTopmost() && other.isTopmost()) {
      return -1;
    } else if (isTopmost() && !other.isTopmost()) {
      return 1;
    }
    return 0;
  }

  @Override
  public int compareTo(Object o) {
    // Throws ClassCastException when o is not a ZOrderedItem.
    return compareZOrder((ZOrderedItem) o);
  }
}
