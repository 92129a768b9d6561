/*
 * Holds one shared triangle-based OpenFlight viewshed factory, built with a null viewshed
 * reference and a null observer.
 */
package com.luciad.internal.lucy.addons.tea.viewshed.openflight;

public class OpenFlightViewshedFactoryHolder {
  private final OpenFlightViewshedFactory factory = new OpenFlightTriangleViewshedFactory(null, null);

  public OpenFlightViewshedFactory getFactory() {
    return factory;
  }
}
