package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.style.codec.lightspeed.DataPropertyStyleCodec;
import com.luciad.internal.samples.lightspeed.common.provider.PointTargetProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdInterval;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspDensityFillStyle;
import com.luciad.view.lightspeed.style.TLspDensityLineStyle;
import com.luciad.view.lightspeed.style.TLspDensityPointStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspIndexColorModelStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedFillStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedIconStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspLabelStyler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Base Lightspeed layer factory: produces one shape layer per model, styled from an SLD feature
 * type style when one is given and otherwise from default customizable styles that users can
 * toggle.
 */
public abstract class ALcyLspShapeLayerFactory extends ALspSingleLayerFactory {

  private final ILcyLucyEnv fLucyEnv;

  protected ALcyLspShapeLayerFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public ILspLayer createLayer(ILcdModel aModel) {
    TLcdSLDFeatureTypeStyle featureTypeStyle = createFeatureTypeStyle(aModel);
    // The SLD path takes precedence, so a non-null feature type style means none of the default,
    // density or label styling below is applied.
    return featureTypeStyle != null ? createSldLayer(aModel, featureTypeStyle) : createStyledLayer(aModel);
  }

  /**
   * Builds a layer from customizable styles; regular and density styles share the same style
   * target provider, so both apply to the same objects.
   */
  private ILspLayer createStyledLayer(ILcdModel aModel) {
    ALspStyleTargetProvider styleTargetProvider = createStyleTargetProvider( aModel );
    Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> regularBodyStyles = createRegularStyles(styleTargetProvider, aModel);
    Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> densityBodyStyles = createDensityStyles(styleTargetProvider);

    // Regular and density styles stay in separate stylers so each set can be enabled
    // independently; the combined styler presents them as one body styler.
    CombinedCustomizableStyler bodyStyler = new CombinedCustomizableStyler(
            new TLspCustomizableStyler(regularBodyStyles),
            new TLspCustomizableStyler(densityBodyStyles) );

    TLspShapeLayerBuilder builder = TLspShapeLayerBuilder.newBuilder()
                                                         .model( aModel )
                                                         .bodyStyler( TLspPaintState.REGULAR, bodyStyler );

    // A null result leaves the builder's own editable default in place instead of forcing true or
    // false.
    Boolean editableSupported = isEditableSupported();
    if ( editableSupported != null ) {
      builder.editableSupported( editableSupported );
    }

    // The selected bodies are styled by a styler derived from the regular body styler.
    builder.bodyStyler( TLspPaintState.SELECTED, DensityFallbackStyler.create( bodyStyler, getLucyEnv() ));
    // An empty array turns labeling off entirely; every label-related builder call below is
    // skipped in that case.
    String[] expressions = getLabelExpressions(aModel);
    boolean labeling = expressions.length > 0;
    if (labeling) {
      Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> labelStyles = LabelStyles.createLabelStyles(styleTargetProvider, expressions, getElevationMode());
      ILspStyler customizableLabelStyler = createLabelStyler( labelStyles );
      TLspLabelStyler labelStyler = TLspLabelStyler.newBuilder()
                                                   .styler( customizableLabelStyler )
                                                   .algorithm( createLabelingAlgorithmProvider( aModel ) )
                                                   .group( getLabelGroup( aModel ) )
                                                   .build();
      builder.labelStyler( TLspPaintState.REGULAR, labelStyler );
      // The selected-label styler is derived from the regular one, so both always share the same
      // label expressions, algorithm and group.
      builder.labelStyler( TLspPaintState.SELECTED, ALcyLspStyleRepository.getInstance( getLucyEnv() ).createSelectionStyler( labelStyler ) );

      builder.labelScaleRange( getLabelScaleRange( aModel ) );
      builder.labelEditable( isLabelEditable( aModel ) );
    }

    ILspInteractivePaintableLayer result = builder.build();

    // With no providers, or when no provider can supply a style for this layer, the layer icon is
    // never kept in sync with its style.
    ILcyLayerStyleProvider[] layerStyleProviders = getLayerStyleProviders();
    if (layerStyleProviders.length > 0) {
      TLcyCompositeLayerStyleProvider compositeLayerStyleProvider = new TLcyCompositeLayerStyleProvider();
      for (ILcyLayerStyleProvider layerStyleProvider : layerStyleProviders) {
        compositeLayerStyleProvider.add(layerStyleProvider);
      }
      // Only decorate the layer when it is supported (checked with canGetStyle)
      if (compositeLayerStyleProvider.canGetStyle(result)) {
        new LayerIconUpdater( result, compositeLayerStyleProvider, getLucyEnv() );
      }
    }

    // When labels are used, hide the regular labels and show the labels through the selection styling.
    if (labeling) {
      result.setVisible( TLspPaintRepresentationState.REGULAR_LABEL, false );
      result.setVisible( TLspPaintRepresentationState.SELECTED_LABEL, true );
    }

    // Called last, so subclass changes override everything set up above, visibility included.
    customizeLayer( result );
    return result;
  }

