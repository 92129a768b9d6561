/*
 * Builds the closed outline of a frame cross-section as a list of straight edges and quarter arcs,
 * using the corner points, axes, normals and sizes that FrameProfile holds. Chainable setters
 * store the side and bottom thickness, three corner depths and two bevel angles, and createParts
 * reads them for whatever thickness it is asked about. Each depth and bevel is gated on that
 * thickness, so one frame can give rounded corners at one thickness and sharp ones at another. The
 * outline is walked in a fixed order, each component starting where the previous one ends, and the
 * last piece returns to the first point.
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

/**
 * Allows creation of basic rounded frames.
 */

public class RoundedFrame extends FrameProfile<RoundedFrame> {

  /**
   * Sets the inward inset of the inner side points: each sits (fWidth - sideThickness) / 2 from
   * its corner along the width axis, e.g. 0.3 when fWidth is 1; unlike the depths and bevels, it
   * is applied whatever the current thickness.
   */
  private double sideThickness = 0.4;
  /**
   * Offsets the bottom points along the reversed height axis and is subtracted from fHeight when
   * sizing the top bevel; it is always applied.
   */
  private double bottomThickness = 0.2;
  /**
   * The three depths set how far edges stop short of a rounded corner; zero, the default, keeps
   * that corner as plain edges.
   */
  private double leftDepth = 0;
  private double rightDepth = 0;
  private double topDepth = 0;
  /**
   * Bevels are angles in radians, since createParts passes them to Math.tan; zero means no bevel
   * offset.
   */
  private double topBevel = 0;
  private double bottomBevel = 0;

