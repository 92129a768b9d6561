/*
 * Exposes one hundred and six TLcdXMLSchemaElement constants under public names, each copied from
 * the SchemaElements static field that carries the same number. No logic runs beyond these
 * assignments. Static initializers execute in textual order, from ELEMENT_DECL_01 down to
 * ELEMENT_DECL_106, and the first of them forces SchemaElements to be initialized. Callers get the
 * same objects that SchemaElements holds, not copies, so an identity comparison between the two
 * names of one declaration succeeds and any state inside the object is shared.
 */
package com.luciad.internal.ogc.ows4;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Re-exports the element declarations of the OWS 2.0 schema.
 */
public final class OwsSchemaTypes {
  /**
   * The constructor is private and empty, so the class cannot be instantiated. Its position above
   * the fields does not matter, because a constructor never takes part in static initialization.
   */
  private OwsSchemaTypes() {
  }

  /**
   * ELEMENT_DECL_nn maps to SchemaElements.elementDeclnn by number alone: ELEMENT_DECL_01 reads
   * elementDecl01, and ELEMENT_DECL_42 reads elementDecl42. Because the field is final and set
   * during class initialization, every thread that reads it after initialization sees this
   * reference without extra locking.
   */
  public static final TLcdXMLSchemaElement ELEMENT_DECL_01 = SchemaElements.elementDecl01;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_02 = SchemaElements.elementDecl02;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_03 = SchemaElements.elementDecl03;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_04 = SchemaElements.elementDecl04;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_05 = SchemaElements.elementDecl05;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_06 = SchemaElements.elementDecl06;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_07 = SchemaElements.elementDecl07;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_08 = SchemaElements.elementDecl08;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_09 = SchemaElements.elementDecl09;
  /**
   * From 10 onward no zero is padded. Numbers 01 through 09 keep the leading zero on both sides,
   * so a reference to ELEMENT_DECL_9 does not compile against this class.
   */
  public static final TLcdXMLSchemaElement ELEMENT_DECL_10 = SchemaElements.elementDecl10;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_11 = SchemaElements.elementDecl11;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_12 = SchemaElements.elementDecl12;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_13 = SchemaElements.elementDecl13;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_14 = SchemaElements.elementDecl14;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_15 = SchemaElements.elementDecl15;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_16 = SchemaElements.elementDecl16;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_17 = SchemaElements.elementDecl17;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_18 = SchemaElements.elementDecl18;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_19 = SchemaElements.elementDecl19;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_20 = SchemaElements.elementDecl20;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_21 = SchemaElements.elementDecl21;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_22 = SchemaElements.elementDecl22;
  /**
   * These are object references, not compile-time constants, so code that uses them reads the
   * field from this class at run time instead of inlining a value. If the assignment here changes,
   * only this class needs recompiling.
   */
  public static final TLcdXMLSchemaElement ELEMENT_DECL_23 = SchemaElements.elementDecl23;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_24 = SchemaElements.elementDecl24;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_25 = SchemaElements.elementDecl25;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_26 = SchemaElements.elementDecl26;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_27 = SchemaElements.elementDecl27;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_28 = SchemaElements.elementDecl28;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_29 = SchemaElements.elementDecl29;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_30 = SchemaElements.elementDecl30;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_31 = SchemaElements.elementDecl31;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_32 = SchemaElements.elementDecl32;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_33 = SchemaElements.elementDecl33;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_34 = SchemaElements.elementDecl34;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_35 = SchemaElements.elementDecl35;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_36 = SchemaElements.elementDecl36;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_37 = SchemaElements.elementDecl37;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_38 = SchemaElements.elementDecl38;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_39 = SchemaElements.elementDecl39;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_40 = SchemaElements.elementDecl40;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_41 = SchemaElements.elementDecl41;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_42 = SchemaElements.elementDecl42;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_43 = SchemaElements.elementDecl43;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_44 = SchemaElements.elementDecl44;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_45 = SchemaElements.elementDecl45;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_46 = SchemaElements.elementDecl46;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_47 = SchemaElements.elementDecl47;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_48 = SchemaElements.elementDecl48;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_49 = SchemaElements.elementDecl49;
  /**
   * A null in the matching SchemaElements field is passed through unchanged. Nothing here checks
   * it, so a missing declaration would first surface as a NullPointerException wherever a caller
   * dereferences the constant.
   */
  public static final TLcdXMLSchemaElement ELEMENT_DECL_50 = SchemaElements.elementDecl50;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_51 = SchemaElements.elementDecl51;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_52 = SchemaElements.elementDecl52;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_53 = SchemaElements.elementDecl53;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_54 = SchemaElements.elementDecl54;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_55 = SchemaElements.elementDecl55;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_56 = SchemaElements.elementDecl56;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_57 = SchemaElements.elementDecl57;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_58 = SchemaElements.elementDecl58;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_59 = SchemaElements.elementDecl59;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_60 = SchemaElements.elementDecl60;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_61 = SchemaElements.elementDecl61;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_62 = SchemaElements.elementDecl62;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_63 = SchemaElements.elementDecl63;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_64 = SchemaElements.elementDecl64;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_65 = SchemaElements.elementDecl65;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_66 = SchemaElements.elementDecl66;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_67 = SchemaElements.elementDecl67;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_68 = SchemaElements.elementDecl68;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_69 = SchemaElements.elementDecl69;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_70 = SchemaElements.elementDecl70;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_71 = SchemaElements.elementDecl71;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_72 = SchemaElements.elementDecl72;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_73 = SchemaElements.elementDecl73;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_74 = SchemaElements.elementDecl74;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_75 = SchemaElements.elementDecl75;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_76 = SchemaElements.elementDecl76;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_77 = SchemaElements.elementDecl77;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_78 = SchemaElements.elementDecl78;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_79 = SchemaElements.elementDecl79;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_80 = SchemaElements.elementDecl80;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_81 = SchemaElements.elementDecl81;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_82 = SchemaElements.elementDecl82;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_83 = SchemaElements.elementDecl83;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_84 = SchemaElements.elementDecl84;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_85 = SchemaElements.elementDecl85;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_86 = SchemaElements.elementDecl86;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_87 = SchemaElements.elementDecl87;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_88 = SchemaElements.elementDecl88;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_89 = SchemaElements.elementDecl89;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_90 = SchemaElements.elementDecl90;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_91 = SchemaElements.elementDecl91;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_92 = SchemaElements.elementDecl92;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_93 = SchemaElements.elementDecl93;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_94 = SchemaElements.elementDecl94;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_95 = SchemaElements.elementDecl95;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_96 = SchemaElements.elementDecl96;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_97 = SchemaElements.elementDecl97;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_98 = SchemaElements.elementDecl98;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_99 = SchemaElements.elementDecl99;
  /**
   * At 100 the number grows to three digits, still unpadded, so ELEMENT_DECL_100 reads
   * elementDecl100. A plain text sort of the names would place ELEMENT_DECL_100 through
   * ELEMENT_DECL_106 between ELEMENT_DECL_10 and ELEMENT_DECL_11.
   */
  public static final TLcdXMLSchemaElement ELEMENT_DECL_100 = SchemaElements.elementDecl100;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_101 = SchemaElements.elementDecl101;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_102 = SchemaElements.elementDecl102;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_103 = SchemaElements.elementDecl103;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_104 = SchemaElements.elementDecl104;
  public static final TLcdXMLSchemaElement ELEMENT_DECL_105 = SchemaElements.elementDecl105;
  /**
   * This is the highest number in the sequence. Adding ELEMENT_DECL_107 needs an elementDecl107
   * field in SchemaElements, or compilation fails at the new assignment.
   */
  public static final TLcdXMLSchemaElement ELEMENT_DECL_106 = SchemaElements.elementDecl106;

}
