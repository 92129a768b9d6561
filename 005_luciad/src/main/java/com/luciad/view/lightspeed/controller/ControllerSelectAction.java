package com.luciad.view.lightspeed.controller;

import com.luciad.gui.BaseAction;
import com.luciad.gui.BuiltInIcon;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.interaction.Controller;

import java.awt.event.ActionEvent;
import javax.swing.Action;

/**
 * This action switches the controller of a view to the controller it was created for.
 */
public class ControllerSelectAction extends BaseAction {

  private static final String NULL_NAME = "null";
  private static final String NULL_CONTROLLER_DESCRIPTION = "<html>No controller (null)</html>";

  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(ControllerSelectAction.class.getName());

  private LightspeedView view;
  /**
   * Package-private so ControllerSelectionListener can compare a new controller against it by
   * identity.
   */
  Controller controller;

  /**
   * Constructor for a ControllerSelectAction.
   *
   * @param aView The view to be controlled.
   * @param aController The controller to use for the view. This can be <code>null</code>, in which case the controller will be <code>null</code>.
   */
  public ControllerSelectAction(LightspeedView aView, Controller aController) {
    this.view = aView;
    this.controller = aController;

    if (controller != null) {
      setIcon(controller.getIcon());
      setDisplayName(controller.getName());
      setName(controller.getName());
      setShortDescription(controller.getShortDescription());
    } else {
      // No controller: fall back to a built-in icon and a fixed description
      setIcon(new BuiltInIcon((short) 112));
      setDisplayName(NULL_NAME);
      setShortDescription(NULL_CONTROLLER_DESCRIPTION);
    }

    if (view != null) {
      // The listener holds this action only weakly, so the view's listener list does not keep the
      // action alive. Once the action is collected, the listener removes itself on the next
      // property change.
      view.addPropertyChangeListener(new ControllerSelectionListener(this));
      // Compared by identity. A null controller starts out selected when the view has no
      // controller.
      putValue(Action.SELECTED_KEY, view.getController() == controller);
    } else {
      putValue(Action.SELECTED_KEY, false);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (view == null) {
      sLogger.trace("actionPerformed called, but no target view has been set");
      return;
    }
    // Skips applyController when this controller is already the active one.
    if (view.getController() != controller) {
      view.applyController(controller);
    }
  }
}
