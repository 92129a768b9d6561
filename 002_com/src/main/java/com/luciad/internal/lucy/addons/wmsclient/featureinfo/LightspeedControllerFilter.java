/*
 * Lightspeed counterpart of the GXY filter. It accepts a view only when its current controller is
 * identical to one of the given controllers. f casts its argument to ILspView, so other
 * ILcdLayered types throw ClassCastException.
 */
package com.luciad.internal.lucy.addons.wmsclient.featureinfo;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.c.e_2;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.ILcdLayered;

import java.util.Collection;

public class LightspeedControllerFilter extends com.luciad.internal.samples.wms.a.c.a {

  private final Collection<e_2> controllers;

  public LightspeedControllerFilter(ILspAWTView aView, Collection<e_2> aControllers) {
    super(aView);
    controllers = aControllers;
  }


  /**
   * Compares with ==, not equals; an empty collection always gives false.
   */
  public boolean containsController(ILspView aView) {
    e_2 controller = aView.getController();
    for (e_2 c : controllers) {
      if (c == controller) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void a(ILspView aView, ILcdModel aModel) {
    aView.layerOf(aModel);
  }

  public boolean f(ILcdLayered aView) {
    return containsController((ILspView) aView);
  }
}
