package com.luciad.util.height;

import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Abstract helper class for model height provider factories.
 */
public abstract class ALcdModelHeightProviderFactory implements ILcdModelHeightProviderFactory {

  /**
   * Creates a height provider for an ILcdModel.
   *
   * @param aModel                  the model to create a height provider for
   * @param aRequiredPropertiesSFCT a Map containing the required properties
   * @param aOptionalProperties     a Map containing the optional properties
   * @return a compatible ILcdHeightProvider for the given ILcdModel
   * @throws TLcdMissingPropertyException
   * @throws TLcdUnsupportedPropertyException
   */
  @Override
  public ILcdHeightProvider createHeightProvider( ILcdModel aModel, Map<String, Object> aRequiredPropertiesSFCT,
                                                  Map<String, Object> aOptionalProperties
  )
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    // The subclass gate runs before any cast or property lookup, so an unsupported model yields
    // null rather than a ClassCastException on its reference.
    if ( !canCreateHeightProvider( aModel ) ) {
      return null;
    }

    ILcdGeoReference sourceReference = (ILcdGeoReference) aModel.getModelReference();
    // Works on a copy so that transformProperties and element factories may rewrite required
    // properties without touching the caller's map.
    Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties( aRequiredPropertiesSFCT );
    ILcdGeoReference destReference = (ILcdGeoReference) TLcdModelHeightProviderFactoryUtil.retrieveNecessaryProperty( ILcdModelHeightProviderFactory.KEY_GEO_REFERENCE, requiredProperties, aOptionalProperties );

    // Let's check if the target reference is compatible with the source reference
    if ( sourceReference.equals( destReference ) ) {
      // The references are equal. An untransformed height provider can be created directly
      return createModelHeightProvider( aModel, requiredProperties, aOptionalProperties );
    }

