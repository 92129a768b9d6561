/*
 * Defines the QName constants for the element, type and unqualified names of the drawing XML
 * format, so that a reader or writer can match names with QName.equals instead of comparing raw
 * strings. Most constants are qualified with NAMESPACE, which comes from DrawingSchemaConstants. A
 * smaller set uses a null namespace and so stands for unqualified names such as srsName, id, href,
 * uom and version. The class holds no mutable state and has no methods. QName instances are
 * immutable, so these shared constants can be read from any thread.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import javax.xml.namespace.QName;

/**
 * These are the element, type and attribute names used when reading and writing the drawing XML
 * format. The class only holds constants and cannot be instantiated.
 */
public final class DrawingXmlNames {
	
 	/**
 	 * Kept private so that no instance can be created. Because the class is also final, no
 	 * subclass can add a constructor of its own.
 	 */
 	private DrawingXmlNames() {
	}
	
	/**
	 * All element and type names below are qualified with this namespace. Changing it makes
	 * existing files unreadable under these names.
	 */
	public static final String NAMESPACE = DrawingSchemaConstants.NAMESPACE;	

	/**
	 * Names here come in families: a lower-case element name such as "extruded", a capitalised
	 * type name such as "ExtrudedType", and matching "...Property" and "...PropertyType" names.
	 * QName.equals compares only the namespace URI and the local part and ignores the prefix. A
	 * parsed name therefore matches these constants whatever prefix the file binds to NAMESPACE.
	 */
	public static final QName EXTRUDED_TYPE = new QName(NAMESPACE, "ExtrudedType");
	/**
	 * START_LON, START_LAT, END_LON and END_LAT are separate qualified names. A reader has to look
	 * each one up on its own, because matching is by exact local part and "lon" does not match
	 * "endLon".
	 */
	public static final QName END_LON = new QName(NAMESPACE, "endLon");
	/**
	 * A QName built with a null namespace gets the empty namespace URI, so this name, like the
	 * other null-namespace entries, matches only an unqualified name, such as a plain attribute.
	 */
	public static final QName AGGREGATION_TYPE = new QName(null, "aggregationType");
	public static final QName GEO_BUFFER_TYPE = new QName(NAMESPACE, "GeoBufferType");
	public static final QName PARALLEL_TYPE = new QName(NAMESPACE, "ParallelType");
	/**
	 * The element is "sldDomainObject" with a lower-case prefix, while its type name further down
	 * is "SLDDomainObjectType" in capitals. Local parts are compared case-sensitively, so each
	 * string must stay exactly as written to match existing files.
	 */
	public static final QName SLD_DOMAIN_OBJECT = new QName(NAMESPACE, "sldDomainObject");
	/**
	 * BYTE, SHORT, FLOAT, DOUBLE, BOOLEAN, INTEGER, LONG, STRING, DATE and CHARACTER reuse local
	 * names that also exist in XML Schema. They are qualified with NAMESPACE, though, so none of
	 * them equals the XML Schema built-in type with the same local name.
	 */
	public static final QName BYTE = new QName(NAMESPACE, "byte");
	public static final QName FEATURE_PROPERTY = new QName(NAMESPACE, "featureProperty");
	public static final QName MERIDIAN = new QName(NAMESPACE, "meridian");
	public static final QName TEXT_STRING = new QName(NAMESPACE, "textString");
	/**
	 * Spelled "polypointProperty" with a lower-case second p, while POLY_POINT_PROPERTY_TYPE uses
	 * "PolyPointPropertyType". Case matters in the comparison, so neither spelling can be changed
	 * to match the other without breaking files written with it.
	 */
	public static final QName POLYPOINT_PROPERTY = new QName(NAMESPACE, "polypointProperty");
	public static final QName SHORT = new QName(NAMESPACE, "short");
	public static final QName CHARACTER_WIDTH = new QName(NAMESPACE, "characterWidth");
	public static final QName ARC_BAND_PROPERTY_TYPE = new QName(NAMESPACE, "ArcBandPropertyType");
	public static final QName MERIDIAN_PROPERTY = new QName(NAMESPACE, "meridianProperty");
	public static final QName NORTH_ARROW_PROPERTY_TYPE = new QName(NAMESPACE, "NorthArrowPropertyType");
	public static final QName SEMI_MINOR_AXIS = new QName(NAMESPACE, "semiMinorAxis");
	public static final QName ELLIPSE = new QName(NAMESPACE, "ellipse");
	public static final QName ARC_ANGLE = new QName(NAMESPACE, "arcAngle");
	public static final QName ELLIPSE_PROPERTY = new QName(NAMESPACE, "ellipseProperty");
	/**
	 * Qualified with NAMESPACE, so it does not equal an unqualified "type" name or a "type" name
	 * in any other namespace, such as the XML Schema instance namespace.
	 */
	public static final QName TYPE = new QName(NAMESPACE, "type");
	public static final QName START_ANGLE = new QName(NAMESPACE, "startAngle");
	public static final QName END_CAP_STYLE = new QName(NAMESPACE, "endCapStyle");
	public static final QName SRS_DIMENSION = new QName(null, "srsDimension");
	public static final QName JOIN_STYLE_TYPE = new QName(NAMESPACE, "JoinStyleType");
	public static final QName RHUMB_POLYLINE = new QName(NAMESPACE, "rhumbPolyline");
	public static final QName RHUMB_POLYGON = new QName(NAMESPACE, "rhumbPolygon");
	public static final QName NORTH_ARROW = new QName(NAMESPACE, "northArrow");
	public static final QName FLOAT = new QName(NAMESPACE, "float");
	public static final QName ELLIPSE_TYPE = new QName(NAMESPACE, "EllipseType");
	public static final QName POINT_PROPERTY_TYPE = new QName(NAMESPACE, "PointPropertyType");
	/**
	 * The local name keeps the digit and the capital D, "Buffer3DType", just as the element name
	 * "buffer3D" and the property names do. For example, "Buffer3dType" would not match.
	 */
	public static final QName BUFFER_3D_TYPE = new QName(NAMESPACE, "Buffer3DType");
	public static final QName MEMBER = new QName(NAMESPACE, "member");
	public static final QName SPHERE_PROPERTY = new QName(NAMESPACE, "sphereProperty");
	public static final QName GROUP_TYPE = new QName(NAMESPACE, "GroupType");
	public static final QName BOUNDS = new QName(NAMESPACE, "bounds");
	public static final QName MEMBER_TYPE = new QName(NAMESPACE, "MemberType");
	public static final QName DOUBLE = new QName(NAMESPACE, "double");
	public static final QName UOM_LABELS = new QName(null, "uomLabels");
	public static final QName FEATURED_DESCRIPTOR_TYPE = new QName(NAMESPACE, "FeaturedDescriptorType");
	public static final QName ROTATION_ANGLE = new QName(NAMESPACE, "rotationAngle");
	public static final QName HEIGHT = new QName(NAMESPACE, "height");
	public static final QName FEATURED_DESCRIPTOR = new QName(NAMESPACE, "featuredDescriptor");
	public static final QName POLYLINE_PROPERTY = new QName(NAMESPACE, "polylineProperty");
	public static final QName START_LON = new QName(NAMESPACE, "startLon");
	public static final QName VALIGN = new QName(NAMESPACE, "valign");
	public static final QName HORIZONTAL_ALIGNMENT_TYPE = new QName(NAMESPACE, "HorizontalAlignmentType");
	public static final QName GEO_BUFFER_PROPERTY = new QName(NAMESPACE, "geoBufferProperty");
	public static final QName LAT = new QName(NAMESPACE, "lat");
	public static final QName NAME = new QName(NAMESPACE, "name");
	public static final QName RADIUS = new QName(NAMESPACE, "radius");
	public static final QName BOUNDS_PROPERTY_TYPE = new QName(NAMESPACE, "BoundsPropertyType");
	public static final QName DOME_TYPE = new QName(NAMESPACE, "DomeType");
	/**
	 * An unprefixed attribute named href has no namespace, because default namespace declarations
	 * do not apply to attributes, so it equals HREF. An href bound to any namespace, such as the
	 * XLink one, does not equal it.
	 */
	public static final QName HREF = new QName(null, "href");
	public static final QName STYLE_TYPE = new QName(NAMESPACE, "StyleType");
	public static final QName DOME_PROPERTY = new QName(NAMESPACE, "domeProperty");
	public static final QName ARC_BAND = new QName(NAMESPACE, "arcBand");
	public static final QName SPHERE_PROPERTY_TYPE = new QName(NAMESPACE, "SpherePropertyType");
	public static final QName MAXIMUM_HEIGHT = new QName(NAMESPACE, "maximumHeight");
	public static final QName GROUP = new QName(NAMESPACE, "group");
	public static final QName UOM = new QName(null, "uom");
	public static final QName BUFFER_3D_PROPERTY = new QName(NAMESPACE, "buffer3DProperty");
	public static final QName ARC_BAND_TYPE = new QName(NAMESPACE, "ArcBandType");
	public static final QName LON = new QName(NAMESPACE, "lon");
	public static final QName VERTICAL_ALIGNMENT_TYPE = new QName(NAMESPACE, "VerticalAlignmentType");
	public static final QName FEATURE = new QName(NAMESPACE, "feature");
	public static final QName BOOLEAN = new QName(NAMESPACE, "boolean");
	public static final QName BUFFER_3D = new QName(NAMESPACE, "buffer3D");
	public static final QName POLYGON_PROPERTY = new QName(NAMESPACE, "polygonProperty");
	public static final QName PARALLEL_PROPERTY = new QName(NAMESPACE, "parallelProperty");
	public static final QName NORTH_ARROW_TYPE = new QName(NAMESPACE, "NorthArrowType");
	public static final QName ARC_PROPERTY = new QName(NAMESPACE, "arcProperty");
	public static final QName MERIDIAN_PROPERTY_TYPE = new QName(NAMESPACE, "MeridianPropertyType");
	public static final QName START_LAT = new QName(NAMESPACE, "startLat");
	public static final QName DOME_PROPERTY_TYPE = new QName(NAMESPACE, "DomePropertyType");
	public static final QName BUFFER_3D_PROPERTY_TYPE = new QName(NAMESPACE, "Buffer3DPropertyType");
	public static final QName SPHERE_TYPE = new QName(NAMESPACE, "SphereType");
	public static final QName CIRCLE_PROPERTY = new QName(NAMESPACE, "circleProperty");
	/**
	 * Each of these property names has a matching ...PropertyType constant, formed by capitalising
	 * the first letter and appending "Type". For example, "circleBy3PointsProperty" pairs with
	 * "CircleBy3PointsPropertyType".
	 */
	public static final QName CIRCULAR_ARC_BY_3_POINTS_PROPERTY = new QName(NAMESPACE, "circularArcBy3PointsProperty");
	public static final QName CIRCULAR_ARC_BY_CENTER_POINT_PROPERTY = new QName(NAMESPACE, "circularArcByCenterPointProperty");
	public static final QName CIRCULAR_ARC_BY_BULGE_PROPERTY = new QName(NAMESPACE, "circularArcByBulgeProperty");
	public static final QName CIRCLE_BY_3_POINTS_PROPERTY = new QName(NAMESPACE, "circleBy3PointsProperty");
	public static final QName COMPOSITE_CURVE_PROPERTY = new QName(NAMESPACE, "compositeCurveProperty");
	public static final QName COMPOSITE_RING_PROPERTY = new QName(NAMESPACE, "compositeRingProperty");
	/**
	 * The local name is "EndCapStyle", without the "Type" suffix that the other *_TYPE constants
	 * carry. It differs from END_CAP_STYLE ("endCapStyle") only in the case of its first letter,
	 * and since local parts are compared case-sensitively the two are still distinct names.
	 */
	public static final QName END_CAP_STYLE_TYPE = new QName(NAMESPACE, "EndCapStyle");
	public static final QName PARALLEL_PROPERTY_TYPE = new QName(NAMESPACE, "ParallelPropertyType");
	public static final QName GEO_BUFFER = new QName(NAMESPACE, "geoBuffer");
	public static final QName AXIS_LABELS = new QName(null, "axisLabels");
	public static final QName CIRCLE_PROPERTY_TYPE = new QName(NAMESPACE, "CirclePropertyType");
	public static final QName CIRCLE_BY_3_POINTS_PROPERTY_TYPE = new QName(NAMESPACE, "CircleBy3PointsPropertyType");
	public static final QName CIRCULAR_ARC_BY_3_POINTS_PROPERTY_TYPE = new QName(NAMESPACE, "CircularArcBy3PointsPropertyType");
	public static final QName CIRCULAR_ARC_BY_CENTER_POINT_PROPERTY_TYPE = new QName(NAMESPACE, "CircularArcByCenterPointPropertyType");
	public static final QName CIRCULAR_ARC_BY_BULGE_PROPERTY_TYPE = new QName(NAMESPACE, "CircularArcByBulgePropertyType");
	public static final QName COMPOSITE_CURVE_PROPERTY_TYPE = new QName(NAMESPACE, "CompositeCurvePropertyType");
	public static final QName COMPOSITE_RING_PROPERTY_TYPE = new QName(NAMESPACE, "CompositeRingPropertyType");
	public static final QName POINT = new QName(NAMESPACE, "point");
	public static final QName POLYGON = new QName(NAMESPACE, "polygon");
	public static final QName COMPOSITE_CURVE = new QName(NAMESPACE, "compositeCurve");
	public static final QName CIRCULAR_ARC_BY_BULGE = new QName(NAMESPACE, "circularArcByBulge");
	public static final QName POINT_TYPE = new QName(NAMESPACE, "PointType");
	public static final QName POLYGON_TYPE = new QName(NAMESPACE, "PolygonType");
	public static final QName COMPOSITE_CURVE_TYPE = new QName(NAMESPACE, "CompositeCurveType");
	public static final QName CIRCULAR_ARC_BY_BULGE_TYPE = new QName(NAMESPACE, "CircularArcByBulgeType");
	public static final QName FEATURE_TYPE = new QName(NAMESPACE, "FeatureType");
	public static final QName BASE_SHAPE = new QName(NAMESPACE, "baseShape");
	public static final QName LOCATION = new QName(NAMESPACE, "location");
	public static final QName MODEL_TYPE = new QName(NAMESPACE, "ModelType");
	public static final QName DOME = new QName(NAMESPACE, "dome");
	public static final QName POINT_PROPERTY = new QName(NAMESPACE, "pointProperty");
	public static final QName TEXT_PROPERTY = new QName(NAMESPACE, "textProperty");
	public static final QName RHUMB_POLYLINE_PROPERTY_TYPE = new QName(NAMESPACE, "RhumbPolylinePropertyType");
	public static final QName RHUMB_POLYGON_PROPERTY_TYPE = new QName(NAMESPACE, "RhumbPolygonPropertyType");
	public static final QName ARC_BAND_PROPERTY = new QName(NAMESPACE, "arcBandProperty");
	public static final QName TEXT_PROPERTY_TYPE = new QName(NAMESPACE, "TextPropertyType");
	public static final QName GEOMETRY_PROPERTY = new QName(NAMESPACE, "geometryProperty");
	public static final QName AXIS_POLYLINE = new QName(NAMESPACE, "axisPolyline");
	public static final QName INTEGER = new QName(NAMESPACE, "integer");
	public static final QName EXTRUDED_PROPERTY_TYPE = new QName(NAMESPACE, "ExtrudedPropertyType");
	public static final QName MIN_RADIUS = new QName(NAMESPACE, "minRadius");
	public static final QName MAX_RADIUS = new QName(NAMESPACE, "maxRadius");
	public static final QName BOUNDS_PROPERTY = new QName(NAMESPACE, "boundsProperty");
	/**
	 * CODE_SPACE, like ID, NIL_REASON, OWNS, VERSION, SRS_NAME and AXIS_LABELS, is built with a
	 * null namespace. It therefore matches only a name that carries no namespace URI at all, not
	 * the same local name under NAMESPACE.
	 */
	public static final QName CODE_SPACE = new QName(null, "codeSpace");
	public static final QName LONG = new QName(NAMESPACE, "long");
	public static final QName SRS_NAME = new QName(null, "srsName");
	public static final QName ID = new QName(null, "id");
	public static final QName PARALLEL = new QName(NAMESPACE, "parallel");
	public static final QName STYLE = new QName(NAMESPACE, "style");
	public static final QName NIL_REASON = new QName(null, "nilReason");
	public static final QName POLYLINE_PROPERTY_TYPE = new QName(NAMESPACE, "PolylinePropertyType");
	public static final QName ARC = new QName(NAMESPACE, "arc");
	public static final QName COMPOSITE_RING = new QName(NAMESPACE, "compositeRing");
	public static final QName GEO_BUFFER_PROPERTY_TYPE = new QName(NAMESPACE, "GeoBufferPropertyType");
	public static final QName OWNS = new QName(null, "owns");
	public static final QName RHUMB_POLYLINE_PROPERTY = new QName(NAMESPACE, "rhumbPolylineProperty");
	public static final QName RHUMB_POLYGON_PROPERTY = new QName(NAMESPACE, "rhumbPolygonProperty");
	public static final QName SPHERE = new QName(NAMESPACE, "sphere");
	/**
	 * CHARACTER is the element name "character" in NAMESPACE. It is distinct from CHARACTER_WIDTH
	 * and CHARACTER_HEIGHT, which are separate elements with their own local names.
	 */
	public static final QName CHARACTER = new QName(NAMESPACE, "character");
	public static final QName ARC_PROPERTY_TYPE = new QName(NAMESPACE, "ArcPropertyType");
	public static final QName RHUMB_POLYLINE_TYPE = new QName(NAMESPACE, "RhumbPolylineType");
	public static final QName RHUMB_POLYGON_TYPE = new QName(NAMESPACE, "RhumbPolygonType");
	public static final QName EXTRUDED_PROPERTY = new QName(NAMESPACE, "extrudedProperty");
	public static final QName TEXT_TYPE = new QName(NAMESPACE, "TextType");
	public static final QName JOIN_STYLE = new QName(NAMESPACE, "joinStyle");
	public static final QName STYLE_REPOSITORY = new QName(NAMESPACE, "styleRepository");
	public static final QName HALIGN = new QName(NAMESPACE, "halign");
	public static final QName ELLIPSE_PROPERTY_TYPE = new QName(NAMESPACE, "EllipsePropertyType");
	public static final QName SEMI_MAJOR_AXIS = new QName(NAMESPACE, "semiMajorAxis");
	public static final QName STYLE_REPOSITORY_TYPE = new QName(NAMESPACE, "StyleRepositoryType");
	public static final QName POLY_POINT_PROPERTY_TYPE = new QName(NAMESPACE, "PolyPointPropertyType");
	public static final QName BOUNDS_TYPE = new QName(NAMESPACE, "BoundsType");
	/**
	 * Paired with the element SLD_DOMAIN_OBJECT. The all-capital "SLD" here and the lower-case
	 * "sld" in the element name are both needed exactly as written.
	 */
	public static final QName SLD_DOMAIN_OBJECT_TYPE = new QName(NAMESPACE, "SLDDomainObjectType");
	public static final QName EXTRUDED = new QName(NAMESPACE, "extruded");
	public static final QName STRING = new QName(NAMESPACE, "string");
	public static final QName DATE = new QName(NAMESPACE, "date");
	public static final QName VERSION = new QName(null, "version");
	public static final QName CHARACTER_HEIGHT = new QName(NAMESPACE, "characterHeight");
	public static final QName END_LAT = new QName(NAMESPACE, "endLat");
	public static final QName MINIMUM_HEIGHT = new QName(NAMESPACE, "minimumHeight");
	public static final QName TEXT = new QName(NAMESPACE, "text");
	public static final QName POLYGON_PROPERTY_TYPE = new QName(NAMESPACE, "PolygonPropertyType");
	public static final QName WIDTH = new QName(NAMESPACE, "width");
	public static final QName MERIDIAN_TYPE = new QName(NAMESPACE, "MeridianType");
	public static final QName NORTH_ARROW_PROPERTY = new QName(NAMESPACE, "northArrowProperty");
	public static final QName ARC_TYPE = new QName(NAMESPACE, "ArcType");
	public static final QName COMPOSITE_RING_TYPE = new QName(NAMESPACE, "CompositeRingType");
	public static final QName MODEL = new QName(NAMESPACE, "model");
  /**
   * Both the namespace and the local part match CHARACTER, so the two constants are equal under
   * QName.equals and share a hashCode. Any comparison or map lookup gives the same result for
   * either one.
   */
  public static final QName CHARACTER_2 = new QName(NAMESPACE, "character");
	/**
	 * Units-of-measure values are qualified with this separate namespace, which is derived from
	 * NAMESPACE with "/uom" appended.
	 */
	static final String UOM_NAMESPACE = NAMESPACE + "/uom";

}
