package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.CloudDistribution;
import com.luciad.format.bufr.style.CloudTurbulenceDegree;
import com.luciad.format.bufr.style.CloudType;
import com.luciad.format.bufr.style.AirframeIcingDegree;
import com.luciad.internal.format.bufr.BufrDescriptor;
import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.BufrValueTracker;
import com.luciad.internal.format.bufrview.ModelDescriptorBuilder;
import com.luciad.internal.format.bufrview.builder.ProfileBuilder;
import com.luciad.internal.format.grib.phenomenon.CloudFrequency;
import com.luciad.internal.format.grib.phenomenon.CumulonimbusCloud;
import com.luciad.internal.format.grib.phenomenon.IcingSeverity;
import com.luciad.internal.format.grib.phenomenon.SignificantPhenomenon;
import com.luciad.internal.format.grib.phenomenon.SpatialExtent;
import com.luciad.internal.format.grib.phenomenon.TurbulenceIntensity;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link com.luciad.internal.format.weather.aviation.reading.ReadingHandler} capable of reading cloud
 * {@link com.luciad.datamodel.ILcdDataObject}s. The implementation is basically a state machine
 * moving through the states required to parse the fields constituting a cloud object. This includes
 * the spatial extent, the levels (represented as both a minimum and maximum level) and the type of
 * the cloud.
 */
public class CloudReader extends ReadingHandler {

  /**
   * The cloud is read as dimension (level type and area start), then area, then cloud attributes.
   * A new dimensional significance loops back and flushes the previous cloud.
   */
  private CloudReadingState state = CloudReadingState.READING_CLOUD_DIMENSION;
  private ProfileBuilder builder;
  /**
   * Chooses whether level minima and maxima are read from FLIGHT_LEVEL or HEIGHT_OR_ALTITUDE.
   * While null, no levels are set.
   */
  private BufrDescriptor levelType;
  private List<TLcdLonLatPoint> coordinates;
  private Decoded latitudeAccuracy;
  private Decoded longitudeAccuracy;

  /**
   * Constructor.
   *
   * @param parent a non-null parent handler, to which control is returned when this {@link CloudReader} has finished.
   * @param model  a non-null target model to store the cloud objects.
   * @param readingContext a non-null, state-holding {@link ModelDescriptorBuilder}.
   */
  public CloudReader(ReadingHandler parent, ILcdModel model, ModelDescriptorBuilder readingContext) {
    super(parent, model, readingContext);
  }

  @Override
  public void read(BufrValueTracker feature) {
    // A non-cloud feature is forwarded and does not go through the state switch below; coordinates
    // and builder are cleared first.
    if (!isCloud(feature)) {
      // not cloud. Discard the cloud builder and hand the feature to the parent.
      clearCoordinates();
      resetCloudBuilder();
      state = CloudReadingState.READING_CLOUD_DIMENSION;
      forwardFeature(feature);
      return;
    }

    switch (state) {
      case READING_CLOUD_DIMENSION: {
        handleCloudDimension(feature);
        break;
      }
      case READING_AREA: {
        handleCloudArea(feature);
        break;
      }
      case READING_CLOUD: {
        handleCloudType(feature);
        break;
      }
    }
  }

  @Override
  public void finish() {
    // add any pending cloud before finishing the parent.
    flushCloud();
    finishParent();
  }

  /**
   * Handles dimensional attributes.
   *
   * @param feature the feature representing a dimensional attribute.
   */
  private void handleCloudDimension(BufrValueTracker feature) {
    if (feature.getCurrentDescriptor() == null) {
      return;
    }
    switch (feature.getCurrentDescriptor()) {
      case DIMENSIONAL_SIGNIFICANCE: {
        // New area to completely parse. Dump existing cloud.
        flushCloud();
        break;
      }
      case HEIGHT_OR_ALTITUDE:
      case FLIGHT_LEVEL: {
        levelType = feature.getCurrentDescriptor();
        break;
      }
      case LATITUDE_COARSE_ACCURACY:
      case LONGITUDE_COARSE_ACCURACY: {
        // Coordinates count only when they come with an AREA dimensional significance. They open
        // the coordinate list, and the first one is recorded right away.
        if (isArea(feature)) {
          state = CloudReadingState.READING_AREA;
          coordinates = new ArrayList<>();
          handleCloudArea(feature);
        }
        break;
      }
      default: {
        break;
      }
    }
  }

