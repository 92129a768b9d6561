/*
 * Builds the outline of a rectangular frame as a list of contour components: an inner ring inset
 * from the outer edge, joined to it by a notch on the side between corners B and C.
 * FrameProfile.validate must run first, because createParts reads the corners, unit axes and
 * normals that validate computes. getParts calls createParts only when the measure does not exceed
 * both the width and the height. The outline is walked as one loop that starts near corner B, goes
 * up to the notch, around the inner ring, back out, and then around the outer edge. A single test
 * on the measure and arcRadius decides whether all corners are sharp or all are rounded with an
 * edge plus an arc.
 */
package com.luciad.internal.bim.profile;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.curve.ArcBuilder;
import com.luciad.internal.bim.curve.ContourComponent;
import com.luciad.internal.bim.curve.EdgeBuilder;

public class RoundedFrameProfile extends FrameProfile<RoundedFrameProfile> {

  /**
   * Inset of the inner ring from the outer edge on all four sides, and also the gap between each
   * inner arc and the outer arc that shares its center.
   */
  private double stepWidth = 0.1;
  /**
   * Sets only how far along the height axis the notch points beside corners B and C sit; the inner
   * ring does not depend on it.
   */
  private double stepHeight = 0.2;
  /**
   * With the default of zero, createParts takes the sharp-corner branch for every measure until a
   * radius is set.
   */
  private double arcRadius = 0.0;

