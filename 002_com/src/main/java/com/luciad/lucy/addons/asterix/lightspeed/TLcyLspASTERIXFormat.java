/*
 * Lightspeed format for ASTERIX models, built on SldStyleFormat, which accepts static, dynamic and
 * node models. Its layer factory picks the layer kind from the model. Track models get a plot
 * layer styled by category, and message models get a message layer. All other models get the
 * default layer; for dynamic models, that layer's stylers are replaced with AsterixTrackStyle
 * combined with pick and label styles. The other factory hooks use the same DYNAMIC_FILTER test to
 * switch on labels, the oriented labeling algorithm, the realtime layer group and a label scale
 * range for dynamic models only.
 */
package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.format.asterix.lightspeed.TLspASTERIXLayerMeasureProviderFactory;
import com.luciad.internal.lucy.addons.asterix.AsterixModels;
import com.luciad.internal.lucy.addons.asterix.FilterKind;
import com.luciad.internal.lucy.addons.asterix.sample.SimulatorASTERIXLayerFactory;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.internal.lucy.format.lightspeed.CombinedStyleProvider;
import com.luciad.internal.lucy.format.lightspeed.FilteredStyler;
import com.luciad.interval.Interval;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.SldStyleFormat;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.SldStyle;
import com.luciad.realtime.track.layer.MessageLayerBuilder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.MapScale;
import com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithm;
import com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider;
import com.luciad.view.lightspeed.layer.ConfigurableLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.PaintRepresentationState;
import com.luciad.view.lightspeed.layer.PaintState;
import com.luciad.view.lightspeed.layer.ShapeLayer;
import com.luciad.view.lightspeed.layer.StylableLayer;
import com.luciad.view.lightspeed.layer.shape.ShapeLayerBuilder;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.styler.CustomizableStyle;
import com.luciad.view.lightspeed.style.styler.CustomizableStyler;

/**
 * <p>
 * This format is an extension on the {@link SldStyleFormat},
 * intended for showing ASTERIX tracks and their messages.
 * </p>
 * <p/>
 * The format customizes the styling of realtime ASTERIX models, presenting
 * the tracks in 3 dimensions.
 * </p>
 */

final class TLcyLspASTERIXFormat extends SldStyleFormat {

  /**
   * The filter used to accept dynamic ASTERIX models.
   */
  static final ILcdFilter<ILcdModel> DYNAMIC_FILTER = AsterixModels.createFilter(FilterKind.DYNAMIC);

