package com.luciad.internal.bim.profile;

import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.curve.ContourComponent;
import com.luciad.internal.bim.curve.PolylineSegmentFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

/**
 * Represents a frame profile object.
 *
 * @param <B> the frame profile builder type
 */
public abstract class FrameProfile<B extends FrameProfile<B>> extends ContourBuilder<B, ProfileContour> {

  /**
   * Contour parts.
   */
  final List<ContourComponent> parts = new ArrayList<>();

  /**
   * Center point of the frame.
   */
  Point3d origin;

  /**
   * Direction of the width-axis.
   */
  Vector3d widthDirection;

  /**
   * Direction of the height-axis.
   */
  Vector3d heightDirection;

  /**
   * Width.
   */
  double fWidth;

  /**
   * Height.
   */
  double fHeight;

  /**
   * Normalized version of widthDirection.
   */
  Vector3d widthAxis;
  /**
   * Revert widthAxis.
   */
  Vector3d reverseWidthAxis;
  /**
   * Normalized version of heightDirection.
   */
  Vector3d heightAxis;
  /**
   * Revert heightAxis.
   */
  Vector3d reverseHeightAxis;
  /**
   * Normal vector (cross product of width- and height-axis).
   */
  Vector3d normal;
  /**
   * Revert normal vector.
   */
  Vector3d reverseNormal;

  /**
   * Corner at the start of both the width- and the height-axis.
   */
  Point3d cornerA;
  /**
   * Corner at the end of the width-axis and the start of the height-axis.
   */
  Point3d cornerB;
  /**
   * Corner at the end of both the width- and the height-axis.
   */
  Point3d cornerC;
  /**
   * Corner at the start of the width-axis and the end of the height-axis.
   */
  Point3d cornerD;

  /**
   * Stores the arguments as given; axes and corners stay unset until validate runs, so
   * getParts and computeBounds need that call first.
   */
  FrameProfile(Point3d aOrigin, Vector3d aWidthDir, Vector3d aHeightDir, double aWidth, double aHeight) {
    origin = aOrigin;
    widthDirection = aWidthDir;
    heightDirection = aHeightDir;
    fWidth = aWidth;
    fHeight = aHeight;
  }

  /**
   * Each setter returns this cast to B so calls chain on the concrete builder type; the cast holds
   * only if a subclass passes itself as B.
   */
  @SuppressWarnings("unchecked")
  public B setOrigin(double aX, double aY, double aZ) {
    origin = new Point3d(aX, aY, aZ);
    return (B) this;
  }

  @SuppressWarnings("unchecked")
  public B setOrigin(Point3d aOrigin) {
    // Keeps the caller's instance, so later changes to that point show up here until
    // validate copies it.
    origin = aOrigin;
    return (B) this;
  }

  @SuppressWarnings("unchecked")
  public B setWidthDirection(double aX, double aY, double aZ) {
    widthDirection = new Vector3d(aX, aY, aZ);
    return (B) this;
  }

  @SuppressWarnings("unchecked")
  public B setWidthDirection(Vector3d aDirection) {
    widthDirection = aDirection;
    return (B) this;
  }

  @SuppressWarnings("unchecked")
  public B setHeightDirection(double aX, double aY, double aZ) {
    heightDirection = new Vector3d(aX, aY, aZ);
    return (B) this;
  }

  @SuppressWarnings("unchecked")
  public B setHeightDirection(Vector3d aDirection) {
    heightDirection = aDirection;
    return (B) this;
  }

  @SuppressWarnings("unchecked")
  public B setWidth(double aWidth) {
    fWidth = aWidth;
    return (B) this;
  }

  @SuppressWarnings("unchecked")
  public B setHeight(double aHeight) {
    fHeight = aHeight;
    return (B) this;
  }

