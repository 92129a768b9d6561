package com.luciad.view.opengl;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Exaggerates the altitude of world points, so that height differences show better in a 3D view.
 */
public interface ILcdGLAltitudeExaggerator {

  /**
   * Sets the result to the world point (not exaggerated) with its altitude exaggerated by the given
   * factor. The result may be the given point itself.
   */
  void exaggerateAltitude(ILcdPoint aWorldPoint, ILcd3DEditablePoint aResultSFCT, double aExaggerationFactor);

  /**
   * Sets the result to the world point, whose altitude is exaggerated by the first factor, with its
   * altitude exaggerated by the second factor instead. The result may be the given point itself.
   */
  void exaggerateAltitude(ILcdPoint aWorldPoint, ILcd3DEditablePoint aResultSFCT, double aFromExaggerationFactor,
                          double aToExaggerationFactor);
}
