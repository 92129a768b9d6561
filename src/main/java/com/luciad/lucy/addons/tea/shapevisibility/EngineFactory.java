package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.view.TLcdDomainObjectContext;

import java.util.List;

/**
 * Makes the settings (heights and propagation function) with which the visibility of an observed
 * shape from its observers is computed.
 */
@FunctionalInterface
public interface EngineFactory {

  /**
   * @param aObservers     the observers of the shape
   * @param aObservedShape the observed shape
   */
  PropagationFunctionFactory createProperties(List<ShapeObserver> aObservers, TLcdDomainObjectContext aObservedShape);
}
