package com.luciad.reference.format;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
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

  /**
   * Formats a longitude-latitude geodetic model reference on the default (WGS84) datum as "CRS:84".
   *
   * @param aModelReference the model reference
   * @return "CRS:84"
   * @throws IllegalArgumentException for any other reference, including latitude-longitude axis order
   */
  public String formatModelReference(ILcdModelReference aModelReference) throws IllegalArgumentException {
    if (aModelReference instanceof ILcdGeodeticReference &&
        ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().equals(datum) &&
        !TLinReferenceUtil.isInverseLonLatOrder(aModelReference)) {
      return "CRS:84";
    }
    throw new IllegalArgumentException("Unsupported model reference!");
  }
}
