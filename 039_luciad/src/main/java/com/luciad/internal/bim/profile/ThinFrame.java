/*
 * Builds a four-sided outline for a thin frame piece as straight edges and, optionally, quarter
 * arcs at every corner. Chainable setters store a thickness, an offset and a corner depth;
 * createParts turns them into two points measured from cornerD along the width axis and links
 * those with cornerA and cornerB into one closed loop. The current thickness passed in decides
 * between the sharp and the rounded loop.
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
 * A simple frame outline made of straight edges. When a depth is set and the
 * current thickness does not exceed it, the corners are rounded with arcs.
 */

public class ThinFrame extends FrameProfile<ThinFrame> {

  /**
   * The constructor sets thickness to 1 and offset to 0, so by default the two points from cornerD
   * are one width-axis unit apart.
   */
  private double thickness;
  private double offset;
  /**
   * Distance each edge stops short of a rounded corner; 0 keeps all corners sharp for any
   * thickness.
   */
  private double depth = 0;

  /**
   * Passes a point at (0.5, 0.5, 0), the x and y unit vectors and two sizes of 1 to FrameProfile.
   */
  ThinFrame() {
    super(new Point3d(0.5, 0.5, 0), new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), 1, 1);
    offset = 0;
    thickness = 1;
  }

  /**
   * Forwards to the inherited setWidth and returns this for chaining; setWidth4 likewise forwards
   * to setHeight.
   */
  public ThinFrame setHeight3(double value) {
    super.setWidth(value);
    return this;
  }

  public ThinFrame setWidth4(double value) {
    super.setHeight(value);
    return this;
  }

  public ThinFrame setThickness(double thickness) {
    this.thickness = thickness;
    return this;
  }

  public ThinFrame setOffset(double offset) {
    this.offset = offset;
    return this;
  }

  public ThinFrame setDepth(double depth) {
    this.depth = depth;
    return this;
  }

  @Override
  protected List<ContourComponent> createParts(double currentThickness) throws ContourBuildException {

    List<ContourComponent> resultList = new ArrayList<ContourComponent>();

    // Depth vectors along both axes and their negations, used to shorten edges and place arc
    // centres.
    Vector3d depthely = new Vector3d(widthAxis);
    depthely.scale(depth);
    Vector3d depthid = new Vector3d(heightAxis);
    depthid.scale(depth);
    Vector3d reverseDepthely = new Vector3d(depthely);
    reverseDepthely.negate();
    Vector3d reverseDepthid = new Vector3d(depthid);
    reverseDepthid.negate();

    // innerBase and outerTop lie on the line from cornerD along the width axis: offset 0.2 and
    // thickness 0.3 put them 0.2 and 0.5 along it.
    Point3d innerBase =
        new Point3d(cornerD);
    Vector3d offsetVector = new Vector3d(widthAxis);
    offsetVector.scale(offset);
    innerBase.add(offsetVector);

    Point3d outerTop =
        new Point3d(cornerD);
    Vector3d vectorTopOffset = new Vector3d(widthAxis);
    vectorTopOffset.scale(offset + thickness);
    outerTop.add(vectorTopOffset);

    // With depth 0.05, a currentThickness of 0.06 takes this sharp branch while 0.05 still takes
    // the rounded one.
    if (depth == 0 || currentThickness > depth) {

      // Sharp loop: cornerA to cornerB, cornerB to outerTop, outerTop back to innerBase, then to a
      // copy of cornerA, four edges in all.
      resultList.add(EdgeBuilder.newBuilder().setStartPoint(cornerA).setEndPoint(cornerB).build());

      resultList.add(EdgeBuilder.newBuilder().setStartPoint(cornerB).setEndPoint(outerTop).build());

      resultList.add(EdgeBuilder.newBuilder().setStartPoint(outerTop).setEndPoint(innerBase).build());

      resultList.add(EdgeBuilder.newBuilder().setStartPoint(innerBase).setEndPoint(new Point3d(cornerA)).build());
    } else {

      // For each corner the code builds where the edge before it stops, where the edge after it
      // starts and an arc centre offset by the depth on both axes, one depth from both of those
      // ends.
      Point3d adjustedMainPA1 = new Point3d(cornerA);
      adjustedMainPA1.add(depthely);
      Point3d adjustedMainPA1depthid = new Point3d(cornerA);
      adjustedMainPA1depthid.add(depthid);
      Point3d adjustedMainPA1depthidely = new Point3d(adjustedMainPA1);
      adjustedMainPA1depthidely.add(depthid);

      Point3d adjustedMainPB1 = new Point3d(cornerB);
      adjustedMainPB1.add(reverseDepthely);
      Point3d adureverseDepthidB1 = new Point3d(cornerB);
      adureverseDepthidB1.add(depthid);
      Point3d adjustedMainPB1depthid = new Point3d(adjustedMainPB1);
      adjustedMainPB1depthid.add(depthid);

      Point3d adjustedMainPO1 = new Point3d(outerTop);
      adjustedMainPO1.add(reverseDepthid);
      Point3d adjustedMainPO1depthely = new Point3d(outerTop);
      adjustedMainPO1depthely.add(reverseDepthely);
      Point3d adjustedMainPO1depthelydepthid = new Point3d(adjustedMainPO1depthely);
      adjustedMainPO1depthelydepthid.add(reverseDepthid);

      Point3d adjustedInnerBase = new Point3d(innerBase);
      adjustedInnerBase.add(depthely);
      Point3d adjustedInnerBaseDepthid = new Point3d(innerBase);
      adjustedInnerBaseDepthid.add(reverseDepthid);
      Point3d adjustedInnerBaseDepthelyDepthid = new Point3d(adjustedInnerBase);
      adjustedInnerBaseDepthelyDepthid.add(reverseDepthid);

      // The rounded loop alternates edge and quarter arc, eight components; the arcs all use
      // normal and the width-axis depth vector and cover 270°–360°, 0°–90°, 90°–180° and 180°–270°
      // in turn.
      resultList.add(EdgeBuilder.newBuilder().setStartPoint(adjustedMainPA1).setEndPoint(adjustedMainPB1).build());
      resultList.add(ArcBuilder.newBuilder().setCenter(adjustedMainPB1depthid).setNormal(normal).
          setMajorAxis(depthely).setRatio(1.0).setStartAngle(3 * Math.PI / 2).setEndAngle(2 * Math.PI).build());
      resultList.add(EdgeBuilder.newBuilder().setStartPoint(adureverseDepthidB1).setEndPoint(adjustedMainPO1).build());
      resultList.add(ArcBuilder.newBuilder().setCenter(adjustedMainPO1depthelydepthid).setNormal(normal).
          setMajorAxis(depthely).setRatio(1.0).setStartAngle(0.0).setEndAngle(Math.PI / 2).build());
      resultList.add(EdgeBuilder.newBuilder().setStartPoint(adjustedMainPO1depthely).setEndPoint(adjustedInnerBase)
          .build());
      resultList.add(ArcBuilder.newBuilder().setCenter(adjustedInnerBaseDepthelyDepthid).setNormal(normal).
          setMajorAxis(depthely).setRatio(1.0).setStartAngle(Math.PI / 2).setEndAngle(Math.PI).build());

      resultList.add(EdgeBuilder.newBuilder().setStartPoint(adjustedInnerBaseDepthid)
          .setEndPoint(new Point3d(adjustedMainPA1depthid)).build());

      // The last arc ends at the first edge's start point, closing the loop.
      resultList.add(ArcBuilder.newBuilder().setCenter(adjustedMainPA1depthidely).setNormal(normal).
          setMajorAxis(depthely).setRatio(1.0).setStartAngle(Math.PI).setEndAngle(3 * Math.PI / 2).build());
    }
    return resultList;
  }
}
