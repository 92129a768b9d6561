package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.tea.ILcdP2PPropagationFunction;
import com.luciad.view.TLcdDomainObjectContext;

/**
 * This interface defines a domain object dependent factory for propagation functions.
 */
public interface PropagationFunctionFactory {

  /**
   * Calculates the observation height for a given domain object context.
   * @param aDomainObject The context containing the domain object & model for which to retrieve the observation height.
   * @return The observation height.
   */
  double getObserverHeight(TLcdDomainObjectContext aDomainObject);

  /**
   * Gets the target height.
   * @return The target height.
   */
  double getTargetHeight();

  /**
   * Creates a propagation function.
   *
   * @param aElevationProvider The elevation provider
   * @return the propagation function
   */
  ILcdP2PPropagationFunction createPropagationFunction(ALcdTerrainElevationProvider aElevationProvider);
}
