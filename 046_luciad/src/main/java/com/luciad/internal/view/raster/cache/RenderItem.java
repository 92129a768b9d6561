/*
 * Models one quadrilateral tile of a view-dependent quadtree: four corner geometry caches held in
 * a ring, an optional set of four child items or polygons, and derived measures of its size on
 * screen. Corners are shared between adjacent items, and each item registers as a view listener on
 * its corners, so a corner's listeners are the items that touch it; neighbor searches and outline
 * building depend on that registration. The size measures (view-space area, aspect ratio) feed the
 * choice of a raster level, and the raster methods convert corner tile keys into per-corner
 * coordinates relative to a tile origin. finish prunes children and polygons that are no longer
 * valid, and invalidateTree clears cached values down the whole subtree.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.math.geometry.GeoMath;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterSource;
import com.luciad.internal.earth.tile.EarthUtil;
import com.luciad.internal.earth.tile.TileBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.Angles;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A four-slot ring whose slots hold the corners in perimeter order (0,0), (1,0), (1,1), (0,1), so
 * slot i and slot (i+2)%4 are diagonally opposite and slots i and (i+1)%4 share an edge.
 */
class RenderItem extends Ring {

  /**
   * Indexed [col][row], so (row,col) maps to slot (0,0)->0, (1,0)->1, (1,1)->2, (0,1)->3, giving
   * the perimeter order the shoelace and edge loops rely on.
   */
  private static final int[][] childIndices = {
      {0, 1},
      {3, 2}
  };

  private final int level;

  /**
   * Starts true and is only ANDed down by the corner setters, so one clipped corner keeps the item
   * invalid until setValid restores it; it decides whether the area measures are computed here or
   * taken from the ring.
   */
  private boolean valid2 = true;

  /**
   * merged marks children that were collapsed; mergeChildren drops the array, yet hasChildren
   * still reports true.
   */
  private boolean merged = false;
  private RenderItem[] children = null;

  /**
   * Same two-state scheme as merged/children: polygonized means the polygons were dropped, while
   * hasPolygons still reports true.
   */
  private boolean polygonized = false;
  private List<Contour> polygons = null;

  /**
   * Only set by freeze; nothing here clears it.
   */
  private boolean frozen = false;

  /**
   * Fixed at construction; supplies the area, the region test and the geodetic flag used by
   * midpoint computation.
   */
  private final TileBounds bounds2;

  /**
   * Filled by computeRasterOffsets: the chosen raster level and the tile row/column of corner
   * (0,0) at that level.
   */
  private int rasterLevel;
  private long rowOffset;
  private long columnOffset;

  /**
   * Filled by updateSourceRaster: the source tile level and the tile row/column of corner (0,0) at
   * that level.
   */
  private int sourceLevel;
  private int sourceRow;
  private int sourceColumn;

  public RenderItem(TileBounds tileBounds, int level) {
    // Four ring slots, one per corner; they stay unset until setCorner or setCornerByIndex fills
    // them.
    super(4);
    this.level = level;
    bounds2 = tileBounds;
  }

  private int childIndex(int row, int col) {
    return childIndices[col][row];
  }

  public LayerGeometryCache getCorner(int row, int col) {
    return getGeoPoint(childIndex(row, col));
  }

  public void setCorner(int row, int col, LayerGeometryCache point, ILcdPoint model, ILcdPoint screen) {
    setPoint(childIndex(row, col), point, model, screen);
    // Validity accumulates: an unclipped corner set later does not undo an earlier clipped one.
    this.valid2 = this.valid2 && !point.isClipped();
  }

  /**
   * Takes the raw ring slot 0..3 directly, without the row/col mapping.
   */
  public void setCornerByIndex(int index, LayerGeometryCache point, ILcdPoint model, ILcdPoint screen) {
    setPoint(index, point, model, screen);
    this.valid2 = this.valid2 && !point.isClipped();
  }

  public boolean hasChildren() {
    return merged || children != null;
  }

  public boolean isMerged() {
    return merged;
  }

  public void mergeChildren() {
    this.merged = true;
    this.children = null;
  }

  public void setChild(int row, int col, RenderItem child) {
    // Allocated lazily; merged is not reset here, so an item can be both merged and hold a new
    // array.
    if (children == null) children = new RenderItem[4];
    children[childIndex(row, col)] = child;
  }

