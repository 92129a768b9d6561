/*
 * Republishes the schema types and the type set held by SchemaTypes under a second set of names,
 * copying each reference once in the static initializer when this class is first initialized.
 * Reading any field here first initializes this class, which in turn initializes SchemaTypes if
 * that has not already happened. Other code reads these aliases; OwsEncoder, for example, uses
 * schemaAttribute02 to get a type identifier.
 */
package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;


import java.util.HashSet;

/**
 * Holds aliases for fields of SchemaTypes. The names say attribute, but every field is a
 * TLcdXMLSchemaType.
 */
public final class OwsAttributes {

  /**
   * The same HashSet object as SchemaTypes.typeSet, not a copy, so adding or removing through
   * either name changes what both see. Only the reference is final; the set's contents are not.
   */
  public static final HashSet<TLcdXMLSchemaType> attributeSet;

  /**
   * The two-digit suffix is zero padded while the source names are not: schemaAttribute01 takes
   * type1, schemaAttribute09 takes type9, and from schemaAttribute10 on the digits match, up to
   * schemaAttribute54 and type54.
   */
  public static final TLcdXMLSchemaType schemaAttribute01;
  public static final TLcdXMLSchemaType schemaAttribute02;
  public static final TLcdXMLSchemaType schemaAttribute03;
  public static final TLcdXMLSchemaType schemaAttribute04;
  public static final TLcdXMLSchemaType schemaAttribute05;
  public static final TLcdXMLSchemaType schemaAttribute06;
  public static final TLcdXMLSchemaType schemaAttribute07;
  public static final TLcdXMLSchemaType schemaAttribute08;
  public static final TLcdXMLSchemaType schemaAttribute09;
  public static final TLcdXMLSchemaType schemaAttribute10;
  public static final TLcdXMLSchemaType schemaAttribute11;
  public static final TLcdXMLSchemaType schemaAttribute12;
  public static final TLcdXMLSchemaType schemaAttribute13;
  public static final TLcdXMLSchemaType schemaAttribute14;
  public static final TLcdXMLSchemaType schemaAttribute15;
  public static final TLcdXMLSchemaType schemaAttribute16;
  public static final TLcdXMLSchemaType schemaAttribute17;
  public static final TLcdXMLSchemaType schemaAttribute18;
  public static final TLcdXMLSchemaType schemaAttribute19;
  public static final TLcdXMLSchemaType schemaAttribute20;
  public static final TLcdXMLSchemaType schemaAttribute21;
  public static final TLcdXMLSchemaType schemaAttribute22;
  public static final TLcdXMLSchemaType schemaAttribute23;
  public static final TLcdXMLSchemaType schemaAttribute24;
  public static final TLcdXMLSchemaType schemaAttribute25;
  public static final TLcdXMLSchemaType schemaAttribute26;
  public static final TLcdXMLSchemaType schemaAttribute27;
  public static final TLcdXMLSchemaType schemaAttribute28;
  public static final TLcdXMLSchemaType schemaAttribute29;
  public static final TLcdXMLSchemaType schemaAttribute30;
  public static final TLcdXMLSchemaType schemaAttribute31;
  public static final TLcdXMLSchemaType schemaAttribute32;
  public static final TLcdXMLSchemaType schemaAttribute33;
  public static final TLcdXMLSchemaType schemaAttribute34;
  public static final TLcdXMLSchemaType schemaAttribute35;
  public static final TLcdXMLSchemaType schemaAttribute36;
  public static final TLcdXMLSchemaType schemaAttribute37;
  public static final TLcdXMLSchemaType schemaAttribute38;
  public static final TLcdXMLSchemaType schemaAttribute39;
  public static final TLcdXMLSchemaType schemaAttribute40;
  public static final TLcdXMLSchemaType schemaAttribute41;
  public static final TLcdXMLSchemaType schemaAttribute42;
  public static final TLcdXMLSchemaType schemaAttribute43;
  public static final TLcdXMLSchemaType schemaAttribute44;
  public static final TLcdXMLSchemaType schemaAttribute45;
  public static final TLcdXMLSchemaType schemaAttribute46;
  public static final TLcdXMLSchemaType schemaAttribute47;
  public static final TLcdXMLSchemaType schemaAttribute48;
  public static final TLcdXMLSchemaType schemaAttribute49;
  public static final TLcdXMLSchemaType schemaAttribute50;
  public static final TLcdXMLSchemaType schemaAttribute51;
  public static final TLcdXMLSchemaType schemaAttribute52;
  public static final TLcdXMLSchemaType schemaAttribute53;
  public static final TLcdXMLSchemaType schemaAttribute54;

