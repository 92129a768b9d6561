/*
 * Parses OGC well-known-text coordinate system strings into geo references, geodetic datums,
 * ellipsoids and projections. Each public entry point deletes line breaks, lets WktTokenizer and
 * WktObject.parse build a tree of WktObject and WktScalar nodes, and then walks that tree from the
 * root: createReference dispatches on the root tag, and a projected system reads its GEOGCS first,
 * so that the prime meridian and angular unit it stores in a shared map can rescale the
 * projection's angles. Datums and ellipsoids are first matched by name against several factories
 * and otherwise built from their numeric values. Failures surface as a ParseException whose
 * message augmentParseException extends with the input text and a caret line under the error
 * offset.
 */
package com.luciad.internal.reference.format;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.ILcdGeodeticDatumFactory;
import com.luciad.geodesy.TLcdDMA1987bEllipsoidFactory;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.geodesy.TLcdJPLEllipsoidFactory;
import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdPolyconic;
import com.luciad.projection.TLcdPseudoMercator;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdSwissObliqueMercator;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdAxisInformation;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.reference.TLcdRD1918DutchGridReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdAliasNames;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.map.TLcdUTMGridSystem;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class can be used to parse international OGC WKT
 * strings and to obtain a <code>TLcdGeoReference</code>
 * model reference from this string.
 * <p/>
 * The class uses the logging services provided by the <CODE>TLcdLoggerFactory</CODE>.
 * In order to enable tracing, you must enable the logging properties for this class:
 * setClassTraceOn(true)
 *
 * @see TLcdLoggerFactory
 */
public class TLinWKTReferenceParser implements ILcdModelReferenceParser {

  /**
   * Shared by every instance and by the static helpers; the logger is named after the public
   * TLcdWKTReferenceParser class rather than this one.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdWKTReferenceParser.class.getName());

  /**
   * Replaces the shared static logger, so the trace setting applies to every instance of this
   * class at once.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  @Override
  public ILcdModelReference parseModelReference(String aModelReferenceAsString) throws ParseException {
    if (aModelReferenceAsString == null) {
      throw new ParseException("WKT reference string is null", -1);
    }

    if (aModelReferenceAsString.length() == 0) {
      throw new ParseException("WKT reference has zero length", -1);
    }

    // Carriage returns and line feeds are deleted, not turned into spaces, so error offsets refer
    // to this joined string and an unquoted token split across two lines is read as one token.
    aModelReferenceAsString = aModelReferenceAsString.replaceAll("[\r\n]", "");

    try {
      // When the text holds several comma-separated top-level objects, parse wraps them in a DUMMY
      // root, which createReference unwraps; -1 means no geoid is applied.
      WktObject string_to_parse = WktObject.parse(aModelReferenceAsString, new ParsePosition(0));
      return createReference(string_to_parse, -1);
    } catch (ParseException ex) {
      throw augmentParseException(aModelReferenceAsString, ex);
    }
  }

  /**
   * Tag of the artificial root that WktObject.parse creates when the input holds more than one
   * top-level object; createReference compares it with the already upper-cased tag.
   */
  private static final String dummyTag = "DUMMY";

  /**
   * Dispatches on the root tag and passes the geoid index on to the projected, geographic and
   * geocentric builders; the compound builder computes its own index and the fitted builder always
   * uses -1 for its base.
   */
  private ALcdGeoReference createReference(WktObject aWKTObject, int aGeoidIndex) throws ParseException {
    // Skip the artificial root that wraps several top-level objects
    if (aWKTObject.getTag().equals(dummyTag)) {
      // Only the first of several top-level objects is used; the others are ignored.
      aWKTObject = aWKTObject.getObject(0);
    }
    ALcdGeoReference geoReference;
    if (aWKTObject.hasTag("PROJCS")) {
      geoReference = createProjectedReference(aWKTObject, aGeoidIndex);
    } else if (aWKTObject.hasTag("GEOGCS")) {
      geoReference = createGeodeticReference(aWKTObject, new HashMap(), aGeoidIndex);
    } else if (aWKTObject.hasTag("GEOCCS")) {
      geoReference = createGeocentricReference(aWKTObject, new HashMap(), aGeoidIndex);
    } else if (aWKTObject.hasTag("COMPD_CS")) {
      geoReference = createCompoundReference(aWKTObject);
    } else if (aWKTObject.hasTag("FITTED_CS")) {
      geoReference = createFittedReference(aWKTObject);
    } else {
      throw new ParseException("Start tag [" +
                               aWKTObject.getTag() +
                               "] is not supported, only [" +
                               "PROJCS" +
                               "], [" +
                               "GEOCCS" +
                               "] and [" +
                               "GEOGCS" +
                               "] are supported",
                               aWKTObject.getPosition());
    }
    // If no model reference name has been set: take name of WKT object
    if (geoReference.getName() == null) {
      // Only a reference left unnamed by its builder gets the WKT name; getString throws a
      // ParseException if child 0 is not a scalar.
      geoReference.setName(aWKTObject.getString(0));
    }
    return geoReference;
  }

  /**
   * lookupDatum tries these factories in this order and stops at the first non-null datum, so a
   * name known to both the NIMA and the EPSG source resolves through NIMA.
   */
  private static final ILcdGeodeticDatumFactory[] geodeticDatumFactories = {
      new WKTNIMAGeodeticDatumFactory(),
      new WKTJPLGeodeticDatumFactory(),
      new WKTMapInfoGeodeticDatumFactory(),
      new WKTEPSGGeodeticDatumFactory()
  };

  /**
   * Expects COMPD_CS[name, horizontal, VERT_CS] or the two systems swapped: whichever of children
   * 1 and 2 is not VERT_CS is built with the geoid index read from the other.
   */
  private ALcdGeoReference createCompoundReference(WktObject aWKTObject) throws ParseException {
    // first child object is name of the reference
    WktObject headCS = aWKTObject.getObject(1);
    WktObject tailCS = aWKTObject.getObject(2);
    ALcdGeoReference model_reference;
    int geoid_index;
    // When the head is not VERT_CS, the tail is treated as the vertical part without a tag check;
    // findEgm96GeoidIndex still requires that part's child 1 to be a VERT_DATUM.
    if (!headCS.hasTag("VERT_CS")) {
      geoid_index = readVerticalGeoidIndex(tailCS);
      model_reference = createReference(headCS, geoid_index);
    } else {
      geoid_index = readVerticalGeoidIndex(headCS);
      model_reference = createReference(tailCS, geoid_index);
    }

    // A reference is returned only when the vertical part was recognised by findEgm96GeoidIndex;
    // otherwise a ParseException is thrown.
    if (geoid_index == -1) {
      // The horizontal reference is built before this check, so an unrecognised vertical part
      // fails the whole parse even though the horizontal part was valid.
      throw new ParseException("Vertical datum of compound reference is not supported", aWKTObject.getPosition());
    }
    return model_reference;
  }

  // Each vertical coordinate reference system WKT string should have the following structure:
  // VERT_CS( "<vertical-reference-name>", <VERT_DATUM>, <UNIT>, 0[, <AXIS> ...])
  private int readVerticalGeoidIndex(WktObject aWKTObject) throws ParseException {
    // The VERT_CS name is handed on, so an EGM96 alias in either this name or the VERT_DATUM name
    // is enough.
    String reference_name = aWKTObject.getString(0);
    if (sLogger.isTraceEnabled()) sLogger.trace("Name: " + reference_name);
    WktObject vertDatum = aWKTObject.getObject(1);
    return findEgm96GeoidIndex(vertDatum, reference_name);
  }


  /**
   * Returns true when aName contains any EGM96 alias in its stored, fully lower-case or fully
   * upper-case form; any other mixed-case spelling of an alias is not matched.
   */
  private boolean matchesEgm96Alias(String aName) {
    for (String alias : ProjectionCatalog.EGM96.getAliases()) {
      if (aName.contains(alias)) {
        return true;
      }
      String aliasLowerCase = alias.toLowerCase();
      if (aName.contains(aliasLowerCase)) {
        return true;
      }
      String aliasUpperCase = alias.toUpperCase();
      if (aName.contains(aliasUpperCase)) {
        return true;
      }
    }
    return false;
  }

  // VERT_DATUM ("EGM96 Geoid", 2005)
  private int findEgm96GeoidIndex(WktObject aWKTObject, String aVerticalReferenceName) throws ParseException {
    checkTag(aWKTObject, "VERT_DATUM");
    String vert_datum_name = aWKTObject.getString(0);
    if (sLogger.isTraceEnabled()) sLogger.trace("Vertical datum name: " + vert_datum_name);
    Integer datum_type_code = aWKTObject.getInteger(1);
    // Both a name match and datum type code 2005 are required; getInteger throws when child 1 is
    // absent or not an integer, so a malformed VERT_DATUM fails the parse instead of giving -1.
    boolean isEGM96 = (matchesEgm96Alias(aVerticalReferenceName) || matchesEgm96Alias(vert_datum_name)) && datum_type_code == 2005;
    // The 3 travels unchanged through createReference and createDatum into applyGeoid, which hands
    // it to TLcdGeoidGeodeticDatumFactory; -1 means no geoid.
    return isEGM96 ? 3 : -1;
  }

  // Each projected WKT string should have the following structure:
  // PROJCS( <reference-name>, GEOGCS, PROJECTION, PARAM, ..., LINUNIT, [AXIS ...])
  private ALcdGeoReference createProjectedReference(WktObject aWKTObject, int aGeoidIndex) throws ParseException {
    //First check if this reference is a special reference
    // in which case we need the name
    String projCSName = aWKTObject.getString(0);
    // A recognised special name returns at once, so the GEOGCS, projection, parameters, axes,
    // authority and geoid index of such a PROJCS are not used.
    ALcdGeoReference special_reference = createSpecialReference(projCSName);
    if (special_reference != null) {
      return special_reference;
    }
    // The name is not that of a special reference
    // so continue parsing
    // read geographic reference
    WktObject geogCS = aWKTObject.getObject(1);
    checkTag(geogCS, "GEOGCS");
    // createGeodeticReference fills this map with the GEOGCS prime meridian and angular unit;
    // createProjection then uses it in getScaledParameter to turn projection longitudes and
    // latitudes into degrees.
    Map<NameAliases, Object> geogCSParams = new HashMap<NameAliases, Object>();
    TLcdGeodeticReference geographic_reference = createGeodeticReference(geogCS, geogCSParams, aGeoidIndex);
    // read projection
    WktObject projObj = aWKTObject.getObject(2);
    checkTag(projObj, "PROJECTION");
    NameAliases projName = toProjectionName(projObj.getString(0));

    // read the parameters
    Map<NameAliases, Object> parameters = readParameters(aWKTObject, 3);
    // add unit of measure
    WktObject linearUnit = aWKTObject.findChild("UNIT");
    // Parameters start right after PROJECTION at child 3 and end at the first non-PARAMETER child,
    // so a PARAMETER placed after UNIT or AXIS is not read. findChild looks only at direct
    // children, so the UNIT nested inside GEOGCS is not taken for the linear unit.
    if (linearUnit != null) {
      // The factor is stored as a Double while PARAMETER values stay strings; getRequiredParameter
      // and getOptionalParameter accept both.
      parameters.put(ProjectionCatalog.LINEAR_UNIT, readUnitFactor(linearUnit));
    } else {
      // Without a UNIT the factor is 1.0, which also satisfies the unit test in createUtmGrid and
      // createUpsGrid.
      parameters.put(ProjectionCatalog.LINEAR_UNIT, 1.0);
    }

    // read axis descriptions
    List<TLcdAxisInformation> axes = readAxes(aWKTObject);
    // Metadata stays null when there are neither axes nor authority, and that null is what the
    // grid receives.
    TLcdModelReferenceMetadata metadata = null;
    if (!axes.isEmpty()) {
          metadata = new TLcdModelReferenceMetadata();
      metadata.setAxesInformation(axes.toArray(new TLcdAxisInformation[axes.size()]));
    }

    // read authority information
    TLinAuthorityInformation authority = readAuthority(aWKTObject.findChild("AUTHORITY"));
    if (authority != null) {
      if (metadata == null) {
        metadata = new TLcdModelReferenceMetadata();
      }
      metadata.setAuthorityName(authority.getName());
      metadata.setAuthorityCode(authority.getCode());
    }

    // createDatum only ever returns a TLcdGeodeticDatum or throws, so this cast holds.
    TLcdGeodeticDatum geodeticDatum = (TLcdGeodeticDatum) geographic_reference.getGeodeticDatum();

    // The projection is built before the grid because createGridReference reads its central
    // meridian, true-scale latitude and pole to detect UTM and UPS and to shift polar offsets.
    ILcdProjection proj = createProjection(projName, parameters, geogCSParams);
    ALcdGeoReference grid = createGridReference(projCSName, projName, proj, geodeticDatum, parameters);
    grid.setModelReferenceMetadata(metadata);
    return grid;
  }

