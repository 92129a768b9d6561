/*
 * Lets feature info be handled on a Lightspeed view only while the view's active controller is one
 * of a given set of controllers. supportsView, overridden from the handler this class extends,
 * compares the view's current controller against the collection passed to the constructor.
 */
package com.luciad.internal.lucy.addons.wmtsclient.featureinfo;

import com.luciad.internal.samples.ogc.featureinfo.lightspeed.LightspeedFeatureInfoHandler;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ILspController;

import java.util.Collection;

/**
 * Mouse listener of a Lightspeed map that sends WMTS GetFeatureInfo requests for clicks while one
 * of the map's select controllers is the active controller.
 */
public class LspFeatureInfoMouseListener extends LightspeedFeatureInfoHandler {

  /**
   * Stored as given and not copied, so later changes to the caller's collection change which
   * controllers count.
   */
  private final Collection<ILspController> selectControllers;

  public LspFeatureInfoMouseListener(ILspView aView, Collection<ILspController> aSelectControllers) {
    super(aView);
    selectControllers = aSelectControllers;
  }

  @Override
  protected boolean supportsView(ILspView aView) {
    // A view with no controller never qualifies.
    ILspController current = aView.getController();
    // Compared by identity, so an equal but distinct controller instance does not count.
    return current != null && selectControllers.stream().anyMatch(controller -> controller == current);
  }
}
