package com.luciad.lucy.addons.print;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.TLcyProperties;

/**
 * Use this factory to provide a custom implementation for {@link TLcyPrintableMapComponent}.
 */
public abstract class ALcyPrintableMapComponentFactory<M extends ILcyGenericMapComponent> {

  /**
   * Protected so that only subclasses can create a factory; the generic bound ties each factory to
   * one kind of map component.
   */
  protected ALcyPrintableMapComponentFactory() {
    // Empty constructor
  }

  /**
   * Returns the current Lucy ENV.
   * @return the current Lucy ENV.
   * @see #setLucyEnv(com.luciad.lucy.ILcyLucyEnv)
   */
  public abstract ILcyLucyEnv getLucyEnv();

  /**
   * Sets the current Lucy ENV.
   * @param aLucyEnv the Lucy ENV.
   */
  public abstract void setLucyEnv( ILcyLucyEnv aLucyEnv );

  /**
   * Creates a new printable component for the given map component.
   * @param aMapComponent the current map component for which the {@code TLcyPrintableMapComponent} needs to be created.
   * @param aProperties   a set of arguments with which the {@code TLcyPrintableMapComponent} needs to be configured.
   * @return a new {@code TLcyPrintableMapComponent} instance.
   */
  public abstract TLcyPrintableMapComponent createPrintableComponent( M aMapComponent, TLcyProperties aProperties );
}
