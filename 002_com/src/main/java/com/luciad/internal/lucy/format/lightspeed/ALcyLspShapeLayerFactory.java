package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.util.TLcdInterval;
import com.luciad.filter.PickFilter;
import com.luciad.gui.IntegerSpinnerModel;
import com.luciad.internal.samples.lightspeed.common.NullableStyleKey;
import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.internal.lucy.style.codec.StyleValueCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.CompositeLayerStyleSelector;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.lightspeed.LspStyleRepository;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.util.ColorRampSpec;
import com.luciad.util.RasterLevels;
import com.luciad.util.ILcdInterval;
import com.luciad.util.value.ColorMapping;
import com.luciad.util.value.ValueWrappers;
import com.luciad.view.PickResult;
import com.luciad.view.lightspeed.feature.filter.FeatureFilter;
import com.luciad.view.lightspeed.feature.filter.FeatureObject;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.LspPaintState;
import com.luciad.view.lightspeed.layer.ShapeLayer;
import com.luciad.view.lightspeed.layer.SldBaseLayer;
import com.luciad.view.lightspeed.layer.StylerKey;
import com.luciad.view.lightspeed.layer.shape.ShapeLayerBuilder;
import com.luciad.view.lightspeed.style.AreaStyle;
import com.luciad.view.lightspeed.style.AreaStyleBuilder;
import com.luciad.view.lightspeed.style.ColorRampStyle;
import com.luciad.view.lightspeed.style.FillStyle;
import com.luciad.view.lightspeed.style.FillStyleContext;
import com.luciad.view.lightspeed.style.LineStyle;
import com.luciad.view.lightspeed.style.LineStyleContext;
import com.luciad.view.lightspeed.style.MarkerStyle;
import com.luciad.view.lightspeed.style.MarkerStyleBuilder;
import com.luciad.view.lightspeed.style.PointStyle;
import com.luciad.view.lightspeed.style.PointStyleContext;
import com.luciad.view.lightspeed.style.PolygonStyleBuilder;
import com.luciad.view.lightspeed.style.PolygonStyleFactory;
import com.luciad.view.lightspeed.style.ShapeStyle;
import com.luciad.view.lightspeed.style.ShapeStyleContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleOptions;
import com.luciad.view.lightspeed.style.SymbolStyleBuilder;
import com.luciad.view.lightspeed.style.SymbolStyleFactory;
import com.luciad.view.lightspeed.style.TextStyleBuilder;
import com.luciad.view.lightspeed.style.TextStyleFactory;
import com.luciad.view.lightspeed.style.styler.LabelStyler;
import com.luciad.view.lightspeed.style.styler.StyleEntry;
import com.luciad.view.lightspeed.style.styler.StyleKey;
import com.luciad.view.lightspeed.style.styler.StyleMapStyler;
import com.luciad.view.lightspeed.style.styler.Styler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Superclass for layer factories, supporting the creation of shape layers inside Lightspeed.
 * <p/>
 * Subclasses should:
 * <li> implement {@link #getStyleGroup(ModelContext)} to determine the style group for styles of this model.
 * <li> implement {@link #getSldStyle(ModelContext)} to return the SLD style for the given model, if any.
 * <li> implement {@link #getLabelProperty(ModelContext)} to return the label property name for labeling.
 * <li> implement {@link #getStyleFileNames(ModelContext)} to return the style files used for the labels
 * of the generated layer
 * <li> optionally implement {@link #onLayerCreated(ShapeLayer)} to customize the created layers as
 * necessary based on the given model.
 */
public abstract class ALcyLspShapeLayerFactory extends ALspSingleLayerFactory {

  private final ILcyLucyEnv lucyEnv;

  protected ALcyLspShapeLayerFactory(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  /**
   * An SLD style from getSldStyle replaces the whole default styling path. In both cases
   * onLayerCreated runs before the layer is returned.
   */
  public LspLayer createLayer(ILcdModel aModel) {
    StyledLayerDescriptor sldStyle = getSldStyle(aModel);
    ShapeLayer layer = sldStyle != null ? createSldLayer(aModel, sldStyle) : createShapeLayer(aModel);
    onLayerCreated(layer);
    return layer;
  }

  /**
   * This method allows you to choose how the selection style of the created layer is obtained. When this
   * returns true, the base styles are combined with default selection styles. When this returns false,
   * the style repository decorates the base styler.
   *
   * @return whether to use the default selection styles or the style repository
   */
  protected boolean shouldUseDefaultStyle() {
    // The default combines the base styles with the default selection styles.
    return true;
  }

  /**
   * Builds the default-styled layer: base and selection body stylers, optional label stylers from
   * the label style files, and an icon updater when an interaction handler knows the layer.
   */
  private ShapeLayer createShapeLayer(ILcdModel aModel) {
    // create the base style map
    StyleKey group = getStyleGroup(aModel);
    Map<StyleKey, Collection<StyleEntry>> baseStyleMap = createStyleMap(group, aModel);
    Styler baseStyler;
    Styler selectionStyler;
    if (shouldUseDefaultStyle()) {
      // create a selection StyleMapStyler, with the StyleEntries not enabled, for now
      Map<StyleKey, Collection<StyleEntry>> selectionStyleMap = createSelectionMap(group);
      // chain-wrap the base and selection styles.
      baseStyler = new CombinedStyleProvider(new StyleMapStyler(baseStyleMap),
                                             new StyleMapStyler(selectionStyleMap));
      // FilteredStyler needs the CombinedStyleProvider itself. The cast holds only because
      // baseStyler was built as one just above.
      selectionStyler = FilteredStyler.create((CombinedStyleProvider) baseStyler, getLucyEnv());
    } else {
      // use the base style only and leave drawing highlights to the repository.
      baseStyler = new StyleMapStyler(baseStyleMap);
      // Here the selection look comes entirely from the repository decorating the base styler.
      selectionStyler = LspStyleRepository.fromServices(lucyEnv).decorate(baseStyler);
    }

    // hook up label styles only if there are styles defined for them
    String[] labelStyleNames = getStyleFileNames(aModel);
    // An empty array means no label stylers, and createLayerFromParts then skips all label
    // settings. A null array throws NullPointerException here.
    boolean useLabelStyles = labelStyleNames.length > 0;
    LabelStyler labelStyler = null;
    Styler labelSelectionStyler = null;
    // Pick filter and selectability are always queried, but they take effect only when a label
    // styler exists.
    PickFilter<PickResult> labelPickFilter = getPickFilter(aModel);
    boolean useLabelSelection = isSelectable(aModel);
    if (useLabelStyles) {
      // Label styles use the same style group and style options as the base styles.
      Map<StyleKey, Collection<StyleEntry>> labelStyleMap = StyleMapBuilder.createStyleMap(group, labelStyleNames, getStyleOptions());
      // let subclasses wrap the label style map
      StyleMapStyler labelSelectionStyleMap = wrapStyleMap(labelStyleMap);
      labelStyler = LabelStyler.newBuilder()
                               .styler(labelSelectionStyleMap)
                               .featureFilter(getFeatureFilter(aModel))
                               .labelProperty(getLabelProperty(aModel))
                               .build();
      // use Label styler when layer is selected
      labelSelectionStyler = LspStyleRepository.fromServices(getLucyEnv()).decorate(labelStyler);
    }

    // We have everything ready to create the shape layer.
    ShapeLayer layer = createLayerFromParts(aModel,
                                            baseStyler, selectionStyler,
                                            labelStyler, labelSelectionStyler,
                                            labelPickFilter, useLabelSelection);

    // keep the layer icons up to date through the interaction handlers that know the layer
    LayerItemMapper[] interactionHandlers = getInteractionHandlers();
    // With no interaction handlers, no icon updater is created.
    if (interactionHandlers.length > 0) {
      CompositeLayerStyleSelector compositeLayerStyleSelector = new CompositeLayerStyleSelector();
      for (LayerItemMapper interactionHandler : interactionHandlers) {
        compositeLayerStyleSelector.add(interactionHandler);
      }
      // Only built when at least one handler knows this layer.
      if (compositeLayerStyleSelector.hasItem(layer)) {
        // The instance is not kept; any effect comes from its construction.
        new LayerIconUpdater(layer, compositeLayerStyleSelector, getLucyEnv());
      }
    }

    // When label styles exist, only the SELECTED_LABEL state, whose styler is the
    // repository-decorated one, is painted.
    if (useLabelStyles) {
      // show the selected labels instead of the regular ones
      layer.setVisible(LspPaintState.REGULAR_LABEL, false);
      layer.setVisible(LspPaintState.SELECTED_LABEL, true);
    }
    return layer;
  }

  /**
   * Creates a layer styled by the given SLD style, with its selected stylers decorated by the style repository.
   */
  private ShapeLayer createSldLayer(ILcdModel aModel, StyledLayerDescriptor aStyle) {
    SldBaseLayer layer = createSldBaseLayer(aModel, aStyle);
    LspStyleRepository styleRepository = LspStyleRepository.fromServices(getLucyEnv());
    // 'wrap' existing stylers
    layer.setStyler(LspPaintState.SELECTED_BODY, styleRepository.decorate(layer.getStyler(LspPaintState.REGULAR_BODY)));
    layer.setStyler(LspPaintState.SELECTED_LABEL, styleRepository.decorate(layer.getStyler(LspPaintState.REGULAR_LABEL)));

    // Labels are moved to the selected state only if the SLD layer shows regular labels at all.
    if (layer.isVisible(LspPaintState.REGULAR_LABEL)) {
      // show the selected labels instead of the regular ones
      layer.setVisible(LspPaintState.REGULAR_LABEL, false);
      layer.setVisible(LspPaintState.SELECTED_LABEL, true);
    }
    return (ShapeLayer) layer;
  }

  /**
   * Creates the layer, based on the given input. Subclasses can override this method if more control over the
   * layer construction process is required.
   *
   * @param aModel The model for which a layer is to be created.
   * @param aStyler The base style for the layer.
   * @param aSelectionStyler The base selection style for the layer.
   * @param aLabelStyler The label style for the layer, or null when there are no labels.
   * @param aLabelSelectionStyler The label selection style for the layer.
   * @param aLabelPickFilter A filter for picking the labels.
   * @param aUseLabelSelection Whether selection of labels is supported.
   * @return the created layer
   * @see #getStyleFileNames(ModelContext)
   */
  protected ShapeLayer createLayerFromParts(ILcdModel aModel,
                                            Styler aStyler,
                                            Styler aSelectionStyler,
                                            LabelStyler aLabelStyler,
                                            Styler aLabelSelectionStyler,
                                            PickFilter<PickResult> aLabelPickFilter,
                                            boolean aUseLabelSelection) {
    ShapeLayerBuilder builder = ShapeLayerBuilder.newBuilder();
    builder.model(aModel).bodyStyler(StylerKey.REGULAR, aStyler);
    // The visibility override applies only when non-null; otherwise the builder's default
    // visibility stands.
    Boolean visible = getOverrideVisible();
    if (visible != null) {
      builder.visible(visible);
    }
    builder.bodyStyler(StylerKey.SELECTED, aSelectionStyler);
    // Without a label styler, the label selection styler, pick filter and selectability are all
    // ignored.
    if (aLabelStyler != null) {
      builder.labelStyler(StylerKey.REGULAR, aLabelStyler);
      builder.labelStyler(StylerKey.SELECTED, aLabelSelectionStyler);
      builder.labelPickFilter(aLabelPickFilter);
      builder.selectableLabels(aUseLabelSelection);
    }
    return builder.build();
  }

  /**
   * Creates an SldBaseLayer for the given model, styled by the given SLD style.
   *
   * @see #createLayer(ModelContext)
   */
  protected SldBaseLayer createSldBaseLayer(ILcdModel aModel, StyledLayerDescriptor aSldStyle) {
    ShapeLayerBuilder builder = ShapeLayerBuilder.newBuilder()
                                                 .model(aModel)
                                                 .sldStyle(aSldStyle);
    // Same visibility rule as createLayerFromParts: null leaves the builder's default.
    Boolean overrideVisible = getOverrideVisible();
    if (overrideVisible != null) {
      builder.visible(overrideVisible);
    }
    return builder.build();
  }

  /**
   * Allows subclasses to override the isVisible flag with a given fixed value.
   * The default implementation returns null, which will not override the visible flag.
   */
  protected Boolean getOverrideVisible() {
    return null;
  }

  /**
   * Allows users to define a style group to which the style entries from this layer belong.
   * The default is null meaning there is no style group.
   */
  protected StyleKey getStyleGroup(ILcdModel aModel) {
    return null;
  }

  /**
   * Allows users to define a {@link FeatureFilter} to determine for
   * which model features to render labels. The default is null.
   */
  protected FeatureFilter<FeatureObject> getFeatureFilter(ILcdModel aModel) {
    return null;
  }

  /**
   * Allows users to define the label property to show.
   * The default is null meaning that there is no label property.
   */
  protected String getLabelProperty(ILcdModel aModel) {
    return null;
  }

  /**
   * Allows users to define additional style rendering options.
   * The default is null meaning that there are no additional options.
   */
  protected StyleOptions getStyleOptions() {
    return null;
  }

  /**
   * Allows users to transform a style map, e.g. to wrap the individual styles in another implementation.
   * The default returns the style map as-is.
   *
   * @param aStyleMap the original style map
   * @return a new style map, for which styles may be wrapped, to overwrite the default rendering behavior
   */
  protected StyleMapStyler wrapStyleMap(Map<StyleKey, Collection<StyleEntry>> aStyleMap) {
    return new StyleMapStyler(aStyleMap);
  }

  /**
   * <p>Creates the default base style map for the given model. The result of this method is always non-null.</p>
   */
  private Map<StyleKey, Collection<StyleEntry>> createStyleMap(StyleKey aStyleKey, ILcdModel aModel) {
    StyleOptions options = getStyleOptions();
    // The result always has two entries. Area entries go under aStyleKey itself, which HashMap
    // accepts even when it is null; point entries go under a NullableStyleKey built from it.
    Map<StyleKey, Collection<StyleEntry>> result = new HashMap<>();
    // the color mapping of the model, if any; the styles using it start out disabled
    ColorMapping colorMapping = StyleValueCodec.getColorMapping(aModel);
    {
      // create a base style entry list for areal features
      List<StyleEntry> baseEntries = new ArrayList<>();

      AreaStyleBuilder areaStyleBuilder = AreaStyle.newBuilder();

      if (options != null) {
        areaStyleBuilder.options(options);
      }

      StyleEntry areaStructure = wrapStyle(areaStyleBuilder.build());
      baseEntries.add(areaStructure);
      // Each color-mapped variant follows its plain style and starts disabled, so the plain styles
      // draw until something enables the variants.
      if (colorMapping != null) {
        // optionally add a polygon style to vary the fill color by the color mapping
        PolygonStyleBuilder areaFill = PolygonStyleFactory.newBuilder();

        if (options != null) {
          areaFill.options(options);
        }

        StyleEntry structure = wrapStyle(areaFill
                                             .colorMapping(colorMapping)
                                             .build());
        structure.setEnabled(false);
        baseEntries.add(structure);
      }

      // add a fill style to render area fills
      FillStyleContext fillStyleContext = FillStyle.newBuilder();
      if (options != null) {
        fillStyleContext.options(options);
      }

      StyleEntry fillEntry = wrapStyle(fillStyleContext.build());
      baseEntries.add(fillEntry);
      if (colorMapping != null) {
        // optionally add a text style to vary the text color by the color mapping
        TextStyleBuilder textStyle = TextStyleFactory.newBuilder();

        if (options != null) {
          textStyle.options(options);
        }

        StyleEntry structure = wrapStyle(
            textStyle
                .colorMapping(colorMapping)
                .build()
        );
        structure.setEnabled(false);
        baseEntries.add(structure);
      }

      result.put(aStyleKey, baseEntries);
    }
    {
      // create a base style entry list for point features
      List<StyleEntry> baseEntries = new ArrayList<>();

      // add a marker style to render points
      IntegerSpinnerModel defaultSymbol = new IntegerSpinnerModel(16, 9, Color.WHITE, new Color(93, 58, 0));
      // This marker style is the plain point style. The color-mapped symbol below copies its size
      // mode and scale.
      MarkerStyleBuilder markerStyle = MarkerStyle.newBuilder().icon(defaultSymbol);
      if (options != null) {
        markerStyle.options(options);
      }

      MarkerStyle markerStyleInstance = markerStyle.build();
      baseEntries.add(wrapStyle(markerStyleInstance));
      if (colorMapping != null) {
        // optionally add a symbol style to vary the fill color by the color mapping
        SymbolStyleBuilder symbolStyle = SymbolStyleFactory.newBuilder();
        if (options != null) {
          symbolStyle.options(options);
        }
        IntegerSpinnerModel adjustedSymbol = new IntegerSpinnerModel(defaultSymbol);
        // Both colors become white so that only the color mapping varies the rendered colors.
        adjustedSymbol.setBorderColor(Color.WHITE); // set outline color to white so that only fill color will vary
        adjustedSymbol.setFillColor(Color.WHITE);
        // Size mode and scale come from the built marker style so the mapped symbol matches the
        // plain marker; the scale is narrowed from double to float.
        symbolStyle.icon(ValueWrappers.wrap(adjustedSymbol))
                   .sizeMode(markerStyleInstance.getSizeMode())
                   .scale(ValueWrappers.wrap(Double.valueOf(markerStyleInstance.getScale()).floatValue()))
                   .colorMapping(colorMapping);
        StyleEntry structure = wrapStyle(symbolStyle.build());
        structure.setEnabled(false);
        baseEntries.add(structure);
      }

      // Same key rule as the point entries of the selection map, so base and selection lists line
      // up per key.
      result.put(aStyleKey == null ? new NullableStyleKey() : new NullableStyleKey(aStyleKey), baseEntries);
    }
    return result;
  }

  /**
   * Creates the default selection style map. The result of this method is always non-null.
   */
  private Map<StyleKey, Collection<StyleEntry>> createSelectionMap(StyleKey aStyleKey) {
    // Both lists end with the same capture entry instance, so enabling it for one feature kind
    // enables it for the other.
    StyleOptions options = getStyleOptions();
    Map<StyleKey, Collection<StyleEntry>> result = new HashMap<>();
    // a single color ramp entry, shared by the areal and point entries
    StyleEntry capture = wrapStyle(createColorRampStyle());
    {
      // outline styles for areal features
      LineStyleContext standardLineStyle = LineStyle.newBuilder().width(8.0).options(StyleOptions.DEFAULT);
      // The subclass options, when given, replace the StyleOptions.DEFAULT set on the builder; the
      // same holds below.
      if (options != null) {
        standardLineStyle.options(options);
      }
      LineStyle lineStructure = standardLineStyle.build();

      ShapeStyleContext standardAreaStyle = ShapeStyle.newBuilder().options(StyleOptions.DEFAULT);
      if (options != null) {
        standardAreaStyle.options(options);
      }

      ShapeStyle shapeStructure = standardAreaStyle.build();
      // Arrays.asList gives fixed-size lists: entries can be toggled but not added or removed.
      result.put(aStyleKey, Arrays.asList(wrapStyle(lineStructure), wrapStyle(shapeStructure), capture));
    }
    {
      // highlight style for point features
      PointStyle circleShapeStyle = createHighlightStyle(options);

      result.put(aStyleKey == null ? new NullableStyleKey() : new NullableStyleKey(aStyleKey), Arrays.asList(wrapStyle(circleShapeStyle), capture));
    }

    // all selection style entries start out disabled
    result.values().stream().map(Collection::stream).flatMap(Function.identity()).forEach((style) -> style.setEnabled(false));

    return result;
  }

  /**
   * Creates the ColorRampStyle in which selections are visible.
   *
   * @return ColorRampStyle representing selected items
   */
  public static ColorRampStyle createColorRampStyle() {
    // Values range from 0 to 255. Level 0.0 maps to opaque blue (0, 115, 236) and level 20.0 to
    // white, with 256 ramp entries.
    RasterLevels rasterLevels = new RasterLevels(new TLcdInterval(0.0, 255.0),
                                                 new double[]{0.0, 20.0},
                                                 new Color[]{
                                                     new Color(0, 115, 236, 255),
                                                     Color.WHITE
                                                 });
    ColorRampSpec colorRampSpec = new ColorRampSpec(8, 256, rasterLevels);
    return ColorRampStyle.newBuilder().colorRamp(colorRampSpec).build();
  }

  /**
   * Creates the PointStyle determining the default look of highlighted points.
   *
   * @param options style options to apply, or null
   * @return PointStyle used to highlight point features
   */
  public static PointStyle createHighlightStyle(StyleOptions options) {
    // Width 8.0 matches the selection outline width used for areal features.
    PointStyleContext standardPointStyle = PointStyle.newBuilder().width(8.0).options(StyleOptions.DEFAULT);
    if (options != null) {
      standardPointStyle.options(options);
    }
    PointStyle circleShapeStyle = standardPointStyle.build();
    return circleShapeStyle;
  }

  /**
   * Wraps the given styles into an enabled style entry.
   */
  private static StyleEntry wrapStyle(ALspStyle aStyle) {
    // Every entry starts enabled; callers disable the color-mapped and selection entries
    // afterwards.
    return new StyleEntry(aStyle, true);
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // Every model is accepted; no filtering happens here.
    return true;
  }

  /**
   * <p>Can be implemented by subclasses for further layer configuration.</p>
   * {@link #createLayer(ModelContext)} does not return its created layer until this method
   * returns.
   * <p>
   * The default implementation does nothing.
   *
   * @param aShapeLayer the vector layer that was created
   */
  protected void onLayerCreated(ShapeLayer aShapeLayer) {

  }

  /**
   * Returns the style file names used for the labels of the given model.
   * When this returns an empty array, the created layer has no label styles.
   *
   * @param aModel the model for which to find a label style
   * @return the label style file names for the model
   * @see LabelStyles
   */
  protected String[] getStyleFileNames(ILcdModel aModel) {
    // Overrides must return an empty array, never null, to mean no labels, because
    // createShapeLayer reads its length.
    return LabelStyles.getLabelPropertyNames(aModel);
  }

  /**
   * <p>Returns the filter used for picking labels.</p>
   * The default implementation of this method returns null.
   */
  protected PickFilter<PickResult> getPickFilter(ILcdModel aModel) {
    return null;
  }

  /**
   * <p>Returns whether the labels of the created layer can be selected.</p>
   * The default implementation of this method returns false.
   */
  protected boolean isSelectable(ILcdModel aModel) {
    return false;
  }

  /**
   * Returns the interaction handlers used to keep the icons of the created layers up to date.
   *
   * @return an array with interaction handlers, could be empty but may not be null
   */
  protected abstract LayerItemMapper[] getInteractionHandlers();

  /**
   * Retrieves a SLD style to adjust the visualization of the model
   *
   * @param aModel the model for which to look for an SLD style
   * @return the SLD style for this model, or null to use the default styles
   */
  protected abstract StyledLayerDescriptor getSldStyle(ILcdModel aModel);
}
