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
 * Abstract superclass that offers facilities for raster models.
 * For instance, the pixel density property is transformed from destination
 * to source coordinates when the model needs to be reprojected.
 */
public abstract class ALcdRasterModelHeightProviderFactory
    extends ALcdModelHeightProviderFactory {
  /**
   * This method should be implemented by subclasses to create a height provider.
   * It has the same behavior as {@link com.luciad.util.height.ALcdModelHeightProviderFactory#createModelElementHeightProvider(Object, java.util.Map, java.util.Map)}
   * except that it assumes the source reference of the model element is the same as the destination reference.
   *
   * @param aModelElement The element in the model for which to create an height provider.
   *
   * @return The height provider associated with the model element, or null if the model element
   *         is not supported.
   */
  protected abstract ILcdHeightProvider createModelElementHeightProvider(
      Object aModelElement,
      Map<String, Object> aRequiredPropertiesSFCT,
      Map<String, Object> aOptionalProperties)
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException;


  //**
  // ALcdModelHeightProviderFactory
  //**

  @Override
  protected boolean canCreateHeightProvider(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    // Only elevation rasters, single or multilevel, qualify; other raster descriptors are
    // rejected.
    return modelDescriptor instanceof TLcdRasterModelDescriptor && ((TLcdRasterModelDescriptor) modelDescriptor).isElevation() ||
           modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor && ((TLcdMultilevelRasterModelDescriptor) modelDescriptor).isElevation();
  }

  protected void transformProperties(
      ILcdModel aModel,
      ILcdGeoReference aFromReference,
      ILcdGeoReference aToReference,
      Map<String, Object> aRequiredProperties,
      Map<String, Object> aOptionalProperties)
      throws TLcdOutOfBoundsException {
    // transform pixel density to dest units
    if (TLcdModelHeightProviderFactoryUtil.containsProperty("pixelDensity", aRequiredProperties, aOptionalProperties)) {
      // The property must hold a Double; any other type fails with a ClassCastException.
      double pixelDensity = ((Double) TLcdModelHeightProviderFactoryUtil.
          getProperty("pixelDensity", aRequiredProperties, aOptionalProperties)).
          doubleValue();
      pixelDensity = transformPixelDensity(aModel, aFromReference, aToReference, pixelDensity);
      // The converted value replaces the original in whichever map held it, which is why
      // createHeightProvider passes a copy of the required map.
      TLcdModelHeightProviderFactoryUtil.replaceProperty("pixelDensity", pixelDensity, aRequiredProperties, aOptionalProperties);
    }
  }

  /**
   * Transforms a pixel density between the given references, using the bounds of the model.
   *
   * @param aModel         the model whose bounds are used
   * @param aFromReference the reference to transform from
   * @param aToReference   the reference to transform to
   * @param aPixelDensity  the pixel density to transform
   *
   * @return the transformed pixel density
   *
   * @throws TLcdOutOfBoundsException when the model has no bounds
   */
  private double transformPixelDensity(ILcdModel aModel, ILcdGeoReference aFromReference, ILcdGeoReference aToReference, double aPixelDensity)
      throws TLcdOutOfBoundsException {
    ILcdBounds bounds = getModelBounds(aModel);
    // A model without bounds cannot scale the density; createHeightProvider then returns null.
    if (bounds == null) {
      throw new TLcdOutOfBoundsException();
    }

    return TLinPixelDensityUtil.transformPixelDensityFromDestinationBounds(aPixelDensity, aFromReference, aToReference, bounds);
  }

  /**
   * Returns the bounds of the model, depending on the model type:
   * <ul>
   * <li>For an ILcd2DBoundsIndexedModel, the bounds of the model are returned directly</li>
   * <li>For an ILcdModel, the model is iterated over and the union of all bounds of all
   *     ILcdBounded elements is returned.</li>
   * </ul>
   *
   * @param aModel an ILcdModel
   *
   * @return the bounds of the model, or null if none are found
   */
  private static ILcdBounds getModelBounds(ILcdModel aModel) {
    // Indexed models report their bounds directly, without walking all elements.
    if (aModel instanceof ILcd2DBoundsIndexedModel){
      ILcd2DBoundsIndexedModel model=(ILcd2DBoundsIndexedModel)aModel;
      return model.getBounds();
    }
    // Stays null until the first bounded element, so a model with no bounded elements yields null.
    ILcd2DEditableBounds totalBounds = null;
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object object = elements.nextElement();
      if (object instanceof ILcdBounded) {
        ILcdBounded bounded = (ILcdBounded) object;
        ILcdBounds bounds = bounded.getBounds();
        if (bounds != null) {
          if (totalBounds == null) {
            // The first bounds are cloned so the union never changes an element's own bounds.
            totalBounds = bounds.cloneAs2DEditableBounds();
          } else {
            totalBounds.setTo2DUnion(bounds);
          }
        }
      }
    }
    return totalBounds;
  }


  // provide a comparator that compares pixel density
  // this is an abstract comparator subclass that can compare pixel density
  // the 'getObjectPixelDensity' method has to be implemented.
  abstract class PixelDensityComparator
      implements Comparator<Object> {
    private final double fPixelDensity;

    protected PixelDensityComparator(double aPixelDensity) {
      fPixelDensity = aPixelDensity;
    }

    public int compare(Object o1, Object o2) {
      // Ranks by distance on a log scale, so a density twice the target ranks the same as one half
      // of it; Math.log(2) equals about 0.69 in both cases.
      return Double.compare(Math.abs(Math.log(getObjectPixelDensity(o1) / fPixelDensity)), Math.abs(Math.log(getObjectPixelDensity(o2) / fPixelDensity)));
    }

    /**
     * Returns the pixel density of the given model element.
     */
    protected abstract double getObjectPixelDensity(Object o);
  }
}
