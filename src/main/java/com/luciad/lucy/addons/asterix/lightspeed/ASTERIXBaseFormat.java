/*
 * Supplies the Lightspeed style format for ASTERIX models, whose layer factory picks a layer kind
 * for each model. Weather pictures get a shape layer, radar video gets a radar video layer, and
 * every other model gets the default shape layer; for dynamic models that layer also gets a track
 * styler combined with density styles. Labels, label groups, the scale range, label editing and
 * the labeling algorithm are switched on only for models the shared dynamic filter accepts.
 * Weather pictures are painted with one style and one target provider per precipitation intensity,
 * so each zone takes the style of its own intensity.
 */
package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.format.asterix.TLcdASTERIXPrecipitationZone;
import com.luciad.format.asterix.TLcdASTERIXWeatherPicture;
import com.luciad.format.asterix.lightspeed.TLspASTERIXLayerMeasureProviderFactory;
import com.luciad.internal.lucy.addons.asterix.AsterixModelFilters;
import com.luciad.internal.lucy.addons.asterix.sample.SimulatorASTERIXLayerFactory;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.internal.lucy.format.lightspeed.CombinedCustomizableStyler;
import com.luciad.internal.lucy.format.lightspeed.DensityFallbackStyler;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.samples.decoder.asterix.AsterixIntensityStyles;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.realtime.lightspeed.radarvideo.TLspRadarVideoLayerBuilder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ASTERIXBaseFormat extends ALcyLspStyleFormat {

  /**
   * Shared by every check in the layer factory. It decides which models get track styling, visible
   * and editable labels, the realtime label group and the continuous labeling algorithm.
   */
  private static final ILcdFilter<ILcdModel> dynamicFilter = AsterixModelFilters.createModelFilter(AsterixModelFilters.ModelType.DYNAMIC);

  ASTERIXBaseFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    // The format accepts static, dynamic and node models, but only dynamic ones get the
    // track-specific treatment in the factory.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences,
          AsterixModelFilters.createModelFilter(AsterixModelFilters.ModelType.STATIC,
                                                AsterixModelFilters.ModelType.DYNAMIC,
                                                AsterixModelFilters.ModelType.NODES));
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALcyLspShapeLayerFactory(getLucyEnv()) {

      @Override
      public ILspLayer createLayer(final ILcdModel aModel) {
        // Weather and radar video models are tested before the generic path. They therefore never
        // reach super.createLayer or the dynamic track styling below.
        if (AsterixModelFilters.isWeatherModel(aModel)) {
          TLspLayer weatherLayer = TLspShapeLayerBuilder.newBuilder()
                                                        .model(aModel)
                                                        .bodyStyler(TLspPaintState.REGULAR, new WeatherPictureStyler())
                                                        .editableSupported(false)
                                                        .build();
          // Weather layers are not offered as snap targets, and the builder above already disables
          // editing for them.
          weatherLayer.setSnapTarget(false);
          return weatherLayer;
        } else if (AsterixModelFilters.isRadarVideoModel(aModel)) {
          // Radar video layers are built non-selectable and do not go through the shared
          // shape-layer customization.
          return TLspRadarVideoLayerBuilder.newBuilder()
                                           .selectable(false)
                                           .model(aModel)
                                           .build();
        } else {
          ILspLayer layer = super.createLayer(aModel);
          // Only dynamic models have their stylers replaced; static and node models keep whatever
          // the superclass layer factory configured.
          if (dynamicFilter.accept(aModel)) {
            // The stylers can only be swapped on an editable styled layer; any other layer is
            // returned as the superclass built it.
            if (layer instanceof ILspEditableStyledLayer) {
              ILspEditableStyledLayer editableStyledLayer = (ILspEditableStyledLayer) layer;
              ASTERIXTrackStyler regularStyler = new ASTERIXTrackStyler(ASTERIXBaseFormat.this.getShortPrefix(), ASTERIXBaseFormat.this.getProperties(), getLucyEnv());
              // The combined styler pairs the track styler with two customizable styles: a density
              // point style above the ellipsoid and an index color model style.
              CombinedCustomizableStyler styler = new CombinedCustomizableStyler(regularStyler, new TLspCustomizableStyler(
                  new TLspCustomizableStyle(ALcyLspShapeLayerFactory.createDensityPointStyle(ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID), false),
                  new TLspCustomizableStyle(ALcyLspShapeLayerFactory.createIndexColorModelStyle(), false)));
              editableStyledLayer.setStyler(TLspPaintRepresentationState.REGULAR_BODY, styler);
              // The selected-body styler is a density fallback built from the same combined styler
              // instance, so the regular and selected states start from one styler.
              editableStyledLayer.setStyler(TLspPaintRepresentationState.SELECTED_BODY, DensityFallbackStyler.create(styler, getLucyEnv()));

              // The layer's object world margin is taken from the track styler, and is set only
              // when the layer is a TLspLayer.
              if (layer instanceof TLspLayer) {
                ((TLspLayer) layer).setObjectWorldMargin(regularStyler.getObjectWorldMargin());
              }
            }
          }
          return layer;
        }
      }

      @Override
      protected ILcyLayerStyleProvider[] getLayerStyleProviders() {
        // Delegates to the enclosing format, so the factory uses the layer style providers that
        // the format supplies.
        return ASTERIXBaseFormat.this.getLayerStyleProviders();
      }

      @Override
      protected void customizeLayer(ILspInteractivePaintableLayer aLayer) {
        //Only show labels for dynamic data.
        if (dynamicFilter.accept(aLayer.getModel())) {
          // Both regular and selected labels are made visible for dynamic models; other models
          // keep the default label visibility.
          aLayer.setVisible(TLspPaintRepresentationState.REGULAR_LABEL, true);
          aLayer.setVisible(TLspPaintRepresentationState.SELECTED_LABEL, true);
        }
      }

      @Override
      protected ILspLabelingAlgorithmProvider<ILspLabelingAlgorithm> createLabelingAlgorithmProvider(ILcdModel aModel) {
        if (dynamicFilter.accept(aModel)) {
          // A single algorithm is created per model and returned for every label, paint state and
          // context. Non-dynamic models get null instead.
          final ILspLabelingAlgorithm algorithm = new ASTERIXTrackLabelingAlgorithm(aModel.getModelReference());
          return new ILspLabelingAlgorithmProvider<ILspLabelingAlgorithm>() {
            @Override
            public ILspLabelingAlgorithm getLabelingAlgorithm(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
              return algorithm;
            }
          };
        }
        return null;
      }

      @Override
      protected String getLabelGroup(ILcdModel aModel) {
        // Dynamic models label in the realtime group and all others in the declutter group.
        return dynamicFilter.accept(aModel) ? "defaultRealtimeGroup" : "defaultDeclutterGroup";
      }

      @Override
      protected String[] getLabelExpressions(ILcdModel aModel) {
        return dynamicFilter.accept(aModel) ?
               SimulatorASTERIXLayerFactory.labelExpressions(aModel) :
               super.getLabelExpressions(aModel);
      }

      @Override
      protected ILcdInterval getLabelScaleRange(ILcdModel aModel) {
        // The lower bound is map scale 2e-7 converted to an internal scale, and the upper bound is
        // Double.MAX_VALUE. Only dynamic models use this range; others return null.
        TLcdInterval scaleRange = new TLcdInterval(MapScaleConverter.mapScale2InternalScale(2e-7, -1, null), Double.MAX_VALUE);
        return dynamicFilter.accept(aModel) ? scaleRange : null;
      }

      @Override
      protected boolean isLabelEditable(ILcdModel aModel) {
        // Labels can be edited only on dynamic models.
        return dynamicFilter.accept(aModel);
      }

      @Override
      protected Boolean isEditableSupported() {
        return true;
      }

      @Override
      protected ILspWorldElevationStyle.ElevationMode getElevationMode() {
        return ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID;
      }

      @Override
      protected TLcdSLDFeatureTypeStyle createFeatureTypeStyle(ILcdModel aModel) {
        // No SLD feature type style is produced for any ASTERIX model.
        return null;
      }
    };
  }

  /**
   * Styles weather pictures by precipitation intensity. It has no customizable styles of its own.
   */
  private class WeatherPictureStyler extends ALspStyler implements ILspCustomizableStyler {

    /**
     * Both maps are filled together in the constructor with the same intensity keys. That way
     * style() finds a target provider for every intensity it has a style for.
     */
    private final Map<Integer, ALspStyle> styleByIntensity = new HashMap<Integer, ALspStyle>();
    private final Map<Integer, ALspStyleTargetProvider> targetProviderByIntensity = new HashMap<Integer, ALspStyleTargetProvider>();

    WeatherPictureStyler() {
      // The double cast views the returned collection as Integers, so each element must be an
      // Integer for the loop to work.
      for (Integer intensity : (Collection<Integer>) (Collection) AsterixIntensityStyles.getIntensities()) {
        ALspStyle lineStyle = AsterixIntensityStyles.getIntensityStyle(intensity);
        styleByIntensity.put(intensity, lineStyle);
        targetProviderByIntensity.put(intensity, new PrecipitationIntensityTargetProvider(intensity));
      }
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      // Every object is submitted once per intensity, each time with that intensity's target
      // provider. For example, with three intensities and a picture whose zones have intensities 1
      // and 3, there are three submissions, and the pass for intensity 2 yields no targets.
      for (Integer intensity : styleByIntensity.keySet()) {
        aStyleCollector.objects(aObjects).geometry(targetProviderByIntensity.get(intensity)).style(styleByIntensity.get(intensity)).submit();
      }
    }

    @Override
    public Collection<TLspCustomizableStyle> getStyles() {
      // An empty list, so no customizable styles are exposed for weather layers.
      return Collections.emptyList();
    }
  }

  /**
   * Maps a weather picture to its precipitation zones of one fixed intensity.
   */
  private static class PrecipitationIntensityTargetProvider extends ALspStyleTargetProvider {

    private final int intensity;

    PrecipitationIntensityTargetProvider(int aIntensity) {
      intensity = aIntensity;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // The cast requires a TLcdASTERIXWeatherPicture. That holds here because this provider is
      // only used by WeatherPictureStyler, which is only installed on weather layers.
      TLcdASTERIXWeatherPicture weatherPicture = (TLcdASTERIXWeatherPicture) aObject;
      for (TLcdASTERIXPrecipitationZone zone : (List<TLcdASTERIXPrecipitationZone>) (List) weatherPicture.getPrecipitationZones()) {
        // Uses exact int equality, so each zone is added by exactly one intensity's provider, in
        // the picture's zone order.
        if (zone.getIntensity() == intensity) {
          aResultSFCT.add(zone);
        }
      }
    }
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    // Measure values for ASTERIX layers come from the library's ASTERIX measure provider factory.
    return new TLspASTERIXLayerMeasureProviderFactory();
  }
}
