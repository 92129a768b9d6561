/*
 * Binds the shared controller-view action to GL views: the superclass receives a GL controller, a
 * GL view and the fixed string "Controller", and the methods below tell it how to read and replace
 * the view's controller and where to take the controller's name, icon and short description from.
 */
package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.map.action.ControllerViewAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.ILcdGLController;

/**
 * The <code>ControllerAction</code> will set a specific interaction
 * controller on the associated view when the action is invoked.
 *
 */
public class ControllerAction extends ControllerViewAction<ILcdGLController, ILcdGLView> {

  public ControllerAction(ILcdGLController aGLController, ILcdGLView aGLView, ILcyLucyEnv aLucyEnv) {
    super(aGLController, aGLView, "Controller", aLucyEnv);
  }

  protected ILcdGLController getControllerFromView(ILcdGLView aView) {
    return aView.getController();
  }

  protected void setControllerOnView(ILcdGLController aController, ILcdGLView aView) {
    // Hands the controller straight to the view; nothing here checks whether it is already the
    // active one, so such checks happen in the caller.
    aView.setController(aController);
  }

  protected String getControllerName(ILcdGLController aController) {
    return aController.getName();
  }

  protected ILcdIcon getControllerIcon(ILcdGLController aController) {
    return aController.getIcon();
  }

  protected String getControllerDescription(ILcdGLController aController) {
    return aController.getShortDescription();
  }
}
