/*
 * Holds a fixed camera path and an index into it; index defaults to -1 only before construction.
 */
package com.luciad.internal.lucy.addons.camerapath.path;

public class CameraPathLocation {
  private CameraPath path = null;
  private int index = -1;

  public CameraPathLocation(CameraPath aPath, int aIndex) {
    path = aPath;
    index = aIndex;
  }

  public CameraPath getPath() {
    return path;
  }

  public int getIndex() {
    return index;
  }
}
