package com.luciad.lucy.map.actions;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.tool.AbstractCreateLayerTool;
import com.luciad.view.gxy.GXYController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.Snappables;
import com.luciad.view.gxy.controller.ControllerModel;
import com.luciad.view.gxy.controller.GXYNavigationController;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Controller action based on a {@link GXYNavigationController}.
 * @see AbstractControllerAction
 * @see #getKeepActiveIcon()
 */
public class NavigationControllerAction extends AbstractControllerAction<GXYNavigationController> {

  /**
   * Creates a controller action whose controller uses the given {@link AbstractCreateLayerTool}
   * as its model.
   * @param aTool the tool used as controller model, which also provides the map component.
   * @param aLucyEnv the Lucy environment
   */
  public NavigationControllerAction(AbstractCreateLayerTool aTool, ILcyLucyEnv aLucyEnv) {
    super(aTool, aLucyEnv);
  }

  /**
   * Creates a controller action with a controller for the given model.
   * @param aModel the model of the controller
   * @param aMapComponent the map component whose view and snappables the controller uses
   * @param aLucyEnv the Lucy environment
   */
  public NavigationControllerAction(ControllerModel aModel, ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    super(aModel, aMapComponent, aLucyEnv);
  }

  /**
   * Creates a controller action for the given controller.
   * @param aController the new controller for the view
   * @param aView the view to which the controller needs to be
   * set if this action becomes active
   * @param aAction the action which needs to be triggered after
   * the controller commits
   * @param aLucyEnv the Lucy environment
   */
  public NavigationControllerAction(GXYNavigationController aController, ILcdGXYView aView, ILcdAction aAction, ILcyLucyEnv aLucyEnv) {
    super(aController, aView, aAction, aLucyEnv);
  }

  /**
   * Creates a controller action for the given controller, which sets the given underlying
   * controller on the view when it becomes active.
   * @param aController the new controller
   * @param aView the view to which the controller needs to be set if this action becomes active
   * @param aAction the action which needs to be triggered after the controller commits
   * @param aUnderlyingController the {@link GXYController} to be set on the view, as returned by
   * {@link #getGXYController()}
   * @param aLucyEnv the Lucy environment
   */
  public NavigationControllerAction(GXYNavigationController aController, ILcdGXYView aView, ILcdAction aAction, GXYController aUnderlyingController, ILcyLucyEnv aLucyEnv) {
    super(aController, aView, aAction, aUnderlyingController, aLucyEnv);
  }

  @Override
  final boolean isActivatingEvent(AWTEvent aAwtEvent) {
    if (aAwtEvent instanceof MouseEvent) {
      return isActivatingMouseEvent((MouseEvent) aAwtEvent);
    }
    return super.isActivatingEvent(aAwtEvent);
  }

  protected boolean isActivatingMouseEvent(MouseEvent aEvent) {
    return SwingUtilities.isLeftMouseButton(aEvent) &&
           (aEvent.getClickCount() == 2 || (aEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0);
  }

  @Override
  final GXYNavigationController createController(ControllerModel aModel, ILcyMapComponent aMapComponent) {
    final GXYNavigationController controller = new GXYNavigationController(aModel);
    // Pan and zoom are not recorded as undoable steps.
    controller.setPanUndoable(false);
    controller.setZoomUndoable(false);
    controller.setNewControllerModel(aModel);
    return controller;
  }

  @Override
  final void setSnappables(GXYNavigationController aGXYController, Snappables aSnappables) {
    aGXYController.setSnappables(aSnappables);
  }

  @Override
  final GXYController createGXYController(GXYNavigationController aController, ILcyMapComponent aMapComponent) {
    // The navigation controller is combined with the map component's mode 47 controller when one
    // exists.
    return GXYControllerAction.createCombinedController(aMapComponent, aController);
  }

  @Override
  final void setActionAfterCommit(GXYNavigationController aController, ILcdAction aAction) {
    aController.setActionToTriggerAfterCommit(aAction);
  }
}
