/*
 * Composite controller action that translates the eye and the reference point by one vector, built
 * from the mouse delta and the camera's window right and up vectors, then repaints the view.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.composite.ALcdGLControllerAction;
import org.hiranabe.vecmath.Vector3d;

/**
 * Pans the camera freely, for the free composite camera controls: the eye and the reference point move together
 * in the window plane, following the mouse (one pixel moves the distance between eye and reference point divided by
 * the view height), without keeping the camera above the terrain or inside an area.
 */
class FreePanControllerAction extends ALcdGLControllerAction {

  @Override
  protected void doInteraction(ILcdGLView aGLView, double aX, double aY, double aDeltaX, double aDeltaY) {
    // A view of zero height would divide by zero below, so the drag is ignored.
    if (aGLView.getHeight() == 0) {
      return;
    }
    ILcdGLCamera camera = aGLView.getCamera();
    ILcdPoint eye = camera.getEyePoint();
    ILcdPoint ref = camera.getReferencePoint();
    double dx = ref.getX() - eye.getX();
    double dy = ref.getY() - eye.getY();
    double dz = ref.getZ() - eye.getZ();
    // With eye and reference 1000 apart in a 500-pixel-high view, one pixel is 2 units, so a
    // 10-pixel drag to the right moves the camera 20 units against the window's right vector.
    double perPixel = Math.sqrt(dx * dx + dy * dy + dz * dz) / aGLView.getHeight();
    Vector3d right = new Vector3d();
    Vector3d up = new Vector3d();
    camera.getWindowRight(right);
    camera.getWindowUp(up);
    // Dragging to the right moves the scene to the right, so the camera moves to the left.
    double mx = (-aDeltaX * right.x + aDeltaY * up.x) * perPixel;
    double my = (-aDeltaX * right.y + aDeltaY * up.y) * perPixel;
    double mz = (-aDeltaX * right.z + aDeltaY * up.z) * perPixel;
    // The eye and reference moves are collected and applied as one change.
    camera.setCollectChanges(true);
    camera.setEyePoint(eye.getX() + mx, eye.getY() + my, eye.getZ() + mz);
    camera.setReferencePoint(ref.getX() + mx, ref.getY() + my, ref.getZ() + mz);
    camera.applyCollectedChanges();
    aGLView.repaint();
  }
}
