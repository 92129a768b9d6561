/*
 * Finds controllers already registered on a Lightspeed map component by numeric ID. The "create"
 * methods do not construct anything; they return what the component lists for that ID, or null.
 * Lookup works only on TLcyLspMapComponent, whose indexed controller list is scanned position by
 * position. Each public method differs from the others only in the ID it passes.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapComponent;
import com.luciad.view.lightspeed.controller.ILspController;

public final class LspControllerFactory {

  /**
   * Each returns the controller registered under its ID (TLcyLspMapComponentFactory: 401 selection/pan,
   * 404 its touch variant, 402 pan, 405 its touch variant), or null when none is registered.
   */
  public static ILspController createSelectionController( ILcyLspMapComponent aMapComponent ) {
    return findControllerById( aMapComponent, 401 );
  }

  public static ILspController createTouchSelectionController( ILcyLspMapComponent aMapComponent ) {
    return findControllerById( aMapComponent, 404 );
  }

  public static ILspController createNavigationController( ILcyLspMapComponent aMapComponent ) {
    return findControllerById( aMapComponent, 402 );
  }

  public static ILspController createTouchNavigationController( ILcyLspMapComponent aMapComponent ) {
    return findControllerById( aMapComponent, 405 );
  }

  private static ILspController findControllerById( ILcyLspMapComponent aLspMapComponent, int aControllerID ) {
    // Any other implementation, and null (instanceof is false for null), returns null instead of
    // throwing.
    if ( !( aLspMapComponent instanceof TLcyLspMapComponent ) ) {
      return null;
    }

    TLcyLspMapComponent mapComponent = (TLcyLspMapComponent) aLspMapComponent;
    int availableControllerCount = mapComponent.getAvailableControllerCount();
    // Linear scan over the component's list; if several entries share the ID, the lowest index
    // wins.
    for ( int i = 0; i < availableControllerCount; i++ ) {
      int availableControllerID = mapComponent.getAvailableControllerID( i );
      if ( availableControllerID == aControllerID ) {
        // Fetched by the same index whose ID matched, so the ID and the controller belong to the
        // same entry.
        return mapComponent.getAvailableController( i );
      }
    }

    return null;
  }
}
