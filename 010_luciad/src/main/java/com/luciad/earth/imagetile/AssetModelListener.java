/*
 * Keeps a CachedTileSet's mosaic in step with its asset model: each change clears all mosaic
 * assets, then re-adds every model element the mosaic accepts.
 */
package com.luciad.earth.imagetile;

import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.lang.ref.WeakReference;
import java.util.Enumeration;

class AssetModelListener implements ILcdModelListener {
  private WeakReference<CachedTileSet> modelRef;

  public AssetModelListener( CachedTileSet model ) {
    modelRef = new WeakReference<CachedTileSet>( model );
  }

  @Override
  public void modelChanged( TLcdModelChangedEvent aTLcdModelModelChangeEvent ) {
    CachedTileSet model = modelRef.get();
    // Once the tile set has been collected, the listener removes itself from the event's model.
    if ( model == null ) {
      aTLcdModelModelChangeEvent.getModel().removeModelListener( this );
      return;
    }

    // Same lock as the tile set's produce and update calls, so they never see a half-refilled
    // mosaic.
    synchronized ( model.delegate ) {
      for ( int i = model.delegate.getAssetCount() - 1; i >= 0; --i ) {
        model.delegate.removeAsset( model.delegate.getAsset( i ) );
      }

      Enumeration ass = model.model.elements();
      while ( ass.hasMoreElements() ) {
        DatasetMetadata ddd = (DatasetMetadata ) ass.nextElement();
        if ( model.delegate.acceptsAsset( ddd ) ) {
          model.delegate.addAsset( ddd );
        }
      }
    }

  }
}
