/*
 * Holds fixed WKT keyword, unit and numeric constants, plus NameAliases tables for projections,
 * projection parameters and datums. At class load a static block indexes every alias of the
 * projections and parameters listed in PRIMARY_PROJECTIONS and PARAMETER_ARRAY into maps.
 * findProjection and findParameter query those maps with a lower-cased, separator-free key and
 * fall back to a new single-name NameAliases. findGeoid scans extra WKT texts with the
 * case-insensitive substring test in containsAny and turns the first datum hit into a
 * GeoidReference, reading the main datum text only for the NAVD88, RH70 and RH2000 cases. All
 * state is static and is built during class initialization, in textual order.
 */
package com.luciad.internal.reference.format;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * This class contains a well-known set of projections and their parameters.
 * It uses the same naming conventions and terminology as EPSG.
 * These names can be found in the WKT format.
 */
public final class ProjectionCatalog {

  // Character constants
  public static final char SPACE = ' ';
  // Special characters for parsing
  public static final String OPEN_BRACKET = "[";
  public static final String CLOSE_BRACKET = "]";
  public static final String COMMA = ",";
  public static final String QUOTE = "\"";
  // Format constants
  public static final String GEOGCS_KEYWORD = "GEOGCS";
  public static final String PROJCS_KEYWORD = "PROJCS";
  public static final String GEOCCS_KEYWORD = "GEOCCS";
  public static final String VERT_CS_KEYWORD = "VERT_CS";
  public static final String COMPD_CS_KEYWORD = "COMPD_CS";
  public static final String FITTED_CS_KEYWORD = "FITTED_CS";
  public static final String LOCAL_CS_KEYWORD = "LOCAL_CS";
  public static final String ENGCRS_KEYWORD = "ENGCRS";
  public static final String BASEGEODCRS_KEYWORD = "BASEGEODCRS";
  public static final String DATUM_KEYWORD = "DATUM";
  public static final String LOCAL_DATUM_KEYWORD = "LOCAL_DATUM";
  public static final String PROJECTION_KEYWORD = "PROJECTION";
  public static final String PARAMETER_KEYWORD = "PARAMETER";
  public static final String SPHEROID_KEYWORD = "SPHEROID";
  public static final String PRIMEM_KEYWORD = "PRIMEM";
  public static final String AUTHORITY_KEYWORD = "AUTHORITY";
  public static final String AXIS_KEYWORD = "AXIS";
  public static final String TOWGS84_KEYWORD = "TOWGS84";
  public static final String UNIT_KEYWORD = "UNIT";
  public static final String PARAM_MT_KEYWORD = "PARAM_MT";
  public static final String VERT_DATUM_KEYWORD = "VERT_DATUM";
  public static final String DERIVINGCONVERSION_KEYWORD = "DERIVINGCONVERSION";
  public static final String METHOD_KEYWORD = "METHOD";
  public static final String CS_KEYWORD = "CS";
  // Codes
  public static final int CODE_2002 = 2002;
  public static final int CODE_2005 = 2005;
  // Unit and prime meridian names
  public static final String METER_UNIT_NAME = "METER";
  public static final String DEGREE_UNIT_NAME = "DEGREE";
  public static final String GREENWICH_NAME = "GREENWICH";
  // Numerical constants
  public static final double UNIT_FACTOR_ONE = 1;
  /**
   * Multiply degrees by this factor to get radians, e.g. 90 × π/180 = π/2.
   */
  public static final double DEGREES_TO_RADIANS = Math.PI / 180.;
  public static final double ZERO = 0.0;

  public static final String CODE_9837 = "9837";
  public static final String EPSG_AUTHORITY = "EPSG";

  // names/aliases of specific projected coordinate systems
  public static final NameAliases BELGE_LAMBERT_1972 = new NameAliases("Belge_Lambert_1972", "BelgeLambert1972", "Belge1972BelgeLambert72", "Belge1972BelgianLambert72", "BD72BelgeLambert72", "BD72BelgianLambert72", "BD72BelgeLambert1972", "BD72BelgianLambert1972");
  public static final NameAliases AMERSFOORT_RD_NEW = new NameAliases("Amersfoort_/_RD_New", "AmersfoortRDNew", "RDNew");

