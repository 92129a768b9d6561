package com.luciad.internal.ogc.csw4;

import com.luciad.format.xml.bind.schema.SchemaType;

import java.util.HashSet;

// Holds the schema types and collects all of them in registeredTypes.
public class TypeRegistry {
  /**
   * Filled once by the static block below with the 54 types. Being a HashSet, it keeps no order
   * and ignores an add of an element it already holds.
   */
  public static HashSet<SchemaType> registeredTypes;

  /**
   * Package-private so that TypeInitializer can assign them. They hold values only once the static
   * block has called initialize.
   */
  static SchemaType schemaType01;
  static SchemaType schemaType02;
  static SchemaType schemaType03;
  static SchemaType schemaType04;
  static SchemaType schemaType05;
  static SchemaType schemaType06;
  static SchemaType schemaType07;
  static SchemaType schemaType08;
  static SchemaType schemaType09;
  static SchemaType schemaType10;
  static SchemaType schemaType11;
  static SchemaType schemaType12;
  static SchemaType schemaType13;
  static SchemaType schemaType14;
  static SchemaType schemaType15;
  static SchemaType schemaType16;
  static SchemaType schemaType17;
  static SchemaType schemaType18;
  static SchemaType schemaType19;
  static SchemaType schemaType20;
  static SchemaType schemaType21;
  static SchemaType schemaType22;
  static SchemaType schemaType23;
  static SchemaType schemaType24;
  static SchemaType schemaType25;
  static SchemaType schemaType26;
  static SchemaType schemaType27;
  static SchemaType schemaType28;
  static SchemaType schemaType29;
  static SchemaType schemaType30;
  static SchemaType schemaType31;
  static SchemaType schemaType32;
  static SchemaType schemaType33;
  static SchemaType schemaType34;
  static SchemaType schemaType35;
  static SchemaType schemaType36;
  static SchemaType schemaType37;
  static SchemaType schemaType38;
  static SchemaType schemaType39;
  static SchemaType schemaType40;
  static SchemaType schemaType41;
  static SchemaType schemaType42;
  static SchemaType schemaType43;
  static SchemaType schemaType44;
  static SchemaType schemaType45;
  static SchemaType schemaType46;
  static SchemaType schemaType47;
  static SchemaType schemaType48;
  static SchemaType schemaType49;
  static SchemaType schemaType50;
  static SchemaType schemaType51;
  static SchemaType schemaType52;
  static SchemaType schemaType53;
  static SchemaType schemaType54;

  static {
    // Must run first: initialize creates registeredTypes and assigns every field. Until then both
    // are null and the first add would throw NullPointerException.
    TypeInitializer.initialize();

    // A new schemaType field also needs an add here; otherwise it is created but left out of
    // registeredTypes.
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
    registeredTypes.add(schemaType54);
  }
}
