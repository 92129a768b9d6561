package com.luciad.format.raster.terrain.preprocessor;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.util.Enumeration;

/**
 * Stand-in for the old OpenGL 3D view module's interpolating raster elevation provider (not rebuilt: a
 * renderer's data tool): the elevation at a model point, interpolated bilinearly between the raster values around
 * it (one value every 1 / sqrt(pixel density) units); NaN outside the raster.
 */
public class TLcdInterpolatingRasterElevationProvider extends ALcdElevationProvider {

  private final ILcdRaster fRaster;
  private final ILcdModelReference fModelReference;

  public TLcdInterpolatingRasterElevationProvider(ILcdRaster aRaster, ILcdModelReference aModelReference) {
    fRaster = aRaster;
    fModelReference = aModelReference;
  }

  /**
   * Uses the first raster of the model.
   */
  public TLcdInterpolatingRasterElevationProvider(ILcdModel aElevationModel) {
    this(firstRaster(aElevationModel), aElevationModel.getModelReference());
  }

  private static ILcdRaster firstRaster(ILcdModel aModel) {
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      if (element instanceof ILcdRaster) {
        return (ILcdRaster) element;
      }
    }
    throw new IllegalArgumentException("The model holds no raster: " + aModel);
  }

  @Override
  public ILcdBounds getBounds() {
    return fRaster.getBounds();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public double retrieveElevationAt(double aX, double aY) {
    ILcdBounds bounds = fRaster.getBounds();
    if (!bounds.contains2D(aX, aY)) {
      return Double.NaN;
    }
    double density = fRaster.getPixelDensity();
    if (!(density > 0)) {
      return fRaster.retrieveValue(aX, aY);
    }
    double step = 1.0 / Math.sqrt(density);
    double minX = bounds.getLocation().getX();
    double minY = bounds.getLocation().getY();
    double maxX = minX + bounds.getWidth();
    double maxY = minY + bounds.getHeight();
    double x0 = minX + Math.floor((aX - minX) / step) * step;
    double y0 = minY + Math.floor((aY - minY) / step) * step;
    double x1 = Math.min(x0 + step, maxX);
    double y1 = Math.min(y0 + step, maxY);
    double fx = x1 > x0 ? (aX - x0) / (x1 - x0) : 0;
    double fy = y1 > y0 ? (aY - y0) / (y1 - y0) : 0;
    double v00 = fRaster.retrieveValue(x0, y0);
    double v10 = fRaster.retrieveValue(x1, y0);
    double v01 = fRaster.retrieveValue(x0, y1);
    double v11 = fRaster.retrieveValue(x1, y1);
    return (v00 * (1 - fx) + v10 * fx) * (1 - fy) + (v01 * (1 - fx) + v11 * fx) * fy;
  }
}
