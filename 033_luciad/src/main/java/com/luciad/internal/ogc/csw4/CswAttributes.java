/*
 * Publishes schema types held by TypeRegistry as public constants. Each attributeNN field copies
 * the TypeRegistry field schemaTypeNN with the same number, from 01 to 54, when CswAttributes is
 * initialized. attributeSet refers to the very HashSet object stored in
 * TypeRegistry.registeredTypes. Reading any field here first makes the JVM initialize TypeRegistry
 * if that has not already happened, so TypeRegistry's values must be in place by the end of its
 * own initialization. The private constructor leaves the class as a plain holder of constants.
 */
package com.luciad.internal.ogc.csw4;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

public final class CswAttributes {

  /**
   * The set is shared, not copied. final fixes only the reference, so elements added to or removed
   * from TypeRegistry.registeredTypes show up here, and changes made through this field show up
   * there. HashSet is unsynchronized, so changes made from several threads need outside locking.
   */
  public static final HashSet<TLcdXMLSchemaType> attributeSet = 
    TypeRegistry.registeredTypes;

  /**
   * The value is read once, at class initialization. If TypeRegistry.schemaType01 is later given a
   * new object, this constant keeps the old one. If it was null at that moment, it stays null
   * here.
   */
  public static final TLcdXMLSchemaType attribute01 = TypeRegistry.schemaType01;


  public static final TLcdXMLSchemaType attribute02 = TypeRegistry.schemaType02;


  public static final TLcdXMLSchemaType attribute03 = TypeRegistry.schemaType03;


  public static final TLcdXMLSchemaType attribute04 = TypeRegistry.schemaType04;


  public static final TLcdXMLSchemaType attribute05 = TypeRegistry.schemaType05;


  public static final TLcdXMLSchemaType attribute06 = TypeRegistry.schemaType06;


  public static final TLcdXMLSchemaType attribute07 = TypeRegistry.schemaType07;


  public static final TLcdXMLSchemaType attribute08 = TypeRegistry.schemaType08;


  public static final TLcdXMLSchemaType attribute09 = TypeRegistry.schemaType09;


  public static final TLcdXMLSchemaType attribute10 = TypeRegistry.schemaType10;


  public static final TLcdXMLSchemaType attribute11 = TypeRegistry.schemaType11;


  public static final TLcdXMLSchemaType attribute12 = TypeRegistry.schemaType12;


  public static final TLcdXMLSchemaType attribute13 = TypeRegistry.schemaType13;


  public static final TLcdXMLSchemaType attribute14 = TypeRegistry.schemaType14;


  public static final TLcdXMLSchemaType attribute15 = TypeRegistry.schemaType15;


  public static final TLcdXMLSchemaType attribute16 = TypeRegistry.schemaType16;


  public static final TLcdXMLSchemaType attribute17 = TypeRegistry.schemaType17;


  public static final TLcdXMLSchemaType attribute18 = TypeRegistry.schemaType18;


  public static final TLcdXMLSchemaType attribute19 = TypeRegistry.schemaType19;


  public static final TLcdXMLSchemaType attribute20 = TypeRegistry.schemaType20;


  public static final TLcdXMLSchemaType attribute21 = TypeRegistry.schemaType21;


  public static final TLcdXMLSchemaType attribute22 = TypeRegistry.schemaType22;


  public static final TLcdXMLSchemaType attribute23 = TypeRegistry.schemaType23;


  public static final TLcdXMLSchemaType attribute24 = TypeRegistry.schemaType24;


  public static final TLcdXMLSchemaType attribute25 = TypeRegistry.schemaType25;


  public static final TLcdXMLSchemaType attribute26 = TypeRegistry.schemaType26;


  public static final TLcdXMLSchemaType attribute27 = TypeRegistry.schemaType27;


  public static final TLcdXMLSchemaType attribute28 = TypeRegistry.schemaType28;


  public static final TLcdXMLSchemaType attribute29 = TypeRegistry.schemaType29;


  public static final TLcdXMLSchemaType attribute30 = TypeRegistry.schemaType30;


  public static final TLcdXMLSchemaType attribute31 = TypeRegistry.schemaType31;


  public static final TLcdXMLSchemaType attribute32 = TypeRegistry.schemaType32;


  public static final TLcdXMLSchemaType attribute33 = TypeRegistry.schemaType33;


  public static final TLcdXMLSchemaType attribute34 = TypeRegistry.schemaType34;


  public static final TLcdXMLSchemaType attribute35 = TypeRegistry.schemaType35;


  public static final TLcdXMLSchemaType attribute36 = TypeRegistry.schemaType36;


  public static final TLcdXMLSchemaType attribute37 = TypeRegistry.schemaType37;


  public static final TLcdXMLSchemaType attribute38 = TypeRegistry.schemaType38;


  public static final TLcdXMLSchemaType attribute39 = TypeRegistry.schemaType39;


  public static final TLcdXMLSchemaType attribute40 = TypeRegistry.schemaType40;


  public static final TLcdXMLSchemaType attribute41 = TypeRegistry.schemaType41;


  public static final TLcdXMLSchemaType attribute42 = TypeRegistry.schemaType42;


  public static final TLcdXMLSchemaType attribute43 = TypeRegistry.schemaType43;


  public static final TLcdXMLSchemaType attribute44 = TypeRegistry.schemaType44;


  public static final TLcdXMLSchemaType attribute45 = TypeRegistry.schemaType45;


  public static final TLcdXMLSchemaType attribute46 = TypeRegistry.schemaType46;


  public static final TLcdXMLSchemaType attribute47 = TypeRegistry.schemaType47;


  public static final TLcdXMLSchemaType attribute48 = TypeRegistry.schemaType48;


  public static final TLcdXMLSchemaType attribute49 = TypeRegistry.schemaType49;


  public static final TLcdXMLSchemaType attribute50 = TypeRegistry.schemaType50;


  public static final TLcdXMLSchemaType attribute51 = TypeRegistry.schemaType51;


  public static final TLcdXMLSchemaType attribute52 = TypeRegistry.schemaType52;


  public static final TLcdXMLSchemaType attribute53 = TypeRegistry.schemaType53;


  /**
   * Each attribute field reads the schemaType field with the same number. A new entry needs a
   * matching schemaType field in TypeRegistry, and the set and the single fields are maintained
   * separately.
   */
  public static final TLcdXMLSchemaType attribute54 = TypeRegistry.schemaType54;

  private CswAttributes() {
  }
}