  // Each geocentric WKT string should have the following structure:
  // GEOCCS( <reference-name>, <DATUM>, <PRIMEM>, <UNIT>[, <AXIS> ...])
  private TLcdGeocentricReference createGeocentricReference(WktObject aWKTObject, Map<NameAliases, Object> aGeocentricReferenceHashtable, int aGeoidIndex) throws ParseException {
    // Same flow as createGeodeticReference, except that the UNIT is stored as LINEAR_UNIT, a
    // missing PRIMEM or UNIT is logged as a warning, and the linear default is
    // Math.toRadians(1.0), about 0.0174533. The reference name also serves as the fallback datum
    // key in lookupDatum.
    String reference_name = aWKTObject.getString(0);
    TLcdGeodeticDatum datum = createDatum(aWKTObject.getObject(1), reference_name, aGeoidIndex);
    //read prime meridian
    WktObject primemObj = aWKTObject.findChild("PRIMEM");
    if (primemObj != null) {
      readPrimeMeridian(primemObj, aGeocentricReferenceHashtable);
    } else {
      // There is no prime meridian, set it the standard greenwich value
      sLogger.warn("There is no prime meridian specified for the geocentric reference, this is not " +
                   "conform with the OpenGIS specifications.");
      // Defaults to longitude 0 named GREENWICH; setPrimeMeridian below then reads the longitude
      // back from the map.
      aGeocentricReferenceHashtable.put(ProjectionCatalog.PRIME_MERIDIAN_LONGITUDE, 0d);
      aGeocentricReferenceHashtable.put(ProjectionCatalog.PRIME_MERIDIAN_NAME, "GREENWICH");
    }
    // One of the two branches above has just stored the longitude, so getRequiredParameter always
    // finds it here.
    datum.setPrimeMeridian(getRequiredParameter(aGeocentricReferenceHashtable, ProjectionCatalog.PRIME_MERIDIAN_LONGITUDE));
    // read the linear angular unit of measure.
    WktObject unit = aWKTObject.findChild("UNIT");
    if (unit != null) {
      double linear_unit = readUnitFactor(unit);
      aGeocentricReferenceHashtable.put(ProjectionCatalog.LINEAR_UNIT, linear_unit);
    } else {
      // Assume radians as a default.
      aGeocentricReferenceHashtable.put(ProjectionCatalog.LINEAR_UNIT, Math.toRadians(1.0));
      sLogger.warn("There is no linear unit specified for the geocentric reference, this is not conform " +
                   "with the OpenGIS specifications.");
    }

    TLcdModelReferenceMetadata metadata = null;
    // Read axis descriptions
    List<TLcdAxisInformation> axes = readAxes(aWKTObject);
    if (!axes.isEmpty()) {
          metadata = new TLcdModelReferenceMetadata();
      metadata.setAxesInformation(axes.toArray(new TLcdAxisInformation[axes.size()]));
    }
    // read authority information
    TLinAuthorityInformation authority = readAuthority(aWKTObject.findChild("AUTHORITY"));
    if (authority != null) {
      if (metadata == null) {
        metadata = new TLcdModelReferenceMetadata();
      }
      metadata.setAuthorityName(authority.getName());
      metadata.setAuthorityCode(authority.getCode());
    }

    if (datum != null) {
      TLcdGeocentricReference geocentric_reference = new TLcdGeocentricReference(datum);
      geocentric_reference.setModelReferenceMetadata(metadata);
      return geocentric_reference;
    } else {
      throw new ParseException("Could not create geodetic datum", aWKTObject.getPosition());
    }
  }

  // In FITTED_CS, there are also a tag that stores the name
  // Each fitted projected WKT string should have this structure:
  // FITTED_CS( <reference-name>, <to_base>, <base_cs> )
  private TLcdGridReference createFittedReference(WktObject aWKTObject) throws ParseException {
    // Builds the base system without a geoid and wraps it in a grid reference that carries the
    // rotation of the affine transform; only grid and geodetic bases are accepted.
    String referenceName = aWKTObject.getString(0);

    // read <to_base>
    WktObject toBase = aWKTObject.getObject(1);

    // read <base_cs>
    WktObject baseCS = aWKTObject.getObject(2);

    // Parsed before the base, so a transform that is not a pure rotation fails before any base
    // system is built.
    double rotation = parseRotationAngle(toBase);

    // For now, only rotations are supported
    // create a rotated reference based on the base_cs
    ALcdGeoReference base_cs = createReference(baseCS, -1);

    TLcdGridReference reference;
    if (base_cs instanceof ILcdGridReference) {
      // A grid base goes to the TLcdGridReference constructor that takes an existing grid
      // reference; for a geodetic base only its datum is passed to createGeodeticGridReference.
      reference = new TLcdGridReference((ILcdGridReference) base_cs);
    } else if (base_cs instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference gref = (ILcdGeodeticReference) base_cs;
      reference = TLinGeodeticGridReferenceUtil.createGeodeticGridReference(gref.getGeodeticDatum());
    } else {
      throw new ParseException("Failed to rotate base reference system of fitted system.", baseCS.getPosition());
    }
    // The angle is in radians, and the FITTED_CS name replaces whatever name the base had.
    reference.setRotation(rotation);
    reference.setName(referenceName);
    return reference;
  }

  /**
   * Method tries to create a special reference based on the WKT
   * string of a grid reference. If it refers to a special grid
   * reference, a new instance is returned.
   */
  private ALcdGeoReference createSpecialReference(String aReferenceName) {
    // Spaces become underscores before matching, e.g. 'Amersfoort RD New' is compared as
    // 'Amersfoort_RD_New'; both checks always run, so the Dutch check wins if a name matched both.
    if (aReferenceName == null) {
      return null;
    }
    ALcdGeoReference special_reference = null;
    aReferenceName = aReferenceName.replace(' ', '_');
    if (ProjectionCatalog.BELGE_LAMBERT_1972.matchesName(aReferenceName)) {
      special_reference = new TLcdLambert1972BelgiumGridReference();
    }

    if (ProjectionCatalog.AMERSFOORT_RD_NEW.matchesName(aReferenceName)) {
      special_reference = new TLcdRD1918DutchGridReference();
    }
    return special_reference;
  }

  // Here we read a <to_base> for a FITTED_CS
  // the format is:
  // PARAM_MT( "affine", [ PARAMETER( "elt_<row>_<col>", <value> ), ..., PARAMETER( "num_row", <value>, "num_col", <value> ) ] )
  // For now only affine parameters are supported
  private double parseRotationAngle(WktObject aWKTObject) throws ParseException {
    // Returns the rotation in radians of a 3x3 affine PARAM_MT; the tag, the case-insensitive name
    // affine, the 3x3 size and all nine elt_row_col entries are required.
    if (!aWKTObject.hasTag("PARAM_MT")) {
      throw new ParseException("Only PARAM_MT math transforms are supported", aWKTObject.getPosition());
    }

    String name = aWKTObject.getString(0);
    if (!name.equalsIgnoreCase("affine")) {
      throw new ParseException("Only affine math transforms are supported", aWKTObject.getPosition());
    }

    // A "PARAM_MT" can have 0 or more parameters beginning at index = 1
    Map<NameAliases, Object> params = readParameters(aWKTObject, 1);

    // num_row and num_col must be 3
    double rows_d = getRequiredParameter(params, ProjectionCatalog.NUM_ROW);
    // Values arrive from readParameters as strings; getRequiredParameter parses them and throws
    // for absent or non-numeric entries.
    double cols_d = getRequiredParameter(params, ProjectionCatalog.NUM_COL);

    if (!(rows_d == 3.0 && cols_d == 3.0)) {
      throw new ParseException("Parameters 'num_row' and 'num_col' must be equal to 3", aWKTObject.getPosition());
    }

    // All nine entries must be given, including the fixed third row; an absent elt_2_2 fails with
    // 'Parameter ... is not specified'.
    double[][] values = new double[3][];
    for (int row = 0; row < 3; row++) {
      values[row] = new double[3];
      for (int col = 0; col < 3; col++) {
        NameAliases paramName = new NameAliases("elt_" + row + "_" + col);
        values[row][col] = getRequiredParameter(params, paramName);
      }
    }

    // Only a pure rotation matrix is accepted
    if (values[0][0] != values[1][1]
        || values[0][1] != -values[1][0]
        || values[0][2] != 0.0
        || values[1][2] != 0.0
        || values[2][0] != 0.0
        || values[2][1] != 0.0
        || values[2][2] != 1.0) {
      // Reached unless the matrix is exactly [[c, -s, 0], [s, c, 0], [0, 0, 1]] in floating point;
      // a translation in elt_0_2 or elt_1_2, a shear, or a rounding difference such as elt_0_1 =
      // -0.5 with elt_1_0 = 0.5000001 all end here.
      throw new ParseException("The transformation defined by the WKT parameters is more complex than a pure " +
                               "rotation, which is not currently supported.", aWKTObject.getPosition());
    }

    // atan2(s, c) gives the angle; e.g. elt_0_0 = elt_1_1 = 0.8660254, elt_1_0 = 0.5 and elt_0_1 =
    // -0.5 yield 0.5236 rad, which is 30 degrees.
    return Math.atan2(values[1][0], values[0][0]);
  }


