/*
 * Builds the global schema elements of the drawing XML format, one static final
 * TLcdXMLSchemaElement per element name. Each element is made from a global identifier taken from
 * DrawingXmlNames, a type from the GML 3.2 constants, the XSD built-ins or PolygonXmlTypes, and an
 * optional head element. The head is null, a GML 3.2 element (_AbstractFeature,
 * _AbstractGeometricPrimitive or _LineString), or one of the two local elements anyValue and
 * geometryProperty. The static initializer creates every field in textual order on first use of
 * the class, so those two local heads must sit above the fields that name them. The class has no
 * methods; callers only read the fields.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;

/**
 * Global schema elements of the drawing XML format.
 */
public final class DrawingXmlElements {

  /**
   * Global element for the LOCATION name, typed with the GML 3.2 direct position type; a null last
   * argument means no head element is given.
   */
  public static final TLcdXMLSchemaElement directPositionType = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.LOCATION),
      TLinGML32Constants.GML32.Type.DirectPositionType,
      null
  );
  /**
   * Elements with a GML 3.2 type reuse that type unchanged; only the element name belongs to the
   * drawing namespace.
   */
  public static final TLcdXMLSchemaElement curvePropertyType = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.AXIS_POLYLINE),
      TLinGML32Constants.GML32.Type.CurvePropertyType,
      null
  );
  /**
   * Declares BASE_SHAPE with no head. It uses the same GML 3.2 geometry property type as
   * geometryProperty further down, but under a different element name.
   */
  public static final TLcdXMLSchemaElement geometryPropertyType = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.BASE_SHAPE),
      TLinGML32Constants.GML32.Type.GeometryPropertyType,
      null
  );
  /**
   * The GROUP and BUFFER_3D_PROPERTY elements both name the GML 3.2 abstract feature as their last
   * argument, so both are tied to the same GML head.
   */
  public static final TLcdXMLSchemaElement abstractFeature = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.GROUP),
      PolygonXmlTypes.abstractFeature2,
      TLinGML32Constants.GML32.Elem._AbstractFeature
  );
  /**
   * Declares BUFFER_3D_PROPERTY with a property type from PolygonXmlTypes. It is the only
   * *_PROPERTY element in this class whose head is the GML abstract feature; most of the others
   * use geometryProperty.
   */
  public static final TLcdXMLSchemaElement abstractFeatureAlias = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.BUFFER_3D_PROPERTY),
      PolygonXmlTypes.geometryProperty15,
      TLinGML32Constants.GML32.Elem._AbstractFeature
  );
  /**
   * anyValue must stay above every element that names it as its last argument. Java rejects a
   * forward reference to a static field inside a static initializer.
   */
  public static final TLcdXMLSchemaElement anyValue = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.FEATURE_PROPERTY),
      TLcdXMLBuiltInConstants.XSD.Type.anyType,
      null
  );
  /**
   * The typed value elements below all point at anyValue, so each one differs from the others only
   * by name and XSD built-in type.
   */
  public static final TLcdXMLSchemaElement intValue = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.INTEGER),
      TLcdXMLBuiltInConstants.XSD.Type.int_,
      anyValue
  );
  /**
   * Declares FLOAT with the single-precision xsd:float. INTEGER above maps to the bounded 32-bit
   * xsd:int, not the unbounded xsd:integer, so values outside the int range do not fit that type.
   */
  public static final TLcdXMLSchemaElement floatValue = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.FLOAT),
      TLcdXMLBuiltInConstants.XSD.Type.float_,
      anyValue
  );
  /**
   * Declares DOUBLE with xsd:double, the 64-bit floating-point XSD type. Because of the shared
   * head, it can stand wherever anyValue is accepted.
   */
  public static final TLcdXMLSchemaElement doubleValue = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.DOUBLE),
      TLcdXMLBuiltInConstants.XSD.Type.double_,
      anyValue
  );
  /**
   * Declares STRING with the built-in xsd:string. CHARACTER, further down, uses the
   * drawing-specific type from PolygonXmlTypes instead.
   */
  public static final TLcdXMLSchemaElement stringValue = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.STRING),
      TLcdXMLBuiltInConstants.XSD.Type.string,
      anyValue
  );
  /**
   * Declares BOOLEAN with xsd:boolean. In XSD that type accepts the lexical forms true, false, 1
   * and 0.
   */
  public static final TLcdXMLSchemaElement booleanValue = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.BOOLEAN),
      TLcdXMLBuiltInConstants.XSD.Type.boolean_,
      anyValue
  );
  /**
   * Declares DATE with xsd:date. That type holds a calendar date without a time of day, so a value
   * that includes a time does not fit it.
   */
  public static final TLcdXMLSchemaElement dateValue = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.DATE),
      TLcdXMLBuiltInConstants.XSD.Type.date,
      anyValue
  );
  /**
   * The CHARACTER element uses the drawing-specific string type, not the XSD built-in string type
   * that STRING uses.
   */
  public static final TLcdXMLSchemaElement sizeValue = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.CHARACTER),
      PolygonXmlTypes.stringType,
      anyValue
  );
  /**
   * Declares BYTE with xsd:byte. Its range is -128 to 127, so a value such as 200 falls outside
   * the type.
   */
  public static final TLcdXMLSchemaElement byteValue = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.BYTE),
      TLcdXMLBuiltInConstants.XSD.Type.byte_,
      anyValue
  );
  /**
   * Declares LONG with xsd:long, the signed 64-bit XSD integer type. It has the same range as a
   * Java long.
   */
  public static final TLcdXMLSchemaElement longValue = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.LONG),
      TLcdXMLBuiltInConstants.XSD.Type.long_,
      anyValue
  );
  /**
   * Declares SHORT with xsd:short. Its range is -32768 to 32767; it is the last of the typed value
   * elements that share anyValue as their head.
   */
  public static final TLcdXMLSchemaElement shortValue = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.SHORT),
      TLcdXMLBuiltInConstants.XSD.Type.short_,
      anyValue
  );

  /**
   * Holder of constants only; it is never instantiated.
   */
  private DrawingXmlElements() {
  }

  /**
   * geometryProperty is declared before the many elements below that name it as their last
   * argument. Moving it lower would be an illegal forward reference.
   */
  public static final TLcdXMLSchemaElement geometryProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.GEOMETRY_PROPERTY),
      TLinGML32Constants.GML32.Type.GeometryPropertyType,
      null
  );

  /**
   * Property-style drawing elements point at geometryProperty, not at a GML element, so they are
   * grouped under this drawing element.
   */
  public static final TLcdXMLSchemaElement lineStringProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.DOME_PROPERTY),
      PolygonXmlTypes.geometryProperty8,
      geometryProperty
  );
  /**
   * Declares STYLE with an untyped schema type from PolygonXmlTypes and no head. pointElementAlias
   * further down repeats the same name, type and head.
   */
  public static final TLcdXMLSchemaElement pointElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.STYLE),
      PolygonXmlTypes.untypedSchema1,
      null
  );
  /**
   * Declares POLYLINE_PROPERTY. Because its head is geometryProperty, this initializer depends on
   * geometryProperty being created first.
   */
  public static final TLcdXMLSchemaElement polygonProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.POLYLINE_PROPERTY),
      PolygonXmlTypes.geometryProperty16,
      geometryProperty
  );
  /**
   * Declares ARC_BAND_PROPERTY, typed with a geometry property type from PolygonXmlTypes and
   * headed by geometryProperty. ARC_BAND itself uses the GML primitive as its head.
   */
  public static final TLcdXMLSchemaElement curveProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.ARC_BAND_PROPERTY),
      PolygonXmlTypes.geometryProperty19,
      geometryProperty
  );
  /**
   * Shape elements such as BOUNDS, TEXT, MERIDIAN, ELLIPSE, POINT, BUFFER_3D, SPHERE, NORTH_ARROW,
   * ARC, ARC_BAND, COMPOSITE_CURVE and CIRCULAR_ARC_BY_BULGE all point at the GML 3.2 abstract
   * geometric primitive.
   */
  public static final TLcdXMLSchemaElement abstractGeometricPrimitive = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.BOUNDS),
      PolygonXmlTypes.abstractGeometricPrimitive3,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * RHUMB_POLYLINE is the only element tied to the GML 3.2 LineString element rather than to an
   * abstract GML element.
   */
  public static final TLcdXMLSchemaElement lineStringElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.RHUMB_POLYLINE),
      PolygonXmlTypes.lineString,
      TLinGML32Constants.GML32.Elem._LineString
  );
  /**
   * Declares PARALLEL, a shape name rather than a property name. Its head is still
   * geometryProperty, not the GML abstract geometric primitive that most other shape elements use.
   */
  public static final TLcdXMLSchemaElement multiCurveProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.PARALLEL),
      PolygonXmlTypes.abstractGeometricPrimitive4,
      geometryProperty
  );
  /**
   * Declares GEO_BUFFER_PROPERTY under geometryProperty. GEO_BUFFER, further down, has the same
   * head.
   */
  public static final TLcdXMLSchemaElement multiPointProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.GEO_BUFFER_PROPERTY),
      PolygonXmlTypes.geometryProperty4,
      geometryProperty
  );
  /**
   * Declares TEXT. Its type comes from PolygonXmlTypes, while its head is the GML 3.2 primitive
   * element, so type and head come from different schemas.
   */
  public static final TLcdXMLSchemaElement arcElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.TEXT),
      PolygonXmlTypes.abstractGeometricPrimitive13,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * Container elements such as MODEL, STYLE_REPOSITORY, FEATURED_DESCRIPTOR, FEATURE and MEMBER
   * pass null, so no head element is given for them.
   */
  public static final TLcdXMLSchemaElement textElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.MODEL),
      PolygonXmlTypes.abstractFeature1,
      null
  );
  /**
   * Declares POINT_PROPERTY under geometryProperty. POINT itself is headed by the GML abstract
   * geometric primitive.
   */
  public static final TLcdXMLSchemaElement surfaceProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.POINT_PROPERTY),
      PolygonXmlTypes.geometryProperty18,
      geometryProperty
  );
  /**
   * Declares CIRCLE_PROPERTY, which takes a geometry property type from PolygonXmlTypes and has
   * geometryProperty as its head.
   */
  public static final TLcdXMLSchemaElement solidProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.CIRCLE_PROPERTY),
      PolygonXmlTypes.geometryProperty2,
      geometryProperty
  );
  /**
   * Declares STYLE_REPOSITORY with an untyped schema type from PolygonXmlTypes and no head, like
   * STYLE above.
   */
  public static final TLcdXMLSchemaElement boundsElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.STYLE_REPOSITORY),
      PolygonXmlTypes.untypedSchema4,
      null
  );
  /**
   * Declares TEXT_PROPERTY under geometryProperty. TEXT itself uses the GML primitive as its head.
   */
  public static final TLcdXMLSchemaElement ringProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.TEXT_PROPERTY),
      PolygonXmlTypes.geometryProperty3,
      geometryProperty
  );
  /**
   * Declares FEATURED_DESCRIPTOR with an untyped schema type and no head.
   */
  public static final TLcdXMLSchemaElement modelElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.FEATURED_DESCRIPTOR),
      PolygonXmlTypes.untypedSchema7,
      null
  );
  /**
   * Declares COMPOSITE_CURVE_PROPERTY under geometryProperty. COMPOSITE_CURVE further down uses
   * the GML primitive as its head.
   */
  public static final TLcdXMLSchemaElement compositeCurveProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.COMPOSITE_CURVE_PROPERTY),
      PolygonXmlTypes.geometryProperty20,
      geometryProperty
  );
  /**
   * Declares FEATURE with an abstract-feature type from PolygonXmlTypes but a null head. GROUP, by
   * contrast, names the GML _AbstractFeature element as its head.
   */
  public static final TLcdXMLSchemaElement circleElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.FEATURE),
      PolygonXmlTypes.abstractFeature4,
      null
  );
  /**
   * Declares EXTRUDED_PROPERTY under geometryProperty. EXTRUDED itself shares that head.
   */
  public static final TLcdXMLSchemaElement ellipseProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.EXTRUDED_PROPERTY),
      PolygonXmlTypes.geometryProperty11,
      geometryProperty
  );
  /**
   * Declares DOME. Like PARALLEL, it is a shape name whose head is geometryProperty rather than
   * the GML primitive.
   */
  public static final TLcdXMLSchemaElement arcBandProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.DOME),
      PolygonXmlTypes.abstractGeometricPrimitive5,
      geometryProperty
  );
  /**
   * Declares RHUMB_POLYLINE_PROPERTY under geometryProperty, while RHUMB_POLYLINE uses the GML
   * LineString element as its head.
   */
  public static final TLcdXMLSchemaElement geoBufferProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.RHUMB_POLYLINE_PROPERTY),
      PolygonXmlTypes.geometryProperty10,
      geometryProperty
  );
  /**
   * Declares MEMBER with the abstractFeatureMember type from PolygonXmlTypes and no head.
   */
  public static final TLcdXMLSchemaElement circleBy3PointsElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.MEMBER),
      PolygonXmlTypes.abstractFeatureMember,
      null
  );
  /**
   * Declares MERIDIAN under the GML abstract geometric primitive.
   */
  public static final TLcdXMLSchemaElement polypointElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.MERIDIAN),
      PolygonXmlTypes.abstractGeometricPrimitive6,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * Declares POLYPOINT_PROPERTY, which has a geometry property type from PolygonXmlTypes and
   * geometryProperty as its head.
   */
  public static final TLcdXMLSchemaElement polylineProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.POLYPOINT_PROPERTY),
      PolygonXmlTypes.geometryProperty13,
      geometryProperty
  );
  /**
   * Declares ELLIPSE under the GML abstract geometric primitive, with its own primitive type from
   * PolygonXmlTypes.
   */
  public static final TLcdXMLSchemaElement shapeListElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.ELLIPSE),
      PolygonXmlTypes.abstractGeometricPrimitive9,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * Passes the same three arguments as circleBy3PointsElement, so MEMBER is declared twice. The
   * two fields hold separate objects, so comparing them with == yields false.
   */
  public static final TLcdXMLSchemaElement circleBy3PointsAlias = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.MEMBER),
      PolygonXmlTypes.abstractFeatureMember,
      null
  );
  /**
   * Declares POINT under the GML abstract geometric primitive. POINT_PROPERTY instead has
   * geometryProperty as its head.
   */
  public static final TLcdXMLSchemaElement pointProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.POINT),
      PolygonXmlTypes.abstractGeometricPrimitive14,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * EXTRUDED, GEO_BUFFER and POLYGON point at geometryProperty even though they are not
   * property-style names.
   */
  public static final TLcdXMLSchemaElement ringElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.EXTRUDED),
      PolygonXmlTypes.abstractGeometricPrimitive10,
      geometryProperty
  );
  /**
   * Declares BUFFER_3D under the GML primitive. BUFFER_3D_PROPERTY is headed by the GML abstract
   * feature instead.
   */
  public static final TLcdXMLSchemaElement boundsProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.BUFFER_3D),
      PolygonXmlTypes.abstractGeometricPrimitive8,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * Repeats pointElement's STYLE name, type and null head in a second, separate object. Identity
   * comparison between the two fields is therefore false.
   */
  public static final TLcdXMLSchemaElement pointElementAlias = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.STYLE),
      PolygonXmlTypes.untypedSchema1,
      null
  );
  /**
   * Declares SPHERE under the GML primitive. SPHERE_PROPERTY further down shares that same head.
   */
  public static final TLcdXMLSchemaElement circularArcElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.SPHERE),
      PolygonXmlTypes.abstractGeometricPrimitive7,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * SPHERE_PROPERTY points at the GML abstract geometric primitive, unlike the other *_PROPERTY
   * elements, which point at geometryProperty.
   */
  public static final TLcdXMLSchemaElement textProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.SPHERE_PROPERTY),
      PolygonXmlTypes.geometryProperty12,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * Declares NORTH_ARROW under the GML abstract geometric primitive.
   */
  public static final TLcdXMLSchemaElement modelProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.NORTH_ARROW),
      PolygonXmlTypes.abstractGeometricPrimitive2,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * Declares ARC under the GML primitive. ARC_PROPERTY, the last field, uses geometryProperty
   * instead.
   */
  public static final TLcdXMLSchemaElement arcBandElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.ARC),
      PolygonXmlTypes.abstractGeometricPrimitive12,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * Declares GEO_BUFFER, a shape name whose head is geometryProperty, matching
   * GEO_BUFFER_PROPERTY.
   */
  public static final TLcdXMLSchemaElement geoBufferElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.GEO_BUFFER),
      PolygonXmlTypes.abstractGeometricPrimitive11,
      geometryProperty
  );
  /**
   * Declares ARC_BAND under the GML abstract geometric primitive.
   */
  public static final TLcdXMLSchemaElement circularArcByCenterElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.ARC_BAND),
      PolygonXmlTypes.abstractGeometricPrimitive1,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * Declares POLYGON. Its type is one of the geometryProperty types from PolygonXmlTypes rather
   * than a primitive type, and its head is geometryProperty.
   */
  public static final TLcdXMLSchemaElement polygonElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.POLYGON),
      PolygonXmlTypes.geometryProperty21,
      geometryProperty
  );
  /**
   * Declares PARALLEL_PROPERTY under geometryProperty, the same head that PARALLEL has.
   */
  public static final TLcdXMLSchemaElement multiSurfaceProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.PARALLEL_PROPERTY),
      PolygonXmlTypes.geometryProperty9,
      geometryProperty
  );
  /**
   * Declares COMPOSITE_CURVE under the GML abstract geometric primitive.
   */
  public static final TLcdXMLSchemaElement compositeCurveElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.COMPOSITE_CURVE),
      PolygonXmlTypes.abstractGeometricPrimitive15,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * Declares CIRCULAR_ARC_BY_BULGE under the GML abstract geometric primitive.
   */
  public static final TLcdXMLSchemaElement circularArcByBulgeElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.CIRCULAR_ARC_BY_BULGE),
      PolygonXmlTypes.abstractGeometricPrimitive16,
      TLinGML32Constants.GML32.Elem._AbstractGeometricPrimitive
  );
  /**
   * Declares POLYGON_PROPERTY under geometryProperty, the same head as POLYGON.
   */
  public static final TLcdXMLSchemaElement multiPolygonProperty = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.POLYGON_PROPERTY),
      PolygonXmlTypes.geometryProperty14,
      geometryProperty
  );
  /**
   * Declares ARC_PROPERTY under geometryProperty. No field in this class refers to it, and only
   * anyValue and geometryProperty are referenced at all, so fields like this one can be reordered
   * without breaking initialization.
   */
  public static final TLcdXMLSchemaElement ellipseElement = new TLcdXMLSchemaElement(
      TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(DrawingXmlNames.ARC_PROPERTY),
      PolygonXmlTypes.geometryProperty1,
      geometryProperty
  );
}
