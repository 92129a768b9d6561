/*
 * Exposes a Lightspeed controller as an AbstractActiveAction by delegating action values, active
 * and enabled state, controller, view and Lucy back end to a ControllerProperty. The delegate
 * holds the state. This class forwards calls to it and re-fires its property changes as its own
 * through a PropertyForwarder.
 */
package com.luciad.lucy.map.actions.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.AbstractActiveAction;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.controller.Controller;

public class LightspeedControllerAction extends AbstractActiveAction {

  private final ControllerProperty delegate;

  public LightspeedControllerAction(Controller aController, LightspeedView aView, ILcyLucyEnv aLucyEnv) {
    delegate = new ControllerProperty(aController, aView, aLucyEnv);
    // Listeners of this action see changes made inside the delegate, such as a new active state,
    // only because of this registration.
    delegate.addPropertyChangeListener(new PropertyForwarder(this));
  }

  @Override
  public Object getValue(String key) {
    return delegate.getValue(key);
  }

  @Override
  public void putValue(String key, Object newValue) {
    delegate.putValue(key, newValue);
  }

  @Override
  public boolean isActive() {
    return delegate.isActive();
  }

  @Override
  public void setActive(boolean aActive) {
    delegate.setActive(aActive);
  }

  public Controller getController() {
    return (Controller) delegate.getPropertyValue();
  }

  public void setController(Controller aController) {
    delegate.setPropertyValue(aController);
  }

  public ILcyLucyEnv getLucyEnv() {
    return delegate.getLucyEnv();
  }

  public LightspeedView getView() {
    return (LightspeedView) delegate.getView();
  }

  public void setView(LightspeedView aView) {
    delegate.setView(aView);
  }

  @Override
  public void setEnabled(boolean newValue) {
    delegate.setEnabled(newValue);
  }

  @Override
  public boolean isEnabled() {
    return delegate.isEnabled();
  }
}
