/*
 * Holds one four-cornered raster tile at a given quadtree level, with shared corner vertices and,
 * per corner, texture and fallback texture coordinates. Corners are reached either by a flat index
 * 0..3 that walks round the perimeter or by (h, v) pairs mapped through cornerIndices. Child
 * rectangles set through setChild, or the merged flag, record refinement, and boundary polygons
 * are cached the same way. getChild and getBoundary touch what they return, and cleanUp drops
 * children or boundary lists when none of them was touched. Corner vertices keep the rectangles
 * attached to them, which lets a rectangle find finer neighbors for level-jump checks and for
 * building an octagonal TilePolygon, while updateRenderRange and updateFallback map its corners
 * into a possibly coarser tile of a multilevel raster.
 */
package com.luciad.internal.view.lightspeed.painter.raster.geometry;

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

class TileRectangle extends RasterTileBase {

  /**
   * Refinement level of this tile. Higher values are finer: findRenderLevel steps toward 0 while
   * quadrupling the area, and texture scales halve per level of difference.
   */
  private final int level;
  /**
   * Starts true and is only lowered by setVertex and setVertexAt when a corner vertex reports
   * isInvalid, until setValid resets it. While false, the area methods defer to the base class.
   */
  private boolean valid = true;

  /**
   * Model-space cell bounds, used for getArea, 2D intersection, and to decide whether midpoints
   * are computed geodetically.
   */
  private final TLinGridCellBounds cellBounds;

  /**
   * Indexed [v][h], so (0,0)->0, (0,1)->1, (1,1)->2 and (1,0)->3. Consecutive indices therefore
   * walk round the perimeter, and index (i + 2) % 4 is the diagonally opposite corner. The
   * shoelace areas, the aspect ratio, isNeighbor and the polygon mapping i/2 all rely on this
   * order.
   */
  private static final int[][] cornerIndices = {
      {0, 3},
      {1, 2}
  };

  /**
   * Set by merge, which also drops the children; hasRefinement treats a merged rectangle like one
   * with children.
   */
  private boolean merged = false;
  private TileRectangle[] childRectangles = null; // Contains the children rectangles of this one. Can be null.

  /**
   * Same pattern as merged, for boundary polygons: mergeBoundary sets it and clears the list, and
   * setBoundary clears it again.
   */
  private boolean boundaryMerged = false;
  private List<TilePolygon> boundary = null; // Contains the polygons that form the boundary of this rectangle. Can be null.

  /**
   * Private and only ever set to true, by mark.
   */
  private boolean marked = false;

  /*
   * Relates the current level with the render level and the fallback level.
   */
  private int renderLevel;
  /**
   * Tile row and column at renderLevel that contain corner (0,0), written by updateRenderRange.
   */
  private long renderRow;
  private long renderColumn;

  /**
   * Written by updateFallback. Row and column are the fallback-level tile of corner (0,0),
   * narrowed to int.
   */
  private int fallbackLevel;
  private int fallbackRow;
  private int fallbackColumn;

  /**
   * The four corner slots come from super(4) and must be filled through setVertex or setVertexAt
   * before any geometry, area or neighbor method is used.
   */
  public TileRectangle(TLinGridCellBounds aModelBounds, int aLevel) {
    super(4);
    level = aLevel;
    cellBounds = aModelBounds;
  }

  private int cornerIndex(int h, int v) {
    return cornerIndices[v][h];
  }

  public TileVertex getVertex(int h, int v) {
    return getCornerVertex(cornerIndex(h, v));
  }

  public void setVertex(int h, int v, TileVertex aVertex, ILcdPoint aTextureCoordinate, ILcdPoint aFallbackTextureCoordinate) {
    setCorner(cornerIndex(h, v), aVertex, aTextureCoordinate, aFallbackTextureCoordinate);
    // The AND makes invalidity sticky: a later valid corner cannot undo an earlier invalid one.
    valid = valid && !aVertex.isInvalid();
  }

  /**
   * This is an alternative to {@link #setVertex(int, int, TileVertex, ILcdPoint, ILcdPoint)}
   *
   * @param anIndex corner index
   */
  public void setVertexAt(int anIndex, TileVertex aVertex, ILcdPoint aTextureCoordinate, ILcdPoint aFallbackTextureCoordinate) {
    setCorner(anIndex, aVertex, aTextureCoordinate, aFallbackTextureCoordinate);
    valid = valid && !aVertex.isInvalid();
  }

  public boolean hasRefinement() {
    return merged || childRectangles != null;
  }

  public boolean isMerged() {
    return merged;
  }

  /**
   * Dropping the children leaves hasRefinement true through the flag alone.
   */
  public void merge() {
    merged = true;
    childRectangles = null;
  }

  public void setChild(int h, int v, TileRectangle aRectangle) {
    if (childRectangles == null) {
      // Allocated on the first child. getChild and cleanUp dereference entries, so all four slots
      // need to be set before they run.
      childRectangles = new TileRectangle[4];
    }
    childRectangles[cornerIndex(h, v)] = aRectangle;
  }

