package com.luciad.earth.elevation;

import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.lang.ref.WeakReference;
import java.util.Enumeration;

/**
 * This listener keeps the {@code AssetElevationTileSet} in sync with the
 * changes in the {@code Model} of asset tile sets.
 */
class AssetModelListener implements ILcdModelListener {
  /**
   * Weak, so the model's listener list does not keep the tile set alive.
   */
  private WeakReference<AssetElevationTileSet> tileSetRef;

  public AssetModelListener(AssetElevationTileSet tileSet) {
    tileSetRef = new WeakReference<AssetElevationTileSet>(tileSet);
  }

  public void modelChanged(TLcdModelChangedEvent me) {
    AssetElevationTileSet tileSet = tileSetRef.get();
    // The tile set has been collected. The listener unregisters itself on the first event after
    // that.
    if (tileSet == null) {
      me.getModel().removeModelListener(this);
      return;
    }

    // Same lock as the tile set's tile calls, so no tile is produced between clearing and
    // re-adding the assets.
    synchronized (tileSet.delegate) {
      // Refresh the models by removing asset information
      for (int i = tileSet.delegate.getAssetCount() - 1; i >= 0; i--) {
        tileSet.delegate.removeAsset(tileSet.delegate.getAsset(i));
      }

      for (Enumeration e = tileSet.model.elements(); e.hasMoreElements(); ) {
        DatasetMetadata m = (DatasetMetadata) e.nextElement();
        if (tileSet.delegate.isSupported(m)) {
          tileSet.delegate.addAsset(m);
        }
      }
    }
  }
}
