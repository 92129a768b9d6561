/*
 * Locates where edges of a tile grid leave the world of a target reference, working on points that
 * carry a model point and, when the transformation succeeds, a world point. intersectWorldBoundary
 * sorts an edge by which end points have a world point, then narrows the boundary down with
 * bisectBoundary or searches for a discontinuity with findJump. Both only ever ask the point
 * factory for middle points, so the factory alone decides what lies inside the world. Each point
 * found carries its parameter along the edge, which the result objects use to interpolate other
 * per-vertex values at the boundary. The projection methods reuse the same bisection to pull
 * single vertices outside the world back onto its boundary.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Finds where tile edges leave the world of a target reference, so that tile geometry can be
 * clipped on the world boundary.
 * <p>
 * A point lies inside the world when its model point can be transformed to a world point. An edge
 * meets the world boundary when one of its end points (or a point in between) lies outside the
 * world, or when the world points jump across the edge (a wrap-around of the projection, such as
 * the antimeridian of a cylindrical projection). The crossing is located by bisecting the edge in
 * model space, using the middle points of the {@link PointFactory}.
 *
 * @param <V> the type of the points of the tile edges
 */
public class TLinEarthTileWorldBoundaryUtil<V extends TLinEarthTileWorldBoundaryUtil.TransformedPoint> {

  /**
   * The number of halvings of an edge: the boundary is located within 2^-24 of the edge length.
   */
  private static final int MAX_BISECTIONS = 24;

  /**
   * A part of an edge whose larger half makes more than this fraction of its world length is
   * searched further for a jump; a straight (continuous) part splits in two halves of about 0.5.
   */
  private static final double JUMP_RATIO = 0.75;

  /**
   * The only state of the utility, shared by all calls; it gives the world reference and every
   * middle point visited.
   */
  private final PointFactory<V> pointFactory;

  public TLinEarthTileWorldBoundaryUtil(PointFactory<V> aPointFactory) {
    pointFactory = aPointFactory;
  }

  /**
   * Creates a boundary utility whose points are transformed from the given model reference to the
   * given world reference with the given transformation.
   *
   * @param aModelReference the reference of the model points
   * @param aWorldReference the reference of the world points
   * @param aTransformation the transformation from model (source) to world (destination) points
   * @return a boundary utility working on {@link DefaultTransformedPoint}s
   */
  public static TLinEarthTileWorldBoundaryUtil<DefaultTransformedPoint> newInstance(ILcdGeoReference aModelReference,
                                                                                   ILcdGeoReference aWorldReference,
                                                                                   ILcdModelModelTransformation aTransformation) {
    // Ties the utility to DefaultTransformedPoint: middle points lie halfway in model coordinates
    // and get a world point only when the transformation succeeds.
    return new TLinEarthTileWorldBoundaryUtil<>(new DefaultPointFactory(aModelReference, aWorldReference, aTransformation));
  }

  /**
   * Tells whether the world boundary may cross the given model bounds. Geodetic and geocentric
   * worlds cover the whole earth and have no boundary; the world of any other (projected)
   * reference may end or wrap around anywhere, so there the edges within the bounds have to be
   * checked one by one with {@link #intersectWorldBoundary}.
   *
   * @param aModelBounds bounds in the model reference
   * @return true if tile edges within the bounds may meet the world boundary
   */
  public boolean isBoundaryIntersectionPossible(ILcdBounds aModelBounds) {
    // The given bounds are not looked at: the answer depends only on the kind of world reference,
    // so for any projected reference every edge is checked.
    ILcdGeoReference worldReference = pointFactory.getWorldReference();
    return !(worldReference instanceof ILcdGeodeticReference || worldReference instanceof ILcdGeocentricReference);
  }

