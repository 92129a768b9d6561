/*
 * Chooses which vector tiles of a tile-store layer to load for the current view. A geocentric
 * world reference selects the 3D path. Otherwise the 2D path picks one level from the view's
 * model-units-per-pixel precision and returns every tile of that level that overlaps the visible
 * model bounds. The 3D path first records each candidate tile's smallest eye distance, down to a
 * maximum level. It then refines a quadtree against distance limits that grow on each pass until
 * enough tiles are chosen. The data density given at construction only selects the per-level
 * multipliers used by that refinement.
 */
package com.luciad.fusion.client.view.lightspeed;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ELfnDataDensity;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.fusion.core.TLinTileCoordinatesUtil;
import com.luciad.internal.fusion.core.vector.TLinVectorUtil;
import com.luciad.internal.fusion.tilestore.model.TLinTileStoreModel;
import com.luciad.internal.fusion.tilestore.model.TileStoreVectorDataModel;
import com.luciad.internal.fusion.util.TLinScaleUtil;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TileSelector {
  /**
   * Lower bound, in world units, for the reference eye distance, so the distance limits do not
   * shrink towards zero when the camera is very close to the ground.
   */
  private static final double MIN_EYE_DISTANCE = 2000.0;
  /**
   * Indexed by how many levels a tile lies above the maximum level, where index 0 is the maximum
   * level itself. Larger values let coarser tiles be chosen further from the eye. There are three
   * entries, matching MAX_LEVEL_SPAN.
   */
  private static double[] OVERVIEW_LEVEL_SCALES = {1, 1.2, 10};
  private static double[] DETAIL_LEVEL_SCALES = {1, 2, 5};
  /**
   * Number of levels considered in 3D, counting the maximum level. minLevel is clamped so that no
   * more than this many are used.
   */
  private static final int MAX_LEVEL_SPAN = 3;
  /**
   * Screen area, in pixels, budgeted per tile. For example, a 1920x1080 view gives 2073600 / 50000
   * = 41, which is then clamped to MAX_TILE_COUNT, 18.
   */
  private static final int PIXELS_PER_TILE = 50000;
  private static final int MIN_TILE_COUNT = 12;
  private static final int MAX_TILE_COUNT = 18;
  private final double[] levelScales;

  /**
   * A null density falls back to the overview scales, and so does any value other than DETAIL,
   * through the default branch.
   */
  TileSelector( ELfnDataDensity aDataDensity ) {
    if ( aDataDensity == null ) {
      aDataDensity = ELfnDataDensity.OVERVIEW;
    }

    switch ( aDataDensity ) {
      case DETAIL:
        levelScales = DETAIL_LEVEL_SCALES;
        break;
      case OVERVIEW:
      default:
        levelScales = OVERVIEW_LEVEL_SCALES;
        break;
    }
  }

  /**
   * The 2D/3D choice is made on each call from the context's world reference, so one selector can
   * serve both kinds of view.
   */
  public Set<TLfnTileCoordinates> getVisibleTiles( TLinAsynchronousContext aContext ) {
    boolean is3D = aContext.getXYZWorldReference() instanceof ILcdGeocentricReference;
    return is3D ?
           getVisibleTiles3D( aContext ) :
           getVisibleTiles2D( aContext );

  }

  private Set<TLfnTileCoordinates> getVisibleTiles2D( TLinAsynchronousContext aContext ) {
    // These stay 0 if the model bounds cannot be transformed, and the level lookup below then
    // receives zero precision.
    double precisionX = 0;
    double precisionY = 0;
    ILcdBounds viewModelBounds = computeViewModelBounds( aContext );
    if ( viewModelBounds == null ) {
      return Collections.emptySet();
    }

    try {
      TLcdXYZBounds worldBounds = new TLcdXYZBounds();
      ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
      m2w.modelBounds2worldSFCT( viewModelBounds, worldBounds );

      // The model bounds are projected through world space into view space to measure how many
      // pixels they span. For example, 1000 model units across 500 pixels gives 2 units per pixel.
      TLcdXYZBounds viewBounds = new TLcdXYZBounds();
      aContext.getViewXYZWorldTransformation().worldBounds2viewSFCT( worldBounds, viewBounds );

      //precision in model units per view pixel
      precisionX = viewModelBounds.getWidth() / viewBounds.getWidth();
      precisionY = viewModelBounds.getHeight() / viewBounds.getHeight();
    }
    catch ( TLcdNoBoundsException ignored ) {
    }

    // The feature scale multiplies the precision before the level lookup, so the scaled precision,
    // not the raw one, picks the level.
    double featureScale = TLinContextUtilities.getFeatureScale( aContext );
    // Casts assume that the layer model is a tile-store model whose delegate is a vector data
    // model. Any other model throws ClassCastException.
    TileStoreVectorDataModel vectorDataModel = (TileStoreVectorDataModel) ( (TLinTileStoreModel) aContext.getLayer().getModel() ).getDelegate();
    int level = vectorDataModel.getLevel( featureScale * precisionX, featureScale * precisionY, false );
    return vectorDataModel.getOverlappingTiles( level, viewModelBounds );
  }

  private Set<TLfnTileCoordinates> getVisibleTiles3D( TLinAsynchronousContext aContext ) {
    TileStoreVectorDataModel vectorDataModel = (TileStoreVectorDataModel) ( (TLinTileStoreModel) aContext.getLayer().getModel() ).getDelegate();
    TLfnVectorCoverageMetadata metadata = (TLfnVectorCoverageMetadata) vectorDataModel.getCoverage().getMetadata();

    int w = aContext.getViewXYZWorldTransformation().getWidth();
    int h = aContext.getViewXYZWorldTransformation().getHeight();
    // The tile budget grows with the view area but is clamped to the range 12 to 18.
    int maxNrTiles = Math.min( MAX_TILE_COUNT, Math.max( MIN_TILE_COUNT, w * h / PIXELS_PER_TILE ) );

    //Compute the levels we will consider
    double featureScale = TLinContextUtilities.getFeatureScale( aContext );
    double[] precisions = TLinScaleUtil.get3DPrecision( aContext, metadata.getGeoReference() );
    // The level that matches the current precision is the finest one considered. Refinement never
    // goes below it.
    int maxLevel = vectorDataModel.getLevel( featureScale * precisions[0], featureScale * precisions[1], false );

    // For example, maxLevel 5 gives minLevel 3, while maxLevel 1 clamps to 0 and leaves only two
    // levels.
    int minLevel = Math.max( 0, maxLevel - MAX_LEVEL_SPAN + 1 );

    //Get the visible area
    ILcdBounds viewModelBounds = computeViewModelBounds( aContext );
    if ( viewModelBounds == null ) {
      return Collections.emptySet();
    }
    // The refinement roots are the minLevel tiles that overlap the visible area. Finer tiles are
    // reached only as their descendants.
    TLinVectorUtil.TileCoordinateRange tileRange = vectorDataModel.getOverlappingTiles( minLevel, viewModelBounds );

    // Distances are computed once here and reused by every selectTiles pass. NaN marks a tile with
    // no visible part.
    Map<TLfnTileCoordinates, Double> tile2EyeDistanceMap = new HashMap<TLfnTileCoordinates, Double>();
    Iterator<TLfnTileCoordinates> tileIterator = tileRange.iterator();
    while ( tileIterator.hasNext() ) {
      computeTileDistances( tileIterator.next(), maxLevel, metadata, aContext, tile2EyeDistanceMap );
    }

    //In each iteration of the loop we select a new set of tiles. The loop is ended as soon as the maximum number of
    //tiles is reached or the scale factor reaches its limit.
    Set<TLfnTileCoordinates> tileSet = new HashSet<TLfnTileCoordinates>();
    // Starts at half the base distance limits and widens by 0.05 per pass, so tiles are added
    // gradually until the budget is met or the factor reaches 5.
    double levelScaleFactor = 0.5;
    do {
      tileSet.clear();

      selectTiles( tileRange, minLevel, maxLevel, levelScaleFactor, tile2EyeDistanceMap, aContext, tileSet );
      levelScaleFactor += 0.05;
    }
    while ( ( tileSet.size() < maxNrTiles ) && ( levelScaleFactor < 5 ) );

    //We created one too many 'scale' loops, so step back and select again.
    if ( tileSet.size() > maxNrTiles ) {
      // Subtracting 0.1 undoes the increment made after the overshooting pass and returns to the
      // pass before it. For example, a pass at 0.60 overshoots, the loop leaves the factor at
      // 0.65, and 0.55 is selected again. If the very first pass overshoots, the factor becomes
      // 0.45.
      levelScaleFactor -= 0.1;
      tileSet.clear();

      selectTiles( tileRange, minLevel, maxLevel, levelScaleFactor, tile2EyeDistanceMap, aContext, tileSet );
    }

    return tileSet;
  }

  /**
   * Builds one distance limit per level, then refines each root tile against those limits and adds
   * the chosen tiles to aTileSetSFCT.
   */
  private void selectTiles( Set<TLfnTileCoordinates> aTileRange, int aMinlevel, int aMaxLevel, double aLevelScaleFactor, Map<TLfnTileCoordinates, Double> aTile2EyeDistanceMap, TLinAsynchronousContext aContext, Set<TLfnTileCoordinates> aTileSetSFCT ) {
    int w = aContext.getViewXYZWorldTransformation().getWidth();
    int h = aContext.getViewXYZWorldTransformation().getHeight();

    // A point at the horizontal center on the y = h edge of the view. Its terrain point gives the
    // reference distance.
    TLcdXYZPoint viewPoint = new TLcdXYZPoint( w / 2, h, 0 );

    double eyeRefDistance;
    ILcdPoint refPoint = aContext.getView().getServices().getTerrainSupport().getPointOnTerrain( viewPoint, aContext );
    if ( refPoint != null ) {
      TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) ( aContext.getViewXYZWorldTransformation() );
      eyeRefDistance = TLcdCartesian.distance3D( transformation.getEyePoint(), refPoint );
    }
    else {
      // When the terrain lookup returns no point, the 3D camera's own distance value is used
      // instead.
      eyeRefDistance = ( (TLspViewXYZWorldTransformation3D) ( aContext.getViewXYZWorldTransformation() ) ).getDistance();
    }

    if ( eyeRefDistance < MIN_EYE_DISTANCE ) {
      eyeRefDistance = MIN_EYE_DISTANCE;
    }

    // Sized maxLevel + 1 so it can be indexed directly by tile level. Entries below minLevel stay
    // 0 and are never read, because refinement starts at minLevel.
    double[] distanceLimits = new double[aMaxLevel + 1];
    for ( int level = aMinlevel; level <= aMaxLevel; ++level ) {
      // For example, with reference distance 10000, factor 1 and overview scales, the maximum
      // level gets 10000, one level coarser gets 12000 and two levels coarser gets 100000.
      distanceLimits[level] = eyeRefDistance * levelScales[aMaxLevel - level] * aLevelScaleFactor;
    }

    for ( TLfnTileCoordinates tileCoordinate : aTileRange ) {
      refineTile( tileCoordinate, aMaxLevel, distanceLimits, false, aTile2EyeDistanceMap, aTileSetSFCT );
    }
  }

  /**
   * Walks depth-first from a root tile down to aMaxLevel. For each tile it stores the smallest eye
   * distance of the tile's frustum-clipped outline projected onto the ellipsoid, or NaN when no
   * part is visible.
   */
  private void computeTileDistances( TLfnTileCoordinates aTile, int aMaxLevel, TLfnVectorCoverageMetadata aMetadata, TLinAsynchronousContext aContext, Map<TLfnTileCoordinates, Double> aTile2DistanceMapSFCT ) {

    ILcdBounds tileModelBounds = getTileBounds( aMetadata, aTile );
    List<ILcdPoint> tileWorldCorners = getTileWorldCorners( tileModelBounds, aContext );
    double tileEyeDistance = Double.NaN;

    if ( tileWorldCorners.size() != 0 ) {
      tileEyeDistance = minDistanceToEye( tileWorldCorners, aContext );
    }

    aTile2DistanceMapSFCT.put( aTile, tileEyeDistance );

    // Descends all the way to aMaxLevel so that every tile refineTile can visit has a map entry. A
    // missing entry would fail on unboxing there.
    if ( aTile.getLevel() != aMaxLevel ) {
      List<TLfnTileCoordinates> children = TLinTileCoordinatesUtil.childrenOf( aTile );
      for ( TLfnTileCoordinates child : children ) {
        computeTileDistances( child, aMaxLevel, aMetadata, aContext, aTile2DistanceMapSFCT );
      }
    }
  }

  /**
   * Starts at Double.MAX_VALUE, so an empty list would return that value. The caller only passes a
   * non-empty list.
   */
  private static double minDistanceToEye( List<ILcdPoint> aClippedWorldCorners, TLspContext aContext ) {
    ILcdPoint eyePoint = ( (TLspViewXYZWorldTransformation3D) ( aContext.getViewXYZWorldTransformation() ) ).getEyePoint();

    double min = Double.MAX_VALUE;
    for ( ILcdPoint point : aClippedWorldCorners ) {
      min = Math.min( min, TLcdCartesian.distance3D( eyePoint, point ) );
    }
    return min;
  }

  /**
   * Returns whether this tile or any of its descendants was added. Children are tried first. If
   * any child is used, the siblings that were not used are force-added, so the parent's area stays
   * covered without also adding the parent. Only when no child is used is the tile itself tested
   * against its level's limit.
   */
  private boolean refineTile( TLfnTileCoordinates aTile, int aMaxLevel, double[] aLimits, boolean aForceAdd, Map<TLfnTileCoordinates, Double> aTile2DistanceMap, Set<TLfnTileCoordinates> aTileSetSFCT ) {
    List<TLfnTileCoordinates> children = TLinTileCoordinatesUtil.childrenOf( aTile );
    boolean isRefined = false;
    boolean[] addedChildren = new boolean[children.size()];

    // At aMaxLevel the children are listed but never visited, so the tile is tested directly.
    if ( aTile.getLevel() != aMaxLevel ) {
      for ( int i = 0; i < children.size(); i++ ) {
        addedChildren[i] = refineTile( children.get( i ), aMaxLevel, aLimits, false, aTile2DistanceMap, aTileSetSFCT );
        isRefined |= addedChildren[i];
      }
    }

    if ( isRefined ) {
      for ( int i = 0; i < children.size(); i++ ) {
        if ( !addedChildren[i] ) {
          // Forced siblings still recurse into their own children first, so finer tiles can
          // replace them. A forced tile whose distance is NaN is still not added.
          refineTile( children.get( i ), aMaxLevel, aLimits, true, aTile2DistanceMap, aTileSetSFCT );
        }
      }
      return true;
    }

    // Unboxing requires a map entry for this tile. computeTileDistances provides one for every
    // level from minLevel to aMaxLevel.
    double distance = aTile2DistanceMap.get( aTile );
    if ( !Double.isNaN( distance ) ) {
      // For example, a tile at distance 9000 with limit 10000 is added. At distance 11000 it is
      // added only when forced.
      boolean withinLimit = distance < aLimits[aTile.getLevel()];
      if ( aForceAdd || withinLimit ) {
        aTileSetSFCT.add( aTile );
        return true;
      }
    }

    return false;
  }

  /**
   * Returns null when the layer has no object collector model for this view, which makes both
   * selection paths return no tiles. Otherwise the whole view rectangle is mapped back to model
   * bounds, using the collector model's bounds and the layer's world margin.
   */
  private ILcdBounds computeViewModelBounds( TLinAsynchronousContext aContext ) {
    // Assumes that the context's layer is a FusionLayer.
    FusionLayer layer = (FusionLayer) aContext.getLayer();
    FusionObjectCollectorModel dynamicModel = layer.findObjectCollectorModel( aContext.getView() );
    if ( dynamicModel == null ) {
      return null;
    }
    ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
    int w = aContext.getViewXYZWorldTransformation().getWidth();
    int h = aContext.getViewXYZWorldTransformation().getHeight();
    ILcd2DEditableBounds viewClip = new TLcdXYBounds( 0, 0, w, h );
    return TLinViewUtilitiesInternal.computeModelBoundsFromViewBounds( aContext,
                                                                       m2w,
                                                                       viewClip,
                                                                       dynamicModel.getBounds(),
                                                                       layer.getObjectWorldMargin(),
                                                                       true, true, true );
  }

  /**
   * Copies the coverage bounds only to get an editable bounds object. getTileBoundsSFCT then fills
   * it with the tile's area for its level, column and row.
   */
  public static ILcdBounds getTileBounds( ALfnCoverageMetadata aMetadata, TLfnTileCoordinates aCoordinates ) {
    ILcd2DEditableBounds tileModelBounds = aMetadata.getBounds().cloneAs2DEditableBounds();
    TLinEarthTileSetUtil.getTileBoundsSFCT(
            aMetadata.getBounds(),
            aMetadata.getLevel0RowCount(), aMetadata.getLevel0ColumnCount(),
            aCoordinates.getLevel(), aCoordinates.getColumn(), aCoordinates.getRow(),
            tileModelBounds );

    return tileModelBounds;
  }

  /**
   * Maps a tile's four model corners to world space, clips that polygon to the view frustum, and
   * projects each clipped vertex onto the ellipsoid along the ray from the eye. An empty result
   * means no part of the tile is visible.
   */
  private static List<ILcdPoint> getTileWorldCorners( ILcdBounds aModelBounds, TLinAsynchronousContext aContext ) {
    // The corners are taken in the order origin, +width, +width+height, +height, so they trace the
    // tile outline in sequence for clipping.
    ILcd3DEditablePoint[] modelBoundsCorners = new ILcd3DEditablePoint[4];
    modelBoundsCorners[0] = aModelBounds.getLocation().cloneAs3DEditablePoint();
    modelBoundsCorners[1] = aModelBounds.getLocation().cloneAs3DEditablePoint();
    modelBoundsCorners[1].translate2D( aModelBounds.getWidth(), 0 );
    modelBoundsCorners[2] = aModelBounds.getLocation().cloneAs3DEditablePoint();
    modelBoundsCorners[2].translate2D( aModelBounds.getWidth(), aModelBounds.getHeight() );
    modelBoundsCorners[3] = aModelBounds.getLocation().cloneAs3DEditablePoint();
    modelBoundsCorners[3].translate2D( 0, aModelBounds.getHeight() );

    List<ILcdPoint> tileWorldCorners = new ArrayList<ILcdPoint>();
    ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
    for ( int i = 0; i < modelBoundsCorners.length; i++ ) {
      ILcd3DEditablePoint tileWorldCorner = new TLcdXYZPoint();
      try {
        m2w.modelPoint2worldSFCT( modelBoundsCorners[i], tileWorldCorner );
        tileWorldCorners.add( tileWorldCorner );
      }
      catch ( TLcdOutOfBoundsException ignored ) {
        //corners outside the world are skipped
      }
    }

    ILcdPoint eyePoint = ( (TLspViewXYZWorldTransformation3D) ( aContext.getViewXYZWorldTransformation() ) ).getEyePoint();
    ILcdEllipsoid ellipsoid = ( (ILcdGeocentricReference) aContext.getXYZWorldReference() ).getGeodeticDatum().getEllipsoid();
    List<List<ILcdPoint>> clippedTileWorldCorners = TLinFrustumUtil.clipPolygonToFrustum( aContext.getViewXYZWorldTransformation().getFrustum(), tileWorldCorners );

    if ( clippedTileWorldCorners.size() > 0 ) {
      List<ILcdPoint> clippedOnEllipsoidTileWorldCorners = new ArrayList<ILcdPoint>( 4 );
      // Only the first clipped polygon is used.
      for ( ILcdPoint worldPoint : clippedTileWorldCorners.get( 0 ) ) {
        TLcdXYZPoint clippedOnEllipsoidPoint = new TLcdXYZPoint();
        // Places each clipped vertex on the ellipsoid along the eye ray through it, so distances
        // are measured to the ellipsoid surface.
        TLinIntersectionUtil.rayEllipsoidIntersection( eyePoint, worldPoint, ellipsoid, clippedOnEllipsoidPoint );
        clippedOnEllipsoidTileWorldCorners.add( clippedOnEllipsoidPoint );
      }
      return clippedOnEllipsoidTileWorldCorners;
    }
    else {
      return Collections.emptyList();
    }
  }
}
