package com.luciad.internal.bim.instancing.composite;

import com.luciad.internal.bim.instancing.MatchableObject;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.curve.ComponentType;
import com.luciad.internal.bim.curve.ContourComponent;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.Normals;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;

/**
 * Parametrizable representation of a contour, created from sequences of {@link ContourComponent}s, each defining a portion of a contour.
 *
 */
public abstract class AbstractContour extends ParametricObject {

  private final List<ContourComponent> contourComponents;
  private final boolean closed;
  private final boolean capped;
  private final int smoothLimit;

  /**
   * Constructor for a contour object.
   *
   * @param bounds     the bounds of the contour
   * @param anchor     the anchor point of the contour
   * @param components the contour components that build the contour
   * @param closed     the flag whether the contour is closed
   */
  protected AbstractContour(TLcdXYZBounds bounds, TLcdXYZPoint anchor, List<ContourComponent> components, boolean closed, boolean capped) {
    // A smoothLimit of -1 leaves smooth components at any feature id of -1 or above unchanged.
    this(bounds, anchor, components, closed, -1, capped);
  }

  /**
   * Constructor for a contour object.
   *
   * @param bounds     the bounds of the contour
   * @param anchor     the anchor point of the contour
   * @param components the contour components that build the contour
   */
  protected AbstractContour(TLcdXYZBounds bounds, TLcdXYZPoint anchor, List<ContourComponent> components, boolean closed, int smoothLimit, boolean capped) {
    super(bounds, anchor);
    this.contourComponents = components;
    this.closed = closed;
    this.smoothLimit = smoothLimit;
    this.capped = capped;
  }

  @Override
  public boolean isValid() {
    return anyValid(this.contourComponents.stream());
  }

  /**
   * Returns whether the first and last contour components are smooth.
   *
   * @param splineThreshold the spline threshold, not used
   * @return whether the first and last contour components are smooth
   */
  public boolean hasSmoothEnds(double splineThreshold) {
    // splineThreshold is ignored; an empty component list throws here.
    return contourComponents.get(0).getSmoothness() == ComponentType.SMOOTH
        && contourComponents.get(contourComponents.size() - 1).getSmoothness() == ComponentType.SMOOTH;
  }

  /**
   * Indicates whether this Contour is closed.
   *
   * @return whether this Contour is closed
   */
  public boolean isClosed() {
    return this.closed;
  }

  /**
   * Indicates whether this Contour is capped.
   *
   * @return whether this Contour is capped
   */
  public boolean isCapped() {
    return this.capped;
  }

  /**
   * @return the minimum feature id used for smooth components
   */
  public int getSmoothLimit() {
    return smoothLimit;
  }

  /**
   * Returns the components that this Contour is composed of.
   *
   * @return the components that this Contour is composed of
   */
  public List<ContourComponent> getContourComponents() {
    return contourComponents;
  }

  /**
   * Takes the provided default featureId and return the filtered featureId based on the sag error given.
   * Each component filters the feature id, and the highest of those values is used.
   *
   * @param featureId the feature id to filter
   * @param sagError the sag error dictating how much the filtered output can deviate from the original
   * @return the highest filtered feature id of the components, or the input feature id when the sag error is -1
   */
  public int filterFeatureId(int featureId, double sagError) {
    // Exactly -1.0 disables filtering; any other value, including other negatives, filters.
    if (sagError == -1.0) {
      return featureId;
    }

    // The highest per-component value wins; an empty component list throws IllegalStateException.
    return contourComponents.stream()
        .mapToInt(component -> component.filterFeatureId(featureId, sagError))
        .max()
        .orElseThrow(() -> new IllegalStateException("no components? not possible!"));
  }

  /**
   * Transforms this Contour into its Polyline representation.
   *
   * @param defaultFeatureId the default feature id to assign to the resulting polyline
   * @return the polyline representing this contour
   */
  public ContourResult toPolyline(int defaultFeatureId, double sagError) throws ContourException {
    // Filtering happens once for the whole contour; smooth components may raise the id further to
    // smoothLimit.
    defaultFeatureId = filterFeatureId(defaultFeatureId, sagError);

    return buildPolyline(defaultFeatureId, sagError, contourComponents);
  }

