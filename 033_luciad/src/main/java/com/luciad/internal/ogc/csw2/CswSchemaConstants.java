/*
 * Builds one shared set of 54 schema type declarations while the class is initialized. The static
 * block first calls CswTypeDefinitions.initialize(), which must leave schemaTypes non-null and the
 * schemaTypeN fields set. It then adds the 54 fields to the set, one by one. Because the set is a
 * HashSet, iteration does not follow the order of the add calls, and declarations that are equal
 * are stored only once.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

/**
 * Collects the type declarations of the namespace in one set.
 */
public class CswSchemaConstants {

  /**
   * The type declarations listed in this class.
   */
  public static HashSet<TLcdXMLSchemaType> schemaTypes;

  /**
   * These fields are static, non-final and package-private, so code elsewhere in this package can
   * assign them. Each one is null until it is assigned. A field left null puts a null entry into
   * the HashSet, which accepts one null.
   */
  static TLcdXMLSchemaType schemaType1;
  static TLcdXMLSchemaType schemaType2;
  static TLcdXMLSchemaType schemaType3;
  static TLcdXMLSchemaType schemaType4;
  static TLcdXMLSchemaType schemaType5;
  static TLcdXMLSchemaType schemaType6;
  static TLcdXMLSchemaType schemaType7;
  static TLcdXMLSchemaType schemaType8;
  static TLcdXMLSchemaType schemaType9;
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
    // fills the fields below and the set
    CswTypeDefinitions.initialize();

    // schemaTypes is dereferenced here with no null check, so initialize() must already have
    // assigned it. Otherwise the NullPointerException here fails class initialization, and any
    // later use of the class raises NoClassDefFoundError.
    schemaTypes.add(schemaType1);
    schemaTypes.add(schemaType2);
    schemaTypes.add(schemaType3);
    schemaTypes.add(schemaType4);
    schemaTypes.add(schemaType5);
    schemaTypes.add(schemaType6);
    schemaTypes.add(schemaType7);
    schemaTypes.add(schemaType8);
    schemaTypes.add(schemaType9);
    schemaTypes.add(schemaType10);
    schemaTypes.add(schemaType11);
    schemaTypes.add(schemaType12);
    schemaTypes.add(schemaType13);
    schemaTypes.add(schemaType14);
    schemaTypes.add(schemaType15);
    schemaTypes.add(schemaType16);
    schemaTypes.add(schemaType17);
    schemaTypes.add(schemaType18);
    schemaTypes.add(schemaType19);
    schemaTypes.add(schemaType20);
    schemaTypes.add(schemaType21);
    schemaTypes.add(schemaType22);
    schemaTypes.add(schemaType23);
    schemaTypes.add(schemaType24);
    schemaTypes.add(schemaType25);
    schemaTypes.add(schemaType26);
    schemaTypes.add(schemaType27);
    // HashSet.add compares by equals and hashCode and its boolean result is ignored. If two fields
    // hold equal declarations, the set therefore ends up with fewer than 54 entries.
    schemaTypes.add(schemaType28);
    schemaTypes.add(schemaType29);
    schemaTypes.add(schemaType30);
    schemaTypes.add(schemaType31);
    schemaTypes.add(schemaType32);
    schemaTypes.add(schemaType33);
    schemaTypes.add(schemaType34);
    schemaTypes.add(schemaType35);
    schemaTypes.add(schemaType36);
    schemaTypes.add(schemaType37);
    schemaTypes.add(schemaType38);
    schemaTypes.add(schemaType39);
    schemaTypes.add(schemaType40);
    schemaTypes.add(schemaType41);
    schemaTypes.add(schemaType42);
    schemaTypes.add(schemaType43);
    schemaTypes.add(schemaType44);
    schemaTypes.add(schemaType45);
    schemaTypes.add(schemaType46);
    schemaTypes.add(schemaType47);
    schemaTypes.add(schemaType48);
    schemaTypes.add(schemaType49);
    schemaTypes.add(schemaType50);
    schemaTypes.add(schemaType51);
    schemaTypes.add(schemaType52);
    schemaTypes.add(schemaType53);
    // Each field is read only at this moment. The set keeps the object read here, so a later
    // reassignment of a schemaTypeN field is not reflected in schemaTypes.
    schemaTypes.add(schemaType54);
  }
}
