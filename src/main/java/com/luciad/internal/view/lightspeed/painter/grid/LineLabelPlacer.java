/*
 * Finds a screen position and rotation for a grid line label by walking a line mesh in world
 * coordinates, clipping each step to the view frustum, projecting it to view coordinates and
 * keeping the first usable segment. findLabelLocation may wrap the mesh in SortedMesh, which
 * orders primitives by their first vertex, and in ReversedMesh, which mirrors vertex indices. It
 * then passes the projected end points to findEdgeLocation. That method returns a LabelLocation
 * tagged with the view border its anchor lies on. placeInView or placeOnLine then refines that
 * location by moving a RotatedBox of the label size according to the settings' line position,
 * insets and line offset.
 */
package com.luciad.internal.view.lightspeed.painter.grid;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.lightspeed.camera.TLinGeocentricCullingUtil;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinLabelSettings;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Utility class that can find a placement for a label given a line geometry and a label size. The location of the line
 * should be specified by means of a mesh.
 * <p>
 * Labels are either placed along the line or placed with a fixed orientation, depending on the label settings.
 */
public class LineLabelPlacer {

  /**
   * Used only when a frustum intersection that the visibility tests promise turns out to be
   * missing.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(LineLabelPlacer.class);
  private static final double LABEL_SCALE_FACTOR = 0.975;
  /**
   * Tolerance in view pixels that getEdge uses to decide whether a point lies on a view border.
   */
  private static final double EPSILON = 0.001;
  /**
   * Pixel gap applied to labels whose anchor is not on a view border.
   */
  public static final double LABEL_OFFSET = 6;

  private final TLinLabelSettings labelSettings;
  /**
   * When true, labels whose anchor is not on a border are pushed back against the line direction,
   * by the label width plus LABEL_OFFSET in placeInView or by a corner-dependent amount in
   * placeOnLine, instead of forward by LABEL_OFFSET.
   */
  private final boolean shiftInViewLabelsOutwards;

  /**
   * Creates a new label placer.
   *
   * @param aLabelSettings the settings that determine the type and position of the labels.
   */
  public LineLabelPlacer(TLinLabelSettings aLabelSettings, boolean shiftInViewLabelsOutwards) {
    // The settings are kept by reference and read again on every placement, so later calls see any
    // change made to them.
    labelSettings = aLabelSettings;
    this.shiftInViewLabelsOutwards = shiftInViewLabelsOutwards;
  }