  public TileRectangle getChild(int h, int v) {
    // Expects children to have been set. Touching the child keeps it alive through the next
    // cleanUp.
    TileRectangle childRectangle = childRectangles[cornerIndex(h, v)];
    childRectangle.touch();
    return childRectangle;
  }

  public boolean hasBoundary() {
    return boundaryMerged || boundary != null;
  }

  public void mergeBoundary() {
    boundaryMerged = true;
    boundary = null;
  }

  public boolean isBoundaryMerged() {
    return boundaryMerged;
  }

  public void setBoundary(List<TilePolygon> aBoundary) {
    boundaryMerged = false;
    boundary = aBoundary;
  }

  /**
   * Returns the polygons that together form the boundary of the rectangle and marks them as touched.
   *
   * @return a list of polygons that together form the boundary of the rectangle.
   * @see #hasBoundary()
   */
  public List<TilePolygon> getBoundary() {
    // Expects a non-null list, i.e. hasBoundary true and not merged. Touching the polygons keeps
    // the list through cleanUp.
    for (TilePolygon polygon : boundary) {
      polygon.touch();
    }
    return boundary;
  }

  public boolean isMarked() {
    return marked;
  }

  public void mark() {
    marked = true;
  }

  public ILcdPoint getTextureCoordinates(int h, int v) {
    return getCornerTextureCoordinates(cornerIndex(h, v));
  }

  public void setTextureCoordinates(int h, int v, ILcdPoint aTextureCoordinate) {
    setCornerTextureCoordinates(cornerIndex(h, v), aTextureCoordinate);
  }

  public ILcdPoint getFallbackTextureCoordinates(int h, int v) {
    return getCornerFallbackTextureCoordinates(cornerIndex(h, v));
  }

  public void setFallbackTextureCoordinates(int h, int v, ILcdPoint aFallbackTextureCoordinate) {
    setCornerFallbackTextureCoordinates(cornerIndex(h, v), aFallbackTextureCoordinate);
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean aValid) {
    valid = aValid;
  }

  public TLinGridCellBounds getCellBounds() {
    return cellBounds;
  }

  /**
   * Area in cell-bound units, e.g. a 2 by 0.5 cell gives 1.0; it ignores corner geometry, unlike
   * getWorldArea.
   */
  public double getArea() {
    return cellBounds.getWidth() * cellBounds.getHeight();
  }

  public boolean intersects(ILcdBounds aBounds) {
    // Only 2D interaction is tested, so heights play no part.
    return cellBounds.interacts2D(aBounds);
  }

  public boolean isVisible(TLspFrustum aFrustum, double aBorderSize) {
    // Without world bounds the tile counts as not visible.
    TLcdXYZBounds worldBounds = getWorldBounds();
    if (worldBounds == null) {
      return false;
    } else {
      if (aBorderSize != 0) {
        // enlarge the bounds by the relative border on every side
        worldBounds = new TLcdXYZBounds(worldBounds);
        // aBorderSize is a fraction of each extent: with 0.1 and width 100, the origin moves by
        // -10 and the width becomes 120, growing 10 on each side. Working on a copy leaves the
        // object returned by getWorldBounds unchanged.
        worldBounds.translate3D(-aBorderSize * worldBounds.getWidth(), -aBorderSize * worldBounds.getHeight(), -aBorderSize * worldBounds.getDepth());
        worldBounds.setWidth(worldBounds.getWidth() * (1 + 2 * aBorderSize));
        worldBounds.setHeight(worldBounds.getHeight() * (1 + 2 * aBorderSize));
        worldBounds.setDepth(worldBounds.getDepth() * (1 + 2 * aBorderSize));
      }
      return aFrustum.isBoundsVisible(worldBounds);
    }
  }

  public TileVertexId getTileIdRange() {
    // Spans from the id of corner (0,0) to the id of corner (1,1).
    return TileVertexId.range(getVertex(0, 0).getId(), getVertex(1, 1).getId());
  }

  public ILcd3DEditablePoint getCenter() {
    // Factors (1,1) select corners (0,0) and (1,1), so the result is the midpoint of that
    // diagonal.
    return getMidPoint(1, 1);
  }

  /**
   * Factors are positions on a 0..2 grid per axis: 0 and 2 select that side's corner, and 1 takes
   * the middle between both sides. For example, (1,0) averages corners (0,0) and (1,0) into the
   * bottom edge midpoint, while (2,2) returns a copy of corner (1,1).
   */
  public ILcd3DEditablePoint getMidPoint(int aHorizontalFactor, int aVerticalFactor) {
    TileVertex lowCornerCoord = getLowCorner(aHorizontalFactor, aVerticalFactor).getVertex();
    TileVertex highCornerCoord = getHighCorner(aHorizontalFactor, aVerticalFactor).getVertex();
    // When both ends are the same vertex, as when no factor is 1, the point is copied rather than
    // averaged.
    if (lowCornerCoord == highCornerCoord) {
      return lowCornerCoord.getModelPoint().cloneAs3DEditablePoint();
    } else {
      // Averaging goes through computeEdgeMidPoint so that geodetic edges across the dateline get
      // a longitude on the correct side.
      ILcd3DEditablePoint newPoint = TLinEarthTileSetUtil.create3DPoint(cellBounds.isGeodetic());
      computeEdgeMidPoint(lowCornerCoord, highCornerCoord, cellBounds.isGeodetic(), newPoint);
      return newPoint;
    }
  }

