/*
 * Builds a model reference from GeoTIFF GeoKeys: a geodetic, geocentric or projected grid
 * reference, optionally with a geoid-based datum. Every public overload funnels into the overload
 * taking a decoded TLinGeoTIFFDirectory, which resolves the model type and dispatches to reference
 * builders. Those builders share the datum, ellipsoid, projection and parameter helpers below and
 * the one EPSG parser held by the instance. Well-known codes map to dedicated Luciad classes;
 * other codes are delegated to the parser, and user-defined codes are assembled from individual
 * keys. Failures surface as IOException, with the parser's ParseException attached as cause in
 * most paths.
 */
package com.luciad.internal.format.raster;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.reference.format.TLinEPSGReferenceParser;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGnomonic;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdMillerCylindrical;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdPolyconic;
import com.luciad.projection.TLcdRPCProjection;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdDHDNGermanGridReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.reference.TLcdLambertFrenchGridReference;
import com.luciad.reference.TLcdRD1918DutchGridReference;
import com.luciad.reference.TLcdSwissGridReference;
import com.luciad.reference.TLcdUTMGrid;
import com.sun.media.imageioimpl.plugins.tiff.TIFFIFD;

import java.io.IOException;
import java.text.ParseException;

/**
 * <p/>
 * Decodes a model reference from a GeoTIFF tag directory.
 * </p>
 */
public class TLinGeoTIFFModelReferenceDecoder {

  /**
   * Shared by every builder for codes that have no dedicated mapping, so one decoder instance
   * reuses a single parser across calls.
   */
  private TLinEPSGReferenceParser referenceParser = new TLinEPSGReferenceParser();

  /**
   * Converts a given GeoTIFF tag directory to a model reference.
   *
   * @param aTIFFDirectory    the tag directory.
   * @param aSupportGeodeticDatums if {@code true}, the model reference may specify a geoid based {@link com.luciad.geodesy.ILcdGeodeticDatum}.
   *
   * @return a model reference
   *
   * @throws java.io.IOException if decoding fails.
   */
  public ILcdModelReference decodeModelReference(TIFFIFD aTIFFDirectory, boolean aSupportGeodeticDatums) throws IOException {
    // Decodes the GeoKeys and reads the RPC block from the same IFD, so an RPC projection can be
    // built when the projection method is user-defined.
    return decodeModelReference(TLinGeoTIFFDirectory.decode(aTIFFDirectory), getRPCCoefficients(aTIFFDirectory), aSupportGeodeticDatums);
  }


  /**
   * Returns the raw RPC coefficient doubles, or null when the tag is absent; createRPCProjection
   * later reads indices 2 to 91, so a non-null block needs at least 92 values.
   */
  public static double[] getRPCCoefficients(TIFFIFD aTIFFDirectory) {
    final double[] rpcCoefficients;
    // 50844: RPCCoefficientTag
    if (aTIFFDirectory.containsTIFFField(50844)) {
      rpcCoefficients = aTIFFDirectory.getTIFFField(50844).getAsDoubles();
    } else {
      rpcCoefficients = null;
    }
    return rpcCoefficients;
  }

  /**
   * Converts a given GeoTIFF GeoKey directory to a model reference.
   *
   * @param aGeoKeyDirectory  the GeoKey directory.
   * @param aGeoDoubleParams  the block of doubles containing the GeoKey data.
   *
   * @return a model reference
   *
   * @throws IOException if decoding fails.
   */
  public ILcdModelReference decodeModelReference(int[] aGeoKeyDirectory, double[] aGeoDoubleParams) throws IOException {
    // Geoid datums are disabled here, so any vertical coordinate system key is ignored.
    return decodeModelReference(aGeoKeyDirectory, aGeoDoubleParams, false);
  }

  /**
   * Converts a given GeoTIFF GeoKey directory to a model reference.
   *
   * @param aGeoKeyDirectory  the GeoKey directory.
   * @param aGeoDoubleParams  the block of doubles containing the GeoKey data.
   * @param aSupportGeoidDatums if {@code true}, the model reference may specify a geoid based {@link com.luciad.geodesy.ILcdGeodeticDatum}.
   *
   * @return a model reference
   *
   * @throws IOException if decoding fails.
   */
  public ILcdModelReference decodeModelReference(int[] aGeoKeyDirectory, double[] aGeoDoubleParams, boolean aSupportGeoidDatums) throws IOException {
    // No RPC coefficients are passed, so a user-defined projection method can't resolve to an RPC
    // projection through this overload.
    return decodeModelReference(aGeoKeyDirectory, aGeoDoubleParams, null, aSupportGeoidDatums);
  }

