package com.luciad.internal.lucy.addons.asdi.lightspeed;

import com.luciad.internal.lucy.addons.asdi.AsdiLayerMediator;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;

import java.util.Enumeration;

/**
 * Attach a {@link AsdiLayerMediator} to a Lightspeed view's layers.
 */
public class ViewLayerMediatorBinder {

  /**
   * Attach a {@link AsdiLayerMediator} to all layers of a Lightspeed view.
   * @param aView a Lightspeed view.
   */
  public static void attachMediatorToLayers(ILspView aView) {
    // One mediator instance is shared by every layer of the view and by the view's
    // layered-listener registration.
    AsdiLayerMediator mediator = new AsdiLayerMediator();

    // Layers present now are attached here; later additions reach the mediator only through the
    // layered listener registered below.
    Enumeration aLayers = aView.layers();
    while(aLayers.hasMoreElements()){
      ILcdLayer layer = (ILcdLayer) aLayers.nextElement();
      mediator.updateLayer(true, layer);
    }

    // Register the mediator as layered listener on the view
    aView.addLayeredListener(mediator);
  }
}