  private VertexEntry getHighCorner(int aHorizontalFactor, int aVerticalFactor) {
    // Factor 1 maps to side 1, and factors 0 or 2 map to 0/2 or 2/2, i.e. side 0 or 1.
    return getEntry(cornerIndex(aHorizontalFactor == 1 ? 1 : aHorizontalFactor / 2, aVerticalFactor == 1 ? 1 : aVerticalFactor / 2));
  }

  private VertexEntry getLowCorner(int aHorizontalFactor, int aVerticalFactor) {
    return getEntry(cornerIndex(aHorizontalFactor == 1 ? 0 : aHorizontalFactor / 2, aVerticalFactor == 1 ? 0 : aVerticalFactor / 2));
  }

  public ILcd3DEditablePoint getMidPointModel(int aHorizontalFactor, int aVerticalFactor) {
    // Averages the corners' texture coordinates, not vertex positions, using the same factor rules
    // as getMidPoint.
    ILcdPoint lowCornerCoord = getLowCorner(aHorizontalFactor, aVerticalFactor).getTextureCoordinates();
    ILcdPoint highCornerCoord = getHighCorner(aHorizontalFactor, aVerticalFactor).getTextureCoordinates();
    if (lowCornerCoord == highCornerCoord) {
      return lowCornerCoord.cloneAs3DEditablePoint();
    } else {
      TLcdXYZPoint newPoint = new TLcdXYZPoint();
      computeMidPoint(lowCornerCoord, highCornerCoord, newPoint);
      return newPoint;
    }
  }

  public ILcd3DEditablePoint getMidPointTexture(int aHorizontalFactor, int aVerticalFactor) {
    // Same as getMidPointModel, but on the fallback texture coordinates.
    ILcdPoint lowCornerCoord = getLowCorner(aHorizontalFactor, aVerticalFactor).getFallbackTextureCoordinates();
    ILcdPoint highCornerCoord = getHighCorner(aHorizontalFactor, aVerticalFactor).getFallbackTextureCoordinates();
    if (lowCornerCoord == highCornerCoord) {
      return lowCornerCoord.cloneAs3DEditablePoint();
    } else {
      TLcdXYZPoint newPoint = new TLcdXYZPoint();
      computeMidPoint(lowCornerCoord, highCornerCoord, newPoint);
      return newPoint;
    }
  }

  public void projectCenter(ALspViewXYZWorldTransformation aViewToWorldTransformation, ILcd3DEditablePoint aResult) {
    // In 2D the view points can simply be averaged.
    if (aViewToWorldTransformation instanceof TLspViewXYZWorldTransformation2D) {
      double x = 0, y = 0;
      for (int i = 0; i < 4; i++) {
        TileVertex vertex = getCornerVertex(i);
        x += vertex.getViewPoint().getX();
        y += vertex.getViewPoint().getY();
      }
      aResult.move2D(x / 4, y / 4);
    } else {
      // Any transformation that is not the 2D kind must be the 3D kind, or this cast fails.
      TLspViewXYZWorldTransformation3D viewToWorld = (TLspViewXYZWorldTransformation3D) aViewToWorldTransformation;

      double clipX = 0, clipY = 0, clipZ = 0, clipW = 0;
      for (int i = 0; i < 4; i++) {
        TileVertex vertex = getCornerVertex(i);
        TLcdXYZPoint result = new TLcdXYZPoint();
        // The homogeneous w is returned, while result receives x, y and z in clip space.
        double w = viewToWorld.worldPoint2ClipSFCT(vertex.getWorldPoint(), result);

        clipX += result.getX();
        clipY += result.getY();
        clipZ += result.getZ();
        clipW += w;
      }
      // Clip coordinates are linear in the world point, so dividing the summed x, y and z by the
      // summed w projects the average of the four world points. The factor 4 cancels, which is why
      // sums are passed instead of averages.
      viewToWorld.clip2viewSFCT(new TLcdXYZPoint(clipX, clipY, clipZ), clipW, aResult);
    }
  }