  /**
   * Private and empty, so the class is only a holder for static aliases and has no instances.
   */
  private OwsAttributes() {
  }

  static {
    // Each field is a blank final, so the compiler requires exactly one assignment in this block,
    // and adding an alias needs both a declaration and a line here. The values are read only once:
    // if a SchemaTypes field were still null when this block runs, for example during a circular
    // class initialization, the alias would stay null.
    attributeSet = SchemaTypes.typeSet;
    // Only the reference is copied, so schemaAttribute01 is the same object as SchemaTypes.type1
    // held when this line ran, and reference comparison or map lookups treat the two names alike.
    schemaAttribute01 = SchemaTypes.type1;
    schemaAttribute02 = SchemaTypes.type2;
    schemaAttribute03 = SchemaTypes.type3;
    schemaAttribute04 = SchemaTypes.type4;
    schemaAttribute05 = SchemaTypes.type5;
    schemaAttribute06 = SchemaTypes.type6;
    schemaAttribute07 = SchemaTypes.type7;
    schemaAttribute08 = SchemaTypes.type8;
    schemaAttribute09 = SchemaTypes.type9;
    schemaAttribute10 = SchemaTypes.type10;
    schemaAttribute11 = SchemaTypes.type11;
    schemaAttribute12 = SchemaTypes.type12;
    schemaAttribute13 = SchemaTypes.type13;
    schemaAttribute14 = SchemaTypes.type14;
    schemaAttribute15 = SchemaTypes.type15;
    schemaAttribute16 = SchemaTypes.type16;
    schemaAttribute17 = SchemaTypes.type17;
    schemaAttribute18 = SchemaTypes.type18;
    schemaAttribute19 = SchemaTypes.type19;
    schemaAttribute20 = SchemaTypes.type20;
    schemaAttribute21 = SchemaTypes.type21;
    schemaAttribute22 = SchemaTypes.type22;
    schemaAttribute23 = SchemaTypes.type23;
    schemaAttribute24 = SchemaTypes.type24;
    schemaAttribute25 = SchemaTypes.type25;
    schemaAttribute26 = SchemaTypes.type26;
    schemaAttribute27 = SchemaTypes.type27;
    schemaAttribute28 = SchemaTypes.type28;
    schemaAttribute29 = SchemaTypes.type29;
    schemaAttribute30 = SchemaTypes.type30;
    schemaAttribute31 = SchemaTypes.type31;
    schemaAttribute32 = SchemaTypes.type32;
    schemaAttribute33 = SchemaTypes.type33;
    schemaAttribute34 = SchemaTypes.type34;
    schemaAttribute35 = SchemaTypes.type35;
    schemaAttribute36 = SchemaTypes.type36;
    schemaAttribute37 = SchemaTypes.type37;
    schemaAttribute38 = SchemaTypes.type38;
    schemaAttribute39 = SchemaTypes.type39;
    schemaAttribute40 = SchemaTypes.type40;
    schemaAttribute41 = SchemaTypes.type41;
    schemaAttribute42 = SchemaTypes.type42;
    schemaAttribute43 = SchemaTypes.type43;
    schemaAttribute44 = SchemaTypes.type44;
    schemaAttribute45 = SchemaTypes.type45;
    schemaAttribute46 = SchemaTypes.type46;
    schemaAttribute47 = SchemaTypes.type47;
    schemaAttribute48 = SchemaTypes.type48;
    schemaAttribute49 = SchemaTypes.type49;
    schemaAttribute50 = SchemaTypes.type50;
    schemaAttribute51 = SchemaTypes.type51;
    schemaAttribute52 = SchemaTypes.type52;
    schemaAttribute53 = SchemaTypes.type53;
    // This is the last alias. The number of assignments, 54, must match the number of declared
    // fields, because a blank final that is declared but never assigned fails compilation.
    schemaAttribute54 = SchemaTypes.type54;
  }
}
