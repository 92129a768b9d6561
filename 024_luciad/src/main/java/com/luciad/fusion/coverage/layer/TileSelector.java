package com.luciad.fusion.coverage.layer;

import com.luciad.fusion.tilestore.descriptor.CoverageMetadata;
import com.luciad.fusion.tilestore.descriptor.LevelType;
import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.earth.tiling.TileBoundsCalculator;
import com.luciad.internal.fusion.core.TileIndexes;
import com.luciad.internal.fusion.core.points.TileRange;
import com.luciad.internal.fusion.support.ScaleMath;
import com.luciad.internal.fusion.tilestore.cache.DelegatingTileStoreModel;
import com.luciad.internal.fusion.tilestore.cache.VectorCoverageModel;
import com.luciad.internal.view.GeodesyUtil;
import com.luciad.internal.view.render.context.PaintContext;
import com.luciad.internal.view.render.geometry.GeometryPartitioner;
import com.luciad.internal.view.render.util.BoundsUtil;
import com.luciad.internal.view.render.util.ScaleUtil;
import com.luciad.math.geometry.DistanceUtil;
import com.luciad.reference.GeodeticWorldReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.MutablePoint;
import com.luciad.shape.shape3D.Point3;
import com.luciad.shape.shape3D.ScreenRect;
import com.luciad.shape.shape2D.EditableRect;
import com.luciad.shape.shape2D.Rect2D;
import com.luciad.transformation.ViewTransform;
import com.luciad.util.ProjectionException;
import com.luciad.util.TransformException;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.surface.PaintSurface;
import com.luciad.view.lightspeed.surface.PerspectivePaintSurface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Selects the relevant tiles when repainting a vector coverage layer.
 */
class TileSelector {
  /**
   * Lower bound for the reference distance in collectTiles, so allowed distances don't shrink
   * toward zero when the picked point lies very close to the eye.
   */
  private static final double MIN_VIEW_DISTANCE = 2000;
  /**
   * Distance factors indexed by level - i, so index 0 belongs to the finest level. Each array
   * needs at least LEVEL_COUNT entries. With distance 10000 and multiplier 1, the finest level
   * allows 10000, one level up 12000 and two levels up 100000.
   */
  private static double[] OVERVIEW_SCALES = new double[]{1, 1.2, 10};
  /**
   * Same indexing as OVERVIEW_SCALES, with a slower growth: 10000, 20000 and 50000 for the example
   * above.
   */
  private static double[] DETAIL_SCALES = new double[]{1, 2, 5};
  /**
   * Number of levels considered, from level - 2 up to level. Both scale arrays must have this many
   * entries.
   */
  private static final int LEVEL_COUNT = 3;
  /**
   * One tile is targeted per this many screen pixels before clamping to MIN_TILE_COUNT and
   * MAX_TILE_COUNT.
   */
  private static final int TARGET_PIXEL_COUNT = 50 * 1000;
  private static final int MIN_TILE_COUNT = 12;
  private static final int MAX_TILE_COUNT = 18;


  /**
   * Refers to one of the shared static arrays, so writing into it would affect every selector.
   */
  private final double[] levelScales;

  /**
   * Sole constructor.
   *
   * @param levelType The type of level to adjust the tile scales for.
   */
  TileSelector(LevelType levelType) {
    // A null level type selects the overview scales.
    if (levelType == null) {
      levelType = LevelType.OVERVIEW;
    }
    switch (levelType) {
      case DETAIL:
        levelScales = DETAIL_SCALES;
        break;
      case OVERVIEW:
      default:
        levelScales = OVERVIEW_SCALES;
        break;
    }
  }

  /**
   * Returns the tiles to be painted for the given paint context.
   */
  public Set<TileIndex> getTiles(PaintContext context) {
    // The geodetic path casts the paint surface to PerspectivePaintSurface, so it only works on
    // perspective views.
    return context.getXYZWorldReference() instanceof GeodeticWorldReference ? getTilesGeodetic(context) : getTilesPlanar(context);
  }