  public TileVertexId[][] getNeighborTileIds(boolean aWrapAround) {
    // get tile ids from vertices
    TileVertexId[][] tileIds = new TileVertexId[3][3];
    for (int hor = 0; hor < 2; hor++) {
      for (int ver = 0; ver < 2; ver++) {
        tileIds[hor * 2][ver * 2] = getVertex(hor, ver).getId();
      }
    }

    // interpolate vertical edges
    tileIds[0][1] = TileVertexId.interpolateVertical(tileIds[0][0], tileIds[0][2]);
    tileIds[2][1] = TileVertexId.interpolateVertical(tileIds[2][0], tileIds[2][2]);

    // interpolate horizontal edges
    tileIds[1][0] = aWrapAround ?
                    TileVertexId.interpolateHorizontalWrapped(tileIds[0][0], tileIds[2][0]) :
                    TileVertexId.interpolateHorizontal(tileIds[0][0], tileIds[2][0]);
    // Only the horizontal interpolations have a wrapped variant; vertical edges always use plain
    // interpolation.
    tileIds[1][2] = aWrapAround ?
                    TileVertexId.interpolateHorizontalWrapped(tileIds[0][2], tileIds[2][2]) :
                    TileVertexId.interpolateHorizontal(tileIds[0][2], tileIds[2][2]);

    // center point is interpolation of the center edges
    tileIds[1][1] = aWrapAround ?
                    TileVertexId.interpolateHorizontalWrapped(tileIds[0][1], tileIds[2][1]) :
                    TileVertexId.interpolateHorizontal(tileIds[0][1], tileIds[2][1]);

    return tileIds;
  }

  /**
   * Writes into aResult the component-wise average of the two model points, except that geodetic
   * edges crossing the dateline get a shifted longitude.
   */
  public static void computeEdgeMidPoint(TileVertex aVertex1, TileVertex aVertex2, boolean aGeodetic, ILcd3DEditablePoint aResult) {
    ILcdPoint mp1 = aVertex1.getModelPoint();
    ILcdPoint mp2 = aVertex2.getModelPoint();

    double x1 = mp1.getX();
    double y1 = mp1.getY();
    double z1 = mp1.getZ();
    double x2 = mp2.getX();
    double y2 = mp2.getY();
    double z2 = mp2.getZ();

    if (crossesDateline(aVertex1.getId(), x1, aVertex2.getId(), x2, aGeodetic)) {
      // Adding 360 unwraps the crossing. With x1 = 170 and x2 = -160, the plain average is 5, on
      // the far side of the globe, while (170 - 160 + 360) / 2 = 185 normalizes to -175.
      aResult.move3D(
          TLcdLonLatCoord.normalizeLon((x1 + x2 + 360) * .5),
          (y1 + y2) * .5,
          (z1 + z2) * .5);
    } else {
      aResult.move3D(
          (x1 + x2) * .5,
          (y1 + y2) * .5,
          (z1 + z2) * .5);
    }
  }

  /**
   * Decides from the two vertex ids and the raw longitudes whether the edge from vertex 1 to
   * vertex 2 wraps across the dateline.
   */
  private static boolean crossesDateline(TileVertexId aVertexId1, double x1, TileVertexId aVertexId2, double x2, boolean aGeodetic) {
    if (!aGeodetic) {
      // Dateline is specific to geodetic tiling space
      return false;
    }

    boolean vertex1IsRowSpecial = aVertexId1.getRow().equals(aVertexId2.getRow());
    boolean vertex1IsColSpecial = aVertexId1.getColumn().equals(aVertexId2.getColumn());

    // Ids equal in both row and column count as crossing, so the 360 shift is applied. Equal
    // columns with different rows form a vertical edge, which never crosses. Otherwise a second
    // longitude not greater than the first means the edge wrapped.
    if (vertex1IsRowSpecial && vertex1IsColSpecial) {
      return true;
    } else if (vertex1IsColSpecial) {
      return false;
    }

    // Compare the non-normalized longitude values
    return x2 <= x1;
  }

  /**
   * Plain component-wise average, Z included, with no dateline handling; used for texture
   * coordinates.
   */
  public static void computeMidPoint(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcd3DEditablePoint aResult) {
    aResult.move3D(
        (aPoint1.getX() + aPoint2.getX()) * .5,
        (aPoint1.getY() + aPoint2.getY()) * .5,
        (aPoint1.getZ() + aPoint2.getZ()) * .5);
  }

  @Override
  protected double getWorldArea() {
    // Splits the quad along the diagonal from corner 0 to corner 2 into triangles 0-1-2 and 2-3-0,
    // whose areas add up to the quad's area when it is convex.
    if (isValid()) {
      double areaDiagonal0 = triangleArea(getCornerVertex(0).getWorldPoint(), getCornerVertex(1).getWorldPoint(), getCornerVertex(2).getWorldPoint());
      double areaDiagonal1 = triangleArea(getCornerVertex(2).getWorldPoint(), getCornerVertex(3).getWorldPoint(), getCornerVertex(0).getWorldPoint());
      return areaDiagonal0 + areaDiagonal1;
    } else {
      return super.getWorldArea();
    }
  }

