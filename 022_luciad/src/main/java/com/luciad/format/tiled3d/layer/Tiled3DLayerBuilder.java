package com.luciad.format.tiled3d.layer;

import com.luciad.gui.Caption;
import com.luciad.internal.format.tiled3d.ogc3dtiles.TileModel;
import com.luciad.internal.format.tiled3d.pointcloudstore.PointCloudModel;
import com.luciad.internal.format.tiled3d.tile.TileFormat;
import com.luciad.internal.format.tiled3d.lightspeed.BuilderAccessor;
import com.luciad.internal.format.tiled3d.lightspeed.TiledPaintDispatcher;
import com.luciad.internal.lightspeed.view.tiling.TiledLayerPainter;
import com.luciad.internal.view.lightspeed.grouping.PaintGroupingSupport;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.common.paint.PaintContext;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.RenderPass;
import com.luciad.view.lightspeed.RenderState;
import com.luciad.view.lightspeed.layer.AbstractLayerBuilder;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.LayerType;
import com.luciad.view.lightspeed.layer.ModelLayer;
import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.layer.PaintState;
import com.luciad.view.lightspeed.layer.capability.LayerCapability;
import com.luciad.view.lightspeed.painter.mesh.ClippingMode;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.Styler;

import java.util.function.BiFunction;

/**
 * Builder for layers that show tiled 3D models.
 */
public class Tiled3DLayerBuilder extends AbstractLayerBuilder {
  static {
    // Registers an accessor for this builder's render method when the class loads, so code in the
    // internal lightspeed package can call it through BuilderAccessor.
    BuilderAccessor.setAccessor((builder, tile, renderer) ->
      builder.render(tile, renderer)
    );
  }

  /**
   * Field initializers run before the constructor body, so the factory already exists when the
   * constructor installs the default styler.
   */
  LayerFactory factory = new LayerFactory(this);
  /**
   * Null means "not set"; build() picks a default and stores it back here.
   */
  private Double screenScale = null;

  /**
   * Returns a new builder instance.
   *
   * @return a new builder instance.
   */
  public static Tiled3DLayerBuilder create() {
    return new Tiled3DLayerBuilder();
  }

  Tiled3DLayerBuilder() {
    // The default REGULAR styler; withPainter or withStyles for PaintState.REGULAR replaces it.
    factory.setStyler(PaintState.REGULAR, new TileObjectStyle());
  }

  /**
   * Sets the screen scale used for the visibility filter of the tiles.
   * If none is set, a default is chosen when the layer is built.
   *
   * @param screenScale The screen scale
   * @return this builder
   */
  public Tiled3DLayerBuilder withScreenScale(double screenScale) {
    this.screenScale = screenScale;
    return this;
  }

  /**
   * Sets whether or not the layers culls tiles based on the field of view of the view
   *
   * @param culling Culling enabled
   * @return this builder
   */
  public Tiled3DLayerBuilder withCulling(boolean culling) {
    factory.setCulling(culling);
    return this;
  }

  /**
   * Each with-method updates both the factory and the base builder so the two stay in step. The
   * super call goes straight to the base implementation, so it does not loop back through the
   * model override below.
   */
  public Tiled3DLayerBuilder withModel(ILcdModel tileModel) {
    factory.setModel(tileModel);
    super.model(tileModel);
    return this;
  }

  public Tiled3DLayerBuilder withLabel(String label) {
    factory.setLabel(label);
    super.label(label);
    return this;
  }

  public Tiled3DLayerBuilder withCaption(Caption caption) {
    factory.setCaption(caption);
    super.caption(caption);
    return this;
  }

  public Tiled3DLayerBuilder withCapability(LayerCapability capability) {
    factory.setCapability(capability);
    super.capability(capability);
    return this;

  }

  public Tiled3DLayerBuilder withPainter(PaintState mode, Styler painter) {
    factory.setStyler(mode, painter);
    return this;
  }

  public Tiled3DLayerBuilder withStyles(PaintState mode, ALspStyle... styles) {
    factory.setStyles(mode, styles);
    return this;

  }

  private TiledPaintDispatcher createDefaultProperties() {
    TiledPaintDispatcher defaults = new TiledPaintDispatcher();
    defaults.setClippingMode(ClippingMode.NONE);
    return defaults;
  }

  public Tiled3DLayerBuilder withPickable(boolean pickable) {
    factory.setPickable(pickable);
    return this;
  }

