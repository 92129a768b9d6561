/*
 * Turns one BUFR field into a Decoded value, choosing how to read and scale it from the
 * descriptor. Names are read as strings and date parts as plain integers. Coded fields are passed
 * to a phenomenon type's own decode method. Position, height, flight level and wind speed are
 * offset and scaled from a raw short. FieldReader checks the stored data type, so a descriptor
 * routed to the wrong reader throws IllegalArgumentException.
 */
package com.luciad.internal.format.bufr;

import com.luciad.internal.format.grib.phenomenon.NuclearHazard;
import com.luciad.internal.format.grib.phenomenon.IcingSeverity;
import com.luciad.internal.format.grib.phenomenon.CloudFrequency;
import com.luciad.internal.format.grib.phenomenon.CumulonimbusCloud;
import com.luciad.internal.format.grib.phenomenon.SpatialExtent;
import com.luciad.internal.format.grib.phenomenon.TurbulenceIntensity;
import com.luciad.internal.format.grib.phenomenon.ExtremeValueType;
import com.luciad.internal.format.grib.phenomenon.JetStreamIsotach;
import com.luciad.internal.format.grib.phenomenon.ProducingCentre;
import com.luciad.internal.format.grib.phenomenon.StormCenter;
import com.luciad.internal.format.grib.phenomenon.SignificantPhenomenon;
import com.luciad.internal.format.grib.phenomenon.VolcanicCloud;
import com.luciad.internal.format.grib.phenomenon.PhenomenonStage;
import com.luciad.internal.format.grib.phenomenon.StormType;
import com.luciad.internal.format.grib.phenomenon.TropopauseLevel;

public class BufrDescriptorDecoder {

  /**
   * A null descriptor yields unset() rather than failing; null data with a non-null descriptor
   * throws.
   */
  public static Decoded decode(BufrDescriptor descriptor, FieldReader data) {
    if (descriptor == null) {
      return Decoded.unset();
    } else if (data == null) {
      throw new IllegalArgumentException("Data to decode cannot be null");
    }

    // The null check above must come first, because switching on a null enum throws
    // NullPointerException.
    switch (descriptor) {
      case NAME_OF_FEATURE:
      case WMO_STORM_NAME:
        // Both name descriptors use the string reader, so their variable must be of CHAR type or
        // FieldReader throws.
        return data.readString();
      case IDENTIFICATION_OF_ORIGINATING_GENERATING_CENTER_OLD:
        // Each phenomenon type gets the same FieldReader and does its own reading and mapping of
        // the code.
        return ProducingCentre.decode(data);
      case YEAR:
        // Years do not fit in a byte, so YEAR is read as a short and yields a Decoded of Integer.
        return data.readShort();
      case MONTH:
      case DAY:
      case HOUR:
      case MINUTE:
        // These four share the byte reader, so they yield a Decoded of Short, unlike YEAR.
        return data.readByte();
      case LATITUDE_COARSE_ACCURACY:
        return decodeLatitude(data);
      case LONGITUDE_COARSE_ACCURACY:
        return decodeLongitude(data);
      case HEIGHT_OR_ALTITUDE:
      case HEIGHT:
        // Both height descriptors share one offset and scale.
        return decodeHeight(data);
      case FLIGHT_LEVEL:
        return decodeFlightLevel(data);
      case VERTICAL_SOUNDING_SIGNIFICANCE:
        return TropopauseLevel.decode(data);
      case METEOROLOGICAL_ATTRIBUTE_SIGNIFICANCE:
        return StormCenter.decode(data);
      case DIMENSIONAL_SIGNIFICANCE:
        return SpatialExtent.decode(data);
      case METEOROLOGICAL_FEATURE:
        return SignificantPhenomenon.decode(data);
      case TIME_SIGNIFICANCE:
        return PhenomenonStage.decode(data);
      case FIRST_ORDER_STATISTICS:
        return ExtremeValueType.decode(data);
      case FLIGHT_LEVEL_SIGNIFICANCE:
        return JetStreamIsotach.decode(data);
      case WIND_SPEED:
        return decodeWindSpeed(data);
      case EXTENDED_DEGREE_OF_TURBULENCE:
        return TurbulenceIntensity.decode(data);
      case TYPE_OF_SYNOPTIC_FEATURE:
        return StormType.decode(data);
      case CLOUD_DISTRIBUTION_FOR_AVIATION:
        return CloudFrequency.decode(data);
      case CLOUD_TYPE:
        return CumulonimbusCloud.decode(data);
      case AIRFRAME_ICING:
        return IcingSeverity.decode(data);
      case SPECIAL_CLOUDS:
        return VolcanicCloud.decode(data);
      case ACTIVITY_OR_FACILITY_INVOLVED_IN_INCIDENT:
        return NuclearHazard.decode(data);
      // Reached only by a constant added to BufrDescriptor without a case here.
      default:
        throw new IllegalArgumentException("Unsupported table descriptor " + descriptor);
    }
  }

  /**
   * Missing raw values stay empty through map. For example, raw 13500 gives (13500 - 9000) / 100 =
   * 45.0.
   */
  private static Decoded<Double> decodeLatitude(FieldReader data) {
    // The divisor is 100.0 rather than 100, so the division is done in floating point and keeps
    // the hundredths. Integer division would drop them.
    return data.readShort().map(value -> (value - 9000) / 100.0);
  }

  /**
   * For example, raw 9000 gives (9000 - 18000) / 100 = -90.0, and raw 0 gives -180.0.
   */
  private static Decoded<Double> decodeLongitude(FieldReader data) {
    return data.readShort().map(value -> (value - 18000) / 100.0);
  }

  /**
   * For example, raw 140 gives (140 - 40) * 10 = 1000, and raw 0 gives -400.
   */
  private static Decoded<Integer> decodeHeight(FieldReader data) {
    // The arithmetic stays in int, so every result is a multiple of 10.
    return data.readShort().map(value -> (value - 40) * 10);
  }

  /**
   * For example, raw 1324 gives 300; raw values below 1024 come out negative.
   */
  private static Decoded<Integer> decodeFlightLevel(FieldReader data) {
    // Only an offset is applied, with no scaling, so the result keeps the raw unit step.
    return data.readShort().map(value -> value - 1024);
  }

  /**
   * For example, raw 125 gives 12.5.
   */
  private static Decoded<Double> decodeWindSpeed(FieldReader data) {
    return data.readShort().map(value -> value / 10.0); //Scale (-1): -1 --> 10^-1 = 0.1
  }
}
