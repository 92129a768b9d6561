/*
 * Finds a label's painter through its layer and paint representation. That painter then measures
 * the label at a candidate location, and the resulting bounds and rotation are wrapped in a
 * TLspLabelPlacement. Because placeLabel goes through getLabelPainter, the layer of any label
 * passed to it must be an interactive paintable layer.
 */
package com.luciad.internal.samples.lightspeed.labels.util;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * Helpers for label location providers and labeling algorithms: the label painter of a label, and the
 * placement of a label at a location.
 */
public final class LabelPlacementUtil {

  private LabelPlacementUtil() {
  }

  /**
   * Returns the painter of the label's paint representation in the label's layer. The caller states the
   * kind of label painter it needs (for instance a stamp location label painter); a painter of another
   * kind makes the assignment fail with a ClassCastException.
   *
   * @param aLabel a label
   * @param <T>    the kind of label painter
   * @return the label painter
   */
  @SuppressWarnings("unchecked")
  public static <T extends ILspLabelPainter> T getLabelPainter(TLspLabelID aLabel) {
    // The layer cast fails with a ClassCastException for a layer that is not an
    // ILspInteractivePaintableLayer, before any painter is looked up.
    return (T) ((ILspInteractivePaintableLayer) aLabel.getLayer()).getPainter(aLabel.getPaintRepresentation());
  }

  /**
   * Places a label at the given location: its painter computes the bounds and the rotation of the label
   * there.
   *
   * @param aLabel                 a label
   * @param aLocation              the location of the label
   * @param aCurrentLabelLocations the current label locations
   * @param aPaintState            the paint state of the label
   * @param aContext               the context of the label's layer and view
   * @return the placement of the label at the location
   * @throws TLcdNoBoundsException if the label has no bounds at that location
   */
  public static TLspLabelPlacement placeLabel(TLspLabelID aLabel, ALspLabelLocation aLocation, ALspLabelLocations aCurrentLabelLocations, TLspPaintState aPaintState, TLspContext aContext) throws TLcdNoBoundsException {
    ILspLabelPainter labelPainter = getLabelPainter(aLabel);
    // Starts as fresh bounds that the painter fills in; only their x, y, width and height reach
    // the placement, so any depth the painter sets is dropped.
    ILcd3DEditableBounds bounds = new TLcdXYZBounds();
    // The painter writes the bounds as a side effect and returns the rotation. A
    // TLcdNoBoundsException from it is not caught here and reaches the caller unchanged.
    double rotation = labelPainter.labelBoundsSFCT(aLabel, aLocation, aCurrentLabelLocations, aPaintState, aContext, bounds);
    return new TLspLabelPlacement(aLabel, aLocation, true,
                                  bounds.getLocation().getX(), bounds.getLocation().getY(),
                                  bounds.getWidth(), bounds.getHeight(),
                                  rotation);
  }
}