  // Create a geodetic reference object.
  // Each geographic WKT string should have the following structure:
  // GEOGCS( <reference-name>, <DATUM>, <PRIMEM>, <UNIT> [, <AXIS> [, <AXIS> ...]])
  private TLcdGeodeticReference createGeodeticReference(WktObject aWKTObject, Map<NameAliases, Object> aGeodeticReferenceHashtable, int aGeoidIndex) throws ParseException {
    // Builds the datum, applies the prime meridian, records prime meridian and angular unit in the
    // caller's map for later projection scaling, and attaches axis and authority metadata; callers
    // pass a fresh map, which this method fills.
    String reference_name = aWKTObject.getString(0);
    WktObject datumObj = aWKTObject.getObject(1);

    // The datum is resolved before PRIMEM is read; setPrimeMeridian below then sets the prime
    // meridian on whichever datum was found.
    TLcdGeodeticDatum datum = createDatum(datumObj, reference_name, aGeoidIndex);
    WktObject primemObj = aWKTObject.findChild("PRIMEM");
    if (primemObj != null) {
      readPrimeMeridian(primemObj, aGeodeticReferenceHashtable);
    } else {
      // There is no prime meridian, set it the standard greenwich value
      aGeodeticReferenceHashtable.put(ProjectionCatalog.PRIME_MERIDIAN_LONGITUDE, 0d);
      // Unlike the geocentric case, an absent PRIMEM falls back to longitude 0 without a warning.
      aGeodeticReferenceHashtable.put(ProjectionCatalog.PRIME_MERIDIAN_NAME, "GREENWICH");
    }
    datum.setPrimeMeridian(getRequiredParameter(aGeodeticReferenceHashtable, ProjectionCatalog.PRIME_MERIDIAN_LONGITUDE));
    //read the linear angular unit of measure.
    WktObject angularUnitObj = aWKTObject.findChild("UNIT");
    // The angular unit is the size of one unit in radians, e.g. 0.0174532925199433 for degrees;
    // the default Math.toRadians(1.0) means degrees, and getScaledParameter divides by it to get a
    // degree factor.
    if (angularUnitObj != null) {
      double angular_unit = readUnitFactor(angularUnitObj);
      aGeodeticReferenceHashtable.put(ProjectionCatalog.ANGULAR_UNIT, angular_unit);
    } else {
      aGeodeticReferenceHashtable.put(ProjectionCatalog.ANGULAR_UNIT, Math.toRadians(1.0));
    }

    TLcdModelReferenceMetadata metadata = null;
    // read axis descriptions
    List<TLcdAxisInformation> axes = readAxes(aWKTObject);
    if (!axes.isEmpty()) {
      // An axis count other than two only produces a trace message; every axis is still stored.
      if (sLogger.isTraceEnabled() && axes.size() != 2) {
        sLogger.trace("The geographic reference defines " + axes.size() +
                      " axes, while the WKT specifications expect only two");
      }
          metadata = new TLcdModelReferenceMetadata();
      metadata.setAxesInformation(axes.toArray(new TLcdAxisInformation[axes.size()]));
    }
    // read authority information
    TLinAuthorityInformation authority = readAuthority(aWKTObject.findChild("AUTHORITY"));
    if (authority != null) {
      if (metadata == null) {
        metadata = new TLcdModelReferenceMetadata();
      }
      metadata.setAuthorityName(authority.getName());
      metadata.setAuthorityCode(authority.getCode());
    }

    TLcdGeodeticReference geodetic_reference = new TLcdGeodeticReference(datum);
    // The GEOGCS name is set here, so createReference never falls back to the WKT name for
    // geographic systems.
    geodetic_reference.setName(reference_name);
    geodetic_reference.setModelReferenceMetadata(metadata);
    return geodetic_reference;
  }

  /**
   * Initializes the <code>TLcdGeodeticDatum</code> from a WKT string.
   *
   * @param aGeodeticDatumAsWKT the <em>WKT</em> string that describes the geodetic datum.
   * @return a geodetic datum that is described by the given WKT string.
   * @throws ParseException if the input string can not be parsed
   */
  public ILcdGeodeticDatum parseGeodeticDatum(String aGeodeticDatumAsWKT) throws ParseException {
    // Expects a DATUM at the root, uses 'none' as the fallback reference name and applies no
    // geoid; several top-level objects give a DUMMY root, which checkTag in createDatum rejects.
    if (aGeodeticDatumAsWKT == null) throw new ParseException("WKT geodetic datum string is null", -1);
    aGeodeticDatumAsWKT = aGeodeticDatumAsWKT.replaceAll("[\r\n]", "");
    WktObject wktObject;
    try {
      wktObject = WktObject.parse(aGeodeticDatumAsWKT, new ParsePosition(0));
      return createDatum(wktObject, "none", -1);
    } catch (ParseException ex) {
      throw augmentParseException(aGeodeticDatumAsWKT, ex);
    }
  }

  // Each datum WKT string should have the following structure:
  // DATUM( <datum-name>, <ELLIPSOID>[, <TOWGS84>[, <GEOID>]])
  private TLcdGeodeticDatum createDatum(WktObject aWKTObject, String aReferenceName, int aGeoidIndex) throws ParseException {
    // DATUM[name, SPHEROID, shift]: the shift is read either as bare numbers after the spheroid or
    // as a TOWGS84 object at child 2, and absent trailing values default to 0.
    checkTag(aWKTObject, "DATUM");
    // Kept as a scalar rather than a string, so the 'Unknown datum' error can point at the name's
    // offset.
    WktScalar datum_name = aWKTObject.getScalar(0);
    WktObject spheroid = aWKTObject.getObject(1);

    // The ellipsoid is always parsed, even when the datum is later found by name and the factory's
    // own ellipsoid is used instead.
    TLcdEllipsoid ellipsoid = createEllipsoid(spheroid);
    //the element values in an array
    double[] toWGS84 = null;
    //search for the array between the datum and geoid index
    Double toWgs84Param = aWKTObject.getDoubleOrNull(2);
    // Bare-number form: DATUM['x', SPHEROID[...], 1, 2, 3] gives {1, 2, 3, 0, 0, 0, 0}, because
    // child 2 is then a scalar rather than an object.
    if (toWgs84Param != null) {
      toWGS84 = new double[]{
          toWgs84Param,
          aWKTObject.getDoubleOrDefault(3, 0d),
          aWKTObject.getDoubleOrDefault(4, 0d),
          aWKTObject.getDoubleOrDefault(5, 0d),
          aWKTObject.getDoubleOrDefault(6, 0d),
          aWKTObject.getDoubleOrDefault(7, 0d),
          aWKTObject.getDoubleOrDefault(8, 0d)
      };
    } else {
      WktObject toWGS84Obj = aWKTObject.getObjectOrNull(2);
      if (toWGS84Obj != null) {
        // Any other object at child 2, such as AUTHORITY, leaves toWGS84 null, so the datum must
        // then be found by name.
        if (toWGS84Obj.hasTag("TOWGS84")) {
          toWGS84 = new double[]{
              toWGS84Obj.getDoubleOrDefault(0, 0d),
              toWGS84Obj.getDoubleOrDefault(1, 0d),
              toWGS84Obj.getDoubleOrDefault(2, 0d),
              toWGS84Obj.getDoubleOrDefault(3, 0d),
              toWGS84Obj.getDoubleOrDefault(4, 0d),
              toWGS84Obj.getDoubleOrDefault(5, 0d),
              toWGS84Obj.getDoubleOrDefault(6, 0d)
          };
        }
      }
    }

    TLcdGeodeticDatum datum = null;
    // With a shift the datum is built from the numbers and never looked up by name; without one,
    // an unknown datum name and unknown reference name end in the exception below.
    datum = lookupDatum(datum_name.getValue(), aReferenceName, ellipsoid, toWGS84);


    if (datum == null) {
      throw new ParseException("Unknown datum", datum_name.getPosition());
    }

    // A geoid index other than -1 only comes from an EGM96 vertical part of a COMPD_CS.
    if (aGeoidIndex != -1) {
      datum = applyGeoid(datum, aGeoidIndex);
    }

    return datum;
  }


  /**
   * Starts from the datum the geoid factory makes for the index and copies onto it the parsed
   * ellipsoid, name, prime meridian, reference datum, rotations, scale and translations, so only
   * the geoid part comes from the factory.
   */
  private TLcdGeodeticDatum applyGeoid(TLcdGeodeticDatum aGeodeticDatum, int aGeoidIndex) {
    try {
      TLcdGeoidGeodeticDatumFactory datum_factory = new TLcdGeoidGeodeticDatumFactory();
      TLcdGeodeticDatum geoid_geodetic_datum = (TLcdGeodeticDatum) datum_factory.createGeodeticDatum(aGeoidIndex);
      geoid_geodetic_datum.setEllipsoid(aGeodeticDatum.getEllipsoid());
      geoid_geodetic_datum.setName(aGeodeticDatum.getName());
      geoid_geodetic_datum.setPrimeMeridian(aGeodeticDatum.getPrimeMeridian());
      geoid_geodetic_datum.setRefDatum(aGeodeticDatum.getRefDatum());
      geoid_geodetic_datum.setRotX(aGeodeticDatum.getRotX());
      geoid_geodetic_datum.setRotY(aGeodeticDatum.getRotY());
      geoid_geodetic_datum.setRotZ(aGeodeticDatum.getRotZ());
      geoid_geodetic_datum.setScale(aGeodeticDatum.getScale());
      geoid_geodetic_datum.setX(aGeodeticDatum.getX());
      geoid_geodetic_datum.setY(aGeodeticDatum.getY());
      geoid_geodetic_datum.setZ(aGeodeticDatum.getZ());
      return geoid_geodetic_datum;
    } // Handle the case that the Geoid reference could not be found.
    catch (IllegalArgumentException ex) {
      // If the factory rejects the index, the parsed datum is returned without a geoid instead of
      // failing the parse.
      return aGeodeticDatum;
    }
  }

  /**
   * Initializes the <code>TLcdEllipsoid</code> from a WKT string.
   *
   * @param aEllipsoidAsWKT the <em>WKT</em> string that describes the ellipsoid.
   * @return an ellipsoid that is described by the given WKT string.
   * @throws ParseException if the input string cannot be parsed.
   */
  public ILcdEllipsoid parseEllipsoid(String aEllipsoidAsWKT) throws ParseException {
    // Expects a SPHEROID at the root; no datum or reference context is involved.
    if (aEllipsoidAsWKT == null) throw new ParseException("WKT ellipsoid string is null", -1);
    aEllipsoidAsWKT = aEllipsoidAsWKT.replaceAll("[\r\n]", "");
    try {
      WktObject string_to_parse = WktObject.parse(aEllipsoidAsWKT, new ParsePosition(0));
      return createEllipsoid(string_to_parse);
    } catch (ParseException ex) {
      throw augmentParseException(aEllipsoidAsWKT, ex);
    }
  }

  /**
   * Builds a new exception whose message holds the original message, the WKT on its own line and,
   * when the offset is known, a line of offset spaces followed by ^^^^, e.g. offset 4 puts the
   * carets under the fifth character. Offset and cause are kept.
   */
  private ParseException augmentParseException(String aWkt, ParseException aReason) {
    String msg = aReason.getMessage();
    int offset = aReason.getErrorOffset();
    msg += "\n" + aWkt;
    if (offset != -1) {
      msg += "\n";
      // Runs exactly offset times, from offset - 1 down to 0.
      for (int i = offset - 1; i >= 0; i--) {
        msg += " ";
      }
      msg += "^^^^";
    }
    ParseException exception = new ParseException(msg, offset);
    exception.initCause(aReason);
    return exception;
  }

  // Each spheroid WKT string should have the following structure:
  // SPHEROID( <name>, <semi-major-axis>, <1/f> )
  private TLcdEllipsoid createEllipsoid(WktObject aWKTObject) throws ParseException {
    // Accepts SPHEROID[name, a, 1/f] and a four-value form SPHEROID[name, a, b, 1/f] that logs a
    // warning; any exception while building the ellipsoid is rethrown as a ParseException at the
    // SPHEROID offset.
    checkTag(aWKTObject, "SPHEROID");
    String ellipsoid_name = aWKTObject.getString(0);
    // The semi-major axis must be numeric; getDoubleOrNull lets the value at child 2 be absent or
    // non-numeric without throwing.
    Double ellipse_a = aWKTObject.getDouble(1);
    Double ellipse_1_over_f = aWKTObject.getDoubleOrNull(2);
    Double ellipse_b = aWKTObject.getDoubleOrNull(3);
    // In the four-value form child 2 holds b and child 3 holds 1/f, so the swap puts each into its
    // named variable; e.g. 6378137, 6356752.3, 298.257 gives b = 6356752.3 and 1/f = 298.257.
    if (ellipse_b != null) {
      sLogger.warn("There are 3 parameters for the ellipse, this is not conform with " +
                   "the OpenGIS specifications.");
      // The last parameter holds 1/f, so swap the values
      double tmp = ellipse_b;
      ellipse_b = ellipse_1_over_f;
      ellipse_1_over_f = tmp;
      if (sLogger.isTraceEnabled()) sLogger.trace("Ellipse_b " + ellipse_b);
      if (sLogger.isTraceEnabled()) sLogger.trace("Ellipse_1_over_f " + ellipse_1_over_f);
    }

    // First of all create an ellipsoid from the known ellipsoid factories, if the name matches
    ellipsoid_name = ellipsoid_name.replace(' ', '_');
    // Spaces become underscores before the alias lookup, e.g. 'WGS 84' is looked up as 'WGS_84'.
    try {
      TLcdEllipsoid ellipsoid = createEllipsoidFromParameters(ellipsoid_name, ellipse_a, ellipse_b, ellipse_1_over_f);
      return ellipsoid;
    } catch (Exception ex) {
      throw (ParseException) new ParseException(
          "Spheroid is not well formatted, parameter 1 must be the name, parameter 2 and 3 " +
          "are the semi-major axis and inverse flattening, they be numbers",
          aWKTObject.getPosition()).initCause(ex);
    }
  }

