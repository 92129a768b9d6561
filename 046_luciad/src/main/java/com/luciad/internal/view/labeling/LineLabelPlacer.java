package com.luciad.internal.view.labeling;

import com.luciad.geometry.cartesian.GeometryUtil;
import com.luciad.internal.view.paint.bounds.ReferenceChecks;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.internal.view.paint.labeling.line.config.LabelConfig;
import com.luciad.internal.view.style.label.LabelPosition;
import com.luciad.internal.view.style.label.LabelRotation;
import com.luciad.reference.CoordinateReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.AngleUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.geometry.Primitive;
import com.luciad.view.lightspeed.geometry.primitive.PrimitiveCollection;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Arrays;

public class LineLabelPlacer {

  private final static Logger LOGGER = LoggerFactory.getLogger(LineLabelPlacer.class);
  private final static double MAX_SPAN_RATIO = 0.975;
  private final static double EPSILON = 0.001;

  private final LabelConfig labelConfig;
  private final boolean mirrored;

  public LineLabelPlacer(LabelConfig aLabelConfig, boolean aMirrored) {
    labelConfig = aLabelConfig;
    mirrored = aMirrored;
  }

  public LabelPlacement findLabelPlacement(TLspContext aLayerViewRef, int aLabelWidth, int aLabelHeight,
                                           PrimitiveCollection p3DViewPrimitives, boolean aClipToView,
                                           boolean aRightToLeft) {

    ALspViewXYZWorldTransformation transformation = aLayerViewRef.getViewXYZWorldTransformation();
    TLspFrustum frustum = transformation.getRenderContext();
    int viewWidth = transformation.getWidth();
    int viewHeight = transformation.getHeight();

    TLcdXYZPoint world1 = new TLcdXYZPoint();
    TLcdXYZPoint world2 = new TLcdXYZPoint();
    TLcdXYZPoint p1 = new TLcdXYZPoint();
    TLcdXYZPoint p2 = new TLcdXYZPoint();
    TLcdXYZPoint v1 = new TLcdXYZPoint();
    TLcdXYZPoint v2 = new TLcdXYZPoint();

    PrimitiveCollection primitives = p3DViewPrimitives;

    // Several primitives are merged and then, for right-to-left text, reversed. This decides which
    // end of the line is scanned first.
    if (primitives.getPrimitiveCount() > 1) {
      primitives = new MergedPrimitives(primitives);
    }
    if (aRightToLeft) {
      primitives = new ReversedPrimitives(primitives);
    }

    for (int i = 0; i < primitives.getPrimitiveCount(); i++) {
      Primitive primitive = primitives.getPrimitive(i);
      if (primitive.getPointCount() > 1) {

        // The sampling stride grows with the point count: one in every thousandth point, at least
        // 1 and at most 100. For example, 50,000 points give a step of 50 and 500 points give a
        // step of 1. Only sampled vertices are tested, so very long lines are scanned in at most
        // about 1000 segments.
        int step = Math.min(100, Math.max(1, primitive.getPointCount() / 1000));

        primitives.getPositionSFCT(primitive.getPointIndex(0), world2);
        boolean inside2 = frustum.isPointVisible(world2);
        // world1 and world2 are swapped rather than reallocated, so each vertex is read and tested
        // against the frustum only once. After the swap, world1 holds the previous vertex and
        // inside1 holds its result.
        for (int j = step; j < primitive.getPointCount(); j += step) {
          boolean inside1 = inside2;
          TLcdXYZPoint tmp = world1;
          world1 = world2;
          world2 = tmp;

          primitives.getPositionSFCT(primitive.getPointIndex(j), world2);
          inside2 = frustum.isPointVisible(world2);
          if (inside1 && inside2) {
            p1.move3D(world1);
            p2.move3D(world2);
          } else if (inside1) {
            p1.move3D(world1);
            // One endpoint is inside and the other outside, so an intersection with the frustum is
            // expected. A null result is logged with the plane data and the segment is skipped
            // instead of failing the whole search.
            tmp = FrustumClipper.intersectEdge(frustum, world1, world2, true);
            if (tmp == null) {
              LOGGER.error("Intersection (p1) expected.\n" + describeIntersection(frustum, world1, world2), new NullPointerException());
              continue;
            }
            p2.move3D(tmp);
          } else if (inside2) {
            tmp = FrustumClipper.intersectEdge(frustum, world2, world1, true);
            if (tmp == null) {
              LOGGER.error("Intersection (p2) expected.\n" + describeIntersection(frustum, world1, world2), new NullPointerException());
              continue;
            }
            p1.move3D(tmp);
            p2.move3D(world2);
          } else {
            // both points might be outside the frustum, such segment might still pass through
            // the view, so do a clip
            boolean intersects = FrustumClipper.clipEdge(frustum, world1, world2, p1, p2);
            // Both endpoints are outside and the segment misses the view, so there is nothing to
            // place on it.
            if (!intersects) {
              continue;
            }
          }

          transformation.worldPoint2ViewSFCT(p1, v1);
          transformation.worldPoint2ViewSFCT(p2, v2);
          // The negated comparison also rejects a NaN distance, not only segments shorter than
          // 0.01 pixels. Segments whose endpoints fall outside the world reference are skipped as
          // well.
          if (!(GeometryUtil.distance(v1, v2) >= 0.01) || crossesReferenceBoundary(world1, world2, aLayerViewRef)) {
            continue;
          }

          // The inside flags of the raw world points are passed as clipped flags, because an
          // outside endpoint was replaced by its frustum intersection and therefore lies on the
          // view border.
          LabelPlacement result = createLabelPlacement(viewWidth, viewHeight, aClipToView, v1, !inside1, v2, !inside2);
          if (result != null) {
            // The first segment that yields a placement wins, so the order of the primitives
            // (merged and possibly reversed) decides where the label goes.
            return labelConfig.getRotationMode() == LabelRotation.ALONG_LINE ? clampToBounds(result, aLabelWidth, aLabelHeight, viewWidth, viewHeight) : placeAlongLine(result, aLabelWidth, aLabelHeight);
          }
        }
      }
    }
    return null;
  }