  /**
   * Converts a given GeoTIFF GeoKey directory to a model reference.
   *
   * @param aGeoKeyDirectory  the GeoKey directory.
   * @param aGeoDoubleParams  the block of doubles containing the GeoKey data.
   * @param aRPCCoefficients  the raw block of RPC double coefficients, or {@code null}.
   * @param aSupportGeoidDatums if {@code true}, the model reference may specify a geoid based {@link com.luciad.geodesy.ILcdGeodeticDatum}.
   *
   * @return a model reference
   *
   * @throws IOException if decoding fails.
   */
  public ILcdModelReference decodeModelReference(int[] aGeoKeyDirectory, double[] aGeoDoubleParams, double[] aRPCCoefficients,
                                                 boolean aSupportGeoidDatums) throws IOException {
    // Decodes the raw GeoKey arrays into a directory first; the resulting directory may be null,
    // which the next overload rejects with an IOException.
    return decodeModelReference(TLinGeoTIFFDirectory.decode(aGeoKeyDirectory, aGeoDoubleParams, null), aRPCCoefficients, aSupportGeoidDatums);
  }

  /**
   * Converts a given GeoTIFF GeoKey directory to a model reference.
   *
   * @param aGeoDirectory  the decoded GeoKey directory.
   * @param aRPCCoefficients  the raw block of RPC double coefficients, or {@code null}.
   * @param aSupportGeoidDatums if {@code true}, the model reference may specify a geoid based {@link com.luciad.geodesy.ILcdGeodeticDatum}.
   *
   * @return a model reference
   *
   * @throws IOException if decoding fails.
   */
  public ILcdModelReference decodeModelReference(final TLinGeoTIFFDirectory aGeoDirectory, double[] aRPCCoefficients, boolean aSupportGeoidDatums) throws IOException {
    // Every decoding path reads keys from the directory, so a missing one fails immediately
    // instead of with a NullPointerException later.
    if (aGeoDirectory == null) {
      throw new IOException("Missing GeoKeyDirectory");
    }

    //noinspection SuspiciousNameCombination
    int GTModelTypeGeoKey = aGeoDirectory.getIntParam(1024);
    // Absent keys are read as values of zero or less by the checks below, which treat them as not
    // present.
    int projectedCSTypeGeoKey = aGeoDirectory.getIntParam(3072);
    int geographicTypeGeoKey = aGeoDirectory.getIntParam(2048);
    int verticalCSTypeGeoKey = aGeoDirectory.getIntParam(4096);

    // Derive a missing model type from the keys that are present: 1 = projected, 2 = geographic.
    if ((GTModelTypeGeoKey <= 0) && (projectedCSTypeGeoKey > 0)) {
      GTModelTypeGeoKey = 1;
    }
    if ((GTModelTypeGeoKey <= 0) && (geographicTypeGeoKey > 0)) {
      GTModelTypeGeoKey = 2;
    }
    // Zeroing the vertical key makes every geoid branch in the datum builders fall through to its
    // plain datum.
    if (!aSupportGeoidDatums) {
      // the vertical coordinate system is ignored unless geoid datums are supported.
      verticalCSTypeGeoKey = 0;
    }

    // A type that is still zero or negative after derivation reaches the default branch and is
    // reported as unsupported.
    switch (GTModelTypeGeoKey) {
    case 1: {
      return createScaledProjectedReference(aGeoDirectory, aRPCCoefficients, projectedCSTypeGeoKey, geographicTypeGeoKey,
                                            verticalCSTypeGeoKey);
    }
    case 2: {
      return createGeodeticReference(aGeoDirectory, geographicTypeGeoKey, verticalCSTypeGeoKey);
    }
    case 3: {
      // A geocentric reference never takes a vertical datum, so 0 is passed regardless of the
      // vertical key.
      return new TLcdGeocentricReference(createGeodeticDatum(aGeoDirectory, geographicTypeGeoKey, 0));
    }
    case 32767: {
      throw new IOException("User-defined reference not supported");
    }
    default:
      throw new IOException("Unsupported GTModelTypeGeoKey [" + GTModelTypeGeoKey + "]");
    }
  }

