package com.luciad.util.height;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;

/**
 * A generic helper class which can be used to create a height provider for a raster model.
 */
public abstract class ALcdRasterModelHeightProviderFactory extends ALcdModelHeightProviderFactory {

  /**
   * The key used to specify the pixel density of the model. Specify it with values of type double.
   */
  public static final String KEY_PIXEL_DENSITY = "pixelDensity";
  /**
   * The key used to specify the minimum valid height value.
   * Heights smaller than this value will be considered invalid.
   * Specify it with values of type int.
   */
  public static final String KEY_MIN_VALID_HEIGHT = "minValidHeight";
  /**
   * The key used to specify the maximum valid height value.
   * Heights greater than this value will be considered invalid.
   * Specify it with values of type int.
   */
  public static final String KEY_MAX_VALID_HEIGHT = "maxValidHeight";
  /**
   * The key used to specify whether the data from the raster source should be interpolated.
   * Specify it with values of type boolean.
   */
  public static final String KEY_INTERPOLATE_DATA = "interpolateData";

  /**
   * Creates a height provider for a single, non-composite elevation element.
   *
   * @param aElement                the element to create the provider for
   * @param aRequiredPropertiesSFCT the required properties
   * @param aOptionalProperties     the optional properties
   * @return the created height provider
   * @throws TLcdMissingPropertyException
   * @throws TLcdUnsupportedPropertyException
   */
  @Override
  protected abstract ILcdHeightProvider createModelElementHeightProvider( Object aElement,
                                                                          Map<String, Object> aRequiredPropertiesSFCT,
                                                                          Map<String, Object> aOptionalProperties
  )
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException;

  /**
   * Returns whether this factory can create a height provider for the given model.
   *
   * @param aModel the model
   * @return whether this factory can create a height provider for the given model.
   */
  @Override
  protected boolean canCreateHeightProvider( ILcdModel aModel ) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    // Only elevation rasters, single-level or multilevel, are accepted; other raster or non-raster
    // models give false.
    return ( modelDescriptor instanceof TLcdRasterModelDescriptor ) && ( (TLcdRasterModelDescriptor) modelDescriptor ).isElevation() ||
           ( modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor ) && ( (TLcdMultilevelRasterModelDescriptor) modelDescriptor ).isElevation();
  }

  @Override
  protected void transformProperties( ILcdModel aModel, ILcdGeoReference aFromReference, ILcdGeoReference aToReference,
                                      Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties
  ) throws TLcdOutOfBoundsException {
    // Transform the expected pixel density
    if ( TLcdModelHeightProviderFactoryUtil.containsProperty( KEY_PIXEL_DENSITY, aRequiredProperties, aOptionalProperties ) ) {
      // The value must be stored as a Double; another numeric type fails this cast with a
      // ClassCastException.
      double pixelDensity = (Double) TLcdModelHeightProviderFactoryUtil.getProperty( KEY_PIXEL_DENSITY, aRequiredProperties, aOptionalProperties );
      pixelDensity = transformPixelDensity( aModel, aFromReference, aToReference, pixelDensity );
      // Writes the converted density back into whichever map held it, so element factories see the
      // density in the model reference.
      TLcdModelHeightProviderFactoryUtil.replaceProperty( KEY_PIXEL_DENSITY, pixelDensity, aRequiredProperties, aOptionalProperties );
    }
  }

  private double transformPixelDensity( ILcdModel aModel, ILcdGeoReference aFromReference, ILcdGeoReference aToReference,
                                        double aPixelDensity
  ) throws TLcdOutOfBoundsException {
    // The pixel density transformation needs the model bounds
    ILcdBounds bounds = computeModelBounds( aModel );
    if ( bounds == null ) {
      // Without model bounds the density cannot be converted; this exception makes the outer
      // factory return null.
      throw new TLcdOutOfBoundsException();
    }
    return TLinPixelDensityUtil.transformPixelDensityFromDestinationBounds( aPixelDensity, aFromReference, aToReference, bounds );
  }

  /**
   * Approximation of the union of the bounds of all Model elements of the input model.
   *
   * @param aModel a Model, not null.
   * @return The bounds of aModel as ILcd2DEditableBounds, or null if no Model elements of the input aModel provide bounds.
   */
  private static ILcdBounds computeModelBounds( ILcdModel aModel ) {
    // Indexed models report their bounds directly, avoiding a pass over all elements.
    if ( aModel instanceof ILcd2DBoundsIndexedModel ) {
      ILcd2DBoundsIndexedModel model = (ILcd2DBoundsIndexedModel) aModel;
      return model.getBounds();
    }

    ILcd2DEditableBounds totalBounds = null;
    for ( Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
      Object object = elements.nextElement();
      if ( object instanceof ILcdBounded ) {
        ILcdBounded bounded = (ILcdBounded) object;
        ILcdBounds bounds = bounded.getBounds();
        if ( bounds != null ) {
          if ( totalBounds == null ) {
            // The first bounds are cloned so the union never modifies an element's own bounds.
            totalBounds = bounds.cloneAs2DEditableBounds();
          }
          else {
            totalBounds.setTo2DUnion( bounds );
          }
        }
      }
    }
    // Null when no element is bounded or none reports bounds, including for an empty model.
    return totalBounds;
  }

  /**
   * A Comparator that sorts according to the pixel density.
   */
  abstract class PixelDensityComparator implements Comparator<Object> {

    private final double fPixelDensity;

    /**
     * Creates a new pixel density comparator for the given pixel density.
     *
     * @param aPixelDensity the pixel density to compare to.
     */
    protected PixelDensityComparator( double aPixelDensity ) {
      fPixelDensity = aPixelDensity;
    }

    /**
     * Compares two objects according to how far away their pixel density is from the {@code pixelDensity} value.
     *
     * @param o1 the first object
     * @param o2 the second object
     * @return the comparison
     */
    @Override
    public int compare( Object o1, Object o2 ) {
      // Ranks by ratio, not difference: with a target of 10, densities 5 and 20 both score |ln 2|
      // and compare equal, ahead of 40. A zero density yields infinity and sorts last.
      return Double.compare( Math.abs( Math.log( getObjectPixelDensity( o1 ) / fPixelDensity ) ),
                             Math.abs( Math.log( getObjectPixelDensity( o2 ) / fPixelDensity ) ) );
    }

    /**
     * Returns the pixel density for the given object
     *
     * @param object the object to get the pixel density for
     * @return the pixel density for the given object
     */
    protected abstract double getObjectPixelDensity( Object object );

  }
}