  public static final NameAliases TOPOCENTRIC_LATITUDE_OF_ORIGIN = new NameAliases("Latitude of topocentric origin");
  public static final NameAliases TOPOCENTRIC_LONGITUDE_OF_ORIGIN = new NameAliases("Longitude of topocentric origin");
  public static final NameAliases TOPOCENTRIC_ELLIPSOIDAL_HEIGHT_OF_ORIGIN = new NameAliases("Ellipsoidal height of topocentric origin");

  public static final String TOPOCENTRIC_EAST_NAME = "Topocentric East (E)";
  public static final String TOPOCENTRIC_NORTH_NAME = "Topocentric North (N)";
  public static final String TOPOCENTRIC_HEIGHT_NAME = "Topocentric height (U)";
  public static final String GEOGRAPHIC_TOPOCENTRIC_CONVERSIONS_NAME = "Geographic/topocentric conversions";
  public static final String CARTESIAN_NAME = "Cartesian";

  // names/aliases of a ProjCS
  public static final NameAliases ALBERS_EQUAL_AREA = new NameAliases("Albers_Equal_Area", "AlbersEqualArea", "AlbersConicEqualArea", "Albers", "AlbersEqualAreaConic");
  /**
   * Only the first alias is special: getName, toString, equals and hashCode all use it, so two
   * NameAliases with the same first name ignoring case are equal whatever their other aliases are.
   */
  public static final NameAliases AZIMUTHAL_EQUIDISTANT = new NameAliases("Azimuthal_Equidistant", "AzimuthalEquidistant");
  public static final NameAliases CASSINI_SOLDNER = new NameAliases("Cassini_Soldner", "CassiniSoldner", "Cassini");
  public static final NameAliases EQUIDISTANT_CYLINDRICAL_SPHERICAL = new NameAliases("Equidistant_Cylindrical_(Spherical)", "EquidistantCylindricalSpherical");
  public static final NameAliases EQUIRECTANGULAR = new NameAliases("Equirectangular", "EquidistantCylindrical");
  public static final NameAliases GNOMONIC = new NameAliases("Gnomonic");
  public static final NameAliases KROVAK = new NameAliases("Krovak", "KrovakNorthOrientated");
  public static final NameAliases LAMBERT_AZIMUTHAL_EQUAL_AREA_SPHERICAL = new NameAliases("Lambert_Azimuthal_Equal_Area_(Spherical)", "LambertAzimuthalEqualAreaSpherical");
  public static final NameAliases LAMBERT_AZIMUTHAL_EQUAL_AREA = new NameAliases("Lambert_Azimuthal_Equal_Area", "LambertAzimuthalEqualArea");
  public static final NameAliases LAMBERT_CONIC_CONFORMAL_1SP = new NameAliases("Lambert_Conic_Conformal_1SP", "LambertConicConformal1SP", "LambertConformalConic1SP");
  public static final NameAliases LAMBERT_CONIC_CONFORMAL_2SP = new NameAliases("Lambert_Conformal_Conic_2SP", "LambertConicConformal2SP", "LambertConformalConic2SP", "LambertConformalConic", "LambertConicConformal");
  public static final NameAliases LAMBERT_CONIC_CONFORMAL_2SP_BELGIUM = new NameAliases("Lambert_Conformal_Conic_2SP_Belgium", "LambertConformalConic2SPBelgium", "LambertConicConformal2SPBelgium");
  public static final NameAliases MERCATOR_1SP = new NameAliases("Mercator_1SP", "Mercator1SP", "Mercator", "MercatorVariantA");
  public static final NameAliases MERCATOR_VARIANT_B = new NameAliases("Mercator_(variant_B)", "MercatorVariantB", "Mercator2SP");
  public static final NameAliases HOTINE_OBLIQUE_MERCATOR = new NameAliases("Hotine_Oblique_Mercator", "HotineObliqueMercator", "HotineObliqueMercatorAzimuthNaturalOrigin", "HotineObliqueMercatorVariantA", "RectifiedSkewOrthomorphicNaturalOrigin");
  public static final NameAliases OBLIQUE_MERCATOR = new NameAliases("Oblique_Mercator", "ObliqueMercator", "HotineObliqueMercatorAzimuthCenter", "HotineObliqueMercatorVariantB", "RectifiedSkewOrthomorphic", "RectifiedSkewOrthomorphicCenter");
  public static final NameAliases OBLIQUE_STEREOGRAPHIC = new NameAliases("ObliqueStereographic", "DutchStereographic");
  public static final NameAliases ORTHOGRAPHIC = new NameAliases("Orthographic", "Local");
  public static final NameAliases POLAR_STEREOGRAPHIC = new NameAliases("Polar_Stereographic", "PolarStereographic");
  public static final NameAliases POLAR_STEREOGRAPHIC_VARIANT_A = new NameAliases("Polar_Stereographic_(variant_A)", "PolarStereographicVariantA");
  public static final NameAliases POLAR_STEREOGRAPHIC_VARIANT_B = new NameAliases("Polar_Stereographic_(variant_B)", "PolarStereographicVariantB");
  public static final NameAliases POLAR_STEREOGRAPHIC_VARIANT_C = new NameAliases("Polar_Stereographic_(variant_C)", "PolarStereographicVariantC");
  public static final NameAliases POLYCONIC = new NameAliases("Polyconic", "AmericanPolyconic");
  public static final NameAliases MERCATOR_1SP_SPHERICAL = new NameAliases("Mercator_(1SP)_(Spherical)", "Mercator1SPSpherical", "MercatorSpherical", "PopularVisualisationPseudoMercator", "MercatorAuxiliarySphere");
  public static final NameAliases STEREOGRAPHIC = new NameAliases("Stereographic");
  public static final NameAliases STEREOGRAPHIC_NORTH_POLE = new NameAliases("Stereographic_North_Pole", "StereographicNorthPole");
  public static final NameAliases STEREOGRAPHIC_SOUTH_POLE = new NameAliases("Stereographic_South_Pole", "StereographicSouthPole");
  public static final NameAliases SWISS_OBLIQUE_MERCATOR = new NameAliases("Swiss_Oblique_Mercator", "SwissObliqueMercator");
  /**
   * Short aliases such as TM are exact keys, so 'tm' resolves here, but a name that merely
   * contains those letters does not.
   */
  public static final NameAliases TRANSVERSE_MERCATOR = new NameAliases("Transverse_Mercator", "TransverseMercator", "GaussKruger", "GaussBoaga", "TM");