  /**
   * Builds the projected reference, then rescales a grid reference whose unit of measure differs
   * from the directory's linear units. The user-defined code 32767 is excluded because that path
   * already builds its reference with getLinearUnits.
   */
  private ILcdModelReference createScaledProjectedReference(TLinGeoTIFFDirectory aDirectory, double[] aRPCCoefficients,
                                                            int aProjectedCSTypeGeoKey, int aGeographicTypeGeoKey, int aVerticalCSTypeGeoKey) throws IOException {
    ILcdModelReference model_reference = createProjectedReference(aDirectory, aRPCCoefficients,
                                                                 aProjectedCSTypeGeoKey, aGeographicTypeGeoKey, aVerticalCSTypeGeoKey);

    if (aProjectedCSTypeGeoKey != 32767 && model_reference instanceof ILcdGridReference) {
      // This is a grid reference, let's see if that has the required linear units.
      double coordinate_uom = getLinearUnits(aDirectory);
      final ILcdGridReference grid_reference = ((ILcdGridReference) model_reference);
      final double grid_uom = grid_reference.getUnitOfMeasure();
      // Exact comparison: any difference triggers rescaling. False offsets are converted into the
      // coordinate unit; e.g. false easting 500000 with grid unit 1.0 and coordinate unit 0.3048
      // becomes 500000 * 1.0 / 0.3048 ≈ 1640419.95.
      if (coordinate_uom != grid_uom) {
        // The unit of measure does not correspond with the actual linear units in the coordinate system,
        // convert the grid reference.
        final TLcdGridReference scaled_grid_reference = new TLcdGridReference(
                grid_reference.getGeodeticDatum(),
                grid_reference.getProjection(),
                grid_reference.getFalseEasting() * grid_uom / coordinate_uom,
                grid_reference.getFalseNorthing() * grid_uom / coordinate_uom,
                grid_reference.getScale(),
                coordinate_uom,
                grid_reference.getRotation()
        );
        // Only a TLcdGridReference exposes a name to carry over; other grid references yield an
        // unnamed scaled copy.
        if (grid_reference instanceof TLcdGridReference) {
          scaled_grid_reference.setName(((TLcdGridReference) grid_reference).getName());
        }
        return scaled_grid_reference;
      }
    }
    return model_reference;
  }

  /**
   * Maps well-known projected codes to dedicated grid classes, code ranges to UTM zones, and the
   * user-defined code to an EPSG lookup with a fallback built from individual keys; any other code
   * goes to the parser.
   */
  private ILcdModelReference createProjectedReference(TLinGeoTIFFDirectory aDirectory, double[] aRPCCoefficients,
                                                      int aProjectedCSTypeGeoKey, int aGeographicTypeGeoKey, int aVerticalCSTypeGeoKey) throws IOException {
    switch (aProjectedCSTypeGeoKey) {
    case 27581:
    case 27582:
    case 27583:
    case 27584:
      // The zone is the offset from the first code plus one; e.g. 27582 gives zone 2.
      return new TLcdLambertFrenchGridReference(1 + (aProjectedCSTypeGeoKey - 27581), false);
    case 27591:
    case 27592:
    case 27593:
    case 27594:
      // Same zone arithmetic as above, with the flag set to true; e.g. 27594 gives zone 4.
      @SuppressWarnings("deprecation")
      final TLcdLambertFrenchGridReference grid_reference = new TLcdLambertFrenchGridReference(
              1 + (aProjectedCSTypeGeoKey - 27591), true);
      return grid_reference;
    // Both codes produce the same reference.
    case 28991:
    case 28992:
      return new TLcdRD1918DutchGridReference();
    case 30600:
      return new TLcdSwissGridReference();
    case 31300:
      return new TLcdLambert1972BelgiumGridReference();
    case 31491:
    case 31492:
    case 31493:
    case 31494:
    case 31495:
      // 31491 to 31495 map to zones 1 to 5.
      return new TLcdDHDNGermanGridReference(1 + (aProjectedCSTypeGeoKey - 31491));
    default:
      // WGS 84 / UTM zones, northern hemisphere
      if ((aProjectedCSTypeGeoKey >= 32601) &&
          (aProjectedCSTypeGeoKey <= 32660)) {
        // Zone is 1 plus the offset; e.g. 32633 gives zone 33, northern hemisphere.
        return new TLcdUTMGrid(1 + (aProjectedCSTypeGeoKey - 32601),
                               true);
      }
      // WGS 84 / UTM zones, southern hemisphere
      if ((aProjectedCSTypeGeoKey >= 32701) &&
          (aProjectedCSTypeGeoKey <= 32760)) {
        // e.g. 32760 gives zone 60, southern hemisphere.
        return new TLcdUTMGrid(1 + (aProjectedCSTypeGeoKey - 32701),
                               false);
      }
      if (aProjectedCSTypeGeoKey == 32767) {
        // The projection key is treated as an EPSG projection code, combined with the datum and
        // linear units built from the directory, and a rotation of 0.
        try {
          // try to resolve the projection as an EPSG code first.
          String epsg = "EPSG:" + aDirectory.getIntParam(3074);
          return (ILcdModelReference) referenceParser.createProjectionReference(
                  epsg,
                  createGeodeticDatum(aDirectory, aGeographicTypeGeoKey, aVerticalCSTypeGeoKey),
                  getLinearUnits(aDirectory),
                  0.0);
        } catch (Exception e) {
          // Any exception from the EPSG attempt lands here, including a failed cast of the
          // parser's result, and the grid reference is assembled from the individual projection
          // keys instead. Exceptions from this fallback itself propagate.
          return new TLcdGridReference(createGeodeticDatum(aDirectory, aGeographicTypeGeoKey, aVerticalCSTypeGeoKey),
                                       createProjection(aDirectory, aRPCCoefficients, aDirectory.getIntParam(3074)),
                                       getFalseEasting(aDirectory),
                                       getFalseNorthing(aDirectory),
                                       getScale(aDirectory),
                                       getLinearUnits(aDirectory),
                                       0.0);
        }
      }
      try {
        // The code is passed to the parser as a plain decimal string; a ParseException becomes an
        // IOException that keeps it as its cause.
        return referenceParser.parseModelReference(Integer.toString(aProjectedCSTypeGeoKey));
      } catch (ParseException ex) {
        IOException exception = new IOException("Unsupported ProjectedCSTypeGeoKey [" + aProjectedCSTypeGeoKey + "] (" + ex.getMessage() + ")");
        exception.initCause(ex);
        throw exception;
      }
    }
  }

