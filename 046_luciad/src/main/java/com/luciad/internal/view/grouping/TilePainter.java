/*
 * Finds the grid tiles at the active level that a region covers and fills each one with the
 * objects it contains. Objects are taken from a TileRenderer's per-tile cache where present. Tiles
 * not in the cache are queried at a coarser level, activeLevel minus the rounded levelUpCount, and
 * the results are split back into child tiles. After each update, the three largest query result
 * sizes steer levelUpCount, and activeLevel is raised when levelUpCount falls below 0.4.
 * activeLevel, levelUpCount and queryCounts persist across calls, so each update depends on the
 * ones before it.
 */
package com.luciad.internal.view.grouping;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.math.geometry.GeoMath;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.GeodeticMath;
import com.luciad.internal.earth.grid.Point3D;
import com.luciad.internal.earth.grid.TileCoordinate;
import com.luciad.internal.earth.grid.TileGrid;
import com.luciad.internal.earth.grid.TileSet;
import com.luciad.internal.view.painter.visibility.PolygonVisibility;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.shape.ArcBand;
import com.luciad.shape.DomainObjectBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.GeodeticArcBand;
import com.luciad.shape.shape2D.Point2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.NoninvertibleTransformationException;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView.ViewType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * Painter implementation that works on tiles. That is, it chops up the painted region into a set of tiles at a given level,
 * and collects the objects that fall within those tiles.
 */
public class TilePainter {

  private static final Logger LOGGER = LoggerFactory.getLogger(ScaleRangePaintGroupingStrategy.class);

  /**
   * Lower bound for maxSize in computeLevelCount.
   */
  private static final int MIN_ACTIVE_TILES = 10;
  /**
   * Compared with the average of the three largest query sizes. Below this, levelUpCount rises,
   * and above HIGH_QUERY_THRESHOLD it falls.
   */
  private static final int LOW_QUERY_THRESHOLD = 10000;
  private static final int HIGH_QUERY_THRESHOLD = 50000;
  /**
   * At this many active tiles or more, levelUpCount is not lowered.
   */
  private static final int MAX_REGION_TILES = 1000;

  private static final int MAX_LEVEL_UP_STEPS = 4;

  private final String name;
  private final TileGrid tileGrid;
  private int activeLevel;
  /**
   * Fractional and rounded where it is used, so steps of 0.333 or 0.667 add up over several
   * updates before the query level changes.
   */
  private double levelUpCount = 1;
  /**
   * Result sizes of the queries made in the most recent updateForRegion call.
   */
  private List<Integer> queryCounts = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param painterName   The name for this painter
   * @param grid          The tile grid
   * @param maxScaleRange The max scale range for rendering of object contained in this tile painter
   * @param maxSize       The maximum tile size
   */
  TilePainter(String painterName, TileGrid grid, double maxScaleRange, double maxSize) {
    this.name = painterName;
    this.tileGrid = grid;
    // Never below 2. Example: maxSize 1000 and range 8000 give 8000→4000→2000→1000, which is 3
    // halvings, so activeLevel 3.
    this.activeLevel = max(2, computeLevelCount(maxSize, maxScaleRange));
    // activeLevel is at least 2 here, so this always starts at 1.
    this.levelUpCount = min(activeLevel, 1);
  }

