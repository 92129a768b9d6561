/*
 * Models one rectangular cell of a multilevel raster grid as a four-vertex primitive, storing its
 * corners through a 2x2 (x, y) lookup that lists them in cyclic order 0 to 3 around the rectangle.
 * Cells form a tree: a cell either receives four children through setChild or is collapsed, or it
 * carries boundary polygons that stitch it to finer neighbours found among the cells registered on
 * its vertices. Render and fallback texture coordinates are derived from the tile ids of the
 * vertices by updateRenderTexture and updateFallbackTexture. Getters touch what they return, so
 * releaseUntouched can prune children and boundary polygons that were not read since the previous
 * pass.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GridCell extends Primitive {

  /**
   * Raster level of this cell; compared with neighbour levels and used as the start level when
   * choosing a render level.
   */
  private final int level;
  /**
   * Sticky validity flag: once a vertex marked invalid is set, it stays false until setValid(true)
   * is called.
   */
  private boolean fValid = true;
  private final TLinGridCellBounds bounds;
  // vertex index by [y][x]
  private static final int[][] vertexIndices =
      {{0, 1},
       {3, 2}};
  /**
   * Collapsed and children are kept exclusive by collapse(); either one makes isSubdivided() true.
   */
  private boolean collapsed = false;
  private GridCell[] children = null;
  /**
   * Same pattern as collapsed/children: discardBoundary and setBoundaryAdapted each reset the
   * other state.
   */
  private boolean boundaryDiscarded = false;
  private List<PolygonPrimitive> boundaryAdapted = null;
  private boolean marked = false;
  /**
   * The render and fallback fields stay zero until updateRenderTexture or updateFallbackTexture
   * runs.
   */
  private int renderLevel;
  private long renderRowIndex;
  private long renderColumnIndex;
  private int fallbackLevel;
  private int fallbackRowIndex;
  private int fallbackColumnIndex;

  public GridCell(TLinGridCellBounds modelBounds, int levelIndex) {
    super(4);
    level = levelIndex;
    bounds = modelBounds;
  }

  /**
   * The lookup gives (0,0)->0, (1,0)->1, (1,1)->2, (0,1)->3, so consecutive indices walk the
   * rectangle's edges; the area, aspect-ratio and diagonal tests that use (i + 1) % 4 or (i + 2) %
   * 4 depend on this order.
   */
  private int vertexIndex(int x, int y) {
    return vertexIndices[y][x];
  }

  public Vertex getVertex(int x, int y) {
    return getVertexAt(vertexIndex(x, y));
  }

  public void setVertex(int x, int y, Vertex vertex, ILcdPoint textureCoordinates, ILcdPoint fallbackTextureCoordinates) {
    setVertexData(vertexIndex(x, y), vertex, textureCoordinates, fallbackTextureCoordinates);
    // AND-ing keeps an earlier invalid vertex from being hidden by a later valid one.
    fValid = fValid && !vertex.isInvalid();
  }

  public void setVertexAt(int index, Vertex vertex, ILcdPoint textureCoordinates, ILcdPoint fallbackTextureCoordinates) {
    setVertexData(index, vertex, textureCoordinates, fallbackTextureCoordinates);
    fValid = fValid && !vertex.isInvalid();
  }

  public boolean isSubdivided() {
    return collapsed || children != null;
  }

  public boolean isCollapsed() {
    return collapsed;
  }

  public void collapse() {
    collapsed = true;
    children = null;
  }

  /**
   * The child array is created on the first call; all four slots must be filled before
   * releaseUntouched or resetTextureCoordinates walk them, because they dereference every entry.
   */
  public void setChild(int x, int y, GridCell child) {
    if (children == null) {
      children = new GridCell[4];
    }
    children[vertexIndex(x, y)] = child;
  }

  /**
   * Precondition: children exist (not collapsed); otherwise the array access fails. Touching marks
   * the child as used so releaseUntouched keeps it.
   */
  public GridCell getChild(int x, int y) {
    GridCell childRectangle = children[vertexIndex(x, y)];
    childRectangle.touch();
    return childRectangle;
  }

  public boolean hasBoundaryAdapted() {
    return boundaryDiscarded || boundaryAdapted != null;
  }

  public void discardBoundary() {
    boundaryDiscarded = true;
    boundaryAdapted = null;
  }

  public boolean isBoundaryDiscarded() {
    return boundaryDiscarded;
  }

  public void setBoundaryAdapted(List<PolygonPrimitive> aBoundaryAdapted) {
    boundaryDiscarded = false;
    boundaryAdapted = aBoundaryAdapted;
  }

  /**
   * Precondition: a list was set with setBoundaryAdapted; each polygon is touched so it survives
   * the next releaseUntouched.
   */
  public List<PolygonPrimitive> getBoundaryAdapted() {
    for (Iterator i = boundaryAdapted.iterator(); i.hasNext(); ) {
      ((PolygonPrimitive)i.next()).touch();
    }
    return boundaryAdapted;
  }

  public boolean isMarked() {
    return marked;
  }

  public void mark() {
    marked = true;
  }

  public ILcdPoint getTextureCoordinates(int x, int y) {
    return getTextureCoordinatesAt(vertexIndex(x, y));
  }

  public void setTextureCoordinates(int x, int y, ILcdPoint textureCoordinates) {
    setTextureCoordinatesAt(vertexIndex(x, y), textureCoordinates);
  }

  public ILcdPoint getFallbackTextureCoordinates(int x, int y) {
    return getFallbackTextureCoordinatesAt(vertexIndex(x, y));
  }

  public void setFallbackTextureCoordinates(int x, int y, ILcdPoint textureCoordinates) {
    setFallbackTextureCoordinatesAt(vertexIndex(x, y), textureCoordinates);
  }

  public boolean isValid() {
    return fValid;
  }

  public void setValid(boolean valid) {
    fValid = valid;
  }

  public TLinGridCellBounds getBounds() {
    return bounds;
  }

  public double getArea() {
    return bounds.getWidth() * bounds.getHeight();
  }

  public boolean intersects(ILcdBounds aBounds) {
    return bounds.interacts2D(aBounds);
  }

  public boolean isVisible(TLspFrustum frustum, double relativeBorder) {
    TLcdXYZBounds worldBounds = getWorldBounds();
    if (worldBounds == null) {
      return false;
    }
    // Grows the bounds by relativeBorder of each dimension on every side, on a copy so the bounds
    // from getWorldBounds are left as they were; e.g. width 10 and border 0.1 shifts the origin by
    // -1 and gives width 12.
    if (relativeBorder != 0) {
      worldBounds = new TLcdXYZBounds(worldBounds);
      worldBounds.translate3D(-relativeBorder * worldBounds.getWidth(), -relativeBorder * worldBounds.getHeight(), -relativeBorder * worldBounds.getDepth());
      worldBounds.setWidth(worldBounds.getWidth() * (1 + 2 * relativeBorder));
      worldBounds.setHeight(worldBounds.getHeight() * (1 + 2 * relativeBorder));
      worldBounds.setDepth(worldBounds.getDepth() * (1 + 2 * relativeBorder));
    }
    return frustum.isBoundsVisible(worldBounds);
  }

  public TileId getTileRange() {
    // Merges the tile ids of the two diagonally opposite corners to cover the whole cell.
    return TileId.merge(getVertex(0, 0).getTileId(), getVertex(1, 1).getTileId());
  }

  public ILcd3DEditablePoint getCenter3D() {
    return getMidpoint3D(1, 1);
  }

  /**
   * x and y run over 0..2: even values pick a corner, 1 picks the middle of that axis; (1,1) is
   * the cell centre and (2,1) the middle of the right edge between (1,0) and (1,1).
   */
  public ILcd3DEditablePoint getMidpoint3D(int x, int y) {
    Vertex v1 = getMinCorner(x, y).getVertex();
    Vertex v2 = getMaxCorner(x, y).getVertex();
    // When both coordinates are even the min and max corner are the same vertex, so its point is
    // copied instead of averaged.
    if (v1 == v2) {
      return v1.getModelPoint().cloneAs3DEditablePoint();
    }
    ILcd3DEditablePoint result = TLinEarthTileSetUtil.create3DPoint(bounds.isGeodetic());
    computeMidpoint(v1, v2, bounds.isGeodetic(), result);
    return result;
  }

  private Primitive.VertexData getMaxCorner(int x, int y) {
    // Maps 0 to 0, 2 to 1, and 1 to the upper end of the span; getMinCorner maps 1 to the lower
    // end.
    return getVertexData(vertexIndex(x == 1 ? 1 : x / 2, y == 1 ? 1 : y / 2));
  }

  private Primitive.VertexData getMinCorner(int x, int y) {
    return getVertexData(vertexIndex(x == 1 ? 0 : x / 2, y == 1 ? 0 : y / 2));
  }

  public ILcd3DEditablePoint getTextureMidpoint(int x, int y) {
    ILcdPoint t1 = getMinCorner(x, y).getTextureCoordinates();
    ILcdPoint t2 = getMaxCorner(x, y).getTextureCoordinates();
    if (t1 == t2) {
      return t1.cloneAs3DEditablePoint();
    }
    TLcdXYZPoint result = new TLcdXYZPoint();
    midpoint(t1, t2, result);
    return result;
  }

  public ILcd3DEditablePoint getFallbackTextureMidpoint(int x, int y) {
    ILcdPoint fbt1 = getMinCorner(x, y).getFallbackTextureCoordinates();
    ILcdPoint fbt2 = getMaxCorner(x, y).getFallbackTextureCoordinates();
    if (fbt1 == fbt2) {
      return fbt1.cloneAs3DEditablePoint();
    }
    TLcdXYZPoint result = new TLcdXYZPoint();
    midpoint(fbt1, fbt2, result);
    return result;
  }

  public void computeCenter(ALspViewXYZWorldTransformation viewToWorld, ILcd3DEditablePoint resultSFCT) {
    // In 2D the centre is the plain average of the four view points.
    if (viewToWorld instanceof TLspViewXYZWorldTransformation2D) {
      double resultX = 0.0, resultY = 0.0;
      for (int i = 0; i < 4; i++) {
        Vertex v = getVertexAt(i);
        resultX += v.getViewPoint().getX();
        resultY += v.getViewPoint().getY();
      }
      resultSFCT.move2D(resultX / 4, resultY / 4);
    }
    else {
      // In 3D the four world points are summed in clip space together with their w values and the
      // sums are converted to view space in one step; the sums are not divided by four because the
      // summed w is passed along with them.
      TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) viewToWorld;
      double resultX = 0.0, resultY = 0.0, resultZ = 0.0, resultW = 0.0;
      for (int i = 0; i < 4; i++) {
        Vertex v = getVertexAt(i);
        TLcdXYZPoint vp = new TLcdXYZPoint();
        double w = v2w.worldPoint2ClipSFCT(v.getWorldPoint(), vp);
        resultX += vp.getX();
        resultY += vp.getY();
        resultZ += vp.getZ();
        resultW += w;
      }
      v2w.clip2viewSFCT(new TLcdXYZPoint(resultX, resultY, resultZ), resultW, resultSFCT);
    }
  }

  /**
   * Builds a 3x3 grid indexed [x][y]: corners come from the vertex tile ids, the middle entries
   * are merged from the two ids on either side.
   */
  public TileId[][] getNeighborTiles(boolean toroidal) {
    TileId[][] result = new TileId[3][3];
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        result[i * 2][j * 2] = getVertex(i, j).getTileId();
      }
    }
    result[0][1] = TileId.mergeRow(result[0][0], result[0][2]);
    result[2][1] = TileId.mergeRow(result[2][0], result[2][2]);
    // Only the merges along x use the toroidal variant, so wrapping is applied in the column
    // direction only.
    result[1][0] = toroidal ? TileId.mergeAltColumn(result[0][0], result[2][0]) : TileId.mergeColumn(result[0][0], result[2][0]);
    result[1][2] = toroidal ? TileId.mergeAltColumn(result[0][2], result[2][2]) : TileId.mergeColumn(result[0][2], result[2][2]);
    result[1][1] = toroidal ? TileId.mergeAltColumn(result[0][1], result[2][1]) : TileId.mergeColumn(result[0][1], result[2][1]);
    return result;
  }

  public static void computeMidpoint(Vertex v1, Vertex v2, boolean geodetic, ILcd3DEditablePoint resultSFCT) {
    ILcdPoint mp1 = v1.getModelPoint();
    ILcdPoint mp2 = v2.getModelPoint();
    double x1 = mp1.getX();
    double y1 = mp1.getY();
    double z1 = mp1.getZ();
    double x2 = mp2.getX();
    double y2 = mp2.getY();
    double z2 = mp2.getZ();
    // On wrap-around the longitudes are averaged after adding 360 and then normalized; e.g. x1 =
    // 170 and x2 = -170 give (170 - 170 + 360) / 2 = 180 rather than 0.
    if (isWrapAround(v1.getTileId(), x1, v2.getTileId(), x2, geodetic)) {
      resultSFCT.move3D(TLcdLonLatCoord.normalizeLon((x1 + x2 + 360) * 0.5), (y1 + y2) * 0.5, (z1 + z2) * 0.5);
    }
    else {
      resultSFCT.move3D((x1 + x2) * 0.5, (y1 + y2) * 0.5, (z1 + z2) * 0.5);
    }
  }

  /**
   * Applies only to geodetic cells: it answers true when both tile ids have equal row and column
   * intervals, false when only the column intervals are equal, and otherwise true when x2 is not
   * east of x1.
   */
  private static boolean isWrapAround(TileId id1, double x1, TileId id2, double x2, boolean geodetic) {
    if (!geodetic) {
      return false;
    }
    boolean rowEq = id1.getRowInterval().equals(id2.getRowInterval());
    boolean colEq = id1.getColumnInterval().equals(id2.getColumnInterval());
    if (rowEq && colEq) {
      return true;
    }
    if (colEq) {
      return false;
    }
    return x2 <= x1;
  }

  public static void midpoint(ILcdPoint p1, ILcdPoint p2, ILcd3DEditablePoint resultSFCT) {
    resultSFCT.move3D((p1.getX() + p2.getX()) * 0.5, (p1.getY() + p2.getY()) * 0.5, (p1.getZ() + p2.getZ()) * 0.5);
  }

  @Override
  protected double computeWorldArea() {
    if (isValid()) {
      // The quad is split along the 0-2 diagonal into triangles 0-1-2 and 2-3-0 and their world
      // areas are added.
      double area1 = triangleArea(getVertexAt(0).getWorldPoint(), getVertexAt(1).getWorldPoint(), getVertexAt(2).getWorldPoint());
      double area2 = triangleArea(getVertexAt(2).getWorldPoint(), getVertexAt(3).getWorldPoint(), getVertexAt(0).getWorldPoint());
      return area1 + area2;
    }
    else {
      return super.computeWorldArea();
    }
  }

  @Override
  public double computeViewArea() {
    // Shoelace formula over the cyclic vertex order; e.g. a unit square in view space gives |0.5 *
    // 2| = 1. Invalid cells fall back to the superclass computation.
    if (isValid()) {
      double result = 0;
      for (int i = 0; i < 4; i++) {
        ILcdPoint start = getVertexAt(i).getViewPoint();
        ILcdPoint end = getVertexAt((i + 1) % 4).getViewPoint();
        result += start.getX() * end.getY() - end.getX() * start.getY();
      }
      return Math.abs(0.5 * result);
    }
    else {
      return super.computeViewArea();
    }
  }

  @Override
  public double computeTextureArea() {
    // Same shoelace sum, applied to this cell's texture coordinates.
    if (isValid()) {
      double result = 0;
      for (int i = 0; i < 4; i++) {
        ILcdPoint start = getVertexData(i).getTextureCoordinates();
        ILcdPoint end = getVertexData((i + 1) % 4).getTextureCoordinates();
        result += start.getX() * end.getY() - end.getX() * start.getY();
      }
      return Math.abs(0.5 * result);
    }
    else {
      return super.computeTextureArea();
    }
  }

  /**
   * Ratio of the longest to the shortest edge in view space, ignoring zero-length edges; edges of
   * length 4 and 2 give sqrt(16 / 4) = 2, and a cell with all edges zero reports 1.
   */
  public double getAspectRatio() {
    double minSqrLength = Double.MAX_VALUE;
    double maxSqrLength = 0;
    for (int i = 0; i < 4; i++) {
      ILcdPoint start = getVertexAt(i).getViewPoint();
      ILcdPoint end = getVertexAt((i + 1) % 4).getViewPoint();
      double sqrLength = TLcdCartesian.squaredDistance2D(start, end);
      if (sqrLength != 0) {
        if (sqrLength < minSqrLength) {
          minSqrLength = sqrLength;
        }
        if (sqrLength > maxSqrLength) {
          maxSqrLength = sqrLength;
        }
      }
    }
    if (maxSqrLength == 0) {
      return 1;
    }
    return Math.sqrt(maxSqrLength / minSqrLength);
  }

  public int getLevel() {
    return level;
  }

  /**
   * Registers this cell with each corner vertex; the neighbour searches below find other cells
   * only through these registrations, so removeFromVertices must undo it when the cell goes away.
   */
  public void addToVertices() {
    for (int i = 0; i < 4; i++) {
      getVertexAt(i).addCell(this);
    }
  }

  public void removeFromVertices() {
    for (int i = 0; i < 4; i++) {
      getVertexAt(i).removeCell(this);
    }
  }

  /**
   * True when a cell registered on any corner, other than those passing sharesEdge, is at level +
   * diffLevel or finer; e.g. level 3 and diffLevel 2 reports a level-5 neighbour but not a level-4
   * one.
   */
  public boolean hasNeighborLevelDifference(int diffLevel) {
    for (int i = 0; i < 4; i++) {
      Vertex vertex = getVertexAt(i);
      Iterator<GridCell> e = vertex.getCells();
      while (e.hasNext()) {
        GridCell r = e.next();
        if (sharesEdge(r)) {
          continue;
        }
        int neighborLevel = r.getLevel();
        if (neighborLevel > level + diffLevel - 1) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Compares each corner with the neighbour's corner two indices further on, i.e. its diagonally
   * opposite corner.
   */
  private boolean sharesEdge(GridCell neighbor) {
    for (int i = 0; i < 4; i++) {
      if (getVertexAt(i).equals(neighbor.getVertexAt((i + 2) % 4))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tests which corner of this cell coincides with which corner of the neighbour; the first part
   * of each name is the side of this cell the neighbour lies on, the second the half of that side.
   * INVALID is returned when no pair matches.
   */
  private GridCell.EdgeSide getEdgeSide(GridCell neighbor) {
    if (getVertex(0, 0).equals(neighbor.getVertex(1, 0))) {
      return GridCell.EdgeSide.LEFT_TOP;
    }
    if (getVertex(0, 1).equals(neighbor.getVertex(1, 1))) {
      return GridCell.EdgeSide.LEFT_BOTTOM;
    }
    if (getVertex(0, 0).equals(neighbor.getVertex(0, 1))) {
      return GridCell.EdgeSide.TOP_LEFT;
    }
    if (getVertex(1, 0).equals(neighbor.getVertex(1, 1))) {
      return GridCell.EdgeSide.TOP_RIGHT;
    }
    if (getVertex(1, 0).equals(neighbor.getVertex(0, 0))) {
      return GridCell.EdgeSide.RIGHT_TOP;
    }
    if (getVertex(1, 1).equals(neighbor.getVertex(0, 1))) {
      return GridCell.EdgeSide.RIGHT_BOTTOM;
    }
    if (getVertex(0, 1).equals(neighbor.getVertex(0, 0))) {
      return GridCell.EdgeSide.BOTTOM_LEFT;
    }
    if (getVertex(1, 1).equals(neighbor.getVertex(1, 0))) {
      return GridCell.EdgeSide.BOTTOM_RIGHT;
    }
    return EdgeSide.INVALID;
  }

  /**
   * Builds an eight-slot polygon: even slots 0, 2, 4, 6 hold this cell's corners in cyclic order
   * and odd slots 1, 3, 5, 7 hold points on the top, right, bottom and left edges taken from finer
   * neighbours.
   */
  public PolygonPrimitive getBoundaryPolygon() {
    PolygonPrimitive polygon = new PolygonPrimitive();
    addPolygonVertex(0, 0, this, 0, polygon);
    addPolygonVertex(1, 0, this, 2, polygon);
    addPolygonVertex(1, 1, this, 4, polygon);
    addPolygonVertex(0, 1, this, 6, polygon);
    ArrayList<GridCell> neighbors = getFinerNeighbors();
    for (Iterator<GridCell> i = neighbors.iterator(); i.hasNext(); ) {
      GridCell r = i.next();
      GridCell.EdgeSide edgeSide = getEdgeSide(r);
      switch (edgeSide) {
        // The neighbour's corner that lies on this cell's edge is placed in the odd slot of that
        // edge; INVALID matches no case and adds nothing.
        case LEFT_TOP: {
          addPolygonVertex(1, 1, r, 7, polygon);
          break;
        }
        case LEFT_BOTTOM: {
          addPolygonVertex(1, 0, r, 7, polygon);
          break;
        }
        case TOP_LEFT: {
          addPolygonVertex(1, 1, r, 1, polygon);
          break;
        }
        case TOP_RIGHT: {
          addPolygonVertex(0, 1, r, 1, polygon);
          break;
        }
        case RIGHT_TOP: {
          addPolygonVertex(0, 1, r, 3, polygon);
          break;
        }
        case RIGHT_BOTTOM: {
          addPolygonVertex(0, 0, r, 3, polygon);
          break;
        }
        case BOTTOM_LEFT: {
          addPolygonVertex(1, 0, r, 5, polygon);
          break;
        }
        case BOTTOM_RIGHT: {
          addPolygonVertex(0, 0, r, 5, polygon);
          break;
        }
      }
    }
    interpolateEdgeVertices(polygon);
    return polygon;
  }

  /**
   * Collects cells registered on any corner that are finer than this one; a neighbour touching two
   * corners is added once per corner.
   */
  private ArrayList<GridCell> getFinerNeighbors() {
    ArrayList<GridCell> result = new ArrayList<GridCell>();
    for (int i = 0; i < 4; i++) {
      Vertex vertex = getVertexAt(i);
      Iterator<GridCell> e = vertex.getCells();
      while (e.hasNext()) {
        GridCell r = e.next();
        if (!sharesEdge(r)) {
          if (r.level > level) {
            result.add(r);
          }
        }
      }
    }
    return result;
  }

  private void addPolygonVertex(int x, int y, GridCell rectangle, int index, PolygonPrimitive polygon) {
    polygon.putVertex(index, rectangle.getVertex(x, y));
  }

  private void interpolateEdgeVertices(PolygonPrimitive polygon) {
    // Even slots copy this cell's coordinates; slot i maps to corner index i / 2.
    for (int i = 0; i <= 6; i += 2) {   // even indices
      polygon.setTextureCoordinatesAt(i, getTextureCoordinatesAt(i / 2));
      polygon.setFallbackTextureCoordinatesAt(i, getFallbackTextureCoordinatesAt(i / 2));
    }
    for (int i = 1; i <= 7; i += 2) {     // odd indices
      // Edge slots without a finer-neighbour vertex are left empty; filled ones get the average of
      // the two adjacent corners, with (i + 1) % 8 wrapping slot 7 back to corner slot 0.
      if (polygon.hasVertexAt(i)) {
        ILcdPoint t0 = polygon.getTextureCoordinatesAt(i - 1);
        ILcdPoint t1 = polygon.getTextureCoordinatesAt((i + 1) % 8);
        ILcd3DEditablePoint t = t0.cloneAs3DEditablePoint();
        t.move2D(0.5 * (t0.getX() + t1.getX()), 0.5 * (t0.getY() + t1.getY()));
        polygon.setTextureCoordinatesAt(i, t);

        ILcdPoint ft0 = polygon.getFallbackTextureCoordinatesAt(i - 1);
        ILcdPoint ft1 = polygon.getFallbackTextureCoordinatesAt((i + 1) % 8);
        ILcd3DEditablePoint ft = ft0.cloneAs3DEditablePoint();
        ft.move2D(0.5 * (ft0.getX() + ft1.getX()), 0.5 * (ft0.getY() + ft1.getY()));
        polygon.setFallbackTextureCoordinatesAt(i, ft);
      }
    }
  }

  @Override
  public void releaseUntouched() {
    // Each child's touched flag is read before its own releaseUntouched clears it; reversing the
    // order would make every child look untouched and drop the subtree.
    super.releaseUntouched();
    if (children != null) {
      boolean childRectanglesTouched = false;
      // The loop has no early exit so every child subtree is pruned, even after a touched child
      // has been seen.
      for (GridCell childRectangle : children) {
        if (childRectangle.isTouched()) {
          childRectanglesTouched = true;
        }
        childRectangle.releaseUntouched();
      }
      if (!childRectanglesTouched) {
        children = null;
      }
    }
    if (boundaryAdapted != null) {
      boolean boundaryAdaptedTouched = false;
      for (PolygonPrimitive polygon : boundaryAdapted) {
        if (polygon.isTouched()) {
          boundaryAdaptedTouched = true;
        }
        polygon.releaseUntouched();
        polygon.clearTouched();
      }
      // Children or boundary polygons are dropped only when none of them was touched, so a single
      // read keeps the whole set.
      if (!boundaryAdaptedTouched) {
        boundaryAdapted = null;
      }
    }
    // Cleared last so the next pass starts from untouched state.
    clearTouched();
  }

  /**
   * Clears texture coordinates on this cell, all descendants and any boundary polygons.
   */
  public void resetTextureCoordinates() {
    clearTextureCoordinates();
    if (children != null) {
      for (GridCell childRectangle : children) {
        childRectangle.resetTextureCoordinates();
      }
    }
    if (boundaryAdapted != null) {
      for (PolygonPrimitive polygon : boundaryAdapted) {
        polygon.clearTextureCoordinates();
      }
    }
  }

  private static enum EdgeSide {
    LEFT_BOTTOM,
    LEFT_TOP,
    TOP_LEFT,
    TOP_RIGHT,
    RIGHT_BOTTOM,
    RIGHT_TOP,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    INVALID
  }

  @Override
  public String toString() {
    return "Rectangle: (valid=" + isValid() + ") " + getVertexDescription();
  }

  /**
   * Converts the tile id's column interval using the tile column count of the given level raster;
   * getTileRowIndex does the same for rows.
   */
  private long getTileColumnIndex(ILcdRaster raster, TileId id) {
    int levelNbColumns = raster.getTileColumnCount();
    return id.getColumnInterval().toIntervals(levelNbColumns);
  }

  private long getTileRowIndex(ILcdRaster raster, TileId id) {
    int levelNbRows = raster.getTileRowCount();
    return id.getRowInterval().toIntervals(levelNbRows);
  }

  /**
   * Moves towards coarser levels while the view area, multiplied by four at each step, stays below
   * one tile's pixel count; e.g. area 100 and 1000 pixels per tile gives 400 < 1000 so one level
   * down, then 1600 stops. Level 0 is the limit.
   */
  private int computeRenderLevel(ILcdMultilevelRaster multilevelRaster, int startLevel) {
    ILcdRaster levelRaster = multilevelRaster.getRaster(startLevel);
    double pixels = levelRaster.getPixelDensity() * levelRaster.getTileWidth() * levelRaster.getTileHeight();
    double area = computeViewArea();

    while (4 * area < pixels && startLevel > 0) {
      startLevel--;
      area *= 4;
      levelRaster = multilevelRaster.getRaster(startLevel);
      pixels = levelRaster.getPixelDensity() * levelRaster.getTileWidth() * levelRaster.getTileHeight();
    }

    return startLevel;
  }

  public void updateRenderTexture(ILcdMultilevelRaster multilevelRaster) {
    renderLevel = computeRenderLevel(multilevelRaster, getLevel());

    TileId id = getVertex(0, 0).getTileId();
    ILcdRaster levelRaster = multilevelRaster.getRaster(getLevel());

    long levelTileRowIndex = getTileRowIndex(levelRaster, id);
    long levelTileColumnIndex = getTileColumnIndex(levelRaster, id);

    // At the cell's own level the texture covers the cell exactly, so corner (i, j) gets
    // coordinates (i, j).
    if (renderLevel == getLevel()) {
      renderRowIndex = levelTileRowIndex;
      renderColumnIndex = levelTileColumnIndex;
      for (int i = 0; i < 2; i++) {
        for (int j = 0; j < 2; j++) {
          setTextureCoordinates(i, j, new TLcdXYZPoint(i, j, 0.0));
        }
      }
    } else {

      ILcdRaster renderLevelRaster = multilevelRaster.getRaster(renderLevel);
      // The render tile is the one holding vertex (0,0) at the render level; every vertex is
      // expressed relative to it.
      renderRowIndex = getTileRowIndex(renderLevelRaster, id);
      renderColumnIndex = getTileColumnIndex(renderLevelRaster, id);

      for (int i = 0; i < 2; i++) {
        for (int j = 0; j < 2; j++) {
          id = getVertex(i, j).getTileId();
          levelTileRowIndex = getTileRowIndex(levelRaster, id);
          levelTileColumnIndex = getTileColumnIndex(levelRaster, id);
          // Each level up halves the tile index, so the cell-level index is scaled by 2^-(level -
          // renderLevel); e.g. column 13 two levels finer gives 3.25, and with render column 3 u
          // becomes 0.25.
          double dif = level - renderLevel;
          double scale = 1.0 / Math.pow(2.0, dif);
          double u = (levelTileColumnIndex * scale) - renderColumnIndex;
          double v = (levelTileRowIndex * scale) - renderRowIndex;
          setTextureCoordinates(i, j, new TLcdXYZPoint(u, v, 0.0));
        }
      }
    }
  }

  public void updateFallbackTexture(int fallbackLevelIndex, ILcdMultilevelRaster multilevelRaster) {
    ILcdRaster levelRaster = multilevelRaster.getRaster(getLevel());
    ILcdRaster fallbackRaster = multilevelRaster.getRaster(fallbackLevelIndex);

    fallbackLevel = fallbackLevelIndex;

    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        TileId id = getVertex(i, j).getTileId();

        long rowIndex = getTileRowIndex(fallbackRaster, id);
        long columnIndex = getTileColumnIndex(fallbackRaster, id);
        // Vertex (0,0) is visited first, so the fallback tile indices are set before any u, v
        // below subtract them.
        if (i == 0 && j == 0) {
          fallbackRowIndex = (int) rowIndex;
          fallbackColumnIndex = (int) columnIndex;
        }

        if (fallbackLevel == level) {
          setFallbackTextureCoordinates(i, j, new TLcdXYZPoint(i, j, 0.0));
        } else {
          // Same scaling as for the render texture, measured from the fallback tile of vertex
          // (0,0).
          double dif = level - fallbackLevel;
          double scale = 1.0 / Math.pow(2.0, dif);
          double u = getTileColumnIndex(levelRaster, id) * scale - fallbackColumnIndex;
          double v = getTileRowIndex(levelRaster, id) * scale - fallbackRowIndex;

          setFallbackTextureCoordinates(i, j, new TLcdXYZPoint(u, v, 0.0));
        }
      }
    }
  }

  public int getRenderLevel() {
    return renderLevel;
  }

  public long getRenderRowIndex() {
    return renderRowIndex;
  }

  public long getRenderColumnIndex() {
    return renderColumnIndex;
  }

  public int getFallbackLevel() {
    return fallbackLevel;
  }

  public long getFallbackRowIndex() {
    return fallbackRowIndex;
  }

  public long getFallbackColumnIndex() {
    return fallbackColumnIndex;
  }
}
