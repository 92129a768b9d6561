package com.luciad.util.elevation;

import com.luciad.format.raster.FlaggedRasterModel;
import com.luciad.format.raster.RasterModelBase;
import com.luciad.internal.util.cache2.ScaleUtil;
import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Enumeration;
import java.util.Map;

/**
 * Base class for {@link com.luciad.util.elevation.ElevationProvider}s that create an elevation based
 * on a raster model.
 */
public abstract class AbstractRasterElevationProvider extends AbstractElevationProvider {

  /**
   * This property is used to provide the pixel density that is desired.
   */
  public static final String PIXEL_DENSITY = "pixelDensity";

  /**
   * This property is used to set the minimum height when using image data for the elevation.
   */
  public static final String MIN_VALID_HEIGHT = "minValidHeight";

  /**
   * This property is used to set the maximum height when using image data for the elevation.
   */
  public static final String MAX_VALID_HEIGHT = "maxValidHeight";

  /**
   * This property is used to set interpolation data when using image data for the elevation.
   */
  public static final String INTERPOLATE_DATA = "interpolateData";

  /**
   * {@inheritDoc}
   */
  @Override
  protected abstract ElevationModel createElevation(Object aModel, Map<String, Object> aProperties, Map<String, Object> aFallbackHints) throws MissingPropertyException, UnsupportedPropertiesException;

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean supportsModel(ILcdModel aModel) {
    // Only raster models whose flag, or alpha for a FlaggedRasterModel, is enabled are supported.
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return (modelDescriptor instanceof RasterModelBase && ((RasterModelBase) modelDescriptor).getFlag()) ||
           (modelDescriptor instanceof FlaggedRasterModel && ((FlaggedRasterModel) modelDescriptor).isAlphaEnabled());
  }

  /**
   * Converts the pixel density to the new scale
   *
   * @param aModel the model to which we are applying the conversion
   * @param aGeoReference the reference to transform to.
   * @param aModelReference the reference of the model.
   * @param aProperties the properties that will be used to create the elevation model.
   * @param aFallbackHints any values provided as fallbacks for {@code aProperties}.
   * @throws ConversionException when something prevents the scale from being converted.
   */
  @Override
  protected void adjustForReference(ILcdModel aModel, GeodeticModelReference aGeoReference, GeodeticModelReference aModelReference, Map<String, Object> aProperties, Map<String, Object> aFallbackHints) throws TLcdOutOfBoundsException {
    // Adjusts only when PIXEL_DENSITY is present in either map. The value must be a Double:
    // another type fails with a ClassCastException and null fails on unboxing.
    if (PropertyMaps.containsProperty(PIXEL_DENSITY, aProperties, aFallbackHints)) {
      PropertyMaps.setIfPresent(PIXEL_DENSITY, convertPixelDensity(aModel, aGeoReference, aModelReference, (Double) PropertyMaps.get(PIXEL_DENSITY, aProperties, aFallbackHints)), aProperties, aFallbackHints);
    }
  }

  private double convertPixelDensity(ILcdModel aModel, GeodeticModelReference aGeoReference, GeodeticModelReference aModelReference, double aPixelDensity) throws TLcdOutOfBoundsException {
    // A model without any bounds cannot scale the density; the ConversionException makes
    // getElevation return null.
    ILcdBounds modelBounds = computeModelBounds(aModel);
    if (modelBounds == null) {
      throw new TLcdOutOfBoundsException();
    }
    // The density is converted from the geo reference back to the model reference over the model's
    // extent, because the scale ratio differs across a shape.
    return ScaleUtil.computeReverseScaleForShape(aPixelDensity, aGeoReference, aModelReference, modelBounds);
  }

  private static ILcdBounds computeModelBounds(ILcdModel aModel) {
    // Indexed models already know their bounds, so their elements are not enumerated.
    if (aModel instanceof Bounds2DIndexedModel) {
      Bounds2DIndexedModel indexedModel = (Bounds2DIndexedModel) aModel;
      return indexedModel.getBounds();
    } else {
      ILcd2DEditableBounds modelBounds = null;
      for (Enumeration<?> elements = aModel.elements(); elements.hasMoreElements(); ) {
        Object o = elements.nextElement();
        // Elements that are not Boundable, or whose bounds are null, do not count toward the
        // union; if none count, the result is null.
        if (o instanceof ILcdBounded) {
          ILcdBounded shape = (ILcdBounded) o;
          ILcdBounds bounds = shape.getBounds();
          if (bounds != null) {
            if (modelBounds == null) {
              // The first bounds are cloned so the union never writes into an element's own
              // bounds.
              modelBounds = bounds.cloneAs2DEditableBounds();
            } else {
              modelBounds.setTo2DUnion(bounds);
            }
          }
        }
      }
      return modelBounds;
    }
  }
}
