/*
 * Republishes the schema elements held by SchemaElements under zero-padded names, copying each of
 * the 99 references once in the static initializer when this class is first initialized. Unlike
 * OwsAttributes, which also exposes a type set, this class holds only individual elements and no
 * collection over them. Reading any field here first initializes this class, which in turn
 * initializes SchemaElements if that has not happened yet, so the source values exist before the
 * aliases copy them.
 */
package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Final, with a private constructor, so it can be neither subclassed nor instantiated. All access
 * goes through its static fields, and the first such access runs the static block.
 */
public final class OwsElements {

  /**
   * The naming rule for all 99 fields is that the two-digit suffix is zero padded for 01 to 09,
   * while SchemaElements uses no padding. So schemaElement01 takes element1, and schemaElement45
   * takes element45.
   */
  public static final TLcdXMLSchemaElement schemaElement01;
  public static final TLcdXMLSchemaElement schemaElement02;
  public static final TLcdXMLSchemaElement schemaElement03;
  public static final TLcdXMLSchemaElement schemaElement04;
  public static final TLcdXMLSchemaElement schemaElement05;
  public static final TLcdXMLSchemaElement schemaElement06;
  public static final TLcdXMLSchemaElement schemaElement07;
  public static final TLcdXMLSchemaElement schemaElement08;
  /**
   * schemaElement09 is the last padded name; its source is element9, with a single digit.
   */
  public static final TLcdXMLSchemaElement schemaElement09;
  /**
   * From schemaElement10 on, the alias and its source carry the same digits.
   */
  public static final TLcdXMLSchemaElement schemaElement10;
  public static final TLcdXMLSchemaElement schemaElement11;
  public static final TLcdXMLSchemaElement schemaElement12;
  public static final TLcdXMLSchemaElement schemaElement13;
  public static final TLcdXMLSchemaElement schemaElement14;
  public static final TLcdXMLSchemaElement schemaElement15;
  public static final TLcdXMLSchemaElement schemaElement16;
  public static final TLcdXMLSchemaElement schemaElement17;
  public static final TLcdXMLSchemaElement schemaElement18;
  public static final TLcdXMLSchemaElement schemaElement19;
  public static final TLcdXMLSchemaElement schemaElement20;
  public static final TLcdXMLSchemaElement schemaElement21;
  public static final TLcdXMLSchemaElement schemaElement22;
  public static final TLcdXMLSchemaElement schemaElement23;
  public static final TLcdXMLSchemaElement schemaElement24;
  public static final TLcdXMLSchemaElement schemaElement25;
  public static final TLcdXMLSchemaElement schemaElement26;
  public static final TLcdXMLSchemaElement schemaElement27;
  public static final TLcdXMLSchemaElement schemaElement28;
  public static final TLcdXMLSchemaElement schemaElement29;
  public static final TLcdXMLSchemaElement schemaElement30;
  public static final TLcdXMLSchemaElement schemaElement31;
  public static final TLcdXMLSchemaElement schemaElement32;
  public static final TLcdXMLSchemaElement schemaElement33;
  public static final TLcdXMLSchemaElement schemaElement34;
  public static final TLcdXMLSchemaElement schemaElement35;
  public static final TLcdXMLSchemaElement schemaElement36;
  public static final TLcdXMLSchemaElement schemaElement37;
  public static final TLcdXMLSchemaElement schemaElement38;
  public static final TLcdXMLSchemaElement schemaElement39;
  public static final TLcdXMLSchemaElement schemaElement40;
  public static final TLcdXMLSchemaElement schemaElement41;
  public static final TLcdXMLSchemaElement schemaElement42;
  public static final TLcdXMLSchemaElement schemaElement43;
  public static final TLcdXMLSchemaElement schemaElement44;
  public static final TLcdXMLSchemaElement schemaElement45;
  public static final TLcdXMLSchemaElement schemaElement46;
  public static final TLcdXMLSchemaElement schemaElement47;
  public static final TLcdXMLSchemaElement schemaElement48;
  public static final TLcdXMLSchemaElement schemaElement49;
  public static final TLcdXMLSchemaElement schemaElement50;
  public static final TLcdXMLSchemaElement schemaElement51;
  public static final TLcdXMLSchemaElement schemaElement52;
  public static final TLcdXMLSchemaElement schemaElement53;
  public static final TLcdXMLSchemaElement schemaElement54;
  public static final TLcdXMLSchemaElement schemaElement55;
  public static final TLcdXMLSchemaElement schemaElement56;
  public static final TLcdXMLSchemaElement schemaElement57;
  public static final TLcdXMLSchemaElement schemaElement58;
  public static final TLcdXMLSchemaElement schemaElement59;
  public static final TLcdXMLSchemaElement schemaElement60;
  public static final TLcdXMLSchemaElement schemaElement61;
  public static final TLcdXMLSchemaElement schemaElement62;
  public static final TLcdXMLSchemaElement schemaElement63;
  public static final TLcdXMLSchemaElement schemaElement64;
  public static final TLcdXMLSchemaElement schemaElement65;
  public static final TLcdXMLSchemaElement schemaElement66;
  public static final TLcdXMLSchemaElement schemaElement67;
  public static final TLcdXMLSchemaElement schemaElement68;
  public static final TLcdXMLSchemaElement schemaElement69;
  public static final TLcdXMLSchemaElement schemaElement70;
  public static final TLcdXMLSchemaElement schemaElement71;
  public static final TLcdXMLSchemaElement schemaElement72;
  public static final TLcdXMLSchemaElement schemaElement73;
  public static final TLcdXMLSchemaElement schemaElement74;
  public static final TLcdXMLSchemaElement schemaElement75;
  public static final TLcdXMLSchemaElement schemaElement76;
  public static final TLcdXMLSchemaElement schemaElement77;
  public static final TLcdXMLSchemaElement schemaElement78;
  public static final TLcdXMLSchemaElement schemaElement79;
  public static final TLcdXMLSchemaElement schemaElement80;
  public static final TLcdXMLSchemaElement schemaElement81;
  public static final TLcdXMLSchemaElement schemaElement82;
  public static final TLcdXMLSchemaElement schemaElement83;
  public static final TLcdXMLSchemaElement schemaElement84;
  public static final TLcdXMLSchemaElement schemaElement85;
  public static final TLcdXMLSchemaElement schemaElement86;
  public static final TLcdXMLSchemaElement schemaElement87;
  public static final TLcdXMLSchemaElement schemaElement88;
  public static final TLcdXMLSchemaElement schemaElement89;
  public static final TLcdXMLSchemaElement schemaElement90;
  public static final TLcdXMLSchemaElement schemaElement91;
  public static final TLcdXMLSchemaElement schemaElement92;
  public static final TLcdXMLSchemaElement schemaElement93;
  public static final TLcdXMLSchemaElement schemaElement94;
  public static final TLcdXMLSchemaElement schemaElement95;
  public static final TLcdXMLSchemaElement schemaElement96;
  public static final TLcdXMLSchemaElement schemaElement97;
  public static final TLcdXMLSchemaElement schemaElement98;
  /**
   * schemaElement99 is the last name the two-digit scheme can hold. A further field would need a
   * wider suffix, which would change the padding rule described above.
   */
  public static final TLcdXMLSchemaElement schemaElement99;