  /**
   * Wraps the resolved datum in a geodetic reference; the vertical key only selects a geoid datum
   * when it was not zeroed by the caller.
   */
  private ILcdModelReference createGeodeticReference(TLinGeoTIFFDirectory aDirectory,
                                                     int aGeographicTypeGeoKey,
                                                     int aVerticalCSTypeGeoKey) throws IOException {
    return new TLcdGeodeticReference(createGeodeticDatum(aDirectory, aGeographicTypeGeoKey, aVerticalCSTypeGeoKey));
  }

  /**
   * Resolves a geographic type code to a datum; user-defined or absent codes defer to the datum
   * code key. Both factories are created on every call.
   */
  private ILcdGeodeticDatum createGeodeticDatum(TLinGeoTIFFDirectory aDirectory,
                                                int aGeographicTypeGeoKey,
                                                int aVerticalCSTypeGeoKey) throws IOException {
    final TLcdNIMA8350GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();
    final TLcdGeoidGeodeticDatumFactory factory2 = new TLcdGeoidGeodeticDatumFactory();

    switch (aGeographicTypeGeoKey) {
    case 0:
    // 0 covers an absent key, so a directory carrying only a datum code still resolves.
    case 32767: {
      return createGeodeticDatumByCode(aDirectory, aDirectory.getIntParam(2050), aVerticalCSTypeGeoKey);
    }
    case 4019:
    case 4030:
    case 4326: {
      // The geoid factory is used only for the two listed vertical codes; any other value,
      // including the zeroed one, selects the plain factory datum.
      if (aVerticalCSTypeGeoKey == 5171) {
        return factory2.createGeodeticDatum(3);
      } else if (aVerticalCSTypeGeoKey == 5203) {
        return factory2.createGeodeticDatum(1);
      } else {
        return factory.createGeodeticDatum(11);
      }
    }
    case 4230: {
      return factory.createGeodeticDatum(5);
    }
    case 4267: {
      // Same pattern: only one vertical code selects the geoid variant.
      if (aVerticalCSTypeGeoKey == 5102) {
        return factory2.createGeodeticDatum(11);
      } else {
        return factory.createGeodeticDatum(9);
      }
    }
    case 4269: {
      if (aVerticalCSTypeGeoKey == 5103) {
        return factory2.createGeodeticDatum(5);
      } else {
        return factory.createGeodeticDatum(8);
      }
    }
    case 4322: {
      return factory.createGeodeticDatum(10);
    }
    default: {
      try {
        // The parser's result must be a geodetic reference; a projected result throws
        // ClassCastException, reported as an unexpected code. That IOException carries only the
        // message, not the cause.
        return ((ILcdGeodeticReference) referenceParser.parseModelReference(Integer.toString(aGeographicTypeGeoKey))).getGeodeticDatum();
      } catch (ParseException ex) {
        throw new IOException("Unsupported GeographicTypeGeoKey [" + aGeographicTypeGeoKey + "] (" + ex.getMessage() + ")");
      } catch (ClassCastException ex) {
        throw new IOException("Unexpected GeographicTypeGeoKey [" + aGeographicTypeGeoKey + "] (" + ex.getMessage() + ")");
      }
    }
    }
  }

