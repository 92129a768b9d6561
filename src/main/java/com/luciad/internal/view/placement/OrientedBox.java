/*
 * Rectangle in 2D at any angle, built from a center, a size and an angle. It tests overlap with
 * another such box by projecting corners onto each box's two edge axes. The constructor must fill
 * the corners before calling computeAxes, because the overlap tests use the axes.
 */
package com.luciad.internal.view.placement;

import java.util.Arrays;

import org.hiranabe.vecmath.Vector2d;

import com.luciad.view.opengl.binding.ILcdGL;

public class OrientedBox {

  private Vector2d corners[];
  private Vector2d axes[];
  private double originProjections[];

  /**
   * Creates an oriented box with the given width & height around the center point, rotated over the given angle.
   */
  public OrientedBox(Vector2d centerPoint, double width, double height, double angle) {
    corners = new Vector2d[4];
    for (int i = 0; i < corners.length; i++) {
      corners[i] = new Vector2d();
    }
    axes = new Vector2d[2];
    for (int i = 0; i < axes.length; i++) {
      axes[i] = new Vector2d();
    }
    originProjections = new double[2];

    Vector2d perpendicular = new Vector2d(Math.cos(angle), Math.sin(angle));
    Vector2d parallel = new Vector2d(-Math.sin(angle), Math.cos(angle));

    perpendicular.scale(width / 2.0);
    parallel.scale(height / 2.0);
    // The corners run around the box in order: center minus both half-vectors, then plus the width
    // vector only, then plus both, then plus the height vector only. drawOutline relies on this
    // order to trace the edges rather than the diagonals.
    corners[0].sub(centerPoint, perpendicular);
    corners[0].sub(parallel);
    corners[1].add(centerPoint, perpendicular);
    corners[1].sub(parallel);
    corners[2].add(centerPoint, perpendicular);
    corners[2].add(parallel);
    corners[3].sub(centerPoint, perpendicular);
    corners[3].add(parallel);
    computeAxes();
  }

  public boolean overlaps(OrientedBox aBox) {
    for (int i = 0; i < 2; i++) {

      double min, max;
      double d;
      min = max = aBox.corners[0].dot(axes[i]);
      for (int j = 1; j < 4; j++) {
        d = aBox.corners[j].dot(axes[i]);
        if (d < min) {
          min = d;
        } else if (d > max) {
          max = d;
        }
      }
      // Only this box's two axes are tested here. The strict comparisons make boxes that just
      // touch count as overlapping.
      if (min > (1.0 + originProjections[i]) || max < originProjections[i]) {
        return false;
      }
    }
    return true;
  }

  private void computeAxes() {
    axes[0].sub(corners[1], corners[0]);
    axes[1].sub(corners[3], corners[0]);
    for (int i = 0; i < 2; ++i) {
      // Dividing by the squared length makes each projection, minus the origin, the fraction along
      // that edge, so this box spans [origin, origin+1]. Width and height must be nonzero for
      // this. Example: angle 0, center (0,0), width 4 gives axes[0]=(0.25,0), origin -0.5, span
      // [-0.5,0.5].
      axes[i].scale(1.0 / axes[i].lengthSquared());
      originProjections[i] = corners[0].dot(axes[i]);
    }
  }

  /**
   * Testing both boxes' edge directions covers all four separating axes two rectangles can have.
   */
  public boolean intersects(OrientedBox a2DOBox) {
    return overlaps(a2DOBox) && a2DOBox.overlaps(this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("TLspOBB2D{\n");
    sb.append("    fOrigin=").append(Arrays.toString(originProjections)).append(",\n");
    sb.append("    fAxes=").append(Arrays.toString(axes)).append(",\n");
    sb.append("    fCorners=").append(Arrays.toString(corners)).append("\n");
    sb.append("  }");
    return sb.toString();
  }

  public void drawOutline(ILcdGL gl) {
    // GL_LINE_LOOP
    gl.glBegin(2);
    for (int i = 0; i < 4; i++) {
      gl.glVertex2d(corners[i].x, corners[i].y);
    }
    gl.glEnd();
  }
}
