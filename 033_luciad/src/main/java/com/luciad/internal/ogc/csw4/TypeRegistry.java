/*
 * Exposes the package's schema types through a public set. The static block runs when TypeRegistry
 * is first initialized. It calls TypeInitializer.initialize, which creates registeredTypes and
 * assigns the 54 package-private fields, then adds each field to the set. Because TypeInitializer
 * writes these fields on the same thread while this class is still initializing, the writes finish
 * before the adds and those adds see the new objects. Of these members, only registeredTypes is
 * reachable from outside the package.
 */
package com.luciad.internal.ogc.csw4;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

// Holds the schema types and collects all of them in registeredTypes.
public class TypeRegistry {
  /**
   * Null until TypeInitializer.initialize assigns a new HashSet. A HashSet keeps one of any equal
   * entries and does not keep insertion order, so its size and iteration order depend on
   * TLcdXMLSchemaType's equals and hashCode.
   */
  public static HashSet<TLcdXMLSchemaType> registeredTypes;

  /**
   * Package-private, and assigned only from TypeInitializer within this document; each field is
   * read once below to fill registeredTypes.
   */
  static TLcdXMLSchemaType schemaType01;
  static TLcdXMLSchemaType schemaType02;
  static TLcdXMLSchemaType schemaType03;
  static TLcdXMLSchemaType schemaType04;
  static TLcdXMLSchemaType schemaType05;
  static TLcdXMLSchemaType schemaType06;
  static TLcdXMLSchemaType schemaType07;
  static TLcdXMLSchemaType schemaType08;
  static TLcdXMLSchemaType schemaType09;
  static TLcdXMLSchemaType schemaType10;
  static TLcdXMLSchemaType schemaType11;
  static TLcdXMLSchemaType schemaType12;
  static TLcdXMLSchemaType schemaType13;
  static TLcdXMLSchemaType schemaType14;
  static TLcdXMLSchemaType schemaType15;
  static TLcdXMLSchemaType schemaType16;
  static TLcdXMLSchemaType schemaType17;
  static TLcdXMLSchemaType schemaType18;
  static TLcdXMLSchemaType schemaType19;
  static TLcdXMLSchemaType schemaType20;
  static TLcdXMLSchemaType schemaType21;
  static TLcdXMLSchemaType schemaType22;
  static TLcdXMLSchemaType schemaType23;
  static TLcdXMLSchemaType schemaType24;
  static TLcdXMLSchemaType schemaType25;
  static TLcdXMLSchemaType schemaType26;
  static TLcdXMLSchemaType schemaType27;
  static TLcdXMLSchemaType schemaType28;
  static TLcdXMLSchemaType schemaType29;
  static TLcdXMLSchemaType schemaType30;
  static TLcdXMLSchemaType schemaType31;
  static TLcdXMLSchemaType schemaType32;
  static TLcdXMLSchemaType schemaType33;
  static TLcdXMLSchemaType schemaType34;
  static TLcdXMLSchemaType schemaType35;
  static TLcdXMLSchemaType schemaType36;
  static TLcdXMLSchemaType schemaType37;
  static TLcdXMLSchemaType schemaType38;
  static TLcdXMLSchemaType schemaType39;
  static TLcdXMLSchemaType schemaType40;
  static TLcdXMLSchemaType schemaType41;
  static TLcdXMLSchemaType schemaType42;
  static TLcdXMLSchemaType schemaType43;
  static TLcdXMLSchemaType schemaType44;
  static TLcdXMLSchemaType schemaType45;
  static TLcdXMLSchemaType schemaType46;
  static TLcdXMLSchemaType schemaType47;
  static TLcdXMLSchemaType schemaType48;
  static TLcdXMLSchemaType schemaType49;
  static TLcdXMLSchemaType schemaType50;
  static TLcdXMLSchemaType schemaType51;
  static TLcdXMLSchemaType schemaType52;
  static TLcdXMLSchemaType schemaType53;
  static TLcdXMLSchemaType schemaType54;

  static {
    // Must come before the adds because it creates registeredTypes. Without it, the first add
    // would dereference a null field and fail with a NullPointerException during class
    // initialization.
    TypeInitializer.initialize();

    // One add per field, schemaType01 through schemaType54. The order of these lines has no effect
    // on the HashSet's contents or iteration order.
    registeredTypes.add(schemaType01);
    registeredTypes.add(schemaType02);
    registeredTypes.add(schemaType03);
    registeredTypes.add(schemaType04);
    registeredTypes.add(schemaType05);
    registeredTypes.add(schemaType06);
    registeredTypes.add(schemaType07);
    registeredTypes.add(schemaType08);
    registeredTypes.add(schemaType09);
    registeredTypes.add(schemaType10);
    registeredTypes.add(schemaType11);
    registeredTypes.add(schemaType12);
    registeredTypes.add(schemaType13);
    registeredTypes.add(schemaType14);
    registeredTypes.add(schemaType15);
    registeredTypes.add(schemaType16);
    registeredTypes.add(schemaType17);
    registeredTypes.add(schemaType18);
    registeredTypes.add(schemaType19);
    registeredTypes.add(schemaType20);
    registeredTypes.add(schemaType21);
    registeredTypes.add(schemaType22);
    registeredTypes.add(schemaType23);
    registeredTypes.add(schemaType24);
    registeredTypes.add(schemaType25);
    registeredTypes.add(schemaType26);
    registeredTypes.add(schemaType27);
    registeredTypes.add(schemaType28);
    registeredTypes.add(schemaType29);
    registeredTypes.add(schemaType30);
    registeredTypes.add(schemaType31);
    registeredTypes.add(schemaType32);
    registeredTypes.add(schemaType33);
    registeredTypes.add(schemaType34);
    registeredTypes.add(schemaType35);
    registeredTypes.add(schemaType36);
    registeredTypes.add(schemaType37);
    registeredTypes.add(schemaType38);
    registeredTypes.add(schemaType39);
    registeredTypes.add(schemaType40);
    registeredTypes.add(schemaType41);
    registeredTypes.add(schemaType42);
    registeredTypes.add(schemaType43);
    registeredTypes.add(schemaType44);
    registeredTypes.add(schemaType45);
    registeredTypes.add(schemaType46);
    registeredTypes.add(schemaType47);
    registeredTypes.add(schemaType48);
    registeredTypes.add(schemaType49);
    registeredTypes.add(schemaType50);
    registeredTypes.add(schemaType51);
    registeredTypes.add(schemaType52);
    registeredTypes.add(schemaType53);
    // The final add. A new schemaType field left out of this list would be built by
    // TypeInitializer but would never appear in registeredTypes.
    registeredTypes.add(schemaType54);
  }
}
