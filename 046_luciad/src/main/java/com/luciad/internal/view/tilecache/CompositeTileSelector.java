/*
 * Decides which terrain tiles a view draws by combining a BaseTileSelector with a per-tile
 * resolution test. LOD settings are delegated to the BaseTileSelector, and its property changes
 * are re-fired from this object's own listeners through PropertyForwarder. computeTileCoverage
 * rejects the whole tile set when a finite LOD bias is set and the set's bounds are not visible or
 * give no level. Otherwise it allows level 0 in full, with a tile budget sized from the view and
 * from memory. isTileInView caches each tile's verdict on the tile, keyed by the view
 * transformation's identifier, relative zoom and inverse scale, and recomputes it only when one of
 * these changes. The recomputation tries shortcuts for an eye close to large tiles, then an
 * optional curvature test, then a view test.
 */
package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.TileLevel;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.earth.geometry.TileExtents;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTile;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexData;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A tiling strategy that consists of two criteria:
 * <ol>
 * <li>a criterion that is aware of the view resolution of tiles on a view and aware of the view resolution of tile edges
 * <li>a criterion that discards tiles that are blatantly outside or horizontally relatively far from the viewing frustum.
 * @see ResolutionTileSelector
 * @see TerrainVisibilityTest
 */
public class CompositeTileSelector implements TerrainLodStrategy {

  private static final Object CACHE_KEY = new Object();
  /**
   * A fraction of the maximum heap; computeTileCoverage divides it by the pixel count of a level-0
   * tile to cap the tile count.
   */
  private static final long memoryBudget = Runtime.getRuntime().maxMemory() / 23;

  private final BaseTileSelector policy = new BaseTileSelector();
  /**
   * Package-visible so PropertyForwarder can fire events from this selector's own listener list.
   */
  final PropertyChangeSupport changes = new PropertyChangeSupport(this);
  /**
   * Can change after construction through setCurvatureAware; it only decides whether
   * isResolutionSufficient tries the curvature test.
   */
  private boolean curvatureAware;

  private final TerrainVisibilityTest viewCriterion = new TerrainVisibilityTest();
  private final TerrainSphereErrorTest curvatureCriterion = new TerrainSphereErrorTest();

  public CompositeTileSelector(boolean aCurvatureAware) {
    curvatureAware = aCurvatureAware;
    policy.addPropertyChangeListener(new PropertyForwarder(this));
  }

  public TerrainVisibilityTest getViewCriterion() {
    return viewCriterion;
  }

  public void setCurvatureAware(boolean aCurvatureAware) {
    curvatureAware = aCurvatureAware;
  }

  @Override
  public double getLodThreshold() {
    return policy.getLodThreshold();
  }

  @Override
  public void setLodThreshold(double lodThreshold) {
    policy.setLodThreshold(lodThreshold);
  }

  @Override
  public double getLodBias() {
    return policy.getLodBias();
  }

  @Override
  public void setLodBias(double lodBias) {
    policy.setLodBias(lodBias);
  }

  @Override
  public boolean isOnTerrain() {
    return policy.isOnTerrain();
  }

  @Override
  public void setOnTerrain(boolean onTerrain) {
    policy.setOnTerrain(onTerrain);
  }

  @Override
  public boolean isAdaptive() {
    return policy.isAdaptive();
  }

  @Override
  public void setAdaptive(boolean adaptive) {
    policy.setAdaptive(adaptive);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changes.addPropertyChangeListener(aListener);
  }

  @Override
  public TileCoverage2 computeTileCoverage(ILcdEarthTileSet aTileSet, TileLevel aLodMap, TLspContext aViewRef, TileCoverage2 aFrustumData) {
    TileCoverage2 result = aFrustumData;
    if (result == null) {
      result = new TileCoverage2(aTileSet.getLevelCount());
    }

    // A bias of Double.MAX_VALUE means no bias, which skips the visibility check so the tile set
    // is always selectable.
    if (getLodBias() < Double.MAX_VALUE) {
      if (!isTileSelectable(aTileSet, aLodMap, aViewRef)) {
        // A maximum level of -1 and a zero level limit mark that no level of this tile set should
        // be drawn.
        result.setMaxVisibleLevel(-1);
        result.setLevelLimit(0);
        return result;
      }
    }
    result.setMaxVisibleLevel(0);
    result.setTileRange(0, 0L, 0L, aTileSet.getTileColumnCount(0), aTileSet.getTileRowCount(0));
    final ALspViewXYZWorldTransformation renderParams = aViewRef.getViewXYZWorldTransformation();
    final double inverseScale = ViewScaleUtils.getInverseScale(aViewRef);

    // Tile budget: the view size in tiles plus a margin, times a factor per level, capped by the memory budget.
    int tileWidth = TileSizes.tileWidth(aLodMap, 0);
    int tileHeight = TileSizes.tileHeight(aLodMap, 0);
    // The cast applies before the integer division. Example: a 1920x1080 view at inverse scale 1
    // with 256-pixel tiles gives 4+7 = 11 by 4+4 = 8 tiles, and a limit of 11*8*80 = 7040.
    int viewTilesX = 4 + (int) (renderParams.getWidth() * inverseScale) / tileWidth;
    int viewTilesY = 4 + (int) (renderParams.getHeight() * inverseScale) / tileHeight;
    int levelLimit = viewTilesX * viewTilesY * 4 * 2 * 10;

    // Always ensure we can visualize a full level 0
    levelLimit = Math.max(Math.max((int) Math.min(levelLimit, memoryBudget / (tileWidth * tileHeight)), (int) (aTileSet.getTileColumnCount(0) * aTileSet.getTileRowCount(0))), aTileSet.getLevelCount());
    result.setLevelLimit(levelLimit);
    return result;
  }