  /**
   * Intersects the edge between the two given points with the world boundary.
   * <ul>
   *   <li>If one end point lies outside the world, both intersection points are the point on the
   *   boundary, on the inside of the world.</li>
   *   <li>If both end points lie inside the world, but points in between do not, the first
   *   intersection point is the boundary point nearest the first end point, and the second one the
   *   boundary point nearest the second end point.</li>
   *   <li>If the world points jump between the end points, the first and second intersection
   *   points are the points on either side of the jump.</li>
   * </ul>
   *
   * @param aFirst  the first end point
   * @param aSecond the second end point
   * @return the intersection, or null if the edge does not meet the world boundary (or lies
   * completely outside the world)
   */
  public IntersectionResult<V> intersectWorldBoundary(V aFirst, V aSecond) {
    // The end points get parameters 0 and 1, and each middle point takes the average of its two
    // parents, so after n halvings every parameter is a multiple of 2^-n.
    Bisection<V> first = new Bisection<>(aFirst, 0);
    Bisection<V> second = new Bisection<>(aSecond, 1);
    boolean firstInside = aFirst.getWorldPoint() != null;
    boolean secondInside = aSecond.getWorldPoint() != null;
    // Both ends outside gives null even if a piece in between would lie inside the world.
    if (!firstInside && !secondInside) {
      return null;
    }
    if (firstInside != secondInside) {
      // Bisection always starts from the inside end. Example: first end inside, second outside,
      // boundary at 0.3: the middle at 0.5 lies outside, so the outside end moves to 0.5; 0.25
      // lies inside, so the inside end moves to 0.25; the returned point closes in on 0.3 from
      // below.
      Bisection<V> boundary = firstInside ? bisectBoundary(first, second) : bisectBoundary(second, first);
      // With one end outside, both intersection points are that single boundary point.
      return new IntersectionResult<>(boundary.point, boundary.point, boundary.parameter, boundary.parameter, false);
    }
    // Both ends lie inside, so the edge meets the boundary only if a jump or an outside piece is
    // found between them.
    Bisection<V>[] jump = findJump(first, second);
    if (jump == null) {
      return null;
    }
    if (jump[0].point.getWorldPoint() == null || jump[1].point.getWorldPoint() == null) {
      // A part outside the world lies between the end points: clip both ends on the boundary.
      Bisection<V> outside = jump[0].point.getWorldPoint() == null ? jump[0] : jump[1];
      // Each end bisects towards the same outside point and so gets the last inside point on its
      // own side: the first boundary from the first end, the second boundary from the second end.
      Bisection<V> firstBoundary = bisectBoundary(first, outside);
      Bisection<V> secondBoundary = bisectBoundary(second, outside);
      return new IntersectionResult<>(firstBoundary.point, secondBoundary.point, firstBoundary.parameter, secondBoundary.parameter,
                                      isExtremeEdge(firstBoundary.point.getWorldPoint(), secondBoundary.point.getWorldPoint(), pointFactory.getWorldReference()));
    }
    // No outside point was met, so the two points straddle the jump within 2^-24 of the edge
    // length, each with its own world point.
    return new IntersectionResult<>(jump[0].point, jump[1].point, jump[0].parameter, jump[1].parameter,
                                    isExtremeEdge(jump[0].point.getWorldPoint(), jump[1].point.getWorldPoint(), pointFactory.getWorldReference()));
  }

  /**
   * Tells whether the edge between two world points, both on the world boundary, spans the world:
   * that is when the points lie apart, on opposite sides of a jump, rather than on one and the same
   * boundary point.
   *
   * @param aFirstWorldPoint  the first world point
   * @param aSecondWorldPoint the second world point
   * @param aWorldReference   the world reference of the points
   * @return true if the edge between the points spans the world
   */
  public boolean isExtremeEdge(ILcdPoint aFirstWorldPoint, ILcdPoint aSecondWorldPoint, ILcdGeoReference aWorldReference) {
    // A missing world point never counts as an extreme edge.
    if (aFirstWorldPoint == null || aSecondWorldPoint == null) {
      return false;
    }
    // The test does not use aWorldReference. The threshold is relative to the larger magnitude,
    // but never below 1e-9: with norms near 6.4e6 it is about 0.0064, so points closer than that
    // count as one boundary point.
    double distance = distance(aFirstWorldPoint, aSecondWorldPoint);
    double scale = Math.max(1, Math.max(norm(aFirstWorldPoint), norm(aSecondWorldPoint)));
    return distance > 1e-9 * scale;
  }

