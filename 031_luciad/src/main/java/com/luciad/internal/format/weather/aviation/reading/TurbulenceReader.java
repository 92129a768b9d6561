package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.TurbulenceDegree;
import com.luciad.internal.format.weather.Attribute;
import com.luciad.internal.format.weather.Decoded;
import com.luciad.internal.format.weather.Feature;
import com.luciad.internal.format.weather.aviation.ReadingContext;
import com.luciad.internal.format.weather.aviation.builder.TurbulenceObjectBuilder;
import com.luciad.internal.format.grib.phenomenon.SignificantPhenomenon;
import com.luciad.internal.format.grib.phenomenon.SpatialExtent;
import com.luciad.internal.format.grib.phenomenon.TurbulenceIntensity;
import com.luciad.model.ElementModel;
import com.luciad.shape.shape2D.LonLatCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link ReadingHandler} capable of reading turbulence {@link ILcdDataObject}s.
 * The implementation is basically a state machine moving through the states required to parse the
 * fields constituting a turbulence object. This includes the spatial extent, the levels (represented
 * as both a minimum and maximum level) and the degree of the turbulence.
 */
public class TurbulenceReader extends ReadingHandler {
  /**
   * A turbulence object is read as dimension, then height, then area, then degree; the enum order
   * does not follow this sequence.
   */
  private TurbulenceReadingState state = TurbulenceReadingState.READING_CAT_DIMENSION;
  private TurbulenceObjectBuilder builder;
  private List<LonLatCoordinate> coordinates;

  private Decoded latitudeAccuracy;
  private Decoded longitudeAccuracy;


  /**
   * Constructor.
   *
   * @param parent a non-null parent handler, to which control is returned when this {@link TurbulenceReader} has finished.
   * @param model  a non-null target model to store the turbulence objects.
   * @param readingContext a non-null, state-holding {@link ReadingContext}.
   */
  public TurbulenceReader(ReadingHandler parent, ElementModel model,
                          ReadingContext readingContext) {
    super(parent, model, readingContext);
  }

