/*
 * Models one quadrilateral cell of a terrain-style quadtree mesh, built on a four-corner
 * VertexRing whose corners are TransformedVertex objects shared with adjacent cells. Each cell
 * registers with its corner vertices. Through those shared vertices it finds neighbouring cells,
 * decides whether it must split, and builds an eight-slot ring that adds T-vertices of finer
 * neighbours. Its view-space area is used to choose a coarser raster level (tileLevel) and to
 * compute per-corner tile coordinates relative to an origin tile. Children, rings, dirty and
 * validity flags form cached state that onReset and invalidateAll walk recursively through the
 * subtree.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.math.geometry.GeoMath;
import com.luciad.internal.earth.geometry.EarthUtil;
import com.luciad.internal.earth.geometry.TileExtent;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Representation of a quad node.
 */
class QuadNode extends VertexRing {

  /**
   * Maps (column i, row j) to a ring index as CHILD_INDEX[j][i]: (0,0)→0, (0,1)→1, (1,1)→2,
   * (1,0)→3. So the four corners run bottom-left, top-left, top-right, bottom-right around the
   * quad.
   */
  private static final int[][] CHILD_INDEX = new int[][]{
      new int[]{0, 3},
      new int[]{1, 2},
  };
  /**
   * Depth in the quadtree. Finer-level neighbours are the ones that trigger splits and T-vertices.
   */
  private final int level;
  private final TileExtent extent;
  /**
   * Set by setLeaf, which also discards children. isLeafOrSplit is true once either a leaf
   * decision or a child array exists.
   */
  private boolean leaf = false;
  private QuadNode[] children = null;
  /**
   * Starts true and is cleared by setVertex or setVertexByIndex as soon as any corner is clipped.
   * It can only become true again through setValid. When false, the area methods fall back to the
   * superclass.
   */
  private boolean valid = true;
  /**
   * Distinguishes "rings computed and explicitly emptied" from "never computed". hasRings is true
   * in both the cleared and the set state.
   */
  private boolean ringsCleared = false;

  private List<Polygon2> rings = null;
  private boolean dirty = false;

  /**
   * Raster level chosen by findTileLevel. Together with rowOrigin and columnOrigin it anchors the
   * coordinates written by setPoint.
   */
  private int tileLevel;
  private long rowOrigin;
  private long columnOrigin;

  /**
   * Level passed to computeSourceOffsets. rowOffset and columnOffset are the (0,0) corner's tile
   * indices at that level.
   */
  private int sourceLevel;
  private int rowOffset;
  private int columnOffset;

  public QuadNode(TileExtent aExtent, int aLevel) {
    super(4);
    level = aLevel;
    extent = aExtent;
  }

  /**
   * Ring order is column-major around the quad, so callers can address corners by grid position
   * while VertexRing stores them by index.
   */
  private int childIndex(int i, int j) {
    return CHILD_INDEX[j][i];
  }

  public TransformedVertex getVertex(int i, int j) {
    return getVertex(childIndex(i, j));
  }

  /**
   * The validity flag only accumulates: one clipped corner makes the whole quad invalid until
   * setValid(true).
   */
  public void setVertex(int i, int j, TransformedVertex ver, ILcdPoint model, ILcdPoint texCoord) {
    setVertexData(childIndex(i, j), ver, model, texCoord);
    valid = valid && !ver.isClipped();
  }

  public void setVertexByIndex(int i, TransformedVertex ver, ILcdPoint model, ILcdPoint texCoord) {
    setVertexData(i, ver, model, texCoord);
    valid = valid && !ver.isClipped();
  }

  public boolean isLeafOrSplit() {
    return leaf || children != null;
  }

  public boolean isLeaf() {
    return leaf;
  }

  public void setLeaf() {
    leaf = true;
    children = null;
  }

  /**
   * The four-slot array is created lazily on the first child. getChild and onReset iterate it, so
   * all four slots must be filled before they run.
   */
  public void setChild(int i, int j, QuadNode node) {
    if (children == null) {
      children = new QuadNode[4];
    }
    children[childIndex(i, j)] = node;
  }

