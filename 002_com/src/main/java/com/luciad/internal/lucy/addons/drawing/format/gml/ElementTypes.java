/*
 * Holds fixed XML schema element declarations as static constants; the class cannot be
 * instantiated. Each constant joins a global element identifier made from a SchemaNames name, a
 * schema type, and a third argument that is null, another element declared here (GEOMETRY_ELEMENT
 * or VALUE_ELEMENT_BASE), or a constant from the gml32 xml c class (wCI, wHM or wDf). The ten
 * typed value elements use exactly the schema types DrawingXmlEncoder registers typed marshallers
 * for, and several other types here, such as MODEL_TYPE and FEATURE_TYPE, are ones it binds to
 * marshallers.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

public final class ElementTypes {
  /**
   * Private so the class serves only as a holder of constants.
   */
  private ElementTypes() {
  }
// --- Schema types
  public static final TLcdXMLSchemaElement GEOMETRY_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.GEOMETRY), com.luciad.internal.format.gml32.xml.f.xnS, null);
  /**
   * Line string, polygon, surface, curve and multi-geometry all pass GEOMETRY_ELEMENT.
   */
  public static final TLcdXMLSchemaElement LINE_STRING_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.LINE_STRING), GmlSchemas.LINE_STRING_TYPE, GEOMETRY_ELEMENT);
  /**
   * Unlike the other geometry shapes it passes null; POINT_TYPE has no marshaller in
   * DrawingXmlEncoder, whose point bindings use other type identifiers.
   */
  public static final TLcdXMLSchemaElement POINT_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.POINT), GmlSchemas.POINT_TYPE, null);
  public static final TLcdXMLSchemaElement POLYGON_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.POLYGON), GmlSchemas.POLYGON_TYPE, GEOMETRY_ELEMENT);
  public static final TLcdXMLSchemaElement SURFACE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.SURFACE), GmlSchemas.SURFACE_TYPE, GEOMETRY_ELEMENT);
  /**
   * Name, envelope, opacity, point style, anchor, size, color, width, halo, mark, external
   * graphic, well-known mark and style-type elements pass the gml32 constant wCI rather than an
   * element of this class.
   */
  public static final TLcdXMLSchemaElement NAME_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.NAME), GmlSchemas.NAME_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  /**
   * The only declaration here that passes wHM.
   */
  public static final TLcdXMLSchemaElement DESCRIPTION_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.DESCRIPTION), GmlSchemas.DESCRIPTION_TYPE, com.luciad.internal.format.gml32.xml.c.wHM);
  public static final TLcdXMLSchemaElement CURVE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.CURVE), GmlSchemas.CURVE_TYPE, GEOMETRY_ELEMENT);
  public static final TLcdXMLSchemaElement MULTI_GEOMETRY_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.MULTI_GEOMETRY), GmlSchemas.MULTI_GEOMETRY_TYPE, GEOMETRY_ELEMENT);
  /**
   * Declared before the ten typed value elements that pass it: double, byte, int, string, date,
   * long, character, boolean, short and float; its own type is lug and its third argument null.
   */
  public static final TLcdXMLSchemaElement VALUE_ELEMENT_BASE = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.VALUE), com.luciad.format.xml.bind.schema.l.lug, null);
  /**
   * Most typed value elements use XSD built-in types; the date element instead uses luh, which
   * DrawingXmlEncoder pairs with Date.
   */
  public static final TLcdXMLSchemaElement DOUBLE_VALUE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.DOUBLE_VALUE), com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.double_, VALUE_ELEMENT_BASE);
  /**
   * ENVELOPE_TYPE here is distinct from ENVELOPE_DEFINITION_TYPE, which ENVELOPE_TYPE_ELEMENT uses
   * further down.
   */
  public static final TLcdXMLSchemaElement ENVELOPE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.ENVELOPE), GmlSchemas.ENVELOPE_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  /**
   * The qualified ElementTypes.VALUE_ELEMENT_BASE reads the same field as the plain name
   * elsewhere; being declared above, it is already set here.
   */
  public static final TLcdXMLSchemaElement BYTE_VALUE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.BYTE_VALUE), com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.byte_, ElementTypes.VALUE_ELEMENT_BASE);
  /**
   * MODEL_TYPE is the type DrawingXmlEncoder binds to ILcdModel through ModelMarshaller.
   */
  public static final TLcdXMLSchemaElement MODEL_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.MODEL), GmlSchemas.MODEL_TYPE, null);
  /**
   * Style, label, icon, fill, stroke, text, font, label style, rotation, symbol, parameter,
   * geometry type, local geometry and range elements pass GEOMETRY_ELEMENT, like the geometry
   * shapes above.
   */
  public static final TLcdXMLSchemaElement STYLE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.STYLE), GmlSchemas.STYLE_TYPE, GEOMETRY_ELEMENT);
  public static final TLcdXMLSchemaElement LABEL_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.LABEL), GmlSchemas.LABEL_TYPE, GEOMETRY_ELEMENT);
  public static final TLcdXMLSchemaElement INTEGER_VALUE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.INTEGER_VALUE), com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.int_, VALUE_ELEMENT_BASE);
  public static final TLcdXMLSchemaElement STRING_VALUE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.STRING_VALUE), com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.string, VALUE_ELEMENT_BASE);
  public static final TLcdXMLSchemaElement DATE_VALUE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.DATE_VALUE), com.luciad.format.xml.bind.schema.l.luh, VALUE_ELEMENT_BASE);
  /**
   * FEATURE_TYPE is bound in DrawingXmlEncoder to GroupMarshaller for instances of class e.
   */
  public static final TLcdXMLSchemaElement FEATURE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.FEATURE), GmlSchemas.FEATURE_TYPE, null);
  public static final TLcdXMLSchemaElement ICON_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.ICON), GmlSchemas.ICON_TYPE, GEOMETRY_ELEMENT);
  /**
   * SHAPE_TYPE is bound in DrawingXmlEncoder to ILcdModelDescriptor with DataModelMarshaller.
   */
  public static final TLcdXMLSchemaElement SHAPE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.SHAPE), GmlSchemas.SHAPE_TYPE, null);
  public static final TLcdXMLSchemaElement FILL_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.FILL), GmlSchemas.FILL_TYPE, GEOMETRY_ELEMENT);
  /**
   * Its type xjF is the one DrawingXmlEncoder binds to ILcdPoint with Point3DWriter.
   */
  public static final TLcdXMLSchemaElement ENVELOPE_REF_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.ENVELOPE_REF), com.luciad.internal.format.gml32.xml.f.xjF, null);
  public static final TLcdXMLSchemaElement RULE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.RULE), GmlSchemas.RULE_TYPE, null);
  public static final TLcdXMLSchemaElement STROKE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.STROKE), GmlSchemas.STROKE_TYPE, GEOMETRY_ELEMENT);
  public static final TLcdXMLSchemaElement LONG_VALUE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.LONG_VALUE), com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.long_, VALUE_ELEMENT_BASE);
  public static final TLcdXMLSchemaElement TEXT_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.TEXT), GmlSchemas.TEXT_TYPE, GEOMETRY_ELEMENT);
  public static final TLcdXMLSchemaElement FONT_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.FONT), GmlSchemas.FONT_TYPE, GEOMETRY_ELEMENT);
  /**
   * FEATURE_MEMBER_TYPE is bound in DrawingXmlEncoder to Object.class with DefaultMarshaller.
   */
  public static final TLcdXMLSchemaElement FEATURE_MEMBER_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.FEATURE_MEMBER), GmlSchemas.FEATURE_MEMBER_TYPE, null);
  public static final TLcdXMLSchemaElement OPACITY_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.OPACITY), GmlSchemas.OPACITY_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final TLcdXMLSchemaElement LABEL_STYLE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.LABEL_STYLE), GmlSchemas.LABEL_STYLE_TYPE, GEOMETRY_ELEMENT);
  public static final TLcdXMLSchemaElement POINT_STYLE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.POINT_STYLE), GmlSchemas.POINT_STYLE_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final TLcdXMLSchemaElement FEATURE_MEMBER_REF_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.FEATURE_MEMBER), GmlSchemas.FEATURE_MEMBER_TYPE, null);
  public static final TLcdXMLSchemaElement ANCHOR_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.ANCHOR), GmlSchemas.ANCHOR_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final TLcdXMLSchemaElement ROTATION_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.ROTATION), GmlSchemas.ROTATION_TYPE, GEOMETRY_ELEMENT);
  public static final TLcdXMLSchemaElement SIZE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.SIZE), GmlSchemas.SIZE_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final TLcdXMLSchemaElement BYTE_REF_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.POINT), GmlSchemas.POINT_TYPE, null);
  public static final TLcdXMLSchemaElement SCHEMA_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.SCHEMA), com.luciad.internal.format.gml32.xml.f.xoN, null);
  public static final TLcdXMLSchemaElement COLOR_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.COLOR), GmlSchemas.COLOR_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  /**
   * Uses GmlSchemas.CHARACTER_TYPE, which DrawingXmlEncoder pairs with Character through
   * StringObjectMarshaller.
   */
  public static final TLcdXMLSchemaElement CHARACTER_VALUE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.CHARACTER_VALUE), GmlSchemas.CHARACTER_TYPE, VALUE_ELEMENT_BASE);
  public static final TLcdXMLSchemaElement WIDTH_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.WIDTH), GmlSchemas.WIDTH_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  /**
   * Named without the VALUE suffix, yet declared like the other typed value elements with
   * VALUE_ELEMENT_BASE.
   */
  public static final TLcdXMLSchemaElement BOOLEAN_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.BOOLEAN), com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.boolean_, VALUE_ELEMENT_BASE);
  public static final TLcdXMLSchemaElement SHORT_VALUE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.SHORT_VALUE), com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.short_, VALUE_ELEMENT_BASE);
  /**
   * Shares the type xnS with GEOMETRY_ELEMENT but passes null instead of linking to that element.
   */
  public static final TLcdXMLSchemaElement POSITION_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.POSITION), com.luciad.internal.format.gml32.xml.f.xnS, null);
  public static final TLcdXMLSchemaElement HALO_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.HALO), GmlSchemas.HALO_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final TLcdXMLSchemaElement FLOAT_VALUE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.FLOAT_VALUE), com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.float_, VALUE_ELEMENT_BASE);
  public static final TLcdXMLSchemaElement MARK_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.MARK), GmlSchemas.MARK_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final TLcdXMLSchemaElement SYMBOL_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.SYMBOL), GmlSchemas.SYMBOL_TYPE, GEOMETRY_ELEMENT);
  public static final TLcdXMLSchemaElement PARAMETER_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.PARAMETER), GmlSchemas.PARAMETER_TYPE, GEOMETRY_ELEMENT);
  /**
   * Bounded-by and envelope-type are the only two declarations passing wDf.
   */
  public static final TLcdXMLSchemaElement BOUNDED_BY_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.BOUNDED_BY), GmlSchemas.BOUNDED_BY_TYPE, com.luciad.internal.format.gml32.xml.c.wDf);
  /**
   * ENVELOPE_DEFINITION_TYPE is the type DrawingXmlEncoder binds to ILcdShape with its single
   * FeatureMarshaller instance.
   */
  public static final TLcdXMLSchemaElement ENVELOPE_TYPE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.ENVELOPE_TYPE), GmlSchemas.ENVELOPE_DEFINITION_TYPE, com.luciad.internal.format.gml32.xml.c.wDf);
  public static final TLcdXMLSchemaElement EXTERNAL_GRAPHIC_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.EXTERNAL_GRAPHIC), GmlSchemas.EXTERNAL_GRAPHIC_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final TLcdXMLSchemaElement WELL_KNOWN_MARK_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.WELL_KNOWN_MARK), GmlSchemas.WELL_KNOWN_MARK_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  /**
   * GEOMETRY_DEFINITION_TYPE is bound in DrawingXmlEncoder to ILcdPoint with a
   * TypedElementMarshaller given xiq.
   */
  public static final TLcdXMLSchemaElement GEOMETRY_TYPE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.GEOMETRY_TYPE), GmlSchemas.GEOMETRY_DEFINITION_TYPE, GEOMETRY_ELEMENT);
  public static final TLcdXMLSchemaElement LOCAL_GEOMETRY_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.LOCAL_GEOMETRY), GmlSchemas.LOCAL_GEOMETRY_TYPE, GEOMETRY_ELEMENT);
  public static final TLcdXMLSchemaElement RANGE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.RANGE), GmlSchemas.RANGE_TYPE, GEOMETRY_ELEMENT);
  /**
   * STYLE_DEFINITION_TYPE is distinct from the STYLE_TYPE used by STYLE_ELEMENT, and this element
   * passes wCI where that one passes GEOMETRY_ELEMENT.
   */
  public static final TLcdXMLSchemaElement STYLE_TYPE_ELEMENT = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(SchemaNames.STYLE_TYPE), GmlSchemas.STYLE_DEFINITION_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
}
