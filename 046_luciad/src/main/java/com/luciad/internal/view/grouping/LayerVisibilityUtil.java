package com.luciad.internal.view.grouping;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.plot.layer.PlotLayer;
import com.luciad.math.Range;
import com.luciad.view.ViewOrientation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class LayerVisibilityUtil {

  private LayerVisibilityUtil() {
  }

  /**
   * Creates a combined filter for the given layer based on the current model query configuration and the layer filter.
   *
   * @param aLayer layer to create filter for.
   * @return filter that determines whether a given domain object is considered visible for the given layer according
   * to the current state of the model query configuration and the layer's filter.
   * Note that this method may return null if neither the layer's model query configuration nor filter is set.
   */
  public static com.luciad.util.ILcdFilter createCombinedFilter(ManagedPaintLayer aLayer) {
    com.luciad.view.TLcdModelQueryConfiguration modelQueryConfiguration = aLayer.getModelQueryConfiguration();
    com.luciad.util.ILcdDynamicFilter filter = aLayer.getFilter();

    if (modelQueryConfiguration == null && filter == null) {
      return null;
    } else {
      // The intersection cast makes the lambda Serializable as well as a filter.
      return (com.luciad.util.ILcdFilter & Serializable) o -> {
        if (modelQueryConfiguration == null) {
          return filter.accept(o);
        }
        List<ViewOrientation> orientations = modelQueryConfiguration.getScales();
        // With no scales configured, the single fallback orientation is evaluated instead, so an
        // empty list never rejects everything.
        if (orientations.isEmpty()) {
          orientations = Collections.singletonList(new ViewOrientation(0.001));
        }
        // An object is visible if at least one scale's condition accepts it and the layer filter
        // also accepts it: an OR over scales, ANDed with the layer filter.
        for (ViewOrientation orientation : orientations) {
          com.luciad.ogc.filter.FilterCondition scale = modelQueryConfiguration.getCondition(orientation);
          com.luciad.util.ILcdFilter configurationFilter;
          if (scale == com.luciad.view.TLcdModelQueryConfiguration.QUERY_NOTHING) {
            configurationFilter = (com.luciad.util.ILcdFilter & Serializable) o1 -> false;
          } else if (scale == null) {
            configurationFilter = (com.luciad.util.ILcdFilter & Serializable) o1 -> true;
          } else {
            // The condition filter is rebuilt on every accept call and for every scale; nothing is
            // cached.
            configurationFilter = com.luciad.internal.util.ConditionFilters.createFilter(scale, aLayer.getModel());
          }
          if (configurationFilter.accept(o) && (filter == null || filter.accept(o))) {
            return true;
          }
        }
        return false;
      };
    }
  }

  /**
   * Returns <code>true</code> in case the layer is out of scale.
   *
   * @param aPaintLayer The layer
   * @param aRepresentation The representation
   * @param aView The view
   * @param aRenderParams The render parameters
   * @return <code>true</code> in case the layer is out of scale.
   */
  public static boolean isOutOfScale(ManagedPaintLayer aPaintLayer, TLspPaintRepresentation aRepresentation, ILspView aView, ALspViewXYZWorldTransformation aRenderParams) {
    Range<ViewOrientation> maprange = getMapScaleRangeFor(aPaintLayer, aView, aRepresentation);
    ViewOrientation scale = aPaintLayer.getMapScaleProvider().forView(aView).getMapScale(aRenderParams.getFeatureScale());
    //Depending on the settings of the model query configuration
    //the effective map scale may already cause an "out of scale"
    //condition to be true.
    if (aPaintLayer.getModelQueryConfiguration().getCondition(scale) == com.luciad.view.TLcdModelQueryConfiguration.QUERY_NOTHING) {
      return true;
    }
    // Without a range, only the query configuration can report out of scale.
    return maprange != null && !maprange.contains(scale);
  }

  /**
   * Returns <code>true</code> in case the layer is out of scale.
   *
   * @param aPlotLayer The layer
   * @param aRepresentation The representation
   * @param aView The view
   * @param aRenderParams The render parameters
   * @return <code>true</code> in case the layer is out of scale.
   */
  public static boolean isOutOfScale(PlotLayer aPlotLayer, TLspPaintRepresentation aRepresentation, ILspView aView, ALspViewXYZWorldTransformation aRenderParams) {
    Range<ViewOrientation> maprange = getMapScaleRangeFor(aPlotLayer, aView, aRepresentation);
    // Without a range a plot layer is never out of scale; no query configuration is consulted
    // here.
    if (maprange == null) {
      return false;
    }
    ViewOrientation scale = aPlotLayer.getMapScaleProvider().forView(aView).getMapScale(aRenderParams.getFeatureScale());
    return !maprange.contains(scale);
  }

  /**
   * Returns the map scale range for a layer
   *
   * @param aPaintLayer The layer
   * @param aRepresentation The representation
   * @param aView The view
   * @return The range, or <code>null</code> in case it cannot be computed
   */
  public static Range<ViewOrientation> getMapScaleRangeFor(ManagedPaintLayer aPaintLayer, ILspView aView, TLspPaintRepresentation aRepresentation) {
    Range<ViewOrientation> range = aPaintLayer.getMapScaleRange(aRepresentation);
    return toMapScaleRange(aView, aPaintLayer.getScaleRange(aRepresentation), range);
  }

  /**
   * Returns the map scale range for a layer
   *
   * @param aPlotLayer The plotlayer
   * @param aRepresentation The representation
   * @param aView The view
   * @return The range, or <code>null</code> in case it cannot be computed
   */
  public static Range<ViewOrientation> getMapScaleRangeFor(PlotLayer aPlotLayer, ILspView aView, TLspPaintRepresentation aRepresentation) {
    Range<ViewOrientation> range = aPlotLayer.getMapScaleRange(aRepresentation);
    return toMapScaleRange(aView, aPlotLayer.getScaleRange(aRepresentation), range);
  }

  private static Range<ViewOrientation> toMapScaleRange(ILspView aView, com.luciad.util.ScaleRange aScaleRange, Range<ViewOrientation> maprange) {
    // When set, the scale range overrides the map scale range; each bound is converted on its own
    // using the view's cached index.
    if (aScaleRange != null) {
      maprange = ViewOrientation.rangeOf(com.luciad.internal.samples.common.ScaleConversion.toMapScale(aScaleRange.getMin(), ViewScaleUtils.getCachedIndex(aView), null),
                                         com.luciad.internal.samples.common.ScaleConversion.toMapScale(aScaleRange.getMax(), ViewScaleUtils.getCachedIndex(aView), null));
    }
    return maprange;
  }

  /**
   * Returns the effective scale range for a layer and representation.
   * If the map scale range of the layer is defined, this range is returned, otherwise
   * the scale range of the layer.
   *
   * @param aPaintLayer The layer
   * @param aRepresentation The representation
   * @param aView The view
   * @return The scale range
   */
  public static com.luciad.util.ScaleRange getEffectiveScaleRange(ManagedPaintLayer aPaintLayer, ILspView aView, TLspPaintRepresentation aRepresentation) {
    com.luciad.util.ScaleRange result;
    Range<ViewOrientation> maprange = aPaintLayer.getMapScaleRange(aRepresentation);
    // The preference is reversed from toMapScaleRange: here the map scale range wins over the
    // scale range.
    if (maprange != null) {
      result = new com.luciad.util.DefaultScaleRange(com.luciad.internal.samples.common.ScaleConversion.toScale(maprange.getMin(), ViewScaleUtils.getCachedIndex(aView), null),
                                                     com.luciad.internal.samples.common.ScaleConversion.toScale(maprange.getMax(), ViewScaleUtils.getCachedIndex(aView), null));
    } else {
      result = aPaintLayer.getScaleRange(aRepresentation);
    }
    return result;
  }

}
