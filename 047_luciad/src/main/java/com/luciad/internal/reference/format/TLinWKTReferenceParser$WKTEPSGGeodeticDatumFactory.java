package com.luciad.internal.reference.format;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.GeodeticDatumFactory;

import java.util.Properties;

class TLinWKTReferenceParser$WKTEPSGGeodeticDatumFactory implements GeodeticDatumFactory {

    @Override
    public GeodeticDatum find(String nameO, Properties aPreferences) throws IllegalArgumentException {
      try {
        // Returns a clone, so callers may modify the datum without affecting the catalog entry.
        return (GeodeticDatum) EpsgDatumCatalog.getInstance().findDatum(nameO).clone();
      } catch (IllegalArgumentException e) {
        // Unknown names give null, so the next factory can be tried.
        return null;
      }
    }
  }
