/*
 * Holds the qualified names the drawing codec reads and writes, as constants. Interface fields are
 * implicitly public, static and final, so each QName is built once and shared. Every name except
 * version uses namespaceUri. QName.equals compares the namespace URI and the local part and
 * ignores prefixes. A constant therefore matches only XML with exactly this namespace and the same
 * case-sensitive local part, and changing a local part here changes what is written and what is
 * matched.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.namespace.QName;

/**
 * <p/>
 * Defines qualified names of all drawing model elements supported by the codec.
 *
 */
public interface ElementNames {

  //------------------------------------------------------------------------
  //  Namespace URI for all element names.
  //------------------------------------------------------------------------

  String namespaceUri = "http://www.company.example/resources/drawing/1.0";

  //------------------------------------------------------------------------
  //  Type element names.
  //------------------------------------------------------------------------

  QName modelType = new QName(namespaceUri, "ModelType");
  /**
   * Type names use upper camel case with a Type suffix, while the element names start in lower
   * case. Local parts compare case-sensitively, so a type name and an element name never match
   * each other.
   */
  QName memberType = new QName(namespaceUri, "MemberType");
  QName sldDomainObjectType = new QName(namespaceUri, "SLDDomainObjectType");
  QName featuredDescriptorType = new QName(namespaceUri, "FeaturedDescriptorType");
  QName styleRepositoryType = new QName(namespaceUri, "StyleRepositoryType");
  QName styleType = new QName(namespaceUri, "StyleType");
  QName extrudedPropertyType = new QName(namespaceUri, "ExtrudedPropertyType");
  QName extrudedType = new QName(namespaceUri, "ExtrudedType");
  /**
   * The extruded and group entries each come as a set of four: a property type, a value type, the
   * property element and the value element. Dropping the Property or Type suffix and lowering the
   * first letter leads from one name to the next.
   */
  QName extrudedProperty = new QName(namespaceUri, "extrudedProperty");
  QName extruded = new QName(namespaceUri, "extruded");
  /**
   * minimumHeight and maximumHeight are element names even though they sit in this type block.
   */
  QName minimumHeight = new QName(namespaceUri, "minimumHeight");
  QName maximumHeight = new QName(namespaceUri, "maximumHeight");
  QName groupPropertyType = new QName(namespaceUri, "GroupPropertyType");
  QName groupType = new QName(namespaceUri, "GroupType");
  QName groupProperty = new QName(namespaceUri, "groupProperty");
  QName group = new QName(namespaceUri, "group");

  //------------------------------------------------------------------------
  //  More Type element names.
  //------------------------------------------------------------------------

  QName pointPropertyType = new QName(namespaceUri, "PointPropertyType");
  /**
   * This block holds twenty-two property type names, from pointPropertyType to
   * rhumbPolygonPropertyType.
   */
  QName polypointPropertyType = new QName(namespaceUri, "PolypointPropertyType");
  QName polylinePropertyType = new QName(namespaceUri, "PolylinePropertyType");
  QName complexPolygonPropertyType = new QName(namespaceUri, "ComplexPolygonPropertyType");
  QName polygonPropertyType = new QName(namespaceUri, "PolygonPropertyType");
  QName circlePropertyType = new QName(namespaceUri, "CirclePropertyType");
  QName ellipsePropertyType = new QName(namespaceUri, "EllipsePropertyType");
  QName arcPropertyType = new QName(namespaceUri, "ArcPropertyType");
  QName arcBandPropertyType = new QName(namespaceUri, "ArcBandPropertyType");
  QName geoBufferPropertyType = new QName(namespaceUri, "GeoBufferPropertyType");
  QName buffer3DPropertyType = new QName(namespaceUri, "Buffer3DPropertyType");
  QName variableGeoBufferPropertyType = new QName(namespaceUri, "VariableGeoBufferPropertyType");
  QName boundsPropertyType = new QName(namespaceUri, "BoundsPropertyType");
  QName domePropertyType = new QName(namespaceUri, "DomePropertyType");
  QName spherePropertyType = new QName(namespaceUri, "SpherePropertyType");
  QName meridianPropertyType = new QName(namespaceUri, "MeridianPropertyType");
  QName parallelPropertyType = new QName(namespaceUri, "ParallelPropertyType");
  QName northArrowPropertyType = new QName(namespaceUri, "NorthArrowPropertyType");
  QName textPropertyType = new QName(namespaceUri, "TextPropertyType");
  QName multilineTextPropertyType = new QName(namespaceUri, "MultilineTextPropertyType");
  QName rhumbPolylinePropertyType = new QName(namespaceUri, "RhumbPolylinePropertyType");
  QName rhumbPolygonPropertyType = new QName(namespaceUri, "RhumbPolygonPropertyType");