  private static String describeIntersection(TLspFrustum frustum, ILcdPoint world1, ILcdPoint world2) {
    StringBuilder builder = new StringBuilder();
    double[][] planes = frustum.getPlanes();
    for (int i = 0; i < planes.length; i++) {
      builder.append(Arrays.toString(planes[i])).append("\n");
      builder.append(Arrays.toString(frustum.getPlaneSFCT(i, null))).append("\n");
    }
    builder.append(Arrays.toString(new double[]{world1.getX(), world1.getY(), world1.getZ()})).append("\n");
    builder.append(Arrays.toString(new double[]{world2.getX(), world2.getY(), world2.getZ()})).append("\n");
    return builder.toString();
  }

  /**
   * The check only applies to a 3D transformation over a coordinate reference. Any other
   * combination never counts as crossing.
   */
  private boolean crossesReferenceBoundary(TLcdXYZPoint p1, TLcdXYZPoint p2, TLspContext aLayerView) {
    ALspViewXYZWorldTransformation transformation = aLayerView.getViewXYZWorldTransformation();
    ILcdXYZWorldReference worldReference = aLayerView.getXYZWorldReference();
    if (worldReference instanceof CoordinateReference && transformation instanceof TLspViewXYZWorldTransformation3D) {
      CoordinateReference reference = (CoordinateReference) worldReference;
      TLspViewXYZWorldTransformation3D rt = (TLspViewXYZWorldTransformation3D) transformation;
      return ReferenceChecks.isOutOfBounds(reference, rt, p1) || ReferenceChecks.isOutOfBounds(reference, rt, p2);
    }
    return false;
  }

  /**
   * With view clipping enabled, a label is only produced for a segment that touches the view
   * border, anchored at the clipped endpoint (the first one if both are clipped). Without clipping
   * it is anchored at the first endpoint. The angle is always the segment direction, but the
   * rotation is that angle only in ALONG_LINE mode and 0 otherwise.
   */
  private LabelPlacement createLabelPlacement(int viewWidth, int viewHeight, boolean aClipToView, ILcdPoint v1, boolean clipped1, ILcdPoint v2, boolean clipped2) {
    double x1 = v1.getX();
    double y1 = v1.getY();
    double x2 = v2.getX();
    double y2 = v2.getY();

    if (aClipToView) {
      if (clipped1 && clipped2) {
        double angle = Math.atan2(y2 - y1, x2 - x1);
        double rotation = labelConfig.getRotationMode() == LabelRotation.ALONG_LINE ? angle : 0;
        return new LabelPlacement(x1, y1, angle, rotation, computeLabelLocation(viewWidth, viewHeight, x1, y1));
      } else if (clipped1) {
        double angle = Math.atan2(y2 - y1, x2 - x1);
        double rotation = labelConfig.getRotationMode() == LabelRotation.ALONG_LINE ? angle : 0;
        return new LabelPlacement(x1, y1, angle, rotation, computeLabelLocation(viewWidth, viewHeight, x1, y1));
      } else if (clipped2) {
        double angle = Math.atan2(y2 - y1, x2 - x1);
        double rotation = labelConfig.getRotationMode() == LabelRotation.ALONG_LINE ? angle : 0;
        return new LabelPlacement(x2, y2, angle, rotation, computeLabelLocation(viewWidth, viewHeight, x2, y2));
      } else {
        return null;
      }
    } else {
      double angle = Math.atan2(y2 - y1, x2 - x1);
      double rotation = labelConfig.getRotationMode() == LabelRotation.ALONG_LINE ? angle : 0;
      return new LabelPlacement(x1, y1, angle, rotation, computeLabelLocation(viewWidth, viewHeight, x1, y1));
    }
  }