  /**
   * Update the tile set for the given region of interest.
   *
   * @param roi       The region of interest
   * @param viewRef   The view context
   * @param updatable Tile renderer
   */
  void updateForRegion(ILcdShape roi,
                       TLspContext viewRef,
                       TileRenderer updatable) {
    ILcdBounds modelBounds = ((ILcd2DBoundsIndexedModel) viewRef.getModel()).getBounds();
    // Nothing is sent to the renderer when the model has no bounds or the region misses them.
    if (modelBounds == null || !roi.getBounds().interacts2D(modelBounds)) {
      return;
    }

    Map<TileCoordinate, Collection<?>> paintSets = new HashMap<>();
    List<TileCoordinate> activeTiles = new ArrayList<>();

    //collect the active tiles and look up their known objects
    collectTilesInRegion(tileGrid, roi, viewRef, activeLevel, activeTiles);
    List<TileCoordinate> missingTiles = new ArrayList<>();
    for (TileCoordinate activeTile : activeTiles) {
      Collection<?> objectsPerTile = updatable.getCachedObjects(activeTile);
      if (objectsPerTile == null) {
        missingTiles.add(activeTile);
      } else {
        paintSets.put(activeTile, objectsPerTile);
      }
    }

    //query the missing tiles
    queryCounts.clear();
    // Each missing tile maps to its ancestor at the query level, and the set merges duplicates.
    // Example: activeLevel 5 and levelUpCount 1.4 round to 1, so queries run on level 4 tiles.
    Collection<TileCoordinate> queryTiles = queryTilesForLevel(missingTiles, (int) Math.round(levelUpCount));
    for (TileCoordinate queryTile : queryTiles) {
      Collection<?> queried = updatable.queryObjects(queryTile);
      queryCounts.add(queried.size());
      // The query was coarser than the active level. Every active-level child gets an empty
      // identity set first, so children without objects still get an entry.
      if (queryTile.getLevel() != activeLevel) {
        TileCoordinate activeTile = queryTile;
        TileSet childTiles = tileGrid.getChildTiles(activeLevel, activeTile);
        childTiles.forEach(child -> paintSets.put(child, new TLcdIdentityHashSet<>()));

        queried.forEach(object -> indexObjectByTile(object, childTiles, paintSets));
      } else {
        // A rounded levelUpCount of 0 queries the active tile itself, and its result is used as
        // is.
        paintSets.put(queryTile, queried);
      }
    }

    //add the tiles to the updater
    for (Map.Entry<TileCoordinate, Collection<?>> tmp : paintSets.entrySet()) {
      // Children of a coarse query that are not active go to the renderer's cache, where
      // getCachedObjects can find them later. Tiles already cached are set again as active.
      if (activeTiles.contains(tmp.getKey())) {
        updatable.setActiveTileObjects(tmp.getKey(), tmp.getValue());
      } else {
        updatable.setCachedTileObjects(tmp.getKey(), tmp.getValue());
      }
    }


    (missingTiles.isEmpty() ? (Consumer<Supplier<String>>) LOGGER::traceLazy : (Consumer<Supplier<String>>) LOGGER::debugLazy).accept(
        () -> "updateForRegion[" + name + "]: active level: " + activeLevel + ", query level: " + Math.round(activeLevel - levelUpCount)
              + ", active tiles: " + activeTiles.size() + ", " + missingTiles.size() + " missing tiles resulting in " + queryTiles.size() + " queries");

    // Only a region with fewer than MAX_REGION_TILES active tiles may lower levelUpCount.
    determineLevelUpCount(activeTiles.size() < MAX_REGION_TILES);
  }

  void determineLevelUpCount(boolean allowDowngrade) {
    // An update that ran no queries leaves the levels unchanged.
    if (queryCounts.isEmpty()) {
      return;
    }

    //decide if we need to change the level up with which we query below the active level
    double prevLevelUpCount = levelUpCount;
    // Average of the up to three largest query sizes. Example: [60000, 55000, 50000, 10] averages
    // 55000, which is above 50000, so levelUpCount drops by 0.667. An average between the
    // thresholds changes nothing.
    double left = queryCounts.stream().sorted(((Comparator<Integer>) Integer::compareTo).reversed()).limit(3).mapToInt(INTEGER -> INTEGER).average().getAsDouble();
    if (left > HIGH_QUERY_THRESHOLD && allowDowngrade) {
      this.levelUpCount = max(0, levelUpCount - .667);
      LOGGER.debug("determineLevelUpCount[" + name + "]: downgraded level up from " + prevLevelUpCount + " to " + this.levelUpCount + " based on " + left);
    } else if (left < LOW_QUERY_THRESHOLD) {
      // Capped at the smaller of activeLevel and MAX_LEVEL_UP_STEPS.
      levelUpCount = min(activeLevel, min(MAX_LEVEL_UP_STEPS, levelUpCount + .333));
      LOGGER.debug("determineLevelUpCount[" + name + "]: upgraded level up from " + prevLevelUpCount + " to " + levelUpCount + " based on " + left);
    }

    // Example: levelUpCount 1 drops to 0.333, so it resets to 0.45 and activeLevel goes up by one.
    // A further drop reaches 0 and triggers this again.
    if (levelUpCount < .4) {
      levelUpCount = .45;
      activeLevel++;
      LOGGER.debug("determineLevelUpCount[" + name + "]: downgraded active level from " + (activeLevel - 1) + " to " + activeLevel + " based on " + left);
    }
  }

  private Collection<TileCoordinate> queryTilesForLevel(List<TileCoordinate> ds, int levelUpCount) {
    Set<TileCoordinate> toQuery = new HashSet<>();
    ds.forEach(tile -> {
      // Takes the grid's x and y for the tile at its own level and looks up the tile containing
      // that point at the query level.
      double x = tileGrid.getTileX(tile.getLevel(), tile.getColumn());
      double y = tileGrid.getTileY(tile.getLevel(), tile.getRow());
      toQuery.add(tileGrid.getTileAt(activeLevel - levelUpCount, x, y));
    });
    return toQuery;
  }

