package com.luciad.reference.format;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.reference.ILcdGridReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceFormatter;

/**
 * Formats geographic CRS with +proj=longlat +datum=WGS84 as description CRS:84
 */
public class TLcdCRSReferenceFormatter implements ILcdXYWorldReferenceFormatter {

  private TLcdGeodeticDatum datum = new TLcdGeodeticDatum();

  @Override
  public String formatXYWorldReference(ILcdXYWorldReference aXYWorldReference) throws IllegalArgumentException {
    if (aXYWorldReference instanceof ILcdGridReference) {
      ILcdGridReference gridReference = (ILcdGridReference) aXYWorldReference;
      // Only a geodetic grid whose datum equals a default TLcdGeodeticDatum gives "CRS:84";
      // everything else, including a non-grid reference, throws.
      if (TLinGeodeticGridReferenceUtil.isGeodeticGridReference(gridReference)) {
        if (gridReference.getGeodeticDatum().equals(datum)) {
          return "CRS:84";
        }
      }
    }
    throw new IllegalArgumentException("Unsupported world reference!");
  }
}
