package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


import java.util.HashSet;

/**
 * Holds aliases for fields of SchemaTypes. The names say attribute, but every field is a
 * TLcdXMLSchemaElement.
 */
public final class OwsAttributes {

  /**
   * This is the same HashSet object as SchemaTypes.typeSet, not a copy. Final fixes only the
   * reference, so adding or removing through either name changes both. HashSet is not
   * synchronized.
   */
  public static final HashSet<TLcdXMLSchemaElement> attributeSet;

  /**
   * Blank finals assigned once in the static block. schemaAttributeNN takes typeN; for example,
   * schemaAttribute05 takes type5.
   */
  public static final TLcdXMLSchemaElement schemaAttribute01;
  /**
   * OwsEncoder registers OperationsMarshaller under this type's identifier. Changing what this
   * field aliases changes which type that marshaller is registered for.
   */
  public static final TLcdXMLSchemaElement schemaAttribute02;
  public static final TLcdXMLSchemaElement schemaAttribute03;
  public static final TLcdXMLSchemaElement schemaAttribute04;
  public static final TLcdXMLSchemaElement schemaAttribute05;
  public static final TLcdXMLSchemaElement schemaAttribute06;
  public static final TLcdXMLSchemaElement schemaAttribute07;
  public static final TLcdXMLSchemaElement schemaAttribute08;
  public static final TLcdXMLSchemaElement schemaAttribute09;
  public static final TLcdXMLSchemaElement schemaAttribute10;
  public static final TLcdXMLSchemaElement schemaAttribute11;
  public static final TLcdXMLSchemaElement schemaAttribute12;
  public static final TLcdXMLSchemaElement schemaAttribute13;
  public static final TLcdXMLSchemaElement schemaAttribute14;
  public static final TLcdXMLSchemaElement schemaAttribute15;
  public static final TLcdXMLSchemaElement schemaAttribute16;
  public static final TLcdXMLSchemaElement schemaAttribute17;
  public static final TLcdXMLSchemaElement schemaAttribute18;
  public static final TLcdXMLSchemaElement schemaAttribute19;
  public static final TLcdXMLSchemaElement schemaAttribute20;
  public static final TLcdXMLSchemaElement schemaAttribute21;
  public static final TLcdXMLSchemaElement schemaAttribute22;
  public static final TLcdXMLSchemaElement schemaAttribute23;
  public static final TLcdXMLSchemaElement schemaAttribute24;
  public static final TLcdXMLSchemaElement schemaAttribute25;
  public static final TLcdXMLSchemaElement schemaAttribute26;
  public static final TLcdXMLSchemaElement schemaAttribute27;
  public static final TLcdXMLSchemaElement schemaAttribute28;
  public static final TLcdXMLSchemaElement schemaAttribute29;
  public static final TLcdXMLSchemaElement schemaAttribute30;
  public static final TLcdXMLSchemaElement schemaAttribute31;
  public static final TLcdXMLSchemaElement schemaAttribute32;
  public static final TLcdXMLSchemaElement schemaAttribute33;
  public static final TLcdXMLSchemaElement schemaAttribute34;
  public static final TLcdXMLSchemaElement schemaAttribute35;
  public static final TLcdXMLSchemaElement schemaAttribute36;
  public static final TLcdXMLSchemaElement schemaAttribute37;
  public static final TLcdXMLSchemaElement schemaAttribute38;
  public static final TLcdXMLSchemaElement schemaAttribute39;
  public static final TLcdXMLSchemaElement schemaAttribute40;
  public static final TLcdXMLSchemaElement schemaAttribute41;
  public static final TLcdXMLSchemaElement schemaAttribute42;
  public static final TLcdXMLSchemaElement schemaAttribute43;
  public static final TLcdXMLSchemaElement schemaAttribute44;
  public static final TLcdXMLSchemaElement schemaAttribute45;
  public static final TLcdXMLSchemaElement schemaAttribute46;
  public static final TLcdXMLSchemaElement schemaAttribute47;
  public static final TLcdXMLSchemaElement schemaAttribute48;
  public static final TLcdXMLSchemaElement schemaAttribute49;
  public static final TLcdXMLSchemaElement schemaAttribute50;
  public static final TLcdXMLSchemaElement schemaAttribute51;
  public static final TLcdXMLSchemaElement schemaAttribute52;
  public static final TLcdXMLSchemaElement schemaAttribute53;
  public static final TLcdXMLSchemaElement schemaAttribute54;

  private OwsAttributes() {
  }

  static {
    // This block runs when OwsAttributes is first initialized and, in doing so, initializes
    // SchemaTypes. Values are captured once, and a null there stays null here.
    attributeSet = SchemaTypes.typeSet;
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
    schemaAttribute54 = SchemaTypes.type54;
  }
}