  /**
   * Handles the area of a cloud, including its lat / lon aspects.
   *
   * @param feature the feature to digest.
   */
  private void handleCloudArea(BufrValueTracker feature) {
    // The first feature that is not an area coordinate ends the area. A new builder is created,
    // and the same feature is then processed as a cloud attribute.
    if (!isCoarseAccuracy(feature.getCurrentDescriptor()) || !isArea(feature)) {
      // We've got our area, on to the real thing.
      builder = ProfileBuilder.create();
      // isSingle decides between a point and a polygon for the collected coordinates.
      if (ReaderUtils.isOpen(coordinates)) {
        builder.setLocation(ReaderUtils.toPolyline(coordinates));
      } else {
        builder.setLocation(ReaderUtils.toPolygon(coordinates));
      }
      clearCoordinates();
      state = CloudReadingState.READING_CLOUD;

      handleCloudType(feature);
      return;
    }

    switch (feature.getCurrentDescriptor()) {
      case LATITUDE_COARSE_ACCURACY: {
        if (isArea(feature)) {
          latitudeAccuracy = feature.getCurrentValue();
          addCoordinate();
        }
        break;
      }
      case LONGITUDE_COARSE_ACCURACY: {
        if (isArea(feature)) {
          longitudeAccuracy = feature.getCurrentValue();
          addCoordinate();
        }
        break;
      }
    }
  }

  /**
   * Handles cloud builder specific attributes.
   *
   * @param feature the feature to digest.
   */
  private void handleCloudType(BufrValueTracker feature) {
    if (feature.getCurrentDescriptor() == null) {
      return;
    }

    switch (feature.getCurrentDescriptor()) {
      // Sends the feature back to the dimension handler, which flushes the current cloud.
      case DIMENSIONAL_SIGNIFICANCE: {
        // Could also be a new area. Figure out what to do next.
        state = CloudReadingState.READING_CLOUD_DIMENSION;
        handleCloudDimension(feature);
        break;
      }
      case HEIGHT_OR_ALTITUDE:
      case FLIGHT_LEVEL: {
        levelType = feature.getCurrentDescriptor();
        break;
      }
      case CLOUD_TYPE: {
        if (feature.getCurrentValue().isPresent()) {
          // Only CUMULONIMBUS maps to a cloud type; any other value sets the type to null.
          builder.setElementType(toCloudType((CumulonimbusCloud) feature.getCurrentValue().getValue()));
        }

        // The levels use the most recent level type, so a level feature has to come before the
        // attribute it qualifies.
        Decoded minimum = getLevelMinimum(feature);
        if (minimum.isPresent()) {
          builder.setPrimaryCode((Integer) minimum.getValue());
        }

        Decoded maximum = getLevelMaximum(feature);
        if (maximum.isPresent()) {
          builder.setSecondaryCode((Integer) maximum.getValue());
        }

        break;
      }
      case CLOUD_DISTRIBUTION_FOR_AVIATION: {
        if (feature.getCurrentValue().isPresent()) {
          builder.setQualifier(toAviationDistribution((CloudFrequency) feature.getCurrentValue().getValue()));
        }
        break;
      }
      case EXTENDED_DEGREE_OF_TURBULENCE: {
        if (feature.getCurrentValue().isPresent()) {
          builder.setKind(toTurbulenceIntensity((TurbulenceIntensity) feature.getCurrentValue().getValue()));
        }

        Decoded minimum = getLevelMinimum(feature);
        if (minimum.isPresent()) {
          builder.setDepthFrom((Integer) minimum.getValue());
        }

        Decoded maximum = getLevelMaximum(feature);
        if (maximum.isPresent()) {
          builder.setDepthTo((Integer) maximum.getValue());
        }
        break;
      }
      case AIRFRAME_ICING: {
        if (feature.getCurrentValue().isPresent()) {
          builder.setUnit(toIcingType((IcingSeverity) feature.getCurrentValue().getValue()));
        }

        Decoded minimum = getLevelMinimum(feature);
        if (minimum.isPresent()) {
          builder.setMinValue((Integer) minimum.getValue());
        }

        Decoded maximum = getLevelMaximum(feature);
        if (maximum.isPresent()) {
          builder.setMaxValue((Integer) maximum.getValue());
        }
        break;
      }
      default: {
        break;

      }
    }
  }

  private void flushCloud() {
    // This does nothing when no area has been completed since the last flush, so repeated calls
    // are harmless.
    if (builder != null) {
      ILcdDataObject builtCloudObject = builder.build();
      getModel().addElement(builtCloudObject, 2);
      getContext().addDataType(builtCloudObject.getDataType());
      resetCloudBuilder();
    }
  }

