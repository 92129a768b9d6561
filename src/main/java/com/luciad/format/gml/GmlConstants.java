/*
 * Holds the fixed names used to read and write GML: XML element and attribute names for features
 * and geometry, and the exact labels of projection, datum and transformation parameters. The
 * values are plain strings compared or emitted as written, so their spelling and case must stay
 * exactly as they are.
 */
package com.luciad.format.gml;

/**
 * Package-private, so only the GML code in this package reads these names.
 */
class GmlConstants {
  // GML element and parameter names
  public static final String GML_EXTENSION = ".gml";

  /**
   * The declaration is stored without its angle brackets, so a writer must add '<' and '>' around
   * it.
   */
  public static final String HEADER = "?xml version=\"1.0\" encoding=\"UTF-8\"?";
  /**
   * Root element of a GML document that holds the featureMember entries.
   */
  public static final String FEATURE_COLLECTION = "FeatureCollection";

  /**
   * Collection geometry element names; MultiGeometry and MultiPolygon match the tags the feature
   * encoder writes.
   */
  public static final String MULTI_GEOMETRY = "MultiGeometry";
  public static final String MULTI_POINT = "MultiPoint";
  public static final String MULTI_LINE = "MultiLine";
  public static final String MULTI_POLYGON = "MultiPolygon";

  /**
   * Polygon names follow the GML 2 layout, where a LinearRing sits inside outerBoundaryIs or
   * innerBoundaryIs.
   */
  public static final String POLYGON = "Polygon";
  public static final String BOX = "Box";
  public static final String OUTER_BOUNDARY_IS = "outerBoundaryIs";
  public static final String INNER_BOUNDARY_IS = "innerBoundaryIs";
  public static final String LINEAR_RING = "LinearRing";

  /**
   * Element name for a polyline geometry.
   */
  public static final String LINE_STRING = "LineString";

  public static final String POINT = "Point";

  /**
   * The coordinates element holds comma- and space-separated tuples, while coord holds separate X
   * and Y child elements.
   */
  public static final String COORDINATES = "coordinates";
  public static final String COORD = "coord";
  public static final String X = "X";
  public static final String Y = "Y";

  /**
   * Projection parameter labels contain spaces and mixed case, so they are matched as text values,
   * not as XML names.
   */
  public static final String FIRST_PARALLEL = "First Parallel";
  public static final String SECOND_PARALLEL = "Second Parallel";
  public static final String LONGITUDE_OF_NATURAL_ORIGIN = "Longitude of Natural Origin";
  public static final String LATITUDE_OF_NATURAL_ORIGIN = "Latitude of Natural Origin";
  public static final String CENTRAL_MERIDIAN = "Central Meridian";
  public static final String HEIGHT = "Height";
  public static final String PERSPECTIVE_DISTANCE = "Perspective Distance";
  public static final String AZIMUTH = "Azimuth";
  public static final String TILT_ANGLE = "Tilt Angle";
  public static final String STANDARD_PARALLEL = "Standard Parallel";
  public static final String VERTICAL_PERSPECTIVE = "VerticalPerspective";
  public static final String SCALE_FACTOR_X = "Scalefactor X";
  public static final String SCALE_FACTOR_Y = "Scalefactor Y";
  public static final String POLE = "Pole";
  /**
   * Datum name, written with an underscore and matched exactly as spelled.
   */
  public static final String WGS_1984 = "WGS_1984";

  /**
   * Projection type names; the two transverse Mercator labels differ only by the SPCS suffix, so
   * both must be tested.
   */
  public static final String LAMBERT_CONFORMAL = "LambertConformal";
  public static final String AZIMUTHAL_EQUIDISTANT = "AzimuthalEquidistant";
  public static final String DUTCH_STEREOGRAPHIC = "DutchStereographic";
  public static final String GNOMONIC = "Gnomonic";
  public static final String ORTHOGRAPHIC = "Orthographic";
  public static final String STEREOGRAPHIC = "Stereographic";
  public static final String MERCATOR = "Mercator";
  public static final String SIMPLE_RECTANGULAR = "SimpleRectangular";
  public static final String GENERAL_PERSPECTIVE = "GeneralPerspective";
  public static final String OBLIQUE_MERCATOR = "ObliqueMercator";
  public static final String CASSINI = "Cassini";
  public static final String TRANSVERSE_MERCATOR = "Transverse_Mercator";
  public static final String TRANSVERSE_MERCATOR_SPCS = "Transverse_MercatorSPCS";

