/*
 * Defines, as public static final TLcdXMLName fields, the qualified names of GML elements, complex
 * and simple types, attribute groups and attributes, each built once by TLcdXMLName.getInstance
 * from a namespace URI and a local part. Element, type and group names pass GML_NAMESPACE; the
 * ATTRIBUTE_ fields pass a null namespace and stand for unprefixed attributes, while fields such
 * as GML_ID and GML_UOM give the namespaced form of a local part. The class has no methods and no
 * mutable state: other code reads these fields and compares them with names taken from a document,
 * so a field matches only when both namespace and local part agree character for character.
 * GML_NAMESPACE is a final String set from a literal, so it is a compile-time constant, and every
 * other field depends only on it or on null, so reordering the declarations changes no value.
 * Constant names do not always follow the letter case of their local parts, and each *_SIMPLE_TYPE
 * field repeats the qualified name of another field.
 */
package com.luciad.internal.ogc.gml;

import com.luciad.format.xml.TLcdXMLName;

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
  public static final TLcdXMLName ABSTRACT_SINGLE_OPERATION = TLcdXMLName.getInstance(GML_NAMESPACE, "_SingleOperation");
  /**
   * Property tags here hold lowercase local parts such as "polygonProperty", while the matching
   * complex type holds a capitalised name ending in "Type", here POLYGON_PROPERTY_TYPE with
   * "PolygonPropertyType". The two never compare equal, so code that reads a property tag must
   * test this constant and not the type constant; the same split holds for POINT_PROPERTY,
   * CURVE_PROPERTY, SURFACE_PROPERTY and SOLID_PROPERTY and their *_PROPERTY_TYPE partners.
   */
  public static final TLcdXMLName POLYGON_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "polygonProperty");
  /**
   * The USES_ constants all hold local parts that begin with lowercase "uses", such as
   * "usesImageDatum". The *_REF constants, such as IMAGE_DATUM_REF with "imageDatumRef", are
   * separate names, so code that wants to accept both tags has to compare against both constants;
   * neither form matches the other.
   */
  public static final TLcdXMLName USES_IMAGE_DATUM = TLcdXMLName.getInstance(GML_NAMESPACE, "usesImageDatum");
  /**
   * The local part "grid" is lowercase. GRID_ELEMENT holds "Grid"; XML names are case-sensitive,
   * so these are two distinct names.
   */
  public static final TLcdXMLName GRID = TLcdXMLName.getInstance(GML_NAMESPACE, "grid");
  /**
   * Four constants hold position-bearing tags with different local parts: COORDINATES
   * ("coordinates"), COORD ("coord"), POS ("pos") and POS_LIST ("posList"). None equals another,
   * so a reader that accepts more than one of them must compare the incoming name against each
   * constant in turn. COORDINATES_TYPE and COORD_TYPE hold the capitalised type names and match
   * none of these tags.
   */
  public static final TLcdXMLName COORDINATES = TLcdXMLName.getInstance(GML_NAMESPACE, "coordinates");
  /**
   * The element name "TimePeriod" is capitalised. TIME_PERIOD_TYPE holds "TimePeriodType" and
   * TIME_PERIOD_PROPERTY_TYPE holds "TimePeriodPropertyType"; all three are distinct, so matching
   * a tag against a type constant always fails.
   */
  public static final TLcdXMLName TIME_PERIOD = TLcdXMLName.getInstance(GML_NAMESPACE, "TimePeriod");
  /**
   * This holds the type name "TopoPrimitiveMemberType". The element names are
   * TOPO_PRIMITIVE_MEMBER with "topoPrimitiveMember" and TOPO_PRIMITIVE_MEMBERS with
   * "topoPrimitiveMembers", which differ only by a trailing "s"; a check for one does not catch
   * the other.
   */
  public static final TLcdXMLName TOPO_PRIMITIVE_MEMBER_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoPrimitiveMemberType");
  public static final TLcdXMLName EXTENT_OF = TLcdXMLName.getInstance(GML_NAMESPACE, "extentOf");
  /**
   * Three grid names differ only in prefix or case: RECTIFIED_GRID holds "RectifiedGrid",
   * GRID_ELEMENT holds "Grid" and GRID holds "grid". RECTIFIED_GRID_DOMAIN holds
   * "rectifiedGridDomain" and GRID_DOMAIN holds "gridDomain". Each comparison must use the
   * constant whose string is wanted, since none of these five names matches another.
   */
  public static final TLcdXMLName RECTIFIED_GRID = TLcdXMLName.getInstance(GML_NAMESPACE, "RectifiedGrid");
  public static final TLcdXMLName MOVING_OBJECT_STATUS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MovingObjectStatusType");
  /**
   * The only GML-namespace name built on "GeometryProperty" is this type name. The unqualified
   * ATTRIBUTE_GEOMETRY_PROPERTY holds "geometryProperty" with a null namespace, and
   * MULTI_GEOMETRY_PROPERTY holds "multiGeometryProperty"; neither matches this constant.
   */
  public static final TLcdXMLName GEOMETRY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeometryPropertyType");
  /**
   * The local part is compared character for character with the input, so keep the string exactly
   * as written here. AESTHETIC_CRITERIA uses a different spelling and is a separate name.
   */
  public static final TLcdXMLName AESHETIC_CRITERIA_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AesheticCriteriaType");
  /**
   * Despite its _TYPE suffix this constant holds the lowercase local part "lineType". The
   * capitalised type name "LineTypeType" is LINE_TYPE_TYPE. Choose between them by the string, not
   * by the constant name.
   */
  public static final TLcdXMLName LINE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "lineType");
  /**
   * The ABSTRACT_ prefix maps to two spellings here. Element heads use a leading underscore, as in
   * "_CoordinateSystem", while complex types use the word "Abstract", as in
   * ABSTRACT_COORDINATE_SYSTEM_TYPE with "AbstractCoordinateSystemType" and
   * ABSTRACT_COORDINATE_SYSTEM_BASE_TYPE with "AbstractCoordinateSystemBaseType". None of the
   * three matches another.
   */
  public static final TLcdXMLName ABSTRACT_COORDINATE_SYSTEM = TLcdXMLName.getInstance(GML_NAMESPACE, "_CoordinateSystem");
  /**
   * Y, X and Z hold single uppercase letters, while A, B, C and D hold single lowercase letters.
   * Matching is case-sensitive, so a local part "y" does not match Y.
   */
  public static final TLcdXMLName Y = TLcdXMLName.getInstance(GML_NAMESPACE, "Y");
  public static final TLcdXMLName TEMPORAL_CS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TemporalCSType");
  /**
   * Inside a lowercase-started name the acronym keeps its capitals: the local part is
   * "temporalCSRef", with "CS" uppercase. A tag spelled "temporalCsRef" would not match. The type
   * name TEMPORAL_CS_REF_TYPE holds "TemporalCSRefType", with the first letter capitalised.
   */
  public static final TLcdXMLName TEMPORAL_CS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "temporalCSRef");
  /**
   * The list names do not share one case rule: CATEGORY_LIST, COUNT_LIST and QUANTITY_LIST hold
   * capitalised local parts ("CategoryList", "CountList", "QuantityList"), while INTEGER_LIST,
   * DOUBLE_LIST and BOOLEAN_LIST hold lowercase ones ("integerList", "doubleList", "booleanList").
   * Check the string of each constant before using it.
   */
  public static final TLcdXMLName CATEGORY_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "CategoryList");
  public static final TLcdXMLName ORIENTABLE_CURVE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OrientableCurveType");
  /**
   * Three related names exist: DIRECTED_OBSERVATION ("DirectedObservation"), this one
   * ("DirectedObservationAtDistance") and OBSERVATION ("Observation"). Each has its own *_TYPE
   * partner; a prefix test on the local part would wrongly group them, so compare full names.
   */
  public static final TLcdXMLName DIRECTED_OBSERVATION_AT_DISTANCE = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectedObservationAtDistance");
  /**
   * The plural "targetDimensions" and SOURCE_DIMENSIONS with "sourceDimensions" are distinct from
   * the singular IN_DIMENSION ("inDimension") and OUT_DIMENSION ("outDimension"), and from the
   * unqualified ATTRIBUTE_DIMENSION ("dimension") and ATTRIBUTE_SRS_DIMENSION ("srsDimension").
   */
  public static final TLcdXMLName TARGET_DIMENSIONS = TLcdXMLName.getInstance(GML_NAMESPACE, "targetDimensions");
  /**
   * Envelope names are all separate: ENVELOPE ("Envelope"), this type ("EnvelopeType"),
   * ENVELOPE_WITH_TIME_PERIOD ("EnvelopeWithTimePeriod"), its type, and GRID_ENVELOPE
   * ("GridEnvelope"). A check for ENVELOPE does not accept an EnvelopeWithTimePeriod tag.
   */
  public static final TLcdXMLName ENVELOPE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "EnvelopeType");
  public static final TLcdXMLName PIXEL_IN_CELL_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PixelInCellType");
  public static final TLcdXMLName SURFACE_ARRAY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SurfaceArrayPropertyType");
  public static final TLcdXMLName OBLIQUE_CARTESIAN_CS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "obliqueCartesianCSRef");
  /**
   * The local part is the bare "value". VALUE_PROPERTY ("valueProperty"), VALUE_LIST
   * ("valueList"), VALUE_FILE ("valueFile"), VALUE_COMPONENT ("valueComponent") and
   * VALUE_COMPONENTS ("valueComponents") are different names, and the unqualified ATTRIBUTE_VALUES
   * holds "values" with no namespace.
   */
  public static final TLcdXMLName VALUE = TLcdXMLName.getInstance(GML_NAMESPACE, "value");
  public static final TLcdXMLName ABSTRACT_RING_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractRingPropertyType");
  /**
   * The local part starts with the plural "valuesOfGroup", while VALUE_OF_PARAMETER holds the
   * singular "valueOfParameter". A tag spelled with the other number does not match.
   */
  public static final TLcdXMLName VALUES_OF_GROUP = TLcdXMLName.getInstance(GML_NAMESPACE, "valuesOfGroup");
  public static final TLcdXMLName DERIVATION_UNIT_TERM = TLcdXMLName.getInstance(GML_NAMESPACE, "derivationUnitTerm");
  public static final TLcdXMLName OPERATION_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "operationRef");
  /**
   * Six constants share the DERIVED_CRS prefix and hold six distinct local parts: "DerivedCRS"
   * here, "derivedCRSType" in DERIVED_CRS_TYPE, "DerivedCRSType" in DERIVED_CRS_COMPLEX_TYPE,
   * "DerivedCRSTypeType" in DERIVED_CRS_TYPE_TYPE, "derivedCRSRef" in DERIVED_CRS_REF and
   * "DerivedCRSRefType" in DERIVED_CRS_REF_TYPE.
   */
  public static final TLcdXMLName DERIVED_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "DerivedCRS");
  /**
   * The local part is "Conversion". CONVERSION_REF holds "conversionRef", CONVERSION_TYPE holds
   * "ConversionType", and CONVERSION_TO_PREFERRED_UNIT holds "conversionToPreferredUnit"; the
   * shared prefix of the constant names does not make these names equal.
   */
  public static final TLcdXMLName CONVERSION = TLcdXMLName.getInstance(GML_NAMESPACE, "Conversion");
  /**
   * LINE_STRING_MEMBER ("lineStringMember"), LINE_STRING_PROPERTY ("lineStringProperty") and
   * LINE_STRING ("LineString") are three separate names; only the last is capitalised.
   */
  public static final TLcdXMLName LINE_STRING_MEMBER = TLcdXMLName.getInstance(GML_NAMESPACE, "lineStringMember");
  public static final TLcdXMLName MULTI_CURVE_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "multiCurveProperty");
  public static final TLcdXMLName ENVELOPE_WITH_TIME_PERIOD_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "EnvelopeWithTimePeriodType");
  /**
   * The local part "topologyStyle" starts lowercase. TOPOLOGY_STYLE_ELEMENT holds "TopologyStyle";
   * the two do not match each other.
   */
  public static final TLcdXMLName TOPOLOGY_STYLE = TLcdXMLName.getInstance(GML_NAMESPACE, "topologyStyle");
  public static final TLcdXMLName CUBIC_SPLINE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CubicSplineType");
  /**
   * The local part is the single lowercase letter "a". B, C and D follow the same pattern with
   * "b", "c" and "d"; an uppercase "A" does not match.
   */
  public static final TLcdXMLName A = TLcdXMLName.getInstance(GML_NAMESPACE, "a");
  public static final TLcdXMLName ABSTRACT_TOPO_PRIMITIVE = TLcdXMLName.getInstance(GML_NAMESPACE, "_TopoPrimitive");
  public static final TLcdXMLName POINT_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PointPropertyType");
  /**
   * Identifier tags end in an uppercase "ID": "coordinateOperationID" here, and likewise GROUP_ID,
   * PARAMETER_ID, DATUM_ID, METHOD_ID, MERIDIAN_ID, ELLIPSOID_ID, CS_ID, AXIS_ID and SRS_ID. A tag
   * ending in "Id" does not match any of them. The bare "id" is only in GML_ID and ATTRIBUTE_ID.
   */
  public static final TLcdXMLName COORDINATE_OPERATION_ID = TLcdXMLName.getInstance(GML_NAMESPACE, "coordinateOperationID");
  public static final TLcdXMLName CURVE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CurveType");
  /**
   * The local part "LocationKeyWord" has a capital W, while DIRECTION_KEYWORD holds
   * "DirectionKeyword" with a lowercase w. The constant names hide this difference, so copy the
   * string exactly when adding a similar name.
   */
  public static final TLcdXMLName LOCATION_KEY_WORD = TLcdXMLName.getInstance(GML_NAMESPACE, "LocationKeyWord");
  /**
   * The local part is "_MetaData", with a capital D. META_DATA_PROPERTY holds "metaDataProperty"
   * and GENERIC_META_DATA holds "GenericMetaData"; a spelling with "Metadata" would match none of
   * them.
   */
  public static final TLcdXMLName ABSTRACT_META_DATA = TLcdXMLName.getInstance(GML_NAMESPACE, "_MetaData");
  public static final TLcdXMLName ABSTRACT_TIME_REFERENCE_SYSTEM = TLcdXMLName.getInstance(GML_NAMESPACE, "_TimeReferenceSystem");
  public static final TLcdXMLName TOPO_COMPLEX = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoComplex");
  public static final TLcdXMLName MULTI_POINT_DOMAIN_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiPointDomainType");
  /**
   * Angle part names are all lowercase and separate: "decimalMinutes" here, MINUTES with
   * "minutes", SECONDS with "seconds" and DEGREES with "degrees". DEGREES differs from DEGREE
   * ("degree") only by the trailing "s", and DEGREE in turn differs from ATTRIBUTE_DEGREE only by
   * namespace.
   */
  public static final TLcdXMLName DECIMAL_MINUTES = TLcdXMLName.getInstance(GML_NAMESPACE, "decimalMinutes");
  public static final TLcdXMLName IMAGE_DATUM_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ImageDatumType");
  public static final TLcdXMLName FEATURE_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "featureProperty");
  public static final TLcdXMLName ABSTRACT_TIME_SLICE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractTimeSliceType");
  /**
   * The type name "AbstractGMLType" keeps "GML" in capitals, and the head ABSTRACT_GML holds
   * "_GML". A name such as "AbstractGmlType" would match neither.
   */
  public static final TLcdXMLName ABSTRACT_GML_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractGMLType");
  public static final TLcdXMLName USES_VERTICAL_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "usesVerticalCS");
  public static final TLcdXMLName DEFINITION_COLLECTION = TLcdXMLName.getInstance(GML_NAMESPACE, "DefinitionCollection");
  public static final TLcdXMLName SEQUENCE_RULE = TLcdXMLName.getInstance(GML_NAMESPACE, "sequenceRule");
  public static final TLcdXMLName DATE_BASIS = TLcdXMLName.getInstance(GML_NAMESPACE, "dateBasis");
  public static final TLcdXMLName SUBJECT = TLcdXMLName.getInstance(GML_NAMESPACE, "subject");
  public static final TLcdXMLName GRID_COVERAGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GridCoverageType");
  public static final TLcdXMLName ABSTRACT_COORDINATE_SYSTEM_BASE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractCoordinateSystemBaseType");
  /**
   * VALID_TIME ("validTime") and VALID_AREA ("validArea") are separate lowercase names and match
   * no capitalised form.
   */
  public static final TLcdXMLName VALID_TIME = TLcdXMLName.getInstance(GML_NAMESPACE, "validTime");
  public static final TLcdXMLName TOPO_PRIMITIVE_ARRAY_ASSOCIATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoPrimitiveArrayAssociationType");
  public static final TLcdXMLName TOPO_POINT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoPointType");
  public static final TLcdXMLName TRANSFORMATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TransformationType");
  public static final TLcdXMLName ABSTRACT_GENERAL_TRANSFORMATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractGeneralTransformationType");
  /**
   * The local part "isSphere" starts lowercase; SPHERE holds "Sphere" and SPHERE_TYPE holds
   * "SphereType", so none of the three matches another.
   */
  public static final TLcdXMLName IS_SPHERE = TLcdXMLName.getInstance(GML_NAMESPACE, "isSphere");
  /**
   * Integer names come in five forms: "integerValue" here, INTEGER_VALUE_LIST
   * ("integerValueList"), INTEGER_LIST ("integerList"), INTEGER_OR_NULL ("integerOrNull") and
   * INTEGER_OR_NULL_LIST ("integerOrNullList"). Each must be tested on its own.
   */
  public static final TLcdXMLName INTEGER_VALUE = TLcdXMLName.getInstance(GML_NAMESPACE, "integerValue");
  public static final TLcdXMLName CONCATENATED_OPERATION_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ConcatenatedOperationRefType");
  public static final TLcdXMLName LABEL_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LabelType");
  /**
   * RESULT holds "result" and RESULT_OF holds "resultOf"; a prefix test on "result" would accept
   * both, an equality test accepts only one.
   */
  public static final TLcdXMLName RESULT = TLcdXMLName.getInstance(GML_NAMESPACE, "result");
  public static final TLcdXMLName GRID_LENGTH_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GridLengthType");
  public static final TLcdXMLName QUANTITY_EXTENT = TLcdXMLName.getInstance(GML_NAMESPACE, "QuantityExtent");
  public static final TLcdXMLName GEOGRAPHIC_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "GeographicCRS");
  public static final TLcdXMLName SECONDS = TLcdXMLName.getInstance(GML_NAMESPACE, "seconds");
  public static final TLcdXMLName ABSTRACT_OPERATION = TLcdXMLName.getInstance(GML_NAMESPACE, "_Operation");
  public static final TLcdXMLName DICTIONARY = TLcdXMLName.getInstance(GML_NAMESPACE, "Dictionary");
  public static final TLcdXMLName ABSTRACT_STYLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractStyleType");
  public static final TLcdXMLName OPERATION_PARAMETER_GROUP_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationParameterGroupRefType");
  public static final TLcdXMLName USES_SPHERICAL_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "usesSphericalCS");
  public static final TLcdXMLName RECTANGLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "RectangleType");
  public static final TLcdXMLName OBSERVATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ObservationType");
  public static final TLcdXMLName SPHERICAL_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "SphericalCS");
  public static final TLcdXMLName CENTER_LINE_OF = TLcdXMLName.getInstance(GML_NAMESPACE, "centerLineOf");
  public static final TLcdXMLName RANGE_PARAMETERS = TLcdXMLName.getInstance(GML_NAMESPACE, "rangeParameters");
  public static final TLcdXMLName VERTICAL_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "VerticalCRS");
  /**
   * This head keeps a lowercase letter after the underscore, "_strictAssociation".
   * ABSTRACT_ASSOCIATION holds "_association"; neither matches a capitalised spelling.
   */
  public static final TLcdXMLName ABSTRACT_STRICT_ASSOCIATION = TLcdXMLName.getInstance(GML_NAMESPACE, "_strictAssociation");
  public static final TLcdXMLName PROJECTED_CRS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ProjectedCRSType");
  public static final TLcdXMLName ABSTRACT_GEOMETRY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractGeometryType");
  public static final TLcdXMLName VERTICAL_DATUM = TLcdXMLName.getInstance(GML_NAMESPACE, "VerticalDatum");
  public static final TLcdXMLName ABSTRACT_CONTINUOUS_COVERAGE = TLcdXMLName.getInstance(GML_NAMESPACE, "_ContinuousCoverage");
  public static final TLcdXMLName MULTI_SURFACE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiSurfacePropertyType");
  /**
   * The head "_Datum" and the type names ABSTRACT_DATUM_TYPE ("AbstractDatumType") and
   * ABSTRACT_DATUM_BASE_TYPE ("AbstractDatumBaseType") are three separate names. DATUM_REF,
   * DATUM_NAME and DATUM_ID hold lowercase "datum" forms.
   */
  public static final TLcdXMLName ABSTRACT_DATUM = TLcdXMLName.getInstance(GML_NAMESPACE, "_Datum");
  /**
   * The lowercase "history" tag has the type HISTORY_PROPERTY_TYPE ("HistoryPropertyType"); the
   * two do not match each other.
   */
  public static final TLcdXMLName HISTORY = TLcdXMLName.getInstance(GML_NAMESPACE, "history");
  public static final TLcdXMLName ABSTRACT_SOLID_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractSolidType");
  public static final TLcdXMLName IMAGE_CRS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ImageCRSType");
  public static final TLcdXMLName TIME_PERIOD_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimePeriodPropertyType");
  /**
   * The local part "pointRep" is lowercase and unrelated by name to POINT ("Point") or
   * POINT_PROPERTY ("pointProperty").
   */
  public static final TLcdXMLName POINT_REP = TLcdXMLName.getInstance(GML_NAMESPACE, "pointRep");
  public static final TLcdXMLName FEATURE_ARRAY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "FeatureArrayPropertyType");
  public static final TLcdXMLName ABSTRACT_TIME_PRIMITIVE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractTimePrimitiveType");
  public static final TLcdXMLName DYNAMIC_FEATURE_COLLECTION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DynamicFeatureCollectionType");
  public static final TLcdXMLName OPERATION_METHOD_BASE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationMethodBaseType");
  /**
   * The local part "DataBlock" is capitalised, while DATA_SOURCE holds the lowercase "dataSource".
   * DATA_BLOCK_TYPE holds "DataBlockType".
   */
  public static final TLcdXMLName DATA_BLOCK = TLcdXMLName.getInstance(GML_NAMESPACE, "DataBlock");
  public static final TLcdXMLName EPOCH_OF_USE = TLcdXMLName.getInstance(GML_NAMESPACE, "epochOfUse");
  public static final TLcdXMLName TRIANGLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TriangleType");
  public static final TLcdXMLName GRAPH_TYPE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GraphTypeType");
  /**
   * Angle-value tags use a lowercase "dms": "dmsAngleValue" here and DMS_ANGLE with "dmsAngle".
   * The type DMS_ANGLE_TYPE holds "DMSAngleType" with "DMS" in capitals, so the element and type
   * spellings differ in more than the suffix.
   */
  public static final TLcdXMLName DMS_ANGLE_VALUE = TLcdXMLName.getInstance(GML_NAMESPACE, "dmsAngleValue");
  /**
   * Angle names are all distinct: MIN_ANGLE ("minAngle"), START_ANGLE ("startAngle"), END_ANGLE
   * ("endAngle"), HORIZONTAL_ANGLE ("horizontalAngle"), VERTICAL_ANGLE ("verticalAngle") and the
   * bare ANGLE ("angle"), beside the types ANGLE_TYPE and ANGLE_CHOICE_TYPE.
   */
  public static final TLcdXMLName MIN_ANGLE = TLcdXMLName.getInstance(GML_NAMESPACE, "minAngle");
  public static final TLcdXMLName TIME_NODE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeNodeType");
  /**
   * COVARIANCE_MATRIX ("covarianceMatrix") and COVARIANCE ("covariance") are separate tags; their
   * types are COVARIANCE_MATRIX_TYPE and COVARIANCE_ELEMENT_TYPE, not a "CovarianceType".
   */
  public static final TLcdXMLName COVARIANCE_MATRIX = TLcdXMLName.getInstance(GML_NAMESPACE, "covarianceMatrix");
  public static final TLcdXMLName ENGINEERING_CRS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "engineeringCRSRef");
  public static final TLcdXMLName TEMPORAL_CS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TemporalCSRefType");
  public static final TLcdXMLName DERIVED_UNIT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DerivedUnitType");
  public static final TLcdXMLName IMAGE_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "ImageCRS");
  /**
   * The head "_Feature" and the type ABSTRACT_FEATURE_TYPE ("AbstractFeatureType") are separate
   * names. ABSTRACT_FEATURE_COLLECTION holds "_FeatureCollection", which is a different name
   * again, so testing for "_Feature" does not accept a collection head.
   */
  public static final TLcdXMLName ABSTRACT_FEATURE = TLcdXMLName.getInstance(GML_NAMESPACE, "_Feature");
  public static final TLcdXMLName TRANSFORMATION = TLcdXMLName.getInstance(GML_NAMESPACE, "Transformation");
  /**
   * The lowercase tag "symbol" differs from SYMBOL_TYPE ("SymbolType"), from the unqualified
   * ATTRIBUTE_SYMBOL_TYPE ("symbolType"), from SYMBOL_TYPE_ENUMERATION and from CATALOG_SYMBOL
   * ("catalogSymbol").
   */
  public static final TLcdXMLName SYMBOL = TLcdXMLName.getInstance(GML_NAMESPACE, "symbol");
  public static final TLcdXMLName DERIVED_UNIT = TLcdXMLName.getInstance(GML_NAMESPACE, "DerivedUnit");
  /**
   * Here "cs" is lowercase at the start of "csName", and CS_ID holds "csID". The unqualified
   * ATTRIBUTE_CS holds "cs" with a null namespace; it matches an unprefixed attribute, never these
   * tags.
   */
  public static final TLcdXMLName CS_NAME = TLcdXMLName.getInstance(GML_NAMESPACE, "csName");
  public static final TLcdXMLName IMAGE_DATUM_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ImageDatumRefType");
  public static final TLcdXMLName DIRECTED_NODE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectedNodePropertyType");
  public static final TLcdXMLName INTEGER_VALUE_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "integerValueList");
  public static final TLcdXMLName USER_DEFINED_CS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "UserDefinedCSType");
  public static final TLcdXMLName SECOND_DEFINING_PARAMETER_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SecondDefiningParameterType");
  public static final TLcdXMLName DATUM_NAME = TLcdXMLName.getInstance(GML_NAMESPACE, "datumName");
  public static final TLcdXMLName CONVERSION_TO_PREFERRED_UNIT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ConversionToPreferredUnitType");
  /**
   * The local part "CalDate" is capitalised and written as one word; no separate "Date" name is
   * defined here.
   */
  public static final TLcdXMLName CAL_DATE = TLcdXMLName.getInstance(GML_NAMESPACE, "CalDate");
  /**
   * STRING_OR_NULL holds "stringOrNull", STRING_OR_REF_TYPE holds the type name "StringOrRefType"
   * and STRING_VALUE holds "stringValue"; the three do not match one another.
   */
  public static final TLcdXMLName STRING_OR_NULL = TLcdXMLName.getInstance(GML_NAMESPACE, "stringOrNull");
  public static final TLcdXMLName OFFSET_CURVE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OffsetCurveType");
  public static final TLcdXMLName ABSTRACT_GEOMETRIC_PRIMITIVE = TLcdXMLName.getInstance(GML_NAMESPACE, "_GeometricPrimitive");
  public static final TLcdXMLName TEMPORAL_EXTENT = TLcdXMLName.getInstance(GML_NAMESPACE, "temporalExtent");
  public static final TLcdXMLName BASE_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "baseCRS");
  public static final TLcdXMLName TARGET_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TargetPropertyType");
  public static final TLcdXMLName DIRECTION_VECTOR_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectionVectorType");
  /**
   * MEMBERS holds "members" and MEMBER holds "member"; they differ only by the trailing "s", so
   * each must be checked on its own.
   */
  public static final TLcdXMLName MEMBERS = TLcdXMLName.getInstance(GML_NAMESPACE, "members");
  public static final TLcdXMLName GROUP_ID = TLcdXMLName.getInstance(GML_NAMESPACE, "groupID");
  public static final TLcdXMLName MULTI_CURVE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiCurve");
  /**
   * The "multi" forms are separate from their single forms: MULTI_EDGE_OF ("multiEdgeOf") and
   * EDGE_OF ("edgeOf"), MULTI_CENTER_OF and CENTER_OF, MULTI_EXTENT_OF and EXTENT_OF,
   * MULTI_CENTER_LINE_OF and CENTER_LINE_OF. Code that accepts both must test both.
   */
  public static final TLcdXMLName MULTI_EDGE_OF = TLcdXMLName.getInstance(GML_NAMESPACE, "multiEdgeOf");
  /**
   * NAME_OR_NULL_LIST_SIMPLE_TYPE uses the same namespace and local part. Any comparison by
   * qualified name treats the two constants as one name.
   */
  public static final TLcdXMLName NAME_OR_NULL_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "NameOrNullList");
  public static final TLcdXMLName VERTICAL_DATUM_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "verticalDatumRef");
  public static final TLcdXMLName POLYHEDRAL_SURFACE = TLcdXMLName.getInstance(GML_NAMESPACE, "PolyhedralSurface");
  public static final TLcdXMLName COUNT_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "CountList");
  public static final TLcdXMLName MULTI_CURVE_COVERAGE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiCurveCoverage");
  public static final TLcdXMLName QUANTITY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "QuantityPropertyType");
  public static final TLcdXMLName MULTI_CURVE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiCurveType");
  public static final TLcdXMLName PARAMETER_VALUE_GROUP_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ParameterValueGroupType");
  public static final TLcdXMLName OPERATION_PARAMETER_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationParameterRefType");
  public static final TLcdXMLName SOURCE_DIMENSIONS = TLcdXMLName.getInstance(GML_NAMESPACE, "sourceDimensions");
  public static final TLcdXMLName RECTIFIED_GRID_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "RectifiedGridType");
  public static final TLcdXMLName PIXEL_IN_CELL = TLcdXMLName.getInstance(GML_NAMESPACE, "pixelInCell");
  /**
   * The local part "NameOrNull" is capitalised. NAME_OR_NULL_LIST holds "NameOrNullList", and NAME
   * holds the lowercase "name"; a prefix test would mix them up.
   */
  public static final TLcdXMLName NAME_OR_NULL = TLcdXMLName.getInstance(GML_NAMESPACE, "NameOrNull");
  public static final TLcdXMLName DEGREES = TLcdXMLName.getInstance(GML_NAMESPACE, "degrees");
  public static final TLcdXMLName ABSTRACT_TOPO_PRIMITIVE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractTopoPrimitiveType");
  public static final TLcdXMLName LOCATION = TLcdXMLName.getInstance(GML_NAMESPACE, "location");
  /**
   * Ring names are all distinct: LINEAR_RING ("LinearRing"), RING ("Ring"), the head ABSTRACT_RING
   * ("_Ring"), and the types LINEAR_RING_TYPE, RING_TYPE and ABSTRACT_RING_TYPE. A check for RING
   * does not accept a LinearRing tag.
   */
  public static final TLcdXMLName LINEAR_RING = TLcdXMLName.getInstance(GML_NAMESPACE, "LinearRing");
  public static final TLcdXMLName ABSTRACT_GEOMETRIC_PRIMITIVE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractGeometricPrimitiveType");
  public static final TLcdXMLName TIME_COORDINATE_SYSTEM_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeCoordinateSystemType");
  public static final TLcdXMLName MULTI_POINT_DOMAIN = TLcdXMLName.getInstance(GML_NAMESPACE, "multiPointDomain");
  public static final TLcdXMLName ABSTRACT_TIME_COMPLEX_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractTimeComplexType");
  public static final TLcdXMLName PARAMETER_VALUE = TLcdXMLName.getInstance(GML_NAMESPACE, "parameterValue");
  public static final TLcdXMLName ABSTRACT_DISCRETE_COVERAGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractDiscreteCoverageType");
  public static final TLcdXMLName MULTI_GEOMETRY = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiGeometry");
  public static final TLcdXMLName RELATIVE_INTERNAL_POSITIONAL_ACCURACY = TLcdXMLName.getInstance(GML_NAMESPACE, "relativeInternalPositionalAccuracy");
  public static final TLcdXMLName FACE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "FaceType");
  public static final TLcdXMLName TOPOLOGY_STYLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopologyStyleType");
  public static final TLcdXMLName COORDINATE_OPERATION_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CoordinateOperationRefType");
  public static final TLcdXMLName CONTROL_POINT = TLcdXMLName.getInstance(GML_NAMESPACE, "controlPoint");
  public static final TLcdXMLName ABSTRACT_GENERAL_OPERATION_PARAMETER_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractGeneralOperationParameterRefType");
  public static final TLcdXMLName COMPOSITE_SOLID_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CompositeSolidType");
  /**
   * BREAK_LINES ("breakLines") and STOP_LINES ("stopLines") keep the plural "Lines"; a singular
   * spelling does not match.
   */
  public static final TLcdXMLName BREAK_LINES = TLcdXMLName.getInstance(GML_NAMESPACE, "breakLines");
  public static final TLcdXMLName TEMPORAL_DATUM_BASE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TemporalDatumBaseType");
  public static final TLcdXMLName INDIRECT_ENTRY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "IndirectEntryType");
  public static final TLcdXMLName OPERATION_METHOD_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "operationMethodRef");
  public static final TLcdXMLName GENERAL_CONVERSION_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeneralConversionRefType");
  public static final TLcdXMLName COUNT_EXTENT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CountExtentType");
  public static final TLcdXMLName ORIENTABLE_SURFACE = TLcdXMLName.getInstance(GML_NAMESPACE, "OrientableSurface");
  public static final TLcdXMLName VERTICAL_CS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "verticalCSRef");
  public static final TLcdXMLName GEOGRAPHIC_CRS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "geographicCRSRef");
  public static final TLcdXMLName COORDINATE_OPERATION_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "coordinateOperationRef");
  public static final TLcdXMLName STRING_OR_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "StringOrRefType");
  /**
   * The local part is the uppercase letter "X", like Y and Z and unlike the lowercase A, B, C and
   * D.
   */
  public static final TLcdXMLName X = TLcdXMLName.getInstance(GML_NAMESPACE, "X");
  public static final TLcdXMLName PRIME_MERIDIAN = TLcdXMLName.getInstance(GML_NAMESPACE, "PrimeMeridian");
  public static final TLcdXMLName MULTI_CURVE_COVERAGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiCurveCoverageType");
  public static final TLcdXMLName TIME_EDGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeEdgeType");
  public static final TLcdXMLName DEGREES_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DegreesType");
  public static final TLcdXMLName DIRECT_POSITION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectPositionType");
  public static final TLcdXMLName ABSTRACT_TIME_OBJECT = TLcdXMLName.getInstance(GML_NAMESPACE, "_TimeObject");
  public static final TLcdXMLName AXIS_NAME = TLcdXMLName.getInstance(GML_NAMESPACE, "axisName");
  public static final TLcdXMLName VALUE_ARRAY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ValueArrayType");
  /**
   * RANGE_SET holds "rangeSet" and DOMAIN_SET holds "domainSet"; their types RANGE_SET_TYPE and
   * DOMAIN_SET_TYPE hold capitalised names and never match the tags.
   */
  public static final TLcdXMLName RANGE_SET = TLcdXMLName.getInstance(GML_NAMESPACE, "rangeSet");
  public static final TLcdXMLName FEATURE_STYLE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "FeatureStylePropertyType");
  public static final TLcdXMLName ABSTRACT_RING_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractRingType");
  public static final TLcdXMLName PROJECTED_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "ProjectedCRS");
  public static final TLcdXMLName GEODESIC_STRING_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeodesicStringType");
  public static final TLcdXMLName PRIMITIVE = TLcdXMLName.getInstance(GML_NAMESPACE, "primitive");
  public static final TLcdXMLName BASE_UNIT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "BaseUnitType");
  public static final TLcdXMLName GEODETIC_DATUM_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeodeticDatumType");
  public static final TLcdXMLName COVERAGE_FUNCTION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CoverageFunctionType");
  public static final TLcdXMLName DEFINITION = TLcdXMLName.getInstance(GML_NAMESPACE, "Definition");
  public static final TLcdXMLName MULTI_SOLID_DOMAIN = TLcdXMLName.getInstance(GML_NAMESPACE, "multiSolidDomain");
  /**
   * The lowercase "speed" tag pairs with SPEED_TYPE ("SpeedType"); ACCELERATION holds
   * "acceleration" and has no type constant here.
   */
  public static final TLcdXMLName SPEED = TLcdXMLName.getInstance(GML_NAMESPACE, "speed");
  public static final TLcdXMLName LINEAR_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "LinearCS");
  /**
   * The local part is the lowercase "status". MOVING_OBJECT_STATUS holds "MovingObjectStatus", a
   * different name that does not end with this one as a separate word match.
   */
  public static final TLcdXMLName STATUS = TLcdXMLName.getInstance(GML_NAMESPACE, "status");
  public static final TLcdXMLName CONVERSION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ConversionType");
  public static final TLcdXMLName SCALE_FACTOR = TLcdXMLName.getInstance(GML_NAMESPACE, "scaleFactor");
  public static final TLcdXMLName ABSTRACT_PARAMETRIC_CURVE_SURFACE = TLcdXMLName.getInstance(GML_NAMESPACE, "_ParametricCurveSurface");
  public static final TLcdXMLName GRID_DOMAIN = TLcdXMLName.getInstance(GML_NAMESPACE, "gridDomain");
  public static final TLcdXMLName TIME_CALENDAR = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeCalendar");
  public static final TLcdXMLName ABSTRACT_SURFACE_PATCH = TLcdXMLName.getInstance(GML_NAMESPACE, "_SurfacePatch");
  public static final TLcdXMLName STYLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "StyleType");
  public static final TLcdXMLName GEOMETRY_STYLE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeometryStyle");
  public static final TLcdXMLName COMPOSITE_SURFACE = TLcdXMLName.getInstance(GML_NAMESPACE, "CompositeSurface");
  public static final TLcdXMLName MULTI_POLYGON_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiPolygonType");
  public static final TLcdXMLName TIME_INSTANT = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeInstant");
  public static final TLcdXMLName PRIME_MERIDIAN_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "primeMeridianRef");
  /**
   * JULIAN_REFERENCE ("julianReference") and UTC_REFERENCE ("utcReference") are both lowercase at
   * the start, with "utc" not in capitals.
   */
  public static final TLcdXMLName JULIAN_REFERENCE = TLcdXMLName.getInstance(GML_NAMESPACE, "julianReference");
  public static final TLcdXMLName ABSTRACT_TIME_COMPLEX = TLcdXMLName.getInstance(GML_NAMESPACE, "_TimeComplex");
  public static final TLcdXMLName COMPOSITE_CURVE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CompositeCurvePropertyType");
  public static final TLcdXMLName END_ANGLE = TLcdXMLName.getInstance(GML_NAMESPACE, "endAngle");
  public static final TLcdXMLName ELLIPSOID_BASE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "EllipsoidBaseType");
  public static final TLcdXMLName SURFACE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SurfaceType");
  public static final TLcdXMLName COMPOSITE_CURVE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CompositeCurveType");
  public static final TLcdXMLName TIME_COORDINATE_SYSTEM = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeCoordinateSystem");
  /**
   * LOWER_CORNER holds "lowerCorner" and UPPER_CORNER holds "upperCorner"; LOW ("low") and HIGH
   * ("high") are separate names.
   */
  public static final TLcdXMLName LOWER_CORNER = TLcdXMLName.getInstance(GML_NAMESPACE, "lowerCorner");
  public static final TLcdXMLName MULTI_CURVE_DOMAIN = TLcdXMLName.getInstance(GML_NAMESPACE, "multiCurveDomain");
  /**
   * Null-related names are distinct: NULL ("Null"), NULL_TYPE ("NullType") and NULL_ENUMERATION
   * ("NullEnumeration").
   */
  public static final TLcdXMLName NULL_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "NullType");
  public static final TLcdXMLName CARTESIAN_CS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CartesianCSType");
  /**
   * SEGMENTS ("segments") and PATCHES ("patches") are plain plurals, while POLYGON_PATCHES
   * ("polygonPatches") and TRIANGLE_PATCHES ("trianglePatches") carry a prefix; each matches only
   * its own string.
   */
  public static final TLcdXMLName SEGMENTS = TLcdXMLName.getInstance(GML_NAMESPACE, "segments");
  public static final TLcdXMLName USES_VERTICAL_DATUM = TLcdXMLName.getInstance(GML_NAMESPACE, "usesVerticalDatum");
  public static final TLcdXMLName OPERATION_PARAMETER_GROUP_BASE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationParameterGroupBaseType");
  public static final TLcdXMLName ENGINEERING_DATUM_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "engineeringDatumRef");
  public static final TLcdXMLName DIRECTED_OBSERVATION_AT_DISTANCE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectedObservationAtDistanceType");
  /**
   * The local part "Style" is capitalised. STYLE_PROPERTY holds "style", and the two are distinct
   * names.
   */
  public static final TLcdXMLName STYLE = TLcdXMLName.getInstance(GML_NAMESPACE, "Style");
  public static final TLcdXMLName VALUE_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "valueList");
  public static final TLcdXMLName RECTIFIED_GRID_DOMAIN = TLcdXMLName.getInstance(GML_NAMESPACE, "rectifiedGridDomain");
  /**
   * DOUBLE_LIST_SIMPLE_TYPE uses the same namespace and local part "doubleList". A map or switch
   * keyed by qualified name cannot tell the two apart.
   */
  public static final TLcdXMLName DOUBLE_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "doubleList");
  public static final TLcdXMLName GEOGRAPHIC_CRS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeographicCRSRefType");
  public static final TLcdXMLName BASE_UNIT = TLcdXMLName.getInstance(GML_NAMESPACE, "BaseUnit");
  /**
   * INDIRECT_ENTRY ("indirectEntry") and DICTIONARY_ENTRY ("dictionaryEntry") are lowercase tags,
   * each with its own capitalised *_TYPE partner.
   */
  public static final TLcdXMLName INDIRECT_ENTRY = TLcdXMLName.getInstance(GML_NAMESPACE, "indirectEntry");
  public static final TLcdXMLName CYLINDER = TLcdXMLName.getInstance(GML_NAMESPACE, "Cylinder");
  public static final TLcdXMLName PARAMETER_ID = TLcdXMLName.getInstance(GML_NAMESPACE, "parameterID");
  /**
   * Only the first letter of "Tin" is capitalised; a tag spelled "TIN" does not match. TIN_TYPE
   * holds "TinType".
   */
  public static final TLcdXMLName TIN = TLcdXMLName.getInstance(GML_NAMESPACE, "Tin");
  public static final TLcdXMLName ABSTRACT_COORDINATE_OPERATION = TLcdXMLName.getInstance(GML_NAMESPACE, "_CoordinateOperation");
  public static final TLcdXMLName CRS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CRSRefType");
  public static final TLcdXMLName CONCATENATED_OPERATION_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "concatenatedOperationRef");
  public static final TLcdXMLName COMPOSITE_SOLID = TLcdXMLName.getInstance(GML_NAMESPACE, "CompositeSolid");
  /**
   * The type name "CurveInterpolationType" is in the GML namespace, while ATTRIBUTE_INTERPOLATION
   * holds the unqualified "interpolation"; they share no local part.
   */
  public static final TLcdXMLName CURVE_INTERPOLATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CurveInterpolationType");
  /**
   * Edge names are all separate: EDGE ("Edge"), EDGE_TYPE, EDGE_OF ("edgeOf"), DIRECTED_EDGE
   * ("directedEdge"), NEXT_EDGE ("nextEdge") and PREVIOUS_EDGE ("previousEdge"), beside TIME_EDGE
   * ("TimeEdge").
   */
  public static final TLcdXMLName EDGE = TLcdXMLName.getInstance(GML_NAMESPACE, "Edge");
  /**
   * The local part "featureStyle" is lowercase. FEATURE_STYLE_ELEMENT holds "FeatureStyle".
   */
  public static final TLcdXMLName FEATURE_STYLE = TLcdXMLName.getInstance(GML_NAMESPACE, "featureStyle");
  public static final TLcdXMLName FEATURE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "FeaturePropertyType");
  public static final TLcdXMLName BEZIER_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "BezierType");
  public static final TLcdXMLName SOLID_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SolidType");
  public static final TLcdXMLName TRIANGULATED_SURFACE = TLcdXMLName.getInstance(GML_NAMESPACE, "TriangulatedSurface");
  public static final TLcdXMLName VALUE_ARRAY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ValueArrayPropertyType");
  public static final TLcdXMLName ARC_SECONDS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ArcSecondsType");
  public static final TLcdXMLName GEOCENTRIC_CRS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "geocentricCRSRef");
  public static final TLcdXMLName INCLUDES_PARAMETER = TLcdXMLName.getInstance(GML_NAMESPACE, "includesParameter");
  public static final TLcdXMLName TIME_INSTANT_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeInstantPropertyType");
  public static final TLcdXMLName OUT_DIMENSION = TLcdXMLName.getInstance(GML_NAMESPACE, "outDimension");
  /**
   * NODE holds "Node", while DIRECTED_NODE holds "directedNode" and TIME_NODE holds "TimeNode";
   * none equals another.
   */
  public static final TLcdXMLName NODE = TLcdXMLName.getInstance(GML_NAMESPACE, "Node");
  public static final TLcdXMLName FILE_VALUE_MODEL_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "FileValueModelType");
  public static final TLcdXMLName LINE_STRING = TLcdXMLName.getInstance(GML_NAMESPACE, "LineString");
  public static final TLcdXMLName USES_SINGLE_OPERATION = TLcdXMLName.getInstance(GML_NAMESPACE, "usesSingleOperation");
  public static final TLcdXMLName KNOT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "KnotType");
  /**
   * The local part is the capitalised "Boolean". BOOLEAN_VALUE holds "booleanValue",
   * BOOLEAN_OR_NULL holds "booleanOrNull", and the type is BOOLEAN_PROPERTY_TYPE, so a tag named
   * "boolean" matches none of them.
   */
  public static final TLcdXMLName BOOLEAN = TLcdXMLName.getInstance(GML_NAMESPACE, "Boolean");
  public static final TLcdXMLName RING_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "RingPropertyType");
  public static final TLcdXMLName GEOMETRY_ARRAY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeometryArrayPropertyType");
  /**
   * Arc names are separate: ARC ("Arc"), ARC_STRING ("ArcString"), ARC_BY_BULGE ("ArcByBulge"),
   * ARC_STRING_BY_BULGE ("ArcStringByBulge") and ARC_BY_CENTER_POINT ("ArcByCenterPoint"). A test
   * for ARC does not accept the longer ones.
   */
  public static final TLcdXMLName ARC_STRING = TLcdXMLName.getInstance(GML_NAMESPACE, "ArcString");
  public static final TLcdXMLName ABSTRACT_TIME_SLICE = TLcdXMLName.getInstance(GML_NAMESPACE, "_TimeSlice");
  public static final TLcdXMLName USES_TEMPORAL_DATUM = TLcdXMLName.getInstance(GML_NAMESPACE, "usesTemporalDatum");
  public static final TLcdXMLName TOPO_POINT = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoPoint");
  /**
   * Two spellings of boundary tags exist side by side: INNER_BOUNDARY_IS ("innerBoundaryIs") and
   * OUTER_BOUNDARY_IS ("outerBoundaryIs"), and INTERIOR ("interior") and EXTERIOR ("exterior").
   * Code that accepts both spellings must compare against all four constants.
   */
  public static final TLcdXMLName INNER_BOUNDARY_IS = TLcdXMLName.getInstance(GML_NAMESPACE, "innerBoundaryIs");
  public static final TLcdXMLName DERIVED_CRS_TYPE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DerivedCRSTypeType");
  /**
   * The plural "KnotTypesType" differs from KNOT_TYPE ("KnotType") and from the unqualified
   * ATTRIBUTE_KNOT_TYPE ("knotType").
   */
  public static final TLcdXMLName KNOT_TYPES_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "KnotTypesType");
  public static final TLcdXMLName ORIGIN_POSITION = TLcdXMLName.getInstance(GML_NAMESPACE, "originPosition");
  public static final TLcdXMLName TOPO_COMPLEX_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "topoComplexProperty");
  public static final TLcdXMLName ELLIPSOIDAL_CS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "EllipsoidalCSType");
  public static final TLcdXMLName OBLIQUE_CARTESIAN_CS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ObliqueCartesianCSRefType");
  public static final TLcdXMLName RECTIFIED_GRID_COVERAGE = TLcdXMLName.getInstance(GML_NAMESPACE, "RectifiedGridCoverage");
  public static final TLcdXMLName REFERENCE_FRAME = TLcdXMLName.getInstance(GML_NAMESPACE, "referenceFrame");
  public static final TLcdXMLName MULTI_POINT_COVERAGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiPointCoverageType");
  public static final TLcdXMLName CIRCLE_BY_CENTER_POINT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CircleByCenterPointType");
  public static final TLcdXMLName PASS_THROUGH_OPERATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PassThroughOperationType");
  public static final TLcdXMLName ARC_STRING_BY_BULGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ArcStringByBulgeType");
  public static final TLcdXMLName TOPO_PRIMITIVE_MEMBER = TLcdXMLName.getInstance(GML_NAMESPACE, "topoPrimitiveMember");
  public static final TLcdXMLName HORIZONTAL_ANGLE = TLcdXMLName.getInstance(GML_NAMESPACE, "horizontalAngle");
  public static final TLcdXMLName GRID_COVERAGE = TLcdXMLName.getInstance(GML_NAMESPACE, "GridCoverage");
  public static final TLcdXMLName USES_ENGINEERING_DATUM = TLcdXMLName.getInstance(GML_NAMESPACE, "usesEngineeringDatum");
  /**
   * The local part "doubleOrNullTupleList" is distinct from TUPLE_LIST ("tupleList") and from
   * DOUBLE_OR_NULL_LIST ("doubleOrNullList").
   */
  public static final TLcdXMLName DOUBLE_OR_NULL_TUPLE_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "doubleOrNullTupleList");
  public static final TLcdXMLName RECTANGLE = TLcdXMLName.getInstance(GML_NAMESPACE, "Rectangle");
  public static final TLcdXMLName MULTI_LINE_STRING = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiLineString");
  public static final TLcdXMLName DEFINITION_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "definitionRef");
  /**
   * Despite its name this constant holds the lowercase tag "element". It is not related to the
   * *_ELEMENT constants such as GRID_ELEMENT, which hold capitalised names like "Grid".
   */
  public static final TLcdXMLName ELEMENT = TLcdXMLName.getInstance(GML_NAMESPACE, "element");
  public static final TLcdXMLName COMPOSITE_SURFACE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CompositeSurfacePropertyType");
  public static final TLcdXMLName VERTICAL_EXTENT = TLcdXMLName.getInstance(GML_NAMESPACE, "verticalExtent");
  public static final TLcdXMLName BOOLEAN_OR_NULL_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "booleanOrNullList");
  public static final TLcdXMLName RESULT_OF = TLcdXMLName.getInstance(GML_NAMESPACE, "resultOf");
  /**
   * MAXIMUM_OCCURS holds "maximumOccurs" and MINIMUM_OCCURS holds "minimumOccurs"; the unqualified
   * ATTRIBUTE_MIN and ATTRIBUTE_MAX hold "min" and "max" and match neither.
   */
  public static final TLcdXMLName MAXIMUM_OCCURS = TLcdXMLName.getInstance(GML_NAMESPACE, "maximumOccurs");
  public static final TLcdXMLName MULTI_SURFACE_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "multiSurfaceProperty");
  public static final TLcdXMLName TOPO_CURVE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoCurvePropertyType");
  public static final TLcdXMLName ABSOLUTE_EXTERNAL_POSITIONAL_ACCURACY = TLcdXMLName.getInstance(GML_NAMESPACE, "absoluteExternalPositionalAccuracy");
  public static final TLcdXMLName VOLUME_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "VolumeType");
  public static final TLcdXMLName Z = TLcdXMLName.getInstance(GML_NAMESPACE, "Z");
  public static final TLcdXMLName SPATIAL_RESOLUTION = TLcdXMLName.getInstance(GML_NAMESPACE, "spatialResolution");
  public static final TLcdXMLName COLUMN_INDEX = TLcdXMLName.getInstance(GML_NAMESPACE, "columnIndex");
  public static final TLcdXMLName TIME_TOPOLOGY_COMPLEX_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeTopologyComplexType");
  public static final TLcdXMLName POLAR_CS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PolarCSRefType");
  public static final TLcdXMLName REFERENCE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ReferenceType");
  /**
   * The local part "limits" is lowercase; the type GRID_LIMITS_TYPE holds "GridLimitsType" and
   * does not match it.
   */
  public static final TLcdXMLName LIMITS = TLcdXMLName.getInstance(GML_NAMESPACE, "limits");
  public static final TLcdXMLName TOPO_PRIMITIVE_MEMBERS = TLcdXMLName.getInstance(GML_NAMESPACE, "topoPrimitiveMembers");
  public static final TLcdXMLName TEMPORAL_DATUM_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TemporalDatumRefType");
  /**
   * The INCLUDES_ names are separate: "includesValue" here, INCLUDES_PARAMETER, INCLUDES_CRS
   * ("includesCRS") and INCLUDES_ELEMENT ("includesElement").
   */
  public static final TLcdXMLName INCLUDES_VALUE = TLcdXMLName.getInstance(GML_NAMESPACE, "includesValue");
  public static final TLcdXMLName TOPO_COMPLEX_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoComplexType");
  /**
   * This type name is in the GML namespace; the unqualified ATTRIBUTE_QUERY_GRAMMAR holds
   * "queryGrammar" with a null namespace, and the two never compare equal.
   */
  public static final TLcdXMLName QUERY_GRAMMAR_ENUMERATION = TLcdXMLName.getInstance(GML_NAMESPACE, "QueryGrammarEnumeration");
  public static final TLcdXMLName ABSTRACT_TIME_REFERENCE_SYSTEM_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractTimeReferenceSystemType");
  /**
   * The local part "MappingRule" is capitalised, while SEQUENCE_RULE holds the lowercase
   * "sequenceRule".
   */
  public static final TLcdXMLName MAPPING_RULE = TLcdXMLName.getInstance(GML_NAMESPACE, "MappingRule");
  /**
   * Bounding names differ: BOUNDING_BOX ("boundingBox"), BOUNDED_BY ("boundedBy"),
   * BOUNDING_POLYGON ("boundingPolygon") and BOUNDING_SHAPE_TYPE ("BoundingShapeType").
   */
  public static final TLcdXMLName BOUNDING_BOX = TLcdXMLName.getInstance(GML_NAMESPACE, "boundingBox");
  public static final TLcdXMLName TEMPORAL_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "TemporalCRS");
  /**
   * The lowercase "isolated" tag has the type ISOLATED_PROPERTY_TYPE ("IsolatedPropertyType").
   */
  public static final TLcdXMLName ISOLATED = TLcdXMLName.getInstance(GML_NAMESPACE, "isolated");
  public static final TLcdXMLName USES_CARTESIAN_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "usesCartesianCS");
  public static final TLcdXMLName AXIS_ID = TLcdXMLName.getInstance(GML_NAMESPACE, "axisID");
  /**
   * Underscore heads with a lowercase first letter, such as "_reference", are distinct from any
   * capitalised form, so match them exactly as written.
   */
  public static final TLcdXMLName ABSTRACT_REFERENCE = TLcdXMLName.getInstance(GML_NAMESPACE, "_reference");
  public static final TLcdXMLName GRAPH_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "graphType");
  /**
   * The head "_FeatureCollection" differs from FEATURE_COLLECTION ("FeatureCollection") only by
   * the leading underscore, and from the type ABSTRACT_FEATURE_COLLECTION_TYPE
   * ("AbstractFeatureCollectionType").
   */
  public static final TLcdXMLName ABSTRACT_FEATURE_COLLECTION = TLcdXMLName.getInstance(GML_NAMESPACE, "_FeatureCollection");
  /**
   * Here "ref" is a lowercase prefix, "refDirection", not a "Ref" suffix as in names such as
   * "datumRef". REF_LOCATION ("refLocation") follows the same pattern.
   */
  public static final TLcdXMLName REF_DIRECTION = TLcdXMLName.getInstance(GML_NAMESPACE, "refDirection");
  public static final TLcdXMLName TIME_NODE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeNodePropertyType");
  /**
   * DEGREE_VALUE_SIMPLE_TYPE uses the same namespace and local part "DegreeValueType", so the two
   * constants name the same thing.
   */
  public static final TLcdXMLName DEGREE_VALUE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DegreeValueType");
  public static final TLcdXMLName NODE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "NodeType");
  public static final TLcdXMLName GEODETIC_DATUM = TLcdXMLName.getInstance(GML_NAMESPACE, "GeodeticDatum");
  public static final TLcdXMLName ELLIPSOID_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "ellipsoidRef");
  public static final TLcdXMLName TIME_ORDINAL_ERA = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeOrdinalEra");
  public static final TLcdXMLName OPERATION_PARAMETER = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationParameter");
  public static final TLcdXMLName POLAR_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "PolarCS");
  /**
   * This type name is in the GML namespace. SYMBOL_TYPE holds "SymbolType" and
   * ATTRIBUTE_SYMBOL_TYPE holds the unqualified "symbolType"; none of the three matches another.
   */
  public static final TLcdXMLName SYMBOL_TYPE_ENUMERATION = TLcdXMLName.getInstance(GML_NAMESPACE, "SymbolTypeEnumeration");
  public static final TLcdXMLName DMS_ANGLE = TLcdXMLName.getInstance(GML_NAMESPACE, "dmsAngle");
  /**
   * CURVE_MEMBERS holds "curveMembers" and CURVE_MEMBER holds "curveMember"; SURFACE_, SOLID_,
   * POINT_ and GEOMETRY_ have the same singular and plural pair.
   */
  public static final TLcdXMLName CURVE_MEMBERS = TLcdXMLName.getInstance(GML_NAMESPACE, "curveMembers");
  public static final TLcdXMLName MULTI_SURFACE_COVERAGE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiSurfaceCoverage");
  public static final TLcdXMLName ABSTRACT_POSITIONAL_ACCURACY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractPositionalAccuracyType");
  public static final TLcdXMLName PLANAR = TLcdXMLName.getInstance(GML_NAMESPACE, "planar");
  public static final TLcdXMLName UNITS_SYSTEM = TLcdXMLName.getInstance(GML_NAMESPACE, "unitsSystem");
  /**
   * START_PARAMETER ("startParameter") and END_PARAMETER ("endParameter") are separate from START
   * ("start"), START_POINT ("startPoint") and END ("end").
   */
  public static final TLcdXMLName START_PARAMETER = TLcdXMLName.getInstance(GML_NAMESPACE, "startParameter");
  public static final TLcdXMLName DATA_SOURCE = TLcdXMLName.getInstance(GML_NAMESPACE, "dataSource");
  public static final TLcdXMLName MULTI_CURVE_DOMAIN_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiCurveDomainType");
  public static final TLcdXMLName ABSTRACT_GRIDDED_SURFACE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractGriddedSurfaceType");
  public static final TLcdXMLName GRAPH_STYLE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GraphStylePropertyType");
  public static final TLcdXMLName VERTICAL_CS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "VerticalCSType");
  public static final TLcdXMLName REFERENCE_EVENT = TLcdXMLName.getInstance(GML_NAMESPACE, "referenceEvent");
  public static final TLcdXMLName ISOLATED_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "IsolatedPropertyType");
  public static final TLcdXMLName TIME_CALENDAR_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeCalendarType");
  /**
   * The REFERENCE_ tags are all lowercase-started: "referenceDate" here, REFERENCE_TIME,
   * REFERENCE_EVENT and REFERENCE_FRAME. REFERENCE_TYPE holds the capitalised "ReferenceType".
   */
  public static final TLcdXMLName REFERENCE_DATE = TLcdXMLName.getInstance(GML_NAMESPACE, "referenceDate");
  public static final TLcdXMLName TOPO_SURFACE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoSurfacePropertyType");
  public static final TLcdXMLName ARC_STRING_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ArcStringType");
  public static final TLcdXMLName OBLIQUE_CARTESIAN_CS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ObliqueCartesianCSType");
  /**
   * The local part is "IndexMap"; INDEX_MAP_TYPE holds "IndexMapType".
   */
  public static final TLcdXMLName INDEX_MAP = TLcdXMLName.getInstance(GML_NAMESPACE, "IndexMap");
  public static final TLcdXMLName SEQUENCE_RULE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SequenceRuleType");
  /**
   * GEODESIC holds "Geodesic" and GEODESIC_STRING holds "GeodesicString"; an equality test on one
   * never accepts the other.
   */
  public static final TLcdXMLName GEODESIC = TLcdXMLName.getInstance(GML_NAMESPACE, "Geodesic");
  public static final TLcdXMLName SOLID_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "solidProperty");
  /**
   * The local part "LabelStyle" is capitalised. LABEL_STYLE_REF holds "labelStyle"; the constant
   * names do not follow the letter case of the values.
   */
  public static final TLcdXMLName LABEL_STYLE = TLcdXMLName.getInstance(GML_NAMESPACE, "LabelStyle");
  public static final TLcdXMLName GENERIC_META_DATA = TLcdXMLName.getInstance(GML_NAMESPACE, "GenericMetaData");
  /**
   * The local part "multiPosition" is separate from POSITION ("position") and ORIGIN_POSITION
   * ("originPosition").
   */
  public static final TLcdXMLName MULTI_POSITION = TLcdXMLName.getInstance(GML_NAMESPACE, "multiPosition");
  public static final TLcdXMLName TOPO_CURVE_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "topoCurveProperty");
  public static final TLcdXMLName UNIT_OF_MEASURE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "UnitOfMeasureType");
  /**
   * Complex-related names are separate: MAXIMAL_COMPLEX ("maximalComplex"), SUB_COMPLEX
   * ("subComplex"), SUPER_COMPLEX ("superComplex") and COMPLEX ("complex"). The unqualified
   * ATTRIBUTE_IS_MAXIMAL holds "isMaximal".
   */
  public static final TLcdXMLName MAXIMAL_COMPLEX = TLcdXMLName.getInstance(GML_NAMESPACE, "maximalComplex");
  public static final TLcdXMLName VALUE_COMPONENTS = TLcdXMLName.getInstance(GML_NAMESPACE, "valueComponents");
  public static final TLcdXMLName TIME_INTERVAL_LENGTH_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeIntervalLengthType");
  public static final TLcdXMLName DATA_BLOCK_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DataBlockType");
  /**
   * File names differ in case: FILE_NAME ("fileName") and FILE_STRUCTURE ("fileStructure") start
   * lowercase, FILE ("File") is capitalised, and FILE_TYPE and FILE_VALUE_MODEL_TYPE hold type
   * names.
   */
  public static final TLcdXMLName FILE_NAME = TLcdXMLName.getInstance(GML_NAMESPACE, "fileName");
  public static final TLcdXMLName LINE_STRING_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LineStringPropertyType");
  public static final TLcdXMLName ABSTRACT_REFERENCE_SYSTEM = TLcdXMLName.getInstance(GML_NAMESPACE, "_ReferenceSystem");
  public static final TLcdXMLName ABSTRACT_GENERAL_PARAMETER_VALUE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractGeneralParameterValueType");
  public static final TLcdXMLName WEIGHT = TLcdXMLName.getInstance(GML_NAMESPACE, "weight");
  /**
   * DOUBLE_OR_NULL_LIST_SIMPLE_TYPE uses the same namespace and local part. The two constants are
   * interchangeable in any comparison by name.
   */
  public static final TLcdXMLName DOUBLE_OR_NULL_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "doubleOrNullList");
  public static final TLcdXMLName UNIT_DEFINITION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "UnitDefinitionType");
  public static final TLcdXMLName VALUE_COMPONENT = TLcdXMLName.getInstance(GML_NAMESPACE, "valueComponent");
  public static final TLcdXMLName EDGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "EdgeType");
  public static final TLcdXMLName SURFACE_MEMBERS = TLcdXMLName.getInstance(GML_NAMESPACE, "surfaceMembers");
  public static final TLcdXMLName SOURCE_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "sourceCRS");
  public static final TLcdXMLName CARTESIAN_CS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CartesianCSRefType");
  /**
   * OFFSET_BASE ("offsetBase"), OFFSET_VECTOR ("offsetVector") and OFFSET_CURVE ("OffsetCurve")
   * differ in first-letter case as well as in ending.
   */
  public static final TLcdXMLName OFFSET_BASE = TLcdXMLName.getInstance(GML_NAMESPACE, "offsetBase");
  public static final TLcdXMLName ARC_BY_BULGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ArcByBulgeType");
  public static final TLcdXMLName CONVERSION_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ConversionRefType");
  public static final TLcdXMLName COMPOUND_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "CompoundCRS");
  public static final TLcdXMLName LINEAR_CS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LinearCSType");
  public static final TLcdXMLName DICTIONARY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DictionaryType");
  public static final TLcdXMLName SPHERICAL_CS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "sphericalCSRef");
  /**
   * The lowercase "vector" tag is separate from VECTOR_AT_START ("vectorAtStart"), VECTOR_AT_END
   * ("vectorAtEnd"), DIRECTION_VECTOR ("DirectionVector") and VECTOR_TYPE ("VectorType").
   */
  public static final TLcdXMLName VECTOR = TLcdXMLName.getInstance(GML_NAMESPACE, "vector");
  public static final TLcdXMLName DERIVED_CRS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "derivedCRSRef");
  public static final TLcdXMLName ABSTRACT_SURFACE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractSurfaceType");
  public static final TLcdXMLName SOLID_MEMBER = TLcdXMLName.getInstance(GML_NAMESPACE, "solidMember");
  /**
   * The constant name splits Q and NAME, but the local part is the single word "QNameList" with no
   * underscore. NC_NAME_LIST likewise holds "NCNameList".
   */
  public static final TLcdXMLName Q_NAME_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "QNameList");
  public static final TLcdXMLName ENGINEERING_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "EngineeringCRS");
  public static final TLcdXMLName TEMPORAL_CRS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TemporalCRSRefType");
  /**
   * FORMULA holds "formula" and METHOD_FORMULA holds "methodFormula"; FORMULA_TYPE holds
   * "FormulaType".
   */
  public static final TLcdXMLName FORMULA = TLcdXMLName.getInstance(GML_NAMESPACE, "formula");
  public static final TLcdXMLName MULTI_SOLID_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiSolidPropertyType");
  public static final TLcdXMLName LABEL_STYLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LabelStyleType");
  public static final TLcdXMLName TOPO_CURVE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoCurveType");
  public static final TLcdXMLName DOMAIN_OF_VALIDITY = TLcdXMLName.getInstance(GML_NAMESPACE, "domainOfValidity");
  public static final TLcdXMLName LINEAR_CS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LinearCSRefType");
  public static final TLcdXMLName ENGINEERING_DATUM_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "EngineeringDatumRefType");
  /**
   * The local part is "graphStyle" in lowercase. GRAPH_STYLE_REF holds "GraphStyle". Go by the
   * string values, not the constant names, when choosing between them.
   */
  public static final TLcdXMLName GRAPH_STYLE = TLcdXMLName.getInstance(GML_NAMESPACE, "graphStyle");
  public static final TLcdXMLName ABSTRACT_GENERAL_TRANSFORMATION = TLcdXMLName.getInstance(GML_NAMESPACE, "_GeneralTransformation");
  public static final TLcdXMLName AREA_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AreaType");
  public static final TLcdXMLName PRIORITY_LOCATION_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PriorityLocationPropertyType");
  /**
   * The local part "Knot" is capitalised. KNOT_PROPERTY holds "knot".
   */
  public static final TLcdXMLName KNOT = TLcdXMLName.getInstance(GML_NAMESPACE, "Knot");
  public static final TLcdXMLName GREENWICH_LONGITUDE = TLcdXMLName.getInstance(GML_NAMESPACE, "greenwichLongitude");
  /**
   * The lowercase "measure" tag is separate from MEASURE_TYPE, MEASURE_DESCRIPTION
   * ("measureDescription"), MEASURE_LIST_TYPE and MEASURE_OR_NULL_LIST_TYPE.
   */
  public static final TLcdXMLName MEASURE = TLcdXMLName.getInstance(GML_NAMESPACE, "measure");
  /**
   * DIRECTION and ATTRIBUTE_DIRECTION share the local part "direction" but not the namespace: this
   * one is in the GML namespace, the other has a null namespace, so each matches only its own
   * form.
   */
  public static final TLcdXMLName DIRECTION = TLcdXMLName.getInstance(GML_NAMESPACE, "direction");
  public static final TLcdXMLName SURFACE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SurfacePropertyType");
  /**
   * ROWS holds "rows" and ROW holds "row"; COLUMNS ("columns") and COLUMN_INDEX ("columnIndex")
   * sit beside ROW_INDEX ("rowIndex"). Singular and plural must be checked separately.
   */
  public static final TLcdXMLName ROWS = TLcdXMLName.getInstance(GML_NAMESPACE, "rows");
  public static final TLcdXMLName GEOMETRIC_COMPLEX_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeometricComplexType");
  public static final TLcdXMLName DIRECTED_EDGE = TLcdXMLName.getInstance(GML_NAMESPACE, "directedEdge");
  /**
   * The local part is "labelStyle" in lowercase, despite the _REF suffix. The capitalised
   * "LabelStyle" is LABEL_STYLE.
   */
  public static final TLcdXMLName LABEL_STYLE_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "labelStyle");
  public static final TLcdXMLName STOP_LINES = TLcdXMLName.getInstance(GML_NAMESPACE, "stopLines");
  public static final TLcdXMLName ELEVATION = TLcdXMLName.getInstance(GML_NAMESPACE, "elevation");
  public static final TLcdXMLName TIME_CALENDAR_ERA_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeCalendarEraPropertyType");
  public static final TLcdXMLName ABSTRACT_FEATURE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractFeatureType");
  /**
   * The local part is the lowercase letter "b".
   */
  public static final TLcdXMLName B = TLcdXMLName.getInstance(GML_NAMESPACE, "b");
  /**
   * The local part "DirectionKeyword" has a lowercase w, unlike LOCATION_KEY_WORD with
   * "LocationKeyWord".
   */
  public static final TLcdXMLName DIRECTION_KEYWORD = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectionKeyword");
  public static final TLcdXMLName DICTIONARY_ENTRY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DictionaryEntryType");
  public static final TLcdXMLName POLYGON_PATCH_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PolygonPatchType");
  public static final TLcdXMLName TOPO_SOLID = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoSolid");
  /**
   * ORIGIN holds "origin" and ORIGIN_POSITION holds "originPosition"; they do not match each
   * other.
   */
  public static final TLcdXMLName ORIGIN = TLcdXMLName.getInstance(GML_NAMESPACE, "origin");
  public static final TLcdXMLName MODIFIED_COORDINATE = TLcdXMLName.getInstance(GML_NAMESPACE, "modifiedCoordinate");
  public static final TLcdXMLName ARC_BY_BULGE = TLcdXMLName.getInstance(GML_NAMESPACE, "ArcByBulge");
  /**
   * The local part "Quantity" is capitalised. QUANTITY_TYPE holds "quantityType", QUANTITY_LIST
   * holds "QuantityList" and QUANTITY_EXTENT holds "QuantityExtent".
   */
  public static final TLcdXMLName QUANTITY = TLcdXMLName.getInstance(GML_NAMESPACE, "Quantity");
  public static final TLcdXMLName CONTAINER = TLcdXMLName.getInstance(GML_NAMESPACE, "container");
  public static final TLcdXMLName REFERENCE_SYSTEM_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ReferenceSystemRefType");
  public static final TLcdXMLName MULTI_SOLID_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "multiSolidProperty");
  public static final TLcdXMLName USES_ELLIPSOIDAL_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "usesEllipsoidalCS");
  public static final TLcdXMLName SINGLE_OPERATION_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SingleOperationRefType");
  public static final TLcdXMLName GEOMETRY_MEMBERS = TLcdXMLName.getInstance(GML_NAMESPACE, "geometryMembers");
  public static final TLcdXMLName AESTHETIC_CRITERIA = TLcdXMLName.getInstance(GML_NAMESPACE, "aestheticCriteria");
  public static final TLcdXMLName BASE_CURVE = TLcdXMLName.getInstance(GML_NAMESPACE, "baseCurve");
  public static final TLcdXMLName DIRECTED_TOPO_SOLID_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectedTopoSolidPropertyType");
  public static final TLcdXMLName ABSTRACT_CURVE_SEGMENT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractCurveSegmentType");
  public static final TLcdXMLName DIRECT_POSITION_LIST_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectPositionListType");
  public static final TLcdXMLName TIN_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TinType");
  public static final TLcdXMLName DIRECTED_EDGE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectedEdgePropertyType");
  public static final TLcdXMLName BOOLEAN_OR_NULL = TLcdXMLName.getInstance(GML_NAMESPACE, "booleanOrNull");
  public static final TLcdXMLName COVERAGE_FUNCTION = TLcdXMLName.getInstance(GML_NAMESPACE, "coverageFunction");
  public static final TLcdXMLName ABSTRACT_TIME_GEOMETRIC_PRIMITIVE = TLcdXMLName.getInstance(GML_NAMESPACE, "_TimeGeometricPrimitive");
  public static final TLcdXMLName USES_AXIS = TLcdXMLName.getInstance(GML_NAMESPACE, "usesAxis");
  public static final TLcdXMLName USES_OPERATION = TLcdXMLName.getInstance(GML_NAMESPACE, "usesOperation");
  public static final TLcdXMLName TIME_CLOCK_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeClockPropertyType");
  /**
   * The lowercase "target" tag is separate from TARGET_CRS ("targetCRS"), TARGET_DIMENSIONS and
   * TARGET_PROPERTY_TYPE, and from the unqualified ATTRIBUTE_TARGET_ELEMENT ("targetElement").
   */
  public static final TLcdXMLName TARGET = TLcdXMLName.getInstance(GML_NAMESPACE, "target");
  public static final TLcdXMLName ABSTRACT_REFERENCE_SYSTEM_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractReferenceSystemType");
  /**
   * BEGIN_POSITION ("beginPosition") and END_POSITION ("endPosition") differ from BEGIN ("begin")
   * and END ("end"), and from the unqualified ATTRIBUTE_BEGIN and ATTRIBUTE_END.
   */
  public static final TLcdXMLName BEGIN_POSITION = TLcdXMLName.getInstance(GML_NAMESPACE, "beginPosition");
  public static final TLcdXMLName COMPOUND_CRS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CompoundCRSRefType");
  public static final TLcdXMLName MULTI_SURFACE_DOMAIN = TLcdXMLName.getInstance(GML_NAMESPACE, "multiSurfaceDomain");
  public static final TLcdXMLName POLYGON_PATCHES = TLcdXMLName.getInstance(GML_NAMESPACE, "polygonPatches");
  public static final TLcdXMLName ABSTRACT_DATUM_BASE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractDatumBaseType");
  public static final TLcdXMLName DIRECTION_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectionPropertyType");
  public static final TLcdXMLName GEOCENTRIC_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "GeocentricCRS");
  public static final TLcdXMLName VERTICAL_DATUM_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "VerticalDatumRefType");
  public static final TLcdXMLName UPPER_CORNER = TLcdXMLName.getInstance(GML_NAMESPACE, "upperCorner");
  public static final TLcdXMLName COORDINATE_OPERATION_NAME = TLcdXMLName.getInstance(GML_NAMESPACE, "coordinateOperationName");
  public static final TLcdXMLName CURVE_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "curveProperty");
  public static final TLcdXMLName POINT_MEMBER = TLcdXMLName.getInstance(GML_NAMESPACE, "pointMember");
  public static final TLcdXMLName CATEGORY_EXTENT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CategoryExtentType");
  public static final TLcdXMLName ANCHOR_POINT = TLcdXMLName.getInstance(GML_NAMESPACE, "anchorPoint");
  public static final TLcdXMLName IN_DIMENSION = TLcdXMLName.getInstance(GML_NAMESPACE, "inDimension");
  public static final TLcdXMLName POLYGON_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PolygonPropertyType");
  public static final TLcdXMLName ABSTRACT_GENERAL_OPERATION_PARAMETER = TLcdXMLName.getInstance(GML_NAMESPACE, "_GeneralOperationParameter");
  public static final TLcdXMLName ENVELOPE = TLcdXMLName.getInstance(GML_NAMESPACE, "Envelope");
  public static final TLcdXMLName FEATURE_COLLECTION = TLcdXMLName.getInstance(GML_NAMESPACE, "FeatureCollection");
  public static final TLcdXMLName INCLUDES_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "includesCRS");
  public static final TLcdXMLName DATUM_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "datumRef");
  public static final TLcdXMLName BOOLEAN_VALUE = TLcdXMLName.getInstance(GML_NAMESPACE, "booleanValue");
  public static final TLcdXMLName LOCATION_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LocationPropertyType");
  public static final TLcdXMLName TIME_GEOMETRIC_PRIMITIVE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeGeometricPrimitivePropertyType");
  public static final TLcdXMLName GEODETIC_DATUM_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "geodeticDatumRef");
  public static final TLcdXMLName SCALE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ScaleType");
  public static final TLcdXMLName TIME_UNIT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeUnitType");
  /**
   * TIME_POSITION_UNION_SIMPLE_TYPE uses the same namespace and local part, so the two name the
   * same thing.
   */
  public static final TLcdXMLName TIME_POSITION_UNION = TLcdXMLName.getInstance(GML_NAMESPACE, "TimePositionUnion");
  public static final TLcdXMLName MULTI_POLYGON_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiPolygonPropertyType");
  public static final TLcdXMLName TRIANGLE_PATCHES = TLcdXMLName.getInstance(GML_NAMESPACE, "trianglePatches");
  public static final TLcdXMLName TEMPORAL_CRS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "temporalCRSRef");
  public static final TLcdXMLName VERTICAL_CRS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "verticalCRSRef");
  public static final TLcdXMLName ARC = TLcdXMLName.getInstance(GML_NAMESPACE, "Arc");
  public static final TLcdXMLName CATEGORY = TLcdXMLName.getInstance(GML_NAMESPACE, "Category");
  public static final TLcdXMLName POLAR_CS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "polarCSRef");
  public static final TLcdXMLName ABSTRACT_GEOMETRIC_AGGREGATE = TLcdXMLName.getInstance(GML_NAMESPACE, "_GeometricAggregate");
  /**
   * FACTOR and ATTRIBUTE_FACTOR share the local part "factor" but differ in namespace, so neither
   * matches the other. SCALE_FACTOR holds "scaleFactor".
   */
  public static final TLcdXMLName FACTOR = TLcdXMLName.getInstance(GML_NAMESPACE, "factor");
  public static final TLcdXMLName SURFACE_PATCH_ARRAY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SurfacePatchArrayPropertyType");
  public static final TLcdXMLName COORDINATE_SYSTEM_AXIS_BASE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CoordinateSystemAxisBaseType");
  public static final TLcdXMLName DIRECTION_VECTOR = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectionVector");
  public static final TLcdXMLName CIRCLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CircleType");
  public static final TLcdXMLName ABSTRACT_TIME_GEOMETRIC_PRIMITIVE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractTimeGeometricPrimitiveType");
  public static final TLcdXMLName PARAMETER_VALUE_GROUP = TLcdXMLName.getInstance(GML_NAMESPACE, "parameterValueGroup");
  public static final TLcdXMLName ABSTRACT_COORDINATE_REFERENCE_SYSTEM = TLcdXMLName.getInstance(GML_NAMESPACE, "_CoordinateReferenceSystem");
  public static final TLcdXMLName TOPO_SOLID_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoSolidType");
  /**
   * The local part is the lowercase letter "d".
   */
  public static final TLcdXMLName D = TLcdXMLName.getInstance(GML_NAMESPACE, "d");
  public static final TLcdXMLName VALUE_OF_PARAMETER = TLcdXMLName.getInstance(GML_NAMESPACE, "valueOfParameter");
  public static final TLcdXMLName GEODESIC_STRING = TLcdXMLName.getInstance(GML_NAMESPACE, "GeodesicString");
  public static final TLcdXMLName BOUNDED_FEATURE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "BoundedFeatureType");
  public static final TLcdXMLName VALID_AREA = TLcdXMLName.getInstance(GML_NAMESPACE, "validArea");
  public static final TLcdXMLName ABSTRACT_SURFACE_PATCH_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractSurfacePatchType");
  public static final TLcdXMLName OPERATION_PARAMETER_GROUP_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationParameterGroupType");
  public static final TLcdXMLName COMPOSITE_SOLID_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CompositeSolidPropertyType");
  public static final TLcdXMLName SURFACE_ARRAY_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "surfaceArrayProperty");
  public static final TLcdXMLName COORDINATE_SYSTEM_AXIS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CoordinateSystemAxisType");
  public static final TLcdXMLName INDEX_MAP_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "IndexMapType");
  /**
   * The head "_Geometry" and the type ABSTRACT_GEOMETRY_TYPE ("AbstractGeometryType") are separate
   * names; MULTI_GEOMETRY holds "MultiGeometry".
   */
  public static final TLcdXMLName ABSTRACT_GEOMETRY = TLcdXMLName.getInstance(GML_NAMESPACE, "_Geometry");
  public static final TLcdXMLName VALUE_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "valueProperty");
  /**
   * The local part "derivedCRSType" starts lowercase. DERIVED_CRS_COMPLEX_TYPE holds
   * "DerivedCRSType"; by case they are distinct names.
   */
  public static final TLcdXMLName DERIVED_CRS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "derivedCRSType");
  public static final TLcdXMLName TIME_TOPOLOGY_COMPLEX_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeTopologyComplexPropertyType");
  public static final TLcdXMLName START = TLcdXMLName.getInstance(GML_NAMESPACE, "start");
  public static final TLcdXMLName TOPO_SURFACE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoSurfaceType");
  public static final TLcdXMLName FEATURE_MEMBERS = TLcdXMLName.getInstance(GML_NAMESPACE, "featureMembers");
  public static final TLcdXMLName POLYGON_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PolygonType");
  public static final TLcdXMLName COUNT_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CountPropertyType");
  public static final TLcdXMLName TEMPORAL_DATUM_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TemporalDatumType");
  public static final TLcdXMLName SOLID_ARRAY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SolidArrayPropertyType");
  public static final TLcdXMLName BOOLEAN_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "BooleanPropertyType");
  /**
   * SOLID holds "Solid" and ABSTRACT_SOLID holds "_Solid"; they differ only by the leading
   * underscore.
   */
  public static final TLcdXMLName SOLID = TLcdXMLName.getInstance(GML_NAMESPACE, "Solid");
  public static final TLcdXMLName MULTI_GEOMETRY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiGeometryType");
  /**
   * The local part "knot" is lowercase. KNOT holds "Knot".
   */
  public static final TLcdXMLName KNOT_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "knot");
  public static final TLcdXMLName POLYGON_PATCH = TLcdXMLName.getInstance(GML_NAMESPACE, "PolygonPatch");
  public static final TLcdXMLName LINEAR_CS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "linearCSRef");
  public static final TLcdXMLName DECIMAL_MINUTES_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DecimalMinutesType");
  /**
   * NAME_LIST_SIMPLE_TYPE uses the same namespace and local part "NameList". The two are equal as
   * qualified names.
   */
  public static final TLcdXMLName NAME_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "NameList");
  public static final TLcdXMLName DIRECTED_FACE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectedFacePropertyType");
  public static final TLcdXMLName MULTI_SOLID_COVERAGE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiSolidCoverage");
  public static final TLcdXMLName CURVE_SEGMENT_ARRAY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CurveSegmentArrayPropertyType");
  public static final TLcdXMLName ARC_BY_CENTER_POINT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ArcByCenterPointType");
  public static final TLcdXMLName TOPO_VOLUME_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoVolumePropertyType");
  public static final TLcdXMLName CONVERSION_TO_PREFERRED_UNIT = TLcdXMLName.getInstance(GML_NAMESPACE, "conversionToPreferredUnit");
  /**
   * This GML-namespace "begin" and the unqualified ATTRIBUTE_BEGIN share a local part but not a
   * namespace, so a tag and an attribute with that name never match each other's constant.
   */
  public static final TLcdXMLName BEGIN = TLcdXMLName.getInstance(GML_NAMESPACE, "begin");
  /**
   * The local part is "GraphStyle", capitalised. GRAPH_STYLE holds the lowercase "graphStyle".
   */
  public static final TLcdXMLName GRAPH_STYLE_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "GraphStyle");
  public static final TLcdXMLName ROW_INDEX = TLcdXMLName.getInstance(GML_NAMESPACE, "rowIndex");
  /**
   * COORD holds the lowercase "coord" and COORD_TYPE holds "CoordType".
   */
  public static final TLcdXMLName COORD = TLcdXMLName.getInstance(GML_NAMESPACE, "coord");
  public static final TLcdXMLName POINT_ARRAY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PointArrayPropertyType");
  public static final TLcdXMLName CODE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CodeType");
  public static final TLcdXMLName NEXT_EDGE = TLcdXMLName.getInstance(GML_NAMESPACE, "nextEdge");
  public static final TLcdXMLName RECTIFIED_GRID_DOMAIN_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "RectifiedGridDomainType");
  /**
   * This name is in the GML namespace. ATTRIBUTE_SRS_NAME has the same local part with no
   * namespace and matches the unqualified attribute; the two never match each other.
   */
  public static final TLcdXMLName SRS_NAME = TLcdXMLName.getInstance(GML_NAMESPACE, "srsName");
  /**
   * Axis names are separate: AXIS_DIRECTION ("axisDirection"), AXIS_NAME ("axisName"), AXIS_ABBREV
   * ("axisAbbrev"), AXIS_ID ("axisID"), and the unqualified ATTRIBUTE_AXIS_LABELS ("axisLabels").
   */
  public static final TLcdXMLName AXIS_DIRECTION = TLcdXMLName.getInstance(GML_NAMESPACE, "axisDirection");
  public static final TLcdXMLName COVARIANCE = TLcdXMLName.getInstance(GML_NAMESPACE, "covariance");
  public static final TLcdXMLName TRIANGLE = TLcdXMLName.getInstance(GML_NAMESPACE, "Triangle");
  public static final TLcdXMLName ELLIPSOIDAL_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "EllipsoidalCS");
  /**
   * The local part "verticalDatumType" starts lowercase. VERTICAL_DATUM_COMPLEX_TYPE holds
   * "VerticalDatumType", and VERTICAL_DATUM_TYPE_TYPE holds "VerticalDatumTypeType"; all three are
   * distinct.
   */
  public static final TLcdXMLName VERTICAL_DATUM_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "verticalDatumType");
  public static final TLcdXMLName TIME_CALENDAR_ERA = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeCalendarEra");
  public static final TLcdXMLName TIME_CALENDAR_ERA_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeCalendarEraType");
  public static final TLcdXMLName FEATURE_MEMBER = TLcdXMLName.getInstance(GML_NAMESPACE, "featureMember");
  /**
   * The local part is the lowercase "using".
   */
  public static final TLcdXMLName USING = TLcdXMLName.getInstance(GML_NAMESPACE, "using");
  public static final TLcdXMLName IMAGE_CRS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "imageCRSRef");
  public static final TLcdXMLName DEFINITION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DefinitionType");
  public static final TLcdXMLName OPERATION_PARAMETER_GROUP_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "operationParameterGroupRef");
  public static final TLcdXMLName DATUM_ID = TLcdXMLName.getInstance(GML_NAMESPACE, "datumID");
  public static final TLcdXMLName PARAMETER_NAME = TLcdXMLName.getInstance(GML_NAMESPACE, "parameterName");
  public static final TLcdXMLName TOPO_SURFACE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoSurface");
  public static final TLcdXMLName GEODETIC_DATUM_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeodeticDatumRefType");
  public static final TLcdXMLName SECOND_DEFINING_PARAMETER = TLcdXMLName.getInstance(GML_NAMESPACE, "secondDefiningParameter");
  public static final TLcdXMLName COORDINATE_SYSTEM_AXIS = TLcdXMLName.getInstance(GML_NAMESPACE, "CoordinateSystemAxis");
  public static final TLcdXMLName INVERSE_FLATTENING = TLcdXMLName.getInstance(GML_NAMESPACE, "inverseFlattening");
  /**
   * NULL is a TLcdXMLName with the local part "Null", not the Java null value. Comparing a name
   * with NULL tests for that tag; it does not test for a missing name.
   */
  public static final TLcdXMLName NULL = TLcdXMLName.getInstance(GML_NAMESPACE, "Null");
  public static final TLcdXMLName LINE_TYPE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LineTypeType");
  public static final TLcdXMLName TEMPORAL_DATUM = TLcdXMLName.getInstance(GML_NAMESPACE, "TemporalDatum");
  public static final TLcdXMLName TIME_POSITION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimePositionType");
  public static final TLcdXMLName END = TLcdXMLName.getInstance(GML_NAMESPACE, "end");
  public static final TLcdXMLName GEOMETRY_STYLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeometryStyleType");
  public static final TLcdXMLName MULTI_POINT_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "multiPointProperty");
  public static final TLcdXMLName INTEGER_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "integerList");
  public static final TLcdXMLName MULTI_CENTER_OF = TLcdXMLName.getInstance(GML_NAMESPACE, "multiCenterOf");
  public static final TLcdXMLName PREVIOUS_EDGE = TLcdXMLName.getInstance(GML_NAMESPACE, "previousEdge");
  public static final TLcdXMLName BAG_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "BagType");
  public static final TLcdXMLName VERTICAL_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "VerticalCS");
  public static final TLcdXMLName MULTI_POLYGON = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiPolygon");
  public static final TLcdXMLName DIRECTED_OBSERVATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectedObservationType");
  public static final TLcdXMLName TOPO_COMPLEX_MEMBER_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoComplexMemberType");
  public static final TLcdXMLName MULTI_SOLID = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiSolid");
  public static final TLcdXMLName DEFAULT_STYLE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DefaultStylePropertyType");
  public static final TLcdXMLName COORDINATES_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CoordinatesType");
  public static final TLcdXMLName MULTI_SOLID_DOMAIN_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiSolidDomainType");
  public static final TLcdXMLName USES_PARAMETER = TLcdXMLName.getInstance(GML_NAMESPACE, "usesParameter");
  /**
   * SEQUENCE_RULE_NAMES_SIMPLE_TYPE uses the same namespace and local part, so by name the two are
   * one.
   */
  public static final TLcdXMLName SEQUENCE_RULE_NAMES = TLcdXMLName.getInstance(GML_NAMESPACE, "SequenceRuleNames");
  public static final TLcdXMLName CURVE_ARRAY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CurveArrayPropertyType");
  public static final TLcdXMLName MERIDIAN_NAME = TLcdXMLName.getInstance(GML_NAMESPACE, "meridianName");
  public static final TLcdXMLName ABSTRACT_RING = TLcdXMLName.getInstance(GML_NAMESPACE, "_Ring");
  public static final TLcdXMLName TEMPORAL_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "TemporalCS");
  public static final TLcdXMLName OFFSET_CURVE = TLcdXMLName.getInstance(GML_NAMESPACE, "OffsetCurve");
  public static final TLcdXMLName VERTICAL_CS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "VerticalCSRefType");
  public static final TLcdXMLName B_SPLINE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "BSplineType");
  /**
   * The local part "Point" is capitalised. POINT_TYPE holds "PointType", POINT_PROPERTY holds
   * "pointProperty" and POINT_MEMBER holds "pointMember".
   */
  public static final TLcdXMLName POINT = TLcdXMLName.getInstance(GML_NAMESPACE, "Point");
  public static final TLcdXMLName ABSTRACT_COORDINATE_SYSTEM_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractCoordinateSystemType");
  public static final TLcdXMLName MEASURE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MeasureType");
  public static final TLcdXMLName TRIANGULATED_SURFACE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TriangulatedSurfaceType");
  public static final TLcdXMLName ABSOLUTE_EXTERNAL_POSITIONAL_ACCURACY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbsoluteExternalPositionalAccuracyType");
  public static final TLcdXMLName PROJECTED_CRS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "projectedCRSRef");
  public static final TLcdXMLName COMPRESSION = TLcdXMLName.getInstance(GML_NAMESPACE, "compression");
  public static final TLcdXMLName ANGLE_CHOICE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AngleChoiceType");
  public static final TLcdXMLName GEODESIC_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeodesicType");
  public static final TLcdXMLName LINE_STRING_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "lineStringProperty");
  public static final TLcdXMLName MIN_DISTANCE = TLcdXMLName.getInstance(GML_NAMESPACE, "minDistance");
  public static final TLcdXMLName IMAGE_CRS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ImageCRSRefType");
  public static final TLcdXMLName POINT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PointType");
  public static final TLcdXMLName DIRECTED_TOPO_SOLID = TLcdXMLName.getInstance(GML_NAMESPACE, "directedTopoSolid");
  public static final TLcdXMLName MAX_LENGTH = TLcdXMLName.getInstance(GML_NAMESPACE, "maxLength");
  public static final TLcdXMLName OPERATION_PARAMETER_BASE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationParameterBaseType");
  public static final TLcdXMLName ELLIPSOID_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "EllipsoidRefType");
  public static final TLcdXMLName RELATED_TIME_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "RelatedTimeType");
  /**
   * This head keeps a lowercase letter after the underscore, "_generalParameterValue". The type
   * ABSTRACT_GENERAL_PARAMETER_VALUE_TYPE holds "AbstractGeneralParameterValueType".
   */
  public static final TLcdXMLName ABSTRACT_GENERAL_PARAMETER_VALUE = TLcdXMLName.getInstance(GML_NAMESPACE, "_generalParameterValue");
  public static final TLcdXMLName UNIT_DEFINITION = TLcdXMLName.getInstance(GML_NAMESPACE, "UnitDefinition");
  public static final TLcdXMLName DIRECTED_FACE = TLcdXMLName.getInstance(GML_NAMESPACE, "directedFace");
  public static final TLcdXMLName ABSTRACT_CONTINUOUS_COVERAGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractContinuousCoverageType");
  public static final TLcdXMLName TIME_EDGE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeEdgePropertyType");
  public static final TLcdXMLName REFERENCE_SYSTEM_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "referenceSystemRef");
  public static final TLcdXMLName MULTI_POINT_COVERAGE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiPointCoverage");
  public static final TLcdXMLName GENERIC_META_DATA_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GenericMetaDataType");
  public static final TLcdXMLName COORDINATE_SYSTEM_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CoordinateSystemRefType");
  public static final TLcdXMLName QUANTITY_EXTENT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "QuantityExtentType");
  public static final TLcdXMLName INCLUDES_ELEMENT = TLcdXMLName.getInstance(GML_NAMESPACE, "includesElement");
  public static final TLcdXMLName OPERATION_VERSION = TLcdXMLName.getInstance(GML_NAMESPACE, "operationVersion");
  public static final TLcdXMLName SOLID_MEMBERS = TLcdXMLName.getInstance(GML_NAMESPACE, "solidMembers");
  public static final TLcdXMLName VALUE_FILE = TLcdXMLName.getInstance(GML_NAMESPACE, "valueFile");
  public static final TLcdXMLName OPERATION_METHOD_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationMethodType");
  public static final TLcdXMLName RANGE_PARAMETERS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "RangeParametersType");
  public static final TLcdXMLName ENGINEERING_CRS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "EngineeringCRSRefType");
  public static final TLcdXMLName MULTI_SURFACE_COVERAGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiSurfaceCoverageType");
  public static final TLcdXMLName COVARIANCE_ELEMENT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CovarianceElementType");
  public static final TLcdXMLName IDENTIFIER_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "IdentifierType");
  public static final TLcdXMLName STYLE_VARIATION = TLcdXMLName.getInstance(GML_NAMESPACE, "styleVariation");
  public static final TLcdXMLName MOVING_OBJECT_STATUS = TLcdXMLName.getInstance(GML_NAMESPACE, "MovingObjectStatus");
  public static final TLcdXMLName SEMI_MINOR_AXIS = TLcdXMLName.getInstance(GML_NAMESPACE, "semiMinorAxis");
  public static final TLcdXMLName COORDINATE_SYSTEM_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "coordinateSystemRef");
  public static final TLcdXMLName LENGTH_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LengthType");
  public static final TLcdXMLName LINE_STRING_SEGMENT_ARRAY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LineStringSegmentArrayPropertyType");
  public static final TLcdXMLName RING = TLcdXMLName.getInstance(GML_NAMESPACE, "Ring");
  public static final TLcdXMLName GEOMETRIC_COMPLEX = TLcdXMLName.getInstance(GML_NAMESPACE, "GeometricComplex");
  /**
   * The type name "DMSAngleType" has "DMS" in capitals, while DMS_ANGLE and DMS_ANGLE_VALUE hold
   * the lowercase "dmsAngle" and "dmsAngleValue".
   */
  public static final TLcdXMLName DMS_ANGLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DMSAngleType");
  public static final TLcdXMLName RING_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "RingType");
  public static final TLcdXMLName USES_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "usesCS");
  /**
   * The local part "multiCoverage" is lowercase and separate from the capitalised coverage names
   * such as MULTI_POINT_COVERAGE ("MultiPointCoverage").
   */
  public static final TLcdXMLName MULTI_COVERAGE = TLcdXMLName.getInstance(GML_NAMESPACE, "multiCoverage");
  /**
   * The local part "booleanList" is lowercase. BOOLEAN_LIST_ELEMENT holds "BooleanList".
   */
  public static final TLcdXMLName BOOLEAN_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "booleanList");
  public static final TLcdXMLName AFFINE_PLACEMENT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AffinePlacementType");
  public static final TLcdXMLName DERIVATION_UNIT_TERM_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DerivationUnitTermType");
  public static final TLcdXMLName PASS_THROUGH_OPERATION = TLcdXMLName.getInstance(GML_NAMESPACE, "PassThroughOperation");
  public static final TLcdXMLName TOPO_SURFACE_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "topoSurfaceProperty");
  public static final TLcdXMLName ABSTRACT_TOPOLOGY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractTopologyType");
  public static final TLcdXMLName SURFACE = TLcdXMLName.getInstance(GML_NAMESPACE, "Surface");
  public static final TLcdXMLName FORMULA_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "FormulaType");
  public static final TLcdXMLName USER_DEFINED_CS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "UserDefinedCSRefType");
  public static final TLcdXMLName USES_GEODETIC_DATUM = TLcdXMLName.getInstance(GML_NAMESPACE, "usesGeodeticDatum");
  public static final TLcdXMLName TIME_CLOCK_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeClockType");
  public static final TLcdXMLName CATALOG_SYMBOL = TLcdXMLName.getInstance(GML_NAMESPACE, "catalogSymbol");
  public static final TLcdXMLName LINE_STRING_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LineStringType");
  public static final TLcdXMLName TOPO_VOLUME_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoVolumeType");
  /**
   * DIRECTION_STRING ("DirectionString") and LOCATION_STRING ("LocationString") are capitalised
   * and separate.
   */
  public static final TLcdXMLName DIRECTION_STRING = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectionString");
  public static final TLcdXMLName FACE = TLcdXMLName.getInstance(GML_NAMESPACE, "Face");
  public static final TLcdXMLName ABSTRACT_TIME_OBJECT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractTimeObjectType");
  public static final TLcdXMLName ABSTRACT_CURVE = TLcdXMLName.getInstance(GML_NAMESPACE, "_Curve");
  public static final TLcdXMLName REMARKS = TLcdXMLName.getInstance(GML_NAMESPACE, "remarks");
  public static final TLcdXMLName DEFINED_BY_CONVERSION = TLcdXMLName.getInstance(GML_NAMESPACE, "definedByConversion");
  public static final TLcdXMLName FEATURE_COLLECTION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "FeatureCollectionType");
  public static final TLcdXMLName METHOD_ID = TLcdXMLName.getInstance(GML_NAMESPACE, "methodID");
  public static final TLcdXMLName LOCATION_STRING = TLcdXMLName.getInstance(GML_NAMESPACE, "LocationString");
  public static final TLcdXMLName POLAR_CS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PolarCSType");
  public static final TLcdXMLName CURVE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CurvePropertyType");
  public static final TLcdXMLName GRID_ENVELOPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GridEnvelope");
  public static final TLcdXMLName SUCCESSION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SuccessionType");
  public static final TLcdXMLName BEARING = TLcdXMLName.getInstance(GML_NAMESPACE, "bearing");
  public static final TLcdXMLName SPHERE = TLcdXMLName.getInstance(GML_NAMESPACE, "Sphere");
  public static final TLcdXMLName TOPO_POINT_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "topoPointProperty");
  public static final TLcdXMLName ARC_BY_CENTER_POINT = TLcdXMLName.getInstance(GML_NAMESPACE, "ArcByCenterPoint");
  public static final TLcdXMLName MULTI_GEOMETRY_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "multiGeometryProperty");
  public static final TLcdXMLName COORDINATE_SYSTEM_AXIS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CoordinateSystemAxisRefType");
  public static final TLcdXMLName PASS_THROUGH_OPERATION_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "passThroughOperationRef");
  public static final TLcdXMLName MULTI_EXTENT_OF = TLcdXMLName.getInstance(GML_NAMESPACE, "multiExtentOf");
  public static final TLcdXMLName POLYGON = TLcdXMLName.getInstance(GML_NAMESPACE, "Polygon");
  /**
   * ARRAY_TYPE holds "ArrayType", ARRAY holds "Array" and ARRAY_ASSOCIATION_TYPE holds
   * "ArrayAssociationType".
   */
  public static final TLcdXMLName ARRAY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ArrayType");
  public static final TLcdXMLName ABSTRACT_SOLID = TLcdXMLName.getInstance(GML_NAMESPACE, "_Solid");
  public static final TLcdXMLName SPHERE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SphereType");
  public static final TLcdXMLName MEASURE_DESCRIPTION = TLcdXMLName.getInstance(GML_NAMESPACE, "measureDescription");
  public static final TLcdXMLName GRID_LIMITS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GridLimitsType");
  public static final TLcdXMLName ABSTRACT_STYLE = TLcdXMLName.getInstance(GML_NAMESPACE, "_Style");
  public static final TLcdXMLName SCALAR_VALUE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ScalarValuePropertyType");
  public static final TLcdXMLName CATEGORY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CategoryPropertyType");
  public static final TLcdXMLName ABSTRACT_TOPOLOGY = TLcdXMLName.getInstance(GML_NAMESPACE, "_Topology");
  public static final TLcdXMLName TOPO_CURVE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoCurve");
  public static final TLcdXMLName ABSTRACT_GEOMETRIC_AGGREGATE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractGeometricAggregateType");
  /**
   * The head "_CRS" is in capitals after the underscore, so "_Crs" would not match. The lowercase
   * "crs" appears only inside names such as CRS_REF ("crsRef").
   */
  public static final TLcdXMLName ABSTRACT_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "_CRS");
  public static final TLcdXMLName TUPLE_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "tupleList");
  public static final TLcdXMLName CIRCLE_BY_CENTER_POINT = TLcdXMLName.getInstance(GML_NAMESPACE, "CircleByCenterPoint");
  /**
   * The local part is the lowercase "directed", separate from DIRECTED_EDGE, DIRECTED_NODE,
   * DIRECTED_FACE and DIRECTED_TOPO_SOLID.
   */
  public static final TLcdXMLName DIRECTED = TLcdXMLName.getInstance(GML_NAMESPACE, "directed");
  public static final TLcdXMLName OPERATION_PARAMETER_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "operationParameterRef");
  public static final TLcdXMLName ELLIPSOID_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "EllipsoidType");
  public static final TLcdXMLName FILE_STRUCTURE = TLcdXMLName.getInstance(GML_NAMESPACE, "fileStructure");
  public static final TLcdXMLName MULTI_SURFACE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiSurface");
  public static final TLcdXMLName GRID_DOMAIN_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GridDomainType");
  public static final TLcdXMLName VECTOR_AT_END = TLcdXMLName.getInstance(GML_NAMESPACE, "vectorAtEnd");
  public static final TLcdXMLName DEFAULT_STYLE = TLcdXMLName.getInstance(GML_NAMESPACE, "defaultStyle");
  public static final TLcdXMLName POS_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "posList");
  public static final TLcdXMLName DRAWING_TYPE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DrawingTypeType");
  public static final TLcdXMLName ARC_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ArcType");
  /**
   * The local part is the lowercase letter "c".
   */
  public static final TLcdXMLName C = TLcdXMLName.getInstance(GML_NAMESPACE, "c");
  public static final TLcdXMLName POLYHEDRAL_SURFACE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PolyhedralSurfaceType");
  public static final TLcdXMLName ORIENTABLE_SURFACE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OrientableSurfaceType");
  public static final TLcdXMLName BOUNDING_POLYGON = TLcdXMLName.getInstance(GML_NAMESPACE, "boundingPolygon");
  public static final TLcdXMLName MINIMUM_OCCURS = TLcdXMLName.getInstance(GML_NAMESPACE, "minimumOccurs");
  public static final TLcdXMLName CYLINDRICAL_CS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CylindricalCSRefType");
  public static final TLcdXMLName QUANTITY_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "QuantityList");
  public static final TLcdXMLName DURATION = TLcdXMLName.getInstance(GML_NAMESPACE, "duration");
  public static final TLcdXMLName PASS_THROUGH_OPERATION_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PassThroughOperationRefType");
  public static final TLcdXMLName SINGLE_OPERATION_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "singleOperationRef");
  public static final TLcdXMLName POLYGON_PATCH_ARRAY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PolygonPatchArrayPropertyType");
  public static final TLcdXMLName TOPOLOGY_STYLE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopologyStylePropertyType");
  public static final TLcdXMLName ABSTRACT_TIME_PRIMITIVE = TLcdXMLName.getInstance(GML_NAMESPACE, "_TimePrimitive");
  public static final TLcdXMLName INTEGER_OR_NULL = TLcdXMLName.getInstance(GML_NAMESPACE, "integerOrNull");
  public static final TLcdXMLName ABSTRACT_GENERAL_OPERATION_PARAMETER_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractGeneralOperationParameterType");
  public static final TLcdXMLName MULTI_SOLID_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiSolidType");
  public static final TLcdXMLName ABSTRACT_META_DATA_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractMetaDataType");
  public static final TLcdXMLName CONE = TLcdXMLName.getInstance(GML_NAMESPACE, "Cone");
  public static final TLcdXMLName GENERAL_CONVERSION_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "generalConversionRef");
  public static final TLcdXMLName CARTESIAN_CS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "cartesianCSRef");
  public static final TLcdXMLName OUTER_BOUNDARY_IS = TLcdXMLName.getInstance(GML_NAMESPACE, "outerBoundaryIs");
  public static final TLcdXMLName METHOD_FORMULA = TLcdXMLName.getInstance(GML_NAMESPACE, "methodFormula");
  public static final TLcdXMLName GENERAL_TRANSFORMATION_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "generalTransformationRef");
  /**
   * The local part is the lowercase "name". NAME_LIST holds "NameList" and NAME_OR_NULL holds
   * "NameOrNull", both capitalised.
   */
  public static final TLcdXMLName NAME = TLcdXMLName.getInstance(GML_NAMESPACE, "name");
  public static final TLcdXMLName START_POINT = TLcdXMLName.getInstance(GML_NAMESPACE, "startPoint");
  public static final TLcdXMLName EXTENT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ExtentType");
  public static final TLcdXMLName ACCELERATION = TLcdXMLName.getInstance(GML_NAMESPACE, "acceleration");
  public static final TLcdXMLName SOLID_ARRAY_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "solidArrayProperty");
  public static final TLcdXMLName EDGE_OF = TLcdXMLName.getInstance(GML_NAMESPACE, "edgeOf");
  public static final TLcdXMLName USER_DEFINED_CS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "userDefinedCSRef");
  public static final TLcdXMLName COMPOSITE_CURVE = TLcdXMLName.getInstance(GML_NAMESPACE, "CompositeCurve");
  public static final TLcdXMLName TIME_ORDINAL_REFERENCE_SYSTEM_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeOrdinalReferenceSystemType");
  public static final TLcdXMLName CONVENTIONAL_UNIT = TLcdXMLName.getInstance(GML_NAMESPACE, "ConventionalUnit");
  public static final TLcdXMLName SIGN_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SignType");
  public static final TLcdXMLName SRS_ID = TLcdXMLName.getInstance(GML_NAMESPACE, "srsID");
  /**
   * The local part is "Bag"; BAG_TYPE holds "BagType".
   */
  public static final TLcdXMLName BAG = TLcdXMLName.getInstance(GML_NAMESPACE, "Bag");
  public static final TLcdXMLName CLOTHOID = TLcdXMLName.getInstance(GML_NAMESPACE, "Clothoid");
  public static final TLcdXMLName COMPOSITE_VALUE = TLcdXMLName.getInstance(GML_NAMESPACE, "CompositeValue");
  public static final TLcdXMLName DEFINITION_PROXY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DefinitionProxyType");
  public static final TLcdXMLName TIME_INSTANT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeInstantType");
  public static final TLcdXMLName RECTIFIED_GRID_COVERAGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "RectifiedGridCoverageType");
  /**
   * COUNT holds "Count" in the GML namespace, while ATTRIBUTE_COUNT holds "count" with a null
   * namespace. They differ in both namespace and case.
   */
  public static final TLcdXMLName COUNT = TLcdXMLName.getInstance(GML_NAMESPACE, "Count");
  public static final TLcdXMLName COMPOSITE_SURFACE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CompositeSurfaceType");
  public static final TLcdXMLName TRIANGLE_PATCH_ARRAY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TrianglePatchArrayPropertyType");
  public static final TLcdXMLName INTERIOR = TLcdXMLName.getInstance(GML_NAMESPACE, "interior");
  public static final TLcdXMLName KNOT_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "KnotPropertyType");
  public static final TLcdXMLName MULTI_POINT = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiPoint");
  public static final TLcdXMLName TIME_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeType");
  /**
   * The tag "crsRef" starts with lowercase "crs", while the type CRS_REF_TYPE holds "CRSRefType"
   * with "CRS" in capitals.
   */
  public static final TLcdXMLName CRS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "crsRef");
  public static final TLcdXMLName BEZIER = TLcdXMLName.getInstance(GML_NAMESPACE, "Bezier");
  public static final TLcdXMLName VECTOR_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "VectorType");
  public static final TLcdXMLName COORDINATE_REFERENCE_SYSTEM_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CoordinateReferenceSystemRefType");
  public static final TLcdXMLName COVARIANCE_MATRIX_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CovarianceMatrixType");
  public static final TLcdXMLName ABSTRACT_CURVE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractCurveType");
  public static final TLcdXMLName VERTICAL_ANGLE = TLcdXMLName.getInstance(GML_NAMESPACE, "verticalAngle");
  /**
   * The local part "complex" is lowercase and distinct from GEOMETRIC_COMPLEX ("GeometricComplex")
   * and TOPO_COMPLEX ("TopoComplex").
   */
  public static final TLcdXMLName COMPLEX = TLcdXMLName.getInstance(GML_NAMESPACE, "complex");
  public static final TLcdXMLName MERIDIAN_ID = TLcdXMLName.getInstance(GML_NAMESPACE, "meridianID");
  /**
   * The lowercase "group" tag is separate from GROUP_ID ("groupID") and GROUP_NAME ("groupName").
   */
  public static final TLcdXMLName GROUP = TLcdXMLName.getInstance(GML_NAMESPACE, "group");
  public static final TLcdXMLName ABSTRACT_GENERAL_DERIVED_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "_GeneralDerivedCRS");
  public static final TLcdXMLName TRANSFORMATION_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TransformationRefType");
  public static final TLcdXMLName CS_ID = TLcdXMLName.getInstance(GML_NAMESPACE, "csID");
  public static final TLcdXMLName COMPOUND_CRS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "compoundCRSRef");
  public static final TLcdXMLName TIME_NODE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeNode");
  public static final TLcdXMLName IMAGE_DATUM_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "imageDatumRef");
  public static final TLcdXMLName DOMAIN_SET = TLcdXMLName.getInstance(GML_NAMESPACE, "domainSet");
  public static final TLcdXMLName CURVE = TLcdXMLName.getInstance(GML_NAMESPACE, "Curve");
  public static final TLcdXMLName MULTIPLICITY = TLcdXMLName.getInstance(GML_NAMESPACE, "multiplicity");
  public static final TLcdXMLName CENTER_OF = TLcdXMLName.getInstance(GML_NAMESPACE, "centerOf");
  public static final TLcdXMLName COUNT_EXTENT = TLcdXMLName.getInstance(GML_NAMESPACE, "CountExtent");
  public static final TLcdXMLName DOMAIN_SET_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DomainSetType");
  public static final TLcdXMLName RADIUS = TLcdXMLName.getInstance(GML_NAMESPACE, "radius");
  public static final TLcdXMLName CUBIC_SPLINE = TLcdXMLName.getInstance(GML_NAMESPACE, "CubicSpline");
  public static final TLcdXMLName CURVE_MEMBER = TLcdXMLName.getInstance(GML_NAMESPACE, "curveMember");
  public static final TLcdXMLName ASSOCIATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AssociationType");
  public static final TLcdXMLName POINT_ARRAY_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "pointArrayProperty");
  public static final TLcdXMLName OBSERVATION = TLcdXMLName.getInstance(GML_NAMESPACE, "Observation");
  public static final TLcdXMLName POS = TLcdXMLName.getInstance(GML_NAMESPACE, "pos");
  public static final TLcdXMLName VALUE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ValuePropertyType");
  public static final TLcdXMLName SURFACE_MEMBER = TLcdXMLName.getInstance(GML_NAMESPACE, "surfaceMember");
  public static final TLcdXMLName LABEL_STYLE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LabelStylePropertyType");
  public static final TLcdXMLName OPERATION_METHOD_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationMethodRefType");
  public static final TLcdXMLName PROJECTED_CRS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ProjectedCRSRefType");
  public static final TLcdXMLName MULTI_SOLID_COVERAGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiSolidCoverageType");
  public static final TLcdXMLName MULTI_CURVE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiCurvePropertyType");
  public static final TLcdXMLName COMPASS_POINT_ENUMERATION = TLcdXMLName.getInstance(GML_NAMESPACE, "CompassPointEnumeration");
  public static final TLcdXMLName GRID_FUNCTION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GridFunctionType");
  public static final TLcdXMLName DOUBLE_OR_NULL = TLcdXMLName.getInstance(GML_NAMESPACE, "doubleOrNull");
  public static final TLcdXMLName BASE_SURFACE = TLcdXMLName.getInstance(GML_NAMESPACE, "baseSurface");
  /**
   * The head "_Object" has no *_TYPE partner in this class.
   */
  public static final TLcdXMLName ABSTRACT_OBJECT = TLcdXMLName.getInstance(GML_NAMESPACE, "_Object");
  public static final TLcdXMLName TARGET_CRS = TLcdXMLName.getInstance(GML_NAMESPACE, "targetCRS");
  /**
   * The local part "BooleanList" is capitalised. BOOLEAN_LIST holds "booleanList", and the two
   * differ only in case.
   */
  public static final TLcdXMLName BOOLEAN_LIST_ELEMENT = TLcdXMLName.getInstance(GML_NAMESPACE, "BooleanList");
  /**
   * The local part "File" is capitalised; FILE_NAME and FILE_STRUCTURE hold lowercase-started
   * names.
   */
  public static final TLcdXMLName FILE = TLcdXMLName.getInstance(GML_NAMESPACE, "File");
  public static final TLcdXMLName GEOMETRIC_PRIMITIVE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeometricPrimitivePropertyType");
  public static final TLcdXMLName SPEED_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SpeedType");
  public static final TLcdXMLName NORMAL = TLcdXMLName.getInstance(GML_NAMESPACE, "normal");
  public static final TLcdXMLName USER_DEFINED_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "UserDefinedCS");
  public static final TLcdXMLName TOPO_POINT_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoPointPropertyType");
  public static final TLcdXMLName MULTI_POINT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiPointType");
  public static final TLcdXMLName VERTICAL_CRS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "VerticalCRSType");
  public static final TLcdXMLName CODE_LIST_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CodeListType");
  public static final TLcdXMLName ABSTRACT_REFERENCE_SYSTEM_BASE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractReferenceSystemBaseType");
  public static final TLcdXMLName ELLIPSOIDAL_CS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "EllipsoidalCSRefType");
  public static final TLcdXMLName TIME_CALENDAR_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeCalendarPropertyType");
  public static final TLcdXMLName TIME_TOPOLOGY_COMPLEX = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeTopologyComplex");
  public static final TLcdXMLName LINEAR_RING_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LinearRingPropertyType");
  public static final TLcdXMLName DYNAMIC_FEATURE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DynamicFeatureType");
  public static final TLcdXMLName START_ANGLE = TLcdXMLName.getInstance(GML_NAMESPACE, "startAngle");
  public static final TLcdXMLName MULTI_LINE_STRING_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiLineStringType");
  public static final TLcdXMLName CONCATENATED_OPERATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ConcatenatedOperationType");
  /**
   * This head keeps a lowercase letter after the underscore, "_association"; see also
   * ABSTRACT_STRICT_ASSOCIATION with "_strictAssociation".
   */
  public static final TLcdXMLName ABSTRACT_ASSOCIATION = TLcdXMLName.getInstance(GML_NAMESPACE, "_association");
  /**
   * The local part "VerticalDatumType" is capitalised. VERTICAL_DATUM_TYPE holds
   * "verticalDatumType"; case keeps them apart.
   */
  public static final TLcdXMLName VERTICAL_DATUM_COMPLEX_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "VerticalDatumType");
  public static final TLcdXMLName AFFINE_PLACEMENT = TLcdXMLName.getInstance(GML_NAMESPACE, "AffinePlacement");
  /**
   * The local part "IncrementOrder" is capitalised and in the GML namespace; the unqualified
   * ATTRIBUTE_ORDER holds "order".
   */
  public static final TLcdXMLName INCREMENT_ORDER = TLcdXMLName.getInstance(GML_NAMESPACE, "IncrementOrder");
  public static final TLcdXMLName GROUP_NAME = TLcdXMLName.getInstance(GML_NAMESPACE, "groupName");
  public static final TLcdXMLName REF_LOCATION = TLcdXMLName.getInstance(GML_NAMESPACE, "refLocation");
  public static final TLcdXMLName TIME_INDETERMINATE_VALUE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeIndeterminateValueType");
  public static final TLcdXMLName SUB_COMPLEX = TLcdXMLName.getInstance(GML_NAMESPACE, "subComplex");
  public static final TLcdXMLName CODE_OR_NULL_LIST_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CodeOrNullListType");
  /**
   * Despite the _TYPE suffix this holds the lowercase tag "mimeType", not a complex type name.
   */
  public static final TLcdXMLName MIME_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "mimeType");
  public static final TLcdXMLName CYLINDRICAL_CS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "cylindricalCSRef");
  public static final TLcdXMLName BASE_STYLE_DESCRIPTOR_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "BaseStyleDescriptorType");
  public static final TLcdXMLName ABSTRACT_CURVE_SEGMENT = TLcdXMLName.getInstance(GML_NAMESPACE, "_CurveSegment");
  public static final TLcdXMLName SUPER_COMPLEX = TLcdXMLName.getInstance(GML_NAMESPACE, "superComplex");
  public static final TLcdXMLName CARTESIAN_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "CartesianCS");
  public static final TLcdXMLName CATEGORY_EXTENT = TLcdXMLName.getInstance(GML_NAMESPACE, "CategoryExtent");
  public static final TLcdXMLName OPERATION_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationRefType");
  public static final TLcdXMLName CYLINDRICAL_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "CylindricalCS");
  public static final TLcdXMLName MINUTES = TLcdXMLName.getInstance(GML_NAMESPACE, "minutes");
  public static final TLcdXMLName GRID_ENVELOPE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GridEnvelopeType");
  public static final TLcdXMLName LINE_STRING_SEGMENT = TLcdXMLName.getInstance(GML_NAMESPACE, "LineStringSegment");
  public static final TLcdXMLName OBLIQUE_CARTESIAN_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "ObliqueCartesianCS");
  public static final TLcdXMLName VERTICAL_CRS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "VerticalCRSRefType");
  public static final TLcdXMLName OPERATION_PARAMETER_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationParameterType");
  public static final TLcdXMLName NULL_ENUMERATION = TLcdXMLName.getInstance(GML_NAMESPACE, "NullEnumeration");
  public static final TLcdXMLName COMPONENT = TLcdXMLName.getInstance(GML_NAMESPACE, "component");
  public static final TLcdXMLName ANGLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AngleType");
  public static final TLcdXMLName ARRAY_ASSOCIATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ArrayAssociationType");
  public static final TLcdXMLName CONVENTIONAL_UNIT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ConventionalUnitType");
  public static final TLcdXMLName ABSTRACT_DATUM_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractDatumType");
  /**
   * Despite the _TYPE suffix this holds the lowercase "drawingType". The capitalised type is
   * DRAWING_TYPE_TYPE with "DrawingTypeType".
   */
  public static final TLcdXMLName DRAWING_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "drawingType");
  public static final TLcdXMLName SURFACE_INTERPOLATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SurfaceInterpolationType");
  public static final TLcdXMLName GEOGRAPHIC_CRS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeographicCRSType");
  public static final TLcdXMLName FILE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "FileType");
  public static final TLcdXMLName ABSTRACT_COVERAGE = TLcdXMLName.getInstance(GML_NAMESPACE, "_Coverage");
  public static final TLcdXMLName BULGE = TLcdXMLName.getInstance(GML_NAMESPACE, "bulge");
  public static final TLcdXMLName GEOMETRIC_COMPLEX_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeometricComplexPropertyType");
  public static final TLcdXMLName DEFINITION_PROXY = TLcdXMLName.getInstance(GML_NAMESPACE, "DefinitionProxy");
  public static final TLcdXMLName ABSTRACT_COORDINATE_OPERATION_BASE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractCoordinateOperationBaseType");
  public static final TLcdXMLName TRACK = TLcdXMLName.getInstance(GML_NAMESPACE, "track");
  public static final TLcdXMLName CIRCLE = TLcdXMLName.getInstance(GML_NAMESPACE, "Circle");
  public static final TLcdXMLName GEOMETRY_MEMBER = TLcdXMLName.getInstance(GML_NAMESPACE, "geometryMember");
  public static final TLcdXMLName TEMPORAL_CRS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TemporalCRSType");
  public static final TLcdXMLName SPHERICAL_CS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SphericalCSRefType");
  public static final TLcdXMLName VECTOR_AT_START = TLcdXMLName.getInstance(GML_NAMESPACE, "vectorAtStart");
  public static final TLcdXMLName TIME_ORDINAL_ERA_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeOrdinalEraType");
  /**
   * VERSION holds "version" and OPERATION_VERSION holds "operationVersion"; they do not match each
   * other.
   */
  public static final TLcdXMLName VERSION = TLcdXMLName.getInstance(GML_NAMESPACE, "version");
  public static final TLcdXMLName RANGE_SET_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "RangeSetType");
  public static final TLcdXMLName CLOTHOID_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ClothoidType");
  public static final TLcdXMLName IMAGE_DATUM = TLcdXMLName.getInstance(GML_NAMESPACE, "ImageDatum");
  /**
   * LABEL_EXPRESSION holds "LabelExpression", LABEL holds "label" and LABEL_TYPE holds
   * "LabelType".
   */
  public static final TLcdXMLName LABEL_EXPRESSION = TLcdXMLName.getInstance(GML_NAMESPACE, "LabelExpression");
  public static final TLcdXMLName SPHERICAL_CS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SphericalCSType");
  /**
   * The local part "FeatureStyle" is capitalised. FEATURE_STYLE holds "featureStyle".
   */
  public static final TLcdXMLName FEATURE_STYLE_ELEMENT = TLcdXMLName.getInstance(GML_NAMESPACE, "FeatureStyle");
  public static final TLcdXMLName END_POSITION = TLcdXMLName.getInstance(GML_NAMESPACE, "endPosition");
  public static final TLcdXMLName MULTI_POINT_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiPointPropertyType");
  public static final TLcdXMLName LINEAR_RING_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LinearRingType");
  public static final TLcdXMLName ARC_STRING_BY_BULGE = TLcdXMLName.getInstance(GML_NAMESPACE, "ArcStringByBulge");
  public static final TLcdXMLName RELATED_TIME = TLcdXMLName.getInstance(GML_NAMESPACE, "relatedTime");
  /**
   * The local part "quantityType" starts lowercase, unlike most *_TYPE constants here, which hold
   * capitalised type names.
   */
  public static final TLcdXMLName QUANTITY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "quantityType");
  public static final TLcdXMLName TIME_ORDINAL_ERA_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeOrdinalEraPropertyType");
  public static final TLcdXMLName DEFINITION_MEMBER = TLcdXMLName.getInstance(GML_NAMESPACE, "definitionMember");
  public static final TLcdXMLName ELLIPSOID = TLcdXMLName.getInstance(GML_NAMESPACE, "Ellipsoid");
  public static final TLcdXMLName GEOMETRY_STYLE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeometryStylePropertyType");
  public static final TLcdXMLName ANGLE = TLcdXMLName.getInstance(GML_NAMESPACE, "angle");
  public static final TLcdXMLName ROW = TLcdXMLName.getInstance(GML_NAMESPACE, "row");
  public static final TLcdXMLName GENERAL_TRANSFORMATION_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeneralTransformationRefType");
  public static final TLcdXMLName ENGINEERING_DATUM = TLcdXMLName.getInstance(GML_NAMESPACE, "EngineeringDatum");
  public static final TLcdXMLName LOW = TLcdXMLName.getInstance(GML_NAMESPACE, "low");
  public static final TLcdXMLName ABSTRACT_GENERAL_CONVERSION = TLcdXMLName.getInstance(GML_NAMESPACE, "_GeneralConversion");
  public static final TLcdXMLName ABSTRACT_IMPLICIT_GEOMETRY = TLcdXMLName.getInstance(GML_NAMESPACE, "_ImplicitGeometry");
  public static final TLcdXMLName ABSTRACT_COORDINATE_OPERATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractCoordinateOperationType");
  public static final TLcdXMLName TRANSFORMATION_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "transformationRef");
  public static final TLcdXMLName USES_OBLIQUE_CARTESIAN_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "usesObliqueCartesianCS");
  /**
   * TIME_INTERVAL holds "timeInterval" and INTERVAL holds "interval"; equality on one does not
   * accept the other.
   */
  public static final TLcdXMLName TIME_INTERVAL = TLcdXMLName.getInstance(GML_NAMESPACE, "timeInterval");
  public static final TLcdXMLName STYLE_VARIATION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "StyleVariationType");
  public static final TLcdXMLName ABSTRACT_COVERAGE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractCoverageType");
  public static final TLcdXMLName USES_TEMPORAL_CS = TLcdXMLName.getInstance(GML_NAMESPACE, "usesTemporalCS");
  /**
   * The head "_GML" keeps "GML" in capitals.
   */
  public static final TLcdXMLName ABSTRACT_GML = TLcdXMLName.getInstance(GML_NAMESPACE, "_GML");
  public static final TLcdXMLName CONTAINER_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ContainerPropertyType");
  /**
   * The local part is "Grid", capitalised. GRID holds "grid"; matching is case-sensitive.
   */
  public static final TLcdXMLName GRID_ELEMENT = TLcdXMLName.getInstance(GML_NAMESPACE, "Grid");
  public static final TLcdXMLName VERTICAL_DATUM_TYPE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "VerticalDatumTypeType");
  public static final TLcdXMLName META_DATA_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "metaDataProperty");
  public static final TLcdXMLName ABSTRACT_TIME_TOPOLOGY_PRIMITIVE = TLcdXMLName.getInstance(GML_NAMESPACE, "_TimeTopologyPrimitive");
  /**
   * The local part "utcReference" has "utc" in lowercase, so a tag "UTCReference" would not match.
   */
  public static final TLcdXMLName UTC_REFERENCE = TLcdXMLName.getInstance(GML_NAMESPACE, "utcReference");
  public static final TLcdXMLName OPERATION_PARAMETER_GROUP = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationParameterGroup");
  public static final TLcdXMLName DISTANCE = TLcdXMLName.getInstance(GML_NAMESPACE, "distance");
  public static final TLcdXMLName PATCHES = TLcdXMLName.getInstance(GML_NAMESPACE, "patches");
  /**
   * TIME_POSITION holds the lowercase "timePosition", TIME_POSITION_TYPE holds "TimePositionType"
   * and TIME_POSITION_UNION holds "TimePositionUnion".
   */
  public static final TLcdXMLName TIME_POSITION = TLcdXMLName.getInstance(GML_NAMESPACE, "timePosition");
  public static final TLcdXMLName TIME_TOPOLOGY_PRIMITIVE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeTopologyPrimitivePropertyType");
  public static final TLcdXMLName CONE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ConeType");
  public static final TLcdXMLName PRIME_MERIDIAN_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PrimeMeridianRefType");
  public static final TLcdXMLName USES_METHOD = TLcdXMLName.getInstance(GML_NAMESPACE, "usesMethod");
  public static final TLcdXMLName EXTERIOR = TLcdXMLName.getInstance(GML_NAMESPACE, "exterior");
  public static final TLcdXMLName GRAPH_STYLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GraphStyleType");
  public static final TLcdXMLName ABSTRACT_FEATURE_COLLECTION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractFeatureCollectionType");
  /**
   * DEGREE holds "degree" in the GML namespace, ATTRIBUTE_DEGREE holds "degree" with a null
   * namespace, and DEGREES holds "degrees"; no two of these match.
   */
  public static final TLcdXMLName DEGREE = TLcdXMLName.getInstance(GML_NAMESPACE, "degree");
  public static final TLcdXMLName SURFACE_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "surfaceProperty");
  public static final TLcdXMLName COORD_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CoordType");
  public static final TLcdXMLName TIME_ORDINAL_REFERENCE_SYSTEM = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeOrdinalReferenceSystem");
  /**
   * The local part is "lookUpTable", with a capital U.
   */
  public static final TLcdXMLName LOOK_UP_TABLE = TLcdXMLName.getInstance(GML_NAMESPACE, "lookUpTable");
  public static final TLcdXMLName END_PARAMETER = TLcdXMLName.getInstance(GML_NAMESPACE, "endParameter");
  public static final TLcdXMLName COMPASS_POINT = TLcdXMLName.getInstance(GML_NAMESPACE, "CompassPoint");
  public static final TLcdXMLName ENGINEERING_CRS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "EngineeringCRSType");
  public static final TLcdXMLName SOLID_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SolidPropertyType");
  /**
   * The tag "unitOfMeasure" is in the GML namespace. The uom attribute is a separate name, GML_UOM
   * or ATTRIBUTE_UOM depending on its prefix.
   */
  public static final TLcdXMLName UNIT_OF_MEASURE = TLcdXMLName.getInstance(GML_NAMESPACE, "unitOfMeasure");
  public static final TLcdXMLName TIME_EDGE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeEdge");
  public static final TLcdXMLName METHOD_NAME = TLcdXMLName.getInstance(GML_NAMESPACE, "methodName");
  public static final TLcdXMLName AXIS_ABBREV = TLcdXMLName.getInstance(GML_NAMESPACE, "axisAbbrev");
  public static final TLcdXMLName SYMBOL_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SymbolType");
  public static final TLcdXMLName VALUE_ARRAY = TLcdXMLName.getInstance(GML_NAMESPACE, "ValueArray");
  public static final TLcdXMLName ABSTRACT_GRIDDED_SURFACE = TLcdXMLName.getInstance(GML_NAMESPACE, "_GriddedSurface");
  public static final TLcdXMLName LINE_STRING_SEGMENT_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "LineStringSegmentType");
  /**
   * The local part "DerivedCRSType" is capitalised. DERIVED_CRS_TYPE holds "derivedCRSType".
   */
  public static final TLcdXMLName DERIVED_CRS_COMPLEX_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DerivedCRSType");
  public static final TLcdXMLName FEATURE_CONSTRAINT = TLcdXMLName.getInstance(GML_NAMESPACE, "featureConstraint");
  public static final TLcdXMLName DERIVED_CRS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DerivedCRSRefType");
  public static final TLcdXMLName MEASURE_LIST_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MeasureListType");
  public static final TLcdXMLName COMPOSITE_VALUE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CompositeValueType");
  public static final TLcdXMLName DIRECTED_OBSERVATION = TLcdXMLName.getInstance(GML_NAMESPACE, "DirectedObservation");
  public static final TLcdXMLName TIME_PRIMITIVE_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimePrimitivePropertyType");
  public static final TLcdXMLName TRACK_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TrackType");
  public static final TLcdXMLName MULTI_SURFACE_DOMAIN_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiSurfaceDomainType");
  public static final TLcdXMLName ABSTRACT_TIME_TOPOLOGY_PRIMITIVE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractTimeTopologyPrimitiveType");
  public static final TLcdXMLName COLUMNS = TLcdXMLName.getInstance(GML_NAMESPACE, "columns");
  public static final TLcdXMLName ELLIPSOIDAL_CS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "ellipsoidalCSRef");
  public static final TLcdXMLName MULTI_SURFACE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiSurfaceType");
  public static final TLcdXMLName SEMI_MAJOR_AXIS = TLcdXMLName.getInstance(GML_NAMESPACE, "semiMajorAxis");
  public static final TLcdXMLName DIRECTED_NODE = TLcdXMLName.getInstance(GML_NAMESPACE, "directedNode");
  /**
   * HIGH holds "high" and LOW holds "low".
   */
  public static final TLcdXMLName HIGH = TLcdXMLName.getInstance(GML_NAMESPACE, "high");
  public static final TLcdXMLName POLYGON_MEMBER = TLcdXMLName.getInstance(GML_NAMESPACE, "polygonMember");
  public static final TLcdXMLName OPERATION_METHOD = TLcdXMLName.getInstance(GML_NAMESPACE, "OperationMethod");
  public static final TLcdXMLName LABEL = TLcdXMLName.getInstance(GML_NAMESPACE, "label");
  public static final TLcdXMLName DESCRIPTION = TLcdXMLName.getInstance(GML_NAMESPACE, "description");
  public static final TLcdXMLName DATUM_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DatumRefType");
  public static final TLcdXMLName COORDINATE_SYSTEM_AXIS_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "coordinateSystemAxisRef");
  public static final TLcdXMLName BOUNDING_SHAPE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "BoundingShapeType");
  public static final TLcdXMLName ENGINEERING_DATUM_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "EngineeringDatumType");
  public static final TLcdXMLName ELLIPSOID_NAME = TLcdXMLName.getInstance(GML_NAMESPACE, "ellipsoidName");
  public static final TLcdXMLName ORIENTABLE_CURVE = TLcdXMLName.getInstance(GML_NAMESPACE, "OrientableCurve");
  /**
   * The local part is "geometryStyle" in lowercase. GEOMETRY_STYLE holds "GeometryStyle".
   */
  public static final TLcdXMLName GEOMETRY_STYLE_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "geometryStyle");
  public static final TLcdXMLName COORDINATE_REFERENCE_SYSTEM_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "coordinateReferenceSystemRef");
  public static final TLcdXMLName MULTI_CENTER_LINE_OF = TLcdXMLName.getInstance(GML_NAMESPACE, "multiCenterLineOf");
  public static final TLcdXMLName ENVELOPE_WITH_TIME_PERIOD = TLcdXMLName.getInstance(GML_NAMESPACE, "EnvelopeWithTimePeriod");
  public static final TLcdXMLName FEATURE_STYLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "FeatureStyleType");
  public static final TLcdXMLName ROUGH_CONVERSION_TO_PREFERRED_UNIT = TLcdXMLName.getInstance(GML_NAMESPACE, "roughConversionToPreferredUnit");
  public static final TLcdXMLName PRIME_MERIDIAN_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PrimeMeridianType");
  public static final TLcdXMLName ABSTRACT_SURFACE = TLcdXMLName.getInstance(GML_NAMESPACE, "_Surface");
  public static final TLcdXMLName ABSTRACT_DISCRETE_COVERAGE = TLcdXMLName.getInstance(GML_NAMESPACE, "_DiscreteCoverage");
  public static final TLcdXMLName MULTI_GEOMETRY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiGeometryPropertyType");
  public static final TLcdXMLName HISTORY_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "HistoryPropertyType");
  public static final TLcdXMLName POINT_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "pointProperty");
  public static final TLcdXMLName CONVERSION_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "conversionRef");
  public static final TLcdXMLName PARAMETER_VALUE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ParameterValueType");
  public static final TLcdXMLName MEASURE_OR_NULL_LIST_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MeasureOrNullListType");
  public static final TLcdXMLName CURVE_ARRAY_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "curveArrayProperty");
  public static final TLcdXMLName ABSTRACT_GENERAL_DERIVED_CRS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractGeneralDerivedCRSType");
  public static final TLcdXMLName NC_NAME_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "NCNameList");
  public static final TLcdXMLName COMPOUND_CRS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CompoundCRSType");
  /**
   * Unlike the other ABSTRACT_ constants this holds no leading underscore and starts lowercase:
   * "abstractGeneralOperationParameterRef". Its type ABSTRACT_GENERAL_OPERATION_PARAMETER_REF_TYPE
   * holds "AbstractGeneralOperationParameterRefType".
   */
  public static final TLcdXMLName ABSTRACT_GENERAL_OPERATION_PARAMETER_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "abstractGeneralOperationParameterRef");
  public static final TLcdXMLName OFFSET_VECTOR = TLcdXMLName.getInstance(GML_NAMESPACE, "offsetVector");
  public static final TLcdXMLName CONCATENATED_OPERATION = TLcdXMLName.getInstance(GML_NAMESPACE, "ConcatenatedOperation");
  /**
   * MEMBER holds "member" and MEMBERS holds "members".
   */
  public static final TLcdXMLName MEMBER = TLcdXMLName.getInstance(GML_NAMESPACE, "member");
  public static final TLcdXMLName ARRAY = TLcdXMLName.getInstance(GML_NAMESPACE, "Array");
  public static final TLcdXMLName TIME_CLOCK = TLcdXMLName.getInstance(GML_NAMESPACE, "TimeClock");
  public static final TLcdXMLName BOUNDED_BY = TLcdXMLName.getInstance(GML_NAMESPACE, "boundedBy");
  public static final TLcdXMLName USES_VALUE = TLcdXMLName.getInstance(GML_NAMESPACE, "usesValue");
  public static final TLcdXMLName CYLINDRICAL_CS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CylindricalCSType");
  public static final TLcdXMLName INTERVAL = TLcdXMLName.getInstance(GML_NAMESPACE, "interval");
  public static final TLcdXMLName REALIZATION_EPOCH = TLcdXMLName.getInstance(GML_NAMESPACE, "realizationEpoch");
  public static final TLcdXMLName MULTI_LINE_STRING_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MultiLineStringPropertyType");
  public static final TLcdXMLName TOPO_VOLUME_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "topoVolumeProperty");
  public static final TLcdXMLName GRID_FUNCTION = TLcdXMLName.getInstance(GML_NAMESPACE, "GridFunction");
  public static final TLcdXMLName ARC_MINUTES_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "ArcMinutesType");
  /**
   * This head keeps a lowercase letter after the underscore, "_positionalAccuracy", while the type
   * ABSTRACT_POSITIONAL_ACCURACY_TYPE holds "AbstractPositionalAccuracyType".
   */
  public static final TLcdXMLName ABSTRACT_POSITIONAL_ACCURACY = TLcdXMLName.getInstance(GML_NAMESPACE, "_positionalAccuracy");
  public static final TLcdXMLName USES_PRIME_MERIDIAN = TLcdXMLName.getInstance(GML_NAMESPACE, "usesPrimeMeridian");
  public static final TLcdXMLName SCOPE = TLcdXMLName.getInstance(GML_NAMESPACE, "scope");
  /**
   * The local part "TopologyStyle" is capitalised. TOPOLOGY_STYLE holds "topologyStyle".
   */
  public static final TLcdXMLName TOPOLOGY_STYLE_ELEMENT = TLcdXMLName.getInstance(GML_NAMESPACE, "TopologyStyle");
  public static final TLcdXMLName ABSTRACT_GENERAL_CONVERSION_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractGeneralConversionType");
  public static final TLcdXMLName USES_ELLIPSOID = TLcdXMLName.getInstance(GML_NAMESPACE, "usesEllipsoid");
  public static final TLcdXMLName META_DATA_PROPERTY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "MetaDataPropertyType");
  public static final TLcdXMLName DICTIONARY_ENTRY = TLcdXMLName.getInstance(GML_NAMESPACE, "dictionaryEntry");
  public static final TLcdXMLName POSITION = TLcdXMLName.getInstance(GML_NAMESPACE, "position");
  public static final TLcdXMLName PRIORITY_LOCATION = TLcdXMLName.getInstance(GML_NAMESPACE, "priorityLocation");
  public static final TLcdXMLName RELATIVE_INTERNAL_POSITIONAL_ACCURACY_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "RelativeInternalPositionalAccuracyType");
  public static final TLcdXMLName PRIME_MERIDIAN_BASE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "PrimeMeridianBaseType");
  public static final TLcdXMLName REFERENCE_TIME = TLcdXMLName.getInstance(GML_NAMESPACE, "referenceTime");
  public static final TLcdXMLName ABSTRACT_PARAMETRIC_CURVE_SURFACE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "AbstractParametricCurveSurfaceType");
  public static final TLcdXMLName POINT_MEMBERS = TLcdXMLName.getInstance(GML_NAMESPACE, "pointMembers");
  public static final TLcdXMLName INTEGER_OR_NULL_LIST = TLcdXMLName.getInstance(GML_NAMESPACE, "integerOrNullList");
  public static final TLcdXMLName TIME_PERIOD_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimePeriodType");
  /**
   * The local part "style" is lowercase. STYLE holds "Style".
   */
  public static final TLcdXMLName STYLE_PROPERTY = TLcdXMLName.getInstance(GML_NAMESPACE, "style");
  public static final TLcdXMLName GRID_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GridType");
  public static final TLcdXMLName ELLIPSOID_ID = TLcdXMLName.getInstance(GML_NAMESPACE, "ellipsoidID");
  public static final TLcdXMLName TOPO_VOLUME = TLcdXMLName.getInstance(GML_NAMESPACE, "TopoVolume");
  public static final TLcdXMLName CYLINDER_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "CylinderType");
  /**
   * The lowercase "extent" tag is separate from EXTENT_TYPE ("ExtentType"), EXTENT_OF ("extentOf")
   * and TEMPORAL_EXTENT or VERTICAL_EXTENT.
   */
  public static final TLcdXMLName EXTENT = TLcdXMLName.getInstance(GML_NAMESPACE, "extent");
  /**
   * The constant name splits B and SPLINE, but the local part is "BSpline" with no underscore;
   * B_SPLINE_TYPE holds "BSplineType".
   */
  public static final TLcdXMLName B_SPLINE = TLcdXMLName.getInstance(GML_NAMESPACE, "BSpline");
  public static final TLcdXMLName STRING_VALUE = TLcdXMLName.getInstance(GML_NAMESPACE, "stringValue");
  public static final TLcdXMLName GEOCENTRIC_CRS_REF_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeocentricCRSRefType");
  public static final TLcdXMLName GEOCENTRIC_CRS_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "GeocentricCRSType");
  public static final TLcdXMLName MULTI_LOCATION = TLcdXMLName.getInstance(GML_NAMESPACE, "multiLocation");
  public static final TLcdXMLName TEMPORAL_DATUM_REF = TLcdXMLName.getInstance(GML_NAMESPACE, "temporalDatumRef");

  // Names with a null namespace are unqualified attribute names.
  public static final TLcdXMLName ATTRIBUTE_LONGDESC = TLcdXMLName.getInstance(null, "longdesc");
  /**
   * This is equal by namespace and local part to DOUBLE_LIST. Code that tells a simple type from
   * an element by qualified name alone cannot separate them.
   */
  public static final TLcdXMLName DOUBLE_LIST_SIMPLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "doubleList");
  /**
   * ATTRIBUTE_VERTICAL_CURVE_TYPE ("verticalCurveType") and ATTRIBUTE_HORIZONTAL_CURVE_TYPE
   * ("horizontalCurveType") have null namespaces and match only unprefixed attributes.
   */
  public static final TLcdXMLName ATTRIBUTE_VERTICAL_CURVE_TYPE = TLcdXMLName.getInstance(null, "verticalCurveType");
  public static final TLcdXMLName ATTRIBUTE_TOPOLOGY_PROPERTY = TLcdXMLName.getInstance(null, "topologyProperty");
  public static final TLcdXMLName ATTRIBUTE_ABOUT = TLcdXMLName.getInstance(null, "about");
  public static final TLcdXMLName ATTRIBUTE_PRIORITY = TLcdXMLName.getInstance(null, "priority");
  public static final TLcdXMLName ATTRIBUTE_ALT = TLcdXMLName.getInstance(null, "alt");
  /**
   * This is equal by namespace and local part to DOUBLE_OR_NULL_LIST.
   */
  public static final TLcdXMLName DOUBLE_OR_NULL_LIST_SIMPLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "doubleOrNullList");
  /**
   * The local part "numDerivativeInterior" uses the singular "Derivative", while
   * ATTRIBUTE_NUM_DERIVATIVES_AT_START and ATTRIBUTE_NUM_DERIVATIVES_AT_END use the plural
   * "Derivatives".
   */
  public static final TLcdXMLName ATTRIBUTE_NUM_DERIVATIVE_INTERIOR = TLcdXMLName.getInstance(null, "numDerivativeInterior");
  /**
   * This attribute has no namespace and matches only an unprefixed "srsName" attribute. A prefixed
   * gml:srsName is SRS_NAME instead.
   */
  public static final TLcdXMLName ATTRIBUTE_SRS_NAME = TLcdXMLName.getInstance(null, "srsName");
  public static final TLcdXMLName ATTRIBUTE_ORDER = TLcdXMLName.getInstance(null, "order");
  public static final TLcdXMLName ATTRIBUTE_GEOMETRY_PROPERTY = TLcdXMLName.getInstance(null, "geometryProperty");
  public static final TLcdXMLName ATTRIBUTE_RADIX = TLcdXMLName.getInstance(null, "radix");
  /**
   * ATTRIBUTE_TO ("to"), ATTRIBUTE_FROM ("from") and ATTRIBUTE_BY ("by") are unqualified and match
   * only unprefixed attributes with those names.
   */
  public static final TLcdXMLName ATTRIBUTE_TO = TLcdXMLName.getInstance(null, "to");
  /**
   * The unqualified "begin" here and the GML-namespace BEGIN share a local part, but differ in
   * namespace, so neither constant matches the other.
   */
  public static final TLcdXMLName ATTRIBUTE_BEGIN = TLcdXMLName.getInstance(null, "begin");
  public static final TLcdXMLName ATTRIBUTE_NUM_ARC = TLcdXMLName.getInstance(null, "numArc");
  public static final TLcdXMLName ATTRIBUTE_INTERPOLATION = TLcdXMLName.getInstance(null, "interpolation");
  /**
   * This is equal by namespace and local part to NAME_LIST.
   */
  public static final TLcdXMLName NAME_LIST_SIMPLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "NameList");
  /**
   * Among the attribute constants this one is in the GML namespace and holds "referenceSystem".
   * REFERENCE_SYSTEM_REF holds "referenceSystemRef" and ABSTRACT_REFERENCE_SYSTEM holds
   * "_ReferenceSystem".
   */
  public static final TLcdXMLName REFERENCE_SYSTEM = TLcdXMLName.getInstance(GML_NAMESPACE, "referenceSystem");
  public static final TLcdXMLName ATTRIBUTE_DIMENSION = TLcdXMLName.getInstance(null, "dimension");
  public static final TLcdXMLName ATTRIBUTE_FRAME = TLcdXMLName.getInstance(null, "frame");
  public static final TLcdXMLName ATTRIBUTE_CALENDAR_ERA_NAME = TLcdXMLName.getInstance(null, "calendarEraName");
  /**
   * This is equal by namespace and local part to NAME_OR_NULL_LIST.
   */
  public static final TLcdXMLName NAME_OR_NULL_LIST_SIMPLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "NameOrNullList");
  /**
   * The unqualified "end" differs from the GML-namespace END by namespace only.
   */
  public static final TLcdXMLName ATTRIBUTE_END = TLcdXMLName.getInstance(null, "end");
  public static final TLcdXMLName ATTRIBUTE_DEGREE = TLcdXMLName.getInstance(null, "degree");
  public static final TLcdXMLName ATTRIBUTE_ORIENTATION = TLcdXMLName.getInstance(null, "orientation");
  public static final TLcdXMLName ATTRIBUTE_VALUES = TLcdXMLName.getInstance(null, "values");
  public static final TLcdXMLName ATTRIBUTE_REPEAT_DUR = TLcdXMLName.getInstance(null, "repeatDur");
  /**
   * The constant name repeats ATTRIBUTE, but the local part is just "attributeType".
   * ATTRIBUTE_ATTRIBUTE_NAME holds "attributeName" in the same way.
   */
  public static final TLcdXMLName ATTRIBUTE_ATTRIBUTE_TYPE = TLcdXMLName.getInstance(null, "attributeType");
  public static final TLcdXMLName ATTRIBUTE_QUERY_GRAMMAR = TLcdXMLName.getInstance(null, "queryGrammar");
  public static final TLcdXMLName ATTRIBUTE_ACCUMULATE = TLcdXMLName.getInstance(null, "accumulate");
  /**
   * This is the namespaced form of "uom". An unprefixed uom attribute is ATTRIBUTE_UOM, and the
   * two do not match each other.
   */
  public static final TLcdXMLName GML_UOM = TLcdXMLName.getInstance(GML_NAMESPACE, "uom");
  public static final TLcdXMLName ATTRIBUTE_NUM_DERIVATIVES_AT_START = TLcdXMLName.getInstance(null, "numDerivativesAtStart");
  /**
   * The unqualified "knotType" is distinct from the GML-namespace KNOT_TYPE ("KnotType") by both
   * namespace and case.
   */
  public static final TLcdXMLName ATTRIBUTE_KNOT_TYPE = TLcdXMLName.getInstance(null, "knotType");
  /**
   * This is the namespaced form of "id". An unprefixed id attribute is ATTRIBUTE_ID. Code that
   * accepts either must check both constants.
   */
  public static final TLcdXMLName GML_ID = TLcdXMLName.getInstance(GML_NAMESPACE, "id");
  /**
   * This has no namespace, so it matches only an unprefixed id attribute, not GML_ID.
   */
  public static final TLcdXMLName ATTRIBUTE_ID = TLcdXMLName.getInstance(null, "id");
  /**
   * ATTRIBUTE_UOM_LABELS holds "uomLabels" and is separate from ATTRIBUTE_UOM ("uom").
   */
  public static final TLcdXMLName ATTRIBUTE_UOM_LABELS = TLcdXMLName.getInstance(null, "uomLabels");
  public static final TLcdXMLName ATTRIBUTE_IS_MAXIMAL = TLcdXMLName.getInstance(null, "isMaximal");
  public static final TLcdXMLName ATTRIBUTE_TOPOLOGY_TYPE = TLcdXMLName.getInstance(null, "topologyType");
  public static final TLcdXMLName ATTRIBUTE_RESTART = TLcdXMLName.getInstance(null, "restart");
  public static final TLcdXMLName ATTRIBUTE_SYNC_BEHAVIOR_DEFAULT = TLcdXMLName.getInstance(null, "syncBehaviorDefault");
  public static final TLcdXMLName ATTRIBUTE_FILL = TLcdXMLName.getInstance(null, "fill");
  /**
   * The local part is "class"; as a string it is an ordinary XML name, and the constant name
   * avoids the Java keyword.
   */
  public static final TLcdXMLName ATTRIBUTE_CLASS = TLcdXMLName.getInstance(null, "class");
  public static final TLcdXMLName ATTRIBUTE_IS_POLYNOMIAL = TLcdXMLName.getInstance(null, "isPolynomial");
  public static final TLcdXMLName ATTRIBUTE_UNIT = TLcdXMLName.getInstance(null, "unit");
  /**
   * Attribute-group names are kept in the GML namespace, unlike the unqualified ATTRIBUTE_
   * constants around them.
   */
  public static final TLcdXMLName ASSOCIATION_ATTRIBUTE_GROUP = TLcdXMLName.getInstance(GML_NAMESPACE, "AssociationAttributeGroup");
  public static final TLcdXMLName ATTRIBUTE_MIN = TLcdXMLName.getInstance(null, "min");
  public static final TLcdXMLName ATTRIBUTE_FEATURE_PROPERTY_RANGE = TLcdXMLName.getInstance(null, "featurePropertyRange");
  /**
   * The unqualified "gid" is separate from ATTRIBUTE_ID ("id") and GML_ID.
   */
  public static final TLcdXMLName ATTRIBUTE_GID = TLcdXMLName.getInstance(null, "gid");
  public static final TLcdXMLName ATTRIBUTE_BASE_TYPE = TLcdXMLName.getInstance(null, "baseType");
  public static final TLcdXMLName ATTRIBUTE_RESTART_DEFAULT = TLcdXMLName.getInstance(null, "restartDefault");
  public static final TLcdXMLName ATTRIBUTE_NUM_DERIVATIVES_AT_END = TLcdXMLName.getInstance(null, "numDerivativesAtEnd");
  public static final TLcdXMLName ATTRIBUTE_CODE_SPACE = TLcdXMLName.getInstance(null, "codeSpace");
  /**
   * The local part "cs" is unqualified and distinct from CS_NAME ("csName") and CS_ID ("csID").
   */
  public static final TLcdXMLName ATTRIBUTE_CS = TLcdXMLName.getInstance(null, "cs");
  public static final TLcdXMLName ATTRIBUTE_AXIS_LABELS = TLcdXMLName.getInstance(null, "axisLabels");
  public static final TLcdXMLName ATTRIBUTE_ATTRIBUTE_NAME = TLcdXMLName.getInstance(null, "attributeName");
  /**
   * This is a group name in the GML namespace, not an attribute. Attributes on elements are
   * matched through the null-namespace constants.
   */
  public static final TLcdXMLName SRS_REFERENCE_GROUP = TLcdXMLName.getInstance(GML_NAMESPACE, "SRSReferenceGroup");
  public static final TLcdXMLName ATTRIBUTE_HORIZONTAL_CURVE_TYPE = TLcdXMLName.getInstance(null, "horizontalCurveType");
  public static final TLcdXMLName ATTRIBUTE_BY = TLcdXMLName.getInstance(null, "by");
  /**
   * This is namespaced, so it matches only a prefixed remoteSchema attribute, not an unprefixed
   * one.
   */
  public static final TLcdXMLName GML_REMOTE_SCHEMA = TLcdXMLName.getInstance(GML_NAMESPACE, "remoteSchema");
  public static final TLcdXMLName ATTRIBUTE_SYNC_BEHAVIOR = TLcdXMLName.getInstance(null, "syncBehavior");
  /**
   * The unqualified "symbolType" differs from SYMBOL_TYPE ("SymbolType") by namespace and case.
   */
  public static final TLcdXMLName ATTRIBUTE_SYMBOL_TYPE = TLcdXMLName.getInstance(null, "symbolType");
  public static final TLcdXMLName ATTRIBUTE_ADDITIVE = TLcdXMLName.getInstance(null, "additive");
  /**
   * This is equal by namespace and local part to SEQUENCE_RULE_NAMES.
   */
  public static final TLcdXMLName SEQUENCE_RULE_NAMES_SIMPLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "SequenceRuleNames");
  public static final TLcdXMLName ATTRIBUTE_DUR = TLcdXMLName.getInstance(null, "dur");
  public static final TLcdXMLName ATTRIBUTE_RELATIVE_POSITION = TLcdXMLName.getInstance(null, "relativePosition");
  /**
   * This null-namespace "direction" differs from the GML-namespace DIRECTION only by namespace.
   */
  public static final TLcdXMLName ATTRIBUTE_DIRECTION = TLcdXMLName.getInstance(null, "direction");
  public static final TLcdXMLName ATTRIBUTE_MAX = TLcdXMLName.getInstance(null, "max");
  /**
   * This is equal by namespace and local part to DEGREE_VALUE_TYPE.
   */
  public static final TLcdXMLName DEGREE_VALUE_SIMPLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "DegreeValueType");
  /**
   * This is namespaced, and no unqualified "transform" constant exists here.
   */
  public static final TLcdXMLName GML_TRANSFORM = TLcdXMLName.getInstance(GML_NAMESPACE, "transform");
  public static final TLcdXMLName ATTRIBUTE_DECIMAL = TLcdXMLName.getInstance(null, "decimal");
  public static final TLcdXMLName ATTRIBUTE_FEATURE_TYPE = TLcdXMLName.getInstance(null, "featureType");
  public static final TLcdXMLName ATTRIBUTE_EXPONENT = TLcdXMLName.getInstance(null, "exponent");
  /**
   * The local part is the short "ts", with a null namespace.
   */
  public static final TLcdXMLName ATTRIBUTE_TS = TLcdXMLName.getInstance(null, "ts");
  public static final TLcdXMLName ATTRIBUTE_CALC_MODE = TLcdXMLName.getInstance(null, "calcMode");
  public static final TLcdXMLName ATTRIBUTE_FILL_DEFAULT = TLcdXMLName.getInstance(null, "fillDefault");
  /**
   * The local part contains a hyphen, "skip-content". It is legal in an XML name and must be
   * matched with the hyphen.
   */
  public static final TLcdXMLName ATTRIBUTE_SKIP_CONTENT = TLcdXMLName.getInstance(null, "skip-content");
  public static final TLcdXMLName ATTRIBUTE_SYNC_TOLERANCE_DEFAULT = TLcdXMLName.getInstance(null, "syncToleranceDefault");
  public static final TLcdXMLName ATTRIBUTE_INDETERMINATE_POSITION = TLcdXMLName.getInstance(null, "indeterminatePosition");
  public static final TLcdXMLName ATTRIBUTE_FROM = TLcdXMLName.getInstance(null, "from");
  /**
   * This null-namespace "factor" differs from the GML-namespace FACTOR only by namespace.
   */
  public static final TLcdXMLName ATTRIBUTE_FACTOR = TLcdXMLName.getInstance(null, "factor");
  /**
   * This is equal by namespace and local part to TIME_POSITION_UNION.
   */
  public static final TLcdXMLName TIME_POSITION_UNION_SIMPLE_TYPE = TLcdXMLName.getInstance(GML_NAMESPACE, "TimePositionUnion");
  /**
   * This has no namespace. It matches only an unprefixed uom attribute; the prefixed form is
   * GML_UOM.
   */
  public static final TLcdXMLName ATTRIBUTE_UOM = TLcdXMLName.getInstance(null, "uom");
  public static final TLcdXMLName ATTRIBUTE_REPEAT = TLcdXMLName.getInstance(null, "repeat");
  public static final TLcdXMLName ATTRIBUTE_STYLE_PROPERTY = TLcdXMLName.getInstance(null, "styleProperty");
  public static final TLcdXMLName ATTRIBUTE_SYNC_TOLERANCE = TLcdXMLName.getInstance(null, "syncTolerance");
  /**
   * The unqualified "count" differs from COUNT ("Count") by both namespace and case.
   */
  public static final TLcdXMLName ATTRIBUTE_COUNT = TLcdXMLName.getInstance(null, "count");
  /**
   * This is a group name in the GML namespace, not an attribute itself.
   */
  public static final TLcdXMLName SRS_INFORMATION_GROUP = TLcdXMLName.getInstance(GML_NAMESPACE, "SRSInformationGroup");
  public static final TLcdXMLName ATTRIBUTE_TARGET_ELEMENT = TLcdXMLName.getInstance(null, "targetElement");
  public static final TLcdXMLName ATTRIBUTE_GEOMETRY_TYPE = TLcdXMLName.getInstance(null, "geometryType");
  public static final TLcdXMLName ATTRIBUTE_REPEAT_COUNT = TLcdXMLName.getInstance(null, "repeatCount");
  /**
   * The local part "srsDimension" has a null namespace, and no GML-namespace form exists here,
   * unlike srsName, which has both SRS_NAME and ATTRIBUTE_SRS_NAME.
   */
  public static final TLcdXMLName ATTRIBUTE_SRS_DIMENSION = TLcdXMLName.getInstance(null, "srsDimension");
}
