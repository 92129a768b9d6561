/*
 * Element model that accepts only TileSet elements and supports property change listeners.
 * Disposing it disposes each tile set under the model's write lock and removes them all;
 * finalization does the same without firing events. refreshTileSets marks every tile set as
 * changed and fires the collected changes, so listeners see an update.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.earth.tileset.TileSet;
import com.luciad.model.ElementModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class TileSetModel extends ElementModel {

  private static Logger sLogger = LoggerFactory.getLogger(TileSetModel.class.getName());

  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  public TileSet getTileSet(int index) {
    return (TileSet) (elementAt(index));
  }

  @Override
  public boolean canAddElement(Object element) {
    // Keeps the base checks and also rejects anything that is not a TileSet, which getTileSet's
    // cast relies on.
    return super.canAddElement(element) && (element instanceof TileSet);
  }

  @Override
  public void dispose() {
    disposeTileSets(true);
  }

  private void disposeTileSets(boolean notify) {
    // The write lock stops readers from seeing half-disposed tile sets during the loop.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(this)) {
      if (size() > 0) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Disposing");
        }
        for (int i = 0; i < size(); i++) {
          // A failure on one tile set is logged, and the remaining tile sets are still disposed.
          try {
            getTileSet(i).dispose();
          } catch (Exception ioe) {
            sLogger.warn("Error while disposing tile set", ioe);
          }
        }
        removeAllElements(notify ? 1 : 2);
      }
    } finally {
      // Events fire after the lock is released, even if disposal threw.
      if(notify) {
        fireCollectedModelChanges();
      }
    }
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      // notify is false here, so the finalizer fires no listener events.
      disposeTileSets(false);
    } catch (Exception ioe) {
      sLogger.warn("Error while disposing tile set model", ioe);
    }
    super.finalize();
  }

  public void refreshTileSets() {
    // propagate changes
    for (int i = 0; i < size(); i++) {
      elementChanged(getTileSet(i), 1);
    }
    fireCollectedModelChanges();
  }

  public boolean isDisposable() {
    return true;
  }
}
