package com.luciad.view.opengl.controller.composite;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

import org.hiranabe.vecmath.Vector3d;

/**
 * Stand-in for the old OpenGL 3D view module's pan controller action (not rebuilt: a renderer): moves
 * the camera's eye and reference point across the window by the drag (scaled to the eye distance), keeping the
 * reference point inside the area of interest when one is set.
 */
public class TLcdGLPanControllerAction extends ALcdGLControllerAction {

  private ILcdBounds fAreaOfInterest;

  public ILcdBounds getAreaOfInterest() {
    return fAreaOfInterest;
  }

  public void setAreaOfInterest(ILcdBounds aAreaOfInterest) {
    fAreaOfInterest = aAreaOfInterest;
  }

  @Override
  protected void doInteraction(ILcdGLView aGLView, double aX, double aY, double aDeltaX, double aDeltaY) {
    ILcdGLCamera camera = aGLView.getCamera();
    ILcdPoint eye = camera.getEyePoint();
    ILcdPoint ref = camera.getReferencePoint();
    double distance = Math.sqrt(Math.pow(ref.getX() - eye.getX(), 2) + Math.pow(ref.getY() - eye.getY(), 2) +
                                Math.pow(ref.getZ() - eye.getZ(), 2));
    double perPixel = aGLView.getHeight() == 0 ? 0 : distance / aGLView.getHeight();
    Vector3d right = new Vector3d();
    Vector3d up = new Vector3d();
    camera.getWindowRight(right);
    camera.getWindowUp(up);
    double mx = (-aDeltaX * right.x + aDeltaY * up.x) * perPixel;
    double my = (-aDeltaX * right.y + aDeltaY * up.y) * perPixel;
    double mz = (-aDeltaX * right.z + aDeltaY * up.z) * perPixel;
    double newRefX = ref.getX() + mx;
    double newRefY = ref.getY() + my;
    if (fAreaOfInterest != null) {
      ILcdPoint min = fAreaOfInterest.getLocation();
      double clampedX = Math.max(min.getX(), Math.min(min.getX() + fAreaOfInterest.getWidth(), newRefX));
      double clampedY = Math.max(min.getY(), Math.min(min.getY() + fAreaOfInterest.getHeight(), newRefY));
      mx += clampedX - newRefX;
      my += clampedY - newRefY;
    }
    camera.setCollectChanges(true);
    camera.setEyePoint(eye.getX() + mx, eye.getY() + my, eye.getZ() + mz);
    camera.setReferencePoint(ref.getX() + mx, ref.getY() + my, ref.getZ() + mz);
    camera.applyCollectedChanges();
  }
}
