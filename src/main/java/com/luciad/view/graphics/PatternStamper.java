/*
 * Queues stamp positions as parallel arrays of x, y, angle and pattern index, then flushTo appends
 * each queued pattern to a result path, translated to its position and rotated by its angle. A
 * pattern is not rotated when its rotate flag is false. Positions outside the clip rectangle are
 * skipped. The caller must flush or clear before more than patternCount stamps are queued, because
 * add never grows the arrays.
 */
package com.luciad.view.graphics;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Collects pattern stamp positions and appends the transformed patterns to a path.
 */
class PatternStamper {
  private Shape[] patterns;
  private boolean[] rotateFlags;
  private Rectangle clipBounds;
  private double[] xs;
  private double[] ys;
  private double[] angles;
  private int[] indices;
  /**
   * Number of queued stamps, which is also the next free slot in the arrays.
   */
  private int count;
  /**
   * One transform is reused for every stamp, and stampPattern undoes each step so it returns to
   * identity.
   */
  private AffineTransform transform = new AffineTransform();

  public PatternStamper(Shape[] patterns, boolean[] rotateFlags, Rectangle clipBounds, int patternCount) {
    this.patterns = patterns;
    this.rotateFlags = rotateFlags;
    this.clipBounds = clipBounds;
    xs = new double[patternCount];
    ys = new double[patternCount];
    angles = new double[patternCount];
    indices = new int[patternCount];
  }

  public void clear() {
    count = 0;
  }

  public void add(double angle, double x, double y, int index) {
    xs[count] = x;
    ys[count] = y;
    angles[count] = angle;
    indices[count] = index;
    count++;
  }

  public void flushTo(GeneralPath result) {
    for (int i = 0; i < count; i++) {
      stampPattern(xs[i], ys[i], angles[i], result, indices[i]);
    }
    clear();
  }

  private void stampPattern(double xGravModel, double yGravModel, double rotateElement, GeneralPath result, int patTypeIdx) {
    // skip stamps outside the clip bounds
    if (clipBounds != null) {
      // The bounds are inclusive, so a stamp exactly on the clip edge is still drawn.
      if ((xGravModel < clipBounds.getMinX()) ||
          (yGravModel < clipBounds.getMinY()) ||
          (xGravModel > clipBounds.getMaxX()) ||
          (yGravModel > clipBounds.getMaxY())) {
        return;
      }
    }

    if (patterns[patTypeIdx] != null) {
      transform.translate(xGravModel, yGravModel);

      // A null flag array means every pattern follows the path angle.
      boolean rotate = (rotateFlags == null || rotateFlags[patTypeIdx]);

      if (rotate) {
        transform.rotate(rotateElement);
      }

      result.append(transform.createTransformedShape(patterns[patTypeIdx]), false);

      // Undoing the rotation first and then the translation reverses the order of application.
      if (rotate) {
        transform.rotate(-rotateElement);
      }

      transform.translate(-xGravModel, -yGravModel);
    }
  }
}