  @Override
  public void accept(Feature feature) {
    // Any non-turbulence feature aborts a half-read object: the builder and coordinates are
    // dropped, nothing is added to the model, and reading restarts at the dimension state.
    if (!isTurbulence(feature)) {
      // it's not turbulence. Hand back over to the parent...
      resetBuilder();
      clearCoordinates();
      state = TurbulenceReadingState.READING_CAT_DIMENSION;
      forwardFeature(feature);
      return;
    }

    switch (state) {
      case READING_CAT_DIMENSION: {
        handleCatDimension(feature);
        break;
      }
      case READING_AREA: {
        handleArea(feature);
        break;
      }
      case READING_HEIGHT: {
        handleHeight(feature);
        break;
      }
      case READING_TURBULENCE_DEGREE: {
        handleTurbulenceDegree(feature);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Reading the initial dimensional significance
   *
   * @param feature the feature to read
   */
  private void handleCatDimension(Feature feature) {
    // Only an AREA dimensional significance starts a new object; other extents are ignored and the
    // state stays unchanged.
    if (feature.getAttribute() != null && feature.getAttribute() == Attribute.DIMENSIONAL_SIGNIFICANCE) {
      if (feature.getDecoded().isPresent() && feature.getDecoded().getValue() == SpatialExtent.AREA) {
        builder = TurbulenceObjectBuilder.create();
        state = TurbulenceReadingState.READING_HEIGHT;
      }
    }
  }

  /**
   * Reading the height dimension
   *
   * @param feature the feature to read
   */
  private void handleHeight(Feature feature) {
    // Height comes before the area here, unlike the cloud reader; the coordinate list is created
    // only once a height feature arrives, so area features must not reach handleArea earlier.
    if (feature.getAttribute() != null && feature.getAttribute() == Attribute.HEIGHT_OR_ALTITUDE
        && feature.contains(Attribute.HEIGHT_OR_ALTITUDE)) {
      if (feature.getMinimum(Attribute.HEIGHT_OR_ALTITUDE).isPresent()) {
        // The level values are cast to Integer; a decoded value of another type throws
        // ClassCastException.
        builder.setMinimumLevel((Integer) feature.getMinimum(Attribute.HEIGHT_OR_ALTITUDE).getValue());
      }

      if (feature.getMaximum(Attribute.HEIGHT_OR_ALTITUDE).isPresent()) {
        builder.setMaximumLevel((Integer) feature.getMaximum(Attribute.HEIGHT_OR_ALTITUDE).getValue());
      }

      this.coordinates = new ArrayList<>();
      state = TurbulenceReadingState.READING_AREA;
    }
  }

  /**
   * Reading the spatial extent (a point or a polygon)
   *
   * @param feature the feature to read
   */
  private void handleArea(Feature feature) {
    if (feature.getAttribute() != null && feature.getAttribute() == Attribute.LONGITUDE_COARSE_ACCURACY) {
      longitudeAccuracy = feature.getDecoded();
      addCoordinate();
    } else if (feature.getAttribute() != null && feature.getAttribute() == Attribute.LATITUDE_COARSE_ACCURACY) {
      latitudeAccuracy = feature.getDecoded();
      addCoordinate();
    } else {
      // The first feature that is not a coarse coordinate closes the area. That same feature is
      // then handled as a degree feature, so it is not lost.
      if (CoordinateUtil.isSingle(coordinates)) {
        builder.setGeometry(CoordinateUtil.toPoint(coordinates));
      } else {
        builder.setGeometry(CoordinateUtil.toPolygon(coordinates));
      }
      clearCoordinates();
      state = TurbulenceReadingState.READING_TURBULENCE_DEGREE;

      handleTurbulenceDegree(feature);
    }
  }

  /**
   * Reading the turbulence degree: SEVERE, MODERATE etc
   *
   * @param feature the feature to read
   */
  private void handleTurbulenceDegree(Feature feature) {
    if (feature.getAttribute() != null && feature.getAttribute() == Attribute.EXTENDED_DEGREE_OF_TURBULENCE) {
      // This checks the Decoded for null, not whether a value is present; a value mapped to no
      // degree leaves the degree unset.
      if (feature.getDecoded() != null) {
        builder.setTurbulenceDegree(toTurbulenceIntensity((TurbulenceIntensity) feature.getDecoded().getValue()));
      }
    } else if (feature.getAttribute() == Attribute.DIMENSIONAL_SIGNIFICANCE) {
      // A missing dimensional significance marks the end of the object: it is built, added to the
      // model, and its data type is registered in the context.
      if (feature.getDecoded().isMissing()) {
        ILcdDataObject builtCloudObject = builder.build();
        getModel().addElement(builtCloudObject, 2);
        getContext().addDataType(builtCloudObject.getDataType());
        resetBuilder();
        state = TurbulenceReadingState.READING_CAT_DIMENSION;
      }
    }
  }

  @Override
  public void finish() {
    // A builder that is still open is not flushed here, so an object without its closing marker
    // never reaches the model.
    finishParent();
  }

  private void resetBuilder() {
    builder = null;
  }

  private void clearCoordinates() {
    coordinates = null;
    latitudeAccuracy = null;
    longitudeAccuracy = null;
  }

  private void addCoordinate() {
    // A coordinate is added only when both halves are present, in either order; after that the
    // pair resets. A missing half leaves the other one waiting to pair with the next value.
    if (longitudeAccuracy != null && longitudeAccuracy.isPresent() && latitudeAccuracy != null && latitudeAccuracy.isPresent()) {
      coordinates.add(new LonLatCoordinate(((Double) longitudeAccuracy.getValue()), ((Double) latitudeAccuracy.getValue())));
      longitudeAccuracy = null;
      latitudeAccuracy = null;
    }
  }

  private static TurbulenceDegree toTurbulenceIntensity(TurbulenceIntensity turbulenceIntensity) {
    if (turbulenceIntensity == null) {
      return null;
    }
    // Intensities other than these three map to null.
    switch (turbulenceIntensity) {
      case MODERATE_IN_CLEAR_AIR:
        return TurbulenceDegree.MODERATE;
      case MODERATE_OCCASIONAL_SEVERE:
        return TurbulenceDegree.MODERATE_OCCASIONAL_SEVERE;
      case SEVERE_IN_CLEAR_AIR:
        return TurbulenceDegree.SEVERE;
    }

    return null;
  }

  private boolean isTurbulence(Feature feature) {
    return feature.has(Attribute.METEOROLOGICAL_FEATURE) &&
           feature.get(Attribute.METEOROLOGICAL_FEATURE).getValue() == SignificantPhenomenon.TURBULENCE;
  }

}