  private boolean isTileSelectable(ILcdEarthTileSet aTileSet, TileLevel aLodMap, TLspContext aViewRef) {
    // Both calls share scratchPoint, one point owned by this instance, instead of allocating a
    // point per call.
    if (!policy.isVisible(aViewRef, aTileSet.getBounds(), scratchPoint)) {
      return false;
    }
    int level = policy.computeVisibleLevel(aTileSet, aLodMap, aViewRef, scratchPoint, null);
    // A negative level means no level qualifies.
    return level >= 0;
  }

  @Override
  public boolean isTileInView(ILcdEarthTileSet aTileSet, TileLevel aLevelMap, TLcdEarthTile aTileData, TLspContext aViewRef) {
    // The static private key means every instance reads and writes the same per-tile cache entry.
    CachedVisibility visibility = (CachedVisibility) aTileData.getCachedObject(CACHE_KEY);
    if (visibility == null) {
      visibility = new CachedVisibility();
      aTileData.insertIntoCache(CACHE_KEY, visibility);
    }
    // The cast requires a 3D view transformation and throws ClassCastException for any other;
    // isGeographic tests exactly this condition.
    TLspViewXYZWorldTransformation3D model = (TLspViewXYZWorldTransformation3D) aViewRef.getViewXYZWorldTransformation();
    Object owner = model.getIdentifier();
    double distance = ViewScaleUtils.getRelativeZoom(aViewRef);
    double projPixelSize = ViewScaleUtils.getInverseScale(aViewRef);

    if (!visibility.matches(owner, distance, projPixelSize)) {
      // The minimum texel value is the level's tile count divided by threshold times squared
      // inverse scale; e.g. 65536, threshold 0.5 and inverse scale 2 give 65536 / 2 = 32768.
      boolean visible = isResolutionSufficient(aTileData, model, distance, TileSizes.tileCount(aLevelMap, aTileData.getLevel()) / (getLodThreshold() * projPixelSize * projPixelSize));
      visibility.store(owner, distance, projPixelSize, visible);
    }
    return visibility.getCachedResult();
  }

  private boolean isResolutionSufficient(TLcdEarthTile aTileData, TLspViewXYZWorldTransformation3D aModelRef, double aCamR, double aMinTexels) {

    TerrainVertexData vertexData = ((TerrainTile) aTileData.getData()).getVertexData();
    int vertexCount = vertexData.getTileWidth();

    TileExtents tileExtents = (TileExtents) aTileData.getCachedObject(TileVisibility.geodeticCacheKey);
    ILcdPoint eye = aModelRef.getEyePoint();
    if (tileExtents != null) {
      // The mean extent picks the shortcut: above one million the eye must be nearly overhead, and
      // between 10,000 and one million it must be horizontally within about one vertex spacing.
      double avg = (tileExtents.getExtentX() + tileExtents.getExtentY() + tileExtents.getExtentZ()) / 3;
      if (avg > 1_000_000) {
        // The eye is nearly straight above a large tile
        double horizontalDistance = tileExtents.horizontalDistance(eye);
        double verticalDistance = tileExtents.verticalDistance(eye);
        // Accepts when the horizontal distance is under 10,000 and the vertical distance exceeds
        // both 100 times that distance and 100,000; e.g. horizontal 500 needs vertical above
        // 100,000.
        if (horizontalDistance < 10000 && verticalDistance > Math.max(horizontalDistance * 100, 100000)) {
          return true;
        }
      } else if (avg > 10000) {
        // avg / vertexCount approximates the vertex spacing; e.g. avg 50,000 with 65 vertices
        // gives about 769.
        if (tileExtents.horizontalDistance(eye) < (avg / vertexCount)) {
          return true;
        }
      }
    }

    if (curvatureAware) {
      double minFactor = 50;
      double maxFactor = 200;
      double altFactor = maxFactor;
      if (tileExtents != null) {
        // Horizontal distance relative to the mean extent, clamped to 0..1, blends the threshold
        // multiplier between 50 and 200; without extents it stays at 200.
        double weight = tileExtents.horizontalDistance(eye) / ((tileExtents.getExtentX() + tileExtents.getExtentY() + tileExtents.getExtentZ()) / 3);
        altFactor = MathUtil.interpolate(minFactor, maxFactor, MathUtil.clamp(weight, 0.0, 1.0));
      }
      // The curvature test gets the multiplied, stricter minimum; passing either it or the view
      // test below is enough.
      if (curvatureCriterion.isTileVisible(aTileData, aModelRef, aCamR, aMinTexels * altFactor, vertexData, vertexCount)) {
        return true;
      }
    }

    return viewCriterion.isTileVisible(aTileData, aModelRef, aCamR, aMinTexels, vertexData, vertexCount);
  }

  /**
   * An instance field, so it is initialized with each object even though it is declared after the
   * methods that use it.
   */
  private final Point3D scratchPoint = new Point3D();

  /**
   * True only for views whose transformation is the 3D type that isTileInView casts to.
   */
  public static boolean isGeographic(TLspContext aViewRef) {
    return aViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }
}