  /**
   * Each child is refreshed on access so callers see its current vertex data. children must
   * already exist, or the array access fails.
   */
  public QuadNode getChild(int i, int j) {
    QuadNode qn = children[childIndex(i, j)];
    qn.refreshAll();
    return qn;
  }

  public boolean hasRings() {
    return ringsCleared || rings != null;
  }

  public void clearRings() {
    ringsCleared = true;
    rings = null;
  }

  public boolean areRingsCleared() {
    return ringsCleared;
  }

  public void setRings(List<Polygon2> aRings) {
    ringsCleared = false;
    rings = aRings;
  }

  /**
   * Call only after setRings. After clearRings the list is null even though hasRings reports true.
   */
  public List<Polygon2> getRings() {
    for (Polygon2 ring : rings) {
      ring.refreshAll();
    }
    return rings;
  }

  public boolean isDirty() {
    return dirty;
  }

  public void setDirty() {
    dirty = true;
  }

  /**
   * The "point" accessors read and write VertexRing's tex-coords slot, which computeTileOrigin
   * fills. The "tex coord" accessors below use the fallback slot filled by computeSourceOffsets.
   */
  public ILcdPoint getPoint(int column, int row) {
    return getTexCoords(childIndex(column, row));
  }

  public void setPoint(int column, int row, ILcdPoint point) {
    setTexCoords(childIndex(column, row), point);
  }

  public ILcdPoint getTexCoord(int column, int row) {
    return getFallbackTexCoords(childIndex(column, row));
  }

  public void setTexCoord(int column, int row, ILcdPoint point) {
    setFallbackTexCoords(childIndex(column, row), point);
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean aValid) {
    valid = aValid;
  }

  public TileExtent getExtent() {
    return extent;
  }

  public double getArea() {
    return extent.getWidth() * extent.getHeight();
  }

  public boolean interactsWith(ILcdBounds bounds) {
    return extent.interacts2D(bounds);
  }

  /**
   * Returns true if the bounding box of this quad, enlarged by the given relative margin, is visible in the given frustum.
   */
  public boolean isVisibleIn(TLspFrustum frustum, double aMargin) {
    // A missing bounding box counts as not visible. A non-zero margin works on a copy, so the box
    // returned by getBoundingBox is not resized.
    TLcdXYZBounds bbox = getBoundingBox();
    if (bbox == null) {
      return false;
    }
    // Each side grows by margin times the original size. Width 100 with margin 0.1 shifts the
    // minimum by -10 and gives width 120, covering -10..110 relative to the old minimum.
    if (aMargin != 0) {
      bbox = new TLcdXYZBounds(bbox);
      bbox.translate3D(-aMargin * bbox.getWidth(), -aMargin * bbox.getHeight(), -aMargin * bbox.getDepth());
      bbox.setWidth(bbox.getWidth() * (1.0 + 2.0 * aMargin));
      bbox.setHeight(bbox.getHeight() * (1.0 + 2.0 * aMargin));
      bbox.setDepth(bbox.getDepth() * (1.0 + 2.0 * aMargin));
    }

    return frustum.isBoundsVisible(bbox);
  }

  /**
   * Combines the keys of the two opposite corners, (0,0) and (1,1), into one key for the whole
   * cell.
   */
  public TileCacheKey getTileKey() {
    return TileCacheKey.mergeAll(getVertex(0, 0).getTileKey(), getVertex(1, 1).getTileKey());
  }

  public ILcd3DEditablePoint getCenterPoint() {
    return getInterpolatedPoint(1, 1);
  }

  /**
   * column and row range over 0..2 on a 3×3 grid of the quad. (1,1) interpolates the diagonal from
   * corner (0,0) to (1,1), and (1,0) the bottom edge. A corner such as (2,0) resolves to a single
   * vertex and is returned as a copy.
   */
  public ILcd3DEditablePoint getInterpolatedPoint(int column, int row) {
    TransformedVertex ver1 = getEdgeVertexStart(column, row).getVertex();
    TransformedVertex ver2 = getEdgeVertexEnd(column, row).getVertex();

    if (ver1 == ver2) {
      return ver1.getModelPoint().cloneAs3DEditablePoint();
    }

    ILcd3DEditablePoint center = EarthUtil.createPoint(extent.isGeodetic());
    computeEdgeMidpoint(ver1, ver2, extent.isGeodetic(), center);
    return center;
  }