  /**
   * A name found in the DMA alias table, or failing that in the JPL one, returns that factory's
   * ellipsoid and ignores aA, aB and a1OverF; only an unknown name builds an ellipsoid from the
   * numbers.
   */
  private TLcdEllipsoid createEllipsoidFromParameters(String aName, Double aA, Double aB, Double a1OverF) {
    // The DMA factory is tried first; if the ellipsoid is not found there,
    // one of the supported JPL ellipsoids may be used.
    TLcdDMA1987bEllipsoidFactory factory = new TLcdDMA1987bEllipsoidFactory();
    TLcdAliasNames names = TLcdDMA1987bEllipsoidFactory.getAliasNames();
    int id = names.findID(aName);
    if (id != -1) {
      if (sLogger.isTraceEnabled()) sLogger.trace("Ellipsoid created with factory");
      return (TLcdEllipsoid) factory.createEllipsoid(id);
    } else {
      TLcdJPLEllipsoidFactory jpl_factory = new TLcdJPLEllipsoidFactory();
      names = TLcdJPLEllipsoidFactory.getAliasNames();
      id = names.findID(aName);
      if (id != -1) {
        if (sLogger.isTraceEnabled()) sLogger.trace("Ellipsoid created with factory");
        return (TLcdEllipsoid) jpl_factory.createEllipsoid(id);
      }
    }
    if (sLogger.isTraceEnabled()) sLogger.trace("Create ellipsoid with the parameters ");
    //No Ellipsoid was found, follow the OpenGIS specification for the WKT parsing
    TLcdEllipsoid my_ellipsoid = new TLcdEllipsoid();

    TLcdEllipsoid ellipsoid;
    if (a1OverF != null) {
      Double the_1_over_f = a1OverF;
      // An inverse flattening of exactly 0.0 becomes positive infinity, i.e. zero flattening, so
      // SPHEROID['Sphere', 6371000, 0] yields a sphere of radius 6371000.
      if (Double.compare(0.0, the_1_over_f) == 0) {
        the_1_over_f = Double.POSITIVE_INFINITY;
      }
      my_ellipsoid.setName(aName);
      my_ellipsoid.initializeA1OverF(aA, the_1_over_f);
      if (sLogger.isTraceEnabled()) sLogger.trace("Ellipsoid with a and 1/f");
      ellipsoid = my_ellipsoid;
    } else {
      Double semiMinor = aB;
      my_ellipsoid.setName(aName);
      my_ellipsoid.initializeAB(aA, semiMinor);
      if (sLogger.isTraceEnabled()) sLogger.trace("Ellipsoid with a and b");
      ellipsoid = my_ellipsoid;
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("a " + ellipsoid.getA());
      sLogger.trace("b " + ellipsoid.getB());
      sLogger.trace("1/f " + ellipsoid.get1OverF());
    }
    return ellipsoid;
  }


  // Utility function to create one of the known datum
  // either using the name given in the WKT or based on the values for the wgs84 sphere
  private TLcdGeodeticDatum lookupDatum(String aDatumName, String aRefName, TLcdEllipsoid aEllipsoid, double[] aToWGS84) throws ParseException {
    // Three steps: a shift array builds the datum directly; otherwise every name variant is tried
    // against the NIMA factory, then all variants against JPL, MapInfo and EPSG in turn; finally
    // the reference name is tried unchanged. Returns null when nothing matches.
    if (aEllipsoid != null && aToWGS84 != null) {
      return createDatumFromWgs84(aDatumName, aEllipsoid, aToWGS84);
    }
    // NameVariants.variants supplies the spellings to try; the set's iteration order decides which
    // spelling a factory sees first.
    Set<String> strings = NameVariants.variants(aDatumName);
    for (int i = 0; i < geodeticDatumFactories.length; i++) {
      ILcdGeodeticDatumFactory factory = geodeticDatumFactories[i];
      for (String string : strings) {
        TLcdGeodeticDatum datum = createDatumWithFactory(factory, string);
        if (datum != null) {
          return datum;
        }
      }
    }
    // Fallback for an unknown datum name: the enclosing GEOGCS or GEOCCS name, or 'none' from
    // parseGeodeticDatum, is tried against each factory without variants.
    for (int i = 0; i < geodeticDatumFactories.length; i++) {
      ILcdGeodeticDatumFactory factory = geodeticDatumFactories[i];
      TLcdGeodeticDatum datum = createDatumWithFactory(factory, aRefName);
      if (datum != null) {
        return datum;
      }
    }

    return null;
  }

  /**
   * Returns the factory's datum cast to TLcdGeodeticDatum, or null when the factory gives null;
   * the properties argument is always null.
   */
  private TLcdGeodeticDatum createDatumWithFactory(ILcdGeodeticDatumFactory aFactory, String aName) {
    ILcdGeodeticDatum datum = aFactory.createGeodeticDatum(aName, null);
    if (datum != null) {
      if (sLogger.isTraceEnabled()) sLogger.trace("Datum created with name");
      return (TLcdGeodeticDatum) datum;
    } else {
      return null;
    }
  }

  //Internal Class which is an implementation of the ILcdGeodeticDatumFactory
  //interface which can construct a geodetic datum out of datum name.
  static private class WKTNIMAGeodeticDatumFactory implements ILcdGeodeticDatumFactory {
    /**
     * @param aName       - the name
     * @param aProperties - a property set containing properties that describe
     *                    the semantics of the parameter given to the method.
     */
    @Override
    public ILcdGeodeticDatum createGeodeticDatum(String aName, Properties aProperties) throws IllegalArgumentException {
      // A new NIMA factory is created per call; an alias match returns its datum and anything else
      // returns null, so lookupDatum moves to the next factory.
      TLcdNIMA8350GeodeticDatumFactory nima_factory = new TLcdNIMA8350GeodeticDatumFactory();
      int nima_id = nima_factory.getAliasNames().findID(aName);
      if (nima_id != -1) {
        return nima_factory.createGeodeticDatum(nima_id);
      }
      return null;
    }
  }

  //Internal Class which is an implementation of the ILcdGeodeticDatumFactory
  //interface which can construct a geodetic datum out of datum name.
  static private class WKTJPLGeodeticDatumFactory implements ILcdGeodeticDatumFactory {
    /**
     * @param aName       - the name
     * @param aProperties - a property set containing properties that describe
     *                    the semantics of the parameter given to the method.
     */
    @Override
    public ILcdGeodeticDatum createGeodeticDatum(String aName, Properties aProperties) throws IllegalArgumentException {
      // Same lookup pattern as the NIMA adapter, against the JPL datum aliases.
      TLcdJPLGeodeticDatumFactory jpl_factory = new TLcdJPLGeodeticDatumFactory();
      int jpl_id = jpl_factory.getAliasNames().findID(aName);
      if (jpl_id != -1) {
        return jpl_factory.createGeodeticDatum(jpl_id);
      }
      return null;
    }
  }

  //Internal Class which is an implementation of the ILcdGeodeticDatumFactory
  //interface which can construct a geodetic datum out of datum name.
  static private class WKTMapInfoGeodeticDatumFactory implements ILcdGeodeticDatumFactory {
    /**
     * @param aName       - the name
     * @param aProperties - a property set containing properties that describe
     *                    the semantics of the parameter given to the method.
     */
    @Override
    public ILcdGeodeticDatum createGeodeticDatum(String aName, Properties aProperties) throws IllegalArgumentException {
      // Only the name MAPINFO, in any case, matches; the datum gets a default-constructed
      // TLcdEllipsoid and the given name.
      if ("MAPINFO".equalsIgnoreCase(aName)) {
        return new TLcdGeodeticDatum(new TLcdEllipsoid(), aName);
      }

      return null;
    }
  }


  // Internal Class which is an implementation of the ILcdGeodeticDatumFactory
  //interface which can construct a geodetic datum out of an EPSG datum name.
  static private class WKTEPSGGeodeticDatumFactory implements ILcdGeodeticDatumFactory {
    /**
     * @param aName       - the name
     * @param aProperties - a property set containing properties that describe
     *                    the semantics of the parameter given to the method.
     */
    @Override
    public ILcdGeodeticDatum createGeodeticDatum(String aName, Properties aProperties) throws IllegalArgumentException {
      try {
        // An IllegalArgumentException from the EPSG name lookup or the clone becomes null, so
        // lookupDatum continues with the next candidate.
        EpsgDatabase instance = EpsgDatabase.getInstance();
        ILcdGeodeticDatum datum = instance.getGeodeticDatumByName(aName);
        return (ILcdGeodeticDatum) datum.clone();
      } catch (IllegalArgumentException ex) {
        return null;
      }
    }
  }

  // This method creates a datum based on the wgs84
  private TLcdGeodeticDatum createDatumFromWgs84(String aDatumName, ILcdEllipsoid aEllipsoid, double[] aToWGS84) {
    // Every shift is taken relative to the NIMA WGS_1984 datum, whatever ellipsoid the WKT named.
    TLcdNIMA8350GeodeticDatumFactory nima_factory = new TLcdNIMA8350GeodeticDatumFactory();
    int nima_id = nima_factory.getAliasNames().findID("WGS_1984");
    ILcdGeodeticDatum ref_datum = nima_factory.createGeodeticDatum(nima_id);
    //Bursa-Wolf datum
    TLcdGeodeticDatum datum;
    // Any nonzero rotation or scale selects the seven-value constructor, with rotations converted
    // from arc-seconds to radians and scale from parts per million, e.g. rotation 1 gives
    // 4.8481e-6 rad and scale 2 gives 1.000002; otherwise only the three translations are used.
    if (aToWGS84[3] != 0.0 || aToWGS84[4] != 0.0 || aToWGS84[5] != 0.0 || aToWGS84[6] != 0.0) {
      datum = new TLcdGeodeticDatum(aToWGS84[0], aToWGS84[1], aToWGS84[2],
                                    aToWGS84[3] / 3600d * (Math.PI / 180d),
                                    aToWGS84[4] / 3600d * (Math.PI / 180d),
                                    aToWGS84[5] / 3600d * (Math.PI / 180d),
                                    1.0 + aToWGS84[6] * 1.0e-6, aEllipsoid, ref_datum, aDatumName);
    }
    //Molodensky datum
    else {
      datum = new TLcdGeodeticDatum(aToWGS84[0], aToWGS84[1], aToWGS84[2],
                                    aEllipsoid, ref_datum, aDatumName);
    }
    return datum;
  }

  /**
   * Stores the PRIMEM name and longitude in the caller's map; the longitude is in the GEOGCS
   * angular unit and getScaledParameter later adds it to projection longitudes.
   */
  private void readPrimeMeridian(WktObject aWKTObject, Map<NameAliases, Object> aGeodeticReferenceHashtable) throws ParseException {
    checkTag(aWKTObject, "PRIMEM");
    aGeodeticReferenceHashtable.put(ProjectionCatalog.PRIME_MERIDIAN_NAME, aWKTObject.getString(0));
    aGeodeticReferenceHashtable.put(ProjectionCatalog.PRIME_MERIDIAN_LONGITUDE, aWKTObject.getDouble(1));
  }

  // UNIT("",<value>)
  private Double readUnitFactor(WktObject aWKTObject) throws ParseException {
    // Returns the factor at child 1, or null for a null or non-UNIT object; the unit name at child
    // 0 is not looked at, so UNIT['metre', 1] gives 1.0.
    if (aWKTObject != null && aWKTObject.hasTag("UNIT")) {
      return aWKTObject.getDouble(1);
    }
    return null;
  }