  /**
   * Classifies the anchor by the view edge it lies on, within EPSILON: 0 for x near 0, 3 for y
   * near 0, 2 for x near the width, 1 for y near the height, and 4 when it lies on no edge. The
   * tests run in this order, so a corner takes the first matching code.
   */
  private int computeLabelLocation(int viewWidth, int viewHeight, double x1, double y1) {
    if (Math.abs(x1) < EPSILON) {
      return 0;
    } else if (Math.abs(y1) < EPSILON) {
      return 3;
    } else if (Math.abs(x1 - viewWidth) < EPSILON) {
      return 2;
    } else if (Math.abs(y1 - viewHeight) < EPSILON) {
      return 1;
    } else {
      return 4;
    }
  }

  private LabelPlacement clampToBounds(LabelPlacement aLabelPlacement, int aLabelWidth, int aLabelHeight, int aViewWidth, int aViewHeight) {
    LabelBox labelBox = new LabelBox(aLabelPlacement.getX(), aLabelPlacement.getY(),
                                     aLabelWidth, aLabelHeight, aLabelPlacement.getRotation());
    // Only an anchor away from the view edges is pushed along the line by LABEL_OFFSET. When
    // mirrored, it is pushed back by the label width plus the offset instead.
    if (aLabelPlacement.location == 4) {
      double mirror = mirrored ? -(aLabelWidth + LABEL_OFFSET) : LABEL_OFFSET;
      labelBox.translate(labelBox.dirX * mirror, -labelBox.dirY * mirror);
    }

    LabelPosition position = labelConfig.getPosition();
    double factor;
    if (position == LabelPosition.RIGHT) {
      factor = 1.0;
    } else if (position == LabelPosition.BOTTOM_LEFT) {
      factor = -1.0;
    } else if (position == LabelPosition.BOTTOM) {
      factor = -1.0;
    } else if (position == LabelPosition.LEFT) {
      factor = 1.0;
    } else {
      factor = -1.0;
    }

    double angle = labelBox.angle;
    // the absolute angle is rounded to 1e-10 before it is compared with the flip threshold
    if (1e-10 * Math.round(Math.abs(angle) / 1e-10) >= 1.6110731556870734) {
      labelBox.normalizeOrientation();
      if (position == LabelPosition.BOTTOM_LEFT) {
        position = LabelPosition.RIGHT;
      } else if (position == LabelPosition.RIGHT) {
        position = LabelPosition.BOTTOM_LEFT;
      } else if (position == LabelPosition.CENTER) {
        factor *= -1;
      } else if (position == LabelPosition.LEFT) {
        factor *= -1;
      } else if (position == LabelPosition.BOTTOM) {
        factor *= -1;
      }
    }

    double orientation = normalizeAngle(angle);
    // For orientations between 135 and 315 degrees, LEFT and BOTTOM trade places and the offset
    // sign flips.
    if (orientation > Math.toRadians(135) && orientation < Math.toRadians(315)) {
      if (position == LabelPosition.LEFT) {
        position = LabelPosition.BOTTOM;
        factor *= -1;
      } else if (position == LabelPosition.BOTTOM) {
        position = LabelPosition.LEFT;
        factor *= -1;
      }
    }

    // The shift is applied perpendicular to the line direction, using dirY and dirX as the normal.
    // A gap of 1 produces no extra separation for side positions.
    double delta = 0;
    if (position == LabelPosition.BOTTOM || position == LabelPosition.BOTTOM_LEFT) {
      delta = labelBox.height + labelConfig.getGap() - 1;
    } else if (position == LabelPosition.CENTER) {
      delta = labelBox.height / 2.0;
    } else if (position == LabelPosition.LEFT || position == LabelPosition.RIGHT) {
      delta = labelConfig.getGap() - 1;
    }
    labelBox.translate(labelBox.dirY * factor * delta,
                       labelBox.dirX * factor * delta);


    // The margins are applied in order left, right, bottom, top. If the label is wider or taller
    // than the space between the margins, the later shift wins.
    if (labelBox.minX < labelConfig.getLeftMargin()) {
      labelBox.shiftX(labelConfig.getLeftMargin() - labelBox.minX);
    }
    if (labelBox.maxX > aViewWidth - labelConfig.getRightMargin()) {
      labelBox.shiftX(aViewWidth - labelConfig.getRightMargin() - labelBox.maxX);
    }
    if (labelBox.minY < labelConfig.getBottomMargin()) {
      labelBox.shiftY(labelConfig.getBottomMargin() - labelBox.minY);
    }
    if (labelBox.maxY > aViewHeight - labelConfig.getTopMargin()) {
      labelBox.shiftY(aViewHeight - labelConfig.getTopMargin() - labelBox.maxY);
    }
    return new LabelPlacement(labelBox.x, labelBox.y, labelBox.angle, labelBox.angle, aLabelPlacement.location);
  }

