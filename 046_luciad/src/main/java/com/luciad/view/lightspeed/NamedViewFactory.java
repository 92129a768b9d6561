package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.view.ViewFactory;
import com.luciad.internal.view.lightspeed.NamedViewFactories;

/**
 * <p>A named factory for {@link ILspView} instances.</p>
 */

public class NamedViewFactory {

  private ViewFactory factory;
  private String name;

  static {
    // Registering the accessor when the class loads lets NamedViewFactories create instances
    // through the package-private constructor.
    NamedViewFactories.setAccessor(new NamedViewFactoryAccessor());
  }

  /**
   * @param aName    the name of the factory
   * @param aFactory the factory that creates the views
   */
  NamedViewFactory(String aName, ViewFactory aFactory) {
    factory = aFactory;
    name = aName;
  }

  /**
   * Returns the name of this factory.
   *
   * @return the name of this factory
   */
  public String getName() {
    return name;
  }

  /**
   * Creates a view on the given surface.
   *
   * @param aSurface
   * @param aPeripheral
   * @return the created view
   */
  ILspView createView(ViewSurface aSurface, boolean aPeripheral) {
    return factory.createView(aSurface, aPeripheral);
  }
}
