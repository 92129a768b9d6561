/*
 * Holds the forty-three WFS schema type descriptors and a set that gathers them. Loading the class
 * runs its static block. That block first calls TypeInitializer.initialize, which creates the set
 * and assigns each field, and then adds every field to the set. Code outside that initialization
 * therefore always finds the set filled.
 */
package com.luciad.internal.ogc.wfs.common.protocol;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

/**
 * Public, so the set can be read outside the package, while the individual type fields stay
 * package-private.
 */
public class TypeRegistry {
  /**
   * Assigned in TypeInitializer rather than here, which is why it cannot be final. It holds at
   * most forty-three entries, because a HashSet drops an element equal to one it already holds.
   */
  public static HashSet<TLcdXMLSchemaType> registeredTypes;

  /**
   * Written only by TypeInitializer; each field stays null until the static block below has called
   * it.
   */
  static TLcdXMLSchemaType registeredType01;
  static TLcdXMLSchemaType registeredType02;
  static TLcdXMLSchemaType registeredType03;
  static TLcdXMLSchemaType registeredType04;
  static TLcdXMLSchemaType registeredType05;
  static TLcdXMLSchemaType registeredType06;
  static TLcdXMLSchemaType registeredType07;
  static TLcdXMLSchemaType registeredType08;
  static TLcdXMLSchemaType registeredType09;
  static TLcdXMLSchemaType registeredType10;
  static TLcdXMLSchemaType registeredType11;
  static TLcdXMLSchemaType registeredType12;
  static TLcdXMLSchemaType registeredType13;
  static TLcdXMLSchemaType registeredType14;
  static TLcdXMLSchemaType registeredType15;
  static TLcdXMLSchemaType registeredType16;
  static TLcdXMLSchemaType registeredType17;
  static TLcdXMLSchemaType registeredType18;
  static TLcdXMLSchemaType registeredType19;
  static TLcdXMLSchemaType registeredType20;
  static TLcdXMLSchemaType registeredType21;
  static TLcdXMLSchemaType registeredType22;
  static TLcdXMLSchemaType registeredType23;
  static TLcdXMLSchemaType registeredType24;
  static TLcdXMLSchemaType registeredType25;
  static TLcdXMLSchemaType registeredType26;
  static TLcdXMLSchemaType registeredType27;
  static TLcdXMLSchemaType registeredType28;
  static TLcdXMLSchemaType registeredType29;
  static TLcdXMLSchemaType registeredType30;
  static TLcdXMLSchemaType registeredType31;
  static TLcdXMLSchemaType registeredType32;
  static TLcdXMLSchemaType registeredType33;
  static TLcdXMLSchemaType registeredType34;
  static TLcdXMLSchemaType registeredType35;
  static TLcdXMLSchemaType registeredType36;
  static TLcdXMLSchemaType registeredType37;
  static TLcdXMLSchemaType registeredType38;
  static TLcdXMLSchemaType registeredType39;
  static TLcdXMLSchemaType registeredType40;
  static TLcdXMLSchemaType registeredType41;
  static TLcdXMLSchemaType registeredType42;
  static TLcdXMLSchemaType registeredType43;

  static {
    // This call must come first: it creates registeredTypes and fills the fields, and calling add
    // on the still-null set would throw a NullPointerException.
    TypeInitializer.initialize();

    // The order of the adds does not affect the result, since a HashSet keeps no order. A field
    // left null would be stored as a null entry rather than rejected.
    registeredTypes.add(registeredType01);
    registeredTypes.add(registeredType02);
    registeredTypes.add(registeredType03);
    registeredTypes.add(registeredType04);
    registeredTypes.add(registeredType05);
    registeredTypes.add(registeredType06);
    registeredTypes.add(registeredType07);
    registeredTypes.add(registeredType08);
    registeredTypes.add(registeredType09);
    registeredTypes.add(registeredType10);
    registeredTypes.add(registeredType11);
    registeredTypes.add(registeredType12);
    registeredTypes.add(registeredType13);
    registeredTypes.add(registeredType14);
    registeredTypes.add(registeredType15);
    registeredTypes.add(registeredType16);
    registeredTypes.add(registeredType17);
    registeredTypes.add(registeredType18);
    registeredTypes.add(registeredType19);
    registeredTypes.add(registeredType20);
    registeredTypes.add(registeredType21);
    registeredTypes.add(registeredType22);
    registeredTypes.add(registeredType23);
    registeredTypes.add(registeredType24);
    registeredTypes.add(registeredType25);
    registeredTypes.add(registeredType26);
    registeredTypes.add(registeredType27);
    registeredTypes.add(registeredType28);
    registeredTypes.add(registeredType29);
    registeredTypes.add(registeredType30);
    registeredTypes.add(registeredType31);
    registeredTypes.add(registeredType32);
    registeredTypes.add(registeredType33);
    registeredTypes.add(registeredType34);
    registeredTypes.add(registeredType35);
    registeredTypes.add(registeredType36);
    registeredTypes.add(registeredType37);
    registeredTypes.add(registeredType38);
    registeredTypes.add(registeredType39);
    registeredTypes.add(registeredType40);
    registeredTypes.add(registeredType41);
    registeredTypes.add(registeredType42);
    // Last add. A type created in TypeInitializer without a matching line here exists as a field
    // but is missing from the set.
    registeredTypes.add(registeredType43);
  }
}