  /**
   * Returns the absolute 2D area of the rectangle, computed from the view points of its corners.
   */
  @Override
  public double getViewArea() {
    // Shoelace formula over the corners in perimeter order. For example, view points (0,0), (0,1),
    // (1,1), (1,0) give terms 0, -1, -1 and 0, so the area is -1; the absolute value makes the
    // winding direction irrelevant.
    if (isValid()) {
      double area = 0.0;
      for (int i = 0; i < 4; ++i) {
        ILcdPoint v0 = getCornerVertex(i).getViewPoint();
        ILcdPoint v1 = getCornerVertex((i + 1) % 4).getViewPoint();
        area += v0.getX() * v1.getY() - v1.getX() * v0.getY();
      }
      area *= 0.5;

      return Math.abs(area);
    } else {
      return super.getViewArea();
    }
  }


  /**
   * Returns the absolute 2D area of the rectangle, computed from the texture coordinates of its corners.
   */
  @Override
  public double getTextureArea() {
    // Same shoelace sum on texture coordinates. The unit coordinates that updateRenderRange sets
    // at the tile's own level give exactly 1.
    if (isValid()) {
      double area = 0.0;
      for (int i = 0; i < 4; ++i) {
        ILcdPoint v0 = getEntry(i).getTextureCoordinates();
        ILcdPoint v1 = getEntry((i + 1) % 4).getTextureCoordinates();
        area += v0.getX() * v1.getY() - v1.getX() * v0.getY();
      }
      area *= 0.5;

      return Math.abs(area);
    } else {
      return super.getTextureArea();
    }
  }

  /**
   * Returns the ratio between the length of the longest side of the rectangle
   * and the length of its shortest side. Degenerate sides are ignored.
   * The returned aspect ratio is therefore always >= 1.0.
   */
  public double getAspectRatio() {
    // Squared lengths avoid a square root per side; only the final ratio needs one.
    double squareLengthMin = Double.MAX_VALUE;
    double squareLengthMax = 0;

    for (int i = 0; i < 4; ++i) {
      ILcdPoint v0 = getCornerVertex(i).getViewPoint();
      ILcdPoint v1 = getCornerVertex((i + 1) % 4).getViewPoint();
      double squareLength = TLcdCartesian.squaredDistance2D(v0, v1);

      // Zero-length sides from collapsed corners are skipped so they cannot drive the minimum to
      // 0.
      if (squareLength != 0) {
        if (squareLength < squareLengthMin) {
          squareLengthMin = squareLength;
        }
        if (squareLength > squareLengthMax) {
          squareLengthMax = squareLength;
        }
      }
    }

    // Compute aspect ratio by taking the square root
    if (squareLengthMax == 0) {
      // With every side of zero length there is no ratio, so 1.0 is returned.
      return 1.0;
    } else {
      // E.g. sides of length 4 and 1 give squared lengths 16 and 1, and sqrt(16 / 1) = 4.
      return Math.sqrt(squareLengthMax / squareLengthMin);
    }
  }

  public int getLevel() {
    return level;
  }

  /**
   * Registers this rectangle with each corner vertex. hasLevelJump and getNeighbors find other
   * rectangles only through these registrations, so detachFromVertices undoes it when the
   * rectangle is dropped.
   */
  public void attachToVertices() {
    for (int i = 0; i < 4; ++i) {
      TileVertex vertex = getCornerVertex(i);
      vertex.addRectangle(this);
    }
  }

  public void detachFromVertices() {
    for (int i = 0; i < 4; ++i) {
      TileVertex vertex = getCornerVertex(i);
      vertex.removeRectangle(this);
    }
  }

