/*
 * Places a label beside a tracked object at an offset that turns with the object's heading. It
 * falls back to the superclass placement when the heading is NaN, when the label painter or layer
 * is not of the expected type, or when the bounds step throws aL. The label painter is first given
 * the label and sublabel indices and a label location copied from the layer, so the bounds it
 * reports match the label being placed. Those bounds then push the offset outward so the label
 * does not overlap its anchor.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.K;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ae;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class HeadingLabelPlacer extends com.luciad.k.a.a.a {

  /**
   * Reused on every call and refilled by labelBoundsSFCT, so only the width and height from the
   * current call are read.
   */
  private Rectangle labelBounds = new Rectangle();
  private static final int DISTANCE = 10;
  private static final int ANGLE_OFFSET = 120;

  @Override
  protected void retrieveDesiredLabelLocation(Graphics aGraphics, ILcdGXYContext aGXYContext, Object aLabeledObject, int aLabelIndex, int aSubLabelIndex, Point aPoint) {
    // Get the heading
    K domainObject = (K) aLabeledObject;
    double heading = com.luciad.internal.lucy.addons.c.h.a(domainObject, aGXYContext.getGXYLayer().getModel().getModelReference());
    if (Double.isNaN(heading)) {
      super.retrieveDesiredLabelLocation(aGraphics, aGXYContext, aLabeledObject, aLabelIndex, aSubLabelIndex, aPoint);
      return;
    }

    // Set the heading as the preferred label location
    com.luciad.view.gxy.ILcdGXYLabelPainter painter = aGXYContext.getGXYLayer().getGXYLabelPainter(aLabeledObject);
    if (!(painter instanceof com.luciad.view.gxy.x)) {
      super.retrieveDesiredLabelLocation(aGraphics, aGXYContext, aLabeledObject, aLabelIndex, aSubLabelIndex, aPoint);
      return;
    }
    try {
      com.luciad.view.gxy.x labelPainter = (com.luciad.view.gxy.x) painter;

      if (!(aGXYContext.getGXYLayer() instanceof com.luciad.view.gxy.q)) {
        super.retrieveDesiredLabelLocation(aGraphics, aGXYContext, aLabeledObject, aLabelIndex, aSubLabelIndex, aPoint);
        return;
      }
      com.luciad.view.gxy.q gxyLayer = (com.luciad.view.gxy.q) aGXYContext.getGXYLayer();
      // A fresh location object is filled with the layer's stored location for this label and
      // passed to the painter, so that the bounds computation uses it.
      ae label = gxyLayer.getLabelLocations().createLabelLocation();
      gxyLayer.getLabelLocations().getLabelLocationSFCT(aLabeledObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView(), label);
      label.setLocationIndex(-1);

      // Compute the label bounds
      labelPainter.setLabelIndex(aLabelIndex);
      labelPainter.setSubLabelIndex(aSubLabelIndex);
      labelPainter.setLabelLocation(label);
      labelPainter.labelBoundsSFCT(aGraphics, 1, aGXYContext, labelBounds);

      // Actually set the label location
      double angle = Math.toRadians(heading + ANGLE_OFFSET - 90);
      aPoint.x = (int) (DISTANCE * Math.cos(angle));
      aPoint.y = (int) (DISTANCE * Math.sin(angle));

      // Now compensate for the label bounds; we want the label to be on the outside
      if (aPoint.x <= 0) {
        aPoint.x -= labelBounds.width;
      }
      if (aPoint.y <= 0) {
        aPoint.y -= labelBounds.height;
      }
    } catch (aL e) {
      super.retrieveDesiredLabelLocation(aGraphics, aGXYContext, aLabeledObject, aLabelIndex, aSubLabelIndex, aPoint);
    }
  }

}
