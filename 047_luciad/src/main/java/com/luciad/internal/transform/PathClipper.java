package com.luciad.internal.transform;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.internal.view.overlay.GXYPathUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ProjectionModel;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdMillerCylindrical;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.EditableXYZPoint;
import com.luciad.transformation.GeoToGeoTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collection.WeakKeyMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.BoundsSource;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ShapePath;
import com.luciad.view.map.GeodeticPen;
import com.luciad.view.map.PlanarPen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Clips paths to conform to a boundary in world space.
 */
public class PathClipper {
  /**
   * Finds where paths cross the world boundary of a view reference and reconnects or encloses them
   * along that boundary.
   */
  private static Logger sLogger = LoggerFactory.getLogger(PathClipper.class.getName());

  /**
   * A cached marker for "this reference has no boundary". A plain null from the cache instead
   * means "not computed yet".
   */
  private static final Object NO_BOUNDARY = new NoWorldBoundary();
  /**
   * The weak keys let entries disappear together with their reference. The get and the put are
   * separate steps, so two threads may both compute an index, and the later put wins.
   */
  private static Map<BoundsSource, Object> boundaryCache = Collections.synchronizedMap(new WeakHashMap<BoundsSource, Object>());

  /**
   * Returns the world boundary for the reference of the given view, or {@code null} if that reference has no
   * world boundary.
   *
   * @param aView the view to get the boundary for.
   * @return the world boundary, or {@code null} if there is none.
   */
  public SpatialIndex getWorldBoundaryFromView(ILcdGXYView aView) {
    return getWorldBoundary(aView.getXYWorldReference());
  }

  public SpatialIndex getWorldBoundary(BoundsSource aReference) {
    Object result = boundaryCache.get(aReference);
    if (result == NO_BOUNDARY) {
      // Cached fact that this reference has no world boundary.
      return null;
    }
    if (!(result instanceof SpatialIndex)) {
      // The reference must be a GeodeticModelReference, or this cast throws.
      result = SpatialIndex.createForReference((GeodeticModelReference) aReference.clone());
      if (result == null) {
        // Remember the fact that this reference has no world boundary.
        result = NO_BOUNDARY;
      }
      boundaryCache.put(aReference, result);
    }
    return result == NO_BOUNDARY ? null : (SpatialIndex) result;
  }

  /**
   * Cached per model reference only, with weak keys. This map is not synchronized.
   */
  private final Map<ILcdModelReference, GeoToGeoTransformation> transformationCache = new WeakKeyMap<ILcdModelReference, GeoToGeoTransformation>();

  /**
   * Sub-path ends closer than this in grid units count as coincident, which means the sub-path is
   * closed. The value is compared squared to avoid a square root.
   */
  private static final double EPSILON = 1e-5;

  /**
   * Check if the given shape should possibly be clipped in the view of the given context.
   *
   * @param aShape        the shape to check.
   * @param aLabelContext the context within which the shape would be rendered. Can't be null.
   * @return whether the given shape should be checked in the given view, and if necessary corrected.
   */
  public static boolean shouldClipInView(Object aShape, ILcdGXYContext aLabelContext) {
    return isClippable(aShape, aLabelContext.getGXYPen(), aLabelContext.getGXYView().getXYWorldReference());
  }

  /**
   * Check if the given shape should possibly be clipped in this view.
   *
   * @param aShape     the shape to check.
   * @param aPen       the pen with which the shape would be rendered. Can't be null.
   * @param aReference the reference under which the shape would be rendered.
   * @return whether the given shape should be checked in the given view, and if necessary corrected.
   */
  public static boolean isClippable(Object aShape, GXYPen aPen, BoundsSource aReference) {
    if(!isClippablePen(aPen)) {
      return false;
    }
    // Cylindrical views accept any shape. Other views accept only polylines, Geometry2D and
    // AreaShape2.
    if (!isCylindricalView(aReference) &&
        !(aShape instanceof ILcdCircle) &&
        !(aShape instanceof Geometry2D) &&
        !(aShape instanceof ILcdArcBand)) {
      // This type is not easy to clip, better just draw it.
      return false;
    }
    return true;
  }

