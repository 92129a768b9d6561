/*
 * Estimates a visible-range scale for a raster-like object from its first level's pixel density
 * and its model reference. getScale takes the raster itself, or level 0 of a multilevel or
 * multivalued raster, and computes a resolution for grid or geodetic references. It returns a
 * third of that resolution, and NaN when the object, the reference or the bounds conversion is
 * unsupported.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultivaluedRaster;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Computes the visible range to use for a given raster.
 */
public class VisibleRangeProvider implements RasterScaleProvider {
  static String visibleRangeLabel = "Visible range";

  @Override
  public String getId( Object aRaster ) {
    return visibleRangeLabel;
  }

  @Override
  public String getDescription( Object aRaster ) {
    return getId( aRaster );
  }

  @Override
  public double getScale( Object aRaster, ILcdModelReference aModelReference ) {
    ILcdRaster r = null;
    if ( aRaster instanceof ILcdRaster ) {
      r = (ILcdRaster) aRaster;
    } else if ( aRaster instanceof ILcdMultilevelRaster ) {
      r = ( (ILcdMultilevelRaster) aRaster ).getRaster( 0 );
    } else if ( aRaster instanceof TLcdMultivaluedRaster ) {
      r = ( (TLcdMultivaluedRaster) aRaster ).getRaster( 0 );
    }
    if ( r != null ) {
      if ( aModelReference instanceof ILcdGridReference ) {
        // The 0.33 factor scales the resolution; for example, a resolution of 2 gives 0.66.
        return gridResolution( (ILcdGridReference) aModelReference, r ) * 0.33;
      } else if ( aModelReference instanceof ILcdGeodeticReference ) {
        try {
          return geodeticResolution( (ILcdGeodeticReference) aModelReference, r ) * 0.33;
        } catch ( TLcdNoBoundsException e ) {
          // Use NaN
        }
      }
    }
    return Double.NaN;
  }

  private double gridResolution( ILcdGridReference aGridReference, ILcdRaster aRaster ) {
    // For example, a pixel density of 4 with a unit of measure of 1 gives sqrt(4) * 1 = 2.
    return Math.sqrt( aRaster.getPixelDensity() ) * aGridReference.getUnitOfMeasure();
  }

  /**
   * The raster bounds are projected onto an equidistant cylindrical grid on the same datum. The
   * ratio of model area to projected area rescales the density into grid units; for example, a
   * density of 100 with a ratio of 0.01 gives sqrt(1) = 1.
   */
  private double geodeticResolution( ILcdGeodeticReference aGeodeticReference, ILcdRaster aRaster ) throws TLcdNoBoundsException {
    ILcdBounds aModelBounds = aRaster.getBounds();
    double aPixelDensity = aRaster.getPixelDensity();
    ILcd2DEditableBounds world_bounds = new TLcdXYBounds();
    TLcdGeodetic2Grid transform = new TLcdGeodetic2Grid();
    transform.setModelReference( ( ILcdModelReference ) aGeodeticReference );
    transform.setXYWorldReference( new TLcdGridReference( aGeodeticReference.getGeodeticDatum(), new TLcdEquidistantCylindrical() ) );
    transform.modelBounds2worldSFCT( aModelBounds, world_bounds );
    double ratio = aModelBounds.getWidth() * aModelBounds.getHeight() /
                   ( world_bounds.getWidth() * world_bounds.getHeight() );
    return Math.sqrt( aPixelDensity * ratio );
  }

}
