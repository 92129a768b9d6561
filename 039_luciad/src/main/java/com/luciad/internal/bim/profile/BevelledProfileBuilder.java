package com.luciad.internal.bim.profile;

import java.util.ArrayList;
import java.util.List;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.curve.ContourComponent;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;
import com.luciad.internal.bim.curve.EdgeBuilder;
import com.luciad.internal.bim.curve.ArcBuilder;

/**
 * Creates the parts making the outside, inside and edges of a bevelled profile.
 */
public class BevelledProfileBuilder extends FrameProfile<BevelledProfileBuilder> {

  /**
   * Distance from each outer corner to the first cut, applied along both the width and the height
   * axis.
   */
  private double inset = 0.4;
  private double upperStep = 0.0;
  private double lowerStep = 0.0;
  private double sideStep = 0.0;

  /**
   * Starts as a unit profile centred at (0.5, 0.5) with the x axis as width and the y axis as
   * height.
   */
  BevelledProfileBuilder() {
    super(new Point3d(0.5, 0.5, 0.0), new Vector3d(1.0, 0.0, 0.0),
          new Vector3d(0.0, 1.0, 0.0), 1.0, 1.0);
  }

  /**
   * Thickness of the profile
   *
   * @param thickness the thickness
   * @return the current profile builder
   */
  public BevelledProfileBuilder setThickness(double thickness) {
    // Thickness is stored as the frame height, so it also sizes the side slope in createParts.
    super.setHeight(thickness);
    return this;
  }

  /**
   * Distance of the first cut to the outside point of the frame.
   *
   * @param inset the inset
   * @return the current profile builder
   */
  public BevelledProfileBuilder setInset(double inset) {
    this.inset = inset;
    return this;
  }

  /**
   * Size of the upper step of the frame.
   * A 0 value means that no step is created.
   *
   * @param step the step size
   * @return the current profile builder
   */
  public BevelledProfileBuilder setUpperStep(double step) {
    this.upperStep = step;
    return this;
  }

  /**
   * Size of the lower step of the frame.
   * A 0 value means that no step is created.
   *
   * @param step the step size
   * @return the current profile builder
   */
  public BevelledProfileBuilder setLowerStep(double step) {
    this.lowerStep = step;
    return this;
  }

  /**
   * Angle, in radians, of the slope on the sides of the frame.
   * A 0 value means that no slope is created.
   *
   * @param step the angle
   * @return the current profile builder
   */
  public BevelledProfileBuilder setSideStep(double step) {
    this.sideStep = step;
    return this;
  }

