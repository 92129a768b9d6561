package com.luciad.view.map;

import com.luciad.view.Reference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ShapePath;

/**
 * This is the paint cache object for a single {@link GeorefGridPainter}
 * instance.
 */
class GridPaintCache {
  /**
   * Fields are package-visible so the painter can read the cached paths directly.
   */
  ShapePath gridLines;
  ShapePath equatorLines;
  ShapePath meridianLines;
  private Reference view;

  GridPaintCache(ILcdGXYContext context,
                 ShapePath lines,
                 ShapePath equators,
                 ShapePath meridians
  ) {
    // The reference at build time; the cache becomes stale when the view reference differs.
    this.view = context.getGXYView().getReference();
    this.gridLines = lines;
    this.equatorLines = equators;
    this.meridianLines = meridians;
  }

  /**
   * Checks whether the cached lines can be used for the given context.
   *
   * @param context the label context to check against.
   * @return true if all lines are cached and the view reference is unchanged.
   */
  final boolean isValidFor(ILcdGXYContext context) {
    Reference view = context.getGXYView().getReference();
    // Valid only when all three paths exist and the stored reference equals the current one.
    return gridLines != null
        && equatorLines != null
        && meridianLines != null
        && this.view != null
        && this.view.equals(view)
        ;
  }
}