  /**
   * Builds a layer that draws entirely from the SLD style; only the selection stylers and the
   * label visibility are adjusted afterwards.
   */
  private ILspLayer createSldLayer(ILcdModel aModel, TLcdSLDFeatureTypeStyle aFeatureTypeStyle) {
    TLspShapeLayerBuilder builder = TLspShapeLayerBuilder.newBuilder()
                                                         .model( aModel )
                                                         .sldStyle( aFeatureTypeStyle );

    Boolean editableSupported = isEditableSupported();
    if ( editableSupported != null ) {
      builder.editableSupported( editableSupported );
    }

    TLspLayer layer = builder.build();
    // Derive the selection stylers from the regular ones
    ALcyLspStyleRepository styleRepository = ALcyLspStyleRepository.getInstance(getLucyEnv());
    // Must run after build(), since the selection stylers wrap the regular stylers that the
    // builder derived from the SLD.
    layer.setStyler( TLspPaintRepresentationState.SELECTED_BODY, styleRepository.createSelectionStyler( layer.getStyler( TLspPaintRepresentationState.REGULAR_BODY ) ) );
    layer.setStyler( TLspPaintRepresentationState.SELECTED_LABEL, styleRepository.createSelectionStyler( layer.getStyler( TLspPaintRepresentationState.REGULAR_LABEL ) ) );

    // Swaps label visibility only when the SLD actually made regular labels visible, so an SLD
    // without labels stays without labels.
    if ( layer.isVisible( TLspPaintRepresentationState.REGULAR_LABEL ) ) {
      layer.setVisible( TLspPaintRepresentationState.REGULAR_LABEL, false );
      layer.setVisible( TLspPaintRepresentationState.SELECTED_LABEL, true );
    }

    customizeLayer( layer );

    return layer;
  }

  /**
   * Returns two entries: line and fill styles for every object under the given provider, and icon
   * styles for point objects only under a wrapping provider. Each style is applied with the
   * elevation mode only when that mode is non-null.
   */
  private Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> createRegularStyles(ALspStyleTargetProvider aStyleTargetProvider, ILcdModel aModel) {

    ILspWorldElevationStyle.ElevationMode elevationMode = getElevationMode();
    Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> defaultStyles = new HashMap<>();

    List<TLspCustomizableStyle> styles = new ArrayList<>();
    // When the model yields a color expression, each plain style gets a disabled parameterized
    // twin that colors by data; a user can enable the twin in place of the plain style.
    ILcdExpression<Color> colorExpression = DataPropertyStyleCodec.createDefaultColorExpression(aModel);

    TLspLineStyle.Builder<?> lineStyleBuilder = TLspLineStyle.newBuilder();
    if (elevationMode != null) {
      lineStyleBuilder.elevationMode( elevationMode );
    }
    TLspLineStyle lineStyle = lineStyleBuilder.build();
    styles.add(wrapCustomizableStyle(lineStyle));

    if (colorExpression != null) {
      TLspParameterizedLineStyle.Builder<?> parameterizedLineStyleBuilder = TLspParameterizedLineStyle.newBuilder();
      if (elevationMode != null) {
        parameterizedLineStyleBuilder.elevationMode( elevationMode );
      }
      TLspParameterizedLineStyle parameterizedLineStyle = parameterizedLineStyleBuilder
              .color( colorExpression )
              .build();
      TLspCustomizableStyle customizableStyle = wrapCustomizableStyle(parameterizedLineStyle);
      customizableStyle.setEnabled( false );
      styles.add(customizableStyle);
    }

    TLspFillStyle.Builder<?> fillStyleBuilder = TLspFillStyle.newBuilder();
    if (elevationMode != null) {
      fillStyleBuilder.elevationMode( elevationMode );
    }
    TLspFillStyle fillStyle = fillStyleBuilder.build();
    styles.add(wrapCustomizableStyle(fillStyle));

    if (colorExpression != null) {
      TLspParameterizedFillStyle.Builder<?> builder = TLspParameterizedFillStyle.newBuilder();
      if (elevationMode != null) {
        builder.elevationMode( elevationMode );
      }
      TLspParameterizedFillStyle parameterizedFillStyle = builder
              .color( colorExpression )
              .build();
      TLspCustomizableStyle customizableStyle = wrapCustomizableStyle(parameterizedFillStyle);
      customizableStyle.setEnabled( false );
      styles.add(customizableStyle);
    }

    defaultStyles.put(aStyleTargetProvider, styles);

    List<TLspCustomizableStyle> iconStyles = new ArrayList<>();

    // Default point icon, reused below as the template for the data-colored icon.
    TLcdSymbol defaultIcon = new TLcdSymbol( 16, 9, Color.WHITE, new Color( 93, 58, 0 ));

    TLspIconStyle.Builder<?> iconStyleBuilder = TLspIconStyle.newBuilder()
                                                             .icon( defaultIcon );
    if (elevationMode != null) {
      iconStyleBuilder.elevationMode( elevationMode );
    }
    TLspIconStyle iconStyle = iconStyleBuilder.build();
    iconStyles.add(wrapCustomizableStyle(iconStyle));

    if (colorExpression != null) {
      TLspParameterizedIconStyle.Builder<?> builder = TLspParameterizedIconStyle.newBuilder();
      if (elevationMode != null) {
        builder.elevationMode( elevationMode );
      }
      // The copy is made all white so that the modulation color expression determines the final
      // icon color on its own.
      TLcdSymbol icon = new TLcdSymbol(defaultIcon);
      icon.setBorderColor( Color.WHITE);
      icon.setFillColor( Color.WHITE);
      builder.icon( TLcdExpressionFactory.constant(icon))
             .scalingMode( iconStyle.getScalingMode() )
             .worldSize( TLcdExpressionFactory.constant(Double.valueOf(iconStyle.getWorldSize()).floatValue()) )
             .modulationColor( colorExpression );
      TLspParameterizedIconStyle parameterizedIconStyle = builder.build();
      TLspCustomizableStyle customizableStyle = wrapCustomizableStyle(parameterizedIconStyle);
      customizableStyle.setEnabled( false );
      // This goes into iconStyles, so it is keyed on the point-only provider rather than the
      // unwrapped one.
      iconStyles.add(customizableStyle);
    }

    // Wrap the style target provider, to only style point shapes
    defaultStyles.put(aStyleTargetProvider == null ? new PointTargetProvider() : new PointTargetProvider(aStyleTargetProvider), iconStyles);

    return defaultStyles;
  }