  /**
   * Names for geodetic and polar stereographic references, kept apart from the other projection
   * labels.
   */
  public static final String GEODETIC = "Geodetic";
  public static final String POLAR_STEREOGRAPHIC = "PolarStereographic";

  /**
   * Element names for describing coordinate reference systems, datums and the transformations
   * between them.
   */
  public static final String COORDINATE_REFERENCE_SYSTEM = "CoordinateReferenceSystem";
  public static final String NAME_SET = "NameSet";
  public static final String NAME = "name";
  public static final String GEOGRAPHIC_2D_CRS = "Geographic2dCRS";
  public static final String GEODETIC_DATUM = "GeodeticDatum";
  public static final String PROJECTED_CRS = "ProjectedCRS";
  public static final String GEOCENTRIC_CRS = "GeocentricCRS";
  public static final String CARTESIAN_COORDINATE_SYSTEM = "CartesianCoordinateSystem";
  public static final String DIMENSION = "dimension";
  public static final String COORDINATE_TRANSFORMATION_META_DATA = "CoordinateTransformationMetaData";
  public static final String SOURCE_DIMENSIONS = "SourceDimensions";
  public static final String TARGET_DIMENSIONS = "TargetDimensions";
  public static final String PARAMETERIZED_TRANSFORMATION = "ParameterizedTransformation";
  public static final String TRANSFORMATION_METHOD = "TransformationMethod";
  public static final String PARAMETERS = "Parameters";
  public static final String PARAMETER = "Parameter";
  public static final String VALUE = "value";
  public static final String COORDINATE_TRANSFORMATION_DEFINITION = "CoordinateTransformationDefinition";
  /**
   * Labels for the seven datum-shift parameters: three translations, three rotations and a scale
   * difference.
   */
  public static final String X_AXIS_TRANSLATION = "X-axis translation";
  public static final String Y_AXIS_TRANSLATION = "Y-axis translation";
  public static final String Z_AXIS_TRANSLATION = "Z-axis translation";
  public static final String X_AXIS_ROTATION = "X-axis rotation";
  public static final String Y_AXIS_ROTATION = "Y-axis rotation";
  public static final String Z_AXIS_ROTATION = "Z-axis rotation";
  public static final String SCALE_DIFFERENCE = "Scale difference";
  /**
   * Labels for projection origin, offset and grid rotation parameters.
   */
  public static final String SCALE_FACTOR_AT_NATURAL_ORIGIN = "Scale Factor at Natural Origin";
  public static final String FALSE_EASTING = "False Easting";
  public static final String FALSE_NORTHING = "False Northing";
  public static final String ROTATION_OF_GRID = "Rotation of Grid";
  /**
   * Element names for the ellipsoid, prime meridian, axes and units that make up a coordinate
   * system.
   */
  public static final String ANGULAR_UNIT = "AngularUnit";
  public static final String ELLIPSOIDAL_COORDINATE_SYSTEM = "EllipsoidalCoordinateSystem";
  public static final String PRIME_MERIDIAN = "PrimeMeridian";
  public static final String GREENWICH_LONGITUDE = "GreenwichLongitude";
  public static final String ELLIPSOID = "Ellipsoid";
  public static final String SEMI_MAJOR_AXIS = "SemiMajorAxis";
  public static final String SEMI_MINOR_AXIS = "SemiMinorAxis";
  public static final String INVERSE_FLATTENING = "InverseFlattening";
  public static final String COORDINATE_AXIS = "CoordinateAxis";
  public static final String AXIS_ABBREVIATION = "AxisAbbreviation";
  public static final String AXIS_DIRECTION = "AxisDirection";
  public static final String LINEAR_UNIT = "LinearUnit";
  /**
   * Attribute names giving the size of a linear or angular unit.
   */
  public static final String METRES_PER_UNIT = "metresPerUnit";
  public static final String ABBREVIATION = "Abbreviation";
  public static final String RADIANS_PER_UNIT = "radiansPerUnit";
}