  /**
   * Check if the pen of the given context supports clipping.
   *
   * @param aLabelContext the context for the pen. Can't be null.
   * @return <code>true</code> if the pen is a geodetic or planar pen that does not draw geodetically.
   */
  public static boolean isPenClippable(ILcdGXYContext aLabelContext) {
    return isClippablePen(aLabelContext.getGXYPen());
  }

  /**
   * Check if the pen supports clipping.
   *
   * @param aGXYPen the pen to check.
   * @return <code>true</code> if the pen is a geodetic or planar pen that does not draw geodetically.
   */
  public static boolean isClippablePen(GXYPen aGXYPen) {
    // A pen that draws geodetically is never clipped.
    if (aGXYPen instanceof GeodeticPen && !((GeodeticPen) aGXYPen).isGeodetic()) {
      return true;
    }
    if (aGXYPen instanceof PlanarPen && !((PlanarPen) aGXYPen).isGeodetic()) {
      return true;
    }
    return false;
  }

  public static boolean isInCylindricalView(ILcdGXYContext aLabelContext) {
    ILcdGXYView view = aLabelContext.getGXYView();
    return isCylindricalView(view.getXYWorldReference());
  }

  public static boolean isCylindricalView(BoundsSource aReference) {
    if (!(aReference instanceof ProjectedModelReference)) {
      return false;
    }
    ProjectionModel projection = ((ProjectedModelReference) aReference).getProjection();
    return isCylindricalProjection(projection);
  }

  private static boolean isCylindricalProjection(ProjectionModel aProjection) {
    // Any other projection makes isCylindricalView return false.
    return aProjection instanceof TLcdEquidistantCylindrical ||
           aProjection instanceof TLcdEllipsoidalEquidistantCylindrical ||
           aProjection instanceof TLcdMercator ||
           aProjection instanceof TLcdMillerCylindrical ||
           aProjection instanceof TLcdGeodetic;
  }

  /**
   * Clips a given path according to the world boundary, if it is crossed.
   *
   * @param aNavigationState the path as it was drawn, or as it will be drawn.
   * @param aShape           the shape to clip.
   * @param labelContext     the context within which the shape would be rendered.  Can't be null.
   * @return the clipped path, or the same path object if the path was not crossing the world boundary.
   */
  public GXYNavigationState clipPath(GXYNavigationState aNavigationState, Object aShape, ILcdGXYContext labelContext) {
    return clipPathToView(aNavigationState, aShape, labelContext.getGXYPen(), labelContext.getGXYLayer().getModel().getModelReference(), labelContext.getGXYView().getXYWorldReference());
  }

  /**
   * Clips a given path according to the world boundary in the view, if it is crossed.
   *
   * @param aNavigationState the path as it was drawn, or as it will be drawn.
   * @param aShape           the shape to clip.
   * @param aPen             the pen with which the shape would be rendered.
   * @param aModelReference  the model reference of the shape.
   * @param aView            the view reference within which the shape would be rendered.
   * @return the clipped path, or the same path object if the path was not crossing the world boundary.
   */
  public GXYNavigationState clipPathToView(GXYNavigationState aNavigationState, Object aShape, GXYPen aPen, ILcdModelReference aModelReference, BoundsSource aView) {
    if (!isClippable(aShape, aPen, aView)) {
      return aNavigationState;
    }
    // Use the view reference as opposed to the layer model reference for looking up the world boundary.
    SpatialIndex worldBoundary = getWorldBoundary(aView);
    if (worldBoundary == null) {
      // No boundary defined, nothing to clip.
      return aNavigationState;
    }
    // If some sub-path is open, it is reconnected along the boundary. If all sub-paths are closed,
    // the code only checks whether the shape encloses the boundary.
    if (needsClipping(aNavigationState)) {
      // Multi-part circles and line groups skip adjustPath.
      if (!(aShape instanceof ILcdComplexPolygon && ((ILcdComplexPolygon) aShape).getPolygonCount() != 1) &&
          !(aShape instanceof LineGroupShape)) {
        aNavigationState = GXYPathUtil.adjustPath(aNavigationState, aPen, aView);
      }
      return buildWorldBoundary(worldBoundary, aNavigationState, aShape, aModelReference);
    } else {
      return clipPathToWorldBoundary(worldBoundary, aNavigationState, aShape, aModelReference);
    }
  }

