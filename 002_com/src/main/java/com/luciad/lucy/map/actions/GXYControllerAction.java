package com.luciad.lucy.map.actions;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ToggleAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.GXYController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.CompositeGXYController;

import java.beans.PropertyChangeListener;

/**
 * Predefined toggle action that can set controllers on a view.
 */
public class GXYControllerAction extends ToggleAction {

  GXYController controller;
  private ILcdGXYView view;
  private ILcyLucyEnv lucyEnv;
  private final PropertyChangeListener propertyListener = new ControllerPropertyListener(this);

  /**
   * Creates a new controller action.
   * @param aController a controller to set on a view
   * @param aView a view on which the controller can be set
   * @param aLucyEnv the Lucy environment in which the controller runs
   */
  public GXYControllerAction(GXYController aController, ILcdGXYView aView, ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
    updateController(aController);
    updateView(aView);
  }

  @Override
  public boolean isActive() {
    // Active exactly when the view currently holds this controller; with no view it is never
    // active.
    return view != null && view.getGXYController() == controller;
  }

  @Override
  public void setActive(boolean aActive) {
    // Deactivating does nothing; another action becomes active by setting its own controller.
    if (aActive && view != null && view.getGXYController() != controller) {
      view.setGXYController(controller);
    }
  }

  public GXYController getGXYController() {
    return controller;
  }

  public void setGXYController(GXYController aController) {
    updateController(aController);
  }

  protected ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  private void updateController(GXYController aController) {
    // State before the change is captured so a property change fires only if it actually flips.
    boolean active = isActive();
    this.controller = aController;
    if (controller != null) {
      setIcon(controller.getIcon());
      setName(controller.getName());
      setShortDescription(controller.getShortDescription());
    } else {
      setIcon(null);
      setName(null);
      setShortDescription(null);
    }
    fireActiveChange(active, isActive());
  }

  public ILcdGXYView getGXYView() {
    return view;
  }

  public void setGXYView(ILcdGXYView aView) {
    updateView(aView);
  }

  private void updateView(ILcdGXYView aView) {
    boolean active = isActive();
    // The listener is moved to the new view so active-state changes follow view controller
    // changes.
    if(view != null) {
      view.removePropertyChangeListener(propertyListener);
    }
    this.view = aView;
    if(view != null){
      view.addPropertyChangeListener(propertyListener);
    }
    fireActiveChange(active, isActive());
  }

  final void fireActiveChange(boolean aOldValue, boolean aNewValue) {
    //fire an "active" property change only when the state really changed
    if (aOldValue != aNewValue) {
      firePropertyChange("active", aOldValue, aNewValue);
    }
  }

  /**
   * Combines the given controller with the map component's controller for mode 47.
   * @param aMapComponent the map component
   * @param aController the controller to apply to the map view
   * @return a composite controller containing {@code aController} and, if available,
   * the map component's controller.
   */
  public static CompositeGXYController createCombinedController(ILcyMapComponent aMapComponent, GXYController aController) {
    // The mode 47 controller is added after the given one in the composite.
    GXYController mc2Controller = aMapComponent.getAvailableGXYController(47);
    CompositeGXYController comp = new CompositeGXYController();
    comp.addGXYController(aController);
    if (mc2Controller != null) {
      comp.addGXYController(mc2Controller);
    }
    return comp;
  }
}
