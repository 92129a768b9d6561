/*
 * Paints lines point by point through inherited a calls. Two overloads continue a line with one
 * point, using the inherited RQp flag to decide whether a previous point exists. The other two
 * walk every point of an E shape, keeping that flag locally. Whenever a previous point exists and
 * the screen distance to the new point exceeds the scaled tolerance, a p built from both 3D points
 * and the ellipsoid fills a spline element, and its segments are added to the path. An aM thrown
 * during projection calls cqM on the path instead of adding the point.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.reference.a;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.b;
import com.luciad.util.aM;
import com.luciad.view.gxy.R;
import com.luciad.view.gxy.T;
import com.luciad.view.gxy.X;
import com.luciad.view.gxy.cv;

/**
 * Line painter that, between consecutive points lying further apart on screen than a scale dependent
 * tolerance, draws the segments of a line that follows the ellipsoid.
 */
class CameraPathRenderer extends com.luciad.view.map.l {

  /**
   * Compared with a squared distance. updateTolerance divides it by scale squared: at a scale of
   * 1e6 it becomes 6.25E14 / 1e12 = 625, so a spline is drawn once points are more than 25 units
   * apart.
   */
  private double baseTolerance = 6.25E14;
  /**
   * Holds the base value until updateTolerance runs at the first segment that has a previous
   * point.
   */
  private double scaledTolerance = baseTolerance;

  protected void a(ILcdPoint aPoint, b aWorldTransformation, R aGraphics, com.luciad.view.gxy.n aPath) {
    x lLastPoint3D = new aj();
    ILcd2DEditablePoint lLastPoint2D = new TLcdXYPoint();

    // The previous point's RQo and RQn are copied before the call below, which the later
    // comparison relies on to read the new point from RQn and RQo.
    boolean lFirstPoint = RQp;

    if (lFirstPoint) {
      if (com.luciad.internal.view.gxy.m.a(aPath)) {
        aPath.bg(RQm.getX(), RQm.getY());
      }
      lLastPoint3D.move3D(RQo);
      lLastPoint2D.move2D(RQn);
    }

    try {
      a(aPoint, aWorldTransformation, aGraphics);

      if (lFirstPoint) {
        updateTolerance(aWorldTransformation);

        if (isBeyondTolerance(lLastPoint2D, RQn)) {
          X lSplineElement = new X();
          com.luciad.geodesy.f lE = ((a) aWorldTransformation.getModelReference()).dqM().getEllipsoid();
          a(new com.luciad.internal.view.gxy.p(lLastPoint3D, RQo, lE), false, aWorldTransformation, aGraphics, lSplineElement);
          // Segment i adds its first coordinate, except segment 0, which starts at the previous
          // point already on the path, and its last coordinate at index wq(i) - 1, then calls cqM.
          for (int i = 0; i < lSplineElement.cqP(); i++) {
            if (i > 0) {
              aPath.bg(lSplineElement.eC(i, 0), lSplineElement.eD(i, 0));
            }

            int j = lSplineElement.wq(i) - 1;
            aPath.bg(lSplineElement.eC(i, j), lSplineElement.eD(i, j));
            aPath.cqM();
          }
        }
      }

      aPath.bg(RQm.getX(), RQm.getY());
    } catch (aM aGxyException) {
      aPath.cqM();
    }
  }

  protected void a(ILcdPoint aPoint, b aWorldTransformation, T aPath) {
    x lLastPoint3D = new aj();
    ILcd2DEditablePoint lLastPoint2D = new TLcdXYPoint();

    boolean lFirstPoint = RQp;

    if (lFirstPoint) {
      if (com.luciad.internal.view.gxy.m.f(aPath)) {
        aPath.bg(RQn.getX(), RQn.getY());
      }
      lLastPoint3D.move3D(RQo);
      lLastPoint2D.move2D(RQn);
    }

    try {
      a(aPoint, aWorldTransformation);

      if (lFirstPoint) {
        updateTolerance(aWorldTransformation);

        if (isBeyondTolerance(lLastPoint2D, RQn)) {
          cv lSplineElement = new cv();
          com.luciad.geodesy.f lE = ((a) aWorldTransformation.getModelReference()).dqM().getEllipsoid();
          a(new com.luciad.internal.view.gxy.p(lLastPoint3D, RQo, lE), false, aWorldTransformation, lSplineElement);
          for (int i = 0; i < lSplineElement.cqP(); i++) {
            if (i > 0) {
              aPath.bg(lSplineElement.r(i, 0), lSplineElement.s(i, 0));
            }

            // The last segment's end is skipped; the bg after the loop then adds the current point
            // itself.
            if (i < lSplineElement.cqP() - 1) {
              int j = lSplineElement.wq(i) - 1;
              aPath.bg(lSplineElement.r(i, j), lSplineElement.s(i, j));
              aPath.cqM();
            }
          }
        }
      }

      aPath.bg(RQn.getX(), RQn.getY());
    } catch (aM aGxyException) {
      aPath.cqM();
    }
  }