  public RenderItem getChild(int row, int col) {
    // Needs an array from setChild: after mergeChildren, or before any setChild, the array is null
    // and this throws NullPointerException. The child's validity is reset on every access.
    RenderItem child = children[childIndex(row, col)];
    child.resetValidity();
    return child;
  }

  public boolean hasPolygons() {
    return polygonized || polygons != null;
  }

  public void setPolygonized() {
    this.polygonized = true;
    this.polygons = null;
  }

  public boolean isPolygonized() {
    return polygonized;
  }

  /**
   * Clears polygonized; a null list leaves hasPolygons false.
   */
  public void setPolygons(List<Contour> contours) {
    this.polygonized = false;
    polygons = contours;
  }

  public List<Contour> getPolygons() {
    // Call only after setPolygons with a list: a null list throws here. Each contour's validity is
    // reset before it is handed out.
    for (Contour p : polygons) p.resetValidity();
    return polygons;
  }

  public boolean isFrozen() {
    return frozen;
  }

  public void freeze() {
    this.frozen = true;
  }

  /**
   * getPoint/setPoint read and write the world point of a corner slot, getAltPoint/setAltPoint the
   * screen point, with the same row/col mapping as the corners.
   */
  public ILcdPoint getPoint(int row, int col) {
    return getWorldPoint(childIndex(row, col));
  }

  public void setPoint(int row, int col, ILcdPoint point) {
    setWorldPoint(childIndex(row, col), point);
  }

  public ILcdPoint getAltPoint(int row, int col) {
    return getScreenPoint(childIndex(row, col));
  }

  public void setAltPoint(int row, int col, ILcdPoint point) {
    setScreenPoint(childIndex(row, col), point);
  }

  // utility and derived methods

  public boolean isValid() {
    return valid2;
  }

  public void setValid(boolean valid) {
    this.valid2 = valid;
  }

  public TileBounds getBounds3() {
    return bounds2;
  }

  public double getBoundsArea() {
    return bounds2.getWidth() * bounds2.getHeight();
  }

  public boolean interactsWith(ILcdBounds region) {
    return bounds2.interacts2D(region);
  }

  /**
   * A null bounds counts as not visible. A nonzero frustumScale grows a copy of the bounds by that
   * fraction on every side, leaving the ring's own bounds untouched: with scale 0.1 and width 100
   * the origin moves by -10 and the width becomes 120.
   */
  public boolean intersects(TLspFrustum frustum, double frustumScale) {
    TLcdXYZBounds bounds = getBounds();
    if (bounds == null) return false;
    if (frustumScale != 0) {
      bounds = new TLcdXYZBounds(bounds);
      bounds.translate3D(-frustumScale * bounds.getWidth(), -frustumScale * bounds.getHeight(), -frustumScale * bounds.getDepth());
      bounds.setWidth(bounds.getWidth() * (1 + 2 * frustumScale));
      bounds.setHeight(bounds.getHeight() * (1 + 2 * frustumScale));
      bounds.setDepth(bounds.getDepth() * (1 + 2 * frustumScale));
    }
    return frustum.isBoundsVisible(bounds);
  }

  public LayerKey getTileRange() {
    // Corners (0,0) and (1,1) are diagonally opposite, so the union of their keys spans the whole
    // item.
    return LayerKey.union(getCorner(0, 0).getKey(), getCorner(1, 1).getKey());
  }

  public ILcd3DEditablePoint getCenter() {
    return getMidpoint(1, 1);
  }

  /**
   * Takes row and col on a 0..2 grid: even values name a corner, 1 names the midpoint between the
   * two corners on that axis. Example: (1,0) averages corners (0,0) and (1,0), and (1,1) averages
   * the diagonal (0,0)-(1,1).
   */
  public ILcd3DEditablePoint getMidpoint(int row, int col) {
    LayerGeometryCache start = getStartCorner(row, col).getVertex();
    LayerGeometryCache end = getEndCorner(row, col).getVertex();
    // When start and end are the same object, averaging is skipped and a clone is returned, so
    // callers may edit the result freely.
    if (start != end) { // for corner positions, start and end are the same
      ILcd3DEditablePoint result = EarthUtil.createPoint(bounds2.isGeodetic());
      computeMidpoint(start, end, bounds2.isGeodetic(), result);
      return result;
    } else
      return start.getModelCoordinates().cloneAs3DEditablePoint();
  }