  /**
   * Finds a location for a label with the given width and height that fits on the given line. The given line
   * is presented as a mesh whose primitives are walked segment by segment.
   * <p>
   * In case no line location can be found, <code>null</code> is returned.
   * @param aContext             the context of the view.
   * @param labelWidth           the label's width
   * @param labelHeight          the label's height
   * @param path                 the line.
   * @param alwaysPlaceInView    if <code>true</code>, only segment points that lie on the edge of the view are used.
   * @param hasPreferredDirection if <code>true</code>, the vertex order of the line is reversed.
   * @return the label location in view coordinates, or <code>null</code>.
   */
  public LabelLocation findLabelLocation(TLspContext aContext, int labelWidth, int labelHeight, ALsp3DMesh path, boolean alwaysPlaceInView, boolean hasPreferredDirection) {
    //first decide which line segement goes "through" the screen
    //compute the intersection with the screen
    //displace the label to fit the screen if needed

    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    // The same frustum is used both for the visibility tests and for clipping each step.
    TLspFrustum f = v2w.getFrustum();

    int width = v2w.getWidth();
    int height = v2w.getHeight();

    // Scratch points reused for every step: p1/p2 are the unclipped world end points,
    // p1ScreenGrid/p2ScreenGrid their clipped world versions, and p1SFCT/p2SFCT the projections of
    // the clipped points into view coordinates.
    TLcdXYZPoint p1SFCT = new TLcdXYZPoint();
    TLcdXYZPoint p2SFCT = new TLcdXYZPoint();
    TLcdXYZPoint p1 = new TLcdXYZPoint();
    TLcdXYZPoint p2 = new TLcdXYZPoint();
    TLcdXYZPoint p1ScreenGrid = new TLcdXYZPoint();
    TLcdXYZPoint p2ScreenGrid = new TLcdXYZPoint();

    ALsp3DMesh maybeSortedMesh = path;
    // A single primitive has nothing to order, so it is walked as given.
    if (path.getPrimitiveCount() > 1) {
      // duplicate the mesh and sort its primitives:
      maybeSortedMesh = new SortedMesh(maybeSortedMesh);
    }

    // Wrapping happens after sorting, so the reversal applies on top of the sorted primitive
    // order.
    if (hasPreferredDirection) {
      //walk the vertices in reverse order
      maybeSortedMesh = new ReversedMesh(maybeSortedMesh);
    }

    for (int i = 0; i < maybeSortedMesh.getPrimitiveCount(); i++) {
      ALsp3DPrimitive primitive = maybeSortedMesh.getPrimitive(i);
      if (primitive.getElementCount() > 1) {
        // The stride is the element count divided by 1000, clamped to [1, 100]. For example, 300
        // elements give 1, 50,000 give 50 and 500,000 give 100. Elements after the last multiple
        // of the stride are not visited.
        int nrOfPointsPerStep = primitive.getElementCount() / 1000;
        nrOfPointsPerStep = Math.min(100, Math.max(1, nrOfPointsPerStep));

        // Seeds p2 with the first element so that the first step shifts it into p1.
        maybeSortedMesh.getPositionSFCT(primitive.getElement(0), p2);

        boolean visible2 = f.isPointVisible(p2);
        for (int j = nrOfPointsPerStep; j < primitive.getElementCount(); j += nrOfPointsPerStep) {
          // The previous end becomes the new start, and its visibility result is reused rather
          // than tested again.
          p1.move3D(p2);
          boolean visible1 = visible2;
          maybeSortedMesh.getPositionSFCT(primitive.getElement(j), p2);

          visible2 = f.isPointVisible(p2);
          // Four cases. If both ends are visible, they are used as is. If one end is visible, the
          // other is replaced by the frustum crossing. If neither is visible, only the part
          // passing through the frustum is kept, and the step is skipped when there is none.
          if (visible1 && visible2) {
            //both points are visible, use them both
            p1ScreenGrid.move3D(p1);
            p2ScreenGrid.move3D(p2);
          } else if (visible1) {
            p1ScreenGrid.move3D(p1);
            // Crossing taken from the visible p1 toward the hidden p2.
            TLcdXYZPoint intersection = TLinFrustumUtil.getSingleIntersection(f, p1, p2, true);
            if (intersection == null) {
              LOGGER.error("Intersection (p1) expected.\n" + describeFrustum(f, p1, p2), new NullPointerException());
              // The step is logged with a stack trace and skipped. p2 has already advanced, so the
              // walk continues from it.
              continue;
            }
            p2ScreenGrid.move3D(intersection);
          } else if (visible2) {
            TLcdXYZPoint p = TLinFrustumUtil.getSingleIntersection(f, p2, p1, true);
            if (p == null) {
              LOGGER.error("Intersection (p2) expected.\n" + describeFrustum(f, p1, p2), new NullPointerException());
              continue;
            }
            p1ScreenGrid.move3D(p);
            p2ScreenGrid.move3D(p2);
          } else if (!TLinFrustumUtil.getIntersectionsPointsOutside(f, p1, p2, p1ScreenGrid, p2ScreenGrid)) {
            continue;
          }

          v2w.worldPoint2ViewSFCT(p1ScreenGrid, p1SFCT);
          v2w.worldPoint2ViewSFCT(p2ScreenGrid, p2SFCT);

          //The distance shouldn't be too small.
          if (TLcdCartesian.squaredDistance2D(p1SFCT, p2SFCT) < 0.01) {
            continue;
          }

          //Skip segments that lie behind the horizon.
          if (isBehindHorizon(p1, p2, aContext)) {
            continue;
          }

          // The visibility flags are inverted, so an end counts as an anchor point exactly when it
          // was clipped onto the frustum. The first non-null location ends the search, and the
          // rest of the mesh is not examined.
          LabelLocation labelLocation = findEdgeLocation(width, height, alwaysPlaceInView, p1SFCT, !visible1, p2SFCT, !visible2);
          if (labelLocation != null) {
            // ALONG_LINE orientation goes through placeInView; every other orientation goes
            // through placeOnLine.
            return labelSettings.getLabelOrientation() == ELinGridLabelOrientation.ALONG_LINE
                   ? placeInView(labelLocation, labelWidth, labelHeight, width, height)
                   : placeOnLine(labelLocation, labelWidth, labelHeight);
          }
        }
      }
    }
    // Reached when no step produced a location, including meshes without any primitive of two or
    // more elements.
    return null;
  }

  /**
   * Describes the specified frustum and 2 points, for debugging purposes.
   */
  private static String describeFrustum(TLspFrustum aFrustum, ILcdPoint p1, ILcdPoint p2) {
    // Each plane is printed twice, once from getPlanes and once from getPlaneSFCT, followed by
    // both points.
    StringBuilder b = new StringBuilder();
    double[][] planes = aFrustum.getPlanes();
    for (int i = 0; i < planes.length; i++) {
      b.append(Arrays.toString(planes[i])).append("\n");
      b.append(Arrays.toString(aFrustum.getPlaneSFCT(i, null))).append("\n");
    }
    b.append(Arrays.toString(new double[]{p1.getX(), p1.getY(), p1.getZ()})).append("\n");
    b.append(Arrays.toString(new double[]{p2.getX(), p2.getY(), p2.getZ()})).append("\n");
    return b.toString();
  }