  /**
   * Density (heat map) styles: one shared index color model style is attached to both entries, and
   * afterwards every style is disabled so density rendering starts switched off.
   */
  private Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> createDensityStyles(ALspStyleTargetProvider aStyleTargetProvider) {

    ILspWorldElevationStyle.ElevationMode elevationMode = getElevationMode();
    Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> defaultStyles = new HashMap<>();

    TLspIndexColorModelStyle indexColorModelStyle = createIndexColorModelStyle();
    TLspCustomizableStyle customizableIndexColorModelStyle = wrapCustomizableStyle(indexColorModelStyle);

    TLspDensityLineStyle.Builder<?> lineStyleBuilder = TLspDensityLineStyle.newBuilder()
                                                                           .pixelSize(8)
                                                                           .elevationMode( ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT );
    if (elevationMode != null) {
      lineStyleBuilder.elevationMode( elevationMode );
    }
    TLspDensityLineStyle lineStyle = lineStyleBuilder.build();

    TLspDensityFillStyle.Builder<?> fillStyleBuilder = TLspDensityFillStyle.newBuilder()
                                                                           .elevationMode( ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT );
    if (elevationMode != null) {
      fillStyleBuilder.elevationMode( elevationMode );
    }
    TLspDensityFillStyle fillStyle = fillStyleBuilder.build();

    defaultStyles.put( aStyleTargetProvider, Arrays.asList(
            wrapCustomizableStyle( lineStyle ),
            wrapCustomizableStyle( fillStyle ),
            customizableIndexColorModelStyle ) );

    TLspDensityPointStyle iconStyle = createDensityPointStyle( elevationMode );

    // Wrap the style target provider, to only style point shapes
    defaultStyles.put( aStyleTargetProvider == null ? new PointTargetProvider() : new PointTargetProvider( aStyleTargetProvider ), Arrays.asList(
            wrapCustomizableStyle( iconStyle ),
            customizableIndexColorModelStyle ) );

    // Because the index color model style is one shared instance, disabling it through either
    // entry disables it for both.
    defaultStyles.values().stream()
                 .map(Collection::stream)
                 .flatMap(Function.identity())
                 .forEach(aStyle -> aStyle.setEnabled(false));
    
    return defaultStyles;
  }

  /**
   * Creates the default density point style.
   */
  public static TLspDensityPointStyle createDensityPointStyle( ILspWorldElevationStyle.ElevationMode aElevationMode ) {

    TLspDensityPointStyle.Builder<?> iconStyleBuilder = TLspDensityPointStyle.newBuilder()
                                                                             .pixelSize(8)
                                                                             .elevationMode( ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT );
    if (aElevationMode != null) {
      iconStyleBuilder.elevationMode( aElevationMode );
    }
    return iconStyleBuilder.build();
  }