  /**
   * Package-private, so instances come from RoundedFrameProfileFactory. After validate, the
   * defaults give a unit square in the XY plane with A (0,0,0), B (1,0,0), C (1,1,0), D (0,1,0)
   * and normal (0,0,1).
   */
  RoundedFrameProfile() {
    super(new Point3d(0.5, 0.5, 0), new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), 1, 1);
  }

  /**
   * The height feeds validate, which places the corners, and getParts, which compares the measure
   * against width and height.
   */
  public RoundedFrameProfile withHeight(double aHeight) {
    super.setHeight(aHeight);
    return this;
  }

  public RoundedFrameProfile setStepWidth(double aStepWidth) {
    stepWidth = aStepWidth;
    return this;
  }

  public RoundedFrameProfile setStepHeight(double aStepHeight) {
    stepHeight = aStepHeight;
    return this;
  }

  /**
   * Stored without a range check; it scales the arc vectors in createParts and chooses between the
   * two branches there.
   */
  public RoundedFrameProfile setArcRadius(double aArcRadius) {
    arcRadius = aArcRadius;
    return this;
  }

  /**
   * Returns all the parts implementation for this round frame.
   *
   * @return parts
   */
  @Override
  protected List<ContourComponent> createParts(double aMeasure) throws ContourBuildException {
    // Each call builds a new list from the current corners and axes, so validate must have
    // run first.
    List<ContourComponent> parts = new ArrayList<>();

    /* ================================================================
     * These scaled direction vectors can be used to calculate
     * new points: p2 = p1 + scaledWidthAxis, ...
     * ================================================================
     */

    Vector3d scaledSmallWidthAxis = new Vector3d(widthAxis);
    // Small vectors have length arcRadius, the radius of the inner arcs; with unit axes and
    // arcRadius 0.05 this one is (0.05,0,0).
    scaledSmallWidthAxis.scale(arcRadius);

    Vector3d scaledHeightAxis = new Vector3d(heightAxis);
    scaledHeightAxis.scale(arcRadius);

    Vector3d reverseScaledSmallWidthAxis = new Vector3d(scaledSmallWidthAxis);
    reverseScaledSmallWidthAxis.negate();

    Vector3d reverseScaledHeightAxis = new Vector3d(scaledHeightAxis);
    reverseScaledHeightAxis.negate();

    Vector3d scaledLargeWidthAxis = new Vector3d(widthAxis);
    // Large vectors have length arcRadius plus stepWidth, so each outer arc stays exactly
    // stepWidth outside the inner arc with the same center.
    scaledLargeWidthAxis.scale(arcRadius + stepWidth);

    Vector3d scaledLargeHeightAxis = new Vector3d(heightAxis);
    // The height version also scales by stepWidth, not stepHeight, so the outer tangent points on
    // both axes sit at the same distance from a corner.
    scaledLargeHeightAxis.scale(arcRadius + stepWidth);

    Vector3d reverseScaledLargeWidthAxis = new Vector3d(scaledLargeWidthAxis);
    reverseScaledLargeWidthAxis.negate();

    Vector3d reverseScaledLargeHeightAxis = new Vector3d(scaledLargeHeightAxis);
    reverseScaledLargeHeightAxis.negate();

    Vector3d scaledStaticHeightAxis = new Vector3d(heightAxis);
    // These are the only vectors scaled by stepHeight; they place the notch points BV, BVV, CV and
    // CVV.
    scaledStaticHeightAxis.scale(stepHeight);

    Vector3d negativeScaledStaticHeightAxis = new Vector3d(scaledStaticHeightAxis);
    negativeScaledStaticHeightAxis.negate();

    Vector3d scaledStaticWidthAxis = new Vector3d(widthAxis);
    scaledStaticWidthAxis.scale(stepWidth);

    Vector3d reverseScaledStaticWidthAxis = new Vector3d(scaledStaticWidthAxis);
    reverseScaledStaticWidthAxis.negate();

    Vector3d scaledChangeHeightAxis = new Vector3d(heightAxis);
    // Scaled by stepWidth, so the inner ring is also inset by stepWidth along the height axis,
    // giving equal margins on all sides.
    scaledChangeHeightAxis.scale(stepWidth);

    Vector3d reverseScaledChangeHeightAxis = new Vector3d(scaledChangeHeightAxis);
    reverseScaledChangeHeightAxis.negate();

    /* ================================================================
     * These point are necessary for calculating the arcs.
     * The naming of these points are based on their relations to the corners
     * of the profile.
     * Straight segments are used when there is no arc radius or when the
     * measure exceeds it; otherwise the corners are rounded with arcs.
     * ================================================================
     */

    /* * * * BEGIN OUTER CORNER B * * * */
    Point3d cornerBV_UP = new Point3d(cornerB);
    cornerBV_UP.add(scaledLargeHeightAxis);

    Point3d cornerBV_LEFT = new Point3d(cornerB);
    cornerBV_LEFT.add(reverseScaledLargeWidthAxis);

    Point3d cornerBV = new Point3d(cornerB);
    cornerBV.add(scaledStaticHeightAxis);

    // With the defaults this runs from B (1,0,0) to BV (1,0.2,0). With arcRadius 0.05 and a small
    // measure it starts instead at BV_UP (1,0.15,0).
    if (arcRadius == 0 || aMeasure > arcRadius) {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerB).setEndPoint(cornerBV).build());
    } else {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerBV_UP).setEndPoint(cornerBV).build());
    }
    /* * * * END OUTER CORNER B * * * */

    Point3d cornerBVV = new Point3d(cornerB);
    cornerBVV.add(scaledStaticHeightAxis);
    cornerBVV.add(reverseScaledStaticWidthAxis);
    // Steps inward by stepWidth: from (1,0.2,0) to (0.9,0.2,0) with the defaults.
    parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerBV).setEndPoint(cornerBVV).build());

    /* * * * BEGIN INNER CORNER B * * * */
    Point3d innerCornerB = new Point3d(cornerB);
    innerCornerB.add(reverseScaledStaticWidthAxis);
    // Inner corner B is inset by stepWidth on both axes, e.g. (0.9,0.1,0), so the edge from BVV
    // runs back down the height axis by stepHeight minus stepWidth.
    innerCornerB.add(scaledChangeHeightAxis);

    Point3d innerCornerBArcCenter = new Point3d(innerCornerB);
    innerCornerBArcCenter.add(reverseScaledSmallWidthAxis);
    // The arc center lies arcRadius inward from the inner corner on both axes, e.g. (0.85,0.15,0)
    // for arcRadius 0.05; the _UP and _LEFT points lie at that radius from it.
    innerCornerBArcCenter.add(scaledHeightAxis);

    Point3d innerCornerB_UP = new Point3d(innerCornerB);
    innerCornerB_UP.add(scaledHeightAxis);

    Point3d innerCornerB_LEFT = new Point3d(innerCornerB);
    innerCornerB_LEFT.add(reverseScaledSmallWidthAxis);

    if (arcRadius == 0 || aMeasure > arcRadius) {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerBVV).setEndPoint(innerCornerB).build());
    } else {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerBVV).setEndPoint(innerCornerB_UP).build());
      // Inner arcs use reverseNormal and a major axis along minus the width axis; the angle range
      // changes per corner, and each range spans 90 degrees.
      parts.add((ContourComponent) ArcBuilder.newBuilder().setCenter(innerCornerBArcCenter).setNormal(reverseNormal).setMajorAxis(reverseScaledSmallWidthAxis).setRatio(1).setStartAngle(Math.toRadians(180)).setEndAngle(Math.toRadians(270)).build());
    }
    /* * * * END INNER CORNER B * * * */

    /* * * * BEGIN INNER CORNER A * * * */
    Point3d innerCornerA = new Point3d(cornerA);
    innerCornerA.add(scaledStaticWidthAxis);
    innerCornerA.add(scaledChangeHeightAxis);

    Point3d innerCornerAArcCenter = new Point3d(innerCornerA);
    innerCornerAArcCenter.add(scaledSmallWidthAxis);
    innerCornerAArcCenter.add(scaledHeightAxis);

    Point3d innerCornerA_UP = new Point3d(innerCornerA);
    innerCornerA_UP.add(scaledHeightAxis);

    Point3d innerCornerA_RIGHT = new Point3d(innerCornerA);
    innerCornerA_RIGHT.add(scaledSmallWidthAxis);

    if (arcRadius == 0 || aMeasure > arcRadius) {
      // Rounded, this edge runs between (0.85,0.1,0) and (0.15,0.1,0), followed by the arc about
      // (0.15,0.15,0).
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(innerCornerB).setEndPoint(innerCornerA).build());
    } else {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(innerCornerB_LEFT).setEndPoint(innerCornerA_RIGHT).build());
      parts.add((ContourComponent) ArcBuilder.newBuilder().setCenter(innerCornerAArcCenter).setNormal(reverseNormal).setMajorAxis(reverseScaledSmallWidthAxis).setRatio(1).setStartAngle(Math.toRadians(270)).setEndAngle(Math.toRadians(360)).build());
    }
    /* * * * END INNER CORNER A * * * */

    /* * * * BEGIN INNER CORNER D * * * */
    Point3d innerCornerD = new Point3d(cornerD);
    innerCornerD.add(scaledStaticWidthAxis);
    innerCornerD.add(reverseScaledChangeHeightAxis);

    Point3d innerCornerDArcCenter = new Point3d(innerCornerD);
    innerCornerDArcCenter.add(scaledSmallWidthAxis);
    innerCornerDArcCenter.add(reverseScaledHeightAxis);

    Point3d innerCornerD_DOWN = new Point3d(innerCornerD);
    innerCornerD_DOWN.add(reverseScaledHeightAxis);

    Point3d innerCornerD_RIGHT = new Point3d(innerCornerD);
    innerCornerD_RIGHT.add(scaledSmallWidthAxis);

    if (arcRadius == 0 || aMeasure > arcRadius) {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(innerCornerA).setEndPoint(innerCornerD).build());
    } else {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(innerCornerA_UP).setEndPoint(innerCornerD_DOWN).build());
      parts.add((ContourComponent) ArcBuilder.newBuilder().setCenter(innerCornerDArcCenter).setNormal(reverseNormal).setMajorAxis(reverseScaledSmallWidthAxis).setRatio(1).setStartAngle(Math.toRadians(0)).setEndAngle(Math.toRadians(90)).build());
    }
    /* * * * END INNER CORNER D * * * */

    /* * * * BEGIN INNER CORNER C * * * */
    Point3d innerCornerC = new Point3d(cornerC);
    innerCornerC.add(reverseScaledStaticWidthAxis);
    // Inner C is (0.9,0.9,0) with the defaults; its arc center is reused below as the center of
    // outer corner C.
    innerCornerC.add(reverseScaledChangeHeightAxis);

    Point3d innerCornerCArcCenter = new Point3d(innerCornerC);
    innerCornerCArcCenter.add(reverseScaledSmallWidthAxis);
    innerCornerCArcCenter.add(reverseScaledHeightAxis);

    Point3d innerCornerC_DOWN = new Point3d(innerCornerC);
    innerCornerC_DOWN.add(reverseScaledHeightAxis);

    Point3d innerCornerC_LEFT = new Point3d(innerCornerC);
    innerCornerC_LEFT.add(reverseScaledSmallWidthAxis);

    if (arcRadius == 0 || aMeasure > arcRadius) {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(innerCornerD).setEndPoint(innerCornerC).build());
    } else {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(innerCornerD_RIGHT).setEndPoint(innerCornerC_LEFT).build());
      parts.add((ContourComponent) ArcBuilder.newBuilder().setCenter(innerCornerCArcCenter).setNormal(reverseNormal).setMajorAxis(reverseScaledSmallWidthAxis).setRatio(1).setStartAngle(Math.toRadians(90)).setEndAngle(Math.toRadians(180)).build());
    }
    /* * * * END INNER CORNER C * * * */

    Point3d cornerCVV = new Point3d(cornerC);
    cornerCVV.add(reverseScaledStaticWidthAxis);
    cornerCVV.add(negativeScaledStaticHeightAxis);

    if (arcRadius == 0 || aMeasure > arcRadius) {
      // Drops from the inner ring back to the notch point CVV (0.9,0.8,0), mirroring the BVV step
      // near corner B.
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(innerCornerC).setEndPoint(cornerCVV).build());
    } else {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(innerCornerC_DOWN).setEndPoint(cornerCVV).build());
    }

    Point3d cornerCV = new Point3d(cornerC);
    cornerCV.add(negativeScaledStaticHeightAxis);
    // Returns to the outer edge at CV (1,0.8,0), so the outer side between BV and CV is not
    // traced.
    parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerCVV).setEndPoint(cornerCV).build());

    /* * * * BEGIN OUTER CORNER C * * * */
    Point3d cornerCV_DOWN = new Point3d(cornerC);
    cornerCV_DOWN.add(reverseScaledLargeHeightAxis);

    Point3d cornerCV_LEFT = new Point3d(cornerC);
    cornerCV_LEFT.add(reverseScaledLargeWidthAxis);

    if (arcRadius == 0 || aMeasure > arcRadius) {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerCV).setEndPoint(cornerC).build());
    } else {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerCV).setEndPoint(cornerCV_DOWN).build());
      // Outer arcs reuse the inner arc centers but use normal and scaledLargeWidthAxis. For
      // arcRadius 0.05, the arc about (0.85,0.85,0) has radius 0.15, the distance from that center
      // to CV_DOWN (1,0.85,0).
      parts.add((ContourComponent) ArcBuilder.newBuilder().setCenter(innerCornerCArcCenter).setNormal(normal).setMajorAxis(scaledLargeWidthAxis).setRatio(1).setStartAngle(Math.toRadians(0)).setEndAngle(Math.toRadians(90)).build());
    }
    /* * * * END OUTER CORNER C * * * */

    /* * * * BEGIN OUTER CORNER D * * * */
    Point3d cornerDV_RIGHT = new Point3d(cornerD);
    cornerDV_RIGHT.add(scaledLargeWidthAxis);

    Point3d cornerDV_DOWN = new Point3d(cornerD);
    cornerDV_DOWN.add(reverseScaledLargeHeightAxis);

    if (arcRadius == 0 || aMeasure > arcRadius) {
      // The sharp case is the top edge from C to D; the rounded case runs from CV_LEFT (0.85,1,0)
      // to DV_RIGHT (0.15,1,0) for arcRadius 0.05.
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerC).setEndPoint(cornerD).build());
    } else {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerCV_LEFT).setEndPoint(cornerDV_RIGHT).build());
      parts.add((ContourComponent) ArcBuilder.newBuilder().setCenter(innerCornerDArcCenter).setNormal(normal).setMajorAxis(scaledLargeWidthAxis).setRatio(1).setStartAngle(Math.toRadians(90)).setEndAngle(Math.toRadians(180)).build());
    }
    /* * * * END OUTER CORNER D * * * */

    /* * * * BEGIN OUTER CORNERS A AND B * * * */
    Point3d cornerAV_UP = new Point3d(cornerA);
    cornerAV_UP.add(scaledLargeHeightAxis);

    Point3d cornerAV_RIGHT = new Point3d(cornerA);
    cornerAV_RIGHT.add(scaledLargeWidthAxis);

    // The sharp branch yields twelve parts in total and the rounded branch twenty, in the same
    // walking order.
    if (arcRadius == 0 || aMeasure > arcRadius) {
      // Closes the sharp loop through A back to B, the start point of the first edge.
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerD).setEndPoint(cornerA).build());
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerA).setEndPoint(cornerB).build());
    } else {
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerDV_DOWN).setEndPoint(cornerAV_UP).build());
      parts.add((ContourComponent) ArcBuilder.newBuilder().setCenter(innerCornerAArcCenter).setNormal(normal).setMajorAxis(scaledLargeWidthAxis).setRatio(1).setStartAngle(Math.toRadians(180)).setEndAngle(Math.toRadians(270)).build());
      // This is the bottom edge from (0.15,0,0) to (0.85,0,0). The final arc about
      // innerCornerBArcCenter has radius arcRadius plus stepWidth, the distance from that center
      // to BV_UP, where the first part began.
      parts.add((ContourComponent) EdgeBuilder.newBuilder().setStartPoint(cornerAV_RIGHT).setEndPoint(cornerBV_LEFT).build());
      parts.add((ContourComponent) ArcBuilder.newBuilder().setCenter(innerCornerBArcCenter).setNormal(normal).setMajorAxis(scaledLargeWidthAxis).setRatio(1).setStartAngle(Math.toRadians(270)).setEndAngle(Math.toRadians(360)).build());
    }
    /* * * * END OUTER CORNERS A AND B * * * */
    return parts;
  }
}