  /**
   * Mirrors createGeodeticDatum for datum codes, with the same factory choices and geoid rules;
   * user-defined or absent codes are built from explicit keys.
   */
  private ILcdGeodeticDatum createGeodeticDatumByCode(TLinGeoTIFFDirectory aDirectory,
                                                      int aGeodeticDatumGeoKey,
                                                      int aVerticalCSTypeGeoKey) throws IOException {
    final TLcdNIMA8350GeodeticDatumFactory factory1 = new TLcdNIMA8350GeodeticDatumFactory();
    final TLcdGeoidGeodeticDatumFactory factory2 = new TLcdGeoidGeodeticDatumFactory();
    switch (aGeodeticDatumGeoKey) {
    case 0:
    case 32767: {
      return createUserDefinedDatum(aDirectory);
    }
    case 6030:
    case 6326: {
      if (aVerticalCSTypeGeoKey == 5171) {
        return factory2.createGeodeticDatum(3);
      } else if (aVerticalCSTypeGeoKey == 5203) {
        return factory2.createGeodeticDatum(1);
      } else {
        return factory1.createGeodeticDatum(11);
      }
    }
    case 6230: {
      return factory1.createGeodeticDatum(5);
    }
    case 6267: {
      if (aVerticalCSTypeGeoKey == 5102) {
        return factory2.createGeodeticDatum(11);
      } else {
        return factory1.createGeodeticDatum(9);
      }
    }
    case 6269: {
      if (aVerticalCSTypeGeoKey == 5103) {
        return factory2.createGeodeticDatum(5);
      } else {
        return factory1.createGeodeticDatum(8);
      }
    }
    case 6322: {
      return factory1.createGeodeticDatum(10);
    }
    default: {
      try {
        // Codes without a dedicated branch are resolved by the parser; a failure is wrapped with
        // its cause.
        return referenceParser.parseGeodeticDatum(Integer.toString(aGeodeticDatumGeoKey));
      } catch (ParseException ex) {
        IOException exception = new IOException("Unsupported GeodeticDatumGeoKey [" + aGeodeticDatumGeoKey + "] (" + ex.getMessage() + ")");
        exception.initCause(ex);
        throw exception;
      }
    }
    }
  }

  /**
   * Builds a datum from explicit ellipsoid and shift keys, relative to a default
   * TLcdGeodeticDatum. Without shift parameters it returns the marker subclass with a zero shift
   * and unit scale, so callers can tell it apart.
   */
  private TLcdGeodeticDatum createUserDefinedDatum(TLinGeoTIFFDirectory directory) throws IOException {
    // 2062: GeogTOWGS84GeoKey, padded to 7 parameters with a scale of 1
    double[] towgs = directory.getDoubleArrayParam(2062);
    if (towgs != null) {
      // Shorter arrays are copied into a 7-element array with scale 1; e.g. [dx, dy, dz] becomes
      // [dx, dy, dz, 0, 0, 0, 1].
      if (towgs.length < 7) {
        double[] newtowgs = new double[7];
        System.arraycopy(towgs, 0, newtowgs, 0, towgs.length);
        newtowgs[6] = 1;
        towgs = newtowgs;
      }
      // A zero scale would collapse coordinates, so it is replaced by 1; for a full-length array
      // this writes into the array returned by the directory.
      if (towgs[6] == 0) {
        towgs[6] = 1;
      }
    }
    // The ellipsoid is resolved before the null check, so an unsupported ellipsoid code fails even
    // when no shift parameters are present.
    ILcdEllipsoid ellipsoid = createEllipsoid(directory, directory.getIntParam(2056));
    if (towgs == null) {
      return new UserDefinedGeodeticDatum(0, 0, 0, 0, 0, 0, 1, ellipsoid, new TLcdGeodeticDatum(), "User-defined geodetic datum");
    }
    return new TLcdGeodeticDatum(towgs[0], towgs[1], towgs[2], towgs[3], towgs[4], towgs[5], towgs[6], ellipsoid, new TLcdGeodeticDatum(), "User-defined geodetic datum");
  }

