/*
 * Builds Lightspeed raster layers for NetCDF models. The model, label, icon and layer style set
 * through the overridden fluent methods, plus an optional color map and per-state stylers, are
 * handed to a raster layer builder in build. The resulting layer is then marked as neither
 * selectable nor editable. The overrides narrow the return type for chaining; model rejects null
 * models and model containers, and the layer type cannot be changed.
 */
package com.luciad.format.netcdf.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayerBuilder;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * The {@code TLspNetCDFLayerBuilder} class facilitates the creation of Lightspeed layers for netCDF data.
 * </p>
 * <p>
 * An instance of this class can be obtained with the method {@link #newBuilder()}.
 * </p>
 */
public final class TLspNetCDFLayerBuilder extends ALspLayerBuilder {

  /**
   * Styles are keyed by paint representation state. Setting the same key again replaces its style,
   * and a null style removes the key.
   */
  private final Map<TLspPaintRepresentationState, ILspStyler> styles = new HashMap<>();
  /**
   * Optional; when null, build adds no color-map style.
   */
  private TLcdColorMap colorMap;

  /**
   * Private, so instances come only from newBuilder.
   */
  private TLspNetCDFLayerBuilder() {
  }

  /**
   * Returns a new {@code TLspNetCDFLayerBuilder} instance.
   * @return a new {@code TLspNetCDFLayerBuilder} instance.
   */
  public static TLspNetCDFLayerBuilder newBuilder() {
    return new TLspNetCDFLayerBuilder();
  }

  /**
   * Returns a layer with the settings of this builder.
   * @return a layer with the settings of this builder.
   */
  @Override
  public ILspLayer build() {
    // A model is required. model() already rejects null and model containers, so this only catches a
    // build before any model was set.
    if (getModel() == null) {
      throw new IllegalStateException("Cannot build layer with null model");
    }
    ILcdModel model = getModel();

    // The layer type is always BACKGROUND because layerType throws. Without a color map, the
    // raster style of the image is used.
    TLspRasterLayerBuilder builder = TLspRasterLayerBuilder.newBuilder()
                                                           .model(model)
                                                           .label(getLabel())
                                                           .icon(getIcon())
                                                           .layerType(ILspLayer.LayerType.BACKGROUND)
                                                           .layerStyle(getLayerStyle());
    if (colorMap != null) {
      // Registered as the regular body styler before the custom styles, so a style set for
      // REGULAR_BODY through setStyle reaches the raster builder afterwards.
      builder.styler(TLspPaintRepresentationState.REGULAR_BODY, TLspRasterStyle.newBuilder().colorMap(colorMap).build());
    }

    // Pass the configured styles on to the builder
    if (!styles.isEmpty()) {
      // The map is iterated in hash order; each state appears at most once.
      for (Map.Entry<TLspPaintRepresentationState, ILspStyler> entry : this.styles.entrySet()) {
        builder.styler(entry.getKey(), entry.getValue());
      }
    }
    // The raster builder returns an editable styled layer, on which the flags below are set.
    ILspEditableStyledLayer layer = builder.build();

    // These flags are set after the layer is built, so they hold whatever the builder was given.
    layer.setSelectable(false);
    // Layers from this builder are never editable, whatever the model.
    layer.setEditable(false);
    return layer;
  }

  /**
   * Sets the style for the given paint representation state; a {@code null} style removes it.
   * @param aStyleModel the key for which the style will be applied
   * @param aStyle      the style, or {@code null} to remove it
   */
  public TLspNetCDFLayerBuilder setStyle(TLspPaintRepresentationState aStyleModel, ILspStyler aStyle) {
    // Removing a state that has no style does nothing.
    if (aStyle == null) {
      this.styles.remove(aStyleModel);
    }
    else {
      this.styles.put(aStyleModel, aStyle);
    }
    return this;
  }

  /**
   * Sets a user defined color map to this {@code TLspNetCDFLayerBuilder}.
   * @param colorMap the colorMap to be used to visualize the netCDF grid variables
   */
  public TLspNetCDFLayerBuilder setColorMap(TLcdColorMap colorMap) {
    // Passing null clears a color map set earlier.
    this.colorMap = colorMap;
    return this;
  }

  @Override
  public TLspNetCDFLayerBuilder model(ILcdModel aModel) {
    // Checked here, so a bad model fails when it is set, not only at build time.
    if (aModel == null) {
      throw new IllegalArgumentException("Cannot build layer with null model");
    }
    if (aModel instanceof ILcdModelContainer) {
      throw new IllegalArgumentException("Cannot handle model containers: " + aModel);
    }
    // The override narrows the return type for chaining; the cast relies on the superclass
    // returning this builder.
    return (TLspNetCDFLayerBuilder) super.model(aModel);
  }

  @Override
  public TLspNetCDFLayerBuilder label(String aLayerName) {
    return (TLspNetCDFLayerBuilder) super.label(aLayerName);
  }

  /**
   * Always throws: the layer type of NetCDF layers cannot be modified.
   * @param aLayerType the new layer type
   */
  @Override
  public TLspNetCDFLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    // Throws for any argument, including the BACKGROUND type that build itself uses.
    throw new UnsupportedOperationException("The layer type of NetCDF layers cannot be modified");
  }

  @Override
  public TLspNetCDFLayerBuilder layerStyle(TLspLayerStyle aPainterOptions) {
    return (TLspNetCDFLayerBuilder) super.layerStyle(aPainterOptions);
  }

  @Override
  public TLspNetCDFLayerBuilder icon(ILcdIcon aTextPainter) {
    return (TLspNetCDFLayerBuilder) super.icon(aTextPainter);
  }
}
