package com.luciad.internal.ogc.csw2;

import com.luciad.format.xml.bind.schema.TypeDeclaration;

import java.util.HashSet;

/**
 * Collects the type declarations of the namespace in one set.
 */
public class CswSchemaConstants {

  /**
   * The type declarations listed in this class.
   */
  public static HashSet<TypeDeclaration> schemaTypes;

  /**
   * Package-private and not final, so CswTypeDefinitions in this package can assign them while the
   * static block below runs. They hold null until then.
   */
  static TypeDeclaration schemaType1;
  static TypeDeclaration schemaType2;
  static TypeDeclaration schemaType3;
  static TypeDeclaration schemaType4;
  static TypeDeclaration schemaType5;
  static TypeDeclaration schemaType6;
  static TypeDeclaration schemaType7;
  static TypeDeclaration schemaType8;
  static TypeDeclaration schemaType9;
  static TypeDeclaration schemaType10;
  static TypeDeclaration schemaType11;
  static TypeDeclaration schemaType12;
  static TypeDeclaration schemaType13;
  static TypeDeclaration schemaType14;
  static TypeDeclaration schemaType15;
  static TypeDeclaration schemaType16;
  static TypeDeclaration schemaType17;
  static TypeDeclaration schemaType18;
  static TypeDeclaration schemaType19;
  static TypeDeclaration schemaType20;
  static TypeDeclaration schemaType21;
  static TypeDeclaration schemaType22;
  static TypeDeclaration schemaType23;
  static TypeDeclaration schemaType24;
  static TypeDeclaration schemaType25;
  static TypeDeclaration schemaType26;
  static TypeDeclaration schemaType27;
  static TypeDeclaration schemaType28;
  static TypeDeclaration schemaType29;
  static TypeDeclaration schemaType30;
  static TypeDeclaration schemaType31;
  static TypeDeclaration schemaType32;
  static TypeDeclaration schemaType33;
  static TypeDeclaration schemaType34;
  static TypeDeclaration schemaType35;
  static TypeDeclaration schemaType36;
  static TypeDeclaration schemaType37;
  static TypeDeclaration schemaType38;
  static TypeDeclaration schemaType39;
  static TypeDeclaration schemaType40;
  static TypeDeclaration schemaType41;
  static TypeDeclaration schemaType42;
  static TypeDeclaration schemaType43;
  static TypeDeclaration schemaType44;
  static TypeDeclaration schemaType45;
  static TypeDeclaration schemaType46;
  static TypeDeclaration schemaType47;
  static TypeDeclaration schemaType48;
  static TypeDeclaration schemaType49;
  static TypeDeclaration schemaType50;
  static TypeDeclaration schemaType51;
  static TypeDeclaration schemaType52;
  static TypeDeclaration schemaType53;
  static TypeDeclaration schemaType54;

  static {
    // fills the fields below and the set
    CswTypeDefinitions.initialize();

    // schemaTypes has no initializer in this class. These adds rely on
    // CswTypeDefinitions.initialize() having assigned the set; otherwise the first add throws
    // NullPointerException. A field left null is added as a null entry, and fields holding the
    // same declaration collapse to one entry.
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
    // Every field from schemaType1 to schemaType54 is added exactly once, so a new field needs its
    // own add here.
    schemaTypes.add(schemaType54);
  }
}