  /**
   * Clips a given path using the given context.
   *
   * @param aNavigationState the path as it was drawn, or as it will be drawn.
   * @param labelContext     the context within which the shape would be rendered.  Can't be null.
   * @return the clipped path.
   */
  public static GXYNavigationState clipPathToLayer(GXYNavigationState aNavigationState, ILcdGXYContext labelContext) {
    return GXYPathUtil.clipPath(aNavigationState, labelContext);
  }

  /**
   * Replaces the path by the outline of the world boundary, followed by the original path, if more than two
   * sampled world boundary points lie inside the shape.
   *
   * @param aWorldBoundary      the world boundary for the model reference of the shape.
   * @param aNavigationState    the path, in world coordinates.
   * @param aShape              the shape drawn.
   * @param aModelReference     the model reference of the shape.
   * @return the new path, or the unchanged path if it does not need to be clipped.
   */
  private GXYNavigationState clipPathToWorldBoundary(SpatialIndex aWorldBoundary, GXYNavigationState aNavigationState, Object aShape, ILcdModelReference aModelReference) {
    // If this is not a shape we can handle, then we don't have to change it.
    if (!(aShape instanceof ILcdCircle) &&
        !(aShape instanceof Geometry2D) &&
        !(aShape instanceof ILcdArcBand)) {
      return aNavigationState;
    }
    // Four samples spread from index 0 to the last index. For example, 101 entries give indices
    // 20, 40, 60 and 80.
    int outsideCrossings = countBoundaryCrossings(aWorldBoundary, 0, aWorldBoundary.getEntries().size() - 1, 4, 1, aShape, getTransformation(aWorldBoundary, aModelReference), aModelReference, null);
    // More than two samples inside the shape is taken to mean that the shape encloses the
    // boundary.
    if (outsideCrossings <= 2) {
      return aNavigationState;
    }

    ShapePath clippedPath = new ShapePath();
    boolean firstPoint = true;

    for (int i = 0; i < aWorldBoundary.getEntries().size(); i++) {
      // The outline is drawn from source points, while the sampling uses target points.
      ILcdPoint point = aWorldBoundary.getEntries().get(i).getSource();
      firstPoint = addPoint(clippedPath, point.getX(), point.getY(), firstPoint);
    }
    // Ends the outline sub-path before the original path is appended after it.
    clippedPath.redo();
    GXYPathUtil.appendPath(aNavigationState, clippedPath);
    return clippedPath;
  }

