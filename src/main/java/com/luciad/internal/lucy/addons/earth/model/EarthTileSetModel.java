/*
 * Holds earth tile sets in a bounds-indexed model that accepts only ILcdEarthTileSet elements, and
 * ties their lifetime to the model. dispose() and finalization both dispose every held tile set
 * before emptying the model; they differ only in the event mode passed to the removal.
 * fireTileSetsChanged marks each element as changed and then fires the collected changes together.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A model containing a single earth tile set
 */
public class EarthTileSetModel extends TLcd2DBoundsIndexedModel {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(EarthTileSetModel.class.getName());

  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  public ILcdEarthTileSet getTileSet2(int aIndex) {
    return (ILcdEarthTileSet) elementAt(aIndex);
  }

  @Override
  public boolean canAddElement(Object o) {
    // Both checks must pass, so the indexed model's own conditions still apply and non-tile-set
    // objects are refused, which keeps the cast in getTileSet2 from failing.
    return super.canAddElement(o) && o instanceof ILcdEarthTileSet;
  }

  @Override
  public void dispose() {
    disposeTileSets(true);
  }

  private void disposeTileSets(boolean aFireEvents) {
    if (size() > 0) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Disposing");
      }
      // A tile set whose dispose throws is logged and skipped, so the remaining ones are still
      // disposed and the model is still emptied.
      for (int i = 0; i < size(); i++) {
        try {
          getTileSet2(i).dispose();
        } catch (Exception e) {
          sLogger.warn("Error while disposing tile set", e);
        }
      }
      removeAllElements(aFireEvents ? 0 : 2);
    }
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      // Passes false, so the removal uses a different event mode than dispose(); any exception is
      // logged so that super.finalize still runs.
      disposeTileSets(false);
    } catch (Exception ex) {
      sLogger.warn("Error while disposing tile set model", ex);
    }
    super.finalize();
  }


  public void fireTileSetsChanged() {
    for (int i = 0; i < size(); i++) {
      elementChanged(getTileSet2(i), 1);
    }
    fireCollectedModelChanges();
  }

  public boolean isUpdatable() {
    return true;
  }
}
