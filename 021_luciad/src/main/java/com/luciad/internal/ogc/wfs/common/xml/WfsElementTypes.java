/*
 * Exposes 98 public aliases, each of which points at a schema element held in WfsSchemaElements.
 * The holder cannot be instantiated and has no behaviour of its own; reading any constant loads
 * the class and copies the referenced elements from WfsSchemaElements.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Constants for element types for the run-time object model for WFS.
 */
public final class WfsElementTypes {
  /**
   * Private so that the class serves only as a holder for the constants.
   */
  private WfsElementTypes() {
  }

  /**
   * Each ELEMENT_TYPE_NN holds the same object as WfsSchemaElements.schemaElementNN with the same
   * two-digit suffix, from 01 to 98; keep that pairing when adding or renaming entries.
   */
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_01 = WfsSchemaElements.schemaElement01;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_02 = WfsSchemaElements.schemaElement02;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_03 = WfsSchemaElements.schemaElement03;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_04 = WfsSchemaElements.schemaElement04;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_05 = WfsSchemaElements.schemaElement05;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_06 = WfsSchemaElements.schemaElement06;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_07 = WfsSchemaElements.schemaElement07;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_08 = WfsSchemaElements.schemaElement08;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_09 = WfsSchemaElements.schemaElement09;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_10 = WfsSchemaElements.schemaElement10;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_11 = WfsSchemaElements.schemaElement11;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_12 = WfsSchemaElements.schemaElement12;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_13 = WfsSchemaElements.schemaElement13;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_14 = WfsSchemaElements.schemaElement14;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_15 = WfsSchemaElements.schemaElement15;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_16 = WfsSchemaElements.schemaElement16;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_17 = WfsSchemaElements.schemaElement17;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_18 = WfsSchemaElements.schemaElement18;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_19 = WfsSchemaElements.schemaElement19;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_20 = WfsSchemaElements.schemaElement20;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_21 = WfsSchemaElements.schemaElement21;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_22 = WfsSchemaElements.schemaElement22;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_23 = WfsSchemaElements.schemaElement23;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_24 = WfsSchemaElements.schemaElement24;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_25 = WfsSchemaElements.schemaElement25;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_26 = WfsSchemaElements.schemaElement26;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_27 = WfsSchemaElements.schemaElement27;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_28 = WfsSchemaElements.schemaElement28;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_29 = WfsSchemaElements.schemaElement29;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_30 = WfsSchemaElements.schemaElement30;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_31 = WfsSchemaElements.schemaElement31;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_32 = WfsSchemaElements.schemaElement32;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_33 = WfsSchemaElements.schemaElement33;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_34 = WfsSchemaElements.schemaElement34;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_35 = WfsSchemaElements.schemaElement35;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_36 = WfsSchemaElements.schemaElement36;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_37 = WfsSchemaElements.schemaElement37;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_38 = WfsSchemaElements.schemaElement38;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_39 = WfsSchemaElements.schemaElement39;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_40 = WfsSchemaElements.schemaElement40;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_41 = WfsSchemaElements.schemaElement41;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_42 = WfsSchemaElements.schemaElement42;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_43 = WfsSchemaElements.schemaElement43;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_44 = WfsSchemaElements.schemaElement44;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_45 = WfsSchemaElements.schemaElement45;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_46 = WfsSchemaElements.schemaElement46;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_47 = WfsSchemaElements.schemaElement47;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_48 = WfsSchemaElements.schemaElement48;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_49 = WfsSchemaElements.schemaElement49;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_50 = WfsSchemaElements.schemaElement50;
  /**
   * Because the fields are static final, their values are fixed once, when this class is
   * initialized.
   */
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_51 = WfsSchemaElements.schemaElement51;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_52 = WfsSchemaElements.schemaElement52;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_53 = WfsSchemaElements.schemaElement53;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_54 = WfsSchemaElements.schemaElement54;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_55 = WfsSchemaElements.schemaElement55;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_56 = WfsSchemaElements.schemaElement56;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_57 = WfsSchemaElements.schemaElement57;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_58 = WfsSchemaElements.schemaElement58;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_59 = WfsSchemaElements.schemaElement59;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_60 = WfsSchemaElements.schemaElement60;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_61 = WfsSchemaElements.schemaElement61;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_62 = WfsSchemaElements.schemaElement62;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_63 = WfsSchemaElements.schemaElement63;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_64 = WfsSchemaElements.schemaElement64;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_65 = WfsSchemaElements.schemaElement65;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_66 = WfsSchemaElements.schemaElement66;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_67 = WfsSchemaElements.schemaElement67;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_68 = WfsSchemaElements.schemaElement68;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_69 = WfsSchemaElements.schemaElement69;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_70 = WfsSchemaElements.schemaElement70;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_71 = WfsSchemaElements.schemaElement71;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_72 = WfsSchemaElements.schemaElement72;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_73 = WfsSchemaElements.schemaElement73;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_74 = WfsSchemaElements.schemaElement74;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_75 = WfsSchemaElements.schemaElement75;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_76 = WfsSchemaElements.schemaElement76;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_77 = WfsSchemaElements.schemaElement77;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_78 = WfsSchemaElements.schemaElement78;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_79 = WfsSchemaElements.schemaElement79;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_80 = WfsSchemaElements.schemaElement80;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_81 = WfsSchemaElements.schemaElement81;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_82 = WfsSchemaElements.schemaElement82;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_83 = WfsSchemaElements.schemaElement83;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_84 = WfsSchemaElements.schemaElement84;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_85 = WfsSchemaElements.schemaElement85;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_86 = WfsSchemaElements.schemaElement86;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_87 = WfsSchemaElements.schemaElement87;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_88 = WfsSchemaElements.schemaElement88;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_89 = WfsSchemaElements.schemaElement89;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_90 = WfsSchemaElements.schemaElement90;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_91 = WfsSchemaElements.schemaElement91;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_92 = WfsSchemaElements.schemaElement92;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_93 = WfsSchemaElements.schemaElement93;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_94 = WfsSchemaElements.schemaElement94;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_95 = WfsSchemaElements.schemaElement95;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_96 = WfsSchemaElements.schemaElement96;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_97 = WfsSchemaElements.schemaElement97;
  public static final TLcdXMLSchemaElement ELEMENT_TYPE_98 = WfsSchemaElements.schemaElement98;
}
