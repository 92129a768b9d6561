/*
 * Registers three customizer factories, for AIS procedure trajectories, AIS routes and track
 * features, each with its own layer filter and a title looked up through Language. It first walks
 * the factories of a composite built on the environment and skips any kind already present, so
 * only the missing kinds are registered.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.internal.lucy.gui.customizer.ModelCustomizerProvider2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.util.language.Language;

public class DefaultAddons {

  public static void registerDefaults( ILcyLucyEnv aEnv ) {
    boolean hasTrjCfi = false;
    boolean hasTrjRte = false;
    boolean hasTfi = false;
    CompositeCustomizerPanelFactory factory = new CompositeCustomizerPanelFactory( aEnv );
    int n = factory.getFactoryCount();
    // Because of the else-if chain, each factory counts only for the first of the three types it
    // matches.
    for ( int i = 0; i < n; ++i ) {
      if ( factory.getFactory( i ) instanceof ProcedureTrajectoriesFactory ) {
        hasTrjCfi = true;
      } else if ( factory.getFactory( i ) instanceof RouteSegmentsCustomizerFactory ) {
        hasTrjRte = true;
      } else if ( factory.getFactory( i ) instanceof TrackFeaturesFactory ) {
        hasTfi = true;
      }
    }
    if ( !hasTrjCfi ) {
      ModelCustomizerProvider2.registerCustomizerFactory( aEnv, new ProcedureTrajectoriesFactory(), Language.getString( "AIS procedure trajectories" ), new ProcedureTrajectoriesLayerFilter() );
    }
    if ( !hasTrjRte ) {
      ModelCustomizerProvider2.registerCustomizerFactory( aEnv, new RouteSegmentsCustomizerFactory(), Language.getString( "AIS routes" ), new RouteSegmentsLayerFilter() );
    }
    if ( !hasTfi ) {
      ModelCustomizerProvider2.registerCustomizerFactory( aEnv, new TrackFeaturesFactory(), Language.getString( "Track features" ), new TrackFeaturesLayerFilter() );
    }
  }
}