  /**
   * Static fields initialize in textual order, so this array must stay below the constants it
   * lists or it would capture nulls. A projection left out of it gets no entry in
   * PROJECTION_BY_NAME, and findProjection cannot return it.
   */
  private static final NameAliases[] PRIMARY_PROJECTIONS = {
      ALBERS_EQUAL_AREA,
      AZIMUTHAL_EQUIDISTANT,
      CASSINI_SOLDNER,
      EQUIDISTANT_CYLINDRICAL_SPHERICAL,
      EQUIRECTANGULAR,
      GNOMONIC,
      KROVAK,
      LAMBERT_AZIMUTHAL_EQUAL_AREA_SPHERICAL,
      LAMBERT_AZIMUTHAL_EQUAL_AREA,
      LAMBERT_CONIC_CONFORMAL_1SP,
      LAMBERT_CONIC_CONFORMAL_2SP,
      LAMBERT_CONIC_CONFORMAL_2SP_BELGIUM,
      MERCATOR_1SP,
      MERCATOR_VARIANT_B,
      HOTINE_OBLIQUE_MERCATOR,
      OBLIQUE_MERCATOR,
      OBLIQUE_STEREOGRAPHIC,
      ORTHOGRAPHIC,
      MERCATOR_1SP_SPHERICAL,
      POLAR_STEREOGRAPHIC,
      POLAR_STEREOGRAPHIC_VARIANT_A,
      POLAR_STEREOGRAPHIC_VARIANT_B,
      POLAR_STEREOGRAPHIC_VARIANT_C,
      POLYCONIC,
      STEREOGRAPHIC_NORTH_POLE,
      STEREOGRAPHIC_SOUTH_POLE,
      STEREOGRAPHIC,
      SWISS_OBLIQUE_MERCATOR,
      TRANSVERSE_MERCATOR
  };

