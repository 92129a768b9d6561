package com.luciad.internal.format.bufr;

import com.luciad.internal.format.grib.phenomenon.a;
import com.luciad.internal.format.grib.phenomenon.b;
import com.luciad.internal.format.grib.phenomenon.c;
import com.luciad.internal.format.grib.phenomenon.d;
import com.luciad.internal.format.grib.phenomenon.e;
import com.luciad.internal.format.grib.phenomenon.f;
import com.luciad.internal.format.grib.phenomenon.g;
import com.luciad.internal.format.grib.phenomenon.h;
import com.luciad.internal.format.grib.phenomenon.i;
import com.luciad.internal.format.grib.phenomenon.j;
import com.luciad.internal.format.grib.phenomenon.k;
import com.luciad.internal.format.grib.phenomenon.l;
import com.luciad.internal.format.grib.phenomenon.m;
import com.luciad.internal.format.grib.phenomenon.n;
import com.luciad.internal.format.grib.phenomenon.o;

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

    switch (descriptor) {
      case NAME_OF_FEATURE:
      case WMO_STORM_NAME:
        return data.readString();
      case IDENTIFICATION_OF_ORIGINATING_GENERATING_CENTER_OLD:
        return i.a(data);
      case YEAR:
        return data.readShort();
      case MONTH:
      case DAY:
      case HOUR:
      case MINUTE:
        return data.readByte();
      case LATITUDE_COARSE_ACCURACY:
        return decodeLatitude(data);
      case LONGITUDE_COARSE_ACCURACY:
        return decodeLongitude(data);
      case HEIGHT_OR_ALTITUDE:
      case HEIGHT:
        return decodeHeight(data);
      case FLIGHT_LEVEL:
        return decodeFlightLevel(data);
      case VERTICAL_SOUNDING_SIGNIFICANCE:
        return o.a(data);
      case METEOROLOGICAL_ATTRIBUTE_SIGNIFICANCE:
        return j.a(data);
      case DIMENSIONAL_SIGNIFICANCE:
        return e.a(data);
      case METEOROLOGICAL_FEATURE:
        return k.a(data);
      case TIME_SIGNIFICANCE:
        return m.a(data);
      case FIRST_ORDER_STATISTICS:
        return g.a(data);
      case FLIGHT_LEVEL_SIGNIFICANCE:
        return h.a(data);
      case WIND_SPEED:
        return decodeWindSpeed(data);
      case EXTENDED_DEGREE_OF_TURBULENCE:
        return f.a(data);
      case TYPE_OF_SYNOPTIC_FEATURE:
        return n.a(data);
      case CLOUD_DISTRIBUTION_FOR_AVIATION:
        return c.a(data);
      case CLOUD_TYPE:
        return d.a(data);
      case AIRFRAME_ICING:
        return b.a(data);
      case SPECIAL_CLOUDS:
        return l.a(data);
      case ACTIVITY_OR_FACILITY_INVOLVED_IN_INCIDENT:
        return a.a(data);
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
    return data.readShort().map(value -> (value - 40) * 10);
  }

  /**
   * For example, raw 1324 gives 300; raw values below 1024 come out negative.
   */
  private static Decoded<Integer> decodeFlightLevel(FieldReader data) {
    return data.readShort().map(value -> value - 1024);
  }

  /**
   * For example, raw 125 gives 12.5.
   */
  private static Decoded<Double> decodeWindSpeed(FieldReader data) {
    return data.readShort().map(value -> value / 10.0); //Scale (-1): -1 --> 10^-1 = 0.1
  }
}
