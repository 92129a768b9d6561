/*
 * Re-exports sixty-nine schema element constants from OwsElementDeclarations under a public final
 * class, one field per numeric suffix from 1 to 69. The class has no logic: its only work is
 * copying references during class initialization, and its private constructor keeps it from being
 * instantiated. Code that reads elements through this class depends on OwsElementDeclarations
 * initializing successfully, because every field here reads one of its fields.
 */
package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;


/**
 * Public view of the OWS schema elements. Each ELEMENT_n refers to the same TLcdXMLSchemaElement object
 * as OwsElementDeclarations.ELEMENT_n; no copy is made.
 */
public final class OwsElements {

  /**
   * Reading any field of this class first initializes OwsElementDeclarations. The fields are then
   * assigned in textual order, so ELEMENT_1 is set before ELEMENT_2 and so on. The suffix of each
   * constant must keep matching the declaration it reads. A constant pointing at a different
   * number would expose the wrong element under that name with no error at compile or run time,
   * since all share the TLcdXMLSchemaElement type.
   */
  public static final TLcdXMLSchemaElement ELEMENT_1 = OwsElementDeclarations.ELEMENT_1;
  /**
   * The value is read when this class initializes rather than inlined at compile time, because an
   * object reference is never a compile-time constant. Callers therefore always see the reference
   * held by the declaration.
   */
  public static final TLcdXMLSchemaElement ELEMENT_2 = OwsElementDeclarations.ELEMENT_2;
  public static final TLcdXMLSchemaElement ELEMENT_3 = OwsElementDeclarations.ELEMENT_3;
  public static final TLcdXMLSchemaElement ELEMENT_4 = OwsElementDeclarations.ELEMENT_4;
  public static final TLcdXMLSchemaElement ELEMENT_5 = OwsElementDeclarations.ELEMENT_5;
  public static final TLcdXMLSchemaElement ELEMENT_6 = OwsElementDeclarations.ELEMENT_6;
  public static final TLcdXMLSchemaElement ELEMENT_7 = OwsElementDeclarations.ELEMENT_7;
  public static final TLcdXMLSchemaElement ELEMENT_8 = OwsElementDeclarations.ELEMENT_8;
  public static final TLcdXMLSchemaElement ELEMENT_9 = OwsElementDeclarations.ELEMENT_9;
  public static final TLcdXMLSchemaElement ELEMENT_10 = OwsElementDeclarations.ELEMENT_10;
  public static final TLcdXMLSchemaElement ELEMENT_11 = OwsElementDeclarations.ELEMENT_11;
  public static final TLcdXMLSchemaElement ELEMENT_12 = OwsElementDeclarations.ELEMENT_12;
  public static final TLcdXMLSchemaElement ELEMENT_13 = OwsElementDeclarations.ELEMENT_13;
  public static final TLcdXMLSchemaElement ELEMENT_14 = OwsElementDeclarations.ELEMENT_14;
  public static final TLcdXMLSchemaElement ELEMENT_15 = OwsElementDeclarations.ELEMENT_15;
  public static final TLcdXMLSchemaElement ELEMENT_16 = OwsElementDeclarations.ELEMENT_16;
  public static final TLcdXMLSchemaElement ELEMENT_17 = OwsElementDeclarations.ELEMENT_17;
  public static final TLcdXMLSchemaElement ELEMENT_18 = OwsElementDeclarations.ELEMENT_18;
  public static final TLcdXMLSchemaElement ELEMENT_19 = OwsElementDeclarations.ELEMENT_19;
  /**
   * The numeric suffix is the only link between a constant here and its declaration. Nothing in
   * this class groups the elements by kind or by schema structure.
   */
  public static final TLcdXMLSchemaElement ELEMENT_20 = OwsElementDeclarations.ELEMENT_20;
  public static final TLcdXMLSchemaElement ELEMENT_21 = OwsElementDeclarations.ELEMENT_21;
  public static final TLcdXMLSchemaElement ELEMENT_22 = OwsElementDeclarations.ELEMENT_22;
  public static final TLcdXMLSchemaElement ELEMENT_23 = OwsElementDeclarations.ELEMENT_23;
  public static final TLcdXMLSchemaElement ELEMENT_24 = OwsElementDeclarations.ELEMENT_24;
  public static final TLcdXMLSchemaElement ELEMENT_25 = OwsElementDeclarations.ELEMENT_25;
  public static final TLcdXMLSchemaElement ELEMENT_26 = OwsElementDeclarations.ELEMENT_26;
  public static final TLcdXMLSchemaElement ELEMENT_27 = OwsElementDeclarations.ELEMENT_27;
  public static final TLcdXMLSchemaElement ELEMENT_28 = OwsElementDeclarations.ELEMENT_28;
  public static final TLcdXMLSchemaElement ELEMENT_29 = OwsElementDeclarations.ELEMENT_29;
  public static final TLcdXMLSchemaElement ELEMENT_30 = OwsElementDeclarations.ELEMENT_30;
  public static final TLcdXMLSchemaElement ELEMENT_31 = OwsElementDeclarations.ELEMENT_31;
  public static final TLcdXMLSchemaElement ELEMENT_32 = OwsElementDeclarations.ELEMENT_32;
  public static final TLcdXMLSchemaElement ELEMENT_33 = OwsElementDeclarations.ELEMENT_33;
  public static final TLcdXMLSchemaElement ELEMENT_34 = OwsElementDeclarations.ELEMENT_34;
  public static final TLcdXMLSchemaElement ELEMENT_35 = OwsElementDeclarations.ELEMENT_35;
  /**
   * Because these fields are final, reassigning them anywhere is rejected at compile time. Any
   * change must happen in the declaration class itself.
   */
  public static final TLcdXMLSchemaElement ELEMENT_36 = OwsElementDeclarations.ELEMENT_36;
  public static final TLcdXMLSchemaElement ELEMENT_37 = OwsElementDeclarations.ELEMENT_37;
  public static final TLcdXMLSchemaElement ELEMENT_38 = OwsElementDeclarations.ELEMENT_38;
  public static final TLcdXMLSchemaElement ELEMENT_39 = OwsElementDeclarations.ELEMENT_39;
  public static final TLcdXMLSchemaElement ELEMENT_40 = OwsElementDeclarations.ELEMENT_40;
  public static final TLcdXMLSchemaElement ELEMENT_41 = OwsElementDeclarations.ELEMENT_41;
  public static final TLcdXMLSchemaElement ELEMENT_42 = OwsElementDeclarations.ELEMENT_42;
  public static final TLcdXMLSchemaElement ELEMENT_43 = OwsElementDeclarations.ELEMENT_43;
  public static final TLcdXMLSchemaElement ELEMENT_44 = OwsElementDeclarations.ELEMENT_44;
  public static final TLcdXMLSchemaElement ELEMENT_45 = OwsElementDeclarations.ELEMENT_45;
  public static final TLcdXMLSchemaElement ELEMENT_46 = OwsElementDeclarations.ELEMENT_46;
  public static final TLcdXMLSchemaElement ELEMENT_47 = OwsElementDeclarations.ELEMENT_47;
  public static final TLcdXMLSchemaElement ELEMENT_48 = OwsElementDeclarations.ELEMENT_48;
  public static final TLcdXMLSchemaElement ELEMENT_49 = OwsElementDeclarations.ELEMENT_49;
  public static final TLcdXMLSchemaElement ELEMENT_50 = OwsElementDeclarations.ELEMENT_50;
  public static final TLcdXMLSchemaElement ELEMENT_51 = OwsElementDeclarations.ELEMENT_51;
  /**
   * Removing or renaming a field in OwsElementDeclarations makes the matching line here fail to
   * compile, so both classes must change together.
   */
  public static final TLcdXMLSchemaElement ELEMENT_52 = OwsElementDeclarations.ELEMENT_52;
  public static final TLcdXMLSchemaElement ELEMENT_53 = OwsElementDeclarations.ELEMENT_53;
  public static final TLcdXMLSchemaElement ELEMENT_54 = OwsElementDeclarations.ELEMENT_54;
  public static final TLcdXMLSchemaElement ELEMENT_55 = OwsElementDeclarations.ELEMENT_55;
  public static final TLcdXMLSchemaElement ELEMENT_56 = OwsElementDeclarations.ELEMENT_56;
  public static final TLcdXMLSchemaElement ELEMENT_57 = OwsElementDeclarations.ELEMENT_57;
  public static final TLcdXMLSchemaElement ELEMENT_58 = OwsElementDeclarations.ELEMENT_58;
  public static final TLcdXMLSchemaElement ELEMENT_59 = OwsElementDeclarations.ELEMENT_59;
  public static final TLcdXMLSchemaElement ELEMENT_60 = OwsElementDeclarations.ELEMENT_60;
  public static final TLcdXMLSchemaElement ELEMENT_61 = OwsElementDeclarations.ELEMENT_61;
  public static final TLcdXMLSchemaElement ELEMENT_62 = OwsElementDeclarations.ELEMENT_62;
  public static final TLcdXMLSchemaElement ELEMENT_63 = OwsElementDeclarations.ELEMENT_63;
  public static final TLcdXMLSchemaElement ELEMENT_64 = OwsElementDeclarations.ELEMENT_64;
  public static final TLcdXMLSchemaElement ELEMENT_65 = OwsElementDeclarations.ELEMENT_65;
  public static final TLcdXMLSchemaElement ELEMENT_66 = OwsElementDeclarations.ELEMENT_66;
  public static final TLcdXMLSchemaElement ELEMENT_67 = OwsElementDeclarations.ELEMENT_67;
  public static final TLcdXMLSchemaElement ELEMENT_68 = OwsElementDeclarations.ELEMENT_68;
  /**
   * Last re-exported constant. An element added to OwsElementDeclarations without a matching line
   * here is reachable only through that class.
   */
  public static final TLcdXMLSchemaElement ELEMENT_69 = OwsElementDeclarations.ELEMENT_69;

  /**
   * The constructor is private and the class is final, so there can be neither instances nor
   * subclasses; the constants are the whole interface.
   */
  private OwsElements() {
  }

}
