package com.luciad.reference.format;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.reference.format.AuthorityModelReferenceMetadata;
import com.luciad.internal.reference.format.EpsgDatabase;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceFormatter;

/**
 * The <code>TLcdEPSGReferenceFormatter</code> allows you to use EPSG codes when you format model references, and convert them
 * into <code>String</code> objects.
 */
public class TLcdEPSGReferenceFormatter
    implements ILcdModelReferenceFormatter, ILcdXYWorldReferenceFormatter {

  /**
   * Resolved lazily on the first format call and then reused; every public format method checks it
   * before use.
   */
  private EpsgDatabase defaultFormatter;

  /**
   * Creates no database handle; the first format call obtains it.
   */
  public TLcdEPSGReferenceFormatter() {
  }

  /**
   * Formats the specified <code>ILcdModelReference</code> as a <code>String</code>.
   * If the reference carries authority metadata, the authority code is returned;
   * otherwise the reference is formatted by the default EPSG formatter.
   *
   * @param aModelReference a reference, either an <code>ILcdGeoReference</code>, or any other reference.
   * @return the formatted reference.
   */
  @Override
  public String formatModelReference(ILcdModelReference aModelReference) throws IllegalArgumentException {
    // The database handle is only fetched here, so constructing the formatter stays cheap.
    if (defaultFormatter == null) {
      defaultFormatter = EpsgDatabase.getInstance();
    }

    // Only geo references can carry authority metadata; any other reference goes straight to the
    // database formatter.
    if (aModelReference instanceof ILcdGeoReference) {
      ILcdGeoReference geo_ref = (ILcdGeoReference) aModelReference;
      // A non-null result means the reference carries authority metadata, and that code takes
      // precedence over a database lookup.
      String epsg = formatEpsgCode(geo_ref);
      if (epsg != null) {
        return epsg;
      }
    }
    return defaultFormatter.formatModelReference(aModelReference);
  }

  /**
   * Returns the authority name joined directly to the authority code, or null when the reference
   * has no authority metadata.
   */
  private static String formatEpsgCode(ILcdGeoReference aReference) {
    if (aReference instanceof ILcdExtendedModelReference) {
      ILcdExtendedModelReference ref = (ILcdExtendedModelReference) aReference;
      TLcdModelReferenceMetadata metadata = ref.getModelReferenceMetadata();
      if (metadata instanceof AuthorityModelReferenceMetadata) {
        AuthorityModelReferenceMetadata ogcModelReferenceMetadata = (AuthorityModelReferenceMetadata) metadata;
        // Name and code are concatenated without any separator, so the name is expected to carry
        // its own delimiter.
        return ogcModelReferenceMetadata.getAuthorityName2() + metadata.getAuthorityCode();
      }
    }
    return null;
  }

  /**
   * Formats the specified <code>ILcdXYWorldReference</code> as a <code>String</code>.
   * If the reference carries authority metadata, the authority code is returned;
   * otherwise the reference is formatted by the default EPSG formatter.
   *
   * @param aXYWorldReference an <code>ILcdXYWorldReference</code> instance.
   * @return the formatted reference.
   */
  @Override
  public String formatXYWorldReference(ILcdXYWorldReference aXYWorldReference) throws IllegalArgumentException {
    if (defaultFormatter == null) {
      defaultFormatter = EpsgDatabase.getInstance();
    }

    // A world reference that is not also an ILcdGeoReference carries no authority metadata and
    // falls back to the database formatter.
    String epsg = aXYWorldReference instanceof ILcdGeoReference ? formatEpsgCode((ILcdGeoReference) aXYWorldReference) : null;
    if (epsg != null) {
      return epsg;
    }

    return defaultFormatter.formatXYWorldReference(aXYWorldReference);
  }

  /**
   * Datums carry no authority metadata, so formatting always goes to the database formatter.
   */
  public String formatGeodeticDatum(ILcdGeodeticDatum aGeodeticDatum) throws IllegalArgumentException {
    if (defaultFormatter == null) {
      defaultFormatter = EpsgDatabase.getInstance();
    }

    return defaultFormatter.formatGeodeticDatum(aGeodeticDatum);
  }

  /**
   * Ellipsoids carry no authority metadata, so formatting always goes to the database formatter.
   */
  public String formatEllipsoid(ILcdEllipsoid aEllipsoid) throws IllegalArgumentException {
    if (defaultFormatter == null) {
      defaultFormatter = EpsgDatabase.getInstance();
    }

    return defaultFormatter.formatEllipsoid(aEllipsoid);
  }

}
