/*
 * Fluent builder that turns a tiled 3D model into a Lightspeed background layer. Configuration
 * calls store the terrain offset flag and the per-state body stylers. build then reads the model's
 * descriptor as a tile format, creates the layer, installs a mesh painter driven by the format's
 * visibility filter, and applies each stored styler to the body representation. The builder can be
 * reused, since each build makes a new layer and painter from the current settings.
 */
package com.luciad.format.tiled3d.lightspeed;

import com.luciad.internal.format.tiled3d.lightspeed.TileMeshPainter;
import com.luciad.internal.format.tiled3d.tile.TileFormat;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.EnumMap;
import java.util.Map;

/**
 * Builder for layers that show tiled 3D models (OGC 3D Tiles, OSGB and point cloud tile sets),
 * whose model descriptor is the tile format of the model.
 * <p>
 * The layers are background layers whose objects can be neither selected nor edited. Their body
 * painter walks the tiles of the model and refines them with the visibility filter of the format.
 * </p>
 */
public final class TLsp3DTileLayerBuilder extends ALspLayerBuilder {

  /**
   * The EnumMap keeps at most one styler per paint state and iterates in the enum's declaration
   * order; states that never got a styler are left unset on the layer.
   */
  private final Map<TLspPaintState, ILspStyler> bodyStylers = new EnumMap<>(TLspPaintState.class);
  private boolean offsetTerrain = false;
  /**
   * The screen scale of the visibility filter of the tiles: the larger the scale, the sooner a tile
   * is refined.
   */
  private static final double SCREEN_SCALE = 1.0;

  /**
   * Private, so instances come only from newBuilder.
   */
  private TLsp3DTileLayerBuilder() {
  }

  /**
   * Returns a new builder instance.
   */
  public static TLsp3DTileLayerBuilder newBuilder() {
    return new TLsp3DTileLayerBuilder();
  }

  @Override
  public TLsp3DTileLayerBuilder model(ILcdModel aModel) {
    // Narrows the return type so that model can be chained with this builder's own methods.
    return (TLsp3DTileLayerBuilder) super.model(aModel);
  }

  /**
   * Sets whether the terrain is offset below the meshes of the layer, so that it doesn't show
   * through them. Off by default.
   */
  public TLsp3DTileLayerBuilder offsetTerrain(boolean aOffsetTerrain) {
    offsetTerrain = aOffsetTerrain;
    return this;
  }

  /**
   * Sets the styler of the bodies in the given paint state.
   */
  public TLsp3DTileLayerBuilder bodyStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    // A second call for the same state replaces the earlier styler.
    bodyStylers.put(aPaintState, aStyler);
    return this;
  }

  /**
   * Builds the layer.
   *
   * @throws IllegalStateException when no model is set
   * @throws ClassCastException    when the model descriptor is not a tile format
   */
  @Override
  public ILspLayer build() {
    ILcdModel model = getModel();
    if (model == null) {
      throw new IllegalStateException("No model set on this builder, you have to set one using " + getClass().getSimpleName() + ".model()");
    }
    TileFormat format = (TileFormat) model.getModelDescriptor();
    String label = getLabel() != null ? getLabel() : format.getDisplayName();
    TLspLayer layer = new TLspLayer(model, label, ILspLayer.LayerType.BACKGROUND);
    layer.setIcon(getIcon());
    layer.setSelectable(false);
    layer.setEditable(false);
    // The filter is fetched on each build with the fixed screen scale, and the current
    // offsetTerrain value is passed by value, so later builder changes do not affect this layer.
    layer.setPainter(TLspPaintRepresentation.BODY, new TileMeshPainter(format.getVisibilityFilter(SCREEN_SCALE), offsetTerrain));
    for (Map.Entry<TLspPaintState, ILspStyler> entry : bodyStylers.entrySet()) {
      layer.setStyler(TLspPaintRepresentationState.getInstance(TLspPaintRepresentation.BODY, entry.getKey()), entry.getValue());
    }
    return layer;
  }
}
