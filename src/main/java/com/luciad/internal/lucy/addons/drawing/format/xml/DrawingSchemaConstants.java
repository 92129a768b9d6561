/*
 * Qualified names for the drawing XML format. They cover the complex types, the model and member
 * elements, one property element and one shape element per shape kind, the shape parameters, the
 * style repository and the primitive value kinds. Every name is built on NAMESPACE except VERSION,
 * which is the only one created without it. Interface fields are implicitly public static final
 * and QName is immutable, so each name is created once and shared by every class that uses it.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import javax.xml.namespace.QName;

public interface DrawingSchemaConstants {

  /**
   * Every namespaced name below is built from this URI. QName equality compares both namespace and
   * local part, so changing it changes which elements in a document these names match.
   */
  String NAMESPACE = "http://www.luciad.com/resources/drawing/1.0";

  /*
   * Complex types
   */

  /**
   * {namespace}ModelType
   */
  QName MODEL_TYPE = new QName(NAMESPACE, "ModelType");

  /**
   * {namespace}MemberType
   */
  QName MEMBER_TYPE = new QName(NAMESPACE, "MemberType");

  /**
   * {namespace}SLDDomainObjectType
   */
  QName SLD_DOMAIN_OBJECT_TYPE = new QName(NAMESPACE, "SLDDomainObjectType");

  /**
   * {namespace}FeaturedDescriptorType
   */
  QName FEATURED_DESCRIPTOR_TYPE = new QName(NAMESPACE, "FeaturedDescriptorType");

  /**
   * {namespace}StyleRepositoryType
   */
  QName STYLE_REPOSITORY_TYPE = new QName(NAMESPACE, "StyleRepositoryType");

  /**
   * {namespace}StyleType
   */
  QName STYLE_TYPE = new QName(NAMESPACE, "StyleType");

  /**
   * {namespace}ExtrudedPropertyType
   */
  QName EXTRUDED_PROPERTY_TYPE = new QName(NAMESPACE, "ExtrudedPropertyType");

  /**
   * {namespace}ExtrudedType
   */
  QName EXTRUDED_TYPE = new QName(NAMESPACE, "ExtrudedType");

  /**
   * {namespace}extrudedProperty
   */
  QName EXTRUDED_PROPERTY = new QName(NAMESPACE, "extrudedProperty");

  /**
   * {namespace}extruded
   */
  QName EXTRUDED = new QName(NAMESPACE, "extruded");

  /**
   * {namespace}minimumHeight
   */
  QName MINIMUM_HEIGHT = new QName(NAMESPACE, "minimumHeight");

  /**
   * {namespace}maximumHeight
   */
  QName MAXIMUM_HEIGHT = new QName(NAMESPACE, "maximumHeight");

  /**
   * {namespace}GroupPropertyType
   */
  QName GROUP_PROPERTY_TYPE = new QName(NAMESPACE, "GroupPropertyType");

  /**
   * {namespace}GroupType
   */
  QName GROUP_TYPE = new QName(NAMESPACE, "GroupType");

  /**
   * {namespace}groupProperty
   */
  QName GROUP_PROPERTY = new QName(NAMESPACE, "groupProperty");

  /**
   * {namespace}group
   */
  QName GROUP = new QName(NAMESPACE, "group");

  /**
   * {namespace}PointPropertyType
   */
  QName POINT_PROPERTY_TYPE = new QName(NAMESPACE, "PointPropertyType");

  /**
   * {namespace}PolypointPropertyType
   */
  QName POLYPOINT_PROPERTY_TYPE = new QName(NAMESPACE, "PolypointPropertyType");

  /**
   * {namespace}PolylinePropertyType
   */
  QName POLYLINE_PROPERTY_TYPE = new QName(NAMESPACE, "PolylinePropertyType");

  /**
   * {namespace}ComplexPolygonPropertyType
   */
  QName COMPLEX_POLYGON_PROPERTY_TYPE = new QName(NAMESPACE, "ComplexPolygonPropertyType");

  /**
   * {namespace}PolygonPropertyType
   */
  QName POLYGON_PROPERTY_TYPE = new QName(NAMESPACE, "PolygonPropertyType");

  /**
   * {namespace}CirclePropertyType
   */
  QName CIRCLE_PROPERTY_TYPE = new QName(NAMESPACE, "CirclePropertyType");

  /**
   * {namespace}EllipsePropertyType
   */
  QName ELLIPSE_PROPERTY_TYPE = new QName(NAMESPACE, "EllipsePropertyType");

  /**
   * {namespace}ArcPropertyType
   */
  QName ARC_PROPERTY_TYPE = new QName(NAMESPACE, "ArcPropertyType");

  /**
   * {namespace}ArcBandPropertyType
   */
  QName ARC_BAND_PROPERTY_TYPE = new QName(NAMESPACE, "ArcBandPropertyType");

  /**
   * {namespace}GeoBufferPropertyType
   */
  QName GEO_BUFFER_PROPERTY_TYPE = new QName(NAMESPACE, "GeoBufferPropertyType");

  /**
   * {namespace}Buffer3DPropertyType
   */
  QName BUFFER3D_PROPERTY_TYPE = new QName(NAMESPACE, "Buffer3DPropertyType");

  /**
   * {namespace}VariableGeoBufferPropertyType
   */
  QName VARIABLE_GEO_BUFFER_PROPERTY_TYPE = new QName(NAMESPACE, "VariableGeoBufferPropertyType");

  /**
   * {namespace}BoundsPropertyType
   */
  QName BOUNDS_PROPERTY_TYPE = new QName(NAMESPACE, "BoundsPropertyType");

  /**
   * {namespace}DomePropertyType
   */
  QName DOME_PROPERTY_TYPE = new QName(NAMESPACE, "DomePropertyType");

  /**
   * {namespace}SpherePropertyType
   */
  QName SPHERE_PROPERTY_TYPE = new QName(NAMESPACE, "SpherePropertyType");

  /**
   * {namespace}MeridianPropertyType
   */
  QName MERIDIAN_PROPERTY_TYPE = new QName(NAMESPACE, "MeridianPropertyType");

  /**
   * {namespace}ParallelPropertyType
   */
  QName PARALLEL_PROPERTY_TYPE = new QName(NAMESPACE, "ParallelPropertyType");

  /**
   * {namespace}NorthArrowPropertyType
   */
  QName NORTH_ARROW_PROPERTY_TYPE = new QName(NAMESPACE, "NorthArrowPropertyType");

  /**
   * {namespace}TextPropertyType
   */
  QName TEXT_PROPERTY_TYPE = new QName(NAMESPACE, "TextPropertyType");

  /**
   * {namespace}MultilineTextPropertyType
   */
  QName MULTILINE_TEXT_PROPERTY_TYPE = new QName(NAMESPACE, "MultilineTextPropertyType");

  /**
   * {namespace}RhumbPolylinePropertyType
   */
  QName RHUMB_POLYLINE_PROPERTY_TYPE = new QName(NAMESPACE, "RhumbPolylinePropertyType");

  /**
   * {namespace}RhumbPolygonPropertyType
   */
  QName RHUMB_POLYGON_PROPERTY_TYPE = new QName(NAMESPACE, "RhumbPolygonPropertyType");

  /**
   * {namespace}EllipseType
   */
  QName ELLIPSE_TYPE = new QName(NAMESPACE, "EllipseType");

  /**
   * {namespace}ArcType
   */
  QName ARC_TYPE = new QName(NAMESPACE, "ArcType");

  /**
   * {namespace}ArcBandType
   */
  QName ARC_BAND_TYPE = new QName(NAMESPACE, "ArcBandType");

  /**
   * {namespace}GeoBufferType
   */
  QName GEO_BUFFER_TYPE = new QName(NAMESPACE, "GeoBufferType");

  /**
   * {namespace}Buffer3DType
   */
  QName BUFFER3D_TYPE = new QName(NAMESPACE, "Buffer3DType");

  /**
   * {namespace}VariableGeoBufferType
   */
  QName VARIABLE_GEO_BUFFER_TYPE = new QName(NAMESPACE, "VariableGeoBufferType");

  /**
   * {namespace}BoundsType
   */
  QName BOUNDS_TYPE = new QName(NAMESPACE, "BoundsType");

  /**
   * {namespace}DomeType
   */
  QName DOME_TYPE = new QName(NAMESPACE, "DomeType");

  /**
   * {namespace}SphereType
   */
  QName SPHERE_TYPE = new QName(NAMESPACE, "SphereType");

  /**
   * {namespace}MeridianType
   */
  QName MERIDIAN_TYPE = new QName(NAMESPACE, "MeridianType");

  /**
   * {namespace}ParallelType
   */
  QName PARALLEL_TYPE = new QName(NAMESPACE, "ParallelType");

  /**
   * {namespace}NorthArrowType
   */
  QName NORTH_ARROW_TYPE = new QName(NAMESPACE, "NorthArrowType");

  /**
   * {namespace}TextType
   */
  QName TEXT_TYPE = new QName(NAMESPACE, "TextType");

  /**
   * {namespace}MultilineTextType
   */
  QName MULTILINE_TEXT_TYPE = new QName(NAMESPACE, "MultilineTextType");

  /**
   * {namespace}RhumbPolylineType
   */
  QName RHUMB_POLYLINE_TYPE = new QName(NAMESPACE, "RhumbPolylineType");

  /**
   * {namespace}RhumbPolygonType
   */
  QName RHUMB_POLYGON_TYPE = new QName(NAMESPACE, "RhumbPolygonType");

  /*
   * Elements
   */

  /**
   * {namespace}model
   */
  QName MODEL = new QName(NAMESPACE, "model");

  /**
   * version
   */
  QName VERSION = new QName(null, "version");

  /**
   * {namespace}member
   */
  QName MEMBER = new QName(NAMESPACE, "member");

  /**
   * {namespace}sldDomainObject
   */
  QName SLD_DOMAIN_OBJECT = new QName(NAMESPACE, "sldDomainObject");

  /**
   * {namespace}featuredDescriptor
   */
  QName FEATURED_DESCRIPTOR = new QName(NAMESPACE, "featuredDescriptor");

  /**
   * {namespace}feature
   */
  QName FEATURE = new QName(NAMESPACE, "feature");

  /**
   * {namespace}name
   */
  QName NAME = new QName(NAMESPACE, "name");

  /**
   * {namespace}type
   */
  QName TYPE = new QName(NAMESPACE, "type");

  /**
   * {namespace}geometryProperty
   */
  QName GEOMETRY_PROPERTY = new QName(NAMESPACE, "geometryProperty");

  /*
   * Geometry property elements.
   */

  /**
   * {namespace}pointProperty
   */
  QName POINT_PROPERTY = new QName(NAMESPACE, "pointProperty");

  /**
   * {namespace}polypointProperty
   */
  QName POLYPOINT_PROPERTY = new QName(NAMESPACE, "polypointProperty");

  /**
   * {namespace}polylineProperty
   */
  QName POLYLINE_PROPERTY = new QName(NAMESPACE, "polylineProperty");

  /**
   * {namespace}polygonProperty
   */
  QName POLYGON_PROPERTY = new QName(NAMESPACE, "polygonProperty");

  /**
   * {namespace}complexPolygonProperty
   */
  QName COMPLEX_POLYGON_PROPERTY = new QName(NAMESPACE, "complexPolygonProperty");

  /**
   * {namespace}circleProperty
   */
  QName CIRCLE_PROPERTY = new QName(NAMESPACE, "circleProperty");

  /**
   * {namespace}ellipseProperty
   */
  QName ELLIPSE_PROPERTY = new QName(NAMESPACE, "ellipseProperty");

  /**
   * {namespace}arcProperty
   */
  QName ARC_PROPERTY = new QName(NAMESPACE, "arcProperty");

  /**
   * {namespace}arcBandProperty
   */
  QName ARC_BAND_PROPERTY = new QName(NAMESPACE, "arcBandProperty");

  /**
   * {namespace}geoBufferProperty
   */
  QName GEO_BUFFER_PROPERTY = new QName(NAMESPACE, "geoBufferProperty");

  /**
   * {namespace}buffer3DProperty
   */
  QName BUFFER3D_PROPERTY = new QName(NAMESPACE, "buffer3DProperty");

  /**
   * {namespace}variableGeoBufferProperty
   */
  QName VARIABLE_GEO_BUFFER_PROPERTY = new QName(NAMESPACE, "variableGeoBufferProperty");

  /**
   * {namespace}boundsProperty
   */
  QName BOUNDS_PROPERTY = new QName(NAMESPACE, "boundsProperty");

  /**
   * {namespace}domeProperty
   */
  QName DOME_PROPERTY = new QName(NAMESPACE, "domeProperty");

  /**
   * {namespace}sphereProperty
   */
  QName SPHERE_PROPERTY = new QName(NAMESPACE, "sphereProperty");

  /**
   * {namespace}meridianProperty
   */
  QName MERIDIAN_PROPERTY = new QName(NAMESPACE, "meridianProperty");

  /**
   * {namespace}parallelProperty
   */
  QName PARALLEL_PROPERTY = new QName(NAMESPACE, "parallelProperty");

  /**
   * {namespace}northArrowProperty
   */
  QName NORTH_ARROW_PROPERTY = new QName(NAMESPACE, "northArrowProperty");

  /**
   * {namespace}textProperty
   */
  QName TEXT_PROPERTY = new QName(NAMESPACE, "textProperty");

  /**
   * {namespace}multilineTextProperty
   */
  QName MULTILINE_TEXT_PROPERTY = new QName(NAMESPACE, "multilineTextProperty");

  /**
   * {namespace}rhumbPolylineProperty
   */
  QName RHUMB_POLYLINE_PROPERTY = new QName(NAMESPACE, "rhumbPolylineProperty");

  /**
   * {namespace}rhumbPolylgonProperty
   */
  QName RHUMB_POLYGON_PROPERTY = new QName(NAMESPACE, "rhumbPolylgonProperty");

  /**
   * {namespace}ellipse
   */
  QName ELLIPSE = new QName(NAMESPACE, "ellipse");

  /**
   * {namespace}complexPolygon
   */
  QName COMPLEX_POLYGON = new QName(NAMESPACE, "complexPolygon");

  /**
   * {namespace}arc
   */
  QName ARC = new QName(NAMESPACE, "arc");

  /**
   * {namespace}arcBand
   */
  QName ARC_BAND = new QName(NAMESPACE, "arcBand");

  /**
   * {namespace}geoBuffer
   */
  QName GEO_BUFFER = new QName(NAMESPACE, "geoBuffer");

  /**
   * {namespace}buffer3D
   */
  QName BUFFER3D = new QName(NAMESPACE, "buffer3D");

  /**
   * {namespace}variableGeoBuffer
   */
  QName VARIABLE_GEO_BUFFER = new QName(NAMESPACE, "variableGeoBuffer");

  /**
   * {namespace}bounds
   */
  QName BOUNDS = new QName(NAMESPACE, "bounds");

  /**
   * {namespace}dome
   */
  QName DOME = new QName(NAMESPACE, "dome");

  /**
   * {namespace}sphere
   */
  QName SPHERE = new QName(NAMESPACE, "sphere");

  /**
   * {namespace}meridian
   */
  QName MERIDIAN = new QName(NAMESPACE, "meridian");

  /**
   * {namespace}parallel
   */
  QName PARALLEL = new QName(NAMESPACE, "parallel");

  /**
   * {namespace}northArrow
   */
  QName NORTH_ARROW = new QName(NAMESPACE, "northArrow");

  /**
   * {namespace}text
   */
  QName TEXT = new QName(NAMESPACE, "text");

  /**
   * {namespace}multilineText
   */
  QName MULTILINE_TEXT = new QName(NAMESPACE, "multilineText");

  /**
   * {namespace}rhumbPolyline
   */
  QName RHUMB_POLYLINE = new QName(NAMESPACE, "rhumbPolyline");

  /**
   * {namespace}rhumbPolygon
   */
  QName RHUMB_POLYGON = new QName(NAMESPACE, "rhumbPolygon");

  /*
   * Elements
   */

  /**
   * {namespace}semiMajorAxis
   */
  QName SEMI_MAJOR_AXIS = new QName(NAMESPACE, "semiMajorAxis");

  /**
   * {namespace}semiMinorAxis
   */
  QName SEMI_MINOR_AXIS = new QName(NAMESPACE, "semiMinorAxis");

  /**
   * {namespace}rotationAngle
   */
  QName ROTATION_ANGLE = new QName(NAMESPACE, "rotationAngle");

  /**
   * {namespace}startAngle
   */
  QName START_ANGLE = new QName(NAMESPACE, "startAngle");

  /**
   * {namespace}arcAngle
   */
  QName ARC_ANGLE = new QName(NAMESPACE, "arcAngle");

  /**
   * {namespace}minRadius
   */
  QName MIN_RADIUS = new QName(NAMESPACE, "minRadius");

  /**
   * {namespace}maxRadius
   */
  QName MAX_RADIUS = new QName(NAMESPACE, "maxRadius");

  /**
   * {namespace}width
   */
  QName WIDTH = new QName(NAMESPACE, "width");

  /**
   * {namespace}height
   */
  QName HEIGHT = new QName(NAMESPACE, "height");

  /**
   * {namespace}widths
   */
  QName WIDTHS = new QName(NAMESPACE, "widths");

  /**
   * {namespace}heightsBelow
   */
  QName HEIGHTS_BELOW = new QName(NAMESPACE, "heightsBelow");

  /**
   * {namespace}heightsAbove
   */
  QName HEIGHTS_ABOVE = new QName(NAMESPACE, "heightsAbove");

  /**
   * {namespace}baseShape
   */
  QName BASE_SHAPE = new QName(NAMESPACE, "baseShape");

  /**
   * {namespace}axisPolyline
   */
  QName AXIS_POLYLINE = new QName(NAMESPACE, "axisPolyline");

  /**
   * {namespace}joinStyle
   */
  QName JOIN_STYLE = new QName(NAMESPACE, "joinStyle");

  /**
   * {namespace}endCapStyle
   */
  QName END_CAP_STYLE = new QName(NAMESPACE, "endCapStyle");

  /**
   * {namespace}radius
   */
  QName RADIUS = new QName(NAMESPACE, "radius");

  /**
   * {namespace}lon
   */
  QName LON = new QName(NAMESPACE, "lon");

  /**
   * {namespace}lat
   */
  QName LAT = new QName(NAMESPACE, "lat");

  /**
   * {namespace}startLon
   */
  QName START_LON = new QName(NAMESPACE, "startLon");

  /**
   * {namespace}endLon
   */
  QName END_LON = new QName(NAMESPACE, "endLon");

  /**
   * {namespace}startLat
   */
  QName START_LAT = new QName(NAMESPACE, "startLat");

  /**
   * {namespace}endLat
   */
  QName END_LAT = new QName(NAMESPACE, "endLat");

  /**
   * {namespace}textString
   */
  QName TEXT_STRING = new QName(NAMESPACE, "textString");

  /**
   * {namespace}location
   */
  QName LOCATION = new QName(NAMESPACE, "location");

  /**
   * {namespace}characterWidth
   */
  QName CHARACTER_WIDTH = new QName(NAMESPACE, "characterWidth");

  /**
   * {namespace}characterHeight
   */
  QName CHARACTER_HEIGHT = new QName(NAMESPACE, "characterHeight");

  /**
   * {namespace}halign
   */
  QName HALIGN = new QName(NAMESPACE, "halign");

  /**
   * {namespace}valign
   */
  QName VALIGN = new QName(NAMESPACE, "valign");

  /**
   * {namespace}styleRepository
   */
  QName STYLE_REPOSITORY = new QName(NAMESPACE, "styleRepository");

  /**
   * {namespace}style
   */
  QName STYLE = new QName(NAMESPACE, "style");

  /**
   * {namespace}featureProperty
   */
  QName FEATURE_PROPERTY = new QName(NAMESPACE, "featureProperty");

  /**
   * Names for boolean, numeric, character, string and date values. Like the rest, they sit in
   * NAMESPACE, so they never equal a name with the same local part in another namespace.
   */
  QName BOOLEAN = new QName(NAMESPACE, "boolean");

  QName BYTE = new QName(NAMESPACE, "byte");

  QName CHARACTER = new QName(NAMESPACE, "character");

  QName SHORT = new QName(NAMESPACE, "short");

  QName INTEGER = new QName(NAMESPACE, "integer");

  QName LONG = new QName(NAMESPACE, "long");

  QName FLOAT = new QName(NAMESPACE, "float");

  QName DOUBLE = new QName(NAMESPACE, "double");

  QName STRING = new QName(NAMESPACE, "string");

  QName DATE = new QName(NAMESPACE, "date");

}