  /**
   * Samples points along a part of the world boundary and counts how many of them lie inside the shape.
   *
   * @param aWorldBoundary        points of the (canonically connected) world boundary.
   * @param aStartIndex           the world boundary point from where to start the walk.
   * @param aEndIndex             the world boundary point where to end the walk.
   * @param aSubcountWalks        the number of points to sample.
   * @param aIntervalSign         the direction in which to walk along the boundary. Pass +1 or -1, not 0.
   * @param aShape                the shape that can be inspected and will be transformed to aModelReference.
   * @param aTransformationAtoB   a transformation to use from the world reference (A) to the shape model reference (B).
   * @param aModelReference       the model reference to which the shape will be transformed.
   * @param aInverseTransformation if not {@code null}, applied to each sampled point before it is transformed.
   * @return the number of sampled points inside the shape.
   */
  public static int countBoundaryCrossings(SpatialIndex aWorldBoundary, int aStartIndex, int aEndIndex, int aSubcountWalks, int aIntervalSign,
                                            Object aShape, GeoToGeoTransformation aTransformationAtoB, ILcdModelReference aModelReference,
                                            InvertibleTransformation aInverseTransformation) {
    // Despite its name, this counts sampled points that lie inside the shape.
    int outsideCrossings = 0;
    List<IndexedEntry> boundary = aWorldBoundary.getEntries();
    int intervalSpan = Math.abs(aStartIndex - aEndIndex);
    int reverseSpan = boundary.size() - intervalSpan;
    // When the walk runs past the end of the list, the span is the wrapped length. For example,
    // with 100 entries, a start of 90, an end of 10 and a sign of +1, the span is 20 and four
    // samples land on 94, 98, 2 and 6. Equal start and end give a span of 0, so every sample falls
    // on the start index.
    if (aStartIndex > aEndIndex && aIntervalSign > 0) {
      intervalSpan = reverseSpan;
    } else if (aStartIndex < aEndIndex && aIntervalSign < 0) {
      intervalSpan = reverseSpan;
    }
    // One model point is reused for every sample.
    ILcd3DEditablePoint modelXYZ = aModelReference.makeModelPoint().cloneAs3DEditablePoint();
    for (int k = 1; k <= aSubcountWalks; k++) {
      // The offset is always smaller than the span, which is at most the list size, so a single
      // wrap below is enough when the start is a valid index.
      int index = aStartIndex + aIntervalSign * k * intervalSpan / (aSubcountWalks + 1);
      if (index < 0) {
        index += boundary.size();
      }
      if (index >= boundary.size()) {
        index -= boundary.size();
      }
      ILcdPoint worldPoint = boundary.get(index).getTarget();
      EditableXYZPoint worldOrShapeSurfacePoint = new EditableXYZPoint(worldPoint);
      try {
        if (aInverseTransformation != null) {
          aInverseTransformation.applyForward3D(worldOrShapeSurfacePoint);
        }
        aTransformationAtoB.sourcePointToTarget(worldOrShapeSurfacePoint, modelXYZ);
        // Shape2 is tested exactly. Any other Boundable is tested against its bounding box. Other
        // objects are never counted.
        if (aShape instanceof ILcdShape) {
          if (((ILcdShape) aShape).contains2D(modelXYZ)) {
            outsideCrossings++;
          }
        } else if (aShape instanceof ILcdBounded) {
          ILcdBounds bnd = ((ILcdBounded) aShape).getBounds();
          if (bnd.contains2D(modelXYZ)) {
            outsideCrossings++;
          }
        }
      } catch (TLcdOutOfBoundsException ignored) {
        // Points that cannot be transformed are not counted.
      }
    }
    return outsideCrossings;
  }

