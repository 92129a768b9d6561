/*
 * Returns terrain height from a view height provider, rebuilding the provider only when the view
 * or the point reference changes.
 */
package com.luciad.internal.lucy.map.painter;

import com.luciad.internal.lucy.util.HeightProviderFactory;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Returns the terrain height at aPoint, using a height provider for the view.
 */
public class TerrainElevationFunction implements ElevationFunction {

  private ILcyLucyEnv fLucyEnv;

  private ILcdHeightProvider heightProvider;
  private ILcdGXYView view;
  private ILcdGeoReference reference;

  public TerrainElevationFunction(ILcyLucyEnv aLucyEnv) {
    this.fLucyEnv = aLucyEnv;

  }


  @Override
  public double getElevation(ILcdPoint aPoint, ILcdGeoReference aReference, ILcdGXYView aView) {
    // The cached provider is reused while the same view and a transformation-equal reference are
    // passed. The first call, a different view or a different reference creates a new provider.
    if (heightProvider == null || !aView.equals(view) || !TLinReferenceUtil.equalForTransformation(aReference, reference)) {
      view = aView;
      reference = aReference;
      heightProvider = HeightProviderFactory.createViewHeightProvider(view, reference, fLucyEnv);
    }
    return heightProvider.retrieveHeightAt(aPoint);
  }
}
