package com.luciad.view.opengl.controller.composite;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Stand-in for the old OpenGL 3D view module's geocentric rotation controller action (not rebuilt: a
 * renderer): turns the eye and up vector around the reference point, about the local vertical by the horizontal
 * drag (0.2 degree a pixel).
 */
public class TLcdGLGeocentricRotationControllerAction extends ALcdGLControllerAction {

  @Override
  protected void doInteraction(ILcdGLView aGLView, double aX, double aY, double aDeltaX, double aDeltaY) {
    ILcdGLCamera camera = aGLView.getCamera();
    ILcdPoint ref = camera.getReferencePoint();
    double length = Math.sqrt(ref.getX() * ref.getX() + ref.getY() * ref.getY() + ref.getZ() * ref.getZ());
    if (length == 0) {
      return;
    }
    double[] vertical = {ref.getX() / length, ref.getY() / length, ref.getZ() / length};
    ILcdPoint eye = camera.getEyePoint();
    double[] fromRef = {eye.getX() - ref.getX(), eye.getY() - ref.getY(), eye.getZ() - ref.getZ()};
    double[] rotated = TLcdGLGeocentricPanControllerAction.rotate(fromRef, vertical, -aDeltaX / 5);
    double[] up = TLcdGLGeocentricPanControllerAction.rotate(TLcdGLGeocentricPanControllerAction.toArray(camera.getUpVector()), vertical, -aDeltaX / 5);
    camera.setCollectChanges(true);
    camera.setEyePoint(ref.getX() + rotated[0], ref.getY() + rotated[1], ref.getZ() + rotated[2]);
    camera.setUpVector(up[0], up[1], up[2]);
    camera.applyCollectedChanges();
  }
}
