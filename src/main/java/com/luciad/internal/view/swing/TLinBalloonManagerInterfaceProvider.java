/*
 * Holds one static provider mapping a public balloon manager to its internal interface. Until one
 * is registered, getInternalInterface throws NullPointerException.
 */
package com.luciad.internal.view.swing;

import com.luciad.view.swing.ALcdBalloonManager;

public class TLinBalloonManagerInterfaceProvider {

  private static ILinALcdBalloonManager.InterfaceProvider provider = null;


  public static ILinALcdBalloonManager getInternalInterface( ALcdBalloonManager aAbstractController ) {
    return provider.getInternalInterface( aAbstractController );
  }

  public static void registerInternalInterfaceProvider( ILinALcdBalloonManager.InterfaceProvider aInterfaceProvider ) {
    provider = aInterfaceProvider;
  }
}
