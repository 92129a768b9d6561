package com.luciad.format.netcdf.layer;

import com.luciad.d.j;
import com.luciad.model.ILcdModel;
import com.luciad.model.o;
import com.luciad.util.A;
import com.luciad.util.ap;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.h_2;
import com.luciad.view.lightspeed.layer.n;
import com.luciad.view.lightspeed.layer.p;
import com.luciad.view.lightspeed.layer.q;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * The {@code NetCDFLayerBuilder} class facilitates the creation of Lightspeed layers for netCDF data.
 * </p>
 * <p>
 * An instance of this class can be obtained with the method {@link #create()}.
 * </p>
 */
public final class NetCDFLayerBuilder extends h_2 {

  /**
   * Styles are keyed by S. Setting the same key again replaces its style, and a null style removes
   * the key.
   */
  private final Map<S, ILspStyler> styles = new HashMap<>();
  private A colorMap;

  private NetCDFLayerBuilder() {
  }

  /**
   * Returns a new {@code NetCDFLayerBuilder} instance.
   * @return a new {@code NetCDFLayerBuilder} instance.
   */
  public static NetCDFLayerBuilder create() {
    return new NetCDFLayerBuilder();
  }

  /**
   * Creates a default colour map for the data in the given model.
   * @param aModel the model for which a default color map should be created.
   * @return the default color map
   */
  public static ap createDefaultColorMap(Object aModel) {
    return new com.luciad.internal.format.a().createDefaultColorMap(j.cg(aModel));
  }

  /**
   * Returns a {@link n} with the settings of this builder.
   * @return a {@link n} with the settings of this builder.
   */
  public n build() {
    // A model is required. setModel already rejects null and o containers, so this only catches a
    // build before any model was set.
    if (gyQ() == null) {
      throw new IllegalStateException("Cannot build layer with null model");
    }
    ILcdModel model = gyQ();

    // The layer type is always q.WHP because setLayerType throws. colorMap is still null here if
    // setColorMap was never called.
    com.luciad.view.lightspeed.layer.f.b builder = com.luciad.view.lightspeed.layer.f.b.gzO().
        ji(model).
        ag(gyS()).
        k(colorMap).
        B(gyU()).
        t(q.WHP);

    // Pass the configured styles on to the builder
    if (!styles.isEmpty()) {
      for (Map.Entry<S, ILspStyler> entry : this.styles.entrySet()) {
        builder.b(entry.getKey(), entry.getValue());
      }
    }
    n layer = builder.aHL();

    // These flags are set after the layer is built, so they hold whatever the builder was given.
    layer.setSelectable(false);
    layer.setEditable(false);
    return layer;
  }

  /**
   * Sets the {@link r} style for the given key; a {@code null} style removes it.
   * @param aStyleModel the key for which the style will be applied
   * @param aStyle      the style, or {@code null} to remove it
   */
  public NetCDFLayerBuilder setStyle(S aStyleModel, ILspStyler aStyle) {
    if (aStyle == null) {
      this.styles.remove(aStyleModel);
    }
    else {
      this.styles.put(aStyleModel, aStyle);
    }
    return this;
  }

  /**
   * Sets a user defined color map to this {@code NetCDFLayerBuilder}.
   * @param colorMap the colorMap to be used to visualize the netCDF grid variables
   */
  public NetCDFLayerBuilder setColorMap(A colorMap) {
    this.colorMap = colorMap;
    return this;
  }

  public NetCDFLayerBuilder setModel(ILcdModel aModel) {
    if (aModel == null) {
      throw new IllegalArgumentException("Cannot build layer with null model");
    }
    if (aModel instanceof o) {
      throw new IllegalArgumentException("Cannot handle model containers: " + aModel);
    }
    return (NetCDFLayerBuilder) super.A(aModel);
  }

  public NetCDFLayerBuilder setLayerName(String aLayerName) {
    return (NetCDFLayerBuilder) super.bx(aLayerName);
  }

  /**
   * Always throws: the layer type of NetCDF layers cannot be modified.
   * @param aLayerType the new layer type
   */
  public NetCDFLayerBuilder setLayerType(q aLayerType) {
    throw new UnsupportedOperationException("The layer type of NetCDF layers cannot be modified");
  }

  public NetCDFLayerBuilder setPainterOptions(com.luciad.view.lightspeed.layer.h.a aPainterOptions) {
    return (NetCDFLayerBuilder) super.b(aPainterOptions);
  }

  public NetCDFLayerBuilder setTextPainter(com.luciad.gui.ILcdIcon aTextPainter) {
    return (NetCDFLayerBuilder) super.c(aTextPainter);
  }

  /**
   * These overrides send the superclass setters to the public ones, so setModel's checks and the
   * setLayerType refusal apply on both paths.
   */
  @Override
  public h_2 b(com.luciad.view.lightspeed.layer.h.a aPainterOptions) {
    return setPainterOptions(aPainterOptions);
  }

  @Override
  public h_2 b(q aLayerType) {
    return setLayerType(aLayerType);
  }

  @Override
  public h_2 c(com.luciad.gui.ILcdIcon aTextPainter) {
    return setTextPainter(aTextPainter);
  }

  @Override
  public h_2 bx(String aLayerName) {
    return setLayerName(aLayerName);
  }

  @Override
  public h_2 A(ILcdModel aModel) {
    return setModel(aModel);
  }

  public p lh() {
    return build();
  }
}
