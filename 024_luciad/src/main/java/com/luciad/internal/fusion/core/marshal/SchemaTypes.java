/*
 * Re-exposes the schema type objects and the type set that SchemaTypeRegistry2 holds as static
 * fields, under a second class name, so callers can reach them through SchemaTypes. Each field
 * here is assigned once, during this class's static initialization, by reading the matching
 * registry field; that read first forces SchemaTypeRegistry2 to initialize. An alias holds the
 * same object reference the registry field held at that moment, not a copy of the object, so
 * comparing the two by identity succeeds. There are no methods, and the class cannot be
 * instantiated: it only carries these constants.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

// Public aliases of the schema types held by SchemaTypeRegistry2.
public final class SchemaTypes {

  /**
   * The set is a java.util.HashSet, so final fixes only which set this field points to, while the
   * set's contents can still change. This field and SchemaTypeRegistry2.SCHEMA_TYPE_SET point at
   * the same instance, so an add or remove made through either name is seen through the other. A
   * HashSet defines no iteration order, so code should not depend on the order in which types come
   * out of it.
   */
  public static final HashSet<TLcdXMLSchemaType> SCHEMA_TYPE_SET = SchemaTypeRegistry2.SCHEMA_TYPE_SET;

  /**
   * Each numbered alias reads the registry field with the same number once, when SchemaTypes is
   * initialized. TLcdXMLSchemaType objects are not compile-time constants, so the value is read at
   * run time rather than inlined. If SchemaTypeRegistry2 read a SchemaTypes field during its own
   * static initialization, that circular initialization could leave fields seen as null, because
   * one of the two classes would not yet have finished initializing.
   */
  public static final TLcdXMLSchemaType SCHEMA_TYPE_1 = SchemaTypeRegistry2.SCHEMA_TYPE_1;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_2 = SchemaTypeRegistry2.SCHEMA_TYPE_2;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_3 = SchemaTypeRegistry2.SCHEMA_TYPE_3;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_4 = SchemaTypeRegistry2.SCHEMA_TYPE_4;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_5 = SchemaTypeRegistry2.SCHEMA_TYPE_5;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_6 = SchemaTypeRegistry2.SCHEMA_TYPE_6;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_7 = SchemaTypeRegistry2.SCHEMA_TYPE_7;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_8 = SchemaTypeRegistry2.SCHEMA_TYPE_8;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_9 = SchemaTypeRegistry2.SCHEMA_TYPE_9;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_10 = SchemaTypeRegistry2.SCHEMA_TYPE_10;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_11 = SchemaTypeRegistry2.SCHEMA_TYPE_11;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_12 = SchemaTypeRegistry2.SCHEMA_TYPE_12;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_13 = SchemaTypeRegistry2.SCHEMA_TYPE_13;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_14 = SchemaTypeRegistry2.SCHEMA_TYPE_14;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_15 = SchemaTypeRegistry2.SCHEMA_TYPE_15;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_16 = SchemaTypeRegistry2.SCHEMA_TYPE_16;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_17 = SchemaTypeRegistry2.SCHEMA_TYPE_17;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_18 = SchemaTypeRegistry2.SCHEMA_TYPE_18;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_19 = SchemaTypeRegistry2.SCHEMA_TYPE_19;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_20 = SchemaTypeRegistry2.SCHEMA_TYPE_20;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_21 = SchemaTypeRegistry2.SCHEMA_TYPE_21;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_22 = SchemaTypeRegistry2.SCHEMA_TYPE_22;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_23 = SchemaTypeRegistry2.SCHEMA_TYPE_23;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_24 = SchemaTypeRegistry2.SCHEMA_TYPE_24;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_25 = SchemaTypeRegistry2.SCHEMA_TYPE_25;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_26 = SchemaTypeRegistry2.SCHEMA_TYPE_26;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_27 = SchemaTypeRegistry2.SCHEMA_TYPE_27;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_28 = SchemaTypeRegistry2.SCHEMA_TYPE_28;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_29 = SchemaTypeRegistry2.SCHEMA_TYPE_29;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_30 = SchemaTypeRegistry2.SCHEMA_TYPE_30;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_31 = SchemaTypeRegistry2.SCHEMA_TYPE_31;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_32 = SchemaTypeRegistry2.SCHEMA_TYPE_32;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_33 = SchemaTypeRegistry2.SCHEMA_TYPE_33;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_34 = SchemaTypeRegistry2.SCHEMA_TYPE_34;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_35 = SchemaTypeRegistry2.SCHEMA_TYPE_35;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_36 = SchemaTypeRegistry2.SCHEMA_TYPE_36;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_37 = SchemaTypeRegistry2.SCHEMA_TYPE_37;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_38 = SchemaTypeRegistry2.SCHEMA_TYPE_38;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_39 = SchemaTypeRegistry2.SCHEMA_TYPE_39;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_40 = SchemaTypeRegistry2.SCHEMA_TYPE_40;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_41 = SchemaTypeRegistry2.SCHEMA_TYPE_41;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_42 = SchemaTypeRegistry2.SCHEMA_TYPE_42;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_43 = SchemaTypeRegistry2.SCHEMA_TYPE_43;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_44 = SchemaTypeRegistry2.SCHEMA_TYPE_44;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_45 = SchemaTypeRegistry2.SCHEMA_TYPE_45;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_46 = SchemaTypeRegistry2.SCHEMA_TYPE_46;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_47 = SchemaTypeRegistry2.SCHEMA_TYPE_47;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_48 = SchemaTypeRegistry2.SCHEMA_TYPE_48;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_49 = SchemaTypeRegistry2.SCHEMA_TYPE_49;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_50 = SchemaTypeRegistry2.SCHEMA_TYPE_50;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_51 = SchemaTypeRegistry2.SCHEMA_TYPE_51;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_52 = SchemaTypeRegistry2.SCHEMA_TYPE_52;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_53 = SchemaTypeRegistry2.SCHEMA_TYPE_53;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_54 = SchemaTypeRegistry2.SCHEMA_TYPE_54;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_55 = SchemaTypeRegistry2.SCHEMA_TYPE_55;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_56 = SchemaTypeRegistry2.SCHEMA_TYPE_56;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_57 = SchemaTypeRegistry2.SCHEMA_TYPE_57;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_58 = SchemaTypeRegistry2.SCHEMA_TYPE_58;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_59 = SchemaTypeRegistry2.SCHEMA_TYPE_59;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_60 = SchemaTypeRegistry2.SCHEMA_TYPE_60;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_61 = SchemaTypeRegistry2.SCHEMA_TYPE_61;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_62 = SchemaTypeRegistry2.SCHEMA_TYPE_62;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_63 = SchemaTypeRegistry2.SCHEMA_TYPE_63;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_64 = SchemaTypeRegistry2.SCHEMA_TYPE_64;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_65 = SchemaTypeRegistry2.SCHEMA_TYPE_65;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_66 = SchemaTypeRegistry2.SCHEMA_TYPE_66;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_67 = SchemaTypeRegistry2.SCHEMA_TYPE_67;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_68 = SchemaTypeRegistry2.SCHEMA_TYPE_68;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_69 = SchemaTypeRegistry2.SCHEMA_TYPE_69;
  public static final TLcdXMLSchemaType SCHEMA_TYPE_70 = SchemaTypeRegistry2.SCHEMA_TYPE_70;
  /**
   * The numbering runs from 1 to 71 with no gaps. Nothing links this list to the registry except
   * these assignments, so adding a type means declaring the next number here and the field with
   * the same number in SchemaTypeRegistry2.
   */
  public static final TLcdXMLSchemaType SCHEMA_TYPE_71 = SchemaTypeRegistry2.SCHEMA_TYPE_71;

  /**
   * Together with the final class modifier, the private constructor prevents instantiation and
   * subclassing, so all access goes through the static fields.
   */
  private SchemaTypes() {
  }

}
