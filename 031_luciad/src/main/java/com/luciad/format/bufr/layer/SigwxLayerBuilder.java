package com.luciad.format.bufr.layer;

import com.luciad.format.bufr.SigwxStyleSettings;
import com.luciad.format.bufr.style.BufrModelDescriptor;
import com.luciad.gui.Cursor;
import com.luciad.internal.format.bufr.sigwx.view.SigwxBodyStyler;
import com.luciad.internal.format.bufr.sigwx.view.SigwxLabelStyler;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.AbstractLayerBuilder;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.LayerType;
import com.luciad.view.lightspeed.layer.PaintState;
import com.luciad.view.lightspeed.layer.builder.StyledLayerBuilder;
import com.luciad.view.lightspeed.layer.layertype.LayerTypeSpec;

import java.util.Objects;

/**
 * Use this builder to instantiate a SIGWX layer. Make sure to pass a model with a {@link BufrModelDescriptor}
 * or a subtype to the {@link #forModel(ILcdModel)} method, for example one decoded with
 * {@link com.luciad.format.bufr.TLcdBUFRModelDecoder}.
 * <p>
 *   The builder allows for some optional configuration, in line with {@link AbstractLayerBuilder} like setting a name, a cursor, ...
 * </p>
 */
public final class SigwxLayerBuilder extends AbstractLayerBuilder {

  private SigwxStyleSettings style;
  private boolean labelsEnabled;

  private SigwxLayerBuilder() {
    // Default layer type for SIGWX layers.
    setLayerType(LayerType.INTERACTIVE);
  }

  /**
   * Create a new sigwx layer builder.
   *
   * @return a new builder to construct a SIGWX layer.
   */
  public static SigwxLayerBuilder create() {
    return new SigwxLayerBuilder();
  }

  /**
   * Enable or disable showing labels. Off by default.
   *
   * @param aLabelsEnabled whether to show labels or not. Defaults to false.
   * @return this builder
   */
  public SigwxLayerBuilder setLabelsEnabled(boolean aLabelsEnabled) {
    labelsEnabled = aLabelsEnabled;
    return this;
  }

  /**
   * Passing null is allowed; build then falls back to SigwxStyleSettings.DEFAULT.
   */
  public SigwxLayerBuilder setStyle(SigwxStyleSettings aStyleSettings) {
    style = aStyleSettings;
    return this;
  }

  @Override
  public SigwxLayerBuilder forModel(ILcdModel aModel) {
    Objects.requireNonNull(aModel, "Cannot build layer with null model");
    // Only the descriptor type is checked, so any model with a BufrModelDescriptor or a subtype
    // passes, and any other model is rejected before it is stored.
    if (!(aModel.getModelDescriptor() instanceof BufrModelDescriptor)) {
      throw new IllegalArgumentException("Can't create a layer for [" + aModel + "]: not a BUFR ILcdModel!");
    }
    // The cast holds because the parent returns this builder itself.
    return (SigwxLayerBuilder) super.forModel(aModel);
  }

  @Override
  public Layer build() {
    // Fails when forModel was never called, since the styler classes need the model.
    Objects.requireNonNull(getModel(), "Cannot build layer with null model");
    if (style == null) {
      // Stores the default into the builder, so a later call to build reuses it unless setStyle is
      // called again.
      style = SigwxStyleSettings.DEFAULT;
    }

    return StyledLayerBuilder.newBuilder()
        .model(getModel())
        .name(getName())
        .layerType(getLayerType())
        .cursor(getCursor())
        .bodyStyler(PaintState.REGULAR, new SigwxBodyStyler(getModel(), style.getStyle()))
        .labelStyler(PaintState.REGULAR, new SigwxLabelStyler(getModel(), style.getStyle()))
        .layerTypeSpec(getLayerTypeSpec()).labelsEnabled(labelsEnabled).build();
  }

  @Override
  public SigwxLayerBuilder setName(String aName) {
    // Overridden only to narrow the return type so that calls can be chained on this builder.
    return (SigwxLayerBuilder) super.setName(aName);
  }

  @Override
  public SigwxLayerBuilder setLayerType(LayerType aModelType) {
    return (SigwxLayerBuilder) super.setLayerType(aModelType);
  }

  @Override
  public SigwxLayerBuilder setLayerType(LayerTypeSpec aModelType) {
    return (SigwxLayerBuilder) super.setLayerType(aModelType);
  }

  @Override
  public SigwxLayerBuilder setCursor(Cursor aCursor) {
    return (SigwxLayerBuilder) super.setCursor(aCursor);
  }

}
