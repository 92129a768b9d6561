package com.luciad.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.TLcdGXYCompositeController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Active settable that sets a GXYController to a specified <code>ILcdGXYView</code>.
 */
public class TLcyGXYSetControllerActiveSettable extends ALcyActiveSettable {

  /**
   * The settable counts as active only while this exact instance is the view's controller; the
   * check uses identity, not equals.
   */
  private ILcdGXYController controller;
  private ILcdGXYView view;

  private ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new active settable.
   *
   * @param aLucyEnv       Lucy enviroement interface
   * @param aGXYController the ILcdGXYController to set to the view
   * @param aGXYView       the view to whom the controller will be set
   */
  public TLcyGXYSetControllerActiveSettable(ILcdGXYController aGXYController, ILcdGXYView aGXYView, ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    applyController(aGXYController);
    applyView(aGXYView);
  }

  @Override
  public boolean isActive() {
    // With no view the settable is never active, whatever the controller is.
    return view != null ? view.getGXYController() == controller : false;
  }

  @Override
  public void setActive(boolean aActive) {
    // Deactivating does nothing: the view keeps its controller until another one is set.
    if (aActive && view != null && view.getGXYController() != controller) {
      view.setGXYController(controller);
    }
  }

  /**
   * Get the GXYController to be set to the ILcdGXYView.
   */
  public ILcdGXYController getGXYController() {
    return controller;
  }

  /**
   * Set the GXYController to be set to the ILcdGXYView.
   */
  public void setGXYController(ILcdGXYController aGXYController) {
    applyController(aGXYController);
  }

  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  private void applyController(ILcdGXYController aGXYController) {
    // The active state is sampled before and after the swap so that listeners are only notified
    // when it actually changes.
    boolean wasActive = isActive();
    controller = aGXYController;
    if (aGXYController != null) {
      // Icon, name and description mirror the controller so that buttons bound to this settable
      // show the controller's look.
      setIcon(aGXYController.getIcon());
      setName(aGXYController.getName());
      setShortDescription(aGXYController.getShortDescription());
    } else {
      setIcon(null);
      setName(null);
      setShortDescription(null);
    }
    boolean isActive = isActive();
    fireActiveChange(wasActive, isActive);
  }

  /**
   * Gets the <code>ILcdGXYView</code> whose controller is affected.
   */
  public ILcdGXYView getGXYView() {
    return view;
  }

  /**
   * Sets the <code>ILcdGXYView</code> whose controller is affected.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    applyView(aGXYView);
  }

  private void applyView(ILcdGXYView aGXYView) {
    boolean wasActive = isActive();
    // The listener is taken off the old view first so that a view that is no longer tracked cannot
    // fire active changes.
    if (view != null) {
      view.removePropertyChangeListener(controllerListener);
    }
    view = aGXYView;
    if (view != null) {
      view.addPropertyChangeListener(controllerListener);
    }
    boolean isActive = isActive();
    fireActiveChange(wasActive, isActive);
  }


  private void fireActiveChange(boolean aWasActive, boolean aIsActive) {
    if (aWasActive != aIsActive) {
      firePropertyChange("active", aWasActive, aIsActive);
    }
  }

  private final PropertyChangeListener controllerListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Only the view's controller property is of interest; the name is compared ignoring case.
      // Old and new values are checked by identity against this settable's controller.
      if (aEvent.getPropertyName().equalsIgnoreCase("GXYController")) {
        fireActiveChange(
            aEvent.getOldValue() == controller,
            aEvent.getNewValue() == controller
        );
      }
    }
  };


  /**
   * Returns a composite controller that contains the given controller, followed by the navigation
   * controller of the map if the map provides one. This is useful to make sure the user can still
   * pan and zoom when otherwise using custom controllers.
   *
   * @param aMap      The map where the controller is used to navigate.
   * @param aOriginal The controller that needs to be combined with a navigation controller.
   * @return A {@code TLcdGXYCompositeController} containing {@code aOriginal} and, if found,
   * the navigation controller.
   */
  public static TLcdGXYCompositeController combineWithNavigateController(ILcyMapComponent aMap, ILcdGXYController aOriginal) {
    // retrieve the navigation controller of the map, if available.
    ILcdGXYController navigate = aMap.retrieveAvailableGXYController(47);
    // The original controller is added first, so it sees events before the navigation controller
    // does.
    TLcdGXYCompositeController composite = new TLcdGXYCompositeController();
    composite.addGXYController(aOriginal);
    if (navigate != null) {
      composite.addGXYController(navigate);
    }
    return composite;
  }
}
