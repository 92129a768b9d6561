package com.luciad.view.gxy.interaction;

import com.luciad.view.LayeredEvent;
import com.luciad.view.LayeredListener;

class MagnifierLayerListener implements LayeredListener
{
  final Magnifier magnifier;

  MagnifierLayerListener( Magnifier aMagnifier )
  {
  magnifier = aMagnifier;
  }

  @Override
  public void layeredStateChanged( LayeredEvent e )
  {
  // Every layered event, whatever its kind, triggers a full rebuildLayers call.
  magnifier.rebuildLayers();
  }
}
