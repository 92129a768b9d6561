package com.luciad.view.graphics;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Point;

/**
 * Affine 2D transformation used for rendering transformations (GXY &amp; Grid), stored as:
 * <pre>
 *
 *   m00 m01 m02
 *   m10 m11 m12
 *   0   0   1
 * </pre>
 */
final class AffineMatrix {

  /**
   * The bottom row is always 0 0 1 and is not stored.
   */
  private double m00;
  private double m01;
  private double m02;
  private double m10;
  private double m11;
  private double m12;

  /**
   * Set it this matrix to an identity matrix.
   */
  final void setIdentity() {
    m00 = 1d;
    m01 = 0d;
    m02 = 0d;
    m10 = 0d;
    m11 = 1d;
    m12 = 0d;
  }

  /**
   * Translate the transformation defined by this matrix, by the values in vector.
   *
   * @param x the translation amount in the x direction
   * @param y the translation amount in the y direction
   */
  final void translate(double x, double y) {
    m02 += x;
    m12 += y;
  }

  /**
   * Scale the transformation defined by this matrix by the specified scaling factors.
   *
   * @param scaleX the scaling factor in the x direction for transforming the matrix
   * @param scaleY the scale factor in the y direction for transforming the matrix
   */
  final void scale(double scaleX, double scaleY) {
    // Scaling multiplies whole rows, so it is applied after the steps already in the matrix,
    // translation included.
    m00 = m00 * scaleX;
    m01 = m01 * scaleX;
    m02 = m02 * scaleX;
    m10 = m10 * scaleY;
    m11 = m11 * scaleY;
    m12 = m12 * scaleY;
  }

  /**
   * Rotate the transformation defined by this matrix by the angle (specified in radians) about the point at the origin.
   *
   * @param rad - The angle of rotation in radians.
   */
  final void rotate(double rad) {
    double cos = Math.cos(rad);
    double sin = Math.sin(rad);
    // Left-multiplies by the rotation matrix, so the rotation also acts on the translation already
    // in m02 and m12.
    double mm00 = m00 * cos - m10 * sin;
    double mm01 = m01 * cos - m11 * sin;
    double mm02 = m02 * cos - m12 * sin;
    double mm10 = m00 * sin + m10 * cos;
    double mm11 = m01 * sin + m11 * cos;
    double mm12 = m02 * sin + m12 * cos;
    m00 = mm00;
    m01 = mm01;
    m02 = mm02;
    m10 = mm10;
    m11 = mm11;
    m12 = mm12;
  }

  final void transform(ILcdPoint aGridPoint, ILcd2DEditablePoint aTarget) {
    transform(aGridPoint.getX(), aGridPoint.getY(), aTarget);
  }

  final void transform(double aGridX, double aGridY, ILcd2DEditablePoint aTarget) {
    aTarget.move2D(transformX(aGridX, aGridY), transformY(aGridX, aGridY));
  }

  final void transform(ILcdPoint aGridPoint, Point aTargetPoint) {
    transform(aGridPoint.getX(), aGridPoint.getY(), aTargetPoint);
  }

  final void transform(double aGridX, double aGridY, Point aTargetPoint) {
    double x = transformX(aGridX, aGridY);
    // Rounds half away from zero so negative view coordinates round the same way as positive ones,
    // for example -1.5 gives -2.
    if (x >= 0.0) {
      aTargetPoint.x = (int) (x + 0.5);
    } else {
      aTargetPoint.x = (int) (x - 0.5);
    }

    double y = transformY(aGridX, aGridY);
    if (y >= 0.0) {
      aTargetPoint.y = (int) (y + 0.5);
    } else {
      aTargetPoint.y = (int) (y - 0.5);
    }
  }


  final double transformY(double aGridX, double aGridY) {
    return m10 * aGridX + m11 * aGridY + m12;
  }

  final double transformX(double aGridX, double aGridY) {
    return m00 * aGridX + m01 * aGridY + m02;
  }

}