  /**
   * Moves the given vertex, which lies outside the world, onto the world boundary: towards the
   * nearest boundary point found between the vertex and one of its four direct neighbours inside
   * the world.
   *
   * @param aVertex the vertex outside the world
   * @return the projection, or null if no neighbour of the vertex lies inside the world
   */
  public ProjectionResult<V> projectOutOfBoundsVertexOnWorldBoundary(Vertex aVertex) {
    // The vertex itself, at offset (0, 0), is the point to move; the unchecked casts rely on the
    // vertex handing out points of type V.
    @SuppressWarnings("unchecked")
    V outside = (V) aVertex.getPoint(0, 0);
    // Neighbours are tried right, left, above, below; with equal distances the earlier one wins,
    // since only a strictly smaller distance replaces the best.
    int[][] neighbours = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    ProjectionResult<V> best = null;
    double bestDistance = Double.POSITIVE_INFINITY;
    for (int[] neighbour : neighbours) {
      @SuppressWarnings("unchecked")
      V inside = (V) aVertex.getPoint(neighbour[0], neighbour[1]);
      // A null neighbour is treated as missing, and a neighbour outside the world cannot anchor a
      // bisection.
      if (inside == null || inside.getWorldPoint() == null) {
        continue;
      }
      ProjectionResult<V> result = projectOutOfBoundsPointOnWorldBoundary(outside, inside);
      if (result != null) {
        // The distance between the vertex and each candidate boundary point is measured in model
        // coordinates, and the nearest candidate is kept.
        double distance = distance(outside.getModelPoint(), result.getProjectedPoint().getModelPoint());
        if (distance < bestDistance) {
          bestDistance = distance;
          best = result;
        }
      }
    }
    return best;
  }

  /**
   * Moves the first point, which lies outside the world, onto the world boundary between it and
   * the second point.
   *
   * @param aOutsidePoint a point outside the world
   * @param aInsidePoint  a point inside the world
   * @return the projection: the boundary point and its place between the two points, or null if
   * the first point lies inside the world or the second one does not
   */
  public ProjectionResult<V> projectOutOfBoundsPointOnWorldBoundary(V aOutsidePoint, V aInsidePoint) {
    // Points on the wrong sides give null rather than a bisection towards the wrong end.
    if (aOutsidePoint.getWorldPoint() != null || aInsidePoint.getWorldPoint() == null) {
      return null;
    }
    // The inside point gets parameter 1 and the outside point 0, matching ProjectionResult, so a
    // boundary close to the outside point yields a parameter just above 0.
    Bisection<V> boundary = bisectBoundary(new Bisection<>(aInsidePoint, 1), new Bisection<>(aOutsidePoint, 0));
    return new ProjectionResult<>(boundary.point, boundary.parameter);
  }

  /**
   * Bisects between a point inside and a point outside the world, and returns the last point
   * inside.
   */
  private Bisection<V> bisectBoundary(Bisection<V> aInside, Bisection<V> aOutside) {
    Bisection<V> inside = aInside;
    Bisection<V> outside = aOutside;
    // All 24 halvings always run, without stopping early. inside keeps a world point and outside
    // is the last point found without one, so the result lies within 2^-24 of the edge length from
    // the boundary, on the inside.
    for (int i = 0; i < MAX_BISECTIONS; i++) {
      Bisection<V> middle = middle(inside, outside);
      if (middle.point.getWorldPoint() != null) {
        inside = middle;
      } else {
        outside = middle;
      }
    }
    return inside;
  }

