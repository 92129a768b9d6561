/*
 * Filter bound to a GXY view. It accepts a view only when the view's current controller is
 * identical to one of the given controllers. f casts its argument to ILcdGXYView, so any other
 * ILcdLayered type throws ClassCastException.
 */
package com.luciad.internal.lucy.addons.wmsclient.featureinfo;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.ILcdLayered;

import java.util.Collection;

public class GxyControllerFilter extends com.luciad.internal.samples.wms.a.b.a {

  private final Collection<ILcdGXYController> controllers;

  public GxyControllerFilter(ILcdGXYView aView, Collection<ILcdGXYController> aControllers) {
    super(aView);
    controllers = aControllers;
  }


  /**
   * Compares with ==, not equals; an empty collection always gives false.
   */
  public boolean containsController(ILcdGXYView aView) {
    ILcdGXYController controller = aView.getGXYController();
    for (ILcdGXYController c : controllers) {
      if (c == controller) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void a(ILcdGXYView aView, ILcdModel aModel) {
    aView.layerOf(aModel);
  }

  public boolean f(ILcdLayered aView) {
    return containsController((ILcdGXYView) aView);
  }
}
