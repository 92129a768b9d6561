/*
 * Settings that read the visibility calculation values from the given properties each time they
 * are requested, so later property changes take effect. Every key is the add-on's short prefix
 * followed by a fixed name. The two height getters default to 1000 when a key is absent. The
 * propagation-function setting selects between a radar function and a sky-background function from
 * CoverageDescriptors, using the terrain elevation provider that is passed in.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.coverage.CoverageDescriptors;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.tea.ILcdP2PPropagationFunction;
import com.luciad.view.TLcdDomainObjectContext;

/**
 * Settings provider that will reload the visibility calculation settings from properties.
 */
class VisibilitySettings implements PropagationFunctionFactory {

  final ALcyProperties properties;
  final TLcyShapeVisibilityAddOn addOn;

  VisibilitySettings(TLcyShapeVisibilityAddOn aAddOn, ALcyProperties aProperties) {
    addOn = aAddOn;
    properties = aProperties;
  }

  @Override
  public double getObserverHeight(TLcdDomainObjectContext aViewObject) {
    // The observer height is read from the observeeDiscretizationStepSize key, and the context
    // argument is not used.
    return properties.getDouble(addOn.getShortPrefix() + "VisibilityCalculationProperties.observeeDiscretizationStepSize", 1000);
  }

  @Override
  public double getTargetHeight() {
    // The target height is read from the calculationStepSize key.
    return properties.getDouble(addOn.getShortPrefix()+"VisibilityCalculationProperties.calculationStepSize", 1000);
  }

  @Override
  public ILcdP2PPropagationFunction createPropagationFunction(ALcdTerrainElevationProvider aTerrainElevationProvider) {
    // Keys here append the name directly to the short prefix. Unknown function names fall back
    // to the radar function, the same as "normal".
    String functionName = properties.getString(addOn.getShortPrefix() + "VisibilityCalculationProperties.p2pPropagationFunction", "normal");
    switch (functionName) {
    case "normal":
      return CoverageDescriptors.createRadarPropagationFunction(aTerrainElevationProvider);
    case "skyInBackground":
      // The sky distance defaults to 0 when its key is absent.
      return CoverageDescriptors.createSkyBackgroundPropagationFunction(aTerrainElevationProvider,
                                                    properties.getDouble(addOn.getShortPrefix() + "VisibilityCalculationProperties.p2pPropagationFunction.skyBackground.skyDistance", 0));
    default:
      return CoverageDescriptors.createRadarPropagationFunction(aTerrainElevationProvider);
    }
  }
}
