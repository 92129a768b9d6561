package com.luciad.view.graphics;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Arrays;

/**
 * The <code>ComplexStroke</code> allows creating repetitive paths from models.
 */
public final class ComplexStroke implements Stroke, Cloneable {

  /**
   * Maximum distance in pixels allowed between the drawn skeleton and the line from one stamp
   * centre to the next; past it the stroke falls back to drawing the plain skeleton.
   */
  private static final double DEFAULT_TOLERANCE = 5.0;
  private static final Stroke DEFAULT_STROKE = new BasicStroke(1f);
  /**
   * Flatness passed to FlatteningPathIterator, so curves are split into line pieces that deviate
   * at most one unit from the curve.
   */
  private static final float UNIT_WIDTH = 1.0f;

  private Shape[] patterns;
  private double[] widths;
  private boolean[] rotateFlags;
  private Stroke stroke;
  private boolean stampEachPattern;
  private double tolerance;
  private Rectangle clipBounds;

  /**
   * Constructs a <code>ComplexStroke</code> with the given element, and the given width in pixels.
   * When {@link #createStrokedShape(java.awt.Shape) createStrokedShape} is called on it,
   * the skeleton passed in will be outlined with a default stroke and filled with the element.
   *
   * @param element The element used to fill the skeleton.
   * @param width The preferred width between 2 elements, in pixels.
   */
  public ComplexStroke(Shape element, double width) {
    this(new Shape[]{element}, new double[]{width}, true);
  }

  /**
   * Constructs a <code>ComplexStroke</code> with one element,
   * the given width in pixels, the given renderingStroke and the given tolerance.
   * When {@link #createStrokedShape(java.awt.Shape) createStrokedShape} is called on it,
   * the skeleton passed in will be outlined using the renderingStroke and filled with the elements.
   *
   * @param element        The element used to fill the skeleton.
   * @param width          The preferred width between 2 elements, in pixels.
   * @param renderingStroke Stroke used to outline the skeleton.
   * @param tolerance      The maximum delta in pixels between the place where the skeleton
   *                       is drawn, and where the center of the element is put.
   */
  public ComplexStroke(Shape element, double width, Stroke renderingStroke, double tolerance) {
    this(new Shape[]{element}, new double[]{width}, true, renderingStroke, tolerance);
  }

  /**
   * Constructs a <code>ComplexStroke</code> with one element,
   * the given width in pixels, the given renderingStroke, the given tolerance and
   * the given clip bound provider. The element will not be rendered
   * if the stamp position goes outside the clip bound value.
   * <br>
   * This stroke renders a path like a skeleton
   * where elements are stamped on it, like pearls
   * on a string.
   *
   * @param element        The element used to fill the skeleton.
   * @param width          The preferred width between 2 elements, in pixels.
   * @param renderingStroke Stroke used to outline the skeleton.
   * @param tolerance      The maximum delta in pixels between the place where the skeleton
   *                       is drawn, and where the center of the element is put.
   * @param bounds         The clip bound value.
   */
  public ComplexStroke(Shape element, double width, Stroke renderingStroke, double tolerance, Rectangle bounds) {
    this(new Shape[]{element}, new double[]{width}, true, renderingStroke, tolerance, bounds);
  }

  public ComplexStroke(Shape[] elements, double[] widths, boolean stampEachPattern) {
    this(elements, widths, stampEachPattern, DEFAULT_STROKE, DEFAULT_TOLERANCE);
  }

  public ComplexStroke(Shape[] elements, double[] widths, boolean stampEachPattern, Stroke renderingStroke, double tolerance) {
    this(elements, widths, stampEachPattern, renderingStroke, tolerance, null);
  }

