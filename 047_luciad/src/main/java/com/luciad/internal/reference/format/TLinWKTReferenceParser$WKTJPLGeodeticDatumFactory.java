package com.luciad.internal.reference.format;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.GeodeticDatumFactory;
import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;

import java.util.Properties;

class TLinWKTReferenceParser$WKTJPLGeodeticDatumFactory implements GeodeticDatumFactory {

    @Override
    public GeodeticDatum find(String nameO, Properties aPreferences) throws IllegalArgumentException {
      TLcdJPLGeodeticDatumFactory factory = new TLcdJPLGeodeticDatumFactory();
      // The name must match exactly; a miss yields null so lookup continues.
      int datumIndex = factory.getNames().indexOf(nameO);
      if (datumIndex != -1) {
        return factory.createGeodeticDatum(datumIndex);
      }
      return null;
    }
  }