  private RingVertex getEndCorner(int row, int col) {
    // Maps 0->0, 1->1, 2->1: the corner at the high end of the span.
    row = row == 1 ? 1 : row / 2;
    col = col == 1 ? 1 : col / 2;
    return getSlot(childIndex(row, col));
  }

  private RingVertex getStartCorner(int row, int col) {
    // Maps 0->0, 1->0, 2->1: the corner at the low end of the span.
    row = row == 1 ? 0 : row / 2;
    col = col == 1 ? 0 : col / 2;
    return getSlot(childIndex(row, col));
  }

  /**
   * Same 0..2 grid addressing as getMidpoint, but it averages the corners' texture coordinates
   * with a plain mean, without dateline handling.
   */
  public ILcd3DEditablePoint getMidpointGeo(int row, int col) {
    ILcdPoint start = getStartCorner(row, col).getTextureCoordinates();
    ILcdPoint end = getEndCorner(row, col).getTextureCoordinates();
    if (start != end) { // for corner positions, start and end are the same
      ILcd3DEditablePoint result = new TLcdXYZPoint();
      midpoint(start, end, result);
      return result;
    } else
      return start.cloneAs3DEditablePoint();
  }

  /**
   * As getMidpointGeo, using the fallback texture coordinates.
   */
  public ILcd3DEditablePoint getMidpointScreen(int row, int col) {
    ILcdPoint start = getStartCorner(row, col).getFallbackTextureCoordinates();
    ILcdPoint end = getEndCorner(row, col).getFallbackTextureCoordinates();
    if (start != end) { // for corner positions, start and end are the same
      ILcd3DEditablePoint result = new TLcdXYZPoint();
      midpoint(start, end, result);
      return result;
    } else
      return start.cloneAs3DEditablePoint();
  }

  public void computeCentroid(ALspViewXYZWorldTransformation renderParams, ILcd3DEditablePoint result) {
    // View projections average the 2D view coordinates. Any other ALspViewXYZWorldTransformation must be a
    // TLspViewXYZWorldTransformation3D or the cast fails.
    if (renderParams instanceof ViewProjections) {
      double sumx = 0;
      double sumy = 0;
      for (int i = 0; i < 4; i++) {
        LayerGeometryCache corner = getGeoPoint(i);
        sumx += corner.getViewCoordinates().getX();
        sumy += corner.getViewCoordinates().getY();
      }
      // Exactly four corners, so this is the plain mean of their view positions.
      result.move2D(sumx / 4.0, sumy / 4.0);

    } else {
      TLspViewXYZWorldTransformation3D transformation3D = (TLspViewXYZWorldTransformation3D) renderParams;
      double sumx = 0;
      double sumy = 0;
      double sumz = 0;
      double sumpixelsize = 0;
      for (int i = 0; i < 4; i++) {
        LayerGeometryCache corner = getGeoPoint(i);
        TLcdXYZPoint effectiveWorldPoint = new TLcdXYZPoint();
        // getPixelSize writes the corner's effective world position into effectiveWorldPoint and
        // returns its pixel size; both are summed over the four corners.
        double pixelSize = transformation3D.getPixelSize(corner.getEffectiveWorldCoordinates(), effectiveWorldPoint);
        sumx += effectiveWorldPoint.getX();
        sumy += effectiveWorldPoint.getY();
        sumz += effectiveWorldPoint.getZ();
        sumpixelsize += pixelSize;

      }
      // The summed position and summed pixel size go to setPixelSize as they are, without dividing
      // by four; the transformation writes result.
      transformation3D.setPixelSize(new TLcdXYZPoint(sumx, sumy, sumz), sumpixelsize, result);
    }
  }

