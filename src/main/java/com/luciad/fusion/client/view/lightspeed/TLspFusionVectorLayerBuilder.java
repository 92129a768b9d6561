package com.luciad.fusion.client.view.lightspeed;

import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ELfnDataDensity;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.fusion.client.view.TLinFusionLayerUtil;
import com.luciad.internal.fusion.client.view.TLinSLDFeatureTypeStyleUtil;
import com.luciad.internal.fusion.util.OptionalComponents;
import com.luciad.internal.fusion.view.TLinFusionVectorLayerFilter;
import com.luciad.internal.view.lightspeed.painter.shape.TLinShapePainterImpl;
import com.luciad.internal.view.lightspeed.style.TLinSelectionStyler;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.painter.label.style.TLspDataObjectLabelTextProviderStyle;
import com.luciad.view.lightspeed.painter.shape.TLspShapePaintingHints;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspPinLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Builder that creates an interactive vector Lightspeed layer, for a vector Fusion tile store model.
 * </p>
 */

public final class TLspFusionVectorLayerBuilder extends ALspLayerBuilder {

  private Map<TLspPaintState, ILspStyler> bodyStylers;
  private Map<TLspPaintState, ILspStyler> labelStylers;
  private ILspPainter bodyPainter;
  private ILspPainter labelPainter;
  private boolean selectable = true;
  private ILcdInterval bodyScaleRange;
  private ILcdInterval labelScaleRange;
  private double minimumObjectSizeForPainting = 1;
  private double objectViewMargin = 10;
  private double objectWorldMargin = 0;
  private ILcdDynamicFilter filter;
  private TLspShapePaintingHints paintingHints = TLspShapePaintingHints.newBuilder().build();
  private Map<TLspPaintState, ILspStyler> fallbackBodyStylers = new HashMap<TLspPaintState, ILspStyler>();
  private Map<TLspPaintState, ILspStyler> fallbackLabelStylers = new HashMap<TLspPaintState, ILspStyler>();

  /**
   * The stylers maps start empty, so build uses its defaults until a body or label styler is set.
   */
  private TLspFusionVectorLayerBuilder() {
    bodyStylers = new HashMap<TLspPaintState, ILspStyler>();
    labelStylers = new HashMap<TLspPaintState, ILspStyler>();
    icon(TLinFusionLayerUtil.VECTOR_LAYER_ICON);
  }

  /**
   * Creates a new {@code TLspFusionVectorLayerBuilder}.
   *
   * @return a new layer builder
   */
  public static TLspFusionVectorLayerBuilder newBuilder() {
    // The constructor is private, so builders are only created here, already configured as
    // INTERACTIVE.
    TLspFusionVectorLayerBuilder builder = new TLspFusionVectorLayerBuilder();
    builder.layerType(ILspLayer.LayerType.INTERACTIVE);
    return builder;
  }

