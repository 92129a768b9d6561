/*
 * Grid overlay that builds its painter from the owning layer's current style and model.
 */
package com.luciad.view.map;

import com.luciad.internal.view.grid.cache.AbstractGridOverlay;
import com.luciad.internal.view.grid.cache.GridPainter;
import com.luciad.view.gxy.ILcdGXYLayer;

class XYGridPainterDelegate extends AbstractGridOverlay {
  final XYGridLayer owner;

  XYGridPainterDelegate( XYGridLayer aOwner, ILcdGXYLayer aLayer ) {
    super( aLayer );
    owner = aOwner;
  }

  @Override
  protected GridPainter createPainter() {
    // Style is read only here, so setGridStyle resets the painter to apply a new one.
    return new ElementPainter( owner.gridStyle, owner.model );
  }
}
