/*
 * A tile-set policy that falls back to a flat terrain tile set and renders through
 * TerrainSkippingRenderer. The fallback is recognized only by object identity:
 * createFallbackSource wraps the one static terrainFormat, createTerrainTileSet returns the one
 * static terrainTile for that format, and the renderer compares tiles against that same instance.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.data.TerrainFormat;
import com.luciad.data.TileScheme;
import com.luciad.earth.tileset.EarthElement;
import com.luciad.earth.tileset.format.TerrainFormatBuilder;
import com.luciad.internal.view.atmosphere.tiled.query.QueryContext;
import com.luciad.internal.view.atmosphere.tiled.query.RenderRequest;
import com.luciad.internal.view.atmosphere.tiled.terrain.RenderTile;
import com.luciad.internal.view.terrain.cache.TerrainParams;
import com.luciad.internal.view.terrain.cache.TerrainSource;
import com.luciad.internal.view.atmosphere.tiled.terrain.policy.TileSetPolicyBase;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Terrain policy that falls back to a flat terrain tile set.
 */
class TerrainPolicy extends TileSetPolicyBase {

  private static final FlatTerrainSource terrainSource = new FlatTerrainSource();
  private static final TerrainFormat terrainFormat = TerrainFormatBuilder.create().source(terrainSource).build();
  /**
   * Shared by all instances; TerrainSkippingRenderer skips only tiles that are this exact object.
   */
  static final TerrainTile terrainTile = new TerrainTile(terrainSource, terrainSource.getExtent(), TileScheme.DEFAULT, 17, HitFilter.getDefault().getConfig().build(), 0.0);

  @Override
  protected HitFilter createTileRenderer(TLspContext container, boolean translucence) {
    // For translucent rendering the gate is opened before it is built; otherwise it is built as
    // created.
    Gate gate = HitFilter.getDefault().getConfig().newGate();
    if (translucence)
      gate.open();
    return gate.build();
  }

  @Override
  protected QueryContext createRenderer(RenderRequest renderRequest, RenderTile tileInfo, TLspContext container) {
    return new TerrainSkippingRenderer(renderRequest, getTerrainSource(), getOptions(), tileInfo, getSettings());
  }

  @Override
  protected TerrainSource createFallbackSource(Object object, TLspContext context, TerrainParams params) {
    return new TerrainSource(terrainFormat, false);
  }

  @Override
  protected EarthElement createTerrainTileSet(Object object, TerrainFormat format, TLspContext context, TerrainParams params) {
    // An identity check against the static format; any other format is handled by the base policy.
    if (format == terrainFormat)
      return terrainTile;

    return super.createTerrainTileSet(object, format, context, params);
  }
}