  protected void a(E aShape, b aWorldTransformation, R aGraphics, com.luciad.view.gxy.n aPath) {
    x lLastPoint3D = new aj();
    ILcd2DEditablePoint lLastPoint2D = new TLcdXYPoint();

    // Starts false so the first point of the shape never gets a spline; it becomes true only after
    // a point is processed without an exception.
    boolean lFirstPoint = false;
    for (int lI = 0; lI < aShape.getPointCount(); lI++) {
      if (lFirstPoint) {
        lLastPoint3D.move3D(RQo);
        lLastPoint2D.move2D(RQn);
      }

      try {
        a(aShape.getPoint(lI), aWorldTransformation, aGraphics);

        if (lFirstPoint) {
          updateTolerance(aWorldTransformation);

          if (isBeyondTolerance(lLastPoint2D, RQn)) {
            X lSplineElement = new X();
            com.luciad.geodesy.f lE = ((a) aWorldTransformation.getModelReference()).dqM().getEllipsoid();
            a(new com.luciad.internal.view.gxy.p(lLastPoint3D, RQo, lE), false, aWorldTransformation, aGraphics, lSplineElement);
            for (int i = 0; i < lSplineElement.cqP(); i++) {
              if (i > 0) {
                aPath.bg(lSplineElement.eC(i, 0), lSplineElement.eD(i, 0));
              }

              if (i < lSplineElement.cqP() - 1) {
                int j = lSplineElement.wq(i) - 1;
                aPath.bg(lSplineElement.eC(i, j), lSplineElement.eD(i, j));
                aPath.cqM();
              }
            }
          }
        }

        aPath.bg(RQm.getX(), RQm.getY());

        lFirstPoint = true;
      } catch (aM aGxyException) {
        aPath.cqM();

        // Reset after a failed point so the next point is not joined to it by a spline.
        lFirstPoint = false;
      }
    }
  }

  protected void a(E aShape, b aWorldTransformation, T aPath) {
    x lLastPoint3D = new aj();
    ILcd2DEditablePoint lLastPoint2D = new TLcdXYPoint();

    boolean lFirstPoint = false;
    for (int lI = 0; lI < aShape.getPointCount(); lI++) {
      if (lFirstPoint) {
        lLastPoint3D.move3D(RQo);
        lLastPoint2D.move2D(RQn);
      }

      try {
        a(aShape.getPoint(lI), aWorldTransformation);

        if (lFirstPoint) {
          updateTolerance(aWorldTransformation);

          if (isBeyondTolerance(lLastPoint2D, RQn)) {
            cv lSplineElement = new cv();
            com.luciad.geodesy.f lE = ((a) aWorldTransformation.getModelReference()).dqM().getEllipsoid();
            a(new com.luciad.internal.view.gxy.p(lLastPoint3D, RQo, lE), false, aWorldTransformation, lSplineElement);
            for (int i = 0; i < lSplineElement.cqP(); i++) {
              if (i > 0) {
                aPath.bg(lSplineElement.r(i, 0), lSplineElement.s(i, 0));
              }

              if (i < lSplineElement.cqP() - 1) {
                int j = lSplineElement.wq(i) - 1;
                aPath.bg(lSplineElement.r(i, j), lSplineElement.s(i, j));
                aPath.cqM();
              }
            }
          }
        }

        aPath.bg(RQn.getX(), RQn.getY());

        lFirstPoint = true;
      } catch (aM aGxyException) {
        aPath.cqM();

        lFirstPoint = false;
      }
    }
  }

  private void updateTolerance(b aWorldTransformation) {
    // The scale comes from dqJ on the transformation's cvH reference, cast to reference.e; a
    // different reference type would throw ClassCastException.
    double lScale = ((com.luciad.reference.e) aWorldTransformation.cvH()).dqJ();
    scaledTolerance = baseTolerance / (lScale * lScale);
  }

  private boolean isBeyondTolerance(ILcdPoint aP1, ILcdPoint aP2) {
    double lDx = aP2.getX() - aP1.getX();
    double lDy = aP2.getY() - aP1.getY();
    // Squared distances are compared, so no square root is taken.
    return lDx * lDx + lDy * lDy > scaledTolerance;
  }
}
