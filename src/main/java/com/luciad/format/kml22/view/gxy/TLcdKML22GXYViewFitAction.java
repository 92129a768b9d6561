/*
 * Handles KML objects by fitting a GXY view on the bounds from getModelBounds. Accept requires
 * both a GXY view and non-null bounds, and handle casts the view and uses those bounds without
 * checking, so accept has to be true before handle is called.
 */
package com.luciad.format.kml22.view.gxy;

import com.luciad.format.kml22.view.KML22ObjectHandler;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewFitAction;

import java.awt.Rectangle;

/**
 * Fits a GXY view on a KML object.
 */
public class TLcdKML22GXYViewFitAction extends TLcdGXYViewFitAction implements KML22ObjectHandler {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdKML22GXYViewFitAction.class.getName());

  @Override
  public boolean accept(Object aObject, ILcdView aView) {
    return aView instanceof ILcdGXYView && KML22ObjectHandler.getModelBounds(aObject) != null;
  }

  @Override
  public void handle(Object aObject, ILcdView aView) {
    ILcdBounds bounds = KML22ObjectHandler.getModelBounds(aObject);
    ILcdGXYView view = (ILcdGXYView) aView;
    try {
      // The fit goes through the inherited fitFromBoundedModel, with the bounds wrapped in a
      // lambda that returns them, a throwaway layer over an empty geodetic vector model, and the
      // whole view area as the target rectangle.
      fitFromBoundedModel(() -> bounds, new TLcdGXYLayer(new TLcdVectorModel(new TLcdGeodeticReference())), view,
                          new Rectangle(0, 0, view.getWidth(), view.getHeight()));
    } catch (TLcdNoBoundsException e) {
      sLogger.warn("Cannot fit on " + aObject + ": " + e.getMessage());
    }
  }
}