  /**
   * Constructs a copy of the specified <code>ComplexStroke</code> with a new clipping rectangle.
   * The rest of the stroke is copied from the specified stroke.
   *
   * @param stroke The stroke to copy.
   * @param clipBounds The new clipping bounds.
   */
  public ComplexStroke(ComplexStroke stroke, Rectangle clipBounds) {
    this(stroke.patterns, stroke.widths, stroke.rotateFlags, stroke.stampEachPattern, stroke.stroke, stroke.tolerance, clipBounds);
  }

  public ComplexStroke(Shape[] elements, double[] widths, boolean stampEachPattern, Stroke renderingStroke, double tolerance, Rectangle clipBounds) {
    this(elements, widths, null, stampEachPattern, renderingStroke, tolerance, clipBounds);
  }

  /**
   * Checks run after patterns and widths are assigned, so a throw leaves a half-filled object that
   * is never returned. Each pattern needs a width and, when rotateFlags is given, a flag; extra
   * entries are ignored. A zero width is rejected because a pattern could then advance by zero,
   * which would stamp forever.
   */
  public ComplexStroke(Shape[] elements, double[] widths, boolean[] rotateFlags, boolean stampEachPattern, Stroke renderingStroke, double tolerance, Rectangle clipBounds) {
    patterns = elements;
    this.widths = widths;
    if (elements.length == 0) {
      throw new IllegalArgumentException("Cannot create a complex stroke without patterns, but got an empty pattern array");
    }
    for (int i = 0; i < elements.length; i++) {
      if (i >= widths.length) {
        throw new IllegalArgumentException("Pattern width is not defined for pattern " + i);
      }
      if (rotateFlags != null && i >= rotateFlags.length) {
        throw new IllegalArgumentException("Pattern rotation flag is not defined for pattern " + i);
      }
      if (widths[i] == 0.0) {
        throw new IllegalArgumentException("Cannot create a complex stroke with zero-length width (pattern " + i + ")");
      }
    }
    this.rotateFlags = rotateFlags;
    this.stampEachPattern = stampEachPattern;
    stroke = renderingStroke;
    this.tolerance = tolerance;
    // The clip is grown by the largest pattern coordinate, so a stamp whose centre is just outside
    // the view but whose shape reaches inside is still kept. The rectangle is cloned first so the
    // caller's copy is not grown.
    if (clipBounds != null) {
      int maxExtent = maxExtent(elements);
      this.clipBounds = (Rectangle) clipBounds.clone();
      this.clipBounds.grow(maxExtent, maxExtent);
    }
  }

  @Override
  public Shape createStrokedShape(Shape shape) {
    GeneralPath result = new GeneralPath();
    StrokeBuffer strokeBuffer = new StrokeBuffer(stroke);
    PatternStamper stamper = new PatternStamper(patterns, rotateFlags, clipBounds, patterns.length);

    Point2D current = new Point2D.Double();
    Point2D.Double intersection = new Point2D.Double();

    int counter = 0;

    float x = 0.0f;
    float y = 0.0f;
    float initialX = 0.0f;
    float initialY = 0.0f;

    float[] coordinates = new float[6];
    PathIterator iter = new FlatteningPathIterator(shape.getPathIterator(new AffineTransform()), UNIT_WIDTH);
    while (!iter.isDone()) {
      int type = iter.currentSegment(coordinates);
      switch (type) {
        case PathIterator.SEG_MOVETO:
          // A move-to ends the previous subpath, so its buffered skeleton is drawn and its pending
          // stamps are dropped before the start point is reset.
          strokeBuffer.flushTo(result);
          stamper.clear();
          if (!stampEachPattern) {
            counter = 0;
          }

          initialX = coordinates[0];
          initialY = coordinates[1];

          x = initialX;
          y = initialY;

          strokeBuffer.addPoint(x, y);
          // The mark makes maxDistance measure only from the subpath start onward.
          strokeBuffer.setMark();
          current.setLocation(x, y);
          break;

        case PathIterator.SEG_LINETO:
        {
          float endX = coordinates[0];
          float endY = coordinates[1];

          counter = walkSegment(current, x, y, endX, endY, result, strokeBuffer, stamper, counter, intersection);

          x = endX;
          y = endY;
          break;
        }
        case PathIterator.SEG_CLOSE:
          counter = walkSegment(current, x, y, initialX, initialY, result, strokeBuffer, stamper, counter, intersection);

          x = initialX;
          y = initialY;

          strokeBuffer.flushTo(result);
          break;
        default:
          // FlatteningPathIterator yields no curve segments, so only move, line and close are
          // expected here.
          throw new Error("Illegal seg type : " + type);
      }
      iter.next();
    }

    // Adds the last reached point so the tail of an open subpath after the final stamp is also
    // stroked.
    strokeBuffer.addPoint(x, y);
    strokeBuffer.flushTo(result);

    return result;
  }

