package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Abstract Lucy action used to activate a controller on an ILcdView.
 * When such an action is invoked, the controller will be set on the view. A controller can be
 * used by multiple actions that can assign the controller on different views.
 *
 * @param <T> the controller type to be set on the view.
 * @param <S> the view type on which this action applies.
 */
public abstract class ControllerViewAction<T, S extends ILcdView> extends ALcyActiveSettable {

  private T controller;
  private S view;
  private ILcyLucyEnv fLucyEnv;
  private String controllerPropertyName;

  private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Compared ignoring case; a null property name from the view throws here.
      if (aEvent.getPropertyName().equalsIgnoreCase(controllerPropertyName)) {
        // Fires only when the controller moved onto or off the view through this property; other
        // controller swaps cancel out in fireActiveChange.
        fireActiveChange(aEvent.getOldValue() == controller, aEvent.getNewValue() == controller);
      }
    }
  };

  /**
   * Create a new action for the given controller and view.
   *
   * @param aController the controller to be used for this action.
   * @param aView The view on which the controller will be set. Can be <code>null</code>.
   * @param aControllerPropertyName the view property that will report (indirect) changes to the controller via a fired PropertyChangeEvent.
   * @param aLucyEnv the lucy environment where this action is being used.
   */
  protected ControllerViewAction(T aController, S aView, String aControllerPropertyName, ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    controllerPropertyName = aControllerPropertyName;
    // Must run after controllerPropertyName is set; view is still null, so isActive is false here
    // and no event can fire.
    applyController(aController);
    applyView(aView);
  }

  /**
   * Returns whether or not this action is active.
   *
   * @return <code>true</code> if the action is active.
   */
  @Override
  public boolean isActive() {
    // Compares by identity, so an equal but different controller object does not make this action
    // active.
    return view != null && getControllerFromView(view) == controller;
  }

  /**
   * Updates the active state of this action by assigning the controller on the view.
   *
   * @param aActive the new active state.
   */
  @Override
  public void setActive(boolean aActive) {
    // setActive(false) never removes the controller; deactivation happens only when another
    // controller replaces it. A null view is passed on to the subclass.
    if (aActive && getControllerFromView(view) != controller) {
      setControllerOnView(controller, view);
    }
  }

  /**
   * Returns the controller for the given view.
   *
   * @param aView the view to be inspected.
   *
   * @return the controller for the given view.
   */
  protected abstract T getControllerFromView(S aView);

  /**
   * Sets the controller on the given view.
   *
   * @param aController the controller to set.
   * @param aView the view on which the controller will be set.
   */
  protected abstract void setControllerOnView(T aController, S aView);

  /**
   * Returns the name that will be assigned to the action.
   *
   * @param aController the controller on which this action applies.
   *
   * @return the name for the given controller.
   */
  protected abstract String getControllerName(T aController);

  /**
   * Returns the icon that will be assigned to the action.
   *
   * @param aController the controller on which this action applies.
   *
   * @return the icon for the given controller.
   */
  protected abstract ILcdIcon getControllerIcon(T aController);

  /**
   * Returns the description that will be assigned to the action.
   *
   * @param aController the controller on which this action applies.
   *
   * @return the description for the given controller.
   */
  protected abstract String getControllerDescription(T aController);

  /**
   * Returns the controller used by this action.
   *
   * @return the controller used by this action.
   */
  public T getController() {
    return controller;
  }

  /**
   * Sets the controller used by this action.
   *
   * @param aController the controller used by this action.
   */
  public void setController(T aController) {
    applyController(aController);
  }

  private void applyController(T aController) {
    // Captured before the field changes so only a real change of active state is reported.
    boolean wasActive = isActive();
    controller = aController;
    if (aController != null) {
      setIcon(getControllerIcon(aController));
      setName(getControllerName(aController));
      setShortDescription(getControllerDescription(aController));
    } else {
      // A null controller clears icon, name and description, leaving the action blank.
      setIcon(null);
      setName(null);
      setShortDescription(null);
    }

    // recompute the active state and fire a change event
    boolean isActive = isActive();
    fireActiveChange(wasActive, isActive);
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the view on which the controller is set.
   *
   * @return the view on which the controller is set.
   */
  public S getView() {
    return view;
  }

  /**
   * Sets the view on which the controller can be assigned.
   *
   * @param aView the view on which the controller can be assigned.
   */
  public void setView(S aView) {
    applyView(aView);
  }

  private void applyView(S aView) {
    boolean wasActive = isActive();
    // Detaches from the old view first so a replaced view no longer triggers active-state events
    // on this action.
    if (view != null) {
      view.removePropertyChangeListener(propertyListener);
    }

    view = aView;
    if (view != null) {
      view.addPropertyChangeListener(propertyListener);
    }

    // recompute the active state and fire a change event
    boolean isActive = isActive();
    fireActiveChange(wasActive, isActive);
  }

  private void fireActiveChange(boolean aWasActive, boolean aIsActive) {
    // Equal states fire nothing, which avoids redundant "active" events.
    if (aWasActive != aIsActive) {
      firePropertyChange("active", aWasActive, aIsActive);
    }
  }
}
