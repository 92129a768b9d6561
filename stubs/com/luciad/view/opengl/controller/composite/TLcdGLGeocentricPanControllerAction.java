package com.luciad.view.opengl.controller.composite;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Stand-in for the old OpenGL 3D view module's geocentric pan controller action (not rebuilt: a
 * renderer): turns the camera (eye, reference point and up vector) around the earth's axis by the horizontal drag
 * and around the window's right axis through the earth's centre by the vertical drag (0.1 degree a pixel).
 */
public class TLcdGLGeocentricPanControllerAction extends ALcdGLControllerAction {

  @Override
  protected void doInteraction(ILcdGLView aGLView, double aX, double aY, double aDeltaX, double aDeltaY) {
    ILcdGLCamera camera = aGLView.getCamera();
    double[] axisZ = {0, 0, 1};
    org.hiranabe.vecmath.Vector3d right = new org.hiranabe.vecmath.Vector3d();
    camera.getWindowRight(right);
    double[] axisRight = {right.x, right.y, right.z};
    double[] eye = rotate(rotate(toArray(camera.getEyePoint()), axisZ, -aDeltaX / 10), axisRight, -aDeltaY / 10);
    double[] ref = rotate(rotate(toArray(camera.getReferencePoint()), axisZ, -aDeltaX / 10), axisRight, -aDeltaY / 10);
    double[] up = rotate(rotate(toArray(camera.getUpVector()), axisZ, -aDeltaX / 10), axisRight, -aDeltaY / 10);
    camera.setCollectChanges(true);
    camera.setEyePoint(eye[0], eye[1], eye[2]);
    camera.setReferencePoint(ref[0], ref[1], ref[2]);
    camera.setUpVector(up[0], up[1], up[2]);
    camera.applyCollectedChanges();
  }

  static double[] toArray(ILcdPoint aPoint) {
    return new double[]{aPoint.getX(), aPoint.getY(), aPoint.getZ()};
  }

  /**
   * Rotates a vector around a unit axis through the origin by an angle in degrees (Rodrigues).
   */
  static double[] rotate(double[] aVector, double[] aAxis, double aDegrees) {
    double angle = Math.toRadians(aDegrees);
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    double dot = aVector[0] * aAxis[0] + aVector[1] * aAxis[1] + aVector[2] * aAxis[2];
    double[] cross = {aAxis[1] * aVector[2] - aAxis[2] * aVector[1],
                      aAxis[2] * aVector[0] - aAxis[0] * aVector[2],
                      aAxis[0] * aVector[1] - aAxis[1] * aVector[0]};
    double[] result = new double[3];
    for (int i = 0; i < 3; i++) {
      result[i] = aVector[i] * cos + cross[i] * sin + aAxis[i] * dot * (1 - cos);
    }
    return result;
  }
}