  /**
   * For the user-defined code, the semi-major axis is paired with whichever second parameter is
   * available; other codes go to the parser.
   */
  private ILcdEllipsoid createEllipsoid(TLinGeoTIFFDirectory aDirectory, int aGeogEllipsoidGeoKey) throws IOException {
    if (aGeogEllipsoidGeoKey == 32767) {
      // user-defined: semi-major axis (2057) with inverse flattening (2059) or semi-minor axis (2058)
      TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
      // A non-zero inverse flattening takes precedence, and the semi-minor axis is only used when
      // it is zero or absent.
      if (aDirectory.getDoubleParam(2059) != 0.0) {
        ellipsoid.initializeA1OverF(aDirectory.getDoubleParam(2057),
                                    aDirectory.getDoubleParam(2059));
      } else {
        ellipsoid.initializeAB(aDirectory.getDoubleParam(2057),
                               aDirectory.getDoubleParam(2058));
      }
      return ellipsoid;
    } else {
      try {
        return referenceParser.parseEllipsoid(Integer.toString(aGeogEllipsoidGeoKey));
      } catch (ParseException ex) {
        IOException exception = new IOException("Unsupported ILinGeoTIFFConstants.GeogEllipsoidGeoKey [" + aGeogEllipsoidGeoKey + "] (" + ex.getMessage() + ")");
        exception.initCause(ex);
        throw exception;
      }
    }
  }

  /**
   * The user-defined code picks RPC coefficients first, then the coordinate transformation key. A
   * transformation code with no case below, or any other projection code, is looked up by the
   * parser using the projection code itself.
   */
  private ILcdProjection createProjection(TLinGeoTIFFDirectory aDirectory, double[] aRPCCoefficients, int aProjectionGeoKey) throws IOException {
    if (aProjectionGeoKey == 32767) {
      // the projection method is user-defined
      if (aRPCCoefficients != null) {
        return createRPCProjection(aRPCCoefficients);
      } else {
        // GeoTIFF coordinate transformation codes
        switch (aDirectory.getIntParam(3075)) {
        case 1: {
          return new TLcdTransverseMercator(getOriginLongitude(aDirectory),
                                            getOriginLatitude(aDirectory));
        }
        case 3: {
          return new TLcdObliqueMercator(getOriginLongitude(aDirectory),
                                         getOriginLatitude(aDirectory),
                                         aDirectory.getDoubleParam(3094));
        }
        case 7: {
          return new TLcdMercator(getOriginLongitude(aDirectory));
        }
        case 8: {
          return new TLcdLambertConformal(aDirectory.getDoubleParam(3078),
                                          aDirectory.getDoubleParam(3079),
                                          getOriginLongitude(aDirectory),
                                          getOriginLatitude(aDirectory)
          );
        }
        case 9: {
          // The origin latitude is passed as both standard parallels, giving a single-parallel
          // cone through the origin.
          return new TLcdLambertConformal(getOriginLatitude(aDirectory),
                                          getOriginLatitude(aDirectory),
                                          getOriginLongitude(aDirectory),
                                          getOriginLatitude(aDirectory));
        }
        case 10: {
          return new TLcdLambertAzimuthalEqualArea(getOriginLongitude(aDirectory),
                                                   getOriginLatitude(aDirectory));
        }
        case 11: {
          return new TLcdAlbersEqualAreaConic(aDirectory.getDoubleParam(3078),
                                              aDirectory.getDoubleParam(3079),
                                              getOriginLongitude(aDirectory),
                                              getOriginLatitude(aDirectory)
          );
        }
        case 12: {
          return new TLcdAzimuthalEquidistant(getOriginLongitude(aDirectory),
                                              getOriginLatitude(aDirectory));
        }
        case 14:
        case 16: {
          return new TLcdStereographic(getOriginLongitude(aDirectory),
                                       getOriginLatitude(aDirectory));
        }
        case 15: {
          final double lon = getOriginLongitude(aDirectory);
          final double lat = getOriginLatitude(aDirectory);

          // Exact comparisons: only a latitude of exactly -90 or 90 selects a polar projection
          // with argument 1 or 0; any other latitude gives an oblique stereographic centred on the
          // origin.
          return (lat == -90.0) ? new TLcdPolarStereographic(1) :
                 (lat == 90.0) ? new TLcdPolarStereographic(0) : new TLcdStereographic(lon, lat);
        }
        case 17: {
          return new TLcdEquidistantCylindrical(getOriginLongitude(aDirectory),
                                                getOriginLatitude(aDirectory));
        }
        case 18: {
          return new TLcdCassini(getOriginLongitude(aDirectory),
                                 getOriginLatitude(aDirectory));
        }
        case 19: {
          return new TLcdGnomonic(getOriginLongitude(aDirectory),
                                  getOriginLatitude(aDirectory));
        }
        case 20: {
          return new TLcdMillerCylindrical(getOriginLongitude(aDirectory));
        }
        case 21: {
          return new TLcdOrthographic(getOriginLongitude(aDirectory),
                                      getOriginLatitude(aDirectory));
        }
        case 22: {
          return new TLcdPolyconic(getOriginLongitude(aDirectory),
                                   getOriginLatitude(aDirectory));
        }
        }
      }
    }
    // Reached for non-user-defined codes and for user-defined codes whose transformation key
    // matched no case; the latter asks the parser for the code 32767 itself.
    try {
      return referenceParser.parseProjection(Integer.toString(aProjectionGeoKey));
    } catch (ParseException ex) {
      IOException exception = new IOException("Unsupported ProjectionGeoKey [" + aProjectionGeoKey + "] (" + ex.getMessage() + ")");
      exception.initCause(ex);
      throw exception;
    }
  }

