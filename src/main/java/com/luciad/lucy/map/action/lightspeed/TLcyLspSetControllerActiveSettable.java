package com.luciad.lucy.map.action.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.map.action.ControllerViewAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ILspController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>
 * An {@code ILcyActiveSettable} that sets a {@link ILspController} on a {@link ILspView}.
 * </p>
 * <p>
 * If the {@code ILcyActiveSettable} is set to active, it will set the given controller on the given view.
 * You can use it in a {@link com.luciad.lucy.gui.ILcyActionBar}.
 * </p>
 *
 */
public class TLcyLspSetControllerActiveSettable extends ALcyActiveSettable {

  /**
   * All state and behaviour live in this delegate. This class only forwards calls to it.
   */
  private final ControllerActiveSettableImpl delegate3;

  /**
   * Creates a new TLcyLspSetControllerActiveSettable for the given controller and view. When this ILcyActiveSettable is set to active, it will
   * set the given <code>aController</code> as controller on the given <code>aView</code>.
   *
   * @param aController The controller that will be set on the given view.
   * @param aView       The view to get and set the controller on.
   * @param aLucyEnv    The local environment.
   */
  public TLcyLspSetControllerActiveSettable(ILspController aController, ILspView aView, ILcyLucyEnv aLucyEnv) {

    delegate3 = new ControllerActiveSettableImpl(aController, aView, aLucyEnv);
    // Re-fires the delegate's property changes from this object, so listeners registered on this
    // settable receive them, including "active".
    delegate3.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }
    });
  }

  @Override
  public Object getValue(String aKey) {
    return delegate3.getValue(aKey);
  }

  @Override
  public void putValue(String aKey, Object aValue) {
    delegate3.putValue(aKey, aValue);
  }

  @Override
  public boolean isActive() {
    return delegate3.isActive();
  }

  @Override
  public void setActive(boolean aActive) {
    delegate3.setActive(aActive);
  }

  /**
   * Returns the controller that is set to the current view when this {@code ILcyActiveSettable} is set active.
   *
   * @return the controller that is set to the current view when this {@code ILcyActiveSettable} is set active.
   */
  public ILspController getController() {
    // The delegate only receives controllers through the constructor and setController, both typed
    // ILspController, which is why this cast holds.
    return (ILspController) delegate3.getController();
  }

  /**
   * Changes the controller that will be set to the current view when this  {@code ILcyActiveSettable}
   * is set active.
   *
   * @param aController the new controller to be set on the current view.
   */
  public void setController(ILspController aController) {
    delegate3.setController(aController);
  }

  /**
   * Returns the Lucy backend.
   *
   * @return the Lucy backend.
   */
  public ILcyLucyEnv getLucyEnv() {
    return delegate3.getLucyEnv();
  }

  /**
   * Returns the view on which the controller will be set.
   *
   * @return the view on which the controller will be set.
   */
  public ILspView getView() {
    // The delegate only receives views through the constructor and setView, both typed ILspView,
    // which is why this cast holds.
    return (ILspView) delegate3.getView();
  }

  /**
   * Changes the view on which the controller will be set when this  {@code ILcyActiveSettable}
   * is set active.
   *
   * @param aView the new view on which the controller will be set.
   */
  public void setView(ILspView aView) {
    delegate3.setView(aView);
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    delegate3.setEnabled(aEnabled);
  }

  @Override
  public boolean isEnabled() {
    return delegate3.isEnabled();
  }

  /**
   * Adapts the untyped Object/ILcdView hooks of ControllerViewAction to Lightspeed controllers and
   * views.
   */
  private static class ControllerActiveSettableImpl extends ControllerViewAction {
    public ControllerActiveSettableImpl(ILspController aController, ILspView aView, ILcyLucyEnv aLucyEnv) {
      super(aController, aView, "controller", aLucyEnv);
    }

    /**
     * The typed methods below are overloads, not overrides. The Object versions further down cast
     * and forward to them.
     */
    protected ILspController getControllerFromView(ILspView aView) {
      return aView.getController();
    }

    protected void setControllerOnView(ILspController aController, ILspView aView) {
      aView.setController(aController);
    }

    protected String getControllerName(ILspController aController) {
      return aController.getName();
    }

    protected ILcdIcon getControllerIcon(ILspController aController) {
      return aController.getIcon();
    }

    protected String getControllerDescription(ILspController aController) {
      return aController.getShortDescription();
    }

    /**
     * Passing a controller or view that is not Lightspeed into these hooks throws
     * ClassCastException.
     */
    @Override
    protected String getControllerDescription(Object aController) {
      return getControllerDescription((ILspController) aController);
    }

    @Override
    protected ILcdIcon getControllerIcon(Object aController) {
      return getControllerIcon((ILspController) aController);
    }

    @Override
    protected String getControllerName(Object aController) {
      return getControllerName((ILspController) aController);
    }

    @Override
    protected void setControllerOnView(Object aController, ILcdView aView) {
      setControllerOnView((ILspController) aController, (ILspView) aView);
    }

    @Override
    protected Object getControllerFromView(ILcdView aView) {
      return getControllerFromView((ILspView) aView);
    }
  }
}
