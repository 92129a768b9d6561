package com.luciad.internal.ogc.wfs.common.protocol;

import com.luciad.format.xml.bind.schema.SchemaType;

import java.util.HashSet;

/**
 * Holds the WFS schema types as static fields and collects them in one set. All of it is built
 * once, by the static block below, when the class is first used.
 */
public class TypeRegistry {
  /**
   * This field is public and mutable. It stays null until TypeInitializer assigns it inside this
   * class's own static block.
   */
  public static HashSet<SchemaType> registeredTypes;

  static SchemaType registeredType01;
  static SchemaType registeredType02;
  static SchemaType registeredType03;
  static SchemaType registeredType04;
  static SchemaType registeredType05;
  static SchemaType registeredType06;
  static SchemaType registeredType07;
  static SchemaType registeredType08;
  static SchemaType registeredType09;
  static SchemaType registeredType10;
  static SchemaType registeredType11;
  static SchemaType registeredType12;
  static SchemaType registeredType13;
  static SchemaType registeredType14;
  static SchemaType registeredType15;
  static SchemaType registeredType16;
  static SchemaType registeredType17;
  static SchemaType registeredType18;
  static SchemaType registeredType19;
  static SchemaType registeredType20;
  static SchemaType registeredType21;
  static SchemaType registeredType22;
  static SchemaType registeredType23;
  static SchemaType registeredType24;
  static SchemaType registeredType25;
  static SchemaType registeredType26;
  static SchemaType registeredType27;
  static SchemaType registeredType28;
  static SchemaType registeredType29;
  static SchemaType registeredType30;
  static SchemaType registeredType31;
  static SchemaType registeredType32;
  static SchemaType registeredType33;
  static SchemaType registeredType34;
  static SchemaType registeredType35;
  static SchemaType registeredType36;
  static SchemaType registeredType37;
  static SchemaType registeredType38;
  static SchemaType registeredType39;
  static SchemaType registeredType40;
  static SchemaType registeredType41;
  static SchemaType registeredType42;
  static SchemaType registeredType43;

  static {
    // This call must come first because it creates the set and every registeredTypeNN. Adding
    // before it would throw a NullPointerException and fail class initialization. While this block
    // runs, the same thread may write these fields from TypeInitializer.
    TypeInitializer.initialize();

    // HashSet keeps no insertion order, so iterating the set does not follow the 01 to 43
    // numbering. A field added here but never assigned would put null into the set.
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
    registeredTypes.add(registeredType43);
  }
}