  private ILspStyler createBodyStyler(TLspPaintState aPaintState) {
    ILcdModel model = getModel();

    // Look for style specifications in the model metadata
    ALfnCoverageMetadata coverageMetadata = getCoverageMetadata();
    // Resolution order is SLD metadata, then GeoSym, then an explicit fallback, then the built-in
    // default. Fallback stylers are therefore ignored whenever the model carries style
    // specifications.
    if (TLinSLDFeatureTypeStyleUtil.shouldUseSLD(coverageMetadata)) {
      ILspStyler sldStyler = TLinSLDFeatureTypeStyleUtil.createSLDStyler(coverageMetadata, model);
      return aPaintState == TLspPaintState.SELECTED ? new TLinSelectionStyler(sldStyler) : sldStyler;
    }

    // Try to create GeoSym styler if available
    if (OptionalComponents.vpfAvailable && GeoSymStylers.canCreateGeoSymStyler(model)) {
      ILspStyler geoSymStyler = GeoSymStylers.createGeoSymStyler(model);
      return aPaintState == TLspPaintState.SELECTED ? new TLinSelectionStyler(geoSymStyler) : geoSymStyler;
    }

    // See if a fallback styler was explicitly specified
    if (fallbackBodyStylers.containsKey(aPaintState)) {
      ILspStyler styler = fallbackBodyStylers.get(aPaintState);
      if (styler != null) {
        return styler;
      }
    }
    // If no selected fallback styler was specified, wrap the regular one in a TLinSelectionStyler
    if (aPaintState == TLspPaintState.SELECTED && fallbackBodyStylers.containsKey(TLspPaintState.REGULAR)) {
      ILspStyler styler = fallbackBodyStylers.get(TLspPaintState.REGULAR);
      if (styler != null) {
        return new TLinSelectionStyler(styler);
      }
    }

    // Fallback: use a default body styler
    TLspLineStyle textOutlineStyle = TLspLineStyle.newBuilder()
                                                  .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                                  .color(Color.WHITE)
                                                  .width(2).build();
    TLspFillStyle textFillStyle = TLspFillStyle.newBuilder()
                                               .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                               .color(Color.BLUE).build();

    TLspIconStyle iconStyle = TLspIconStyle.newBuilder().icon(TLinFusionLayerUtil.DEFAULT_POINT_ICON).build();
    TLspLineStyle lineStyle = TLspLineStyle.newBuilder()
                                           .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                           .color(TLinFusionLayerUtil.DEFAULT_LINE_COLOR)
                                           .build();
    TLspLineStyle areaOutlineStyle = TLspLineStyle.newBuilder()
                                                  .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                                  .color(TLinFusionLayerUtil.DEFAULT_OUTLINE_COLOR)
                                                  .build();
    TLspFillStyle areaFillStyle = TLspFillStyle.newBuilder()
                                               .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                               .color(TLinFusionLayerUtil.DEFAULT_FILL_COLOR)
                                               .build();

    // A LinkedHashMap keeps insertion order, so the customizable styles are listed point, line,
    // area outline, area fill, then text. Both area entries share the "area" key, and both text
    // entries share the "text" key.
    Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> customizableBodyStyles = new LinkedHashMap<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>>();
    customizableBodyStyles.put(TLspFusionGeometryProvider.POINT,
                               Collections.singletonList(new TLspCustomizableStyle(iconStyle, true, "point", "Point style")));
    customizableBodyStyles.put(TLspFusionGeometryProvider.LINE,
                               Collections.singletonList(new TLspCustomizableStyle(lineStyle, true, "line", "Line style")));
    customizableBodyStyles.put(TLspFusionGeometryProvider.AREA_OUTLINE,
                               Collections.singletonList(new TLspCustomizableStyle(areaOutlineStyle, true, "area", "Area outline style")));
    customizableBodyStyles.put(TLspFusionGeometryProvider.AREA_FILL,
                               Collections.singletonList(new TLspCustomizableStyle(areaFillStyle, true, "area", "Area fill style")));
    customizableBodyStyles.put(TLspFusionGeometryProvider.TEXT,
                               Arrays.asList(
                                       new TLspCustomizableStyle(textOutlineStyle, true, "text", "Text outline style"),
                                       new TLspCustomizableStyle(textFillStyle, true, "text", "Text fill style")));

    TLspCustomizableStyler customizableStyler = new TLspCustomizableStyler(customizableBodyStyles);
    if (aPaintState == TLspPaintState.SELECTED) {
      return new TLinSelectionStyler(customizableStyler);
    } else {
      return customizableStyler;
    }
  }

  private ILspStyler createLabelStyler(TLspPaintState aPaintState) {
    ILcdModel model = getModel();

    // Look for style specifications in the model metadata
    ALfnCoverageMetadata coverageMetadata = getCoverageMetadata();
    if (TLinSLDFeatureTypeStyleUtil.shouldUseSLD(coverageMetadata)) {
      ILspStyler sldStyler = TLinSLDFeatureTypeStyleUtil.createSLDStyler(coverageMetadata, model);
      return aPaintState == TLspPaintState.SELECTED ? new TLinSelectionStyler(sldStyler) : sldStyler;
    }

    // Try to create GeoSym styler if available
    if (OptionalComponents.vpfAvailable && GeoSymStylers.canCreateGeoSymStyler(model)) {
      ILspStyler geoSymStyler = GeoSymStylers.createGeoSymLabelStyler(model);
      return aPaintState == TLspPaintState.SELECTED ? new TLinSelectionStyler(geoSymStyler) : geoSymStyler;
    }

    // See if a fallback styler was explicitly specified
    if (fallbackLabelStylers.containsKey(aPaintState)) {
      ILspStyler styler = fallbackLabelStylers.get(aPaintState);
      if (styler != null) {
        return styler;
      }
    }
    // If no selected fallback styler was specified, wrap the regular one in a TLinSelectionStyler
    if (aPaintState == TLspPaintState.SELECTED && fallbackLabelStylers.containsKey(TLspPaintState.REGULAR)) {
      ILspStyler styler = fallbackLabelStylers.get(TLspPaintState.REGULAR);
      if (styler != null) {
        return new TLinSelectionStyler(styler);
      }
    }

    // Fallback: use a default label styler
    String[] defaultLabelPainterExpressions = TLinFusionLayerUtil.getDefaultLabelPainterExpressions(model);
    TLspLabelBoxStyle labelBoxStyle = TLspLabelBoxStyle.newBuilder().padding(2).build();
    TLspDataObjectLabelTextProviderStyle textProviderStyle = TLspDataObjectLabelTextProviderStyle.newBuilder().expressions(defaultLabelPainterExpressions).build();
    TLspPinLineStyle pinLineStyle = TLspPinLineStyle.newBuilder().build();
    TLspLabelOpacityStyle opacityStyle = TLspLabelOpacityStyle.newBuilder().build();
    TLspTextStyle textStyle = TLspTextStyle.newBuilder()
                                           .textColor(TLinFusionLayerUtil.DEFAULT_LABEL_COLOR)
                                           .haloColor(TLinFusionLayerUtil.DEFAULT_LABEL_HALO_COLOR)
                                           .haloThickness(2f)
                                           .build();
    TLspCustomizableStyler customizableStyler = new TLspCustomizableStyler(textStyle, labelBoxStyle, textProviderStyle, pinLineStyle, opacityStyle);
    if (aPaintState == TLspPaintState.SELECTED) {
      return new TLinSelectionStyler(customizableStyler);
    } else {
      return customizableStyler;
    }
  }