  /**
   * Creates an Asterix styling format.
   *
   * @param aEnv         ILcyLucyEnv for this application
   * @param aLongPrefix  the full prefix used to store properties for this add-on
   * @param aShortPrefix the short prefix used to store properties for this add-on
   * @param aProperties  the persistent user preferences for this add-on
   */
  TLcyLspASTERIXFormat(ILcyLucyEnv aEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    // The filter passed to super limits this format to ASTERIX models of the static, dynamic and
    // node kinds.
    super(aEnv, aLongPrefix, aShortPrefix, aProperties, AsterixModels.createFilter(FilterKind.STATIC, FilterKind.DYNAMIC, FilterKind.NODES));
  }


  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALcyLspShapeLayerFactory(getLucyEnv()) {

      @Override
      public Layer createLayer(ILcdModel aModel) {
        // A track model gets a shape layer whose plots are drawn by CategoryStyler. The layer can
        // be neither selected nor used as a snap target.
        if (AsterixModels.isTrackModel(aModel)) {
          ShapeLayer lLayer = ShapeLayerBuilder.newBuilder().model(aModel).bodyStyler(PaintState.REGULAR, new CategoryStyler(TLcyLspASTERIXFormat.this)).selectable(false).build();
          lLayer.setSnapTarget(false);
          return lLayer;
        } else if (AsterixModels.isMessageModel(aModel)) {
          // A message model gets a read-only message layer.
          return MessageLayerBuilder.newBuilder().editable(false).model(aModel).build();
        } else {
          Layer lLayer = super.createLayer(aModel);
          // Only dynamic models whose default layer is a StylableLayer have their stylers
          // replaced. Other models keep the stylers from super.createLayer.
          if (DYNAMIC_FILTER.accept(aModel)) {
            if (lLayer instanceof StylableLayer) {
              AsterixTrackStyle lTrackStyle = new AsterixTrackStyle(TLcyLspASTERIXFormat.this.getShortPrefix(), TLcyLspASTERIXFormat.this.getProperties(), getLucyEnv());
              CustomizableStyle lPickMask = new CustomizableStyle(ALcyLspShapeLayerFactory.createPickStyle(ElevationMode.ABOVE_ELLIPSOID), false);
              CustomizableStyle lLabelMask = new CustomizableStyle(ALcyLspShapeLayerFactory.createLabelStyle(), false);
              CustomizableStyler lStyleSet = new CustomizableStyler(new CustomizableStyle[]{lPickMask, lLabelMask});
              // The track style draws the bodies, while the style set adds the pick and label
              // styles. The selected body uses the same combination, wrapped by FilteredStyler.
              CombinedStyleProvider lStyler = new CombinedStyleProvider(lTrackStyle, lStyleSet);

              ((StylableLayer) lLayer).setStyler(PaintRepresentationState.REGULAR_BODY, lStyler);
              ((StylableLayer) lLayer).setStyler(PaintRepresentationState.SELECTED_BODY, FilteredStyler.create(lStyler, getLucyEnv()));


              // The icon's largest extent, as worked out in the AsterixTrackStyle constructor,
              // becomes the layer's object world margin.
              if (lLayer instanceof ShapeLayer) {
                ((ShapeLayer) lLayer).setObjectWorldMargin(lTrackStyle.getObjectWorldMargin());
              }
            }
          }
          return lLayer;
        }
      }

      @Override
      protected LayerStyleProvider[] getStyleProviders() {
        return TLcyLspASTERIXFormat.this.getLayerStyleProviders();
      }

      @Override
      protected void customizeLayer(ConfigurableLayer aLspLayer) {
        // Labels are switched on for both regular and selected objects, but only in dynamic
        // models.
        if (DYNAMIC_FILTER.accept(aLspLayer.getModel())) {
          aLspLayer.setVisible(PaintRepresentationState.REGULAR_LABEL, true);
          aLspLayer.setVisible(PaintRepresentationState.SELECTED_LABEL, true);
        }
      }

      @Override
      protected LabelingAlgorithmProvider<LabelingAlgorithm> createLabelingAlgorithmProvider(ILcdModel aModel) {
        // Only dynamic models get a labeling provider, one per model and tied to that model's
        // reference. Other models get null.
        if (DYNAMIC_FILTER.accept(aModel)) {
          AsterixLabelingAlgorithm lLabeling = new AsterixLabelingAlgorithm(aModel.getModelReference());
          return new LabelingProvider(this, lLabeling);
        } else {
          return null;
        }
      }

      @Override
      protected String getLayerGroupName(ILcdModel aModel) {
        // Dynamic models go into the realtime group and all other models into the declutter group.
        return DYNAMIC_FILTER.accept(aModel) ? "defaultRealtimeGroup" : "defaultDeclutterGroup";
      }

      @Override
      protected String[] getLabelProperties(ILcdModel aModel) {
        return DYNAMIC_FILTER.accept(aModel) ? SimulatorASTERIXLayerFactory.findLabelProperties(aModel) : super.getLabelProperties(aModel);
      }

      @Override
      protected Interval<MapScale> getLabelScaleRange(ILcdModel aModel) {
        // For dynamic models, labels are shown from scale 0.0000002 up to the largest scale. Other
        // models get null.
        Interval<MapScale> lBoundsDescriptor = MapScale.range(
            new MapScale(.0000002),
            MapScale.MAX_SCALE);
        return DYNAMIC_FILTER.accept(aModel) ? lBoundsDescriptor : null;
      }

      @Override
      protected boolean isRealtimeModel(ILcdModel aModel) {
        return DYNAMIC_FILTER.accept(aModel);
      }

      @Override
      protected Boolean isCustomizable() {
        return true;
      }

      @Override
      protected ElevationMode getElevationMode() {
        return ElevationMode.ABOVE_ELLIPSOID;
      }

      @Override
      protected SldStyle getSldStyle(ILcdModel aModel) {
        // This factory gives no model an SLD style.
        return null;
      }
    };
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    // Measurements on these layers come from the ASTERIX-specific measure provider factory.
    return new TLspASTERIXLayerMeasureProviderFactory();
  }
}
