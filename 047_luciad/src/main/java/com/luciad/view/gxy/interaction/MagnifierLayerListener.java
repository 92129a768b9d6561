/*
 * Rebuilds the magnifier's layers on every layered-state change event, whatever kind of change it
 * reports.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

class MagnifierLayerListener implements ILcdLayeredListener
{
  final Magnifier magnifier;

  MagnifierLayerListener( Magnifier aMagnifier )
  {
  magnifier = aMagnifier;
  }

  @Override
  public void layeredStateChanged( TLcdLayeredEvent e )
  {
  magnifier.rebuildLayers();
  }
}
