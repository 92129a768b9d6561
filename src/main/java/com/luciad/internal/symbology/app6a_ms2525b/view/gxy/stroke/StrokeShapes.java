/*
 * Builds and places the small decoration shapes drawn along stroked lines. The factories return
 * bars, triangles, crossed bands, lines and polygons in local coordinates around the origin. The
 * transform and grouping helpers move, rotate or lay several of them side by side. Shapes from the
 * stroked helpers are filled outline areas, so they can be combined with Area operations.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.stroke;

import java.awt.BasicStroke;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

/**
 * @deprecated don't use
 */
@Deprecated
public class StrokeShapes {

  public static Shape rotateShape(Shape aDecoration, double aRotationAngle) {
    AffineTransform decorationTransformation = new AffineTransform();
    decorationTransformation.rotate(aRotationAngle);
    return decorationTransformation.createTransformedShape(aDecoration);
  }

  public static Shape translateShape(Shape aDecoration, float[] aTargetPoint) {
    AffineTransform decorationTransformation = new AffineTransform();
    decorationTransformation.translate(aTargetPoint[0], aTargetPoint[1]);
    return decorationTransformation.createTransformedShape(aDecoration);
  }

  /**
   * The translation is set before the rotation, so the shape is first rotated about the origin and
   * then moved to the target point; swapping the two calls would rotate the already moved shape
   * around the origin.
   */
  public static Shape transformShape(Shape aDecoration, float[] aTargetPoint, double aRotationAngle) {
    AffineTransform decorationTransformation = new AffineTransform();
    decorationTransformation.translate(aTargetPoint[0], aTargetPoint[1]);
    decorationTransformation.rotate(aRotationAngle);
    return decorationTransformation.createTransformedShape(aDecoration);
  }

  public static Shape groupShapes(Shape ... aDecorations) {
    return groupShapesWithPadding(0.0f, aDecorations);
  }

  public static Shape groupShapesWithPadding(float aPaddingRatio, Shape ... aDecorations) {
    Area decorationArea = new Area();
    double offset = 0;

    for (Shape decoration : aDecorations) {
      AffineTransform decorationTransformation = new AffineTransform();
      decorationTransformation.translate(offset, 0.0f);
      Area area = new Area(decorationTransformation.createTransformedShape(decoration));
      decorationArea.add(area);

      // Each next shape starts one scaled width further right: two shapes of width 10 spanning -5
      // to 5, with ratio 0.2, land at offsets 0 and 12.
      offset += decoration.getBounds2D().getWidth() * (1 + aPaddingRatio);
    }

    // center whole shape on origin
    offset = -(decorationArea.getBounds2D().getWidth() / 2);
    // Continuing that example, the union spans -5 to 17, width 22, so the shift is -11 + 5 = -6
    // and the group ends up spanning -11 to 11; an empty argument list throws
    // ArrayIndexOutOfBoundsException here.
    offset += aDecorations[0].getBounds2D().getWidth() / 2;
    AffineTransform decorationTransformation = new AffineTransform();
    decorationTransformation.translate(offset, 0.0f);
    return decorationTransformation.createTransformedShape(decorationArea);

  }

  static Shape unionShapes(Shape ... aDecorations) {
    Area decorationArea = new Area();

    for (Shape decoration : aDecorations) {
      Area area = new Area(decoration);

      decorationArea.add(area);
    }

    return decorationArea;
  }

  public static Shape createTriangle(int aSize, int aLineWidth) {
    // The integer cast truncates half the line width: aSize 4 and line width 3 give half 1 and
    // vertices (-5,-5), (0,0), (5,-5), an apex at the origin opening towards negative y.
    int half = (int) (aLineWidth * 0.5);
    int[] x = {-aSize - half, 0, aSize + half};
    int[] y = {-aSize - half, 0, -aSize - half};
    return new Polygon(x, y, x.length);
  }

