package com.luciad.internal.reference.format;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.GeodeticDatumFactory;

import java.util.Properties;

class TLinWKTReferenceParser$WKTMapInfoGeodeticDatumFactory implements GeodeticDatumFactory {

    @Override
    public GeodeticDatum find(String nameO, Properties aPreferences) throws IllegalArgumentException {
      // For the MapInfo datum name, a new datum with a default ellipsoid is created
      if ("MAPINFO".equalsIgnoreCase(nameO)) {
        // Any case of "MAPINFO" matches; the returned datum is new, with a default ellipsoid, and
        // keeps the given name.
        return new TLcdGeodeticDatum(new TLcdEllipsoid(), nameO);
      }
      return null;
    }

  }
