/*
 * Listens to selection changes on the area-of-interest layer and makes the first element that
 * passes the event's sM check the layer's active area. It then informs the main view, giving a
 * reason text.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;

import java.util.Enumeration;

class AreaOfInterestSelectionListener implements ILcdSelectionListener {

  final com.luciad.lucy.map.TLcyAreaOfInterestLayer aoiLayer;
  final com.luciad.lucy.map.ILcyMapComponent mapContext;

  AreaOfInterestSelectionListener(com.luciad.lucy.map.TLcyAreaOfInterestLayer aoiLayer, com.luciad.lucy.map.ILcyMapComponent mapContext) {
    this.aoiLayer = aoiLayer;
    this.mapContext = mapContext;
  }

  public void selectionChanged(TLcdSelectionChangedEvent aSelectionChange) {
    for (Enumeration e = aSelectionChange.elements(); e.hasMoreElements();) {
      Object o = e.nextElement();
      // Elements for which sM is false are skipped.
      if (aSelectionChange.sM(o)) {
        // The cast requires every matching element to be ILcd2DEditableBounds, or a
        // ClassCastException is thrown.
        aoiLayer.h((com.luciad.shape.shape2D.ILcd2DEditableBounds) o);
        mapContext.getMainGXYView().a(aoiLayer, true, this, "Active AOI changed through view selection");
        // Only the first match is used, and later matches in the same event are ignored.
        break;
      }
    }
  }
}
