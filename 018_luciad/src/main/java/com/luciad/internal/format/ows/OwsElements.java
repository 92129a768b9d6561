package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.SchemaElement;

/**
 * Public view of the OWS schema elements. Each ELEMENT_n refers to the same SchemaElement object
 * as OwsElementDeclarations.ELEMENT_n; no copy is made.
 */
public final class OwsElements {

  /**
   * Reading any field of this class first initializes OwsElementDeclarations. The fields are then
   * assigned in textual order, so ELEMENT_1 is set before ELEMENT_2 and so on. The suffix of each
   * constant must keep matching the declaration it reads. A constant pointing at a different
   * number would expose the wrong element under that name with no error at compile or run time,
   * since all share the SchemaElement type.
   */
  public static final SchemaElement ELEMENT_1 = OwsElementDeclarations.ELEMENT_1;
  public static final SchemaElement ELEMENT_2 = OwsElementDeclarations.ELEMENT_2;
  public static final SchemaElement ELEMENT_3 = OwsElementDeclarations.ELEMENT_3;
  public static final SchemaElement ELEMENT_4 = OwsElementDeclarations.ELEMENT_4;
  public static final SchemaElement ELEMENT_5 = OwsElementDeclarations.ELEMENT_5;
  public static final SchemaElement ELEMENT_6 = OwsElementDeclarations.ELEMENT_6;
  public static final SchemaElement ELEMENT_7 = OwsElementDeclarations.ELEMENT_7;
  public static final SchemaElement ELEMENT_8 = OwsElementDeclarations.ELEMENT_8;
  public static final SchemaElement ELEMENT_9 = OwsElementDeclarations.ELEMENT_9;
  public static final SchemaElement ELEMENT_10 = OwsElementDeclarations.ELEMENT_10;
  public static final SchemaElement ELEMENT_11 = OwsElementDeclarations.ELEMENT_11;
  public static final SchemaElement ELEMENT_12 = OwsElementDeclarations.ELEMENT_12;
  public static final SchemaElement ELEMENT_13 = OwsElementDeclarations.ELEMENT_13;
  public static final SchemaElement ELEMENT_14 = OwsElementDeclarations.ELEMENT_14;
  public static final SchemaElement ELEMENT_15 = OwsElementDeclarations.ELEMENT_15;
  public static final SchemaElement ELEMENT_16 = OwsElementDeclarations.ELEMENT_16;
  public static final SchemaElement ELEMENT_17 = OwsElementDeclarations.ELEMENT_17;
  public static final SchemaElement ELEMENT_18 = OwsElementDeclarations.ELEMENT_18;
  public static final SchemaElement ELEMENT_19 = OwsElementDeclarations.ELEMENT_19;
  public static final SchemaElement ELEMENT_20 = OwsElementDeclarations.ELEMENT_20;
  public static final SchemaElement ELEMENT_21 = OwsElementDeclarations.ELEMENT_21;
  public static final SchemaElement ELEMENT_22 = OwsElementDeclarations.ELEMENT_22;
  public static final SchemaElement ELEMENT_23 = OwsElementDeclarations.ELEMENT_23;
  public static final SchemaElement ELEMENT_24 = OwsElementDeclarations.ELEMENT_24;
  public static final SchemaElement ELEMENT_25 = OwsElementDeclarations.ELEMENT_25;
  public static final SchemaElement ELEMENT_26 = OwsElementDeclarations.ELEMENT_26;
  public static final SchemaElement ELEMENT_27 = OwsElementDeclarations.ELEMENT_27;
  public static final SchemaElement ELEMENT_28 = OwsElementDeclarations.ELEMENT_28;
  public static final SchemaElement ELEMENT_29 = OwsElementDeclarations.ELEMENT_29;
  public static final SchemaElement ELEMENT_30 = OwsElementDeclarations.ELEMENT_30;
  public static final SchemaElement ELEMENT_31 = OwsElementDeclarations.ELEMENT_31;
  public static final SchemaElement ELEMENT_32 = OwsElementDeclarations.ELEMENT_32;
  public static final SchemaElement ELEMENT_33 = OwsElementDeclarations.ELEMENT_33;
  public static final SchemaElement ELEMENT_34 = OwsElementDeclarations.ELEMENT_34;
  public static final SchemaElement ELEMENT_35 = OwsElementDeclarations.ELEMENT_35;
  public static final SchemaElement ELEMENT_36 = OwsElementDeclarations.ELEMENT_36;
  public static final SchemaElement ELEMENT_37 = OwsElementDeclarations.ELEMENT_37;
  public static final SchemaElement ELEMENT_38 = OwsElementDeclarations.ELEMENT_38;
  public static final SchemaElement ELEMENT_39 = OwsElementDeclarations.ELEMENT_39;
  public static final SchemaElement ELEMENT_40 = OwsElementDeclarations.ELEMENT_40;
  public static final SchemaElement ELEMENT_41 = OwsElementDeclarations.ELEMENT_41;
  public static final SchemaElement ELEMENT_42 = OwsElementDeclarations.ELEMENT_42;
  public static final SchemaElement ELEMENT_43 = OwsElementDeclarations.ELEMENT_43;
  public static final SchemaElement ELEMENT_44 = OwsElementDeclarations.ELEMENT_44;
  public static final SchemaElement ELEMENT_45 = OwsElementDeclarations.ELEMENT_45;
  public static final SchemaElement ELEMENT_46 = OwsElementDeclarations.ELEMENT_46;
  public static final SchemaElement ELEMENT_47 = OwsElementDeclarations.ELEMENT_47;
  public static final SchemaElement ELEMENT_48 = OwsElementDeclarations.ELEMENT_48;
  public static final SchemaElement ELEMENT_49 = OwsElementDeclarations.ELEMENT_49;
  public static final SchemaElement ELEMENT_50 = OwsElementDeclarations.ELEMENT_50;
  public static final SchemaElement ELEMENT_51 = OwsElementDeclarations.ELEMENT_51;
  public static final SchemaElement ELEMENT_52 = OwsElementDeclarations.ELEMENT_52;
  public static final SchemaElement ELEMENT_53 = OwsElementDeclarations.ELEMENT_53;
  public static final SchemaElement ELEMENT_54 = OwsElementDeclarations.ELEMENT_54;
  public static final SchemaElement ELEMENT_55 = OwsElementDeclarations.ELEMENT_55;
  public static final SchemaElement ELEMENT_56 = OwsElementDeclarations.ELEMENT_56;
  public static final SchemaElement ELEMENT_57 = OwsElementDeclarations.ELEMENT_57;
  public static final SchemaElement ELEMENT_58 = OwsElementDeclarations.ELEMENT_58;
  public static final SchemaElement ELEMENT_59 = OwsElementDeclarations.ELEMENT_59;
  public static final SchemaElement ELEMENT_60 = OwsElementDeclarations.ELEMENT_60;
  public static final SchemaElement ELEMENT_61 = OwsElementDeclarations.ELEMENT_61;
  public static final SchemaElement ELEMENT_62 = OwsElementDeclarations.ELEMENT_62;
  public static final SchemaElement ELEMENT_63 = OwsElementDeclarations.ELEMENT_63;
  public static final SchemaElement ELEMENT_64 = OwsElementDeclarations.ELEMENT_64;
  public static final SchemaElement ELEMENT_65 = OwsElementDeclarations.ELEMENT_65;
  public static final SchemaElement ELEMENT_66 = OwsElementDeclarations.ELEMENT_66;
  public static final SchemaElement ELEMENT_67 = OwsElementDeclarations.ELEMENT_67;
  public static final SchemaElement ELEMENT_68 = OwsElementDeclarations.ELEMENT_68;
  /**
   * Last of the 69 aliases. A new element in OwsElementDeclarations needs a field added here to be
   * reachable through OwsElements.
   */
  public static final SchemaElement ELEMENT_69 = OwsElementDeclarations.ELEMENT_69;

  /**
   * Holds static constants only. The private constructor blocks instantiation.
   */
  private OwsElements() {
  }

}
