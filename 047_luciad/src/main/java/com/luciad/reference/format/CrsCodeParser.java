package com.luciad.reference.format;

import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.reference.TLinCRS1Reference;
import com.luciad.internal.reference.format.ReferenceFormatUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceParser;
import com.luciad.view.ViewReference;
import com.luciad.view.ViewReferenceParser;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Parser that converts "CRS:84", "CRS:83", "CRS:27" or "CRS:1" to the equivalent <code>ILcdModelReference</code>,
 * and throws an exception otherwise.</p>
 */
public class CrsCodeParser implements ModelReferenceParser, ViewReferenceParser {

  /**
   * Uses the same datum indexes as LonLatCrsFormatter: 11 for CRS:84, 8 for CRS:83, 9 for CRS:27.
   */
  private static TLcdNIMA8350GeodeticDatumFactory DATUM_FACTORY = new TLcdNIMA8350GeodeticDatumFactory();

  /**
   * Parses a CRS code into a reference.
   *
   * @param aCRSCode The reference code value.
   * @return A ModelReference instance based on the provided code.
   * @throws ParseException If the provided code is <code>null</code> or not supported.
   */
  @Override
  public ILcdModelReference parseReference(String aCRSCode) throws ParseException {
    if (aCRSCode == null) {
      throw new ParseException("Null value passed.", -1);
    }

    // Matching is exact and case-sensitive; "crs:84" or "CRS84" falls through to the default
    // branch.
    switch (aCRSCode) {
      case "CRS:84":
        return ReferenceFormatUtil.createReference(DATUM_FACTORY.createGeodeticDatum(11), "CRS", "84");
      case "CRS:83":
        return ReferenceFormatUtil.createReference(DATUM_FACTORY.createGeodeticDatum(8), "CRS", "83");
      case "CRS:27":
        return ReferenceFormatUtil.createReference(DATUM_FACTORY.createGeodeticDatum(9), "CRS", "27");
      case "CRS:1":
        return new TLinCRS1Reference();
      default:
        // Unlike the null case, which reports offset -1, an unsupported code reports error offset
        // 0.
        throw new ParseException("Unsupported reference [" + aCRSCode + "]", 0);
    }
  }

  @Override
  public ViewReference parseViewReference(String aReferenceCode) throws ParseException {
    return ReferenceFormatUtil.parseViewReference(aReferenceCode, this);
  }

  /**
   * Returns the codes which are known to be parsable.
   */
  public List<String> getSupportedCodes() {
    // Must list the same codes as the switch in parseReference.
    return Arrays.asList(
        "CRS:84",
        "CRS:83",
        "CRS:27",
        "CRS:1"
    );
  }

}
