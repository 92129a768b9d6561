package com.luciad.view.opengl.controller.touch;

import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.ALcdGLController;
import com.luciad.view.opengl.controller.ILcdGLController;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the old OpenGL 3D view module's touch controllers (not rebuilt: a renderer): a
 * controller that receives the view's AWT events and hands the touch events it does not use to the controllers
 * appended to it, which interact with the view as long as it does.
 */
abstract class ATouchController extends ALcdGLController implements ILcdAWTEventListener {

  private final List<ILcdGLController> fAppended = new ArrayList<>();

  public void appendController(ILcdGLController aController) {
    fAppended.add(aController);
  }

  /**
   * Handles an event of the view: a touch event the controller does not use goes to the appended controllers.
   */
  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    if (aEvent instanceof TLcdTouchEvent && !handleTouch((TLcdTouchEvent) aEvent)) {
      for (ILcdGLController controller : fAppended) {
        if (controller instanceof ATouchController) {
          ((ATouchController) controller).handleAWTEvent(aEvent);
        }
      }
    }
  }

  /**
   * @return whether the controller used the touch event
   */
  protected abstract boolean handleTouch(TLcdTouchEvent aEvent);

  /**
   * Whether the touch event ends a tap: its changed touch point goes up.
   */
  static boolean isTap(TLcdTouchEvent aEvent) {
    TLcdTouchPoint point = aEvent.getModifiedTouchPoint();
    return point != null && point.getState() == TLcdTouchPoint.State.UP && point.getTapCount() > 0;
  }

  @Override
  protected void startInteractionImpl(ILcdGLView aGLView) {
    super.startInteractionImpl(aGLView);
    for (ILcdGLController controller : fAppended) {
      controller.startInteraction(aGLView);
    }
  }

  @Override
  protected void terminateInteractionImpl(ILcdGLView aGLView) {
    for (ILcdGLController controller : fAppended) {
      controller.terminateInteraction(aGLView);
    }
    super.terminateInteractionImpl(aGLView);
  }
}
