/*
 * Registers three customizer panel factories with the Lucy environment: procedure trajectories,
 * route segments and track features, each paired with a model filter. It first scans the composite
 * customizer factory built from the environment and registers a kind only when no factory of that
 * class is listed there yet.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.internal.lucy.gui.customizer.DelegatingObjectCustomizerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * Helper class to register the customizers.
 */
public class AisCustomizerRegistrar {

  public static void addCustomizers(ILcyLucyEnv aLucyEnv) {
    boolean is_procedure_leg_customizer_added = false;
    boolean is_route_customizer_added = false;
    boolean is_aerodrome_customizer_added = false;

    TLcyCompositeCustomizerPanelFactory composite_customizer_panel = new TLcyCompositeCustomizerPanelFactory(aLucyEnv);
    int size = composite_customizer_panel.getCustomizerPanelFactoryCount();
    // Each index is checked against the three factory classes; a match sets that kind's flag so
    // its registration below is skipped.
    for (int i = 0; i < size; i++) {
      if (composite_customizer_panel.getCustomizerPanelFactory(i) instanceof ProcedureTrajectoryPanelFactory) {
        is_procedure_leg_customizer_added = true;
      } else if (composite_customizer_panel.getCustomizerPanelFactory(i) instanceof RouteSegmentsPanelFactory) {
        is_route_customizer_added = true;
      } else if (composite_customizer_panel.getCustomizerPanelFactory(i) instanceof TrackFeaturesCustomizerPanelFactory) {
        is_aerodrome_customizer_added = true;
      }
    }

    if (!is_procedure_leg_customizer_added) {
      DelegatingObjectCustomizerFactory.register(aLucyEnv, new ProcedureTrajectoryPanelFactory(), TLcyLang.getString("AIS procedure trajectories"), new ProcedureModelFilter());
    }
    if (!is_route_customizer_added) {
      DelegatingObjectCustomizerFactory.register(aLucyEnv, new RouteSegmentsPanelFactory(), TLcyLang.getString("AIS routes"), new RouteModelFilter());
    }
    if (!is_aerodrome_customizer_added) {
      // Track features are offered only for models that pass AerodromeFilter, that is aerodrome or
      // heliport models.
      DelegatingObjectCustomizerFactory.register(aLucyEnv, new TrackFeaturesCustomizerPanelFactory(), TLcyLang.getString("Track features"), new AerodromeFilter());
    }
  }

}
