/*
 * Reacts to map manager events with ID 0 by creating a MapDisposableUpdater for that event's map
 * component and passing it to the combined map manager. The updater evaluates its pane right away
 * in its constructor. Other event IDs are ignored.
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

/**
 * Installs a {@link MapDisposableUpdater} for every map component that is added.
 */
class MapDisposerInstaller implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

  private ILcyLucyEnv lucyEnv;

  final TLcyGenericMapAddOn addOn;

  public MapDisposerInstaller( final TLcyGenericMapAddOn aAddOn, final ILcyLucyEnv aLucyEnv ) {
    addOn = aAddOn;
    lucyEnv = aLucyEnv;
  }

  @Override
  public void mapManagerChanged( final com.luciad.lucy.map.TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent ) {
    if ( aEvent.getId() == 0 ) {
      lucyEnv.getCombinedMapManager().a( new MapDisposableUpdater( addOn, lucyEnv, aEvent.getMapComponent() ) );
    }
  }
}