  /**
   * Returns true when either end is behind the horizon. This is only evaluated for a geocentric
   * world reference combined with a 3D view transformation.
   */
  private boolean isBehindHorizon(TLcdXYZPoint p1, TLcdXYZPoint p2, TLspContext aContext) {
    ALspViewXYZWorldTransformation viewXYZWorldTransformation = aContext.getViewXYZWorldTransformation();
    ILcdXYZWorldReference xyzWorldReference = aContext.getXYZWorldReference();

    if (xyzWorldReference instanceof ILcdGeocentricReference && viewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
      ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) xyzWorldReference;
      TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) viewXYZWorldTransformation;
      return TLinGeocentricCullingUtil.isPointBehindHorizon(geocentricReference, v2w, p1) ||
             TLinGeocentricCullingUtil.isPointBehindHorizon(geocentricReference, v2w, p2);
    } else {
      // Not a geocentric reference, so horizon is not of interest here.
      return false;
    }
  }

  /**
   * Both orientations are atan2 of the view delta from p1 to p2, in (-π, π]. The label orientation
   * equals it for ALONG_LINE and is 0 otherwise. Outside always-place-in-view mode, the anchor is
   * always p1.
   */
  private LabelLocation findEdgeLocation(int aWidth, int aHeight, boolean alwaysPlaceInView, ILcdPoint p1, boolean p1AnchorPoint, ILcdPoint p2, boolean p2AnchorPoint) {
    double l1X = p1.getX();
    double l1Y = p1.getY();
    double l2X = p2.getX();
    double l2Y = p2.getY();

    if (alwaysPlaceInView) {
      if (p1AnchorPoint && p2AnchorPoint) {
        //both are off screen
        double lineOrientation = Math.atan2(l2Y - l1Y, l2X - l1X);
        double labelOrientation = labelSettings.getLabelOrientation() == ELinGridLabelOrientation.ALONG_LINE
                                  ? lineOrientation
                                  : 0D;
        return new LabelLocation(l1X, l1Y, lineOrientation, labelOrientation, getEdge(aWidth, aHeight, l1X, l1Y));
      }
      // Only p1 clipped: the anchor is p1, the same as when both ends are clipped.
      if (p1AnchorPoint) {
        //p1 is off screen
        double lineOrientation = Math.atan2(l2Y - l1Y, l2X - l1X);
        double labelOrientation = labelSettings.getLabelOrientation() == ELinGridLabelOrientation.ALONG_LINE
                                  ? lineOrientation
                                  : 0D;
        return new LabelLocation(l1X, l1Y, lineOrientation, labelOrientation, getEdge(aWidth, aHeight, l1X, l1Y));
      }
      // Only p2 clipped: the anchor moves to p2, which is where the line leaves the view.
      if (p2AnchorPoint) {
        //p2 is off screen
        double lineOrientation = Math.atan2(l2Y - l1Y, l2X - l1X);
        double labelOrientation = labelSettings.getLabelOrientation() == ELinGridLabelOrientation.ALONG_LINE
                                  ? lineOrientation
                                  : 0D;
        return new LabelLocation(l2X, l2Y, lineOrientation, labelOrientation, getEdge(aWidth, aHeight, l2X, l2Y));
      }
      // None of the points are off-screen, which is one of the cases we want to avoid
      return null;
    } else {
      double lineOrientation = Math.atan2(l2Y - l1Y, l2X - l1X);
      double labelOrientation = labelSettings.getLabelOrientation() == ELinGridLabelOrientation.ALONG_LINE
                                ? lineOrientation
                                : 0D;
      return new LabelLocation(l1X, l1Y, lineOrientation, labelOrientation, getEdge(aWidth, aHeight, l1X, l1Y));
    }
  }

  /**
   * Borders are tested in the order left, top, right, bottom, so a corner such as (0,0) reports
   * LEFT. For example, x=0.0004 counts as LEFT, while a point well inside the view gets NONE.
   */
  private int getEdge(int width, int height, double x, double y) {
    if (Math.abs(x) < EPSILON) {
      return LabelLocation.LEFT;
    } else if (Math.abs(y) < EPSILON) {
      return LabelLocation.TOP;
    } else if (Math.abs(x - width) < EPSILON) {
      return LabelLocation.RIGHT;
    } else if (Math.abs(y - height) < EPSILON) {
      return LabelLocation.BOTTOM;
    } else {
      return LabelLocation.NONE;
    }
  }

  /**
   * Starts a box at the anchor and pushes it off the line according to the line position. It flips
   * labels that would read upside down, then slides the box back inside the insets. Both
   * orientations of the result are set to the box rotation.
   */
  private LabelLocation placeInView(LabelLocation aLabelLocation, int labelWidth, int labelHeight, int aWidth, int aHeight) {
    RotatedBox box = new RotatedBox(aLabelLocation.getX(), aLabelLocation.getY(), labelWidth, labelHeight, aLabelLocation.getLabelOrientation());
    if(aLabelLocation.edge == LabelLocation.NONE) {
      // Only anchors that are not on a border move along the label direction. The box cosine and
      // sine belong to the negated rotation, hence the -sine for dY. Example: rotation 0, width
      // 40, outward shift gives an offset of -46, so dX=-46 and dY=0.
      double offset = shiftInViewLabelsOutwards ? -(labelWidth + LABEL_OFFSET) : LABEL_OFFSET;
      double dX = box.cosine * offset;
      double dY = -box.sine * offset;
      box.translate(dX, dY);
    }
    ELinGridLabelLinePosition position = labelSettings.getLabelLinePosition();

    //determine the side of the line that we need to shift in
    double side;
    // side is the sign of the perpendicular shift. CENTER and any other value fall to -1.
    if (position == ELinGridLabelLinePosition.BELOW_OR_RIGHT) {
      side = 1.0;
    } else if (position == ELinGridLabelLinePosition.ABOVE_OR_LEFT) {
      side = -1.0;
    } else if (position == ELinGridLabelLinePosition.ABOVE_OR_RIGHT) {
      side = -1.0;
    } else if (position == ELinGridLabelLinePosition.BELOW_OR_LEFT) {
      side = 1.0;
    } else {
      side = -1.0;
    }

    //flip upside-down labels if we need to
    double rad = box.rotation;
    double abs = Math.abs(box.rotation);
    // Rounding to 1e-10 removes floating-point noise before the threshold comparison.
    double resolution = 1D / 10000000000D;
    double upright = resolution * Math.round(abs / resolution);
    // Past the threshold, invert moves the origin to the diagonal corner and adds π. ABOVE_OR_LEFT
    // and BELOW_OR_RIGHT swap with each other, while the other positions negate side instead.
    if (upright >= 1.6110731556870734) {
      box.invert();
      if (position == ELinGridLabelLinePosition.ABOVE_OR_LEFT) {
        position = ELinGridLabelLinePosition.BELOW_OR_RIGHT;
      } else if (position == ELinGridLabelLinePosition.BELOW_OR_RIGHT) {
        position = ELinGridLabelLinePosition.ABOVE_OR_LEFT;
      } else if (position == ELinGridLabelLinePosition.CENTER) {
        side = -side;
      } else if (position == ELinGridLabelLinePosition.BELOW_OR_LEFT) {
        side = -side;
      } else if (position == ELinGridLabelLinePosition.ABOVE_OR_RIGHT) {
        side = -side;
      }
    }
    // rad still holds the rotation read before any inversion, now brought into [0, 2π].
    rad = normalize(rad);

    //recheck too-much-tilted-labels
    if ((rad > Math.toRadians(135.0)) && (rad < Math.toRadians(315.0))) {
      if (position == ELinGridLabelLinePosition.BELOW_OR_LEFT) {
        position = ELinGridLabelLinePosition.ABOVE_OR_RIGHT;
        side = -side;
      } else if (position == ELinGridLabelLinePosition.ABOVE_OR_RIGHT) {
        position = ELinGridLabelLinePosition.BELOW_OR_LEFT;
        side = -side;
      }
    }

    //center the label
    double lineDistance = 0;
    if ((position == ELinGridLabelLinePosition.ABOVE_OR_LEFT) || (position == ELinGridLabelLinePosition.ABOVE_OR_RIGHT)) {
      lineDistance = box.height + labelSettings.getLineOffset() - 1.0;
    } else if (position == ELinGridLabelLinePosition.CENTER) {
      lineDistance = box.height / 2D;
    } else if ((position == ELinGridLabelLinePosition.BELOW_OR_RIGHT) || (position == ELinGridLabelLinePosition.BELOW_OR_LEFT)) {
      lineDistance = labelSettings.getLineOffset() - 1.0;
    }
    // (sine, cosine) of the negated rotation is perpendicular to the label direction (cosine,
    // -sine) used in updateCorners.
    double dX = box.sine * side * lineDistance;
    double dY = box.cosine * side * lineDistance;
    box.translate(dX, dY);

    // Slides follow the label direction, and RotatedBox ignores slides along steep or
    // near-horizontal labels, so the box can stay partly outside the insets. The right check runs
    // after the left one, so it wins when the label is wider than the available space.
    if (box.minX < labelSettings.getLeftInset()) {
      box.slideAlongX(labelSettings.getLeftInset() - box.minX);
    }
    if (box.maxX > aWidth - labelSettings.getRightInset()) {
      box.slideAlongX(aWidth - labelSettings.getRightInset() - box.maxX);
    }
    if (box.minY < labelSettings.getTopInset()) {
      box.slideAlongY(labelSettings.getTopInset() - box.minY);
    }
    if (box.maxY > aHeight - labelSettings.getBottomInset()) {
      box.slideAlongY(aHeight - labelSettings.getBottomInset() - box.maxY);
    }

    // The edge code from the input is carried over unchanged.
    return new LabelLocation(box.originX, box.originY, box.rotation, box.rotation, aLabelLocation.edge);
  }

  /**
   * Adds or subtracts 2π until the angle lies in [0, 2π]. An exact 2π is left as is, and NaN comes
   * back unchanged.
   */
  private static double normalize(double aRad) {
    while (aRad < 0D) {
      aRad += 2D * Math.PI;
    }
    while (aRad > 2D * Math.PI) {
      aRad -= 2D * Math.PI;
    }
    return aRad;
  }

  /**
   * Places a label with the specified dimensions at the specified anchor point, but placed along the line.
   */
  private LabelLocation placeOnLine(LabelLocation aLabelLocation, int aWidth, int aHeight) {
    // Brings the line orientation into [-π, π] through a degree round trip.
    double rad = toRadAngle(Math.toDegrees(aLabelLocation.getLineOrientation()));
    RotatedBox box = new RotatedBox(aLabelLocation.getX(), aLabelLocation.getY(), aWidth, aHeight, aLabelLocation.getLabelOrientation());

    double sin = Math.sin(rad);
    double cos = Math.cos(rad);
    double tan = sin / cos;
    double ctan = cos / sin;

    // True when the line is within 45° of horizontal, that is |rad| < π/4 or |rad| > 3π/4. For
    // example, rad 0.5 counts as horizontal and rad 1.0 does not.
    boolean horizontalLine = (rad > -(Math.PI / 2D - Math.PI / 4D) && (rad < (Math.PI / 2D - Math.PI / 4D)) || (rad > (Math.PI / 2D + Math.PI / 4D)) || (rad < -(Math.PI / 2D + Math.PI / 4D)));

    double labelLineOffset = labelSettings.getLineOffset();
    double dx;
    double dy;
    if(aLabelLocation.edge == LabelLocation.NONE) {
      double placementMultiplierX = 0;
      double placementMultiplierY = 0;
      // Right maps to -1 and left to +1 on X; above maps to +1 and below to -1 on Y. A position
      // that reports neither keeps 0.
      if (labelSettings.getLabelLinePosition().isRight()) {
        placementMultiplierX = -1;
      } else if (labelSettings.getLabelLinePosition().isLeft()) {
        placementMultiplierX = 1;
      }
      if (labelSettings.getLabelLinePosition().isAbove()) {
        placementMultiplierY = 1;
      } else if (labelSettings.getLabelLinePosition().isBelow()) {
        placementMultiplierY = -1;
      }

      // Width is weighted by cos² and height by sin². At rad 0 with width 40 this gives 40 on X
      // and 0 on Y.
      double offsetFromCornerX = Math.abs(cos) * Math.abs(cos) * aWidth;
      double offsetFromCornerY = Math.abs(sin) * Math.abs(sin) * aHeight;

      // For example, rad 0 with BELOW_OR_RIGHT (both multipliers -1) gives (1 + 1 - 0) * 0.5 * 40
      // = 40 on X.
      double dxMinusOffset = (1 - placementMultiplierX * cos - placementMultiplierY * sin) * 0.5 * offsetFromCornerX;
      double dyMinusOffset = (1 - placementMultiplierX * cos - placementMultiplierY * sin) * 0.5 * offsetFromCornerY;
      // Without the outward shift, both components are just LABEL_OFFSET.
      dx = shiftInViewLabelsOutwards  ? dxMinusOffset + LABEL_OFFSET : LABEL_OFFSET;
      dy = shiftInViewLabelsOutwards  ? dyMinusOffset + LABEL_OFFSET : LABEL_OFFSET;

      // Moves back against the line direction. Continuing the example with the outward shift, dx =
      // -(40 + 6) = -46 and dy stays 0.
      dx = -cos * dx;
      dy = -sin * dy;
      // These shifts are in unrotated view axes: subtract the width for left placements, the
      // height for above placements, and half of each for CENTER.
      switch (labelSettings.getLabelLinePosition()) {
        case ABOVE_OR_LEFT: {
          dx = dx - box.width;
          dy = dy - box.height;
          break;
        }
        case BELOW_OR_RIGHT: {
          break;
        }
        case ABOVE_OR_RIGHT: {
          dy = dy - box.height;
          break;
        }
        case BELOW_OR_LEFT: {
          dx = dx - box.width;
          break;
        }
        case CENTER: {
          dx = dx - 0.5 * box.width;
          dy = dy - 0.5 * box.height;
          break;
        }
        default:
          throw new IllegalArgumentException("Unknown label position: " + labelSettings.getLabelLinePosition());
      }
    }
    else {
      // shift applied along the edge, relative to the line
      double lineDx = 0;
      double lineDy = 0;
      Quadrant quarter = getQuarter(rad);
      double centerOffset;
      if (aLabelLocation.edge == LabelLocation.LEFT) {
        dx = labelSettings.getLeftInset();
        // Example: width 40, height 10, inset 2, lineOffset 3 and rad 0 give tan 0, so dx=2 and
        // dy=-5, which centres the label vertically on the crossing.
        dy = (-box.height * 0.5) + ((box.width * 0.5) + labelSettings.getLeftInset() + labelLineOffset) * tan;
        // For left and right edges, steep lines in Q2 or Q4 flip the direction of the side shift.
        centerOffset = (!horizontalLine && (quarter == Quadrant.Q2 || quarter == Quadrant.Q4)) ? -1D : 1D;
        lineDy = (-box.height * 0.5) - labelLineOffset - (0.5 * box.width) * tan;
        if (quarter == Quadrant.Q4) {
          lineDy = (-box.height * 0.5) - labelLineOffset + (0.5 * box.width) * tan;
        }
      } else if (aLabelLocation.edge == LabelLocation.RIGHT) {
        // The box ends its full width plus the inset to the left of the right border.
        dx = (-box.width - labelSettings.getRightInset());
        dy = (-box.height * 0.5) - ((box.width * 0.5) + labelSettings.getRightInset() + labelLineOffset) * tan;
        centerOffset = (!horizontalLine && (quarter == Quadrant.Q2 || quarter == Quadrant.Q4)) ? -1D : 1D;
        lineDy = (-box.height * 0.5) - labelLineOffset - (0.5 * box.width) * tan;
        if (quarter == Quadrant.Q2) {
          lineDy = (-box.height * 0.5) - labelLineOffset + (0.5 * box.width) * tan;
        }
      } else if (aLabelLocation.edge == LabelLocation.TOP) {
        dx = (-box.width * 0.5) + ((box.height * 0.5) + labelSettings.getTopInset() + labelLineOffset) * ctan;
        dy = labelSettings.getTopInset();
        // For top and bottom edges, it is horizontal lines in Q2 or Q4 that flip the side shift.
        centerOffset = horizontalLine && (quarter == Quadrant.Q2 || quarter == Quadrant.Q4) ? -1D : 1D;
        lineDx = (0.5 * box.width) + labelLineOffset + (box.height * 0.5) * ctan;
        if (quarter == Quadrant.Q2) {
          lineDx = (0.5 * box.width) + labelLineOffset - (box.height * 0.5) * ctan;
        }
      } else if (aLabelLocation.edge == LabelLocation.BOTTOM) {
        dx = (-box.width * 0.5) - ((box.height * 0.5) + labelSettings.getBottomInset() + labelLineOffset) * ctan;
        // The box ends its full height plus the inset above the bottom border.
        dy = (-box.height) - labelSettings.getBottomInset();
        centerOffset = horizontalLine && (quarter == Quadrant.Q2 || quarter == Quadrant.Q4) ? -1D : 1D;
        lineDx = 0.5 * box.width + labelLineOffset - (box.height * 0.5) * ctan;
        if (quarter == Quadrant.Q3) {
          lineDx = 0.5 * box.width + labelLineOffset + (box.height * 0.5) * ctan;
        }
      } else {
        // NONE is handled by the first branch, so only edge codes outside the four sides get here.
        throw new IllegalArgumentException("Unknown location: " + aLabelLocation.edge);
      }

      // Horizontal lines follow above/below and steeper lines follow right/left. When neither
      // condition matches, no extra shift is applied.
      if ((horizontalLine && labelSettings.getLabelLinePosition().isAbove()) || (!horizontalLine && labelSettings.getLabelLinePosition().isRight())) {
        dx = dx + centerOffset * (lineDx);
        dy = dy + centerOffset * (lineDy);
      } else if ((horizontalLine && labelSettings.getLabelLinePosition().isBelow()) || (!horizontalLine && labelSettings.getLabelLinePosition().isLeft())) {
        dx = dx - centerOffset * (lineDx);
        dy = dy - centerOffset * (lineDy);
      }
    }

    box.translate(dx, dy);

    // Reports the normalized line angle, while the label orientation is passed through unchanged.
    return new LabelLocation(box.originX, box.originY, rad, aLabelLocation.getLabelOrientation(), aLabelLocation.edge);
  }

  /**
   * Converts the specified angle in degrees to radians, after normalizing it to the range [-180, 180].
   *
   * @param aAngleDeg the specified angle in degrees
   *
   * @return a radian angle.
   */
  private static double toRadAngle(double aAngleDeg) {
    // normalizeLon wraps the degrees into the longitude range; for example, 270 becomes -90.
    double angle = TLcdLonLatCoord.normalizeLon(aAngleDeg);
    return Math.toRadians(angle);
  }

  /**
   * Boundary values: 0 falls in Q1, π/2 and π in Q2, -π in Q3, and -π/2 in Q4. An input that
   * normalizes outside these ranges, such as NaN, throws.
   */
  private static Quadrant getQuarter(double aAngleRad) {
    double s;
    s = toRadAngle(Math.toDegrees(aAngleRad));
    if (s >= 0 && s < Math.PI / 2D) {
      return Quadrant.Q1;
    } else if (s >= Math.PI / 2D && s <= Math.PI) {
      return Quadrant.Q2;
    } else if (s >= -Math.PI && s < -Math.PI / 2D) {
      return Quadrant.Q3;
    } else if (s >= -Math.PI / 2D && s < 0) {
      return Quadrant.Q4;
    }
    throw new IllegalArgumentException("Unexpected angle: " + aAngleRad);
  }

  /**
   * Mirrors vertex indices only. Primitives, their element indices, counts and bounds come
   * straight from the delegate, so a primitive listing its vertices in order is walked from the
   * far end.
   */
  private static class ReversedMesh extends ALsp3DMesh {

    private final ALsp3DMesh delegate;

    public ReversedMesh(ALsp3DMesh aStorage) {
      delegate = aStorage;
    }

    @Override
    public int getVertexCount() {
      return delegate.getVertexCount();
    }

    @Override
    public void getPositionSFCT(int aIndex, ILcd3DEditablePoint aResult) {
      // With 10 vertices, index 0 reads vertex 9 and index 9 reads vertex 0.
      delegate.getPositionSFCT(getVertexCount() - aIndex - 1, aResult);
    }

    @Override
    public int getPrimitiveCount() {
      return delegate.getPrimitiveCount();
    }

    @Override
    public ALsp3DPrimitive getPrimitive(int aIndex) {
      return delegate.getPrimitive(aIndex);
    }

    @Override
    public ILcdBounds getBounds() {
      return delegate.getBounds();
    }

  }

  /**
   * A mesh wrapper that sorts the primitives (but not the vertices) by the x and then the y coordinate of their
   * first vertex.
   */
  private static class SortedMesh extends ALsp3DMesh {

    private final ALsp3DMesh delegate;
    private final List<ALsp3DPrimitive> primitives;


    /**
     * Copies the primitive list once and sorts it by the x, then y, of each primitive's first
     * vertex. Vertex lookups still go straight to the delegate.
     */
    public SortedMesh(ALsp3DMesh aStorage) {
      delegate = aStorage;

      primitives = new ArrayList<ALsp3DPrimitive>();
      for (int i = 0; i < delegate.getPrimitiveCount(); i++) {
        primitives.add(delegate.getPrimitive(i));
      }
      // The two scratch points are shared by every comparison made during this sort.
      Collections.sort(primitives, new Comparator() {
        TLcdXYZPoint p1 = new TLcdXYZPoint();
        TLcdXYZPoint p2 = new TLcdXYZPoint();

        public int compareFirstElements(ALsp3DPrimitive aPrimitive1, ALsp3DPrimitive aPrimitive2) {
          // Empty primitives sort after non-empty ones and compare equal to each other.
          if (aPrimitive1.getElementCount() == 0) {
            return aPrimitive2.getElementCount() == 0 ? 0 : 1;
          } else if (aPrimitive2.getElementCount() == 0) {
            return -1;
          } else {
            delegate.getPositionSFCT(aPrimitive1.getElement(0), p1);
            delegate.getPositionSFCT(aPrimitive2.getElement(0), p2);
            if (p1.getX() < p2.getX()) {
              return -1;
            } else if (p1.getX() > p2.getX()) {
              return 1;
            } else {
              if (p1.getY() < p2.getY()) {
                return -1;
              } else if (p1.getY() > p2.getY()) {
                return 1;
              } else {
                return 0;
              }
            }
          }
        }

        @Override
        public int compare(Object aO1, Object aO2) {
          return compareFirstElements((ALsp3DPrimitive) aO1, (ALsp3DPrimitive) aO2);
        }
      });
    }

    @Override
    public int getVertexCount() {
      return delegate.getVertexCount();
    }

    @Override
    public void getPositionSFCT(int aIndex, ILcd3DEditablePoint aResult) {
      delegate.getPositionSFCT(aIndex, aResult);
    }

    @Override
    public int getPrimitiveCount() {
      return delegate.getPrimitiveCount();
    }

    @Override
    public ALsp3DPrimitive getPrimitive(int aIndex) {
      return primitives.get(aIndex);
    }

    @Override
    public ILcdBounds getBounds() {
      return delegate.getBounds();
    }

  }

  /**
   * Provides operations on a rectangle that is transformed by a rotation and a translation.
   */
  private static class RotatedBox {
    /**
     * originX/originY is one corner, width runs along the label direction and height across it.
     * The min/max fields are the axis-aligned bounds of the four corners and are kept current by
     * updateCorners after every change.
     */
    public double originX;
    public double originY;
    public double width;
    public double height;
    public double rotation;

    private double minX;
    private double minY;
    private double maxX;
    private double maxY;

    private double cosine;
    private double sine;
    private double cotangent;
    private double tangent;

    private RotatedBox(double x, double y, double w, double h, double r) {
      originX = x;
      originY = y;
      width = w;
      height = h;
      rotation = r;
      updateCorners();
    }

    private void updateCorners() {
      // These are the trigonometric values of the negated rotation. At rotation 0 the tangent is
      // zero, so the cotangent is infinite and slideAlongY skips the move.
      cotangent = 1D / Math.tan(-rotation);
      tangent = Math.tan(-rotation);
      sine = Math.sin(-rotation);
      cosine = Math.cos(-rotation);

      // The corners are the origin, origin plus width along (cosine, -sine), origin plus height
      // along (sine, cosine), and the sum of both. At rotation 0 this spans [ox, ox+w] by [oy,
      // oy+h].
      minX = originX;
      minX = Math.min(minX, originX + cosine * width);
      minX = Math.min(minX, originX + sine * height);
      minX = Math.min(minX, originX + cosine * width + sine * height);

      maxX = originX;
      maxX = Math.max(maxX, originX + cosine * width);
      maxX = Math.max(maxX, originX + sine * height);
      maxX = Math.max(maxX, originX + cosine * width + sine * height);
      minY = originY;
      minY = Math.min(minY, originY - sine * width);
      minY = Math.min(minY, originY + cosine * height);
      minY = Math.min(minY, originY - sine * width + cosine * height);
      maxY = originY;
      maxY = Math.max(maxY, originY - sine * width);
      maxY = Math.max(maxY, originY + cosine * height);
      maxY = Math.max(maxY, originY - sine * width + cosine * height);
    }

    public void slideAlongX(double aDX) {
      if (aDX == 0D) {
        return;
      }
      // don't slide along steep lines
      if (Math.abs(tangent) > 2D) {
        return;
      }
      double slideY = -tangent * aDX;
      originX = originX + aDX;
      originY = originY + slideY;

      updateCorners();
    }

    public void slideAlongY(double aDY) {
      if (aDY == 0D) {
        return;
      }
      // don't slide along nearly horizontal lines
      if (Math.abs(cotangent) > 2D) {
        return;
      }
      double slideX = -cotangent * aDY;
      originX += slideX;
      originY += aDY;

      updateCorners();
    }

    /**
     * Flips the label upside down.
     */
    public void invert() {
      // Moves the origin to the diagonal corner using the un-negated rotation, so that the flipped
      // box covers the same area.
      originX += Math.cos(rotation) * width - Math.sin(rotation) * height;
      originY += Math.sin(rotation) * width + Math.cos(rotation) * height;
      rotation += Math.PI;
      // Java's % keeps the sign, so a negative rotation stays negative and the result lies in
      // (-2π, 2π).
      rotation = rotation % (2D * Math.PI);
      updateCorners();
    }

    public void translate(double aDX, double aDY) {
      // A zero move skips recomputing the corners.
      if (aDX == 0 && aDY == 0) {
        return;
      }
      originX = originX + aDX;
      originY = originY + aDY;
      updateCorners();
    }

  }

  /**
   * Indicates where and how to place a label
   */
  public static class LabelLocation {

    /**
     * Edge codes set by getEdge; NONE means the anchor is not on a view border.
     */
    private static final int LEFT = 0;
    private static final int BOTTOM = 1;
    private static final int RIGHT = 2;
    private static final int TOP = 3;
    private static final int NONE = 4;
    /**
     * Anchor in view pixels, with both orientations in radians.
     */
    private final double anchorX;
    private final double anchorY;
    private final double lineOrientation;
    private final double labelOrientation;
    private final int edge;

    LabelLocation(double x, double y, double aLineOrientation, double aLabelOrientation, int aEdge) {
      anchorX = x;
      anchorY = y;
      lineOrientation = aLineOrientation;
      labelOrientation = aLabelOrientation;
      edge = aEdge;
    }

    /**
     * Returns the X coordinate of the label location.
     *
     * @return the label location x-coordinate.
     */
    public double getX() {
      return anchorX;
    }

    /**
     * Returns the Y coordinate of the label location.
     *
     * @return the label location y-coordinate.
     */
    public double getY() {
      return anchorY;
    }

    /**
     * For placeOnLine results this is the line angle normalized to [-π, π]; otherwise it is the
     * atan2 value or the box rotation.
     */
    public double getLineOrientation() {
      return lineOrientation;
    }

    public double getLabelOrientation() {
      return labelOrientation;
    }
  }

  /**
   * Quarters of [-π, π] as assigned by getQuarter.
   */
  private enum Quadrant {
    Q1, Q2, Q3, Q4
  }
}
