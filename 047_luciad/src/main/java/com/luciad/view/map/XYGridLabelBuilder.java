package com.luciad.view.map;

import com.luciad.internal.samples.common.parsing.LabelFormat;
import com.luciad.internal.samples.gxy.style.ScaleBarFactory;
import com.luciad.internal.view.grid.cache.LabelRenderer;
import com.luciad.internal.view.grid.cache.LabelStyle;
import com.luciad.internal.view.adaptivegrid.ScaleRangeMap;
import com.luciad.internal.view.grid.xy.XYGridModel;
import com.luciad.internal.view.grid.xy.XYGridStyleTarget;
import com.luciad.model.ILcdModelReference;

import java.text.Format;

/**
 * Fluent builder for the coordinate label renderer. Every setter returns this builder so calls can
 * be chained. build requires either the world-reference flag or a non-null model reference.
 */
public final class XYGridLabelBuilder {

  /**
   * Shared by every CoordinateTextFormatter this builder produces, which hands it to the
   * LabelRenderer constructor.
   */
  static final Format coordinateFormat = LabelFormat.COORDINATE_FORMAT;

  private CoordinateAnchor anchor = CoordinateAnchor.COORDINATE_AT_CENTER;
  private ViewSettings formatSettings = null;
  private ILcdModelReference modelReference = null;
  private boolean useWorldReference = false;

  private XYGridLabelBuilder() {
  }

  /**
   * Creates a new {@code XYGridLabelBuilder} with a default {@link CoordinateAnchor} and a default {@link ViewSettings}.
   *
   * @return a new instance of the {@code XYGridLabelBuilder}
   */
  public static XYGridLabelBuilder create() {
    return new XYGridLabelBuilder();
  }

  /**
   * Configures the returned {@code XYGridLabelBuilder} to use the given model reference of the {@link XYGridModel},
   * or the world reference when the model is geodetic.
   *
   * @param model the model from which to take the model reference
   * @return the configured {@code XYGridLabelBuilder}
   */
  XYGridLabelBuilder fromView(XYGridModel model) {
    // Geodetic models use the world reference, and only non-geodetic models record their own model
    // reference. Only one field is set here; the other keeps whatever value it had before.
    if (model.isGeodetic()) {
      return setUseWorldReference(true);
    } else {
      return setModelReference(model.getModelReference());
    }
  }

  private XYGridLabelBuilder setUseWorldReference(boolean useWorldReference) {
    this.useWorldReference = useWorldReference;
    return this;
  }

  private XYGridLabelBuilder setModelReference(ILcdModelReference modelReference) {
    this.modelReference = modelReference;
    return this;
  }

  /**
   * Configures the returned {@code XYGridLabelBuilder} to use the given {@link CoordinateAnchor}.
   *
   * @param anchor the anchor that the {@code XYGridLabelBuilder} must use
   * @return the configured {@code XYGridLabelBuilder}
   */
  public XYGridLabelBuilder setAnchor(CoordinateAnchor anchor) {
    this.anchor = anchor;
    return this;
  }

  /**
   * Configures the returned {@code XYGridLabelBuilder} to use the given {@link ViewSettings}.
   *
   * @param formatSettings the settings that the {@code XYGridLabelBuilder} must use
   * @return the configured {@code XYGridLabelBuilder}
   */
  public XYGridLabelBuilder setFormatSettings(ViewSettings formatSettings) {
    this.formatSettings = formatSettings;
    return this;
  }

  /**
   * Configures the returned {@code XYGridLabelBuilder} to be equal to the given builder.
   *
   * @param other the builder this must equal
   * @return the configured {@code XYGridLabelBuilder}
   */
  public XYGridLabelBuilder copyFrom(XYGridLabelBuilder other) {
    // Copies all four fields, including the private reference settings, so this builder then
    // builds the same kind of renderer as the other.
    this.setAnchor(other.anchor);
    this.setFormatSettings(other.formatSettings);
    this.setModelReference(other.modelReference);
    this.setUseWorldReference(other.useWorldReference);
    return this;
  }

  /**
   * Creates a {@link LabelRenderer} implementation that can be used to display coordinate text labels.
   *
   * @return the label renderer
   */
  LabelRenderer build() {
    // A null formatSettings falls back to the overlay label style of a new ScaleBarFactory.
    ViewSettings labelStyle = this.formatSettings;
    if (labelStyle == null) {
      ScaleBarFactory textFactory = new ScaleBarFactory();
      labelStyle = textFactory.createOverlayLabelStyle();
    }
    ScaleRangeMap<XYGridStyleTarget, LabelStyle> lods = ElementPainter.createCache(labelStyle);
    // Without the world reference, coordinates can only be resolved against the model reference. A
    // missing one therefore fails here instead of when labels are rendered.
    if (!this.useWorldReference && this.modelReference == null) {
      throw new IllegalStateException("When not using the world reference (useWorldReference), the model reference should not be null");
    }
    // The world-reference flag becomes the renderer's useViewReference. When it is true, the
    // renderer ignores the model reference passed alongside it.
    return new CoordinateTextFormatter(this.modelReference, this.useWorldReference, anchor.getInternalAnchor(), lods, labelStyle.getCanonicalKeys());
  }


}
