package com.luciad.internal.ogc.gml;

import com.luciad.format.xml.XmlQName;

/**
 * <p>
 * Qualified names of the GML elements, types and attributes, kept as constants.
 * </p>
 * <p>
 * This class is not part of the public API.
 * </p>
 */
@Deprecated
public class GmlQNames {

  /**
   * Every element, type and attribute-group constant below is built on this URI. XML names match
   * only when both namespace and local part are equal, so a document using any other namespace URI
   * matches none of them.
   */
  public static final String GML_NAMESPACE = "http://www.opengis.net/gml";

  /**
   * Local parts that start with an underscore, such as "_SingleOperation", are abstract heads in
   * this schema. Elements whose names have no underscore stand in for them; the head name itself
   * is not expected as a concrete tag.
   */
  public static final XmlQName ABSTRACT_SINGLE_OPERATION = XmlQName.create(GML_NAMESPACE, "_SingleOperation");
  public static final XmlQName POLYGON_PROPERTY = XmlQName.create(GML_NAMESPACE, "polygonProperty");
  public static final XmlQName USES_IMAGE_DATUM = XmlQName.create(GML_NAMESPACE, "usesImageDatum");
  /**
   * The local part "grid" is lowercase. GRID_ELEMENT holds "Grid"; XML names are case-sensitive,
   * so these are two distinct names.
   */
  public static final XmlQName GRID = XmlQName.create(GML_NAMESPACE, "grid");
  public static final XmlQName COORDINATES = XmlQName.create(GML_NAMESPACE, "coordinates");
  public static final XmlQName TIME_PERIOD = XmlQName.create(GML_NAMESPACE, "TimePeriod");
  public static final XmlQName TOPO_PRIMITIVE_MEMBER_TYPE = XmlQName.create(GML_NAMESPACE, "TopoPrimitiveMemberType");
  public static final XmlQName EXTENT_OF = XmlQName.create(GML_NAMESPACE, "extentOf");
  public static final XmlQName RECTIFIED_GRID = XmlQName.create(GML_NAMESPACE, "RectifiedGrid");
  public static final XmlQName MOVING_OBJECT_STATUS_TYPE = XmlQName.create(GML_NAMESPACE, "MovingObjectStatusType");
  public static final XmlQName GEOMETRY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "GeometryPropertyType");
  /**
   * The local part is compared character for character with the input, so keep the string exactly
   * as written here. AESTHETIC_CRITERIA uses a different spelling and is a separate name.
   */
  public static final XmlQName AESHETIC_CRITERIA_TYPE = XmlQName.create(GML_NAMESPACE, "AesheticCriteriaType");
  public static final XmlQName LINE_TYPE = XmlQName.create(GML_NAMESPACE, "lineType");
  public static final XmlQName ABSTRACT_COORDINATE_SYSTEM = XmlQName.create(GML_NAMESPACE, "_CoordinateSystem");
  public static final XmlQName Y = XmlQName.create(GML_NAMESPACE, "Y");
  public static final XmlQName TEMPORAL_CS_TYPE = XmlQName.create(GML_NAMESPACE, "TemporalCSType");
  public static final XmlQName TEMPORAL_CS_REF = XmlQName.create(GML_NAMESPACE, "temporalCSRef");
  public static final XmlQName CATEGORY_LIST = XmlQName.create(GML_NAMESPACE, "CategoryList");
  public static final XmlQName ORIENTABLE_CURVE_TYPE = XmlQName.create(GML_NAMESPACE, "OrientableCurveType");
  public static final XmlQName DIRECTED_OBSERVATION_AT_DISTANCE = XmlQName.create(GML_NAMESPACE, "DirectedObservationAtDistance");
  public static final XmlQName TARGET_DIMENSIONS = XmlQName.create(GML_NAMESPACE, "targetDimensions");
  public static final XmlQName ENVELOPE_TYPE = XmlQName.create(GML_NAMESPACE, "EnvelopeType");
  public static final XmlQName PIXEL_IN_CELL_TYPE = XmlQName.create(GML_NAMESPACE, "PixelInCellType");
  public static final XmlQName SURFACE_ARRAY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "SurfaceArrayPropertyType");
  public static final XmlQName OBLIQUE_CARTESIAN_CS_REF = XmlQName.create(GML_NAMESPACE, "obliqueCartesianCSRef");
  public static final XmlQName VALUE = XmlQName.create(GML_NAMESPACE, "value");
  public static final XmlQName ABSTRACT_RING_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractRingPropertyType");
  public static final XmlQName VALUES_OF_GROUP = XmlQName.create(GML_NAMESPACE, "valuesOfGroup");
  public static final XmlQName DERIVATION_UNIT_TERM = XmlQName.create(GML_NAMESPACE, "derivationUnitTerm");
  public static final XmlQName OPERATION_REF = XmlQName.create(GML_NAMESPACE, "operationRef");
  public static final XmlQName DERIVED_CRS = XmlQName.create(GML_NAMESPACE, "DerivedCRS");
  public static final XmlQName CONVERSION = XmlQName.create(GML_NAMESPACE, "Conversion");
  public static final XmlQName LINE_STRING_MEMBER = XmlQName.create(GML_NAMESPACE, "lineStringMember");
  public static final XmlQName MULTI_CURVE_PROPERTY = XmlQName.create(GML_NAMESPACE, "multiCurveProperty");
  public static final XmlQName ENVELOPE_WITH_TIME_PERIOD_TYPE = XmlQName.create(GML_NAMESPACE, "EnvelopeWithTimePeriodType");
  /**
   * The local part "topologyStyle" starts lowercase. TOPOLOGY_STYLE_ELEMENT holds "TopologyStyle";
   * the two do not match each other.
   */
  public static final XmlQName TOPOLOGY_STYLE = XmlQName.create(GML_NAMESPACE, "topologyStyle");
  public static final XmlQName CUBIC_SPLINE_TYPE = XmlQName.create(GML_NAMESPACE, "CubicSplineType");
  public static final XmlQName A = XmlQName.create(GML_NAMESPACE, "a");
  public static final XmlQName ABSTRACT_TOPO_PRIMITIVE = XmlQName.create(GML_NAMESPACE, "_TopoPrimitive");
  public static final XmlQName POINT_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "PointPropertyType");
  public static final XmlQName COORDINATE_OPERATION_ID = XmlQName.create(GML_NAMESPACE, "coordinateOperationID");
  public static final XmlQName CURVE_TYPE = XmlQName.create(GML_NAMESPACE, "CurveType");
  public static final XmlQName LOCATION_KEY_WORD = XmlQName.create(GML_NAMESPACE, "LocationKeyWord");
  public static final XmlQName ABSTRACT_META_DATA = XmlQName.create(GML_NAMESPACE, "_MetaData");
  public static final XmlQName ABSTRACT_TIME_REFERENCE_SYSTEM = XmlQName.create(GML_NAMESPACE, "_TimeReferenceSystem");
  public static final XmlQName TOPO_COMPLEX = XmlQName.create(GML_NAMESPACE, "TopoComplex");
  public static final XmlQName MULTI_POINT_DOMAIN_TYPE = XmlQName.create(GML_NAMESPACE, "MultiPointDomainType");
  public static final XmlQName DECIMAL_MINUTES = XmlQName.create(GML_NAMESPACE, "decimalMinutes");
  public static final XmlQName IMAGE_DATUM_TYPE = XmlQName.create(GML_NAMESPACE, "ImageDatumType");
  public static final XmlQName FEATURE_PROPERTY = XmlQName.create(GML_NAMESPACE, "featureProperty");
  public static final XmlQName ABSTRACT_TIME_SLICE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractTimeSliceType");
  public static final XmlQName ABSTRACT_GML_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractGMLType");
  public static final XmlQName USES_VERTICAL_CS = XmlQName.create(GML_NAMESPACE, "usesVerticalCS");
  public static final XmlQName DEFINITION_COLLECTION = XmlQName.create(GML_NAMESPACE, "DefinitionCollection");
  public static final XmlQName SEQUENCE_RULE = XmlQName.create(GML_NAMESPACE, "sequenceRule");
  public static final XmlQName DATE_BASIS = XmlQName.create(GML_NAMESPACE, "dateBasis");
  public static final XmlQName SUBJECT = XmlQName.create(GML_NAMESPACE, "subject");
  public static final XmlQName GRID_COVERAGE_TYPE = XmlQName.create(GML_NAMESPACE, "GridCoverageType");
  public static final XmlQName ABSTRACT_COORDINATE_SYSTEM_BASE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractCoordinateSystemBaseType");
  public static final XmlQName VALID_TIME = XmlQName.create(GML_NAMESPACE, "validTime");
  public static final XmlQName TOPO_PRIMITIVE_ARRAY_ASSOCIATION_TYPE = XmlQName.create(GML_NAMESPACE, "TopoPrimitiveArrayAssociationType");
  public static final XmlQName TOPO_POINT_TYPE = XmlQName.create(GML_NAMESPACE, "TopoPointType");
  public static final XmlQName TRANSFORMATION_TYPE = XmlQName.create(GML_NAMESPACE, "TransformationType");
  public static final XmlQName ABSTRACT_GENERAL_TRANSFORMATION_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractGeneralTransformationType");
  public static final XmlQName IS_SPHERE = XmlQName.create(GML_NAMESPACE, "isSphere");
  public static final XmlQName INTEGER_VALUE = XmlQName.create(GML_NAMESPACE, "integerValue");
  public static final XmlQName CONCATENATED_OPERATION_REF_TYPE = XmlQName.create(GML_NAMESPACE, "ConcatenatedOperationRefType");
  public static final XmlQName LABEL_TYPE = XmlQName.create(GML_NAMESPACE, "LabelType");
  public static final XmlQName RESULT = XmlQName.create(GML_NAMESPACE, "result");
  public static final XmlQName GRID_LENGTH_TYPE = XmlQName.create(GML_NAMESPACE, "GridLengthType");
  public static final XmlQName QUANTITY_EXTENT = XmlQName.create(GML_NAMESPACE, "QuantityExtent");
  public static final XmlQName GEOGRAPHIC_CRS = XmlQName.create(GML_NAMESPACE, "GeographicCRS");
  public static final XmlQName SECONDS = XmlQName.create(GML_NAMESPACE, "seconds");
  public static final XmlQName ABSTRACT_OPERATION = XmlQName.create(GML_NAMESPACE, "_Operation");
  public static final XmlQName DICTIONARY = XmlQName.create(GML_NAMESPACE, "Dictionary");
  public static final XmlQName ABSTRACT_STYLE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractStyleType");
  public static final XmlQName OPERATION_PARAMETER_GROUP_REF_TYPE = XmlQName.create(GML_NAMESPACE, "OperationParameterGroupRefType");
  public static final XmlQName USES_SPHERICAL_CS = XmlQName.create(GML_NAMESPACE, "usesSphericalCS");
  public static final XmlQName RECTANGLE_TYPE = XmlQName.create(GML_NAMESPACE, "RectangleType");
  public static final XmlQName OBSERVATION_TYPE = XmlQName.create(GML_NAMESPACE, "ObservationType");
  public static final XmlQName SPHERICAL_CS = XmlQName.create(GML_NAMESPACE, "SphericalCS");
  public static final XmlQName CENTER_LINE_OF = XmlQName.create(GML_NAMESPACE, "centerLineOf");
  public static final XmlQName RANGE_PARAMETERS = XmlQName.create(GML_NAMESPACE, "rangeParameters");
  public static final XmlQName VERTICAL_CRS = XmlQName.create(GML_NAMESPACE, "VerticalCRS");
  public static final XmlQName ABSTRACT_STRICT_ASSOCIATION = XmlQName.create(GML_NAMESPACE, "_strictAssociation");
  public static final XmlQName PROJECTED_CRS_TYPE = XmlQName.create(GML_NAMESPACE, "ProjectedCRSType");
  public static final XmlQName ABSTRACT_GEOMETRY_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractGeometryType");
  public static final XmlQName VERTICAL_DATUM = XmlQName.create(GML_NAMESPACE, "VerticalDatum");
  public static final XmlQName ABSTRACT_CONTINUOUS_COVERAGE = XmlQName.create(GML_NAMESPACE, "_ContinuousCoverage");
  public static final XmlQName MULTI_SURFACE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "MultiSurfacePropertyType");
  public static final XmlQName ABSTRACT_DATUM = XmlQName.create(GML_NAMESPACE, "_Datum");
  public static final XmlQName HISTORY = XmlQName.create(GML_NAMESPACE, "history");
  public static final XmlQName ABSTRACT_SOLID_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractSolidType");
  public static final XmlQName IMAGE_CRS_TYPE = XmlQName.create(GML_NAMESPACE, "ImageCRSType");
  public static final XmlQName TIME_PERIOD_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TimePeriodPropertyType");
  public static final XmlQName POINT_REP = XmlQName.create(GML_NAMESPACE, "pointRep");
  public static final XmlQName FEATURE_ARRAY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "FeatureArrayPropertyType");
  public static final XmlQName ABSTRACT_TIME_PRIMITIVE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractTimePrimitiveType");
  public static final XmlQName DYNAMIC_FEATURE_COLLECTION_TYPE = XmlQName.create(GML_NAMESPACE, "DynamicFeatureCollectionType");
  public static final XmlQName OPERATION_METHOD_BASE_TYPE = XmlQName.create(GML_NAMESPACE, "OperationMethodBaseType");
  public static final XmlQName DATA_BLOCK = XmlQName.create(GML_NAMESPACE, "DataBlock");
  public static final XmlQName EPOCH_OF_USE = XmlQName.create(GML_NAMESPACE, "epochOfUse");
  public static final XmlQName TRIANGLE_TYPE = XmlQName.create(GML_NAMESPACE, "TriangleType");
  public static final XmlQName GRAPH_TYPE_TYPE = XmlQName.create(GML_NAMESPACE, "GraphTypeType");
  public static final XmlQName DMS_ANGLE_VALUE = XmlQName.create(GML_NAMESPACE, "dmsAngleValue");
  public static final XmlQName MIN_ANGLE = XmlQName.create(GML_NAMESPACE, "minAngle");
  public static final XmlQName TIME_NODE_TYPE = XmlQName.create(GML_NAMESPACE, "TimeNodeType");
  public static final XmlQName COVARIANCE_MATRIX = XmlQName.create(GML_NAMESPACE, "covarianceMatrix");
  public static final XmlQName ENGINEERING_CRS_REF = XmlQName.create(GML_NAMESPACE, "engineeringCRSRef");
  public static final XmlQName TEMPORAL_CS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "TemporalCSRefType");
  public static final XmlQName DERIVED_UNIT_TYPE = XmlQName.create(GML_NAMESPACE, "DerivedUnitType");
  public static final XmlQName IMAGE_CRS = XmlQName.create(GML_NAMESPACE, "ImageCRS");
  public static final XmlQName ABSTRACT_FEATURE = XmlQName.create(GML_NAMESPACE, "_Feature");
  public static final XmlQName TRANSFORMATION = XmlQName.create(GML_NAMESPACE, "Transformation");
  public static final XmlQName SYMBOL = XmlQName.create(GML_NAMESPACE, "symbol");
  public static final XmlQName DERIVED_UNIT = XmlQName.create(GML_NAMESPACE, "DerivedUnit");
  public static final XmlQName CS_NAME = XmlQName.create(GML_NAMESPACE, "csName");
  public static final XmlQName IMAGE_DATUM_REF_TYPE = XmlQName.create(GML_NAMESPACE, "ImageDatumRefType");
  public static final XmlQName DIRECTED_NODE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "DirectedNodePropertyType");
  public static final XmlQName INTEGER_VALUE_LIST = XmlQName.create(GML_NAMESPACE, "integerValueList");
  public static final XmlQName USER_DEFINED_CS_TYPE = XmlQName.create(GML_NAMESPACE, "UserDefinedCSType");
  public static final XmlQName SECOND_DEFINING_PARAMETER_TYPE = XmlQName.create(GML_NAMESPACE, "SecondDefiningParameterType");
  public static final XmlQName DATUM_NAME = XmlQName.create(GML_NAMESPACE, "datumName");
  public static final XmlQName CONVERSION_TO_PREFERRED_UNIT_TYPE = XmlQName.create(GML_NAMESPACE, "ConversionToPreferredUnitType");
  public static final XmlQName CAL_DATE = XmlQName.create(GML_NAMESPACE, "CalDate");
  public static final XmlQName STRING_OR_NULL = XmlQName.create(GML_NAMESPACE, "stringOrNull");
  public static final XmlQName OFFSET_CURVE_TYPE = XmlQName.create(GML_NAMESPACE, "OffsetCurveType");
  public static final XmlQName ABSTRACT_GEOMETRIC_PRIMITIVE = XmlQName.create(GML_NAMESPACE, "_GeometricPrimitive");
  public static final XmlQName TEMPORAL_EXTENT = XmlQName.create(GML_NAMESPACE, "temporalExtent");
  public static final XmlQName BASE_CRS = XmlQName.create(GML_NAMESPACE, "baseCRS");
  public static final XmlQName TARGET_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TargetPropertyType");
  public static final XmlQName DIRECTION_VECTOR_TYPE = XmlQName.create(GML_NAMESPACE, "DirectionVectorType");
  public static final XmlQName MEMBERS = XmlQName.create(GML_NAMESPACE, "members");
  public static final XmlQName GROUP_ID = XmlQName.create(GML_NAMESPACE, "groupID");
  public static final XmlQName MULTI_CURVE = XmlQName.create(GML_NAMESPACE, "MultiCurve");
  public static final XmlQName MULTI_EDGE_OF = XmlQName.create(GML_NAMESPACE, "multiEdgeOf");
  /**
   * NAME_OR_NULL_LIST_SIMPLE_TYPE uses the same namespace and local part. Any comparison by
   * qualified name treats the two constants as one name.
   */
  public static final XmlQName NAME_OR_NULL_LIST = XmlQName.create(GML_NAMESPACE, "NameOrNullList");
  public static final XmlQName VERTICAL_DATUM_REF = XmlQName.create(GML_NAMESPACE, "verticalDatumRef");
  public static final XmlQName POLYHEDRAL_SURFACE = XmlQName.create(GML_NAMESPACE, "PolyhedralSurface");
  public static final XmlQName COUNT_LIST = XmlQName.create(GML_NAMESPACE, "CountList");
  public static final XmlQName MULTI_CURVE_COVERAGE = XmlQName.create(GML_NAMESPACE, "MultiCurveCoverage");
  public static final XmlQName QUANTITY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "QuantityPropertyType");
  public static final XmlQName MULTI_CURVE_TYPE = XmlQName.create(GML_NAMESPACE, "MultiCurveType");
  public static final XmlQName PARAMETER_VALUE_GROUP_TYPE = XmlQName.create(GML_NAMESPACE, "ParameterValueGroupType");
  public static final XmlQName OPERATION_PARAMETER_REF_TYPE = XmlQName.create(GML_NAMESPACE, "OperationParameterRefType");
  public static final XmlQName SOURCE_DIMENSIONS = XmlQName.create(GML_NAMESPACE, "sourceDimensions");
  public static final XmlQName RECTIFIED_GRID_TYPE = XmlQName.create(GML_NAMESPACE, "RectifiedGridType");
  public static final XmlQName PIXEL_IN_CELL = XmlQName.create(GML_NAMESPACE, "pixelInCell");
  public static final XmlQName NAME_OR_NULL = XmlQName.create(GML_NAMESPACE, "NameOrNull");
  public static final XmlQName DEGREES = XmlQName.create(GML_NAMESPACE, "degrees");
  public static final XmlQName ABSTRACT_TOPO_PRIMITIVE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractTopoPrimitiveType");
  public static final XmlQName LOCATION = XmlQName.create(GML_NAMESPACE, "location");
  public static final XmlQName LINEAR_RING = XmlQName.create(GML_NAMESPACE, "LinearRing");
  public static final XmlQName ABSTRACT_GEOMETRIC_PRIMITIVE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractGeometricPrimitiveType");
  public static final XmlQName TIME_COORDINATE_SYSTEM_TYPE = XmlQName.create(GML_NAMESPACE, "TimeCoordinateSystemType");
  public static final XmlQName MULTI_POINT_DOMAIN = XmlQName.create(GML_NAMESPACE, "multiPointDomain");
  public static final XmlQName ABSTRACT_TIME_COMPLEX_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractTimeComplexType");
  public static final XmlQName PARAMETER_VALUE = XmlQName.create(GML_NAMESPACE, "parameterValue");
  public static final XmlQName ABSTRACT_DISCRETE_COVERAGE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractDiscreteCoverageType");
  public static final XmlQName MULTI_GEOMETRY = XmlQName.create(GML_NAMESPACE, "MultiGeometry");
  public static final XmlQName RELATIVE_INTERNAL_POSITIONAL_ACCURACY = XmlQName.create(GML_NAMESPACE, "relativeInternalPositionalAccuracy");
  public static final XmlQName FACE_TYPE = XmlQName.create(GML_NAMESPACE, "FaceType");
  public static final XmlQName TOPOLOGY_STYLE_TYPE = XmlQName.create(GML_NAMESPACE, "TopologyStyleType");
  public static final XmlQName COORDINATE_OPERATION_REF_TYPE = XmlQName.create(GML_NAMESPACE, "CoordinateOperationRefType");
  public static final XmlQName CONTROL_POINT = XmlQName.create(GML_NAMESPACE, "controlPoint");
  public static final XmlQName ABSTRACT_GENERAL_OPERATION_PARAMETER_REF_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractGeneralOperationParameterRefType");
  public static final XmlQName COMPOSITE_SOLID_TYPE = XmlQName.create(GML_NAMESPACE, "CompositeSolidType");
  public static final XmlQName BREAK_LINES = XmlQName.create(GML_NAMESPACE, "breakLines");
  public static final XmlQName TEMPORAL_DATUM_BASE_TYPE = XmlQName.create(GML_NAMESPACE, "TemporalDatumBaseType");
  public static final XmlQName INDIRECT_ENTRY_TYPE = XmlQName.create(GML_NAMESPACE, "IndirectEntryType");
  public static final XmlQName OPERATION_METHOD_REF = XmlQName.create(GML_NAMESPACE, "operationMethodRef");
  public static final XmlQName GENERAL_CONVERSION_REF_TYPE = XmlQName.create(GML_NAMESPACE, "GeneralConversionRefType");
  public static final XmlQName COUNT_EXTENT_TYPE = XmlQName.create(GML_NAMESPACE, "CountExtentType");
  public static final XmlQName ORIENTABLE_SURFACE = XmlQName.create(GML_NAMESPACE, "OrientableSurface");
  public static final XmlQName VERTICAL_CS_REF = XmlQName.create(GML_NAMESPACE, "verticalCSRef");
  public static final XmlQName GEOGRAPHIC_CRS_REF = XmlQName.create(GML_NAMESPACE, "geographicCRSRef");
  public static final XmlQName COORDINATE_OPERATION_REF = XmlQName.create(GML_NAMESPACE, "coordinateOperationRef");
  public static final XmlQName STRING_OR_REF_TYPE = XmlQName.create(GML_NAMESPACE, "StringOrRefType");
  public static final XmlQName X = XmlQName.create(GML_NAMESPACE, "X");
  public static final XmlQName PRIME_MERIDIAN = XmlQName.create(GML_NAMESPACE, "PrimeMeridian");
  public static final XmlQName MULTI_CURVE_COVERAGE_TYPE = XmlQName.create(GML_NAMESPACE, "MultiCurveCoverageType");
  public static final XmlQName TIME_EDGE_TYPE = XmlQName.create(GML_NAMESPACE, "TimeEdgeType");
  public static final XmlQName DEGREES_TYPE = XmlQName.create(GML_NAMESPACE, "DegreesType");
  public static final XmlQName DIRECT_POSITION_TYPE = XmlQName.create(GML_NAMESPACE, "DirectPositionType");
  public static final XmlQName ABSTRACT_TIME_OBJECT = XmlQName.create(GML_NAMESPACE, "_TimeObject");
  public static final XmlQName AXIS_NAME = XmlQName.create(GML_NAMESPACE, "axisName");
  public static final XmlQName VALUE_ARRAY_TYPE = XmlQName.create(GML_NAMESPACE, "ValueArrayType");
  public static final XmlQName RANGE_SET = XmlQName.create(GML_NAMESPACE, "rangeSet");
  public static final XmlQName FEATURE_STYLE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "FeatureStylePropertyType");
  public static final XmlQName ABSTRACT_RING_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractRingType");
  public static final XmlQName PROJECTED_CRS = XmlQName.create(GML_NAMESPACE, "ProjectedCRS");
  public static final XmlQName GEODESIC_STRING_TYPE = XmlQName.create(GML_NAMESPACE, "GeodesicStringType");
  public static final XmlQName PRIMITIVE = XmlQName.create(GML_NAMESPACE, "primitive");
  public static final XmlQName BASE_UNIT_TYPE = XmlQName.create(GML_NAMESPACE, "BaseUnitType");
  public static final XmlQName GEODETIC_DATUM_TYPE = XmlQName.create(GML_NAMESPACE, "GeodeticDatumType");
  public static final XmlQName COVERAGE_FUNCTION_TYPE = XmlQName.create(GML_NAMESPACE, "CoverageFunctionType");
  public static final XmlQName DEFINITION = XmlQName.create(GML_NAMESPACE, "Definition");
  public static final XmlQName MULTI_SOLID_DOMAIN = XmlQName.create(GML_NAMESPACE, "multiSolidDomain");
  public static final XmlQName SPEED = XmlQName.create(GML_NAMESPACE, "speed");
  public static final XmlQName LINEAR_CS = XmlQName.create(GML_NAMESPACE, "LinearCS");
  public static final XmlQName STATUS = XmlQName.create(GML_NAMESPACE, "status");
  public static final XmlQName CONVERSION_TYPE = XmlQName.create(GML_NAMESPACE, "ConversionType");
  public static final XmlQName SCALE_FACTOR = XmlQName.create(GML_NAMESPACE, "scaleFactor");
  public static final XmlQName ABSTRACT_PARAMETRIC_CURVE_SURFACE = XmlQName.create(GML_NAMESPACE, "_ParametricCurveSurface");
  public static final XmlQName GRID_DOMAIN = XmlQName.create(GML_NAMESPACE, "gridDomain");
  public static final XmlQName TIME_CALENDAR = XmlQName.create(GML_NAMESPACE, "TimeCalendar");
  public static final XmlQName ABSTRACT_SURFACE_PATCH = XmlQName.create(GML_NAMESPACE, "_SurfacePatch");
  public static final XmlQName STYLE_TYPE = XmlQName.create(GML_NAMESPACE, "StyleType");
  public static final XmlQName GEOMETRY_STYLE = XmlQName.create(GML_NAMESPACE, "GeometryStyle");
  public static final XmlQName COMPOSITE_SURFACE = XmlQName.create(GML_NAMESPACE, "CompositeSurface");
  public static final XmlQName MULTI_POLYGON_TYPE = XmlQName.create(GML_NAMESPACE, "MultiPolygonType");
  public static final XmlQName TIME_INSTANT = XmlQName.create(GML_NAMESPACE, "TimeInstant");
  public static final XmlQName PRIME_MERIDIAN_REF = XmlQName.create(GML_NAMESPACE, "primeMeridianRef");
  public static final XmlQName JULIAN_REFERENCE = XmlQName.create(GML_NAMESPACE, "julianReference");
  public static final XmlQName ABSTRACT_TIME_COMPLEX = XmlQName.create(GML_NAMESPACE, "_TimeComplex");
  public static final XmlQName COMPOSITE_CURVE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "CompositeCurvePropertyType");
  public static final XmlQName END_ANGLE = XmlQName.create(GML_NAMESPACE, "endAngle");
  public static final XmlQName ELLIPSOID_BASE_TYPE = XmlQName.create(GML_NAMESPACE, "EllipsoidBaseType");
  public static final XmlQName SURFACE_TYPE = XmlQName.create(GML_NAMESPACE, "SurfaceType");
  public static final XmlQName COMPOSITE_CURVE_TYPE = XmlQName.create(GML_NAMESPACE, "CompositeCurveType");
  public static final XmlQName TIME_COORDINATE_SYSTEM = XmlQName.create(GML_NAMESPACE, "TimeCoordinateSystem");
  public static final XmlQName LOWER_CORNER = XmlQName.create(GML_NAMESPACE, "lowerCorner");
  public static final XmlQName MULTI_CURVE_DOMAIN = XmlQName.create(GML_NAMESPACE, "multiCurveDomain");
  public static final XmlQName NULL_TYPE = XmlQName.create(GML_NAMESPACE, "NullType");
  public static final XmlQName CARTESIAN_CS_TYPE = XmlQName.create(GML_NAMESPACE, "CartesianCSType");
  public static final XmlQName SEGMENTS = XmlQName.create(GML_NAMESPACE, "segments");
  public static final XmlQName USES_VERTICAL_DATUM = XmlQName.create(GML_NAMESPACE, "usesVerticalDatum");
  public static final XmlQName OPERATION_PARAMETER_GROUP_BASE_TYPE = XmlQName.create(GML_NAMESPACE, "OperationParameterGroupBaseType");
  public static final XmlQName ENGINEERING_DATUM_REF = XmlQName.create(GML_NAMESPACE, "engineeringDatumRef");
  public static final XmlQName DIRECTED_OBSERVATION_AT_DISTANCE_TYPE = XmlQName.create(GML_NAMESPACE, "DirectedObservationAtDistanceType");
  /**
   * The local part "Style" is capitalised. STYLE_PROPERTY holds "style", and the two are distinct
   * names.
   */
  public static final XmlQName STYLE = XmlQName.create(GML_NAMESPACE, "Style");
  public static final XmlQName VALUE_LIST = XmlQName.create(GML_NAMESPACE, "valueList");
  public static final XmlQName RECTIFIED_GRID_DOMAIN = XmlQName.create(GML_NAMESPACE, "rectifiedGridDomain");
  /**
   * DOUBLE_LIST_SIMPLE_TYPE uses the same namespace and local part "doubleList". A map or switch
   * keyed by qualified name cannot tell the two apart.
   */
  public static final XmlQName DOUBLE_LIST = XmlQName.create(GML_NAMESPACE, "doubleList");
  public static final XmlQName GEOGRAPHIC_CRS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "GeographicCRSRefType");
  public static final XmlQName BASE_UNIT = XmlQName.create(GML_NAMESPACE, "BaseUnit");
  public static final XmlQName INDIRECT_ENTRY = XmlQName.create(GML_NAMESPACE, "indirectEntry");
  public static final XmlQName CYLINDER = XmlQName.create(GML_NAMESPACE, "Cylinder");
  public static final XmlQName PARAMETER_ID = XmlQName.create(GML_NAMESPACE, "parameterID");
  public static final XmlQName TIN = XmlQName.create(GML_NAMESPACE, "Tin");
  public static final XmlQName ABSTRACT_COORDINATE_OPERATION = XmlQName.create(GML_NAMESPACE, "_CoordinateOperation");
  public static final XmlQName CRS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "CRSRefType");
  public static final XmlQName CONCATENATED_OPERATION_REF = XmlQName.create(GML_NAMESPACE, "concatenatedOperationRef");
  public static final XmlQName COMPOSITE_SOLID = XmlQName.create(GML_NAMESPACE, "CompositeSolid");
  public static final XmlQName CURVE_INTERPOLATION_TYPE = XmlQName.create(GML_NAMESPACE, "CurveInterpolationType");
  public static final XmlQName EDGE = XmlQName.create(GML_NAMESPACE, "Edge");
  /**
   * The local part "featureStyle" is lowercase. FEATURE_STYLE_ELEMENT holds "FeatureStyle".
   */
  public static final XmlQName FEATURE_STYLE = XmlQName.create(GML_NAMESPACE, "featureStyle");
  public static final XmlQName FEATURE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "FeaturePropertyType");
  public static final XmlQName BEZIER_TYPE = XmlQName.create(GML_NAMESPACE, "BezierType");
  public static final XmlQName SOLID_TYPE = XmlQName.create(GML_NAMESPACE, "SolidType");
  public static final XmlQName TRIANGULATED_SURFACE = XmlQName.create(GML_NAMESPACE, "TriangulatedSurface");
  public static final XmlQName VALUE_ARRAY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "ValueArrayPropertyType");
  public static final XmlQName ARC_SECONDS_TYPE = XmlQName.create(GML_NAMESPACE, "ArcSecondsType");
  public static final XmlQName GEOCENTRIC_CRS_REF = XmlQName.create(GML_NAMESPACE, "geocentricCRSRef");
  public static final XmlQName INCLUDES_PARAMETER = XmlQName.create(GML_NAMESPACE, "includesParameter");
  public static final XmlQName TIME_INSTANT_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TimeInstantPropertyType");
  public static final XmlQName OUT_DIMENSION = XmlQName.create(GML_NAMESPACE, "outDimension");
  public static final XmlQName NODE = XmlQName.create(GML_NAMESPACE, "Node");
  public static final XmlQName FILE_VALUE_MODEL_TYPE = XmlQName.create(GML_NAMESPACE, "FileValueModelType");
  public static final XmlQName LINE_STRING = XmlQName.create(GML_NAMESPACE, "LineString");
  public static final XmlQName USES_SINGLE_OPERATION = XmlQName.create(GML_NAMESPACE, "usesSingleOperation");
  public static final XmlQName KNOT_TYPE = XmlQName.create(GML_NAMESPACE, "KnotType");
  public static final XmlQName BOOLEAN = XmlQName.create(GML_NAMESPACE, "Boolean");
  public static final XmlQName RING_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "RingPropertyType");
  public static final XmlQName GEOMETRY_ARRAY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "GeometryArrayPropertyType");
  public static final XmlQName ARC_STRING = XmlQName.create(GML_NAMESPACE, "ArcString");
  public static final XmlQName ABSTRACT_TIME_SLICE = XmlQName.create(GML_NAMESPACE, "_TimeSlice");
  public static final XmlQName USES_TEMPORAL_DATUM = XmlQName.create(GML_NAMESPACE, "usesTemporalDatum");
  public static final XmlQName TOPO_POINT = XmlQName.create(GML_NAMESPACE, "TopoPoint");
  public static final XmlQName INNER_BOUNDARY_IS = XmlQName.create(GML_NAMESPACE, "innerBoundaryIs");
  public static final XmlQName DERIVED_CRS_TYPE_TYPE = XmlQName.create(GML_NAMESPACE, "DerivedCRSTypeType");
  public static final XmlQName KNOT_TYPES_TYPE = XmlQName.create(GML_NAMESPACE, "KnotTypesType");
  public static final XmlQName ORIGIN_POSITION = XmlQName.create(GML_NAMESPACE, "originPosition");
  public static final XmlQName TOPO_COMPLEX_PROPERTY = XmlQName.create(GML_NAMESPACE, "topoComplexProperty");
  public static final XmlQName ELLIPSOIDAL_CS_TYPE = XmlQName.create(GML_NAMESPACE, "EllipsoidalCSType");
  public static final XmlQName OBLIQUE_CARTESIAN_CS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "ObliqueCartesianCSRefType");
  public static final XmlQName RECTIFIED_GRID_COVERAGE = XmlQName.create(GML_NAMESPACE, "RectifiedGridCoverage");
  public static final XmlQName REFERENCE_FRAME = XmlQName.create(GML_NAMESPACE, "referenceFrame");
  public static final XmlQName MULTI_POINT_COVERAGE_TYPE = XmlQName.create(GML_NAMESPACE, "MultiPointCoverageType");
  public static final XmlQName CIRCLE_BY_CENTER_POINT_TYPE = XmlQName.create(GML_NAMESPACE, "CircleByCenterPointType");
  public static final XmlQName PASS_THROUGH_OPERATION_TYPE = XmlQName.create(GML_NAMESPACE, "PassThroughOperationType");
  public static final XmlQName ARC_STRING_BY_BULGE_TYPE = XmlQName.create(GML_NAMESPACE, "ArcStringByBulgeType");
  public static final XmlQName TOPO_PRIMITIVE_MEMBER = XmlQName.create(GML_NAMESPACE, "topoPrimitiveMember");
  public static final XmlQName HORIZONTAL_ANGLE = XmlQName.create(GML_NAMESPACE, "horizontalAngle");
  public static final XmlQName GRID_COVERAGE = XmlQName.create(GML_NAMESPACE, "GridCoverage");
  public static final XmlQName USES_ENGINEERING_DATUM = XmlQName.create(GML_NAMESPACE, "usesEngineeringDatum");
  public static final XmlQName DOUBLE_OR_NULL_TUPLE_LIST = XmlQName.create(GML_NAMESPACE, "doubleOrNullTupleList");
  public static final XmlQName RECTANGLE = XmlQName.create(GML_NAMESPACE, "Rectangle");
  public static final XmlQName MULTI_LINE_STRING = XmlQName.create(GML_NAMESPACE, "MultiLineString");
  public static final XmlQName DEFINITION_REF = XmlQName.create(GML_NAMESPACE, "definitionRef");
  public static final XmlQName ELEMENT = XmlQName.create(GML_NAMESPACE, "element");
  public static final XmlQName COMPOSITE_SURFACE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "CompositeSurfacePropertyType");
  public static final XmlQName VERTICAL_EXTENT = XmlQName.create(GML_NAMESPACE, "verticalExtent");
  public static final XmlQName BOOLEAN_OR_NULL_LIST = XmlQName.create(GML_NAMESPACE, "booleanOrNullList");
  public static final XmlQName RESULT_OF = XmlQName.create(GML_NAMESPACE, "resultOf");
  public static final XmlQName MAXIMUM_OCCURS = XmlQName.create(GML_NAMESPACE, "maximumOccurs");
  public static final XmlQName MULTI_SURFACE_PROPERTY = XmlQName.create(GML_NAMESPACE, "multiSurfaceProperty");
  public static final XmlQName TOPO_CURVE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TopoCurvePropertyType");
  public static final XmlQName ABSOLUTE_EXTERNAL_POSITIONAL_ACCURACY = XmlQName.create(GML_NAMESPACE, "absoluteExternalPositionalAccuracy");
  public static final XmlQName VOLUME_TYPE = XmlQName.create(GML_NAMESPACE, "VolumeType");
  public static final XmlQName Z = XmlQName.create(GML_NAMESPACE, "Z");
  public static final XmlQName SPATIAL_RESOLUTION = XmlQName.create(GML_NAMESPACE, "spatialResolution");
  public static final XmlQName COLUMN_INDEX = XmlQName.create(GML_NAMESPACE, "columnIndex");
  public static final XmlQName TIME_TOPOLOGY_COMPLEX_TYPE = XmlQName.create(GML_NAMESPACE, "TimeTopologyComplexType");
  public static final XmlQName POLAR_CS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "PolarCSRefType");
  public static final XmlQName REFERENCE_TYPE = XmlQName.create(GML_NAMESPACE, "ReferenceType");
  public static final XmlQName LIMITS = XmlQName.create(GML_NAMESPACE, "limits");
  public static final XmlQName TOPO_PRIMITIVE_MEMBERS = XmlQName.create(GML_NAMESPACE, "topoPrimitiveMembers");
  public static final XmlQName TEMPORAL_DATUM_REF_TYPE = XmlQName.create(GML_NAMESPACE, "TemporalDatumRefType");
  public static final XmlQName INCLUDES_VALUE = XmlQName.create(GML_NAMESPACE, "includesValue");
  public static final XmlQName TOPO_COMPLEX_TYPE = XmlQName.create(GML_NAMESPACE, "TopoComplexType");
  public static final XmlQName QUERY_GRAMMAR_ENUMERATION = XmlQName.create(GML_NAMESPACE, "QueryGrammarEnumeration");
  public static final XmlQName ABSTRACT_TIME_REFERENCE_SYSTEM_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractTimeReferenceSystemType");
  public static final XmlQName MAPPING_RULE = XmlQName.create(GML_NAMESPACE, "MappingRule");
  public static final XmlQName BOUNDING_BOX = XmlQName.create(GML_NAMESPACE, "boundingBox");
  public static final XmlQName TEMPORAL_CRS = XmlQName.create(GML_NAMESPACE, "TemporalCRS");
  public static final XmlQName ISOLATED = XmlQName.create(GML_NAMESPACE, "isolated");
  public static final XmlQName USES_CARTESIAN_CS = XmlQName.create(GML_NAMESPACE, "usesCartesianCS");
  public static final XmlQName AXIS_ID = XmlQName.create(GML_NAMESPACE, "axisID");
  /**
   * Underscore heads with a lowercase first letter, such as "_reference", are distinct from any
   * capitalised form, so match them exactly as written.
   */
  public static final XmlQName ABSTRACT_REFERENCE = XmlQName.create(GML_NAMESPACE, "_reference");
  public static final XmlQName GRAPH_TYPE = XmlQName.create(GML_NAMESPACE, "graphType");
  public static final XmlQName ABSTRACT_FEATURE_COLLECTION = XmlQName.create(GML_NAMESPACE, "_FeatureCollection");
  public static final XmlQName REF_DIRECTION = XmlQName.create(GML_NAMESPACE, "refDirection");
  public static final XmlQName TIME_NODE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TimeNodePropertyType");
  /**
   * DEGREE_VALUE_SIMPLE_TYPE uses the same namespace and local part "DegreeValueType", so the two
   * constants name the same thing.
   */
  public static final XmlQName DEGREE_VALUE_TYPE = XmlQName.create(GML_NAMESPACE, "DegreeValueType");
  public static final XmlQName NODE_TYPE = XmlQName.create(GML_NAMESPACE, "NodeType");
  public static final XmlQName GEODETIC_DATUM = XmlQName.create(GML_NAMESPACE, "GeodeticDatum");
  public static final XmlQName ELLIPSOID_REF = XmlQName.create(GML_NAMESPACE, "ellipsoidRef");
  public static final XmlQName TIME_ORDINAL_ERA = XmlQName.create(GML_NAMESPACE, "TimeOrdinalEra");
  public static final XmlQName OPERATION_PARAMETER = XmlQName.create(GML_NAMESPACE, "OperationParameter");
  public static final XmlQName POLAR_CS = XmlQName.create(GML_NAMESPACE, "PolarCS");
  public static final XmlQName SYMBOL_TYPE_ENUMERATION = XmlQName.create(GML_NAMESPACE, "SymbolTypeEnumeration");
  public static final XmlQName DMS_ANGLE = XmlQName.create(GML_NAMESPACE, "dmsAngle");
  public static final XmlQName CURVE_MEMBERS = XmlQName.create(GML_NAMESPACE, "curveMembers");
  public static final XmlQName MULTI_SURFACE_COVERAGE = XmlQName.create(GML_NAMESPACE, "MultiSurfaceCoverage");
  public static final XmlQName ABSTRACT_POSITIONAL_ACCURACY_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractPositionalAccuracyType");
  public static final XmlQName PLANAR = XmlQName.create(GML_NAMESPACE, "planar");
  public static final XmlQName UNITS_SYSTEM = XmlQName.create(GML_NAMESPACE, "unitsSystem");
  public static final XmlQName START_PARAMETER = XmlQName.create(GML_NAMESPACE, "startParameter");
  public static final XmlQName DATA_SOURCE = XmlQName.create(GML_NAMESPACE, "dataSource");
  public static final XmlQName MULTI_CURVE_DOMAIN_TYPE = XmlQName.create(GML_NAMESPACE, "MultiCurveDomainType");
  public static final XmlQName ABSTRACT_GRIDDED_SURFACE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractGriddedSurfaceType");
  public static final XmlQName GRAPH_STYLE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "GraphStylePropertyType");
  public static final XmlQName VERTICAL_CS_TYPE = XmlQName.create(GML_NAMESPACE, "VerticalCSType");
  public static final XmlQName REFERENCE_EVENT = XmlQName.create(GML_NAMESPACE, "referenceEvent");
  public static final XmlQName ISOLATED_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "IsolatedPropertyType");
  public static final XmlQName TIME_CALENDAR_TYPE = XmlQName.create(GML_NAMESPACE, "TimeCalendarType");
  public static final XmlQName REFERENCE_DATE = XmlQName.create(GML_NAMESPACE, "referenceDate");
  public static final XmlQName TOPO_SURFACE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TopoSurfacePropertyType");
  public static final XmlQName ARC_STRING_TYPE = XmlQName.create(GML_NAMESPACE, "ArcStringType");
  public static final XmlQName OBLIQUE_CARTESIAN_CS_TYPE = XmlQName.create(GML_NAMESPACE, "ObliqueCartesianCSType");
  public static final XmlQName INDEX_MAP = XmlQName.create(GML_NAMESPACE, "IndexMap");
  public static final XmlQName SEQUENCE_RULE_TYPE = XmlQName.create(GML_NAMESPACE, "SequenceRuleType");
  public static final XmlQName GEODESIC = XmlQName.create(GML_NAMESPACE, "Geodesic");
  public static final XmlQName SOLID_PROPERTY = XmlQName.create(GML_NAMESPACE, "solidProperty");
  /**
   * The local part "LabelStyle" is capitalised. LABEL_STYLE_REF holds "labelStyle"; the constant
   * names do not follow the letter case of the values.
   */
  public static final XmlQName LABEL_STYLE = XmlQName.create(GML_NAMESPACE, "LabelStyle");
  public static final XmlQName GENERIC_META_DATA = XmlQName.create(GML_NAMESPACE, "GenericMetaData");
  public static final XmlQName MULTI_POSITION = XmlQName.create(GML_NAMESPACE, "multiPosition");
  public static final XmlQName TOPO_CURVE_PROPERTY = XmlQName.create(GML_NAMESPACE, "topoCurveProperty");
  public static final XmlQName UNIT_OF_MEASURE_TYPE = XmlQName.create(GML_NAMESPACE, "UnitOfMeasureType");
  public static final XmlQName MAXIMAL_COMPLEX = XmlQName.create(GML_NAMESPACE, "maximalComplex");
  public static final XmlQName VALUE_COMPONENTS = XmlQName.create(GML_NAMESPACE, "valueComponents");
  public static final XmlQName TIME_INTERVAL_LENGTH_TYPE = XmlQName.create(GML_NAMESPACE, "TimeIntervalLengthType");
  public static final XmlQName DATA_BLOCK_TYPE = XmlQName.create(GML_NAMESPACE, "DataBlockType");
  public static final XmlQName FILE_NAME = XmlQName.create(GML_NAMESPACE, "fileName");
  public static final XmlQName LINE_STRING_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "LineStringPropertyType");
  public static final XmlQName ABSTRACT_REFERENCE_SYSTEM = XmlQName.create(GML_NAMESPACE, "_ReferenceSystem");
  public static final XmlQName ABSTRACT_GENERAL_PARAMETER_VALUE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractGeneralParameterValueType");
  public static final XmlQName WEIGHT = XmlQName.create(GML_NAMESPACE, "weight");
  /**
   * DOUBLE_OR_NULL_LIST_SIMPLE_TYPE uses the same namespace and local part. The two constants are
   * interchangeable in any comparison by name.
   */
  public static final XmlQName DOUBLE_OR_NULL_LIST = XmlQName.create(GML_NAMESPACE, "doubleOrNullList");
  public static final XmlQName UNIT_DEFINITION_TYPE = XmlQName.create(GML_NAMESPACE, "UnitDefinitionType");
  public static final XmlQName VALUE_COMPONENT = XmlQName.create(GML_NAMESPACE, "valueComponent");
  public static final XmlQName EDGE_TYPE = XmlQName.create(GML_NAMESPACE, "EdgeType");
  public static final XmlQName SURFACE_MEMBERS = XmlQName.create(GML_NAMESPACE, "surfaceMembers");
  public static final XmlQName SOURCE_CRS = XmlQName.create(GML_NAMESPACE, "sourceCRS");
  public static final XmlQName CARTESIAN_CS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "CartesianCSRefType");
  public static final XmlQName OFFSET_BASE = XmlQName.create(GML_NAMESPACE, "offsetBase");
  public static final XmlQName ARC_BY_BULGE_TYPE = XmlQName.create(GML_NAMESPACE, "ArcByBulgeType");
  public static final XmlQName CONVERSION_REF_TYPE = XmlQName.create(GML_NAMESPACE, "ConversionRefType");
  public static final XmlQName COMPOUND_CRS = XmlQName.create(GML_NAMESPACE, "CompoundCRS");
  public static final XmlQName LINEAR_CS_TYPE = XmlQName.create(GML_NAMESPACE, "LinearCSType");
  public static final XmlQName DICTIONARY_TYPE = XmlQName.create(GML_NAMESPACE, "DictionaryType");
  public static final XmlQName SPHERICAL_CS_REF = XmlQName.create(GML_NAMESPACE, "sphericalCSRef");
  public static final XmlQName VECTOR = XmlQName.create(GML_NAMESPACE, "vector");
  public static final XmlQName DERIVED_CRS_REF = XmlQName.create(GML_NAMESPACE, "derivedCRSRef");
  public static final XmlQName ABSTRACT_SURFACE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractSurfaceType");
  public static final XmlQName SOLID_MEMBER = XmlQName.create(GML_NAMESPACE, "solidMember");
  public static final XmlQName Q_NAME_LIST = XmlQName.create(GML_NAMESPACE, "QNameList");
  public static final XmlQName ENGINEERING_CRS = XmlQName.create(GML_NAMESPACE, "EngineeringCRS");
  public static final XmlQName TEMPORAL_CRS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "TemporalCRSRefType");
  public static final XmlQName FORMULA = XmlQName.create(GML_NAMESPACE, "formula");
  public static final XmlQName MULTI_SOLID_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "MultiSolidPropertyType");
  public static final XmlQName LABEL_STYLE_TYPE = XmlQName.create(GML_NAMESPACE, "LabelStyleType");
  public static final XmlQName TOPO_CURVE_TYPE = XmlQName.create(GML_NAMESPACE, "TopoCurveType");
  public static final XmlQName DOMAIN_OF_VALIDITY = XmlQName.create(GML_NAMESPACE, "domainOfValidity");
  public static final XmlQName LINEAR_CS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "LinearCSRefType");
  public static final XmlQName ENGINEERING_DATUM_REF_TYPE = XmlQName.create(GML_NAMESPACE, "EngineeringDatumRefType");
  /**
   * The local part is "graphStyle" in lowercase. GRAPH_STYLE_REF holds "GraphStyle". Go by the
   * string values, not the constant names, when choosing between them.
   */
  public static final XmlQName GRAPH_STYLE = XmlQName.create(GML_NAMESPACE, "graphStyle");
  public static final XmlQName ABSTRACT_GENERAL_TRANSFORMATION = XmlQName.create(GML_NAMESPACE, "_GeneralTransformation");
  public static final XmlQName AREA_TYPE = XmlQName.create(GML_NAMESPACE, "AreaType");
  public static final XmlQName PRIORITY_LOCATION_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "PriorityLocationPropertyType");
  /**
   * The local part "Knot" is capitalised. KNOT_PROPERTY holds "knot".
   */
  public static final XmlQName KNOT = XmlQName.create(GML_NAMESPACE, "Knot");
  public static final XmlQName GREENWICH_LONGITUDE = XmlQName.create(GML_NAMESPACE, "greenwichLongitude");
  public static final XmlQName MEASURE = XmlQName.create(GML_NAMESPACE, "measure");
  public static final XmlQName DIRECTION = XmlQName.create(GML_NAMESPACE, "direction");
  public static final XmlQName SURFACE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "SurfacePropertyType");
  public static final XmlQName ROWS = XmlQName.create(GML_NAMESPACE, "rows");
  public static final XmlQName GEOMETRIC_COMPLEX_TYPE = XmlQName.create(GML_NAMESPACE, "GeometricComplexType");
  public static final XmlQName DIRECTED_EDGE = XmlQName.create(GML_NAMESPACE, "directedEdge");
  /**
   * The local part is "labelStyle" in lowercase, despite the _REF suffix. The capitalised
   * "LabelStyle" is LABEL_STYLE.
   */
  public static final XmlQName LABEL_STYLE_REF = XmlQName.create(GML_NAMESPACE, "labelStyle");
  public static final XmlQName STOP_LINES = XmlQName.create(GML_NAMESPACE, "stopLines");
  public static final XmlQName ELEVATION = XmlQName.create(GML_NAMESPACE, "elevation");
  public static final XmlQName TIME_CALENDAR_ERA_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TimeCalendarEraPropertyType");
  public static final XmlQName ABSTRACT_FEATURE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractFeatureType");
  public static final XmlQName B = XmlQName.create(GML_NAMESPACE, "b");
  public static final XmlQName DIRECTION_KEYWORD = XmlQName.create(GML_NAMESPACE, "DirectionKeyword");
  public static final XmlQName DICTIONARY_ENTRY_TYPE = XmlQName.create(GML_NAMESPACE, "DictionaryEntryType");
  public static final XmlQName POLYGON_PATCH_TYPE = XmlQName.create(GML_NAMESPACE, "PolygonPatchType");
  public static final XmlQName TOPO_SOLID = XmlQName.create(GML_NAMESPACE, "TopoSolid");
  public static final XmlQName ORIGIN = XmlQName.create(GML_NAMESPACE, "origin");
  public static final XmlQName MODIFIED_COORDINATE = XmlQName.create(GML_NAMESPACE, "modifiedCoordinate");
  public static final XmlQName ARC_BY_BULGE = XmlQName.create(GML_NAMESPACE, "ArcByBulge");
  public static final XmlQName QUANTITY = XmlQName.create(GML_NAMESPACE, "Quantity");
  public static final XmlQName CONTAINER = XmlQName.create(GML_NAMESPACE, "container");
  public static final XmlQName REFERENCE_SYSTEM_REF_TYPE = XmlQName.create(GML_NAMESPACE, "ReferenceSystemRefType");
  public static final XmlQName MULTI_SOLID_PROPERTY = XmlQName.create(GML_NAMESPACE, "multiSolidProperty");
  public static final XmlQName USES_ELLIPSOIDAL_CS = XmlQName.create(GML_NAMESPACE, "usesEllipsoidalCS");
  public static final XmlQName SINGLE_OPERATION_REF_TYPE = XmlQName.create(GML_NAMESPACE, "SingleOperationRefType");
  public static final XmlQName GEOMETRY_MEMBERS = XmlQName.create(GML_NAMESPACE, "geometryMembers");
  public static final XmlQName AESTHETIC_CRITERIA = XmlQName.create(GML_NAMESPACE, "aestheticCriteria");
  public static final XmlQName BASE_CURVE = XmlQName.create(GML_NAMESPACE, "baseCurve");
  public static final XmlQName DIRECTED_TOPO_SOLID_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "DirectedTopoSolidPropertyType");
  public static final XmlQName ABSTRACT_CURVE_SEGMENT_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractCurveSegmentType");
  public static final XmlQName DIRECT_POSITION_LIST_TYPE = XmlQName.create(GML_NAMESPACE, "DirectPositionListType");
  public static final XmlQName TIN_TYPE = XmlQName.create(GML_NAMESPACE, "TinType");
  public static final XmlQName DIRECTED_EDGE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "DirectedEdgePropertyType");
  public static final XmlQName BOOLEAN_OR_NULL = XmlQName.create(GML_NAMESPACE, "booleanOrNull");
  public static final XmlQName COVERAGE_FUNCTION = XmlQName.create(GML_NAMESPACE, "coverageFunction");
  public static final XmlQName ABSTRACT_TIME_GEOMETRIC_PRIMITIVE = XmlQName.create(GML_NAMESPACE, "_TimeGeometricPrimitive");
  public static final XmlQName USES_AXIS = XmlQName.create(GML_NAMESPACE, "usesAxis");
  public static final XmlQName USES_OPERATION = XmlQName.create(GML_NAMESPACE, "usesOperation");
  public static final XmlQName TIME_CLOCK_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TimeClockPropertyType");
  public static final XmlQName TARGET = XmlQName.create(GML_NAMESPACE, "target");
  public static final XmlQName ABSTRACT_REFERENCE_SYSTEM_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractReferenceSystemType");
  public static final XmlQName BEGIN_POSITION = XmlQName.create(GML_NAMESPACE, "beginPosition");
  public static final XmlQName COMPOUND_CRS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "CompoundCRSRefType");
  public static final XmlQName MULTI_SURFACE_DOMAIN = XmlQName.create(GML_NAMESPACE, "multiSurfaceDomain");
  public static final XmlQName POLYGON_PATCHES = XmlQName.create(GML_NAMESPACE, "polygonPatches");
  public static final XmlQName ABSTRACT_DATUM_BASE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractDatumBaseType");
  public static final XmlQName DIRECTION_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "DirectionPropertyType");
  public static final XmlQName GEOCENTRIC_CRS = XmlQName.create(GML_NAMESPACE, "GeocentricCRS");
  public static final XmlQName VERTICAL_DATUM_REF_TYPE = XmlQName.create(GML_NAMESPACE, "VerticalDatumRefType");
  public static final XmlQName UPPER_CORNER = XmlQName.create(GML_NAMESPACE, "upperCorner");
  public static final XmlQName COORDINATE_OPERATION_NAME = XmlQName.create(GML_NAMESPACE, "coordinateOperationName");
  public static final XmlQName CURVE_PROPERTY = XmlQName.create(GML_NAMESPACE, "curveProperty");
  public static final XmlQName POINT_MEMBER = XmlQName.create(GML_NAMESPACE, "pointMember");
  public static final XmlQName CATEGORY_EXTENT_TYPE = XmlQName.create(GML_NAMESPACE, "CategoryExtentType");
  public static final XmlQName ANCHOR_POINT = XmlQName.create(GML_NAMESPACE, "anchorPoint");
  public static final XmlQName IN_DIMENSION = XmlQName.create(GML_NAMESPACE, "inDimension");
  public static final XmlQName POLYGON_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "PolygonPropertyType");
  public static final XmlQName ABSTRACT_GENERAL_OPERATION_PARAMETER = XmlQName.create(GML_NAMESPACE, "_GeneralOperationParameter");
  public static final XmlQName ENVELOPE = XmlQName.create(GML_NAMESPACE, "Envelope");
  public static final XmlQName FEATURE_COLLECTION = XmlQName.create(GML_NAMESPACE, "FeatureCollection");
  public static final XmlQName INCLUDES_CRS = XmlQName.create(GML_NAMESPACE, "includesCRS");
  public static final XmlQName DATUM_REF = XmlQName.create(GML_NAMESPACE, "datumRef");
  public static final XmlQName BOOLEAN_VALUE = XmlQName.create(GML_NAMESPACE, "booleanValue");
  public static final XmlQName LOCATION_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "LocationPropertyType");
  public static final XmlQName TIME_GEOMETRIC_PRIMITIVE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TimeGeometricPrimitivePropertyType");
  public static final XmlQName GEODETIC_DATUM_REF = XmlQName.create(GML_NAMESPACE, "geodeticDatumRef");
  public static final XmlQName SCALE_TYPE = XmlQName.create(GML_NAMESPACE, "ScaleType");
  public static final XmlQName TIME_UNIT_TYPE = XmlQName.create(GML_NAMESPACE, "TimeUnitType");
  /**
   * TIME_POSITION_UNION_SIMPLE_TYPE uses the same namespace and local part, so the two name the
   * same thing.
   */
  public static final XmlQName TIME_POSITION_UNION = XmlQName.create(GML_NAMESPACE, "TimePositionUnion");
  public static final XmlQName MULTI_POLYGON_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "MultiPolygonPropertyType");
  public static final XmlQName TRIANGLE_PATCHES = XmlQName.create(GML_NAMESPACE, "trianglePatches");
  public static final XmlQName TEMPORAL_CRS_REF = XmlQName.create(GML_NAMESPACE, "temporalCRSRef");
  public static final XmlQName VERTICAL_CRS_REF = XmlQName.create(GML_NAMESPACE, "verticalCRSRef");
  public static final XmlQName ARC = XmlQName.create(GML_NAMESPACE, "Arc");
  public static final XmlQName CATEGORY = XmlQName.create(GML_NAMESPACE, "Category");
  public static final XmlQName POLAR_CS_REF = XmlQName.create(GML_NAMESPACE, "polarCSRef");
  public static final XmlQName ABSTRACT_GEOMETRIC_AGGREGATE = XmlQName.create(GML_NAMESPACE, "_GeometricAggregate");
  public static final XmlQName FACTOR = XmlQName.create(GML_NAMESPACE, "factor");
  public static final XmlQName SURFACE_PATCH_ARRAY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "SurfacePatchArrayPropertyType");
  public static final XmlQName COORDINATE_SYSTEM_AXIS_BASE_TYPE = XmlQName.create(GML_NAMESPACE, "CoordinateSystemAxisBaseType");
  public static final XmlQName DIRECTION_VECTOR = XmlQName.create(GML_NAMESPACE, "DirectionVector");
  public static final XmlQName CIRCLE_TYPE = XmlQName.create(GML_NAMESPACE, "CircleType");
  public static final XmlQName ABSTRACT_TIME_GEOMETRIC_PRIMITIVE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractTimeGeometricPrimitiveType");
  public static final XmlQName PARAMETER_VALUE_GROUP = XmlQName.create(GML_NAMESPACE, "parameterValueGroup");
  public static final XmlQName ABSTRACT_COORDINATE_REFERENCE_SYSTEM = XmlQName.create(GML_NAMESPACE, "_CoordinateReferenceSystem");
  public static final XmlQName TOPO_SOLID_TYPE = XmlQName.create(GML_NAMESPACE, "TopoSolidType");
  public static final XmlQName D = XmlQName.create(GML_NAMESPACE, "d");
  public static final XmlQName VALUE_OF_PARAMETER = XmlQName.create(GML_NAMESPACE, "valueOfParameter");
  public static final XmlQName GEODESIC_STRING = XmlQName.create(GML_NAMESPACE, "GeodesicString");
  public static final XmlQName BOUNDED_FEATURE_TYPE = XmlQName.create(GML_NAMESPACE, "BoundedFeatureType");
  public static final XmlQName VALID_AREA = XmlQName.create(GML_NAMESPACE, "validArea");
  public static final XmlQName ABSTRACT_SURFACE_PATCH_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractSurfacePatchType");
  public static final XmlQName OPERATION_PARAMETER_GROUP_TYPE = XmlQName.create(GML_NAMESPACE, "OperationParameterGroupType");
  public static final XmlQName COMPOSITE_SOLID_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "CompositeSolidPropertyType");
  public static final XmlQName SURFACE_ARRAY_PROPERTY = XmlQName.create(GML_NAMESPACE, "surfaceArrayProperty");
  public static final XmlQName COORDINATE_SYSTEM_AXIS_TYPE = XmlQName.create(GML_NAMESPACE, "CoordinateSystemAxisType");
  public static final XmlQName INDEX_MAP_TYPE = XmlQName.create(GML_NAMESPACE, "IndexMapType");
  public static final XmlQName ABSTRACT_GEOMETRY = XmlQName.create(GML_NAMESPACE, "_Geometry");
  public static final XmlQName VALUE_PROPERTY = XmlQName.create(GML_NAMESPACE, "valueProperty");
  /**
   * The local part "derivedCRSType" starts lowercase. DERIVED_CRS_COMPLEX_TYPE holds
   * "DerivedCRSType"; by case they are distinct names.
   */
  public static final XmlQName DERIVED_CRS_TYPE = XmlQName.create(GML_NAMESPACE, "derivedCRSType");
  public static final XmlQName TIME_TOPOLOGY_COMPLEX_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TimeTopologyComplexPropertyType");
  public static final XmlQName START = XmlQName.create(GML_NAMESPACE, "start");
  public static final XmlQName TOPO_SURFACE_TYPE = XmlQName.create(GML_NAMESPACE, "TopoSurfaceType");
  public static final XmlQName FEATURE_MEMBERS = XmlQName.create(GML_NAMESPACE, "featureMembers");
  public static final XmlQName POLYGON_TYPE = XmlQName.create(GML_NAMESPACE, "PolygonType");
  public static final XmlQName COUNT_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "CountPropertyType");
  public static final XmlQName TEMPORAL_DATUM_TYPE = XmlQName.create(GML_NAMESPACE, "TemporalDatumType");
  public static final XmlQName SOLID_ARRAY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "SolidArrayPropertyType");
  public static final XmlQName BOOLEAN_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "BooleanPropertyType");
  public static final XmlQName SOLID = XmlQName.create(GML_NAMESPACE, "Solid");
  public static final XmlQName MULTI_GEOMETRY_TYPE = XmlQName.create(GML_NAMESPACE, "MultiGeometryType");
  /**
   * The local part "knot" is lowercase. KNOT holds "Knot".
   */
  public static final XmlQName KNOT_PROPERTY = XmlQName.create(GML_NAMESPACE, "knot");
  public static final XmlQName POLYGON_PATCH = XmlQName.create(GML_NAMESPACE, "PolygonPatch");
  public static final XmlQName LINEAR_CS_REF = XmlQName.create(GML_NAMESPACE, "linearCSRef");
  public static final XmlQName DECIMAL_MINUTES_TYPE = XmlQName.create(GML_NAMESPACE, "DecimalMinutesType");
  /**
   * NAME_LIST_SIMPLE_TYPE uses the same namespace and local part "NameList". The two are equal as
   * qualified names.
   */
  public static final XmlQName NAME_LIST = XmlQName.create(GML_NAMESPACE, "NameList");
  public static final XmlQName DIRECTED_FACE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "DirectedFacePropertyType");
  public static final XmlQName MULTI_SOLID_COVERAGE = XmlQName.create(GML_NAMESPACE, "MultiSolidCoverage");
  public static final XmlQName CURVE_SEGMENT_ARRAY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "CurveSegmentArrayPropertyType");
  public static final XmlQName ARC_BY_CENTER_POINT_TYPE = XmlQName.create(GML_NAMESPACE, "ArcByCenterPointType");
  public static final XmlQName TOPO_VOLUME_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TopoVolumePropertyType");
  public static final XmlQName CONVERSION_TO_PREFERRED_UNIT = XmlQName.create(GML_NAMESPACE, "conversionToPreferredUnit");
  public static final XmlQName BEGIN = XmlQName.create(GML_NAMESPACE, "begin");
  /**
   * The local part is "GraphStyle", capitalised. GRAPH_STYLE holds the lowercase "graphStyle".
   */
  public static final XmlQName GRAPH_STYLE_REF = XmlQName.create(GML_NAMESPACE, "GraphStyle");
  public static final XmlQName ROW_INDEX = XmlQName.create(GML_NAMESPACE, "rowIndex");
  public static final XmlQName COORD = XmlQName.create(GML_NAMESPACE, "coord");
  public static final XmlQName POINT_ARRAY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "PointArrayPropertyType");
  public static final XmlQName CODE_TYPE = XmlQName.create(GML_NAMESPACE, "CodeType");
  public static final XmlQName NEXT_EDGE = XmlQName.create(GML_NAMESPACE, "nextEdge");
  public static final XmlQName RECTIFIED_GRID_DOMAIN_TYPE = XmlQName.create(GML_NAMESPACE, "RectifiedGridDomainType");
  /**
   * This name is in the GML namespace. ATTRIBUTE_SRS_NAME has the same local part with no
   * namespace and matches the unqualified attribute; the two never match each other.
   */
  public static final XmlQName SRS_NAME = XmlQName.create(GML_NAMESPACE, "srsName");
  public static final XmlQName AXIS_DIRECTION = XmlQName.create(GML_NAMESPACE, "axisDirection");
  public static final XmlQName COVARIANCE = XmlQName.create(GML_NAMESPACE, "covariance");
  public static final XmlQName TRIANGLE = XmlQName.create(GML_NAMESPACE, "Triangle");
  public static final XmlQName ELLIPSOIDAL_CS = XmlQName.create(GML_NAMESPACE, "EllipsoidalCS");
  /**
   * The local part "verticalDatumType" starts lowercase. VERTICAL_DATUM_COMPLEX_TYPE holds
   * "VerticalDatumType", and VERTICAL_DATUM_TYPE_TYPE holds "VerticalDatumTypeType"; all three are
   * distinct.
   */
  public static final XmlQName VERTICAL_DATUM_TYPE = XmlQName.create(GML_NAMESPACE, "verticalDatumType");
  public static final XmlQName TIME_CALENDAR_ERA = XmlQName.create(GML_NAMESPACE, "TimeCalendarEra");
  public static final XmlQName TIME_CALENDAR_ERA_TYPE = XmlQName.create(GML_NAMESPACE, "TimeCalendarEraType");
  public static final XmlQName FEATURE_MEMBER = XmlQName.create(GML_NAMESPACE, "featureMember");
  public static final XmlQName USING = XmlQName.create(GML_NAMESPACE, "using");
  public static final XmlQName IMAGE_CRS_REF = XmlQName.create(GML_NAMESPACE, "imageCRSRef");
  public static final XmlQName DEFINITION_TYPE = XmlQName.create(GML_NAMESPACE, "DefinitionType");
  public static final XmlQName OPERATION_PARAMETER_GROUP_REF = XmlQName.create(GML_NAMESPACE, "operationParameterGroupRef");
  public static final XmlQName DATUM_ID = XmlQName.create(GML_NAMESPACE, "datumID");
  public static final XmlQName PARAMETER_NAME = XmlQName.create(GML_NAMESPACE, "parameterName");
  public static final XmlQName TOPO_SURFACE = XmlQName.create(GML_NAMESPACE, "TopoSurface");
  public static final XmlQName GEODETIC_DATUM_REF_TYPE = XmlQName.create(GML_NAMESPACE, "GeodeticDatumRefType");
  public static final XmlQName SECOND_DEFINING_PARAMETER = XmlQName.create(GML_NAMESPACE, "secondDefiningParameter");
  public static final XmlQName COORDINATE_SYSTEM_AXIS = XmlQName.create(GML_NAMESPACE, "CoordinateSystemAxis");
  public static final XmlQName INVERSE_FLATTENING = XmlQName.create(GML_NAMESPACE, "inverseFlattening");
  public static final XmlQName NULL = XmlQName.create(GML_NAMESPACE, "Null");
  public static final XmlQName LINE_TYPE_TYPE = XmlQName.create(GML_NAMESPACE, "LineTypeType");
  public static final XmlQName TEMPORAL_DATUM = XmlQName.create(GML_NAMESPACE, "TemporalDatum");
  public static final XmlQName TIME_POSITION_TYPE = XmlQName.create(GML_NAMESPACE, "TimePositionType");
  public static final XmlQName END = XmlQName.create(GML_NAMESPACE, "end");
  public static final XmlQName GEOMETRY_STYLE_TYPE = XmlQName.create(GML_NAMESPACE, "GeometryStyleType");
  public static final XmlQName MULTI_POINT_PROPERTY = XmlQName.create(GML_NAMESPACE, "multiPointProperty");
  public static final XmlQName INTEGER_LIST = XmlQName.create(GML_NAMESPACE, "integerList");
  public static final XmlQName MULTI_CENTER_OF = XmlQName.create(GML_NAMESPACE, "multiCenterOf");
  public static final XmlQName PREVIOUS_EDGE = XmlQName.create(GML_NAMESPACE, "previousEdge");
  public static final XmlQName BAG_TYPE = XmlQName.create(GML_NAMESPACE, "BagType");
  public static final XmlQName VERTICAL_CS = XmlQName.create(GML_NAMESPACE, "VerticalCS");
  public static final XmlQName MULTI_POLYGON = XmlQName.create(GML_NAMESPACE, "MultiPolygon");
  public static final XmlQName DIRECTED_OBSERVATION_TYPE = XmlQName.create(GML_NAMESPACE, "DirectedObservationType");
  public static final XmlQName TOPO_COMPLEX_MEMBER_TYPE = XmlQName.create(GML_NAMESPACE, "TopoComplexMemberType");
  public static final XmlQName MULTI_SOLID = XmlQName.create(GML_NAMESPACE, "MultiSolid");
  public static final XmlQName DEFAULT_STYLE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "DefaultStylePropertyType");
  public static final XmlQName COORDINATES_TYPE = XmlQName.create(GML_NAMESPACE, "CoordinatesType");
  public static final XmlQName MULTI_SOLID_DOMAIN_TYPE = XmlQName.create(GML_NAMESPACE, "MultiSolidDomainType");
  public static final XmlQName USES_PARAMETER = XmlQName.create(GML_NAMESPACE, "usesParameter");
  /**
   * SEQUENCE_RULE_NAMES_SIMPLE_TYPE uses the same namespace and local part, so by name the two are
   * one.
   */
  public static final XmlQName SEQUENCE_RULE_NAMES = XmlQName.create(GML_NAMESPACE, "SequenceRuleNames");
  public static final XmlQName CURVE_ARRAY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "CurveArrayPropertyType");
  public static final XmlQName MERIDIAN_NAME = XmlQName.create(GML_NAMESPACE, "meridianName");
  public static final XmlQName ABSTRACT_RING = XmlQName.create(GML_NAMESPACE, "_Ring");
  public static final XmlQName TEMPORAL_CS = XmlQName.create(GML_NAMESPACE, "TemporalCS");
  public static final XmlQName OFFSET_CURVE = XmlQName.create(GML_NAMESPACE, "OffsetCurve");
  public static final XmlQName VERTICAL_CS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "VerticalCSRefType");
  public static final XmlQName B_SPLINE_TYPE = XmlQName.create(GML_NAMESPACE, "BSplineType");
  public static final XmlQName POINT = XmlQName.create(GML_NAMESPACE, "Point");
  public static final XmlQName ABSTRACT_COORDINATE_SYSTEM_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractCoordinateSystemType");
  public static final XmlQName MEASURE_TYPE = XmlQName.create(GML_NAMESPACE, "MeasureType");
  public static final XmlQName TRIANGULATED_SURFACE_TYPE = XmlQName.create(GML_NAMESPACE, "TriangulatedSurfaceType");
  public static final XmlQName ABSOLUTE_EXTERNAL_POSITIONAL_ACCURACY_TYPE = XmlQName.create(GML_NAMESPACE, "AbsoluteExternalPositionalAccuracyType");
  public static final XmlQName PROJECTED_CRS_REF = XmlQName.create(GML_NAMESPACE, "projectedCRSRef");
  public static final XmlQName COMPRESSION = XmlQName.create(GML_NAMESPACE, "compression");
  public static final XmlQName ANGLE_CHOICE_TYPE = XmlQName.create(GML_NAMESPACE, "AngleChoiceType");
  public static final XmlQName GEODESIC_TYPE = XmlQName.create(GML_NAMESPACE, "GeodesicType");
  public static final XmlQName LINE_STRING_PROPERTY = XmlQName.create(GML_NAMESPACE, "lineStringProperty");
  public static final XmlQName MIN_DISTANCE = XmlQName.create(GML_NAMESPACE, "minDistance");
  public static final XmlQName IMAGE_CRS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "ImageCRSRefType");
  public static final XmlQName POINT_TYPE = XmlQName.create(GML_NAMESPACE, "PointType");
  public static final XmlQName DIRECTED_TOPO_SOLID = XmlQName.create(GML_NAMESPACE, "directedTopoSolid");
  public static final XmlQName MAX_LENGTH = XmlQName.create(GML_NAMESPACE, "maxLength");
  public static final XmlQName OPERATION_PARAMETER_BASE_TYPE = XmlQName.create(GML_NAMESPACE, "OperationParameterBaseType");
  public static final XmlQName ELLIPSOID_REF_TYPE = XmlQName.create(GML_NAMESPACE, "EllipsoidRefType");
  public static final XmlQName RELATED_TIME_TYPE = XmlQName.create(GML_NAMESPACE, "RelatedTimeType");
  public static final XmlQName ABSTRACT_GENERAL_PARAMETER_VALUE = XmlQName.create(GML_NAMESPACE, "_generalParameterValue");
  public static final XmlQName UNIT_DEFINITION = XmlQName.create(GML_NAMESPACE, "UnitDefinition");
  public static final XmlQName DIRECTED_FACE = XmlQName.create(GML_NAMESPACE, "directedFace");
  public static final XmlQName ABSTRACT_CONTINUOUS_COVERAGE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractContinuousCoverageType");
  public static final XmlQName TIME_EDGE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TimeEdgePropertyType");
  public static final XmlQName REFERENCE_SYSTEM_REF = XmlQName.create(GML_NAMESPACE, "referenceSystemRef");
  public static final XmlQName MULTI_POINT_COVERAGE = XmlQName.create(GML_NAMESPACE, "MultiPointCoverage");
  public static final XmlQName GENERIC_META_DATA_TYPE = XmlQName.create(GML_NAMESPACE, "GenericMetaDataType");
  public static final XmlQName COORDINATE_SYSTEM_REF_TYPE = XmlQName.create(GML_NAMESPACE, "CoordinateSystemRefType");
  public static final XmlQName QUANTITY_EXTENT_TYPE = XmlQName.create(GML_NAMESPACE, "QuantityExtentType");
  public static final XmlQName INCLUDES_ELEMENT = XmlQName.create(GML_NAMESPACE, "includesElement");
  public static final XmlQName OPERATION_VERSION = XmlQName.create(GML_NAMESPACE, "operationVersion");
  public static final XmlQName SOLID_MEMBERS = XmlQName.create(GML_NAMESPACE, "solidMembers");
  public static final XmlQName VALUE_FILE = XmlQName.create(GML_NAMESPACE, "valueFile");
  public static final XmlQName OPERATION_METHOD_TYPE = XmlQName.create(GML_NAMESPACE, "OperationMethodType");
  public static final XmlQName RANGE_PARAMETERS_TYPE = XmlQName.create(GML_NAMESPACE, "RangeParametersType");
  public static final XmlQName ENGINEERING_CRS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "EngineeringCRSRefType");
  public static final XmlQName MULTI_SURFACE_COVERAGE_TYPE = XmlQName.create(GML_NAMESPACE, "MultiSurfaceCoverageType");
  public static final XmlQName COVARIANCE_ELEMENT_TYPE = XmlQName.create(GML_NAMESPACE, "CovarianceElementType");
  public static final XmlQName IDENTIFIER_TYPE = XmlQName.create(GML_NAMESPACE, "IdentifierType");
  public static final XmlQName STYLE_VARIATION = XmlQName.create(GML_NAMESPACE, "styleVariation");
  public static final XmlQName MOVING_OBJECT_STATUS = XmlQName.create(GML_NAMESPACE, "MovingObjectStatus");
  public static final XmlQName SEMI_MINOR_AXIS = XmlQName.create(GML_NAMESPACE, "semiMinorAxis");
  public static final XmlQName COORDINATE_SYSTEM_REF = XmlQName.create(GML_NAMESPACE, "coordinateSystemRef");
  public static final XmlQName LENGTH_TYPE = XmlQName.create(GML_NAMESPACE, "LengthType");
  public static final XmlQName LINE_STRING_SEGMENT_ARRAY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "LineStringSegmentArrayPropertyType");
  public static final XmlQName RING = XmlQName.create(GML_NAMESPACE, "Ring");
  public static final XmlQName GEOMETRIC_COMPLEX = XmlQName.create(GML_NAMESPACE, "GeometricComplex");
  public static final XmlQName DMS_ANGLE_TYPE = XmlQName.create(GML_NAMESPACE, "DMSAngleType");
  public static final XmlQName RING_TYPE = XmlQName.create(GML_NAMESPACE, "RingType");
  public static final XmlQName USES_CS = XmlQName.create(GML_NAMESPACE, "usesCS");
  public static final XmlQName MULTI_COVERAGE = XmlQName.create(GML_NAMESPACE, "multiCoverage");
  /**
   * The local part "booleanList" is lowercase. BOOLEAN_LIST_ELEMENT holds "BooleanList".
   */
  public static final XmlQName BOOLEAN_LIST = XmlQName.create(GML_NAMESPACE, "booleanList");
  public static final XmlQName AFFINE_PLACEMENT_TYPE = XmlQName.create(GML_NAMESPACE, "AffinePlacementType");
  public static final XmlQName DERIVATION_UNIT_TERM_TYPE = XmlQName.create(GML_NAMESPACE, "DerivationUnitTermType");
  public static final XmlQName PASS_THROUGH_OPERATION = XmlQName.create(GML_NAMESPACE, "PassThroughOperation");
  public static final XmlQName TOPO_SURFACE_PROPERTY = XmlQName.create(GML_NAMESPACE, "topoSurfaceProperty");
  public static final XmlQName ABSTRACT_TOPOLOGY_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractTopologyType");
  public static final XmlQName SURFACE = XmlQName.create(GML_NAMESPACE, "Surface");
  public static final XmlQName FORMULA_TYPE = XmlQName.create(GML_NAMESPACE, "FormulaType");
  public static final XmlQName USER_DEFINED_CS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "UserDefinedCSRefType");
  public static final XmlQName USES_GEODETIC_DATUM = XmlQName.create(GML_NAMESPACE, "usesGeodeticDatum");
  public static final XmlQName TIME_CLOCK_TYPE = XmlQName.create(GML_NAMESPACE, "TimeClockType");
  public static final XmlQName CATALOG_SYMBOL = XmlQName.create(GML_NAMESPACE, "catalogSymbol");
  public static final XmlQName LINE_STRING_TYPE = XmlQName.create(GML_NAMESPACE, "LineStringType");
  public static final XmlQName TOPO_VOLUME_TYPE = XmlQName.create(GML_NAMESPACE, "TopoVolumeType");
  public static final XmlQName DIRECTION_STRING = XmlQName.create(GML_NAMESPACE, "DirectionString");
  public static final XmlQName FACE = XmlQName.create(GML_NAMESPACE, "Face");
  public static final XmlQName ABSTRACT_TIME_OBJECT_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractTimeObjectType");
  public static final XmlQName ABSTRACT_CURVE = XmlQName.create(GML_NAMESPACE, "_Curve");
  public static final XmlQName REMARKS = XmlQName.create(GML_NAMESPACE, "remarks");
  public static final XmlQName DEFINED_BY_CONVERSION = XmlQName.create(GML_NAMESPACE, "definedByConversion");
  public static final XmlQName FEATURE_COLLECTION_TYPE = XmlQName.create(GML_NAMESPACE, "FeatureCollectionType");
  public static final XmlQName METHOD_ID = XmlQName.create(GML_NAMESPACE, "methodID");
  public static final XmlQName LOCATION_STRING = XmlQName.create(GML_NAMESPACE, "LocationString");
  public static final XmlQName POLAR_CS_TYPE = XmlQName.create(GML_NAMESPACE, "PolarCSType");
  public static final XmlQName CURVE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "CurvePropertyType");
  public static final XmlQName GRID_ENVELOPE = XmlQName.create(GML_NAMESPACE, "GridEnvelope");
  public static final XmlQName SUCCESSION_TYPE = XmlQName.create(GML_NAMESPACE, "SuccessionType");
  public static final XmlQName BEARING = XmlQName.create(GML_NAMESPACE, "bearing");
  public static final XmlQName SPHERE = XmlQName.create(GML_NAMESPACE, "Sphere");
  public static final XmlQName TOPO_POINT_PROPERTY = XmlQName.create(GML_NAMESPACE, "topoPointProperty");
  public static final XmlQName ARC_BY_CENTER_POINT = XmlQName.create(GML_NAMESPACE, "ArcByCenterPoint");
  public static final XmlQName MULTI_GEOMETRY_PROPERTY = XmlQName.create(GML_NAMESPACE, "multiGeometryProperty");
  public static final XmlQName COORDINATE_SYSTEM_AXIS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "CoordinateSystemAxisRefType");
  public static final XmlQName PASS_THROUGH_OPERATION_REF = XmlQName.create(GML_NAMESPACE, "passThroughOperationRef");
  public static final XmlQName MULTI_EXTENT_OF = XmlQName.create(GML_NAMESPACE, "multiExtentOf");
  public static final XmlQName POLYGON = XmlQName.create(GML_NAMESPACE, "Polygon");
  public static final XmlQName ARRAY_TYPE = XmlQName.create(GML_NAMESPACE, "ArrayType");
  public static final XmlQName ABSTRACT_SOLID = XmlQName.create(GML_NAMESPACE, "_Solid");
  public static final XmlQName SPHERE_TYPE = XmlQName.create(GML_NAMESPACE, "SphereType");
  public static final XmlQName MEASURE_DESCRIPTION = XmlQName.create(GML_NAMESPACE, "measureDescription");
  public static final XmlQName GRID_LIMITS_TYPE = XmlQName.create(GML_NAMESPACE, "GridLimitsType");
  public static final XmlQName ABSTRACT_STYLE = XmlQName.create(GML_NAMESPACE, "_Style");
  public static final XmlQName SCALAR_VALUE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "ScalarValuePropertyType");
  public static final XmlQName CATEGORY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "CategoryPropertyType");
  public static final XmlQName ABSTRACT_TOPOLOGY = XmlQName.create(GML_NAMESPACE, "_Topology");
  public static final XmlQName TOPO_CURVE = XmlQName.create(GML_NAMESPACE, "TopoCurve");
  public static final XmlQName ABSTRACT_GEOMETRIC_AGGREGATE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractGeometricAggregateType");
  public static final XmlQName ABSTRACT_CRS = XmlQName.create(GML_NAMESPACE, "_CRS");
  public static final XmlQName TUPLE_LIST = XmlQName.create(GML_NAMESPACE, "tupleList");
  public static final XmlQName CIRCLE_BY_CENTER_POINT = XmlQName.create(GML_NAMESPACE, "CircleByCenterPoint");
  public static final XmlQName DIRECTED = XmlQName.create(GML_NAMESPACE, "directed");
  public static final XmlQName OPERATION_PARAMETER_REF = XmlQName.create(GML_NAMESPACE, "operationParameterRef");
  public static final XmlQName ELLIPSOID_TYPE = XmlQName.create(GML_NAMESPACE, "EllipsoidType");
  public static final XmlQName FILE_STRUCTURE = XmlQName.create(GML_NAMESPACE, "fileStructure");
  public static final XmlQName MULTI_SURFACE = XmlQName.create(GML_NAMESPACE, "MultiSurface");
  public static final XmlQName GRID_DOMAIN_TYPE = XmlQName.create(GML_NAMESPACE, "GridDomainType");
  public static final XmlQName VECTOR_AT_END = XmlQName.create(GML_NAMESPACE, "vectorAtEnd");
  public static final XmlQName DEFAULT_STYLE = XmlQName.create(GML_NAMESPACE, "defaultStyle");
  public static final XmlQName POS_LIST = XmlQName.create(GML_NAMESPACE, "posList");
  public static final XmlQName DRAWING_TYPE_TYPE = XmlQName.create(GML_NAMESPACE, "DrawingTypeType");
  public static final XmlQName ARC_TYPE = XmlQName.create(GML_NAMESPACE, "ArcType");
  public static final XmlQName C = XmlQName.create(GML_NAMESPACE, "c");
  public static final XmlQName POLYHEDRAL_SURFACE_TYPE = XmlQName.create(GML_NAMESPACE, "PolyhedralSurfaceType");
  public static final XmlQName ORIENTABLE_SURFACE_TYPE = XmlQName.create(GML_NAMESPACE, "OrientableSurfaceType");
  public static final XmlQName BOUNDING_POLYGON = XmlQName.create(GML_NAMESPACE, "boundingPolygon");
  public static final XmlQName MINIMUM_OCCURS = XmlQName.create(GML_NAMESPACE, "minimumOccurs");
  public static final XmlQName CYLINDRICAL_CS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "CylindricalCSRefType");
  public static final XmlQName QUANTITY_LIST = XmlQName.create(GML_NAMESPACE, "QuantityList");
  public static final XmlQName DURATION = XmlQName.create(GML_NAMESPACE, "duration");
  public static final XmlQName PASS_THROUGH_OPERATION_REF_TYPE = XmlQName.create(GML_NAMESPACE, "PassThroughOperationRefType");
  public static final XmlQName SINGLE_OPERATION_REF = XmlQName.create(GML_NAMESPACE, "singleOperationRef");
  public static final XmlQName POLYGON_PATCH_ARRAY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "PolygonPatchArrayPropertyType");
  public static final XmlQName TOPOLOGY_STYLE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TopologyStylePropertyType");
  public static final XmlQName ABSTRACT_TIME_PRIMITIVE = XmlQName.create(GML_NAMESPACE, "_TimePrimitive");
  public static final XmlQName INTEGER_OR_NULL = XmlQName.create(GML_NAMESPACE, "integerOrNull");
  public static final XmlQName ABSTRACT_GENERAL_OPERATION_PARAMETER_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractGeneralOperationParameterType");
  public static final XmlQName MULTI_SOLID_TYPE = XmlQName.create(GML_NAMESPACE, "MultiSolidType");
  public static final XmlQName ABSTRACT_META_DATA_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractMetaDataType");
  public static final XmlQName CONE = XmlQName.create(GML_NAMESPACE, "Cone");
  public static final XmlQName GENERAL_CONVERSION_REF = XmlQName.create(GML_NAMESPACE, "generalConversionRef");
  public static final XmlQName CARTESIAN_CS_REF = XmlQName.create(GML_NAMESPACE, "cartesianCSRef");
  public static final XmlQName OUTER_BOUNDARY_IS = XmlQName.create(GML_NAMESPACE, "outerBoundaryIs");
  public static final XmlQName METHOD_FORMULA = XmlQName.create(GML_NAMESPACE, "methodFormula");
  public static final XmlQName GENERAL_TRANSFORMATION_REF = XmlQName.create(GML_NAMESPACE, "generalTransformationRef");
  public static final XmlQName NAME = XmlQName.create(GML_NAMESPACE, "name");
  public static final XmlQName START_POINT = XmlQName.create(GML_NAMESPACE, "startPoint");
  public static final XmlQName EXTENT_TYPE = XmlQName.create(GML_NAMESPACE, "ExtentType");
  public static final XmlQName ACCELERATION = XmlQName.create(GML_NAMESPACE, "acceleration");
  public static final XmlQName SOLID_ARRAY_PROPERTY = XmlQName.create(GML_NAMESPACE, "solidArrayProperty");
  public static final XmlQName EDGE_OF = XmlQName.create(GML_NAMESPACE, "edgeOf");
  public static final XmlQName USER_DEFINED_CS_REF = XmlQName.create(GML_NAMESPACE, "userDefinedCSRef");
  public static final XmlQName COMPOSITE_CURVE = XmlQName.create(GML_NAMESPACE, "CompositeCurve");
  public static final XmlQName TIME_ORDINAL_REFERENCE_SYSTEM_TYPE = XmlQName.create(GML_NAMESPACE, "TimeOrdinalReferenceSystemType");
  public static final XmlQName CONVENTIONAL_UNIT = XmlQName.create(GML_NAMESPACE, "ConventionalUnit");
  public static final XmlQName SIGN_TYPE = XmlQName.create(GML_NAMESPACE, "SignType");
  public static final XmlQName SRS_ID = XmlQName.create(GML_NAMESPACE, "srsID");
  public static final XmlQName BAG = XmlQName.create(GML_NAMESPACE, "Bag");
  public static final XmlQName CLOTHOID = XmlQName.create(GML_NAMESPACE, "Clothoid");
  public static final XmlQName COMPOSITE_VALUE = XmlQName.create(GML_NAMESPACE, "CompositeValue");
  public static final XmlQName DEFINITION_PROXY_TYPE = XmlQName.create(GML_NAMESPACE, "DefinitionProxyType");
  public static final XmlQName TIME_INSTANT_TYPE = XmlQName.create(GML_NAMESPACE, "TimeInstantType");
  public static final XmlQName RECTIFIED_GRID_COVERAGE_TYPE = XmlQName.create(GML_NAMESPACE, "RectifiedGridCoverageType");
  public static final XmlQName COUNT = XmlQName.create(GML_NAMESPACE, "Count");
  public static final XmlQName COMPOSITE_SURFACE_TYPE = XmlQName.create(GML_NAMESPACE, "CompositeSurfaceType");
  public static final XmlQName TRIANGLE_PATCH_ARRAY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TrianglePatchArrayPropertyType");
  public static final XmlQName INTERIOR = XmlQName.create(GML_NAMESPACE, "interior");
  public static final XmlQName KNOT_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "KnotPropertyType");
  public static final XmlQName MULTI_POINT = XmlQName.create(GML_NAMESPACE, "MultiPoint");
  public static final XmlQName TIME_TYPE = XmlQName.create(GML_NAMESPACE, "TimeType");
  public static final XmlQName CRS_REF = XmlQName.create(GML_NAMESPACE, "crsRef");
  public static final XmlQName BEZIER = XmlQName.create(GML_NAMESPACE, "Bezier");
  public static final XmlQName VECTOR_TYPE = XmlQName.create(GML_NAMESPACE, "VectorType");
  public static final XmlQName COORDINATE_REFERENCE_SYSTEM_REF_TYPE = XmlQName.create(GML_NAMESPACE, "CoordinateReferenceSystemRefType");
  public static final XmlQName COVARIANCE_MATRIX_TYPE = XmlQName.create(GML_NAMESPACE, "CovarianceMatrixType");
  public static final XmlQName ABSTRACT_CURVE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractCurveType");
  public static final XmlQName VERTICAL_ANGLE = XmlQName.create(GML_NAMESPACE, "verticalAngle");
  public static final XmlQName COMPLEX = XmlQName.create(GML_NAMESPACE, "complex");
  public static final XmlQName MERIDIAN_ID = XmlQName.create(GML_NAMESPACE, "meridianID");
  public static final XmlQName GROUP = XmlQName.create(GML_NAMESPACE, "group");
  public static final XmlQName ABSTRACT_GENERAL_DERIVED_CRS = XmlQName.create(GML_NAMESPACE, "_GeneralDerivedCRS");
  public static final XmlQName TRANSFORMATION_REF_TYPE = XmlQName.create(GML_NAMESPACE, "TransformationRefType");
  public static final XmlQName CS_ID = XmlQName.create(GML_NAMESPACE, "csID");
  public static final XmlQName COMPOUND_CRS_REF = XmlQName.create(GML_NAMESPACE, "compoundCRSRef");
  public static final XmlQName TIME_NODE = XmlQName.create(GML_NAMESPACE, "TimeNode");
  public static final XmlQName IMAGE_DATUM_REF = XmlQName.create(GML_NAMESPACE, "imageDatumRef");
  public static final XmlQName DOMAIN_SET = XmlQName.create(GML_NAMESPACE, "domainSet");
  public static final XmlQName CURVE = XmlQName.create(GML_NAMESPACE, "Curve");
  public static final XmlQName MULTIPLICITY = XmlQName.create(GML_NAMESPACE, "multiplicity");
  public static final XmlQName CENTER_OF = XmlQName.create(GML_NAMESPACE, "centerOf");
  public static final XmlQName COUNT_EXTENT = XmlQName.create(GML_NAMESPACE, "CountExtent");
  public static final XmlQName DOMAIN_SET_TYPE = XmlQName.create(GML_NAMESPACE, "DomainSetType");
  public static final XmlQName RADIUS = XmlQName.create(GML_NAMESPACE, "radius");
  public static final XmlQName CUBIC_SPLINE = XmlQName.create(GML_NAMESPACE, "CubicSpline");
  public static final XmlQName CURVE_MEMBER = XmlQName.create(GML_NAMESPACE, "curveMember");
  public static final XmlQName ASSOCIATION_TYPE = XmlQName.create(GML_NAMESPACE, "AssociationType");
  public static final XmlQName POINT_ARRAY_PROPERTY = XmlQName.create(GML_NAMESPACE, "pointArrayProperty");
  public static final XmlQName OBSERVATION = XmlQName.create(GML_NAMESPACE, "Observation");
  public static final XmlQName POS = XmlQName.create(GML_NAMESPACE, "pos");
  public static final XmlQName VALUE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "ValuePropertyType");
  public static final XmlQName SURFACE_MEMBER = XmlQName.create(GML_NAMESPACE, "surfaceMember");
  public static final XmlQName LABEL_STYLE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "LabelStylePropertyType");
  public static final XmlQName OPERATION_METHOD_REF_TYPE = XmlQName.create(GML_NAMESPACE, "OperationMethodRefType");
  public static final XmlQName PROJECTED_CRS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "ProjectedCRSRefType");
  public static final XmlQName MULTI_SOLID_COVERAGE_TYPE = XmlQName.create(GML_NAMESPACE, "MultiSolidCoverageType");
  public static final XmlQName MULTI_CURVE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "MultiCurvePropertyType");
  public static final XmlQName COMPASS_POINT_ENUMERATION = XmlQName.create(GML_NAMESPACE, "CompassPointEnumeration");
  public static final XmlQName GRID_FUNCTION_TYPE = XmlQName.create(GML_NAMESPACE, "GridFunctionType");
  public static final XmlQName DOUBLE_OR_NULL = XmlQName.create(GML_NAMESPACE, "doubleOrNull");
  public static final XmlQName BASE_SURFACE = XmlQName.create(GML_NAMESPACE, "baseSurface");
  public static final XmlQName ABSTRACT_OBJECT = XmlQName.create(GML_NAMESPACE, "_Object");
  public static final XmlQName TARGET_CRS = XmlQName.create(GML_NAMESPACE, "targetCRS");
  /**
   * The local part "BooleanList" is capitalised. BOOLEAN_LIST holds "booleanList", and the two
   * differ only in case.
   */
  public static final XmlQName BOOLEAN_LIST_ELEMENT = XmlQName.create(GML_NAMESPACE, "BooleanList");
  public static final XmlQName FILE = XmlQName.create(GML_NAMESPACE, "File");
  public static final XmlQName GEOMETRIC_PRIMITIVE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "GeometricPrimitivePropertyType");
  public static final XmlQName SPEED_TYPE = XmlQName.create(GML_NAMESPACE, "SpeedType");
  public static final XmlQName NORMAL = XmlQName.create(GML_NAMESPACE, "normal");
  public static final XmlQName USER_DEFINED_CS = XmlQName.create(GML_NAMESPACE, "UserDefinedCS");
  public static final XmlQName TOPO_POINT_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TopoPointPropertyType");
  public static final XmlQName MULTI_POINT_TYPE = XmlQName.create(GML_NAMESPACE, "MultiPointType");
  public static final XmlQName VERTICAL_CRS_TYPE = XmlQName.create(GML_NAMESPACE, "VerticalCRSType");
  public static final XmlQName CODE_LIST_TYPE = XmlQName.create(GML_NAMESPACE, "CodeListType");
  public static final XmlQName ABSTRACT_REFERENCE_SYSTEM_BASE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractReferenceSystemBaseType");
  public static final XmlQName ELLIPSOIDAL_CS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "EllipsoidalCSRefType");
  public static final XmlQName TIME_CALENDAR_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TimeCalendarPropertyType");
  public static final XmlQName TIME_TOPOLOGY_COMPLEX = XmlQName.create(GML_NAMESPACE, "TimeTopologyComplex");
  public static final XmlQName LINEAR_RING_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "LinearRingPropertyType");
  public static final XmlQName DYNAMIC_FEATURE_TYPE = XmlQName.create(GML_NAMESPACE, "DynamicFeatureType");
  public static final XmlQName START_ANGLE = XmlQName.create(GML_NAMESPACE, "startAngle");
  public static final XmlQName MULTI_LINE_STRING_TYPE = XmlQName.create(GML_NAMESPACE, "MultiLineStringType");
  public static final XmlQName CONCATENATED_OPERATION_TYPE = XmlQName.create(GML_NAMESPACE, "ConcatenatedOperationType");
  public static final XmlQName ABSTRACT_ASSOCIATION = XmlQName.create(GML_NAMESPACE, "_association");
  /**
   * The local part "VerticalDatumType" is capitalised. VERTICAL_DATUM_TYPE holds
   * "verticalDatumType"; case keeps them apart.
   */
  public static final XmlQName VERTICAL_DATUM_COMPLEX_TYPE = XmlQName.create(GML_NAMESPACE, "VerticalDatumType");
  public static final XmlQName AFFINE_PLACEMENT = XmlQName.create(GML_NAMESPACE, "AffinePlacement");
  public static final XmlQName INCREMENT_ORDER = XmlQName.create(GML_NAMESPACE, "IncrementOrder");
  public static final XmlQName GROUP_NAME = XmlQName.create(GML_NAMESPACE, "groupName");
  public static final XmlQName REF_LOCATION = XmlQName.create(GML_NAMESPACE, "refLocation");
  public static final XmlQName TIME_INDETERMINATE_VALUE_TYPE = XmlQName.create(GML_NAMESPACE, "TimeIndeterminateValueType");
  public static final XmlQName SUB_COMPLEX = XmlQName.create(GML_NAMESPACE, "subComplex");
  public static final XmlQName CODE_OR_NULL_LIST_TYPE = XmlQName.create(GML_NAMESPACE, "CodeOrNullListType");
  public static final XmlQName MIME_TYPE = XmlQName.create(GML_NAMESPACE, "mimeType");
  public static final XmlQName CYLINDRICAL_CS_REF = XmlQName.create(GML_NAMESPACE, "cylindricalCSRef");
  public static final XmlQName BASE_STYLE_DESCRIPTOR_TYPE = XmlQName.create(GML_NAMESPACE, "BaseStyleDescriptorType");
  public static final XmlQName ABSTRACT_CURVE_SEGMENT = XmlQName.create(GML_NAMESPACE, "_CurveSegment");
  public static final XmlQName SUPER_COMPLEX = XmlQName.create(GML_NAMESPACE, "superComplex");
  public static final XmlQName CARTESIAN_CS = XmlQName.create(GML_NAMESPACE, "CartesianCS");
  public static final XmlQName CATEGORY_EXTENT = XmlQName.create(GML_NAMESPACE, "CategoryExtent");
  public static final XmlQName OPERATION_REF_TYPE = XmlQName.create(GML_NAMESPACE, "OperationRefType");
  public static final XmlQName CYLINDRICAL_CS = XmlQName.create(GML_NAMESPACE, "CylindricalCS");
  public static final XmlQName MINUTES = XmlQName.create(GML_NAMESPACE, "minutes");
  public static final XmlQName GRID_ENVELOPE_TYPE = XmlQName.create(GML_NAMESPACE, "GridEnvelopeType");
  public static final XmlQName LINE_STRING_SEGMENT = XmlQName.create(GML_NAMESPACE, "LineStringSegment");
  public static final XmlQName OBLIQUE_CARTESIAN_CS = XmlQName.create(GML_NAMESPACE, "ObliqueCartesianCS");
  public static final XmlQName VERTICAL_CRS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "VerticalCRSRefType");
  public static final XmlQName OPERATION_PARAMETER_TYPE = XmlQName.create(GML_NAMESPACE, "OperationParameterType");
  public static final XmlQName NULL_ENUMERATION = XmlQName.create(GML_NAMESPACE, "NullEnumeration");
  public static final XmlQName COMPONENT = XmlQName.create(GML_NAMESPACE, "component");
  public static final XmlQName ANGLE_TYPE = XmlQName.create(GML_NAMESPACE, "AngleType");
  public static final XmlQName ARRAY_ASSOCIATION_TYPE = XmlQName.create(GML_NAMESPACE, "ArrayAssociationType");
  public static final XmlQName CONVENTIONAL_UNIT_TYPE = XmlQName.create(GML_NAMESPACE, "ConventionalUnitType");
  public static final XmlQName ABSTRACT_DATUM_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractDatumType");
  public static final XmlQName DRAWING_TYPE = XmlQName.create(GML_NAMESPACE, "drawingType");
  public static final XmlQName SURFACE_INTERPOLATION_TYPE = XmlQName.create(GML_NAMESPACE, "SurfaceInterpolationType");
  public static final XmlQName GEOGRAPHIC_CRS_TYPE = XmlQName.create(GML_NAMESPACE, "GeographicCRSType");
  public static final XmlQName FILE_TYPE = XmlQName.create(GML_NAMESPACE, "FileType");
  public static final XmlQName ABSTRACT_COVERAGE = XmlQName.create(GML_NAMESPACE, "_Coverage");
  public static final XmlQName BULGE = XmlQName.create(GML_NAMESPACE, "bulge");
  public static final XmlQName GEOMETRIC_COMPLEX_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "GeometricComplexPropertyType");
  public static final XmlQName DEFINITION_PROXY = XmlQName.create(GML_NAMESPACE, "DefinitionProxy");
  public static final XmlQName ABSTRACT_COORDINATE_OPERATION_BASE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractCoordinateOperationBaseType");
  public static final XmlQName TRACK = XmlQName.create(GML_NAMESPACE, "track");
  public static final XmlQName CIRCLE = XmlQName.create(GML_NAMESPACE, "Circle");
  public static final XmlQName GEOMETRY_MEMBER = XmlQName.create(GML_NAMESPACE, "geometryMember");
  public static final XmlQName TEMPORAL_CRS_TYPE = XmlQName.create(GML_NAMESPACE, "TemporalCRSType");
  public static final XmlQName SPHERICAL_CS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "SphericalCSRefType");
  public static final XmlQName VECTOR_AT_START = XmlQName.create(GML_NAMESPACE, "vectorAtStart");
  public static final XmlQName TIME_ORDINAL_ERA_TYPE = XmlQName.create(GML_NAMESPACE, "TimeOrdinalEraType");
  public static final XmlQName VERSION = XmlQName.create(GML_NAMESPACE, "version");
  public static final XmlQName RANGE_SET_TYPE = XmlQName.create(GML_NAMESPACE, "RangeSetType");
  public static final XmlQName CLOTHOID_TYPE = XmlQName.create(GML_NAMESPACE, "ClothoidType");
  public static final XmlQName IMAGE_DATUM = XmlQName.create(GML_NAMESPACE, "ImageDatum");
  public static final XmlQName LABEL_EXPRESSION = XmlQName.create(GML_NAMESPACE, "LabelExpression");
  public static final XmlQName SPHERICAL_CS_TYPE = XmlQName.create(GML_NAMESPACE, "SphericalCSType");
  /**
   * The local part "FeatureStyle" is capitalised. FEATURE_STYLE holds "featureStyle".
   */
  public static final XmlQName FEATURE_STYLE_ELEMENT = XmlQName.create(GML_NAMESPACE, "FeatureStyle");
  public static final XmlQName END_POSITION = XmlQName.create(GML_NAMESPACE, "endPosition");
  public static final XmlQName MULTI_POINT_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "MultiPointPropertyType");
  public static final XmlQName LINEAR_RING_TYPE = XmlQName.create(GML_NAMESPACE, "LinearRingType");
  public static final XmlQName ARC_STRING_BY_BULGE = XmlQName.create(GML_NAMESPACE, "ArcStringByBulge");
  public static final XmlQName RELATED_TIME = XmlQName.create(GML_NAMESPACE, "relatedTime");
  /**
   * The local part "quantityType" starts lowercase, unlike most *_TYPE constants here, which hold
   * capitalised type names.
   */
  public static final XmlQName QUANTITY_TYPE = XmlQName.create(GML_NAMESPACE, "quantityType");
  public static final XmlQName TIME_ORDINAL_ERA_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TimeOrdinalEraPropertyType");
  public static final XmlQName DEFINITION_MEMBER = XmlQName.create(GML_NAMESPACE, "definitionMember");
  public static final XmlQName ELLIPSOID = XmlQName.create(GML_NAMESPACE, "Ellipsoid");
  public static final XmlQName GEOMETRY_STYLE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "GeometryStylePropertyType");
  public static final XmlQName ANGLE = XmlQName.create(GML_NAMESPACE, "angle");
  public static final XmlQName ROW = XmlQName.create(GML_NAMESPACE, "row");
  public static final XmlQName GENERAL_TRANSFORMATION_REF_TYPE = XmlQName.create(GML_NAMESPACE, "GeneralTransformationRefType");
  public static final XmlQName ENGINEERING_DATUM = XmlQName.create(GML_NAMESPACE, "EngineeringDatum");
  public static final XmlQName LOW = XmlQName.create(GML_NAMESPACE, "low");
  public static final XmlQName ABSTRACT_GENERAL_CONVERSION = XmlQName.create(GML_NAMESPACE, "_GeneralConversion");
  public static final XmlQName ABSTRACT_IMPLICIT_GEOMETRY = XmlQName.create(GML_NAMESPACE, "_ImplicitGeometry");
  public static final XmlQName ABSTRACT_COORDINATE_OPERATION_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractCoordinateOperationType");
  public static final XmlQName TRANSFORMATION_REF = XmlQName.create(GML_NAMESPACE, "transformationRef");
  public static final XmlQName USES_OBLIQUE_CARTESIAN_CS = XmlQName.create(GML_NAMESPACE, "usesObliqueCartesianCS");
  public static final XmlQName TIME_INTERVAL = XmlQName.create(GML_NAMESPACE, "timeInterval");
  public static final XmlQName STYLE_VARIATION_TYPE = XmlQName.create(GML_NAMESPACE, "StyleVariationType");
  public static final XmlQName ABSTRACT_COVERAGE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractCoverageType");
  public static final XmlQName USES_TEMPORAL_CS = XmlQName.create(GML_NAMESPACE, "usesTemporalCS");
  public static final XmlQName ABSTRACT_GML = XmlQName.create(GML_NAMESPACE, "_GML");
  public static final XmlQName CONTAINER_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "ContainerPropertyType");
  /**
   * The local part is "Grid", capitalised. GRID holds "grid"; matching is case-sensitive.
   */
  public static final XmlQName GRID_ELEMENT = XmlQName.create(GML_NAMESPACE, "Grid");
  public static final XmlQName VERTICAL_DATUM_TYPE_TYPE = XmlQName.create(GML_NAMESPACE, "VerticalDatumTypeType");
  public static final XmlQName META_DATA_PROPERTY = XmlQName.create(GML_NAMESPACE, "metaDataProperty");
  public static final XmlQName ABSTRACT_TIME_TOPOLOGY_PRIMITIVE = XmlQName.create(GML_NAMESPACE, "_TimeTopologyPrimitive");
  public static final XmlQName UTC_REFERENCE = XmlQName.create(GML_NAMESPACE, "utcReference");
  public static final XmlQName OPERATION_PARAMETER_GROUP = XmlQName.create(GML_NAMESPACE, "OperationParameterGroup");
  public static final XmlQName DISTANCE = XmlQName.create(GML_NAMESPACE, "distance");
  public static final XmlQName PATCHES = XmlQName.create(GML_NAMESPACE, "patches");
  public static final XmlQName TIME_POSITION = XmlQName.create(GML_NAMESPACE, "timePosition");
  public static final XmlQName TIME_TOPOLOGY_PRIMITIVE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TimeTopologyPrimitivePropertyType");
  public static final XmlQName CONE_TYPE = XmlQName.create(GML_NAMESPACE, "ConeType");
  public static final XmlQName PRIME_MERIDIAN_REF_TYPE = XmlQName.create(GML_NAMESPACE, "PrimeMeridianRefType");
  public static final XmlQName USES_METHOD = XmlQName.create(GML_NAMESPACE, "usesMethod");
  public static final XmlQName EXTERIOR = XmlQName.create(GML_NAMESPACE, "exterior");
  public static final XmlQName GRAPH_STYLE_TYPE = XmlQName.create(GML_NAMESPACE, "GraphStyleType");
  public static final XmlQName ABSTRACT_FEATURE_COLLECTION_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractFeatureCollectionType");
  public static final XmlQName DEGREE = XmlQName.create(GML_NAMESPACE, "degree");
  public static final XmlQName SURFACE_PROPERTY = XmlQName.create(GML_NAMESPACE, "surfaceProperty");
  public static final XmlQName COORD_TYPE = XmlQName.create(GML_NAMESPACE, "CoordType");
  public static final XmlQName TIME_ORDINAL_REFERENCE_SYSTEM = XmlQName.create(GML_NAMESPACE, "TimeOrdinalReferenceSystem");
  public static final XmlQName LOOK_UP_TABLE = XmlQName.create(GML_NAMESPACE, "lookUpTable");
  public static final XmlQName END_PARAMETER = XmlQName.create(GML_NAMESPACE, "endParameter");
  public static final XmlQName COMPASS_POINT = XmlQName.create(GML_NAMESPACE, "CompassPoint");
  public static final XmlQName ENGINEERING_CRS_TYPE = XmlQName.create(GML_NAMESPACE, "EngineeringCRSType");
  public static final XmlQName SOLID_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "SolidPropertyType");
  public static final XmlQName UNIT_OF_MEASURE = XmlQName.create(GML_NAMESPACE, "unitOfMeasure");
  public static final XmlQName TIME_EDGE = XmlQName.create(GML_NAMESPACE, "TimeEdge");
  public static final XmlQName METHOD_NAME = XmlQName.create(GML_NAMESPACE, "methodName");
  public static final XmlQName AXIS_ABBREV = XmlQName.create(GML_NAMESPACE, "axisAbbrev");
  public static final XmlQName SYMBOL_TYPE = XmlQName.create(GML_NAMESPACE, "SymbolType");
  public static final XmlQName VALUE_ARRAY = XmlQName.create(GML_NAMESPACE, "ValueArray");
  public static final XmlQName ABSTRACT_GRIDDED_SURFACE = XmlQName.create(GML_NAMESPACE, "_GriddedSurface");
  public static final XmlQName LINE_STRING_SEGMENT_TYPE = XmlQName.create(GML_NAMESPACE, "LineStringSegmentType");
  /**
   * The local part "DerivedCRSType" is capitalised. DERIVED_CRS_TYPE holds "derivedCRSType".
   */
  public static final XmlQName DERIVED_CRS_COMPLEX_TYPE = XmlQName.create(GML_NAMESPACE, "DerivedCRSType");
  public static final XmlQName FEATURE_CONSTRAINT = XmlQName.create(GML_NAMESPACE, "featureConstraint");
  public static final XmlQName DERIVED_CRS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "DerivedCRSRefType");
  public static final XmlQName MEASURE_LIST_TYPE = XmlQName.create(GML_NAMESPACE, "MeasureListType");
  public static final XmlQName COMPOSITE_VALUE_TYPE = XmlQName.create(GML_NAMESPACE, "CompositeValueType");
  public static final XmlQName DIRECTED_OBSERVATION = XmlQName.create(GML_NAMESPACE, "DirectedObservation");
  public static final XmlQName TIME_PRIMITIVE_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "TimePrimitivePropertyType");
  public static final XmlQName TRACK_TYPE = XmlQName.create(GML_NAMESPACE, "TrackType");
  public static final XmlQName MULTI_SURFACE_DOMAIN_TYPE = XmlQName.create(GML_NAMESPACE, "MultiSurfaceDomainType");
  public static final XmlQName ABSTRACT_TIME_TOPOLOGY_PRIMITIVE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractTimeTopologyPrimitiveType");
  public static final XmlQName COLUMNS = XmlQName.create(GML_NAMESPACE, "columns");
  public static final XmlQName ELLIPSOIDAL_CS_REF = XmlQName.create(GML_NAMESPACE, "ellipsoidalCSRef");
  public static final XmlQName MULTI_SURFACE_TYPE = XmlQName.create(GML_NAMESPACE, "MultiSurfaceType");
  public static final XmlQName SEMI_MAJOR_AXIS = XmlQName.create(GML_NAMESPACE, "semiMajorAxis");
  public static final XmlQName DIRECTED_NODE = XmlQName.create(GML_NAMESPACE, "directedNode");
  public static final XmlQName HIGH = XmlQName.create(GML_NAMESPACE, "high");
  public static final XmlQName POLYGON_MEMBER = XmlQName.create(GML_NAMESPACE, "polygonMember");
  public static final XmlQName OPERATION_METHOD = XmlQName.create(GML_NAMESPACE, "OperationMethod");
  public static final XmlQName LABEL = XmlQName.create(GML_NAMESPACE, "label");
  public static final XmlQName DESCRIPTION = XmlQName.create(GML_NAMESPACE, "description");
  public static final XmlQName DATUM_REF_TYPE = XmlQName.create(GML_NAMESPACE, "DatumRefType");
  public static final XmlQName COORDINATE_SYSTEM_AXIS_REF = XmlQName.create(GML_NAMESPACE, "coordinateSystemAxisRef");
  public static final XmlQName BOUNDING_SHAPE_TYPE = XmlQName.create(GML_NAMESPACE, "BoundingShapeType");
  public static final XmlQName ENGINEERING_DATUM_TYPE = XmlQName.create(GML_NAMESPACE, "EngineeringDatumType");
  public static final XmlQName ELLIPSOID_NAME = XmlQName.create(GML_NAMESPACE, "ellipsoidName");
  public static final XmlQName ORIENTABLE_CURVE = XmlQName.create(GML_NAMESPACE, "OrientableCurve");
  /**
   * The local part is "geometryStyle" in lowercase. GEOMETRY_STYLE holds "GeometryStyle".
   */
  public static final XmlQName GEOMETRY_STYLE_PROPERTY = XmlQName.create(GML_NAMESPACE, "geometryStyle");
  public static final XmlQName COORDINATE_REFERENCE_SYSTEM_REF = XmlQName.create(GML_NAMESPACE, "coordinateReferenceSystemRef");
  public static final XmlQName MULTI_CENTER_LINE_OF = XmlQName.create(GML_NAMESPACE, "multiCenterLineOf");
  public static final XmlQName ENVELOPE_WITH_TIME_PERIOD = XmlQName.create(GML_NAMESPACE, "EnvelopeWithTimePeriod");
  public static final XmlQName FEATURE_STYLE_TYPE = XmlQName.create(GML_NAMESPACE, "FeatureStyleType");
  public static final XmlQName ROUGH_CONVERSION_TO_PREFERRED_UNIT = XmlQName.create(GML_NAMESPACE, "roughConversionToPreferredUnit");
  public static final XmlQName PRIME_MERIDIAN_TYPE = XmlQName.create(GML_NAMESPACE, "PrimeMeridianType");
  public static final XmlQName ABSTRACT_SURFACE = XmlQName.create(GML_NAMESPACE, "_Surface");
  public static final XmlQName ABSTRACT_DISCRETE_COVERAGE = XmlQName.create(GML_NAMESPACE, "_DiscreteCoverage");
  public static final XmlQName MULTI_GEOMETRY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "MultiGeometryPropertyType");
  public static final XmlQName HISTORY_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "HistoryPropertyType");
  public static final XmlQName POINT_PROPERTY = XmlQName.create(GML_NAMESPACE, "pointProperty");
  public static final XmlQName CONVERSION_REF = XmlQName.create(GML_NAMESPACE, "conversionRef");
  public static final XmlQName PARAMETER_VALUE_TYPE = XmlQName.create(GML_NAMESPACE, "ParameterValueType");
  public static final XmlQName MEASURE_OR_NULL_LIST_TYPE = XmlQName.create(GML_NAMESPACE, "MeasureOrNullListType");
  public static final XmlQName CURVE_ARRAY_PROPERTY = XmlQName.create(GML_NAMESPACE, "curveArrayProperty");
  public static final XmlQName ABSTRACT_GENERAL_DERIVED_CRS_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractGeneralDerivedCRSType");
  public static final XmlQName NC_NAME_LIST = XmlQName.create(GML_NAMESPACE, "NCNameList");
  public static final XmlQName COMPOUND_CRS_TYPE = XmlQName.create(GML_NAMESPACE, "CompoundCRSType");
  public static final XmlQName ABSTRACT_GENERAL_OPERATION_PARAMETER_REF = XmlQName.create(GML_NAMESPACE, "abstractGeneralOperationParameterRef");
  public static final XmlQName OFFSET_VECTOR = XmlQName.create(GML_NAMESPACE, "offsetVector");
  public static final XmlQName CONCATENATED_OPERATION = XmlQName.create(GML_NAMESPACE, "ConcatenatedOperation");
  public static final XmlQName MEMBER = XmlQName.create(GML_NAMESPACE, "member");
  public static final XmlQName ARRAY = XmlQName.create(GML_NAMESPACE, "Array");
  public static final XmlQName TIME_CLOCK = XmlQName.create(GML_NAMESPACE, "TimeClock");
  public static final XmlQName BOUNDED_BY = XmlQName.create(GML_NAMESPACE, "boundedBy");
  public static final XmlQName USES_VALUE = XmlQName.create(GML_NAMESPACE, "usesValue");
  public static final XmlQName CYLINDRICAL_CS_TYPE = XmlQName.create(GML_NAMESPACE, "CylindricalCSType");
  public static final XmlQName INTERVAL = XmlQName.create(GML_NAMESPACE, "interval");
  public static final XmlQName REALIZATION_EPOCH = XmlQName.create(GML_NAMESPACE, "realizationEpoch");
  public static final XmlQName MULTI_LINE_STRING_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "MultiLineStringPropertyType");
  public static final XmlQName TOPO_VOLUME_PROPERTY = XmlQName.create(GML_NAMESPACE, "topoVolumeProperty");
  public static final XmlQName GRID_FUNCTION = XmlQName.create(GML_NAMESPACE, "GridFunction");
  public static final XmlQName ARC_MINUTES_TYPE = XmlQName.create(GML_NAMESPACE, "ArcMinutesType");
  public static final XmlQName ABSTRACT_POSITIONAL_ACCURACY = XmlQName.create(GML_NAMESPACE, "_positionalAccuracy");
  public static final XmlQName USES_PRIME_MERIDIAN = XmlQName.create(GML_NAMESPACE, "usesPrimeMeridian");
  public static final XmlQName SCOPE = XmlQName.create(GML_NAMESPACE, "scope");
  /**
   * The local part "TopologyStyle" is capitalised. TOPOLOGY_STYLE holds "topologyStyle".
   */
  public static final XmlQName TOPOLOGY_STYLE_ELEMENT = XmlQName.create(GML_NAMESPACE, "TopologyStyle");
  public static final XmlQName ABSTRACT_GENERAL_CONVERSION_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractGeneralConversionType");
  public static final XmlQName USES_ELLIPSOID = XmlQName.create(GML_NAMESPACE, "usesEllipsoid");
  public static final XmlQName META_DATA_PROPERTY_TYPE = XmlQName.create(GML_NAMESPACE, "MetaDataPropertyType");
  public static final XmlQName DICTIONARY_ENTRY = XmlQName.create(GML_NAMESPACE, "dictionaryEntry");
  public static final XmlQName POSITION = XmlQName.create(GML_NAMESPACE, "position");
  public static final XmlQName PRIORITY_LOCATION = XmlQName.create(GML_NAMESPACE, "priorityLocation");
  public static final XmlQName RELATIVE_INTERNAL_POSITIONAL_ACCURACY_TYPE = XmlQName.create(GML_NAMESPACE, "RelativeInternalPositionalAccuracyType");
  public static final XmlQName PRIME_MERIDIAN_BASE_TYPE = XmlQName.create(GML_NAMESPACE, "PrimeMeridianBaseType");
  public static final XmlQName REFERENCE_TIME = XmlQName.create(GML_NAMESPACE, "referenceTime");
  public static final XmlQName ABSTRACT_PARAMETRIC_CURVE_SURFACE_TYPE = XmlQName.create(GML_NAMESPACE, "AbstractParametricCurveSurfaceType");
  public static final XmlQName POINT_MEMBERS = XmlQName.create(GML_NAMESPACE, "pointMembers");
  public static final XmlQName INTEGER_OR_NULL_LIST = XmlQName.create(GML_NAMESPACE, "integerOrNullList");
  public static final XmlQName TIME_PERIOD_TYPE = XmlQName.create(GML_NAMESPACE, "TimePeriodType");
  /**
   * The local part "style" is lowercase. STYLE holds "Style".
   */
  public static final XmlQName STYLE_PROPERTY = XmlQName.create(GML_NAMESPACE, "style");
  public static final XmlQName GRID_TYPE = XmlQName.create(GML_NAMESPACE, "GridType");
  public static final XmlQName ELLIPSOID_ID = XmlQName.create(GML_NAMESPACE, "ellipsoidID");
  public static final XmlQName TOPO_VOLUME = XmlQName.create(GML_NAMESPACE, "TopoVolume");
  public static final XmlQName CYLINDER_TYPE = XmlQName.create(GML_NAMESPACE, "CylinderType");
  public static final XmlQName EXTENT = XmlQName.create(GML_NAMESPACE, "extent");
  public static final XmlQName B_SPLINE = XmlQName.create(GML_NAMESPACE, "BSpline");
  public static final XmlQName STRING_VALUE = XmlQName.create(GML_NAMESPACE, "stringValue");
  public static final XmlQName GEOCENTRIC_CRS_REF_TYPE = XmlQName.create(GML_NAMESPACE, "GeocentricCRSRefType");
  public static final XmlQName GEOCENTRIC_CRS_TYPE = XmlQName.create(GML_NAMESPACE, "GeocentricCRSType");
  public static final XmlQName MULTI_LOCATION = XmlQName.create(GML_NAMESPACE, "multiLocation");
  public static final XmlQName TEMPORAL_DATUM_REF = XmlQName.create(GML_NAMESPACE, "temporalDatumRef");

  // Names with a null namespace are unqualified attribute names.
  public static final XmlQName ATTRIBUTE_LONGDESC = XmlQName.create(null, "longdesc");
  /**
   * This is equal by namespace and local part to DOUBLE_LIST. Code that tells a simple type from
   * an element by qualified name alone cannot separate them.
   */
  public static final XmlQName DOUBLE_LIST_SIMPLE_TYPE = XmlQName.create(GML_NAMESPACE, "doubleList");
  public static final XmlQName ATTRIBUTE_VERTICAL_CURVE_TYPE = XmlQName.create(null, "verticalCurveType");
  public static final XmlQName ATTRIBUTE_TOPOLOGY_PROPERTY = XmlQName.create(null, "topologyProperty");
  public static final XmlQName ATTRIBUTE_ABOUT = XmlQName.create(null, "about");
  public static final XmlQName ATTRIBUTE_PRIORITY = XmlQName.create(null, "priority");
  public static final XmlQName ATTRIBUTE_ALT = XmlQName.create(null, "alt");
  /**
   * This is equal by namespace and local part to DOUBLE_OR_NULL_LIST.
   */
  public static final XmlQName DOUBLE_OR_NULL_LIST_SIMPLE_TYPE = XmlQName.create(GML_NAMESPACE, "doubleOrNullList");
  public static final XmlQName ATTRIBUTE_NUM_DERIVATIVE_INTERIOR = XmlQName.create(null, "numDerivativeInterior");
  /**
   * This attribute has no namespace and matches only an unprefixed "srsName" attribute. A prefixed
   * gml:srsName is SRS_NAME instead.
   */
  public static final XmlQName ATTRIBUTE_SRS_NAME = XmlQName.create(null, "srsName");
  public static final XmlQName ATTRIBUTE_ORDER = XmlQName.create(null, "order");
  public static final XmlQName ATTRIBUTE_GEOMETRY_PROPERTY = XmlQName.create(null, "geometryProperty");
  public static final XmlQName ATTRIBUTE_RADIX = XmlQName.create(null, "radix");
  public static final XmlQName ATTRIBUTE_TO = XmlQName.create(null, "to");
  public static final XmlQName ATTRIBUTE_BEGIN = XmlQName.create(null, "begin");
  public static final XmlQName ATTRIBUTE_NUM_ARC = XmlQName.create(null, "numArc");
  public static final XmlQName ATTRIBUTE_INTERPOLATION = XmlQName.create(null, "interpolation");
  /**
   * This is equal by namespace and local part to NAME_LIST.
   */
  public static final XmlQName NAME_LIST_SIMPLE_TYPE = XmlQName.create(GML_NAMESPACE, "NameList");
  public static final XmlQName REFERENCE_SYSTEM = XmlQName.create(GML_NAMESPACE, "referenceSystem");
  public static final XmlQName ATTRIBUTE_DIMENSION = XmlQName.create(null, "dimension");
  public static final XmlQName ATTRIBUTE_FRAME = XmlQName.create(null, "frame");
  public static final XmlQName ATTRIBUTE_CALENDAR_ERA_NAME = XmlQName.create(null, "calendarEraName");
  /**
   * This is equal by namespace and local part to NAME_OR_NULL_LIST.
   */
  public static final XmlQName NAME_OR_NULL_LIST_SIMPLE_TYPE = XmlQName.create(GML_NAMESPACE, "NameOrNullList");
  public static final XmlQName ATTRIBUTE_END = XmlQName.create(null, "end");
  public static final XmlQName ATTRIBUTE_DEGREE = XmlQName.create(null, "degree");
  public static final XmlQName ATTRIBUTE_ORIENTATION = XmlQName.create(null, "orientation");
  public static final XmlQName ATTRIBUTE_VALUES = XmlQName.create(null, "values");
  public static final XmlQName ATTRIBUTE_REPEAT_DUR = XmlQName.create(null, "repeatDur");
  public static final XmlQName ATTRIBUTE_ATTRIBUTE_TYPE = XmlQName.create(null, "attributeType");
  public static final XmlQName ATTRIBUTE_QUERY_GRAMMAR = XmlQName.create(null, "queryGrammar");
  public static final XmlQName ATTRIBUTE_ACCUMULATE = XmlQName.create(null, "accumulate");
  /**
   * This is the namespaced form of "uom". An unprefixed uom attribute is ATTRIBUTE_UOM, and the
   * two do not match each other.
   */
  public static final XmlQName GML_UOM = XmlQName.create(GML_NAMESPACE, "uom");
  public static final XmlQName ATTRIBUTE_NUM_DERIVATIVES_AT_START = XmlQName.create(null, "numDerivativesAtStart");
  public static final XmlQName ATTRIBUTE_KNOT_TYPE = XmlQName.create(null, "knotType");
  /**
   * This is the namespaced form of "id". An unprefixed id attribute is ATTRIBUTE_ID. Code that
   * accepts either must check both constants.
   */
  public static final XmlQName GML_ID = XmlQName.create(GML_NAMESPACE, "id");
  /**
   * This has no namespace, so it matches only an unprefixed id attribute, not GML_ID.
   */
  public static final XmlQName ATTRIBUTE_ID = XmlQName.create(null, "id");
  public static final XmlQName ATTRIBUTE_UOM_LABELS = XmlQName.create(null, "uomLabels");
  public static final XmlQName ATTRIBUTE_IS_MAXIMAL = XmlQName.create(null, "isMaximal");
  public static final XmlQName ATTRIBUTE_TOPOLOGY_TYPE = XmlQName.create(null, "topologyType");
  public static final XmlQName ATTRIBUTE_RESTART = XmlQName.create(null, "restart");
  public static final XmlQName ATTRIBUTE_SYNC_BEHAVIOR_DEFAULT = XmlQName.create(null, "syncBehaviorDefault");
  public static final XmlQName ATTRIBUTE_FILL = XmlQName.create(null, "fill");
  public static final XmlQName ATTRIBUTE_CLASS = XmlQName.create(null, "class");
  public static final XmlQName ATTRIBUTE_IS_POLYNOMIAL = XmlQName.create(null, "isPolynomial");
  public static final XmlQName ATTRIBUTE_UNIT = XmlQName.create(null, "unit");
  /**
   * Attribute-group names are kept in the GML namespace, unlike the unqualified ATTRIBUTE_
   * constants around them.
   */
  public static final XmlQName ASSOCIATION_ATTRIBUTE_GROUP = XmlQName.create(GML_NAMESPACE, "AssociationAttributeGroup");
  public static final XmlQName ATTRIBUTE_MIN = XmlQName.create(null, "min");
  public static final XmlQName ATTRIBUTE_FEATURE_PROPERTY_RANGE = XmlQName.create(null, "featurePropertyRange");
  public static final XmlQName ATTRIBUTE_GID = XmlQName.create(null, "gid");
  public static final XmlQName ATTRIBUTE_BASE_TYPE = XmlQName.create(null, "baseType");
  public static final XmlQName ATTRIBUTE_RESTART_DEFAULT = XmlQName.create(null, "restartDefault");
  public static final XmlQName ATTRIBUTE_NUM_DERIVATIVES_AT_END = XmlQName.create(null, "numDerivativesAtEnd");
  public static final XmlQName ATTRIBUTE_CODE_SPACE = XmlQName.create(null, "codeSpace");
  public static final XmlQName ATTRIBUTE_CS = XmlQName.create(null, "cs");
  public static final XmlQName ATTRIBUTE_AXIS_LABELS = XmlQName.create(null, "axisLabels");
  public static final XmlQName ATTRIBUTE_ATTRIBUTE_NAME = XmlQName.create(null, "attributeName");
  /**
   * This is a group name in the GML namespace, not an attribute. Attributes on elements are
   * matched through the null-namespace constants.
   */
  public static final XmlQName SRS_REFERENCE_GROUP = XmlQName.create(GML_NAMESPACE, "SRSReferenceGroup");
  public static final XmlQName ATTRIBUTE_HORIZONTAL_CURVE_TYPE = XmlQName.create(null, "horizontalCurveType");
  public static final XmlQName ATTRIBUTE_BY = XmlQName.create(null, "by");
  /**
   * This is namespaced, so it matches only a prefixed remoteSchema attribute, not an unprefixed
   * one.
   */
  public static final XmlQName GML_REMOTE_SCHEMA = XmlQName.create(GML_NAMESPACE, "remoteSchema");
  public static final XmlQName ATTRIBUTE_SYNC_BEHAVIOR = XmlQName.create(null, "syncBehavior");
  public static final XmlQName ATTRIBUTE_SYMBOL_TYPE = XmlQName.create(null, "symbolType");
  public static final XmlQName ATTRIBUTE_ADDITIVE = XmlQName.create(null, "additive");
  /**
   * This is equal by namespace and local part to SEQUENCE_RULE_NAMES.
   */
  public static final XmlQName SEQUENCE_RULE_NAMES_SIMPLE_TYPE = XmlQName.create(GML_NAMESPACE, "SequenceRuleNames");
  public static final XmlQName ATTRIBUTE_DUR = XmlQName.create(null, "dur");
  public static final XmlQName ATTRIBUTE_RELATIVE_POSITION = XmlQName.create(null, "relativePosition");
  public static final XmlQName ATTRIBUTE_DIRECTION = XmlQName.create(null, "direction");
  public static final XmlQName ATTRIBUTE_MAX = XmlQName.create(null, "max");
  /**
   * This is equal by namespace and local part to DEGREE_VALUE_TYPE.
   */
  public static final XmlQName DEGREE_VALUE_SIMPLE_TYPE = XmlQName.create(GML_NAMESPACE, "DegreeValueType");
  /**
   * This is namespaced, and no unqualified "transform" constant exists here.
   */
  public static final XmlQName GML_TRANSFORM = XmlQName.create(GML_NAMESPACE, "transform");
  public static final XmlQName ATTRIBUTE_DECIMAL = XmlQName.create(null, "decimal");
  public static final XmlQName ATTRIBUTE_FEATURE_TYPE = XmlQName.create(null, "featureType");
  public static final XmlQName ATTRIBUTE_EXPONENT = XmlQName.create(null, "exponent");
  public static final XmlQName ATTRIBUTE_TS = XmlQName.create(null, "ts");
  public static final XmlQName ATTRIBUTE_CALC_MODE = XmlQName.create(null, "calcMode");
  public static final XmlQName ATTRIBUTE_FILL_DEFAULT = XmlQName.create(null, "fillDefault");
  /**
   * The local part contains a hyphen, "skip-content". It is legal in an XML name and must be
   * matched with the hyphen.
   */
  public static final XmlQName ATTRIBUTE_SKIP_CONTENT = XmlQName.create(null, "skip-content");
  public static final XmlQName ATTRIBUTE_SYNC_TOLERANCE_DEFAULT = XmlQName.create(null, "syncToleranceDefault");
  public static final XmlQName ATTRIBUTE_INDETERMINATE_POSITION = XmlQName.create(null, "indeterminatePosition");
  public static final XmlQName ATTRIBUTE_FROM = XmlQName.create(null, "from");
  public static final XmlQName ATTRIBUTE_FACTOR = XmlQName.create(null, "factor");
  /**
   * This is equal by namespace and local part to TIME_POSITION_UNION.
   */
  public static final XmlQName TIME_POSITION_UNION_SIMPLE_TYPE = XmlQName.create(GML_NAMESPACE, "TimePositionUnion");
  /**
   * This has no namespace. It matches only an unprefixed uom attribute; the prefixed form is
   * GML_UOM.
   */
  public static final XmlQName ATTRIBUTE_UOM = XmlQName.create(null, "uom");
  public static final XmlQName ATTRIBUTE_REPEAT = XmlQName.create(null, "repeat");
  public static final XmlQName ATTRIBUTE_STYLE_PROPERTY = XmlQName.create(null, "styleProperty");
  public static final XmlQName ATTRIBUTE_SYNC_TOLERANCE = XmlQName.create(null, "syncTolerance");
  public static final XmlQName ATTRIBUTE_COUNT = XmlQName.create(null, "count");
  /**
   * This is a group name in the GML namespace, not an attribute itself.
   */
  public static final XmlQName SRS_INFORMATION_GROUP = XmlQName.create(GML_NAMESPACE, "SRSInformationGroup");
  public static final XmlQName ATTRIBUTE_TARGET_ELEMENT = XmlQName.create(null, "targetElement");
  public static final XmlQName ATTRIBUTE_GEOMETRY_TYPE = XmlQName.create(null, "geometryType");
  public static final XmlQName ATTRIBUTE_REPEAT_COUNT = XmlQName.create(null, "repeatCount");
  public static final XmlQName ATTRIBUTE_SRS_DIMENSION = XmlQName.create(null, "srsDimension");
}
