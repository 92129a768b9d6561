package com.luciad.internal.reference.format;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;

/**
 * <p> Implementation of the ILcdModelReferenceParser which provides a model
 * reference based on an EPSG code. </p>
 * <p/>
 * <p> When a model reference cannot be parsed, a ParseException is thrown. </p>
 * <p/>
 * <p> Ellipsoids, geodetic datums and projections are looked up in the data files of the
 * <code>epsg</code> directory; the matching entries are parsed by a related WKT parser. </p>
 */
public class TLinEPSGReferenceParser implements ILcdModelReferenceParser, ILcdXYWorldReferenceParser {
  private static final String ELLIPSOID_PATH = "epsg/epsg_ellipsoid.txt";
  private static final String DATUM_PATH = "epsg/epsg_datum.txt";
  private static final String PROJECTION_PATH = "epsg/epsg_projection.txt";

  private TLinWKTReferenceParser wktParser = new TLinWKTReferenceParser();

  private EpsgDatabase epsgDatabase;

  public TLinEPSGReferenceParser() {
  }

  public static final String OGC_EPSG_PREFIX = "urn:ogc:def:crs:EPSG:";

  /**
   * OGC URN codes such as "urn:ogc:def:crs:EPSG:6.3:4326" are rewritten to "EPSG:4326", and the
   * URN prefix is kept as the second authority name in the metadata.
   */
  @Override
  public ILcdModelReference parseModelReference(String aEPSGCode) throws ParseException {
    // The database is fetched lazily on first parse and then reused.
    if (epsgDatabase == null) {
      epsgDatabase = EpsgDatabase.getInstance();
    }

    boolean ogcEPSGCode = false;
    String ogcAuthorityName = "EPSG";

    String newEPSGCode;
    if (aEPSGCode != null && aEPSGCode.startsWith(OGC_EPSG_PREFIX)) {
      // The prefix runs up to and including the last colon, so any version segment between "EPSG:"
      // and the code is removed together with it.
      ogcAuthorityName = aEPSGCode.substring(0, Math.min(aEPSGCode.lastIndexOf(":") + 1, aEPSGCode.length()));
      newEPSGCode = aEPSGCode.replace(ogcAuthorityName, "EPSG:");
      ogcEPSGCode = true;
    } else {
      newEPSGCode = EpsgCodeNormalizer.normalizeEpsgCode(aEPSGCode);
      if (newEPSGCode == null) {
        // When normalization cannot resolve the name, the original string is passed on so the
        // database reports its own parse error.
        newEPSGCode = aEPSGCode;
      }
    }
    // The database result is cloned so that setting metadata below never changes the shared cached
    // reference.
    ILcdModelReference modelReference = (ILcdModelReference) epsgDatabase.parseModelReference(newEPSGCode).clone();

    // Metadata is only added for OGC URN input and only when the reference supports metadata.
    if (ogcEPSGCode && modelReference instanceof ILcdExtendedModelReference) {
      ILcdExtendedModelReference extendedModelReference = (ILcdExtendedModelReference) modelReference;
      AuthorityModelReferenceMetadata metadata = new AuthorityModelReferenceMetadata(extendedModelReference.getModelReferenceMetadata());
      metadata.setAuthorityName2(ogcAuthorityName);
      ModelReferenceConversions.applyMetadata(modelReference, metadata);
    }

    return modelReference;
  }

  @Override
  public ILcdXYWorldReference parseXYWorldReference(String aXYWorldReferenceAsString) throws ParseException {
    ILcdModelReference model_reference = parseModelReference(aXYWorldReferenceAsString);

    ILcdXYWorldReference world_reference = ModelReferenceConversions.toXYWorldReference(model_reference);

    // Model references that cannot be expressed as an XY world reference are rejected here.
    if (world_reference == null) {
      throw new ParseException("Unsupported EPSG code [" + aXYWorldReferenceAsString + "].", 0);
    }

    return world_reference;
  }

  public ILcdEllipsoid parseEllipsoid(String aEPSGCode) throws ParseException {
    try {
      String line = readEpsgLine(aEPSGCode, ELLIPSOID_PATH);

      return wktParser.parseEllipsoid(line);
    } catch (IOException e) {
      // IO failures, including an unknown code, become ParseException with offset -1 and the
      // original cause.
      throw (ParseException) new ParseException(e.getMessage(), -1).initCause(e);
    }
  }

  public ILcdGeodeticDatum parseGeodeticDatum(String aEPSGCode) throws ParseException {
    try {
      String line = readEpsgLine(aEPSGCode, DATUM_PATH);

      return wktParser.parseGeodeticDatum(line);
    } catch (IOException e) {
      throw (ParseException) new ParseException(e.getMessage(), -1).initCause(e);
    }
  }


  public ILcdProjection parseProjection(String aEPSGCode) throws ParseException {
    try {
      String line = readEpsgLine(aEPSGCode, PROJECTION_PATH);

      return wktParser.parseProjection(line);
    } catch (IOException e) {
      throw (ParseException) new ParseException(e.getMessage(), -1).initCause(e);
    }
  }

  /**
   * Creates and returns a grid reference based on a given EPSG number, geodetic datum and unit.
   *
   * @param aEPSGCode        EPSG code or textual name.
   *                         File containing names and EPSG codes = epsg/epsg_projection.txt
   * @param aGeodeticDatum   Geodetic datum to use.
   * @param aUnitOfMeasure   Unit of measure to use.
   * @param aRotationOfGrid  Rotation of the grid axes in decimal degrees.
   *
   * @return a grid reference
   *
   * @throws ParseException            in case the given EPSG code could not be parsed into any type of model reference.
   */
  public ILcdGridReference createProjectionReference(String aEPSGCode,
                                                     ILcdGeodeticDatum aGeodeticDatum,
                                                     double aUnitOfMeasure,
                                                     double aRotationOfGrid) throws ParseException {
    try {
      String code = EpsgCodeNormalizer.normalizeEpsgCode(aEPSGCode);
      if (code == null) {
        throw new ParseException("Projection EPSG code not supported: " + aEPSGCode, 0);
      }
      String line = readEpsgLine(code, PROJECTION_PATH);

      return wktParser.createProjectionReference(line, aGeodeticDatum, aUnitOfMeasure, aRotationOfGrid);
    } catch (IOException ex) {
      // The IOException cause is not attached; only the input code is reported.
      throw new ParseException("Projection EPSG code not supported: " + aEPSGCode, 0);
    }
  }

  /**
   * Data files store a header line starting with the code, and the definition on the following
   * line; that next line is returned and may be null at end of file.
   */
  private String readEpsgLine(String aEPSGCode, String aPath) throws IOException {
    TLcdIOUtil io_util = new TLcdIOUtil();
    io_util.setSourceName(aPath);
    BufferedReader reader = new BufferedReader(new InputStreamReader(io_util.retrieveInputStream()));

    try {
      // The EPSG code to look for
      String line;
      // Matching is a case-insensitive prefix match, so "EPSG:43" also matches a line for
      // "EPSG:4326" if that line comes first.
      String epsg_code = aEPSGCode.toUpperCase();
      if (!epsg_code.startsWith("EPSG:")) {
        epsg_code = "EPSG:" + epsg_code;
      }
      // Search for the EPSG code
      line = reader.readLine();
      while (line != null) {
        if (line.startsWith(epsg_code)) {
          // Read the second line for this EPSG code
          line = reader.readLine();
          return line;
        }
        line = reader.readLine();
      }

      // If no EPSG code was found
      throw new IOException("Unknown EPSG code [" + epsg_code + "]");

    } finally {
      reader.close();
    }
  }

}