  /**
   * Passes a point at (0.5, 0.5, 0), the x and y unit vectors and two sizes of 1 to FrameProfile;
   * package-private, so instances are made inside this package.
   */
  RoundedFrame() {
    super(new Point3d(0.5, 0.5, 0), new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), 1, 1);
  }

  /**
   * Forwards to the inherited setHeight and returns this so calls can be chained.
   */
  public RoundedFrame setWidth3(double value) {
    super.setHeight(value);
    return this;
  }

  /**
   * Forwards to the inherited setWidth and returns this for chaining.
   */
  public RoundedFrame setHeight2(double value) {
    super.setWidth(value);
    return this;
  }

  public RoundedFrame setSideThickness(double sideThickness) {
    this.sideThickness = sideThickness;
    return this;
  }

  public RoundedFrame setBottomThickness(double bottomThickness) {
    this.bottomThickness = bottomThickness;
    return this;
  }

  public RoundedFrame setTopBevel(double topBevel) {
    this.topBevel = topBevel;
    return this;
  }

  public RoundedFrame setBottomBevel(double bottomBevel) {
    this.bottomBevel = bottomBevel;
    return this;
  }

  public RoundedFrame setLeftDepth(double leftDepth) {
    this.leftDepth = leftDepth;
    return this;
  }

  public RoundedFrame setRightDepth(double rightDepth) {
    this.rightDepth = rightDepth;
    return this;
  }

  public RoundedFrame setTopDepth(double topDepth) {
    this.topDepth = topDepth;
    return this;
  }

  /**
   * With every depth out of effect it yields eight edges; with all three depths in effect it
   * yields 14 components, because each rounded corner turns an edge end into a shorter edge plus a
   * quarter arc.
   */
  @Override
  protected List<ContourComponent> createParts(double currentThickness) throws ContourBuildException {

    List<ContourComponent> resultList = new ArrayList<ContourComponent>();
    double localLeftDepth, localRightDepth, localTopDepth, localTopBevel, localBottomBevel;
    // Strict comparison: a depth or bevel is kept only when currentThickness is below it, e.g.
    // leftDepth 0.05 survives for thickness 0.02 but becomes 0 for 0.05 or 0.1; with the default
    // zeros nothing is kept for any thickness of 0 or more.
    localLeftDepth = currentThickness < leftDepth ? leftDepth : 0;
    localRightDepth = currentThickness < rightDepth ? rightDepth : 0;
    localTopDepth = currentThickness < topDepth ? topDepth : 0;
    localTopBevel = currentThickness < topBevel ? topBevel : 0;
    localBottomBevel = currentThickness < bottomBevel ? bottomBevel : 0;


    // Each depth becomes vectors along the width and height axes plus their negations, so corner
    // points can be shifted either way.
    Vector3d leftWidth = new Vector3d(widthAxis);
    leftWidth.scale(localLeftDepth);
    Vector3d leftHeight = new Vector3d(heightAxis);
    leftHeight.scale(localLeftDepth);
    Vector3d leftReverseWidth = new Vector3d(leftWidth);
    leftReverseWidth.negate();
    Vector3d leftReverseHeight = new Vector3d(leftHeight);
    leftReverseHeight.negate();

    Vector3d rightWidth = new Vector3d(widthAxis);
    rightWidth.scale(localRightDepth);
    Vector3d rightHeight = new Vector3d(heightAxis);
    rightHeight.scale(localRightDepth);
    Vector3d rightReverseWidth = new Vector3d(rightWidth);
    rightReverseWidth.negate();
    Vector3d rightReverseHeight = new Vector3d(rightHeight);
    rightReverseHeight.negate();

    Vector3d topWidth = new Vector3d(widthAxis);
    topWidth.scale(localTopDepth);
    Vector3d topHeight = new Vector3d(heightAxis);
    topHeight.scale(localTopDepth);
    Vector3d topReverseWidth = new Vector3d(topWidth);
    topReverseWidth.negate();
    Vector3d topReverseHeight = new Vector3d(topHeight);
    topReverseHeight.negate();

    Vector3d bottomHeight = new Vector3d(heightAxis);
    bottomHeight.scale(bottomThickness);
    Vector3d bottomReverseHeight = new Vector3d(reverseHeightAxis);
    bottomReverseHeight.scale(bottomThickness);

    // Inset from a corner to an inner side point, in both width directions; fWidth 1 and
    // sideThickness 0.4 give 0.3.
    Vector3d insideSideWidth = new Vector3d(widthAxis);
    insideSideWidth.scale(((fWidth - sideThickness) / 2.0));
    Vector3d insideSideReverseWidth = new Vector3d(reverseWidthAxis);
    insideSideReverseWidth.scale(((fWidth - sideThickness) / 2.0));

    // The bottom bevel shifts the bottom outer points along the height axis by the inset times
    // tan(angle): an inset of 0.3 and 0.1 rad give about 0.030.
    double bevelOffsetCalculated = localBottomBevel == 0 ? 0 : ((fWidth - sideThickness) / 2.0) * Math.tan(localBottomBevel);
    Vector3d bevelOffset = new Vector3d(heightAxis);
    bevelOffset.scale(bevelOffsetCalculated);

    // The top bevel moves the two first points along the width axis, in opposite directions, by
    // (fHeight - bottomThickness) times tan(angle): fHeight 1, bottomThickness 0.2 and 0.1 rad
    // give about 0.080.
    double topBevelOffsetCalculated = localTopBevel == 0 ? 0 : (fHeight - bottomThickness) * Math.tan(localTopBevel);
    Vector3d topBevelOffset = new Vector3d(widthAxis);
    topBevelOffset.scale(topBevelOffsetCalculated);
    Vector3d topBevelOtherOffset = new Vector3d(reverseWidthAxis);
    topBevelOtherOffset.scale(topBevelOffsetCalculated);


    //adjust main points:

    Point3d adjustedMainP1 = new Point3d(cornerA);
    // First point of the loop: cornerA moved inward by the side inset and along by the top bevel
    // offset; the last edge or arc ends here.
    adjustedMainP1.add(insideSideWidth);
    adjustedMainP1.add(topBevelOffset);

    // The variants of P1 are the ends of a rounded right corner, moved by the right depth along
    // width or height, with the arc centre moved by both.
    Point3d adjustedMainP1RightWidth =
        new Point3d(adjustedMainP1);
    adjustedMainP1RightWidth.add(rightWidth);

    Point3d adjustedMainP1RightHeight =
        new Point3d(adjustedMainP1);
    adjustedMainP1RightHeight.add(rightHeight);

    Point3d adjustedMainP1RightWidthHeight =
        new Point3d(adjustedMainP1RightWidth);
    adjustedMainP1RightWidthHeight.add(rightHeight);

    Point3d adjustedMainP2 =
        new Point3d(cornerB);
    adjustedMainP2.add(insideSideReverseWidth);
    adjustedMainP2.add(topBevelOtherOffset);

    Point3d adjustedMainP2RightWidth =
        new Point3d(adjustedMainP2);
    adjustedMainP2RightWidth.add(rightReverseWidth);

    Point3d adjustedMainP2RightHeight =
        new Point3d(adjustedMainP2);
    adjustedMainP2RightHeight.add(rightHeight);

    Point3d adjustedMainP2RightWidthHeight =
        new Point3d(adjustedMainP2RightWidth);
    adjustedMainP2RightWidthHeight.add(rightHeight);

    // When rounded, the first edge stops a right depth short of P2 and a quarter arc from 270° to
    // 360°, centred one depth from both ends, carries on to P2 shifted along the height axis,
    // where the next edge starts.
    if (localRightDepth == 0) {
      resultList.add(EdgeBuilder.newBuilder().setStartPoint(adjustedMainP1).setEndPoint(adjustedMainP2).build());
    } else {
      resultList.add(EdgeBuilder.newBuilder().setStartPoint(adjustedMainP1RightWidth).setEndPoint(adjustedMainP2RightWidth)
          .build());
      resultList.add(ArcBuilder.newBuilder().setCenter(adjustedMainP2RightWidthHeight).setNormal(normal)
          .setMajorAxis(rightWidth)
          .setRatio(1.0).setStartAngle(Math.toRadians(270)).setEndAngle(Math.toRadians(360)).build());
    }


    // PB1 is cornerC moved inward by the side inset and by bottomThickness along the reversed
    // height axis.
    Point3d adjustedMainPB1 =
        new Point3d(cornerC);
    adjustedMainPB1.add(insideSideReverseWidth);
    adjustedMainPB1.add(bottomReverseHeight);
    Point3d adjustedMainPB1LeftHeight =
        new Point3d(adjustedMainPB1);
    adjustedMainPB1LeftHeight.add(leftReverseHeight);
    Point3d adjustedMainPB1LeftWidth =
        new Point3d(adjustedMainPB1);
    adjustedMainPB1LeftWidth.add(leftWidth);
    Point3d adjustedMainPB1LeftWidthHeight =
        new Point3d(adjustedMainPB1LeftHeight);
    adjustedMainPB1LeftWidthHeight.add(leftWidth);

    // Picks the depth-shifted end only where the neighbouring corner is rounded, so this edge
    // meets the arcs before and after it end to end.
    Point3d adjustedMainPBOne = localRightDepth == 0 ? adjustedMainP2 : adjustedMainP2RightHeight;
    Point3d adjustedMainPBTwo = localLeftDepth == 0 ? adjustedMainPB1 : adjustedMainPB1LeftHeight;
    resultList.add(EdgeBuilder.newBuilder().setStartPoint(adjustedMainPBOne).setEndPoint(adjustedMainPBTwo).build());
    // This left arc uses reverseNormal and the negated left width vector over 0° to 90°; its
    // centre is one left depth from the edge end before it and the edge start after it.
    if (localLeftDepth != 0) {
      resultList.add(ArcBuilder.newBuilder().setCenter(adjustedMainPB1LeftWidthHeight).setNormal(reverseNormal)
          .setMajorAxis(leftReverseWidth)
          .setRatio(1.0).setStartAngle(Math.toRadians(0)).setEndAngle(Math.toRadians(90)).build());
    }

    // PC1 is cornerC offset by bottomThickness along the reversed height axis and by the bevel
    // offset along the height axis, so a nonzero bevel tilts the edge from PB1 to it.
    Point3d adjustedMainPC1 =
        new Point3d(cornerC);
    adjustedMainPC1.add(bottomReverseHeight);
    adjustedMainPC1.add(bevelOffset);
    Point3d adjustedMainPC1LeftHeight =
        new Point3d(adjustedMainPC1);
    adjustedMainPC1LeftHeight.add(topReverseWidth);
    Point3d adjustedMainPC1RightHeight =
        new Point3d(adjustedMainPC1);
    adjustedMainPC1RightHeight.add(topHeight);
    Point3d adjustedMainPC1RightHeightWidth =
        new Point3d(adjustedMainPC1LeftHeight);
    adjustedMainPC1RightHeightWidth.add(topHeight);
    Point3d adjustedMainPCOne = localLeftDepth == 0 ? adjustedMainPB1 : adjustedMainPB1LeftWidth;
    Point3d adjustedMainPCTwo = localTopDepth == 0 ? adjustedMainPC1 : adjustedMainPC1LeftHeight;
    resultList.add(EdgeBuilder.newBuilder().setStartPoint(adjustedMainPCOne).setEndPoint(adjustedMainPCTwo)
        .build());

    // Rounded variant: the edge above ends a top depth short along the width axis, a quarter arc
    // from 270° to 360° turns around a centre shifted by the depth on both axes, then an edge runs
    // from PC1 shifted along the height axis to cornerC.
    if (localTopDepth != 0) {
      resultList.add(ArcBuilder.newBuilder().setCenter(adjustedMainPC1RightHeightWidth).setNormal(normal).
          setMajorAxis(topWidth).setRatio(1.0).setStartAngle(Math.toRadians(270)).setEndAngle(Math.toRadians(360)).build());

      resultList.add(EdgeBuilder.newBuilder().setStartPoint(adjustedMainPC1RightHeight).setEndPoint(cornerC).build());
    } else {
      resultList.add(EdgeBuilder.newBuilder().setStartPoint(adjustedMainPC1).setEndPoint(cornerC).build());
    }

    // Edge between the two outer corners; no depth or bevel changes it.
    resultList.add(EdgeBuilder.newBuilder().setStartPoint(cornerC).setEndPoint(cornerD).build());


    // Counterpart of PC1 at cornerD, with the top-depth variants shifted the other way along the
    // width axis.
    Point3d adjustedMainPD1 =
        new Point3d(cornerD);
    adjustedMainPD1.add(bottomReverseHeight);
    adjustedMainPD1.add(bevelOffset);
    Point3d adjustedMainPD1RightWidth =
        new Point3d(adjustedMainPD1);
    adjustedMainPD1RightWidth.add(topWidth);
    Point3d adjustedMainPD1RightHeight =
        new Point3d(adjustedMainPD1);
    adjustedMainPD1RightHeight.add(topHeight);
    Point3d adjustedMainPD1RightWidthHeight =
        new Point3d(adjustedMainPD1RightWidth);
    adjustedMainPD1RightWidthHeight.add(topHeight);

    // Unrounded, the edge runs straight to PD1; rounded, it stops a top depth along the height
    // axis from PD1 and an arc from 180° to 270° turns to PD1 shifted along the width axis.
    if (localTopDepth == 0) {
      resultList.add(EdgeBuilder.newBuilder().setStartPoint(cornerD).setEndPoint(adjustedMainPD1).build());

    } else {
      resultList.add(EdgeBuilder.newBuilder().setStartPoint(cornerD).setEndPoint(adjustedMainPD1RightHeight).build());
      resultList
          .add(ArcBuilder.newBuilder().setCenter(adjustedMainPD1RightWidthHeight).setNormal(normal).setMajorAxis(topWidth).setRatio(1.0)
              .setStartAngle(Math.toRadians(180))
              .setEndAngle(Math.toRadians(270)).build());
    }


    // PD21 is the counterpart of PB1 at cornerD, using the inward inset along the width axis.
    Point3d adjustedMainPD21 =
        new Point3d(cornerD);
    adjustedMainPD21.add(insideSideWidth);
    adjustedMainPD21.add(bottomReverseHeight);
    Point3d adjustedMainPD21LeftHeight =
        new Point3d(adjustedMainPD21);
    adjustedMainPD21LeftHeight.add(leftReverseWidth);
    Point3d adjustedMainPD21LeftWidth =
        new Point3d(adjustedMainPD21);
    adjustedMainPD21LeftWidth.add(leftReverseHeight);
    Point3d adjustedMainPD21LeftWidthHeight =
        new Point3d(adjustedMainPD21LeftHeight);
    adjustedMainPD21LeftWidthHeight.add(leftReverseHeight);

    Point3d adjustedMainPDTwoOne = localTopDepth == 0 ? adjustedMainPD1 : adjustedMainPD1RightWidth;
    Point3d adjustedMainPDTwoTwo = localLeftDepth == 0 ? adjustedMainPD21 : adjustedMainPD21LeftHeight;
    resultList.add(EdgeBuilder.newBuilder().setStartPoint(adjustedMainPDTwoOne).setEndPoint(adjustedMainPDTwoTwo)
        .build());

    // Second left arc, 90° to 180° with reverseNormal, centred one left depth from the edge ends
    // on each side.
    if (localLeftDepth != 0) {
      resultList.add(ArcBuilder.newBuilder().setCenter(adjustedMainPD21LeftWidthHeight).setNormal(reverseNormal).
          setMajorAxis(leftReverseWidth).setRatio(1.0).setStartAngle(Math.toRadians(90)).setEndAngle(Math.toRadians(180)).build());
    }


    // Without a right depth the last edge ends on a copy of P1, closing the loop; otherwise it
    // ends on P1 shifted along the height axis, where the closing arc starts.
    Point3d adjustedMainPA1One = localLeftDepth == 0 ? adjustedMainPD21 : adjustedMainPD21LeftWidth;
    Point3d adjustedMainPA1Two = localRightDepth == 0 ? new Point3d(adjustedMainP1) : adjustedMainP1RightHeight;
    resultList.add(EdgeBuilder.newBuilder().setStartPoint(adjustedMainPA1One).setEndPoint(adjustedMainPA1Two).build());

    // The closing arc, 180° to 270°, ends at P1 shifted along the width axis, where the first edge
    // began.
    if (localRightDepth != 0) {
      resultList
          .add(ArcBuilder.newBuilder().setCenter(adjustedMainP1RightWidthHeight).setNormal(normal).setMajorAxis(rightWidth).setRatio(1.0)
              .setStartAngle(Math.toRadians(180)).setEndAngle(Math.toRadians(270)).build());
    }
    return resultList;
  }
}
