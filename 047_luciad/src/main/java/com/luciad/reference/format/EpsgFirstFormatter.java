package com.luciad.reference.format;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.reference.format.DefaultReferenceFormatter;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceFormatter;
import com.luciad.model.ReferenceMetadata;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.view.ViewReference;
import com.luciad.view.ViewReferenceFormatter;

/**
 * <p>Formatter that formats a geodetic reference as "EPSG:&lt;code&gt;" if it is known as one by the reference,
 * and uses a <code>DefaultReferenceFormatter</code> if it is not.</p>
 */
public class EpsgFirstFormatter implements ModelReferenceFormatter, ViewReferenceFormatter {

  /**
   * Created lazily by every public method, so each entry point starts with the same null check.
   */
  private com.luciad.internal.reference.format.DefaultReferenceFormatter fallbackFormatter;

  @Override
  public String format(ILcdModelReference aModelReference) throws IllegalArgumentException {
    if (fallbackFormatter == null) {
      fallbackFormatter = DefaultReferenceFormatter.getInstance();
    }

    if (aModelReference instanceof GeodeticModelReference) {
      // A geodetic reference without EPSG metadata falls through to the fallback formatter.
      String epsgCode = epsgCodeOf((GeodeticModelReference) aModelReference);
      if (epsgCode != null) {
        return epsgCode;
      }
    }

    return fallbackFormatter.format(aModelReference);
  }

  private static String epsgCodeOf(GeodeticModelReference aReference) {
    if (aReference instanceof ILcdExtendedModelReference) {
      ReferenceMetadata metadata = ((ILcdExtendedModelReference) aReference).getReferenceData();

      String authority = metadata == null ? null : metadata.getAuthorityName();

      // The authority is compared case-insensitively, but the returned prefix keeps its original
      // case, so "epsg" metadata yields "epsg:<code>".
      if ("epsg".equals(authority == null ? null : authority.toLowerCase())) {
        return metadata.getAuthorityName() + ":" + metadata.getAuthorityCode();
      }
    }
    return null;
  }

  @Override
  public String formatViewReference(ViewReference aGeodeticViewReference) throws IllegalArgumentException {
    if (fallbackFormatter == null) {
      fallbackFormatter = DefaultReferenceFormatter.getInstance();
    }

    // If we can represent the input reference by a code, return it.
    String epsgCode = aGeodeticViewReference instanceof GeodeticModelReference ?
                      epsgCodeOf((GeodeticModelReference) aGeodeticViewReference) : null;
    if (epsgCode != null) {
      return epsgCode;
    } else {
      return fallbackFormatter.formatViewReference(aGeodeticViewReference);
    }
  }

  /**
   * Returns a textual representation of the given datum.
   *
   * @param aDatum A datum.
   * @return A textual representation of a datum.
   * @throws IllegalArgumentException if the textual representation could not be determined.
   */
  public String formatDatum(GeodeticDatum aDatum) throws IllegalArgumentException {
    if (fallbackFormatter == null) {
      fallbackFormatter = DefaultReferenceFormatter.getInstance();
    }
    return fallbackFormatter.formatDatum(aDatum);
  }

  /**
   * Returns a textual representation of the given ellipsoid.
   *
   * @param aEllipsoid An ellipsoid.
   * @return A textual representation of an ellipsoid.
   * @throws IllegalArgumentException if the textual representation could not be determined.
   */
  public String formatEllipsoid(Ellipsoid aEllipsoid) throws IllegalArgumentException {
    if (fallbackFormatter == null) {
      fallbackFormatter = DefaultReferenceFormatter.getInstance();
    }
    return fallbackFormatter.formatEllipsoid(aEllipsoid);
  }

}