  @Override
  public ILspInteractivePaintableLayer build() {
    ILcdModel model = getModel();
    // This must run before anything else reads the model descriptor, because getCoverageMetadata
    // casts it to TLfnTileStoreModelDescriptor without checking.
    validateModel(model);

    // An explicit label wins; otherwise the model descriptor's display name is used.
    String label = getLabel() != null ? getLabel() : model.getModelDescriptor().getDisplayName();
    FusionLayer layer = new FusionLayer(model, label);

    layer.setIcon(getIcon());
    layer.setSelectable(selectable);

    // Painter / styles for body paint representation
    if (bodyPainter == null) {
      ILspEditableStyledPainter painter = createPainter();
      // Caller-supplied stylers replace the defaults completely. If only REGULAR was given, no
      // SELECTED styler is set on the painter. The given stylers were already wrapped when they
      // were stored, so they are not wrapped again here.
      if (bodyStylers.isEmpty()) {
        // The defaults are wrapped here, at build time, because createBodyStyler returns unwrapped
        // stylers. REGULAR and SELECTED are each resolved on their own, so SELECTED may come out
        // as a wrapped REGULAR styler.
        painter.setStyler(TLspPaintState.REGULAR, wrapStyler(createBodyStyler(TLspPaintState.REGULAR)));
        painter.setStyler(TLspPaintState.SELECTED, wrapStyler(createBodyStyler(TLspPaintState.SELECTED)));
      } else {
        Set<Map.Entry<TLspPaintState, ILspStyler>> styles = bodyStylers.entrySet();
        for (Map.Entry<TLspPaintState, ILspStyler> styleEntry : styles) {
          painter.setStyler(styleEntry.getKey(), styleEntry.getValue());
        }
      }
      layer.setPainter(TLspPaintRepresentation.BODY, painter);
    } else {
      layer.setPainter(TLspPaintRepresentation.BODY, bodyPainter);
    }
    if (bodyScaleRange != null) {
      layer.setScaleRange(TLspPaintRepresentation.BODY, bodyScaleRange);
    }

    if (labelPainter == null) {
      TLspLabelPainter labelPainter = new TLspLabelPainter();
      if (labelStylers.isEmpty()) {
        labelPainter.setStyler(TLspPaintState.REGULAR, wrapStyler(createLabelStyler(TLspPaintState.REGULAR)));
        labelPainter.setStyler(TLspPaintState.SELECTED, wrapStyler(createLabelStyler(TLspPaintState.SELECTED)));
      } else {
        Set<Map.Entry<TLspPaintState, ILspStyler>> styles = labelStylers.entrySet();
        for (Map.Entry<TLspPaintState, ILspStyler> stylerEntry : styles) {
          labelPainter.setStyler(stylerEntry.getKey(), stylerEntry.getValue());
        }
      }
      layer.setPainter(TLspPaintRepresentation.LABEL, labelPainter);
    } else {
      // This branch runs only when the field is non-null, so it installs the caller's label
      // painter unchanged. Unlike the default painter, it gets no stylers from this builder.
      layer.setPainter(TLspPaintRepresentation.LABEL, labelPainter);
    }
    if (labelScaleRange != null) {
      layer.setScaleRange(TLspPaintRepresentation.LABEL, labelScaleRange);
    }
    // Every paint representation is first made visible, and the LABEL representation may be hidden
    // again further down.
    layer.setCulling(true);
    for (TLspPaintRepresentation paintRep : layer.getPaintRepresentations()) {
      layer.setVisible(paintRep, true);
    }
    layer.setMinimumObjectSizeForPainting(minimumObjectSizeForPainting);
    layer.setObjectViewMargin(objectViewMargin);
    layer.setObjectWorldMargin(objectWorldMargin);
    layer.setSynchronizePainters( true );

    // Here labelPainter is the field again, because the local of the same name only exists inside
    // the earlier if block. So labels start hidden only when the caller set neither a label
    // painter nor any label styler, even though default label stylers were installed above.
    if (labelPainter == null && labelStylers.isEmpty()) {
      // Labels are hidden by default unless a label painter or label styler was set
      layer.setVisible(TLspPaintRepresentation.LABEL, false);
    }

    TLinFusionVectorLayerFilter vectorLayerFilter
            = TLinFusionLayerUtil.createVectorLayerFilter(
                    model, getCoverageMetadata()
            );
    if (vectorLayerFilter != null) {
      layer.setVectorLayerFilter( vectorLayerFilter );
    }
    // The composite accepts an object only if every added filter accepts it. The caller's filter
    // is evaluated before the vector layer filter.
    if (filter != null || vectorLayerFilter != null) {
      // This local shadows the field of the same name, which is why the field is reached through
      // this.filter below. The composite is created only when at least one of the two filters
      // exists, so with neither the layer keeps no filter.
      CompositeDynamicFilter filter = new CompositeDynamicFilter();
      if (this.filter != null) {
        filter.addFilter(this.filter);
      }
      if (vectorLayerFilter != null) {
        filter.addFilter(vectorLayerFilter);
      }
      layer.setFilter(filter);
    }
    // The coverage metadata must not be null here; validateModel only checks the descriptor type,
    // not its metadata.
    layer.setDataDensity(getCoverageMetadata().getDataDensity() );

    return layer;
  }

