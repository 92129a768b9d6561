/*
 * Turns an S-57 horizontal datum code into a geodetic datum, or into a geodetic model reference
 * built on that datum. Codes 1, 2 and 3 map to datums from a shared factory, and every other code
 * maps to a default datum.
 */
package com.luciad.internal.format.s57;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;

/**
 * Util that will create geo-spatial references like {@link ILcdModelReference} and {@link ILcdGeodeticDatum} based on S-57 specific parameters.
 */
public class TLinS57SpatialUtil {
  /**
   * Shared by every call made through the static methods.
   */
  private static final TLcdNIMA8350GeodeticDatumFactory datumFactory = new TLcdNIMA8350GeodeticDatumFactory();

  public static ILcdModelReference createModelReference(int aHorizontalDatum) {
    return new TLcdGeodeticReference(createGeodeticDatum(aHorizontalDatum));
  }

  public static ILcdGeodeticDatum createGeodeticDatum(int aHorizontalDatum) {
    switch (aHorizontalDatum) {
      case 1:
        return datumFactory.createGeodeticDatum(10);
      case 2:
        return datumFactory.createGeodeticDatum(11);
      case 3:
        return datumFactory.createGeodeticDatum(5);
      // Any unmatched code, including 0 or negatives, yields a new default datum rather than an
      // error.
      default:
        return new TLcdGeodeticDatum();
    }
  }
}
