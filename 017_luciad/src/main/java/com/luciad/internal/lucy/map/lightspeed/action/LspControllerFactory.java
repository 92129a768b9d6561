package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapComponent;
import com.luciad.view.lightspeed.controller.ILspController;

public final class LspControllerFactory {

  /**
   * Each getter returns the controller registered under that ID, or null when none is registered.
   */
  public static ILspController getController401( ILcyLspMapComponent aMapComponent ) {
    return findControllerById( aMapComponent, 401 );
  }

  public static ILspController getController404( ILcyLspMapComponent aMapComponent ) {
    return findControllerById( aMapComponent, 404 );
  }

  public static ILspController getController402( ILcyLspMapComponent aMapComponent ) {
    return findControllerById( aMapComponent, 402 );
  }

  public static ILspController getController405( ILcyLspMapComponent aMapComponent ) {
    return findControllerById( aMapComponent, 405 );
  }

  /**
   * Only a TLcyLspMapComponent exposes its available controllers; any other implementation yields
   * null.
   */
  private static ILspController findControllerById( ILcyLspMapComponent aLspMapComponent, int aControllerID ) {
    if ( !( aLspMapComponent instanceof TLcyLspMapComponent ) ) {
      return null;
    }

    TLcyLspMapComponent mapComponent = (TLcyLspMapComponent) aLspMapComponent;
    int availableControllerCount = mapComponent.getAvailableControllerCount();
    // The scan returns the first index whose ID matches and falls through to null when no ID
    // matches.
    for ( int i = 0; i < availableControllerCount; i++ ) {
      int availableControllerID = mapComponent.getAvailableControllerID( i );
      if ( availableControllerID == aControllerID ) {
        return mapComponent.getAvailableController( i );
      }
    }

    return null;
  }
}
