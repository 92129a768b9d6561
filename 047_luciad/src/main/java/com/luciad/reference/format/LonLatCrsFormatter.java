/*
 * Maps a lon-lat reference to a short CRS code, for both model and view references, through one
 * shared private path. formatLonLatReference first rejects an inverted axis order, then picks
 * "CRS:1" by type or looks the reference's datum up in a static table, and formatByDatum adds a
 * name check for two of the codes. A reference that fits none of these raises
 * IllegalArgumentException instead of returning null.
 */
package com.luciad.reference.format;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.reference.AxisOrderUtil;
import com.luciad.internal.reference.TLinCRS1Reference;
import com.luciad.internal.reference.format.DefaultReferenceFormatter;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceFormatter;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.view.ViewReference;
import com.luciad.view.ViewReferenceFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Formatter that returns "CRS:84", "CRS:83" or "CRS:27" for a geodetic reference with a lon-lat axis order
 * that is based on the corresponding datum, and "CRS:1" for a <code>TLinCRS1Reference</code>;
 * it throws an <code>IllegalArgumentException</code> otherwise.</p>
 */
public class LonLatCrsFormatter implements ModelReferenceFormatter, ViewReferenceFormatter {

  /**
   * Keys are datums built by the factory at indexes 11, 8 and 9. Lookup relies on GeodeticDatum
   * equals and hashCode, so a datum built elsewhere matches only if it compares equal.
   */
  private static final Map<GeodeticDatum, String> NAME_BY_DATUM = new HashMap<GeodeticDatum, String>();

  static {
    NAME_BY_DATUM.put(new TLcdNIMA8350GeodeticDatumFactory().createGeodeticDatum(11), "CRS:84");
    NAME_BY_DATUM.put(new TLcdNIMA8350GeodeticDatumFactory().createGeodeticDatum(8), "CRS:83");
    NAME_BY_DATUM.put(new TLcdNIMA8350GeodeticDatumFactory().createGeodeticDatum(9), "CRS:27");
  }

  @Override
  public String format(ILcdModelReference aModelReference) {
    // Shares its logic with formatViewReference; only the parameter type differs.
    return formatLonLatReference(aModelReference);
  }

  @Override
  public String formatViewReference(ViewReference aViewReference) throws IllegalArgumentException {
    return formatLonLatReference(aViewReference);
  }

  private String formatLonLatReference(Object aReference) {
    // This runs before any type test, so a reference with inverted order fails here even if it is
    // a TLinCRS1Reference.
    if (TLinReferenceUtil.isInverseLonLatOrder(aReference, false)) {
      throw new IllegalArgumentException("Reference [" + aReference + "] does not have a lon-lat order");
    }

    if (aReference instanceof TLinCRS1Reference) {
      return "CRS:1";
    }
    else if (aReference instanceof GeodeticModelReference && AxisOrderUtil.isLonLatDefined((GeodeticModelReference) aReference)) {
      // A geodetic reference takes this branch only with an explicit lon-lat definition; otherwise
      // it falls through to the geographic test.
      return formatByDatum(aReference, ((GeodeticModelReference) aReference).getDatum());
    }
    else if (aReference instanceof GeographicModelReference) {
      return formatByDatum(aReference, ((GeodeticModelReference) aReference).getDatum());

    } else {
      throw new IllegalArgumentException("Reference [" + aReference + "] is not a geodetic reference");
    }
  }

  private String formatByDatum(Object aReference, GeodeticDatum aDatum) {
    // A null result means the datum equals none of the three keys.
    String code = NAME_BY_DATUM.get(aDatum);
    if (code == null) {
      throw new IllegalArgumentException("Unsupported reference [" + aReference + "]");
    }

    // An equal datum is not enough for "CRS:83": its name must also be found at index 8 of the
    // factory's datum names, so an equal datum under another name is rejected. "CRS:27" gets the
    // same check below, with index 9.
    if (code.equals("CRS:83") && DefaultReferenceFormatter.findDatumIndex(new TLcdNIMA8350GeodeticDatumFactory().getDatumNames(), aDatum.getName()) != 8) {
      throw new IllegalArgumentException("Unsupported reference [" + aReference + "]");
    }

    if (code.equals("CRS:27") && DefaultReferenceFormatter.findDatumIndex(new TLcdNIMA8350GeodeticDatumFactory().getDatumNames(), aDatum.getName()) != 9) {
      throw new IllegalArgumentException("Unsupported reference [" + aReference + "]");
    }

    return code;
  }
}
