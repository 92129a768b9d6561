/*
 * Describes an I-shaped cross-section through fluent setters and turns it into a closed outline of
 * straight edges and circular arcs. The setters store width, thickness, taper angle and inner and
 * outer fillet radii separately for the bottom and top flanges. Some setters write both flanges at
 * once, and the width setters also update the inherited overall width. createParts walks the
 * outline once: along the bottom flange's outer face, around that flange, up one side of the web,
 * across the top flange, down the other web side and back to its start, appending each piece in
 * path order. It reads the inherited corner points, axes, normals and overall width, and its
 * offset argument only decides which fillets and angles are kept.
 */
package com.luciad.internal.bim.profile;

import static java.lang.Math.tan;
import static java.lang.Math.toRadians;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.curve.ArcBuilder;
import com.luciad.internal.bim.curve.ContourComponent;
import com.luciad.internal.bim.curve.EdgeBuilder;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;
import com.luciad.internal.bim.curve.LineSegmentBuilder;
import com.luciad.internal.bim.curve.CircleArcBuilder;

/**
 * With the defaults both flanges are 1 wide and 0.2 thick around a 0.4 web, with no taper and no
 * fillets.
 */
public class IBeam extends FrameProfile<IBeam> {

  private double webWidth = 0.4;

  private double bottomWidth = 1;
  private double bottomThickness = .2;
  private double bottomOuterFillet = 0;
  private double bottomAngle = 0;
  private double bottomInnerFillet = 0;

  private double topWidth = 1;
  private double topThickness = .2;
  private double topOuterFillet = 0;
  private double topAngle = 0;
  private double topInnerFillet = 0;