  /**
   * Returns the tiles to be painted for the given paint context, in case of a projected world reference.
   */
  private Set<TileIndex> getTilesPlanar(PaintContext context) {
    ILcdBounds viewBounds = computeViewBounds(context);
    // Null means this layer has no model for the view.
    if (viewBounds == null) {
      return Collections.emptySet();
    }

    // Calculate the scale of the view, in world units per pixel.
    double scaleX = 0;
    double scaleY = 0;

    // If the projection fails, scaleX and scaleY stay 0, and those zeros are what levelFor
    // receives.
    try {
      ScreenRect screenRect = new ScreenRect();
      context.getTransformation().toScreenRect(viewBounds, screenRect);

      ScreenRect finalScrRect = new ScreenRect();
      PaintSurface paintSurface = context.getPaintSurface();
      paintSurface.convertRect(screenRect, finalScrRect);

      scaleX = viewBounds.getWidth() / finalScrRect.getWidth();
      scaleY = viewBounds.getHeight() / finalScrRect.getHeight();
    } catch (ProjectionException e) {
      // no valid tiles
    }

    double scale = ScaleUtil.computeScale(context);

    VectorCoverageModel model = (VectorCoverageModel) ((DelegatingTileStoreModel) context.getLayer().getModel()).getDelegate();

    // The view scale is multiplied by world units per pixel in each direction, and the result
    // picks the level.
    int level = model.levelFor(scale * scaleX, scale * scaleY, false);

    return model.selectTiles(level, viewBounds);
  }


  /**
   * Returns the tiles to be painted for the given paint context, in case of a geodetic world reference.
   */
  private Set<TileIndex> getTilesGeodetic(PaintContext context) {
    VectorCoverageModel model = (VectorCoverageModel) ((DelegatingTileStoreModel) context.getLayer().getModel()).getDelegate();
    VectorCoverageMetadata metadata = (VectorCoverageMetadata) model.getTileStore().getMetadata();

    // calculate target amount of tiles
    int targetCount = Math.max(MIN_TILE_COUNT, context.getPaintSurface().getWidth() * context.getPaintSurface().getHeight() / TARGET_PIXEL_COUNT);
    // Together with the line above, the target is clamped to 12..18. For example, 1920x1080 gives
    // 41 and is lowered to 18, while 800x600 gives 9 and is raised to 12.
    targetCount = Math.min(MAX_TILE_COUNT, targetCount);

    // Calculate the ideal level for the current view
    double scale = ScaleUtil.computeScale(context);
    double[] viewScales = ScaleMath.viewScales(context, metadata.getReference());
    double scaleX = scale * viewScales[0];
    double scaleY = scale * viewScales[1];

    int level = model.levelFor(scaleX, scaleY, false);
    // The base level is at most LEVEL_COUNT - 1 levels coarser than level and never below 0. Level
    // 5 gives 3, and level 1 gives 0.
    int baseLevel = Math.max(0, level - LEVEL_COUNT + 1);

    // Calculate the tiles on the coarsest level for which we will choose the level
    ILcdBounds viewBounds = computeViewBounds(context);
    if (viewBounds == null) {
      return Collections.emptySet();
    }
    TileRange baseTiles = model.selectTiles(baseLevel, viewBounds);

    // Precompute distances to tiles
    Map<TileIndex, Double> distances = new HashMap<>();
    // Fills distances for every tile from each base tile down to level, which is exactly the tree
    // that markTiles later visits.
    for (TileIndex baseTile : baseTiles) {
      recordTileDistances(baseTile, level, metadata, context, distances);
    }

    // Collect the tiles with scale multiplier m
    Set<TileIndex> candidateTiles = new HashSet<>();
    // The multiplier grows by 0.05 per pass until enough tiles are selected or it reaches 5. At
    // loop exit it is one step past the value that produced candidateTiles.
    double multiplier = 0.5;

    do {
      candidateTiles.clear();
      // for each tile, check whether the level is good enough, and if not (or not all subtiles have an acceptable level) use the tile one level up
      collectTiles(baseTiles, baseLevel, level, multiplier, distances, context, candidateTiles);
      // if not enough tiles are selected we can increase the multiplier
      multiplier += 0.05;
    } while (candidateTiles.size() < targetCount && multiplier < 5);

    // if too many candidate tiles, we go back one step
    if (candidateTiles.size() > targetCount) {
      // Subtracting 0.1 undoes the trailing increment plus one step. If 1.20 produced too many
      // tiles, the loop leaves 1.25 and 1.15 is used. After a single pass this gives 0.45, below
      // the start value. The result may still differ from targetCount.
      multiplier -= 0.1;
      candidateTiles.clear();
      // for each tile, check whether the level is good enough, and if not (or not all subtiles have an acceptable level) use the tile one level up
      collectTiles(baseTiles, baseLevel, level, multiplier, distances, context, candidateTiles);
    }

    return candidateTiles;
  }