  /**
   * Create the parts for a bevelled profile.
   */
  @Override
  protected List<ContourComponent> createParts(double dTime) throws ContourBuildException {
    List<ContourComponent> parts = new ArrayList<>();

    // which steps are enabled
    double actualLowerStep = dTime < lowerStep ? lowerStep : 0.0;
    double actualUpperStep = dTime < upperStep ? upperStep : 0.0;
    // The side step is an angle, yet it is compared with dTime the same way as the lengths.
    double actualSideStep = dTime < sideStep ? sideStep : 0.0;

    // calculated several vectors for the profile
    Vector3d lowerStepWidth = new Vector3d(widthAxis);
    lowerStepWidth.scale(actualLowerStep);
    Vector3d lowerStepHeight = new Vector3d(heightAxis);
    lowerStepHeight.scale(actualLowerStep);
    Vector3d reverseLowerStepWidth = new Vector3d(lowerStepWidth);
    reverseLowerStepWidth.negate();
    Vector3d reverseLowerStepHeight = new Vector3d(lowerStepHeight);
    reverseLowerStepHeight.negate();

    Vector3d upperStepWidth = new Vector3d(widthAxis);
    upperStepWidth.scale(actualUpperStep);
    Vector3d upperStepHeight = new Vector3d(heightAxis);
    upperStepHeight.scale(actualUpperStep);
    Vector3d reverseUpperStepWidth = new Vector3d(upperStepWidth);
    reverseUpperStepWidth.negate();
    Vector3d reverseUpperStepHeight = new Vector3d(upperStepHeight);
    reverseUpperStepHeight.negate();

    Vector3d insetHeight = new Vector3d(heightAxis);
    insetHeight.scale(inset);
    Vector3d insetWidth = new Vector3d(widthAxis);
    insetWidth.scale(inset);

    // The tangent of the side angle is multiplied by the remaining height or width after the
    // inset; for example, 45 degrees with fHeight 1.0 and inset 0.4 gives a depth of 0.6.
    double sideStepDepth = actualSideStep == 0.0 ? 0.0 : Math.tan(actualSideStep) * (fHeight - inset);
    double sideStepWidth = actualSideStep == 0.0 ? 0.0 : Math.tan(actualSideStep) * (fWidth - inset);
    // The width-based amount runs along the reversed height axis and the height-based amount along
    // the reversed width axis, so the two are swapped on purpose.
    Vector3d sideStepHeight = new Vector3d(reverseHeightAxis);
    sideStepHeight.scale(sideStepWidth);
    Vector3d sideStepWidthVector = new Vector3d(reverseWidthAxis);
    sideStepWidthVector.scale(sideStepDepth);

    // put the parts of the profile together, in sequential order
    parts.add(EdgeBuilder.newBuilder().setStartPoint(cornerA).setEndPoint(cornerB).build());

    Point3d calcB = new Point3d(cornerB);
    calcB.add(insetHeight);
    calcB.add(sideStepHeight);
    Point3d calcB2 = new Point3d(calcB);
    calcB2.add(reverseUpperStepWidth);
    // With no upper step the side runs straight to calcB; otherwise it stops one step short and a
    // quarter arc of step radius rounds the corner.
    if (actualUpperStep == 0.0) {
      parts.add(EdgeBuilder.newBuilder().setStartPoint(cornerB).setEndPoint(calcB).build());
    } else {
      Point3d calcB3 = new Point3d(calcB);
      calcB3.add(reverseUpperStepHeight);
      parts.add(EdgeBuilder.newBuilder().setStartPoint(cornerB).setEndPoint(calcB3).build());

      Point3d calcB4 = new Point3d(calcB2);
      calcB4.add(reverseUpperStepHeight);
      parts.add(ArcBuilder.newBuilder().setCenter(calcB4).setNormal(normal).setMajorAxis(upperStepWidth)
        .setRatio(1.0).setStartAngle(Math.toRadians(0)).setEndAngle(Math.toRadians(90)).build());
    }

    Point3d calcA = new Point3d(cornerA);
    calcA.add(insetWidth);
    calcA.add(insetHeight);
    Point3d calcA2 = new Point3d(calcA);
    calcA2.add(lowerStepHeight);
    Point3d calcA3 = new Point3d(calcA);
    calcA3.add(lowerStepWidth);
    Point3d calcA4 = new Point3d(calcA3);
    calcA4.add(lowerStepHeight);

    // The inner line starts at calcB2 when the upper step is on and ends at calcA3 when the lower
    // step is on, so it joins the arcs around it.
    if (actualLowerStep == 0.0) {
      if (actualUpperStep == 0.0) {
        parts.add(EdgeBuilder.newBuilder().setStartPoint(calcB).setEndPoint(calcA).build());
      } else {
        parts.add(EdgeBuilder.newBuilder().setStartPoint(calcB2).setEndPoint(calcA).build());
      }
    } else {
      if (actualUpperStep == 0.0) {
        parts.add(EdgeBuilder.newBuilder().setStartPoint(calcB).setEndPoint(calcA3).build());
      } else {
        parts.add(EdgeBuilder.newBuilder().setStartPoint(calcB2).setEndPoint(calcA3).build());
      }
      // The reversed normal makes this arc turn the other way from the upper-step arcs, which
      // gives the inner corner a concave shape.
      parts.add(ArcBuilder.newBuilder().setCenter(calcA4).setNormal(reverseNormal).setMajorAxis(reverseLowerStepWidth)
        .setRatio(1.0).setStartAngle(Math.toRadians(270)).setEndAngle(Math.toRadians(360)).build());
    }

    Point3d calcD = new Point3d(cornerD);
    calcD.add(insetWidth);
    calcD.add(sideStepWidthVector);
    Point3d calcD2 = new Point3d(calcD);
    calcD2.add(reverseUpperStepHeight);
    Point3d calcD3 = new Point3d(calcD);
    calcD3.add(reverseUpperStepWidth);

    if (actualLowerStep == 0.0) {
      if (actualUpperStep == 0.0) {
        parts.add(EdgeBuilder.newBuilder().setStartPoint(calcA).setEndPoint(calcD).build());
      } else {
        parts.add(EdgeBuilder.newBuilder().setStartPoint(calcA).setEndPoint(calcD2).build());
      }
    } else {
      if (actualUpperStep == 0.0) {
        parts.add(EdgeBuilder.newBuilder().setStartPoint(calcA2).setEndPoint(calcD).build());
      } else {
        parts.add(EdgeBuilder.newBuilder().setStartPoint(calcA2).setEndPoint(calcD2).build());
      }
    }

    if (actualUpperStep == 0.0) {
      parts.add(EdgeBuilder.newBuilder().setStartPoint(calcD).setEndPoint(cornerD).build());
    } else {
      // The upper-step arc near D joins the line ending at calcD2 to the line starting at calcD3.
      Point3d calcD4 = new Point3d(calcD3);
      calcD4.add(reverseUpperStepHeight);
      parts.add(ArcBuilder.newBuilder().setCenter(calcD4).setNormal(normal).setMajorAxis(upperStepWidth)
        .setRatio(1.0).setStartAngle(Math.toRadians(0)).setEndAngle(Math.toRadians(90)).build());
      parts.add(EdgeBuilder.newBuilder().setStartPoint(calcD3).setEndPoint(cornerD).build());
    }

    // A copy of cornerA closes the contour, so no later change to a part can move cornerA itself.
    parts.add(EdgeBuilder.newBuilder().setStartPoint(cornerD).setEndPoint(new Point3d(cornerA)).build());
    return parts;
  }
}