  public static Shape createArrow(double aSize, double aLineWidth) {
    double half = aLineWidth * .5d;
    double length = aSize * .5d;

    // Two bands about aLineWidth thick run diagonally from opposite top corners to opposite bottom
    // corners, crossing at (0, aSize / 2), and their union is returned.
    Path2D.Double left = new Path2D.Double();
    left.moveTo(length + half, 0 + half);
    left.lineTo(length + half, 0 - half);
    left.lineTo(-length - half, aSize + half);
    left.lineTo(-length + half, aSize + half);

    Path2D.Double right = new Path2D.Double();
    right.moveTo(-length - half, 0 + half);
    right.lineTo(-length - half, 0 - half);
    right.lineTo(length + half, aSize + half);
    right.lineTo(length - half, aSize + half);

    return StrokeShapes.unionShapes(left, right);
  }

/**
 * Builds a four-point band about aLineWidth thick running from (aLength, aY0) to (-aLength, aY1);
 * the path is left open, which a fill treats as closed.
 */
public static Shape createSlantedBar(double aLength, double aY0, double aY1,  double aLineWidth) {
    double half = aLineWidth * 0.5;

    Path2D.Double path = new Path2D.Double();
    path.moveTo(aLength + half, aY0 + half);
    path.lineTo(aLength + half, aY0 - half);
    path.lineTo(-aLength - half, aY1 - half);
    path.lineTo(-aLength - half, aY1 + half);

    return path;
  }

  public static Shape createRectangle(double aX, double aY0, double aY1, double aLineWidth) {
    Path2D.Double path = new Path2D.Double();
    path.moveTo(aX, aY0);
    path.lineTo(aX + aLineWidth, aY0);
    path.lineTo(aX + aLineWidth, aY1);
    path.lineTo(aX, aY1);

    return path;
  }

  public static Shape createHorizontalBar(double aX0, double aX1, double aLineWidth) {
    Path2D.Double path = new Path2D.Double();
    path.moveTo(aX0, -aLineWidth * .5d);
    path.lineTo(aX1, -aLineWidth * .5d);
    path.lineTo(aX1, aLineWidth * .5d);
    path.lineTo(aX0, aLineWidth * .5d);

    return path;
  }

  static Shape createLine(double aX0, double aX1, double aY0, double aY1, double aLineWidth) {
    GeneralPath path = new GeneralPath();
    path.moveTo(aX0, aY0);
    path.lineTo(aX1, aY1);
    // Stroking with round caps and joins returns the filled outline of the line, so the result can
    // be added to an Area like the other decorations.
    return new BasicStroke((float) aLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(path);
  }

  static Shape createPolyline(double[] aXs, double[] aYs, double aLineWidth) {
    GeneralPath path = buildPath(aXs, aYs);
    return new BasicStroke((float) aLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(path);
  }

  static Shape createPolygon(double[] aXs, double[] aYs, double aLineWidth) {
    GeneralPath path = buildPath(aXs, aYs);
    path.closePath();
    return new BasicStroke((float) aLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(path);
  }

  private static GeneralPath buildPath(double[] aXs, double[] aYs) {
    GeneralPath path = new GeneralPath();
    // Mismatched arrays are rejected, empty arrays yield an empty path, and each later point is
    // joined to the previous one.
    if (aXs.length != aYs.length) {
      throw new IllegalArgumentException("X and Y coordinates array need to have the same length");
    }

    if (aXs.length > 0) {
      path.moveTo(aXs[0], aYs[0]);
    }
    for (int i = 1; i < aXs.length; i++) {
      path.lineTo(aXs[i], aYs[i]);
    }
    return path;
  }

  public static Shape createDoubleBar(double aSize) {
    // Two rectangles 0.0001 wide spanning y -1 to 1, at x 0 and x aSize, are grouped without
    // padding and centred on the origin.
    return StrokeShapes.groupShapes(
        StrokeShapes.createRectangle(0, 1, -1, 0.0001),
        StrokeShapes.createRectangle(aSize, 1, -1, 0.0001)
    );
  }
}