  /**
   * Only sixteen value types follow. Point, polypoint, polyline, polygon, complexPolygon and
   * circle have property types above but no Type name in this interface.
   */
  QName ellipseType = new QName(namespaceUri, "EllipseType");
  QName arcType = new QName(namespaceUri, "ArcType");
  QName arcBandType = new QName(namespaceUri, "ArcBandType");
  QName geoBufferType = new QName(namespaceUri, "GeoBufferType");
  QName buffer3DType = new QName(namespaceUri, "Buffer3DType");
  QName variableGeoBufferType = new QName(namespaceUri, "VariableGeoBufferType");
  QName boundsType = new QName(namespaceUri, "BoundsType");
  QName domeType = new QName(namespaceUri, "DomeType");
  QName sphereType = new QName(namespaceUri, "SphereType");
  QName meridianType = new QName(namespaceUri, "MeridianType");
  QName parallelType = new QName(namespaceUri, "ParallelType");
  QName northArrowType = new QName(namespaceUri, "NorthArrowType");
  QName textType = new QName(namespaceUri, "TextType");
  QName multilineTextType = new QName(namespaceUri, "MultilineTextType");
  QName rhumbPolylineType = new QName(namespaceUri, "RhumbPolylineType");
  QName rhumbPolygonType = new QName(namespaceUri, "RhumbPolygonType");

  //------------------------------------------------------------------------
  //  Element names.
  //------------------------------------------------------------------------

  QName model = new QName(namespaceUri, "model");
  /**
   * version is built with a null namespace, which QName treats as no namespace. It matches only an
   * unqualified name, such as an attribute written without a prefix, and not a namespaced name
   * whose local part is version.
   */
  QName version = new QName(null, "version");
  QName member = new QName(namespaceUri, "member");
  QName sldDomainObject = new QName(namespaceUri, "sldDomainObject");
  QName featuredDescriptor = new QName(namespaceUri, "featuredDescriptor");
  QName feature = new QName(namespaceUri, "feature");
  /**
   * name and type are fields any implementing class inherits, so a local variable or parameter
   * called name or type in such a class shadows them.
   */
  QName name = new QName(namespaceUri, "name");
  QName type = new QName(namespaceUri, "type");
  /**
   * geometryProperty is the generic geometry element; the shape-specific property elements follow.
   */
  QName geometryProperty = new QName(namespaceUri, "geometryProperty");

  //------------------------------------------------------------------------
  //  More element names.
  //------------------------------------------------------------------------

  QName pointProperty = new QName(namespaceUri, "pointProperty");
  /**
   * These are element names, as opposed to the types above; the quoted local part, not the field
   * name, is what is written to and matched against the XML.
   */
  QName polypointProperty = new QName(namespaceUri, "polypointProperty");
  QName polylineProperty = new QName(namespaceUri, "polylineProperty");
  QName polygonProperty = new QName(namespaceUri, "polygonProperty");
  QName complexPolygonProperty = new QName(namespaceUri, "complexPolygonProperty");
  QName circleProperty = new QName(namespaceUri, "circleProperty");
  QName ellipseProperty = new QName(namespaceUri, "ellipseProperty");
  QName arcProperty = new QName(namespaceUri, "arcProperty");
  QName arcBandProperty = new QName(namespaceUri, "arcBandProperty");
  QName geoBufferProperty = new QName(namespaceUri, "geoBufferProperty");
  QName buffer3DProperty = new QName(namespaceUri, "buffer3DProperty");
  QName variableGeoBufferProperty = new QName(namespaceUri, "variableGeoBufferProperty");
  QName boundsProperty = new QName(namespaceUri, "boundsProperty");
  QName domeProperty = new QName(namespaceUri, "domeProperty");
  QName sphereProperty = new QName(namespaceUri, "sphereProperty");
  QName meridianProperty = new QName(namespaceUri, "meridianProperty");
  QName parallelProperty = new QName(namespaceUri, "parallelProperty");
  QName northArrowProperty = new QName(namespaceUri, "northArrowProperty");
  QName textProperty = new QName(namespaceUri, "textProperty");
  QName multilineTextProperty = new QName(namespaceUri, "multilineTextProperty");
  QName rhumbPolylineProperty = new QName(namespaceUri, "rhumbPolylineProperty");
  QName rhumbPolygonProperty = new QName(namespaceUri, "rhumbPolylgonProperty");