  /**
   * Grid coordinate 1 maps to corner 1 here and to corner 0 in getEdgeVertexStart, while 0 and 2
   * map to corners 0 and 1 in both. So an edge midpoint gets two distinct corners and a grid
   * corner gets the same one twice.
   */
  private VertexData getEdgeVertexEnd(int column, int row) {
    return getVertexData(childIndex(column == 1 ? 1 : column / 2, row == 1 ? 1 : row / 2));
  }

  private VertexData getEdgeVertexStart(int column, int row) {
    return getVertexData(childIndex(column == 1 ? 0 : column / 2, row == 1 ? 0 : row / 2));
  }

  /**
   * Same edge selection as getInterpolatedPoint, but it averages the coordinates stored in the
   * tex-coords slot (see getPoint) in plain 3D, with no dateline handling.
   */
  public ILcd3DEditablePoint getMidpointModel(int column, int row) {
    ILcdPoint ver1 = getEdgeVertexStart(column, row).getTexCoords();
    ILcdPoint ver2 = getEdgeVertexEnd(column, row).getTexCoords();

    if (ver1 == ver2) {
      return ver1.cloneAs3DEditablePoint();
    }

    TLcdXYZPoint center = new TLcdXYZPoint();
    computeMidpoint3D(ver1, ver2, center);
    return center;
  }

  /**
   * Averages the fallback tex-coords slot (see getTexCoord) in the same way.
   */
  public ILcd3DEditablePoint getMidpointWorld(int column, int row) {
    ILcdPoint ver1 = getEdgeVertexStart(column, row).getFallbackTexCoords();
    ILcdPoint ver2 = getEdgeVertexEnd(column, row).getFallbackTexCoords();

    if (ver1 == ver2) {
      return ver1.cloneAs3DEditablePoint();
    }

    TLcdXYZPoint center = new TLcdXYZPoint();
    computeMidpoint3D(ver1, ver2, center);
    return center;
  }

  public void computeCenterFromView(ALspViewXYZWorldTransformation params, ILcd3DEditablePoint center) {
    // Projected views average the four view points in 2D. Any other params must be a
    // TLspViewXYZWorldTransformation3D, or the cast fails.
    if (params instanceof ViewProjections) {
      double x = 0;
      double y = 0;
      for (int i = 0; i < 4; i++) {
        TransformedVertex qv = getVertex(i);
        x += qv.getViewPoint().getX();
        y += qv.getViewPoint().getY();
      }
      center.move2D(x / 4.0, y / 4.0);
    } else {
      TLspViewXYZWorldTransformation3D t3d = (TLspViewXYZWorldTransformation3D) params;
      double x = 0;
      double y = 0;
      double z = 0;
      double ps = 0;
      // The four corners' pixel-size positions and pixel sizes are summed, not averaged, before
      // being handed to setPixelSize.
      for (int i = 0; i < 4; i++) {
        TransformedVertex qv = getVertex(i);
        TLcdXYZPoint tmp = new TLcdXYZPoint();
        double tmpps = t3d.getPixelSize(qv.getEffectiveWorldPoint(), tmp);
        x += tmp.getX();
        y += tmp.getY();
        z += tmp.getZ();
        ps += tmpps;
      }
      t3d.setPixelSize(new TLcdXYZPoint(x, y, z), ps, center);
    }
  }

