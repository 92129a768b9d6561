/*
 * Refreshes an existing terrain tile instead of producing one from scratch, reusing the geometry
 * and texture tiles stored in the old tile. It keeps the flow of ProduceTileLifeCycle but
 * overrides the steps that start work: produceTiles asks the tile sets to update old source tiles
 * where they are real rather than fallbacks, the fallback hooks build their fallbacks from the old
 * tiles, and the combining task returns the old terrain tile itself when both source tiles come
 * back as the same objects.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.earth.tileset.util.CancellableTask;
import com.luciad.internal.earth.tileset.util.CancellableTileTask;
import com.luciad.internal.earth.tileset.util.TileLifeCycle;
import com.luciad.internal.earth.tileset.util.TileRequest;
import com.luciad.internal.earth.util.FallbackEarthTile;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;

import java.lang.ref.WeakReference;

/**
 * This class defines the life cycle when an old TLcdEarthTile is updated.
 * The tiles of the old tile are reused to update the tile or to create fallback tiles.
 */
public class UpdateTileLifeCycle extends ProduceTileLifeCycle {

  private final ILinEarthTerrainTile oldTile;
  private final ALcdEarthTile oldGeometryTile;
  private final ALcdEarthTile oldTextureTile;

  /**
   * Creates a new lifecycle.
   *
   * @param aTerrainTileContextRef The context used for producing tiles
   * @param aTileFactory           The factory used to create the terrain tiles.
   * @param aRequest               The request to handle.
   * @param aMode                  The current update mode
   * @param aTextureLevelDelta     The difference between the level of the texture and the level of the terrain tile to create.
   * @param aOldTile               The terrain tile to update.
   */
  public UpdateTileLifeCycle(WeakReference<TerrainTileSetState> aTerrainTileContextRef, ILinEarthTerrainTileFactory aTileFactory, TileRequest aRequest, TLcdEarthTileOperationMode aMode, int aTextureLevelDelta, ILinEarthTerrainTile aOldTile) {
    super(aTerrainTileContextRef, aTileFactory, aRequest, aMode, aTextureLevelDelta);

    oldTile = aOldTile;
    oldGeometryTile = aOldTile.getGeometryTile();
    oldTextureTile = aOldTile.getTextureTile();
  }

  @Override
  protected TileAvailableTask createTerrainTileTask(ALcdEarthTile aGeometryTile, ALcdEarthTile aTextureTile, boolean aFallbackGeometry, boolean aFallbackTextureTile) {
    return new ReusedTerrainTileTask(request, tileFactory, aGeometryTile, aTextureTile, oldTile, oldGeometryTile, oldTextureTile, aFallbackGeometry, aFallbackTextureTile);
  }

  @Override
  public void produceTiles(TerrainTileSetState aContext) {
    // A geometry tile that was itself a fallback is not updated in place; the real tile for this
    // level is requested again, as ProduceTileLifeCycle does.
    if (oldGeometryTile != null && !oldTile.isFallbackGeometryTile()) {
      aContext.geometrySet.updateTile(oldGeometryTile, operationMode, this, request.getContext());
    } else {//no old geometry tile
      aContext.geometrySet.produceTile(aContext.geometryCoverage, request.getLevel(), request.getTileX(), request.getTileY(), request.getGeoReference(), TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT, operationMode, this, request.getContext());
    }
    if (aContext.textureRequired) {
      // The texture follows the same rule, at the texture level and indices derived from the level
      // delta.
      if (oldTextureTile != null && !oldTile.isFallbackTextureTile()) {
        aContext.textureSet.updateTile(oldTextureTile, operationMode, this, request.getContext());
      } else {//no old texture tile
        aContext.textureSet.produceTile(aContext.textureCoverage, textureLevel, textureTileX, textureTileY, aContext.textureCoverage.getNativeGeoReference(), TLinEarthTileSetUtil.TEXTURE_FORMAT, operationMode, this, request.getContext());
      }
    }
  }

