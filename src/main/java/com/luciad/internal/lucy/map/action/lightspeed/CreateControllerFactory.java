/*
 * Builds an activatable wrapper for a create controller on a LightSpeed map. It first appends a
 * navigation controller to the create controller, then picks a selection controller and wraps it
 * in an action that sets it on the main view. Touch create controllers get the touch variants of
 * both helper controllers, and all others get the regular ones.
 */
package com.luciad.internal.lucy.map.action.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.map.lightspeed.action.LspControllerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateControllerActiveSettable;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.view.lightspeed.action.TLspSetControllerAction;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.controller.manipulation.TLspCreateController;
import com.luciad.view.lightspeed.controller.touch.TLspTouchCreateController;

public final class CreateControllerFactory {

  public static TLcyLspCreateControllerActiveSettable createActiveController(TLspCreateController aCreateController, ILcyLspMapComponent aLspMapComponent, ILcyLucyEnv aLucyEnv) {
    // Make sure the navigation controller is appended after the create controller.
    ILspController viewController = appendNavigationController(aCreateController, aLspMapComponent);

    // This uses the same touch test as navigation, so a touch create controller hands over to
    // touch selection; if the factory returns null, the action stays null.
    ILspController selectionController = getSelectionController(aCreateController, aLspMapComponent);
    ILcdAction actionToTriggerAfterCommit = null;
    if (selectionController != null) {
      actionToTriggerAfterCommit = new TLspSetControllerAction(aLspMapComponent.getMainView(), selectionController);
    }
    // viewController is aCreateController itself, now with the navigation controller appended to
    // it.
    return new TLcyLspCreateControllerActiveSettable(aCreateController, viewController, aLspMapComponent.getMainView(), actionToTriggerAfterCommit, aLucyEnv);
  }

  /**
   * Retrieve a selection controller suitable for the given create controller.
   * @return A selection controller
   */
  private static ILspController getSelectionController(TLspCreateController aCreateController, ILcyLspMapComponent aLspMapComponent) {
    if (aCreateController instanceof TLspTouchCreateController) {
      return LspControllerFactory.createTouchSelectionController(aLspMapComponent);
    }

    return LspControllerFactory.createSelectionController(aLspMapComponent);
  }

  /**
   * Appends the navigation controller for the given create controller.
   *
   * @param aCreateController the create controller
   * @return the given create controller
   */
  private static ILspController appendNavigationController(TLspCreateController aCreateController, ILcyLspMapComponent aLspMapComponent) {
    ILspController navigationController;

    if (aCreateController instanceof TLspTouchCreateController) {
      navigationController = LspControllerFactory.createTouchNavigationController(aLspMapComponent);
    } else {
      navigationController = LspControllerFactory.createNavigationController(aLspMapComponent);
    }

    // A null factory result leaves the create controller without a navigation controller, but it
    // is still returned.
    if (navigationController != null) {
      aCreateController.appendController(navigationController);
    }

    return aCreateController;
  }
}
