package com.luciad.view.opengl.controller.composite;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Stand-in for the old OpenGL 3D view module's zoom controller action (not rebuilt: a renderer): moves
 * the eye towards the reference point when dragging up and away when dragging down (1% a pixel).
 */
public class TLcdGLZoomControllerAction extends ALcdGLControllerAction {

  private int fMouseWheelMultiplier = 10;

  public int getMouseWheelMultiplier() {
    return fMouseWheelMultiplier;
  }

  public void setMouseWheelMultiplier(int aMouseWheelMultiplier) {
    fMouseWheelMultiplier = aMouseWheelMultiplier;
  }

  /**
   * A wheel turn zooms as a drag of the amount times the mouse wheel multiplier.
   */
  @Override
  public void mouseWheelMoved(ILcdGLView aGLView, int aAmount) {
    super.mouseWheelMoved(aGLView, aAmount * fMouseWheelMultiplier);
  }

  @Override
  protected void doInteraction(ILcdGLView aGLView, double aX, double aY, double aDeltaX, double aDeltaY) {
    ILcdGLCamera camera = aGLView.getCamera();
    ILcdPoint eye = camera.getEyePoint();
    ILcdPoint ref = camera.getReferencePoint();
    double factor = Math.exp(aDeltaY / 100.0);
    camera.setEyePoint(ref.getX() + (eye.getX() - ref.getX()) * factor,
                       ref.getY() + (eye.getY() - ref.getY()) * factor,
                       ref.getZ() + (eye.getZ() - ref.getZ()) * factor);
  }
}
