package com.luciad.internal.format.object3d.meshes;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Helper methods for point axis rotations.
 */
public class AxisRotations {

  /**
   * Swap X and Y coordinates and reverse Z axis.
   */
  public static ILcd3DEditablePoint swapXYNegateZ(ILcd3DEditablePoint aPointSFCT) {
    // All three getters are read before move3D runs, so the swap uses the original coordinates.
    aPointSFCT.move3D(aPointSFCT.getY(),  // new x
                      aPointSFCT.getX(),  // new y
                      -aPointSFCT.getZ());  // new z
    return aPointSFCT;
  }


  /**
   * Align X axis.
   */
  public static ILcd3DEditablePoint alignXAxis(ILcd3DEditablePoint aPointSFCT) {
    // Maps the mesh's default Z axis onto X: the old Z becomes the new X. All values are read
    // before the move.
    aPointSFCT.move3D(aPointSFCT.getZ(),  // new x
                      -aPointSFCT.getY(),  // new y
                      aPointSFCT.getX());  // new z
    return aPointSFCT;
  }


  /**
   * Align Y axis.
   */
  public static ILcd3DEditablePoint alignYAxis(ILcd3DEditablePoint aPointSFCT) {
    // Maps the default Z axis onto Y: the old Z becomes the new Y, and X is negated.
    aPointSFCT.move3D(-aPointSFCT.getX(),  // new x
                      aPointSFCT.getZ(),  // new y
                      aPointSFCT.getY());  // new z
    return aPointSFCT;
  }

}
