package com.luciad.lucy.addons.print;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.TLcyProperties;

/**
 * Factory to create {@link TLcyGXYViewPrintableComponent} instances for map components.
 * Extend this class to provide your custom creation code.
 */
public abstract class ALcyPrintableComponentFactory extends ALcyPrintableMapComponentFactory<ILcyMapComponent> {
  /**
   * Creates a new printable component for the given map component.
   * @param aMapComponent the current map component for which the {@code TLcyGXYViewPrintableComponent} needs to be created.
   * @param aProperties   a set of arguments with which the {@code TLcyGXYViewPrintableComponent} needs to be configured.
   * @return a new {@code TLcyGXYViewPrintableComponent} instance.
   */
  @Override
  public abstract TLcyGXYViewPrintableComponent createPrintableComponent( ILcyMapComponent aMapComponent, TLcyProperties aProperties );
}
