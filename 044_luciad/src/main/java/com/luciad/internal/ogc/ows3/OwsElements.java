package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.SchemaElement;

/**
 * Holds ninety-nine aliases for fields of SchemaElements and has no state of its own.
 */
public final class OwsElements {

  /**
   * Each field is a blank final, so Java requires the static block to assign it exactly once.
   * Adding a field without an assignment does not compile.
   */
  public static final SchemaElement schemaElement01;
  public static final SchemaElement schemaElement02;
  public static final SchemaElement schemaElement03;
  public static final SchemaElement schemaElement04;
  public static final SchemaElement schemaElement05;
  public static final SchemaElement schemaElement06;
  public static final SchemaElement schemaElement07;
  public static final SchemaElement schemaElement08;
  public static final SchemaElement schemaElement09;
  public static final SchemaElement schemaElement10;
  public static final SchemaElement schemaElement11;
  public static final SchemaElement schemaElement12;
  public static final SchemaElement schemaElement13;
  public static final SchemaElement schemaElement14;
  public static final SchemaElement schemaElement15;
  public static final SchemaElement schemaElement16;
  public static final SchemaElement schemaElement17;
  public static final SchemaElement schemaElement18;
  public static final SchemaElement schemaElement19;
  public static final SchemaElement schemaElement20;
  public static final SchemaElement schemaElement21;
  public static final SchemaElement schemaElement22;
  public static final SchemaElement schemaElement23;
  public static final SchemaElement schemaElement24;
  public static final SchemaElement schemaElement25;
  public static final SchemaElement schemaElement26;
  public static final SchemaElement schemaElement27;
  public static final SchemaElement schemaElement28;
  public static final SchemaElement schemaElement29;
  public static final SchemaElement schemaElement30;
  public static final SchemaElement schemaElement31;
  public static final SchemaElement schemaElement32;
  public static final SchemaElement schemaElement33;
  public static final SchemaElement schemaElement34;
  public static final SchemaElement schemaElement35;
  public static final SchemaElement schemaElement36;
  public static final SchemaElement schemaElement37;
  public static final SchemaElement schemaElement38;
  public static final SchemaElement schemaElement39;
  public static final SchemaElement schemaElement40;
  public static final SchemaElement schemaElement41;
  public static final SchemaElement schemaElement42;
  public static final SchemaElement schemaElement43;
  public static final SchemaElement schemaElement44;
  public static final SchemaElement schemaElement45;
  public static final SchemaElement schemaElement46;
  public static final SchemaElement schemaElement47;
  public static final SchemaElement schemaElement48;
  public static final SchemaElement schemaElement49;
  public static final SchemaElement schemaElement50;
  public static final SchemaElement schemaElement51;
  public static final SchemaElement schemaElement52;
  public static final SchemaElement schemaElement53;
  public static final SchemaElement schemaElement54;
  public static final SchemaElement schemaElement55;
  public static final SchemaElement schemaElement56;
  public static final SchemaElement schemaElement57;
  public static final SchemaElement schemaElement58;
  public static final SchemaElement schemaElement59;
  public static final SchemaElement schemaElement60;
  public static final SchemaElement schemaElement61;
  public static final SchemaElement schemaElement62;
  public static final SchemaElement schemaElement63;
  public static final SchemaElement schemaElement64;
  public static final SchemaElement schemaElement65;
  public static final SchemaElement schemaElement66;
  public static final SchemaElement schemaElement67;
  public static final SchemaElement schemaElement68;
  public static final SchemaElement schemaElement69;
  public static final SchemaElement schemaElement70;
  public static final SchemaElement schemaElement71;
  public static final SchemaElement schemaElement72;
  public static final SchemaElement schemaElement73;
  public static final SchemaElement schemaElement74;
  public static final SchemaElement schemaElement75;
  public static final SchemaElement schemaElement76;
  public static final SchemaElement schemaElement77;
  public static final SchemaElement schemaElement78;
  public static final SchemaElement schemaElement79;
  public static final SchemaElement schemaElement80;
  public static final SchemaElement schemaElement81;
  public static final SchemaElement schemaElement82;
  public static final SchemaElement schemaElement83;
  public static final SchemaElement schemaElement84;
  public static final SchemaElement schemaElement85;
  public static final SchemaElement schemaElement86;
  public static final SchemaElement schemaElement87;
  public static final SchemaElement schemaElement88;
  public static final SchemaElement schemaElement89;
  public static final SchemaElement schemaElement90;
  public static final SchemaElement schemaElement91;
  public static final SchemaElement schemaElement92;
  public static final SchemaElement schemaElement93;
  public static final SchemaElement schemaElement94;
  public static final SchemaElement schemaElement95;
  public static final SchemaElement schemaElement96;
  public static final SchemaElement schemaElement97;
  public static final SchemaElement schemaElement98;
  public static final SchemaElement schemaElement99;

  /**
   * Private and empty, so the class cannot be instantiated; everything is reached statically.
   */
  private OwsElements() {
  }

  static {
    // The first read of any field here initializes OwsElements, and this block then initializes
    // SchemaElements by reading its fields. Each value is captured once. The field holds the
    // reference SchemaElements had at that moment, which is the same object and not a copy. A null
    // there stays null here. A later reassignment of a SchemaElements field, if that class allows
    // one, is not seen here.
    schemaElement01 = SchemaElements.element1;
    schemaElement02 = SchemaElements.element2;
    schemaElement03 = SchemaElements.element3;
    schemaElement04 = SchemaElements.element4;
    schemaElement05 = SchemaElements.element5;
    schemaElement06 = SchemaElements.element6;
    schemaElement07 = SchemaElements.element7;
    schemaElement08 = SchemaElements.element8;
    // Numbering rule: schemaElementNN takes elementN without the leading zero. For example,
    // schemaElement09 takes element9 and schemaElement10 takes element10. Every field has the same
    // type, so a shifted index still compiles but aliases the wrong element. Keep the mapping one
    // to one when adding entries.
    schemaElement09 = SchemaElements.element9;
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
    schemaElement50 = SchemaElements.element50;
    schemaElement51 = SchemaElements.element51;
    schemaElement52 = SchemaElements.element52;
    schemaElement53 = SchemaElements.element53;
    schemaElement54 = SchemaElements.element54;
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
    // Highest index; the field names are zero-padded to two digits, from 01 to 99.
    schemaElement99 = SchemaElements.element99;
  }
}
