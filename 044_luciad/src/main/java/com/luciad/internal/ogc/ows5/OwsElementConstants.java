/*
 * Makes the schema type definitions held by TypeRegistry, and the registry's set of types,
 * available as public constants under fixed numbered names. Each field copies a reference when
 * this class initializes, and that read also starts the initialization of TypeRegistry. Nothing is
 * computed here, and the class cannot be instantiated, so it works only as a second set of names
 * for objects that TypeRegistry owns.
 */
package com.luciad.internal.ogc.ows5;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

/**
 * Declared final and given only a private constructor, so it holds static fields and nothing else.
 */
public final class OwsElementConstants {
  /**
   * Points to the very same HashSet object as TypeRegistry.TYPE_SET, not a copy. Final fixes only
   * the reference, so adding or removing entries under either name changes what both names see.
   */
  public static final HashSet<TLcdXMLSchemaType> SCHEMA_ELEMENT_SET = TypeRegistry.TYPE_SET;
  /**
   * Each SCHEMA_ELEMENT_NN takes TypeRegistry.typeDefNN with the same two-digit number, so
   * SCHEMA_ELEMENT_07 is typeDef07. The values are TLcdXMLSchemaType objects, and renaming or
   * removing a typeDef field in TypeRegistry breaks compilation of the matching line here.
   */
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_01 = TypeRegistry.typeDef01;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_02 = TypeRegistry.typeDef02;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_03 = TypeRegistry.typeDef03;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_04 = TypeRegistry.typeDef04;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_05 = TypeRegistry.typeDef05;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_06 = TypeRegistry.typeDef06;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_07 = TypeRegistry.typeDef07;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_08 = TypeRegistry.typeDef08;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_09 = TypeRegistry.typeDef09;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_10 = TypeRegistry.typeDef10;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_11 = TypeRegistry.typeDef11;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_12 = TypeRegistry.typeDef12;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_13 = TypeRegistry.typeDef13;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_14 = TypeRegistry.typeDef14;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_15 = TypeRegistry.typeDef15;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_16 = TypeRegistry.typeDef16;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_17 = TypeRegistry.typeDef17;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_18 = TypeRegistry.typeDef18;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_19 = TypeRegistry.typeDef19;
  /**
   * These fields are static final but are not compile-time constants, because they hold objects
   * read from another class. Java therefore does not inline them into callers, and every access
   * reads the reference stored when this class was initialized.
   */
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_20 = TypeRegistry.typeDef20;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_21 = TypeRegistry.typeDef21;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_22 = TypeRegistry.typeDef22;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_23 = TypeRegistry.typeDef23;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_24 = TypeRegistry.typeDef24;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_25 = TypeRegistry.typeDef25;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_26 = TypeRegistry.typeDef26;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_27 = TypeRegistry.typeDef27;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_28 = TypeRegistry.typeDef28;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_29 = TypeRegistry.typeDef29;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_30 = TypeRegistry.typeDef30;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_31 = TypeRegistry.typeDef31;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_32 = TypeRegistry.typeDef32;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_33 = TypeRegistry.typeDef33;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_34 = TypeRegistry.typeDef34;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_35 = TypeRegistry.typeDef35;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_36 = TypeRegistry.typeDef36;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_37 = TypeRegistry.typeDef37;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_38 = TypeRegistry.typeDef38;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_39 = TypeRegistry.typeDef39;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_40 = TypeRegistry.typeDef40;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_41 = TypeRegistry.typeDef41;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_42 = TypeRegistry.typeDef42;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_43 = TypeRegistry.typeDef43;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_44 = TypeRegistry.typeDef44;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_45 = TypeRegistry.typeDef45;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_46 = TypeRegistry.typeDef46;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_47 = TypeRegistry.typeDef47;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_48 = TypeRegistry.typeDef48;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_49 = TypeRegistry.typeDef49;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_50 = TypeRegistry.typeDef50;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_51 = TypeRegistry.typeDef51;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_52 = TypeRegistry.typeDef52;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_53 = TypeRegistry.typeDef53;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_54 = TypeRegistry.typeDef54;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_55 = TypeRegistry.typeDef55;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_56 = TypeRegistry.typeDef56;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_57 = TypeRegistry.typeDef57;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_58 = TypeRegistry.typeDef58;
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_59 = TypeRegistry.typeDef59;
  /**
   * The numbers run without gaps from 01 to 60, so the constants map one-to-one onto typeDef01
   * through typeDef60. A further definition needs both a typeDef61 in TypeRegistry and a matching
   * line here.
   */
  public static final TLcdXMLSchemaType SCHEMA_ELEMENT_60 = TypeRegistry.typeDef60;

  /**
   * Private and empty, so no instance can be created; all access goes through the static fields.
   */
  private OwsElementConstants() {
  }
}
