/*
 * Wraps a KML22ObjectHandler as a view fit service: accepts asks the handler whether it can handle
 * the object in the view, and perform lets it handle the object. The handler is the only state.
 */
package com.luciad.internal.lucy.addons.kml22.modelcontenttree;

import com.luciad.format.kml22.view.KML22ObjectHandler;
import com.luciad.view.ILcdView;

/**
 * A Lucy service that fits a view of one kind (GXY, Lightspeed, OpenGL) on a KML object, such as a
 * node double-clicked in the KML contents tree.
 */
public class ViewFitActionService {

  private final KML22ObjectHandler fFitAction;

  public ViewFitActionService(KML22ObjectHandler aFitAction) {
    fFitAction = aFitAction;
  }

  /**
   * @return whether the fit action can fit the view on the object
   */
  public boolean accepts(ILcdView aView, Object aObject) {
    // The handler takes the object first and the view second, the reverse of this method's
    // parameter order.
    return fFitAction.accept(aObject, aView);
  }

  public void perform(ILcdView aView, Object aObject) {
    fFitAction.handle(aObject, aView);
  }
}
