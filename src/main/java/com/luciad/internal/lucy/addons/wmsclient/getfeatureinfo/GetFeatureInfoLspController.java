/*
 * Provides a get-feature-info controller for Lightspeed views that can report whether the view's
 * active controller is one of the selection controllers given at construction, compared by
 * reference identity.
 */
package com.luciad.internal.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.internal.samples.wms.client.lightspeed.LspGetFeatureInfoController;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ILspController;

import java.util.Collection;

public class GetFeatureInfoLspController extends LspGetFeatureInfoController {
  /**
   * The constructor holds the caller's collection itself, not a copy, so the caller's later
   * changes are seen here.
   */
  private final Collection<ILspController> selectControllers;

  public GetFeatureInfoLspController(ILspAWTView aView, Collection<ILspController> aSelectControllers) {
    super(aView);
    selectControllers = aSelectControllers;
  }

  /**
   * Returns false when the collection is empty or holds no reference equal to the current
   * controller.
   */
  public boolean isCurrentControllerSelected(ILspView aView) {
    ILspController current = aView.getController();
    for (ILspController selectController : selectControllers) {
      if (current == selectController) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void addModelToView(ILspView aView, ILcdModel aModel) {
    aView.addModel(aModel);
  }

  /**
   * The unchecked cast throws ClassCastException for a layered object that is not an ILspView.
   */
  public boolean isSelected(ILcdLayered aView) {
    return isCurrentControllerSelected((ILspView) aView);
  }
}