  // names of parameters
  public static final NameAliases STANDARD_PARALLEL_1 = new NameAliases("standard_parallel_1", "StandardParallel1", "LatitudeOf1stStandardParallel", "LatitudeOfStandardParallel");
  /**
   * Spellings that differ only in case or in '_', '-', '(', ')', spaces or '/' need no alias of
   * their own, e.g. 'Standard Parallel 2' becomes 'standardparallel2' and finds this entry.
   */
  public static final NameAliases STANDARD_PARALLEL_2 = new NameAliases("standard_parallel_2", "StandardParallel2", "LatitudeOf2ndStandardParallel");
  public static final NameAliases PSEUDO_STANDARD_PARALLEL_1 = new NameAliases("pseudo_standard_parallel_1", "PseudoStandardParallel1", "PseudoStandardParallel", "LatitudeOfPseudoStandardParallel");
  public static final NameAliases LATITUDE_OF_ORIGIN = new NameAliases("latitude_of_origin", "LatitudeOfOrigin", "LatitudeOfNaturalOrigin", "LatitudeOfFalseOrigin", "SphericalLatitudeOfOrigin");
  public static final NameAliases LONGITUDE_OF_ORIGIN = new NameAliases("longitude_of_origin", "LongitudeOfOrigin", "LongitudeOfNaturalOrigin", "LongitudeOfFalseOrigin", "SphericalLongitudeOfOrigin", "CentralMeridian", "InitialLongitude");
  public static final NameAliases FALSE_EASTING = new NameAliases("false_easting", "FalseEasting", "EastingAtFalseOrigin");
  public static final NameAliases FALSE_NORTHING = new NameAliases("false_northing", "FalseNorthing", "NorthingAtFalseOrigin");
  public static final NameAliases EASTING_AT_PROJECTION_CENTRE = new NameAliases("easting_at_projection_centre", "EastingAtProjectionCentre", "EastingAtProjectionCenter");
  public static final NameAliases NORTHING_AT_PROJECTION_CENTRE = new NameAliases("northing_at_projection_centre", "NorthingAtProjectionCentre", "NorthingAtProjectionCenter");
  public static final NameAliases CO_LATITUDE_OF_CONE_AXIS = new NameAliases("co-latitude of cone axis", "CoLatitudeOfConeAxis");
  public static final NameAliases AZIMUTH = new NameAliases("azimuth", "AzimuthOfInitialLine");
  public static final NameAliases LATITUDE_OF_CENTER = new NameAliases("latitude_of_center", "LatitudeOfCenter", "LatitudeOfCentre", "LatitudeOfProjectionCenter", "LatitudeOfProjectionCentre");
  public static final NameAliases LONGITUDE_OF_CENTER = new NameAliases("longitude_of_center", "LongitudeOfCenter", "LongitudeOfCentre", "LongitudeOfProjectionCenter", "LongitudeOfProjectionCentre");
  public static final NameAliases SCALE_FACTOR = new NameAliases("scale_factor", "ScaleFactor", "ScaleFactorAtNaturalOrigin", "ScaleFactorOnInitialLine", "ScaleFactorOnPseudoStandardParallel");
  /**
   * Single-name parameters still match separator variants, e.g. 'Longitude Of Point 1' normalizes
   * to 'longitudeofpoint1', the same as the stored name.
   */
  public static final NameAliases LONGITUDE_OF_POINT_1 = new NameAliases("longitude_of_point_1");
  public static final NameAliases LATITUDE_OF_POINT_1 = new NameAliases("latitude_of_point_1");
  public static final NameAliases LONGITUDE_OF_POINT_2 = new NameAliases("longitude_of_point_2");
  public static final NameAliases LATITUDE_OF_POINT_2 = new NameAliases("latitude_of_point_2");
  public static final NameAliases LINEAR_UNIT = new NameAliases("linear_unit");
  public static final NameAliases ANGULAR_UNIT = new NameAliases("angular_unit");
  public static final NameAliases PRIME_MERIDIAN_NAME = new NameAliases("prime_meridian_name");
  public static final NameAliases PRIME_MERIDIAN_LONGITUDE = new NameAliases("prime_meridian_longitude");
  /**
   * The alias RecitifiedGridAngle lets that spelling resolve as well, because lookup is exact once
   * both sides are normalized.
   */
  public static final NameAliases RECTIFIED_GRID_ANGLE = new NameAliases("rectified_grid_angle", "RectifiedGridAngle", "RecitifiedGridAngle", "AngleFromRectifiedToSkewGrid");
  public static final NameAliases ZONE_WIDTH = new NameAliases("zone_width");
  public static final NameAliases NUM_ROW = new NameAliases("num_row");
  public static final NameAliases NUM_COL = new NameAliases("num_col");