  /**
   * Checks run in this order: a null model, then a missing model reference, then the descriptor
   * type. A null descriptor fails the instanceof test and so ends in the third exception.
   */
  private void validateModel(ILcdModel aModel) {
    if (aModel == null) {
      throw new IllegalStateException("Cannot build layer with null model");
    }
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (aModel.getModelReference() == null) {
      throw new IllegalStateException("Cannot build layer for model without model reference. Received model: " +
                                      (modelDescriptor != null ? modelDescriptor.getSourceName() : aModel));
    }
    if (!(modelDescriptor instanceof TLfnTileStoreModelDescriptor)) {
      throw new IllegalStateException("Model with descriptor [" + modelDescriptor + "] is not a valid tile store model.");
    }
  }

  /**
   * The cast is safe only after validateModel has passed, or for a model whose descriptor is known
   * to be a tile store descriptor.
   */
  private ALfnCoverageMetadata getCoverageMetadata() {
    TLfnTileStoreModelDescriptor modelDescriptor = (TLfnTileStoreModelDescriptor) getModel().getModelDescriptor();
    return modelDescriptor.getCoverageMetadata();
  }

  private ILspEditableStyledPainter createPainter() {
    TLinShapePainterImpl painter = new TLinShapePainterImpl();
    painter.setShapeDiscretizer(new FusionShapeDiscretizer());

    painter.setHints(paintingHints);

    // Horizon fading is enabled only for DETAIL data density.
    painter.setHorizonFading(getCoverageMetadata().getDataDensity() == ELfnDataDensity.DETAIL);
    return painter;
  }

