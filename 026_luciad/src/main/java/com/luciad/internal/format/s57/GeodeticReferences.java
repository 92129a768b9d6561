package com.luciad.internal.format.s57;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;

/**
 * Utility class providing geodetic references for S-57 datum codes.
 */
public class GeodeticReferences {

  // Shared geodetic datum factory
  private static final TLcdNIMA8350GeodeticDatumFactory datumFactory = new TLcdNIMA8350GeodeticDatumFactory();

  /**
   * Builds a geodetic reference on the datum chosen by getDatum, so unknown codes yield a
   * reference on the default datum rather than an error.
   */
  public static ILcdModelReference createReference(int aDatumCode) {
    return new TLcdGeodeticReference(getDatum(aDatumCode));
  }

  /**
   * Maps an S-57 datum code to a datum from the shared factory; only codes 1, 2 and 3 have an
   * entry.
   */
  public static ILcdGeodeticDatum getDatum(int aDatumCode) {
    ILcdGeodeticDatum datum;
    switch (aDatumCode) {
      case 1:
        datum = datumFactory.createDatum(10);
        break;
      case 2:
        datum = datumFactory.createDatum(11);
        break;
      case 3:
        datum = datumFactory.createDatum(5);
        break;

      // Any other code, including zero and negatives, takes this branch.
      default:
        // Unsupported datum code: fall back to the default datum
        datum = new TLcdGeodeticDatum();
        break;
    }
    return datum;
  }
}