  /**
   * The ordering rule for PRIMARY_PROJECTIONS applies here too: keep this array below the
   * parameter constants, and add every new parameter here or findParameter will not find it.
   */
  private static final NameAliases[] PARAMETER_ARRAY = {
      STANDARD_PARALLEL_1,
      STANDARD_PARALLEL_2,
      PSEUDO_STANDARD_PARALLEL_1,
      LATITUDE_OF_ORIGIN,
      LONGITUDE_OF_ORIGIN,
      FALSE_EASTING,
      FALSE_NORTHING,
      EASTING_AT_PROJECTION_CENTRE,
      NORTHING_AT_PROJECTION_CENTRE,
      CO_LATITUDE_OF_CONE_AXIS,
      AZIMUTH,
      LATITUDE_OF_CENTER,
      LONGITUDE_OF_CENTER,
      SCALE_FACTOR,
      LONGITUDE_OF_POINT_1,
      LATITUDE_OF_POINT_1,
      LONGITUDE_OF_POINT_2,
      LATITUDE_OF_POINT_2,
      LINEAR_UNIT,
      ANGULAR_UNIT,
      PRIME_MERIDIAN_NAME,
      PRIME_MERIDIAN_LONGITUDE,
      RECTIFIED_GRID_ANGLE,
      ZONE_WIDTH,
      NUM_ROW,
      NUM_COL
  };

  // Datums
  public static final NameAliases WGS84 = new NameAliases("WGS1984", "WGS84", "WorldGeodeticSystem1984");
  /**
   * Region keys are stored in lower case because geoidForRegion lower-cases the datum text before
   * its substring test; puerto rico and virgin islands share 8, and guam and marianas share 9.
   */
  private static final Map<String, Integer> REGION_GEOID_CODES = new HashMap<>();

  static {
    REGION_GEOID_CODES.put("alaska", 6);
    REGION_GEOID_CODES.put("hawaii", 7);
    REGION_GEOID_CODES.put("puerto rico", 8);
    REGION_GEOID_CODES.put("virgin islands", 8);
    REGION_GEOID_CODES.put("guam", 9);
    REGION_GEOID_CODES.put("marianas", 9);
    REGION_GEOID_CODES.put("samoa", 10);
  }

  /**
   * Datum aliases are matched by raw substring in containsAny, without NameAliases normalization,
   * so each separator form, such as 'Egm_96' and 'Egm 96', must be listed separately.
   */
  public static final NameAliases EGM96 = new NameAliases("Egm96", "Egm_96", "Egm 96");
  private static final NameAliases EGM2008 = new NameAliases("Egm2008", "Egm_2008", "Egm 2008");
  /**
   * Because the match is a substring test, the alias NAP matches any text containing 'nap' in any
   * case.
   */
  private static final NameAliases NAP_DATUM = new NameAliases("Normaal Amsterdams Peil", "NAP");
  private static final NameAliases RH2000_DATUM = new NameAliases("Rikets hojdsystem 2000", "RH2000");
  private static final NameAliases RH70_DATUM = new NameAliases("Rikets hojdsystem 70", "RH70");
  private static final NameAliases AHD_DATUM = new NameAliases("Australian Height Datum", "AHD");
  private static final NameAliases CGVD28_DATUM = new NameAliases("Canadian Geodetic Vertical Datum of 1928", "CGVD28");
  private static final NameAliases CGVD2013_DATUM = new NameAliases("Canadian Geodetic Vertical Datum of 2013", "CGVD2013", "CGVD2013(CGG2013)", "CGVD2013a", "CGVD2013a(CGG2013)");
  /**
   * NAVD88 has no entry in GEOID_CODE_BY_DATUM; findGeoid handles it first and takes the code from
   * the region table instead.
   */
  private static final NameAliases NAVD88_DATUM = new NameAliases("North American Vertical Datum 1988", "NAVD88");
  private static final NameAliases NGVD29_DATUM = new NameAliases("National Geodetic Vertical Datum of 1929", "NGVD29");
  /**
   * LN02 appears only in TRANSPOSED_GEOID_CODES, so it yields a PREDEFINED_TRANSPOSED_GEOID
   * reference rather than a plain geoid id.
   */
  private static final NameAliases LN02_DATUM = new NameAliases("Landesnivellement 1902", "LN02");

  // Provide a mapping of vertical datum to geoid_id.
  private static final Map<NameAliases, Integer> GEOID_CODE_BY_DATUM = Map.of(
      EGM96, 3,
      EGM2008, 16,
      NAP_DATUM, 18,
      RH2000_DATUM, 14,
      RH70_DATUM, 15,
      AHD_DATUM, 12,
      CGVD28_DATUM, 13,
      CGVD2013_DATUM, 19,
      NGVD29_DATUM, 11);