    // Both checked bound exceptions from building the transformation, transforming properties or
    // computing reprojected bounds collapse to a null result.
    try {
      ILcdModelModelTransformation transformation = new TLcdGeoReference2GeoReference( sourceReference, destReference );

      // The from and to arguments are passed as destination then source, so the subclass converts
      // values expressed in the requested reference into the model reference before the element
      // providers are built.
      transformProperties( aModel, destReference, sourceReference, requiredProperties, aOptionalProperties );
      // An ILcdHeightProvider created in the destination reference is needed for the specified model:
      ILcdHeightProvider heightProvider = createModelHeightProvider( aModel, requiredProperties, aOptionalProperties );
      // A null here means at least one element could not be served, or the model had no elements.
      if ( heightProvider == null ) {
        return null;
      }

      // The geocentric check comes before the topocentric one; a reference that is both takes the
      // projected-grid path.
      if ( destReference instanceof ILcdGeocentricReference ) {
        //Note: reprojection of the height provider is easier if we reproject it to a projected reference rather than a geocentric reference.
        //Create a projected reference for the geocentric destination reference
        TLcdGridReference destinationReference = new TLcdGridReference( destReference.getGeodeticDatum(), new TLcdEquidistantCylindrical() );
        // The grid reference takes the geocentric unit of measure so the heights written back stay
        // in that unit.
        destinationReference.setUnitOfMeasure( ( (ILcdGeocentricReference) destReference ).getUnitOfMeasure() );
        //Transformation from the source reference to the projected reference
        TLcdGeoReference2GeoReference inverseTransformation = new TLcdGeoReference2GeoReference( sourceReference, destinationReference );

        // The provider still works in the source reference; the wrapper maps query points back to
        // it and heights forward through the intermediate reference.
        return new ReprojectedHeightProvider( heightProvider, transformation, inverseTransformation );
      }

      // Let's check if we need to use a ReprojectedHeightProvider
      if ( destReference instanceof ILcdTopocentricReference ) {
        //Note: reprojection of the height provider is easier if we reproject it to a geodetic reference rather than a topocentric reference.
        //Specify a geodetic reference to project to
        TLcdGeodeticReference destinationReference = new TLcdGeodeticReference( destReference.getGeodeticDatum() );
        //Transformation from the source reference to the geodetic reference
        TLcdGeoReference2GeoReference inverseTransformation = new TLcdGeoReference2GeoReference( sourceReference, destinationReference );

        return new ReprojectedHeightProvider( heightProvider, transformation, inverseTransformation );
      }
      else {
        // Any other destination reference only needs point transformation, not height
        // reprojection.
        return new TLcdTransformedHeightProvider( heightProvider, transformation );
      }
    }
    catch ( TLcdNoBoundsException e ) {
      return null;
    }
    catch ( TLcdOutOfBoundsException e ) {
      return null;
    }
  }

  /**
   * Builds one provider per model element and combines them in enumeration order, so earlier
   * elements take priority where they overlap.
   */
  private ILcdHeightProvider createModelHeightProvider( ILcdModel aModel, Map<String, Object> aRequiredPropertiesSFCT,
                                                        Map<String, Object> aOptionalProperties
  )
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    // Repeated gate so this path returns null for unsupported models even when reached directly
    // from the equal-references shortcut.
    if ( !canCreateHeightProvider( aModel ) ) {
      return null;
    }

    List<ILcdHeightProvider> heightProviderList = new ArrayList<ILcdHeightProvider>();
    for ( Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
      // Each element gets a fresh copy because element factories may consume or modify required
      // properties.
      Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties( aRequiredPropertiesSFCT );
      ILcdHeightProvider heightProvider = createModelElementHeightProvider( elements.nextElement(), requiredProperties, aOptionalProperties );
      if ( heightProvider == null ) {
        // A single failing element makes the whole model unsupported rather than giving partial
        // coverage.
        return null;
      }
      heightProviderList.add( heightProvider );
    }

    // Returns null for an empty model and the single provider itself when there is only one
    // element.
    return TLcdCompositeHeightProvider.createCompositeHeightProvider( heightProviderList );
  }

  /**
   * This method allows sub classes to transform the properties between the given references.
   * For instance, if the sub class is working with a raster height model, it might transform the pixel density.
   *
   * @param aModel                  the model
   * @param aFromReference          the reference to transform from
   * @param aToReference            the reference to transform to
   * @param aRequiredPropertiesSFCT the required properties
   * @param aOptionalProperties     the optional properties
   */
  protected void transformProperties( ILcdModel aModel, ILcdGeoReference aFromReference, ILcdGeoReference aToReference,
                                      Map<String, Object> aRequiredPropertiesSFCT, Map<String, Object> aOptionalProperties
  ) throws TLcdOutOfBoundsException {
    // By default, the properties are left as is.
  }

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
  protected abstract ILcdHeightProvider createModelElementHeightProvider( Object aElement,
                                                                          Map<String, Object> aRequiredPropertiesSFCT,
                                                                          Map<String, Object> aOptionalProperties
  )
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException;

  /**
   * Decides whether this factory handles the model at all; a false result makes the factory return
   * null.
   */
  protected abstract boolean canCreateHeightProvider( ILcdModel aModel );

  /**
   * An ILcdHeightProvider composite provider that re-projects the heights.
   */
  private static class ReprojectedHeightProvider implements ILcdHeightProvider {
    private ILcdHeightProvider provider;

    private ILcdModelModelTransformation transformation;
    private ILcdModelModelTransformation inverseTransformation;

    private ILcdBounds fBounds;

    public ReprojectedHeightProvider( ILcdHeightProvider aHeightProvider,
                                      ILcdModelModelTransformation aTransformation,
                                      ILcdModelModelTransformation aInverseTransformation
    ) throws TLcdNoBoundsException {
      super();

      provider = aHeightProvider;
      transformation = aTransformation;
      inverseTransformation = aInverseTransformation;

      // A provider without bounds leaves this wrapper without bounds, which makes every query
      // return NaN.
      ILcdBounds sourceBounds = aHeightProvider.getBounds();
      if ( sourceBounds == null ) {
        fBounds = null;
      }
      else {
        ILcd3DEditableBounds bounds = TLcdTransformedHeightProvider.createDestinationBounds( aTransformation );
        aTransformation.sourceBounds2destinationSFCT( sourceBounds, bounds );
        fBounds = bounds;
      }
    }

    @Override
    public double retrieveHeightAt( ILcdPoint aPoint ) {
      // Points outside the transformed bounds are rejected before any transformation is attempted.
      if ( fBounds != null && fBounds.contains2D( aPoint ) ) {
        try {
          ILcd3DEditablePoint transformed_point = new TLcdXYZPoint();
          // Transform the target point to the source reference, since the provider that is used here is
          // using the source reference.
          transformation.destinationPoint2sourceSFCT( aPoint, transformed_point );

          // Ask the provider for the height value in the source reference
          double height = provider.retrieveHeightAt( transformed_point );

          // Reproject the height value to the original height point
          transformed_point.move3D( transformed_point.getX(), transformed_point.getY(), height );
          // Cloning the query point keeps its x and y as a starting value while only the z of the
          // result is used.
          ILcd3DEditablePoint height_point = aPoint.cloneAs3DEditablePoint();
          inverseTransformation.sourcePoint2destinationSFCT( transformed_point, height_point );
          return height_point.getZ();
        }
        catch ( TLcdOutOfBoundsException e ) {
          // Points that cannot be mapped between references count as having no height, matching
          // the NaN contract.
          return Double.NaN;
        }
      }
      else {
        return Double.NaN;
      }
    }

    @Override
    public ILcdBounds getBounds() {
      return fBounds;
    }
  }
}
