package com.luciad.internal.lucy.map.opengl;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.util.Collection;
import java.util.List;

/**
 * Delegates to every ILcdGLLayerFactory service registered in the Lucy environment; the first
 * factory that accepts the model wins, so service order decides which layer is built.
 */
public class LucyGLLayerFactory implements ILcdGLLayerFactory {

  private final ILcyLucyEnv fLucyEnv;
  /**
   * Only stored and returned here; nothing in this class reads it when creating layers.
   */
  private boolean useRasterPainter = false;
  /**
   * Default 9; the value is kept as given, with no range check.
   */
  private int rasterSizeExponent = 9;

  public LucyGLLayerFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean isValidModel(ILcdModel aModel, ILcdGLView aTargetView) {
    // Valid as soon as any one registered factory accepts the model; with no services registered
    // the result is false.
    List<ILcdGLLayerFactory> factories = fLucyEnv.getServices(ILcdGLLayerFactory.class);
    for (ILcdGLLayerFactory factory : factories) {
      if (factory.isValidModel(aModel, aTargetView)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aTargetView) {
    // Returns null when no registered factory accepts the model, so callers should check
    // isValidModel first or handle null.
    return findLayer(aModel, aTargetView);
  }

  /**
   * Queries the services again on every call, so factories added after construction are still
   * picked up.
   */
  private ILcdGLLayer findLayer(ILcdModel aModel, ILcdGLView aTargetView) {
    Collection<ILcdGLLayerFactory> factories = fLucyEnv.getServices(ILcdGLLayerFactory.class);
    for (ILcdGLLayerFactory factory : factories) {
      if (factory.isValidModel(aModel, aTargetView)) {
        return factory.createLayer(aModel, aTargetView);
      }
    }
    return null;
  }


  /**
   * Gets whether the raster painter should be used or not.
   *
   * @return whether the raster painter should be used or not.
   */
  public boolean getUseRasterPainter() {
    return useRasterPainter;
  }

  /**
   * Indicates whether the raster painter should be used or not.
   *
   * @param aUseRasterPainter whether the raster painter should be used or not.
   */
  public void setUseRasterPainter(boolean aUseRasterPainter) {
    useRasterPainter = aUseRasterPainter;
  }

  /**
   * Gets the raster size exponent that is used to create the raster samples.
   *
   * @return the raster size exponent that is used to create the raster samples.
   */
  public int getRasterSizeExponent() {
    return rasterSizeExponent;
  }

  /**
   * Sets the raster size exponent that is used to create the raster samples. The default exponent is 9.
   *
   * @param aRasterSizeExponent the raster size exponent that is used to create the raster samples.
   */
  public void setRasterSizeExponent(int aRasterSizeExponent) {
    rasterSizeExponent = aRasterSizeExponent;
  }
}
