package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.TileLevel;
import com.luciad.internal.earth.geometry.TexCoordPoint;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTile;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexData;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.math.geometry.GeoMath;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A tile selection strategy that is aware of the drawn resolution of tiles on a view.
 */
public class ResolutionTileSelector implements LodStrategy {

  /**
   * Static identity key for the TileMetrics cached in each TileEntry. It is shared by all
   * instances of this selector.
   */
  private static final Object CACHE_KEY = new Object();

  private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
  /**
   * Tiles whose view density is below this are accepted, and tiles above four times this are
   * rejected.
   */
  private double levelSwitchFactor = 0.5;
  /**
   * Double.MAX_VALUE disables the start-resolution check in computeTileCoverage.
   */
  private double startResolutionFactor = Double.MAX_VALUE;

  /**
   * Recomputed only when the world reference changes by equals; a failed computation is cached
   * too.
   */
  private double cachedTexelDensity;
  private ILcdXYZWorldReference cachedReference;

  @Override
  public double getLodThreshold() {
    return levelSwitchFactor;
  }

  @Override
  public void setLodThreshold(double aLevelSwitchFactor) {
    double oldLevelSwitchFactor = levelSwitchFactor;
    levelSwitchFactor = aLevelSwitchFactor;
    // PropertyChangeSupport fires nothing when the old and new values are equal.
    changes.firePropertyChange("levelSwitchFactor", oldLevelSwitchFactor, levelSwitchFactor);
  }

  @Override
  public double getLodBias() {
    return startResolutionFactor;
  }

  @Override
  public void setLodBias(double aStartResolutionFactor) {
    double oldStartResolutionFactor = startResolutionFactor;
    startResolutionFactor = aStartResolutionFactor;
    changes.firePropertyChange("startResolutionFactor", oldStartResolutionFactor, startResolutionFactor);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changes.addPropertyChangeListener(aListener);
  }

  @Override
  public TileCoverage2 computeTileCoverage(ILcdEarthTileSet aTileSet, TileLevel aLevelMap, TLspContext aViewRef, TileCoverage2 aBuffer) {
    TileCoverage2 result = aBuffer;
    if (result == null) {
      result = new TileCoverage2(aTileSet.getLevelCount());
    }
    final ALspViewXYZWorldTransformation renderParams = aViewRef.getViewXYZWorldTransformation();
    final double inverseScale = ViewScaleUtils.getInverseScale(aViewRef);
    // With a bias set, if level 0 is already denser in view than the bias, max level -1 and limit
    // 0 give an empty coverage.
    if (startResolutionFactor < Double.MAX_VALUE) {
      double texelDensity = texelDensity(aTileSet, aLevelMap, aViewRef);
      // Divides by scaleX*scaleY*inverseScale² to turn density per world area into density per
      // view area.
      double viewDensity = texelDensity / (renderParams.getScaleX() * renderParams.getScaleY() * inverseScale * inverseScale);
      if (viewDensity > startResolutionFactor) {
        result.setMaxVisibleLevel(-1);
        result.setLevelLimit(0);
        return result;
      }
    }
    // Coverage always starts from the whole of level 0.
    result.setMaxVisibleLevel(0);
    result.setTileRange(0, 0L, 0L, aTileSet.getTileColumnCount(0), aTileSet.getTileRowCount(0));


    // View size in level-0 tiles plus a margin of 4. For example, 1920x1080 with inverseScale 1
    // and 256-pixel tiles gives 11 by 8, so the limit is 11*8*16 = 1408.
    int viewTilesX = 4 + (int) (renderParams.getWidth() * inverseScale) / TileSizes.tileWidth(aLevelMap, 0);
    int viewTilesY = 4 + (int) (renderParams.getHeight() * inverseScale) / TileSizes.tileHeight(aLevelMap, 0);
    int levelLimit = viewTilesX * viewTilesY * 4 * 2 * 2;
    // The limit never drops below the level-0 tile count or the level count.
    result.setLevelLimit(Math.max(Math.max(levelLimit, (int) (aTileSet.getTileColumnCount(0) * aTileSet.getTileRowCount(0))), aTileSet.getLevelCount()));
    return result;
  }

  /**
   * Computes the texel density of level 0 of the tile set, in texels per world area unit. The result is cached per world reference.
   *
   * @param aTileSet  Describes the tile set that is currently used for drawing the layer
   * @param aLevelMap Consists a level to texel density mapping for the paint representation
   * @param aViewRef  The view reference for which this calculation is requested
   *
   * @return the texel density of level 0, or {@code Double.MAX_VALUE} if the bounds cannot be transformed
   */
  private double texelDensity(ILcdEarthTileSet aTileSet, TileLevel aLevelMap, TLspContext aViewRef) {
    ILcdXYZWorldReference xyz = aViewRef.getXYZWorldReference();
    if (cachedReference == null || !cachedReference.equals(xyz)) {
      try {
        int texelCount = TileSizes.tileCount(aLevelMap, 0);
        long tileCount = aTileSet.getTileRowCount(0) * aTileSet.getTileColumnCount(0);
        ILcdModelXYZWorldTransformation modelToBaseXYZ = aViewRef.getModelXYZWorldTransformation();
        TLcdXYZBounds bnds = new TLcdXYZBounds();
        modelToBaseXYZ.transformBounds(aTileSet.getBounds(), bnds);
        // Bounds with zero area make this division give Infinity, or NaN when the numerator is
        // also zero.
        cachedTexelDensity = texelCount * tileCount / (bnds.getWidth() * bnds.getHeight());
      } catch (TLcdNoBoundsException ex) {
        // probably unrepresentable bounds or empty bounds, ignore
        cachedTexelDensity = Double.MAX_VALUE;
      }
      // The reference is recorded even after a PlacementException, so the MAX_VALUE result is
      // reused until it changes.
      cachedReference = xyz;
    }
    return cachedTexelDensity;
  }