  private void indexObjectByTile(Object object, TileSet testSet, Map<TileCoordinate, Collection<?>> paintSets) {
    // Intersects the object's active-level tiles with testSet, streaming the smaller set and
    // checking against the larger. computeIfAbsent covers any tile without a pre-filled set, and
    // the identity sets compare objects by reference.
    ILcdBounds objectBounds = DomainObjectBounds.fromDomainObject(object);
    TileSet objectTiles = tileGrid.getTiles(activeLevel, objectBounds);
    Stream<TileCoordinate> objectToTestSet = objectTiles.size() < testSet.size() ? objectTiles.stream().filter(testSet::contains) : testSet.stream().filter(objectTiles::contains);
    objectToTestSet.forEach(tile -> ((Collection<Object>) paintSets.computeIfAbsent(tile, t -> new TLcdIdentityHashSet<>())).add(object));
  }

  int getActiveLevel() {
    return activeLevel;
  }

  private static int computeLevelCount(double maxSize, double maxScaleRange) {
    // Clamps maxSize to at least 10 and at most maxScaleRange. The result is the number of
    // halvings of maxScaleRange until it is no longer above maxSize, and 0 when maxSize already
    // equals the range.
    maxSize = Math.min(maxScaleRange, max(MIN_ACTIVE_TILES, maxSize));

    double tmp = maxScaleRange;
    int nrLevels = 0;
    while (tmp > maxSize) {
      tmp /= 2;
      nrLevels++;
    }

    return nrLevels;
  }

  private static boolean intersectsTileBounds(ILcdShape region, ILcdBounds tile) {
    // A tile containing the whole region's bounds intersects it, with no sampling needed.
    if (tile.contains2D(region.getBounds())) {
      //shortcut, prevents walking through the arc
      return true;
    }

    if (region instanceof ArcBand) {
      //check if the arc is somewhere inside the tile
      ArcBand arc = (ArcBand) region;

      double dx = tile.getWidth();
      double dy = tile.getHeight();
      if (Math.abs(arc.getOuterRange() - arc.getInnerRange()) <= 0) {
        //nothing to walk when both ranges are equal
        return false;
      }

      double mdx = dx;
      double mdy = dy;
      int handledx = 0;
      int handledy = 0;
      // Halves the sampling step at most 4 times toward a tenth of the arc's extent. Example: tile
      // width 100 and arc width 50 give 100→50→25→12.5→6.25, which stops after 4 halvings while
      // still above 5.
      while (mdx > arc.getBounds().getWidth() / 10 && handledx < 4) {
        //refine the sampling step, at most 4 times
        mdx = mdx / 2;
        handledx++;
      }
      while (mdy > arc.getBounds().getHeight() / 10 && handledy < 4) {
        mdy = mdy / 2;
        handledy++;
      }

      //sample the tile on a grid to detect if it overlaps the arc
      for (double ux = tile.getMinX(); ux <= tile.getMaxX(); ux += mdx) {
        for (double uy = tile.getMinY(); uy <= tile.getMaxY(); uy += mdy) {
          if (arc instanceof GeodeticArcBand) {
            // Geodesic distance on the default ellipsoid. The band test uses min and max, so the
            // inner and outer ranges may come in either order.
            double range = GeodeticMath.getLength(GeodeticMath.createSegment(arc.getCenter(), new Point2D(ux, uy)),
                                                  ILcdEllipsoid.DEFAULT.getGeodeticModel());

            boolean inArc = range >= min(arc.getInnerRange(), arc.getOuterRange()) && range <= max(arc.getInnerRange(), arc.getOuterRange());
            if (inArc) {
              return true;
            }
          } else if (arc.getArcExtent() == 360) {
            double range = GeoMath.cartesianRange(arc.getCenter(), new TLcdXYPoint(ux, uy));

            boolean inArc = range >= min(arc.getInnerRange(), arc.getOuterRange()) && range <= max(arc.getInnerRange(), arc.getOuterRange());
            if (inArc) {
              return true;
            }
          } else {
            if (arc.contains2D(ux, uy)) {
              return true;
            }
          }
        }
      }
      return false;
    } else {
      // Any other shape intersects when its bounds interact with the tile.
      return region.getBounds().interacts2D(tile);
    }
  }

