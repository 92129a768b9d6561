package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.aA;
import com.luciad.format.xml.bind.schema.az;

public final class ElementTypes {
  /**
   * Holds constants only and is never instantiated.
   */
  private ElementTypes() {
  }
// --- Schema types
  public static final az GEOMETRY_ELEMENT = new az(aA.f(SchemaNames.GEOMETRY), com.luciad.internal.format.gml32.xml.f.xnS, null);
  /**
   * Static fields initialise top to bottom, so GEOMETRY_ELEMENT and VALUE_ELEMENT_BASE must stay
   * above every field that passes them as the third argument.
   */
  public static final az LINE_STRING_ELEMENT = new az(aA.f(SchemaNames.LINE_STRING), GmlSchemas.LINE_STRING_TYPE, GEOMETRY_ELEMENT);
  public static final az POINT_ELEMENT = new az(aA.f(SchemaNames.POINT), GmlSchemas.POINT_TYPE, null);
  public static final az POLYGON_ELEMENT = new az(aA.f(SchemaNames.POLYGON), GmlSchemas.POLYGON_TYPE, GEOMETRY_ELEMENT);
  public static final az SURFACE_ELEMENT = new az(aA.f(SchemaNames.SURFACE), GmlSchemas.SURFACE_TYPE, GEOMETRY_ELEMENT);
  public static final az NAME_ELEMENT = new az(aA.f(SchemaNames.NAME), GmlSchemas.NAME_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final az DESCRIPTION_ELEMENT = new az(aA.f(SchemaNames.DESCRIPTION), GmlSchemas.DESCRIPTION_TYPE, com.luciad.internal.format.gml32.xml.c.wHM);
  public static final az CURVE_ELEMENT = new az(aA.f(SchemaNames.CURVE), GmlSchemas.CURVE_TYPE, GEOMETRY_ELEMENT);
  public static final az MULTI_GEOMETRY_ELEMENT = new az(aA.f(SchemaNames.MULTI_GEOMETRY), GmlSchemas.MULTI_GEOMETRY_TYPE, GEOMETRY_ELEMENT);
  /**
   * VALUE_ELEMENT_BASE is the third argument for every typed value element: byte, short, integer,
   * long, float, double, string, date, character and boolean.
   */
  public static final az VALUE_ELEMENT_BASE = new az(aA.f(SchemaNames.VALUE), com.luciad.format.xml.bind.schema.l.lug, null);
  /**
   * The value elements use the same type constants that DrawingXmlEncoder passes to
   * registerTypedBinding, for example ltD here and for Double there.
   */
  public static final az DOUBLE_VALUE_ELEMENT = new az(aA.f(SchemaNames.DOUBLE_VALUE), com.luciad.format.xml.bind.schema.l.ltD, VALUE_ELEMENT_BASE);
  public static final az ENVELOPE_ELEMENT = new az(aA.f(SchemaNames.ENVELOPE), GmlSchemas.ENVELOPE_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  /**
   * The qualified ElementTypes.VALUE_ELEMENT_BASE escapes the compiler's forward-reference check,
   * so moving this line above VALUE_ELEMENT_BASE would still compile but pass null.
   */
  public static final az BYTE_VALUE_ELEMENT = new az(aA.f(SchemaNames.BYTE_VALUE), com.luciad.format.xml.bind.schema.l.lun, ElementTypes.VALUE_ELEMENT_BASE);
  public static final az MODEL_ELEMENT = new az(aA.f(SchemaNames.MODEL), GmlSchemas.MODEL_TYPE, null);
  public static final az STYLE_ELEMENT = new az(aA.f(SchemaNames.STYLE), GmlSchemas.STYLE_TYPE, GEOMETRY_ELEMENT);
  public static final az LABEL_ELEMENT = new az(aA.f(SchemaNames.LABEL), GmlSchemas.LABEL_TYPE, GEOMETRY_ELEMENT);
  public static final az INTEGER_VALUE_ELEMENT = new az(aA.f(SchemaNames.INTEGER_VALUE), com.luciad.format.xml.bind.schema.l.ltT, VALUE_ELEMENT_BASE);
  public static final az STRING_VALUE_ELEMENT = new az(aA.f(SchemaNames.STRING_VALUE), com.luciad.format.xml.bind.schema.l.lty, VALUE_ELEMENT_BASE);
  public static final az DATE_VALUE_ELEMENT = new az(aA.f(SchemaNames.DATE_VALUE), com.luciad.format.xml.bind.schema.l.luh, VALUE_ELEMENT_BASE);
  public static final az FEATURE_ELEMENT = new az(aA.f(SchemaNames.FEATURE), GmlSchemas.FEATURE_TYPE, null);
  public static final az ICON_ELEMENT = new az(aA.f(SchemaNames.ICON), GmlSchemas.ICON_TYPE, GEOMETRY_ELEMENT);
  public static final az SHAPE_ELEMENT = new az(aA.f(SchemaNames.SHAPE), GmlSchemas.SHAPE_TYPE, null);
  public static final az FILL_ELEMENT = new az(aA.f(SchemaNames.FILL), GmlSchemas.FILL_TYPE, GEOMETRY_ELEMENT);
  /**
   * Its type xjF is the one DrawingXmlEncoder binds to Point3DWriter.
   */
  public static final az ENVELOPE_REF_ELEMENT = new az(aA.f(SchemaNames.ENVELOPE_REF), com.luciad.internal.format.gml32.xml.f.xjF, null);
  public static final az RULE_ELEMENT = new az(aA.f(SchemaNames.RULE), GmlSchemas.RULE_TYPE, null);
  public static final az STROKE_ELEMENT = new az(aA.f(SchemaNames.STROKE), GmlSchemas.STROKE_TYPE, GEOMETRY_ELEMENT);
  public static final az LONG_VALUE_ELEMENT = new az(aA.f(SchemaNames.LONG_VALUE), com.luciad.format.xml.bind.schema.l.ltG, VALUE_ELEMENT_BASE);
  public static final az TEXT_ELEMENT = new az(aA.f(SchemaNames.TEXT), GmlSchemas.TEXT_TYPE, GEOMETRY_ELEMENT);
  public static final az FONT_ELEMENT = new az(aA.f(SchemaNames.FONT), GmlSchemas.FONT_TYPE, GEOMETRY_ELEMENT);
  public static final az FEATURE_MEMBER_ELEMENT = new az(aA.f(SchemaNames.FEATURE_MEMBER), GmlSchemas.FEATURE_MEMBER_TYPE, null);
  public static final az OPACITY_ELEMENT = new az(aA.f(SchemaNames.OPACITY), GmlSchemas.OPACITY_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final az LABEL_STYLE_ELEMENT = new az(aA.f(SchemaNames.LABEL_STYLE), GmlSchemas.LABEL_STYLE_TYPE, GEOMETRY_ELEMENT);
  public static final az POINT_STYLE_ELEMENT = new az(aA.f(SchemaNames.POINT_STYLE), GmlSchemas.POINT_STYLE_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  /**
   * Same arguments as FEATURE_MEMBER_ELEMENT, but a distinct instance.
   */
  public static final az FEATURE_MEMBER_REF_ELEMENT = new az(aA.f(SchemaNames.FEATURE_MEMBER), GmlSchemas.FEATURE_MEMBER_TYPE, null);
  public static final az ANCHOR_ELEMENT = new az(aA.f(SchemaNames.ANCHOR), GmlSchemas.ANCHOR_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final az ROTATION_ELEMENT = new az(aA.f(SchemaNames.ROTATION), GmlSchemas.ROTATION_TYPE, GEOMETRY_ELEMENT);
  public static final az SIZE_ELEMENT = new az(aA.f(SchemaNames.SIZE), GmlSchemas.SIZE_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  /**
   * Built from the same name and type as POINT_ELEMENT; it is still a separate instance, so a
   * reference comparison tells the two apart.
   */
  public static final az BYTE_REF_ELEMENT = new az(aA.f(SchemaNames.POINT), GmlSchemas.POINT_TYPE, null);
  public static final az SCHEMA_ELEMENT = new az(aA.f(SchemaNames.SCHEMA), com.luciad.internal.format.gml32.xml.f.xoN, null);
  public static final az COLOR_ELEMENT = new az(aA.f(SchemaNames.COLOR), GmlSchemas.COLOR_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  /**
   * Uses GmlSchemas.CHARACTER_TYPE rather than a type from l, matching the Character binding in
   * DrawingXmlEncoder.
   */
  public static final az CHARACTER_VALUE_ELEMENT = new az(aA.f(SchemaNames.CHARACTER_VALUE), GmlSchemas.CHARACTER_TYPE, VALUE_ELEMENT_BASE);
  public static final az WIDTH_ELEMENT = new az(aA.f(SchemaNames.WIDTH), GmlSchemas.WIDTH_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final az BOOLEAN_ELEMENT = new az(aA.f(SchemaNames.BOOLEAN), com.luciad.format.xml.bind.schema.l.ltE, VALUE_ELEMENT_BASE);
  public static final az SHORT_VALUE_ELEMENT = new az(aA.f(SchemaNames.SHORT_VALUE), com.luciad.format.xml.bind.schema.l.luj, VALUE_ELEMENT_BASE);
  /**
   * Shares its type with GEOMETRY_ELEMENT but takes null as the third argument.
   */
  public static final az POSITION_ELEMENT = new az(aA.f(SchemaNames.POSITION), com.luciad.internal.format.gml32.xml.f.xnS, null);
  public static final az HALO_ELEMENT = new az(aA.f(SchemaNames.HALO), GmlSchemas.HALO_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final az FLOAT_VALUE_ELEMENT = new az(aA.f(SchemaNames.FLOAT_VALUE), com.luciad.format.xml.bind.schema.l.ltv, VALUE_ELEMENT_BASE);
  public static final az MARK_ELEMENT = new az(aA.f(SchemaNames.MARK), GmlSchemas.MARK_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final az SYMBOL_ELEMENT = new az(aA.f(SchemaNames.SYMBOL), GmlSchemas.SYMBOL_TYPE, GEOMETRY_ELEMENT);
  public static final az PARAMETER_ELEMENT = new az(aA.f(SchemaNames.PARAMETER), GmlSchemas.PARAMETER_TYPE, GEOMETRY_ELEMENT);
  /**
   * BOUNDED_BY_ELEMENT and ENVELOPE_TYPE_ELEMENT take wDf as the third argument, unlike the other
   * gml32 references here, which use wCI.
   */
  public static final az BOUNDED_BY_ELEMENT = new az(aA.f(SchemaNames.BOUNDED_BY), GmlSchemas.BOUNDED_BY_TYPE, com.luciad.internal.format.gml32.xml.c.wDf);
  public static final az ENVELOPE_TYPE_ELEMENT = new az(aA.f(SchemaNames.ENVELOPE_TYPE), GmlSchemas.ENVELOPE_DEFINITION_TYPE, com.luciad.internal.format.gml32.xml.c.wDf);
  public static final az EXTERNAL_GRAPHIC_ELEMENT = new az(aA.f(SchemaNames.EXTERNAL_GRAPHIC), GmlSchemas.EXTERNAL_GRAPHIC_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final az WELL_KNOWN_MARK_ELEMENT = new az(aA.f(SchemaNames.WELL_KNOWN_MARK), GmlSchemas.WELL_KNOWN_MARK_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
  public static final az GEOMETRY_TYPE_ELEMENT = new az(aA.f(SchemaNames.GEOMETRY_TYPE), GmlSchemas.GEOMETRY_DEFINITION_TYPE, GEOMETRY_ELEMENT);
  public static final az LOCAL_GEOMETRY_ELEMENT = new az(aA.f(SchemaNames.LOCAL_GEOMETRY), GmlSchemas.LOCAL_GEOMETRY_TYPE, GEOMETRY_ELEMENT);
  public static final az RANGE_ELEMENT = new az(aA.f(SchemaNames.RANGE), GmlSchemas.RANGE_TYPE, GEOMETRY_ELEMENT);
  public static final az STYLE_TYPE_ELEMENT = new az(aA.f(SchemaNames.STYLE_TYPE), GmlSchemas.STYLE_DEFINITION_TYPE, com.luciad.internal.format.gml32.xml.c.wCI);
}