  /**
   * Specifies whether the layer should be selectable or not.
   *
   * @param aSelectable whether the new Lightspeed layer should be selectable
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder selectable(boolean aSelectable) {
    this.selectable = aSelectable;
    return this;
  }

  /**
   * Sets the body styler to be used for the specified paint state.
   *
   * @param aPaintState the paint state for which this styler should be used
   * @param aBodyStyler the new body styler
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder bodyStyler(TLspPaintState aPaintState, ILspStyler aBodyStyler) {
    // The styler is wrapped when it is stored. A null styler stores a null entry, which still
    // makes the map non-empty and so counts as a set styler in build.
    this.bodyStylers.put(aPaintState, wrapStyler(aBodyStyler));
    // The conflict check runs after the put, so a violating call throws with the builder already
    // changed.
    checkStylerPainterConflict();
    return this;
  }

  /**
   * Sets the body styles to be applied for the specified paint state.
   *
   * @param aPaintState the paint state for which this styler should be used
   * @param aBodyStyles the new body styles
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder bodyStyles(TLspPaintState aPaintState, ALspStyle... aBodyStyles) {
    // Null styles are passed on as a null styler rather than an empty TLspStyler.
    return bodyStyler(aPaintState, aBodyStyles != null ? new TLspStyler(aBodyStyles) : null);
  }

  /**
   * Sets the body styler to be used when no styles have been specified.
   * A fallback styler is only used when the tile store model contains no style specifications.
   *
   * @param aPaintState          the paint state for which this styler should be used
   * @param aFallbackBodyStyler  the fallback body styler
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder fallbackBodyStyler(TLspPaintState aPaintState, ILspStyler aFallbackBodyStyler) {
    // Fallback stylers are stored unwrapped. build wraps them through wrapStyler when they are
    // used as defaults.
    this.fallbackBodyStylers.put(aPaintState, aFallbackBodyStyler);
    return this;
  }

  /**
   * Sets the label styler to be used for the specified paint state.
   *
   * @param aPaintState the paint state for which this styler should be used
   * @param aLabelStyler the new label styler
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder labelStyler(TLspPaintState aPaintState, ILspStyler aLabelStyler) {
    this.labelStylers.put(aPaintState, wrapStyler(aLabelStyler));
    checkStylerPainterConflict();
    return this;
  }

  /**
   * Sets the label styles to be applied for the specified paint state.
   *
   * @param aPaintState the paint state for which this styler should be used
   * @param aLabelStyles the new label styles
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder labelStyles(TLspPaintState aPaintState, ALspStyle... aLabelStyles) {
    return labelStyler(aPaintState, aLabelStyles != null ? new TLspStyler(aLabelStyles) : null);
  }

  /**
   * Sets the label styler to be used when no styles have been specified.
   * A fallback styler is only used when the tile store model contains no style specifications.
   *
   * @param aPaintState            the paint state for which this styler should be used
   * @param aFallbackLabelStyler   the fallback label styler
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder fallbackLabelStyler(TLspPaintState aPaintState, ILspStyler aFallbackLabelStyler) {
    this.fallbackLabelStylers.put(aPaintState, aFallbackLabelStyler);
    return this;
  }

  /**
   * Wraps the given styler in an adapter; customizable stylers get a customizable adapter.
   * Returns null for a null styler.
   */
  private ILspStyler wrapStyler(ILspStyler aStyler) {
    // The customizable check must come first, because the customizable adapter keeps customization
    // available to callers. null falls through to return null.
    if (aStyler instanceof ILspCustomizableStyler) {
      return new CustomizableStylerAdapter(aStyler);
    } else if (aStyler != null) {
      return new StylerAdapter(aStyler);
    } else {
      return null;
    }
  }

  /**
   * Sets the body painter to use.
   *
   * @param aPainter the new body painter
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder bodyPainter(ILspPainter aPainter) {
    this.bodyPainter = aPainter;
    checkStylerPainterConflict();
    return this;
  }

  /**
   * Painter and stylers exclude each other for each representation. Because this runs on every
   * setter, the second conflicting call throws whichever order the calls come in.
   */
  private void checkStylerPainterConflict() {
    if (bodyPainter != null && !bodyStylers.isEmpty()) {
      throw new UnsupportedOperationException("You should call either #bodyPainter or #bodyStyler/#bodyStyles. " +
                                              "A combination of both methods is not supported. Consult the javadoc for more information.");
    } else if (labelPainter != null && !labelStylers.isEmpty()) {
      throw new UnsupportedOperationException("You should call either #labelPainter or #labelStyler/#labelStyles. " +
                                              "A combination of both methods is not supported. Consult the javadoc for more information.");

    }
  }