  /**
   * Creates the default index color model style.
   */
  public static TLspIndexColorModelStyle createIndexColorModelStyle() {
    // Values 0 to 20 blend from blue to white; above 20 up to 255 the color presumably stays at
    // the last entry, white.
    TLcdColorMap colorMap = new TLcdColorMap(
            new TLcdInterval( 0.0, 255.0 ),
            new double[]{0.0, 20.0},
            new Color[]{new Color( 0, 115, 236, 255 ), Color.WHITE} );

    // 8-bit model with 256 entries, matching the 0 to 255 interval of the color map.
    TLcdIndexColorModel indexColorModel = new TLcdIndexColorModel( 8, 256, colorMap );

    return TLspIndexColorModelStyle.newBuilder()
                                   .indexColorModel( indexColorModel )
                                   .build();
  }

  private static TLspCustomizableStyle wrapCustomizableStyle(ALspStyle aStyle) {
    // Every wrapped style starts enabled; callers disable individual styles where needed.
    return new TLspCustomizableStyle(aStyle, true);
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // Every model is accepted.
    return true;
  }


  /**
   * Enables customizing the layer further after it has been created.
   * The default implementation is empty.
   *
   * @param aLayer the layer to customize
   */
  protected void customizeLayer( ILspInteractivePaintableLayer aLayer ) {

  }

  /**
   * Returns the style target provider.
   * The default implementation returns {@code null}.
   *
   * @param aModel the model to return the style target provider for.
   * @return the style target provider
   */
  protected ALspStyleTargetProvider createStyleTargetProvider( ILcdModel aModel ) {
    return null;
  }

  /**
   * Creates the labeling algorithm provider used for the labels of the layer.
   * The default implementation returns {@code null}.
   * @param aModel the model to return the labeling algorithm provider for.
   * @return a labeling algorithm provider for the labels of the layer
   */
  protected ILspLabelingAlgorithmProvider<ILspLabelingAlgorithm> createLabelingAlgorithmProvider( ILcdModel aModel ) {
    return null;
  }

  /**
   * Returns the label group used by the label styler.
   * The default implementation returns {@code null}.
   * @param aModel the model to return the label group for.
   * @return the label group for this factory
   */
  protected String getLabelGroup( ILcdModel aModel ) {
    return null;
  }

  /**
   * Creates the styler used for labels. This method is only called when labels are enabled.
   *
   * @param aLabelStyles the label styles
   *
   * @return a styler based on the given styles
   */
  protected TLspCustomizableStyler createLabelStyler( Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> aLabelStyles ) {
    return new TLspCustomizableStyler( aLabelStyles );
  }

  /**
   * Returns the expressions used for labeling.
   * When no expressions are returned, no labels are shown.
   * @param aModel the model to return the expressions for.
   * @return a string array containing the names of the properties to label.
   */
  protected String[] getLabelExpressions( ILcdModel aModel ) {
    return LayerPropertyCodecs.getLabelPropertyNames( aModel );
  }

  /**
   * Returns the scale range used for labeling. This method will only be called when labels are enabled.
   * @param aModel the model to return the label scale range for.
   * @return the scale range the limits the visibility of labels.
   */
  protected ILcdInterval getLabelScaleRange( ILcdModel aModel ) {
    return null;
  }

  /**
   * Returns whether labels created by this layer should be editable.
   * @param aModel the model to return the label editable for.
   * @return whether labels created by this layer should be editable.
   */
  protected boolean isLabelEditable( ILcdModel aModel ) {
    return false;
  }

  /**
   * Should the layers support editing. The default is <code>null</code>, which means the {@link TLspShapeLayerBuilder} takes its default.
   *
   * @return whether the layers can be edited or not.
   */
  protected Boolean isEditableSupported() {
    return null;
  }

  /**
   * Returns the elevation mode which should be used for the created styles. The default implementation returns {@code null}.
   *
   * @return an {@link com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode}.
   */
  protected ILspWorldElevationStyle.ElevationMode getElevationMode() {
    return null;
  }

  /**
   * A non-empty result links the layer icon to the layer style whenever some provider can handle
   * the layer.
   */
  protected abstract ILcyLayerStyleProvider[] getLayerStyleProviders();

  /**
   * Returns the {@link TLcdSLDFeatureTypeStyle} that should be used for the given {@link ILcdModel}. If not {@code null} the {@link TLcdSLDFeatureTypeStyle}
   * should be set on the resulting {@link ILspLayer}.
   *
   * @param aModel The {@link ILcdModel}.
   * @return The {@link TLcdSLDFeatureTypeStyle} to use, or {@code null}.
   */
  protected abstract TLcdSLDFeatureTypeStyle createFeatureTypeStyle(ILcdModel aModel);

}