  /**
   * Decides whether a tile is shown, based on its cached average and minimum texel density compared to the level switch factor.
   *
   * @param aTileSet  Describes the tile set that is currently used for drawing the layer
   * @param aLevelMap Consists a level to texel density mapping for the paint representation
   * @param aTileData The concrete tile
   * @param aViewRef  The view reference for which this calculation is requested
   *
   * @return true if a tile is considered to be in view, false otherwise.
   */
  @Override
  public boolean isTileInView(ILcdEarthTileSet aTileSet, TileLevel aLevelMap, TLcdEarthTile aTileData, TLspContext aViewRef) {
    // Metrics depend only on the tile and the level map, so each entry computes them once and
    // reuses them across frames.
    TileMetrics tileMetrics = (TileMetrics) aTileData.getCachedObject(CACHE_KEY);
    if (tileMetrics == null) {
      tileMetrics = computeTileMetrics(aTileSet, aLevelMap, aTileData);
      aTileData.insertIntoCache(CACHE_KEY, tileMetrics);
    }

    final ALspViewXYZWorldTransformation renderParams = aViewRef.getViewXYZWorldTransformation();
    final double inverseScale = ViewScaleUtils.getInverseScale(aViewRef);
    // Uses the same world-to-view conversion as computeTileCoverage.
    final double averageDensity = tileMetrics.averageDensity / (renderParams.getScaleX() * renderParams.getScaleY() * inverseScale * inverseScale);
    if (averageDensity < levelSwitchFactor) {
      return true; // Accept entire tile
    }
    if (averageDensity > levelSwitchFactor * 4) {
      return false; // Reject entire tile
    }

    // In the band between the threshold and four times it, the tile is shown if at least one
    // triangle's density is below the threshold.
    return tileMetrics.minimumDensity / (renderParams.getScaleX() * renderParams.getScaleY() * inverseScale * inverseScale) < levelSwitchFactor;
  }

  private TileMetrics computeTileMetrics(ILcdEarthTileSet aTileSet, TileLevel aLevelMap, TLcdEarthTile aTileData) {
    int levelSize = TileSizes.tileCount(aLevelMap, aTileData.getLevel());

    // Terrain tiles measure real triangle areas; other tiles fall back to a uniform density over
    // their bounds.
    if (aTileData.getData() instanceof TerrainTile) {
      double totalWorldArea = 0;
      double totalTexelArea = 0;
      double minimumTileDensity = Double.POSITIVE_INFINITY;

      TerrainVertexData vertexData = ((TerrainTile) aTileData.getData()).getVertexData();
      // Altitude scale 1, so densities use unexaggerated vertices.
      TerrainVertexList vertexList = new TerrainVertexList(vertexData, aTileData.getGeoReference(), 1);

      final TLcdXYZPoint v1 = new TLcdXYZPoint();
      final TLcdXYZPoint v2 = new TLcdXYZPoint();
      final TLcdXYZPoint v3 = new TLcdXYZPoint();
      final TexCoordPoint texV1 = new TexCoordPoint();
      final TexCoordPoint texV2 = new TexCoordPoint();
      final TexCoordPoint texV3 = new TexCoordPoint();
      ILcdPoint[] worldPoints = new ILcdPoint[]{v1, v2, v3};
      ILcdPoint[] texPoints = new ILcdPoint[]{texV1, texV2, texV3};
      // The indices form a triangle list, three per triangle.
      for (int maxClipVertex = vertexList.getIndexCount(), j = 0; j < maxClipVertex; j += 3) {
        int i1 = vertexList.getIndex(j);
        int i2 = vertexList.getIndex(j + 1);
        int i3 = vertexList.getIndex(j + 2);

        // Triangles with a vertex outside the tile are skipped.
        if (vertexList.isOutOfTile(i1) || vertexList.isOutOfTile(i2) || vertexList.isOutOfTile(i3)) {
          continue;
        }

        vertexList.writeVertex(i1, v1);
        vertexList.writeVertex(i2, v2);
        vertexList.writeVertex(i3, v3);
        if (!TileSizes.isValidPoint(v1) || !TileSizes.isValidPoint(v2) || !TileSizes.isValidPoint(v3)) {
          continue;
        }

        vertexList.getTexCoord(i1, texV1);
        vertexList.getTexCoord(i2, texV2);
        vertexList.getTexCoord(i3, texV3);

        // abs makes the result independent of triangle winding.
        double trWorldArea = Math.abs(GeoMath.polygonArea(worldPoints, 3));
        double trTexelArea = Math.abs(GeoMath.polygonArea(texPoints, 3));

        totalWorldArea += trWorldArea;
        totalTexelArea += trTexelArea;
        // A triangle with zero world area yields Infinity, or NaN if its texel area is also zero;
        // Math.min passes NaN on.
        double triangleTexelDensity = levelSize * trTexelArea / trWorldArea;
        minimumTileDensity = Math.min(minimumTileDensity, triangleTexelDensity);
      }
      // Area-weighted average rather than a mean of triangle densities. If every triangle is
      // skipped, this is 0/0 = NaN and the minimum stays positive infinity.
      return new TileMetrics(levelSize * totalTexelArea / totalWorldArea, minimumTileDensity);
    } else {
      final ILcdBounds tileShape = aTileData.getBounds();
      // Uniform density over the bounds rectangle, so the average and minimum are equal.
      double d = levelSize / (tileShape.getWidth() * tileShape.getHeight());
      return new TileMetrics(d, d);
    }
  }

}