  public TileCacheKey[][] buildSubdivisionGrid(boolean aHorizontalOrigin) {
    // The grid is indexed [column][row], with corners at indices 0 and 2. Border and centre keys
    // are derived from corner keys, so the order of the fills matters.
    TileCacheKey[][] keys = new TileCacheKey[3][3];
    // Fill corners
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        keys[i * 2][j * 2] = getVertex(i, j).getTileKey();
      }
    }
    // Fill borders
    keys[0][1] = TileCacheKey.mergeSecondOnly(keys[0][0], keys[0][2]);
    keys[2][1] = TileCacheKey.mergeSecondOnly(keys[2][0], keys[2][2]);
    // The centre is merged from the two side-border keys computed just above. aHorizontalOrigin
    // picks the Alt variant for every column-direction merge.
    keys[1][0] = aHorizontalOrigin ? TileCacheKey.mergeFirstOnlyAlt(keys[0][0], keys[2][0]) : TileCacheKey.mergeFirstOnly(keys[0][0], keys[2][0]);
    keys[1][2] = aHorizontalOrigin ? TileCacheKey.mergeFirstOnlyAlt(keys[0][2], keys[2][2]) : TileCacheKey.mergeFirstOnly(keys[0][2], keys[2][2]);
    // Fill center
    keys[1][1] = aHorizontalOrigin ? TileCacheKey.mergeFirstOnlyAlt(keys[0][1], keys[2][1]) : TileCacheKey.mergeFirstOnly(keys[0][1], keys[2][1]);

    return keys;
  }

  /**
   * For geodetic extents, an edge judged by crossesDateline to wrap around ±180° is averaged after
   * adding 360 to the longitudes. For example, 170 and -170 give (170 - 170 + 360) / 2 = 180
   * before normalizing, a point on the dateline instead of 0. Latitude and height are always plain
   * averages.
   */
  public static void computeEdgeMidpoint(TransformedVertex ver1, TransformedVertex ver2, boolean aLatLon, ILcd3DEditablePoint result) {
    ILcdPoint tmp1 = ver1.getModelPoint();
    ILcdPoint tmp2 = ver2.getModelPoint();

    double x1 = tmp1.getX();
    double y1 = tmp1.getY();
    double z1 = tmp1.getZ();

    double x2 = tmp2.getX();
    double y2 = tmp2.getY();
    double z2 = tmp2.getZ();

    if (crossesDateline(ver1.getTileKey(), x1, ver2.getTileKey(), x2, aLatLon)) {
      result.move3D(TLcdLonLatCoord.normalizeLon((x1 + x2 + 360.0) * 0.5), (y1 + y2) * 0.5, (z1 + z2) * 0.5);
    } else {
      result.move3D((x1 + x2) * 0.5, (y1 + y2) * 0.5, (z1 + z2) * 0.5);
    }

  }

  /**
   * Only geodetic extents can wrap. The first key component is treated as the longitude part and
   * the second as the latitude part.
   */
  private static boolean crossesDateline(TileCacheKey ver1, double x1, TileCacheKey ver2, double x2, boolean crs) {
    if (!crs) {
      return false;
    }

    boolean lat1 = ver1.getSecond().equals(ver2.getSecond());
    boolean lon1 = ver1.getFirst().equals(ver2.getFirst());

    // Both key components equal counts as crossing.
    if (lat1 && lon1) {
      return true;
    }

    // Equal first components with differing second components mean a north-south edge, which never
    // wraps.
    if (lon1) {
      return false;
    }

    // Otherwise the edge wraps when the second vertex is not east of the first, e.g. x1 = 170, x2
    // = -170.
    return x2 <= x1;
  }

  public static void computeMidpoint3D(ILcdPoint model1, ILcdPoint model2, ILcd3DEditablePoint result) {
    result.move3D((model1.getX() + model2.getX()) * 0.5, (model1.getY() + model2.getY()) * 0.5, (model1.getZ() + model2.getZ()) * 0.5);
  }

  /**
   * Returns the quad's world-space area as two triangles split along the 0–2 diagonal, (0,1,2)
   * plus (2,3,0). Invalid quads defer to VertexRing.
   */
  @Override
  protected double computeMaxDistance() {
    if (!isValid()) {
      return super.computeMaxDistance();
    }

    return triangleArea(getVertex(0).getEffectiveWorldPoint(), getVertex(1).getEffectiveWorldPoint(), getVertex(2).getEffectiveWorldPoint())
           + triangleArea(getVertex(2).getEffectiveWorldPoint(), getVertex(3).getEffectiveWorldPoint(), getVertex(0).getEffectiveWorldPoint());
  }

  /**
   * Shoelace area of the corners in view space. For the unit square (0,0),(0,1),(1,1),(1,0), the
   * terms are 0, -1, -1, 0, so |0.5 × -2| = 1. The absolute value makes the result independent of
   * winding. findTileLevel uses this value as its screen-area measure.
   */
  @Override
  public double getMaxVertexDistance() {
    if (!isValid()) {
      return super.getMaxVertexDistance();
    }

    double sum = 0.0;
    for (int i = 0; i < 4; ++i) {
      ILcdPoint p0 = getVertex(i).getViewPoint();
      ILcdPoint p1 = getVertex((i + 1) % 4).getViewPoint();
      sum += p0.getX() * p1.getY() - p1.getX() * p0.getY();
    }
    return Math.abs(0.5 * sum);
  }

  /**
   * Same shoelace area, computed over the tex-coords slot instead of view points.
   */
  @Override
  public double getMaxTexDistance() {
    if (!isValid()) {
      return super.getMaxTexDistance();
    }

    double sum = 0.0;
    for (int i = 0; i < 4; ++i) {
      ILcdPoint p0 = getVertexData(i).getTexCoords();
      ILcdPoint p1 = getVertexData((i + 1) % 4).getTexCoords();
      sum += p0.getX() * p1.getY() - p1.getX() * p0.getY();
    }
    return Math.abs(0.5 * sum);
  }

  /**
   * Square root of the longest over the shortest non-degenerate view-space edge. Edges of length 4
   * and 1 give sqrt(4) = 2.
   */
  public double getAspectRatio() {
    double min = Double.MAX_VALUE;
    double max = 0.0;
    for (int i = 0; i < 4; i++) {
      double dist = GeoMath.distance(getVertex(i).getViewPoint(), getVertex((i + 1) % 4).getViewPoint());
      if (dist != 0.0) {
        if (dist < min) {
          min = dist;
        }
        if (dist > max) {
          max = dist;
        }
      }
    }
    // Every edge has zero length, so the quad is treated as square.
    if (max == 0.0) {
      return 1.0;
    }
    return Math.sqrt(max / min);
  }

  public int getLevel() {
    return level;
  }

  // Registrarion
  public void registerWithVertices() {
    // Vertices then list this quad in their quad sets. needsSplit and getLargerNeighbors discover
    // neighbours only through these sets, so every corner must be set before this call.
    for (int i = 0; i < 4; i++) {
      getVertex(i).addQuad(this);
    }
  }

  /**
   * Must run before the quad is discarded, or its vertices keep reporting it as a neighbour.
   */
  public void unregisterFromVertices() {
    for (int i = 0; i < 4; i++) {
      // Remove from any existing vertices
      getVertex(i).removeQuad(this);
    }
  }

  // Validity of the mesh
  public boolean needsSplit(int aLevelBias) {
    // Scans every quad sharing a corner, skipping those that touch only diagonally at one corner.
    // With bias 1 and level 3, any sharing quad at level 4 or deeper forces a split. The quad
    // itself, being at the same level, never triggers a split when the bias is at least 1.
    for (int i = 0; i < 4; i++) {
      Iterator<QuadNode> it = getVertex(i).getQuads();
      while (it.hasNext()) {
        QuadNode qn = it.next();
        if (isNeighbor(qn)) {
          continue;
        }
        if (qn.getLevel() > level + aLevelBias - 1) {
          return true;
        }
      }
    }
    return false;
  }

  // True if a corner of this quad coincides with the opposite corner of the given quad
  private boolean isNeighbor(QuadNode aQuadNode) {
    for (int i = 0; i < 4; i++) {
      if (getVertex(i).equals(aQuadNode.getVertex((i + 2) % 4))) {
        return true;
      }
    }
    return false;
  }

  // Ring building
  private SharedEdge getSharedEdge(QuadNode aNeighbor) {
    // Checks are ordered and the first coincidence wins. Each case matches one corner of this quad
    // against the neighbour's corner that sits on the same edge. For example, LEFT_BOTTOM means
    // the neighbour's bottom-right vertex is this quad's bottom-left vertex. Unmatched neighbours
    // give INVALID and add no vertex.
    if (getVertex(0, 0).equals(aNeighbor.getVertex(1, 0))) {
      return SharedEdge.LEFT_BOTTOM;
    } else if (getVertex(0, 1).equals(aNeighbor.getVertex(1, 1))) {
      return SharedEdge.LEFT_TOP;
    } else if (getVertex(0, 1).equals(aNeighbor.getVertex(0, 0))) {
      return SharedEdge.TOP_LEFT;
    } else if (getVertex(1, 1).equals(aNeighbor.getVertex(1, 0))) {
      return SharedEdge.TOP_RIGHT;
    } else if (getVertex(1, 0).equals(aNeighbor.getVertex(0, 0))) {
      return SharedEdge.RIGHT_BOTTOM;
    } else if (getVertex(1, 1).equals(aNeighbor.getVertex(0, 1))) {
      return SharedEdge.RIGHT_TOP;
    } else if (getVertex(0, 0).equals(aNeighbor.getVertex(0, 1))) {
      return SharedEdge.BOTTOM_LEFT;
    } else if (getVertex(1, 0).equals(aNeighbor.getVertex(1, 1))) {
      return SharedEdge.BOTTOM_RIGHT;
    }
    return SharedEdge.INVALID;
  }

  public Polygon2 buildRing() {
    // Ring slots 0, 2, 4, 6 hold this quad's corners in CHILD_INDEX order. Odd slots 1, 3, 5, 7
    // are the left, top, right and bottom edges, filled only where a finer neighbour puts a vertex
    // on that edge.
    Polygon2 ring = new Polygon2();
    // Add square
    addRingVertex(0, 0, this, 0, ring);
    addRingVertex(0, 1, this, 2, ring);
    addRingVertex(1, 1, this, 4, ring);
    addRingVertex(1, 0, this, 6, ring);
    // Add t vertices
    for (QuadNode qn : getLargerNeighbors()) {
      // For each shared edge, the neighbour's corner that lies partway along this quad's edge goes
      // into that edge's odd slot. A neighbour met through two shared vertices is listed twice and
      // written to the same slot twice.
      switch (getSharedEdge(qn)) {
        case LEFT_BOTTOM:
          addRingVertex(1, 1, qn, 1, ring);
          break;
        case LEFT_TOP:
          addRingVertex(1, 0, qn, 1, ring);
          break;
        case TOP_LEFT:
          addRingVertex(1, 0, qn, 3, ring);
          break;
        case TOP_RIGHT:
          addRingVertex(0, 0, qn, 3, ring);
          break;
        case RIGHT_TOP:
          addRingVertex(0, 0, qn, 5, ring);
          break;
        case RIGHT_BOTTOM:
          addRingVertex(0, 1, qn, 5, ring);
          break;
        case BOTTOM_LEFT:
          addRingVertex(1, 1, qn, 7, ring);
          break;
        case BOTTOM_RIGHT:
          addRingVertex(0, 1, qn, 7, ring);
          break;
      }
    }
    computeRingMidpoints(ring);
    return ring;
  }

  /**
   * Collects sharing quads at a deeper level, excluding corner-only contacts. The list is not
   * de-duplicated.
   */
  private ArrayList<QuadNode> getLargerNeighbors() {
    ArrayList<QuadNode> candidates = new ArrayList<QuadNode>();
    for (int i = 0; i < 4; i++) {
      Iterator<QuadNode> it = getVertex(i).getQuads();
      while (it.hasNext()) {
        QuadNode qn = it.next();
        if (isNeighbor(qn)) {
          continue;
        }
        if (qn.level > level) {
          candidates.add(qn);
        }
      }
    }
    return candidates;
  }

  private void addRingVertex(int column, int row, QuadNode aQuad, int ringIndex, Polygon2 ring) {
    ring.setVertex(ringIndex, aQuad.getVertex(column, row));
  }

  private void computeRingMidpoints(Polygon2 aRing) {
    // Interpolate midpoint
    // Copy even points as is
    for (int i = 0; i <= 6; i += 2) {
      // Ring slot 2k takes the coordinates of this quad's corner k.
      aRing.setTexCoords(i, getTexCoords(i / 2));
      aRing.setFallbackTexCoords(i, getFallbackTexCoords(i / 2));
    }

    // Compute midpoints
    for (int i = 1; i <= 7; i += 2) {
      // Only if the vertex exists at all
      if (aRing.hasVertex(i)) {
        // The neighbours of odd slot i are slots i-1 and i+1. For slot 7 the index wraps to 0, so
        // the bottom-edge vertex lies between corners 3 and 0.
        ILcdPoint p0 = aRing.getTexCoords(i - 1);
        ILcdPoint p1 = aRing.getTexCoords((i + 1) % 8);
        // Compute
        ILcd3DEditablePoint p3 = p0.cloneAs3DEditablePoint();
        // The copy keeps p0's z and sets x and y to the 2D average. For example, (0,0) and (0,1)
        // give (0,0.5). The coordinates are interpolated instead of taken from the neighbour.
        p3.move2D(0.5 * (p0.getX() + p1.getX()), 0.5 * (p0.getY() + p1.getY()));
        aRing.setTexCoords(i, p3);
        // Do the same for fallbacks
        ILcdPoint p0f = aRing.getFallbackTexCoords(i - 1);
        ILcdPoint p1f = aRing.getFallbackTexCoords((i + 1) % 8);
        ILcd3DEditablePoint p3f = p0f.cloneAs3DEditablePoint();
        p3f.move2D(0.5 * (p0f.getX() + p1f.getX()), 0.5 * (p0f.getY() + p1f.getY()));
        aRing.setFallbackTexCoords(i, p3f);
      }
    }
  }


  /**
   * Each child and ring is checked for isUpToDate before it is reset. If none was, the child array
   * or ring list is dropped; otherwise it is kept in its reset state. Rings are also marked dirty,
   * and the quad marks itself dirty last.
   */
  @Override
  public void onReset() {
    super.onReset();
    if (children != null) {
      boolean damaged = false;
      for (QuadNode child : children) {
        if (child.isUpToDate()) {
          damaged = true;
        }
        child.onReset();
      }
      if (!damaged) {
        children = null;
      }
    }

    if (rings != null) {
      boolean damaged = false;
      for (Polygon2 aRing : rings) {
        if (aRing.isUpToDate()) {
          damaged = true;
        }
        aRing.onReset();
        aRing.markDirty();
      }
      if (!damaged) {
        rings = null;
      }
    }

    markDirty();
  }

  /**
   * Recursively invalidates the cached data of this quad, every descendant and every ring, without
   * dropping any of them.
   */
  public void invalidateAll() {
    invalidateCache();
    if (children != null) {
      for (QuadNode child : children) {
        child.invalidateAll();
      }
    }
    if (rings != null) {
      for (Polygon2 aRing : rings) {
        aRing.invalidateCache();
      }
    }
  }

  @Override
  public String toString() {
    return "Rectangle: (valid=" + isValid() + ") " + getValidCount();
  }

  /**
   * The first key component gives the column index and the second the row index, each resolved
   * against that level's tile count.
   */
  private long computeColumnPos(ILcdRaster levelInfo, TileCacheKey key) {
    int tilesAtLevel = levelInfo.getTileColumnCount();
    return key.getFirst().toIndex(tilesAtLevel);
  }

  private long computeRowPos(ILcdRaster levelInfo, TileCacheKey key) {
    int tilesAtLevel = levelInfo.getTileRowCount();
    return key.getSecond().toIndex(tilesAtLevel);
  }

  /**
   * Starting at aLevel, the search moves one level coarser while four times the quad's view area
   * is below one tile's pixel count, quadrupling the area at each step. With area 100 and a
   * 65,536-pixel tile, the area goes 400, 1,600, 6,400, 25,600 and stops after four steps, since
   * 102,400 is not below 65,536. It never goes below level 0.
   */
  private int findTileLevel(MultilevelRaster datasetInfo, int aLevel) {
    // Test if our view resolution matches
    int level = aLevel;
    ILcdRaster levelInfo = datasetInfo.getRaster(level);

    double tilePixels = levelInfo.getPixelDensity() * levelInfo.getTileWidth() * levelInfo.getTileHeight();
    double texButNotPixels = getMaxVertexDistance();

    while (4 * texButNotPixels < tilePixels && level > 0) {
      --level;
      texButNotPixels *= 4.0;
      levelInfo = datasetInfo.getRaster(level);
      tilePixels = levelInfo.getPixelDensity() * levelInfo.getTileWidth() * levelInfo.getTileHeight();
    }

    return level;
  }

  /**
   * When the quad's own level is kept, the corners get unit coordinates and the origin is the
   * (0,0) corner's tile. Otherwise the origin is that corner's tile at tileLevel, and each
   * corner's index is scaled down and expressed relative to it.
   */
  public void computeTileOrigin(MultilevelRaster datasetInfo) {
    tileLevel = findTileLevel(datasetInfo, getLevel());

    // Compute relative coordinates
    TileCacheKey firstKey = getVertex(0, 0).getTileKey();
    ILcdRaster levelInfo = datasetInfo.getRaster(getLevel());
    long firstRow = computeRowPos(levelInfo, firstKey);
    long firstColumn = computeColumnPos(levelInfo, firstKey);

    // At the same level, simply copy the relative positions
    if (tileLevel == getLevel()) {
      rowOrigin = firstRow;
      columnOrigin = firstColumn;
      for (int i = 0; i < 2; i++) {
        for (int j = 0; j < 2; j++) {
          setPoint(i, j, new TLcdXYZPoint(i, j, 0));
        }
      }
    } else {
      // Determine texture origin
      ILcdRaster tileLevelInfo = datasetInfo.getRaster(tileLevel);
      rowOrigin = computeRowPos(tileLevelInfo, firstKey);
      columnOrigin = computeColumnPos(tileLevelInfo, firstKey);
      for (int i = 0; i < 2; i++) {
        for (int j = 0; j < 2; j++) {
          TileCacheKey key = getVertex(i, j).getTileKey();
          long row = computeRowPos(levelInfo, key);
          long column = computeColumnPos(levelInfo, key);
          // Each coarser level halves the index. For level 5 and tileLevel 3, the factor is 1/4,
          // so column 13 becomes 3.25, and with an origin column of 3, cu = 0.25.
          double rowFactor = 1.0 / Math.pow(2.0, level - tileLevel);
          double columnFactor = 1.0 / Math.pow(2.0, level - tileLevel);
          double cu = (double) column * columnFactor;
          double cv = (double) row * rowFactor;
          cu -= columnOrigin;
          cv -= rowOrigin;
          setPoint(i, j, new TLcdXYZPoint(cu, cv, 0.0));
        }
      }
    }
  }


  /**
   * The offsets come from the (0,0) corner's tile indices at aLevel, truncated to int. The
   * corners' own-level indices are then scaled by 2^(sourceLevel - level) and shifted by these
   * offsets into the fallback slot. When the levels match, the corners get unit coordinates
   * instead.
   */
  public void computeSourceOffsets(int aLevel, MultilevelRaster datasetInfo) {
    ILcdRaster levelInfo = datasetInfo.getRaster(getLevel());

    // Compute relative coordinates
    sourceLevel = aLevel;
    ILcdRaster sourceInfo = datasetInfo.getRaster(sourceLevel);
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        TileCacheKey key = getVertex(i, j).getTileKey();
        long row = computeRowPos(sourceInfo, key);
        long column = computeColumnPos(sourceInfo, key);
        // Only the (0,0) corner's indices are kept as offsets; the other iterations compute values
        // that are not stored.
        if (i == 0 && j == 0) {
          rowOffset = (int) row;
          columnOffset = (int) column;
        }
      }
    }

    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        TileCacheKey key;
        if (sourceLevel == level) {
          setTexCoord(i, j, new TLcdXYZPoint(i, j, 0.0));
        } else {
          key = getVertex(i, j).getTileKey();
          double factor = 1.0 / Math.pow(2.0, level - sourceLevel);
          double cu = computeColumnPos(levelInfo, key) * factor;
          double cv = computeRowPos(levelInfo, key) * factor;
          cu -= columnOffset;
          cv -= rowOffset;
          setTexCoord(i, j, new TLcdXYZPoint(cu, cv, 0.0));
        }
      }
    }
  }

  public int getTileLevel() {
    return tileLevel;
  }

  public long getRowOrigin() {
    return rowOrigin;
  }

  public long getColumnOrigin() {
    return columnOrigin;
  }

  /**
   * Access to source level.
   */
  public int getSourceLevel() {
    return sourceLevel;
  }

  public long getRowOffset() {
    return rowOffset;
  }

  public long getColumnOffset() {
    return columnOffset;
  }
}
