/*
 * Terrain layer that drapes projector textures over the elevation surface. It keeps an identity
 * map from each projector to its texture source and hands that same map to the ProjectorPainter it
 * creates, so projectors added through getProjectors are seen by that painter. Its tile
 * configuration adds a position attribute filled by TerrainOriginComputer and sets
 * TerrainOffsetUpdater as the position computer. Its default renderer is a
 * ProjectiveTextureRenderer.
 */
package com.luciad.view.lightspeed.layer.projection;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.internal.lightspeed.view.layer.terrain.TileRendererConfig;
import com.luciad.internal.lightspeed.view.layer.terrain.TileRendererConfigBuilder;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.engine.terrain.cache.CacheInvalidator;
import com.luciad.internal.view.engine.terrain.cache.TerrainRenderer;
import com.luciad.internal.view.terrain.cache.TerrainLayer;
import com.luciad.internal.view.terrain.cache.TerrainParams;
import com.luciad.internal.view.engine.terrain.cache.painter.TerrainTilePainter;
import com.luciad.internal.view.engine.terrain.paint.LayerPainter;
import com.luciad.internal.view.engine.terrain.paint.PainterSet;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.lightspeed.TLspContext;

import java.util.IdentityHashMap;
import java.util.Map;

class ProjectorLayer extends TerrainLayer {

  /**
   * Keyed by identity, so two distinct accessor objects that compare equal still get separate
   * entries.
   */
  private final Map<DefaultQueryAccessor, ProjectorSource> projectorsByKey;
  private ILcdGeoReference reference;

  public ProjectorLayer(ILcdGeoReference reference) {
    this.reference = reference;
    this.projectorsByKey = new IdentityHashMap<DefaultQueryAccessor, ProjectorSource>();
    setElevationEnabled(true);
  }

  /**
   * Returns the live map, not a copy; edits here change what the painter iterates on its next
   * paint.
   */
  public Map<DefaultQueryAccessor, ProjectorSource> getProjectors() {
    return projectorsByKey;
  }

  @Override
  protected LayerPainter createPainter(PainterSet painterSet, CacheInvalidator terrainCache, TLspContext layerViewRef) {
    ProjectorPainter painter = new ProjectorPainter(painterSet, getTerrainCache(), getOptions(), terrainCache, getRenderer(), reference, projectorsByKey);
    // A listener wrapping the painter is attached to the view's elevation model, so elevation
    // changes can reach it.
    ViewScaleUtils.getViewBridge(layerViewRef.getView()).getTerrainSupport().getElevationModel().addModelListener(new ProjectorModelListener(painter));
    return painter;
  }

  @Override
  protected boolean needsRebuild(TerrainTilePainter painter, PainterSet painterSet, boolean b, TLspContext layerViewRef, TerrainParams oldTerrainParams) {
    // Always forwards false for the flag, whatever the caller passed.
    return super.needsRebuild(painter, painterSet, false, layerViewRef, oldTerrainParams);
  }

  @Override
  protected TerrainRenderer createDefaultOptions() {
    return new ProjectiveTextureRenderer();
  }

  @Override
  protected TileRendererConfig createTileRenderer(TLspContext layerViewRef, boolean big) {
    TileRendererConfigBuilder options = TileRendererConfig.newBuilder();
    // Each tile gets an extra attribute named TERRAIN_POSITION, filled by TerrainOriginComputer in
    // this layer's reference, and its positions are filled by TerrainOffsetUpdater.
    options.vertexFormat().customAttributes()
        .addAttribute(new TerrainOriginComputer(options.getTerrainPositionIndex(), reference), TerrainOriginComputer.TERRAIN_POSITION, ILspVertexAttribute.AttributeSemantics.OTHER)
        .setPositionComputer(new TerrainOffsetUpdater(options.getPositionIndex()));
    if (big) {
      options.enableLargeTiles();
    }
    return options.build();
  }
}