  protected ContourResult buildPolyline(int defaultFeatureId, double sagError, List<ContourComponent> contourComponents) throws ContourException {
    // Collected vertices of the polyline
    List<Point3d> tessellatedVertices = new ArrayList<>();
    // Delegate the creation off the vertices to the appropriate tessellators
    for (ContourComponent contour : contourComponents) {
      int nextFeatureId = defaultFeatureId;

      // For example, with smoothLimit 3 and id 1, a smooth component is tessellated with id 3.
      if (ComponentType.SMOOTH.equals(contour.getSmoothness())) {
        // Handle the feature ID limit
        nextFeatureId = Math.max(this.smoothLimit, nextFeatureId);
      }

      ContourResult tessellation = contour.tessellate(nextFeatureId, sagError);
      List<Point3d> vertices = new ArrayList<>(tessellation.getPoints());

      // make sure we start at exactly the same place we left off
      if (!tessellatedVertices.isEmpty()) {
        Point3d last = tessellatedVertices.get(tessellatedVertices.size() - 1);
        Point3d first = vertices.get(0);
        // Snaps a start within 1e-6 of the previous end onto that end, using a copy so joints are
        // identical without sharing one Point3d.
        if (last.epsilonEquals(first, 1e-6)) {
          vertices.set(0, new Point3d(last));
        }
      }

      switch (contour.getSmoothness()) {
        // Smooth runs are appended as one continuous chain, the junction point appearing twice.
        case SMOOTH -> {
          // Retrieved vertices to finalize the polyline
          tessellatedVertices.addAll(vertices);
        }
        case SHARP -> {
          // An empty tessellation throws here; a single vertex yields no segments.
          List<Point3d> sharpVertices = Normals.toSharpVertices(vertices);
          Point3d sharpPreviousPoint = sharpVertices.get(0);
          // Turn it into separate segments
          for (int i = 1; i < sharpVertices.size(); ++i) {
            Point3d currentPoint = sharpVertices.get(i);
            tessellatedVertices.add(sharpPreviousPoint);
            tessellatedVertices.add(currentPoint);
            // A copy is kept, so the two segments sharing this point hold distinct objects.
            sharpPreviousPoint = new Point3d(currentPoint);
          }
        }
        // Other component types add no vertices.
        default -> {}
      }
    }

    // make sure we close the ring
    if (Normals.isClosed(tessellatedVertices, 1e-6)) {
      // the ring should be a loop, making the last point is equal to the first
      tessellatedVertices.set(tessellatedVertices.size() - 1, new Point3d(tessellatedVertices.get(0)));
    }

    // an open contour does not repeat its closing point
    if (!this.closed) {
      // Runs after the closing snap, so an open contour drops an exactly repeated first point.
      tessellatedVertices = Normals.removeClosingPoint(tessellatedVertices);
    }

    // Represent the polyline as a Geometry and return
    ContourResult polylineWireframe = new ContourResult();
    polylineWireframe.setPoints(tessellatedVertices);
    return polylineWireframe;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    AbstractContour contour = (AbstractContour) o;
    // capped and smoothLimit take no part in equality.
    return closed == contour.closed && contourComponents.equals(contour.contourComponents);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals so equal contours hash alike.
    return Objects.hash(contourComponents, closed);
  }

  public abstract String getTypeName();

  /**
   * @return the key of this object representing the parameters of this object.
   */
  @Override
  public String getInstanceKey() {
    // Locale.US keeps the key locale-independent, e.g. "Contour[k1,k2]".
    return String.format(Locale.US, "%s[%s]",
                         this.getTypeName(),
                         this.getContourComponents().stream().map(MatchableObject::getInstanceKey).collect(Collectors.joining(",")));
  }

  /**
   * Checks whether the given object matches this contour.
   *
   * @param object                the other object this object is compared to.
   * @param baseTransform    the total transform that when applied to the other will bring it in locator's coordinate system
   * @param inverseTransform the total transform that when applied to the locator will bring it in the other's coordinate system
   * @param threshold        the tolerance value within which this contour and the provided object should match
   * @return true if this geometry matches, false otherwise
   */
  @Override
  public boolean matches(Object object, Matrix4d baseTransform, Matrix4d inverseTransform, double threshold) {
    // Objects that are not contours never match.
    return object instanceof AbstractContour contour && doMatch(contour, baseTransform, inverseTransform, threshold);
  }

  public Point3d getStartPoint() {
    List<ContourComponent> contourComponents = this.getContourComponents();

    return contourComponents.get(0).startPoint();
  }

  /**
   * Checks closed, then capped, then component count, then each component pairwise in order; the
   * same components in rotated order do not match.
   */
  private boolean doMatch(AbstractContour that, Matrix4d transform1, Matrix4d transform2, double threshold) {
    // see if it closes or caps
    if (this.isClosed() != that.isClosed()) {
      return false;
    }

    if (this.isCapped() != that.isCapped()) {
      return false;
    }

    // we also need to see if the number of components are matching
    if (this.contourComponents.size() != that.getContourComponents().size()) {
      return false;
    }

    // the components must match one by one, in order
    for (int i = 0; i < this.contourComponents.size(); i++) {
      if (!contourComponents.get(i).matches(that.getContourComponents().get(i), transform1, transform2, threshold)) {
        return false;
      }
    }

    return true;
  }

}
