/*
 * Callback applied to each object a layer can interact with; it collects valid raster objects into
 * the vector the caller owns and reads after the traversal.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Vector;

class RasterCandidateFilter implements ILcdFunction {
  final ILcdGXYLayer eLayer;
  final ILcdGXYView eGXYView;
  final Vector eCandidates;
  final boolean eCountLevels;
  final ScaleToRasterAction eAction;

  RasterCandidateFilter(ScaleToRasterAction aAction, ILcdGXYLayer aLayer, ILcdGXYView aGXYView, Vector aCandidates, boolean aCountLevels) {
    eAction = aAction;
    eLayer = aLayer;
    eGXYView = aGXYView;
    eCandidates = aCandidates;
    eCountLevels = aCountLevels;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    if (eAction.rasterInfo.isValidModelObject(eLayer, eGXYView, aObject)) {
      eCandidates.addElement(aObject);
      // The result decides whether the traversal goes on: with level counting on, only a
      // single-level raster returns true; otherwise a valid raster returns false.
      return eAction.rasterInfo.getNumberOfLevels(eLayer, eGXYView, aObject) == 1 && eCountLevels;
    }
    // Objects that are not valid rasters are skipped and the traversal continues.
    return true;
  }
}