  /**
   * Returns the index of the next pattern to stamp. First it looks for where the circle around the
   * last stamp point, with radius equal to the next spacing, crosses this segment; this carries
   * the spacing over corners between segments.
   */
  private int walkSegment(Point2D current, float startX, float startY, float endX, float endY,
                          GeneralPath result, StrokeBuffer strkbfr, PatternStamper stamper, int counter, Point2D intersection) {

    double maxHyp = rotatedExtent(counter, Math.PI / 2);
    if (intersectSegment(current.getX(), current.getY(), widths[counter] + maxHyp, startX, startY, endX, endY, intersection)) {
      double dist = strkbfr.maxDistance(current.getX(), current.getY(), intersection.getX(), intersection.getY());
      // The stamp is placed only if the skeleton walked since the mark stays within tolerance of
      // the straight line to the crossing; otherwise the pending stamps are dropped and the
      // skeleton up to here is drawn plainly.
      if (dist < tolerance) {
        double angleRad = Math.atan2(intersection.getY() - current.getY(), intersection.getX() - current.getX());
        double[] randomCoord = patternOffset(counter, angleRad, maxHyp);
        stamper.add(angleRad, current.getX() + randomCoord[0], current.getY() + randomCoord[1], counter);
        counter++;
        // With stampEachPattern false, a group of patterns is drawn only when the whole sequence
        // completes, so partial groups cut by a tight bend are dropped together.
        if (stampEachPattern || counter == patterns.length) {
          stamper.flushTo(result);
          strkbfr.clear();
          strkbfr.addPoint((float) intersection.getX(), (float) intersection.getY());
        }
        if (counter == patterns.length) {
          counter = 0;
        }
      } else {
        strkbfr.flushTo(result);
        stamper.clear();
        strkbfr.addPoint(startX, startY);
        intersection.setLocation(startX, startY);
        // Restarting at pattern 0 keeps groups whole when stamping per sequence.
        if (!stampEachPattern) {
          counter = 0;
        }
      }
      current.setLocation(intersection);

      // Compute the rest of the segment
      double dx = endX - current.getX();
      double dy = endY - current.getY();
      double len = Math.sqrt(dx * dx + dy * dy);
      // len is not zero here: the crossing lies on the circle, at positive distance from the
      // start, and the segment extends at least to it.
      double vX = dx / len;
      double vY = dy / len;

      double angle = Math.atan2(dy, dx);
      maxHyp = rotatedExtent(counter, angle);
      // Whole steps are taken along the straight rest of the segment; the remainder shorter than
      // one step is left for the crossing test of the next segment.
      while (len >= widths[counter] + maxHyp) {
        double[] randomCoord = patternOffset(counter, angle, maxHyp);
        len -= widths[counter] + maxHyp;
        double deltaX = vX * (widths[counter] + maxHyp);
        double deltaY = vY * (widths[counter] + maxHyp);
        stamper.add(angle, current.getX() + randomCoord[0], current.getY() + randomCoord[1], counter);
        current.setLocation(current.getX() + deltaX, current.getY() + deltaY);
        counter++;
        if (stampEachPattern || counter == patterns.length) {
          stamper.flushTo(result);
          strkbfr.clear();
          strkbfr.addPoint((float) current.getX(), (float) current.getY());
        }
        if (counter == patterns.length) {
          counter = 0;
        }
        maxHyp = rotatedExtent(counter, angle);
      }
      strkbfr.addPoint((float) current.getX(), (float) current.getY());
      // The mark sits at the last stamp point so the next tolerance check measures only the
      // skeleton walked since then.
      strkbfr.setMark();
      strkbfr.addPoint(endX, endY);
    } else {
      strkbfr.addPoint(endX, endY);
    }
    return counter;
  }

