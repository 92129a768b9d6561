/*
 * Builds a frame outline as an ordered list of edges and quarter arcs. The closed contour starts
 * and ends at point a, which lies outerWidth before cornerB, and passes through cornerB, point b
 * outerWidth past cornerD, and cornerD. validate derives the total width fWidth from outerWidth
 * and inset, while the corners, axes and normals come from the FrameProfile superclass. Left and
 * right depths, used only while offset is below them, replace sharp inner corners with shortened
 * edges and quarter arcs. The branches choose start points so that each part begins where the
 * previous one ended.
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

public class RoundedFrameProfile2 extends FrameProfile<RoundedFrameProfile2> {
  private double outerWidth = 0.65;
  private double pitch = 0.3;
  private double inset = 0.3;
  private double leftDepth = 0;
  private double rightDepth = 0;
  private double sideAngle = 0;

  RoundedFrameProfile2() {
    super(new Point3d(0.5, 0.5, 0), new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), 1, 1);
  }

  /**
   * Delegates to the inherited setHeight. There is no width setter here because validate
   * recomputes fWidth.
   */
  public RoundedFrameProfile2 setHeight5(double h) {
    super.setHeight(h);
    return this;
  }

  public RoundedFrameProfile2 setOuterWidth(double outerWidth) {
    this.outerWidth = outerWidth;
    return this;
  }

  public RoundedFrameProfile2 setPitch(double pitch) {
    this.pitch = pitch;
    return this;
  }

  public RoundedFrameProfile2 setInset(double inset) {
    this.inset = inset;
    return this;
  }

  public RoundedFrameProfile2 setRightDepth(double rightDepth) {
    this.rightDepth = rightDepth;
    return this;
  }

  public RoundedFrameProfile2 setLeftDepth(double leftDepth) {
    this.leftDepth = leftDepth;
    return this;
  }

  public RoundedFrameProfile2 setSideAngle(double sideAngle) {
    this.sideAngle = sideAngle;
    return this;
  }

  @Override
  protected void validate() throws ContourBuildException {
    // fWidth is overwritten before the superclass checks run, so any width set elsewhere is
    // replaced. With the defaults it is 2 * 0.65 - 0.3 = 1.0.
    fWidth = 2 * outerWidth - inset;
    super.validate();
  }

  @Override
  protected List<ContourComponent> createParts(double offset) throws ContourBuildException {
    List<ContourComponent> result = new ArrayList<ContourComponent>();

    // As in the other profiles, each value applies only while offset is below it; otherwise it is
    // zeroed.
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

    Vector3d w = new Vector3d(widthAxis);
    w.scale(outerWidth);
    Vector3d nw = new Vector3d(reverseWidthAxis);
    nw.scale(outerWidth);
    Vector3d iw = new Vector3d(widthAxis);
    iw.scale(inset);
    Vector3d inw = new Vector3d(reverseWidthAxis);
    inw.scale(inset);
    Vector3d h = new Vector3d(heightAxis);
    h.scale(pitch);
    Vector3d nh = new Vector3d(reverseHeightAxis);
    nh.scale(pitch);

    // The run for the tilt is outerWidth - inset. With the defaults and a side angle of pi/4
    // radians, side is 0.35.
    double side = sideAngle == 0 ? 0 : (outerWidth - inset) * Math.tan(sideAngle);
    Vector3d ns = new Vector3d(reverseHeightAxis);
    ns.scale(side);
    Vector3d s = new Vector3d(heightAxis);
    s.scale(side);

    // Point B
    Point3d a = new Point3d(cornerB);
    a.add(nw);
    Point3d b = new Point3d(cornerD);
    b.add(w);


    result.add(EdgeBuilder.newBuilder().setStartPoint(a).setEndPoint(cornerB).build());

    // c2 is pitch along heightAxis from cornerB, pulled back by side. c3, aa2 and aa shift it by
    // rightDepth for the right arc centred at aa.
    Point3d c2 = new Point3d(cornerB);
    c2.add(h);
    c2.add(ns);

    Point3d c3 = new Point3d(c2);
    c3.add(nwR);

    Point3d aa2 = new Point3d(c2);
    aa2.add(nhR);
    Point3d aa = new Point3d(c3);
    aa.add(nhR);

    // e is a moved inset along widthAxis and pitch along heightAxis. f, ML and fL offset it by
    // leftDepth, and fL is the left arc centre.
    Point3d e = new Point3d(a);
    e.add(iw);
    e.add(h);

    Point3d f = new Point3d(e);
    f.add(wL);


    Point3d ML = new Point3d(e);
    ML.add(hL);

    // Center of the leading arc
    Point3d fL = new Point3d(f);
    fL.add(hL);


    // Without a right depth, one edge runs to c2. Otherwise the edge stops at aa2 and a 0 to 90
    // degree arc follows.
    if (rightDepth == 0) {
      result.add(EdgeBuilder.newBuilder().setStartPoint(cornerB).setEndPoint(c2).build());
    } else {
      //LA/1 - LA/2
      result.add(EdgeBuilder.newBuilder().setStartPoint(cornerB).setEndPoint(aa2).build());
      //LA/2-3
      result.add(ArcBuilder.newBuilder().setCenter(aa).setNormal(normal).setMajorAxis(wR).setRatio(1).setStartAngle(Math.toRadians(0)).setEndAngle(Math.toRadians(90)).build());
    }
    // The top edge starts at c2 or at c3 and ends at e, or at f followed by a 270 to 360 degree
    // arc with the reverse normal.
    if (leftDepth == 0) {
      if (rightDepth == 0) {
        //LA/3-4
        result.add(EdgeBuilder.newBuilder().setStartPoint(c2).setEndPoint(e).build());
      } else {
        //LA/3-4
        result.add(EdgeBuilder.newBuilder().setStartPoint(c3).setEndPoint(e).build());
      }
    } else { //LA/3-4
      if (rightDepth == 0) {
        result.add(EdgeBuilder.newBuilder().setStartPoint(c2).setEndPoint(f).build());
      } else {
        result.add(EdgeBuilder.newBuilder().setStartPoint(c3).setEndPoint(f).build());
      }
      //LA/4-5
      result.add(ArcBuilder.newBuilder().setCenter(fL).setNormal(reverseNormal).setMajorAxis(nwL).setRatio(1).setStartAngle(Math.toRadians(270)).setEndAngle(Math.toRadians(360)).build());
    }

    // The edge to b starts at e, or at ML, the far end of the left arc, when that arc exists.
    if (leftDepth == 0) {
      //LA/5-6
      result.add(EdgeBuilder.newBuilder().setStartPoint(e).setEndPoint(b).build());
    } else { //LA/5-6
      result.add(EdgeBuilder.newBuilder().setStartPoint(ML).setEndPoint(b).build());
    }

    //LA/6-7
    result.add(EdgeBuilder.newBuilder().setStartPoint(b).setEndPoint(cornerD).build());

    // b2 is pitch against heightAxis from cornerD, moved along it by side. g, g2 and g3 offset it
    // by rightDepth, and g3 is the centre of a 180 to 270 degree arc.
    Point3d b2 = new Point3d(cornerD);
    b2.add(nh);
    b2.add(s);

    Point3d g = new Point3d(b2);
    g.add(hR);

    Point3d g2 = new Point3d(b2);
    g2.add(wR);

    Point3d g3 = new Point3d(g2);
    g3.add(hR);

    if (rightDepth == 0) {
      //LA/7-8
      result.add(EdgeBuilder.newBuilder().setStartPoint(cornerD).setEndPoint(b2).build());
    } else {
      //LA/7-8
      result.add(EdgeBuilder.newBuilder().setStartPoint(cornerD).setEndPoint(g).build());
      //LA/8-9
      result.add(ArcBuilder.newBuilder().setCenter(g3).setNormal(normal).setMajorAxis(wR).setRatio(1).setStartAngle(Math.toRadians(180)).setEndAngle(Math.toRadians(270)).build());
    }

    // p is b moved back by inset along widthAxis and by pitch against heightAxis. PL, PL2 and PL3
    // offset p by leftDepth for the closing left arc.
    Point3d p = new Point3d(b);
    p.add(inw);
    p.add(nh);

    Point3d PL = new Point3d(p);
    PL.add(nwL);

    Point3d PL2 = new Point3d(p);
    PL2.add(nhL);

    Point3d PL3 = new Point3d(PL);
    PL3.add(nhL);

    // endSide and endTop are the points left by the depth branches, so one edge covers all four
    // depth combinations.
    Point3d endSide = rightDepth == 0 ? b2 : g2;
    Point3d endTop = leftDepth == 0 ? p : PL;
    //LA/9-10
    result.add(EdgeBuilder.newBuilder().setStartPoint(endSide).setEndPoint(endTop).build());

    // With a left depth, a 90 to 180 degree arc around PL3 precedes the final edge from PL2.
    // Either way, a copy of a closes the contour.
    if (leftDepth != 0) {
      //LA/10 - 11
      result.add(ArcBuilder.newBuilder().setCenter(PL3).setNormal(reverseNormal).setMajorAxis(nwL).setRatio(1).setStartAngle(Math.toRadians(90)).setEndAngle(Math.toRadians(180)).build());
      //LA/11 - A
      result.add(EdgeBuilder.newBuilder().setStartPoint(PL2).setEndPoint(new Point3d(a)).build());
    } else {
      //LA/10 - A
      result.add(EdgeBuilder.newBuilder().setStartPoint(p).setEndPoint(new Point3d((a))).build());
    }

    return result;
  }
}
