/*
 * Wraps a tile set behind a visibility switch: while visible, tile production, updates and
 * containment checks go to the delegate; while hidden, none of them reach it. Hidden synchronous
 * calls return null, containsTile returns false, and asynchronous calls report straight to the
 * listener with the message "Tileset is invisible". setVisible notifies registered
 * PropertyChangeListeners under the property name "visible".
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.b.a_2;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

public class VisibilityTileset
extends com.luciad.earth.b.d.b {
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /**
     * Starts visible, so a new wrapper behaves like its delegate until setVisible(false) is
     * called.
     */
    private boolean visible = true;

    public VisibilityTileset(com.luciad.earth.tileset.ILcdEarthTileSet delegate) {
        super(delegate);
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean aVisible) {
        boolean oldVisible = this.visible;
        this.visible = aVisible;
        // PropertyChangeSupport skips the event when old and new values are equal, so
        // setVisible(true) on a visible tileset notifies nobody.
        this.changeSupport.firePropertyChange("visible", oldVisible, this.visible);
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        this.changeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        this.changeSupport.removePropertyChangeListener(propertyChangeListener);
    }

    @Override
    public void produceTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, int level, long row, long column, com.luciad.reference.ILcdGeoReference reference, com.luciad.earth.b.n format, com.luciad.earth.b.o fetchMode, com.luciad.earth.b.h listener, Object userObject) {
        if (this.visible) {
            super.produceTile(coverage, level, row, column, reference, format, fetchMode, listener, userObject);
        } else {
            // The listener is called on the caller's thread before produceTile returns, with the
            // request's own arguments and a null final argument.
            listener.a(level, row, column, coverage, reference, format, userObject, "Tileset is invisible", null);
        }
    }

    @Override
    public a_2 produceTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, int level, long row, long column, com.luciad.reference.ILcdGeoReference reference, com.luciad.earth.b.n format, Object userObject) throws IOException {
        a_2 tile = null;
        if (this.visible) {
            tile = super.produceTile(coverage, level, row, column, reference, format, userObject);
        }
        return tile;
    }

    @Override
    public boolean containsTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, int level, long row, long column, Object userObject) {
        // Short-circuits: while hidden the delegate is not asked at all.
        return this.visible && super.containsTile(coverage, level, row, column, userObject);
    }

    @Override
    public void updateTile(a_2 tile, com.luciad.earth.b.o fetchMode, com.luciad.earth.b.h listener, Object userObject) {
        if (this.visible) {
            super.updateTile(tile, fetchMode, listener, userObject);
        } else {
            // The request values are read back from the tile and passed to the same listener
            // method that produceTile uses when hidden.
            listener.a(tile.gv(), tile.gt(), tile.gu(), tile.gw(), tile.gx(), tile.fT(), userObject, "Tileset is invisible", null);
        }
    }

    @Override
    public a_2 updateTile(a_2 tile, Object userObject) throws IOException {
        a_2 updatedTile = null;
        if (this.visible) {
            updatedTile = super.updateTile(tile, userObject);
        }
        return updatedTile;
    }
}
