/*
 * Supplies the Lightspeed style format for ASDI models. Its model filter accepts any model that
 * passes one of three ASDI model filters. Its shape layer factory sets layer visibility, label
 * expressions, label groups, label scale range, elevation mode and style targets from each model's
 * descriptor. Every layer it configures shares one PolylineStyleTargetProvider, which passes
 * shapes on unchanged and rebuilds point lists as 3D polylines. Track models also get a
 * TrackLabelingAlgorithm built with their model reference.
 */
package com.luciad.lucy.addons.asdi.lightspeed;

import com.luciad.format.asdi.TLcdASDIFlightPlanHistoryModelDescriptor;
import com.luciad.format.asdi.TLcdASDITrackModelDescriptor;
import com.luciad.internal.lucy.addons.asdi.AsdiLayerMediator;
import com.luciad.internal.lucy.addons.asdi.AsdiFlightPlanModelDescriptor;
import com.luciad.internal.lucy.addons.asdi.AsdiModelFilters;
import com.luciad.internal.lucy.addons.asdi.AsdiSimulatedModelDescriptor;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class AsdiLspStyleFormat extends ALcyLspStyleFormat {

  /**
   * Smallest map scale at which labels of realtime and track models are shown; it is converted
   * once, when the class loads, into the internal scale used by the label scale range.
   */
  private static final double MIN_MAP_SCALE = 5.0E-7;
  /**
   * This must stay below MIN_MAP_SCALE, because static fields are initialized in textual order.
   */
  private static final double MIN_INTERNAL_SCALE = MapScaleConverter.mapScale2InternalScale(MIN_MAP_SCALE, -1, null);
  /**
   * These three filters are used only by the model filter built in createModelFilter.
   */
  private static final ILcdFilter<ILcdModel> REALTIME_MODEL_FILTER = new AsdiModelFilters.TrackOrFlightPlanModelFilter();
  private static final ILcdFilter<ILcdModel> FLIGHT_PLAN_MODEL_FILTER = new AsdiModelFilters.TrajectoryModelFilter();
  private static final ILcdFilter<ILcdModel> TRACK_MODEL_FILTER = new AsdiModelFilters.TrajectoryContainerFilter();

  /**
   * A single instance serves every layer, because createStyleTargetProvider returns it for every
   * model.
   */
  private PolylineStyleTargetProvider targetProvider = new PolylineStyleTargetProvider();

  AsdiLspStyleFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    // createModelFilter is static because it is called in the super constructor arguments, before
    // this instance exists.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, createModelFilter());
  }

  private static ILcdFilter<ILcdModel> createModelFilter() {
    return new ILcdFilter<ILcdModel>() {
      public boolean acceptModel(ILcdModel aModel) {
        // The || short-circuits, so a model that the realtime filter accepts is never passed to
        // the other two filters.
        return REALTIME_MODEL_FILTER.accept(aModel) ||
               FLIGHT_PLAN_MODEL_FILTER.accept(aModel) ||
               TRACK_MODEL_FILTER.accept(aModel);
      }

      @Override
      public boolean accept(ILcdModel o) {
        return acceptModel(o);
      }
    };
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    // A new factory is built on each call, and it asks this format for its style providers each
    // time they are needed.
    return new ALcyLspShapeLayerFactory(getLucyEnv()) {
      @Override
      protected ILcyLayerStyleProvider[] getLayerStyleProviders() {
        return AsdiLspStyleFormat.this.getLayerStyleProviders();
      }

      @Override
      protected void customizeLayer(ILspInteractivePaintableLayer aLayer) {
        // Hide flight plan history layers by default
        if (aLayer.getModel() != null && aLayer.getModel().getModelDescriptor() instanceof TLcdASDIFlightPlanHistoryModelDescriptor) {
          // Flight plan history layers start fully hidden, including their labels.
          aLayer.setVisible(false);
        }
        // Hide the bodies of layers whose model has a HiddenBodyModelDescriptor
        if (aLayer.getModel() != null && aLayer.getModel().getModelDescriptor() instanceof AsdiFlightPlanModelDescriptor) {
          // Only the regular body is hidden here; the label states set below are not affected.
          aLayer.setVisible(TLspPaintRepresentationState.REGULAR_BODY, false);
        }

        // Show regular and selected labels for realtime and track models
        if (isRealtimeOrTrackModel(aLayer.getModel())) {
          // Both label states are switched on, so labels show whether or not the object is
          // selected.
          aLayer.setVisible(TLspPaintRepresentationState.REGULAR_LABEL, true);
          aLayer.setVisible(TLspPaintRepresentationState.SELECTED_LABEL, true);
        }
      }


      @Override
      protected ALspStyleTargetProvider createStyleTargetProvider(ILcdModel aModel) {
        return targetProvider;
      }

      @Override
      protected ILspLabelingAlgorithmProvider<ILspLabelingAlgorithm> createLabelingAlgorithmProvider(ILcdModel aModel) {
        // Only the models of tracks: the algorithm places labels of tracks
        if (AsdiLayerMediator.isTrackModel(aModel)) {
          // The algorithm is built once per model with that model's reference, and the provider
          // returns this same instance for every label, paint state and context.
          final TrackLabelingAlgorithm algorithm = new TrackLabelingAlgorithm(aModel.getModelReference());
          return new ILspLabelingAlgorithmProvider<ILspLabelingAlgorithm>() {
            public ILspLabelingAlgorithm getLabelingAlgorithm(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
              return algorithm;
            }
          };
        } else {
          // Models that are not track models get no algorithm provider from this override.
          return null;
        }
      }

      @Override
      protected String getLabelGroup(ILcdModel aModel) {
        // Realtime labels get their own group, all other labels share the declutter group
        return (aModel.getModelDescriptor() instanceof AsdiSimulatedModelDescriptor) ? "defaultRealtimeGroup" : "defaultDeclutterGroup";
      }

      @Override
      protected String[] getLabelExpressions(ILcdModel aModel) {
        // Realtime and track models are labeled with their ACID or their flight id
        if (isRealtimeOrTrackModel(aModel)) {
          // Show acid label or flight id label
          if (AsdiLayerMediator.usesAcidLabel(aModel)) {
            // AsdiLayerMediator.usesAcidLabel decides per model, when the layer is set up, whether
            // the ACID or the FlightId expression is used.
            return new String[]{"ACID"};
          } else {
            return new String[]{"FlightId"};
          }
        } else {
          return super.getLabelExpressions(aModel);
        }
      }

      @Override
      protected ILcdInterval getLabelScaleRange(ILcdModel aModel) {
        // Labels of realtime and track models are shown from MIN_MAP_SCALE onwards; other models get no scale range.
        return isRealtimeOrTrackModel(aModel) ? new TLcdInterval(MIN_INTERNAL_SCALE, Double.MAX_VALUE) : null;
      }

      @Override
      protected boolean isLabelEditable(ILcdModel aModel) {
        // Only realtime and track models have editable labels, and a null model gives false.
        return isRealtimeOrTrackModel(aModel);
      }

      private boolean isRealtimeOrTrackModel(ILcdModel aModel) {
        // A null model returns false, so the callers above skip realtime and track handling for
        // layers that have no model.
        return aModel != null && (aModel.getModelDescriptor() instanceof AsdiSimulatedModelDescriptor ||
                                  aModel.getModelDescriptor() instanceof TLcdASDITrackModelDescriptor);
      }

      @Override
      protected ILspWorldElevationStyle.ElevationMode getElevationMode() {
        // Every layer from this factory treats heights as heights above the ellipsoid.
        return ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID;
      }

      @Override
      protected TLcdSLDFeatureTypeStyle createFeatureTypeStyle(ILcdModel aModel) {
        // Returning null means that this factory creates no SLD feature type style for any model.
        return null;
      }

    };
  }

  /**
   * Style target provider that passes shapes on as they are and converts point lists into polylines.
   */
  private static class PolylineStyleTargetProvider extends ALspStyleTargetProvider {

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // The shape check comes first, so a point list that is also a shape is passed on unchanged.
      // An object that is neither a shape nor a point list adds nothing to the result.
      if (aObject instanceof ILcdShape) {
        aResultSFCT.add(aObject);
      } else if (aObject instanceof ILcdPointList) {
        final ILcdPointList pointList = (ILcdPointList) aObject;
        final Object polyline;

        // A geodetic model reference gives a lon/lat/height polyline. Any other reference gives an
        // XYZ polyline, and so does a null reference, because instanceof is false for null.
        if (aContext.getModelReference() instanceof ILcdGeodeticReference) {
          polyline = new TLcdLonLatHeightPolyline();
        } else {
          polyline = new TLcdXYZPolyline();
        }

        // Points are copied in order with their x, y and z values, so an empty point list yields
        // an empty polyline.
        for (int i = 0; i < pointList.getPointCount(); i++) {
          ILcdPoint point = pointList.getPoint(i);
          ((ILcd3DEditablePointList) polyline).insert3DPoint(i, point.getX(), point.getY(), point.getZ());
        }

        // A new polyline is built on every call and is not cached.
        aResultSFCT.add(polyline);
      }
    }
  }
}