  /**
   * Map.of rejects null and duplicate keys during class initialization. The keys are NameAliases
   * compared by first name ignoring case, so two datums sharing a first name, or a map moved above
   * the datum constants, would make the class fail to load.
   */
  private static final Map<NameAliases, Integer> TRANSPOSED_GEOID_CODES = Map.of(
      LN02_DATUM, -1);

  /**
   * Both maps lead from a lookup key to the shared NameAliases constant; the static block below
   * fills them once, and they are only read afterwards.
   */
  private static final Map<String, NameAliases> PROJECTION_BY_NAME;
  private static final Map<String, NameAliases> PARAMETER_BY_NAME;

  static {
    PROJECTION_BY_NAME = new HashMap<>();
    // Index every alias of each projection by its lower-case form.
    for (NameAliases projection : PRIMARY_PROJECTIONS) {
      String[] aliases = projection.getAliases();
      for (String alias : aliases) {
        // If two projections in PRIMARY_PROJECTIONS had aliases that are equal once lower-cased,
        // the later one would win, since put replaces the value.
        String key = alias.toLowerCase();
        PROJECTION_BY_NAME.put(key, projection);
      }
    }

    // Parameter keys are lowercased and stripped of separators, the same way findParameter
    // normalizes its lookup key.
    PARAMETER_BY_NAME = new HashMap<>();
    for (NameAliases parameter : PARAMETER_ARRAY) {
      String[] aliases = parameter.getAliases();
      for (String alias : aliases) {
        // Several aliases of one parameter often collapse to the same key, e.g.
        // standard_parallel_1 and StandardParallel1 both give standardparallel1; the repeated put
        // just stores the same value again.
        String key = NameAliases.normalizeName(alias.toLowerCase());
        PARAMETER_BY_NAME.put(key, parameter);
      }
    }
  }

  /**
   * Picks a geoid id for the NAVD88 case from the datum text: the text is lower-cased, and the
   * first region name found in it as a substring decides the code. For example, 'NAD83 Hawaii'
   * gives 7, while text with no region gives 5.
   */
  private static GeoidReference geoidForRegion(String datumWKT) {
    datumWKT = datumWKT.toLowerCase();
    // HashMap iteration order is unspecified, so when the text names two regions with different
    // codes, which code is returned is not fixed.
    for (String region : REGION_GEOID_CODES.keySet()) {
      if (datumWKT.contains(region)) {
        return new GeoidReference(REGION_GEOID_CODES.get(region), GeoidIdType.GEOID_ID, null);
      }
    }

    // default when no region matches
    return new GeoidReference(5, GeoidIdType.GEOID_ID, null);
  }

  /**
   * Used when an extra text names RH70: returns that datum's mapped code, 15, only if the datum
   * text contains 'sweref' in any case, and otherwise returns empty.
   */
  private static Optional<GeoidReference> geoidForSwerefRh70(String datumWKT) {
    if (datumWKT.toLowerCase().contains("sweref")) {
      Integer geoid = GEOID_CODE_BY_DATUM.get(RH70_DATUM);
      if (geoid != null) {
        return Optional.of(new GeoidReference(geoid, GeoidIdType.GEOID_ID, null));
      }
    }

    return Optional.empty();
  }

  /**
   * Same test as geoidForSwerefRh70, but it returns the RH2000 code, 14.
   */
  private static Optional<GeoidReference> geoidForSwerefRh2000(String datumWKT) {
    if (datumWKT.toLowerCase().contains("sweref")) {
      Integer geoid = GEOID_CODE_BY_DATUM.get(RH2000_DATUM);
      if (geoid != null) {
        return Optional.of(new GeoidReference(geoid, GeoidIdType.GEOID_ID, null));
      }
    }

    return Optional.empty();
  }

