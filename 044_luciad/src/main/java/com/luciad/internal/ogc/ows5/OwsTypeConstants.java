/*
 * Makes the schema element definitions kept in ElementTable public as constants, one for each
 * definition. Each field copies the reference ElementTable.elementDefNN with the same number, so
 * both names denote one TLcdXMLSchemaElement object. The first read of any field initializes this
 * class, and the field reads in its initializers in turn initialize ElementTable. The copies are
 * taken once at that point, and no later step updates them. The class holds no logic of its own
 * and cannot be instantiated.
 */
package com.luciad.internal.ogc.ows5;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Declared final and given only a private constructor, so it cannot be subclassed or created and
 * serves only as a holder for the constants.
 */
public final class OwsTypeConstants {
  /**
   * SCHEMA_TYPE_01 takes elementDef01. The field type is TLcdXMLSchemaElement, the type the
   * initializer reads from ElementTable, so no cast is involved, and a change of type in
   * ElementTable shows up here as a compile error.
   */
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_01 = ElementTable.elementDef01;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_02 = ElementTable.elementDef02;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_03 = ElementTable.elementDef03;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_04 = ElementTable.elementDef04;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_05 = ElementTable.elementDef05;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_06 = ElementTable.elementDef06;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_07 = ElementTable.elementDef07;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_08 = ElementTable.elementDef08;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_09 = ElementTable.elementDef09;
  /**
   * From 10 on the numbers no longer carry a leading zero, so SCHEMA_TYPE_10 pairs with
   * elementDef10. Numbers below 10 are padded to two digits on both sides, as in SCHEMA_TYPE_09
   * and elementDef09.
   */
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_10 = ElementTable.elementDef10;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_11 = ElementTable.elementDef11;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_12 = ElementTable.elementDef12;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_13 = ElementTable.elementDef13;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_14 = ElementTable.elementDef14;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_15 = ElementTable.elementDef15;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_16 = ElementTable.elementDef16;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_17 = ElementTable.elementDef17;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_18 = ElementTable.elementDef18;
  /**
   * Declaration order follows the numbers. Static initializers run top to bottom, but each line
   * only copies its own reference and none depends on another, so reordering the lines would
   * change no value.
   */
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_19 = ElementTable.elementDef19;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_20 = ElementTable.elementDef20;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_21 = ElementTable.elementDef21;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_22 = ElementTable.elementDef22;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_23 = ElementTable.elementDef23;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_24 = ElementTable.elementDef24;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_25 = ElementTable.elementDef25;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_26 = ElementTable.elementDef26;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_27 = ElementTable.elementDef27;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_28 = ElementTable.elementDef28;
  /**
   * These fields are static final but are not compile-time constants, because their values are
   * objects taken from another class. Java does not inline them into callers, so each access reads
   * the field and gets the reference stored when this class was initialized.
   */
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_29 = ElementTable.elementDef29;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_30 = ElementTable.elementDef30;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_31 = ElementTable.elementDef31;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_32 = ElementTable.elementDef32;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_33 = ElementTable.elementDef33;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_34 = ElementTable.elementDef34;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_35 = ElementTable.elementDef35;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_36 = ElementTable.elementDef36;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_37 = ElementTable.elementDef37;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_38 = ElementTable.elementDef38;
  /**
   * Renaming or removing an elementDefNN in ElementTable breaks compilation of the matching line
   * here, because each initializer names the field directly rather than looking it up by a string.
   */
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_39 = ElementTable.elementDef39;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_40 = ElementTable.elementDef40;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_41 = ElementTable.elementDef41;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_42 = ElementTable.elementDef42;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_43 = ElementTable.elementDef43;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_44 = ElementTable.elementDef44;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_45 = ElementTable.elementDef45;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_46 = ElementTable.elementDef46;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_47 = ElementTable.elementDef47;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_48 = ElementTable.elementDef48;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_49 = ElementTable.elementDef49;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_50 = ElementTable.elementDef50;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_51 = ElementTable.elementDef51;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_52 = ElementTable.elementDef52;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_53 = ElementTable.elementDef53;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_54 = ElementTable.elementDef54;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_55 = ElementTable.elementDef55;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_56 = ElementTable.elementDef56;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_57 = ElementTable.elementDef57;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_58 = ElementTable.elementDef58;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_59 = ElementTable.elementDef59;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_60 = ElementTable.elementDef60;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_61 = ElementTable.elementDef61;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_62 = ElementTable.elementDef62;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_63 = ElementTable.elementDef63;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_64 = ElementTable.elementDef64;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_65 = ElementTable.elementDef65;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_66 = ElementTable.elementDef66;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_67 = ElementTable.elementDef67;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_68 = ElementTable.elementDef68;
  /**
   * Only TLcdXMLSchemaElement is imported. ElementTable is named without an import or a package,
   * so it must stay in com.luciad.internal.ogc.ows5 or every initializer here fails to compile.
   */
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_69 = ElementTable.elementDef69;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_70 = ElementTable.elementDef70;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_71 = ElementTable.elementDef71;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_72 = ElementTable.elementDef72;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_73 = ElementTable.elementDef73;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_74 = ElementTable.elementDef74;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_75 = ElementTable.elementDef75;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_76 = ElementTable.elementDef76;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_77 = ElementTable.elementDef77;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_78 = ElementTable.elementDef78;
  /**
   * The SCHEMA_TYPE prefix is used for fields that hold TLcdXMLSchemaElement values. The number is
   * the only link between a constant and its ElementTable field.
   */
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_79 = ElementTable.elementDef79;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_80 = ElementTable.elementDef80;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_81 = ElementTable.elementDef81;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_82 = ElementTable.elementDef82;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_83 = ElementTable.elementDef83;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_84 = ElementTable.elementDef84;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_85 = ElementTable.elementDef85;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_86 = ElementTable.elementDef86;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_87 = ElementTable.elementDef87;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_88 = ElementTable.elementDef88;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_89 = ElementTable.elementDef89;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_90 = ElementTable.elementDef90;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_91 = ElementTable.elementDef91;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_92 = ElementTable.elementDef92;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_93 = ElementTable.elementDef93;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_94 = ElementTable.elementDef94;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_95 = ElementTable.elementDef95;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_96 = ElementTable.elementDef96;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_97 = ElementTable.elementDef97;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_98 = ElementTable.elementDef98;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_99 = ElementTable.elementDef99;
  /**
   * At 100 the numbers move to three digits, with SCHEMA_TYPE_100 paired with elementDef100, and
   * they continue without padding to 106.
   */
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_100 = ElementTable.elementDef100;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_101 = ElementTable.elementDef101;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_102 = ElementTable.elementDef102;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_103 = ElementTable.elementDef103;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_104 = ElementTable.elementDef104;
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_105 = ElementTable.elementDef105;
  /**
   * SCHEMA_TYPE_106 is the last one. The sequence from 01 to 106 has no gaps, so there are 106
   * element constants. Adding one means declaring elementDef107 in ElementTable and adding a
   * SCHEMA_TYPE_107 line here that names it.
   */
  public static final TLcdXMLSchemaElement SCHEMA_TYPE_106 = ElementTable.elementDef106;

  /**
   * Private and empty, so it only prevents instantiation, since every member is static.
   */
  private OwsTypeConstants() {
  }
}