  /**
   * Computes the axes and the four corners of the frame around the origin.
   */
  @Override
  protected void validate() throws ContourBuildException {
    // Normalizing copies leaves the caller's direction vectors untouched; a zero-length direction
    // has no defined unit axis.
    widthAxis = new Vector3d(widthDirection);
    widthAxis.normalize();

    // Negating before normalizing gives the same unit vector as negating the normalized axis.
    reverseWidthAxis = new Vector3d(widthDirection);
    reverseWidthAxis.negate();
    reverseWidthAxis.normalize();

    heightAxis = new Vector3d(heightDirection);
    heightAxis.normalize();

    reverseHeightAxis = new Vector3d(heightDirection);
    reverseHeightAxis.negate();
    reverseHeightAxis.normalize();

    // The normal is the cross product of the unit axes, so it is zero-length when the width and
    // height directions are parallel.
    normal = new Vector3d(0, 0, 0);
    normal.cross(widthAxis, heightAxis);
    normal.normalize();

    reverseNormal = new Vector3d(normal);
    reverseNormal.negate();

    // Corner A lies half a width and half a height back from the origin. Example: origin (0.5,
    // 0.5, 0), unit axes x and y, size 1 by 1 give A (0,0,0), B (1,0,0), C (1,1,0) and D (0,1,0).
    cornerA = new Point3d(origin);
    Vector3d scaledWidthAxis = new Vector3d(reverseWidthAxis);
    scaledWidthAxis.scale(fWidth / 2);
    cornerA.add(scaledWidthAxis);
    Vector3d scaledHeightAxis = new Vector3d(reverseHeightAxis);
    scaledHeightAxis.scale(fHeight / 2);
    cornerA.add(scaledHeightAxis);

    cornerB = new Point3d(cornerA);
    Vector3d scaledWidthAxisB = new Vector3d(widthAxis);
    scaledWidthAxisB.scale(fWidth);
    cornerB.add(scaledWidthAxisB);

    cornerC = new Point3d(cornerB);
    Vector3d scaledHeightAxisC = new Vector3d(heightAxis);
    scaledHeightAxisC.scale(fHeight);
    cornerC.add(scaledHeightAxisC);

    cornerD = new Point3d(cornerC);
    // D is found by going back from C along the full width vector used for B, which closes the
    // rectangle.
    Vector3d reverseScaledWidthAxis = new Vector3d(scaledWidthAxisB);
    reverseScaledWidthAxis.negate();
    cornerD.add(reverseScaledWidthAxis);
  }

  /**
   * Creates a concrete implementation of the profile type.
   *
   * @return {@link ProfileContour ProfileContour}
   */
  @Override
  protected ProfileContour createObject() {
    // Reads fBounds and fAnchorPoint, so computeBounds has to run first or those fields are passed
    // as they are.
    return new ProfileContour(fBounds, fAnchorPoint, new ArrayList<>(), true, this);
  }

  /**
   * Does nothing.
   */
  @Override
  protected void checkInputs() throws ContourBuildException {
  }

  /**
   * Computes the bounds and the anchor point from the four corners.
   */
  @Override
  protected void computeBounds() throws ContourBuildException {
    // A fresh bounds object is built from the four corners, so values from an earlier build do not
    // carry over.
    fBounds = new TLcdXYZBounds();
    fBounds.setToIncludePoint3D(cornerA.x, cornerA.y, cornerA.z);
    fBounds.setToIncludePoint3D(cornerB.x, cornerB.y, cornerB.z);
    fBounds.setToIncludePoint3D(cornerC.x, cornerC.y, cornerC.z);
    fBounds.setToIncludePoint3D(cornerD.x, cornerD.y, cornerD.z);
    ILcdPoint center = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(center.getX(), center.getY(), center.getZ());
  }

  /**
   * Decides what parts of the sub class that subclass should return.
   *
   * @return a collection or partial or full parts depending on the measureA
   * @throws ContourBuildException something went wrong
   */
  protected List<ContourComponent> getParts(double aMeasureA) throws ContourBuildException {
    // The plain outline is used only when the measure is greater than both width and height; a
    // measure equal to either one goes to createParts.
    if (aMeasureA > fWidth && aMeasureA > fHeight) {
      return createFullParts();
    }
    return createParts(aMeasureA);
  }

  /**
   * Returns the plain rectangular outline of the frame.
   *
   * @return a collection of full parts
   * @throws ContourBuildException something went wrong
   */
  protected List<ContourComponent> createFullParts() throws ContourBuildException {
    List<ContourComponent> parts = new ArrayList<>();
    // The outline starts and ends at B, so the polyline is closed with five points.
    parts.add((ContourComponent) PolylineSegmentFactory.newBuilder().addPoint(cornerB).addPoint(cornerC).addPoint(cornerD).addPoint(cornerA).addPoint(cornerB).build());
    return parts;
  }

  /**
   * Returns all the components of this contour.
   *
   * @return all the components of this contour
   * @throws ContourBuildException if the contour cannot be created for whatever reason
   */
  protected abstract List<ContourComponent> createParts(double aMeasureA) throws ContourBuildException;

  /**
   * Returns the contour that this builder builds.
   *
   * @return a contour that this builder builds
   */
  protected Contour createContour() {
    return createObject();
  }
}