  /**
   * Reads a series of WKT parameters (like PARAMETER("latitude_of_origin",55))
   * that are stored in the WKT object starting with the given starting index
   * and returns the parameters in a <code>Map</code>.
   *
   * @param aWKTObject   a WKT object that contains the list of parameters
   * @param aIndex       the starting index in the list of parameters
   * @return a <CODE>Map</CODE> that contains a mapping between parameter names
   * and the <CODE>String</CODE> values of the parameters
   */
  private Map<NameAliases, Object> readParameters(WktObject aWKTObject, int aIndex) throws ParseException {
    // Stops at the first child from aIndex on that is not a PARAMETER object, including any
    // scalar; a later parameter with the same normalised name replaces an earlier one.
    Map<NameAliases, Object> projection_parameter_hashtable = new HashMap<NameAliases, Object>();
    while (aIndex < aWKTObject.getParameterCount()) {
      WktObject object = aWKTObject.getObjectOrNull(aIndex++);
      if (object == null) {
        break;
      }
      if (object.hasTag("PARAMETER")) {
        readParameter(object, projection_parameter_hashtable);
      } else {
        break;
      }
    }
    return projection_parameter_hashtable;
  }

  /**
   * The value is stored as raw text and only parsed when a getter asks for it, so a non-numeric
   * value fails only if that parameter is actually used; getString throws when child 1 is absent.
   */
  private static void readParameter(WktObject aParameter, Map<NameAliases, Object> projection_parameter_hashtable) throws ParseException {
    NameAliases name = toParameterName(aParameter.getString(0));
    Object value = aParameter.getString(1);
    projection_parameter_hashtable.put(name, value);
  }

  /**
   * Collects the run of consecutive AXIS children starting at the first one; with AXIS, AUTHORITY,
   * AXIS only the first axis is read.
   */
  private List<TLcdAxisInformation> readAxes(WktObject aWKTObject) throws ParseException {
    List<TLcdAxisInformation> axes = new ArrayList<TLcdAxisInformation>();
    int axisIndex = aWKTObject.indexOf("AXIS");
    if (axisIndex != -1) {
      WktObject axis;
      while (((axis = aWKTObject.getObjectOrNull(axisIndex)) != null) && axis.hasTag("AXIS")) {
        TLcdAxisInformation axisInformation = readAxis(axis);
        if (axisInformation != null) {
          axes.add(axisInformation);
        }
        axisIndex++;
      }
    }
    return axes;
  }

  /**
   * The orientation is matched case-insensitively against seven names; any other value such as
   * 'Eastings' throws 'Invalid orientation'.
   */
  private TLcdAxisInformation readAxis(WktObject aWKTObject) throws ParseException {
    if (aWKTObject != null && aWKTObject.hasTag("AXIS")) {
      String axis_name = aWKTObject.getString(0);

      String orn = aWKTObject.getString(1);
      TLcdAxisInformation.Orientation orientation;
      if (orn.equalsIgnoreCase("NORTH")) {
        orientation = TLcdAxisInformation.Orientation.NORTH;
      } else if (orn.equalsIgnoreCase("SOUTH")) {
        orientation = TLcdAxisInformation.Orientation.SOUTH;
      } else if (orn.equalsIgnoreCase("EAST")) {
        orientation = TLcdAxisInformation.Orientation.EAST;
      } else if (orn.equalsIgnoreCase("WEST")) {
        orientation = TLcdAxisInformation.Orientation.WEST;
      } else if (orn.equalsIgnoreCase("UP")) {
        orientation = TLcdAxisInformation.Orientation.UP;
      } else if (orn.equalsIgnoreCase("DOWN")) {
        orientation = TLcdAxisInformation.Orientation.DOWN;
      } else if (orn.equalsIgnoreCase("OTHER")) {
        orientation = TLcdAxisInformation.Orientation.OTHER;
      } else {
        throw new ParseException("Invalid orientation", aWKTObject.getPosition());
      }

      return new TLcdAxisInformation(axis_name, orientation);
    }
    return null;
  }

  /**
   * Only the first direct AUTHORITY child is read, and the code stays text, e.g. AUTHORITY['EPSG',
   * '4326'] gives code '4326'.
   */
  private TLinAuthorityInformation readAuthority(WktObject aWKTObject) throws ParseException {
    // AUTHORITY( <name>, <code> )
    if (aWKTObject != null && aWKTObject.hasTag("AUTHORITY")) {
      String name = aWKTObject.getString(0);
      String code = aWKTObject.getString(1);
      return new TLinAuthorityInformation(name, code);
    }
    return null;
  }

  /**
   * Initializes an ILcdProjection from a WKT string.
   *
   * @param aProjectionAsWKT the <em>WKT</em> string that describes the projection.
   * @return a projection that is described by the given WKT string.
   * @throws ParseException if the input string can not be parsed
   */
  ILcdProjection parseProjection(String aProjectionAsWKT) throws ParseException {
    // Child 0 must be a PROJECTION followed by PARAMETERs; input such as PROJECTION[...],
    // PARAMETER[...] works because parse wraps the top-level objects in a DUMMY root. The empty
    // map means angles are used as written.
    if (aProjectionAsWKT == null) throw new ParseException("WKT projection string is null", -1);
    aProjectionAsWKT = aProjectionAsWKT.replaceAll("[\r\n]", "");
    WktObject object;
    try {
      object = WktObject.parse(aProjectionAsWKT, new ParsePosition(0));
      NameAliases projection_name = readProjectionName(object.getObject(0));
      Map<NameAliases, Object> parameter_hashtable = readParameters(object, 1);
      return createProjection(projection_name, parameter_hashtable, new HashMap<NameAliases, Object>());
    } catch (ParseException ex) {
      throw augmentParseException(aProjectionAsWKT, ex);
    }
  }

  private NameAliases readProjectionName(WktObject aWKTObject) throws ParseException {
    checkTag(aWKTObject, "PROJECTION");
    return toProjectionName(aWKTObject.getString(0));
  }

  /**
   * Spaces and hyphens become underscores before the catalog lookup, so 'Transverse Mercator' and
   * 'Transverse-Mercator' both become 'Transverse_Mercator'.
   */
  private static NameAliases toProjectionName(String aName) throws ParseException {
    String projection_name = aName;
    projection_name = projection_name.replace(' ', '_');
    projection_name = projection_name.replace('-', '_');
    return ProjectionCatalog.findProjection(projection_name);
  }

  /**
   * Parameter names are also lower-cased, e.g. 'False Easting' becomes 'false_easting'.
   */
  private static NameAliases toParameterName(String aName) {
    return ProjectionCatalog.findParameter(aName.replace(' ', '_').toLowerCase());
  }