  private void resetCloudBuilder() {
    builder = null;
    // The level type is cleared together with the builder, so each cloud has to declare its level
    // type again.
    levelType = null;
  }

  private void clearCoordinates() {
    coordinates = null;
    latitudeAccuracy = null;
    longitudeAccuracy = null;
  }

  /**
   * @return {@code true} if the attribute is the coarse accuracy latitude or longitude.
   */
  private boolean isCoarseAccuracy(BufrDescriptor attributeType) {
    return attributeType == BufrDescriptor.LONGITUDE_COARSE_ACCURACY ||
           attributeType == BufrDescriptor.LATITUDE_COARSE_ACCURACY;
  }

  private boolean isCloud(BufrValueTracker feature) {
    return feature.hasValue(BufrDescriptor.METEOROLOGICAL_FEATURE) &&
           feature.getValue(BufrDescriptor.METEOROLOGICAL_FEATURE).getValue() == SignificantPhenomenon.CLOUD;
  }

  private boolean isArea(BufrValueTracker feature) {
    return feature.hasValue(BufrDescriptor.DIMENSIONAL_SIGNIFICANCE) &&
           feature.getValue(BufrDescriptor.DIMENSIONAL_SIGNIFICANCE).getValue() == SpatialExtent.AREA;
  }

  private void addCoordinate() {
    // A coordinate needs both a latitude and a longitude. Whichever arrives second completes the
    // pair.
    if (longitudeAccuracy != null && longitudeAccuracy.isPresent() && latitudeAccuracy != null && latitudeAccuracy.isPresent()) {
      coordinates.add(new TLcdLonLatPoint(((Double) longitudeAccuracy.getValue()), ((Double) latitudeAccuracy.getValue())));
      longitudeAccuracy = null;
      latitudeAccuracy = null;
    }
  }

  private Decoded getLevelMinimum(BufrValueTracker feature) {
    // The lower level of a range is the value the tracker saved before the upper one.
    if ((levelType == BufrDescriptor.FLIGHT_LEVEL || levelType == BufrDescriptor.HEIGHT_OR_ALTITUDE) && feature.hasSavedValue(levelType)) {
      return feature.getSavedValue(levelType);
    }

    // Without a known level type or a saved value, the result is empty so that no level is set.
    return Decoded.empty();
  }

  private Decoded getLevelMaximum(BufrValueTracker feature) {
    // The upper level of a range is the latest value of the level type.
    if ((levelType == BufrDescriptor.FLIGHT_LEVEL || levelType == BufrDescriptor.HEIGHT_OR_ALTITUDE) && feature.hasValue(levelType)) {
      return feature.peekValue(levelType);
    }

    return Decoded.empty();
  }

  private static CloudDistribution toAviationDistribution(CloudFrequency cloudFrequency) {
    if (cloudFrequency == null) {
      return null;
    }
    switch (cloudFrequency) {
      case ISOLATED_EMBEDDED:
        return CloudDistribution.ISOLATED_EMBEDDED;
      case OCCASIONAL:
        return CloudDistribution.OCCASIONAL;
      case OCCASIONAL_EMBEDDED:
        return CloudDistribution.OCCASIONAL_EMBEDDED;
      case FREQUENT:
        return CloudDistribution.FREQUENT;
    }
    // Frequencies other than these four map to null.
    return null;
  }

  private static AirframeIcingDegree toIcingType(IcingSeverity severity) {
    if (severity == null) {
      return null;
    }
    switch (severity) {
      case MODERATE_ICING_IN_CLOUD:
        return AirframeIcingDegree.MODERATE_ICING;
      case SEVERE_ICING_IN_CLOUD:
        return AirframeIcingDegree.SEVERE_ICING;
      default:
        return null;
    }
  }

  private static CloudTurbulenceDegree toTurbulenceIntensity(TurbulenceIntensity turbulenceIntensity) {
    if (turbulenceIntensity == null) {
      return null;
    }
    switch (turbulenceIntensity) {
      case MODERATE_IN_CLOUD:
        return CloudTurbulenceDegree.MODERATE;
      case SEVERE_IN_COUD:
        return CloudTurbulenceDegree.SEVERE;
      default:
        return null;
    }
  }

  private static CloudType toCloudType(CumulonimbusCloud cloudType) {
    if (cloudType == null) {
      return null;
    }
    switch (cloudType) {
      case CUMULONIMBUS:
        return CloudType.CUMULONIMBUS;
      default:
        return null;
    }
  }
}
