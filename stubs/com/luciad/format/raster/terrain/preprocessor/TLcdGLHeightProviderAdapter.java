package com.luciad.format.raster.terrain.preprocessor;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.height.ILcdHeightProvider;

/**
 * Stand-in for the old OpenGL 3D view module's height provider adapter (not rebuilt: a renderer's data
 * tool): an elevation provider that asks a height provider for the heights at points of its model reference.
 */
public class TLcdGLHeightProviderAdapter extends ALcdElevationProvider {

  private final ILcdHeightProvider fHeightProvider;
  private final ILcdModelReference fModelReference;

  public TLcdGLHeightProviderAdapter(ILcdHeightProvider aHeightProvider, ILcdModelReference aModelReference) {
    fHeightProvider = aHeightProvider;
    fModelReference = aModelReference;
  }

  @Override
  public double retrieveElevationAt(double aX, double aY) {
    return fHeightProvider.retrieveHeightAt(new TLcdXYZPoint(aX, aY, 0));
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public ILcdBounds getBounds() {
    return fHeightProvider.getBounds();
  }
}
