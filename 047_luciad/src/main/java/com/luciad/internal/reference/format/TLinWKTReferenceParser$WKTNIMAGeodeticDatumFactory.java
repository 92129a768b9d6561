package com.luciad.internal.reference.format;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.GeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;

import java.util.Properties;

class TLinWKTReferenceParser$WKTNIMAGeodeticDatumFactory implements GeodeticDatumFactory {

    @Override
    public GeodeticDatum find(String nameO, Properties aPreferences) throws IllegalArgumentException {
      TLcdNIMA8350GeodeticDatumFactory ds = new TLcdNIMA8350GeodeticDatumFactory();
      // Lookup is by exact, case-sensitive name in the NIMA 8350 table; a miss returns null.
      int datumIndex = ds.getNames().indexOf(nameO);
      if (datumIndex != -1) {
        //NIMA Table 8350.2 datum and ellipsoid definitions
        return ds.createGeodeticDatum(datumIndex);
      }
      return null;
    }
  }
