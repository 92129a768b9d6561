package com.luciad.view.opengl;

import com.luciad.shape.ILcdPoint;

/**
 * Part of the stand-in for the old OpenGL 3D view module (not rebuilt: a renderer): the pitch, yaw and
 * roll (degrees) of a camera's line of sight and up vector in a local frame (east, north, up axes), and back.
 * Pitch is the elevation of the line of sight, yaw its direction clockwise from north, roll the turn of the
 * up vector around the line of sight. Used by the fixed-eye camera adapters.
 */
final class FixedEyeOrientation {

  private FixedEyeOrientation() {
  }

  /**
   * @return {pitch, yaw, roll} of the camera, with its vectors expressed in the frame's axes
   */
  static double[] read(ILcdGLCamera aCamera, double[] aEast, double[] aNorth, double[] aUp) {
    ILcdPoint eye = aCamera.getEyePoint();
    ILcdPoint reference = aCamera.getReferencePoint();
    ILcdPoint up = aCamera.getUpVector();
    double[] view = local(reference.getX() - eye.getX(), reference.getY() - eye.getY(), reference.getZ() - eye.getZ(), aEast, aNorth, aUp);
    double length = Math.sqrt(view[0] * view[0] + view[1] * view[1] + view[2] * view[2]);
    if (length == 0) {
      return new double[]{0, 0, 0};
    }
    double pitch = Math.asin(Math.max(-1, Math.min(1, view[2] / length)));
    double yaw = Math.atan2(view[0], view[1]);
    double[] level_up = levelUp(pitch, yaw);
    double[] side = side(pitch, yaw, level_up);
    double[] camera_up = local(up.getX(), up.getY(), up.getZ(), aEast, aNorth, aUp);
    double roll = Math.atan2(dot(camera_up, side), dot(camera_up, level_up));
    return new double[]{Math.toDegrees(pitch), Math.toDegrees(yaw), Math.toDegrees(roll)};
  }

  /**
   * Points the camera from its eye with the given orientation, keeping the distance from its eye to its
   * reference point (or 1 when they coincide).
   */
  static void apply(ILcdGLCamera aCamera, double aEyeX, double aEyeY, double aEyeZ, double aPitch, double aYaw, double aRoll,
                    double[] aEast, double[] aNorth, double[] aUp) {
    ILcdPoint eye = aCamera.getEyePoint();
    ILcdPoint reference = aCamera.getReferencePoint();
    double dx = reference.getX() - eye.getX();
    double dy = reference.getY() - eye.getY();
    double dz = reference.getZ() - eye.getZ();
    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
    if (distance == 0) {
      distance = 1;
    }
    double pitch = Math.toRadians(aPitch);
    double yaw = Math.toRadians(aYaw);
    double roll = Math.toRadians(aRoll);
    double[] view = {Math.sin(yaw) * Math.cos(pitch), Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch)};
    double[] level_up = levelUp(pitch, yaw);
    double[] side = side(pitch, yaw, level_up);
    double[] up = new double[3];
    for (int i = 0; i < 3; i++) {
      up[i] = level_up[i] * Math.cos(roll) + side[i] * Math.sin(roll);
    }
    double[] world_view = world(view, aEast, aNorth, aUp);
    double[] world_up = world(up, aEast, aNorth, aUp);
    aCamera.setCollectChanges(true);
    aCamera.setEyePoint(aEyeX, aEyeY, aEyeZ);
    aCamera.setReferencePoint(aEyeX + world_view[0] * distance, aEyeY + world_view[1] * distance, aEyeZ + world_view[2] * distance);
    aCamera.setUpVector(world_up[0], world_up[1], world_up[2]);
    aCamera.applyCollectedChanges();
  }

  private static double[] levelUp(double aPitch, double aYaw) {
    return new double[]{-Math.sin(aPitch) * Math.sin(aYaw), -Math.sin(aPitch) * Math.cos(aYaw), Math.cos(aPitch)};
  }

  private static double[] side(double aPitch, double aYaw, double[] aLevelUp) {
    double[] view = {Math.sin(aYaw) * Math.cos(aPitch), Math.cos(aYaw) * Math.cos(aPitch), Math.sin(aPitch)};
    return new double[]{view[1] * aLevelUp[2] - view[2] * aLevelUp[1], view[2] * aLevelUp[0] - view[0] * aLevelUp[2],
                        view[0] * aLevelUp[1] - view[1] * aLevelUp[0]};
  }

  private static double[] local(double aX, double aY, double aZ, double[] aEast, double[] aNorth, double[] aUp) {
    double[] vector = {aX, aY, aZ};
    return new double[]{dot(vector, aEast), dot(vector, aNorth), dot(vector, aUp)};
  }

  private static double[] world(double[] aLocal, double[] aEast, double[] aNorth, double[] aUp) {
    double[] world = new double[3];
    for (int i = 0; i < 3; i++) {
      world[i] = aLocal[0] * aEast[i] + aLocal[1] * aNorth[i] + aLocal[2] * aUp[i];
    }
    return world;
  }

  private static double dot(double[] aA, double[] aB) {
    return aA[0] * aB[0] + aA[1] * aB[1] + aA[2] * aB[2];
  }
}
