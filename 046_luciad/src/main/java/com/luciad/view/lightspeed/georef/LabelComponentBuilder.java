/*
 * Collects views, anchors, a model reference and a label template, then in build turns them into a
 * Swing component whose painters are LabelPainter instances. Views and anchors accumulate in an
 * AnchoredComponentBuilder, which calls the painter factory created in build; the other settings
 * are plain fields read by that factory. LabelComponentFactory copies a shared builder into a
 * fresh one per view, so each view is added to the copy and not to the shared builder.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.samples.common.formats.CoordinateFormats;
import com.luciad.internal.samples.lightspeed.grid.GridLabelDefaults;
import com.luciad.internal.view.controls.lightspeed.coordinates.AnchoredComponentBuilder;
import com.luciad.internal.view.controls.lightspeed.coordinates.PainterFactory;
import com.luciad.internal.view.controls.lightspeed.coordinates.styles.StyleEntry;
import com.luciad.internal.view.grid.adapters.StyleKeyAdapter;
import com.luciad.internal.view.grid.styles.GridStyleIndex;
import com.luciad.internal.view.grid.styles.GridStyleKey;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.ILspView;

import java.text.Format;

import javax.swing.JComponent;

public class LabelComponentBuilder {

  private static final Format DEFAULT_FORMAT = CoordinateFormats.POINT_FORMAT;

  private final AnchoredComponentBuilder<GridStyleKey> styles = AnchoredComponentBuilder.create();
  private ILcdModelReference fModelReference = null;
  private LabelTemplate template = null;
  /**
   * Defaults to true, so a builder with no model reference set uses the view's own reference;
   * setModelReference turns it off.
   */
  private boolean useWorldReference = true;

  private LabelComponentBuilder(){

  }

  private AnchoredComponentBuilder<GridStyleKey> getStyles() {
    return this.styles;
  }

  public static LabelComponentBuilder create() {
    return new LabelComponentBuilder();
  }

  public LabelComponentBuilder addStyle(ILspView helper) {
    this.styles.addView(helper);
    return this;
  }

  public LabelComponentBuilder setUseWorldReference(boolean value) {
    this.useWorldReference = value;
    return this;
  }

  /**
   * Also switches off the world reference, so setUseWorldReference(true) must be called afterwards
   * to bring it back.
   */
  public LabelComponentBuilder setModelReference(ILcdModelReference modelReference) {
    this.fModelReference = modelReference;
    this.useWorldReference = false;
    return this;
  }

  public LabelComponentBuilder addPlacement(CoordinateAnchor anchor) {
    this.styles.addAnchor(anchor.getAnchor());
    return this;
  }

  public LabelComponentBuilder setTemplate(LabelTemplate template) {
    this.template = template;
    return this;
  }

  /**
   * setModelReference runs before setUseWorldReference because the former forces the flag to false
   * and the latter then restores the source's flag. Views and anchors are added to any already
   * present.
   */
  public LabelComponentBuilder copyFrom(LabelComponentBuilder copyFrom) {
    this.styles.addAll(copyFrom.getStyles());
    this.setModelReference(copyFrom.fModelReference);
    this.setUseWorldReference(copyFrom.useWorldReference);
    this.setTemplate(copyFrom.template);
    return this;
  }

  public JComponent build() {
    // Fails before building when neither source of coordinates is available, e.g. after
    // setUseWorldReference(false) with no model reference set.
    if (this.fModelReference == null && !this.useWorldReference) {
      throw new IllegalStateException("Model reference is null, did you call modelReference(ILcdModelReference) or useWorldReference(boolean) ?");
    }

    LabelTemplate template = this.template;
    if (template == null) {
      // A null template falls back to the defaults applied by GridLabelDefaults.
      template = GridLabelDefaults.apply(LabelTemplate.builder(), false).build();
    }

    StyleKeyAdapter<GridStyleKey, StyleEntry> model = XYGridLayerBuilder.createGridModel(template);
    GridStyleIndex styleIndex = template.getStyleIndex();

    // The lambda reads fModelReference and useWorldReference from this builder each time it runs,
    // while model and styleIndex are fixed at this point.
    PainterFactory factory = (layer, anchor) ->
        new LabelPainter(layer, fModelReference, useWorldReference, anchor, model, styleIndex, DEFAULT_FORMAT);

    return this.styles.build(factory);
  }

}
