/*
 * Restricts where grid-line labels may go. The base filter gets a fixed label style built from
 * four scale bounds. A corner is then accepted only if it suits the line's category: meridians
 * take their northern corners, parallels their eastern corners, and any other shape is rejected.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.atmosphere.painter.labeling.LabelPlacementFilter;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;

class GridLineFilter extends LabelPlacementFilter {
  public GridLineFilter(double pMinimumScaleParallelLowerBound,
                        double pMinimumScaleParallelUpperBound,
                        double pMinimumScaleMeridianLowerBound,
                        double pMinimumScaleMeridianUpperBound) {
    // The style is built in a static helper because Java allows no statements before the super
    // call. The literal true is handed to the base filter unchanged.
    super(createStyle(pMinimumScaleParallelLowerBound,
                      pMinimumScaleParallelUpperBound,
                      pMinimumScaleMeridianLowerBound,
                      pMinimumScaleMeridianUpperBound), true);
  }

  private static com.luciad.internal.view.atmosphere.painter.labeling.config.LabelConfig createStyle(double pMinimumScaleParallelLowerBound, double pMinimumScaleParallelUpperBound, double pMinimumScaleMeridianLowerBound, double pMinimumScaleMeridianUpperBound) {
    // Orientation, corner, side and the 2.0 value are fixed. Only the parallel and meridian scale
    // bounds come from the caller, each given as a lower then an upper bound.
    return new com.luciad.internal.view.atmosphere.painter.labeling.config.LabelConfig(com.luciad.internal.view.grid.placement.LabelLineMode.ALONG_LINE,
                                                                                       com.luciad.internal.view.grid.placement.LabelCorner.WEST_SOUTH,
                                                                                       com.luciad.internal.view.grid.placement.LabelSide.ABOVE,
                                                                                       2.0,
                                                                                       pMinimumScaleParallelLowerBound, pMinimumScaleParallelUpperBound,
                                                                                       pMinimumScaleMeridianLowerBound, pMinimumScaleMeridianUpperBound);
  }

  @Override
  public boolean accept(com.luciad.internal.view.grid.placement.LabelCorner pCorner, ILcdShape pShape, ILcdModelReference pModelReference) {
    if (pShape instanceof com.luciad.internal.view.atmosphere.painter.labeling.shape.GridLine) {
      com.luciad.internal.view.atmosphere.painter.labeling.shape.GridLine gridLine = (com.luciad.internal.view.atmosphere.painter.labeling.shape.GridLine) pShape;
      // Example: a meridian offered EAST_NORTH or WEST_NORTH is accepted but EAST_SOUTH is not. A
      // parallel offered EAST_SOUTH is accepted, WEST_SOUTH is not.
      if (gridLine.getCategory() == GridLineCategory.MERIDIAN) {
        return pCorner == com.luciad.internal.view.grid.placement.LabelCorner.EAST_NORTH
               || pCorner == com.luciad.internal.view.grid.placement.LabelCorner.WEST_NORTH;
      } else if (gridLine.getCategory() == GridLineCategory.PARALLEL) {
        return pCorner == com.luciad.internal.view.grid.placement.LabelCorner.EAST_SOUTH
               || pCorner == com.luciad.internal.view.grid.placement.LabelCorner.EAST_NORTH;
      } else {
        // A category other than MERIDIAN or PARALLEL throws instead of returning false, so a new
        // category has to be handled here.
        throw new IllegalArgumentException("Unknown Category returned by TLcdLonLatGridLine#getCategory() : " + gridLine.getCategory());
      }
    } else {
      return false;
    }
  }
}