  /**
   * Reads the coefficient block by fixed offsets: indices 0 and 1 are skipped, 2 to 11 hold the
   * five offsets then the five scales, and 12 to 91 hold four 20-element polynomials. A shorter
   * array throws ArrayIndexOutOfBoundsException.
   */
  private TLcdRPCProjection createRPCProjection(double[] aRPCCoefficients) {
    // offsets and scales start at index 2, followed by four blocks of 20 polynomial coefficients
    double line_off = aRPCCoefficients[2];
    double samp_off = aRPCCoefficients[3];
    double lat_off = aRPCCoefficients[4];
    double long_off = aRPCCoefficients[5];
    double height_off = aRPCCoefficients[6];
    double line_scale = aRPCCoefficients[7];
    double samp_scale = aRPCCoefficients[8];
    double lat_scale = aRPCCoefficients[9];
    double long_scale = aRPCCoefficients[10];
    double height_scale = aRPCCoefficients[11];
    double[] line_num_coeff = new double[20];
    // Numerator coefficients for line occupy indices 12 to 31.
    for (int i = 0; i < 20; i++) {
      line_num_coeff[i] = aRPCCoefficients[12 + i];
    }
    double[] line_den_coeff = new double[20];
    // Denominator coefficients for line occupy indices 32 to 51.
    for (int i = 0; i < 20; i++) {
      line_den_coeff[i] = aRPCCoefficients[32 + i];
    }
    double[] samp_num_coeff = new double[20];
    // Numerator coefficients for sample occupy indices 52 to 71.
    for (int i = 0; i < 20; i++) {
      samp_num_coeff[i] = aRPCCoefficients[52 + i];
    }
    double[] samp_den_coeff = new double[20];
    // Denominator coefficients for sample occupy indices 72 to 91.
    for (int i = 0; i < 20; i++) {
      samp_den_coeff[i] = aRPCCoefficients[72 + i];
    }
    return new TLcdRPCProjection(line_off, samp_off, lat_off, long_off, height_off,
                                 line_scale, samp_scale, lat_scale, long_scale, height_scale,
                                 line_num_coeff, line_den_coeff, samp_num_coeff, samp_den_coeff);
  }

  /**
   * Falls back to a second key when the first reads 0.0, so an explicit zero in the first key is
   * indistinguishable from an absent one.
   */
  private double getFalseEasting(TLinGeoTIFFDirectory aDirectory) {
    double false_easting = aDirectory.getDoubleParam(3082);
    if (false_easting == 0.0) {
      false_easting = aDirectory.getDoubleParam(3086);
    }
    return false_easting;
  }

