/*
 * Re-exports schema type objects held in static fields of WfsTypeRegistry under fixed public names
 * in this package. Each SCHEMA_TYPE_NN constant reads the registry field with the same number
 * once, when this class is initialized. SCHEMA_TYPE_SET refers to the registry's allTypes set, so
 * callers can reach the set and the individual types through one class without naming the
 * registry.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.XmlSchemaType;

import java.util.HashSet;

/**
 * Holds only static constants and has a private constructor, so it is never subclassed or
 * instantiated. Code refers to its members through the class name alone.
 */
public final class WfsSchemaTypes {

  /**
   * Never called. It only stops code outside the class from creating instances, since every member
   * is static and there is no instance state to set up.
   */
  private WfsSchemaTypes() {
  }

  /**
   * Points at the same HashSet object that WfsTypeRegistry.allTypes refers to during
   * initialization, and no copy is made. The final modifier fixes only this reference, so an add
   * or remove made through either name is visible through the other. If the registry field were
   * later pointed at a different set, this constant would keep the old one.
   */
  public static final HashSet<XmlSchemaType> SCHEMA_TYPE_SET = WfsTypeRegistry.allTypes;
  /**
   * Like every SCHEMA_TYPE_NN below, this captures the value of the matching registry field once,
   * when WfsSchemaTypes is initialized. A static final field is never re-read, so if that registry
   * field were null at that moment, or reassigned afterwards, this constant keeps whatever it
   * first read.
   */
  public static final XmlSchemaType SCHEMA_TYPE_01 = WfsTypeRegistry.schemaType01;
  public static final XmlSchemaType SCHEMA_TYPE_02 = WfsTypeRegistry.schemaType02;
  public static final XmlSchemaType SCHEMA_TYPE_03 = WfsTypeRegistry.schemaType03;
  public static final XmlSchemaType SCHEMA_TYPE_04 = WfsTypeRegistry.schemaType04;
  public static final XmlSchemaType SCHEMA_TYPE_05 = WfsTypeRegistry.schemaType05;
  public static final XmlSchemaType SCHEMA_TYPE_06 = WfsTypeRegistry.schemaType06;
  public static final XmlSchemaType SCHEMA_TYPE_07 = WfsTypeRegistry.schemaType07;
  public static final XmlSchemaType SCHEMA_TYPE_08 = WfsTypeRegistry.schemaType08;
  public static final XmlSchemaType SCHEMA_TYPE_09 = WfsTypeRegistry.schemaType09;
  public static final XmlSchemaType SCHEMA_TYPE_10 = WfsTypeRegistry.schemaType10;
  public static final XmlSchemaType SCHEMA_TYPE_11 = WfsTypeRegistry.schemaType11;
  public static final XmlSchemaType SCHEMA_TYPE_12 = WfsTypeRegistry.schemaType12;
  public static final XmlSchemaType SCHEMA_TYPE_13 = WfsTypeRegistry.schemaType13;
  public static final XmlSchemaType SCHEMA_TYPE_14 = WfsTypeRegistry.schemaType14;
  public static final XmlSchemaType SCHEMA_TYPE_15 = WfsTypeRegistry.schemaType15;
  public static final XmlSchemaType SCHEMA_TYPE_16 = WfsTypeRegistry.schemaType16;
  public static final XmlSchemaType SCHEMA_TYPE_17 = WfsTypeRegistry.schemaType17;
  public static final XmlSchemaType SCHEMA_TYPE_18 = WfsTypeRegistry.schemaType18;
  public static final XmlSchemaType SCHEMA_TYPE_19 = WfsTypeRegistry.schemaType19;
  public static final XmlSchemaType SCHEMA_TYPE_20 = WfsTypeRegistry.schemaType20;
  public static final XmlSchemaType SCHEMA_TYPE_21 = WfsTypeRegistry.schemaType21;
  public static final XmlSchemaType SCHEMA_TYPE_22 = WfsTypeRegistry.schemaType22;
  public static final XmlSchemaType SCHEMA_TYPE_23 = WfsTypeRegistry.schemaType23;
  public static final XmlSchemaType SCHEMA_TYPE_24 = WfsTypeRegistry.schemaType24;
  public static final XmlSchemaType SCHEMA_TYPE_25 = WfsTypeRegistry.schemaType25;
  public static final XmlSchemaType SCHEMA_TYPE_26 = WfsTypeRegistry.schemaType26;
  public static final XmlSchemaType SCHEMA_TYPE_27 = WfsTypeRegistry.schemaType27;
  public static final XmlSchemaType SCHEMA_TYPE_28 = WfsTypeRegistry.schemaType28;
  public static final XmlSchemaType SCHEMA_TYPE_29 = WfsTypeRegistry.schemaType29;
  public static final XmlSchemaType SCHEMA_TYPE_30 = WfsTypeRegistry.schemaType30;
  public static final XmlSchemaType SCHEMA_TYPE_31 = WfsTypeRegistry.schemaType31;
  public static final XmlSchemaType SCHEMA_TYPE_32 = WfsTypeRegistry.schemaType32;
  public static final XmlSchemaType SCHEMA_TYPE_33 = WfsTypeRegistry.schemaType33;
  public static final XmlSchemaType SCHEMA_TYPE_34 = WfsTypeRegistry.schemaType34;
  public static final XmlSchemaType SCHEMA_TYPE_35 = WfsTypeRegistry.schemaType35;
  public static final XmlSchemaType SCHEMA_TYPE_36 = WfsTypeRegistry.schemaType36;
  /**
   * The numeric suffix is the only link between a constant here and its registry field:
   * SCHEMA_TYPE_37 reads schemaType37, SCHEMA_TYPE_38 reads schemaType38, and so on. If the
   * numbers on one side are shifted while both fields still exist, the code still compiles but
   * pairs the wrong objects.
   */
  public static final XmlSchemaType SCHEMA_TYPE_37 = WfsTypeRegistry.schemaType37;
  public static final XmlSchemaType SCHEMA_TYPE_38 = WfsTypeRegistry.schemaType38;
  public static final XmlSchemaType SCHEMA_TYPE_39 = WfsTypeRegistry.schemaType39;
  public static final XmlSchemaType SCHEMA_TYPE_40 = WfsTypeRegistry.schemaType40;
  public static final XmlSchemaType SCHEMA_TYPE_41 = WfsTypeRegistry.schemaType41;
  public static final XmlSchemaType SCHEMA_TYPE_42 = WfsTypeRegistry.schemaType42;
  public static final XmlSchemaType SCHEMA_TYPE_43 = WfsTypeRegistry.schemaType43;
  public static final XmlSchemaType SCHEMA_TYPE_44 = WfsTypeRegistry.schemaType44;
  public static final XmlSchemaType SCHEMA_TYPE_45 = WfsTypeRegistry.schemaType45;
  public static final XmlSchemaType SCHEMA_TYPE_46 = WfsTypeRegistry.schemaType46;
  public static final XmlSchemaType SCHEMA_TYPE_47 = WfsTypeRegistry.schemaType47;
  public static final XmlSchemaType SCHEMA_TYPE_48 = WfsTypeRegistry.schemaType48;
  public static final XmlSchemaType SCHEMA_TYPE_49 = WfsTypeRegistry.schemaType49;
  public static final XmlSchemaType SCHEMA_TYPE_50 = WfsTypeRegistry.schemaType50;
  public static final XmlSchemaType SCHEMA_TYPE_51 = WfsTypeRegistry.schemaType51;
  public static final XmlSchemaType SCHEMA_TYPE_52 = WfsTypeRegistry.schemaType52;
  public static final XmlSchemaType SCHEMA_TYPE_53 = WfsTypeRegistry.schemaType53;
  public static final XmlSchemaType SCHEMA_TYPE_54 = WfsTypeRegistry.schemaType54;
  public static final XmlSchemaType SCHEMA_TYPE_55 = WfsTypeRegistry.schemaType55;
  public static final XmlSchemaType SCHEMA_TYPE_56 = WfsTypeRegistry.schemaType56;
  public static final XmlSchemaType SCHEMA_TYPE_57 = WfsTypeRegistry.schemaType57;
  public static final XmlSchemaType SCHEMA_TYPE_58 = WfsTypeRegistry.schemaType58;
  public static final XmlSchemaType SCHEMA_TYPE_59 = WfsTypeRegistry.schemaType59;
  public static final XmlSchemaType SCHEMA_TYPE_60 = WfsTypeRegistry.schemaType60;
  public static final XmlSchemaType SCHEMA_TYPE_61 = WfsTypeRegistry.schemaType61;
  public static final XmlSchemaType SCHEMA_TYPE_62 = WfsTypeRegistry.schemaType62;
  public static final XmlSchemaType SCHEMA_TYPE_63 = WfsTypeRegistry.schemaType63;
  public static final XmlSchemaType SCHEMA_TYPE_64 = WfsTypeRegistry.schemaType64;
  public static final XmlSchemaType SCHEMA_TYPE_65 = WfsTypeRegistry.schemaType65;
  public static final XmlSchemaType SCHEMA_TYPE_66 = WfsTypeRegistry.schemaType66;
  public static final XmlSchemaType SCHEMA_TYPE_67 = WfsTypeRegistry.schemaType67;
  public static final XmlSchemaType SCHEMA_TYPE_68 = WfsTypeRegistry.schemaType68;
  public static final XmlSchemaType SCHEMA_TYPE_69 = WfsTypeRegistry.schemaType69;
  public static final XmlSchemaType SCHEMA_TYPE_70 = WfsTypeRegistry.schemaType70;
  public static final XmlSchemaType SCHEMA_TYPE_71 = WfsTypeRegistry.schemaType71;
  public static final XmlSchemaType SCHEMA_TYPE_72 = WfsTypeRegistry.schemaType72;
  public static final XmlSchemaType SCHEMA_TYPE_73 = WfsTypeRegistry.schemaType73;
  public static final XmlSchemaType SCHEMA_TYPE_74 = WfsTypeRegistry.schemaType74;
  public static final XmlSchemaType SCHEMA_TYPE_75 = WfsTypeRegistry.schemaType75;
  public static final XmlSchemaType SCHEMA_TYPE_76 = WfsTypeRegistry.schemaType76;
  public static final XmlSchemaType SCHEMA_TYPE_77 = WfsTypeRegistry.schemaType77;
  public static final XmlSchemaType SCHEMA_TYPE_78 = WfsTypeRegistry.schemaType78;
  public static final XmlSchemaType SCHEMA_TYPE_79 = WfsTypeRegistry.schemaType79;
  public static final XmlSchemaType SCHEMA_TYPE_80 = WfsTypeRegistry.schemaType80;
  public static final XmlSchemaType SCHEMA_TYPE_81 = WfsTypeRegistry.schemaType81;
  public static final XmlSchemaType SCHEMA_TYPE_82 = WfsTypeRegistry.schemaType82;
  public static final XmlSchemaType SCHEMA_TYPE_83 = WfsTypeRegistry.schemaType83;
  public static final XmlSchemaType SCHEMA_TYPE_84 = WfsTypeRegistry.schemaType84;
  public static final XmlSchemaType SCHEMA_TYPE_85 = WfsTypeRegistry.schemaType85;
  /**
   * This is the last entry, and the suffixes run from 01 through 86 without gaps. A new registry
   * type needs its own line here before it can be reached as a constant of this class. Whether it
   * also shows up in SCHEMA_TYPE_SET depends only on what the registry puts into allTypes.
   */
  public static final XmlSchemaType SCHEMA_TYPE_86 = WfsTypeRegistry.schemaType86;
}
