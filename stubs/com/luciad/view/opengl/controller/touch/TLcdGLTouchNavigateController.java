package com.luciad.view.opengl.controller.touch;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.composite.ALcdGLControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLCameraValidator;
import com.luciad.view.opengl.controller.composite.TLcdGLGeocentricPanControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLPanControllerAction;

/**
 * Stand-in for the old OpenGL 3D view module's touch navigation controller (not rebuilt: a renderer): one
 * finger dragged over the view pans the camera (around the globe in a geocentric world).
 */
public class TLcdGLTouchNavigateController extends ATouchController {

  private final TLcdGLCameraValidator fCameraValidator;
  private ALcdGLControllerAction fPanAction;

  public TLcdGLTouchNavigateController(TLcdGLCameraValidator aCameraValidator) {
    fCameraValidator = aCameraValidator;
    setName("Touch navigate");
  }

  @Override
  protected void startInteractionImpl(ILcdGLView aGLView) {
    super.startInteractionImpl(aGLView);
    fPanAction = aGLView.getXYZWorldReference() instanceof ILcdGeocentricReference ? new TLcdGLGeocentricPanControllerAction()
                                                                                   : new TLcdGLPanControllerAction();
    fPanAction.setCameraValidator(fCameraValidator);
  }

  @Override
  protected boolean handleTouch(TLcdTouchEvent aEvent) {
    TLcdTouchPoint point = aEvent.getModifiedTouchPoint();
    ILcdGLView view = getGLView();
    if (point == null || view == null || fPanAction == null || aEvent.getTouchPoints().size() != 1) {
      return false;
    }
    switch (point.getState()) {
      case DOWN:
        fPanAction.mousePressed(view, point.getLocation().x, point.getLocation().y);
        return true;
      case MOVED:
        fPanAction.mouseDragged(view, point.getLocation().x, point.getLocation().y);
        return true;
      case UP:
        fPanAction.mouseReleased(view, point.getLocation().x, point.getLocation().y);
        return true;
      default:
        return false;
    }
  }
}