  /**
   * Looks for a jump of the world points between two points inside the world, by following the
   * half that makes the larger world step. Returns the two points around the jump (one of them
   * may lie outside the world), or null if the world points change continuously.
   */
  private Bisection<V>[] findJump(Bisection<V> aFirst, Bisection<V> aSecond) {
    Bisection<V> p = aFirst;
    Bisection<V> q = aSecond;
    // p and q always keep their world points: they start inside and only ever take the place of a
    // middle point found inside.
    for (int i = 0; i < MAX_BISECTIONS; i++) {
      Bisection<V> m = middle(p, q);
      if (m.point.getWorldPoint() == null) {
        // A middle point outside the world ends the search at once, and the pair is the inside
        // point p with that outside point.
        return newPair(p, m);
      }
      double pq = distance(p.point.getWorldPoint(), q.point.getWorldPoint());
      double pm = distance(p.point.getWorldPoint(), m.point.getWorldPoint());
      double mq = distance(m.point.getWorldPoint(), q.point.getWorldPoint());
      // Example: with pq = 10, halves of 5 and 5 stay below 7.5, so the part is continuous; halves
      // of 9.9 and 0.1 exceed it, so the search goes on in the 9.9 half. Ends whose world points
      // coincide (pq = 0) count as continuous.
      if (Math.max(pm, mq) <= JUMP_RATIO * pq || pq == 0) {
        return null;
      }
      // The jump lies in the half with the larger world step, so that half is followed.
      if (pm >= mq) {
        q = m;
      } else {
        p = m;
      }
    }
    // After all halvings, p and q lie within 2^-24 of the edge length of each other, on either
    // side of the jump.
    return newPair(p, q);
  }

  @SuppressWarnings("unchecked")
  private static <V extends TransformedPoint> Bisection<V>[] newPair(Bisection<V> aFirst, Bisection<V> aSecond) {
    // Java cannot create an array of a generic type, so a raw array is made and cast.
    return new Bisection[]{aFirst, aSecond};
  }

  @SuppressWarnings("unchecked")
  private Bisection<V> middle(Bisection<V> aFirst, Bisection<V> aSecond) {
    // The factory returns plain TransformedPoints, and the cast relies on them being of type V.
    V middle = (V) pointFactory.getMiddlePoint(aFirst.point, aSecond.point);
    return new Bisection<>(middle, (aFirst.parameter + aSecond.parameter) / 2);
  }