  /**
   * Scans every rectangle attached to any corner, skipping those that touch only diagonally, and
   * reports whether one is at least levelJump levels finer. With level 3 and levelJump 2, a
   * neighbor at level 5 returns true and one at level 4 does not. This rectangle is attached too,
   * but at its own level it only triggers when levelJump is 0 or less.
   */
  public boolean hasLevelJump(int levelJump) {
    for (int i = 0; i < 4; ++i) {
      TileVertex vertex = getCornerVertex(i);
      Iterator<TileRectangle> e = vertex.getRectangles();
      while (e.hasNext()) {
        TileRectangle r = e.next();
        if (isNeighbor(r)) {
          continue;
        }
        int neighborLevel = r.getLevel();
        if (neighborLevel > level + levelJump - 1) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Tests if the specified rectangle shares a corner with <code>this</code> that is
   * diagonally opposite to that corner in the other rectangle.
   *
   * @param neighbor other rectangle to be tested
   * @return true if a corner of this rectangle equals the opposite corner of the other rectangle.
   */
  private boolean isNeighbor(TileRectangle neighbor) {
    for (int i = 0; i < 4; ++i) {
      // Indices i and (i + 2) % 4 are opposite corners, per the cornerIndices order.
      if (getCornerVertex(i).equals(neighbor.getCornerVertex((i + 2) % 4))) {
        return true;
      }
    }
    return false;
  }

  // associates the side/edge of an rectangle, with the side of another rectangle to which it is adjecent.
  private enum EdgeSide {
    /**
     * The first word names the side of this rectangle, and the second names the end of that side
     * where the shared corner lies.
     */
    LEFT_BOTTOM,
    LEFT_TOP,
    TOP_LEFT,
    TOP_RIGHT,
    RIGHT_BOTTOM,
    RIGHT_TOP,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    /**
     * Returned when no tested corner pair matches; toPolygon has no case for it.
     */
    INVALID
  }


  /**
   * Determines along which side and at which corner this rectangle touches the given neighbor.
   *
   * @param neighbor The other rectangle to check.
   * @return An EdgeSide that describes where this rectangle touches the neighbor, or INVALID if it does not.
   */
  private EdgeSide getEdgeSide(TileRectangle neighbor) {
    // Checks run in a fixed order and the first match wins, so a neighbor matching two patterns
    // maps to the earlier one.
    if (getVertex(0, 0).equals(neighbor.getVertex(1, 0))) {
      return EdgeSide.LEFT_BOTTOM;
    } else if (getVertex(0, 1).equals(neighbor.getVertex(1, 1))) {
      return EdgeSide.LEFT_TOP;
    } else if (getVertex(0, 1).equals(neighbor.getVertex(0, 0))) {
      return EdgeSide.TOP_LEFT;
    } else if (getVertex(1, 1).equals(neighbor.getVertex(1, 0))) {
      return EdgeSide.TOP_RIGHT;
    } else if (getVertex(1, 0).equals(neighbor.getVertex(0, 0))) {
      return EdgeSide.RIGHT_BOTTOM;
    } else if (getVertex(1, 1).equals(neighbor.getVertex(0, 1))) {
      return EdgeSide.RIGHT_TOP;
    } else if (getVertex(0, 0).equals(neighbor.getVertex(0, 1))) {
      return EdgeSide.BOTTOM_LEFT;
    } else if (getVertex(1, 0).equals(neighbor.getVertex(1, 1))) {
      return EdgeSide.BOTTOM_RIGHT;
    } else {
      return EdgeSide.INVALID;
    }
  }


  /**
   * Converts this rectangle to an octagon with all the neighboring vertices at a level greater than that of this tile
   * added to the octagon, for a more correct texture mapping.
   *
   * @return The octagon equivalent of this rectangle.
   */
  public TilePolygon toPolygon() {

    // create polygon and insert the default vertices.
    TilePolygon polygon = new TilePolygon();
    // Even polygon indices 0, 2, 4 and 6 take this rectangle's corners (0,0), (0,1), (1,1) and
    // (1,0), i.e. corner index i/2. Odd indices are left for vertices on the sides between them.
    setPolygonVertex(/* i = */ 0, /* j = */ 0, /* rectangle = */ this, /* index = */ 0, polygon);
    setPolygonVertex(/* i = */ 0, /* j = */ 1, /* rectangle = */ this, /* index = */ 2, polygon);
    setPolygonVertex(/* i = */ 1, /* j = */ 1, /* rectangle = */ this, /* index = */ 4, polygon);
    setPolygonVertex(/* i = */ 1, /* j = */ 0, /* rectangle = */ this, /* index = */ 6, polygon);

    // adjust edges (and compute texture coordinates)
    ArrayList<TileRectangle> neighbors = getNeighbors();
    // A finer neighbor that shares a corner along one side supplies its vertex at the other end of
    // that side. For LEFT_BOTTOM, the neighbor's (1,1) vertex fills index 1, between polygon
    // corners 0 and 2.
    for (TileRectangle r : neighbors) {
      EdgeSide edgeSide = getEdgeSide(r);
      // INVALID has no case, so a neighbor not adjacent along a side adds nothing.
      switch (edgeSide) {
        case LEFT_BOTTOM:
          setPolygonVertex(1, 1, r, 1, polygon);
          break;
        case LEFT_TOP:
          setPolygonVertex(1, 0, r, 1, polygon);
          break;
        case TOP_LEFT:
          setPolygonVertex(1, 0, r, 3, polygon);
          break;
        case TOP_RIGHT:
          setPolygonVertex(0, 0, r, 3, polygon);
          break;
        case RIGHT_BOTTOM:
          setPolygonVertex(0, 1, r, 5, polygon);
          break;
        case RIGHT_TOP:
          setPolygonVertex(0, 0, r, 5, polygon);
          break;
        case BOTTOM_LEFT:
          setPolygonVertex(1, 1, r, 7, polygon);
          break;
        case BOTTOM_RIGHT:
          setPolygonVertex(0, 1, r, 7, polygon);
          break;
      }
    }

    // interpolate the texture coordinates of the edge vertices
    computeEdgeMidpoints(polygon);

    return polygon;
  }


  /**
   * Returns the neighbors of <code>this</code> with a higher level.
   *
   * @return a list with all eligible neighbors.
   */
  private ArrayList<TileRectangle> getNeighbors() {
    // Collects finer-level rectangles attached to any corner, excluding those that touch only
    // diagonally. The level test excludes this rectangle, and a rectangle attached to two corners
    // is added once per corner.
    ArrayList<TileRectangle> result = new ArrayList<TileRectangle>();
    for (int i = 0; i < 4; ++i) {
      TileVertex vertex = getCornerVertex(i);
      Iterator<TileRectangle> e = vertex.getRectangles();
      while (e.hasNext()) {
        TileRectangle r = e.next();
        if (!isNeighbor(r) && r.level > level) {
          result.add(r);
        }
      }
    }
    return result;
  }


  private void setPolygonVertex(int i, int j, TileRectangle rectangle, int index, TilePolygon polygon) {
    // Only the vertex is stored; its texture coordinates are filled in by computeEdgeMidpoints.
    polygon.setVertex(index, rectangle.getVertex(i, j));
  }


  /**
   * Sets the texture and fallback texture coordinates of the corners of the given polygon,
   * and interpolates them for the edge vertices it contains.
   *
   * @param polygon the given polygon.
   */
  private void computeEdgeMidpoints(TilePolygon polygon) {
    // Polygon corner i copies this rectangle's corner i/2, matching the perimeter order of
    // cornerIndices.
    for (int i = 0; i <= 6; i += 2) {
      polygon.setCornerTextureCoordinates(i, getCornerTextureCoordinates(i / 2));
      polygon.setCornerFallbackTextureCoordinates(i, getCornerFallbackTextureCoordinates(i / 2));
    }

    for (int i = 1; i <= 7; i += 2) {
      // Side slots that received no neighbor vertex stay empty.
      if (!polygon.hasVertex(i)) {
        continue;
      }

      ILcdPoint t0 = polygon.getCornerTextureCoordinates(i - 1);
      // (i + 1) % 8 wraps slot 7 back to corner 0.
      ILcdPoint t1 = polygon.getCornerTextureCoordinates((i + 1) % 8);
      ILcd3DEditablePoint t = t0.cloneAs3DEditablePoint();
      // The side vertex gets the average of the two corner texture coordinates, e.g. (0,0) and
      // (0,1) give (0,0.5); the clone keeps t0's Z.
      t.move2D(0.5 * (t0.getX() + t1.getX()), 0.5 * (t0.getY() + t1.getY()));
      polygon.setCornerTextureCoordinates(i, t);

      ILcdPoint ft0 = polygon.getCornerFallbackTextureCoordinates(i - 1);
      ILcdPoint ft1 = polygon.getCornerFallbackTextureCoordinates((i + 1) % 8);
      ILcd3DEditablePoint ft = ft0.cloneAs3DEditablePoint();
      // Same averaging for the fallback coordinates.
      ft.move2D(0.5 * (ft0.getX() + ft1.getX()), 0.5 * (ft0.getY() + ft1.getY()));
      polygon.setCornerFallbackTextureCoordinates(i, ft);
    }
  }

  @Override
  public void cleanUp() {
    // Base cleanup runs first, then the children and the boundary are handled, and this
    // rectangle's cache is cleared last.
    super.cleanUp();

    // recursively cleanup all child rectangles
    if (childRectangles != null) {
      // Each child's touched flag is read before the child's own cleanUp runs. If no child was
      // touched, the whole array is dropped, but only after every child subtree has been cleaned.
      boolean childRectanglesTouched = false;
      for (TileRectangle childRectangle : childRectangles) {
        if (childRectangle.isTouched()) {
          childRectanglesTouched = true;
        }
        childRectangle.cleanUp();
      }
      if (!childRectanglesTouched) {
        childRectangles = null;
      }
    }

    // recursively cleanup all boundary polygons
    if (boundary != null) {
      // Same rule for the boundary: the list survives if one polygon is touched, and every
      // polygon's cache is cleared either way.
      boolean boundaryAdaptedTouched = false;
      for (TilePolygon polygon : boundary) {
        if (polygon.isTouched()) {
          boundaryAdaptedTouched = true;
        }
        polygon.cleanUp();
        polygon.clearCache();
      }
      if (!boundaryAdaptedTouched) {
        boundary = null;
      }
    }

    clearCache();
  }

  public void resetState() {
    // Clears this rectangle's state, then recurses into the children; boundary polygons are
    // cleared one level only.
    clearState();

    if (childRectangles != null) {
      for (TileRectangle childRectangle : childRectangles) {
        childRectangle.resetState();
      }
    }

    if (boundary != null) {
      for (TilePolygon polygon : boundary) {
        polygon.clearState();
      }
    }
  }

  @Override
  public String toString() {
    return "Rectangle: (valid=" + isValid() + ") " + cornersToString();
  }

  private long getTileColumn(ILcdRaster aLcdRaster, TileVertexId aTileVertexId) {
    // Converts the id's column part into an index for the tile column count of the given raster.
    int levelNbColumns = aLcdRaster.getTileColumnCount();
    return aTileVertexId.getColumn().toIndex(levelNbColumns);
  }

  private long getTileRow(ILcdRaster aLcdRaster, TileVertexId aTileVertexId) {
    int levelNbRows = aLcdRaster.getTileRowCount();
    return aTileVertexId.getRow().toIndex(levelNbRows);
  }

  private int findRenderLevel(ILcdMultilevelRaster aRaster, int startLevel) {
    // Density is pixel density times tile width times tile height, compared below against the view
    // area.
    ILcdRaster rasterOfLevel = aRaster.getRaster(startLevel);
    double density = rasterOfLevel.getPixelDensity() * rasterOfLevel.getTileWidth() * rasterOfLevel.getTileHeight();
    double area = getViewArea();
    // Each step to a coarser level makes one tile cover the area of four, so the view area is
    // multiplied by 4. Stepping stops at level 0, or once area * 4 is no longer below the density.
    // E.g. area 100 with density 1000 at every level: 400 < 1000 moves down one level with area
    // 400, then 1600 < 1000 fails and that level is returned.
    while (area * 4 < density && startLevel > 0) {
      startLevel--;
      area *= 4;
      rasterOfLevel = aRaster.getRaster(startLevel);
      density = rasterOfLevel.getPixelDensity() * rasterOfLevel.getTileWidth() * rasterOfLevel.getTileHeight();
    }
    return startLevel;
  }

  public void updateRenderRange(ILcdMultilevelRaster aRaster) {
    // The render level can be coarser than this tile's level; the texture coordinates then address
    // a sub-rectangle of the coarser tile.
    renderLevel = findRenderLevel(aRaster, getLevel());
    TileVertexId tileId = getVertex(0, 0).getId();

    ILcdRaster levelRaster = aRaster.getRaster(getLevel());
    long levelTileRowIndex = getTileRow(levelRaster, tileId);
    long levelTileColumnIndex = getTileColumn(levelRaster, tileId);

    // At its own level the tile maps to the full texture, with corner (h, v) getting (h, v).
    if (renderLevel == getLevel()) {
      renderRow = levelTileRowIndex;
      renderColumn = levelTileColumnIndex;
      for (int i = 0; i < 2; i++) {
        for (int j = 0; j < 2; j++) {
          setTextureCoordinates(i, j, new TLcdXYZPoint(i, j, 0));
        }
      }
    } else {
      ILcdRaster renderLevelRaster = aRaster.getRaster(renderLevel);
      // The render tile is the one containing corner (0,0) at the render level.
      renderRow = getTileRow(renderLevelRaster, tileId);
      renderColumn = getTileColumn(renderLevelRaster, tileId);

      for (int i = 0; i < 2; i++) {
        for (int j = 0; j < 2; j++) {
          tileId = getVertex(i, j).getId();
          levelTileRowIndex = getTileRow(levelRaster, tileId);
          levelTileColumnIndex = getTileColumn(levelRaster, tileId);

          double dif = level - renderLevel;
          // Each level of difference halves the index. E.g. dif 2 gives scale 0.25, so level
          // column 13 inside render column 3 gives u = 13 * 0.25 - 3 = 0.25, and column 14 gives
          // 0.5.
          double scale = 1 / Math.pow(2.0, dif);
          double u = levelTileColumnIndex * scale - renderColumn;
          double v = levelTileRowIndex * scale - renderRow;

          setTextureCoordinates(i, j, new TLcdXYZPoint(u, v, 0));
        }
      }
    }
  }

  public void updateFallback(int aFallbackLevel, ILcdMultilevelRaster aRaster) {
    ILcdRaster levelRaster = aRaster.getRaster(getLevel());
    ILcdRaster fallbackLevelRaster = aRaster.getRaster(aFallbackLevel);

    fallbackLevel = aFallbackLevel;

    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        TileVertexId tileId = getVertex(i, j).getId();
        long rowIndex = getTileRow(fallbackLevelRaster, tileId);
        long columnIndex = getTileColumn(fallbackLevelRaster, tileId);

        // The loop visits corner (0,0) first, so fallbackRow and fallbackColumn are set before the
        // other corners use them.
        if (i == 0 && j == 0) {
          fallbackRow = (int) rowIndex;
          fallbackColumn = (int) columnIndex;
        }

        if (fallbackLevel == level) {
          // At the same level the fallback texture is the full unit square.
          setFallbackTextureCoordinates(i, j, new TLcdXYZPoint(i, j, 0));
        } else {
          double dif = level - fallbackLevel;
          double scale = 1 / Math.pow(2.0, dif);

          // Same scaling as in updateRenderRange, relative to the fallback tile of corner (0,0).
          double u = getTileColumn(levelRaster, tileId) * scale - fallbackColumn;
          double v = getTileRow(levelRaster, tileId) * scale - fallbackRow;

          setFallbackTextureCoordinates(i, j, new TLcdXYZPoint(u, v, 0));
        }
      }
    }
  }

  public int getRenderLevel() {
    return renderLevel;
  }

  public long getRenderRow() {
    return renderRow;
  }

  public long getRenderColumn() {
    return renderColumn;
  }

  public int getFallbackLevel() {
    return fallbackLevel;
  }

  public long getFallbackRow() {
    return fallbackRow;
  }

  public long getFallbackColumn() {
    return fallbackColumn;
  }
}
