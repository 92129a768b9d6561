/*
 * Answers accuracy queries for GXY layers whose model is a single raster or a multilevel raster,
 * reading pixel density, level count and bounds directly from the raster object passed in. A
 * single raster is handled as one level, and its level argument is ignored.
 */
package com.luciad.internal.lucy.util;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * <p><b>FOR INTERNAL USE ONLY.</b></p>
 * Layer model accuracy for GXY layers containing raster or multilevel raster models.
 *
 */
public class RasterLayerModelAccuracy implements ILinLayerModelAccuracy {

  @Override
  public boolean canHandle( ILcdLayer aLayer, ILcdView aView ) {
    // Both the layer and the view must be GXY; otherwise the model is not inspected.
    if ( !(aLayer instanceof ILcdGXYLayer && aView instanceof ILcdGXYView) ) {
      return false;
    }
    // Acceptance depends only on the descriptor type, not on the objects inside the model.
    ILcdModelDescriptor model_descriptor = aLayer.getModel().getModelDescriptor();
    return model_descriptor instanceof TLcdRasterModelDescriptor || model_descriptor instanceof TLcdMultilevelRasterModelDescriptor;
  }

  @Override
  public double getPixelDensity( ILcdLayer aLayer, ILcdView aView, Object aRaster, int aLevel ) {
    // A single raster ignores aLevel and returns its own density.
    if ( aRaster instanceof ILcdRaster ) {
      return ( (ILcdRaster) aRaster ).getPixelDensity();
    }
    else if ( aRaster instanceof ILcdMultilevelRaster ) {
      // aLevel is passed straight to getRaster, so it selects the sub-raster whose density is
      // returned.
      return ( (ILcdMultilevelRaster) aRaster ).getRaster( aLevel ).getPixelDensity();
    }
    else {
      // Zero is returned for objects that are neither kind of raster.
      return 0;
    }
  }

  @Override
  public int getNumberOfLevels( ILcdLayer aLayer, ILcdView aView, Object aRaster ) {
    // Anything other than a multilevel raster counts as one level, including objects that are not
    // rasters at all.
    return aRaster instanceof ILcdMultilevelRaster ? ( (ILcdMultilevelRaster) aRaster ).getRasterCount() : 1;
  }

  @Override
  public boolean isValidModelObject( ILcdLayer aLayer, ILcdView aView, Object aModelObject ) {
    return ( aModelObject instanceof ILcdRaster || aModelObject instanceof ILcdMultilevelRaster );
  }

  @Override
  public ILcdBounds getBounds( ILcdLayer aLayer, ILcdView aView, Object aRaster ) {
    // The multilevel case is tested first; any other object is cast to ILcdRaster, which throws
    // ClassCastException if it is not one.
    if ( aRaster instanceof ILcdMultilevelRaster ) {
      return ( (ILcdMultilevelRaster) aRaster ).getBounds();
    }
    else {
      return ( (ILcdRaster) aRaster ).getBounds();
    }
  }

  @Override
  public ILcdBounds getBounds( ILcdLayer aLayer, ILcdView aView, Object aRaster, int aLevel ) {
    // The bounds come from the sub-raster at aLevel, not from the multilevel raster as a whole.
    if ( aRaster instanceof ILcdMultilevelRaster ) {
      return ( (ILcdMultilevelRaster) aRaster ).getRaster( aLevel ).getBounds();
    }
    else {
      return ( (ILcdRaster) aRaster ).getBounds();
    }
  }
}
