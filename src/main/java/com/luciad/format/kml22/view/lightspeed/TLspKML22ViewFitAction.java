/*
 * Implements a KML object handler that fits ILspView views onto the model bounds that the handler
 * interface derives from an object. accept must return true before handle is called, because
 * handle casts the view and passes those bounds on without checking them.
 */
package com.luciad.format.kml22.view.lightspeed;

import com.luciad.format.kml22.view.KML22ObjectHandler;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.TLspViewNavigationUtil;

/**
 * Fits a Lightspeed view on a KML object.
 */
public class TLspKML22ViewFitAction implements KML22ObjectHandler {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspKML22ViewFitAction.class.getName());

  @Override
  public boolean accept(Object aObject, ILcdView aView) {
    return aView instanceof ILspView && KML22ObjectHandler.getModelBounds(aObject) != null;
  }

  @Override
  public void handle(Object aObject, ILcdView aView) {
    try {
      // The bounds are read as geodetic longitude-latitude coordinates. When fitting fails, the
      // failure is only logged and the view keeps its position.
      new TLspViewNavigationUtil((ILspView) aView).fitOnModelBounds(KML22ObjectHandler.getModelBounds(aObject), new TLcdGeodeticReference());
    } catch (TLcdOutOfBoundsException e) {
      sLogger.warn("Cannot fit on " + aObject + ": " + e.getMessage());
    }
  }
}
