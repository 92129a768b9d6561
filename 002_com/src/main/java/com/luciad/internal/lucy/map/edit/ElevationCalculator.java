/*
 * Gives the terrain elevation at a point. It keeps one elevation model, built for the last view
 * and source reference, and builds a new one only when none exists yet or when either input
 * changes.
 */
package com.luciad.internal.lucy.map.edit;

import com.luciad.internal.lucy.util.ElevationModelUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * <p>Implementation of {@link AbstractSymbolAdapter}.</p>
 *
 */
public class ElevationCalculator implements AbstractSymbolAdapter {

  private ILcyLucyEnv fLucyEnv;

  public ElevationCalculator(ILcyLucyEnv aenv) {
    fLucyEnv = aenv;
  }

  private com.luciad.util.e.e elevationModel;
  private ILcdGXYView viewReference;
  private com.luciad.reference.ILcdGeoReference sourceReference;

  @Override
  public double calculateElevation(ILcdPoint aPoint, com.luciad.reference.ILcdGeoReference aSourceReference, ILcdGXYView aViewReference) {

    // recreate the elevation model when the view or the reference changed
    if (elevationModel == null || !aViewReference.equals(viewReference) || !com.luciad.internal.reference.format.c.ad(aSourceReference, sourceReference)) {

      // The view, the reference and the model are replaced together, so the next call compares
      // against the pair this model was built for.
      viewReference = aViewReference;
      sourceReference = aSourceReference;
      elevationModel = ElevationModelUtil.createElevationModel(viewReference, sourceReference, fLucyEnv);
    }
    return elevationModel.p(aPoint);
  }

}
