/*
 * Builds the fixed qualified names that filter-binding code uses to identify OGC filter elements,
 * schema types and attributes. Each constant is a TLcdXMLName made by TLcdXMLName.getInstance from
 * a namespace and a local part, once, when the interface is initialized. As interface fields they
 * are implicitly public, static and final. Callers either qualify them or implement the interface
 * to use them without a prefix. The interface declares no methods and holds no mutable state.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;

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
  TLcdXMLName FUNCTION_NAME = TLcdXMLName.getInstance(OGC_NAMESPACE, "FunctionName");
  /**
   * Element and type constants come in pairs whose local parts differ by the Type suffix. For
   * example, GEOMETRY_OPERAND names GeometryOperand and GEOMETRY_OPERAND_TYPE names
   * GeometryOperandType. The members of a pair are scattered rather than adjacent, so search the
   * whole list by name before adding a constant.
   */
  TLcdXMLName GEOMETRY_OPERAND_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "GeometryOperandType");
  /**
   * BINARY_COMPARISON_OP_TYPE is the type constant listed for the six binary PropertyIs elements.
   * None of EqualTo, NotEqualTo, LessThan, GreaterThan or the two OrEqualTo forms has a Type
   * constant of its own.
   */
  TLcdXMLName BINARY_COMPARISON_OP_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "BinaryComparisonOpType");
  TLcdXMLName ARITHMETIC_OPERATORS = TLcdXMLName.getInstance(OGC_NAMESPACE, "ArithmeticOperators");
  TLcdXMLName PROPERTY_IS_EQUAL_TO = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyIsEqualTo");
  TLcdXMLName SORT_BY = TLcdXMLName.getInstance(OGC_NAMESPACE, "SortBy");
  TLcdXMLName SPATIAL_OPS_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "SpatialOpsType");
  TLcdXMLName PROPERTY_IS_GREATER_THAN_OR_EQUAL_TO = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyIsGreaterThanOrEqualTo");
  TLcdXMLName BEYOND = TLcdXMLName.getInstance(OGC_NAMESPACE, "Beyond");
  TLcdXMLName FUNCTIONS = TLcdXMLName.getInstance(OGC_NAMESPACE, "Functions");
  TLcdXMLName SPATIAL_OPERATOR = TLcdXMLName.getInstance(OGC_NAMESPACE, "SpatialOperator");
  TLcdXMLName SORT_BY_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "SortByType");
  TLcdXMLName PROPERTY_IS_BETWEEN = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyIsBetween");
  /**
   * The capability local parts keep the underscore before Capabilities while the Java names drop
   * it, so FILTER_CAPABILITIES stands for Filter_Capabilities. The same holds for the Spatial_,
   * Scalar_ and Id_ capability names and their Type forms.
   */
  TLcdXMLName FILTER_CAPABILITIES = TLcdXMLName.getInstance(OGC_NAMESPACE, "Filter_Capabilities");
  TLcdXMLName SORT_ORDER = TLcdXMLName.getInstance(OGC_NAMESPACE, "SortOrder");
  TLcdXMLName FUNCTION_NAME_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "FunctionNameType");
  /**
   * The local part is all upper case, and BBOX_TYPE keeps that case before the suffix as BBOXType.
   */
  TLcdXMLName BBOX = TLcdXMLName.getInstance(OGC_NAMESPACE, "BBOX");
  TLcdXMLName FUNCTIONS_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "FunctionsType");
  TLcdXMLName CONTAINS = TLcdXMLName.getInstance(OGC_NAMESPACE, "Contains");
  TLcdXMLName PROPERTY_IS_GREATER_THAN = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyIsGreaterThan");
  TLcdXMLName LOGICAL_OPERATORS = TLcdXMLName.getInstance(OGC_NAMESPACE, "LogicalOperators");
  TLcdXMLName GEOMETRY_OPERANDS = TLcdXMLName.getInstance(OGC_NAMESPACE, "GeometryOperands");
  TLcdXMLName COMPARISON_OPS_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "ComparisonOpsType");
  TLcdXMLName SIMPLE_ARITHMETIC = TLcdXMLName.getInstance(OGC_NAMESPACE, "SimpleArithmetic");
  TLcdXMLName PROPERTY_IS_BETWEEN_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyIsBetweenType");
  TLcdXMLName PROPERTY_IS_NULL_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyIsNullType");
  TLcdXMLName LITERAL_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "LiteralType");
  TLcdXMLName PROPERTY_IS_LESS_THAN = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyIsLessThan");
  TLcdXMLName PROPERTY_NAME_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyNameType");
  /**
   * FID and EID are upper-case element names, and neither has a Type constant in this list.
   */
  TLcdXMLName FID = TLcdXMLName.getInstance(OGC_NAMESPACE, "FID");
  TLcdXMLName COMPARISON_OPERATOR_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "ComparisonOperatorType");
  TLcdXMLName SPATIAL_CAPABILITIES_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "Spatial_CapabilitiesType");
  /**
   * Lower-case names such as comparisonOps, logicOps, spatialOps and expression match the schema's
   * abstract substitution-group heads, so the case must be kept exactly.
   */
  TLcdXMLName COMPARISON_OPS = TLcdXMLName.getInstance(OGC_NAMESPACE, "comparisonOps");
  TLcdXMLName PROPERTY_NAME = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyName");
  /**
   * DIV, SUB, MUL and ADD are the arithmetic element names, and none of them has a Type constant
   * here.
   */
  TLcdXMLName DIV = TLcdXMLName.getInstance(OGC_NAMESPACE, "Div");
  TLcdXMLName SPATIAL_OPERATORS = TLcdXMLName.getInstance(OGC_NAMESPACE, "SpatialOperators");
  TLcdXMLName SPATIAL_OPERATORS_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "SpatialOperatorsType");
  TLcdXMLName PROPERTY_IS_NOT_EQUAL_TO = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyIsNotEqualTo");
  /**
   * NOT is the unary logical element and AND and OR are the binary ones, which lines up with
   * UNARY_LOGIC_OP_TYPE and BINARY_LOGIC_OP_TYPE.
   */
  TLcdXMLName NOT = TLcdXMLName.getInstance(OGC_NAMESPACE, "Not");
  TLcdXMLName ARITHMETIC_OPERATORS_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "ArithmeticOperatorsType");
  TLcdXMLName FUNCTION_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "FunctionType");
  TLcdXMLName COMPARISON_OPERATORS_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "ComparisonOperatorsType");
  TLcdXMLName FEATURE_ID = TLcdXMLName.getInstance(OGC_NAMESPACE, "FeatureId");
  /**
   * EXPRESSION and EXPRESSION_TYPE differ in the case of the first letter as well as in the
   * suffix, so one cannot be derived from the other by appending Type.
   */
  TLcdXMLName EXPRESSION = TLcdXMLName.getInstance(OGC_NAMESPACE, "expression");
  TLcdXMLName CROSSES = TLcdXMLName.getInstance(OGC_NAMESPACE, "Crosses");
  TLcdXMLName SORT_PROPERTY_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "SortPropertyType");
  TLcdXMLName SUB = TLcdXMLName.getInstance(OGC_NAMESPACE, "Sub");
  TLcdXMLName LOWER_BOUNDARY_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "LowerBoundaryType");
  TLcdXMLName ABSTRACT_ID_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "AbstractIdType");
  TLcdXMLName LOGIC_OPS_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "LogicOpsType");
  TLcdXMLName SPATIAL_CAPABILITIES = TLcdXMLName.getInstance(OGC_NAMESPACE, "Spatial_Capabilities");
  TLcdXMLName DISJOINT = TLcdXMLName.getInstance(OGC_NAMESPACE, "Disjoint");
  TLcdXMLName SPATIAL_OPERATOR_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "SpatialOperatorType");
  TLcdXMLName FEATURE_ID_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "FeatureIdType");
  TLcdXMLName FUNCTION_NAMES = TLcdXMLName.getInstance(OGC_NAMESPACE, "FunctionNames");
  TLcdXMLName BINARY_SPATIAL_OP_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "BinarySpatialOpType");
  TLcdXMLName UNARY_LOGIC_OP_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "UnaryLogicOpType");
  TLcdXMLName BINARY_LOGIC_OP_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "BinaryLogicOpType");
  TLcdXMLName PROPERTY_IS_NULL = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyIsNull");
  TLcdXMLName SCALAR_CAPABILITIES = TLcdXMLName.getInstance(OGC_NAMESPACE, "Scalar_Capabilities");
  TLcdXMLName SORT_PROPERTY = TLcdXMLName.getInstance(OGC_NAMESPACE, "SortProperty");
  TLcdXMLName ID_CAPABILITIES = TLcdXMLName.getInstance(OGC_NAMESPACE, "Id_Capabilities");
  TLcdXMLName LOGIC_OPS = TLcdXMLName.getInstance(OGC_NAMESPACE, "logicOps");
  TLcdXMLName MUL = TLcdXMLName.getInstance(OGC_NAMESPACE, "Mul");
  TLcdXMLName ID_CAPABILITIES_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "Id_CapabilitiesType");
  TLcdXMLName COMPARISON_OPERATORS = TLcdXMLName.getInstance(OGC_NAMESPACE, "ComparisonOperators");
  TLcdXMLName LOWER_BOUNDARY = TLcdXMLName.getInstance(OGC_NAMESPACE, "LowerBoundary");
  TLcdXMLName DISTANCE_BUFFER_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "DistanceBufferType");
  TLcdXMLName SPATIAL_OPERATOR_NAME_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "SpatialOperatorNameType");
  TLcdXMLName OR = TLcdXMLName.getInstance(OGC_NAMESPACE, "Or");
  /**
   * The Java name splits DWithin into D_WITHIN, but the local part is DWithin with no underscore.
   */
  TLcdXMLName D_WITHIN = TLcdXMLName.getInstance(OGC_NAMESPACE, "DWithin");
  TLcdXMLName SCALAR_CAPABILITIES_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "Scalar_CapabilitiesType");
  TLcdXMLName AND = TLcdXMLName.getInstance(OGC_NAMESPACE, "And");
  /**
   * GmlObjectId and GmlObjectIdType are built with the OGC namespace, not a GML one, despite the
   * Gml prefix in their local parts.
   */
  TLcdXMLName GML_OBJECT_ID_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "GmlObjectIdType");
  TLcdXMLName GML_OBJECT_ID = TLcdXMLName.getInstance(OGC_NAMESPACE, "GmlObjectId");
  TLcdXMLName SPATIAL_OPS = TLcdXMLName.getInstance(OGC_NAMESPACE, "spatialOps");
  TLcdXMLName FILTER = TLcdXMLName.getInstance(OGC_NAMESPACE, "Filter");
  TLcdXMLName FUNCTION_NAMES_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "FunctionNamesType");
  TLcdXMLName BINARY_OPERATOR_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "BinaryOperatorType");
  TLcdXMLName EQUALS = TLcdXMLName.getInstance(OGC_NAMESPACE, "Equals");
  TLcdXMLName LITERAL = TLcdXMLName.getInstance(OGC_NAMESPACE, "Literal");
  TLcdXMLName GEOMETRY_OPERANDS_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "GeometryOperandsType");
  /**
   * The local part keeps its leading underscore; dropping it would name a different element.
   */
  TLcdXMLName ID = TLcdXMLName.getInstance(OGC_NAMESPACE, "_Id");
  TLcdXMLName DISTANCE_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "DistanceType");
  TLcdXMLName TOUCHES = TLcdXMLName.getInstance(OGC_NAMESPACE, "Touches");
  TLcdXMLName UPPER_BOUNDARY_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "UpperBoundaryType");
  /**
   * PropertyIsLike, PropertyIsBetween and PropertyIsNull each have their own Type constant, unlike
   * the binary comparison elements.
   */
  TLcdXMLName PROPERTY_IS_LIKE = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyIsLike");
  TLcdXMLName COMPARISON_OPERATOR = TLcdXMLName.getInstance(OGC_NAMESPACE, "ComparisonOperator");
  TLcdXMLName EXPRESSION_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "ExpressionType");
  TLcdXMLName PROPERTY_IS_LESS_THAN_OR_EQUAL_TO = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyIsLessThanOrEqualTo");
  TLcdXMLName SORT_ORDER_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "SortOrderType");
  TLcdXMLName BBOX_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "BBOXType");
  TLcdXMLName GEOMETRY_OPERAND = TLcdXMLName.getInstance(OGC_NAMESPACE, "GeometryOperand");
  TLcdXMLName OVERLAPS = TLcdXMLName.getInstance(OGC_NAMESPACE, "Overlaps");
  TLcdXMLName DISTANCE = TLcdXMLName.getInstance(OGC_NAMESPACE, "Distance");
  TLcdXMLName ADD = TLcdXMLName.getInstance(OGC_NAMESPACE, "Add");
  TLcdXMLName INTERSECTS = TLcdXMLName.getInstance(OGC_NAMESPACE, "Intersects");
  TLcdXMLName UPPER_BOUNDARY = TLcdXMLName.getInstance(OGC_NAMESPACE, "UpperBoundary");
  TLcdXMLName FILTER_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "FilterType");
  TLcdXMLName PROPERTY_IS_LIKE_TYPE = TLcdXMLName.getInstance(OGC_NAMESPACE, "PropertyIsLikeType");
  TLcdXMLName EID = TLcdXMLName.getInstance(OGC_NAMESPACE, "EID");
  /**
   * Named FUNCTION_ELEMENT because FUNCTION_NAME already names the FunctionName element.
   */
  TLcdXMLName FUNCTION_ELEMENT = TLcdXMLName.getInstance(OGC_NAMESPACE, "Function");
  /**
   * None of the spatial operator elements has its own Type constant. The spatial types listed are
   * BINARY_SPATIAL_OP_TYPE, DISTANCE_BUFFER_TYPE and BBOX_TYPE.
   */
  TLcdXMLName WITHIN = TLcdXMLName.getInstance(OGC_NAMESPACE, "Within");
  /**
   * Attributes are unqualified in the schema, so these names carry a null namespace and would not
   * match if given the OGC namespace.
   */
  TLcdXMLName UNITS = TLcdXMLName.getInstance(null, "units");
  /**
   * Each attribute constant is the upper snake case form of its camelCase local part, so
   * axisLabels becomes AXIS_LABELS. Only the local part takes part in matching, never the Java
   * name.
   */
  TLcdXMLName AXIS_LABELS = TLcdXMLName.getInstance(null, "axisLabels");
  /**
   * LOCAL_FID is the unqualified fid attribute, distinct from the FID element above.
   */
  TLcdXMLName LOCAL_FID = TLcdXMLName.getInstance(null, "fid");
  TLcdXMLName UOM_LABELS = TLcdXMLName.getInstance(null, "uomLabels");
  TLcdXMLName SINGLE_CHAR = TLcdXMLName.getInstance(null, "singleChar");
  TLcdXMLName SRS_NAME = TLcdXMLName.getInstance(null, "srsName");
  /**
   * ESCAPE_CHAR, SINGLE_CHAR and WILD_CARD are the names of attributes, not the special characters
   * themselves. The characters in use come from those attributes' values in the document being
   * read.
   */
  TLcdXMLName ESCAPE_CHAR = TLcdXMLName.getInstance(null, "escapeChar");
  TLcdXMLName MATCH_CASE = TLcdXMLName.getInstance(null, "matchCase");
  TLcdXMLName WILD_CARD = TLcdXMLName.getInstance(null, "wildCard");
  /**
   * NAME is the plain name attribute with no namespace. It is therefore distinct from
   * FUNCTION_NAME and the other element names whose local parts contain Name.
   */
  TLcdXMLName NAME = TLcdXMLName.getInstance(null, "name");
  /**
   * The Java name splits nArgs as N_ARGS, while the local part must keep the lower-case n and
   * capital A exactly.
   */
  TLcdXMLName N_ARGS = TLcdXMLName.getInstance(null, "nArgs");
  TLcdXMLName SRS_DIMENSION = TLcdXMLName.getInstance(null, "srsDimension");
}