  /**
   * Brings the angle into the range 0 to 2π, with both ends included. The loops handle angles
   * several turns outside that range.
   */
  private static double normalizeAngle(double aAngle) {
    while (aAngle < 0) {
      aAngle += 2 * Math.PI;
    }
    while (aAngle > 2 * Math.PI) {
      aAngle -= 2 * Math.PI;
    }
    return aAngle;
  }

  private LabelPlacement placeAlongLine(LabelPlacement aLabelPlacement, int aLabelWidth, int aLabelHeight) {
    double angle = AngleUtil.normalizeDegrees(Math.toDegrees(aLabelPlacement.getAngle()));
    angle = Math.toRadians(angle);
    LabelBox labelBox = new LabelBox(aLabelPlacement.getX(), aLabelPlacement.getY(),
                                     aLabelWidth, aLabelHeight, aLabelPlacement.getRotation());
    double sin = Math.sin(angle);
    double cos = Math.cos(angle);
    // At exactly vertical or horizontal angles, tan or cot becomes infinite. They are only used in
    // the edge cases that multiply them by box size.
    double tan = sin / cos;
    double cot = cos / sin;

    // A direction within 45 degrees of the x axis, either way, counts as horizontal.
    boolean horizontal = angle > -Math.PI / 4.0 && angle < Math.PI / 4.0 || angle > Math.PI * 3.0 / 4.0 || angle < -Math.PI * 3.0 / 4.0;
    double gap = labelConfig.getGap();
    double dx;
    double dy;

    if (aLabelPlacement.location == 4) {
      double wx = 0;
      double wy = 0;
      if (labelConfig.getPosition().isLeft()) {
        wx = -1;
      } else if (labelConfig.getPosition().isRight()) {
        wx = 1;
      }

      if (labelConfig.getPosition().isTop()) {
        wy = +1;
      } else if (labelConfig.getPosition().isBottom()) {
        wy = -1;
      }

      // These squared-cosine and squared-sine terms only feed uh and vw. uw and vh are reassigned
      // just below to the final offsets along the line.
      double uw = Math.abs(cos) * Math.abs(cos) * aLabelWidth;
      double vh = Math.abs(sin) * Math.abs(sin) * aLabelHeight;
      double uh = (1 - wx * cos - wy * sin) * 0.5 * uw;
      double vw = (1 - wx * cos - wy * sin) * 0.5 * vh;
      uw = mirrored ? uh + LABEL_OFFSET : LABEL_OFFSET;
      vh = mirrored ? vw + LABEL_OFFSET : LABEL_OFFSET;

      dx = -cos * uw;
      dy = -sin * vh;

      switch (labelConfig.getPosition()) {

        case BOTTOM_LEFT:
          dx -= labelBox.width;
          dy -= labelBox.height;
          break;
        case BOTTOM:
          dy -= labelBox.height;
          break;
        case LEFT:
          dx -= labelBox.width;
          break;
        case RIGHT:
          break;
        case CENTER:
          dx -= 0.5 * labelBox.width;
          dy -= 0.5 * labelBox.height;
          break;
        // Only the five listed positions are supported for an interior anchor.
        default:
          throw new IllegalArgumentException("Unknown label position: " + labelConfig.getPosition());
      }
    } else {
      double offsetX = 0;
      double offsetY = 0;
      double sign;
      Quadrant quadrant = quadrantOf(angle);
      // For edge anchors, the label is moved inward by the matching margin and slid along the line
      // by tan or cot so that it stays on the line. The offsets then move it to the side chosen by
      // the position, with the sign depending on the quadrant.
      if (aLabelPlacement.location == 0) {
        dx = labelConfig.getLeftMargin();
        dy = -labelBox.height * 0.5 + (labelBox.width * 0.5 + labelConfig.getLeftMargin() + gap) * tan;
        sign = (horizontal == false) && (quadrant == Quadrant.Q2 || quadrant == Quadrant.Q4) ? -1 : 1;
        offsetY = -labelBox.height * 0.5 - gap - labelBox.width * 0.5 * tan;
        if (quadrant == Quadrant.Q4)
          offsetY = -labelBox.height * 0.5 - gap + labelBox.width * 0.5 * tan;
      } else if (aLabelPlacement.location == 2) {
        dx = -labelBox.width - labelConfig.getRightMargin();
        dy = -labelBox.height * 0.5 - (labelBox.width * 0.5 + labelConfig.getRightMargin() + gap) * tan;
        sign = (horizontal == false) && (quadrant == Quadrant.Q2 || quadrant == Quadrant.Q4) ? -1 : 1;
        offsetY = -labelBox.height * 0.5 - gap - labelBox.width * 0.5 * tan;
        if (quadrant == Quadrant.Q2)
          offsetY = -labelBox.height * 0.5 - gap + labelBox.width * 0.5 * tan;
      } else if (aLabelPlacement.location == 3) {
        dx = -labelBox.width * 0.5 + (labelBox.height * 0.5 + labelConfig.getBottomMargin() + gap) * cot;
        dy = labelConfig.getBottomMargin();
        sign = (horizontal) && (quadrant == Quadrant.Q2 || quadrant == Quadrant.Q4) ? -1 : 1;
        offsetX = labelBox.width * 0.5 + gap + labelBox.height * 0.5 * cot;
        if (quadrant == Quadrant.Q2)
          offsetX = labelBox.width * 0.5 + gap - labelBox.height * 0.5 * cot;
      } else if (aLabelPlacement.location == 1) {
        dx = -labelBox.width * 0.5 - (labelBox.height * 0.5 + labelConfig.getTopMargin() + gap) * cot;
        dy = -labelBox.height - labelConfig.getTopMargin();
        sign = (horizontal) && (quadrant == Quadrant.Q2 || quadrant == Quadrant.Q4) ? -1 : 1;
        offsetX = labelBox.width * 0.5 + gap - labelBox.height * 0.5 * cot;
        if (quadrant == Quadrant.Q3)
          offsetX = labelBox.width * 0.5 + gap + labelBox.height * 0.5 * cot;
      } else {
        // Locations outside the range 0 to 4 are rejected, since computeLabelLocation never
        // produces them.
        throw new IllegalArgumentException("Unknown location: " + aLabelPlacement.location);
      }

      if ((horizontal && labelConfig.getPosition().isTop()) ||
          (horizontal == false && labelConfig.getPosition().isLeft())) {
        dx += sign * offsetX;
        dy += sign * offsetY;
      } else if ((horizontal && labelConfig.getPosition().isBottom()) ||
                 (horizontal == false && labelConfig.getPosition().isRight())) {
        dx -= sign * offsetX;
        dy -= sign * offsetY;
      }
    }
    labelBox.translate(dx, dy);
    return new LabelPlacement(labelBox.x, labelBox.y, angle, aLabelPlacement.getRotation(), aLabelPlacement.location);
  }

  /**
   * Works on the angle normalized to degrees. Q2 includes both π/2 and π, and any angle outside −π
   * to π raises an exception.
   */
  private static Quadrant quadrantOf(double angle) {
    double correctedAngle = AngleUtil.normalizeDegrees(Math.toDegrees(angle));
    correctedAngle = Math.toRadians(correctedAngle);
    if (correctedAngle >= 0 && correctedAngle < Math.PI / 2) {
      return Quadrant.Q1;
    } else if (correctedAngle >= Math.PI / 2 && correctedAngle <= Math.PI) {
      return Quadrant.Q2;
    } else if (correctedAngle >= -Math.PI && correctedAngle < -Math.PI / 2) {
      return Quadrant.Q3;
    } else if (correctedAngle >= -Math.PI / 2 && correctedAngle < 0) {
      return Quadrant.Q4;
    }

    throw new IllegalArgumentException("Unexpected angle: " + angle);
  }

  /**
   * Distance, in pixels, between an interior anchor and the label.
   */
  public static final double LABEL_OFFSET = 6;
}
