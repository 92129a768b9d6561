/*
 * Lets feature info be handled on a GXY view only while the view's active controller is one of a
 * given set of controllers. supportsView, overridden from the handler this class extends, compares
 * the view's current controller against the collection passed to the constructor.
 */
package com.luciad.internal.lucy.addons.wmtsclient.featureinfo;

import com.luciad.internal.samples.ogc.featureinfo.gxy.GxyFeatureInfoHandler;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Collection;

/**
 * Mouse listener of a GXY map that sends WMTS GetFeatureInfo requests for clicks while one of the
 * map's select controllers is the active controller.
 */
public class GXYFeatureInfoMouseListener extends GxyFeatureInfoHandler {

  /**
   * Stored as given and not copied, so later changes to the caller's collection change which
   * controllers count.
   */
  private final Collection<ILcdGXYController> selectControllers;

  public GXYFeatureInfoMouseListener(ILcdGXYView aView, Collection<ILcdGXYController> aSelectControllers) {
    super(aView);
    selectControllers = aSelectControllers;
  }

  @Override
  protected boolean supportsView(ILcdGXYView aView) {
    // A view with no controller never qualifies.
    ILcdGXYController current = aView.getGXYController();
    // Compared by identity, so an equal but distinct controller instance does not count.
    return current != null && selectControllers.stream().anyMatch(controller -> controller == current);
  }
}
