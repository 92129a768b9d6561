package com.luciad.view.opengl.controller.composite;

import com.luciad.gui.TLcdSymbol;
import com.luciad.view.opengl.controller.ALcdGLController;

/**
 * Stand-in for the old OpenGL 3D view module's composite controller (not rebuilt: a renderer): a
 * controller made of a pan, a rotate and a zoom action (by default a pan and a zoom action).
 */
public class TLcdGLCompositeController extends ALcdGLController {

  private ALcdGLControllerAction fPanAction = new TLcdGLPanControllerAction();
  private ALcdGLControllerAction fRotateAction = new TLcdGLPanControllerAction();
  private ALcdGLControllerAction fZoomAction = new TLcdGLZoomControllerAction();

  public TLcdGLCompositeController() {
    setName("Composite");
    setShortDescription("Pan, rotate and zoom the camera");
    setIcon(new TLcdSymbol(TLcdSymbol.CIRCLE, 8));
  }

  public ALcdGLControllerAction getPanAction() {
    return fPanAction;
  }

  public void setPanAction(ALcdGLControllerAction aPanAction) {
    fPanAction = aPanAction;
  }

  public ALcdGLControllerAction getRotateAction() {
    return fRotateAction;
  }

  public void setRotateAction(ALcdGLControllerAction aRotateAction) {
    fRotateAction = aRotateAction;
  }

  public ALcdGLControllerAction getZoomAction() {
    return fZoomAction;
  }

  public void setZoomAction(ALcdGLControllerAction aZoomAction) {
    fZoomAction = aZoomAction;
  }
}