  // builds a 3x3 grid of keys from the corner keys of this rectangle
  public LayerKey[][] getRangeGrid(boolean isValidationQuery) {
    LayerKey[][] grid = new LayerKey[3][3];
    // fill in the corners
    for (int row = 0; row < 2; ++row) {
      for (int col = 0; col < 2; ++col) {
        // Corner keys go to the even grid positions: grid[2][2] is corner (1,1).
        grid[row * 2][col * 2] = getCorner(row, col).getKey();
      }
    }
    // The middle entries of the first and last rows join the two corner keys on that row along Y.
    grid[0][1] = LayerKey.unionY(grid[0][0], grid[0][2]);
    grid[2][1] = LayerKey.unionY(grid[2][0], grid[2][2]);
    // A validation query narrows with restrictX, any other query widens with unionX.
    grid[1][0] = isValidationQuery ? LayerKey.restrictX(grid[0][0], grid[2][0]) : LayerKey.unionX(grid[0][0], grid[2][0]);
    grid[1][2] = isValidationQuery ? LayerKey.restrictX(grid[0][2], grid[2][2]) : LayerKey.unionX(grid[0][2], grid[2][2]);
    // Built from grid[0][1] and grid[2][1], so those two lines must run before this one.
    grid[1][1] = isValidationQuery ? LayerKey.restrictX(grid[0][1], grid[2][1]) : LayerKey.unionX(grid[0][1], grid[2][1]);

    return grid;
  }

  /**
   * Averages the two corners' model coordinates. If crossesDateline reports a crossing, 360 is
   * added to the X sum before halving and the result is wrapped by Angles.normalize: with x1 = 170
   * and x2 = -170 this gives 0.5 * 360 = 180 instead of 0.
   */
  public static void computeMidpoint(LayerGeometryCache corner1, LayerGeometryCache corner2, boolean isWorldCoordinateSystemGeodetic, ILcd3DEditablePoint result) {
    ILcdPoint key1 = corner1.getModelCoordinates();
    ILcdPoint key2 = corner2.getModelCoordinates();
    double x1 = key1.getX();
    double y1 = key1.getY();
    double z1 = key1.getZ();

    double x2 = key2.getX();
    double y2 = key2.getY();
    double z2 = key2.getZ();

    if (crossesDateline(corner1.getKey(), x1, corner2.getKey(), x2, isWorldCoordinateSystemGeodetic)) {
      result.move3D(
          Angles.normalize(0.5 * (x1 + x2 + 360)),
          0.5 * (y1 + y2),
          0.5 * (z1 + z2));
    } else {
      result.move3D(
          0.5 * (x1 + x2),
          0.5 * (y1 + y2),
          0.5 * (z1 + z2));
    }
  }

  /**
   * Returns false for any non-geodetic system. Otherwise: identical X and Y ranges count as
   * crossing, identical X ranges alone never cross, and in every other case a crossing is assumed
   * when x2 is not greater than x1 (170 then -170 crosses, 10 then 20 does not).
   */
  private static boolean crossesDateline(LayerKey key1, double x1, LayerKey key2, double x2, boolean isWorldCoordinateSystemGeodetic) {
    if (!isWorldCoordinateSystemGeodetic) {
      return false;
    }
    final boolean verticalEdge = key1.getYRange().equals(key2.getYRange());
    final boolean horizontalEdge = key1.getXRange().equals(key2.getXRange());
    if (verticalEdge && horizontalEdge) {
      return true;
    }
    if (horizontalEdge) {
      return false;
    }
    if (x2 <= x1) {
      return true;
    } else {
      return false;
    }
  }

  public static void midpoint(ILcdPoint v1, ILcdPoint v2, ILcd3DEditablePoint result) {
    result.move3D(0.5 * (v1.getX() + v2.getX()),
                  0.5 * (v1.getY() + v2.getY()),
                  0.5 * (v1.getZ() + v2.getZ()));
  }

  /**
   * For a valid item, splits the quad along the 0-2 diagonal and adds the two triangle areas in
   * effective world coordinates; an invalid item falls back to the ring's own computation.
   */
  @Override
  protected double computeMaxDistance() {
    if (isValid())
      return
          triangleArea(getGeoPoint(0).getEffectiveWorldCoordinates(), getGeoPoint(1).getEffectiveWorldCoordinates(), getGeoPoint(2).getEffectiveWorldCoordinates()) +
          triangleArea(getGeoPoint(2).getEffectiveWorldCoordinates(), getGeoPoint(3).getEffectiveWorldCoordinates(), getGeoPoint(0).getEffectiveWorldCoordinates());
    else
      return super.computeMaxDistance();
  }