  /**
   * Starts with origin (0.5, 0.5, 0), width direction along x and height direction along y.
   */
  IBeam() {
    super(new Point3d(0.5, 0.5, 0), new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), 1, 1);
  }

  public IBeam setOrigin3(double x, double y, double z) {
    this.origin = new Point3d(x, y, z);
    return this;
  }

  /**
   * Stores the given Point3d object itself, not a copy, so later changes the caller makes to that
   * object also move the profile's origin; setXAxis and setYAxis store their vectors the same way.
   */
  public IBeam setOrigin2(Point3d origin) {
    this.origin = origin;
    return this;
  }

  public IBeam setXAxis3(double x, double y, double z) {
    this.widthDirection = new Vector3d(x, y, z);
    return this;
  }

  public IBeam setXAxis(Vector3d xAxis) {
    this.widthDirection = xAxis;
    return this;
  }

  public IBeam setYAxis3(double x, double y, double z) {
    this.heightDirection = new Vector3d(x, y, z);
    return this;
  }

  public IBeam setYAxis(Vector3d yAxis) {
    this.heightDirection = yAxis;
    return this;
  }

  /**
   * Sets both flanges and the inherited width to one value, so a beam with differing flanges
   * becomes symmetric again; setBottomWidthClamped changes the bottom flange only.
   */
  public IBeam setBottomWidth(double width) {
    super.setWidth(width);
    this.bottomWidth = width;
    this.topWidth = width;
    return this;
  }

  /**
   * The depth of the section is stored as the inherited height; the flange thicknesses are not
   * adjusted to it.
   */
  public IBeam setDepth(double height) {
    super.setHeight(height);
    return this;
  }

  public IBeam setWebWidth(double width) {
    this.webWidth = width;
    return this;
  }

  /**
   * This setter and the next three write both flanges: a per-flange value set earlier is
   * overwritten, while one set later wins.
   */
  public IBeam setThickness(double thickness) {
    this.bottomThickness = thickness;
    this.topThickness = thickness;
    return this;
  }

  public IBeam setOuterFillet(double radius) {
    this.bottomOuterFillet = radius;
    this.topOuterFillet = radius;
    return this;
  }

  /**
   * createParts passes the angle straight to tan, so it is read in radians.
   */
  public IBeam setAngle(double angle) {
    this.bottomAngle = angle;
    this.topAngle = angle;
    return this;
  }

  public IBeam setInnerFillet(double radius) {
    this.bottomInnerFillet = radius;
    this.topInnerFillet = radius;
    return this;
  }

  /**
   * The inherited width follows the wider flange: with the top at 1, setBottomWidthClamped(0.6)
   * leaves it at 1, while 1.4 raises it to 1.4.
   */
  public IBeam setBottomWidthClamped(double width) {
    this.bottomWidth = width;
    super.setWidth(Math.max(bottomWidth, topWidth));
    return this;
  }

  public IBeam setBottomThickness(double thickness) {
    this.bottomThickness = thickness;
    return this;
  }

  public IBeam setBottomOuterFillet(double radius) {
    this.bottomOuterFillet = radius;
    return this;
  }

  public IBeam setBottomAngle(double angle) {
    this.bottomAngle = angle;
    return this;
  }

  public IBeam setBottomInnerFillet(double radius) {
    this.bottomInnerFillet = radius;
    return this;
  }

  /**
   * Follows the same rule as setBottomWidthClamped, applied to the top flange.
   */
  public IBeam setTopWidth(double width) {
    this.topWidth = width;
    super.setWidth(Math.max(bottomWidth, topWidth));
    return this;
  }

  public IBeam setTopThickness(double thickness) {
    topThickness = thickness;
    return this;
  }

  public IBeam setTopOuterFillet(double radius) {
    topOuterFillet = radius;
    return this;
  }

  public IBeam setTopAngle(double angle) {
    topAngle = angle;
    return this;
  }

  public IBeam setTopInnerFillet(double radius) {
    topInnerFillet = radius;
    return this;
  }

  /**
   * offset is only compared against the radii and angles. A value not strictly greater than offset
   * is dropped to 0, which turns that rounded corner sharp or that taper flat; no point is moved
   * by offset itself.
   */
  @Override
  protected List<ContourComponent> createParts(double offset) throws ContourBuildException {
    // Order matters: each added edge or arc starts where the previous one ends, so the list traces
    // one closed loop from P1 back to P1.
    List<ContourComponent> parts = new ArrayList<>();

    // fillets and angles only apply when they exceed the offset
    double filletBottomOuter = (offset < bottomOuterFillet) ? bottomOuterFillet : 0;
    double filletBottomInner = (offset < bottomInnerFillet) ? bottomInnerFillet : 0;
    double angleBottom = (offset < bottomAngle) ? bottomAngle : 0;
    double filletTopOuter = (offset < topOuterFillet) ? topOuterFillet : 0;
    double filletTopInner = (offset < topInnerFillet) ? topInnerFillet : 0;
    double angleTop = (offset < topAngle) ? topAngle : 0;

    // For each fillet, we need radius * xDir, respectively yDir.
    Vector3d xFilletBottomOuter = new Vector3d(widthAxis);
    xFilletBottomOuter.scale(filletBottomOuter);
    Vector3d yFilletBottomOuter = new Vector3d(heightAxis);
    yFilletBottomOuter.scale(filletBottomOuter);
    Vector3d nxFilletBottomOuter = new Vector3d(xFilletBottomOuter);
    nxFilletBottomOuter.negate();
    Vector3d nyFilletBottomOuter = new Vector3d(yFilletBottomOuter);
    nyFilletBottomOuter.negate();

    Vector3d xFilletBottomInner = new Vector3d(widthAxis);
    xFilletBottomInner.scale(filletBottomInner);
    Vector3d yFilletBottomInner = new Vector3d(heightAxis);
    yFilletBottomInner.scale(filletBottomInner);
    Vector3d nxFilletBottomInner = new Vector3d(xFilletBottomInner);
    nxFilletBottomInner.negate();
    Vector3d nyFilletBottomInner = new Vector3d(yFilletBottomInner);
    nyFilletBottomInner.negate();

    Vector3d nyBottomThickness = new Vector3d(heightAxis);
    nyBottomThickness.scale(bottomThickness);

    Vector3d nxBottomThickness = new Vector3d(reverseHeightAxis);
    nxBottomThickness.scale(bottomThickness);

    Vector3d dirTangentBottom = new Vector3d(reverseHeightAxis);
    // This is the drop of the tapered flange face over its outstand. With bottomWidth 1 and
    // webWidth 0.4 the outstand is 0.3, so tan(angle) of 0.1 gives 0.03.
    double tangentRadius = (angleBottom == 0) ? 0 : (bottomWidth - webWidth) / 2 * tan(angleBottom);
    dirTangentBottom.scale(tangentRadius);
    Vector3d dirTangentBottomNormal = new Vector3d(heightAxis);
    dirTangentBottomNormal.scale(tangentRadius);

    Vector3d xToStartAngleBottom = new Vector3d(widthAxis);
    xToStartAngleBottom.scale((bottomWidth - webWidth) / 2);
    Vector3d nxToStartAngleBottom = new Vector3d(reverseWidthAxis);
    nxToStartAngleBottom.scale((bottomWidth - webWidth) / 2);
    Vector3d nxToUpperBottom = new Vector3d(widthAxis);
    // Half the difference between the overall width and this flange insets the flange ends from
    // the corners. With fWidth 1 and bottomWidth 0.6 each end moves 0.2; the value is 0 when this
    // flange is the widest.
    nxToUpperBottom.scale((fWidth - bottomWidth) / 2);
    Vector3d nxToFallBackBottom = new Vector3d(reverseWidthAxis);
    nxToFallBackBottom.scale((fWidth - bottomWidth) / 2);

    Point3d pBottomToFilletStartOuter = new Point3d(cornerB);
    pBottomToFilletStartOuter.add(nxToFallBackBottom);

    //P1 to P2
    Point3d P1 = new Point3d(cornerA);
    // P1 and P2 are the bottom flange's two outer ends, inset from cornerA and cornerB, and P1 to
    // P2 is the first edge.
    P1.add(nxToUpperBottom);
    Point3d P2 = pBottomToFilletStartOuter;
    LineSegmentBuilder p1ToP2 = EdgeBuilder.newBuilder().setStartPoint(P1).setEndPoint(P2);
    parts.add(p1ToP2.build());

    //P2 to P3 or P4
    Point3d P3 = new Point3d(P2);
    // P3 is the flange tip, raised by the thickness and lowered by the taper drop, for example 0.2
    // - 0.03 = 0.17 above P2. P7 at the web gets the full thickness, so P3 to P7 is the sloped
    // face.
    P3.add(nyBottomThickness);
    P3.add(dirTangentBottom);
    Point3d P4 = new Point3d(P3);
    P4.add(nyFilletBottomInner);
    Point3d P5 = new Point3d(P3);
    P5.add(nxFilletBottomInner);
    Point3d P6 = new Point3d(P4);
    P6.add(nxFilletBottomInner);

    // Without an inner fillet the edge runs straight to the tip corner P3. Otherwise it stops one
    // radius short at P4, and an arc around P6, one radius from both P4 and P5, rounds over to P5.
    if (filletBottomInner == 0) {
      LineSegmentBuilder p2ToP4 = EdgeBuilder.newBuilder().setStartPoint(P2).setEndPoint(P3);
      parts.add(p2ToP4.build());
    } else {
      LineSegmentBuilder p2ToP4 = EdgeBuilder.newBuilder().setStartPoint(P2).setEndPoint(P4);
      parts.add(p2ToP4.build());
      CircleArcBuilder arcP4ToP5 = ArcBuilder.newBuilder().setCenter(P6).setNormal(normal).setMajorAxis(xFilletBottomInner)
          .setRatio(1.0).setStartAngle(toRadians(0)).setEndAngle(toRadians(90));
      parts.add(arcP4ToP5.build());
    }

    //P3 or P5 to P7 or P9
    Point3d P7 = new Point3d(P2);
    P7.add(nxToStartAngleBottom);
    P7.add(nyBottomThickness);
    // When the outer fillet is 0, yFilletBottomOuter is a zero vector and P8 equals P7, which is
    // why the web edge below can start at P8 in both cases.
    Point3d P8 = new Point3d(P7);
    P8.add(yFilletBottomOuter);
    Point3d P9 = new Point3d(P7);
    P9.add(xFilletBottomOuter);
    Point3d P10 = new Point3d(P9);
    P10.add(yFilletBottomOuter);

    // The sloped face's ends depend on which fillets exist: P3 or the arc end P5 at the tip, and
    // P7 or the arc start P9 at the web.
    Point3d pStartBotEdge = (filletBottomInner == 0) ? P3 : P5;
    Point3d pEndBotEdge = (filletBottomOuter == 0) ? P7 : P9;
    LineSegmentBuilder pstartpend = EdgeBuilder.newBuilder().setStartPoint(pStartBotEdge).setEndPoint(pEndBotEdge);
    parts.add(pstartpend.build());
    // Rounds the flange-to-web corner, centred at P10, which lies one radius from both P9 and P8.
    if (filletBottomOuter != 0) {
      CircleArcBuilder arc = ArcBuilder.newBuilder().setCenter(P10).setNormal(reverseNormal)
          .setMajorAxis(nxFilletBottomOuter).setRatio(1.0).setStartAngle(toRadians(270)).setEndAngle(toRadians(360));
      parts.add(arc.build());
    }

    Vector3d xFilletTopOuter = new Vector3d(widthAxis);
    xFilletTopOuter.scale(filletTopOuter);
    Vector3d yFilletTopOuter = new Vector3d(heightAxis);
    yFilletTopOuter.scale(filletTopOuter);
    Vector3d nxFilletTopOuter = new Vector3d(xFilletTopOuter);
    nxFilletTopOuter.negate();
    Vector3d nyFilletTopOuter = new Vector3d(yFilletTopOuter);
    nyFilletTopOuter.negate();

    Vector3d xFilletTopInner = new Vector3d(widthAxis);
    xFilletTopInner.scale(filletTopInner);
    Vector3d yFilletTopInner = new Vector3d(heightAxis);
    yFilletTopInner.scale(filletTopInner);
    Vector3d nxFilletTopInner = new Vector3d(xFilletTopInner);
    nxFilletTopInner.negate();
    Vector3d nyFilletTopInner = new Vector3d(yFilletTopInner);
    nyFilletTopInner.negate();

    Vector3d yTopThickness = new Vector3d(heightAxis);
    yTopThickness.scale(topThickness);
    Vector3d nyTopThickness = new Vector3d(reverseHeightAxis);
    nyTopThickness.scale(topThickness);
    Vector3d yDirTangentTop = new Vector3d(reverseHeightAxis);
    double tangentRadiusTop = (angleTop == 0) ? 0 : (topWidth - webWidth) / 2 * tan(angleTop);
    yDirTangentTop.scale(tangentRadiusTop);
    Vector3d ydirTangentTopNormal = new Vector3d(heightAxis);
    ydirTangentTopNormal.scale(tangentRadiusTop);

    Vector3d xToStartAngleTop = new Vector3d(widthAxis);
    xToStartAngleTop.scale((topWidth - webWidth) / 2);
    Vector3d xToEndAngleTop = new Vector3d(reverseWidthAxis);
    xToEndAngleTop.scale((topWidth - webWidth) / 2);
    Vector3d xToFallBackTop = new Vector3d(widthAxis);
    xToFallBackTop.scale((fWidth - topWidth) / 2);
    Vector3d nxToFallBackTop = new Vector3d(reverseWidthAxis);
    nxToFallBackTop.scale((fWidth - topWidth) / 2);

    // The top flange ends are inset from cornerC and cornerD by (fWidth - topWidth)/2, like the
    // bottom ones.
    Point3d pTopEndBotEdge = new Point3d(cornerC);
    pTopEndBotEdge.add(nxToFallBackTop);
    Point3d pTopStartBotEdge = new Point3d(cornerD);
    pTopStartBotEdge.add(xToFallBackTop);
    // Q1 is the top flange's underside at the web, topThickness below the flange end and one
    // outstand in from it. Q2 and Q3 sit one outer radius away along each axis, with Q4 as the arc
    // centre.
    Point3d Q1 = new Point3d(pTopEndBotEdge);
    Q1.add(xToEndAngleTop);
    Q1.add(nyTopThickness);
    Point3d Q2 = new Point3d(Q1);
    Q2.add(xFilletTopOuter);
    Point3d Q3 = new Point3d(Q1);
    Q3.add(nyFilletTopOuter);
    Point3d Q4 = new Point3d(Q3);
    Q4.add(xFilletTopOuter);
    // The first web side runs from P8 to Q1, or to Q3 followed by the arc to Q2.
    if (filletTopOuter == 0) {
      LineSegmentBuilder p8Q1 = EdgeBuilder.newBuilder().setStartPoint(P8).setEndPoint(Q1);
      parts.add(p8Q1.build());
    } else {
      LineSegmentBuilder pTopStartOuter = EdgeBuilder.newBuilder().setStartPoint(P8).setEndPoint(Q3);
      parts.add(pTopStartOuter.build());
      CircleArcBuilder arcToQ2 = ArcBuilder.newBuilder().setCenter(Q4).setNormal(reverseNormal)
          .setMajorAxis(nxFilletTopOuter).setRatio(1.0).setStartAngle(toRadians(0)).setEndAngle(toRadians(90));
      parts.add(arcToQ2.build());
    }
    // Q5 mirrors P3: the top flange tip lies topThickness minus the taper drop below the flange
    // end, so Q1 to Q5 is the sloped underside.
    Point3d TopFallBackQ5 = new Point3d(pTopEndBotEdge);
    TopFallBackQ5.add(nyTopThickness);
    TopFallBackQ5.add(ydirTangentTopNormal);
    Point3d TopFallBackQ6 = new Point3d(TopFallBackQ5);
    TopFallBackQ6.add(yFilletTopInner);
    Point3d TopFallBackQ7 = new Point3d(TopFallBackQ5);
    TopFallBackQ7.add(nxFilletTopInner);
    Point3d TopFallBackQ8 = new Point3d(TopFallBackQ7);
    TopFallBackQ8.add(yFilletTopInner);
    Point3d topStartEdgeEnd = (filletTopOuter == 0) ? Q1 : Q2;
    Point3d topEndEdgeStart = (filletTopInner == 0) ? TopFallBackQ5 : TopFallBackQ7;
    LineSegmentBuilder topFallBack = EdgeBuilder.newBuilder().setStartPoint(topStartEdgeEnd).setEndPoint(topEndEdgeStart);
    parts.add(topFallBack.build());
    if (filletTopInner != 0) {
      CircleArcBuilder arcfromQ6 = ArcBuilder.newBuilder().setCenter(TopFallBackQ8).setNormal(normal)
          .setMajorAxis(xFilletTopInner).setRatio(1.0).setStartAngle(toRadians(270)).setEndAngle(toRadians(360));
      parts.add(arcfromQ6.build());
    }
    // Closes the tip by running from Q5, or from the arc end Q6, up to the flange end.
    if (filletTopInner == 0) {
      LineSegmentBuilder p1toq4 = EdgeBuilder.newBuilder().setStartPoint(TopFallBackQ5).setEndPoint(pTopEndBotEdge);
      parts.add(p1toq4.build());
    } else {
      LineSegmentBuilder p1toq4 = EdgeBuilder.newBuilder().setStartPoint(TopFallBackQ6).setEndPoint(pTopEndBotEdge);
      parts.add(p1toq4.build());
    }

    // This edge is the top face of the top flange, between its two ends.
    LineSegmentBuilder DCEdge = EdgeBuilder.newBuilder().setStartPoint(pTopEndBotEdge).setEndPoint(pTopStartBotEdge);
    parts.add(DCEdge.build());

    // R1 to R4 mirror Q5 to Q8 at the other tip, with the inner fillet offsets flipped in width so
    // the arc bends the other way.
    Point3d TopFallforwardR1 = new Point3d(pTopStartBotEdge);
    TopFallforwardR1.add(nyTopThickness);
    TopFallforwardR1.add(ydirTangentTopNormal);
    Point3d TopFallforwardR2 = new Point3d(TopFallforwardR1);
    TopFallforwardR2.add(yFilletTopInner);
    Point3d TopFallforwardR3 = new Point3d(TopFallforwardR1);
    TopFallforwardR3.add(xFilletTopInner);
    Point3d TopFallforwardR4 = new Point3d(TopFallforwardR2);
    TopFallforwardR4.add(xFilletTopInner);

    if (filletTopInner == 0) {
      LineSegmentBuilder topFallForward = EdgeBuilder.newBuilder().setStartPoint(pTopStartBotEdge).setEndPoint(TopFallforwardR1);
      parts.add(topFallForward.build());
    } else {
      LineSegmentBuilder topFallForward = EdgeBuilder.newBuilder().setStartPoint(pTopStartBotEdge).setEndPoint(TopFallforwardR2);
      parts.add(topFallForward.build());
      CircleArcBuilder arcTopFallForward = ArcBuilder.newBuilder().setCenter(TopFallforwardR4).setNormal(normal)
          .setMajorAxis(xFilletTopInner).setRatio(1.0).setStartAngle(toRadians(180)).setEndAngle(toRadians(270));
      parts.add(arcTopFallForward.build());
    }

    Point3d TopFallforwardS1 = new Point3d(pTopStartBotEdge);
    TopFallforwardS1.add(xToStartAngleTop);
    TopFallforwardS1.add(nyTopThickness);
    Point3d TopFallforwardS2 = new Point3d(TopFallforwardS1);
    TopFallforwardS2.add(nyFilletTopOuter);
    Point3d TopFallforwardS3 = new Point3d(TopFallforwardS1);
    TopFallforwardS3.add(nxFilletTopOuter);
    Point3d TopFallforwardS4 = new Point3d(TopFallforwardS3);
    TopFallforwardS4.add(nyFilletTopOuter);

    // The sloped underside on this side runs from R1, or the arc end R3, to S1 at the web root, or
    // to the arc start S3.
    Point3d pTopStartInEdge = (filletTopInner == 0) ? TopFallforwardR1 : TopFallforwardR3;
    Point3d pTopEndInEdge = (filletTopOuter == 0) ? TopFallforwardS1 : TopFallforwardS3;
    LineSegmentBuilder pTopStartEndInEdge = EdgeBuilder.newBuilder().setStartPoint(pTopStartInEdge).setEndPoint(pTopEndInEdge);
    parts.add(pTopStartEndInEdge.build());

    if (filletTopOuter != 0) {
      CircleArcBuilder arcTopOuterForward = ArcBuilder.newBuilder().setCenter(TopFallforwardS4)
          .setNormal(reverseNormal).setMajorAxis(nxFilletTopOuter).setRatio(1.0).setStartAngle(toRadians(90))
          .setEndAngle(toRadians(180));
      parts.add(arcTopOuterForward.build());
    }

    // pN1 is the bottom flange's upper face at the web on P1's side. The second web side runs from
    // S2, which equals S1 when the top outer fillet is 0, down to pN1, or to pN3 before the arc to
    // pN2.
    Point3d pN1 = new Point3d(P1);
    pN1.add(xToStartAngleBottom);
    pN1.add(nyBottomThickness);
    Point3d pN2 = new Point3d(pN1);
    pN2.add(nxFilletBottomOuter);
    Point3d pN3 = new Point3d(pN1);
    pN3.add(yFilletBottomOuter);
    Point3d pN4 = new Point3d(pN3);
    pN4.add(nxFilletBottomOuter);
    if (filletBottomOuter == 0) {
      LineSegmentBuilder edgeAwayFromContour = EdgeBuilder.newBuilder().setStartPoint(TopFallforwardS2).setEndPoint(pN1);
      parts.add(edgeAwayFromContour.build());
    } else {
      LineSegmentBuilder edgeAwayFromContour = EdgeBuilder.newBuilder().setStartPoint(TopFallforwardS2).setEndPoint(pN3);
      parts.add(edgeAwayFromContour.build());
      // Rounds the web-to-bottom-flange corner on this side, centred at pN4, which lies one radius
      // from both pN3 and pN2.
      CircleArcBuilder arcBottomOuterBack = ArcBuilder.newBuilder().setCenter(pN4).setNormal(reverseNormal)
          .setMajorAxis(nxFilletBottomOuter).setRatio(1.0).setStartAngle(toRadians(180)).setEndAngle(toRadians(270));
      parts.add(arcBottomOuterBack.build());
    }

    // pBottomStartInEdge is the bottom flange tip above P1, mirroring P3. The sloped face runs
    // from pN1 or pN2 to this tip, or to the arc start pBottomEndInEdge2.
    Point3d pBottomStartInEdge = new Point3d(P1);
    pBottomStartInEdge.add(nyBottomThickness);
    pBottomStartInEdge.add(dirTangentBottom);
    Point3d pBottomEndInEdge = new Point3d(pBottomStartInEdge);
    pBottomEndInEdge.add(nyFilletBottomInner);
    Point3d pBottomEndInEdge2 = new Point3d(pBottomStartInEdge);
    pBottomEndInEdge2.add(xFilletBottomInner);
    Point3d pBottomFallBackEdge = new Point3d(pBottomEndInEdge);
    pBottomFallBackEdge.add(xFilletBottomInner);
    Point3d pBottomFallBackEnd = (filletBottomOuter == 0) ? pN1 : pN2;
    Point3d pBottomFallBackStart = (filletBottomInner == 0) ? pBottomStartInEdge : pBottomEndInEdge2;
    LineSegmentBuilder pBottomCloseBackEdge = EdgeBuilder.newBuilder().setStartPoint(pBottomFallBackEnd).setEndPoint(pBottomFallBackStart);
    parts.add(pBottomCloseBackEdge.build());

    if (filletBottomInner != 0) {
      CircleArcBuilder p2tofallback = ArcBuilder.newBuilder().setCenter(pBottomFallBackEdge).setNormal(normal)
          .setMajorAxis(xFilletBottomInner).setRatio(1.0).setStartAngle(toRadians(90)).setEndAngle(toRadians(180));
      parts.add(p2tofallback.build());
    }
    // The last edge drops from the tip, or from the arc end pBottomEndInEdge, to a copy of P1,
    // closing the loop.
    if (filletBottomInner != 0) {
      LineSegmentBuilder pBottomStartInEdgeEdge = EdgeBuilder.newBuilder().setStartPoint(pBottomEndInEdge).setEndPoint(new Point3d(P1));
      parts.add(pBottomStartInEdgeEdge.build());
    } else {
      LineSegmentBuilder pBottomStartInEdgeEdge = EdgeBuilder.newBuilder().setStartPoint(pBottomStartInEdge)
          .setEndPoint(new Point3d(P1));
      parts.add(pBottomStartInEdgeEdge.build());
    }

    return parts;
  }

  /**
   * These overrides route the inherited setter names to the axis and origin setters above, so both
   * names write the same fields.
   */
  @Override
  public IBeam setHeightDirection(Vector3d heightDirection) {
    return setYAxis(heightDirection);
  }

  @Override
  public IBeam setHeightDirection(double x, double y, double z) {
    return setYAxis3(x, y, z);
  }

  @Override
  public IBeam setWidthDirection(Vector3d widthDirection) {
    return setXAxis(widthDirection);
  }

  @Override
  public IBeam setWidthDirection(double x, double y, double z) {
    return setXAxis3(x, y, z);
  }

  @Override
  public IBeam setOrigin(Point3d origin) {
    return setOrigin2(origin);
  }

  @Override
  public IBeam setOrigin(double x, double y, double z) {
    return setOrigin3(x, y, z);
  }
}