  /**
   * Sets the label painter to use.
   *
   * @param aPainter the new label painter
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder labelPainter(ILspPainter aPainter) {
    this.labelPainter = aPainter;
    checkStylerPainterConflict();
    return this;
  }

  /**
   * Sets the layer's body scale range.
   *
   * @param aBodyScaleRange the new body scale range
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder bodyScaleRange(ILcdInterval aBodyScaleRange) {
    this.bodyScaleRange = aBodyScaleRange;
    return this;
  }

  /**
   * Sets the layer's label scale range.
   *
   * @param aLabelScaleRange the new label scale range
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder labelScaleRange(ILcdInterval aLabelScaleRange) {
    this.labelScaleRange = aLabelScaleRange;
    return this;
  }

  /**
   * Sets the filter that hides or shows individual objects in the layer.
   *
   * @param aFilter the new filter
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder filter(ILcdDynamicFilter aFilter) {
    this.filter = aFilter;
    return this;
  }

  /**
   * Sets the minimum object size for painting API value. This value is used to cull objects which are smaller than this value.
   *
   * @param aMinimumObjectSizeForPainting the new minimum object size for painting API value
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder minimumObjectSizeForPainting(double aMinimumObjectSizeForPainting) {
    this.minimumObjectSizeForPainting = aMinimumObjectSizeForPainting;
    return this;
  }

  /**
   * Sets the view-space margin that needs to be added to an object's screen location when an object is considered for culling.
   *
   * @param aObjectViewMargin the new view-space margin
   * @return this builder with the object view margin set
   */
  public TLspFusionVectorLayerBuilder objectViewMargin(double aObjectViewMargin) {
    this.objectViewMargin = aObjectViewMargin;
    return this;
  }

  /**
   * Sets the world-space margin that needs to be added to an object's location when an object is considered for culling.
   *
   * @param aObjectWorldMargin the new world-space margin
   * @return this builder with the object world margin set
   */
  public TLspFusionVectorLayerBuilder objectWorldMargin(double aObjectWorldMargin) {
    this.objectWorldMargin = aObjectWorldMargin;
    return this;
  }

  /**
   * Configures the painting hints for this layer.
   *
   * @param aPaintingHints the new painting hints
   * @return this builder
   */
  public TLspFusionVectorLayerBuilder paintingHints(TLspShapePaintingHints aPaintingHints) {
    // Null is rejected because the value is handed to the painter's setHints on every default body
    // painter.
    if (aPaintingHints == null) {
      throw new IllegalArgumentException("Painting hints must not be null");
    }
    paintingHints = aPaintingHints;
    return this;
  }

  @Override
  public TLspFusionVectorLayerBuilder model(ILcdModel aModel) {
    return (TLspFusionVectorLayerBuilder) super.model(aModel);
  }

  @Override
  public TLspFusionVectorLayerBuilder label(String aLabel) {
    return (TLspFusionVectorLayerBuilder) super.label(aLabel);
  }

  @Override
  public TLspFusionVectorLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    // Only INTERACTIVE is accepted. newBuilder sets it, so any later call with another type
    // throws.
    if (aLayerType != ILspLayer.LayerType.INTERACTIVE) {
      throw new IllegalArgumentException("Unsupported layer type: " + aLayerType);
    }
    return (TLspFusionVectorLayerBuilder) super.layerType(aLayerType);
  }

  @Override
  public TLspFusionVectorLayerBuilder icon(ILcdIcon aIcon) {
    return (TLspFusionVectorLayerBuilder) super.icon(aIcon);
  }

  private static class CompositeDynamicFilter implements ILcdDynamicFilter {
    private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();
    private final List<ILcdDynamicFilter> filters = new ArrayList<ILcdDynamicFilter>();
    private final ILcdChangeListener filterChangeListener = new ILcdChangeListener() {
      public void stateChanged(TLcdChangeEvent aChangeEvent) {
        fireChangeEvent();
      }
    };

    /**
     * The filter listens to each added filter, so a change in any of them is re-fired as a change
     * of the composite. Adding a filter itself also fires an event.
     */
    public void addFilter( ILcdDynamicFilter aFilter ) {
      aFilter.addChangeListener(filterChangeListener);
      filters.add(aFilter);
      fireChangeEvent();
    }

    private void fireChangeEvent() {
      changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
    }

    @Override
    public void addChangeListener(ILcdChangeListener aListener) {
      changeSupport.addChangeListener(aListener);
    }

    public void removeChangeListener(ILcdChangeListener aListener) {
      changeSupport.removeChangeListener(aListener);
    }

    @Override
    public boolean accept(Object aObject) {
      // The composite stops at the first rejecting filter. With no filters it accepts everything.
      for (ILcdDynamicFilter filter : filters) {
        if (!filter.accept(aObject)) {
          return false;
        }
      }
      return true;
    }
  }
}