  /**
   * Despite the name, returns the view-space area. Worked square (0,0),(1,0),(1,1),(0,1): the
   * cross terms are 0, 1, 1, 0, so the sum is 2 and the area is 1; abs makes the winding order
   * irrelevant.
   */
  @Override
  public double getDiameter() {
    if (isValid()) {
      // Computes the area of a quadrilateral, using the shoelace formula.
      double area = 0;
      for (int i = 0; i < 4; ++i) {
        ILcdPoint currPoint = getGeoPoint(i).getViewCoordinates();
        ILcdPoint nextPoint = getGeoPoint((i + 1) % 4).getViewCoordinates();
        area += (currPoint.getX() * nextPoint.getY() - nextPoint.getX() * currPoint.getY());
      }
      return Math.abs(0.5 * area);
    } else {
      return super.getDiameter();
    }
  }

  /**
   * Same shoelace area, taken over the slots' texture coordinates instead of view coordinates.
   */
  @Override
  public double getScreenDiameter() {
    if (isValid()) {
      // Computes the area of a quadrilateral, using the shoelace formula.
      double area = 0;
      for (int i = 0; i < 4; ++i) {
        ILcdPoint currPoint = getSlot(i).getTextureCoordinates();
        ILcdPoint nextPoint = getSlot((i + 1) % 4).getTextureCoordinates();
        area += (currPoint.getX() * nextPoint.getY() - nextPoint.getX() * currPoint.getY());
      }
      return Math.abs(0.5 * area);
    } else {
      return super.getScreenDiameter();
    }
  }

  /**
   * Zero-length edges (corners that collapsed together) are skipped, and if every edge is zero the
   * ratio is 1.0. Edges 4, 4, 1, 1 give sqrt(4 / 1) = 2. When maxEdge is positive, at least one
   * edge set minEdge, so the division is finite.
   */
  public double getAspectRatio() {
    double minEdge = Double.MAX_VALUE;
    double maxEdge = 0;
    for (int i = 0; i < 4; ++i) {
      double len = GeoMath.distance(getGeoPoint(i).getViewCoordinates(), getGeoPoint((i + 1) % 4).getViewCoordinates());
      if (len != 0) {
        if (len < minEdge) {
          minEdge = len;
        }
        if (len > maxEdge) {
          maxEdge = len;
        }
      }
    }
    if (maxEdge == 0) {
      return 1.0;
    }
    return Math.sqrt(maxEdge / minEdge);
  }

  public int getLevel() {
    return level;
  }

  /**
   * Must run before hasLargerNeighbor or buildOutline, which find neighbors through the corners'
   * view listeners; unregisterFromCorners is the matching removal.
   */
  public void registerWithCorners() {
    for (int i = 0; i < 4; ++i) {
      getGeoPoint(i).addViewListener(this);
    }
  }

  public void unregisterFromCorners() {
    for (int i = 0; i < 4; ++i) {
      getGeoPoint(i).removeViewListener(this);
    }
  }

