/*
 * Static layer helpers: getCombinedFilter merges a layer's filter with its model query
 * configuration into one filter, and LayerStatusEventSupport is a view adapter base that routes
 * status events to a subclass through fireStatusEvent.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.util.Collections;
import java.util.List;

/**
 * Miscellaneous layer helper methods.
 */
@SuppressWarnings("WeakerAccess")
public class TLinLayerUtil {

  /**
   * Returns the combination of the layer's filter and any model query configuration set on it.
   *
   * @param aLayer the layer for which to combine the layer's filter and the model query configuration
   * @return a combination of the layer's filter and the model query configuration.
   */
  public static ILcdFilter getCombinedFilter( TLspLayer aLayer ) {
    // Both are read once, when the combined filter is built; the scales and conditions are read
    // from the configuration again on every accept call.
    TLcdModelQueryConfiguration modelQueryConfiguration = aLayer.getModelQueryConfiguration();
    ILcdDynamicFilter filter = aLayer.getFilter();

    // With neither source set there is nothing to combine, and callers get null rather than an
    // accept-all filter.
    if ( modelQueryConfiguration == null && filter == null ) {
      return null;
    }

    return aObject -> {
      if ( modelQueryConfiguration == null ) {
        return filter.accept( aObject );
      }
      List<Double> scales = modelQueryConfiguration.getScales();
      // With an empty scale list the loop below would never run and every object would be
      // rejected, so the condition at scale 0.001 is checked instead.
      if ( scales.isEmpty() ) {
        scales = Collections.singletonList( 0.001 );
      }
      for ( Double scale : scales ) {
        ILcdOGCCondition condition = modelQueryConfiguration.getCondition( scale );
        ILcdFilter<Object> modelQueryConfigurationFilter;
        // Identity comparison: the load-nothing constant rejects all objects, a null condition
        // accepts all, and any other condition becomes a filter against the layer's model.
        if ( condition == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION ) {
          modelQueryConfigurationFilter = object -> false;
        } else if ( condition == null ) {
          modelQueryConfigurationFilter = object -> true;
        } else {
          modelQueryConfigurationFilter = ALinOGCFilterAccessor.asFilter( condition, aLayer.getModel() );
        }
        // Passing one scale is enough, provided the layer filter also accepts when present; e.g.
        // scales [0.0001, 0.01] with the load-nothing condition at the first, a null condition at
        // the second and no layer filter accept every object through the second scale.
        if ( modelQueryConfigurationFilter.accept( aObject ) && ( filter == null || filter.accept( aObject ) ) ) {
          return true;
        }
      }
      return false;
    };
  }

  public abstract static class LayerStatusEventSupport extends ALspViewAdapter {

    private final ILspLayer layer;
    private double lastValue = -1;
    private TLcdStatusEvent.Progress currentProgress = null;
    private TLcdStatusEvent.Progress pendingProgress = null;

    /**
     * Hands each received status event on to fireStatusEvent unchanged.
     */
    private final ILcdStatusListener statusListener = new ILcdStatusListener() {
      @Override
      public void statusChanged( TLcdStatusEvent aStatusEvent ) {
        fireStatusEvent( aStatusEvent );
      }
    };

    protected LayerStatusEventSupport( ILspLayer aLayer ) {
      layer = aLayer;
    }

    protected abstract void fireStatusEvent( TLcdStatusEvent<ILspLayer> aStatusEvent );
  }
}