  /**
   * Private and empty, so the class is only a holder for static aliases and has no instances.
   */
  private OwsElements() {
  }

  static {
    // Every field is a blank final, so the compiler requires each to be assigned exactly once in
    // this block. A declared field with no line here, or with two lines, fails compilation.
    schemaElement01 = SchemaElements.element1;
    // Each line copies a reference, not an object: schemaElement02 and SchemaElements.element2 are
    // the same instance, so identity comparison and use as a map key treat them as one.
    schemaElement02 = SchemaElements.element2;
    schemaElement03 = SchemaElements.element3;
    schemaElement04 = SchemaElements.element4;
    schemaElement05 = SchemaElements.element5;
    schemaElement06 = SchemaElements.element6;
    schemaElement07 = SchemaElements.element7;
    schemaElement08 = SchemaElements.element8;
    // Values are read once, here. If a SchemaElements field were still null when this block runs,
    // for example during a circular class initialization, the alias stays null, because it is
    // final and never reassigned.
    schemaElement09 = SchemaElements.element9;
    // This is the first line where alias and source share the same digits, schemaElement10 from
    // element10; the lines above it are the padded cases.
    schemaElement10 = SchemaElements.element10;
    schemaElement11 = SchemaElements.element11;
    schemaElement12 = SchemaElements.element12;
    schemaElement13 = SchemaElements.element13;
    schemaElement14 = SchemaElements.element14;
    schemaElement15 = SchemaElements.element15;
    schemaElement16 = SchemaElements.element16;
    schemaElement17 = SchemaElements.element17;
    schemaElement18 = SchemaElements.element18;
    schemaElement19 = SchemaElements.element19;
    schemaElement20 = SchemaElements.element20;
    schemaElement21 = SchemaElements.element21;
    schemaElement22 = SchemaElements.element22;
    schemaElement23 = SchemaElements.element23;
    schemaElement24 = SchemaElements.element24;
    schemaElement25 = SchemaElements.element25;
    schemaElement26 = SchemaElements.element26;
    schemaElement27 = SchemaElements.element27;
    schemaElement28 = SchemaElements.element28;
    schemaElement29 = SchemaElements.element29;
    schemaElement30 = SchemaElements.element30;
    schemaElement31 = SchemaElements.element31;
    schemaElement32 = SchemaElements.element32;
    schemaElement33 = SchemaElements.element33;
    schemaElement34 = SchemaElements.element34;
    schemaElement35 = SchemaElements.element35;
    schemaElement36 = SchemaElements.element36;
    schemaElement37 = SchemaElements.element37;
    schemaElement38 = SchemaElements.element38;
    schemaElement39 = SchemaElements.element39;
    schemaElement40 = SchemaElements.element40;
    schemaElement41 = SchemaElements.element41;
    schemaElement42 = SchemaElements.element42;
    schemaElement43 = SchemaElements.element43;
    schemaElement44 = SchemaElements.element44;
    schemaElement45 = SchemaElements.element45;
    schemaElement46 = SchemaElements.element46;
    schemaElement47 = SchemaElements.element47;
    schemaElement48 = SchemaElements.element48;
    schemaElement49 = SchemaElements.element49;
    // These lines follow the field numbering, but their order carries no meaning, since no line
    // reads another alias.
    schemaElement50 = SchemaElements.element50;
    schemaElement51 = SchemaElements.element51;
    schemaElement52 = SchemaElements.element52;
    schemaElement53 = SchemaElements.element53;
    schemaElement54 = SchemaElements.element54;
    // Each line names its source field directly, so renaming or removing that field in
    // SchemaElements breaks compilation here rather than at the code that uses the alias.
    schemaElement55 = SchemaElements.element55;
    schemaElement56 = SchemaElements.element56;
    schemaElement57 = SchemaElements.element57;
    schemaElement58 = SchemaElements.element58;
    schemaElement59 = SchemaElements.element59;
    schemaElement60 = SchemaElements.element60;
    schemaElement61 = SchemaElements.element61;
    schemaElement62 = SchemaElements.element62;
    schemaElement63 = SchemaElements.element63;
    schemaElement64 = SchemaElements.element64;
    schemaElement65 = SchemaElements.element65;
    schemaElement66 = SchemaElements.element66;
    schemaElement67 = SchemaElements.element67;
    schemaElement68 = SchemaElements.element68;
    schemaElement69 = SchemaElements.element69;
    schemaElement70 = SchemaElements.element70;
    schemaElement71 = SchemaElements.element71;
    schemaElement72 = SchemaElements.element72;
    schemaElement73 = SchemaElements.element73;
    schemaElement74 = SchemaElements.element74;
    schemaElement75 = SchemaElements.element75;
    schemaElement76 = SchemaElements.element76;
    schemaElement77 = SchemaElements.element77;
    schemaElement78 = SchemaElements.element78;
    schemaElement79 = SchemaElements.element79;
    schemaElement80 = SchemaElements.element80;
    schemaElement81 = SchemaElements.element81;
    schemaElement82 = SchemaElements.element82;
    schemaElement83 = SchemaElements.element83;
    schemaElement84 = SchemaElements.element84;
    schemaElement85 = SchemaElements.element85;
    schemaElement86 = SchemaElements.element86;
    schemaElement87 = SchemaElements.element87;
    schemaElement88 = SchemaElements.element88;
    schemaElement89 = SchemaElements.element89;
    schemaElement90 = SchemaElements.element90;
    schemaElement91 = SchemaElements.element91;
    schemaElement92 = SchemaElements.element92;
    schemaElement93 = SchemaElements.element93;
    schemaElement94 = SchemaElements.element94;
    schemaElement95 = SchemaElements.element95;
    schemaElement96 = SchemaElements.element96;
    schemaElement97 = SchemaElements.element97;
    schemaElement98 = SchemaElements.element98;
    // This is the last alias. After this line, all 99 fields hold whatever SchemaElements provided
    // at this moment.
    schemaElement99 = SchemaElements.element99;
  }
}