  private static double distance(ILcdPoint aFirst, ILcdPoint aSecond) {
    double dx = aFirst.getX() - aSecond.getX();
    double dy = aFirst.getY() - aSecond.getY();
    double dz = aFirst.getZ() - aSecond.getZ();
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  private static double norm(ILcdPoint aPoint) {
    return Math.sqrt(aPoint.getX() * aPoint.getX() + aPoint.getY() * aPoint.getY() + aPoint.getZ() * aPoint.getZ());
  }

  private static double interpolate(double aFirst, double aSecond, double aParameter) {
    // Linear: parameter 0 gives the first value and 1 the second, so interpolate(10, 20, 0.25) is
    // 12.5.
    return aFirst + aParameter * (aSecond - aFirst);
  }

  /**
   * A point on an edge, with its place on the edge: 0 at the first end point, 1 at the second.
   */
  private static final class Bisection<V extends TransformedPoint> {
    private final V point;
    private final double parameter;

    private Bisection(V aPoint, double aParameter) {
      point = aPoint;
      parameter = aParameter;
    }
  }

  /**
   * A point with its model point and, if it lies inside the world, its world point.
   */
  public interface TransformedPoint {

    ILcdPoint getModelPoint();

    /**
     * @return the world point, or null if the point lies outside the world
     */
    ILcdPoint getWorldPoint();
  }

  /**
   * A transformed point holding the points it is given.
   */
  public static class DefaultTransformedPoint implements TransformedPoint {

    private final ILcdPoint modelPoint;
    private final ILcdPoint worldPoint;

    /**
     * @param aModelPoint the model point
     * @param aWorldPoint the world point, or null if the point lies outside the world
     */
    public DefaultTransformedPoint(ILcdPoint aModelPoint, ILcdPoint aWorldPoint) {
      modelPoint = aModelPoint;
      worldPoint = aWorldPoint;
    }

    @Override
    public ILcdPoint getModelPoint() {
      return modelPoint;
    }

    @Override
    public ILcdPoint getWorldPoint() {
      return worldPoint;
    }
  }

  /**
   * Creates the points the bisection of an edge visits.
   */
  public interface PointFactory<V extends TransformedPoint> {

    ILcdGeoReference getModelReference();

    ILcdGeoReference getWorldReference();

    /**
     * Returns the point halfway between the given points, with its world point.
     */
    TransformedPoint getMiddlePoint(TransformedPoint aFirst, TransformedPoint aSecond);
  }

  /**
   * A vertex of a tile grid, with access to its neighbours: (0, 0) is the vertex itself, (1, 0) its
   * right neighbour, (0, 1) the neighbour above it.
   */
  public interface Vertex {

    /**
     * Stores the model point of the vertex at the given offset.
     *
     * @return true if the vertex has a model point
     */
    boolean getModelPos(int aDX, int aDY, ILcd3DEditablePoint aResultSFCT);

    /**
     * Stores the world point of the vertex at the given offset.
     *
     * @return true if the vertex has a valid world point
     */
    boolean getWorldPos(int aDX, int aDY, ILcd3DEditablePoint aResultSFCT);

    /**
     * Returns the vertex at the given offset as a transformed point.
     */
    TransformedPoint getPoint(int aDX, int aDY);
  }

  /**
   * The points where an edge meets the world boundary. The first point lies on the side of the
   * first end point of the edge, the second one on the side of the second end point.
   */
  public static class IntersectionResult<V extends TransformedPoint> {

    private final V firstIntersectionPoint;
    private final V secondIntersectionPoint;
    /**
     * Parameters run along the edge, 0 at the first end point and 1 at the second; both are the
     * same when one end lies outside the world.
     */
    private final double firstParameter;
    private final double secondParameter;
    private final boolean extremeEdge;

    IntersectionResult(V aFirstIntersectionPoint, V aSecondIntersectionPoint, double aFirstParameter, double aSecondParameter, boolean aExtremeEdge) {
      firstIntersectionPoint = aFirstIntersectionPoint;
      secondIntersectionPoint = aSecondIntersectionPoint;
      firstParameter = aFirstParameter;
      secondParameter = aSecondParameter;
      extremeEdge = aExtremeEdge;
    }

    public V getFirstIntersectionPoint() {
      return firstIntersectionPoint;
    }

    public V getSecondIntersectionPoint() {
      return secondIntersectionPoint;
    }

    public ILcdPoint getFirstModelPoint() {
      return firstIntersectionPoint.getModelPoint();
    }

    public ILcdPoint getFirstWorldPoint() {
      return firstIntersectionPoint.getWorldPoint();
    }

    public ILcdPoint getSecondModelPoint() {
      return secondIntersectionPoint.getModelPoint();
    }

    public ILcdPoint getSecondWorldPoint() {
      return secondIntersectionPoint.getWorldPoint();
    }

    /**
     * @return true if the two intersection points lie on opposite sides of the world
     */
    public boolean isIsExtremeEdge() {
      return extremeEdge;
    }

    /**
     * Interpolates between two values given for the end points of the edge, at the first
     * intersection point.
     */
    public void interpolateFirst(ILcdPoint aFirstValue, ILcdPoint aSecondValue, ILcd3DEditablePoint aResultSFCT) {
      // Example: a first parameter of 0.25 with end values (0, 0, 100) and (0, 0, 200) gives (0,
      // 0, 125).
      interpolatePoint(aFirstValue, aSecondValue, firstParameter, aResultSFCT);
    }

    /**
     * Interpolates between two values given for the end points of the edge, at the second
     * intersection point.
     */
    public void interpolateSecond(ILcdPoint aFirstValue, ILcdPoint aSecondValue, ILcd3DEditablePoint aResultSFCT) {
      interpolatePoint(aFirstValue, aSecondValue, secondParameter, aResultSFCT);
    }

    private static void interpolatePoint(ILcdPoint aFirstValue, ILcdPoint aSecondValue, double aParameter, ILcd3DEditablePoint aResultSFCT) {
      // Each coordinate is interpolated on its own with the same parameter.
      aResultSFCT.move3D(interpolate(aFirstValue.getX(), aSecondValue.getX(), aParameter),
                         interpolate(aFirstValue.getY(), aSecondValue.getY(), aParameter),
                         interpolate(aFirstValue.getZ(), aSecondValue.getZ(), aParameter));
    }
  }

  /**
   * A point moved onto the world boundary, with its place between the point outside the world
   * (0) and the point inside it (1).
   */
  public static class ProjectionResult<V extends TransformedPoint> {

    private final V projectedPoint;
    private final double parameter;

    ProjectionResult(V aProjectedPoint, double aParameter) {
      projectedPoint = aProjectedPoint;
      parameter = aParameter;
    }

    public V getProjectedPoint() {
      return projectedPoint;
    }

    /**
     * Interpolates between a value given for the point outside the world and one given for the
     * point inside it, at the projected point.
     */
    public double interpolate(double aOutsideValue, double aInsideValue) {
      // Example: with parameter 0.1, an outside value of 50 and an inside value of 150 give 60.
      return TLinEarthTileWorldBoundaryUtil.interpolate(aOutsideValue, aInsideValue, parameter);
    }
  }

  /**
   * Computes middle points halfway in model coordinates, and transforms them to the world.
   */
  private static final class DefaultPointFactory implements PointFactory<DefaultTransformedPoint> {

    private final ILcdGeoReference modelReference;
    private final ILcdGeoReference worldReference;
    private final ILcdModelModelTransformation transformation;

    private DefaultPointFactory(ILcdGeoReference aModelReference, ILcdGeoReference aWorldReference, ILcdModelModelTransformation aTransformation) {
      modelReference = aModelReference;
      worldReference = aWorldReference;
      transformation = aTransformation;
    }

    @Override
    public ILcdGeoReference getModelReference() {
      return modelReference;
    }

    @Override
    public ILcdGeoReference getWorldReference() {
      return worldReference;
    }

    @Override
    public TransformedPoint getMiddlePoint(TransformedPoint aFirst, TransformedPoint aSecond) {
      ILcdPoint first = aFirst.getModelPoint();
      ILcdPoint second = aSecond.getModelPoint();
      // The arithmetic mean of the model coordinates, so the edge is followed as a straight line
      // in model space, not along the world.
      TLcdXYZPoint model = new TLcdXYZPoint((first.getX() + second.getX()) / 2,
                                            (first.getY() + second.getY()) / 2,
                                            (first.getZ() + second.getZ()) / 2);
      return new DefaultTransformedPoint(model, transform(model));
    }

    private ILcdPoint transform(ILcdPoint aModelPoint) {
      TLcdXYZPoint world = new TLcdXYZPoint();
      try {
        transformation.sourcePoint2destinationSFCT(aModelPoint, world);
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }
      // A NaN coordinate counts as outside as well, so every non-null world point has three
      // numbers.
      if (Double.isNaN(world.getX()) || Double.isNaN(world.getY()) || Double.isNaN(world.getZ())) {
        return null;
      }
      return world;
    }
  }
}
