/*
 * Builds the outline of a frame profile as an ordered list of straight edges and quarter arcs. The
 * list starts with the edge from cornerA to cornerB and ends with the edge from cornerD back to
 * cornerA. The corner points, axes, normals and fWidth come from the FrameProfile superclass,
 * while the setters only store the values createParts reads. Each depth, when active for the given
 * offset, turns a sharp corner into a shortened edge plus an arc whose major axis has that length.
 * The branches pick start points so that each part begins where the one before it ended.
 */
package com.luciad.internal.bim.profile;

import java.util.ArrayList;
import java.util.List;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.curve.ArcBuilder;
import com.luciad.internal.bim.curve.ContourComponent;
import com.luciad.internal.bim.curve.EdgeBuilder;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class RoundedCornerProfile extends FrameProfile<RoundedCornerProfile> {
  /**
   * Default shape values: inset moves the inner points along widthAxis away from cornerA and
   * cornerD, and pitch moves points along heightAxis.
   */
  private double inset = 0.3;
  private double pitch = 0.2;
  private double leftDepth = 0;
  private double rightDepth = 0;
  private double sideAngle = 0;

  RoundedCornerProfile() {
    super(new Point3d(0.5, 0.5, 0), new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), 1, 1);
  }

  /**
   * Delegates to the inherited setWidth and returns this, so it chains with the other setters.
   */
  public RoundedCornerProfile setWidth5(double w) {
    super.setWidth(w);
    return this;
  }

  public RoundedCornerProfile setHeight4(double h) {
    super.setHeight(h);
    return this;
  }

  public RoundedCornerProfile setInset(double inset) {
    this.inset = inset;
    return this;
  }

  public RoundedCornerProfile setPitch(double pitch) {
    this.pitch = pitch;
    return this;
  }

  public RoundedCornerProfile setLeftDepth(double leftDepth) {
    this.leftDepth = leftDepth;
    return this;
  }

  public RoundedCornerProfile setRightDepth(double rightDepth) {
    this.rightDepth = rightDepth;
    return this;
  }

  public RoundedCornerProfile setSideAngle(double sideAngle) {
    this.sideAngle = sideAngle;
    return this;
  }

  @Override
  protected List<ContourComponent> createParts(double offset) throws ContourBuildException {
    List<ContourComponent> result = new ArrayList<ContourComponent>();

    // A depth or side angle is used only while offset is below its stored value; otherwise it is
    // zeroed and the straight-corner branches run. For example, leftDepth 0.1 stays 0.1 at offset
    // 0 but becomes 0 at offset 0.1.
    double leftDepth = offset < this.leftDepth ? this.leftDepth : 0;
    double rightDepth = offset < this.rightDepth ? this.rightDepth : 0;
    double sideAngle = offset < this.sideAngle ? this.sideAngle : 0;

    // Offsets
    Vector3d wL = new Vector3d(widthAxis);
    wL.scale(leftDepth);
    Vector3d hL = new Vector3d(heightAxis);
    hL.scale(leftDepth);
    Vector3d nwL = new Vector3d(wL);
    nwL.negate();
    Vector3d nhL = new Vector3d(hL);
    nhL.negate();
    Vector3d wR = new Vector3d(widthAxis);
    wR.scale(rightDepth);
    Vector3d hR = new Vector3d(heightAxis);
    hR.scale(rightDepth);
    Vector3d nwR = new Vector3d(wR);
    nwR.negate();
    Vector3d nhR = new Vector3d(hR);
    nhR.negate();

    // This is the height shift applied near cornerB and cornerC. With fWidth 1, inset 0.3 and a
    // side angle of pi/4 radians it is 0.7 * tan(pi/4) = 0.7.
    double side = sideAngle == 0 ? 0 : (fWidth - inset) * Math.tan(sideAngle);

    Vector3d h = new Vector3d(heightAxis);
    h.scale(pitch);
    Vector3d nh = new Vector3d(reverseHeightAxis);
    nh.scale(pitch);
    Vector3d s = new Vector3d(heightAxis);
    s.scale(side);
    Vector3d ns = new Vector3d(reverseHeightAxis);
    ns.scale(side);
    Vector3d inw = new Vector3d(widthAxis);
    inw.scale(inset);

    // Line AB
    result.add(EdgeBuilder.newBuilder().setStartPoint(cornerA).setEndPoint(cornerB).build());

    // Point B
    Point3d b = new Point3d(cornerB);
    // b lies pitch along heightAxis from cornerB, pulled back by side. b2 is b moved back by
    // rightDepth along widthAxis, and the top edge starts there when a right arc exists.
    b.add(h);
    b.add(ns);
    Point3d b2 = new Point3d(b);
    b2.add(nwR);
    // Without a right depth, one edge reaches b. Otherwise the edge stops rightDepth short at bb,
    // and a 0 to 90 degree arc continues from there, centred at bb2, which is rightDepth back from
    // b on both axes.
    if (rightDepth == 0) {
      // Line B to [1]
      result.add(EdgeBuilder.newBuilder().setStartPoint(cornerB).setEndPoint(b).build());
    } else {
      // Line B to [1]
      Point3d bb = new Point3d(b);
      bb.add(nhR);
      result.add(EdgeBuilder.newBuilder().setStartPoint(cornerB).setEndPoint(bb).build());

      Point3d bb2 = new Point3d(b2);
      bb2.add(nhR);
      // Arch [1] to [2] Trailing Arc
      result.add(ArcBuilder.newBuilder().setCenter(bb2).setNormal(normal).setMajorAxis(wR).setRatio(1).setStartAngle(Math.toRadians(0)).setEndAngle(Math.toRadians(90)).build());
    }

    // Point C
    Point3d c1 = new Point3d(cornerA);
    // c1 is cornerA moved inset along widthAxis and pitch along heightAxis. c2 is c1 moved a
    // further leftDepth along heightAxis, where the next edge starts when a left arc exists.
    c1.add(inw);
    c1.add(h);

    Point3d c2 = new Point3d(c1);
    c2.add(hL);

    // The top edge starts at b or at b2, depending on the right depth. It ends at c1, or at c3 (c1
    // plus leftDepth along widthAxis), in which case a 270 to 360 degree arc around c4 follows,
    // using the reverse normal.
    if (leftDepth == 0) {
      if (rightDepth == 0) {
        // [2] to [3] Top
        result.add(EdgeBuilder.newBuilder().setStartPoint(b).setEndPoint(c1).build());
      } else {
        result.add(EdgeBuilder.newBuilder().setStartPoint(b2).setEndPoint(c1).build());
      }
    } else {
      Point3d c3 = new Point3d(c1);
      c3.add(wL);

      if (rightDepth == 0) {
        result.add(EdgeBuilder.newBuilder().setStartPoint(b).setEndPoint(c3).build());
      } else {
        result.add(EdgeBuilder.newBuilder().setStartPoint(b2).setEndPoint(c3).build());
      }

      Point3d c4 = new Point3d(c3);
      c4.add(hL);
      //[3] to [4] Leading Arch
      result.add(ArcBuilder.newBuilder().setCenter(c4).setNormal(reverseNormal).setMajorAxis(nwL).setRatio(1).setStartAngle(Math.toRadians(270)).setEndAngle(Math.toRadians(360)).build());
    }

    // Point H
    Point3d c = new Point3d(cornerD);
    c.add(inw);
    c.add(nh);

    Point3d cL = new Point3d(c);
    cL.add(wL);
    // c mirrors c1 from cornerD, with pitch taken against heightAxis. The result is a straight
    // edge from c1 to c, or, with a left depth, an edge from c2 that stops leftDepth short of c
    // and is followed by an arc centred leftDepth along widthAxis from that point.
    if (leftDepth == 0) {
      // Line [4] to [H]
      result.add(EdgeBuilder.newBuilder().setStartPoint(c1).setEndPoint(c).build());
    } else {
      // Line [4] to [5]
      Point3d bb = new Point3d(c);
      bb.add(nhL);
      result.add(EdgeBuilder.newBuilder().setStartPoint(c2).setEndPoint(bb).build());

      // Trailing Arc [5] to [6]
      Point3d bb2 = new Point3d(bb);
      bb2.add(wL);
      result.add(ArcBuilder.newBuilder().setCenter(bb2).setNormal(reverseNormal).setMajorAxis(nwL).setRatio(1).setStartAngle(Math.toRadians(0)).setEndAngle(Math.toRadians(90)).build());
    }

    // Point D
    Point3d d = new Point3d(cornerC);
    d.add(nh);
    d.add(s);

    Point3d d2 = new Point3d(d);
    d2.add(hR);

    Point3d d3 = new Point3d(d);
    d3.add(nwR);
    if (leftDepth == 0) {
      if (rightDepth == 0) {
        // [H] to [D] Top
        result.add(EdgeBuilder.newBuilder().setStartPoint(c).setEndPoint(d).build());
      } else {
        result.add(EdgeBuilder.newBuilder().setStartPoint(c).setEndPoint(d3).build());
      }
    } else {
      if (rightDepth == 0) {
        // [H1] to [D] Top
        result.add(EdgeBuilder.newBuilder().setStartPoint(cL).setEndPoint(d).build());
      } else {
        result.add(EdgeBuilder.newBuilder().setStartPoint(cL).setEndPoint(d3).build());
      }
    }
    // With a right depth, a 270 to 360 degree arc around d4 comes first, and the side edge then
    // starts at d2 instead of d.
    if (rightDepth == 0) {
      // [D] to [C] Leading side
      result.add(EdgeBuilder.newBuilder().setStartPoint(d).setEndPoint(cornerC).build());
    } else {
      // [8] to [9] Leading Arc
      Point3d d4 = new Point3d(d3);
      d4.add(hR);
      result.add(ArcBuilder.newBuilder().setCenter(d4).setNormal(normal).setMajorAxis(wR).setRatio(1).setStartAngle(Math.toRadians(270)).setEndAngle(Math.toRadians(360)).build());
      result.add(EdgeBuilder.newBuilder().setStartPoint(d2).setEndPoint(cornerC).build());
    }

    // [C] to [D] Bottom
    result.add(EdgeBuilder.newBuilder().setStartPoint(cornerC).setEndPoint(cornerD).build());

    // [D] to [A] Trailing Side
    result.add(EdgeBuilder.newBuilder().setStartPoint(cornerD).setEndPoint(new Point3d(cornerA)).build());
    return result;
  }
}
