/*
 * Gives sixty TLcdXMLSchemaType constants and one shared set public names in this package. Each
 * value is read from the SchemaTypes static field with the same number when this class is
 * initialized. Nothing here builds or checks a value, so every field holds whatever reference
 * SchemaTypes has at that moment, and a null there is a null here. Reading any field of this class
 * for the first time initializes the class, and its first initializer in turn forces SchemaTypes
 * to be initialized before this class can finish. Static initializers run in textual order, so
 * ALL_TYPES is assigned first and TYPE_DEF_60 last.
 */
package com.luciad.internal.ogc.ows4;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

/**
 * Re-exports the type definitions of the OWS 2.0 schema.
 */
public final class OwsAttributeSet {

  /**
   * Same HashSet instance as SchemaTypes.allTypes, not a copy, so adding or removing through
   * either name changes both. HashSet gives no iteration order and no synchronization, so
   * concurrent modification needs outside locking. Membership relies on the equals and hashCode of
   * TLcdXMLSchemaType.
   */
  public static final HashSet<TLcdXMLSchemaType> ALL_TYPES = SchemaTypes.allTypes;
  /**
   * Each TYPE_DEF_nn takes SchemaTypes.typeDefnn with the same two-digit number: TYPE_DEF_01 is
   * typeDef01 and TYPE_DEF_60 is typeDef60. The reference is copied once, during class
   * initialization. Because this field is final, reassigning the SchemaTypes field afterwards
   * would not change what this name returns, while changes made inside the shared object are seen
   * through both names.
   */
  public static final TLcdXMLSchemaType TYPE_DEF_01 = SchemaTypes.typeDef01;
  public static final TLcdXMLSchemaType TYPE_DEF_02 = SchemaTypes.typeDef02;
  public static final TLcdXMLSchemaType TYPE_DEF_03 = SchemaTypes.typeDef03;
  public static final TLcdXMLSchemaType TYPE_DEF_04 = SchemaTypes.typeDef04;
  public static final TLcdXMLSchemaType TYPE_DEF_05 = SchemaTypes.typeDef05;
  public static final TLcdXMLSchemaType TYPE_DEF_06 = SchemaTypes.typeDef06;
  public static final TLcdXMLSchemaType TYPE_DEF_07 = SchemaTypes.typeDef07;
  public static final TLcdXMLSchemaType TYPE_DEF_08 = SchemaTypes.typeDef08;
  public static final TLcdXMLSchemaType TYPE_DEF_09 = SchemaTypes.typeDef09;
  public static final TLcdXMLSchemaType TYPE_DEF_10 = SchemaTypes.typeDef10;
  public static final TLcdXMLSchemaType TYPE_DEF_11 = SchemaTypes.typeDef11;
  public static final TLcdXMLSchemaType TYPE_DEF_12 = SchemaTypes.typeDef12;
  public static final TLcdXMLSchemaType TYPE_DEF_13 = SchemaTypes.typeDef13;
  public static final TLcdXMLSchemaType TYPE_DEF_14 = SchemaTypes.typeDef14;
  public static final TLcdXMLSchemaType TYPE_DEF_15 = SchemaTypes.typeDef15;
  public static final TLcdXMLSchemaType TYPE_DEF_16 = SchemaTypes.typeDef16;
  public static final TLcdXMLSchemaType TYPE_DEF_17 = SchemaTypes.typeDef17;
  public static final TLcdXMLSchemaType TYPE_DEF_18 = SchemaTypes.typeDef18;
  public static final TLcdXMLSchemaType TYPE_DEF_19 = SchemaTypes.typeDef19;
  public static final TLcdXMLSchemaType TYPE_DEF_20 = SchemaTypes.typeDef20;
  public static final TLcdXMLSchemaType TYPE_DEF_21 = SchemaTypes.typeDef21;
  public static final TLcdXMLSchemaType TYPE_DEF_22 = SchemaTypes.typeDef22;
  public static final TLcdXMLSchemaType TYPE_DEF_23 = SchemaTypes.typeDef23;
  public static final TLcdXMLSchemaType TYPE_DEF_24 = SchemaTypes.typeDef24;
  public static final TLcdXMLSchemaType TYPE_DEF_25 = SchemaTypes.typeDef25;
  public static final TLcdXMLSchemaType TYPE_DEF_26 = SchemaTypes.typeDef26;
  public static final TLcdXMLSchemaType TYPE_DEF_27 = SchemaTypes.typeDef27;
  public static final TLcdXMLSchemaType TYPE_DEF_28 = SchemaTypes.typeDef28;
  public static final TLcdXMLSchemaType TYPE_DEF_29 = SchemaTypes.typeDef29;
  public static final TLcdXMLSchemaType TYPE_DEF_30 = SchemaTypes.typeDef30;
  public static final TLcdXMLSchemaType TYPE_DEF_31 = SchemaTypes.typeDef31;
  public static final TLcdXMLSchemaType TYPE_DEF_32 = SchemaTypes.typeDef32;
  public static final TLcdXMLSchemaType TYPE_DEF_33 = SchemaTypes.typeDef33;
  public static final TLcdXMLSchemaType TYPE_DEF_34 = SchemaTypes.typeDef34;
  public static final TLcdXMLSchemaType TYPE_DEF_35 = SchemaTypes.typeDef35;
  public static final TLcdXMLSchemaType TYPE_DEF_36 = SchemaTypes.typeDef36;
  public static final TLcdXMLSchemaType TYPE_DEF_37 = SchemaTypes.typeDef37;
  public static final TLcdXMLSchemaType TYPE_DEF_38 = SchemaTypes.typeDef38;
  public static final TLcdXMLSchemaType TYPE_DEF_39 = SchemaTypes.typeDef39;
  public static final TLcdXMLSchemaType TYPE_DEF_40 = SchemaTypes.typeDef40;
  public static final TLcdXMLSchemaType TYPE_DEF_41 = SchemaTypes.typeDef41;
  public static final TLcdXMLSchemaType TYPE_DEF_42 = SchemaTypes.typeDef42;
  public static final TLcdXMLSchemaType TYPE_DEF_43 = SchemaTypes.typeDef43;
  public static final TLcdXMLSchemaType TYPE_DEF_44 = SchemaTypes.typeDef44;
  public static final TLcdXMLSchemaType TYPE_DEF_45 = SchemaTypes.typeDef45;
  public static final TLcdXMLSchemaType TYPE_DEF_46 = SchemaTypes.typeDef46;
  public static final TLcdXMLSchemaType TYPE_DEF_47 = SchemaTypes.typeDef47;
  public static final TLcdXMLSchemaType TYPE_DEF_48 = SchemaTypes.typeDef48;
  public static final TLcdXMLSchemaType TYPE_DEF_49 = SchemaTypes.typeDef49;
  public static final TLcdXMLSchemaType TYPE_DEF_50 = SchemaTypes.typeDef50;
  public static final TLcdXMLSchemaType TYPE_DEF_51 = SchemaTypes.typeDef51;
  public static final TLcdXMLSchemaType TYPE_DEF_52 = SchemaTypes.typeDef52;
  public static final TLcdXMLSchemaType TYPE_DEF_53 = SchemaTypes.typeDef53;
  public static final TLcdXMLSchemaType TYPE_DEF_54 = SchemaTypes.typeDef54;
  public static final TLcdXMLSchemaType TYPE_DEF_55 = SchemaTypes.typeDef55;
  public static final TLcdXMLSchemaType TYPE_DEF_56 = SchemaTypes.typeDef56;
  public static final TLcdXMLSchemaType TYPE_DEF_57 = SchemaTypes.typeDef57;
  public static final TLcdXMLSchemaType TYPE_DEF_58 = SchemaTypes.typeDef58;
  public static final TLcdXMLSchemaType TYPE_DEF_59 = SchemaTypes.typeDef59;
  /**
   * This is the highest number in the sequence. A new entry needs a matching typeDef field in
   * SchemaTypes, or this class no longer compiles.
   */
  public static final TLcdXMLSchemaType TYPE_DEF_60 = SchemaTypes.typeDef60;

  /**
   * The constructor is private and empty, so no instance can be made and the class serves only its
   * static fields. The JVM's class-initialization lock makes those fields visible to every thread
   * once initialization completes.
   */
  private OwsAttributeSet() {
  }
}