  /**
   * Every view listener on a corner is cast to RenderItem, so only render items may register. The
   * test level > level + n - 1 means level >= this level + n; this item is a listener of its own
   * corners but is excluded because its level is not greater than itself. Neighbors for which
   * sharesEdgeWith holds are skipped.
   */
  public boolean hasLargerNeighbor(int n) {
    for (int i = 0; i < 4; ++i) {
      Iterator it = getGeoPoint(i).getViewListeners();
      while (it.hasNext()) {
        RenderItem neighbor = (RenderItem) it.next();
        if (!sharesEdgeWith(neighbor) && neighbor.getLevel() > level + n - 1) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * True when some corner of this item equals the neighbor's corner in the diagonally opposite
   * slot (i+2)%4, e.g. this (0,0) against the neighbor's (1,1).
   */
  private boolean sharesEdgeWith(RenderItem neighbor) {
    for (int i = 0; i < 4; ++i) {
      if (this.getGeoPoint(i).equals(neighbor.getGeoPoint((i + 2) % 4))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks the eight corner pairings in a fixed order, and the first match wins; INVALID means
   * none matched.
   */
  private EdgeAdjacency getSharedEdge(RenderItem neighbor) {
    if (this.getCorner(0, 0).equals(neighbor.getCorner(1, 0))) {
      return EdgeAdjacency.LEFT_TOP;
    } else if (this.getCorner(0, 1).equals(neighbor.getCorner(1, 1))) {
      return EdgeAdjacency.LEFT_BOTTOM;
    } else if (this.getCorner(0, 0).equals(neighbor.getCorner(0, 1))) {
      return EdgeAdjacency.TOP_LEFT;
    } else if (this.getCorner(1, 0).equals(neighbor.getCorner(1, 1))) {
      return EdgeAdjacency.TOP_RIGHT;
    } else if (this.getCorner(1, 0).equals(neighbor.getCorner(0, 0))) {
      return EdgeAdjacency.RIGHT_TOP;
    } else if (this.getCorner(1, 1).equals(neighbor.getCorner(0, 1))) {
      return EdgeAdjacency.RIGHT_BOTTOM;
    } else if (this.getCorner(0, 1).equals(neighbor.getCorner(0, 0))) {
      return EdgeAdjacency.BOTTOM_LEFT;
    } else if (this.getCorner(1, 1).equals(neighbor.getCorner(1, 0))) {
      return EdgeAdjacency.BOTTOM_RIGHT;
    } else {
      // No shared edge.
      return EdgeAdjacency.INVALID;
    }
  }

  /**
   * Builds an eight-slot contour: this item's corners go to even indices 0, 2, 4, 6 in ring order,
   * so index i/2 is the ring slot. An odd index is filled only where a higher-level neighbor has a
   * corner on that edge.
   */
  public Contour buildOutline() {
    Contour contour = new Contour();

    copyCornerTo(0, 0, this, 0, contour);
    copyCornerTo(1, 0, this, 2, contour);
    copyCornerTo(1, 1, this, 4, contour);
    copyCornerTo(0, 1, this, 6, contour);

    // An INVALID edge matches no case, so nothing is added for that neighbor.
    for (RenderItem neighbor : getLargerNeighbors()) {
      // We know they are larger -- add in an interpolated edge
      switch (getSharedEdge(neighbor)) {
      case LEFT_TOP:
        //neighbor 1, 0 => 7
        copyCornerTo(1, 0, neighbor, 7, contour);
        break;
      case LEFT_BOTTOM:
        //neighbor 1, 1 => 7
        copyCornerTo(1, 1, neighbor, 7, contour);
        break;
      case TOP_LEFT:
        //neighbor 1, 1 => 1
        copyCornerTo(1, 1, neighbor, 1, contour);
        break;
      case TOP_RIGHT:
        //neighbor 0, 1 => 1
        copyCornerTo(0, 1, neighbor, 1, contour);
        break;
      case RIGHT_TOP:
        //neighbor 0, 0 => 3
        copyCornerTo(0, 0, neighbor, 3, contour);
        break;
      case RIGHT_BOTTOM:
        //neighbor 0, 1 => 3
        copyCornerTo(0, 1, neighbor, 3, contour);
        break;
      case BOTTOM_LEFT:
        //neighbor 1, 0 => 5
        copyCornerTo(1, 0, neighbor, 5, contour);
        break;
      case BOTTOM_RIGHT:
        //neighbor 0, 0 => 5
        copyCornerTo(0, 0, neighbor, 5, contour);
        break;
      }
    }
    addMidpoints(contour);
    return contour;
  }

  /**
   * Same filter as hasLargerNeighbor with n = 1. A neighbor registered on more than one of this
   * item's corners is added once per corner; buildOutline then rewrites the same slot.
   */
  private ArrayList<RenderItem> getLargerNeighbors() {
    ArrayList<RenderItem> neighbors = new ArrayList<RenderItem>();
    for (int i = 0; i < 4; ++i) {
      Iterator it = getGeoPoint(i).getViewListeners();
      while (it.hasNext()) {
        RenderItem neighbor = (RenderItem) it.next();
        if (!sharesEdgeWith(neighbor) && neighbor.level > level) {
          neighbors.add(neighbor);
        }
      }
    }
    return neighbors;
  }

  /**
   * The neighbor's corner cache is stored as is; addMidpoints later replaces its world and screen
   * points.
   */
  private void copyCornerTo(int row, int col, RenderItem neighbor, int index, Contour contour) {
    LayerGeometryCache corner = neighbor.getCorner(row, col);
    contour.setPoint(index, corner);
  }

  /**
   * Even indices take this item's world and screen points. Each filled odd index is then moved to
   * the XY average of its two even neighbors (index 7 pairs with 6 and 0), so the neighbor's extra
   * vertex lies on this item's straight edge.
   */
  private void addMidpoints(Contour contour) {
    //add corners in even positions
    for (int i = 0; i <= 6; i += 2) {
      contour.setWorldPoint(i, this.getWorldPoint(i / 2));
      contour.setScreenPoint(i, this.getScreenPoint(i / 2));
    }

    //add midpoints
    for (int i = 1; i <= 7; i += 2) {
      // Odd slots with no neighbor corner stay empty.
      if (!contour.hasSlot(i)) continue;

      ILcdPoint world1 = contour.getWorldPoint(i - 1);
      ILcdPoint world2 = contour.getWorldPoint((i + 1) % 8);
      // Cloning the first endpoint keeps its Z; only X and Y are averaged.
      ILcd3DEditablePoint midWorldPoint = world1.cloneAs3DEditablePoint();
      midWorldPoint.move2D((world1.getX() + world2.getX()) * 0.5, (world1.getY() + world2.getY()) * 0.5);
      contour.setWorldPoint(i, midWorldPoint);

      ILcdPoint screen1 = contour.getScreenPoint(i - 1);
      ILcdPoint screen2 = contour.getScreenPoint((i + 1) % 8);
      ILcd3DEditablePoint midScreenPoint = screen1.cloneAs3DEditablePoint();
      midScreenPoint.move2D((screen1.getX() + screen2.getX()) * 0.5, (screen1.getY() + screen2.getY()) * 0.5);
      contour.setScreenPoint(i, midScreenPoint);
    }
  }

  @Override
  public void finish() {
    super.finish();
    if (children != null) {
      boolean hasValidChild = false;
      for (RenderItem renderItem : children) {
        if (renderItem.isValid3()) hasValidChild = true;
        renderItem.finish();
      }
      // If there are no valid children, then just erase them
      if (!hasValidChild) children = null;
    }
    if (polygons != null) {
      boolean hasValidPolygon = false;
      for (Contour polygon : polygons) {
        if (polygon.isValid3()) hasValidPolygon = true;
        polygon.finish();
        polygon.invalidate();
      }
      // If there are no valid polygons, then just erase them
      if (!hasValidPolygon) polygons = null;
    }
    invalidate();
  }

  /**
   * Clears caches recursively through all child items, but polygons only at this level, since
   * contours have no children here.
   */
  public void invalidateTree() {
    invalidateCache();
    if (children != null) {
      for (RenderItem child : children) {
        child.invalidateTree();
      }
    }
    if (polygons != null) {
      for (Contour polygon : polygons) {
        polygon.invalidateCache();
      }
    }
  }

  @Override
  public String toString() {
    return "Rectangle: (valid=" + isValid() + ") " + getValidCount();
  }

  private long columnIndex(RasterLevel level, LayerKey key) {
    // Converts the key's X range to a tile column at the given level's column count; rowIndex does
    // the same for the Y range and rows.
    int columnCount = level.getTileColumnCount();
    return key.getXRange().toTileIndex(columnCount);
  }

  private long rowIndex(RasterLevel level, LayerKey key) {
    int rowCount = level.getTileRowCount();
    return key.getYRange().toTileIndex(rowCount);
  }

  /**
   * Starts at the preferred level and steps to lower level indices while four times the item's
   * view area is still below the level's tile area, quadrupling the area at each step; level 0 is
   * the floor. Example: area 100 against a tile area of 1000 gives 400 < 1000, so the level drops
   * by one, the area becomes 400, and with the same tile area 1600 stops the loop.
   */
  private int findRasterLevel(RasterSource source, int preferred) {
    RasterLevel rasterLevel = source.getLevelAt(preferred);
    double tileArea = rasterLevel.getPixelDensity() * rasterLevel.getTileWidth() * rasterLevel.getTileHeight();
    double offset = getDiameter();
    while (4 * offset < tileArea && preferred > 0) {
      --preferred;
      offset *= 4;
      rasterLevel = source.getLevelAt(preferred);
      tileArea = rasterLevel.getPixelDensity() * rasterLevel.getTileWidth() * rasterLevel.getTileHeight();
    }
    return preferred;
  }

  /**
   * Needs all four corners set, because getDiameter and the corner keys are read. The corners'
   * world points are overwritten with coordinates relative to the origin tile.
   */
  public void computeRasterOffsets(RasterSource source) {
    rasterLevel = findRasterLevel(source, getLevel());
    LayerKey key = getCorner(0, 0).getKey();
    RasterLevel highLevel = source.getLevelAt(getLevel());
    long highRowIndex = rowIndex(highLevel, key);
    long highColumnIndex = columnIndex(highLevel, key);

    if (rasterLevel == getLevel()) {
      // At the item's own level the origin is corner (0,0)'s tile and the corners get the unit
      // square (row, col).
      rowOffset = highRowIndex;
      columnOffset = highColumnIndex;
      for (int row = 0; row < 2; ++row) {
        for (int col = 0; col < 2; ++col) {
          setPoint(row, col, new TLcdXYZPoint(row, col, 0));
        }
      }
    } else {
      RasterLevel lowLevel = source.getLevelAt(rasterLevel);
      rowOffset = rowIndex(lowLevel, key);
      columnOffset = columnIndex(lowLevel, key);

      for (int row = 0; row < 2; ++row) {
        for (int col = 0; col < 2; ++col) {
          LayerKey cornerKey = getCorner(row, col).getKey();
          long cornerRowIndex = rowIndex(highLevel, cornerKey);
          long cornerColumnIndex = columnIndex(highLevel, cornerKey);
          // Example: level 4 against raster level 2 gives scale 1/4; a corner in column 9 with
          // column offset 2 gets 9 * 0.25 - 2 = 0.25. The first coordinate comes from the column
          // and the second from the row.
          double scale = 1.0 / Math.pow(2.0, level - rasterLevel);
          double rasterCornerY = cornerColumnIndex * scale - columnOffset;
          double rasterCornerX = cornerRowIndex * scale - rowOffset;
          setPoint(row, col, new TLcdXYZPoint(rasterCornerY, rasterCornerX, 0));
        }
      }
    }
  }

  /**
   * Writes screen points, not world points, measured against the tile origin at sourceTilesLevel.
   */
  public void updateSourceRaster(int sourceTilesLevel, RasterSource source) {
    RasterLevel dataLevel = source.getLevelAt(getLevel());
    RasterLevel sourceTilesLevelObject = source.getLevelAt(sourceTilesLevel);
    this.sourceLevel = sourceTilesLevel;
    for (int row = 0; row < 2; ++row) {
      for (int col = 0; col < 2; ++col) {
        LayerKey cornerKey = getCorner(row, col).getKey();
        long rowIndex = rowIndex(sourceTilesLevelObject, cornerKey);
        long columnIndex = columnIndex(sourceTilesLevelObject, cornerKey);
        // Row 0, col 0 is the first loop pass, so sourceRow and sourceColumn are set before any
        // other corner subtracts them.
        if (row == 0 && col == 0) {
          this.sourceRow = (int) rowIndex;
          this.sourceColumn = (int) columnIndex;
        }
        if (sourceLevel == level) {
          setAltPoint(row, col, new TLcdXYZPoint(row, col, 0));
        } else {
          // Same scaling as computeRasterOffsets: indices at this item's level are scaled by
          // 1/2^(level - sourceLevel) and shifted by the source origin.
          double scale = 1.0 / Math.pow(2.0, level - sourceLevel);
          double rasterCornerY = columnIndex(dataLevel, cornerKey) * scale - this.sourceColumn;
          double rasterCornerX = rowIndex(dataLevel, cornerKey) * scale - this.sourceRow;
          setAltPoint(row, col, new TLcdXYZPoint(rasterCornerY, rasterCornerX, 0));
        }
      }
    }
  }

  /**
   * Meaningful only after computeRasterOffsets; the source getters below likewise need
   * updateSourceRaster.
   */
  public int getRasterLevel() {
    return rasterLevel;
  }

  public long getRowOffset() {
    return rowOffset;
  }

  public long getColumnOffset() {
    return columnOffset;
  }

  public int getSourceLevel() {
    return sourceLevel;
  }

  public long getSourceRow() {
    return sourceRow;
  }

  public long getSourceColumn() {
    return sourceColumn;
  }
}
