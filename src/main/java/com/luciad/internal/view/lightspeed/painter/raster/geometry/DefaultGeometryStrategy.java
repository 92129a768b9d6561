/*
 * Turns a multilevel mosaic and a view into at most one RasterShape that holds the tiles to draw.
 * generateGeometries maps the view frustum into the raster's model reference with viewArea, then
 * calls collectVisibleTiles once per level. Each call turns candidate tile cells into world quads,
 * keeps the ones the frustum sees, and returns their model bounds as the search areas for the next
 * finer level. viewDistance measures tile edges in view pixels for the density test, and boundsOf
 * gives the world box that the frustum test uses. No state is kept between calls.
 */
package com.luciad.internal.view.lightspeed.painter.raster.geometry;

import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.internal.view.lightspeed.painter.raster.MosaicTileKey;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks one mosaic level for the view and lists its visible tiles as flat quads in the world.
 * Levels are walked from coarse to fine: the tiles of a finer level are only looked for inside the
 * visible tiles of the coarser one. The walk stops at the first level whose texels are dense
 * enough on screen (at least the level switch factor of texels per view pixel on every visible
 * tile), or before a level that would need too many tiles.
 */
public class DefaultGeometryStrategy implements GeometryGenerationStrategy {

  /**
   * Upper bound on the tiles of a chosen shape; collectVisibleTiles gives up once it holds four
   * times this many candidate cells, which is 4096.
   */
  private static final int MAX_TILES = 1024;

  /**
   * Results of collectVisibleTiles; generateGeometries goes on to the next finer level only after
   * NOT_DENSE_ENOUGH.
   */
  private static final int NOT_DENSE_ENOUGH = 0;
  private static final int DENSE_ENOUGH = 1;
  private static final int TOO_MANY_TILES = 2;

  /**
   * The model area that the view's frustum covers, as the first search area; null (the whole
   * raster) when the frustum's bounds cannot be expressed in the raster's reference.
   */
  private static List<ILcdBounds> viewArea(TLspFrustum aFrustum, TLcdDefaultModelXYZWorldTransformation aM2w) {
    try {
      TLcdXYZBounds modelBounds = new TLcdXYZBounds();
      // Fills modelBounds with the frustum's bounding box expressed in the model reference; it
      // throws when that box reaches outside where the transformation is defined.
      aM2w.worldBounds2modelSFCT(aFrustum.getBounds(), modelBounds);
      return Collections.singletonList(modelBounds);
    } catch (TLcdOutOfBoundsException e) {
      // Null makes collectVisibleTiles scan the whole tile grid of the first level instead of an
      // area.
      return null;
    }
  }

  @Override
  public List<RasterShape> generateGeometries(GeometryParams aParams) {
    if (aParams == null || !aParams.isValid()) {
      return Collections.emptyList();
    }
    ALcdMultilevelImageMosaic mosaic = aParams.getMosaic();
    ILcdModelReference modelReference = mosaic.getConfiguration().getImageReference();
    // Without an image reference the tiles cannot be placed in the world, so nothing is drawn.
    if (modelReference == null) {
      return Collections.emptyList();
    }
    TLcdDefaultModelXYZWorldTransformation m2w = new TLcdDefaultModelXYZWorldTransformation(modelReference, aParams.getWorldReference());
    ALspViewXYZWorldTransformation v2w = aParams.getViewXYZWorldTransformation();
    // The frustum is derived from the view transformation together with the relative margin, so
    // tiles just beyond the view can still be collected.
    TLspFrustum frustum = TLinFrustumUtil.getFrustum(TLinFrustumUtil.getClip(v2w, aParams.getRelativeMargin()), v2w);

    // Level indexes are gathered and then reordered by pixel size, so the walk does not depend on
    // how the configuration numbers its levels; levels with equal pixel size keep their index
    // order because List.sort is stable.
    List<Integer> levels = new ArrayList<>();
    for (int l = 0; l < mosaic.getConfiguration().getNumberOfLevels(); l++) {
      levels.add(l);
    }
    // coarse first: the largest pixels come first
    levels.sort(Comparator.comparingDouble((Integer l) -> -mosaic.getLevel(l).getConfiguration().getPixelSizeX()));

    // Holds the last accepted level; it stays null until a level is scanned without a candidate
    // overflow.
    RasterShape chosen = null;
    // Narrows each level's scan: the frustum's model area for the first level, then the model
    // cells of the previous level's visible tiles.
    List<ILcdBounds> searchAreas = viewArea(frustum, m2w);
    for (int level : levels) {
      ALcdImageMosaic.Configuration config = mosaic.getLevel(level).getConfiguration();
      RasterShape shape = new RasterShape(level, 0);
      List<ILcdBounds> visibleAreas = new ArrayList<>();
      // shape and visibleAreas are filled by the call as side effects; both are dropped when the
      // level is rejected.
      int result = collectVisibleTiles(level, config, searchAreas, m2w, v2w, frustum, aParams.getLevelSwitchFactor(), shape, visibleAreas);
      // A level is rejected when its candidates overflow or it has more than MAX_TILES visible
      // tiles; once a coarser level has been accepted, the walk stops there and keeps that coarser
      // shape. For the coarsest level, a candidate overflow means nothing is drawn, while a
      // visible count above MAX_TILES is still accepted.
      if (result == TOO_MANY_TILES || shape.getTileCount() > MAX_TILES) {
        if (chosen != null) {
          break;
        }
        if (result == TOO_MANY_TILES) {
          // even the coarsest level needs too many tiles for this view
          return Collections.emptyList();
        }
      }
      chosen = shape;
      // The walk ends at the first dense enough level; an empty level also ends it, because its
      // visibleAreas would leave nothing to search in the next level.
      if (result == DENSE_ENOUGH || shape.getTileCount() == 0) {
        break;
      }
      // Example: if a coarse level has two visible tiles, the next level only scans the finer
      // cells that overlap those two tiles' model bounds.
      searchAreas = visibleAreas;
    }
    // An accepted shape without tiles is reported the same way as no shape at all.
    if (chosen == null || chosen.getTileCount() == 0) {
      return Collections.emptyList();
    }
    return Collections.singletonList(chosen);
  }

