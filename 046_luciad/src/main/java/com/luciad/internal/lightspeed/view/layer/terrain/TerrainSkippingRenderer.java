/*
 * TerrainPolicy.createRenderer creates one for each render tile, and it differs from the base
 * renderer only in paintTile.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.view.atmosphere.tiled.query.RenderRequest;
import com.luciad.internal.view.atmosphere.tiled.terrain.RenderTile;
import com.luciad.internal.view.atmosphere.tiled.terrain.TileSetSource;
import com.luciad.internal.view.atmosphere.tiled.terrain.TileSettings;
import com.luciad.internal.view.terrain.cache.TerrainOptions;
import com.luciad.internal.view.atmosphere.tiled.terrain.policy.TileRendererBase;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;

/**
 * Tile renderer that skips painting the flat fallback terrain tile and paints all other tiles
 * as usual.
 */
class TerrainSkippingRenderer extends TileRendererBase {
  public TerrainSkippingRenderer(RenderRequest renderRequest, TileSetSource tileTree, TerrainOptions options, RenderTile tile, TileSettings settings) {
    super(renderRequest, tileTree, options, tile, settings);
  }

  /**
   * Compares by identity with the single static TerrainPolicy.terrainTile, so only that exact tile
   * returns COMPLETE; a similar tile built elsewhere is still painted by the base implementation.
   */
  @Override
  protected TLspPaintProgress paintTile(ILcdGLDrawable context, RenderRequest request, TLspPaintPass raster, TLspContext rendererContext, TLspContext tileContext, RenderTile tileInfo) {
    // just signal we are done, do not actually paint anything
    if (tileInfo.getTile() == TerrainPolicy.terrainTile) {
      return TLspPaintProgress.COMPLETE;
    }
    return super.paintTile(context, request, raster, rendererContext, tileContext, tileInfo);
  }
}
