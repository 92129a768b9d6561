/*
 * One grid sample: its column and row indices, world position and view-space projection.
 * computeFlags must run after both points are filled in.
 */
package com.luciad.internal.view.tilecache;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

class GridVertex {

  int column;
  int row;
  final Point3D position = new Point3D();
  final Point3D screenPosition = new Point3D();

  private boolean valid;
  private boolean onScreen;

  public GridVertex() {

  }

  public void computeFlags(TLspViewXYZWorldTransformation3D aTransformation) {
    // Only x and y are checked for NaN; z is not.
    valid = !Double.isNaN(position.getX()) && !Double.isNaN(position.getY());
    // On screen means inside the frustum and within [0,width]×[0,height], edges included.
    onScreen = aTransformation.getFrustum().isPointVisible(position)
               && screenPosition.getX() >= 0 && screenPosition.getY() >= 0
               && screenPosition.getX() <= aTransformation.getWidth()
               && screenPosition.getY() <= aTransformation.getHeight();
  }

  public boolean isValid() {
    return valid;
  }

  public boolean isOnScreen() {
    return onScreen;
  }
}
