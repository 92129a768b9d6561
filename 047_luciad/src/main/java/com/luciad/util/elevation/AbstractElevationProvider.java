package com.luciad.util.elevation;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.ShapedReference;
import com.luciad.reference.UnitReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.transformation.GeoToGeoTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * This class provides a base implementation for {@link ElevationProvider} classes. It takes
 * care of converting the model to the requested geo reference.
 */
public abstract class AbstractElevationProvider implements ElevationProvider {

  /**
   * {@inheritDoc}
   */
  @Override
  public ElevationModel getElevation(ILcdModel aModel, Map<String, Object> aProperties,
                                     Map<String, Object> aFallbackHints) throws MissingPropertyException, UnsupportedPropertiesException {

    // Unsupported models give null rather than an exception, so a composite provider can move on
    // to the next provider.
    if (!supportsModel(aModel)) {
      return null;
    }

    // The model reference must be a GeodeticModelReference; any other type fails here with a
    // ClassCastException.
    GeodeticModelReference unitReference = (GeodeticModelReference) aModel.getModelReference();

    // Later steps write into these maps (adjustForReference may replace entries) instead of into
    // the caller's maps.
    final Map<String, Object> properties = PropertyMaps.copyOf(aProperties);
    final Map<String, Object> hints = PropertyMaps.copyOf(aFallbackHints);

    final GeodeticModelReference geoReference = PropertyMaps.getRequired(GEO_REFERENCE, properties, hints);

    // When the references are equivalent, no transformation is built and adjustForReference is not
    // called.
    if (TLinReferenceUtil.equalForTransformation(unitReference, geoReference)) {
      return buildElevation(aModel, properties, hints);
    }

    try {
      GeoToGeoTransformation transformation = new GeoToGeoTransformation(unitReference, geoReference);

      // Runs before buildElevation so that reference-dependent properties, such as pixel density,
      // are already in model terms when the elevation is created.
      adjustForReference(aModel, geoReference, unitReference, properties, hints);

      ElevationModel elevationModel = buildElevation(aModel, properties, hints);
      // A null from buildElevation means the model or one of its elements has no elevation; the
      // whole result is then null.
      if (elevationModel == null) {
        return null;
      }

      // A UnitReference target gets an inverse transformation into an equidistant cylindrical grid
      // on the same datum and unit of measure as the target.
      if (geoReference instanceof UnitReference) {
        TLcdGridReference gridReference = new TLcdGridReference(geoReference.getGeodeticDatum(), new TLcdEquidistantCylindrical());
        gridReference.setUnitOfMeasure(((UnitReference) geoReference).getUnitOfMeasure());

        GeoToGeoTransformation inverseTransformation = new GeoToGeoTransformation(unitReference, gridReference);
        return new TransformedElevation(elevationModel, transformation, inverseTransformation);
      } else if (geoReference instanceof ShapedReference) {
        // A ShapedReference target gets an inverse transformation into a plain geodetic reference
        // on the target's datum.
        TLcdGeodeticReference gridReference = new TLcdGeodeticReference(geoReference.getGeodeticDatum());

        GeoToGeoTransformation inverseTransformation = new GeoToGeoTransformation(unitReference, gridReference);
        return new TransformedElevation(elevationModel, transformation, inverseTransformation);
      } else {
        // Any other target needs only the forward transformation.
        return new TransformedHeightProvider(elevationModel, transformation);
      }
    } catch (TLcdNoBoundsException exception) {
      // Transformation failures are reported as "no elevation" (null), the same way as an
      // unsupported model.
      return null;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * This method is called by {@link #getElevation(Model, Map, Map)} when the model reference differs
   * from the requested geo reference, before the elevation is built. This can be empty but it can be useful
   * to override this method when you need to convert for example pixel scales between the references.
   *
   * @param aModel the model that needs correction.
   * @param aGeoReference the geo reference that is the target for the correction.
   * @param aModelReference the reference from the model.
   * @param aProperties the properties that will be used to create the elevation model.
   * @param aFallbackHints any values provided as fallbacks for {@code aProperties}.
   * @throws ConversionException when something prevents the scale from being converted.
   */
  protected void adjustForReference(ILcdModel aModel, GeodeticModelReference aGeoReference, GeodeticModelReference aModelReference, Map<String, Object> aProperties, Map<String, Object> aFallbackHints) throws TLcdOutOfBoundsException {
  }

  /**
   * This method is called for each element of a supported model to create its elevation.
   * <p>It is possible that this method returns {@code null} when an element is not supported.</p>
   * @param aModel The model element to use for initialization.
   * @param aProperties The properties that will be used to create the elevation model.
   * @param aFallbackHints Hints to use when a property isn't available.
   * @return An {@link ElevationModel} that can be used for the model element.
   * @throws MissingPropertyException When a required property isn't available.
   * @throws UnsupportedPropertiesException When a property is used that isn't supported.
   */
  protected abstract ElevationModel createElevation(Object aModel, Map<String, Object> aProperties, Map<String, Object> aFallbackHints) throws MissingPropertyException, UnsupportedPropertiesException;

  /**
   * Checks if the given model is supported.
   * @param aModel The model to check.
   * @return {@code true} if the model is supported, {@code false} otherwise.
   */
  protected abstract boolean supportsModel(ILcdModel aModel);

  /**
   * Creates the elevation of every element of <code>aModel</code> and combines them
   * into a single elevation model.
   * 
   * @param aModel the model to build the elevation for
   * @return the combined elevation, or {@code null} when the model is not supported or
   * an element has no elevation
   * @throws UnsupportedPropertiesException when a property is used that isn't supported.
   * @throws MissingPropertyException when a property isn't available.
   */
  private ElevationModel buildElevation(ILcdModel aModel, Map<String, Object> aProperties, Map<String, Object> aFallbackHints) throws MissingPropertyException, UnsupportedPropertiesException {

    // Checked again because buildElevation is also reached without the check in getElevation being
    // the only guard.
    if (!supportsModel(aModel)) {
      return null;
    }

    List<ElevationModel> result = new ArrayList<ElevationModel>();

    // iterate all sub-objects and keep track of all elevation models
    try (Releasable lock = ResourceTracker.acquire(aModel)) {
      for (Enumeration<?> sources = aModel.elements(); sources.hasMoreElements(); ) {
        // createElevation implementations may remove the entries they use, as
        // ImagingElevationProvider does, so each element is given maps from PropertyMaps.copyOf
        // instead of the shared ones.
        ElevationModel subModel = createElevation(sources.nextElement(), PropertyMaps.copyOf(aProperties), PropertyMaps.copyOf(aFallbackHints));
        if (subModel == null) {
          // One element without elevation discards the elevations of all the other elements.
          return null;
        }
        result.add(subModel);
      }
    }
    
    // An empty model gives an empty list, and so a null result; a single element is returned
    // unwrapped.
    return CompositeElevation.of(result);
  }
}
