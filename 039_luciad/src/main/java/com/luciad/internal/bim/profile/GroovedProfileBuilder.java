/*
 * Builds the closed outline of a rectangular frame profile from the corner points and axes it
 * inherits from FrameProfile. The outline either follows the four corners directly or replaces
 * each corner with a quarter arc whose size is set by the groove value. The setters only store
 * values on the builder and return it for chaining. createParts reads those values, so they must
 * be set before parts are created.
 */
package com.luciad.internal.bim.profile;

import java.util.ArrayList;
import java.util.List;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.curve.ContourComponent;
import com.luciad.internal.bim.curve.PolylineSegmentFactory;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;
import com.luciad.internal.bim.curve.EdgeBuilder;
import com.luciad.internal.bim.curve.ArcBuilder;

/**
 * Creates the parts making the outside, inside and edges of a grooved profile.
 */
public class GroovedProfileBuilder extends FrameProfile<GroovedProfileBuilder> {

  /**
   * Groove depth. The default 0.0 makes createParts always emit the plain polyline.
   */
  private double groove = 0.0;

  /**
   * Package-private, so callers obtain instances through GroovedProfileFactory. It passes a
   * default point, x and y unit axes and two 1.0 sizes to FrameProfile.
   */
  GroovedProfileBuilder() {
    super(new Point3d(0.5, 0.5, 0.0), new Vector3d(1.0, 0.0, 0.0),
          new Vector3d(0.0, 1.0, 0.0), 1.0, 1.0);
  }

  /**
   * Width of the profile
   *
   * @param width the width
   * @return the current profile builder
   */
  public GroovedProfileBuilder setWidth2(double width) {
    // Delegates to the inherited setter but returns this builder's own type, so chained calls keep
    // access to setGroove and setThickness.
    super.setWidth(width);
    return this;
  }

  /**
   * Thickness of the profile
   *
   * @param thickness the thickness
   * @return the current profile builder
   */
  public GroovedProfileBuilder setThickness(double thickness) {
    super.setHeight(thickness);
    return this;
  }

  /**
   * Depth of the groove of the frame.
   *
   * @param groove the depth of groove.
   * @return the current builder
   */
  public GroovedProfileBuilder setGroove(double groove) {
    this.groove = groove;
    return this;
  }

  @Override
  protected List<ContourComponent> createParts(double dTime) throws ContourBuildException {
    List<ContourComponent> parts = new ArrayList<>();

    // Offsets along both axes and their negations are precomputed so that each corner's arc points
    // can be built by adding vectors to copies of the corners.
    Vector3d grooveHeight = new Vector3d(heightAxis);
    grooveHeight.scale(groove);
    Vector3d grooveWidth = new Vector3d(widthAxis);
    grooveWidth.scale(groove);
    Vector3d reverseGrooveHeight = new Vector3d(grooveHeight);
    reverseGrooveHeight.negate();
    Vector3d reverseGrooveWidth = new Vector3d(grooveWidth);
    reverseGrooveWidth.negate();

    // The plain outline is used when there is no groove or when dTime exceeds it. For example,
    // with groove 0.1, dTime 0.2 gives the polyline B, C, D, A, B, while dTime 0.05 gives the arc
    // branch.
    if (groove == 0.0 || dTime > groove) {
      // without a groove the outline is a plain closed polyline through the corners
      parts.add(PolylineSegmentFactory.newBuilder().addPoint(cornerB).addPoint(cornerC).addPoint(cornerD).addPoint(cornerA).addPoint(cornerB)
                               .build());
    } else {

      // Each corner gets three derived points. Two are the corner moved by groove along the width
      // axis or the height axis, where the adjacent edges stop or start. The third moves along
      // both axes and is the arc center.
      Point3d cornerAA = new Point3d(cornerA);
      cornerAA.add(grooveWidth);
      Point3d cornerAAA = new Point3d(cornerA);
      cornerAAA.add(grooveHeight);
      Point3d cornerABA = new Point3d(cornerAA);
      cornerABA.add(grooveHeight);

      Point3d cornerBA = new Point3d(cornerB);
      cornerBA.add(reverseGrooveWidth);
      Point3d cornerBAA = new Point3d(cornerB);
      cornerBAA.add(grooveHeight);
      Point3d cornerBABA = new Point3d(cornerBA);
      cornerBABA.add(grooveHeight);

      Point3d cornerCA = new Point3d(cornerC);
      cornerCA.add(reverseGrooveHeight);
      Point3d cornerCAA = new Point3d(cornerC);
      cornerCAA.add(reverseGrooveWidth);
      Point3d cornerCABA = new Point3d(cornerCAA);
      cornerCABA.add(reverseGrooveHeight);

      Point3d cornerDA = new Point3d(cornerD);
      cornerDA.add(grooveWidth);
      Point3d cornerDAA = new Point3d(cornerD);
      cornerDAA.add(reverseGrooveHeight);
      Point3d cornerDABA = new Point3d(cornerDA);
      cornerDABA.add(reverseGrooveHeight);

      // Parts run in order A to B, B to C, C to D, then D back to A. Each edge is followed by the
      // arc at the corner it approaches, with the arc angles stepping by a quarter turn from
      // corner to corner.
      parts.add(EdgeBuilder.newBuilder().setStartPoint(cornerAA).setEndPoint(cornerBA).build());
      parts.add(ArcBuilder.newBuilder().setCenter(cornerBABA).setNormal(normal).setMajorAxis(grooveWidth).setRatio(1.0)
        .setStartAngle(1.5 * Math.PI).setEndAngle(2 * Math.PI).build());

      parts.add(EdgeBuilder.newBuilder().setStartPoint(cornerBAA).setEndPoint(cornerCA).build());
      parts.add(ArcBuilder.newBuilder().setCenter(cornerCABA).setNormal(normal).setMajorAxis(grooveWidth).setRatio(1.0)
        .setStartAngle(0.0).setEndAngle(Math.PI / 2).build());

      parts.add(EdgeBuilder.newBuilder().setStartPoint(cornerCAA).setEndPoint(cornerDA).build());
      parts.add(ArcBuilder.newBuilder().setCenter(cornerDABA).setNormal(normal).setMajorAxis(grooveWidth).setRatio(1.0)
        .setStartAngle(Math.PI / 2).setEndAngle(Math.PI).build());

      // A fresh copy of cornerAAA is passed as the end point, so this edge does not share the
      // Point3d instance that is reused elsewhere.
      parts.add(EdgeBuilder.newBuilder().setStartPoint(cornerDAA).setEndPoint(new Point3d(cornerAAA)).build());
      parts.add(ArcBuilder.newBuilder().setCenter(cornerABA).setNormal(normal).setMajorAxis(grooveWidth).setRatio(1.0)
        .setStartAngle(Math.PI).setEndAngle(1.5 * Math.PI).build());
    }

    return parts;
  }
}
