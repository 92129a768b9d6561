/*
 * Defines the drawing format's XML schema types as public constants, one TLcdXMLSchemaType per
 * field. Each field pairs a type identifier, built from a DrawingXmlNames name, with a base type
 * taken from the GML 3.2 constants, the XSD built-ins, or null. The class has no methods and no
 * mutable state. Every field is created once during class initialization, the first time any of
 * them is read. Each initializer reads only other classes' constants, so reordering the fields
 * does not change their values. A geometry type and the property type that wraps it are held in
 * separate fields that are usually far apart, so search by DrawingXmlNames constant to find a
 * type's counterpart.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;

import javax.xml.namespace.QName;

/**
 * Declares the XML schema types of the drawing format, each with its GML 3.2 or XSD base type.
 */
public final class PolygonXmlTypes {

  /**
   * The class only holds constants, so the private constructor keeps it from being instantiated.
   */
  private PolygonXmlTypes() {
  }

  /**
   * Field names follow the base type, not the drawing type they declare. The number only separates
   * fields with the same base, so the DrawingXmlNames constant shows which type a field stands
   * for. Each field pairs a global type identifier with its base type.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive1 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.ARC_BAND_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * Property types derive from GeometryPropertyType. The geometry they wrap, here ARC_TYPE in
   * abstractGeometricPrimitive12, is declared as its own field.
   */
  public static final TLcdXMLSchemaType geometryProperty1 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.ARC_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * Geometry type for NORTH_ARROW_TYPE; its wrapping property type, NORTH_ARROW_PROPERTY_TYPE, is
   * geometryProperty5.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive2 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.NORTH_ARROW_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * Geometry type for BOUNDS_TYPE; geometryProperty6 holds the matching BOUNDS_PROPERTY_TYPE.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive3 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.BOUNDS_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * A null base type means no base type is given for this type. The style, cap, join, alignment
   * and repository types are all declared this way.
   */
  public static final TLcdXMLSchemaType untypedSchema1 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.STYLE_TYPE), null);

  /**
   * RHUMB_POLYLINE_TYPE derives from LineStringType. It is the only geometry type here not based
   * directly on AbstractGeometricPrimitiveType.
   */
  public static final TLcdXMLSchemaType lineString = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.RHUMB_POLYLINE_TYPE), TLinGML32Constants.GML32.Type.LineStringType);

  /**
   * END_CAP_STYLE_TYPE has no base type; untypedSchema8 declares the companion JOIN_STYLE_TYPE in
   * the same way.
   */
  public static final TLcdXMLSchemaType untypedSchema2 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.END_CAP_STYLE_TYPE), null);

  /**
   * CIRCLE_PROPERTY_TYPE uses the same GeometryPropertyType base as every other field whose name
   * ends in geometryProperty.
   */
  public static final TLcdXMLSchemaType geometryProperty2 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.CIRCLE_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * Geometry type for PARALLEL_TYPE; geometryProperty9 holds PARALLEL_PROPERTY_TYPE.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive4 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.PARALLEL_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * TEXT_PROPERTY_TYPE is the property form of TEXT_TYPE, which is declared in
   * abstractGeometricPrimitive13.
   */
  public static final TLcdXMLSchemaType geometryProperty3 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.TEXT_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * HORIZONTAL_ALIGNMENT_TYPE has a null base; its vertical counterpart is untypedSchema6.
   */
  public static final TLcdXMLSchemaType untypedSchema3 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.HORIZONTAL_ALIGNMENT_TYPE), null);

  /**
   * GEO_BUFFER_PROPERTY_TYPE is the property form of GEO_BUFFER_TYPE, which is declared in
   * abstractGeometricPrimitive11.
   */
  public static final TLcdXMLSchemaType geometryProperty4 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.GEO_BUFFER_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * Geometry type for DOME_TYPE; geometryProperty8 holds DOME_PROPERTY_TYPE.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive5 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.DOME_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * STYLE_REPOSITORY_TYPE is a separate name and field from STYLE_TYPE in untypedSchema1, and it
   * also has a null base.
   */
  public static final TLcdXMLSchemaType untypedSchema4 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.STYLE_REPOSITORY_TYPE), null);

  /**
   * Geometry type for MERIDIAN_TYPE; geometryProperty17 holds MERIDIAN_PROPERTY_TYPE.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive6 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.MERIDIAN_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * NORTH_ARROW_PROPERTY_TYPE is the property form of the geometry type in
   * abstractGeometricPrimitive2.
   */
  public static final TLcdXMLSchemaType geometryProperty5 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.NORTH_ARROW_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * Model, group and SLD domain object types derive from AbstractFeatureType rather than a
   * geometry type.
   */
  public static final TLcdXMLSchemaType abstractFeature1 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.MODEL_TYPE), TLinGML32Constants.GML32.Type.AbstractFeatureType);

  /**
   * Geometry type for SPHERE_TYPE; geometryProperty12 holds SPHERE_PROPERTY_TYPE.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive7 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.SPHERE_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * This has the same type name as untypedSchema7, but it is built with newInstance from a path
   * through the FEATURE element instead of as a global type. The two identifiers are built
   * differently, so swapping one field for the other changes which identifier callers get.
   */
  public static final TLcdXMLSchemaType untypedSchema5 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(DrawingXmlNames.FEATURED_DESCRIPTOR_TYPE, new QName[]{DrawingXmlNames.FEATURE}, null), null);

  /**
   * VERTICAL_ALIGNMENT_TYPE has a null base, matching the horizontal alignment type in
   * untypedSchema3.
   */
  public static final TLcdXMLSchemaType untypedSchema6 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.VERTICAL_ALIGNMENT_TYPE), null);

  /**
   * BOUNDS_PROPERTY_TYPE is the property form of BOUNDS_TYPE in abstractGeometricPrimitive3.
   */
  public static final TLcdXMLSchemaType geometryProperty6 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.BOUNDS_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * ELLIPSE_PROPERTY_TYPE is the property form of ELLIPSE_TYPE in abstractGeometricPrimitive9.
   */
  public static final TLcdXMLSchemaType geometryProperty7 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.ELLIPSE_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * MEMBER_TYPE is the only type here based on AbstractFeatureMemberType, the GML 3.2 feature
   * member wrapper.
   */
  public static final TLcdXMLSchemaType abstractFeatureMember = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.MEMBER_TYPE), TLinGML32Constants.GML32.Type.AbstractFeatureMemberType);

  /**
   * Geometry type for BUFFER_3D_TYPE; geometryProperty15 holds BUFFER_3D_PROPERTY_TYPE.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive8 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.BUFFER_3D_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * This is the global form of FEATURED_DESCRIPTOR_TYPE; untypedSchema5 holds the path-based form.
   */
  public static final TLcdXMLSchemaType untypedSchema7 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.FEATURED_DESCRIPTOR_TYPE), null);

  /**
   * GROUP_TYPE takes AbstractFeatureType as its base, so it belongs with the model, SLD domain
   * object and FEATURE_TYPE fields rather than with the geometry types.
   */
  public static final TLcdXMLSchemaType abstractFeature2 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.GROUP_TYPE), TLinGML32Constants.GML32.Type.AbstractFeatureType);

  /**
   * DOME_PROPERTY_TYPE is the property form of DOME_TYPE in abstractGeometricPrimitive5.
   */
  public static final TLcdXMLSchemaType geometryProperty8 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.DOME_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * Geometry type for ELLIPSE_TYPE; geometryProperty7 holds ELLIPSE_PROPERTY_TYPE.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive9 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.ELLIPSE_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * PARALLEL_PROPERTY_TYPE is the property form of PARALLEL_TYPE in abstractGeometricPrimitive4.
   */
  public static final TLcdXMLSchemaType geometryProperty9 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.PARALLEL_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * RHUMB_POLYLINE_PROPERTY_TYPE is the property form of the type in lineString. Its own base is
   * still GeometryPropertyType, even though the wrapped type is based on LineStringType.
   */
  public static final TLcdXMLSchemaType geometryProperty10 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.RHUMB_POLYLINE_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * EXTRUDED_PROPERTY_TYPE is the property form of EXTRUDED_TYPE in abstractGeometricPrimitive10.
   */
  public static final TLcdXMLSchemaType geometryProperty11 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.EXTRUDED_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * SLD_DOMAIN_OBJECT_TYPE is the third of the fields based on AbstractFeatureType.
   */
  public static final TLcdXMLSchemaType abstractFeature3 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.SLD_DOMAIN_OBJECT_TYPE), TLinGML32Constants.GML32.Type.AbstractFeatureType);

  /**
   * Geometry type for EXTRUDED_TYPE; geometryProperty11 holds EXTRUDED_PROPERTY_TYPE.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive10 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.EXTRUDED_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * SPHERE_PROPERTY_TYPE is the property form of SPHERE_TYPE in abstractGeometricPrimitive7.
   */
  public static final TLcdXMLSchemaType geometryProperty12 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.SPHERE_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * Geometry type for GEO_BUFFER_TYPE; geometryProperty4 holds GEO_BUFFER_PROPERTY_TYPE.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive11 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.GEO_BUFFER_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * POLY_POINT_PROPERTY_TYPE is declared on GeometryPropertyType, like the other property fields.
   */
  public static final TLcdXMLSchemaType geometryProperty13 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.POLY_POINT_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * POLYGON_PROPERTY_TYPE is declared on GeometryPropertyType, like the other property fields.
   */
  public static final TLcdXMLSchemaType geometryProperty14 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.POLYGON_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * BUFFER_3D_PROPERTY_TYPE is the property form of BUFFER_3D_TYPE in abstractGeometricPrimitive8.
   */
  public static final TLcdXMLSchemaType geometryProperty15 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.BUFFER_3D_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * POLYLINE_PROPERTY_TYPE is a different name and field from RHUMB_POLYLINE_PROPERTY_TYPE in
   * geometryProperty10.
   */
  public static final TLcdXMLSchemaType geometryProperty16 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.POLYLINE_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * MERIDIAN_PROPERTY_TYPE is the property form of MERIDIAN_TYPE in abstractGeometricPrimitive6.
   */
  public static final TLcdXMLSchemaType geometryProperty17 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.MERIDIAN_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * POINT_PROPERTY_TYPE is the property form of POINT_TYPE in abstractGeometricPrimitive14.
   */
  public static final TLcdXMLSchemaType geometryProperty18 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.POINT_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * ARC_TYPE is a separate geometry type from ARC_BAND_TYPE in abstractGeometricPrimitive1, whose
   * property form is geometryProperty19.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive12 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.ARC_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * Geometry type for TEXT_TYPE; geometryProperty3 holds TEXT_PROPERTY_TYPE.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive13 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.TEXT_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * JOIN_STYLE_TYPE has a null base, matching END_CAP_STYLE_TYPE in untypedSchema2.
   */
  public static final TLcdXMLSchemaType untypedSchema8 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.JOIN_STYLE_TYPE), null);

  /**
   * ARC_BAND_PROPERTY_TYPE is the property form of ARC_BAND_TYPE in abstractGeometricPrimitive1.
   * Do not confuse it with ARC_PROPERTY_TYPE in geometryProperty1, which differs only by BAND.
   */
  public static final TLcdXMLSchemaType geometryProperty19 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.ARC_BAND_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * CHARACTER_2 derives from the XSD built-in string. It is the only field with an XSD base rather
   * than a GML 3.2 one.
   */
  public static final TLcdXMLSchemaType stringType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.CHARACTER_2), TLcdXMLBuiltInConstants.XSD.Type.string);

  /**
   * Geometry type for POINT_TYPE; geometryProperty18 holds POINT_PROPERTY_TYPE.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive14 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.POINT_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * Geometry type for COMPOSITE_CURVE_TYPE; geometryProperty20 holds
   * COMPOSITE_CURVE_PROPERTY_TYPE.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive15 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.COMPOSITE_CURVE_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * CIRCULAR_ARC_BY_BULGE_TYPE is declared on AbstractGeometricPrimitiveType, like the other
   * geometry fields.
   */
  public static final TLcdXMLSchemaType abstractGeometricPrimitive16 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.CIRCULAR_ARC_BY_BULGE_TYPE), TLinGML32Constants.GML32.Type.AbstractGeometricPrimitiveType);

  /**
   * COMPOSITE_CURVE_PROPERTY_TYPE is the property form of COMPOSITE_CURVE_TYPE in
   * abstractGeometricPrimitive15.
   */
  public static final TLcdXMLSchemaType geometryProperty20 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.COMPOSITE_CURVE_PROPERTY_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  public static final TLcdXMLSchemaType geometryProperty21 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.POLYGON_TYPE), TLinGML32Constants.GML32.Type.GeometryPropertyType);

  /**
   * FEATURE_TYPE is the fourth field based on AbstractFeatureType, alongside MODEL_TYPE,
   * GROUP_TYPE and SLD_DOMAIN_OBJECT_TYPE. It is a different constant from
   * DrawingXmlNames.FEATURE, the element name in untypedSchema5's path.
   */
  public static final TLcdXMLSchemaType abstractFeature4 = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(DrawingXmlNames.FEATURE_TYPE), TLinGML32Constants.GML32.Type.AbstractFeatureType);
}
