package com.luciad.internal.lucy.addons.timerange;

import com.luciad.lucy.map.ILcyGenericMapComponent;

/**
 * Provides a view lister implementation for a map component.
 */
public interface ViewListerProvider {

  /**
   * Checks whether this view lister provider provides a view lister implementation for the given map component.
   * @param aMapComponent The map component.
   * @return {@code true} when this view lister provider provides a view lister implementation, {@code false} otherwise.
   */
  boolean supports(ILcyGenericMapComponent<?, ?> aMapComponent);

  /**
   * @return Retrieves the view lister implementation.
   */
  ViewLister getViewLister();

}
