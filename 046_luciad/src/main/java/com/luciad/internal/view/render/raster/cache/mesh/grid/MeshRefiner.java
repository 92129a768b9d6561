/*
 * Builds an adaptive quadtree of render cells for a raster, splitting each cell until its
 * projected size and edge curvature fit within a screen tolerance or a depth limit stops it.
 * subdivide feeds root cells (made by createCell) to processQueue, which pops cells depth-first,
 * drops those outside the frustum, and asks refineCell whether to stop or split. splitCell either
 * reuses existing children or builds four new ones from a 3x3 grid of vertices, each fetched from
 * or added to the shared vertexCache by its QueryContext key. Cells that are not both valid and
 * frozen get substitute contours through getPolygons, buildPolygon and clipPolygons, which cut
 * edges at points found by the geodesic splitter.
 */
package com.luciad.internal.view.render.raster.cache.mesh.grid;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.math.geometry.GeoMath;
import com.luciad.internal.earth.geodesy.split.GeodesicCrossing;
import com.luciad.internal.earth.geodesy.split.GeodesicEdgeHit;
import com.luciad.internal.earth.geodesy.split.GeodesicSplitter;
import com.luciad.internal.earth.tile.EarthUtil;
import com.luciad.internal.earth.tile.TileBounds;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.terrain.HeightScaler;
import com.luciad.internal.view.immutable.VisibilityTests;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.MutablePoint3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ModifiableTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.EditableBoundsHolder;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class MeshRefiner {
  /**
   * Fraction used to place samples at cell centres and to halve the diameter limit for substitute
   * contours in refineCell.
   */
  private static final double HALF_VALUE = 0.5;

  final ILcdModelXYZWorldTransformation transformation;
  /**
   * Set to false in the constructor, so the modulo branch when building range keys in createCell
   * is not taken.
   */
  final boolean wrapX;
  final boolean isGeodetic;
  private final ALspViewXYZWorldTransformation paintable;
  /**
   * Caller tolerance divided by the square of the effective view scale; refineCell compares cell
   * diameters against it.
   */
  private final double scaledTolerance;
  /**
   * Result of hasValidBounds, handed to each ring's orientation check in needsRefresh.
   */
  private final boolean inFootprint;
  /**
   * True only for a 3D view over a geocentric world; turns on the occlusion test in needsRefresh.
   */
  private final boolean geodeticPoints;
  private final TileCoverage vertexSource;
  /**
   * Shared map from grid position to vertex, so adjacent cells reuse one vertex object per
   * position; createVertex throws if a key is added twice.
   */
  private final Map<QueryContext, LayerGeometryCache> vertexCache;
  /**
   * Height given to every root corner model point, and also used as the sphere radius in
   * isBelowAltitude.
   */
  private final double altitude;
  private final HeightScaler context;

  private final ILcdBounds bounds;

  /**
   * Overwritten by each subdivide call, and maxDepth grows while subdivide retries.
   */
  private int minDepth;
  private int maxDepth;
  private final boolean enabled = true;

  /**
   * Frustum read once in the constructor; canSkipCell tests every cell against this copy.
   */
  private TLspFrustum clipState;
  /**
   * With the defaults, error < minError is never true for a non-negative area, and every finite
   * area is below maxError.
   */
  private double minError = 0.0;
  private double maxError = Double.MAX_VALUE;

  /**
   * Cells whose getMaxDistance exceeds this are never skipped and never accepted as leaves without
   * splitting.
   */
  private final double MAX_EDGE_LENGTH = 4e12;
  /**
   * Square of the screen tolerance, so distance checks compare squared values without a square
   * root.
   */
  private final double toleranceSq;
  /**
   * Whether the eye is below the altitude sphere; needsRefresh flags any ring whose orientation
   * check returns a different value.
   */
  private boolean coarseOk;

  /**
   * Both non-null only when the model and world references are geodetic.
   */
  private final GeodesicSplitter<LayerGeometryCache> geodesicSplitter;
  private final GeodesicVertexFactory vertexFactory;

  /**
   * Incremented for each vertex whose transform reports failure; such vertices are still cached
   * and used.
   */
  private int failedVertexCount = 0;
  private int cacheHitCount = 0;

  public MeshRefiner(Map<QueryContext, LayerGeometryCache> vertexCache, TileCoverage vertexSource, double
      screenTolerance, ILcdBounds bounds, ILcdModelXYZWorldTransformation transformation, ALspViewXYZWorldTransformation paintable, double
      scaledTolerance, int minDepth, int maxDepth, double altitude, HeightScaler context) {
    this.vertexSource = vertexSource;
    this.vertexCache = vertexCache;
    this.altitude = altitude;
    this.context = context;
    this.toleranceSq = screenTolerance * screenTolerance;
    this.minDepth = minDepth;
    this.maxDepth = maxDepth;
    this.bounds = bounds;
    this.transformation = transformation;
    this.paintable = paintable;
    this.clipState = paintable.getFrustum();

    // Example: effective scale 2 and tolerance 8 give a scaledTolerance of 8 / 4 = 2.
    double vs = ViewScaleUtils.getEffectiveScale(paintable);
    this.scaledTolerance = scaledTolerance / (vs * vs);

    // Must be set before the splitter is built, though it only depends on the view type and world
    // reference.
    geodeticPoints = paintable instanceof TLspViewXYZWorldTransformation3D && transformation.getXYZWorldReference() instanceof ILcdGeocentricReference;
    if (transformation.getModelReference() instanceof ILcdGeodeticReference && transformation.getXYZWorldReference() instanceof ILcdGeodeticReference) {
      vertexFactory = new GeodesicVertexFactory(this);
      geodesicSplitter = new GeodesicSplitter<LayerGeometryCache>(vertexFactory);
    } else {
      vertexFactory = null;
      geodesicSplitter = null;
    }

    isGeodetic = ReferenceUtil.isGeodeticReference(transformation.getModelReference());
    // Fixed here and used as the modulo switch in createCell and as the argument to getRangeGrid
    // in splitCell.
    wrapX = false;

    // Both flags depend only on the constructor arguments and are not refreshed later.
    coarseOk = isBelowAltitude(altitude, transformation, paintable);
    inFootprint = hasValidBounds(transformation);
  }

  /**
   * Always false for views other than TLspViewXYZWorldTransformation3D.
   */
  private static boolean isBelowAltitude(double altitude, ILcdModelXYZWorldTransformation transformation, ALspViewXYZWorldTransformation paintable) {
    boolean belowHorizon = false;
    if (paintable instanceof TLspViewXYZWorldTransformation3D) {
      final double sphereRadius = altitude;
      ILcdModelReference m = transformation.getModelReference();
      ILcdXYZWorldReference v = transformation.getXYZWorldReference();
      // Converts the altitude from model units to world units by the ratio of the two unit scales,
      // so it can be compared with the eye height.
      double maxHeight = sphereRadius * EarthUtil.getModelUnitScale(m) / EarthUtil.getWorldUnitScale(v);
      ILcdPoint pojoCamera = ((TLspViewXYZWorldTransformation3D) paintable).getEyePoint();
      double eyeZ;
      // For a geocentric world the eye is converted to geodetic coordinates, so eyeZ is a height
      // above the ellipsoid rather than a Cartesian Z.
      if (v instanceof ILcdGeocentricReference) {
        MutablePoint3D gp = new MutablePoint3D();
        ((ILcdGeocentricReference) v).getDatum().getEllipsoid().toGeodeticPoint(pojoCamera, gp);
        eyeZ = gp.getZ();
      } else {
        eyeZ = pojoCamera.getZ();
      }
      belowHorizon = eyeZ < maxHeight;
    }
    return belowHorizon;
  }


  /**
   * Tries a unit quad around the origin first; if that throws, tries a tiny quad from the
   * reference's editable bounds, then for geodetic models tiny quads on a 4x4 grid. The first quad
   * that does not throw decides the result, even if it returns false; false when every attempt
   * throws.
   */
  private static boolean hasValidBounds(ILcdModelXYZWorldTransformation transformation) {
    try {
      return isValidQuad(transformation, new TLcdXYBounds(-1., -1., 1., 1.));
    } catch (TLcdOutOfBoundsException e) {
      if (transformation.getModelReference() instanceof EditableBoundsHolder) {
        try {
          ILcd2DEditableBounds bounds = ((EditableBoundsHolder) transformation.getModelReference()).get2DEditableBounds();
          TLcdXYZBounds s = new TLcdXYZBounds();
          // Round-trips the bounds through world space, so w covers the model extent the
          // transformation actually maps back.
          transformation.modelBoundsToWorld(bounds, s);
          ILcd3DEditableBounds w = bounds.cloneAs3DEditableBounds();
          transformation.worldBoundsToModel(s, w);
          double dx = w.getWidth();
          double dy = w.getHeight();
          // Shrinks the quad to 1e-4 of that extent and moves it by half of what remains. Example:
          // dx = 360 gives width 0.036 and a shift of (360 - 0.036) / 2 = 179.982.
          bounds.setWidth(dx * 1e-4);
          bounds.setHeight(dy * 1e-4);
          bounds.translate2D((dx - bounds.getWidth()) / 2, (dy - bounds.getHeight()) / 2);
          return isValidQuad(transformation, bounds);
        } catch (TLcdOutOfBoundsException ignore) {
        } catch (TLcdNoBoundsException pe) {
        }
      }
      if (transformation.getModelReference() instanceof ILcdGeodeticReference) {
        ILcd2DEditableBounds editableBounds2D = EarthUtil.getModelBounds((ILcdGeodeticReference) transformation.getModelReference());
        int n = 4;
        for (int gx = 0; gx < n; gx++) {
          for (int gy = 0; gy < n; gy++) {
            // Centre of grid cell (gx, gy), x = minX + (gx + 0.5) * width / 4; for minX -180 and
            // width 360, gx = 0 gives -135. gy is the inner loop.
            ILcd2DEditableBounds bounds = new TLcdXYBounds(editableBounds2D.getLocation().getX() + (gx + HALF_VALUE) * editableBounds2D.getWidth() / n,
                                           editableBounds2D.getLocation().getY() + (gy + HALF_VALUE) * editableBounds2D.getHeight() / n,
                                           editableBounds2D.getWidth() * 1e-4,
                                           editableBounds2D.getHeight() * 1e-4);
            try {
              return isValidQuad(transformation, bounds);
            } catch (TLcdOutOfBoundsException ignore) {
            }
          }
        }
      }
      return false;
    }
  }

  /**
   * Throws TLcdOutOfBoundsException when any edge midpoint bends away from the line through its
   * transformed ends. The squared distance to that line is compared against 0.01 times the edge
   * length. Otherwise returns true unless the winding of the four world points is reported as 1.
   */
  private static boolean isValidQuad(ILcdModelXYZWorldTransformation transformation, ILcdBounds bounds) throws TLcdOutOfBoundsException {
    double x0 = bounds.getLocation().getX();
    double x1 = x0 + bounds.getWidth();
    double y0 = bounds.getLocation().getY();
    double y1 = y0 + bounds.getHeight();

    // Corners go counter-clockwise from the minimum corner; the edge loop below relies on this
    // order.
    final ILcdPoint[] s2d = new ILcdPoint[]{
        new TLcdXYPoint(x0, y0),
        new TLcdXYPoint(x1, y0),
        new TLcdXYPoint(x1, y1),
        new TLcdXYPoint(x0, y1)
    };

    final ILcd3DEditablePoint[] v3d = new ILcd3DEditablePoint[]{
        new TLcdXYZPoint(),
        new TLcdXYZPoint(),
        new TLcdXYZPoint(),
        new TLcdXYZPoint()
    };

    ILcdModelXYZWorldTransformation transform;
    // For a geocentric world the test runs in an equidistant cylindrical grid on the same datum
    // instead, giving a flat plane to measure midpoint bending in.
    if (transformation.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      ILcdGeocentricReference ref = (ILcdGeocentricReference) transformation.getXYZWorldReference();
      transform = new ModifiableTransformation();
      transform.setModelReference(transformation.getModelReference());
      transform.setXYZWorldReference(new TLcdGridReference(ref.getDatum(), new TLcdEquidistantCylindrical()));
    } else {
      transform = transformation;
    }

    for (int i = 0; i < s2d.length; i++) {
      transform.modelPointToWorld(s2d[i], v3d[i]);
    }

    for (int i = 0; i < s2d.length; i++) {
      // The modulo closes the loop, so the fourth edge runs from corner 3 back to corner 0.
      int j = (i + 1) % s2d.length;
      ILcdPoint si = s2d[i];
      ILcdPoint sj = s2d[j];
      ILcd3DEditablePoint vi = v3d[i];
      ILcd3DEditablePoint vj = v3d[j];

      ILcd2DEditablePoint s2dm = new TLcdXYPoint((si.getX() + sj.getX()) / 2, (si.getY() + sj.getY()) / 2);
      TLcdXYZPoint movablePoint = new TLcdXYZPoint();
      transform.modelPointToWorld(s2dm, movablePoint);

      // isTriangleFlat squares the distance, so a 100-unit edge lets the midpoint sit up to 1 unit
      // off the line (1 squared <= 1e-2 * 100).
      if (!isTriangleFlat(vi, vj, movablePoint, new TLcdXYZPoint(), 1e-2 * GeoMath.distance(vi, vj))) {
        throw new TLcdOutOfBoundsException();
      }
    }

    return GeoMath.orientation(v3d, 4) != 1;
  }

  public ILcdModelReference getModelReference() {
    return transformation.getModelReference();
  }

  public ILcdXYZWorldReference getWorldReference() {
    return transformation.getXYZWorldReference();
  }

  public ILcdModelXYZWorldTransformation getTransformation() {
    return transformation;
  }

  public ALspViewXYZWorldTransformation getPaintable() {
    return paintable;
  }

  /**
   * True exactly when both references were geodetic at construction.
   */
  public boolean hasGeodesicSplitter() {
    return geodesicSplitter != null;
  }

  /**
   * The values are stored without checking that minimum <= maximum; both are compared with cell
   * bounds areas.
   */
  public void setErrorRange(double minimum, double maximum) {
    minError = minimum;
    maxError = maximum;
  }

  /**
   * @return the maximum refinement depth
   */
  public int getMaxDepth() {
    return maxDepth;
  }

  public int getMinDepth() {
    return minDepth;
  }

  /**
   * Constant true, so needsRefresh always runs the orientation check.
   */
  public boolean shouldCheckStyle() {
    return true;
  }

  /**
   * Constant true, so canSkipCell never returns false at its first check.
   */
  public boolean isRefining() {
    return true;
  }

  /**
   * Refines from reset; if the truncated average level of the results reaches maxDepth, raises
   * maxDepth by one, clears both outputs and runs again. Example: maxDepth 3 with result levels 3,
   * 3, 4 averages 3.33, truncated to 3, which is not below 3, so the next pass uses 4. Cells split
   * in an earlier pass keep their children.
   */
  public void subdivide(int minDepth, int maxDepth, ArrayList<RenderItem> reset, ArrayList<RenderItem> result, ArrayList<RenderItem> polys) {
    this.minDepth = minDepth;
    this.maxDepth = maxDepth;

    ArrayList<RenderItem> work = new ArrayList<RenderItem>();

    // Retry with a deeper limit as long as the average depth reaches the current limit
    while (true) {
      // Start again from the initial cells
      work.clear();
      // Copies reset into work, so the caller's list is not consumed by processQueue.
      work.addAll(reset);
      processQueue(work, result, polys);
      if (averageDepth(result) < this.maxDepth) {
        return;
      }
      this.maxDepth++;
      result.clear();
      polys.clear();
    }
  }

  /**
   * Truncates toward zero. For an empty list 0.0 / 0 is NaN, and casting NaN to int yields 0.
   */
  private int averageDepth(ArrayList<RenderItem> result) {
    double avgDepth = 0.0;
    for (RenderItem quad : result) {
      avgDepth += quad.getLevel();
    }
    avgDepth = avgDepth / result.size();
    return (int) avgDepth;
  }

  /**
   * work is used as a stack, so refinement runs depth-first from the last cell added.
   */
  public void processQueue(ArrayList<RenderItem> work, ArrayList<RenderItem> result, ArrayList<RenderItem> poly) {
    ArrayList<RenderItem> leaves = new ArrayList<RenderItem>();
    while (work.size() > 0) {
      RenderItem node = work.remove(work.size() - 1);

      // Skip cells that can be omitted
      if (node.getBoundsArea() < maxError && canSkipCell(node)) {
        continue;
      }

      leaves.clear();
      // refineCell returns true only after it has put the cell's children into leaves.
      boolean isLeaf = !refineCell(node, leaves, poly);
      if (isLeaf) {
        // If leaf, keep if valid
        if (node.isValid()) {
          // Only valid, frozen leaves reach result; other leaves appear in the output only if
          // refineCell added them to poly.
          if (node.isFrozen()) {
            if (!needsRefresh(node) && !canSkipCell(node)) {
              result.add(node);
            }
          }
        }
      } else {
        work.addAll(leaves);
      }
    }
    // Registers every result cell and polygon cell with its corners once the whole queue is done.
    releaseAll(result);
    releaseAll(poly);
  }

  /**
   * True when the orientation check disagrees with coarseOk. For a geocentric 3D view, also true
   * when the bounds are missing or hidden behind the globe.
   */
  public boolean needsRefresh(Ring ring) {
    if (shouldCheckStyle() && ring.checkOrientation(paintable, inFootprint) != coarseOk) {
      return true;
    }

    // A null ring bounds counts as needing a refresh, like bounds hidden behind the globe.
    if (geodeticPoints) {
      MutableBoundsShape bounds = ring.getBounds();
      ILcdGeocentricReference ref = (ILcdGeocentricReference) transformation.getXYZWorldReference();
      TLspViewXYZWorldTransformation3D paintable3D = (TLspViewXYZWorldTransformation3D) paintable;
      if (bounds == null ||
          VisibilityTests.isBoundsOccluded(ref, paintable3D, bounds)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Calls registerWithCorners on each item in list order.
   */
  private void releaseAll(ArrayList<RenderItem> poly) {
    for (RenderItem map : poly) {
      map.registerWithCorners();
    }
  }

  /**
   * Subdivides a quad by adding its children.
   *
   * @param quad   The quad to subdivide
   * @param result The result to add the children to
   */
  void subdivideCell(RenderItem quad, ArrayList<RenderItem> result) {
    // The flag from splitCell is dropped; check result to see whether children were added.
    splitCell(quad, result);
  }

  /**
   * @param quad The quad to check
   * @return true if the quad can be omitted from the final rendering result
   */
  private boolean canSkipCell(RenderItem quad) {
    if (!isRefining()) {
      return false;
    }

    // First ensure polygons are computed if necessary
    if (!quad.isValid() || !quad.isFrozen()) {
      if (!quad.hasPolygons()) {
        getPolygons(quad);
      }
    }

    // Skip if within the edge length limit and outside the frustum
    if (quad.isValid() && quad.isFrozen()) {
      // A valid, frozen cell is skipped only if its max distance is within MAX_EDGE_LENGTH and it
      // does not intersect the frustum.
      return !(quad.getMaxDistance() > MAX_EDGE_LENGTH) && !quad.intersects(clipState, 0.0);
    }

    // Skip if all polygons are clipped
    if (quad.hasPolygons() && !quad.isPolygonized()) {
      for (Contour poly : quad.getPolygons()) {
        if (poly.getMaxDistance() > MAX_EDGE_LENGTH || quad.intersects(clipState, 0.1)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Checks the specified quad against the error range to decide whether it should be refined. Invalid
   * transforms/polygons are caught and processed lazily.
   *
   * @param quad     Quad to split
   * @param result   Container to append any cells created to
   * @return true if the quad was split, false otherwise.
   */
  private boolean refineCell(RenderItem quad, ArrayList<RenderItem> result, ArrayList<RenderItem> poly) {
    // The cell's bounds area serves as its error measure for both the minError and maxError
    // limits.
    double error = quad.getBoundsArea();
    // Cells above minDepth with an area below maxError may stop here; all others go straight to
    // splitCell.
    if (quad.getLevel() >= getMinDepth() && error < maxError) {
      // At the depth limit or below minError the cell is never split; a cell that is not valid and
      // frozen but has unresolved contours is queued in poly for drawing.
      if (quad.getLevel() >= maxDepth || error < minError) {
        if (!quad.isValid() || !quad.isFrozen()) {
          if (!quad.hasPolygons()) {
            getPolygons(quad);
          }
        }
        if (quad.isValid() && quad.isFrozen()) {
          return false;
        } else if (quad.hasPolygons() && !quad.isPolygonized()) {
          poly.add(quad);
        }
        return false;
      } else {
        // Below the limits, substitute contours are accepted only if each is short enough, at most
        // half of scaledTolerance across (2 for a tolerance of 4), and flat per isInsideMesh.
        if (!quad.isValid() || !quad.isFrozen()) {
          List<Contour> substitutes = getPolygons(quad);
          if (substitutes != null) {
            boolean done = true;
            for (Contour sub : substitutes) {
              boolean edge = sub.getMaxDistance() <= 2e12 && sub.getDiameter() <= scaledTolerance * HALF_VALUE;
              if (!edge || !isInsideMesh(sub)) {
                done = false;
                break;
              }
            }
            if (done) {
              poly.add(quad);
              return false;
            }
          }
        }

        if (quad.isValid() && quad.isFrozen()) {
          // A valid, frozen cell is kept whole when its diameter fits scaledTolerance and every
          // edge passes isInsideMesh; otherwise it falls through and splits.
          boolean edge = quad.getMaxDistance() <= MAX_EDGE_LENGTH && quad.getDiameter() <= scaledTolerance;
          if (edge && isInsideMesh(quad)) {
            return false;
          }
        }
      }
    }

    return splitCell(quad, result);
  }

  private boolean splitCell(RenderItem quad, ArrayList<RenderItem> result) {
    // Existing children are reused without recomputing vertices; a merged cell reports no split.
    if (quad.hasChildren()) {
      if (quad.isMerged()) {
        return false;
      }
      result.add(quad.getChild(0, 0));
      result.add(quad.getChild(1, 0));
      result.add(quad.getChild(0, 1));
      result.add(quad.getChild(1, 1));
      return true;
    }

    // One key per position of the 3x3 grid made of corners, edge midpoints and centre.
    QueryContext[][] rGrid = quad.getRangeGrid(wrapX);

    LayerGeometryCache[][] verts = new LayerGeometryCache[3][3];
    ILcd3DEditablePoint[][] pnts = new TLcdXYZPoint[3][3];
    ILcd3DEditablePoint[][] spnt = new TLcdXYZPoint[3][3];
    fillCellVertices(quad, rGrid, verts, pnts, spnt);

    // All nine samples clipped: the cell is merged and marked invalid, so processQueue drops it as
    // a leaf.
    if (allVerticesCulled(verts)) {
      quad.mergeChildren();
      quad.setValid(false);
      return false;
    }

    emitChildCells(quad, verts, pnts, spnt, result);

    return true;
  }

  /**
   * Corner (x, y) goes to grid slot (2x, 2y), e.g. corner (1, 0) to [2][0]; the five remaining
   * slots are edge midpoints and the centre, taken from the cache or created at quad.getMidpoint.
   */
  private void fillCellVertices(RenderItem quad, QueryContext[][] rangeGrid, LayerGeometryCache[][] vertices, ILcd3DEditablePoint[][] points, ILcd3DEditablePoint[][]
      screenPoints) {
    for (int x = 0; x < 2; x++) {
      for (int y = 0; y < 2; y++) {
        vertices[x * 2][y * 2] = quad.getCorner(x, y);
        points[x * 2][y * 2] = new TLcdXYZPoint(quad.getPoint(x, y));
        screenPoints[x * 2][y * 2] = new TLcdXYZPoint(quad.getAltPoint(x, y));
      }
    }

    for (int x = 0; x < 3; x++) {
      for (int y = 0; y < 3; y++) {
        if ((x == 0 || x == 2) && (y == 0 || y == 2)) {
          continue;
        }

        QueryContext range = rangeGrid[x][y];

        LayerGeometryCache vertex = findCachedVertex(range);
        if (vertex == null) {
          vertex = createVertex(range, quad.getMidpoint(x, y));
        }

        ILcd3DEditablePoint point = quad.getMidpointGeo(x, y);
        ILcd3DEditablePoint screenPoint = quad.getMidpointScreen(x, y);

        vertices[x][y] = vertex;
        points[x][y] = point;
        screenPoints[x][y] = screenPoint;
      }
    }
  }

  private void emitChildCells(RenderItem quad, LayerGeometryCache[][] vertices, ILcd3DEditablePoint[][] points, ILcd3DEditablePoint[][] screenPoints, ArrayList<RenderItem>
      result) {
    // Child (x, y) takes the 2x2 block of grid slots starting at [x][y], so neighbouring children
    // share their edge vertices.
    for (int x = 0; x < 2; x++) {
      for (int y = 0; y < 2; y++) {
        TileBounds tileBounds = quad.getBounds3();
        // The y indices are mirrored: child y = 0 spans yAt(1, 2) to yAt(2, 2) and child y = 1
        // spans yAt(0, 2) to yAt(1, 2).
        TileBounds qBounds = new TileBounds(
            tileBounds.xAt(x, 2),
            tileBounds.yAt(2 - (y + 1), 2),
            tileBounds.xAt(x + 1, 2),
            tileBounds.yAt(2 - y, 2),
            tileBounds.isGeodetic());
        RenderItem child = new RenderItem(qBounds, quad.getLevel() + 1);
        for (int px = 0; px < 2; px++) {
          for (int py = 0; py < 2; py++) {
            child.setCorner(px, py, vertices[x + px][y + py], points[x + px][y + py], screenPoints[x + px][y + py]);
          }
        }
        // Freeze the child if the parent is frozen or the child needs no geodesic splitting
        if (quad.isFrozen() || !geodesicSplitter.needsSplit(qBounds)) {
          child.freeze();
        }
        result.add(child);
        quad.setChild(x, y, child);
      }
    }
  }

  /**
   * Checks every valid edge of the ring: its geodesic midpoint must be unclipped and lie close to
   * the straight screen chord. Without a splitter every ring passes.
   */
  private boolean isInsideMesh(Ring mesh) {
    if (!hasGeodesicSplitter()) {
      return true;
    }

    int validCount = mesh.getValidCount();
    int pos = 0;
    for (int edge = 0; edge < validCount; edge++) {
      // Skips empty slots, wrapping at the ring end, so each edge joins two consecutive valid
      // vertices.
      pos = mesh.findNextValidWrapping(pos);
      int pos1 = mesh.findNextValidWrapping((pos + 1) % mesh.getSize());

      LayerGeometryCache a = mesh.getGeoPoint(pos);
      LayerGeometryCache b = mesh.getGeoPoint(pos1);

      // vertexFactory chooses the endpoint order in which the midpoint is built, rather than
      // taking ring order.
      boolean swapAB = vertexFactory.shouldSwap(a, b);
      LayerGeometryCache c = vertexFactory.createMidpoint(swapAB ? b : a, swapAB ? a : b);
      if (c.isClipped()) {
        return false;
      }

      if (!isWithinTolerance(a.getViewCoordinates(), b.getViewCoordinates(), c.getViewCoordinates())) {
        return false;
      }

      pos = pos1;
    }

    return true;
  }

  private boolean isWithinTolerance(ILcdPoint a, ILcdPoint b, ILcdPoint c) {
    // Passes the shared scratchPoint as the buffer for the foot of the perpendicular; isCellSmall
    // also writes this field.
    return isTriangleFlat(a, b, c, scratchPoint, toleranceSq);
  }

  /**
   * Returns true if the triangle ABC is approximately flat.
   *
   * @param a The first triangle vertex
   * @param b The second triangle vertex
   * @param c The third triangle vertex
   * @return true if C lies close enough to the line through A and B
   */
  private static boolean isTriangleFlat(ILcdPoint a, ILcdPoint b, ILcdPoint c, TLcdXYZPoint perpendicular, double squaredTolerance) {
    // First check that C lies near the midpoint of AB
    if (GeoMath.distance2D(HALF_VALUE * (a.getX() + b.getX()), HALF_VALUE * (a.getY() + b.getY()), c.getX(), c.getY())
        > GeoMath.distance(a, b) * 0.25) {
      return false;
    }

    // Now check the distance of C to the line AB within tolerance
    double d = GeoMath.distanceToLine(a, b, c, perpendicular);
    return d * d <= squaredTolerance;
  }

  /**
   * Returns true only if all nine grid vertices are clipped; one unclipped vertex is enough for
   * false.
   */
  private boolean allVerticesCulled(LayerGeometryCache[][] v) {
    for (int x = 0; x < v.length; x++) {
      for (int y = 0; y < v[x].length; y++) {
        if (!v[x][y].isClipped()) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Builds a root cell of the given level from four corner vertices. Corner x advances the first
   * fraction by dy over ny, and corner y advances the second by dx over nx. Example: x0 = 2, dx =
   * 1, nx = 8 gives 3/8 for y = 1.
   */
  public RenderItem createCell(int level, int zoomTileY, int x0, int dx, int nx, int y0, int dy, int ny, TileBounds bounds, TileBounds screenBounds) {

    RenderItem quad = new RenderItem(bounds, level);

    for (int x = 0; x < 2; x++) {
      for (int y = 0; y < 2; y++) {
        QueryContext range = new QueryContext(level, zoomTileY,
                                              new Fraction(wrapX ? (long) ((y0 + x * dy) % ny) : y0 + x * dy, ny),
                                              new Fraction(x0 + y * dx, nx));

        LayerGeometryCache vertex = findCachedVertex(range);
        if (vertex == null) {
          // Model points mirror y with yAt(1 - y, 1), matching the screen points below.
          vertex = createVertex(range, EarthUtil.createModelPoint(bounds.isGeodetic(), bounds.xAt(x, 1), bounds.yAt(1 - y, 1), altitude));
        }

        // Root corners get a screen position with z = 0, and the same point object is set as both
        // world and screen point.
        ILcd3DEditablePoint point = new TLcdXYZPoint(screenBounds.xAt(x, 1), screenBounds.yAt(1 - y, 1), 0.0);
        quad.setCorner(x, y, vertex, point, point);
      }
    }

    // Without a splitter every root cell is frozen at once.
    if (!hasGeodesicSplitter() || !geodesicSplitter.needsSplit(bounds)) {
      quad.freeze();
    }

    return quad;
  }

  public int getFailedVertexCount() {
    return failedVertexCount;
  }

  public int getCacheHitCount() {
    return cacheHitCount;
  }

  /**
   * @param cell     The cell to get the polygons for
   * @return the polygons of the cell, or null if there are none to render
   */
  public List<Contour> getPolygons(RenderItem cell) {
    // Order of checks: valid and frozen gives null; cached contours are returned unless the cell
    // is polygonized; a valid cell is clipped with no neighbour; an invalid cell is rebuilt from
    // its unclipped parts.
    if (cell.isValid() && cell.isFrozen()) {
      return null;
    } else if (cell.hasPolygons()) {
      return cell.isPolygonized() ? null : cell.getPolygons();
    } else if (cell.isValid()) {
      return clipPolygons(cell, null);
    } else {
      Contour orig = buildPolygon(cell);
      // Fewer than three usable slots: the cell is marked polygonized so later calls return null
      // from the cache branch.
      if (orig == null) {
        cell.setPolygonized();
        return null;
      } else if (orig.getVertexCount() == 4) {
        RenderItem work = new RenderItem(null, -1);
        int i0 = 0;
        if (!orig.hasSlot(0) && !orig.hasSlot(1)) {
          // When slots 0 and 1 are both empty, the wrapping search starts at slot 7 instead of 0.
          i0 = 7;
        }
        for (int i = 0; i < 4; i++) {
          int pos = orig.findNextValidWrapping(i0);
          work.setCornerByIndex(i, orig.getGeoPoint(pos), orig.getWorldPoint(pos), orig.getScreenPoint(pos));
          i0 = pos + 1;
        }
        List<Contour> newPoly = clipPolygons(work, cell);
        if (newPoly == null) {
          // Nothing to cut: a frozen temporary cell freezes this cell and keeps the contour;
          // otherwise the cell is marked polygonized.
          if (work.isFrozen()) {
            cell.freeze();
            cell.setPolygons(Collections.singletonList(orig));
            return cell.getPolygons();
          } else {
            cell.setPolygonized();
            return null;
          }
        } else {
          cell.setPolygons(newPoly);
          return cell.getPolygons();
        }
      } else {
        // Three-vertex or larger contours are used as the single polygon without further clipping.
        cell.setPolygons(Collections.singletonList(orig));
        return cell.getPolygons();
      }
    }
  }

  /**
   * Returns the list of polygons required to tessellate border cells where some interior vertices in the connected
   * cell are marked as invalid. Cells are fixed up by checking each edge for vertex cut offs.
   *
   * @param cell     The cell to fix up
   * @param neighbor The neighbour to cut against
   * @return The list of added polygons, or null if the cell was frozen or marked as polygonized.
   */
  private List<Contour> clipPolygons(RenderItem cell, RenderItem neighbor) {
    // Slots 0 to 3 of the neighbour set the four out flags; with no neighbour every flag is false,
    // so all four edges are searched.
    boolean topOut = neighbor != null && !neighbor.isSlotValid(0);
    boolean rightOut = neighbor != null && !neighbor.isSlotValid(1);
    boolean bottomOut = neighbor != null && !neighbor.isSlotValid(2);
    boolean leftOut = neighbor != null && !neighbor.isSlotValid(3);
    // When both sides next to an edge are out, the search on that edge is skipped.
    boolean cutAB = topOut && rightOut;
    boolean cutCD = leftOut && bottomOut;
    boolean cutAD = topOut && leftOut;
    boolean cutBC = rightOut && bottomOut;

    LayerGeometryCache v0 = cell.getGeoPoint(0);
    LayerGeometryCache v1 = cell.getGeoPoint(1);
    LayerGeometryCache v2 = cell.getGeoPoint(2);
    LayerGeometryCache v3 = cell.getGeoPoint(3);
    GeodesicEdgeHit<LayerGeometryCache> hitAB = cutAB ? null : geodesicSplitter.findEdgeHit(v0, v1);
    GeodesicEdgeHit<LayerGeometryCache> hitCD = cutCD ? null : geodesicSplitter.findEdgeHit(v3, v2);
    GeodesicEdgeHit<LayerGeometryCache> hitAD = cutAD ? null : geodesicSplitter.findEdgeHit(v0, v3);
    GeodesicEdgeHit<LayerGeometryCache> hitBC = cutBC ? null : geodesicSplitter.findEdgeHit(v1, v2);

    // A skipped edge is searched after all if the opposite edge has a hit, so the two-polygon
    // split below has both edges.
    if (hitCD != null && cutAB) {
      hitAB = geodesicSplitter.findEdgeHit(v0, v1);
    }
    if (hitAB != null && cutCD) {
      hitCD = geodesicSplitter.findEdgeHit(v3, v2);
    }
    if (hitBC != null && cutAD) {
      hitAD = geodesicSplitter.findEdgeHit(v0, v3);
    }
    if (hitAD != null && cutBC) {
      hitBC = geodesicSplitter.findEdgeHit(v1, v2);
    }

    // Simple cases
    if (hitAB == null && hitBC == null && hitCD == null && hitAD == null) {
      cell.freeze();
      return null;
    } else if ((hitAB != null && hitAB.isInvalid())
        || (hitCD != null && hitCD.isInvalid())
        || (hitAD != null && hitAD.isInvalid())
        || (hitBC != null && hitBC.isInvalid())) {
      cell.setPolygonized();
      return null;
    } else if (hitAD == null && hitBC == null) {
      Contour poly0 = new Contour();
      Contour poly1 = new Contour();
      attachEdge(cell, 0, 1, hitAB, poly0, poly1);
      attachEdge(cell, 3, 2, hitCD, poly0, poly1);
      cell.setPolygons(Arrays.asList(poly0, poly1));
      return cell.getPolygons();
    } else if (hitAB == null && hitCD == null) {
      Contour poly0 = new Contour();
      Contour poly1 = new Contour();
      attachEdge(cell, 0, 3, hitAD, poly0, poly1);
      attachEdge(cell, 1, 2, hitBC, poly0, poly1);
      cell.setPolygons(Arrays.asList(poly0, poly1));
      return cell.getPolygons();
    } else {
      cell.setPolygonized();
      return null;
    }
  }

  // Adds one edge of the cell to both polygons
  private void attachEdge(RenderItem cell, int i1, int i2, GeodesicEdgeHit<LayerGeometryCache> hit, Contour poly0, Contour poly1) {
    LayerGeometryCache p1 = cell.getGeoPoint(i1);
    LayerGeometryCache p2 = cell.getGeoPoint(i2);
    ILcdPoint w1 = cell.getWorldPoint(i1);
    ILcdPoint w2 = cell.getWorldPoint(i2);
    ILcdPoint s1 = cell.getScreenPoint(i1);
    ILcdPoint s2 = cell.getScreenPoint(i2);

    // Example: attachEdge(cell, 0, 1) puts corner 0 in poly0 at slot 0 and corner 1 in poly1 at
    // slot 2.
    poly0.setVertex(i1 * 2, p1, w1, s1);
    poly1.setVertex(i2 * 2, p2, w2, s2);
    // With a crossing, poly0 ends the edge at the first crossing vertex and poly1 starts it at the
    // second, each with interpolated world and screen points.
    if (hit != null) {
      LayerGeometryCache p4 = hit.getFirstVertex();
      TLcdXYZPoint w4 = new TLcdXYZPoint();
      hit.interpolateFirst(w1, w2, w4);
      TLcdXYZPoint s4 = new TLcdXYZPoint();
      hit.interpolateFirst(s1, s2, s4);
      poly0.setVertex(i2 * 2, p4, w4, s4);

      LayerGeometryCache p5 = hit.getSecondVertex();
      TLcdXYZPoint w5 = new TLcdXYZPoint();
      hit.interpolateSecond(w1, w2, w5);
      TLcdXYZPoint s5 = new TLcdXYZPoint();
      hit.interpolateSecond(s1, s2, s5);
      poly1.setVertex(i1 * 2, p5, w5, s5);
    } else {
      // Without a crossing, both polygons share one geodesic midpoint, with world and screen
      // points halfway along the edge.
      LayerGeometryCache pM = vertexFactory.createMidpoint(p1, p2);
      TLcdXYZPoint wM = new TLcdXYZPoint();
      RenderItem.midpoint(w1, w2, wM);
      TLcdXYZPoint sM = new TLcdXYZPoint();
      RenderItem.midpoint(s1, s2, sM);
      poly0.setVertex(i2 * 2, pM, wM, sM);
      poly1.setVertex(i1 * 2, pM, wM, sM);
    }
  }

  /**
   * Creates tri or quad polygons from a quad.
   *
   * @param quad The quad to build the polygon for
   * @return The new polygon definition
   */
  private Contour buildPolygon(RenderItem quad) {
    Contour contour = new Contour();

    // Corners use even slots 2 * i; an edge crossing uses the odd slot 2 * i + 1 after the edge's
    // first corner.
    for (int i00 = 0; i00 < 4; i00++) {
      int i01 = (i00 + 1) % 4;

      LayerGeometryCache p0 = quad.getGeoPoint(i00);
      LayerGeometryCache p1 = quad.getGeoPoint(i01);
      ILcdPoint w0 = quad.getWorldPoint(i00);
      ILcdPoint w1 = quad.getWorldPoint(i01);
      ILcdPoint s0 = quad.getScreenPoint(i00);
      ILcdPoint s1 = quad.getScreenPoint(i01);

      if (!p0.isClipped()) {
        contour.setVertex(2 * i00, p0, w0, s0);
      }

      if (!p1.isClipped()) {
        contour.setVertex(2 * i01, p1, w1, s1);
      }

      // Only edges with exactly one clipped end get a crossing point.
      if (p0.isClipped() != p1.isClipped()) {
        TLcdXYZPoint wM = new TLcdXYZPoint();
        TLcdXYZPoint sM = new TLcdXYZPoint();
        LayerGeometryCache pM;
        // For the edge from corner 2 to corner 3, the endpoints are passed in reverse order.
        if (i00 == 2) {
          pM = intersectEdge(p1, p0, w1, w0, wM, s1, s0, sM);
        } else {
          pM = intersectEdge(p0, p1, w0, w1, wM, s0, s1, sM);
        }
        if (pM != null) {
          contour.setVertex(2 * i00 + 1, pM, wM, sM);
        }
      }
    }

    // Fewer than three valid slots cannot form a polygon.
    return contour.getValidCount() < 3 ? null : contour;
  }

  private LayerGeometryCache intersectEdge(LayerGeometryCache p0,
                                           LayerGeometryCache p1,
                                           ILcdPoint w0,
                                           ILcdPoint w1,
                                           ILcd3DEditablePoint wM,
                                           ILcdPoint s0,
                                           ILcdPoint s1,
                                           ILcd3DEditablePoint sM) {
    LayerGeometryCache pI;
    // Null only when both ends are clipped; with a crossing, the new vertex and interpolated
    // points are returned, otherwise the unclipped endpoint stands in.
    if (!p0.isClipped() || !p1.isClipped()) {
      GeodesicCrossing crossing = geodesicSplitter.findCrossing(p0, p1);
      if (crossing != null) {
        pI = (LayerGeometryCache) crossing.getVertex();
        wM.move3D(crossing.interpolate(w0.getX(), w1.getX()),
                  crossing.interpolate(w0.getY(), w1.getY()),
                  crossing.interpolate(w0.getZ(), w1.getZ()));
        sM.move3D(crossing.interpolate(s0.getX(), s1.getX()),
                  crossing.interpolate(s0.getY(), s1.getY()),
                  crossing.interpolate(s0.getZ(), s1.getZ()));
      } else if (!p0.isClipped()) {
        pI = p0;
        wM.move3D(w0);
        sM.move3D(s0);
      } else {
        pI = p1;
        wM.move3D(w1);
        sM.move3D(s1);
      }
      return pI;
    } else {
      return null;
    }
  }

  private LayerGeometryCache findCachedVertex(QueryContext key) {
    // A hit increments cacheHitCount and activates the vertex before returning it.
    if (vertexCache.containsKey(key)) {
      cacheHitCount++;
      LayerGeometryCache ret = vertexCache.get(key);
      ret.activate();
      return ret;
    }
    return null;
  }

  private LayerGeometryCache createVertex(QueryContext key, ILcd3DEditablePoint dataPoint) {
    LayerGeometryCache vertex = new LayerGeometryCache(key, dataPoint);
    // A failed transform is only counted; the vertex is still cached and returned.
    boolean ok = vertex.transform(vertexSource, transformation, paintable, context, true);
    if (!ok) {
      failedVertexCount++;
    }
    // put has already replaced the earlier entry when the duplicate exception is thrown.
    if (vertexCache.put(key, vertex) != null) {
      throw new IllegalStateException("Vertex duplicated!");
    }
    return vertex;
  }

  /**
   * Returns true when the centre vertex is clipped or its view position is farther than the
   * tolerance from the cell's centroid. Example: tolerance 2 gives 4; dx = 1, dy = 2 gives 5 > 4,
   * so true.
   */
  private boolean isCellSmall(RenderItem quad) {
    boolean ready = true;
    QueryContext key = quad.getTileRange();
    LayerGeometryCache vertex = findCachedVertex(key);
    if (vertex == null) {
      vertex = createVertex(key, quad.getCenter());
    }
    if (vertex.isClipped()) {
      ready = false;
    } else {
      ILcdPoint c0 = vertex.getViewCoordinates();
      quad.computeCentroid(paintable, scratchPoint);
      double dx = c0.getX() - scratchPoint.getX();
      double dy = c0.getY() - scratchPoint.getY();
      if (dx * dx + dy * dy > toleranceSq) {
        ready = false;
      }
    }
    return !ready;
  }

  /**
   * Shared buffer for perpendicular feet and centroids; overwritten by each isWithinTolerance and
   * isCellSmall call.
   */
  private TLcdXYZPoint scratchPoint = new TLcdXYZPoint();

}