  /**
   * Picks the projection class by comparing the catalog entry with each supported entry in turn;
   * absent or non-numeric required parameters throw a ParseException, while some branches fall
   * back to a default or to a second parameter.
   */
  private ILcdProjection createProjection(NameAliases aProjectionName,
                                          Map<NameAliases, Object> aProjParams,
                                          Map<NameAliases, Object> aGeodCSParams) throws ParseException {
    if (ProjectionCatalog.ALBERS_EQUAL_AREA.equals(aProjectionName)) {
      return new TLcdAlbersEqualAreaConic(
          getRequiredParameter(aProjParams, ProjectionCatalog.STANDARD_PARALLEL_1),
          getRequiredParameter(aProjParams, ProjectionCatalog.STANDARD_PARALLEL_2),
          getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams),
          getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams)
      );
    } else if (ProjectionCatalog.CASSINI_SOLDNER.equals(aProjectionName)) {
      return new TLcdCassini(getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams));
    } else if (ProjectionCatalog.EQUIDISTANT_CYLINDRICAL_SPHERICAL.equals(aProjectionName)) {
      double standardParallel;
      try {
        // Standard parallel 1 is preferred; if it is absent or non-numeric latitude of origin is
        // used, and if that also fails its ParseException propagates.
        standardParallel = getScaledParameter(ProjectionCatalog.STANDARD_PARALLEL_1, aProjParams, aGeodCSParams);
      } catch (ParseException ex) {
        standardParallel = getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams);
      }
      return new TLcdEquidistantCylindrical(
          getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams),
          standardParallel);
    } else if (ProjectionCatalog.EQUIRECTANGULAR.equals(aProjectionName)) {
      double standardParallel;
      try {
        // Same fallback as the spherical case, but the result is the ellipsoidal equidistant
        // cylindrical projection.
        standardParallel = getScaledParameter(ProjectionCatalog.STANDARD_PARALLEL_1, aProjParams, aGeodCSParams);
      } catch (ParseException ex) {
        standardParallel = getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams);
      }
      return new TLcdEllipsoidalEquidistantCylindrical(
          getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams),
          standardParallel);
    } else if (ProjectionCatalog.LAMBERT_AZIMUTHAL_EQUAL_AREA.equals(aProjectionName)) {
      throw new ParseException("Projection [" + aProjectionName + "] is not supported", -1);
    } else if (ProjectionCatalog.LAMBERT_AZIMUTHAL_EQUAL_AREA_SPHERICAL.equals(aProjectionName)) {
      return new TLcdLambertAzimuthalEqualArea(getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN,
                                                                  aProjParams, aGeodCSParams),
                                               getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN,
                                                                  aProjParams, aGeodCSParams));
    } else if (ProjectionCatalog.LAMBERT_CONIC_CONFORMAL_1SP.equals(aProjectionName)) {
      return new TLcdLambertConformal(
          getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams),
          getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams),
          getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams),
          getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams));

    } else if (ProjectionCatalog.LAMBERT_CONIC_CONFORMAL_2SP.equals(aProjectionName) ||
               ProjectionCatalog.LAMBERT_CONIC_CONFORMAL_2SP_BELGIUM.equals(aProjectionName)) {
      // Without a second standard parallel, the first one is used for both
      double sp2;
      if (aProjParams.get(ProjectionCatalog.STANDARD_PARALLEL_2) == null) {
        sp2 = getRequiredParameter(aProjParams, ProjectionCatalog.STANDARD_PARALLEL_1);
      } else {
        sp2 = getRequiredParameter(aProjParams, ProjectionCatalog.STANDARD_PARALLEL_2);
      }
      return new TLcdLambertConformal(
          getRequiredParameter(aProjParams, ProjectionCatalog.STANDARD_PARALLEL_1), sp2,
          getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams),
          getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams));
    } else if (ProjectionCatalog.MERCATOR_1SP.equals(aProjectionName)) {
      return new TLcdMercator(
          getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams));
    } else if (ProjectionCatalog.ORTHOGRAPHIC.equals(aProjectionName)) {
      return new TLcdOrthographic(
          getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams),
          getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams));
    } else if (ProjectionCatalog.MERCATOR_1SP_SPHERICAL.equals(aProjectionName)) {
      // An absent or non-numeric central meridian gives 0 instead of failing.
      double meridian;
      try {
        meridian = getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams);
      } catch (ParseException ex) {
        meridian = 0.0;
      }
      return new TLcdPseudoMercator(meridian);
    } else if (ProjectionCatalog.HOTINE_OBLIQUE_MERCATOR.equals(aProjectionName)) {
      TLcdObliqueMercator.Variant variant;
      // Both projection-centre offsets present select variant B; otherwise variant A.
      if (aProjParams.containsKey(ProjectionCatalog.EASTING_AT_PROJECTION_CENTRE) &&
          aProjParams.containsKey(ProjectionCatalog.NORTHING_AT_PROJECTION_CENTRE)) {
        variant = TLcdObliqueMercator.Variant.B;
      } else {
        variant = TLcdObliqueMercator.Variant.A;
      }
      return new TLcdObliqueMercator(
          getScaledParameter(ProjectionCatalog.LONGITUDE_OF_CENTER, aProjParams, aGeodCSParams),
          getScaledParameter(ProjectionCatalog.LATITUDE_OF_CENTER, aProjParams, aGeodCSParams),
          getRequiredParameter(aProjParams, ProjectionCatalog.AZIMUTH),
          variant);
    } else if (ProjectionCatalog.OBLIQUE_MERCATOR.equals(aProjectionName)) {
      // This catalog entry always uses variant B, whichever offsets are given.
      return new TLcdObliqueMercator(
          getScaledParameter(ProjectionCatalog.LONGITUDE_OF_CENTER, aProjParams, aGeodCSParams),
          getScaledParameter(ProjectionCatalog.LATITUDE_OF_CENTER, aProjParams, aGeodCSParams),
          getRequiredParameter(aProjParams, ProjectionCatalog.AZIMUTH),
          TLcdObliqueMercator.Variant.B);
    } else if (ProjectionCatalog.SWISS_OBLIQUE_MERCATOR.equals(aProjectionName)) {
      TLcdSwissObliqueMercator projection = new TLcdSwissObliqueMercator(
          getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams),
          getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams)
      );
      // The azimuth is taken as written, without the angular-unit scaling applied to the origin
      // longitude and latitude.
      projection.setAzimuth(getRequiredParameter(aProjParams, ProjectionCatalog.AZIMUTH));
      return projection;
    } else if (ProjectionCatalog.POLAR_STEREOGRAPHIC.equals(aProjectionName)) {
      return createPolarProjection(aProjParams, aGeodCSParams);
    } else if (ProjectionCatalog.POLAR_STEREOGRAPHIC_VARIANT_A.equals(aProjectionName)) {
      return createPolarStereographicByPole(aProjParams, aGeodCSParams);
    } else if (ProjectionCatalog.POLAR_STEREOGRAPHIC_VARIANT_B.equals(aProjectionName) ||
               ProjectionCatalog.POLAR_STEREOGRAPHIC_VARIANT_C.equals(aProjectionName)) {
      return createPolarStereographicTrueScale(aProjParams, aGeodCSParams);
    } else if (ProjectionCatalog.STEREOGRAPHIC_NORTH_POLE.equals(aProjectionName)) {
      // Pole 0 is passed for the north-pole entry and 1 for the south-pole entry; the standard
      // parallel is still required.
      return createPolarStereographic(0, aProjParams, aGeodCSParams);
    } else if (ProjectionCatalog.STEREOGRAPHIC_SOUTH_POLE.equals(aProjectionName)) {
      return createPolarStereographic(1, aProjParams, aGeodCSParams);
    } else if (ProjectionCatalog.POLYCONIC.equals(aProjectionName)) {
      return new TLcdPolyconic(
          getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams),
          getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams));
    } else if (ProjectionCatalog.STEREOGRAPHIC.equals(aProjectionName)) {
// if latitude of origin is equal to +/- 90 degrees, return a polar
// stereographic projection; otherwise create a regular stereographic
// projection (potentially oblique)
      if (Math.abs(getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams)) == 90.0) {
        return createPolarProjection(aProjParams, aGeodCSParams);
      } else {
        return new TLcdStereographic(
            getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams),
            getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams));
      }
    } else if (ProjectionCatalog.TRANSVERSE_MERCATOR.equals(aProjectionName)) {
      double origin_latitude;
      try {
        // An absent latitude of origin defaults to 0.
        origin_latitude = getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams);
      } catch (ParseException ex) {
        origin_latitude = 0.0;
      }
      return new TLcdTransverseMercator(
          getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams),
          origin_latitude);
    } else {
      // Every catalog entry not handled above ends here.
      throw new ParseException("Projection [" + aProjectionName + "] is not supported", -1);
    }
  }

  /**
   * The pole comes from the caller, and both standard parallel and central meridian are required.
   */
  private static ILcdProjection createPolarStereographic(final int aPole, Map<NameAliases, Object> aProjParams, Map<NameAliases, Object> aGeodCSParams) throws ParseException {
    double std_parallel = getScaledParameter(ProjectionCatalog.STANDARD_PARALLEL_1, aProjParams, aGeodCSParams);
    TLcdPolarStereographic projection = new TLcdPolarStereographic(aPole);
    double central_meridian = getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams);
    projection.setTrueScaleLatitude(std_parallel);
    projection.setCentralMeridian(central_meridian);
    return projection;
  }

  /**
   * Serves the generic polar stereographic entry and stereographic at a pole; the presence of
   * standard parallel 1 alone picks the builder.
   */
  private static ILcdProjection createPolarProjection(Map<NameAliases, Object> aProjParams, Map<NameAliases, Object> aGeodCSParams) throws ParseException {
    // A polar projection is a true scale projection if and only if it contains a standard parallel parameter.
    if (!aProjParams.containsKey(ProjectionCatalog.STANDARD_PARALLEL_1)) {
      return createPolarStereographicByPole(aProjParams, aGeodCSParams);
    } else {
      return createPolarStereographicTrueScale(aProjParams, aGeodCSParams);
    }
  }

  private static ILcdProjection createPolarStereographicTrueScale(Map<NameAliases, Object> aProjParams, Map<NameAliases, Object> aGeodCSParams) throws ParseException {
    double std_parallel = getScaledParameter(ProjectionCatalog.STANDARD_PARALLEL_1, aProjParams, aGeodCSParams);
    // The pole follows the sign of the true-scale latitude: -71 gives 1, while 0 or any positive
    // value gives 0.
    int i_pole = std_parallel >= 0 ? 0 : 1;
    TLcdPolarStereographic projection = new TLcdPolarStereographic(i_pole);
    double central_meridian = getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams);
    projection.setTrueScaleLatitude(std_parallel);
    projection.setCentralMeridian(central_meridian);
    return projection;
  }

  private static ILcdProjection createPolarStereographicByPole(Map<NameAliases, Object> aProjParams, Map<NameAliases, Object> aGeodCSParams) throws ParseException {
    double double_pole = getScaledParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, aProjParams, aGeodCSParams);
    int i_pole;
    // Exactly 90 selects pole 0; every other latitude of origin, not only -90, selects pole 1.
    if (double_pole == 90.0) {
      i_pole = 0;
    } else {
      i_pole = 1;
    }
    TLcdPolarStereographic projection = new TLcdPolarStereographic(i_pole);
    // on WKT, the standard parallel parameter is optional.
    try {
      // The empty catches below keep the projection's own value when the parameter is absent or
      // non-numeric.
      double std_parallel = getScaledParameter(ProjectionCatalog.STANDARD_PARALLEL_1, aProjParams, aGeodCSParams);
      projection.setTrueScaleLatitude(std_parallel);
    } catch (ParseException ex) {
    }
    // on WKT, the central meridian parameter is optional.
    try {
      double central_meridian = getScaledParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, aProjParams, aGeodCSParams);
      projection.setCentralMeridian(central_meridian);
    } catch (ParseException ex) {
    }
    return projection;
  }

  /**
   * Returns a parameter, or throws an exception if the parameter is not found.
   */
  private static double getRequiredParameter(Map<NameAliases, Object> aParameterTable, NameAliases aWKTName) throws ParseException {
    // Values are either Numbers, as for the linear unit, or PARAMETER text parsed with
    // Double.parseDouble; absent and unparsable values both become a ParseException with offset
    // -1, which augmentParseException reports without a caret line.
    try {
      Object o = aParameterTable.get(aWKTName);
      if (o == null) {
        throw new ParseException("Parameter [" + aWKTName.getName() + "] is not specified", -1);
      }
      if (o instanceof Number) {
        return ((Number) o).doubleValue();
      }
      return Double.parseDouble((String) o);
    } catch (NumberFormatException ex) {
      throw (ParseException) new ParseException("Parameter [" + aWKTName.getName() + "] must have numerical value", -1).initCause(ex);
    }
  }

  /**
   * Like getRequiredParameter, but an absent or unparsable value returns aDefault; createUtmGrid
   * and createUpsGrid pass NaN so an absent value never equals the constants they test.
   */
  private static double getOptionalParameter(Map<NameAliases, Object> aParameterTable, NameAliases aWKTName, double aDefault) {
    try {
      Object o = aParameterTable.get(aWKTName);
      if (o == null) {
        return aDefault;
      }
      if (o instanceof Number) {
        return ((Number) o).doubleValue();
      } else {
        return new Double((String) o);
      }
    } catch (NumberFormatException ex) {
      return aDefault;
    }
  }


  /**
   * Converts an angle from the GEOGCS unit to degrees: longitudes become (value + prime meridian)
   * × factor, latitudes value × factor, and every other name, including standard parallels, is
   * returned unscaled. The test uses ==, so only the exact catalog constants trigger scaling.
   */
  private static double getScaledParameter(NameAliases aWKTName, Map<NameAliases, Object> aParamTable, Map<NameAliases, Object> aConversionHashtable) throws ParseException {
    double unscaled_value = getRequiredParameter(aParamTable, aWKTName);
    double scaled_value = unscaled_value;
    //check whether it is a parameter which may need to be corrected
    //because the unit of measure of the geographic CS is not degrees
    if (aWKTName == ProjectionCatalog.LONGITUDE_OF_CENTER ||
        aWKTName == ProjectionCatalog.LONGITUDE_OF_POINT_1 ||
        aWKTName == ProjectionCatalog.LONGITUDE_OF_POINT_2 ||
        aWKTName == ProjectionCatalog.LONGITUDE_OF_ORIGIN) {
      double angular_conversion_factor = 1;
      double offset = 0d;
      Double stored_angular_unit = (Double) aConversionHashtable.get(ProjectionCatalog.ANGULAR_UNIT);
      if (stored_angular_unit != null) {
        double angular_unit = stored_angular_unit;
        // A unit within 1e-15 of one degree in radians keeps factor 1, so degree-based systems
        // pass through unchanged.
        if (differs(angular_unit, Math.toRadians(1.0))) {
          // The factor is the unit size divided by one degree in radians; a grad of π/200 rad
          // gives 0.9, so central meridian 0 with prime meridian 2.5969213 becomes (0 + 2.5969213)
          // × 0.9 = 2.3372292 degrees.
          angular_conversion_factor = angular_unit / Math.toRadians(1.0);
        }
      }
      Double stored_offset = (Double) aConversionHashtable.get(ProjectionCatalog.PRIME_MERIDIAN_LONGITUDE);
      if (stored_offset != null) {
        // The prime meridian is added before the factor is applied, so both values must be in the
        // GEOGCS unit.
        offset = (double) stored_offset;
      }
      scaled_value = (unscaled_value + offset) * angular_conversion_factor;
    } else if (aWKTName == ProjectionCatalog.LATITUDE_OF_CENTER ||
               aWKTName == ProjectionCatalog.LATITUDE_OF_ORIGIN ||
               aWKTName == ProjectionCatalog.LATITUDE_OF_POINT_1 ||
               aWKTName == ProjectionCatalog.LATITUDE_OF_POINT_2

        ) {
      double angular_conversion_factor = 1;
      Double stored_angular_unit = (Double) aConversionHashtable.get(ProjectionCatalog.ANGULAR_UNIT);
      if (stored_angular_unit != null) {
        double angular_unit = stored_angular_unit;
        if (differs(angular_unit, Math.toRadians(1.0))) {
          angular_conversion_factor = angular_unit / Math.toRadians(1.0);
        }
      }
      scaled_value = unscaled_value * angular_conversion_factor;
    }
    return scaled_value;
  }

  private static boolean differs(double aValue1, double aValue2) {
    // Absolute tolerance of 1e-15, close to double precision for values near 0.0175.
    return Math.abs(aValue1 - aValue2) > 1e-15;
  }

  /**
   * Tries UTM, then UPS, and otherwise builds a general grid from the projection and the offset,
   * scale and unit parameters, then applies the variant C polar or oblique Mercator adjustment.
   */
  private ALcdGeoReference createGridReference(String aReferenceName,
                                               NameAliases aProjectionName,
                                               ILcdProjection aProjection,
                                               ILcdGeodeticDatum aDatum,
                                               Map<NameAliases, Object> aParameters) throws ParseException {
    TLcdUTMGrid utmGridReference = createUtmGrid(aReferenceName, aProjection, aDatum, aParameters);
    if (utmGridReference != null) {
      return utmGridReference;
    }
    
    TLcdUPSGrid upsGridReference = createUpsGrid(aReferenceName, aProjection, aDatum, aParameters);
    if (upsGridReference != null) {
      return upsGridReference;
    }

    TLcdGridReference grid_reference = new TLcdGridReference(aDatum, aProjection);

    //Try if a fixed east and north position is given
    //if not try to find the center east and north
    Object parameter_value = aParameters.get(ProjectionCatalog.FALSE_EASTING);
    // False easting takes priority and easting at projection centre is the fallback; with neither,
    // the grid keeps its constructor default.
    if (parameter_value != null) {
      grid_reference.setFalseEasting(getRequiredParameter(aParameters, ProjectionCatalog.FALSE_EASTING));
    } else {
      parameter_value = aParameters.get(ProjectionCatalog.EASTING_AT_PROJECTION_CENTRE);
      if (parameter_value != null) {
        grid_reference.setFalseEasting(getRequiredParameter(aParameters, ProjectionCatalog.EASTING_AT_PROJECTION_CENTRE));
      }
    }
    parameter_value = aParameters.get(ProjectionCatalog.FALSE_NORTHING);
    // Same priority for the northing.
    if (parameter_value != null) {
      grid_reference.setFalseNorthing(getRequiredParameter(aParameters, ProjectionCatalog.FALSE_NORTHING));
    } else {
      parameter_value = aParameters.get(ProjectionCatalog.NORTHING_AT_PROJECTION_CENTRE);
      if (parameter_value != null) {
        grid_reference.setFalseNorthing(getRequiredParameter(aParameters, ProjectionCatalog.NORTHING_AT_PROJECTION_CENTRE));
      }
    }
    //Set the scale if needed
    parameter_value = aParameters.get(ProjectionCatalog.SCALE_FACTOR);
    if (parameter_value != null) {
      grid_reference.setScale(getRequiredParameter(aParameters, ProjectionCatalog.SCALE_FACTOR));
    }
    //Set the unit of measure if needed
    parameter_value = aParameters.get(ProjectionCatalog.LINEAR_UNIT);
    if (parameter_value != null) {
      grid_reference.setUnitOfMeasure(getRequiredParameter(aParameters, ProjectionCatalog.LINEAR_UNIT));
    }

    grid_reference.setName(aReferenceName);

    // Special handling for projections that specify offsets in a different convention;
    // the offset parameters will be set to point at the pole / center of origin instead.

    if ((aProjection instanceof TLcdPolarStereographic) &&
        ProjectionCatalog.POLAR_STEREOGRAPHIC_VARIANT_C.equals(aProjectionName)) {
      TLcdPolarStereographic pstereo = (TLcdPolarStereographic) aProjection;
      int sign = pstereo.getPole() == 0 ? 1 : -1;
      ILcdEllipsoid ellipsoid = grid_reference.getGeodeticDatum().getEllipsoid();

      double eccentricity = ellipsoid.getE();
      double semiMajor = ellipsoid.getA();

      double phi_f = Math.toRadians(pstereo.getTrueScaleLatitude());

      double esin_phi = eccentricity * Math.sin(phi_f);
      // compute radius of small circle at latitude of origin (true scale latitude)
      double mFactor = Math.cos(phi_f) / Math.sqrt(1 - esin_phi * esin_phi);
      // ro_f = a·cos φ / √(1 − e²·sin² φ) at the true-scale latitude; for a sphere with a =
      // 6378137 and φ = 60° it is about 3189068.5, added to the false northing for pole 0 and
      // subtracted for pole 1.
      double ro_f = semiMajor * mFactor;

      // Offset need to be adapted by adding or subtracting the radius of the small circle
      // at the true scale latitude for the Northing offset
      double northing = grid_reference.getFalseNorthing();
      northing += sign * ro_f;
      grid_reference.setFalseNorthing(northing);
    } else if (ProjectionCatalog.HOTINE_OBLIQUE_MERCATOR.equals(aProjectionName) ||
               ProjectionCatalog.OBLIQUE_MERCATOR.equals(aProjectionName)) {
      // An absent rectified grid angle defaults to the azimuth, giving rotation 0; azimuth 53.3
      // with angle 53.13 gives −0.17°, stored as −0.0029671 rad.
      double azimuth = getRequiredParameter(aParameters, ProjectionCatalog.AZIMUTH);
      double rectifiedGridAngle = getOptionalParameter(aParameters, ProjectionCatalog.RECTIFIED_GRID_ANGLE, azimuth);
      grid_reference.setRotation(Math.toRadians(rectifiedGridAngle - azimuth));
    }

    return grid_reference;
  }

  /**
   * Recognises a standard UTM zone only when the name contains 'utm' in any case, the projection
   * is transverse Mercator, and origin, offsets, scale and unit all equal the UTM values exactly;
   * otherwise returns null so a general grid is built.
   */
  private TLcdUTMGrid createUtmGrid(String aReferenceName, ILcdProjection aProjection,
                                    ILcdGeodeticDatum aDatum, Map<NameAliases, Object> aParameterMap) {
    try {
      if (aReferenceName.toLowerCase().contains("utm") &&
          aProjection instanceof TLcdTransverseMercator) {
        TLcdTransverseMercator tm = (TLcdTransverseMercator) aProjection;
        double centralMeridian = tm.getCentralMeridian();
        double latitudeOrigin = tm.getOriginLat();

        double falseEasting = getOptionalParameter(aParameterMap, ProjectionCatalog.FALSE_EASTING, Double.NaN);
        double falseNorthing = getOptionalParameter(aParameterMap, ProjectionCatalog.FALSE_NORTHING, Double.NaN);
        double scale = getOptionalParameter(aParameterMap, ProjectionCatalog.SCALE_FACTOR, Double.NaN);
        double uom = getOptionalParameter(aParameterMap, ProjectionCatalog.LINEAR_UNIT, Double.NaN);

        // The central meridian must be a nonzero whole multiple of 3, so 15 or −123 pass and 0 or
        // 14.5 do not; false northing must be 0 or 10000000, and the second constructor argument
        // is true only for 0.
        if ((((int) centralMeridian) == centralMeridian) &&
            (centralMeridian != 0.0) &&
            ((int) centralMeridian) % 3 == 0 &&
            latitudeOrigin == 0.0 &&
            falseEasting == 500000.0 &&
            (falseNorthing == 0.0 || falseNorthing == 10000000.0) &&
            scale == 0.9996 &&
            uom == 1.0) {
          // The zone is looked up from the central meridian at latitude 0; an out-of-bounds lookup
          // is caught below and yields null.
          TLcdUTMGrid utm_reference = new TLcdUTMGrid(TLcdUTMGridSystem.retrieveZone(new TLcdLonLatPoint(centralMeridian, 0.0)), falseNorthing == 0.0);
          utm_reference.setGeodeticDatum(aDatum);
          utm_reference.setName(aReferenceName);
          return utm_reference;
        }
      }
    } catch (NumberFormatException | TLcdOutOfBoundsException ex) {
      // ignore, return null
    }

    return null;
  }

  /**
   * Same pattern for UPS: the name must contain 'ups', and the polar stereographic projection must
   * have central meridian 0, true-scale latitude ±90, both offsets 2000000, scale 0.994 and unit
   * 1.
   */
  private TLcdUPSGrid createUpsGrid(String aReferenceName, ILcdProjection aProjection,
                                    ILcdGeodeticDatum aDatum, Map<NameAliases, Object> aParameterMap) {
    try {
      if (aReferenceName.toLowerCase().contains("ups") &&
          aProjection instanceof TLcdPolarStereographic) {
        TLcdPolarStereographic ps = (TLcdPolarStereographic) aProjection;
        double centralMeridian = ps.getCentralMeridian();
        double latitudeOrigin = ps.getTrueScaleLatitude();

        double falseEasting = getOptionalParameter(aParameterMap, ProjectionCatalog.FALSE_EASTING, Double.NaN);
        double falseNorthing = getOptionalParameter(aParameterMap, ProjectionCatalog.FALSE_NORTHING, Double.NaN);
        double scale = getOptionalParameter(aParameterMap, ProjectionCatalog.SCALE_FACTOR, Double.NaN);
        double uom = getOptionalParameter(aParameterMap, ProjectionCatalog.LINEAR_UNIT, Double.NaN);

        if ((centralMeridian == 0.0) &&
            (latitudeOrigin == -90.0 || latitudeOrigin == 90.0) &&
            falseEasting == 2000000.0 &&
            (falseNorthing == 2000000.0) &&
            scale == 0.994 &&
            uom == 1.0) {
          // true is passed only for a true-scale latitude of +90.
          TLcdUPSGrid ups_reference = new TLcdUPSGrid(latitudeOrigin == 90.0);
          ups_reference.setGeodeticDatum(aDatum);
          ups_reference.setName(aReferenceName);
          return ups_reference;
        }
      }
    } catch (NumberFormatException ex) {
      // ignore, return null
    }

    return null;
  }

  /**
   * Creates a <CODE>TLcdGridReference</CODE> based upon the WKT projection
   * string and an existing geodetic datum.
   *
   * @param aProjectionAsWKT a <CODE>String</CODE> that describes the
   *                         projection in Well Known Text (WKT) format
   * @param aGeodeticDatum   the underlying geodetic datum used by this reference
   * @param aUnitOfMeasure   unit of measure w.r.t. meters
   * @param aRotation        the rotation of the grid reference
   * @return a TLcdGridReference based on the given parameters
   */
  public ILcdGridReference createProjectionReference(String aProjectionAsWKT, ILcdGeodeticDatum aGeodeticDatum, double aUnitOfMeasure, double aRotation) throws ParseException {
    // Parses a PROJECTION with parameters as parseProjection does and wraps it with the given
    // datum, unit and rotation; false easting, false northing and scale factor are all required
    // here, unlike in createGridReference.
    if (aProjectionAsWKT == null) throw new ParseException("WKT projection string is null", -1);
    aProjectionAsWKT = aProjectionAsWKT.replaceAll("[\r\n]", "");
    WktObject wktObject;
    try {
      wktObject = WktObject.parse(aProjectionAsWKT, new ParsePosition(0));
      NameAliases projection_name = readProjectionName(wktObject.getObject(0));
      Map<NameAliases, Object> parameter_hashtable = readParameters(wktObject, 1);
      ILcdProjection projection = createProjection(projection_name, parameter_hashtable, new HashMap<NameAliases, Object>());
      return new TLcdGridReference(aGeodeticDatum,
                                   projection,
                                   getRequiredParameter(parameter_hashtable, ProjectionCatalog.FALSE_EASTING),
                                   getRequiredParameter(parameter_hashtable, ProjectionCatalog.FALSE_NORTHING),
                                   getRequiredParameter(parameter_hashtable, ProjectionCatalog.SCALE_FACTOR),
                                   aUnitOfMeasure,
                                   aRotation);
    } catch (ParseException ex) {
      throw augmentParseException(aProjectionAsWKT, ex);
    }
  }

  /**
   * Case-insensitive tag test that reports the offset of the object whose tag did not match.
   */
  private static void checkTag(WktObject aWKTObject, String aTag) throws ParseException {
    if (!aWKTObject.hasTag(aTag)) {
      throw new ParseException("Unexpected tag [" + aWKTObject.getTag() + "]; expected [" + aTag + "]",
                               aWKTObject.getPosition());
    }
  }

  /**
   * Splits the WKT into EOF, SCALAR, OPEN, CLOSE and COMMA tokens while advancing the caller's
   * ParsePosition; an OPEN token carries the keyword before the bracket as its value, so a tag and
   * its bracket arrive as one token.
   */
  private static class WktTokenizer {
    public static final int EOF = -1;
    public static final int SCALAR = 0;
    public static final int OPEN = 1;
    public static final int CLOSE = 2;
    public static final int COMMA = 3;

    private final char[] chars;
    /**
     * Shared with the caller of WktObject.parse, so afterwards its index shows how far the input
     * was consumed.
     */
    private ParsePosition position;

    /**
     * Start offset and length of the last SCALAR or OPEN token, read back by getStart and
     * getValue.
     */
    private int tokenStart;
    private int length;

    private WktTokenizer(String aString, ParsePosition aParsePosition) {
      chars = aString.toCharArray();
      position = aParsePosition;
    }

    /**
     * Skips spaces and tabs, then returns one token; square and round brackets are
     * interchangeable, and commas carry no value.
     */
    public int nextToken() {
      int ch;
      do {
        ch = read();
      } while (ch != EOF && isWhiteSpace(ch));

      if (ch == EOF) {
        return EOF;
      } else if (ch == ']' || ch == ')') {
        tokenStart = position.getIndex() - 1;
        length = 1;
        return CLOSE;
      } else if (ch == ',') {
        return COMMA;
      } else if (ch == '"' || ch == '\'') {
        // Quoted scalar in single or double quotes; an unterminated quote returns EOF, which
        // WktObject.parse reports as an invalid string.
        int quoteChar = ch;
        tokenStart = position.getIndex();
        ch = read();
        int prevC = -1;
        while (ch != EOF && (ch != quoteChar || prevC == quoteChar)) {
          prevC = ch;
          ch = read();
        }
        if (ch == EOF) {
          return EOF;
        } else {
          // tokenStart is just after the opening quote and the index just past the closing one, so
          // subtracting 1 leaves the content length, e.g. 'ab' gives 2.
          length = position.getIndex() - tokenStart - 1;
          return SCALAR;
        }
      }

      // Unquoted token: its first character is taken unchecked, then letters, digits, '-', '_',
      // '+' and '.' are consumed, covering values like -1.5e+3 or names like Transverse_Mercator.
      tokenStart = position.getIndex() - 1;
      // scan to the next token
      do {
        ch = read();
      } while (ch != EOF &&
               (ch >= 'a' && ch <= 'z'
                || ch >= 'A' && ch <= 'Z'
                || ch >= '0' && ch <= '9'
                || ch == '-' || ch == '_'
                || ch == '+'
                || ch == '.'   // '.' is assumed to be the decimal separator
        ));
      length = position.getIndex() - tokenStart;
      // if the last character was read, reset the length to the proper value
      if (ch != EOF) {
        // The character that ended the scan was consumed but is not part of the token.
        length--;
      }
      // scan only trailing white spaces
      while (ch != EOF && isWhiteSpace(ch)) {
        ch = read();
      }

      // check for open bracket or quote
      if (ch == '[' || ch == '(') {
        // A keyword followed, after optional spaces or tabs, by a bracket becomes an OPEN token;
        // otherwise the code below steps back one character unless it is a quote or EOF, so the
        // next call sees the comma or close bracket.
        return OPEN;
      } else if (ch == '\'' || ch == '"' || ch == EOF) {
        // don't reset the position
      } else {
        // reset the position
        position.setIndex(position.getIndex() - 1);
      }

      return SCALAR;
    }

    private static boolean isWhiteSpace(int ch) {
      return ch == ' ' || ch == '\t';
    }

    public int getStart() {
      return tokenStart;
    }

    public String getValue() {
      // Trimmed, so spaces at the edges of a quoted value are dropped, e.g. ' WGS 84 ' becomes
      // 'WGS 84'.
      return new String(chars, tokenStart, length).trim();
    }

    /**
     * Returns the next character and advances the shared position, or EOF without advancing once
     * the end is reached.
     */
    private int read() {
      if (position.getIndex() == chars.length) {
        return EOF;
      }
      int index = position.getIndex();
      position.setIndex(index + 1);
      return chars[index];
    }
  }

  /**
   * Base of the parse tree nodes; the position is the token's start offset in the line-break-free
   * input and serves as the error offset.
   */
  private static abstract class WktElement {

    private final int position;

    private WktElement(int aPosition) {
      position = aPosition;
    }

    public int getPosition() {
      return position;
    }

  }

  /**
   * Unquoted numbers and quoted strings both become scalars; whether a value was quoted is not
   * recorded.
   */
  private static class WktScalar extends WktElement {

    private final String value;

    private WktScalar(String aValue, int aPosition) {
      super(aPosition);
      value = aValue;
    }

    public String getValue() {
      return value;
    }

  }

  /**
   * Node with an upper-cased tag and ordered children; scalars and nested objects share one index
   * space, so child 0 is usually the name and later indices count both kinds, while commas leave
   * no trace.
   */
  private static class WktObject extends WktElement {

    /**
     * Builds the tree with an explicit stack: SCALAR is appended to the current object, OPEN
     * pushes it and starts a child, CLOSE pops and attaches the finished child, and a CLOSE with
     * an empty stack completes one top-level object.
     */
    public static WktObject parse(String aString, ParsePosition aPosition) throws ParseException {
      WktTokenizer tokenizer = new WktTokenizer(aString, aPosition);
      int token = tokenizer.nextToken();
      // The input must start with a keyword and bracket; a bare scalar or an empty string is
      // rejected at the current offset.
      if (token != WktTokenizer.OPEN) {
        throw new ParseException("Invalid WKT string", aPosition.getIndex());
      }

      List<WktObject> objects = new ArrayList<WktObject>();

      while (token == WktTokenizer.OPEN) {
        WktObject current = new WktObject(tokenizer.getValue(), tokenizer.getStart());
        List<WktObject> stack = new ArrayList<WktObject>();

        loop:
        while (true) {
          token = tokenizer.nextToken();
          switch (token) {
            case WktTokenizer.SCALAR:
              current.children.add(new WktScalar(tokenizer.getValue(), tokenizer.getStart()));
              break;

            case WktTokenizer.OPEN:
              stack.add(current);
              current = new WktObject(tokenizer.getValue(), tokenizer.getStart());
              break;

            case WktTokenizer.CLOSE:
              WktObject finalized = current;
              if (!stack.isEmpty()) {
                current = stack.remove(stack.size() - 1);
                current.children.add(finalized);
                break;
              } else {
                objects.add(current);
                break loop;
              }

            case WktTokenizer.COMMA:
              break;

            default:
              // EOF before the last close bracket, including an unterminated quote, ends here.
              throw new ParseException("Invalid WKT string", aPosition.getIndex());
          }
        }

        // check for a possible additional object
        int currentPosition = aPosition.getIndex();
        // A comma after a top-level object continues with the next one; otherwise the position is
        // restored, so trailing text is left unconsumed and ignored.
        token = tokenizer.nextToken();
        if (token != WktTokenizer.COMMA) {
          aPosition.setIndex(currentPosition);
          break;
        }
        // If the token after the comma is not OPEN, the outer loop ends and the objects read so
        // far are kept.
        token = tokenizer.nextToken();
      }
      if (objects.size() == 1) {
        return objects.get(0);
      } else {
        // Several objects are wrapped in a DUMMY root at offset 0, so callers always receive a
        // single node.
        WktObject fakeRoot = new WktObject(dummyTag, 0);
        for (WktObject object : objects) {
          fakeRoot.children.add(object);
        }
        return fakeRoot;
      }
    }

    private String tag;
    private List<WktElement> children;

    private WktObject(String aTag, int aPosition) {
      super(aPosition);
      // Upper-casing makes getTag return PROJCS for projcs; hasTag also ignores case.
      tag = aTag.toUpperCase();
      children = new ArrayList<WktElement>();
    }

    public String getTag() {
      return tag;
    }

    public boolean hasTag(String aString) {
      return tag.equalsIgnoreCase(aString);
    }

    public int getParameterCount() {
      return children.size();
    }

    /**
     * Strict accessors throw a ParseException at this object's offset; the OrNull variants return
     * null for an index past the end or a child of the other kind.
     */
    public WktObject getObject(int aIndex) throws ParseException {
      WktObject object = getObjectOrNull(aIndex);
      if (object == null) {
        throw new ParseException("Error in object " + getTag() + ": parameter " + aIndex + " is not an object value", getPosition());
      }
      return object;
    }

    public WktObject getObjectOrNull(int aIndex) {
      if (aIndex >= children.size()) {
        return null;
      }
      Object value = children.get(aIndex);
      if (!(value instanceof WktObject)) {
        return null;
      }
      return (WktObject) value;
    }

    public double getDouble(int aIndex) throws ParseException {
      Double value = getDoubleOrNull(aIndex);
      if (value == null) {
        throw new ParseException("Error in object " + getTag() + ": parameter " + aIndex + " is not a numeric value", getPosition());
      }
      return value;
    }

    /**
     * Unparsable text such as a quoted name yields null rather than an exception; '6378137' gives
     * 6378137.0.
     */
    public Double getDoubleOrNull(int aIndex) {
      WktScalar value = getScalarOrNull(aIndex);
      if (value == null) {
        return null;
      }
      try {
        return Double.valueOf(value.getValue());
      } catch (NumberFormatException e) {
        return null;
      }
    }

    public double getDoubleOrDefault(int aIndex, double aDefault) {
      Double value = getDoubleOrNull(aIndex);
      if (value == null) {
        return aDefault;
      }
      return value;
    }

    public Integer getInteger(int aIndex) throws ParseException {
      Integer value = getIntegerOrNull(aIndex);
      if (value == null) {
        throw new ParseException("Error in object " + getTag() + ": parameter " + aIndex + " is not a numeric value", getPosition());
      }
      return value;
    }

    /**
     * Integer.valueOf rejects decimals, so '2005.0' yields null.
     */
    public Integer getIntegerOrNull(int aIndex) {
      WktScalar value = getScalarOrNull(aIndex);
      if (value == null) {
        return null;
      }
      try {
        return Integer.valueOf(value.getValue());
      } catch (NumberFormatException e) {
        return null;
      }
    }

    public int getIntOrDefault(int aIndex, int aDefault) {
      Integer value = getIntegerOrNull(aIndex);
      if (value == null) {
        return aDefault;
      }
      return value;
    }

    public String getString(int aIndex) throws ParseException {
      return getScalar(aIndex).getValue();
    }

    public String getStringOrNull(int aIndex) {
      WktElement value = getScalarOrNull(aIndex);
      if (value == null) {
        return null;
      }
      return ((WktScalar) value).getValue();
    }

    public WktScalar getScalar(int aIndex) throws ParseException {
      WktScalar value = getScalarOrNull(aIndex);
      if (value == null) {
        throw new ParseException("Error in object " + getTag() + ": parameter " + aIndex + " is not a scalar value", getPosition());
      }
      return value;
    }

    public WktScalar getScalarOrNull(int aIndex) {
      if (aIndex >= children.size()) {
        return null;
      }
      WktElement value = children.get(aIndex);
      if (!(value instanceof WktScalar)) {
        return null;
      }
      return (WktScalar) value;
    }

    public WktObject getChild(String aTagName) throws ParseException {
      WktObject value = findChild(aTagName);
      if (value == null) {
        throw new ParseException("Error in object " + getTag() + ": parameter " + aTagName + " does not exist", getPosition());
      }

      return value;
    }

    /**
     * Searches direct children only and returns the first match; nested objects are not searched.
     */
    public WktObject findChild(String aTagName) {
      for (int i = 0; i < children.size(); i++) {
        Object o = children.get(i);
        if (o instanceof WktObject && ((WktObject) o).hasTag(aTagName)) {
          return (WktObject) o;
        }
      }
      return null;
    }

    /**
     * Index of the first direct child with the tag, or -1; readAxes uses it to find where the run
     * of AXIS children starts.
     */
    public int indexOf(String aTagName) {
      for (int i = 0; i < children.size(); i++) {
        Object o = children.get(i);
        if (o instanceof WktObject && ((WktObject) o).hasTag(aTagName)) {
          return i;
        }
      }
      return -1;
    }
  }

}