  /**
   * Sets each level's allowed distance from the eye distance to the point under the bottom centre
   * of the screen. A tile qualifies when its nearest corner is closer than the allowed distance
   * for its level.
   */
  private void collectTiles(Set<TileIndex> baseTiles, int baseLevel, int level, double multiplier, Map<TileIndex, Double> distances, PaintContext context,
                            Set<TileIndex> candidateTiles) {
    PaintSurface paintSurface = context.getPaintSurface();
    int screenWidth = paintSurface.getWidth();
    int screenHeight = paintSurface.getHeight();

    // pick the midpoint of the screen bottom edge
    Point3 mid = new Point3(screenWidth / 2, screenHeight, 0);

    // pick on the ellipsoid
    ILcdPoint pick2D = context.getView().getSetup().getNavigator().pick(mid, context);

    // compute the distance from the eye point to the picked point
    double distance;
    if (pick2D != null) {
      distance = DistanceUtil.distance(((PerspectivePaintSurface) context.getPaintSurface()).getEyePoint(), pick2D);
    } else {
      // if nothing was picked, fall back to the distance of the paint surface
      distance = ((PerspectivePaintSurface) context.getPaintSurface()).getDistance();
    }
    // The floor keeps the example values in the scale arrays meaningful for very low views.
    if (distance < MIN_VIEW_DISTANCE) {
      distance = MIN_VIEW_DISTANCE;
    }

    double[] allowedDistance = new double[level + 1];   // allowed distance for each level, in meters
    for (int i = baseLevel; i <= level; i++) {
      // Only entries from baseLevel to level are filled; coarser entries stay 0. With distance
      // 3000, level 7, overview scales and multiplier 1, this gives 3000 for level 7, 3600 for
      // level 6 and 30000 for level 5.
      allowedDistance[i] = distance * levelScales[level - i] * multiplier;
    }

    for (TileIndex c : baseTiles) {
      markTiles(c, level, allowedDistance, false, distances, candidateTiles);
    }
  }

  /**
   * Records NaN for a tile none of whose corners survive projection and clipping. Recursion ends
   * only at a tile whose level equals level, so the start tile must be at or above it.
   */
  private void recordTileDistances(TileIndex tile, int level, VectorCoverageMetadata metadata, PaintContext context, Map<TileIndex, Double> distances) {
    ILcdBounds bounds = computeTileBounds(metadata, tile);
    List<ILcdPoint> points = computeTileCorners(bounds, context);
    double minDistance = Double.NaN;
    if (points.size() != 0) {
      minDistance = minDistanceToTile(points, context);
    }
    distances.put(tile, minDistance);
    if (tile.getLevel() != level) {
      for (TileIndex c : TileIndexes.getChildren(tile)) {
        recordTileDistances(c, level, metadata, context, distances);
      }
    }
  }

  /**
   * Returns Double.MAX_VALUE for an empty list; the only caller passes a non-empty one.
   */
  private static double minDistanceToTile(List<ILcdPoint> points, RenderContext context) {
    ILcdPoint eyePoint = ((PerspectivePaintSurface) context.getPaintSurface()).getEyePoint();

    double minDistanceToTile = Double.MAX_VALUE;
    for (ILcdPoint p : points) {
      minDistanceToTile = Math.min(minDistanceToTile, DistanceUtil.distance(eyePoint, p));
    }
    return minDistanceToTile;
  }

  /**
   * Returns true when c's area is covered in result, either by c or by its descendants. Once any
   * child is accepted, its rejected siblings are forced in, and the parent itself is not added.
   * Tiles with a NaN distance are never added, not even when forced.
   */
  private boolean markTiles(TileIndex c, int level, double[] allowedDistance, boolean parentHasAllChildren, Map<TileIndex, Double> distances,
                            Set<TileIndex> result) {
    List<TileIndex> children = TileIndexes.getChildren(c);

    boolean hasChildren = false;
    boolean[] childHasAllChildren = new boolean[children.size()];

    if (c.getLevel() != level) {
      for (int i = 0; i < children.size(); i++) {
        childHasAllChildren[i] = markTiles(children.get(i), level, allowedDistance, false, distances, result);
        hasChildren |= childHasAllChildren[i];
      }
    }

    if (hasChildren) {
      for (int i = 0; i < children.size(); i++) {
        if (!childHasAllChildren[i]) {
          markTiles(children.get(i), level, allowedDistance, true, distances, result);
        }
      }
      return true;
    } else {
      // Unboxing requires c to have been recorded by recordTileDistances.
      double minDistanceToTile = distances.get(c);
      if (Double.isNaN(minDistanceToTile)) {
        return false;
      }
      boolean levelIsAcceptable = minDistanceToTile < allowedDistance[c.getLevel()];

      if (parentHasAllChildren || levelIsAcceptable) {
        result.add(c);
        return true;
      } else {
        return false;
      }
    }
  }


