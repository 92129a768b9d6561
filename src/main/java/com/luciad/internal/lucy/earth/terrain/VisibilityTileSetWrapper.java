/*
 * Wraps an Earth tile set and gates its tile work on a visible flag. While the wrapper is visible,
 * each overridden request goes to the delegate; while it is hidden, no tile is produced or
 * updated. The flag starts true and is changed by setVisible, which fires a "visible" change to
 * listeners. The flag is read at the start of each call, so a change affects only later requests.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.reference.ILcdGeoReference;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

/**
 * This tile set is a wrapper around another tiles set.
 * It always delegates all of its methods to the delegate, unless this wrapper
 * was marked as invisible. In this case it will return no tiles.
 */
public class VisibilityTileSetWrapper extends ALcdEarthTileSetWrapper {

  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Defaults to true, so a new wrapper behaves like its delegate until it is hidden.
   */
  private boolean visible = true;

  public VisibilityTileSetWrapper(ILcdEarthTileSet aDelegate) {
    super(aDelegate);
  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * PropertyChangeSupport fires only when the old and new values differ, so setting the same value
   * notifies no one.
   */
  public void setVisible(boolean aVisible) {
    boolean oldValue = visible;
    visible = aVisible;
    fPropertyChangeSupport.firePropertyChange("visible", oldValue, visible);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.removePropertyChangeListener(listener);
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // While hidden, the callback still gets an answer through tileNotAvailable, with the reason
    // text and no exception, so the caller hears back for this tile.
    if (visible) {
      super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    } else {
      aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, "Tileset is invisible", null);
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    // While hidden, the synchronous variant returns null instead of a tile.
    if (visible) {
      return super.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
    } else {
      return null;
    }
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    // Short-circuits, so a hidden wrapper reports false without asking the delegate.
    return visible && super.containsTile(aCoverage, aLevel, aX, aY, aContext);
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Same gating as the asynchronous produceTile; the tile's own level, coordinates, coverage,
    // reference and format fill the not-available report.
    if (visible) {
      super.updateTile(aTile, aMode, aCallback, aContext);
    } else {
      aCallback.tileNotAvailable(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getTileSetCoverage(), aTile.getGeoReference(), aTile.getDataFormat(), aContext, "Tileset is invisible", null);
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    // Returns null while hidden, like the synchronous produceTile.
    return visible ? super.updateTile(aEarthTile, aContext) : null;
  }
}