  /**
   * Builds a square with side levelScale around tileCenter, corners ordered (-,-), (+,-), (+,+),
   * (-,+), and transforms them to world space. If that quad is not in the frustum, it extrudes the
   * quad both ways along its normal by the ellipsoid's semi-major axis and tests the four side
   * faces. A noninvertible transformation counts as visible.
   */
  private static boolean isTileVisible(TLspContext layerViewRef, ILcdPoint tileCenter, double levelScale) {
    try {
      ILcdModelXYZWorldTransformation leftortho = layerViewRef.getModelXYZWorldTransformation();

      List<ILcdPoint> points = new ArrayList<>(8);

      //map the tile corners to the world
      for (int i = 0; i < 4; i++) {
        ILcd3DEditablePoint middle = new TLcdXYZPoint(tileCenter);
        middle.translate2D(i == 0 || i == 3 ? -levelScale / 2 : levelScale / 2, i < 2 ? -levelScale / 2 : levelScale / 2);
        leftortho.transform(middle, middle);
        points.add(middle);
      }
      //if the bounds of the tile are visible, we are interested in that tile.
      if (PolygonVisibility.isPolygonVisible(layerViewRef.getViewXYZWorldTransformation().getFrustum(), points)) {
        return true;
      }
      //otherwise, check the planes of the tile extruded along its normal

      ILcdPoint p1 = points.get(0);
      ILcdPoint p2 = points.get(1);
      ILcdPoint p3 = points.get(2);

      Point3D v1 = new Point3D(p2);
      v1.subtract(p1);
      Point3D v2 = new Point3D(p3);
      v2.subtract(p1);
      // v1 becomes the normal of the corner plane, from the two edges leaving the first corner,
      // then is normalized to unit length.
      v1.cross(v1, v2);
      v1.normalize();

      //extend the points
      double r = ILcdEllipsoid.DEFAULT.getA();
      for (int i = 0; i < 4; i++) {
        ILcd3DEditablePoint z = (ILcd3DEditablePoint) points.get(i);
        ILcd3DEditablePoint z2 = z.cloneAs3DEditablePoint();
        // Corners 0 to 3 are moved in place along the negative normal, and their clones, added as
        // 4 to 7, along the positive normal.
        z.translate3D(-v1.getX() * r, -v1.getY() * r, -v1.getZ() * r);
        z2.translate3D(v1.getX() * r, v1.getY() * r, v1.getZ() * r);
        points.add(z2);
      }

      //check visibility of the planes that form the 3D tile
      List<ILcdPoint> planePts = new ArrayList<>(4);
      for (int i = 0; i < 4; i++) {
        //point1, point2, point3, point4
        int p1Index = i;
        // Side face i joins corner i, the next corner (3 wraps to 0) and their two extruded
        // partners. The faces made only of the moved corners or only of the clones are not tested.
        int p2Index = i + 1 > 3 ? 0 : i + 1;
        int p3Index = p2Index + 4;
        int p4Index = p1Index + 4;

        //plane at index i
        planePts.add(points.get(p1Index));
        planePts.add(points.get(p2Index));
        planePts.add(points.get(p3Index));
        planePts.add(points.get(p4Index));

        if (PolygonVisibility.isPolygonVisible(layerViewRef.getViewXYZWorldTransformation().getFrustum(), planePts)) {
          return true;
        }
        planePts.clear();
      }
    } catch (NoninvertibleTransformationException e) {
      return true;
    }

    return false;
  }

  static void collectTilesInRegion(TileGrid tileGrid, ILcdShape region, TLspContext layerViewRef, int activeLevel, List<TileCoordinate> active) {
    int collectionLevel = activeLevel;
    // Candidates are the active-level tiles covering the region's bounds. Kept tiles are appended
    // to the caller's list.
    TileSet forData = tileGrid.getTiles(collectionLevel, region.getBounds());
    double levelWidth = tileGrid.getTileWidth(collectionLevel);
    double levelHeight = tileGrid.getTileHeight(collectionLevel);

    //filter based on model bounds
    ILcdBounds modelBounds = ((ILcd2DBoundsIndexedModel) layerViewRef.getModel()).getBounds();
    if (modelBounds == null || !modelBounds.isDefined()) {
      return;
    }
    ILcd2DEditableBounds layerBounds = modelBounds.cloneAs2DEditableBounds();
    // Grows the model bounds by half a tile on every side before testing tiles against them.
    layerBounds.translate2D(-levelWidth / 2, -levelHeight / 2);
    layerBounds.setWidth(layerBounds.getWidth() + levelWidth);
    layerBounds.setHeight(layerBounds.getHeight() + levelHeight);
    for (TileCoordinate entry : forData) {
      ILcdBounds tileBounds = tileGrid.getTileBounds(entry);
      ILcdPoint tileCenter = tileBounds.getCenter();
      if (layerBounds.interacts2D(tileBounds) && intersectsTileBounds(region, tileBounds)) {
        // In a 2D view every tile that passes the geometric tests is kept. Otherwise the frustum
        // decides, using the larger of the tile's width and height as the square's side.
        if (layerViewRef.getView().getViewType() == ViewType.VIEW_2D || isTileVisible(layerViewRef, tileCenter, max(levelWidth, levelHeight))) {
          active.add(entry);
        }
      }
    }
  }
}