  /**
   * For a pattern that is not rotated, returns the extra spacing needed so the upright shape does
   * not overlap its neighbours along a tilted path; rotated patterns need none.
   */
  private double rotatedExtent(int idx, double rotationRadians) {
    if (rotateFlags != null && !rotateFlags[idx]) {
      AffineTransform at = new AffineTransform();
      at.rotate(rotationRadians);
      Shape rc = at.createTransformedShape(patterns[idx]);
      at.rotate(-rotationRadians);
      // Sum of the growth of the bounding width under this rotation and the amount by which the
      // shape is wider than its spacing.
      return Math.max(rc.getBounds2D().getWidth() - patterns[idx].getBounds2D().getWidth(), 0) + Math.max(patterns[idx].getBounds2D().getWidth() - widths[idx], 0);
    }
    return 0;
  }

  /**
   * Shifts a non-rotated pattern forward along the path by half the extra spacing plus the
   * distance its bounds centre moves under rotation, so it sits centred in its enlarged slot.
   */
  private double[] patternOffset(int idx, double rotationRadians, double maxExtent) {
    double[] offset = new double[2];
    if (rotateFlags != null && !rotateFlags[idx]) {
      // The patterTrans is calculating the pattern coordinates where the center should be placed
      offset[0] = Math.cos(rotationRadians) * (maxExtent / 2);
      offset[1] = Math.sin(rotationRadians) * (maxExtent / 2);

      //rotate the element to be drawn so that we can get real center of gravity
      AffineTransform at = new AffineTransform();
      at.rotate(rotationRadians);
      Shape rc = at.createTransformedShape(patterns[idx]);
      at.rotate(-rotationRadians);
      offset[0] += Math.cos(rotationRadians) * Math.abs(patterns[idx].getBounds2D().getCenterX() - rc.getBounds2D().getCenterX());
      offset[1] += Math.sin(rotationRadians) * Math.abs(patterns[idx].getBounds2D().getCenterY() - rc.getBounds2D().getCenterY());
    }
    return offset;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ComplexStroke that = (ComplexStroke) o;

    if (stampEachPattern != that.stampEachPattern) return false;
    // Double.compare treats NaN as equal to itself and separates 0.0 from -0.0, matching hashCode.
    if (Double.compare(that.tolerance, tolerance) != 0) return false;
    if (clipBounds != null ? !clipBounds.equals(that.clipBounds) : that.clipBounds != null) return false;
    if (stroke != null ? !stroke.equals(that.stroke) : that.stroke != null) return false;
    if (!Arrays.equals(widths, that.widths)) return false;
    // rotateFlags are not compared or hashed, so strokes differing only in those flags are equal.
    if (!Arrays.equals(patterns, that.patterns)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = hashObjects(patterns);
    result = 31 * result + hashDoubles(widths);
    result = 31 * result + (stroke != null ? stroke.hashCode() : 0);
    result = 31 * result + (stampEachPattern ? 1 : 0);
    // Maps 0.0 to zero bits, as Double.hashCode would; -0.0 still hashes by its own bits,
    // consistent with Double.compare above.
    temp = tolerance != +0.0d ? Double.doubleToLongBits(tolerance) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (clipBounds != null ? clipBounds.hashCode() : 0);
    return result;
  }

  private static int hashObjects(Object[] objects) {
    if (objects == null) {
      return 0;
    }

    int result = 1;
    for (int i = 0; i < objects.length; i++) {
      result = 31 * result + (objects[i] == null ? 0 : objects[i].hashCode());
    }

    return result;
  }

  private static int hashDoubles(double[] doubles) {
    if (doubles == null) {
      return 0;
    }

    int result = 1;
    for (int i = 0; i < doubles.length; i++) {
      long temp = Double.doubleToLongBits(doubles[i]);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
    }
    return result;
  }

  /**
   * Largest absolute extent of any pattern bound on the positive side, rounded up; negative
   * minimums only count when positive, so origin-centred shapes are sized by their max corner.
   */
  private static int maxExtent(Shape[] patterns) {
    double maxExtent = 0.0;
    for (int i = 0; i < patterns.length; i++) {
      Rectangle bounds = patterns[i].getBounds();
      maxExtent = Math.max(maxExtent,bounds.getMinX());
      maxExtent = Math.max(maxExtent,bounds.getMaxX());
      maxExtent = Math.max(maxExtent,bounds.getMinY());
      maxExtent = Math.max(maxExtent,bounds.getMaxY());
    }
    return (int)Math.ceil(maxExtent);
  }

  /**
   * Gets the intersection between a line segment A(x1,y1) - B(x2,y2) and a circle
   * which has <code>radius</code> and the <code>(x0,y0)</code> is its center.
   *
   * @param x0      x-coordinate of the center of the circle
   * @param y0      y-coordinate of the center of the circle
   * @param radius  radius of the circle
   * @param x1      Point A's x-coordinate
   * @param y1      Point A's y-coordinate
   * @param x2      Point B's x-coordinate
   * @param y2      Point B's y-coordinate
   * @param iSect  intersection Point2D
   * @return <code>true</code> if there exists an intersection; false otherwise.
   */
  private static boolean intersectSegment(double x0, double y0, double radius,
                                          double x1, double y1,
                                          double x2, double y2,
                                          Point2D iSect) {
    double Ax = x1 - x0;
    double Ay = y1 - y0;
    double Bx = x2 - x0;
    double By = y2 - y0;
    double dx = Bx - Ax;
    double dy = By - Ay;

    double a = dx * dx + dy * dy;
    if (a == 0.0) {
      return false;
    }
    double det = Ax * By - Bx * Ay;
    int sign = 1;
    // Sign of dy as in the standard line-circle formula, with zero taken as positive so a
    // horizontal segment still yields both crossings.
    if (dy < 0.0) {
      sign = -1;
    }
    // Discriminant; negative means the infinite line misses the circle. For a unit circle and the
    // line y=0.5 it gives 1*a-0.25a=0.75a.
    double m = radius * radius * a - det * det;
    if (m < 0.0) {
      return false;
    }
    double sqrtIt = Math.sqrt(m);
    double invA = 1.0 / a;

    // First intersection, relative to the circle center
    double int1X = (det * dy + sign * dx * sqrtIt) * invA;
    double int1Y = (-det * dx + Math.abs(dy) * sqrtIt) * invA;
    // The first crossing is taken if it lies within the segment's box; an axis that does not vary
    // is not tested since any rounding there would reject it.
    if ((Ax == Bx || between(Ax, int1X, Bx)) && (Ay == By || between(Ay, int1Y, By))) {
      iSect.setLocation(int1X + x0, int1Y + y0);
      return true;
    }

    // Second intersection
    double int2X = (det * dy - sign * dx * sqrtIt) * invA;
    double int2Y = (-det * dx - Math.abs(dy) * sqrtIt) * invA;
    if ((Ax == Bx || between(Ax, int2X, Bx)) && (Ay == By || between(Ay, int2Y, By))) {
      iSect.setLocation(int2X + x0, int2Y + y0);
      return true;
    }

    return false;
  }

  private static boolean between(double left, double middle, double right) {
    return (left <= middle && middle <= right) ||
        (right <= middle && middle <= left);
  }

}
