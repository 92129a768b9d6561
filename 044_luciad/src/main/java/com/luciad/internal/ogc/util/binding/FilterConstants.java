package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.XmlName;

/**
 * Qualified names of the elements, types and attributes of the OGC filter schema.
 */
public interface FilterConstants {
  /**
   * Namespace shared by every element and type name below; the attribute names at the end
   * deliberately use no namespace.
   */
  String OGC_NAMESPACE = "http://www.opengis.net/ogc";

  /**
   * Names ending in "Type" are schema type names, the others element names; the schema uses both,
   * so both are listed.
   */
  XmlName FUNCTION_NAME = XmlName.create(OGC_NAMESPACE, "FunctionName");
  XmlName GEOMETRY_OPERAND_TYPE = XmlName.create(OGC_NAMESPACE, "GeometryOperandType");
  XmlName BINARY_COMPARISON_OP_TYPE = XmlName.create(OGC_NAMESPACE, "BinaryComparisonOpType");
  XmlName ARITHMETIC_OPERATORS = XmlName.create(OGC_NAMESPACE, "ArithmeticOperators");
  XmlName PROPERTY_IS_EQUAL_TO = XmlName.create(OGC_NAMESPACE, "PropertyIsEqualTo");
  XmlName SORT_BY = XmlName.create(OGC_NAMESPACE, "SortBy");
  XmlName SPATIAL_OPS_TYPE = XmlName.create(OGC_NAMESPACE, "SpatialOpsType");
  XmlName PROPERTY_IS_GREATER_THAN_OR_EQUAL_TO = XmlName.create(OGC_NAMESPACE, "PropertyIsGreaterThanOrEqualTo");
  XmlName BEYOND = XmlName.create(OGC_NAMESPACE, "Beyond");
  XmlName FUNCTIONS = XmlName.create(OGC_NAMESPACE, "Functions");
  XmlName SPATIAL_OPERATOR = XmlName.create(OGC_NAMESPACE, "SpatialOperator");
  XmlName SORT_BY_TYPE = XmlName.create(OGC_NAMESPACE, "SortByType");
  XmlName PROPERTY_IS_BETWEEN = XmlName.create(OGC_NAMESPACE, "PropertyIsBetween");
  XmlName FILTER_CAPABILITIES = XmlName.create(OGC_NAMESPACE, "Filter_Capabilities");
  XmlName SORT_ORDER = XmlName.create(OGC_NAMESPACE, "SortOrder");
  XmlName FUNCTION_NAME_TYPE = XmlName.create(OGC_NAMESPACE, "FunctionNameType");
  XmlName BBOX = XmlName.create(OGC_NAMESPACE, "BBOX");
  XmlName FUNCTIONS_TYPE = XmlName.create(OGC_NAMESPACE, "FunctionsType");
  XmlName CONTAINS = XmlName.create(OGC_NAMESPACE, "Contains");
  XmlName PROPERTY_IS_GREATER_THAN = XmlName.create(OGC_NAMESPACE, "PropertyIsGreaterThan");
  XmlName LOGICAL_OPERATORS = XmlName.create(OGC_NAMESPACE, "LogicalOperators");
  XmlName GEOMETRY_OPERANDS = XmlName.create(OGC_NAMESPACE, "GeometryOperands");
  XmlName COMPARISON_OPS_TYPE = XmlName.create(OGC_NAMESPACE, "ComparisonOpsType");
  XmlName SIMPLE_ARITHMETIC = XmlName.create(OGC_NAMESPACE, "SimpleArithmetic");
  XmlName PROPERTY_IS_BETWEEN_TYPE = XmlName.create(OGC_NAMESPACE, "PropertyIsBetweenType");
  XmlName PROPERTY_IS_NULL_TYPE = XmlName.create(OGC_NAMESPACE, "PropertyIsNullType");
  XmlName LITERAL_TYPE = XmlName.create(OGC_NAMESPACE, "LiteralType");
  XmlName PROPERTY_IS_LESS_THAN = XmlName.create(OGC_NAMESPACE, "PropertyIsLessThan");
  XmlName PROPERTY_NAME_TYPE = XmlName.create(OGC_NAMESPACE, "PropertyNameType");
  XmlName FID = XmlName.create(OGC_NAMESPACE, "FID");
  XmlName COMPARISON_OPERATOR_TYPE = XmlName.create(OGC_NAMESPACE, "ComparisonOperatorType");
  XmlName SPATIAL_CAPABILITIES_TYPE = XmlName.create(OGC_NAMESPACE, "Spatial_CapabilitiesType");
  /**
   * Lower-case names such as comparisonOps, logicOps, spatialOps and expression match the schema's
   * abstract substitution-group heads, so the case must be kept exactly.
   */
  XmlName COMPARISON_OPS = XmlName.create(OGC_NAMESPACE, "comparisonOps");
  XmlName PROPERTY_NAME = XmlName.create(OGC_NAMESPACE, "PropertyName");
  XmlName DIV = XmlName.create(OGC_NAMESPACE, "Div");
  XmlName SPATIAL_OPERATORS = XmlName.create(OGC_NAMESPACE, "SpatialOperators");
  XmlName SPATIAL_OPERATORS_TYPE = XmlName.create(OGC_NAMESPACE, "SpatialOperatorsType");
  XmlName PROPERTY_IS_NOT_EQUAL_TO = XmlName.create(OGC_NAMESPACE, "PropertyIsNotEqualTo");
  XmlName NOT = XmlName.create(OGC_NAMESPACE, "Not");
  XmlName ARITHMETIC_OPERATORS_TYPE = XmlName.create(OGC_NAMESPACE, "ArithmeticOperatorsType");
  XmlName FUNCTION_TYPE = XmlName.create(OGC_NAMESPACE, "FunctionType");
  XmlName COMPARISON_OPERATORS_TYPE = XmlName.create(OGC_NAMESPACE, "ComparisonOperatorsType");
  XmlName FEATURE_ID = XmlName.create(OGC_NAMESPACE, "FeatureId");
  XmlName EXPRESSION = XmlName.create(OGC_NAMESPACE, "expression");
  XmlName CROSSES = XmlName.create(OGC_NAMESPACE, "Crosses");
  XmlName SORT_PROPERTY_TYPE = XmlName.create(OGC_NAMESPACE, "SortPropertyType");
  XmlName SUB = XmlName.create(OGC_NAMESPACE, "Sub");
  XmlName LOWER_BOUNDARY_TYPE = XmlName.create(OGC_NAMESPACE, "LowerBoundaryType");
  XmlName ABSTRACT_ID_TYPE = XmlName.create(OGC_NAMESPACE, "AbstractIdType");
  XmlName LOGIC_OPS_TYPE = XmlName.create(OGC_NAMESPACE, "LogicOpsType");
  XmlName SPATIAL_CAPABILITIES = XmlName.create(OGC_NAMESPACE, "Spatial_Capabilities");
  XmlName DISJOINT = XmlName.create(OGC_NAMESPACE, "Disjoint");
  XmlName SPATIAL_OPERATOR_TYPE = XmlName.create(OGC_NAMESPACE, "SpatialOperatorType");
  XmlName FEATURE_ID_TYPE = XmlName.create(OGC_NAMESPACE, "FeatureIdType");
  XmlName FUNCTION_NAMES = XmlName.create(OGC_NAMESPACE, "FunctionNames");
  XmlName BINARY_SPATIAL_OP_TYPE = XmlName.create(OGC_NAMESPACE, "BinarySpatialOpType");
  XmlName UNARY_LOGIC_OP_TYPE = XmlName.create(OGC_NAMESPACE, "UnaryLogicOpType");
  XmlName BINARY_LOGIC_OP_TYPE = XmlName.create(OGC_NAMESPACE, "BinaryLogicOpType");
  XmlName PROPERTY_IS_NULL = XmlName.create(OGC_NAMESPACE, "PropertyIsNull");
  XmlName SCALAR_CAPABILITIES = XmlName.create(OGC_NAMESPACE, "Scalar_Capabilities");
  XmlName SORT_PROPERTY = XmlName.create(OGC_NAMESPACE, "SortProperty");
  XmlName ID_CAPABILITIES = XmlName.create(OGC_NAMESPACE, "Id_Capabilities");
  XmlName LOGIC_OPS = XmlName.create(OGC_NAMESPACE, "logicOps");
  XmlName MUL = XmlName.create(OGC_NAMESPACE, "Mul");
  XmlName ID_CAPABILITIES_TYPE = XmlName.create(OGC_NAMESPACE, "Id_CapabilitiesType");
  XmlName COMPARISON_OPERATORS = XmlName.create(OGC_NAMESPACE, "ComparisonOperators");
  XmlName LOWER_BOUNDARY = XmlName.create(OGC_NAMESPACE, "LowerBoundary");
  XmlName DISTANCE_BUFFER_TYPE = XmlName.create(OGC_NAMESPACE, "DistanceBufferType");
  XmlName SPATIAL_OPERATOR_NAME_TYPE = XmlName.create(OGC_NAMESPACE, "SpatialOperatorNameType");
  XmlName OR = XmlName.create(OGC_NAMESPACE, "Or");
  XmlName D_WITHIN = XmlName.create(OGC_NAMESPACE, "DWithin");
  XmlName SCALAR_CAPABILITIES_TYPE = XmlName.create(OGC_NAMESPACE, "Scalar_CapabilitiesType");
  XmlName AND = XmlName.create(OGC_NAMESPACE, "And");
  XmlName GML_OBJECT_ID_TYPE = XmlName.create(OGC_NAMESPACE, "GmlObjectIdType");
  XmlName GML_OBJECT_ID = XmlName.create(OGC_NAMESPACE, "GmlObjectId");
  XmlName SPATIAL_OPS = XmlName.create(OGC_NAMESPACE, "spatialOps");
  XmlName FILTER = XmlName.create(OGC_NAMESPACE, "Filter");
  XmlName FUNCTION_NAMES_TYPE = XmlName.create(OGC_NAMESPACE, "FunctionNamesType");
  XmlName BINARY_OPERATOR_TYPE = XmlName.create(OGC_NAMESPACE, "BinaryOperatorType");
  XmlName EQUALS = XmlName.create(OGC_NAMESPACE, "Equals");
  XmlName LITERAL = XmlName.create(OGC_NAMESPACE, "Literal");
  XmlName GEOMETRY_OPERANDS_TYPE = XmlName.create(OGC_NAMESPACE, "GeometryOperandsType");
  /**
   * The local part keeps its leading underscore; dropping it would name a different element.
   */
  XmlName ID = XmlName.create(OGC_NAMESPACE, "_Id");
  XmlName DISTANCE_TYPE = XmlName.create(OGC_NAMESPACE, "DistanceType");
  XmlName TOUCHES = XmlName.create(OGC_NAMESPACE, "Touches");
  XmlName UPPER_BOUNDARY_TYPE = XmlName.create(OGC_NAMESPACE, "UpperBoundaryType");
  XmlName PROPERTY_IS_LIKE = XmlName.create(OGC_NAMESPACE, "PropertyIsLike");
  XmlName COMPARISON_OPERATOR = XmlName.create(OGC_NAMESPACE, "ComparisonOperator");
  XmlName EXPRESSION_TYPE = XmlName.create(OGC_NAMESPACE, "ExpressionType");
  XmlName PROPERTY_IS_LESS_THAN_OR_EQUAL_TO = XmlName.create(OGC_NAMESPACE, "PropertyIsLessThanOrEqualTo");
  XmlName SORT_ORDER_TYPE = XmlName.create(OGC_NAMESPACE, "SortOrderType");
  XmlName BBOX_TYPE = XmlName.create(OGC_NAMESPACE, "BBOXType");
  XmlName GEOMETRY_OPERAND = XmlName.create(OGC_NAMESPACE, "GeometryOperand");
  XmlName OVERLAPS = XmlName.create(OGC_NAMESPACE, "Overlaps");
  XmlName DISTANCE = XmlName.create(OGC_NAMESPACE, "Distance");
  XmlName ADD = XmlName.create(OGC_NAMESPACE, "Add");
  XmlName INTERSECTS = XmlName.create(OGC_NAMESPACE, "Intersects");
  XmlName UPPER_BOUNDARY = XmlName.create(OGC_NAMESPACE, "UpperBoundary");
  XmlName FILTER_TYPE = XmlName.create(OGC_NAMESPACE, "FilterType");
  XmlName PROPERTY_IS_LIKE_TYPE = XmlName.create(OGC_NAMESPACE, "PropertyIsLikeType");
  XmlName EID = XmlName.create(OGC_NAMESPACE, "EID");
  /**
   * Named FUNCTION_ELEMENT because FUNCTION_NAME already names the FunctionName element.
   */
  XmlName FUNCTION_ELEMENT = XmlName.create(OGC_NAMESPACE, "Function");
  XmlName WITHIN = XmlName.create(OGC_NAMESPACE, "Within");
  /**
   * Attributes are unqualified in the schema, so these names carry a null namespace and would not
   * match if given the OGC namespace.
   */
  XmlName UNITS = XmlName.create(null, "units");
  XmlName AXIS_LABELS = XmlName.create(null, "axisLabels");
  /**
   * LOCAL_FID is the unqualified fid attribute, distinct from the FID element above.
   */
  XmlName LOCAL_FID = XmlName.create(null, "fid");
  XmlName UOM_LABELS = XmlName.create(null, "uomLabels");
  XmlName SINGLE_CHAR = XmlName.create(null, "singleChar");
  XmlName SRS_NAME = XmlName.create(null, "srsName");
  XmlName ESCAPE_CHAR = XmlName.create(null, "escapeChar");
  XmlName MATCH_CASE = XmlName.create(null, "matchCase");
  XmlName WILD_CARD = XmlName.create(null, "wildCard");
  XmlName NAME = XmlName.create(null, "name");
  XmlName N_ARGS = XmlName.create(null, "nArgs");
  XmlName SRS_DIMENSION = XmlName.create(null, "srsDimension");
}