  /**
   * Computes the bounds that might be overlapping with the tile layer, in the tile layer's world reference.
   */
  private ILcdBounds computeViewBounds(PaintContext context) {
    // Assumes the layer is a TileStoreLayer. Returns null when the layer has no model for this
    // view.
    TileStoreLayer layer = (TileStoreLayer) context.getLayer();
    // get the model for this layer for this view
    TileStoreModel model = layer.getTileStoreModel(context.getView());
    // no model for this view, so no bounds
    if (model == null) {
      return null;
    }

    // compute the query bounds
    ViewTransform viewTransform = context.getTransformation();
    PaintSurface paintSurface = context.getPaintSurface();
    int width = paintSurface.getWidth();
    int height = paintSurface.getHeight();
    Rect2D screenBounds = new Rect2D(0, 0, width, height);
    double margin = layer.getObjectWorldMargin();
    // The bounds are widened by the layer's object world margin.
    return BoundsUtil.computeBounds(context, viewTransform, screenBounds, model.getBounds(), margin, true, true, true);
  }

  /**
   * Computes the world bounds of the given tile, in the coordinate system of the tile metadata bounds.
   */
  public static ILcdBounds computeTileBounds(CoverageMetadata metadata, TileIndex tile) {
    // The clone only supplies an editable rectangle of the right type; computeBounds overwrites
    // its values.
    EditableRect editableBounds = metadata.getBounds().cloneAs2DEditableBounds();
    TileBoundsCalculator.computeBounds(metadata.getBounds(), metadata.getStartTime(), metadata.getEndTime(), tile.getLevel(), tile.getRow(), tile.getColumn(),
                                       editableBounds);
    return editableBounds;
  }

  /**
   * Corners go round the tile in order, and corners that fail to transform are dropped. The screen
   * polygon is split against the viewport, and only the first part is mapped back onto the
   * ellipsoid. The result is empty when no part remains.
   */
  private static List<ILcdPoint> computeTileCorners(ILcdBounds bounds, PaintContext context) {
    MutablePoint[] points = new MutablePoint[4];
    points[0] = bounds.getLocation().cloneAs3DEditablePoint();
    points[1] = bounds.getLocation().cloneAs3DEditablePoint();
    points[1].translate2D(bounds.getWidth(), 0);
    points[2] = bounds.getLocation().cloneAs3DEditablePoint();
    points[2].translate2D(bounds.getWidth(), bounds.getHeight());
    points[3] = bounds.getLocation().cloneAs3DEditablePoint();
    points[3].translate2D(0, bounds.getHeight());

    List<ILcdPoint> screenPoints = new ArrayList<>();
    ViewTransform vt = context.getTransformation();
    for (int i = 0; i < points.length; i++) {
      Point3 screenPoint = new Point3();
      try {
        vt.transformPoint(points[i], screenPoint);
        screenPoints.add(screenPoint);
      } catch (TransformException e) {
        // bad tile
      }
    }

    // get the eye point and the ellipsoid of the current view
    ILcdPoint eyePoint = ((PerspectivePaintSurface) context.getPaintSurface()).getEyePoint();
    Ellipsoid ellipsoid = ((GeodeticWorldReference) context.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();

    List<List<ILcdPoint>> partition = GeometryPartitioner.partition(context.getPaintSurface().getViewport(), screenPoints);

    // convert the screen points of the first partition to world points
    if (partition.size() > 0) {
      List<ILcdPoint> outerPolygon = partition.get(0);
      List<ILcdPoint> worldPoints = new ArrayList<>(4);
      for (ILcdPoint screenPoint : outerPolygon) {
        Point3 worldPoint = new Point3();
        GeodesyUtil.convert(eyePoint, screenPoint, ellipsoid, worldPoint);
        worldPoints.add(worldPoint);
      }
      return worldPoints;
    }
    return Collections.emptyList();

  }
}
