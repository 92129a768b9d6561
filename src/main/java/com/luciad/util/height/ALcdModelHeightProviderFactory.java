package com.luciad.util.height;

import com.luciad.internal.reference.format.TLinReferenceUtil;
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
 * Abstract <code>ILcdModelHeightProviderFactory</code> implementation. This class takes care
 * of the reprojection support for subclasses. Subclasses only need to implement the
 * {@link #canCreateHeightProvider} and {@link #createModelElementHeightProvider} methods.
 * Additionally, subclasses can overrule the {@link #transformProperties} method
 * in case the configuration properties need to be reprojected.
 */
public abstract class ALcdModelHeightProviderFactory
    implements ILcdModelHeightProviderFactory {

  //**
  // ILcdModelHeightProviderFactory
  //**

  public ILcdHeightProvider createHeightProvider(
      ILcdModel aModel,
      Map<String, Object> aRequiredPropertiesSFCT,
      Map<String, Object> aOptionalProperties)
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {

    // Models this factory cannot handle give null rather than an exception, so a composite factory
    // can move on to the next factory.
    if (!canCreateHeightProvider(aModel)) {
      return null;
    }

    ILcdGeoReference sourceReference = (ILcdGeoReference) aModel.getModelReference();
    // Works on a copy so the caller's required-property map is not modified by property retrieval
    // or transformProperties.
    Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties(aRequiredPropertiesSFCT);
    ILcdGeoReference destReference = (ILcdGeoReference)
        TLcdModelHeightProviderFactoryUtil.retrieveNecessaryProperty("geoReference", requiredProperties, aOptionalProperties);

    // do we have to reproject?
    if (TLinReferenceUtil.equalForTransformation(sourceReference, destReference)) {
      // initialize the height provider for the model
      return createCompositeProvider(aModel, requiredProperties, aOptionalProperties);
    }

    // Reprojection path: properties are converted to the model reference, a provider is built in
    // model coordinates, then wrapped so queries arrive in the destination reference.
    try {
      // we have to reproject
      ILcdModelModelTransformation transformation = new TLcdGeoReference2GeoReference(sourceReference, destReference);

      // transform any properties that need to be transformed
      transformProperties(aModel, destReference, sourceReference, requiredProperties, aOptionalProperties);

      // create an intermediate height provider, not transformed to the dest references
      ILcdHeightProvider heightProvider = createCompositeProvider(aModel, requiredProperties, aOptionalProperties);

      // create a transformed height provider with the transformed properties
      if (heightProvider == null) {
        // A null intermediate provider means some element failed or the model is empty; null is
        // passed on instead of wrapping nothing.
        return null;
      }

      // for geocentric and topocentric dest references, heights are transformed back through an intermediate reference
      if (destReference instanceof ILcdGeocentricReference) {
        // Heights cannot be read as a geocentric Z, so they are mapped back through a grid
        // reference on the same datum and unit of measure, whose Z is a height.
        TLcdGridReference destinationReference = new TLcdGridReference(destReference.getGeodeticDatum(), new TLcdEquidistantCylindrical());
        destinationReference.setUnitOfMeasure(((ILcdGeocentricReference) destReference).getUnitOfMeasure());
        TLcdGeoReference2GeoReference inverseTransformation = new TLcdGeoReference2GeoReference(sourceReference, destinationReference);
        return new ReferenceTransformingHeightProvider(heightProvider, transformation, inverseTransformation);
      } else if (destReference instanceof ILcdTopocentricReference) {
        // For topocentric destinations the height is read back through a geodetic reference on the
        // same datum.
        TLcdGeodeticReference destinationReference = new TLcdGeodeticReference(destReference.getGeodeticDatum());
        TLcdGeoReference2GeoReference inverseTransformation = new TLcdGeoReference2GeoReference(sourceReference, destinationReference);
        return new ReferenceTransformingHeightProvider(heightProvider, transformation, inverseTransformation);
      }

      // just create a simple transformed height provider
      return new TLcdTransformedHeightProvider(heightProvider, transformation);
    } catch (TLcdNoBoundsException e) {
      // A transformation or bounds failure means no provider for this reference pair; null is
      // returned instead of the exception.
      return null;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  // this implementation creates a height provider for each model element
  // and combines them into a composite height provider
  private ILcdHeightProvider createCompositeProvider(
      ILcdModel aModel,
      Map<String, Object> aRequiredPropertiesSFCT,
      Map<String, Object> aOptionalProperties)
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    // Checked again because this is also reached directly from the no-reprojection branch.
    if (!canCreateHeightProvider(aModel)) {
      return null;
    }

    List<ILcdHeightProvider> heightProviderList = new ArrayList<ILcdHeightProvider>();
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {

      // Each element gets its own copy of the properties so changes made for one element do not
      // leak into the next.
      Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties(aRequiredPropertiesSFCT);
      ILcdHeightProvider heightProvider = createModelElementHeightProvider(
          elements.nextElement(),
          requiredProperties,
          aOptionalProperties);
      // One element without a provider makes the whole model fail with null; partial coverage is
      // never returned.
      if (heightProvider == null) {
        return null;
      }
      heightProviderList.add(heightProvider);
    }

    // Yields null for an empty model and the provider itself for a single element.
    return TLcdCompositeHeightProvider.createCompositeHeightProvider(heightProviderList);
  }

  //**
  // Methods to be implemented/overwritten by the subclass
  //**

  /**
   * Checks whether a height provider can be created for the given model. This is the first method to call
   * on the abstract model height provider factory to see whether a height provider can be created for
   * this model in the first place. There is no check for reprojection required. This check is to determine
   * whether the model is of a type that can be handled by this factory in general.
   *
   * @param aModel The model for which to create the height provider.
   *
   * @return true if the height provider can be created, false otherwise.
   */
  protected abstract boolean canCreateHeightProvider(ILcdModel aModel);

  /**
   * This method is invoked for every model element, and has to created a height provider
   * for this element, that corresponds to the bounds of the model element.
   * Again, no reprojection is involved.
   *
   * @param aModelElement           The element of the model for which the height provider must be created.
   * @param aRequiredPropertiesSFCT The required configuration properties (never null). This map should not
   *                                be overwritten by the implementation.
   * @param aOptionalProperties     The optional configuration properties (possibly null). This map should not
   *                                be overwritten by the implementation.
   *
   * @return The height provider for the model element, or null if none could be created.
   *
   * @throws TLcdMissingPropertyException When a required property was not provided.
   * @throws TLcdUnsupportedPropertyException When a provided property has an illegal value.
   */
  protected abstract ILcdHeightProvider createModelElementHeightProvider(
      Object aModelElement,
      Map<String, Object> aRequiredPropertiesSFCT,
      Map<String, Object> aOptionalProperties)
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException;

  /**
   * Transforms any of the supported properties that need to be transformed. The reprojection in
   * createHeightProvider will reproject the bounds of the created height providers. Non-geographical properties
   * (like layer selection) can be left untouched, of course.
   * <p/>
   * This implementation does nothing.
   *
   * @param aModel           The model for which to create a height provider.
   * @param aFromReference   The source reference, to reproject FROM. You do not have to transform the
   *                         references themselves.
   * @param aToReference     The destination reference, to reproject TO. You do not have to transform the
   *                         references themselves.
   * @param aRequiredPropertiesSFCT The given configuration properties. The transformable properties should be
   *                         replaced by their re-projected variants. Do not replace the non-transformable
   *                         ones.
   * @param aOptionalProperties     The given optional propertiesSFCT. The transformable properties should be
   *                         replaced by their re-projected variants. Do not replace the non-transformable
   *                         ones.
   *
   * @throws TLcdOutOfBoundsException When the properties cannot be transformed.
   */
  protected void transformProperties(ILcdModel aModel,
                                     ILcdGeoReference aFromReference,
                                     ILcdGeoReference aToReference,
                                     Map<String, Object> aRequiredPropertiesSFCT,
                                     Map<String, Object> aOptionalProperties)
      throws TLcdOutOfBoundsException {
  }

  // When the dest references are different from the source references, we first have to transform the source locations
  // to the dest references, only then can we apply the height provider (geocentric height provider for instance),
  // to the transformed locations, in order to obtain a destination height.
  // This class is equipped to do that.
  private static class ReferenceTransformingHeightProvider
      implements ILcdHeightProvider {
    // the height provider in "source" coordinates
    private ILcdHeightProvider heightProvider;
    /**
     * Maps model coordinates to destination coordinates; it is used in reverse to turn query
     * points into model coordinates.
     */
    private ILcdModelModelTransformation transformation;
    /**
     * Maps model points carrying the looked-up height into the intermediate reference, whose Z is
     * the height returned.
     */
    private ILcdModelModelTransformation inverseTransformation;
    //the transformed bounds
    private ILcdBounds fBounds;

    /**
     * Declares TLcdNoBoundsException although only bounds transformation happens here;
     * createHeightProvider maps it to null.
     */
    public ReferenceTransformingHeightProvider(
        ILcdHeightProvider aHeightProvider,
        ILcdModelModelTransformation aTransformation,
        ILcdModelModelTransformation aInverseTransformation)
        throws TLcdNoBoundsException {
      heightProvider = aHeightProvider;
      transformation = aTransformation;
      inverseTransformation = aInverseTransformation;
      ILcdBounds sourceBounds = aHeightProvider.getBounds();
      // A source provider without bounds makes this provider answer NaN for every point.
      if (sourceBounds == null) {
        fBounds = null;
      } else {
        // Model bounds are converted to destination bounds once here so each query only needs a 2D
        // containment test.
        ILcd3DEditableBounds bounds = TLcdTransformedHeightProvider.createDestinationBounds(aTransformation);
        aTransformation.sourceBounds2destinationSFCT(sourceBounds, bounds);
        fBounds = bounds;
      }
    }

    public double retrieveHeightAt(ILcdPoint aPoint) {
      if (fBounds != null && fBounds.contains2D(aPoint)) {
        try {
          // first transform the location from dest to source coordinates
          ILcd3DEditablePoint transformed_point = new TLcdXYZPoint();
          // The query point is in destination coordinates and must be converted back before the
          // model-space provider can be asked.
          transformation.destinationPoint2sourceSFCT(aPoint, transformed_point);
          // retrieve the height from the height provider with the transformed point as argument
          double height = heightProvider.retrieveHeightAt(transformed_point);
          // The looked-up height is stored as Z so the inverse transformation carries it into the
          // destination reference.
          transformed_point.move3D(transformed_point.getX(), transformed_point.getY(), height);

          // now take this height, and transform the height back to dest coordinates
          ILcd3DEditablePoint height_point = aPoint.cloneAs3DEditablePoint();
          inverseTransformation.sourcePoint2destinationSFCT(transformed_point, height_point);

          // The returned height is expressed in the intermediate reference chosen in
          // createHeightProvider.
          return height_point.getZ();
        } catch (TLcdOutOfBoundsException e) {
          //return NaN
        }
      }

      // Points outside the bounds or not transformable give NaN, the value composite providers
      // treat as no data.
      return Double.NaN;
    }

    public ILcdBounds getBounds() {
      return fBounds;
    }
  }
}
