/*
 * Mutable row and column counts filled in by TiledPanel.computeGridSize.
 */
package com.luciad.gui.action;

class GridSize {
    public GridSize(TiledPanel owner) {
        super();
        this.owner = owner;
    }

    final TiledPanel owner;

    public int columns;
    public int rows;
}
