/*
 * Adapts the controller of a Lightspeed view into the property that AbstractViewPropertyAction
 * manages, under the name "controller". The untyped value hooks of the base class cast their
 * argument to Controller and the view to LightspeedView. They then delegate to typed helpers that
 * read or set the view's controller, or read the controller's name, icon and short description.
 */
package com.luciad.lucy.map.actions.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.map.actions.AbstractViewPropertyAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.controller.Controller;

class ControllerProperty extends AbstractViewPropertyAction {

  public ControllerProperty(Controller aController, LightspeedView aView, ILcyLucyEnv aLucyEnv) {
    super(aController, aView, "controller", aLucyEnv);
  }

  protected Controller getViewController(LightspeedView aView) {
    return aView.getController();
  }

  protected void setViewController(Controller aController, LightspeedView aView) {
    aView.setController(aController);
  }

  protected String getControllerName(Controller aController) {
    return aController.getName();
  }

  protected ILcdIcon getControllerIcon(Controller aController) {
    return aController.getIcon();
  }

  protected String getControllerDescription(Controller aController) {
    return aController.getShortDescription();
  }

  /**
   * Values passed here must be Controller instances, or the cast throws a ClassCastException.
   */
  @Override
  protected String getValueDescription(Object aController) {
    return getControllerDescription((Controller) aController);
  }

  @Override
  protected ILcdIcon getValueIcon(Object aController) {
    return getControllerIcon((Controller) aController);
  }

  @Override
  protected String getValueName(Object aController) {
    return getControllerName((Controller) aController);
  }

  /**
   * The view is cast to LightspeedView, so any other view type fails here.
   */
  @Override
  protected void setValueOnView(Object aController, ILcdView aView) {
    setViewController((Controller) aController, (LightspeedView) aView);
  }

  @Override
  protected Object getValueFromView(ILcdView aView) {
    return getViewController((LightspeedView) aView);
  }
}
