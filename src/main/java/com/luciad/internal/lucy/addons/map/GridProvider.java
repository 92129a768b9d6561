/*
 * Declares a single accessor for whatever supplies a GridPainter.
 */
package com.luciad.internal.lucy.addons.map;

import com.luciad.internal.samples.gxy.grid.GridPainter;

public interface GridProvider {

  GridPainter getGrid();
}