  /**
   * Looks through additionalWKTs in order and stops at the first text that names a known datum.
   * Within one text the checks run in this priority: NAVD88, RH70, RH2000, GEOID_CODE_BY_DATUM,
   * then TRANSPOSED_GEOID_CODES. datumWKT is read only in the first three cases. With no extra
   * texts, or none that match, the result is empty.
   */
  public static Optional<GeoidReference> findGeoid(String datumWKT, String... additionalWKTs) {
    for (String wkt : additionalWKTs) {
      if (containsAny(wkt, NAVD88_DATUM.getAliases())) {
        // This branch never returns empty, because geoidForRegion falls back to code 5; e.g. datum
        // 'NAD83 Alaska' with extra text 'NAVD88 height' gives 6.
        return Optional.of(geoidForRegion(datumWKT));
      }
      if (containsAny(wkt, RH70_DATUM.getAliases())) {
        // The result is returned as is even when empty, so a text naming RH70 together with a
        // datum text lacking 'sweref' ends the search without looking at later texts.
        return geoidForSwerefRh70(datumWKT);
      }
      if (containsAny(wkt, RH2000_DATUM.getAliases()))  {
        return geoidForSwerefRh2000(datumWKT);
      }

      // Map.of has no defined iteration order, so if one text contains aliases of several mapped
      // datums, which code is returned is not fixed.
      for (NameAliases datum : GEOID_CODE_BY_DATUM.keySet()) {
        if (containsAny(wkt, datum.getAliases())) {
          Integer geoidId = GEOID_CODE_BY_DATUM.get(datum);
          // Unlike the earlier branches, this one keeps the matching text itself as
          // predefinedName.
          return Optional.of(new GeoidReference(geoidId, GeoidIdType.GEOID_ID, wkt));

        }
      }

      // These datums are checked only after every GEOID_CODE_BY_DATUM datum has failed to match
      // this text; e.g. 'LN02 height' gives id -1 with type PREDEFINED_TRANSPOSED_GEOID.
      for (NameAliases datum : TRANSPOSED_GEOID_CODES.keySet()) {
        if (containsAny(wkt, datum.getAliases())) {
          Integer geoidId = TRANSPOSED_GEOID_CODES.get(datum);
          return Optional.of(new GeoidReference(geoidId, GeoidIdType.PREDEFINED_TRANSPOSED_GEOID, wkt));
        }
      }
    }

    return Optional.empty();
  }

  /**
   * Case-insensitive substring test that returns true as soon as any lower-cased item occurs
   * anywhere in the lower-cased input, e.g. containsAny("VERT_CS[NAVD88 height]", "NAVD88") is
   * true. An empty list gives false.
   */
  public static boolean containsAny(String input, String... list) {
    input = input.toLowerCase();
    for (String item : list) {
      if (input.contains(item.toLowerCase())) {
        return true;
      }
    }

    return false;
  }

  /**
   * All members are static, and the private constructor blocks creating instances from outside.
   */
  private ProjectionCatalog() {
  }

  /**
   * Find a parameter by its name.
   * If it's a predefined parameter, return a {@link NameAliases} instance.
   * If not, just return a new {@link NameAliases} instance with the given name as name.
   * @param name The name of the parameter
   * @return {@link NameAliases}
   */
  public static NameAliases findParameter(String name) {
    // The given name and the stored aliases go through the same lower-casing and normalizeName
    // steps, e.g. 'Latitude of natural origin' becomes 'latitudeofnaturalorigin' and returns
    // LATITUDE_OF_ORIGIN.
    String key = NameAliases.normalizeName(name.toLowerCase());
    NameAliases parameter = PARAMETER_BY_NAME.get(key);
    if (parameter != null) {
      return parameter;
    }
    // The fallback wraps the caller's original, unnormalized name, and each call creates a new
    // instance.
    return new NameAliases(name);
  }

  /**
   * Find a projection by its name.
   * If it's a predefined projection, return a {@link NameAliases} instance.
   * If not, just return a new {@link NameAliases} instance with the given name as name.
   * @param name The name of the projection
   * @return {@link NameAliases}
   */
  public static NameAliases findProjection(String name) {
    // Stored projection keys are only lower-cased, while this key is also stripped of separators,
    // so a hit comes from a separator-free alias. For example, 'Transverse Mercator' and
    // 'Transverse_Mercator' both become 'transversemercator', the key of alias TransverseMercator.
    String key = NameAliases.normalizeName(name.toLowerCase());
    NameAliases projection = PROJECTION_BY_NAME.get(key);
    if (projection != null) {
      return projection;
    }
    // A name with no indexed alias, e.g. 'Robinson', comes back as a new NameAliases whose only
    // name is 'Robinson'.
    return new NameAliases(name);
  }
}