  QName ellipse = new QName(namespaceUri, "ellipse");
  /**
   * complexPolygon has an element name here but no value type above, unlike ellipse and most of
   * the entries that follow.
   */
  QName complexPolygon = new QName(namespaceUri, "complexPolygon");
  QName arc = new QName(namespaceUri, "arc");
  QName arcBand = new QName(namespaceUri, "arcBand");
  QName geoBuffer = new QName(namespaceUri, "geoBuffer");
  QName buffer3D = new QName(namespaceUri, "buffer3D");
  QName variableGeoBuffer = new QName(namespaceUri, "variableGeoBuffer");
  QName bounds = new QName(namespaceUri, "bounds");
  QName dome = new QName(namespaceUri, "dome");
  QName sphere = new QName(namespaceUri, "sphere");
  QName meridian = new QName(namespaceUri, "meridian");
  QName parallel = new QName(namespaceUri, "parallel");
  QName northArrow = new QName(namespaceUri, "northArrow");
  QName text = new QName(namespaceUri, "text");
  QName multilineText = new QName(namespaceUri, "multilineText");
  QName rhumbPolyline = new QName(namespaceUri, "rhumbPolyline");
  QName rhumbPolygon = new QName(namespaceUri, "rhumbPolygon");

  //------------------------------------------------------------------------
  //  Even more element names.
  //------------------------------------------------------------------------

  QName semiMajorAxis = new QName(namespaceUri, "semiMajorAxis");
  /**
   * Shape parameter child elements carry no shape prefix, so one QName matches that child wherever
   * it occurs in the namespace.
   */
  QName semiMinorAxis = new QName(namespaceUri, "semiMinorAxis");
  QName rotationAngle = new QName(namespaceUri, "rotationAngle");
  QName startAngle = new QName(namespaceUri, "startAngle");
  QName arcAngle = new QName(namespaceUri, "arcAngle");
  QName minRadius = new QName(namespaceUri, "minRadius");
  QName maxRadius = new QName(namespaceUri, "maxRadius");
  QName width = new QName(namespaceUri, "width");
  QName height = new QName(namespaceUri, "height");
  QName widths = new QName(namespaceUri, "widths");
  QName heightsBelow = new QName(namespaceUri, "heightsBelow");
  QName heightsAbove = new QName(namespaceUri, "heightsAbove");
  QName baseShape = new QName(namespaceUri, "baseShape");
  QName axisPolyline = new QName(namespaceUri, "axisPolyline");
  QName joinStyle = new QName(namespaceUri, "joinStyle");
  QName endCapStyle = new QName(namespaceUri, "endCapStyle");
  QName radius = new QName(namespaceUri, "radius");
  /**
   * Coordinates come as a single lon and lat pair and also as start and end variants for both
   * axes.
   */
  QName lon = new QName(namespaceUri, "lon");
  QName lat = new QName(namespaceUri, "lat");
  QName startLon = new QName(namespaceUri, "startLon");
  QName endLon = new QName(namespaceUri, "endLon");
  QName startLat = new QName(namespaceUri, "startLat");
  QName endLat = new QName(namespaceUri, "endLat");
  QName textString = new QName(namespaceUri, "textString");
  QName location = new QName(namespaceUri, "location");
  QName characterWidth = new QName(namespaceUri, "characterWidth");
  QName characterHeight = new QName(namespaceUri, "characterHeight");
  QName halign = new QName(namespaceUri, "halign");
  QName valign = new QName(namespaceUri, "valign");

  //------------------------------------------------------------------------
  //  All remaining element names.
  //------------------------------------------------------------------------

  QName styleRepository = new QName(namespaceUri, "styleRepository");
  QName style = new QName(namespaceUri, "style");
  QName featureProperty = new QName(namespaceUri, "featureProperty");

  //------------------------------------------------------------------------
  //  Attribute element names
  //------------------------------------------------------------------------

  //-----------------
  // Serialized objects
  //-----------------
  QName booleanValue = new QName(namespaceUri, "boolean");
  /**
   * In this block, the eight local parts from boolean to double are the Java boxed primitive class
   * names in lower case; string and date follow them.
   */
  QName byteValue = new QName(namespaceUri, "byte");
  QName characterValue = new QName(namespaceUri, "character");
  QName shortValue = new QName(namespaceUri, "short");
  QName integerValue = new QName(namespaceUri, "integer");
  QName longValue = new QName(namespaceUri, "long");
  QName floatValue = new QName(namespaceUri, "float");
  QName doubleValue = new QName(namespaceUri, "double");
  QName stringValue = new QName(namespaceUri, "string");
  QName dateValue = new QName(namespaceUri, "date");
}