  /**
   * Adds the visible tiles of a level, searched inside the given model areas (all tiles when
   * null), to the shape and their model bounds to the visible areas. Returns DENSE_ENOUGH when
   * every visible tile shows at least aLevelSwitchFactor texels per view pixel, NOT_DENSE_ENOUGH
   * when not, and TOO_MANY_TILES when the areas hold more tiles than are looked at.
   */
  private static int collectVisibleTiles(int aLevel,
                                             ALcdImageMosaic.Configuration aConfig,
                                             List<ILcdBounds> aSearchAreas,
                                             TLcdDefaultModelXYZWorldTransformation aM2w,
                                             ALspViewXYZWorldTransformation aV2w,
                                             TLspFrustum aFrustum,
                                             double aLevelSwitchFactor,
                                             RasterShape aShapeSFCT,
                                             List<ILcdBounds> aVisibleAreasSFCT) {
    // Tile cells are counted from the lower left corner of the tile grid bounds, or of the level's
    // bounds when the level has no separate grid.
    ILcdBounds grid = aConfig.getTileGridBounds() != null ? aConfig.getTileGridBounds() : aConfig.getBounds();
    double x0 = grid.getLocation().getX();
    double y0 = grid.getLocation().getY();
    double columnWidth = aConfig.getColumnWidth();
    double rowHeight = aConfig.getRowHeight();
    long columnCount = aConfig.getColumnCount();
    long rowCount = aConfig.getRowCount();
    // Texels per tile side, at least 1: for example, a column 2560 wide at pixel size 10 gives
    // 256.
    int tilePixelWidth = Math.max(1, (int) Math.round(columnWidth / aConfig.getPixelSizeX()));
    int tilePixelHeight = Math.max(1, (int) Math.round(rowHeight / aConfig.getPixelSizeY()));

    // Cell ids are row * columnCount + column; the set drops cells reached from more than one
    // search area and keeps the order in which they were first found.
    Set<Long> candidates = new LinkedHashSet<>();
    List<ILcdBounds> areas = aSearchAreas != null ? aSearchAreas : Collections.singletonList(grid);
    for (ILcdBounds area : areas) {
      // Cells overlapping the area, clamped to the grid: with x0 = 0, columnWidth 10 and an area
      // from x 15 to 35, c0 = floor(1.5) = 1 and c1 = ceil(3.5) - 1 = 3. An area that ends exactly
      // on a cell border does not take in the next cell, and an area wholly outside the grid gives
      // an empty range.
      long c0 = Math.max(0, (long) Math.floor((area.getLocation().getX() - x0) / columnWidth));
      long c1 = Math.min(columnCount - 1, (long) Math.ceil((area.getLocation().getX() + area.getWidth() - x0) / columnWidth) - 1);
      long r0 = Math.max(0, (long) Math.floor((area.getLocation().getY() - y0) / rowHeight));
      long r1 = Math.min(rowCount - 1, (long) Math.ceil((area.getLocation().getY() + area.getHeight() - y0) / rowHeight) - 1);
      for (long r = r0; r <= r1; r++) {
        for (long c = c0; c <= c1; c++) {
          candidates.add(r * columnCount + c);
          // The scan is abandoned as soon as more than 4 * MAX_TILES distinct cells are found,
          // before any corner is transformed.
          if (candidates.size() > 4 * MAX_TILES) {
            return TOO_MANY_TILES;
          }
        }
      }
    }

    // Stays true when there are no candidates or no visible tiles, so an empty level reports
    // DENSE_ENOUGH.
    boolean denseEnough = true;
    // Scratch points reused for every tile; each world corner gets its own new point because the
    // shape keeps the corners.
    TLcdXYZPoint modelPoint = new TLcdXYZPoint();
    TLcdXYZPoint viewPoint = new TLcdXYZPoint();
    for (long id : candidates) {
      long column = id % columnCount;
      long row = id / columnCount;
      double mx = x0 + column * columnWidth;
      double my = y0 + row * rowHeight;
      // Model corners in the order lower left, lower right, upper right, upper left, all at height
      // 0, matching the corner order RasterShape expects.
      double[][] modelCorners = {{mx, my}, {mx + columnWidth, my}, {mx + columnWidth, my + rowHeight}, {mx, my + rowHeight}};
      ILcdPoint[] worldCorners = new ILcdPoint[4];
      try {
        for (int i = 0; i < 4; i++) {
          modelPoint.move3D(modelCorners[i][0], modelCorners[i][1], 0);
          TLcdXYZPoint worldPoint = new TLcdXYZPoint();
          aM2w.modelPoint2worldSFCT(modelPoint, worldPoint);
          worldCorners[i] = worldPoint;
        }
      } catch (TLcdOutOfBoundsException e) {
        // the tile lies (partly) outside the world reference's domain
        continue;
      }
      // The test uses the axis-aligned world box of the four corners, so a tile passes whenever
      // that box touches the frustum.
      if (!aFrustum.isBoundsVisible(boundsOf(worldCorners))) {
        continue;
      }
      MosaicTileKey mosaicTileKey = new MosaicTileKey(aLevel, column, row);
      aShapeSFCT.addTile(new TLinTextureTileKey(mosaicTileKey, 0, 0, 0, tilePixelWidth, tilePixelHeight, 0, 0,
                                                tilePixelWidth, tilePixelHeight, tilePixelWidth, tilePixelHeight),
                         worldCorners);
      // The visible tile's model cell becomes a search area for the next finer level.
      aVisibleAreasSFCT.add(new TLcdXYZBounds(mx, my, 0, columnWidth, rowHeight, 0));

      // view size of the tile's lower and upper edges
      double viewWidth = Math.max(viewDistance(worldCorners[0], worldCorners[1], aV2w, viewPoint),
                                  viewDistance(worldCorners[3], worldCorners[2], aV2w, viewPoint));
      // The tile's texel width must be at least aLevelSwitchFactor times its widest horizontal
      // edge in view pixels. For example, 256 texels over a 300 pixel edge at factor 1 fails (256
      // < 300), so a finer level is wanted.
      if (tilePixelWidth < viewWidth * aLevelSwitchFactor) {
        denseEnough = false;
      }
    }
    return denseEnough ? DENSE_ENOUGH : NOT_DENSE_ENOUGH;
  }