  /**
   * Builds the layer
   *
   * @return The layer
   */
  public ModelLayer build() {
    // These settings are applied on every build, after any caller configuration, so 3D tile layers
    // are always background layers without selection, editing or labels.
    factory.setLayerType(LayerType.BACKGROUND);
    factory.setSelectable(false);
    factory.setEditable(false);
    factory.setLabelsEnabled(false);
    TiledPaintDispatcher paintdispatcher = createDefaultProperties();
    factory.setBodyPainter(paintdispatcher);
    ModelLayer layer = factory.createLayer();
    // The chosen default is written into the field, so later builds from this builder reuse it
    // instead of recomputing it.
    if (screenScale == null) {
      screenScale = 1.0;
      // Without an explicit screen scale, a TileModel defaults to 0.125
      // unless its label starts with "Luciad_Tileset".
      if (layer.getModel().getModelDescriptor() instanceof TileModel) {
        String label = ((TileModel) layer.getModel().getModelDescriptor()).getLabel();
        if (label == null || !label.startsWith("Luciad_Tileset")) {
          screenScale = 0.125;
        }
      }
    }
    // The model descriptor must be a TileFormat, otherwise this cast throws ClassCastException.
    // The filter depends on the screen scale resolved above.
    BiFunction visibilityFilter = ((TileFormat) layer.getModel().getModelDescriptor()).
            getVisibilityFilter(screenScale);
    // The same paint dispatcher set as body painter is handed to the strategy factory, so culling
    // and painting share one instance.
    PaintGroupingSupport.getInstance().setPaintGroupingStrategyFactory(layer, new CullingStrategyFactory(this, visibilityFilter,
                                                                              paintdispatcher));
    return layer;
  }

  /**
   * Creates the layer for the given parameters.
   *
   * @param tileModel        the model of the layer
   * @param label            label
   * @param mode             layer type
   * @param directPaintVAO   unused by this builder
   * @param isCullingEnabled whether culling is enabled, or null for the default
   *
   * @return layer
   */
  ModelLayer newLayer(ILcdModel tileModel, String label, LayerType mode, Boolean directPaintVAO, Boolean isCullingEnabled) {
    // directPaintVAO is dropped here. isCullingEnabled is forwarded as given, including null.
    return new TileLayer(this, tileModel, label, mode, isCullingEnabled);
  }

  /**
   * Additional paint on the layer based on the desired parameters.
   *
   * @param context layer painting context
   * @param layer   layer that will be painted.
   * @param view    the view
   * @param state   the render state
   * @param enabled true if enabled, false otherwise, null for the default behavior, which depends on the type of the
   *                model descriptor.
   */
  private void paintTiles(PaintContext context, ModelLayer layer, LightspeedView view, RenderState state,
                          Boolean enabled) {
    ILcdModelDescriptor modelDescriptor = getModel().getModelDescriptor();

    if (!layer.isVisible() || state.getRenderPass() == RenderPass.SELECTION) {
      // Nothing to compute for an invisible layer or during selection
      return;
    }

    // With enabled == null, painting is on only for TileFormat descriptors that are neither a
    // TileModel nor a PointCloudModel. A non-null value overrides this.
    boolean enable = enabled == null ? modelDescriptor instanceof TileFormat && !(modelDescriptor instanceof TileModel) && !(modelDescriptor instanceof PointCloudModel) : enabled;

    if (enable) {
      ((TiledLayerPainter) view.getServices().getTiledLayerHandler())
              .paintTiledLayers(view, layer, context, this::createTileLayer);
    }
  }

  /**
   * Creates a pickable, non-culling layer for the given tile model.
   *
   * @param model the tile model associated with this layer
   *
   * @return the layer associated with the model
   */
  private ModelLayer createTileLayer(ILcdModel model) {
    // Each call goes through a fresh builder, so the screen scale default is worked out again from
    // this model's descriptor.
    ModelLayer layer = create()
            .withModel(model)
            .withPickable(true)
            .withCulling(false)
            .build();

    // Replaces the body painter installed during build() with one that uses a dual pass on mesh
    // tiles.
    TiledPaintDispatcher painter = new TiledPaintDispatcher();
    painter.setDualPassOnMeshTiles(true);
    layer.setPainter(PaintRepresentation.BODY, painter);
    return layer;
  }

  /**
   * The base-class setters are routed to the with-methods, so either entry point keeps the factory
   * and the base builder consistent.
   */
  @Override
  public AbstractLayerBuilder capability(LayerCapability capability) {
    return withCapability(capability);
  }

  @Override
  public AbstractLayerBuilder caption(Caption caption) {
    return withCaption(caption);
  }

  @Override
  public AbstractLayerBuilder label(String label) {
    return withLabel(label);
  }

  @Override
  public AbstractLayerBuilder model(ILcdModel model) {
    return withModel(model);
  }

  /**
   * Same layer as build(), typed as Layer for callers of the base API.
   */
  public Layer buildLayer() {
    return build();
  }
}
