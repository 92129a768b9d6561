package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.ClearAirTurbulenceDegree;
import com.luciad.internal.format.bufr.BufrDescriptor;
import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.BufrValueTracker;
import com.luciad.internal.format.bufrview.ModelDescriptorBuilder;
import com.luciad.internal.format.bufrview.builder.PositionReportBuilder;
import com.luciad.internal.format.grib.phenomenon.SignificantPhenomenon;
import com.luciad.internal.format.grib.phenomenon.SpatialExtent;
import com.luciad.internal.format.grib.phenomenon.TurbulenceIntensity;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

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
  private PositionReportBuilder builder;
  private List<TLcdLonLatPoint> coordinates;

  private Decoded latitudeAccuracy;
  private Decoded longitudeAccuracy;


  /**
   * Constructor.
   *
   * @param parent a non-null parent handler, to which control is returned when this {@link TurbulenceReader} has finished.
   * @param model  a non-null target model to store the turbulence objects.
   * @param readingContext a non-null, state-holding {@link ModelDescriptorBuilder}.
   */
  public TurbulenceReader(ReadingHandler parent, ILcdModel model,
                          ModelDescriptorBuilder readingContext) {
    super(parent, model, readingContext);
  }

  @Override
  public void read(BufrValueTracker feature) {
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
  private void handleCatDimension(BufrValueTracker feature) {
    // Only an AREA dimensional significance starts a new object; other extents are ignored and the
    // state stays unchanged.
    if (feature.getCurrentDescriptor() != null && feature.getCurrentDescriptor() == BufrDescriptor.DIMENSIONAL_SIGNIFICANCE) {
      if (feature.getCurrentValue().isPresent() && feature.getCurrentValue().getValue() == SpatialExtent.AREA) {
        builder = PositionReportBuilder.create();
        state = TurbulenceReadingState.READING_HEIGHT;
      }
    }
  }

  /**
   * Reading the height dimension
   *
   * @param feature the feature to read
   */
  private void handleHeight(BufrValueTracker feature) {
    // Height comes before the area here, unlike the cloud reader; the coordinate list is created
    // only once a height feature arrives, so area features must not reach handleArea earlier.
    if (feature.getCurrentDescriptor() != null && feature.getCurrentDescriptor() == BufrDescriptor.HEIGHT_OR_ALTITUDE
        && feature.hasSavedValue(BufrDescriptor.HEIGHT_OR_ALTITUDE)) {
      if (feature.getSavedValue(BufrDescriptor.HEIGHT_OR_ALTITUDE).isPresent()) {
        // The level values are cast to Integer; a decoded value of another type throws
        // ClassCastException.
        builder.setPrimaryCode((Integer) feature.getSavedValue(BufrDescriptor.HEIGHT_OR_ALTITUDE).getValue());
      }

      if (feature.peekValue(BufrDescriptor.HEIGHT_OR_ALTITUDE).isPresent()) {
        builder.setSecondaryCode((Integer) feature.peekValue(BufrDescriptor.HEIGHT_OR_ALTITUDE).getValue());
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
  private void handleArea(BufrValueTracker feature) {
    if (feature.getCurrentDescriptor() != null && feature.getCurrentDescriptor() == BufrDescriptor.LONGITUDE_COARSE_ACCURACY) {
      longitudeAccuracy = feature.getCurrentValue();
      addCoordinate();
    } else if (feature.getCurrentDescriptor() != null && feature.getCurrentDescriptor() == BufrDescriptor.LATITUDE_COARSE_ACCURACY) {
      latitudeAccuracy = feature.getCurrentValue();
      addCoordinate();
    } else {
      // The first feature that is not a coarse coordinate closes the area. That same feature is
      // then handled as a degree feature, so it is not lost.
      if (ReaderUtils.isOpen(coordinates)) {
        builder.setLocation(ReaderUtils.toPolyline(coordinates));
      } else {
        builder.setLocation(ReaderUtils.toPolygon(coordinates));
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
  private void handleTurbulenceDegree(BufrValueTracker feature) {
    if (feature.getCurrentDescriptor() != null && feature.getCurrentDescriptor() == BufrDescriptor.EXTENDED_DEGREE_OF_TURBULENCE) {
      // This checks the Decoded for null, not whether a value is present; a value mapped to no
      // degree leaves the degree unset.
      if (feature.getCurrentValue() != null) {
        builder.setSource(toTurbulenceIntensity((TurbulenceIntensity) feature.getCurrentValue().getValue()));
      }
    } else if (feature.getCurrentDescriptor() == BufrDescriptor.DIMENSIONAL_SIGNIFICANCE) {
      // A missing dimensional significance marks the end of the object: it is built, added to the
      // model, and its data type is registered in the context.
      if (feature.getCurrentValue().isEmpty()) {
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
      coordinates.add(new TLcdLonLatPoint(((Double) longitudeAccuracy.getValue()), ((Double) latitudeAccuracy.getValue())));
      longitudeAccuracy = null;
      latitudeAccuracy = null;
    }
  }

  private static ClearAirTurbulenceDegree toTurbulenceIntensity(TurbulenceIntensity turbulenceIntensity) {
    if (turbulenceIntensity == null) {
      return null;
    }
    // Intensities other than these three map to null.
    switch (turbulenceIntensity) {
      case MODERATE_IN_CLEAR_AIR:
        return ClearAirTurbulenceDegree.MODERATE;
      case MODERATE_OCCASIONAL_SEVERE:
        return ClearAirTurbulenceDegree.MODERATE_OCCASIONAL_SEVERE;
      case SEVERE_IN_CLEAR_AIR:
        return ClearAirTurbulenceDegree.SEVERE;
    }

    return null;
  }

  private boolean isTurbulence(BufrValueTracker feature) {
    return feature.hasValue(BufrDescriptor.METEOROLOGICAL_FEATURE) &&
           feature.getValue(BufrDescriptor.METEOROLOGICAL_FEATURE).getValue() == SignificantPhenomenon.TURBULENCE;
  }

}