  /**
   * Distance in view pixels between two world points, using view x and y only; x1 and y1 are
   * copied before the second transformation overwrites aTemp.
   */
  private static double viewDistance(ILcdPoint aWorld1, ILcdPoint aWorld2, ALspViewXYZWorldTransformation aV2w, TLcdXYZPoint aTemp) {
    aV2w.worldPoint2ViewSFCT(aWorld1, aTemp);
    double x1 = aTemp.getX();
    double y1 = aTemp.getY();
    aV2w.worldPoint2ViewSFCT(aWorld2, aTemp);
    return Math.hypot(aTemp.getX() - x1, aTemp.getY() - y1);
  }

  /**
   * Axis-aligned world box around the given points, used for the frustum visibility test.
   */
  private static TLcdXYZBounds boundsOf(ILcdPoint[] aPoints) {
    double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
    for (ILcdPoint p : aPoints) {
      minX = Math.min(minX, p.getX());
      minY = Math.min(minY, p.getY());
      minZ = Math.min(minZ, p.getZ());
      maxX = Math.max(maxX, p.getX());
      maxY = Math.max(maxY, p.getY());
      maxZ = Math.max(maxZ, p.getZ());
    }
    return new TLcdXYZBounds(minX, minY, minZ, maxX - minX, maxY - minY, maxZ - minZ);
  }
}