  /**
   * Check whether any sub-path of the given path has end points that are not (nearly) coincident.
   *
   * @param aNavigationState the path to check.
   * @return {@code true} if any sub-path is long, {@code false} if none is.
   */
  public static boolean needsClipping(GXYNavigationState aNavigationState) {
    // Returns true as soon as one sub-path is open.
    int historySize = aNavigationState.getHistorySize();
    for (int pathIndex = 0; pathIndex < historySize; pathIndex++) {
      if (isEdgeLong(aNavigationState, pathIndex)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Check if the edge is long based on its endpoints.
   */
  private static boolean isEdgeLong(GXYNavigationState aNavigationState, int pathIndex) {
    // Sub-paths with fewer than two vertices have no distinct ends, so they never count as long.
    if (aNavigationState.getLevel(pathIndex) < 2) {
      return false;
    }
    double deltaSquared;
    {
      double deltaX = aNavigationState.getGridX(pathIndex, aNavigationState.getLevel(pathIndex) - 1) - aNavigationState.getGridX(pathIndex, 0);
      double deltaY = aNavigationState.getGridY(pathIndex, aNavigationState.getLevel(pathIndex) - 1) - aNavigationState.getGridY(pathIndex, 0);
      deltaSquared = deltaX * deltaX + deltaY * deltaY;
    }
    return deltaSquared >= EPSILON * EPSILON;
  }

  /**
   * Check if the angle from the start of a sub-path to its end is more than four times the angle
   * from its start to its second point.
   */
  private static boolean isSpikeEdge(GXYNavigationState aNavigationState, int pathIndex) {
    int l = aNavigationState.getLevel(pathIndex);
    if (l >= 2) {
      MutablePoint2D pathStart = new MutablePoint2D(aNavigationState.getGridX(pathIndex, 0), aNavigationState.getGridY(pathIndex, 0));
      MutablePoint2D nextToStart = new MutablePoint2D(aNavigationState.getGridX(pathIndex, 1), aNavigationState.getGridY(pathIndex, 1));
      MutablePoint2D pathEnd = new MutablePoint2D(aNavigationState.getGridX(pathIndex, l - 1), aNavigationState.getGridY(pathIndex, l - 1));
      double dTheta = AngleUtil.angleBetween(pathStart, pathEnd);
      double dTheta1 = AngleUtil.angleBetween(pathStart, nextToStart);
      if (dTheta > 4 * dTheta1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns two points per long sub-path, sorted by their position along the boundary.
   */
  private ArrayList<BoundaryPoint> collectBoundaryPoints(SpatialIndex aWorldBoundary, GXYNavigationState aNravigationState) {
    ArrayList<BoundaryPoint> boundaryCrossings = new ArrayList<BoundaryPoint>();
    // Calculate the world boundary crossings of each long edge.
    int historySize = aNravigationState.getHistorySize();
    for (int pathIndex = 0; pathIndex < historySize; pathIndex++) {
      addEdgeEndpoints(aWorldBoundary, aNravigationState, pathIndex, boundaryCrossings);
    }
    Collections.sort(boundaryCrossings);
    return boundaryCrossings;
  }

  /**
   * Adds the boundary points for both end points of a long sub-path.
   *
   * @param aWorldBoundary          the world boundary.
   * @param aNavigationState        the path.
   * @param aPathIndex              the index of the sub-path.
   * @param aOutPathVertexEnds      receives the boundary points of both end points of the sub-path, if it is long.
   */
  private void addEdgeEndpoints(SpatialIndex aWorldBoundary, GXYNavigationState aNavigationState, int aPathIndex, ArrayList<BoundaryPoint> aOutPathVertexEnds) {
    if (!isEdgeLong(aNavigationState, aPathIndex)) {
      return;
    }
    int l = aNavigationState.getLevel(aPathIndex);
    // The start is matched walking forward from vertex 0, and the end walking backward from the
    // last vertex.
    int startBpIndex = findBoundaryIndex(aWorldBoundary, aNavigationState, aPathIndex, 0, 1);
    int endBpIndex = findBoundaryIndex(aWorldBoundary, aNavigationState, aPathIndex, l - 1, -1);

    BoundaryPoint startBp = new BoundaryPoint(aPathIndex, 0, startBpIndex);
    BoundaryPoint endBp = new BoundaryPoint(aPathIndex, l - 1, endBpIndex);
    // Links both ends of the same sub-path so the drawing loop can jump from one end to the other.
    startBp.opposite = endBp;
    endBp.opposite = startBp;

    aOutPathVertexEnds.add(startBp);
    aOutPathVertexEnds.add(endBp);
  }

  private MutablePoint2D pointAt(GXYNavigationState aNavigationState, int aPathIndex, int aVertexIndex) {
    return new MutablePoint2D(aNavigationState.getGridX(aPathIndex, aVertexIndex), aNavigationState.getGridY(aPathIndex, aVertexIndex));
  }

  /**
   * Finds the index of the world boundary point that corresponds to the given vertex.
   *
   * @param aWorldBoundary              the world boundary.
   * @param aNavigationState            the path.
   * @param aPathIndex                  the index of the sub-path.
   * @param aVertexIndex                the vertex index of the point in the sub-path.
   * @param aIntervalSign               the direction in which to walk along the sub-path. Pass +1 or -1, not 0.
   * @return the index of the boundary point, or 0 if the boundary has no nearest point.
   */
  private int findBoundaryIndex(SpatialIndex aWorldBoundary, GXYNavigationState aNavigationState, int aPathIndex, int aVertexIndex, int aIntervalSign) {
    MutablePoint2D endPathPoint = pointAt(aNavigationState, aPathIndex, aVertexIndex);
    IndexedEntry nearest = aWorldBoundary.findNearest(endPathPoint);
    if (nearest == null) {
      return 0;
    }
    MutablePoint2D cornerPoint = pointAt(aNavigationState, aPathIndex, aVertexIndex);
    MutablePoint2D nextPoint = cornerPoint;
    int l = aNavigationState.getLevel(aPathIndex);

    // Skips vertices at the corner's Y to find the Y direction in which the path leaves the
    // corner. If all vertices share that Y, nextPoint ends on the last one checked.
    if (isValidIndex(aVertexIndex + aIntervalSign, l)) {
      do {
        aVertexIndex += aIntervalSign;
        nextPoint = pointAt(aNavigationState, aPathIndex, aVertexIndex);
      } while (cornerPoint.getY() == nextPoint.getY() && isValidIndex(aVertexIndex + aIntervalSign, l));
    }
    // The nearest boundary point is accepted when its Y lies between the corner and the next
    // point, both ends included.
    if (isBetween(nearest.getSource().getY(), cornerPoint.getY(), nextPoint.getY())) {
      return nearest.getIndex();
    }
    // Otherwise, look for the nearest boundary point on the side of the next point.
    IndexedEntry boundaryPoint = aWorldBoundary.findNearestFiltered(cornerPoint, new YRangeFilter(this, cornerPoint, nextPoint));
    if (boundaryPoint != null) {
      return boundaryPoint.getIndex();
    }
    // Fall back to the nearest boundary point.
    return nearest.getIndex();
  }

  private boolean isValidIndex(int aIndex, int aSize) {
    return aIndex >= 0 && aIndex < aSize;
  }

  public static boolean isBetween(double aValue, double aEndPoint1, double aEndPoint2) {
    double minEnd = Math.min(aEndPoint1, aEndPoint2);
    double maxEnd = Math.max(aEndPoint1, aEndPoint2);
    return aValue >= minEnd && aValue <= maxEnd;
  }

  /**
   * Adds a point to the path, starting a new sub-path if it is the first point.
   * Always returns {@code false}, so the result can be used as the first-point flag of the next call.
   */
  private boolean addPoint(GXYNavigationState aNavigationState, double aX, double aY, boolean aFirstPoint) {
    if (aFirstPoint) {
      aNavigationState.panBy(aX, aY);
    } else {
      aNavigationState.zoomBy(aX, aY);
    }
    return false;
  }

  private GeoToGeoTransformation getTransformation(SpatialIndex aWorldBoundary, ILcdModelReference aModelReference) {
    GeoToGeoTransformation result = transformationCache.get(aModelReference);
    if (result == null) {
      // The model reference must be a GeodeticModelReference, or this cast throws.
      result = new GeoToGeoTransformation(aWorldBoundary.getReference(), (GeodeticModelReference) aModelReference);
      transformationCache.put(aModelReference, result);
    }
    return result;
  }

  /**
   * Builds a new path from the long sub-paths of the given path, connected along the world boundary.
   * Each part of the boundary between two consecutive boundary points is either followed or not, depending
   * on whether it lies inside the shape. The sub-paths that were not used are appended at the end.
   *
   * @param aWorldBoundary the world boundary.
   * @param aNavigationState   the path as it was drawn, or as it will be drawn.
   * @param aShape         the shape to be clipped.
   * @param aModelReference the model reference of aShape.
   * @return the new path.
   */
  private GXYNavigationState buildWorldBoundary(SpatialIndex aWorldBoundary, GXYNavigationState aNavigationState, Object aShape, ILcdModelReference aModelReference) {
    ShapePath newNavigationState = new ShapePath();

    GeoToGeoTransformation transformation = getTransformation(aWorldBoundary, aModelReference);

    ArrayList<BoundaryPoint> boundaryCrossings = collectBoundaryPoints(aWorldBoundary, aNavigationState);
    // Determine the "insideness" of each part (between consecutive boundary crossings).
    int nBoundaryParts = boundaryCrossings.size();
    boolean[] insideParity = new boolean[nBoundaryParts];

    for (int boundaryIndex = 0; boundaryIndex < nBoundaryParts; boundaryIndex++) {
      // The flag is true when at most two of five samples on the part from crossing i to crossing
      // i+1 (wrapping) lie inside the shape.
      insideParity[boundaryIndex] = isOutsideBoundary(aWorldBoundary, boundaryCrossings.get(boundaryIndex).sortKey, boundaryCrossings.get((boundaryIndex + 1) % nBoundaryParts).sortKey, aShape,
                                                      transformation, aModelReference);
    }
    //now make perfect in&out alternation, and then set "next".
    fixParity(insideParity, boundaryCrossings, aWorldBoundary.getEntries().size());
    boolean inside = isOddParityMajority(insideParity);
    // Links each crossing to a neighbour in sorted order, backwards when the flag is set and
    // forwards otherwise. The flag alternates, so the crossings pair up. With four crossings and a
    // starting flag of false, the pairs are 0-1 and 2-3. With true, they are 1-2 and 3-0.
    for (int i = 0; i < insideParity.length; i++) {
      int offset = inside ? i-1 : i+1;
      if (offset<0) {
        offset += insideParity.length;
      }
      if (offset>= insideParity.length) {
        offset -= insideParity.length;
      }
      boundaryCrossings.get(i).next = boundaryCrossings.get(offset);
      boundaryCrossings.get(i).fDirection = inside ? -1 : +1;
      inside = !inside;
    }

    // The boundary points that have not been drawn yet.
    Set<BoundaryPoint> boundarySet = Collections.<BoundaryPoint>newSetFromMap(new IdentityHashMap<BoundaryPoint, Boolean>(Math.max(0, boundaryCrossings.size())));
    boundarySet.addAll(boundaryCrossings);
    Set<Integer> availablePaths = new HashSet<Integer>(aNavigationState.getHistorySize());
    for (int p = 0; p < aNavigationState.getHistorySize(); p++) {
      availablePaths.add(p);
    }

    BoundaryPoint prevPoint = null;
    boolean firstPoint = true;
    for (BoundaryPoint bp = boundarySet.size() > 0 ? boundaryCrossings.get(0) : null; boundarySet.size() > 0; bp = prevPoint) {
      // Draw the sub-path, starting at this boundary point.
      int pathStart = bp.vertexIndex;
      // Starting at vertex 0, the walk runs forward to the level. Starting at the last vertex, it
      // runs backward to 0.
      int pathEnd = bp.vertexIndex == 0 ? aNavigationState.getLevel(bp.pathIndex) : -1;
      for (int k = pathStart; k != pathEnd; k += bp.vertexIndex == 0 ? +1 : -1) {
        firstPoint = addPoint(newNavigationState, aNavigationState.getGridX(bp.pathIndex, k), aNavigationState.getGridY(bp.pathIndex, k), firstPoint);
      }

      // Draw the part of the world boundary up to the next cut.
      BoundaryPoint opposite = bp.opposite;
      boundarySet.remove(bp);
      boundarySet.remove(opposite);
      availablePaths.remove(bp.pathIndex);

      BoundaryPoint nextSeg = opposite.next;
      int orient = opposite.fDirection;
      int start = opposite.sortKey, end = nextSeg.sortKey;
      List<IndexedEntry> boundary = aWorldBoundary.getEntries();
      // Shifts one end by the boundary size so the walk in direction orient crosses the wrap. For
      // example, with 100 entries, start 95, end 5 and orient +1, the indices are 95 to 99, then 0
      // to 4. The end index is not drawn.
      if (end < start && orient > 0) {
        end = boundary.size() + end;
      } else if (end > start && orient < 0) {
        start = boundary.size() + start;
      }
      for (int k = start; k != end; k += orient) {
        ILcdPoint point = boundary.get(k % boundary.size()).getSource();
        firstPoint = addPoint(newNavigationState, point.getX(), point.getY(), firstPoint);
      }
      prevPoint = nextSeg;

      // If the next boundary point was already drawn, close this sub-path and continue with the first remaining one.
      if (!boundarySet.contains(prevPoint)) {
        newNavigationState.redo();
        firstPoint = true;
        // Continues with the lowest remaining crossing in boundary order.
        prevPoint = boundarySet.stream().sorted().findFirst().orElse(null);
      }
    }
    // Append the sub-paths that were not drawn.
    for (int p : availablePaths) {
      // Sub-paths that no crossing reached, including the closed ones, are copied unchanged.
      GXYPathUtil.appendSubPath(aNavigationState, p, newNavigationState);
    }

    newNavigationState.trimToSize();
    return newNavigationState;
  }

  /**
   * Makes the parities alternate, starting from the longest boundary segment, if they do not alternate yet.
   *
   * @param insideParity         the parity for each boundary segment starting at a long edge
   * @param aBoundaryCrossings the positions of long-edges along the boundary of the world
   * @param nBoundaryCorners   the total number of boundary corners.
   */
  public static void fixParity(boolean[] insideParity, ArrayList<BoundaryPoint> aBoundaryCrossings, int nBoundaryCorners) {
    // Only neighbouring pairs are checked. With an even count that alternates, the pair that wraps
    // around also alternates.
    boolean parityOK = true;
    for (int i = 0; i + 1 < insideParity.length; i++) {
      if (insideParity[i] == insideParity[i + 1]) {
        parityOK = false;
        break;
      }
    }
    if (parityOK) {
      return;
    }

    // Else, find the largest segment between two long-side segments...
    int maxLength = -Integer.MAX_VALUE;
    int maxLengthIndex = -1;
    int nSegments = aBoundaryCrossings.size();
    for (int i = 0; i < nSegments; i++) {
      int startSortKey = aBoundaryCrossings.get(i).sortKey;
      int endSortKey = aBoundaryCrossings.get((i + 1) % nSegments).sortKey;
      // A segment that wraps gets the boundary size added. For example, with 100 corners, 90 to 10
      // gives 20.
      int segmentLength = endSortKey - startSortKey;
      if (segmentLength < 0) {
        segmentLength += nBoundaryCorners;
      }
      if (segmentLength > maxLength) {
        maxLength = segmentLength;
        maxLengthIndex = i;
      }
    }

    // ... and alternate the parity from there on.
    boolean parity = insideParity[maxLengthIndex];
    // The longest segment keeps its flag, and every other segment alternates from it.
    for (int ii = (maxLengthIndex + 1) % insideParity.length; ii != maxLengthIndex; ii = (ii + 1) % insideParity.length) {
      parity = !parity;
      insideParity[ii] = parity;
    }
  }

  /**
   * Determines whether segments starting at an even-numbered index were inside more often than odd-numbered
   * segments.
   *
   * @param insideParity recorded boundary segment parity starting at each long edge.
   * @return true if even-numbered segments are inside more often than odd-numbered ones.
   */
  private boolean isOddParityMajority(boolean[] insideParity) {
    // Counts the set flags at even and odd indices. A tie returns false.
    int[] insideOddParityCount = new int[]{0, 0};
    for (int i = 0; i < insideParity.length; i++) {
      if (insideParity[i]) {
        insideOddParityCount[i % 2]++;
      }
    }
    // Even parity means insideCount[0] is max.
    // Odd-parity means insideCount[1] is max.
    // If they are equal, the result is false.
    return insideOddParityCount[0] > insideOddParityCount[1];
  }

  /**
   * Determines whether at most two of five points sampled on the given part of the world boundary lie inside the shape.
   *
   * @param aWorldBoundary           the world boundary.
   * @param startSortIndex         the boundary index where the part starts.
   * @param endSortIndex           the boundary index where the part ends.
   * @param aShape                 the shape to be clipped.
   * @param aTransformation        the transformation from the world boundary reference to aModelReference.
   * @param aModelReference        the model reference of aShape.
   * @return true if at most two sampled points lie inside the shape.
   */
  private boolean isOutsideBoundary(SpatialIndex aWorldBoundary, int startSortIndex, int endSortIndex, Object aShape, GeoToGeoTransformation aTransformation, ILcdModelReference aModelReference) {
    // True when fewer than half of the five samples lie inside the shape.
    return countBoundaryCrossings(aWorldBoundary, startSortIndex, endSortIndex, 5, 1, aShape, aTransformation, aModelReference, null) <= 2;
  }
}