  protected CancellableTask geometryFallbackTask(TerrainTileSetState aContext) {
    if (aContext.elevationGeometrySet != null) {
      if (isCancelled()) {
        return null;
      }
      // With an old geometry tile the elevation set updates that tile as a fallback; without one a
      // fresh fallback geometry is produced as in the parent. A cancelled lifecycle gets null, so
      // no fallback work starts.
      if (oldGeometryTile != null) {
        return new UpdateFallbackGeometryTask(aContext);
      } else {
        return new GeometryFallbackTask(aContext);
      }
    } else {
      return new TileNotAvailableTask(request, "No geometry tile available", null);
    }
  }

  protected CancellableTask textureFallbackTask(TerrainTileSetState aContext) {
    if (isCancelled()) {
      return null;
    }
    // An empty placeholder texture, made by TerrainTileCallback when a fallback failed without an
    // exception, is not reused and goes through the plain TextureFallbackTask.
    if (oldTextureTile != null && !isEmptyTextureTile(oldTextureTile)) {
      return new UpdateTextureTask(aContext);
    } else {
      return new TextureFallbackTask(aContext);
    }
  }

  private class UpdateTextureTask extends CancellableTileTask {
    private TerrainTileSetState terrainTileContext;

    public UpdateTextureTask(TerrainTileSetState aTerrainTileContext) {
      terrainTileContext = aTerrainTileContext;
    }

    protected TileLifeCycle createLifeCycle() {
      // The fallback reports through a TerrainTileCallback, so a failure without an exception
      // still yields an empty texture tile. Clearing the context afterwards leaves the task
      // without a strong reference that would keep the weakly held state alive.
      TileLifeCycle lifeCycle = new FallbackEarthTile(textureLevel, textureTileX, textureTileY, terrainTileContext.textureSet, terrainTileContext.textureCoverage, terrainTileContext.textureCoverage.getNativeGeoReference(), TLinEarthTileSetUtil.TEXTURE_FORMAT, operationMode, new TerrainTileCallback(), request.getContext(), oldTextureTile);
      terrainTileContext = null;
      return lifeCycle;
    }
  }

  private class UpdateFallbackGeometryTask extends CancellableTileTask {
    private TerrainTileSetState terrainTileContext;

    public UpdateFallbackGeometryTask(TerrainTileSetState aTerrainTileContext) {
      terrainTileContext = aTerrainTileContext;
    }

    protected TileLifeCycle createLifeCycle() {
      // Passing UpdateTileLifeCycle.this as callback routes the result back into tileAvailable or
      // tileNotAvailable; a second geometry failure then ends the request with an
      // IllegalStateException.
      TileLifeCycle lifeCycle = terrainTileContext.elevationGeometrySet.updateFallbackGeometryTile(oldGeometryTile, operationMode, UpdateTileLifeCycle.this, request.getContext());
      terrainTileContext = null;
      return lifeCycle;
    }
  }

  private static class ReusedTerrainTileTask extends TileAvailableTask {
    private final ILinEarthTerrainTile oldTile;
    private final ALcdEarthTile oldGeometryTile;
    private final ALcdEarthTile oldTextureTile;

    public ReusedTerrainTileTask(TileRequest aRequest, ILinEarthTerrainTileFactory aTileFactory, ALcdEarthTile aGeometryTile, ALcdEarthTile aTextureTile, ILinEarthTerrainTile aOldTile, ALcdEarthTile aOldGeometryTile, ALcdEarthTile aOldTextureTile, boolean aFallbackGeometry, boolean aFallbackTextureTile) {
      super(aRequest, aTileFactory, aGeometryTile, aTextureTile, aFallbackGeometry, aFallbackTextureTile);
      oldTile = aOldTile;
      oldGeometryTile = aOldGeometryTile;
      oldTextureTile = aOldTextureTile;
    }

    public void run() {
      // Reference comparison: only when both updates handed back the exact old tile objects is the
      // old terrain tile reported as is, skipping the factory and bounding-box work; an updated
      // texture with unchanged geometry, for example, builds a new tile.
      if (oldGeometryTile == geometryTile && oldTextureTile == textureTile) {
        request.getCallback().tileAvailable((ALcdEarthTile) oldTile, request.getContext());
      } else {
        // this is a new tile
        super.run();
      }
    }
  }
}
