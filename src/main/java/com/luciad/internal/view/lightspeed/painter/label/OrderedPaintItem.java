package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Abstract wrapping class for objects that have an order in a 2D list for painting.
 */
public abstract class OrderedPaintItem implements Comparable {

  public abstract int getZOrder();

  public abstract boolean isOverlay();

  public abstract void paint(ILcdGLDrawable aDrawable, TLspPaintPass aPaintPass, TLspContext aContext);

  /**
   * Orders by z order first; at equal z order non-overlay items sort before overlay items, so
   * overlays paint on top.
   */
  public int compareOrder(OrderedPaintItem o) {
    if (this.getZOrder() < o.getZOrder()) {
      return -1;
    } else if (this.getZOrder() > o.getZOrder()) {
      return 1;
    } else {
      // Same z order
      if (!this.isOverlay() && o.isOverlay()) {
        return -1;
      } else if (this.isOverlay() && !o.isOverlay()) {
        return 1;
      } else {
        // If overlay or don't overlay at the same time, they can basically stay in any position related to each other.
        return 0;
      }
    }
  }

  @Override
  public int compareTo(Object o) {
    return compareOrder((OrderedPaintItem) o);
  }

}