  /**
   * Same fallback rule as getFalseEasting, with the northing keys.
   */
  private double getFalseNorthing(TLinGeoTIFFDirectory aDirectory) {
    double false_northing = aDirectory.getDoubleParam(3083);
    if (false_northing == 0.0) {
      false_northing = aDirectory.getDoubleParam(3087);
    }
    return false_northing;
  }

  /**
   * Tries the keys in order and ends at 1.0, so the returned scale is never 0.0.
   */
  private double getScale(TLinGeoTIFFDirectory aDirectory) {
    double scale = aDirectory.getDoubleParam(3093);
    if (scale == 0.0) {
      scale = aDirectory.getDoubleParam(3092);
    }
    if (scale == 0.0) {
      scale = aDirectory.getDoubleParam(3092);
    }
    if (scale == 0.0) {
      scale = 1.0;
    }
    return scale;
  }

  /**
   * Takes the first of four keys that is non-zero; if all read 0.0, the origin longitude is 0.0.
   */
  private double getOriginLongitude(TLinGeoTIFFDirectory aDirectory) {
    double lon = aDirectory.getDoubleParam(3080);
    if (lon == 0.0) {
      lon = aDirectory.getDoubleParam(3088);
    }
    if (lon == 0.0) {
      lon = aDirectory.getDoubleParam(3084);
    }
    if (lon == 0.0) {
      lon = aDirectory.getDoubleParam(3095);
    }
    return lon;
  }

  /**
   * Same scheme over three keys, defaulting to 0.0.
   */
  private double getOriginLatitude(TLinGeoTIFFDirectory aDirectory) {
    double lat = aDirectory.getDoubleParam(3081);
    if (lat == 0.0) {
      lat = aDirectory.getDoubleParam(3089);
    }
    if (lat == 0.0) {
      lat = aDirectory.getDoubleParam(3085);
    }
    return lat;
  }

  /**
   * Returns the size of one coordinate unit in meters; createScaledProjectedReference compares it
   * with a grid's unit of measure.
   */
  private double getLinearUnits(TLinGeoTIFFDirectory directory) throws IOException {
    int units = directory.getIntParam(3076);

    // EPSG linear unit codes, converted to meters
    switch (units) {
    case 0: {
      // no unit code: use the explicit unit size, if any
      double unit_size = directory.getDoubleParam(3077);
      // An explicit size of 0.0 or an absent key falls back to 1.0, so the result is never zero
      // and the division in the rescaling step stays finite.
      return unit_size != 0.0 ? unit_size : 1.0;
    }
    case 9001:
      return 1.0;
    case 9002:
      // e.g. code 9002 means one coordinate unit equals 0.3048 meters.
      return 0.3048;
    case 9003:
      return 0.3048006096;
    case 9005:
      return 0.3047972654;
    case 9006:
      return 0.3047995102;
    case 9007:
      return 0.201168;
    case 9008:
      return 0.201167824;
    case 9009:
      return 0.201167651;
    case 9010:
      return 20.1167824;
    case 9011:
      return 20.1167651;
    case 9012:
      return 0.914398414;
    case 9013:
      return 0.91439853;
    case 9014:
      return 1.8288;
    case 9015:
      return 1852.0;
    default:
      // Any code not listed fails decoding rather than silently assuming meters.
      throw new IOException("Unsupported ProjLinearUnitsGeoKey [" + units + "]");
    }
  }

  /**
   * Marker type that lets callers detect a datum returned by createUserDefinedDatum when no shift
   * parameters were present.
   */
  public interface UserDefinedDatum extends ILcdGeodeticDatum {
    // marks a datum built from user-defined GeoKeys without TOWGS84 parameters.
  }
  /**
   * Behaves exactly like TLcdGeodeticDatum; it exists only to carry the marker interface, and its
   * constructor passes every argument straight to the parent.
   */
  private static class UserDefinedGeodeticDatum extends TLcdGeodeticDatum implements UserDefinedDatum {

    private UserDefinedGeodeticDatum(double aX, double aY, double aZ, double aRotX, double aRotY, double aRotZ, double aScale, ILcdEllipsoid aEllipsoid, ILcdGeodeticDatum aRefDatum, String aName) {
      super(aX, aY, aZ, aRotX, aRotY, aRotZ, aScale, aEllipsoid, aRefDatum, aName);
    }
  }

}
